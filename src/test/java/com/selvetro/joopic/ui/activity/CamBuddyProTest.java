package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.CamBuddyProRig;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.db.DbGroupSettingManager;
import com.selvetro.joopic.manager.DownloadManager;
import com.selvetro.joopic.cbpro.pushback.CBProCameraPhotosActivity;
import com.selvetro.joopic.cbpro.pushback.CBProCameraPhotosDownloadActivity;
import com.selvetro.joopic.cbpro.pushback.PushBackActivity;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.NsdInfo;
import com.selvetro.joopic.ui.widget.TextWheelView;
import com.selvetro.joopic.ui.widget.VerticalPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import standin.cloud.DeviceBindArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * CamBuddy Pro on its own Wi-Fi (jobs G1, G4, G8, H1-H7): the user's account holds
 * the device bound, the phone joins the device's access point, and the app connects to the CB Pro
 * stand-in from the JOOPIC tab, binds with the key the cloud keeps, and drives the camera.
 */
@RunWith(AppTestRunner.class)
public class CamBuddyProTest {

    private CamBuddyProRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new CamBuddyProRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private void connectedOnJoopicTab() {
        DeviceBindArea.bindEarlier(rig.app.server, rig.user, rig.device.sn);
        rig.openJoopicTabOnDeviceWifi(rig::deviceConnected);
    }

    /**
     * G1: the bound device on the phone's Wi-Fi is listed, connected, with its battery level and
     * the camera attached to it.
     */
    @Test
    public void g1BoundDeviceIsListedConnectedWithBattery() {
        connectedOnJoopicTab();
        NsdInfo row = rig.deviceRow();
        assertNotNull(rig.app.describe(), row);
        assertTrue(row.isPairoff());
        assertEquals(rig.app.describe(), 2, row.getConnectStatus());
        assertEquals(rig.device.controllerBattery, row.getBatteryLevel());
        assertTrue(rig.device.hasBoundSession());
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains(rig.device.model)));
    }

    /** G1: a device with no camera attached says so in its row, and names no camera. */
    @Test
    public void g1DeviceWithoutCameraSaysNoCamera() {
        rig.device.cameraAttached = false;
        connectedOnJoopicTab();
        String noCamera = rig.app.app.getString(R.string.joopic_string_cambuddy_state_not_connected_camera);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains(noCamera)));
        assertFalse(rig.app.visibleTexts().contains(rig.device.model));
    }

    /** G4: the connected device's row opens the remote control screen for that device. */
    @Test
    public void g4DeviceRowOpensRemoteControl() {
        connectedOnJoopicTab();
        rig.tapDeviceRow(() -> rig.app.top() instanceof CameraControlActivity);
        assertTrue(rig.app.describe(), rig.app.top() instanceof CameraControlActivity);
        assertEquals(rig.device.ssid, DeviceManager.getInstance().getmCurrentDevice().mId);
    }

    private void onPhotoModule() {
        onModule(R.string.joopic_string_cambuddy_photos);
    }

    /** Connected, the user opens the remote control and turns its wheel to the module named so. */
    private void onModule(int moduleName) {
        connectedOnJoopicTab();
        rig.tapDeviceRow(() -> rig.app.top() instanceof CameraControlActivity);
        turnWheelTo(moduleName);
    }

    private void turnWheelTo(int moduleName) {
        turnWheelTo(rig.app.app.getString(moduleName));
    }

    private void turnWheelTo(String name) {
        // With the camera reported (USB), the wheel offers every module; the user turns to one.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> wheelItem(name) != null));
        rig.app.click(wheelItem(name));
        TextWheelView wheel = (TextWheelView) rig.app.top().findViewById(R.id.text_switch);
        assertTrue(rig.app.runUntil(() -> wheel.getSelectedPosition() == wheel.indexOfChild(wheelItem(name))));
        // The screen takes taps 0.5 s after a turn (measured on the wall clock).
        long turned = System.currentTimeMillis();
        rig.app.runUntil(() -> System.currentTimeMillis() > turned + 600);
    }

    /** On the photo module, the user presses the shutter. */
    private void shootFromRemoteControl() {
        onPhotoModule();
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.device.photos.size() == 1));
    }

    /** H1: the shutter on the remote control takes a photo with the camera. */
    @Test
    public void h1ShutterTakesPhoto() {
        shootFromRemoteControl();
        assertEquals(1, rig.device.shootCount);
        assertTrue(rig.device.commandsSeen.contains("shoot"));
    }

    /**
     * H1: on bulb, the bulb module's shutter starts the exposure and, tapped again, stops it; the
     * camera keeps the shot. An exposure left running while the user leaves the remote control is
     * still running when the user comes back, and is stopped the same way.
     */
    @Test
    public void h1BulbExposureIsStopped() {
        rig.device.dial("TV", "bulb");
        connectedOnJoopicTab();
        rig.tapDeviceRow(() -> rig.app.top() instanceof CameraControlActivity);
        turnWheelTo("Bulb");
        String bulb = rig.app.app.getString(R.string.joopic_string_cambuddy_state_bulb_shoot);
        String standby = rig.app.app.getString(R.string.joopic_string_cambuddy_state_standby);
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "bulbshoot".equals(rig.device.status) && rig.app.visibleTexts().contains(bulb)));
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "ready".equals(rig.device.status) && rig.device.photos.size() == 1
                && rig.app.visibleTexts().contains(standby)));

        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "bulbshoot".equals(rig.device.status) && rig.app.visibleTexts().contains(bulb)));
        rig.app.back();
        rig.app.runUntil(() -> rig.app.top() instanceof MainActivity);
        rig.tapDeviceRow(() -> rig.app.top() instanceof CameraControlActivity);
        turnWheelTo("Bulb");
        assertEquals("bulbshoot", rig.device.status);
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "ready".equals(rig.device.status) && rig.device.photos.size() == 2));
    }

    /** H2: live view shows the frames the camera streams over UDP; the state line says live view. */
    @Test
    public void h2LiveViewShowsCameraFrames() {
        onPhotoModule();
        TextView label = (TextView) rig.app.top().findViewById(R.id.tv_liveview_switch);
        assertEquals(rig.app.app.getString(R.string.joopic_string_cambuddy_live_view_off), label.getText().toString());
        rig.app.click(rig.app.top().findViewById(R.id.liveview_switch));
        TextView state = (TextView) rig.app.top().findViewById(R.id.tv_title);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "liveview".equals(rig.device.status)
                && rig.app.top().findViewById(R.id.iv_screen) != null
                && ((ImageView) rig.app.top().findViewById(R.id.iv_screen)).getDrawable() != null
                && rig.app.app.getString(R.string.joopic_string_cambuddy_state_live_view).contentEquals(state.getText())));
    }

    /**
     * H3: HDR bracketing sets each exposure of the bracket on the camera and shoots it; in its
     * settings each row opens its picker, and ISO, the last property, can be chosen.
     */
    @Test
    public void h3HdrBracketTakesThreeExposures() {
        onModule(R.string.joopic_string_cambuddy_hdr);
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.device.photos.size() == 3));
        assertEquals(3, java.util.Collections.frequency(rig.device.commandsSeen, "setconfig"));

        // The settings open once the app has counted the bracket done.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top().findViewById(R.id.tv_bulb_time).isEnabled()));
        rig.app.click(rig.app.top().findViewById(R.id.tv_bulb_time));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof HDRSettingActivity));
        for (int row : new int[]{R.id.rl_shoot_count, R.id.rl_hdr_initial_value, R.id.rl_hdr_ev_step_increment}) {
            rig.app.click(rig.app.top().findViewById(row));
            rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel));
        }
        rig.app.click(rig.app.top().findViewById(R.id.rl_hdr_property));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.arrowswitch_btn_3));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        assertEquals(rig.app.app.getString(R.string.joopic_string_shooting_param_iso),
                ((TextView) rig.app.top().findViewById(R.id.tv_hdr_property)).getText().toString());
    }

    /**
     * H4: in the focus stacking settings the user picks the last of two directions, near, and the
     * last of three ranges, small, which takes 10 shots at least; the camera takes them.
     */
    @Test
    public void h4FocusStackingTakesLastOptions() {
        onModule(R.string.joopic_string_cambuddy_focus_stacking);
        rig.app.click(rig.app.top().findViewById(R.id.tv_bulb_time));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof FocusStackingSettingActivity));
        for (int row : new int[]{R.id.rl_focus_adjust_direction, R.id.rl_focus_adjust_range}) {
            rig.app.click(rig.app.top().findViewById(row));
            rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.arrowswitch_btn_3));
            rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        }
        assertEquals(rig.app.app.getString(R.string.joopic_string_cambuddy_focus_adjust_direction_near),
                ((TextView) rig.app.top().findViewById(R.id.tv_focus_adjust_direction)).getText().toString());
        assertEquals(rig.app.app.getString(R.string.joopic_string_cambuddy_focus_adjust_range_small),
                ((TextView) rig.app.top().findViewById(R.id.tv_focus_adjust_range)).getText().toString());
        rig.app.click(rig.app.top().findViewById(R.id.titlebar_leftarrow));
        assertTrue(rig.app.runUntil(() -> rig.app.top() instanceof CameraControlActivity));
        rig.app.click(rig.app.top().findViewById(R.id.liveview_switch));
        assertTrue(rig.app.runUntil(() -> "liveview".equals(rig.device.status) && rig.app.top().findViewById(R.id.text_switch).isEnabled()));
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.device.photos.size() == 10));
    }

    /** H4: focus stacking (in live view) steps the focus ring between shots. */
    @Test
    public void h4FocusStackingStepsFocusBetweenShots() {
        onModule(R.string.joopic_string_cambuddy_focus_stacking);
        rig.app.click(rig.app.top().findViewById(R.id.liveview_switch));
        assertTrue(rig.app.runUntil(() -> "liveview".equals(rig.device.status) && rig.app.top().findViewById(R.id.text_switch).isEnabled()));
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.device.photos.size() >= 2));
        assertTrue(rig.device.commandsSeen.contains("focusring"));
    }

    /**
     * H5: with the camera on bulb, the user turns bulb ramping on in the interval settings, adds a
     * segment, gives the first an accelerating curve and starts; the device runs both segments
     * from what it got: 10 shots each, exposures on their curves.
     */
    @Test
    public void h5IntervalShootingRunsRampingSegments() {
        rig.device.vercode = 200;
        rig.device.dial("TV", "bulb");
        rig.device.msPerSecond = 5;
        onModule(R.string.joopic_string_cambuddy_time_lapse);
        rig.app.click(rig.app.top().findViewById(R.id.tv_bulb_time));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof TriggerSettingIntervalShootActivity));
        rig.app.click(rig.app.top().findViewById(R.id.sw_bulb_ramping));
        rig.app.click(rig.app.top().findViewById(R.id.iv_add_ramping_segment));
        android.widget.ListView segments = (android.widget.ListView) rig.app.top().findViewById(R.id.lv_ramping);
        assertTrue(rig.app.runUntil(() -> segments.getChildCount() == 2));
        segments.performItemClick(segments.getChildAt(0), 0, 0);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof RampingSegmentSettingActivity
                && ((RecyclerView) rig.app.top().findViewById(R.id.rv_ramping)).getChildCount() == 3));
        rig.app.click(((RecyclerView) rig.app.top().findViewById(R.id.rv_ramping)).getChildAt(1).findViewById(R.id.iv_curve));
        rig.app.click(rig.app.top().findViewById(R.id.iv_left));
        rig.app.click(rig.app.top().findViewById(R.id.titlebar_leftarrow));
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.device.shootCount == 20 && "ready".equals(rig.device.status)));
        assertEquals(0.2f, rig.device.exposures.get(0), 1e-3);
        assertEquals(0.2f + 4.8f / 81, rig.device.exposures.get(1), 1e-3);
        assertEquals(5f, rig.device.exposures.get(9), 1e-3);
        assertEquals(5f, rig.device.exposures.get(19), 1e-3);
    }

    /**
     * H5: the device says when its work ends. The video turned off and a time-lapse that has
     * taken its shots both leave the remote control showing the device on standby, its shutter
     * ready to start again. The time-lapse's panel counts its 3 shots; one of 30 s runs its clock.
     */
    @Test
    public void h5EndOfWorkShowsStandbyAgain() {
        rig.device.vercode = 200;
        rig.device.msPerSecond = 5;
        onModule(R.string.joopic_string_cambuddy_video);
        TextView state = (TextView) rig.app.top().findViewById(R.id.tv_title);
        String standby = rig.app.app.getString(R.string.joopic_string_cambuddy_state_standby);
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "video".equals(rig.device.status)
                && rig.app.app.getString(R.string.joopic_string_cambuddy_state_video).contentEquals(state.getText())));
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "ready".equals(rig.device.status) && standby.contentEquals(state.getText())));

        turnWheelTo(R.string.joopic_string_cambuddy_time_lapse);
        intervalSettings(R.id.rl_shoot_param);
        pick((VerticalPickerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_picker_container)).getChildAt(0), "3", 10);
        rig.app.click(rig.app.top().findViewById(R.id.titlebar_leftarrow));
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        TextView shutter = (TextView) rig.app.top().findViewById(R.id.tv_shoot_btn);
        TextView panel = (TextView) rig.app.top().findViewById(R.id.tv_details);
        String start = rig.app.app.getString(R.string.joopic_string_operation_shooting_start);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.device.shootCount == 3 && "ready".equals(rig.device.status)
                && standby.contentEquals(state.getText()) && start.contentEquals(shutter.getText())
                && (3 + rig.app.app.getString(R.string.joopic_string_cambuddy_pro_count)).contentEquals(panel.getText())));

        // By duration: 30 s, a shot each 10 s; the panel's clock runs while the device shoots.
        rig.device.msPerSecond = 200;
        intervalSettings(R.id.rl_shoot_manner);
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.arrowswitch_btn_3));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        rig.app.click(rig.app.top().findViewById(R.id.titlebar_leftarrow));
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "intervalshoot".equals(rig.device.status)
                && rig.app.app.getString(R.string.joopic_string_cambuddy_state_time_lapse).contentEquals(state.getText())
                && panel.getText().toString().matches("00:00:\\d\\d") && !"00:00:00".contentEquals(panel.getText())));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.device.shootCount == 6 && "ready".equals(rig.device.status)
                && standby.contentEquals(state.getText()) && start.contentEquals(shutter.getText())));
    }

    /** From the remote control the user opens the interval settings and taps the row. */
    private void intervalSettings(int row) {
        rig.app.click(rig.app.top().findViewById(R.id.tv_bulb_time));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof TriggerSettingIntervalShootActivity));
        rig.app.click(rig.app.top().findViewById(row));
    }

    /** In the picker dialog the user drags the wheel by dy a step until it shows value, and confirms. */
    private void pick(VerticalPickerView wheel, String value, int dy) {
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 300, 0));
        int y = 300;
        while (Math.abs(y - 300) < 3000 && !value.equals(wheel.getSelected())) {
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 10, y += dy, 0));
        }
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(value, wheel.getSelected());
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
    }

    /**
     * H6: the sound-trigger module arms the device's sound trigger, and the state line says so.
     * Turned off, the timing trigger takes its 10 shots, its panel counting them, and ends.
     */
    @Test
    public void h6SoundTriggerIsArmedAndTimingTriggerCounts() {
        rig.device.msPerSecond = 5;
        onModule(R.string.joopic_string_cambuddy_feature_sound_trigger);
        TextView state = (TextView) rig.app.top().findViewById(R.id.tv_title);
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "sound".equals(rig.device.status)
                && rig.app.app.getString(R.string.joopic_string_cambuddy_state_sound_trigger).contentEquals(state.getText())));
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        String standby = rig.app.app.getString(R.string.joopic_string_cambuddy_state_standby);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "ready".equals(rig.device.status) && standby.contentEquals(state.getText())));

        turnWheelTo(R.string.joopic_string_cambuddy_timing_trigger);
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        TextView panel = (TextView) rig.app.top().findViewById(R.id.tv_details);
        TextView shutter = (TextView) rig.app.top().findViewById(R.id.tv_shoot_btn);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.device.shootCount == 10 && "ready".equals(rig.device.status)
                && standby.contentEquals(state.getText())
                && rig.app.app.getString(R.string.joopic_string_operation_shooting_start).contentEquals(shutter.getText())
                && (10 + rig.app.app.getString(R.string.joopic_string_cambuddy_pro_count)).contentEquals(panel.getText())));
    }

    /**
     * H7: the shot the camera pushes back opens for review from the thumbnail, loaded from the
     * camera; the review shows its EXIF, shares it, and adds it to one of the user's albums.
     */
    @Test
    public void h7PushedBackShotIsReviewedSharedAndAddedToAlbum() {
        onPhotoModule();
        // Push-back on (no screen of this build sets it: it is the stored setting the app reads).
        android.content.ContentValues pushBack = new android.content.ContentValues();
        pushBack.put("push_back", 1);
        com.selvetro.joopic.db.DbPartnerParams2ndManager.INSTANCE.update(pushBack);
        AlbumBean trip = PhotoManager.createCustomAlbum("Trip");
        rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
        // The remote control receives the pushed-back shot into the phone; the user opens its review.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof CameraControlActivity
                && rig.app.top().findViewById(R.id.iv_photo_taken).isShown() && !rig.device.photos.isEmpty()
                && new java.io.File(PhotoManager.JOOPIC_ALBUM_DIR_ORGI
                        + PhotoManager.generateMD5Name("IMG_0001.JPG", rig.device.photos.get(0).data.length)).exists()));
        rig.app.click(rig.app.top().findViewById(R.id.iv_photo_taken));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof PushBackActivity
                && !rig.device.served.isEmpty()));
        assertTrue(rig.device.served.get(0), rig.device.served.get(0).endsWith("/IMG_0001.JPG"));

        rig.app.click(rig.app.top().findViewById(R.id.iv_right));
        TextView camera = (TextView) org.robolectric.Shadows.shadowOf(rig.app.app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_shoot_device);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.device.model.contentEquals(camera.getText())));
        org.robolectric.Shadows.shadowOf(rig.app.app).getLatestPopupWindow().dismiss();

        rig.app.click(rig.app.top().findViewById(R.id.ll_share));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof ShareToSocialActivity));
        rig.app.back();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof PushBackActivity));

        rig.app.click(rig.app.top().findViewById(R.id.ll_addto));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof AddToAlbumActivity));
        android.widget.ListView albums = (android.widget.ListView) rig.app.top().findViewById(R.id.lv_album_list);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> albums.getChildCount() > 0));
        for (int i = 0; i < albums.getChildCount(); i++) {
            if ("Trip".contentEquals(((TextView) albums.getChildAt(i).findViewById(R.id.name)).getText())) {
                albums.performItemClick(albums.getChildAt(i), i + albums.getFirstVisiblePosition(), 0);
            }
        }
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> PhotoManager.getCustomAlbumPhotos(trip.getAlbumID()).size() == 1));
    }

    /** A shot taken from the remote control, one more on the card; from its review the user opens the camera's card. */
    private void onCameraCard() {
        shootFromRemoteControl();
        rig.device.takePhoto();
        rig.app.runUntil(() -> rig.app.top().findViewById(R.id.iv_photo_taken).isShown());
        rig.app.click(rig.app.top().findViewById(R.id.iv_photo_taken));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof PushBackActivity));
        rig.app.click(rig.app.top().findViewById(R.id.tv_camera_album));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof CBProCameraPhotosActivity
                && ((RecyclerView) rig.app.top().findViewById(R.id.rv_pictures)).getAdapter().getItemCount() > 0));
    }

    /**
     * G5 and H7: from the review of a shot, the user opens the camera's card, selects all its
     * photos and imports them; the import screen downloads each one from the camera.
     */
    @Test
    public void g5CardPhotosAreImported() {
        // A phone with room for the photos.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        onCameraCard();
        rig.app.click(rig.app.top().findViewById(R.id.tv_titlebar_right));
        rig.app.click(rig.app.top().findViewById(R.id.tv_titlebar_left));
        rig.app.click(org.robolectric.Shadows.shadowOf(rig.app.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_download));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof CBProCameraPhotosDownloadActivity
                && rig.device.served.contains("/download/store_00010001/DCIM/100CANON/IMG_0001.JPG")
                && rig.device.served.contains("/download/store_00010001/DCIM/100CANON/IMG_0002.JPG")
                && DownloadManager.getTotalCount() == 2 && DownloadManager.isDownloadFinished()));
        // The title bar's back arrow shows above the photos.
        View arrow = rig.app.top().findViewById(R.id.titlebar_leftarrow);
        assertTrue(arrow.isShown() && arrow.getHeight() > 0);
        assertTrue(arrow.getBottom() <= rig.app.top().findViewById(R.id.recycler_photos_import).getTop());
    }

    /** H7: on the camera's card the user selects all photos and deletes them from the card. */
    @Test
    public void h7CardPhotosAreDeleted() {
        onCameraCard();
        rig.app.click(rig.app.top().findViewById(R.id.tv_titlebar_right));
        rig.app.click(rig.app.top().findViewById(R.id.tv_titlebar_left));
        rig.app.click(org.robolectric.Shadows.shadowOf(rig.app.app).getLatestPopupWindow().getContentView().findViewById(R.id.iv_more));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_2));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_pic));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.device.photos.isEmpty()));
        assertEquals(2, java.util.Collections.frequency(rig.device.commandsSeen, "deleteimage"));
    }

    /** H7: the user pulls the card's photos to refresh them and scrolls on while they load again. */
    @Test
    public void h7CardPhotosScrollWhileRefreshing() {
        onCameraCard();
        for (int i = 0; i < 40; i++) {
            rig.device.takePhoto();
        }
        cn.bingoogolapple.refreshlayout.BGARefreshLayout refresh =
                (cn.bingoogolapple.refreshlayout.BGARefreshLayout) rig.app.top().findViewById(R.id.view_BGARefreshLayout);
        RecyclerView grid = (RecyclerView) rig.app.top().findViewById(R.id.rv_pictures);
        refresh.beginRefreshing();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> grid.getAdapter().getItemCount() > 40 && grid.getChildCount() > 0));
        refresh.beginRefreshing();
        grid.scrollBy(0, grid.getHeight());
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> grid.getAdapter().getItemCount() > 40));
    }

    /**
     * H7: a photo deleted from the card in its full view stays gone when the user then filters
     * the card's photos.
     */
    @Test
    public void h7PhotoDeletedInFullViewStaysGoneUnderFilter() {
        onCameraCard();
        RecyclerView rv = (RecyclerView) rig.app.top().findViewById(R.id.rv_pictures);
        rig.app.runUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        rig.app.click(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.total_photo_item));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof AlbumPagerActivity));
        rig.app.click(rig.app.top().findViewById(R.id.ll_delete));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof CBProCameraPhotosActivity
                && rig.device.photos.size() == 1));

        rig.app.click(rig.app.top().findViewById(R.id.iv_sort));
        rig.app.click(org.robolectric.Shadows.shadowOf(rig.app.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_sort_jpg));
        rig.app.click(rig.app.top().findViewById(R.id.tv_titlebar_right));
        rig.app.click(rig.app.top().findViewById(R.id.tv_titlebar_left));
        java.util.ArrayList<com.selvetro.joopic.ui.bean.PhotoItem> shown =
                ((com.selvetro.joopic.ui.adapter.CameraPhotosAdapter) rv.getAdapter()).getSelectedList();
        assertEquals(1, shown.size());
        assertEquals(rig.device.photos.get(0).filename, shown.get(0).getPhotoOrgiName());
    }

    /**
     * H7: a photo opened from the camera's card that the camera fails to delete (it is gone from
     * the card meanwhile) stays in the viewer, and the waiting dialog closes.
     */
    @Test
    public void h7CardPhotoTheCameraFailsToDeleteStaysInViewer() {
        onCameraCard();
        RecyclerView grid = (RecyclerView) rig.app.top().findViewById(R.id.rv_pictures);
        rig.app.click(grid.getChildAt(1).findViewById(R.id.total_photo_item));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof AlbumPagerActivity));
        int count = ((android.support.v4.view.ViewPager) rig.app.top().findViewById(R.id.vp_picture)).getAdapter().getCount();
        rig.device.photos.clear();
        rig.app.click(rig.app.top().findViewById(R.id.ll_delete));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.device.commandsSeen.contains("deleteimage")
                && !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(rig.app.top() instanceof AlbumPagerActivity);
        assertEquals(count, ((android.support.v4.view.ViewPager) rig.app.top().findViewById(R.id.vp_picture)).getAdapter().getCount());
    }

    /**
     * G6: three devices in group mode on the user's router; from the JOOPIC tab's group settings the
     * app's LAN probe (TCP 8020) finds them, the user adds them in an order other than found (the
     * one found first last) and saves; the group then holds each of them once, in that order, and
     * the app connects to all.
     */
    @Test
    public void g6GroupOfDevicesOnRouter() throws Exception {
        long sn = Long.parseLong(rig.device.sn.substring(3));
        standin.device.CamBuddyProDevice second = rig.anotherDeviceOnLan("CBP" + (sn + 1));
        standin.device.CamBuddyProDevice third = rig.anotherDeviceOnLan("CBP" + (sn + 2));
        try {
            rig.findOnRouter(rig.device, second, third);
            String foundFirst = DeviceManager.getInstance().getmDevicesList().get(0).mId;
            java.util.List<standin.device.CamBuddyProDevice> order = new java.util.ArrayList<>(java.util.Arrays.asList(rig.device, second, third));
            order.sort(java.util.Comparator.comparing(d -> d.ssid.equals(foundFirst)));
            rig.saveGroup(order.toArray(new standin.device.CamBuddyProDevice[0]));
            java.util.List<String> ids = new java.util.ArrayList<>();
            order.forEach(d -> ids.add(d.ssid));
            assertEquals(ids, DbGroupSettingManager.INSTANCE.getSequence());
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof MainActivity
                    && order.stream().allMatch(d -> d.hasBoundSession() && rig.groupRow(d) != null && rig.groupRow(d).getConnectStatus() == 2)));
            java.util.List<String> group = new java.util.ArrayList<>();
            DeviceManager.getInstance().getGroupWorkModeDevicesList().forEach(d -> group.add(d.mId));
            assertEquals(ids, group);
        } finally {
            second.stop();
            third.stop();
        }
    }

    /**
     * G6: in a group of two, the user controls the first device, opens the group panel from the
     * status bar and switches the remote control to the other device.
     */
    @Test
    public void g6RemoteControlSwitchesDevice() throws Exception {
        standin.device.CamBuddyProDevice second = rig.anotherDeviceOnLan("CBP" + (Long.parseLong(rig.device.sn.substring(3)) + 1));
        try {
            rig.groupOnRouter(rig.device, second);
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof MainActivity
                    && rig.groupRow(rig.device) != null && rig.groupRow(rig.device).getConnectStatus() == 2
                    && rig.groupRow(second) != null && rig.groupRow(second).getConnectStatus() == 2));
            rig.tapGroupRow(rig.device, () -> rig.app.top() instanceof CameraControlActivity
                    && rig.app.top().findViewById(R.id.ll_cambuddy_list_container).isShown());
            rig.app.click(rig.app.top().findViewById(R.id.ll_cambuddy_list_container));
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> panelRow(second.ssid) != null));
            android.widget.ListView panel = (android.widget.ListView) rig.app.top().findViewById(R.id.dslv);
            int position = panel.getPositionForView(panelRow(second.ssid));
            panel.performItemClick(panelRow(second.ssid), position, panel.getItemIdAtPosition(position));
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top().findViewById(R.id.dslv) == null));
            assertEquals(second.ssid, DeviceManager.getInstance().getmCurrentDevice().mId);
        } finally {
            second.stop();
        }
    }

    /**
     * G6: in a group of two, the user reads the group panel's tips (its info button), turns on
     * sequential triggering and sets the last camera's delay to 1 s; arming the sound trigger then
     * arms each device with its own delay, the last one 1 s after the first; stopped, the
     * delay button stays locked to the devices' delays.
     */
    @Test
    public void g6SequentialDelaysReachEachDevice() throws Exception {
        standin.device.CamBuddyProDevice second = rig.anotherDeviceOnLan("CBP" + (Long.parseLong(rig.device.sn.substring(3)) + 1));
        try {
            rig.groupOnRouter(rig.device, second);
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof MainActivity
                    && rig.groupRow(rig.device) != null && rig.groupRow(rig.device).getConnectStatus() == 2
                    && rig.groupRow(second) != null && rig.groupRow(second).getConnectStatus() == 2));
            rig.tapGroupRow(rig.device, () -> rig.app.top() instanceof CameraControlActivity
                    && rig.app.top().findViewById(R.id.ll_cambuddy_list_container).isShown());
            rig.app.click(rig.app.top().findViewById(R.id.ll_cambuddy_list_container));
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top().findViewById(R.id.ll_sequential) != null));
            rig.app.click(rig.app.top().findViewById(R.id.iv_info));
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof GuideDialog && rig.app.visibleTexts()
                    .contains(rig.app.app.getString(R.string.joopic_string_cambuddy_help_tips_10))));
            rig.app.back();
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.shown(R.id.ll_sequential)));
            rig.app.click(rig.app.top().findViewById(R.id.ll_sequential));
            rig.app.click(rig.app.top().findViewById(R.id.tv_second_delay));
            // The user drags the seconds wheel up until it shows 1.
            pick((VerticalPickerView) ShadowDialog.getLatestDialog().findViewById(R.id.hour), "1", -10);
            rig.app.click(rig.app.top().findViewById(R.id.fl_draw_back));
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top().findViewById(R.id.dslv) == null));
            turnWheelTo(R.string.joopic_string_cambuddy_feature_sound_trigger);
            rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> "sound".equals(rig.device.status) && "sound".equals(second.status)));
            assertEquals(1000, Long.parseLong((String) second.statusData.get("delaytime"))
                    - Long.parseLong((String) rig.device.statusData.get("delaytime")));
            // Stopped again, the delay stays the device's own: its button stays locked.
            rig.app.click(rig.app.top().findViewById(R.id.rl_shoot_btn));
            TextView shutter = (TextView) rig.app.top().findViewById(R.id.tv_shoot_btn);
            assertTrue(rig.app.describe(), rig.app.runUntil(() -> "ready".equals(rig.device.status)
                    && rig.app.app.getString(R.string.joopic_string_operation_shooting_start).contentEquals(shutter.getText())));
            assertFalse(delayButtonEnabled());
        } finally {
            second.stop();
        }
    }

    /** Whether the remote control's delay button takes taps. */
    private boolean delayButtonEnabled() {
        android.widget.GridView grid = (android.widget.GridView) rig.app.top().findViewById(R.id.gv_camera_settings);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((com.selvetro.joopic.ui.bean.CameraFuncBean) grid.getAdapter().getItem(i)).getFuncID() == com.selvetro.joopic.ui.fragment.CameraBaseModule.ID_DELAY) {
                return grid.getChildAt(i - grid.getFirstVisiblePosition()).findViewById(R.id.tv_text).isEnabled();
            }
        }
        throw new AssertionError("no delay button\n" + rig.app.describe());
    }

    /** The row of the group panel's device list that names ssid, or null. */
    private View panelRow(String ssid) {
        ViewGroup list = (ViewGroup) rig.app.top().findViewById(R.id.dslv);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_cam_name);
            if (name != null && name.getText().toString().startsWith(ssid)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * G8: from the remote control's device settings the user sets a new Wi-Fi password on the
     * device; a password shorter than 8 characters is refused before anything is sent.
     */
    @Test
    public void g8DeviceWifiPasswordIsChanged() {
        connectedOnJoopicTab();
        assertTrue(rig.app.describe(), rig.openDeviceSettings(R.id.rl_modify_wifi_password));
        rig.app.click(rig.app.top().findViewById(R.id.rl_modify_wifi_password));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top().findViewById(R.id.et_enter_new_pwds) != null));

        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_enter_new_pwds), "short");
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        assertEquals(rig.app.app.getString(R.string.joopic_string_common_password_limit_cambuddy_wifi),
                ShadowToast.getTextOfLatestToast());

        android.app.Activity settings = rig.app.top();
        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_enter_new_pwds), "newpass88");
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_right));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "newpass88".equals(rig.device.apPassword)));
        // The success dialog stays up on the settings screen until the user closes it.
        String success = rig.app.app.getString(R.string.joopic_string_cambuddy_set_wifi_password_success_tips_title);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && success.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_msg)).getText())));
        assertFalse(settings.isFinishing());
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn));
        assertTrue(settings.isFinishing());
    }

    /**
     * G8: from the device settings the user opens the Wi-Fi relay, picks a router the device sees
     * and gives its password. A wrong one: the router refuses the device and the app says the
     * relay failed. The right one: the device joins it and the app takes the join without a
     * failure.
     */
    @Test
    public void g8DeviceJoinsRouterAsRelayWithItsPassword() {
        connectedOnJoopicTab();
        String failed = rig.app.app.getString(R.string.joopic_string_cambuddy_set_wifi_repeater_submit_failed);
        joinRelay("OfficeNet", "wrongpass1");
        // The device's answer closes the settings, then its thread posts the toast.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", rig.device.bridgeSsid);

        ShadowToast.reset();
        joinRelay("OfficeNet", "officepass1");
        assertEquals("OfficeNet", rig.device.bridgeSsid);
        assertFalse(failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the JOOPIC tab: device settings, Wi-Fi relay, the router ssid with password; runs until the settings close. */
    private void joinRelay(String ssid, String password) {
        assertTrue(rig.app.describe(), rig.openDeviceSettings(R.id.rl_set_wifi_relay));
        rig.app.click(rig.app.top().findViewById(R.id.rl_set_wifi_relay));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> relayRow(ssid) != null));
        android.widget.ListView routers = (android.widget.ListView) rig.app.top().findViewById(R.id.lv_wifis);
        int position = routers.getPositionForView(relayRow(ssid));
        routers.performItemClick(relayRow(ssid), position, routers.getItemIdAtPosition(position));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top().findViewById(R.id.et_pwd) != null));
        rig.app.type((EditText) rig.app.top().findViewById(R.id.et_pwd), password);
        rig.app.click(rig.app.top().findViewById(R.id.tv_titlebar_right));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> !(rig.app.top() instanceof DeviceSettingActivity)));
    }

    /** The row of the Wi-Fi relay's router list that names ssid, or null. */
    private View relayRow(String ssid) {
        ViewGroup list = (ViewGroup) rig.app.top().findViewById(R.id.lv_wifis);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_wifiitem_name);
            if (name != null && ssid.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The device's own check: when the key the cloud gave the app is not the device's, the device
     * refuses the bind and the app drops the link.
     */
    @Test
    public void deviceRefusesBindWithAnotherKey() throws Exception {
        standin.device.CamBuddyProDevice other = new standin.device.CamBuddyProDevice("CBP00000001");
        DeviceBindArea.manufacture(rig.app.server, rig.device.sn, rig.device.hardwareId, rig.device.ssid,
                other.publicKey(), "PBC" + rig.device.sn);
        DeviceBindArea.bindEarlier(rig.app.server, rig.user, rig.device.sn);
        rig.openJoopicTabOnDeviceWifi(() -> rig.device.commandsSeen.contains("bind")
                && rig.deviceRow() != null && rig.deviceRow().getConnectStatus() == 0);

        assertTrue(rig.device.commandsSeen.contains("bind"));
        assertFalse(rig.device.hasBoundSession());
        assertEquals(rig.app.describe(), 0, rig.deviceRow().getConnectStatus());
        assertFalse(rig.device.commandsSeen.contains("batterylevel"));
    }

    private View wheelItem(String name) {
        ViewGroup wheel = (ViewGroup) rig.app.top().findViewById(R.id.text_switch);
        for (int i = 0; wheel != null && i < wheel.getChildCount(); i++) {
            View child = wheel.getChildAt(i);
            if (child instanceof TextView && name.contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Ownership: a device the account has not bound is listed unpaired, is not connected, and its
     * row leads to adding a device; one bound to another account can't be bound here.
     */
    @Test
    public void deviceNotBoundToAccountIsNotConnected() {
        CloudServer.User other = rig.app.server.addUser("13800000077", "other123");
        assertTrue(DeviceBindArea.bindEarlier(rig.app.server, other, rig.device.sn));
        assertFalse(DeviceBindArea.bindEarlier(rig.app.server, rig.user, rig.device.sn));
        rig.openJoopicTabOnDeviceWifi(() -> rig.deviceRow() != null);

        NsdInfo row = rig.deviceRow();
        assertNotNull(rig.app.describe(), row);
        assertFalse(row.isPairoff());
        assertFalse(rig.device.hasBoundSession());
        rig.tapDeviceRow(() -> rig.app.top() instanceof BleDiscoverActivity);
        assertTrue(rig.app.describe(), rig.app.top() instanceof BleDiscoverActivity);
    }
}
