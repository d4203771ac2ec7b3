/*
 * Caches the connected camera's shooting settings in one shared instance so screens can read them
 * without asking the device each time. init registers this object with DeviceManager as a
 * shoot-params listener, asks for the parameters and keeps the current device. Each "ok" reply to
 * onGetShootParams copies every ConfigBean present into fields: its value, its list of choices,
 * its path and its read-only flag. The refresh listener is then told. UI code reads those fields
 * through getters and stores local choices such as the bulb hour, minute and second through
 * setters. The class also builds fixed picker lists, formats bulb timing and passes video start
 * and stop calls to the current CBProDevice.
 */
package com.selvetro.joopic.manager;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.bean.socketresult.CmdResult;
import com.selvetro.joopic.cbpro.listener.DeviceConfigListener;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.ui.bean.CameraWBBean;
import com.selvetro.joopic.ui.bean.ConfigBean;
import com.selvetro.joopic.ui.bean.FocusStackingParamBean;
import com.selvetro.joopic.ui.bean.HDRParamBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相机参数管理类
 * Camera parameter management class
 */
public class CameraParamsManager implements DeviceConfigListener.OnGetShootParamsListener {

    /**
     * Created eagerly when the class loads. setManager can replace it, and getManager and
     * getInstance both read this same field, so both return the replacement.
     */
    private static CameraParamsManager manager = new CameraParamsManager();

    private CameraParamsManager() {
    }

    public static CameraParamsManager getManager() {
        return manager;
    }

    public static void setManager(CameraParamsManager manager) {
        CameraParamsManager.manager = manager;
    }


    /**
     * Only held here for other code through the getters and setters below; nothing in this class
     * reads these beans.
     */
    private HDRParamBean mHDRParamBean;
    private FocusStackingParamBean mFocusStackingParamBean;


    public HDRParamBean getmHDRParamBean() {
        return mHDRParamBean;
    }

    public void setmHDRParamBean(HDRParamBean mHDRParamBean) {
        this.mHDRParamBean = mHDRParamBean;
    }

    public FocusStackingParamBean getmFocusStackingParamBean() {
        return mFocusStackingParamBean;
    }

    public void setmFocusStackingParamBean(FocusStackingParamBean mFocusStackingParamBean) {
        this.mFocusStackingParamBean = mFocusStackingParamBean;
    }

    public static CameraParamsManager getInstance() {
        return manager;
    }

    /**
     * The listener is registered before getShootParams is called so that the reply to this request
     * reaches onGetShootParams. prevRefreshedTime goes back to 0, so any caller comparing against
     * it sees no refresh until a non-empty "ok" reply arrives. The cast throws ClassCastException
     * if the current device is some other Device type. A null device passes through and leaves
     * getVideoStartTime returning 0.
     */
    public void init() {
        prevRefreshedTime = 0;
        DeviceManager.getInstance().addOnGetShootParamsListener(this);
        DeviceManager.getInstance().getShootParams();
        this.mCBProDevice = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
    }

    /**
     * Requests parameters again and picks up the current device, but does not register the
     * listener or reset prevRefreshedTime, so replies only land here if init has run before.
     */
    public void reInitDevice() {
        DeviceManager.getInstance().getShootParams();
        this.mCBProDevice = (CBProDevice) DeviceManager.getInstance().getmCurrentDevice();
    }

    /**
     * Only changed through the setters; neither the device reply nor any other method here sets
     * these flags.
     */
    private boolean isHdrShooting;
    private boolean isFocusStackingShooting;
    private String currentISO;
    private String currentMode;
    private String currentShutter;
    private String currentAperture;
    private String currentExposure;
    private String currentWB;
    /**
     * The defaults make the bulb duration 0 h 0 min 30 s, so getCurrentBlubDuration returns 30
     * until a setter changes a part. The delay defaults to "0".
     */
    private String currentDelay = "0";
    private String currentMeteringMode;
    private String currentImageFormat;
    private String currentDriveMode;
    private String currentHour = "0";
    private String currentMin = "0";
    private String currentSecond = "30";
    private String currentFocusMode;

    /**
     * onGetShootParams swaps in the device's list object instead of refilling this one. A caller
     * that kept an earlier list from a getter keeps the old choices, and the getters hand out the
     * live list, not a copy.
     */
    private ArrayList<String> shutterValues = new ArrayList<>();
    private ArrayList<String> apertureValues = new ArrayList<>();
    private ArrayList<String> isoValues = new ArrayList<>();

    public String getCurrentFocusMode() {
        return currentFocusMode;
    }

    public void setCurrentFocusMode(String currentFocusMode) {
        this.currentFocusMode = currentFocusMode;
    }

    public boolean isHdrShooting() {
        return isHdrShooting;
    }

    public void setHdrShooting(boolean hdrShooting) {
        isHdrShooting = hdrShooting;
    }

    public boolean isFocusStackingShooting() {
        return isFocusStackingShooting;
    }

    public void setFocusStackingShooting(boolean focusStackingShooting) {
        isFocusStackingShooting = focusStackingShooting;
    }

    public ArrayList<String> getShutterValues() {
        return shutterValues;
    }


    public String getCurrentISO() {
        return currentISO;
    }

    public ArrayList<String> getApertureValues() {
        return apertureValues;
    }

    public ArrayList<String> getIsoValues() {
        return isoValues;
    }

    public ArrayList<String> getExposureValues() {
        return exposureValues;
    }

    public ArrayList<String> getDriveModeValues() {
        return driveModeValues;
    }

    public ArrayList<String> getMeteringModeValues() {
        return meteringModeValues;
    }

    public ArrayList<String> getImageFormatValues() {
        return imageFormatValues;
    }


    /**
     * Ten entries ".0" to ".9", meant to be shown after a whole-seconds value.
     */
    public static ArrayList<String> getSSecValues() {
        ArrayList<String> secValues = new ArrayList<>();
        int i;
        for (i = 0; i < 10; i++) {
            secValues.add("." + Integer.toString(i));
        }
        return secValues;
    }

    /**
     * Sixty entries "0" to "59". A new list is built on each call.
     */
    public static ArrayList<String> getSecValues() {
        ArrayList<String> secValues = new ArrayList<>();
        int i;
        for (i = 0; i < 60; i++) {
            secValues.add(Integer.toString(i));
        }
        return secValues;
    }

    public ArrayList<String> getMinValues() {
        ArrayList<String> minValues = new ArrayList<>();
        int i;
        for (i = 0; i < 60; i++) {
            minValues.add(Integer.toString(i));
        }
        return minValues;
    }

    /**
     * 66 entries. Indexes 0 to 50 give 0 to 50 in steps of 1. Indexes 51 to 65 give (i - 50) * 10
     * + 50: for example, i = 51 gives 60 and i = 65 gives 200. The full list is 0..50, then
     * 60..200 in steps of 10.
     */
    public ArrayList<String> getMilliValues() {
        ArrayList<String> milliSeconds = new ArrayList<>();
        for (int i = 0; i < 66; i++) {
            if (i <= 50) {
                milliSeconds.add(String.valueOf(i));
            } else {
                int j = ((i - 50) * 10) + 50;
                milliSeconds.add(String.valueOf(j));
            }
        }
        return milliSeconds;
    }


    /**
     * Thirty entries "0" to "29".
     */
    public ArrayList<String> getDelaySecValues() {
        ArrayList<String> seconds = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            seconds.add(String.valueOf(i));
        }
        return seconds;
    }


    /**
     * The step grows with the value. It is 1 below 50 (0 to 49, 50 entries) and 10 below 100 (50,
     * 60, 70, 80, 90, 5 entries). Then it is 50 (100, 150 … 950, 18 entries), for 73 in all. 1000
     * ends the loop and is not added. The last if is always true inside the loop, because the loop
     * runs only while num < 1000.
     */
    public static ArrayList<String> getDelayMsecValues() {
        ArrayList<String> milliSeconds = new ArrayList<>();
        int num = 0;
        while (num < 1000) {
            milliSeconds.add(String.valueOf(num));
            if (num < 50) {
                num++;
                continue;
            }
            if (num < 100) {
                num += 10;
                continue;
            }
            if (num < 1000) {
                num += 50;
                continue;
            }
        }
        return milliSeconds;
    }

    /**
     * Sixty entries "0" to "59", built the same way as the minute list.
     */
    public ArrayList<String> getHourValues() {
        ArrayList<String> hourValues = new ArrayList<>();
        int i;
        for (i = 0; i < 60; i++) {
            hourValues.add(Integer.toString(i));
        }
        return hourValues;
    }

    public String getCurrentMode() {
        return currentMode;
    }

    public String getCurrentShutter() {
        return currentShutter;
    }

    public String getCurrentAperture() {
        return currentAperture;
    }

    public String getCurrentExposure() {
        return currentExposure;
    }

    public String getCurrentImageFormat() {
        return currentImageFormat;
    }

    public String getCurrentMeteringMode() {
        return currentMeteringMode;
    }

    public String getCurrentDriveMode() {
        return currentDriveMode;
    }

    public String getCurrentHour() {
        return currentHour;
    }

    public void setCurrentHour(String currentHour) {
        this.currentHour = currentHour;
    }

    public String getCurrentMin() {
        return currentMin;
    }

    /**
     * Returns the bulb duration in seconds. For example, hour "1", min "2", sec "3" gives (1 * 60
     * + 2) * 60 + 3 = 3723. Integer.parseInt throws NumberFormatException if a setter stored a
     * value that is not a number.
     */
    public int getCurrentBlubDuration() {
        int hour = Integer.parseInt(this.getCurrentHour());
        int min = Integer.parseInt(this.getCurrentMin());
        int sec = Integer.parseInt(this.getCurrentSecond());
        return (hour * 60 + min) * 60 + sec;
    }

    /**
     * Formats the stored parts as zero-padded HH:MM:SS; for example, "0", "5", "7" becomes
     * "00:05:07". A total of zero is shown as the unlimited-bulb resource string instead of
     * "00:00:00".
     */
    public String getCurrentHourMinSec() {
        int hour = Integer.parseInt(currentHour);
        int min = Integer.parseInt(currentMin);
        int sec = Integer.parseInt(currentSecond);
        String result = String.format("%02d:%02d:%02d", hour, min, sec);
        if ("00:00:00".equalsIgnoreCase(result)) {
            result = ResourceUtil.getString(R.string.joopic_string_cambuddy_bulb_unlimited_mode);
        }
        return result;
    }

    public void setCurrentMin(String currentMin) {
        this.currentMin = currentMin;
    }

    public String getCurrentSecond() {
        return currentSecond;
    }

    public void setCurrentSecond(String currentSecond) {
        this.currentSecond = currentSecond;
    }

    public String getIsoPath() {
        return isoPath;
    }

    public String getAperturePath() {
        return aperturePath;
    }

    public String getExposurePath() {
        return exposurePath;
    }

    public String getShutterPath() {
        return shutterPath;
    }

    public String getDriveModePath() {
        return driveModePath;
    }

    public String getMeteringModePath() {
        return meteringModePath;
    }

    public String getImageFormatPath() {
        return imageFormatPath;
    }

    /**
     * True when the device's last reply reported inbulb, or when the shutter value is "bulb" in
     * any letter case. A null shutter only relies on the flag.
     */
    public boolean isInBulb() {
        boolean bulbShutter = false;
        if (currentShutter != null) {
            bulbShutter = currentShutter.toLowerCase().equalsIgnoreCase("bulb");
        }
        return inBulb || bulbShutter;
    }

    public long getPrevRefreshedTime() {
        return prevRefreshedTime;
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public OnRefreshListener getRefreshListener() {
        return refreshListener;
    }

    public int getApertureReadOnly() {
        return apertureReadOnly;
    }

    public int getShutterReadOnly() {
        return shutterReadOnly;
    }

    public int getIsoReadOnly() {
        return isoReadOnly;
    }

    public int getExposureReadOnly() {
        return exposureReadOnly;
    }

    public String getCurrentWB() {
        return currentWB;
    }

    public int getImageFormatReadOnly() {
        return imageFormatReadOnly;
    }

    public int getMeteringModeReadOnly() {
        return meteringModeReadOnly;
    }

    public int getDriveModeReadOnly() {
        return driveModeReadOnly;
    }

    /**
     * Looks through every CameraWBBean for an id that matches the current white balance, ignoring
     * case, and returns that entry's display text. With no match the raw value is returned, and
     * that is null when no white balance has been received.
     */
    public String getCurrentWBConverted() {
        String text;
        CameraWBBean[] data = CameraWBBean.values();
        for (CameraWBBean bean : data) {
            if (bean.getWbId().equalsIgnoreCase(this.currentWB)) {
                text = bean.getText();
                return text;
            }
        }
        return this.currentWB;
    }

    private ArrayList<String> exposureValues = new ArrayList<>();
    private ArrayList<String> wBValues = new ArrayList<>();
    private ArrayList<String> imageFormatValues = new ArrayList<>();
    private ArrayList<String> meteringModeValues = new ArrayList<>();
    private ArrayList<String> driveModeValues = new ArrayList<>();
    /**
     * The only receiver of refresh callbacks. A second setRefreshListener call replaces the first.
     */
    private OnRefreshListener refreshListener;
    private String isoPath;
    private int isoReadOnly;
    private String aperturePath;
    private int apertureReadOnly;
    private String exposurePath;
    private int exposureReadOnly;
    private String wbPath;
    private int wbReadOnly;
    private String shutterPath;
    private int shutterReadOnly;
    private String imageFormatPath;
    private int imageFormatReadOnly;
    private String meteringModePath;
    private int meteringModeReadOnly;
    private String driveModePath;
    private int driveModeReadOnly;
    /**
     * Wall-clock millis of the last non-empty "ok" parameter reply. It is 0 after init.
     */
    private long prevRefreshedTime;
    /**
     * Updated only from the "inbulb" entry of a reply. isInBulb combines it with the shutter
     * value.
     */
    private boolean inBulb;
    /**
     * Origin used for elapsed-time math. It is not the literal start moment when setBulbStartTime
     * gets a nonzero argument.
     */
    private long bulbStartTime;
    private int radioFrequency;
    private CBProDevice mCBProDevice;
    private ParamsChangedListener mParamsChangedListener;

    public String getCurrentDelay() {
        return currentDelay;
    }

    public ArrayList<String> getDelayValues() {
        ArrayList<String> delayValues = new ArrayList<>();
        int i;
        for (i = 0; i < 60; i++) {
            delayValues.add(Integer.toString(i));
        }
        return delayValues;
    }

    public int getWbReadOnly() {
        return wbReadOnly;
    }

    public String getWbPath() {
        return wbPath;
    }

    public ArrayList<String> getWBValues() {
        return wBValues;
    }

    /**
     * Shifts the origin back by time milliseconds, so that now minus bulbStartTime already counts
     * time. Passing 0 starts counting from this call; passing 5000 makes getBulbExposureTime
     * report 5 seconds straight away.
     */
    public void setBulbStartTime(long time) {
        this.bulbStartTime = System.currentTimeMillis() - time;
    }

    /**
     * Elapsed whole seconds since bulbStartTime, capped at the configured duration unless that
     * duration is 0, which means unlimited. For example, with a duration of 30 s and 45 s elapsed
     * the result is "00:00:30". With a duration of 0 and 3725 s elapsed it is "01:02:05".
     */
    public String getBulbExposureTime() {
        int hour = Integer.parseInt(currentHour);
        int min = Integer.parseInt(currentMin);
        int sec = Integer.parseInt(currentSecond);
        int secs = (int) ((System.currentTimeMillis() - bulbStartTime) / 1000);
        int delay = (hour * 3600) + (min * 60) + sec;
        if (secs > delay && delay != 0) {
            secs = delay;
        }
        int hourn = secs / 3600;
        int minn = (secs % 3600) / 60;
        int secn = secs % 60;
        return String.format("%02d:%02d:%02d", hourn, minn, secn);
    }

    public void setRadioFrequency(int radioFrequency) {
        this.radioFrequency = radioFrequency;
    }

    public int getRadioFrequency() {
        return radioFrequency;
    }

    public void setCurrentWB(String currentWB) {
        this.currentWB = currentWB;
    }

    public void setCurrentDelay(String currentDelay) {
        this.currentDelay = currentDelay;
    }

    public void setCurrentISO(String currentISO) {
        this.currentISO = currentISO;
    }

    public void setCurrentShutter(String currentShutter) {
        this.currentShutter = currentShutter;
    }

    /**
     * The only setter that notifies mParamsChangedListener. onGetShootParams writes
     * currentDriveMode directly, so drive-mode values from the device do not fire it.
     */
    public void setCurrentDriveMode(String currentDriveMode) {
        this.currentDriveMode = currentDriveMode;
        if (mParamsChangedListener != null)
            mParamsChangedListener.onParamsChanged();
    }

    public void setCurrentMeteringMode(String currentMeteringMode) {
        this.currentMeteringMode = currentMeteringMode;
    }

    public void setCurrentImageFormat(String currentImageFormat) {
        this.currentImageFormat = currentImageFormat;
    }

    public void setCurrentAperture(String currentAperture) {
        this.currentAperture = currentAperture;
    }

    public void setCurrentExposure(String currentExposure) {
        this.currentExposure = currentExposure;
    }

    /**
     * Runs when DeviceManager delivers a parameter reply. Nothing changes, and no listener is
     * called, if the result is not "ok" or the map is null or empty.
     */
    @Override
    public void onGetShootParams(Device device, CmdResult result, HashMap<String, Object> param) {
        if ("ok".equalsIgnoreCase(result.getResult())) {
            if (param != null && !param.isEmpty()) {
                prevRefreshedTime = System.currentTimeMillis();
                // Only a Boolean value is taken; a missing or other-typed entry keeps the previous
                // inBulb.
                Object inbulb = param.get("inbulb");
                if (inbulb instanceof Boolean) {
                    this.inBulb = (Boolean) inbulb;
                }
                // Each setting key is read and cast to ConfigBean, which throws ClassCastException
                // if another type is stored under it. A missing key leaves that setting's earlier
                // value, choices, path and read-only flag in place, so a partial reply updates
                // only the settings it contains.
                ConfigBean mode = (ConfigBean) param.get("mode");
                if (mode != null) {
                    this.currentMode = mode.getValue();
                }
                ConfigBean av = (ConfigBean) param.get("AV");
                if (av != null) {
                    this.currentAperture = av.getValue();
                    this.apertureValues = av.getChoices();
                    this.aperturePath = av.getPath();
                    this.apertureReadOnly = av.getReadonly();
                }
                ConfigBean tv = (ConfigBean) param.get("TV");
                if (tv != null) {
                    this.currentShutter = tv.getValue();
                    this.shutterValues = tv.getChoices();
                    this.shutterPath = tv.getPath();
                    this.shutterReadOnly = tv.getReadonly();
                }
                ConfigBean iso = (ConfigBean) param.get("ISO");
                if (iso != null) {
                    this.currentISO = iso.getValue();
                    this.isoValues = iso.getChoices();
                    this.isoPath = iso.getPath();
                    this.isoReadOnly = iso.getReadonly();
                }
                ConfigBean ev = (ConfigBean) param.get("EV");
                if (ev != null) {
                    this.currentExposure = ev.getValue();
                    this.exposureValues = ev.getChoices();
                    this.exposurePath = ev.getPath();
                    this.exposureReadOnly = ev.getReadonly();
                }
                ConfigBean wb = (ConfigBean) param.get("WhiteBalance");
                if (wb != null) {
                    this.currentWB = wb.getValue();
                    this.wBValues = wb.getChoices();
                    this.wbPath = wb.getPath();
                    this.wbReadOnly = wb.getReadonly();
                }
                ConfigBean image = (ConfigBean) param.get("ImageFormat");
                if (image != null) {
                    this.currentImageFormat = image.getValue();
                    this.imageFormatValues = image.getChoices();
                    this.imageFormatPath = image.getPath();
                    this.imageFormatReadOnly = image.getReadonly();
                }
                ConfigBean meter = (ConfigBean) param.get("MeteringMode");
                if (meter != null) {
                    this.currentMeteringMode = meter.getValue();
                    this.meteringModePath = meter.getPath();
                    this.meteringModeValues = meter.getChoices();
                    this.meteringModeReadOnly = meter.getReadonly();
                }
                ConfigBean drive = (ConfigBean) param.get("DriveMode");
                if (drive != null) {
                    this.currentDriveMode = drive.getValue();
                    this.driveModePath = drive.getPath();
                    this.driveModeValues = drive.getChoices();
                    this.driveModeReadOnly = drive.getReadonly();
                }

                // Only the value is kept for focus mode; no choices, path or read-only flag are
                // stored.
                ConfigBean focusMode = (ConfigBean) param.get("FocusMode");
                if(focusMode != null){
                    this.currentFocusMode = focusMode.getValue();
                }

                // Called after all fields from this reply are written, so the listener reads the
                // new values together.
                if (refreshListener != null) {
                    refreshListener.onRefreshParams();
                }
            }

        }
    }

    /**
     * Returns 0 when no CBProDevice was captured by init or reInitDevice.
     */
    public long getVideoStartTime() {
        long startTime = 0l;
        if (mCBProDevice != null)
            startTime = mCBProDevice.mCBProDeviceInfo.getVideoStartTime();
        return startTime;
    }

    /**
     * Does nothing when no device was captured.
     */
    public void setVideoStop() {
        if (mCBProDevice != null)
            mCBProDevice.mCBProDeviceInfo.setVideoStop();
    }

    /**
     * onRefreshParams is called from onGetShootParams after each non-empty "ok" reply.
     */
    public interface OnRefreshListener {
        void onRefreshParams();

        void onRefreshTimeout(long timeout);
    }

    public interface ParamsChangedListener {
        void onParamsChanged();
    }

    /**
     * Holds a single listener; setting another replaces it, and passing null stops the drive-mode
     * notifications.
     */
    public void setParamsChangedListener(ParamsChangedListener mParamsChangedListener) {
        this.mParamsChangedListener = mParamsChangedListener;
    }

}
