/*
 * Contract with one getter, getApssid, which returns a String.
 */
package com.selvetro.joopic.model;

public interface IWifiBridgeModel {

    public String getApssid();
}
