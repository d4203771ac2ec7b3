/*
 * Holds the billing configuration constants: product and payment identifiers as strings, purchase
 * result codes 0 to 8, and app-side error codes from -10001 down to -10014, whose negative range
 * keeps them apart from the result codes. getErrorMessage turns any of these codes into a short
 * English message. A static product list is shared across the app: updateProducts replaces it
 * whole, getProducts hands out that same list object, and getProduct searches it by SKU, so
 * lookups find products only after a list has been supplied.
 */
package com.selvetro.joopic.googlePlay;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class PlayConfig {
    public static final int HTTPS_TIME_OUT = 60000;
    public static final String PRODUDT_BUY_ID1 = "201511201001";
    public static final String PRODUDT_BUY_ID2 = "201511201002";
    public static final String PRODUDT_BUY_ID3 = "201511201003";
    public static final String PRODUDT_BUY_ID4 = "201511201004";
    public static final String PRODUDT_EXPANSION_ALBUM_CAPACITY_5H_TO_1K = "201511201005";

    public static final String PRODUDT_EXPANSION_ALBUM_CAPACITY_5H_TO_2K = "201511201012";
    public static final String PRODUDT_EXPANSION_ALBUM_CAPACITY_1K_TO_2K = "201511201013";

    public static final String PAY_SUBJECT_REWARD = "201511201008";
    public static final String PAY_SUBJECT_BUY_PHOTO = "201511201009";
    public static final String PAY_SUBJECT_REQUEST_COMMENT = "201511201010";
    public static final String PAY_SUBJECT_DISPLAY_ALL_EXPERTS_COMMENT = "201511201011";
    public static final String PAY_SUBJECT_REMOVE_H5_ADS = "201511201014";

    public static final int REQUEST_BUY_ID = 10001;
    public static final int GOOGLE_RESULT_OK = 0;
    public static final int GOOGLE_RESULT_USER_CANCELED = 1;
    public static final int GOOGLE_RESULT_UNKNOWN = 2;
    public static final int GOOGLE_RESULT_GOOGLE_UNAVAILABLE = 3;
    public static final int GOOGLE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int GOOGLE_RESULT_DEVELOPER_ERROR = 5;
    public static final int GOOGLE_RESULT_ERROR = 6;
    public static final int GOOGLE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int GOOGLE_RESULT_ITEM_NOT_OWNED = 8;

    public static final int ERROR_REMOTE_EXCEPTION = -10001;
    public static final int ERROR_NOT_BIND = -10002;
    public static final int ERROR_MISSING_TOKEN = -10003;
    public static final int ERROR_NOT_REGISTERED = -10004;
    public static final int ERROR_NETWORK_ERROR = -10005;
    public static final int ERROR_PURCHASE_VERIFY_ERROR = -10006;
    public static final int ERROR_FM_CONSUME_PURCHASE_ERROR = -10007;
    public static final int ERROR_GOOGLE_BAD_RESPONSE = -10008;
    public static final int ERROR_CLIENT_ID_ERROR = -10009;
    public static final int ERROR_PASSWORD_ERROR = -10010;
    public static final int ERROR_START_INTENT_FAILED = -10011;
    public static final int ERROR_GOOGLE_BAD_RESPONSE_NULL = -10012;
    public static final int ERROR_UNKNOWN_PURCHASE_RESPONSE = -10013;
    public static final int ERROR_USER_ID_PARAMETER = -10014;

    /**
     * Starts as an empty list, so getProduct returns null until updateProducts is called. The
     * field holds whatever list object was last passed in, not a copy, so changes the caller later
     * makes through that list, or through getProducts, are seen by getProduct.
     */
    private static ArrayList<Product> sProducts = new ArrayList<Product>();

    /**
     * Picks the message with a switch over both code ranges; a code not listed, for example 9 or
     * -10015, keeps the initial text "Unknown error", the same text GOOGLE_RESULT_UNKNOWN gives.
     * Example: getErrorMessage(7) returns "Item Already Owned" and getErrorMessage(-10005) returns
     * "network error".
     */
    public static String getErrorMessage(int error_no) {
        String errMsg = "Unknown error";
        switch (error_no) {
            case GOOGLE_RESULT_OK:
                errMsg = "OK";
                break;
            case GOOGLE_RESULT_USER_CANCELED:
                errMsg = "User pressed back or canceled a dialog";
                break;
            case GOOGLE_RESULT_UNKNOWN:
                errMsg = "Unknown error";
                break;
            case GOOGLE_RESULT_GOOGLE_UNAVAILABLE:
                errMsg = "Not support";
                break;
            case GOOGLE_RESULT_ITEM_UNAVAILABLE:
                errMsg = "Requested product is not available for purchase";
                break;
            case GOOGLE_RESULT_DEVELOPER_ERROR:
                errMsg = "Develop error";
                break;
            case GOOGLE_RESULT_ERROR:
                errMsg = "Error";
                break;
            case ERROR_REMOTE_EXCEPTION:
                errMsg = "remote exception";
                break;
            case ERROR_NOT_BIND:
                errMsg = "not bind";
                break;
            case ERROR_MISSING_TOKEN:
                errMsg = "missing token";
                break;
            case ERROR_NOT_REGISTERED:
                errMsg = "not registered";
                break;
            case GOOGLE_RESULT_ITEM_ALREADY_OWNED:
                errMsg = "Item Already Owned";
                break;
            case GOOGLE_RESULT_ITEM_NOT_OWNED:
                errMsg = "Item not owned";
                break;
            case ERROR_NETWORK_ERROR:
                errMsg = "network error";
                break;
            case ERROR_PURCHASE_VERIFY_ERROR:
                errMsg = "purchase verify failed";
                break;
            case ERROR_FM_CONSUME_PURCHASE_ERROR:
                errMsg = "fm consume purchase error";
                break;
            case ERROR_GOOGLE_BAD_RESPONSE_NULL:
                errMsg = "google response null data";
                break;
            case ERROR_GOOGLE_BAD_RESPONSE:
                errMsg = "client id error";
                break;
            case ERROR_CLIENT_ID_ERROR:
                errMsg = "client id error";
                break;
            case ERROR_PASSWORD_ERROR:
                errMsg = "password error";
                break;
            case ERROR_START_INTENT_FAILED:
                errMsg = "start intent for purchase failed";
                break;
            case ERROR_UNKNOWN_PURCHASE_RESPONSE:
            case ERROR_USER_ID_PARAMETER:
                errMsg = "user id parameter";
                break;
        }
        return errMsg;
    }

    /**
     * Scans the list in order and returns the first product whose SKU matches, so with duplicate
     * SKUs the earlier entry wins; a null or empty list, or no match, gives null. TextUtils.equals
     * treats two nulls as equal, so a null sku matches a product whose SKU is also null.
     */
    public static Product getProduct(String sku) {
        if (sProducts == null || sProducts.size() < 1) {
            return null;
        }
        Iterator<Product> iterator = sProducts.iterator();
        while (iterator.hasNext()) {
            Product product = iterator.next();
            if (TextUtils.equals(sku, product.getSku())) {
                return product;
            }
        }
        return null;
    }

    /**
     * Returns the shared list itself, so adding or removing entries here changes what getProduct
     * finds; it is null if updateProducts was given null.
     */
    public static  ArrayList<Product> getProducts() {
        return sProducts;
    }

    /**
     * Replaces the list reference in one step without copying or checking it; a null argument is
     * tolerated by getProduct, which then returns null.
     */
    public static void updateProducts(ArrayList<Product> products) {
        sProducts = products;
    }
}
