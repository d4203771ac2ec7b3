package com.selvetro.joopic.ui.bean;

import java.util.HashMap;

/**
 * Plain holder for the state JSON shown below. detail and data stay untyped maps, so nested values
 * must be cast by the reader.
 */
public class StateBean {

    /**
     * sessionId : 9369
     * vendor : My
     * model : joopic
     * abilities : ["state","option","shot"]
     * status : idle
     * detail : {"activeFile":"joopicAutoFocus"}
     * data : {"tracker":{"length":0,"host":"192.168.0.91:8000"}}
     */

    public int sessionId;
    public String vendor;
    public String model;
    public String status;

    public HashMap<String, Object> detail;
    public HashMap<String, Object> data;
    public String[] abilities;



}
