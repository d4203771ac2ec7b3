/*
 * Holds the cloud work-mode settings that the configuration screen edits: upload file type,
 * auto-delete flag, radio work mode, channel, frequency bit mask, radio delay, output mode and the
 * current user id. The constructor fills in defaults and reads the user id once from
 * UserInfoManager, so later changes to user info are not reflected in an existing bean. The
 * fragment creates one bean, stores it on the activity, and then overwrites fields from the device
 * reply and from user input.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

import com.selvetro.joopic.cbpro.enums.CloudWorkModeUploadFileType;
import com.selvetro.joopic.cbpro.enums.Outputmode;
import com.selvetro.joopic.manager.UserInfoManager;

public class CloudModeParamsBean {
    private CloudWorkModeUploadFileType uploadFileType;
    private boolean autoDelete;
    private CloudWorkModeRadioWorkMode radioWorkMode;
    private int radioChannel;
    /**
     * Not set in the constructor, so it starts at 0; the fragment stores the slip-button mask
     * here, a value from 0 to 15.
     */
    private int frequency;
    private int radioDelay;
    Outputmode radioOutputmode ;
    private String userid;

    public CloudModeParamsBean() {
        uploadFileType = CloudWorkModeUploadFileType.JPG;
        autoDelete = false;
        radioWorkMode = CloudWorkModeRadioWorkMode.NOT_USE;
        radioChannel = 0;
        radioDelay = 0;
        radioOutputmode = Outputmode.OUTPUTMODE_SHUTTER;
        userid = UserInfoManager.getmUserInfo().getmUserId();
    }

    public CloudWorkModeUploadFileType getUploadFileType() {
        return uploadFileType;
    }

    /**
     * Maps the numeric filter from the device reply to an upload type: 1 is JPG, 2 is RAW, 3 is
     * JPG_AND_RAW and 4 is JPG_IN_RAW. Any other value, including 0 or a negative number, falls
     * back to JPG.
     */
    public void setUploadRawFile(int filter) {
        switch (filter) {
            case 1:
                uploadFileType = CloudWorkModeUploadFileType.JPG;
                break;
            case 2:
                uploadFileType = CloudWorkModeUploadFileType.RAW;
                break;
            case 3:
                uploadFileType = CloudWorkModeUploadFileType.JPG_AND_RAW;
                break;
            case 4:
                uploadFileType = CloudWorkModeUploadFileType.JPG_IN_RAW;
                break;
            default:
                uploadFileType = CloudWorkModeUploadFileType.JPG;
        }
    }

    public void setUploadRawFile(CloudWorkModeUploadFileType uploadRawFile) {
        this.uploadFileType = uploadRawFile;
    }

    public boolean isAutoDelete() {
        return autoDelete;
    }

    public void setAutoDelete(boolean autoDelete) {
        this.autoDelete = autoDelete;
    }

    public CloudWorkModeRadioWorkMode getRadioWorkMode() {
        return radioWorkMode;
    }

    public void setRadioWorkMode(CloudWorkModeRadioWorkMode radioWorkMode) {
        this.radioWorkMode = radioWorkMode;
    }

    public int getRadioChannel() {
        return radioChannel;
    }

    public void setRadioChannel(int radioChannel) {
        this.radioChannel = radioChannel;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getUserid() {
        return userid;
    }

    public int getRadioDelay() {
        return radioDelay;
    }

    public Outputmode getRadioOutputmode() {
        return radioOutputmode;
    }
}
