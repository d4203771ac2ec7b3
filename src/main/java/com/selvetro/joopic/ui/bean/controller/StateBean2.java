/*
 * Holds the parsed state reply in three nested levels: the outer result, DetailBean with what the
 * device is doing and its counters, and DataBean with the parameters of the current job. Most
 * fields are read-only through getters. Only detail and its status have setters, so a state object
 * that is already held can be updated in place.
 */
package com.selvetro.joopic.ui.bean.controller;

/**
 * First-generation device reply to "state" (also pushed by the device): {"id":"state",
 * "result":"ok","detail":{status, model, vendor, shootcount, duration, sessionid, data:{...}}}.
 * status names what the device is doing ("idle", "intervalshoot", "bulbshoot", "video", ...);
 * data holds the parameters of that job.
 */
public class StateBean2 {

    private DetailBean detail;
    private String id;
    private String result;

    public DetailBean getDetail() {
        return detail;
    }

    /**
     * Lets an existing state object take a newer detail without building a new outer object.
     */
    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public String getResult() {
        return result;
    }

    public static class DetailBean {
        private String status;
        private String model;
        private String vendor;
        private int shootcount;
        private int duration;
        private String sessionid;
        private DataBean data;

        public String getStatus() {
            return status;
        }

        /**
         * The only detail field that can change after parsing; the rest stay as they were parsed.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getModel() {
            return model;
        }

        public String getVendor() {
            return vendor;
        }

        public int getShootcount() {
            return shootcount;
        }

        public int getDuration() {
            return duration;
        }

        public String getSessionid() {
            return sessionid;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            /**
             * delaytime, interval and duration are Strings while count and exposuretime are ints,
             * so the string values must be parsed before any numeric use.
             */
            private String delaytime;
            private String interval;
            private int count;
            /**
             * A separate field from DetailBean.duration: that one is an int, this one is a String.
             */
            private String duration;
            private int exposuretime;
            private String outputmode;
            private String framemode;
            private String sensitivity;

            public String getDelaytime() {
                return delaytime;
            }

            public String getInterval() {
                return interval;
            }

            public int getCount() {
                return count;
            }

            public String getDuration() {
                return duration;
            }

            public int getExposuretime() {
                return exposuretime;
            }

            public String getOutputmode() {
                return outputmode;
            }

            public String getFramemode() {
                return framemode;
            }

            public String getSensitivity() {
                return sensitivity;
            }
        }
    }
}
