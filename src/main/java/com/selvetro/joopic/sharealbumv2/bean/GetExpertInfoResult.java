/*
 * Wraps an expert info response whose data holds a user id, a creation time and star totals.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;

public class GetExpertInfoResult extends HttpRequestBaseResult {

    private GetExpertInfoResultData data;

    public GetExpertInfoResult(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    /**
     * This inner class is not static, so each instance needs an enclosing result object. Its user
     * id and time are Strings, while the star counts are ints.
     */
    public class GetExpertInfoResultData {

        private String user_id;
        private String create_time;
        private int nr_stars;
        private int nr_star_times;

        public String getCreate_time() {
            return create_time;
        }

        public int getNr_stars() {
            return nr_stars;
        }

        public int getNr_star_times() {
            return nr_star_times;
        }

        public String getUser_id() {
            return user_id;
        }
    }

    public GetExpertInfoResultData getData() {
        return data;
    }
}
