package com.selvetro.joopic.cbpro.bean.socketresult;

/**
 * Reply to "getproperty"/"setproperty": the property name and its value, as sent.
 */
public class PropertyResult extends CmdResult {

    private String propname;
    private String propvalue;

    public String getPropname() {
        return propname;
    }

    public String getPropvalue() {
        return propvalue;
    }

    @Override
    public String toString() {
        return super.toString() + "   propname:" + propname + "   propvalue:" + propvalue;
    }
}
