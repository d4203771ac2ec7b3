/*
 * Describes the device's initialisation state: a protocol state word plus a data block with output
 * mode, frame mode, delay, sensitivity and frequency. The Detail and Data getters turn the raw
 * words into InitStatus, Outputmode and Framemode values. For empty or unknown input they fall
 * back to DEFAULT, shutter and single. Two static methods translate between InitStatus and
 * localized display strings taken from app resources, so UI text can be turned back into a status.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

import android.text.TextUtils;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.enums.Framemode;
import com.selvetro.joopic.cbpro.enums.InitStatus;
import com.selvetro.joopic.cbpro.enums.Outputmode;

public class InitStateResult extends CmdResult {

    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public class Detail{
        private String state;
        private Data data;

        /**
         * The raw state string stays private and callers get an enum, so an unknown word from the
         * device shows up as DEFAULT rather than as an error.
         */
        public InitStatus getState() {
            return getInitStatus(state);
        }

        public Data getData() {
            return data;
        }

        public class Data{

            String outputmode;
            String framemode;
            long delaytime;
            int sensitivity;
            int frequency;

            public Outputmode getOutputmode() {
                return getOutputmode(outputmode);
            }

            public Framemode getFramemode() {
                return getFramemode(framemode);
            }

            public long getDelaytime() {
                return delaytime;
            }

            public int getSensitivity() {
                return sensitivity;
            }

            public int getFrequency() {
                return frequency;
            }

            /**
             * Matches the raw word exactly and with case. "flash" gives OUTPUTMODE_FLASH, while
             * "Flash", null or any other text gives OUTPUTMODE_SHUTTER. The parameter shadows the
             * field, so the no-argument getter passes the field in.
             */
            public Outputmode getOutputmode(String outputmode)
            {
                if(TextUtils.isEmpty(outputmode))
                {
                    return Outputmode.OUTPUTMODE_SHUTTER;
                }
                switch (outputmode) {
                    case "shutter":
                        return Outputmode.OUTPUTMODE_SHUTTER;
                    case "flash":
                        return Outputmode.OUTPUTMODE_FLASH;
                    case "radio":
                        return Outputmode.OUTPUTMODE_RADIO;
                    default:
                        return Outputmode.OUTPUTMODE_SHUTTER;
                }
            }

            /**
             * Only the spelling "continous" selects FRAMEMODE_CONTINOUS; "continuous", empty or
             * null falls back to FRAMEMODE_SINGLE.
             */
            public Framemode getFramemode(String framemode) {
                if(TextUtils.isEmpty(framemode))
                {
                    return Framemode.FRAMEMODE_SINGLE;
                }
                switch (framemode)
                {
                    case "single":
                        return Framemode.FRAMEMODE_SINGLE;
                    case "continous":
                        return Framemode.FRAMEMODE_CONTINOUS;
                    default:
                        return Framemode.FRAMEMODE_SINGLE;
                }
            }

            @Override
            public String toString(){
                return "  outputmode:"+outputmode+"  framemode:"+framemode+"  delaytime:"+delaytime+"  sensitivity:"+sensitivity+"  frequency:"+frequency;
            }
        }

        /**
         * "standby", empty, null and unrecognised words all yield DEFAULT, so the result cannot
         * tell a standby report apart from a missing or unknown state.
         */
        public InitStatus getInitStatus(String state) {
            if(TextUtils.isEmpty(state)){
                return InitStatus.DEFAULT;
            }
            switch (state) {
                case "standby":
                    return InitStatus.DEFAULT;
                case "sound":
                    return InitStatus.SOUND;
                case "laser":
                    return InitStatus.LASER;
                case "lighting":
                    return InitStatus.LIGHTING;
                case "radio":
                    return InitStatus.RADIO;
                default:
                    return InitStatus.DEFAULT;
            }
        }

        @Override
        public String toString(){
            return "  state:"+state+"  data:"+(data!=null?data.toString():"");
        }
    }



    @Override
    public String toString(){
        return super.toString()+"  detail:"+(detail!=null?detail.toString():"");
    }


    /**
     * Reverse of getInitStateString. It compares the text with each localized trigger label in
     * turn, sound, laser, lighting, then radio, and returns the first match. The standby label has
     * no branch of its own but still lands on DEFAULT. Because the labels come from resources,
     * matching follows the current locale. getInitState(getInitStateString(LASER)) gives LASER
     * only if no earlier label has the same text.
     */
    public static InitStatus getInitState(String initStateString){
        if(TextUtils.isEmpty(initStateString)){
            return InitStatus.DEFAULT;
        }

        if(TextUtils.equals(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_sound_trigger),initStateString)){
            return InitStatus.SOUND;
        }

        if(TextUtils.equals(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_laser_trigger),initStateString)){
            return InitStatus.LASER;
        }

        if(TextUtils.equals(ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_lighting_trigger),initStateString)){
            return InitStatus.LIGHTING;
        }

        if(TextUtils.equals(ResourceUtil.getString(R.string.joopic_string_cambuddy_radio_trigger),initStateString)){
            return InitStatus.RADIO;
        }

        return InitStatus.DEFAULT;
    }

    /**
     * A null status is treated like DEFAULT and shown with the standby label.
     */
    public static String getInitStateString(InitStatus initStatu) {
        if(initStatu == null){
            return ResourceUtil.getString(R.string.joopic_string_cambuddy_state_standby);
        }
        switch (initStatu){
            case DEFAULT:
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_state_standby);
            case SOUND:
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_sound_trigger);
            case LASER:
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_laser_trigger);
            case LIGHTING:
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_feature_lighting_trigger);
            case RADIO:
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_radio_trigger);
            default:
                return ResourceUtil.getString(R.string.joopic_string_cambuddy_state_standby);
        }
    }
}
