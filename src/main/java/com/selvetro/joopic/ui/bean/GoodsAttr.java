package com.selvetro.joopic.ui.bean;

/**
 * One attribute row of a GoodsDetail, e.g. name "Color", value "Black". Fields are public and set
 * directly, like the rest of GoodsDetail.
 */
public class GoodsAttr {

    public String name;
    public String value;
}
