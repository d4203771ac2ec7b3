/*
 * Declares the callbacks for pushed device state: camera state, sound and light values, general
 * state maps and the websocket state code.
 */
package com.selvetro.joopic.controller.listeners;

import java.util.HashMap;

public interface StateListener {

    interface OnCameraStateChangeListener {
        void onCameraState(boolean result);
    }
    interface OnSoundValueListener {
        void onSoundPushed(int value);
    }
    interface  OnLightValueListener {
        void onLightPushed(int value);
    }

    interface OnStateChangeListener{
        /**
         * General state arrives as an untyped HashMap.
         */
        void onState(HashMap<String, Object> result);
    }

    interface OnWebSocketStateChangeListener {
        void onWebSocketState(int result);
    }
}
