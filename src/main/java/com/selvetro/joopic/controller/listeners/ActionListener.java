/*
 * Groups the callback interfaces for camera actions, each nested one covering a single feature,
 * with Android Bitmap and Bundle types carrying image and Exif data. Every method here is
 * abstract, so an implementer must provide all of an interface's methods.
 */
package com.selvetro.joopic.controller.listeners;

import android.graphics.Bitmap;
import android.os.Bundle;

public interface ActionListener {

    interface OnLiveViewListener{
        // 直接获取图片数据
        void onLiveViewEnabled();
        void onLiveViewDisabled();
        /**
         * Each frame is delivered both as a decoded Bitmap and as the raw JPEG bytes together with
         * an int offset.
         */
        void onLiveViewPushedFrame(Bitmap frame, byte[] jpegFrameData, int offset);

        // 已弃用
        @Deprecated
        void onLiveViewEnabled(String liveViewGroupId);
    }

    interface OnShootListener{
        void onShoot(Bundle exif);
    }

    interface OnZoomListener{
        void onZoom(int zoomRatio);
    }

    interface OnFocusListener{
        void onFocus(String modeName);
        void onFocusFrame();
        void onTrimFocus();
        void onSetFocusMode(int mode);
    }

    interface  OnVideoListener{
        void onVideoEnabled();
        void onVideoDisabled();
        void onVideoError(String errMsg);
    }

    interface  OnBulbShootListener{
        /**
         * Every exposure value arrives as a String, and only previewMode is an int.
         */
        void onBulbShootEnabled(String shutterSpeed, String exposureCompensation, String ISO, String path, String previewPath, int previewMode);
        void onBulbShootDisabled();
        void onBulbShootError(String errMsg);
    }

    interface OnSoundTriggerListener{
        void onSoundTriggerEnabled();
        void onSoundTriggerDisabled();
    }

    interface OnLightTriggerListener{
        void onLightingTriggerEnabled();
        void onLightingTriggerDisabled();
    }

    interface OnLaserTriggerListener{
        void onLaserTriggerEnabled();
        void onLaserTriggerDisabled();
    }

    interface OnRegularShootListener{
        void onRegularShootEnabled(int param, int param2);
        void onRegularShootDisabled();
        void onRegularShootError();
    }
}
