/*
 * Describes the device's connection mode: a mode word plus optional slave and cloud settings. Each
 * setting holds a latest entry and a list of SSIDs, and the cloud setting also holds a user id.
 * Getters hand back the stored objects as they are, so config, slave, cloud or the lists may be
 * null. The toString methods print each part and write an empty string for an absent block.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

import java.util.List;

public class ModeConfigResult extends CmdResult {
    private ModeConfig config;

    public ModeConfig getConfig() {
        return config;
    }

    public class ModeConfig{
        String mode;
        private SlaveConfig slave;
        private CloudConfig cloud;

        public String getMode() {
            return mode;
        }

        public SlaveConfig getSlave() {
            return slave;
        }

        public CloudConfig getCloud() {
            return cloud;
        }

        /**
         * Read-only: it has getters but no setters, unlike CloudConfig.
         */
        public class SlaveConfig{
            private String latest;
            private List<String> ssids;
            private int wired;

            public String getLatest() {
                return latest;
            }


            /**
             * Returns the stored list reference itself, so changes the caller makes to it show up
             * in this object.
             */
            public List<String> getSsids() {
                return ssids;
            }




            public int getWired() {
                return wired;
            }

            /**
             * Leaves out the wired value, so it does not appear in logged output.
             */
            public String toString(){
                return "   latest:"+latest+"   ssids:"+ssids;
            }
        }

        public class CloudConfig{
            private String userid;
            private String latest;
            private List<String> ssids;

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getLatest() {
                return latest;
            }

            public void setLatest(String latest) {
                this.latest = latest;
            }

            public List<String> getSsids() {
                return ssids;
            }

            public void setSsids(List<String> ssids) {
                this.ssids = ssids;
            }

            public String toString(){
                return "  userid:"+userid+"   latest:"+latest+"   ssids:"+ssids;
            }
        }

        public String toString(){
            return "  mode:"+mode+"  slave:"+(slave!=null?slave.toString():"")+"  cloud:"+(cloud!=null?cloud.toString():"");
        }
    }

    public String toString(){
        return super.toString()+"  config:"+(config==null?"":config.toString());
    }


}
