package com.selvetro.joopic.cbpro.ftp;

/**
 * Outcome of one FTP operation: result is "ok" or "error", msg says what happened.
 */
public class FTPBaseResult {

    private String result;
    private String msg;

    public FTPBaseResult(String result, String msg) {
        this.result = result;
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "result:" + result + "   msg:" + msg;
    }
}
