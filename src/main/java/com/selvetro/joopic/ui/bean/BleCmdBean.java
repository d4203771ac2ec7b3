/*
 * Holds the fields of one command for a Bluetooth LE device and writes them by hand as a compact
 * JSON string in toString, the only method that reads most of the fields. Callers set cmd and the
 * fields that command uses. toString chooses the keys from cmd, so a field that the chosen command
 * does not use has no effect on the output.
 */
package com.selvetro.joopic.ui.bean;

import android.text.TextUtils;
import android.util.Log;

import com.selvetro.joopic.cbpro.enums.CloudWorkModeUploadFileType;

import org.json.JSONObject;

/**
 * 发送给蓝牙设备的命令包对象
 */

public class BleCmdBean {

    /**
     * Must be non-null before toString, because a Java switch on a null String throws
     * NullPointerException; it decides which other fields are written.
     */
    private String cmd;
    private String mode;
    private String ssid = "";
    private String password = "";
    private String security = "";
    /**
     * Written for groupmode as a quoted string, so this default gives "wait_apip":"1".
     */
    private int wait_apip = 1;
    private int apfilter;
    private String channel = "";
    private String newpasswd = "";
    /**
     * The default upload filter is the JPG code; it is written, as the cloud object's filter
     * number, only in cloud mode.
     */
    private int uploadFileType = CloudWorkModeUploadFileType.JPG.getValue();
    private String userid;
    private int radioWorkMode = 1;
    private int delaytime = 5;
    private String outputmode = "";
    private int frequency;
    private int autoDelete = 0;
    /**
     * When false, groupmode output leaves out password, security and channel but still carries
     * ssid and wait_apip.
     */
    private boolean checkPwd = true;

    public boolean isCheckPwd() {
        return checkPwd;
    }

    public void setCheckPwd(boolean checkPwd) {
        this.checkPwd = checkPwd;
    }

    public String getNewpasswd() {
        return newpasswd;
    }

    public void setNewpasswd(String newpasswd) {
        this.newpasswd = newpasswd;
    }


    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public void setApfilter(int apfilter) {
        this.apfilter = apfilter;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getWait_apip() {
        return wait_apip;
    }

    public void setWait_apip(int wait_apip) {
        this.wait_apip = wait_apip;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUploadFileType(int uploadFileType) {
        this.uploadFileType = uploadFileType;
    }

    public void setRadioWorkMode(int radioWorkMode) {
        this.radioWorkMode = radioWorkMode;
    }

    public void setDelaytime(int delaytime) {
        this.delaytime = delaytime;
    }

    public void setOutputmode(String outputmode) {
        this.outputmode = outputmode;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setAutoDelete(int autoDelete) {
        this.autoDelete = autoDelete;
    }

    public static final JSONObject OBJECT = new JSONObject();

    private static String esc(String s) {
        if (s == null) return null;
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

    /**
     * @return 字符串  如：{"cmd":"hwinfo"}
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{").append("\"cmd\":").append("\"").append(cmd).append("\"");
        // The commands in this first group take no extra fields, so the object is closed straight
        // after cmd.
        switch (cmd) {
            case "hwinfo":   //{"cmd":"hwinfo"}
            case "close":    //{"cmd":"close"}
            case "groupinfo"://{"cmd":"groupinfo"}
            case "bind":
                sb.append("}");
                break;
            case "apsinfo":  //{"cmd":"apsinfo", "apfilter":2}
                sb.append(",\"apfilter\":").append(apfilter).append("}");
                break;
            case "setwifipasswd"://{"cmd":"setwifipasswd", "newpasswd":"<password>"}
                // The new password goes through esc, so a"b is written as
                // {"cmd":"setwifipasswd","newpasswd":"a\"b"}.
                sb.append(",\"newpasswd\":").append("\"").append(esc(newpasswd)).append("\"}");
                break;
            case "groupmode":
                sb.append(",\"mode\":").append("\"").append(mode);
                // Single mode, or any mode with an empty ssid, sends only cmd and mode, e.g.
                // {"cmd":"groupmode","mode":"single"}; every other case adds the Wi-Fi fields.
                if (TextUtils.equals(mode,"single") || TextUtils.isEmpty(ssid)) {
                    sb.append("\"}");
                }else {
                    sb.append("\",").append("\"ssid\":").append("\"").append(esc(ssid)).append("\",");//"mode":"cloud", "ssid":"<ssid>", "password":"<password>","wait_apip":1
                    if (isCheckPwd()) {
                        sb.append("\"password\":").append("\"").append(esc(password)).append("\",");
                        if (!TextUtils.isEmpty(security)) sb.append("\"security\":").append("\"").append(security).append("\",");
                        // channel is written without quotes, so it must hold a numeric literal for
                        // the output to be valid JSON.
                        if (!TextUtils.isEmpty(channel)) sb.append("\"channel\":").append(channel).append(",");
                    }
                    // The closing quote of this value is left off here and is added by whichever
                    // branch follows.
                    sb.append("\"wait_apip\":").append("\"").append(wait_apip);
                    // Cloud mode nests a cloud object, which holds its own radiodata object; the
                    // three braces below close radiodata, then cloud, then the outer command.
                    if (TextUtils.equals(mode,"cloud")) {//云盘模式
                        sb.append("\",")
                                .append("\"cloud\":")
                                .append("{")
                                .append("\"userid\":")
                                .append("\"").append(userid).append("\",");
                        sb.append("\"filter\":").append(uploadFileType).append(",");
                        sb.append("\"autodelete\":").append(autoDelete).append(",");
                        sb.append("\"radio\":").append(radioWorkMode).append(",");
                        sb.append("\"radiodata\":").append("{")
                                .append("\"delaytime\":").append(delaytime).append(",");
                        sb.append("\"outputmode\":").append("\"").append(outputmode).append("\",");
                        sb.append("\"frequency\":").append(frequency);
                        sb.append("}");
                        sb.append("}");
                        sb.append("}");
                    } else {
                        // Non-cloud modes end right after wait_apip, e.g.
                        // {"cmd":"groupmode","mode":"x","ssid":"ab","password":"p","wait_apip":"1"}.
                        sb.append("\"}");
                    }
                }
                break;
            default:
                Log.e("BleCmdBean","unknown blueTooth cmd..."+cmd);
                break;
        }
        return sb.toString();
    }
}
