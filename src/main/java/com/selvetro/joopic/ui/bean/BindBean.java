/*
 * Public-field holder for a binding result and its identity values.
 */
package com.selvetro.joopic.ui.bean;

public class BindBean {
    public String sn;
    public int vercode;
    public String vername;
    public String uuid;
    public String signature;
    public boolean ok;
}
