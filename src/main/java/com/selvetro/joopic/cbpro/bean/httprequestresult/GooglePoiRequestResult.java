/*
 * Wraps a list of GooglePoiResult. toString joins each entry's text with no separator and gives ""
 * when the list is null.
 */
package com.selvetro.joopic.cbpro.bean.httprequestresult;

import java.util.ArrayList;

public class GooglePoiRequestResult {
    ArrayList<GooglePoiResult> results;

    public ArrayList<GooglePoiResult> getResults() {
        return results;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        if (results != null) {
            for (GooglePoiResult bean : results) {
                sb.append(bean.toString());
            }
        }
        return sb.toString();
    }
}
