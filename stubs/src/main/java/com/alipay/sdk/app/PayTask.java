/*
 * Stand-in for the Alipay SDK's PayTask, which this build does not run: no Alipay app or cashier is
 * reached here, so every payment answers unpaid (resultStatus 6001, cancelled by the user) unless a
 * test sets another answer with setResultForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String UNPAID = "6001";
    private static volatile String sResultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For a test's own call only: the resultStatus the next payments answer. */
    public static void setResultForTest(String resultStatus) {
        sResultStatus = resultStatus == null ? UNPAID : resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        result.put("result", "");
        result.put("memo", UNPAID.equals(sResultStatus) ? "cancelled" : "");
        return result;
    }
}
