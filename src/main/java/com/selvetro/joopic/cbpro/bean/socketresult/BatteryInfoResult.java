/*
 * Models a battery report made of a charge value and two battery readings held as strings in a
 * nested Detail. The setters build Detail on first use, so the object can be filled without a
 * prebuilt detail. The float getters turn the stored strings back into numbers. Both toString
 * methods print the raw strings next to the parsed values.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

import android.text.TextUtils;

public class BatteryInfoResult extends CmdResult {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    /**
     * Each setter creates Detail lazily. Because Detail is an inner class, new Detail() binds it
     * to this result, and later setters reuse the same instance.
     */
    public void setCharge(int charge) {
        if (detail == null) {
            detail = new Detail();
        }
        detail.charge = charge;
    }

    public void setCameraBattery(float camera) {
        if (detail == null) {
            detail = new Detail();
        }
        // Appending an empty string turns the float into text, so 80.0F is stored as "80.0".
        detail.camera = camera + "";
    }

    public void setControllerBattery(float controller) {
        if (detail == null) {
            detail = new Detail();
        }
        detail.controller = controller + "";
    }

    @Override
    public String toString() {
        return super.toString() + detail.toString();
    }

    public class Detail {
        private int charge;
        private String camera;
        private String controller;

        public int getCharge() {
            return charge;
        }

        /**
         * Drops the last character before parsing. "80.0" becomes "80.", which Float.valueOf reads
         * as 80.0. A null or empty string, or a one-character string (which leaves "" to parse),
         * returns -1.
         */
        public float getCamera() {
            float c = -1.0F;
            if (!TextUtils.isEmpty(camera)) {
                try {
                    c = Float.valueOf(camera.substring(0, camera.length() - 1));
                } catch (NumberFormatException e) {

                }
            }
            return c;
        }

        /**
         * Parses the same way as getCamera: the last character is cut off, and any empty or
         * unparsable text yields -1.
         */
        public float getController() {
            float c = -1.0F;
            if (!TextUtils.isEmpty(controller)) {
                try {
                    c = Float.valueOf(controller.substring(0, controller.length() - 1));
                } catch (NumberFormatException e) {

                }
            }
            return c;
        }

        @Override
        public String toString() {
            return "   charge:" + charge + "    cameraString:" + camera + "   controllerString:" + controller + "    camera:" + getCamera() + "   controller:" + getController();
        }
    }
}
