/*
 * Holds the reply to a restore-mode request, whose detail block carries an error code and a
 * message text.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class RestoreModeResult extends CmdResult {

    public ErrorDetail getDetail() {
        return detail;
    }

    private ErrorDetail detail;
    public class ErrorDetail{
        private int errcode;
        private String detail;

        public int getErrcode() {
            return errcode;
        }

        public String getDetailMsg() {
            return detail;
        }
    }

}
