/*
 * Collects the string identifiers for camera commands in groups: state and setup, focus and radio,
 * photo access, configuration, Wi-Fi and actions. All values are distinct lowercase strings, so
 * they can serve as case labels in one switch, where a duplicate would not compile. As public
 * static final String constants, they are inlined into the classes that use them, so changing a
 * value needs those classes recompiled too.
 */
package com.selvetro.joopic.controller.impl.support;

/**
 * Holds only constants and needs no instance.
 */
public class Cmds {

    /*********************************** State ***************************************************/
    public static final String CMD_ID_STATE = "state";
    public static final String CMD_ID_BATTERY_LEVEL = "batterylevel";
    public static final String CMD_ID_CAMERA = "camera";
    public static final String CMD_ID_STORAGE_INFO = "storageinfo";
    public static final String CMD_ID_SOUND = "sound";
    public static final String CMD_ID_ENV_SOUND = "envsound";
    public static final String CMD_ID_ENV_LIGHT = "envlight";
    public static final String CMD_ID_LIGHTING = "lighting";
    public static final String CMD_ID_LASER = "laser";

    /**
     * The read form has its own value, getinitstate, instead of sharing initstate with a flag.
     */
    public static final String CMD_ID_INITSTATE = "initstate";
    public static final String CMD_ID_GETINITSTATE = "getinitstate";
    public static final String CMD_ID_NOTIFICATION = "notification";
    public static final String CMD_ID_BIND = "bind";
    public static final String CMD_ID_DATETIME = "datetime";
    public static final String CMD_ID_MODEL = "model";
    public static final String CMD_ID_CONTROLLER_INFO = "controllerinfo";
    public static final String CMD_ID_RESTORE_MODE = "restoremode";


    /*********************************** Focus / Radio *******************************************/
    public static final String CMD_ID_FOCUS = "focus";
    public static final String CMD_ID_FOCUS_MODE = "focusmode";
    public static final String CMD_ID_ZOOM = "zoom";
    public static final String CMD_ID_TRIM_FOCUS = "trimfocus";
    public static final String CMD_ID_FOCUS_RING = "focusring";
    public static final String CMD_ID_FOCUS_FRAME = "focusframe";
    /**
     * The set and get radio frequency values are not symmetric: setradiofreq against plain
     * radiofreq.
     */
    public static final String CMD_ID_SET_RADIO_FREQUENCY = "setradiofreq";
    public static final String CMD_ID_GET_RADIO_FREQUENCY = "radiofreq";
    public static final String CMD_ID_MANUALRADIO = "manualradio";
    public static final String CMD_ID_RADIO = "radio";

    public static final String CMD_ID_GET_EXIF = "getexif";
    /*********************************** Photo Access ******************************************/
    public static final String CMD_ID_PHOTO_LIST = "imagelist";
    public static final String CMD_ID_FILELIST = "filelist";
    /**
     * The value is deleteimage, not deletephoto.
     */
    public static final String CMD_ID_DELETE_PHOTO = "deleteimage";
    public static final String CMD_ID_PUSH_BACK = "pushback";
    public static final String CMD_ID_FOLDERS = "folders";

    /***********************************  Configurator ******************************************/
    public static final String CMD_ID_SETTINGS = "settings";
    public static final String CMD_ID_GET_PROPERTY = "getproperty";
    public static final String CMD_ID_SET_PROPERTY = "setproperty";

    public static final String CMD_ID_MODECONFIG = "modeconfig";
    public static final String CMD_ID_LVUDPINFO = "lvudpinfo";
    public static final String CMD_ID_DISLVUDP = "dislvudp";

    /**
     * The shoot params constants carry the values getconfig and setconfig, which differ from their
     * names.
     */
    public static final String CMD_ID_GET_SHOOT_PARAMS = "getconfig";
    public static final String CMD_ID_SET_SHOOT_PARAMS = "setconfig";

    public static final String CMD_ID_MCUUPDATE = "mcuupdate";
    public static final String CMD_ID_FTPUPLOAD = "ftpupload";

    public static final String CMD_ID_MCU_VERSION = "mcuversion";
    /**
     * This is the only value that contains underscores.
     */
    public static final String CMD_ID_MCU_EXIT_UPDATE = "mcu_exit_update";    // 退出 MCU 更新
    /**
     * The value is just the two letters nr, so searching for the name finds its uses more
     * reliably.
     */
    public static final String CMD_ID_NET_RESTART = "nr";                     // 重启网络


    /************************************* Wifi *****************************************************/
    public static final String CMD_ID_AP_SETTING = "apsetting";
    public static final String CMD_ID_APS_INFO = "apsinfo";

    public static final String CMD_ID_BLUETOOTH = "bluetooth";

    /*********************************** Actions ************************************************/
    public static final String CMD_ID_SHOOT = "shoot";
    public static final String CMD_ID_BULBSHOOT = "bulbshoot";
    /**
     * The regular shoot constant's value is intervalshoot.
     */
    public static final String CMD_ID_REGULAR_SHOOT = "intervalshoot";
    public static final String CMD_ID_VIDEO = "video";
    public static final String CMD_ID_LIVE_VIEW = "liveview";
}
