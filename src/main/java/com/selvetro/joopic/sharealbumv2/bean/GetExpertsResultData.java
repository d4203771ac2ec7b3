/*
 * Pairs a stored expert count with the expert list; neither is computed from the other.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import java.util.ArrayList;

public class GetExpertsResultData {

    int expertCount;
    ArrayList<ExpertData> expertList;

    public int getExpertCount() {
        return expertCount;
    }

    public ArrayList<ExpertData> getExpertList() {
        return expertList;
    }
}
