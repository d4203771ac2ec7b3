/*
 * Holds a photo item list and its own count field. Neither field has a setter, and the count is
 * not derived from the list.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import java.util.ArrayList;

public class GetDiscoverSubCategoryPhotoResultData {

    private int objectCount;
    private ArrayList<GetSharePhotoItemResultData> objectList;

    public int getObjectCount() {
        return objectCount;
    }

    public ArrayList<GetSharePhotoItemResultData> getObjectList() {
        return objectList;
    }
}
