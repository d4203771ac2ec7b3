/*
 * Fills option lists for A, S, ISO and WB, then shows the current value of each plus an expression
 * string and a bulb flag.
 */
package com.selvetro.joopic.ui.view;

import android.os.Bundle;

import java.util.ArrayList;

public interface ICameraParamsView {
    void initParams(ArrayList<String> AList, ArrayList<String> SList, ArrayList<String> ISOList,
                    ArrayList<String> WBList);

    void initPaths(Bundle args);

    void showCameraParams(String A, String S, String ISO, String expressionData, String WB);

    void isInBulb(boolean inBulb);
}
