/*
 * Holds what one dialog row shows: a type, titles, description lines, a drawable and its click
 * handler.
 */
package com.selvetro.joopic.ui.bean;

import android.support.annotation.DrawableRes;
import android.view.View;

import java.util.ArrayList;

public class DialogItemBean {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_LIST = 2;

    public int type;
    public String title;
    public String subTitle;
    public ArrayList<String> descStrings;
    @DrawableRes
    public int picResId;
    public View.OnClickListener mOnClickListener;

}
