/*
 * Holds the reply to a trigger command; only the status word of the detail block is stored here,
 * not the other fields in the sample.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class TriggerResult extends CmdResult {

//    id:trigger
//    result:"",
//    detail:{status:"on",类型:"sound",mode:"",sensitivity:"",frequency:""}

    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public class Detail{
        private String status;


        public String getStatus() {
            return status;
        }
    }
}
