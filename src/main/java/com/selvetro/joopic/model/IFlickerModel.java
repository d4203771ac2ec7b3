/*
 * Contract for light-triggered shooting. Listeners receive light triggers and light values,
 * doFlickerOn and doFlickerOff start and stop a run given an interval and frequency, and the
 * Envlight pair switch a separate mode. Parameters are stored as ContentValues and read as
 * PartnerParams.
 */
package com.selvetro.joopic.model;

import android.content.ContentValues;

import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.controller.listeners.StateListener;
import com.selvetro.joopic.db.beans.PartnerParams;

public interface IFlickerModel {

    public void setLightTriggerListener(ActionListener.OnLightTriggerListener lightTriggerListener);

    public void setLigtValueListener(StateListener.OnLightValueListener lightValueListener);

    public void doFlickerOn(int interval, int frequency);

    public void doFlickerOff();

    public void storeData(ContentValues values);

    public PartnerParams getData();

    public void doEnvlightOn();

    public void doEnvlightOff();
}
