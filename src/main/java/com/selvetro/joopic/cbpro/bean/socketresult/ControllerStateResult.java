/*
 * Holds a controller state reply. Detail carries status, model, vendor, a shoot count, a duration
 * and a session id, plus a nested DataBean of capture settings. setStatus lets a caller create the
 * result and fill the status without an existing detail. Unlike most of the other reply types,
 * this toString checks for a null detail and a null data and prints "null" instead of failing.
 * DataBean is the only nested level here with setters for all its fields, so callers can edit its
 * settings in place.
 */
package com.selvetro.joopic.cbpro.bean.socketresult;

public class ControllerStateResult extends CmdResult {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    /**
     * Builds Detail on first use and then forwards the status, so repeated calls reuse one detail.
     */
    public void setStatus(String status) {
        if (detail == null) {
            detail = new Detail();
        }
        detail.setStatus(status);
    }

    @Override
    public String toString() {
        // The ternary prints "null" for an absent detail instead of calling toString on it.
        return "ControllerStateResult{" +
                "detail=" + (detail != null ? detail.toString() : detail) +
                '}';
    }

    /**
     * Inner class of the result; each of its nested DataBean objects is in turn bound to a Detail.
     */
    public class Detail {
        private String status;
        private DataBean data;
        private String model;
        private String vendor;
        private int shootcount;
        /**
         * Starts at -100 instead of Java's default 0, and keeps that value until something assigns
         * the field.
         */
        private int duration = -100;
        private String sessionid;

        @Override
        public String toString() {
            // Quotes the string fields and leaves the int fields bare. A null data is printed as
            // "null" through the ternary.
            return "Detail{" +
                    "status='" + status + '\'' +
                    ", data=" + (data != null ? data.toString() : data) +
                    ", model='" + model + '\'' +
                    ", vendor='" + vendor + '\'' +
                    ", shootcount=" + shootcount +
                    ", duration=" + duration +
                    ", sessionid='" + sessionid + '\'' +
                    '}';
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public DataBean getData() {
            return data;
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

        /**
         * Capture settings. All of them are strings except exposuretime and count, and every field
         * has both a getter and a setter.
         */
        public class DataBean {
            private String delaytime;
            /**
             * Starts as an empty string, not null, so getDuration returns "" until something
             * assigns it.
             */
            private String duration = "";
            private String id;
            private String value;
            private String interval;
            private int exposuretime;
            private String review;
            /**
             * Starts at -100 rather than 0, and keeps that value until setCount or another
             * assignment changes it.
             */
            private int count = -100;
            private String frequency;
            private String outputmode;
            private String sensitivity;
            private String mode;
            private String framemode;

            @Override
            public String toString() {
                // count and exposuretime print without quotes; every other field is printed
                // quoted.
                return "DataBean{" +
                        "count=" + count +
                        ", duration='" + duration + '\'' +
                        ", delaytime='" + delaytime + '\'' +
                        ", id='" + id + '\'' +
                        ", value='" + value + '\'' +
                        ", interval='" + interval + '\'' +
                        ", exposuretime=" + exposuretime +
                        ", review='" + review + '\'' +
                        ", outputmode='" + outputmode + '\'' +
                        ", mode='" + mode + '\'' +
                        ", frequency='" + frequency + '\'' +
                        ", sensitivity='" + sensitivity + '\'' +
                        ", framemode='" + framemode + '\'' +
                        '}';
            }

            public String getFrequency() {
                return frequency;
            }

            public void setFrequency(String frequency) {
                this.frequency = frequency;
            }

            public String getMode() {
                return mode;
            }

            public void setMode(String mode) {
                this.mode = mode;
            }

            public String getSensitivity() {
                return sensitivity;
            }

            public void setSensitivity(String sensitivity) {
                this.sensitivity = sensitivity;
            }

            public String getOutputmode() {
                return outputmode;
            }

            public void setOutputmode(String outputmode) {
                this.outputmode = outputmode;
            }

            public String getFramemode() {
                return framemode;
            }

            public void setFramemode(String framemode) {
                this.framemode = framemode;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public int getExposuretime() {
                return exposuretime;
            }

            public void setExposuretime(int exposuretime) {
                this.exposuretime = exposuretime;
            }

            public String getReview() {
                return review;
            }

            public void setReview(String review) {
                this.review = review;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getDelaytime() {
                return delaytime;
            }

            public void setDelaytime(String delaytime) {
                this.delaytime = delaytime;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getInterval() {
                return interval;
            }

            public void setInterval(String interval) {
                this.interval = interval;
            }
        }


    }
}
