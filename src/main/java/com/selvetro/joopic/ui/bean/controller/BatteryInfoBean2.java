/*
 * Holds a reply with an id, a result string and a nested detail of a charge level plus camera and
 * controller readings. The readings are kept as text and are turned into floats only when read.
 */
package com.selvetro.joopic.ui.bean.controller;

public class BatteryInfoBean2 {

    private DetailBean detail;
    private String id;
    private String result;

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public static class DetailBean {
        /**
         * charge is stored and returned as an int, unlike the two readings, which need parsing.
         */
        private int charge;
        private String camera;
        private String controller;

        public int getCharge() {
            return charge;
        }

        public void setCharge(int charge) {
            this.charge = charge;
        }

        // Drops the trailing unit character before parsing; -1 when unknown
        public float getCamera() {
            return camera != null ? Float.valueOf(camera.substring(0, camera.length() - 1)) : -1;
        }

        public void setCamera(String camera) {
            this.camera = camera;
        }

        /**
         * Like getCamera, this cuts the last character and parses the rest, so "42.5u" yields
         * 42.5. An empty string fails in substring, and a non-numeric remainder makes
         * Float.valueOf throw NumberFormatException.
         */
        public float getController() {
            return controller != null ? Float.valueOf(controller.substring(0, controller.length() - 1)) : -1;
        }

        public void setController(String controller) {
            this.controller = controller;
        }
    }
}
