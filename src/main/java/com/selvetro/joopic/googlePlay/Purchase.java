/*
 * Wraps one purchase record. The item type, the raw purchase JSON and its signature are kept
 * exactly as given, so they can be passed on unchanged. The sku and token are parsed out of the
 * JSON for lookups. If the JSON cannot be parsed, the error is logged, sku and token stay null,
 * and the raw text and signature are still kept.
 */
package com.selvetro.joopic.googlePlay;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play returns it: the INAPP_PURCHASE_DATA JSON (productId,
 * purchaseToken, ...) and its INAPP_DATA_SIGNATURE. The original JSON and the signature are
 * what the server checks.
 */
public class Purchase
{
    private String itemType;
    private String sku;
    private String token;
    private String originalJson;
    private String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature)
    {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        try
        {
            JSONObject o = new JSONObject(jsonPurchaseInfo);
            sku = o.optString("productId");
            // The token is read from "token" first; if that key is missing, "purchaseToken" is
            // used instead, and with neither key present the result is an empty string.
            token = o.optString("token", o.optString("purchaseToken"));
        }
        catch (JSONException e)
        {
            Log.e("ljx", "Purchase: bad purchase data " + jsonPurchaseInfo, e);
        }
    }

    public String getSku()
    {
        return sku;
    }

    public String getToken()
    {
        return token;
    }

    public String getOriginalJson()
    {
        return originalJson;
    }

    public String getSignature()
    {
        return signature;
    }

    @Override
    public String toString()
    {
        return "Purchase(type:" + itemType + "):" + originalJson;
    }
}
