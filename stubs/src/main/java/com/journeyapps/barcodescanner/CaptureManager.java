// Stand-in for the modified CaptureManager of zxing-android-embedded 3.6.0 (com.journeyapps) that the app
// used; it replaces the served AAR's class of the same name (this compiled class comes first on the class
// path). Built on the served DecoratedBarcodeView: it runs one decode at a time and hands the result back as
// the Intent that IntentIntegrator.parseActivityResult reads (Intents.Scan extras). With a
// SelvetroCustomBarcodeCallback set, the result goes to that callback and the activity stays open
// (reStartScan() scans again); without one, it becomes the activity's result and the activity finishes.
package com.journeyapps.barcodescanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.WindowManager;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.client.android.InactivityTimer;
import com.google.zxing.client.android.Intents;

import java.util.List;

public class CaptureManager {

    /**
     * Receives each scan result (RESULT_OK with the scan Intent, or RESULT_CANCELED on timeout) instead of
     * the activity finishing with it.
     */
    public interface SelvetroCustomBarcodeCallback {
        void onBarcodeResult(int resultCode, Intent data);
    }

    private static final String SAVED_ORIENTATION_LOCK = "SAVED_ORIENTATION_LOCK";
    private static final int cameraPermissionReqCode = 250;

    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    private final Handler handler = new Handler();
    private final InactivityTimer inactivityTimer;
    private final BeepManager beepManager;
    private int orientationLock = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean destroyed;
    private boolean askedPermission;
    private SelvetroCustomBarcodeCallback selvetroCustomBarcodeCallback;

    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(final BarcodeResult result) {
            barcodeView.pause();
            beepManager.playBeepSoundAndVibrate();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    returnResult(result);
                }
            });
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            returnResultTimeout();
        }
    };

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
        inactivityTimer = new InactivityTimer(activity, new Runnable() {
            @Override
            public void run() {
                closeAndFinish();
            }
        });
        beepManager = new BeepManager(activity);
    }

    public void setSelvetroCustomBarcodeCallback(SelvetroCustomBarcodeCallback callback) {
        selvetroCustomBarcodeCallback = callback;
    }

    /**
     * Reads the scan options of the launching Intent (orientation lock, beep, timeout, the scan settings
     * for the barcode view) and keeps the screen on.
     */
    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (savedInstanceState != null) {
            orientationLock = savedInstanceState.getInt(SAVED_ORIENTATION_LOCK, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra(Intents.Scan.ORIENTATION_LOCKED, true)) {
            lockOrientation();
        }
        if (Intents.Scan.ACTION.equals(intent.getAction())) {
            barcodeView.initializeFromIntent(intent);
        }
        if (!intent.getBooleanExtra(Intents.Scan.BEEP_ENABLED, true)) {
            beepManager.setBeepEnabled(false);
        }
        if (intent.hasExtra(Intents.Scan.TIMEOUT)) {
            handler.postDelayed(timeout, intent.getLongExtra(Intents.Scan.TIMEOUT, 0L));
        }
    }

    /**
     * Locks the activity to the orientation it has now (kept across re-creation).
     */
    protected void lockOrientation() {
        if (orientationLock == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientationLock = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {
                orientationLock = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
        }
        activity.setRequestedOrientation(orientationLock);
    }

    /** Starts decoding one barcode. */
    public void decode() {
        barcodeView.decodeSingle(callback);
    }

    /** Resumes the camera and decodes the next barcode, after a result that left the activity open. */
    public void reStartScan() {
        if (destroyed) {
            return;
        }
        inactivityTimer.activity();
        barcodeView.resume();
        decode();
    }

    /**
     * Opens the camera, asking for the camera permission first when it is not granted.
     */
    public void onResume() {
        if (Build.VERSION.SDK_INT >= 23
                && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!askedPermission) {
                askedPermission = true;
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraPermissionReqCode);
            }
        } else {
            barcodeView.resume();
        }
        inactivityTimer.start();
    }

    /**
     * Result of the camera permission request: the camera opens, or the scan screen closes.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != cameraPermissionReqCode) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume();
        } else {
            closeAndFinish();
        }
    }

    public void onPause() {
        inactivityTimer.cancel();
        barcodeView.pauseAndWait();
    }

    public void onDestroy() {
        destroyed = true;
        inactivityTimer.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(SAVED_ORIENTATION_LOCK, orientationLock);
    }

    /**
     * The scan Intent: the text, its format name and (when present) the raw bytes.
     */
    private static Intent resultIntent(BarcodeResult rawResult) {
        Intent intent = new Intent(Intents.Scan.ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intents.Scan.RESULT, rawResult.getText());
        intent.putExtra(Intents.Scan.RESULT_FORMAT, rawResult.getBarcodeFormat().toString());
        byte[] rawBytes = rawResult.getRawBytes();
        if (rawBytes != null && rawBytes.length > 0) {
            intent.putExtra(Intents.Scan.RESULT_BYTES, rawBytes);
        }
        return intent;
    }

    protected void returnResult(BarcodeResult rawResult) {
        handler.removeCallbacks(timeout);
        Intent intent = resultIntent(rawResult);
        if (selvetroCustomBarcodeCallback != null) {
            selvetroCustomBarcodeCallback.onBarcodeResult(Activity.RESULT_OK, intent);
        } else {
            activity.setResult(Activity.RESULT_OK, intent);
            closeAndFinish();
        }
    }

    protected void returnResultTimeout() {
        Intent intent = new Intent(Intents.Scan.ACTION);
        intent.putExtra(Intents.Scan.TIMEOUT, true);
        if (selvetroCustomBarcodeCallback != null) {
            barcodeView.pause();
            selvetroCustomBarcodeCallback.onBarcodeResult(Activity.RESULT_CANCELED, intent);
        } else {
            activity.setResult(Activity.RESULT_CANCELED, intent);
            closeAndFinish();
        }
    }

    protected void closeAndFinish() {
        barcodeView.pause();
        inactivityTimer.cancel();
        activity.finish();
    }
}
