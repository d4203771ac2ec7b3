/*
 * Holds the reply to setting a shooting parameter: the parameter path and the value reported back,
 * both as read-only strings.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class SetShootParamResult extends CmdResult {

//    id:setshootparam,
//    result:"",
//    	path:"",
//    value:""
    private String path;
    private String value;

    public String getPath() {
        return path;
    }

    public String getValue() {
        return value;
    }
}
