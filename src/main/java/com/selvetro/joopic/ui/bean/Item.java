/*
 * Public-field holder for a goods list entry, with prices, stock and sale state kept as strings.
 */
package com.selvetro.joopic.ui.bean;

public class Item {

    public String model;
    public String id;
    public String stock;
    public String name;
    public String intro;
    public String shortIntro;
    public String referencePrice;
    public String saleState;
    public String thumbnailImgUrl;
    public String price;
    public String type;
}
