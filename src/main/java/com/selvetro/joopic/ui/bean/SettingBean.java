package com.selvetro.joopic.ui.bean;

import java.util.ArrayList;

/**
 * One first-generation device setting from the "settings" reply: its path, label, type, current
 * value and the values it may take.
 */
public class SettingBean {

    private String path;
    private String label;
    private String type;
    private String value;
    private ArrayList<String> choices;

    public SettingBean(String path, String label, String type, String value, ArrayList choices) {
        this.path = path;
        this.label = label;
        this.type = type;
        this.value = value;
        this.choices = choices;
    }

    @Override
    public String toString() {
        return "path:" + path + "   label:" + label + "   type:" + type + "   value:" + value + "   choices:" + choices;
    }
}
