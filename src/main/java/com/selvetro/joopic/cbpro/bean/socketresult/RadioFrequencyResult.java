/*
 * Holds the radio trigger frequency from the detail block; it is 0 when no value was set.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class RadioFrequencyResult extends CmdResult {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public class Detail{
        private int frequency;


        public int getFrequency() {
            return frequency;
        }
    }
}
