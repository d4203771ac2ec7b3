/*
 * Extends CmdResult with a nested Detail carrying an int value, read through
 * getDetail().getValue().
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class FocusRingResult extends CmdResult {
    private Detail detail;
    private String value;

    public Detail getDetail() {
        return detail;
    }

    public class Detail {
        private int value;

        public int getValue() {
            return value;
        }
    }
}
