/*
 * Pairs a URL with an int type tag that stays 0 unless assigned.
 */
package com.selvetro.joopic.ui.bean;

public class UrlBean {
    public String url;
    public int type = 0;
}
