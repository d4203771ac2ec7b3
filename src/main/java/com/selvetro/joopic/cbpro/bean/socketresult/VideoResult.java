/*
 * Holds the reply to a video command. Only the status word of the detail block is kept, and the
 * detail may be null when the reply reports an error.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class VideoResult extends CmdResult {

//    正常：result:"",detail:{status:"suceess",shootstate:"",filedir:"",filename:"",filesize:}

    //异常：result:"",detail:"",errcode:-1"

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
