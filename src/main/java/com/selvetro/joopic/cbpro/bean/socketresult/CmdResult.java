package com.selvetro.joopic.cbpro.bean.socketresult;

/**
 * Base of the device replies: {"id":"<cmd>","result":"ok"|"error"|...}. The replies that carry
 * more fields extend it.
 */
public class CmdResult {
    private String id;
    private String result;

    public CmdResult() {
    }

    public CmdResult(String id, String result) {
        this.id = id;
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return " id:" + id + "   result:" + result;
    }
}
