/*
 * Holds the reply to a trim-focus command: window width and height plus the x and y position, each
 * an int that stays 0 when no value is set.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class TrimFocusResult extends CmdResult {
//    "id":"trimfocus",
//            "result":"",
//            "ww": 640,
//        "wh": 640,
//        "px": 0,
//        "py": 141

    private int ww;
    private int wh;
    private int px;
    private int py;



    public int getWw() {
        return ww;
    }

    public int getWh() {
        return wh;
    }

    public int getPx() {
        return px;
    }

    public int getPy() {
        return py;
    }
}
