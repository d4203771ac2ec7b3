package com.selvetro.joopic.ui.bean;

import java.util.ArrayList;

/**
 * One camera shooting parameter from the device's "getconfig"/"getshootparams" reply (mode,
 * AV, TV, ISO, EV ...): its current value, the values it may take (choices) and the path used
 * to set it. readonly is 1 when the camera does not let it be changed.
 */
public class ConfigBean {

    private String name;
    private String label;
    private String type;
    private String value;
    private String path;
    private int readonly;
    private int num; //choice num
    private ArrayList<String> choices;

    /**
     * First-generation devices send no readonly flag or choice count: the parameter counts as
     * writable and the count is the size of choices.
     */
    public ConfigBean(String name, String label, String type, String value, String path, ArrayList choices) {
        this(name, label, type, value, path, 0, choices == null ? 0 : choices.size(), choices);
    }

    public ConfigBean(String name, String label, String type, String value, String path, int readonly, int num, ArrayList choices) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.value = value;
        this.path = path;
        this.readonly = readonly;
        this.num = num;
        this.choices = choices;
    }

    public String getValue() {
        return value;
    }

    public String getPath() {
        return path;
    }

    public int getReadonly() {
        return readonly;
    }

    public ArrayList<String> getChoices() {
        return choices;
    }

    @Override
    public String toString() {
        return "name:" + name + "   label:" + label + "   type:" + type + "   value:" + value + "   path:" + path
                + "   readonly:" + readonly + "   num:" + num + "   choices:" + choices;
    }
}
