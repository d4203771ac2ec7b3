/*
 * Mutable holder for one award being set up, either cash or product, defaulting to cash. Product
 * awards additionally carry a name, a description and a list of picture entries that are uploaded
 * one at a time.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import java.util.ArrayList;

public class AwardBean {


    public static final int AWARD_TYPE_CASH = 1;
    public static final int AWARD_TYPE_PRODUCT = 2;
    public String awardId;
    public long awardCount;
    public String awardName;
    public String awardDescription;
    public double awardPrice;
    public double awardTotalPrice;

    public String awardProductName;
    public String awardProductDesc;
    /**
     * Index into `productPicList` of the picture currently being uploaded; starts at the first
     * entry.
     */
    public int curretnUploadingProductPicIndex = 0;
    public ArrayList<String> productPicList = new ArrayList<String>();

    public int awardType = AWARD_TYPE_CASH;

    /**
     * Logs only the name and the pictures, each picture followed by ";", for example
     * "a.jpg;b.jpg;".
     */
    public String toString() {

        StringBuilder strProducts = new StringBuilder();
        for (String pic : productPicList) {
            strProducts.append(pic).append(";");
        }
        return " awardName:" + awardName +
                "     productPicList:" + strProducts.toString();
    }
}
