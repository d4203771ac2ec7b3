/*
 * Models a device status message: file counts, storage space, battery strings, radio and filter
 * codes, access point name and version data on top of MqttBaseResult. Getters turn the raw values
 * into usable forms: filter and radio integer codes become enums with fallbacks for unknown codes,
 * the camera and controller strings become floats, and the device id is cut out of the topic name.
 * A subset of the fields travels through a Parcel after the base fields, in one fixed order shared
 * by the Parcel constructor and writeToParcel.
 */
package com.selvetro.joopic.cbpro.mqtt;

import android.os.Parcel;
import android.text.TextUtils;

import com.selvetro.joopic.cbpro.enums.CloudWorkModeUploadFileType;
import com.selvetro.joopic.cbpro.workmodewithcloud.CloudWorkModeRadioWorkMode;

public class MqttMessageResult extends MqttBaseResult {

    private int uploaded;
    private int wait_upload;
    private String vendor;
    private long freeSpace;
    private long totalSpace;
    private String model;
    /**
     * Returned unchanged by getCharge, unlike camera and controller, which are parsed.
     */
    private int charge;
    /**
     * Raw string whose last character getCamera strips before parsing it as a float.
     */
    private String camera;
    /**
     * Raw string whose last character getController strips before parsing it as a float.
     */
    private String controller;
    /**
     * isAutodelete treats only 1 as on; getAutodelete returns the raw value.
     */
    private int autodelete;
    private String userid;
    /**
     * Raw code decoded by getRadio and also exposed unchanged by getRadioTag.
     */
    private int radio;
    private long wait_upload_size;
    private long uploaded_size;
    private String  apssid;
    /**
     * Raw code decoded by getUploadFileType.
     */
    private int filter;

    private int count_cloud_upload;

    private int vercode;
    private String vername;
    private int firmware;

    /**
     * Codes are matched exactly with no bit combining, so 1, 2, 3, 4 and 8 each map to one type
     * and any other value, such as 0, 5 or 12, falls back to JPG.
     */
    public CloudWorkModeUploadFileType getUploadFileType(){
        CloudWorkModeUploadFileType cloudWorkModeUploadFileType = CloudWorkModeUploadFileType.JPG;
        switch (filter){
            case 1:  //JPG
                cloudWorkModeUploadFileType = CloudWorkModeUploadFileType.JPG;
                break;
            case 2: //RAW
                cloudWorkModeUploadFileType = CloudWorkModeUploadFileType.RAW;
                break;
            case 3: //RAW and JPG
                cloudWorkModeUploadFileType = CloudWorkModeUploadFileType.JPG_AND_RAW;
                break;
            case 4: //JPG in RAW
                cloudWorkModeUploadFileType = CloudWorkModeUploadFileType.JPG_IN_RAW;
                break;
            case 8: //JPG in ZIP
                cloudWorkModeUploadFileType = CloudWorkModeUploadFileType.ZIP_JPG;
                break;
        }
        return cloudWorkModeUploadFileType;
    }

    public CloudWorkModeRadioWorkMode getRadio() {
        // Unknown codes such as 3 fall back to TRANSMISTTER, while an unset field (int default 0)
        // yields NOT_USE.
        CloudWorkModeRadioWorkMode cloudWorkModeRadioWorkMode = CloudWorkModeRadioWorkMode.TRANSMISTTER;
        switch (radio){
            case 0:  //NONE
                cloudWorkModeRadioWorkMode = CloudWorkModeRadioWorkMode.NOT_USE;
                break;
            case 1: //TRANSMISTTER
                cloudWorkModeRadioWorkMode = CloudWorkModeRadioWorkMode.TRANSMISTTER;
                break;
            case 2: //RECEIVER
                cloudWorkModeRadioWorkMode = CloudWorkModeRadioWorkMode.RECEIVER;
                break;
        }
        return cloudWorkModeRadioWorkMode;
    }

    /**
     * Inner class holding frequency, delaytime and outputmode, reached through radiodata, which
     * stays null unless something fills it.
     */
    public class RadioData{
        private int frequency;
        private int delaytime;
        private String outputmode;

        public int getFrequency() {
            return frequency;
        }

        public int getDelaytime() {
            return delaytime;
        }

        public String getOutputmode() {
            return outputmode;
        }
    }

    private RadioData radiodata;
    public RadioData getRadiodata(){
        return radiodata;
    }

    /**
     * Leaves every field at its Java default: 0, 0L or null.
     */
    public MqttMessageResult() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, including controller before camera;
     * changing one side without the other shifts every later value.
     */
    protected MqttMessageResult(Parcel in) {
        super(in);
        uploaded = in.readInt();
        wait_upload = in.readInt();
        vendor = in.readString();
        freeSpace = in.readLong();
        totalSpace = in.readLong();
        model = in.readString();
        charge = in.readInt();
        controller = in.readString();
        camera = in.readString();
        autodelete = in.readInt();
        userid = in.readString();
        filter = in.readInt();
        radio = in.readInt();
    }

    /**
     * The base fields are written first so the Parcel constructor can hand them to super(in)
     * before reading these.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(uploaded);
        dest.writeInt(wait_upload);
        dest.writeString(vendor);
        dest.writeLong(freeSpace);
        dest.writeLong(totalSpace);
        dest.writeString(model);
        dest.writeInt(charge);
        dest.writeString(controller);
        dest.writeString(camera);
        dest.writeInt(autodelete);
        dest.writeString(userid);
        dest.writeInt(filter);
        dest.writeInt(radio);
    }

    // the device id is the fifth segment of the topic name
    public String getDeviceId() {
        // Example: the topic "a/b/c/d/X/y" splits into six segments and yields "X"; a topic with
        // fewer than five segments, or an empty one, yields "".
        String deviceId = "";
        if (!TextUtils.isEmpty(getTopicName())) {
            String[] strings = getTopicName().split("/");
            if (strings.length >= 5) {
                deviceId = strings[4];
            }
        }
        return deviceId;
    }

    public int getUploaded() {
        return uploaded;
    }

    public int getWait_upload() {
        return wait_upload;
    }

    public String getVendor() {
        return vendor;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public String getModel() {
        return model;
    }

    public int getCharge() {
        return charge;
    }

    public boolean isAutodelete() {
        // Any value other than 1, including 2 or -1, reads as false.
        return autodelete == 1;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Raw radio code, for callers that need the number instead of the enum from getRadio.
     */
    public int getRadioTag() {
        return radio;
    }

    public long getWait_upload_size() {
        return wait_upload_size;
    }

    public long getUploaded_size() {
        return uploaded_size;
    }

    public String getApssid() {
        return apssid;
    }

    public int getAutodelete() {
        return autodelete;
    }

    public int getFilter() {
        return filter;
    }

    public int getCount_cloud_upload() {
        return count_cloud_upload;
    }

    public int getVercode() {
        return vercode;
    }

    public String getVername() {
        return vername;
    }


    private int keepalive;
    public int getKeepalive(){
        return keepalive;
    }

    public int getFirmware() {
        return firmware;
    }

    // drops the trailing unit character; -1 when missing or not a number
    public float getController() {
        // Example: "123" gives 12.0, because the last character is cut whether or not it is a
        // digit. A one-character string leaves "", which fails to parse and keeps -1.
        float controllerBatteryFloat = -1f;
        if (!TextUtils.isEmpty(controller)) {
            try {
                // An empty or null string never reaches this line; the isEmpty check guards it.
                String controllerBattery = controller.substring(0, controller.length() - 1);
                controllerBatteryFloat = Float.valueOf(controllerBattery);
            } catch (NumberFormatException e) {

            }
        }
        return controllerBatteryFloat;
    }

    // drops the trailing unit character; -1 when missing or not a number
    public float getCamera() {
        // Same rule as getController: "123" gives 12.0, and a one-character or non-numeric value
        // stays -1.
        float cameraBatteryFloat = -1f;
        if (!TextUtils.isEmpty(camera)) {
            try {
                String cameraBattery = camera.substring(0, camera.length() - 1);
                cameraBatteryFloat = Float.valueOf(cameraBattery);
            } catch (NumberFormatException e) {

            }
        }
        return cameraBatteryFloat;
    }

    /**
     * Prints the derived device id and parsed battery floats rather than the raw topic, camera and
     * controller strings.
     */
    @Override
    public String toString() {
        return super.toString() +
                "   deviceId:" + getDeviceId() +
                "   uploaded:" + getUploaded() +
                "   wait_upload:" + getWait_upload() +
                "   vendor:" + getVendor() +
                "   freeSpace:" + getFreeSpace() +
                "   totalSpace:" + getTotalSpace() +
                "   model:" + getModel() +
                "   charge:" + getCharge() +
                "   cameraBattery:" + getCamera() +
                "   controllerBattery:" + getController() +
                " apssid:" + apssid +
                "   wait_upload_size:" + wait_upload_size;
    }
}
