/*
 * Contract for sound-triggered shooting. Listeners receive sound triggers and sound values,
 * doSoundOn starts with a duration, threshold, shot count and gain, and doSoundOff stops it. The
 * Envsound pair switch a separate mode, and parameters are stored as ContentValues and read as
 * PartnerParams.
 */
package com.selvetro.joopic.model;

import android.content.ContentValues;

import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.controller.listeners.StateListener;
import com.selvetro.joopic.db.beans.PartnerParams;

public interface ISoundModel {

    public void setSoundTriggerListener(ActionListener.OnSoundTriggerListener onSoundTriggerListener);

    public void setSoundValueListener(StateListener.OnSoundValueListener onSoundValueListener);

    public void doSoundOn(int duration, int threshold, int shootTimes, int gain);

    public void doSoundOff();

    public void doEnvsoundOn();

    public void doEnvsoundOff();

    public void storeData(ContentValues values);

    public PartnerParams getData();
}
