/*
 * Keeps app-wide values in one static map under the key constants below, so code such as BaseModel
 * can read what other code stored. Both accessors synchronize on the class, so timer threads and
 * the UI thread never touch the map at once. getData returns null for a key never set, and callers
 * cast the result to the type they expect.
 */
package com.selvetro.joopic.manager;

import java.util.HashMap;

public class DataMemoryStoreManager {
    public static final String APP_STATEINFO = "stateinfo";
    public static final String APP_BATTERYINFO = "batteryinfo";
    public static final String APP_CONTROLLERINFO = "controllerinfo";
    public static final String APP_CURRENTWIFI = "current_wifi";
    public static final String APP_CONNECTED_WIFI = "connected_wifi";
    public static final String APP_WSSTATE = "websocket_state";

    private static HashMap<String, Object> sDataRepository;

    static {
        sDataRepository = new HashMap<>();
    }
    public static synchronized void setData(String key, Object value) {
        sDataRepository.put(key, value);
    }

    public static synchronized Object getData(String key) {
        return sDataRepository.get(key);
    }
}
