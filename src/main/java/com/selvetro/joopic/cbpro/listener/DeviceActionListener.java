/*
 * Declares callbacks that report the outcome of actions sent to a device, such as triggers,
 * shooting, zoom, focus, live view, radio and UDP streaming. Each group sits in its own nested
 * interface under an outer interface with no methods. Every callback passes the Device first, so
 * one implementation can serve several devices. Most nested interfaces hold a single method and
 * can be implemented with a lambda, while those with more require all their methods.
 */
package com.selvetro.joopic.cbpro.listener;

import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.BulbuShootResult;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.bean.socketresult.DisconnectLiveViewUdpResult;
import com.selvetro.joopic.cbpro.bean.socketresult.IntervalShootResult;
import com.selvetro.joopic.cbpro.bean.socketresult.LiveViewUdpInfoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.NotificationResult;
import com.selvetro.joopic.cbpro.bean.socketresult.OnLiveViewResult;
import com.selvetro.joopic.cbpro.bean.socketresult.RadioFrequencyResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ShootResult;
import com.selvetro.joopic.cbpro.bean.socketresult.TriggerResult;
import com.selvetro.joopic.cbpro.bean.socketresult.TrimFocusResult;
import com.selvetro.joopic.cbpro.bean.socketresult.VideoResult;
import com.selvetro.joopic.cbpro.bean.socketresult.ZoomResult;

public interface DeviceActionListener {
    /**
     * Lighting, laser and sound triggers share TriggerResult, so the result type alone does not
     * tell them apart and the callback that fires identifies the source.
     */
    interface OnLightTriggerListener {
        void onLightingTriggerResult(Device device, TriggerResult triggerResult);
    }

    interface OnLaserTriggerListener {
        void onLaserTriggerResult(Device device, TriggerResult triggerResult);
    }

    interface OnRegularShootListener {
        void onRegularShootResult(Device device, IntervalShootResult intervalShootResult);
    }

    interface OnSoundTriggerListener {
        void onSoundTriggerResult(Device device, TriggerResult triggerResult);
    }

    interface OnZoomListener {
        void onZoom(Device device, ZoomResult zoomResult);
    }

    /**
     * All three focus outcomes must be implemented together. Plain focus and focus-frame replies
     * carry only a generic CmdResult, while trim focus gets its own result type.
     */
    interface OnFocusListener {
        void onFocus(Device device, CmdResult cmdResult);

        void onFocusFrame(Device device, CmdResult cmdResult);

        void onTrimFocus(Device device, TrimFocusResult trimFocusResult);
    }

    interface OnShootListener {
        void onShoot(Device device, ShootResult shootResult);
    }

    interface OnLiveViewListener {
        void onLiveViewResult(Device device, OnLiveViewResult onLiveViewResult);
    }

    interface OnBulbShootListener {
        void onBulbShootResult(Device device, BulbuShootResult bulbuShootResult);
    }

    interface OnVideoListener {
        void onVideoResult(Device device, VideoResult videoResult);
    }

    /**
     * Enabling radio reports through TriggerResult, the same type the trigger callbacks use, while
     * setting the frequency returns only a CmdResult.
     */
    interface OnRadioListener {
        void onGetRadioFreqResult(Device device, RadioFrequencyResult radioFrequencyResult);
        void onSetRadioEnableResult(Device device, TriggerResult triggerResult);
        void onSetRadioFreqResult(Device device, CmdResult cmdResult);
    }

    interface OnManualRadioListener {
        void onManualStartRadio(Device device, CmdResult cmdResult);
    }

    interface OnUdpListener {
        void onGetLiveViewUdpInfoResult(Device device, LiveViewUdpInfoResult liveViewUdpInfoResult);

        void onDisconnectLiveViewUdpResult(Device device, DisconnectLiveViewUdpResult disconnectLiveViewUdpResult);
    }

    interface OnFocusRingListener {
        void onFocusRingResult(Device device, CmdResult cmdResult);
    }

    interface OnNotificationListener {
        void onNotificationResult(Device device, NotificationResult notificationResult);
    }
}
