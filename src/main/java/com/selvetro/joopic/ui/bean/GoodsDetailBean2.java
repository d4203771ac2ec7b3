/*
 * Pairs an integer type code with a list of UrlBean entries.
 */
package com.selvetro.joopic.ui.bean;

import java.util.ArrayList;

public class GoodsDetailBean2 {

    public int type;

    public ArrayList<UrlBean> urls;


}
