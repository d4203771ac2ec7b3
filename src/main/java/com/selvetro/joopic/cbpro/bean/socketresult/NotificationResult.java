/*
 * Represents an event pushed by the device: an event id naming the subsystem, an event state
 * naming what happened, and free-form event data. The constants list the known ids, storage,
 * bluetooth, mcu and charge, each followed by the states that belong to it. Charge uses the
 * generic "on" and "off". Callers compare eventid and eventstate against these strings, so values
 * must match exactly, including case.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class NotificationResult extends CmdResult {

    public static final String NOTIFICATION_EVENT_ID_STORAGE = "storage";
    public static final String NOTIFICATION_EVENT_STATE_STORAGE_FULL = "storage_full";//空间不够
    public static final String NOTIFICATION_EVENT_STATE_STORAGE_ADD = "storage_add";//添加
    public static final String NOTIFICATION_EVENT_STATE_STORAGE_REMOVE = "storage_remove";//移除

    public static final String NOTIFICATION_EVENT_ID_BLUETOOTH = "bluetooth";
    public static final String NOTIFICATION_EVENT_STATE_BLE_CONNECT = "ble_connect";//连接
    public static final String NOTIFICATION_EVENT_STATE_BLE_DISCONNECT = "ble_disconnect";//断开
    public static final String NOTIFICATION_EVENT_STATE_BLE_BROADCAST_ON = "ble_broadcast_on";
    public static final String NOTIFICATION_EVENT_STATE_BLE_BROADCAST_OFF = "ble_broadcast_off";

    public static final String NOTIFICATION_EVENT_ID_MCU = "mcu";
    public static final String NOTIFICATION_EVENT_STATE_MCU_VERSIION = "mcu_version";
    public static final String NOTIFICATION_EVENT_STATE_MCU_UPDATE = "mcu_update";
    public static final String NOTIFICATION_EVENT_STATE_MCU_EXIT_UPDATE = "mcu_exit_update";
    public static final String NOTIFICATION_EVENT_STATE_MCU_STANDBY = "mcu_standby";

    public static final String NOTIFICATION_EVENT_ID_CHARGE = "charge";
    public static final String NOTIFICATION_EVENT_STATE_ON = "on";
    public static final String NOTIFICATION_EVENT_STATE_OFF = "off";


    private String eventid;
    private String eventstate;
    /**
     * Kept as a raw string; how to read it depends on the id and state pair.
     */
    private String eventdata;



    public String getEventid() {
        return eventid;
    }


    public String getEventstate() {
        return eventstate;
    }

    public String getEventdata() {
        return eventdata;
    }

}
