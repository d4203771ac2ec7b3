/*
 * Holds one in-app product's store details. The constructor keeps the raw JSON first, so toString
 * can still show it. It then reads productId, price and title with optString, which gives an empty
 * string for a missing key. When the text is not valid JSON, the error is logged and all three
 * fields stay null.
 */
package com.selvetro.joopic.googlePlay;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app product from the DETAILS_LIST of getSkuDetails: a JSON object with productId,
 * price (formatted, with currency) and title.
 */
public class Product
{
    private String sku;
    private String price;
    private String title;
    private String json;

    public Product(String jsonSkuDetails)
    {
        json = jsonSkuDetails;
        try
        {
            JSONObject o = new JSONObject(jsonSkuDetails);
            sku = o.optString("productId");
            price = o.optString("price");
            title = o.optString("title");
        }
        catch (JSONException e)
        {
            Log.e("ljx", "Product: bad sku details " + jsonSkuDetails, e);
        }
    }

    public String getSku()
    {
        return sku;
    }

    public String getPrice()
    {
        return price;
    }

    public String getTitle()
    {
        return title;
    }

    @Override
    public String toString()
    {
        return "Product:" + json;
    }
}
