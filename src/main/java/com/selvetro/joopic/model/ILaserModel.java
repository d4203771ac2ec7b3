/*
 * Contract for laser-triggered shooting: an OnLaserTriggerListener receives events, startTaking
 * begins from a Bundle and stopTaking ends it, and parameters are stored as ContentValues and read
 * as PartnerParams.
 */
package com.selvetro.joopic.model;

import android.content.ContentValues;
import android.os.Bundle;

import com.selvetro.joopic.controller.listeners.ActionListener;
import com.selvetro.joopic.db.beans.PartnerParams;

public interface ILaserModel {
	public void setListener(ActionListener.OnLaserTriggerListener onLaserTriggerListener);

	public void startTaking(Bundle data);

	public void stopTaking();

	public void storeTakenParams(ContentValues values);

	public PartnerParams getTakenParams();
}
