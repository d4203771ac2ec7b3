/*
 * Extends CmdResult with a nested Detail that holds one int value, with a getter and no setter.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class EnvValueResult extends CmdResult {
    private Detail detail;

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
