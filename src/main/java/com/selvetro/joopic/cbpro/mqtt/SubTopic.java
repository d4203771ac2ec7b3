/*
 * Gathers string constants that name MQTT message kinds. There are three groups: names prefixed
 * APP_, names prefixed CAMBUDDY_, and general cloud state and control names.
 */
package com.selvetro.joopic.cbpro.mqtt;

public class SubTopic {

    public static final String APP_CLOUD_UPLOADALL = "uploadall_cloud";
    public static final String APP_CLOUD_UPDATEAP = "updateap_cloud";
    public static final String APP_UPGRADEFM_CLOUD = "upgradefm_cloud";
    public static final String APP_DOWNLOADFM_CLOUD = "downloadfm_cloud";
    public static final String APP_CANCEL_UPLOAD_CLOUD = "cancel_upload_cloud";


    /**
     * These reverse the word order of the APP_ group, so "uploadall_cloud" and "cloud_uploadall"
     * are distinct strings.
     */
    public static final String CAMBUDDY_CLOUD_APLIST = "cloud_aplist";
    public static final String CAMBUDDY_CLOUD_UPLOADALL = "cloud_uploadall";
    public static final String CAMBUDDY_CLOUD_UPDATEAP = "cloud_updateap";
    public static final String CAMBUDDY_CLOUD_UPGRADEFM = "cloud_upgradefm";
    public static final String CAMBUDDY_CLOUD_DOWNLOADFM = "cloud_downloadfm";


    public static final String CLOUD_STATE = "cloud_state";
    public static final String CLOUD_BATTERY = "cloud_battery";
    public static final String CLOUD_SET = "set_cloud";
    public static final String CLOUD_EXIT = "cloud_exit";
    /**
     * Different from CLOUD_EXIT ("cloud_exit"); the two are not aliases.
     */
    public static final String EXIT_CLOUD = "exit_cloud";
    public static final String CLOUD_DISCONNECT = "disconnect";
    public static final String CLOUD_CONFIG = "cloud_config";


}
