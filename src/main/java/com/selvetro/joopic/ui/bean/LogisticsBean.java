package com.selvetro.joopic.ui.bean;

import java.util.ArrayList;

/**
 * Waybill traces from the courier-data service (kdniao, RequestType 1002):
 * {"Success":true, "Traces":[{"AcceptTime", "AcceptStation"}, ...]}, oldest trace first.
 * Field names follow the service's JSON keys.
 */
public class LogisticsBean {

    private boolean Success;
    private ArrayList<TracesBean> Traces;

    public boolean isSuccess() {
        return Success;
    }

    public ArrayList<TracesBean> getTraces() {
        return Traces;
    }

    public static class TracesBean {
        private String AcceptTime;
        private String AcceptStation;

        public String getAcceptTime() {
            return AcceptTime;
        }

        public String getAcceptStation() {
            return AcceptStation;
        }
    }
}
