/*
 * Contract exposing update details: version name, update text, and release date and firmware size
 * as longs.
 */
package com.selvetro.joopic.model;

public interface ICamBuddyUpdateModel {

    public String getVersionName();

    public String getUpdateInfo();

    public long getReleaseDate();

    public long getFirmwareSize();
}
