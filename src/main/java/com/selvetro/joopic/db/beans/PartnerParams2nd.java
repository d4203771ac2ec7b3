/*
 * Holds a set of integer, float, boolean and String settings as a mutable bean, grouped by name
 * prefixes such as lighting, laser, interval trigger, interval shoot, sound, liveview and radio.
 * parseCursorToBean creates an instance from the current row of a database cursor. It looks up
 * each value by column name and passes it through the matching setter, turning two integer columns
 * into booleans by comparing them with 1. Callers then read values through the getters or replace
 * them through the setters, none of which checks its argument, so any value passed is stored as
 * given. Instances share no state except the two static constants, and toString renders field
 * values as one line of name=value pairs.
 */
package com.selvetro.joopic.db.beans;

import android.database.Cursor;

public class PartnerParams2nd {

    /**
     * Both constants are 1 and use the same int encoding as the
     * intervalTriggerDisableFrontIndicator and intervalShootDisableFrontIndicator fields. A new
     * instance still starts those fields at Java's int default of 0, not at these constants; only
     * the setters or parseCursorToBean change them.
     */
    public static final int DEFAULT_INTERVAL_TRIGGER_DISALBE_FRONT_INDICATOR = 1;
    public static final int DEFAULT_INTERVAL_SHOOT_DISALBE_FRONT_INDICATOR = 1;

    /**
     * Row key. parseCursorToBean reads no id column, so a bean built from a cursor has id 0 unless
     * the caller calls setId afterward.
     */
    private int id;

    /**
     * Lighting group, read from the lighting_sensibility, lighting_mode and lighting_delay
     * columns; the class attaches no unit or range to any of them.
     */
    private int lightingSensibility;
    private int lightingMode;
    private int lightingDelay;

    /**
     * Laser group, read from the laser_trigger_mode and laser_delay columns.
     */
    private int laserTriggerMode;
    private int laserDelay;

    /**
     * Interval-trigger group. Each int here comes from the column with the same words in snake
     * case under the interval_trigger_ prefix, e.g. intervalTriggerCount from
     * interval_trigger_count.
     */
    private int intervalTriggerInterval;
    private int intervalTriggerManner;
    private int intervalTriggerTime;
    private int intervalTriggerCount;
    private int intervalTriggerMode;
    private int intervalTriggerDelay;
    /**
     * Kept as an int rather than a boolean, so any value, not only 0 or 1, passes through the
     * setter and getter unchanged.
     */
    private int intervalTriggerDisableFrontIndicator;

    /**
     * Interval-shoot group, read from interval_shoot_ columns named the same way, e.g.
     * intervalShootBulbTime from interval_shoot_bulb_time.
     */
    private int intervalShootInterval;
    private int intervalShootManner;
    private int intervalShootTime;
    private int intervalShootCount;
    private int intervalShootMode;
    private int intervalShootDelay;
    private int intervalShootBulbTime;

    /**
     * Read from the int column interval_shoot_is_gradual and true only when that column equals
     * exactly 1; a stored 0, 2 or -1 all become false.
     */
    private boolean isIntervalShootGradual;
    /**
     * The gradual values come from columns with an extra "shoot" word in them. For example,
     * intervalShootGradualManner is read from interval_shoot_gradual_shoot_manner and
     * intervalShootGradualCount from interval_shoot_gradual_shoot_count.
     */
    private int intervalShootGradualInterval;
    private int intervalShootGradualManner;
    private int intervalShootGradualTime;
    private int intervalShootGradualCount;
    private int intervalShootGradualMode;
    /**
     * Start and end are floats read from interval_shoot_gradual_shutter_start and
     * interval_shoot_gradual_shutter_end. They are stored whether or not the gradual flag is true.
     */
    private float intervalShootGradualStart;
    private float intervalShootGradualEnd;

    /**
     * Same int encoding as intervalTriggerDisableFrontIndicator; no value is mapped or limited on
     * the way in or out.
     */
    private int intervalShootDisableFrontIndicator;

    /**
     * Filled from the radio_trigger_delay column, not from a column named radio_delay.
     */
    private int radioDelay;

    /**
     * The two exposure values are Strings read with getString, so before a setter runs they are
     * null, while every int field starts at 0.
     */
    private String intervalTriggerExposure;
    /**
     * The snake_case field name is mirrored in its accessors, getInterval_shoot_exposure_time and
     * setInterval_shoot_exposure_time, which is the spelling callers must use.
     */
    private String interval_shoot_exposure_time;

    /**
     * Sound group, read from the sound_output_mode, sound_frame_mode, sound_delay and
     * sound_sensibility columns.
     */
    private int soundOutputMode;
    private int soundFrameMode;
    private int soundDelay;
    private int soundSensibility;

    /**
     * Liveview group. liveviewSupportLine comes from liveview_supportline and liveviewPhotoBack
     * from liveview_photoback; neither column name has an underscore inside the second word.
     */
    private int liveviewSupportLine;
    private int liveviewDelay;
    private int liveviewPhotoBack;

    /**
     * Read from radio_output_mode.
     */
    private int radioOutputMode;

    /**
     * bulbDuration, pushBack and syncTime come from the bulb_duration, push_back and sync_time
     * columns respectively.
     */
    private int bulbDuration;

    private int pushBack;

    private int syncTime;

    /**
     * Read from the int column take_photo_trigger_radio and true only when that column is exactly
     * 1.
     */
    private boolean takePhotoTriggerRadio;


    public int getLightingMode() {
        return lightingMode;
    }

    public void setLightingMode(int lightingMode) {
        this.lightingMode = lightingMode;
    }

    /**
     * The getter keeps the field's "is" prefix and the setter drops it, following the JavaBean
     * naming style for boolean properties.
     */
    public boolean isIntervalShootGradual() {
        return isIntervalShootGradual;
    }

    public void setIntervalShootGradual(boolean intervalShootGradual) {
        isIntervalShootGradual = intervalShootGradual;
    }

    public int getIntervalShootGradualInterval() {
        return intervalShootGradualInterval;
    }

    public void setIntervalShootGradualInterval(int intervalShootGradualInterval) {
        this.intervalShootGradualInterval = intervalShootGradualInterval;
    }

    public int getIntervalShootGradualManner() {
        return intervalShootGradualManner;
    }

    public void setIntervalShootGradualManner(int intervalShootGradualManner) {
        this.intervalShootGradualManner = intervalShootGradualManner;
    }

    public int getIntervalShootGradualTime() {
        return intervalShootGradualTime;
    }

    public void setIntervalShootGradualTime(int intervalShootGradualTime) {
        this.intervalShootGradualTime = intervalShootGradualTime;
    }

    public int getIntervalShootGradualCount() {
        return intervalShootGradualCount;
    }

    public void setIntervalShootGradualCount(int intervalShootGradualCount) {
        this.intervalShootGradualCount = intervalShootGradualCount;
    }

    public int getIntervalShootGradualMode() {
        return intervalShootGradualMode;
    }

    public void setIntervalShootGradualMode(int intervalShootGradualMode) {
        this.intervalShootGradualMode = intervalShootGradualMode;
    }

    public float getIntervalShootGradualStart() {
        return intervalShootGradualStart;
    }

    public void setIntervalShootGradualStart(float intervalShootGradualStart) {
        this.intervalShootGradualStart = intervalShootGradualStart;
    }

    public float getIntervalShootGradualEnd() {
        return intervalShootGradualEnd;
    }

    public void setIntervalShootGradualEnd(float intervalShootGradualEnd) {
        this.intervalShootGradualEnd = intervalShootGradualEnd;
    }

    public int getRadioDelay() {
        return radioDelay;
    }

    public void setRadioDelay(int radioDelay) {
        this.radioDelay = radioDelay;
    }

    public int getIntervalShootInterval() {
        return intervalShootInterval;
    }

    public void setIntervalShootInterval(int intervalShootInterval) {
        this.intervalShootInterval = intervalShootInterval;
    }

    public int getIntervalShootManner() {
        return intervalShootManner;
    }

    public void setIntervalShootManner(int intervalShootManner) {
        this.intervalShootManner = intervalShootManner;
    }

    public int getIntervalShootTime() {
        return intervalShootTime;
    }

    public void setIntervalShootTime(int intervalShootTime) {
        this.intervalShootTime = intervalShootTime;
    }

    public int getIntervalShootCount() {
        return intervalShootCount;
    }

    public void setIntervalShootCount(int intervalShootCount) {
        this.intervalShootCount = intervalShootCount;
    }

    public int getIntervalShootMode() {
        return intervalShootMode;
    }

    public void setIntervalShootMode(int intervalShootMode) {
        this.intervalShootMode = intervalShootMode;
    }

    public int getIntervalShootDelay() {
        return intervalShootDelay;
    }

    public void setIntervalShootDelay(int intervalShootDelay) {
        this.intervalShootDelay = intervalShootDelay;
    }

    public int getIntervalShootBulbTime() {
        return intervalShootBulbTime;
    }

    public void setIntervalShootBulbTime(int intervalShootBulbTime) {
        this.intervalShootBulbTime = intervalShootBulbTime;
    }

    public int getBulbDuration() {
        return bulbDuration;
    }

    public void setBulbDuration(int bulbDuration) {
        this.bulbDuration = bulbDuration;
    }

    public int getPushBack() {
        return pushBack;
    }

    public void setPushBack(int pushBack) {
        this.pushBack = pushBack;
    }

    public int getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(int syncTime) {
        this.syncTime = syncTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLightingSensibility() {
        return lightingSensibility;
    }

    public void setLightingSensibility(int lightingSensibility) {
        this.lightingSensibility = lightingSensibility;
    }

    public int getLightingDelay() {
        return lightingDelay;
    }

    public void setLightingDelay(int lightingDelay) {
        this.lightingDelay = lightingDelay;
    }

    public int getLaserTriggerMode() {
        return laserTriggerMode;
    }

    public void setLaserTriggerMode(int laserTriggerMode) {
        this.laserTriggerMode = laserTriggerMode;
    }

    public int getLaserDelay() {
        return laserDelay;
    }

    public void setLaserDelay(int laserDelay) {
        this.laserDelay = laserDelay;
    }

    public int getIntervalTriggerInterval() {
        return intervalTriggerInterval;
    }

    public void setIntervalTriggerInterval(int intervalTriggerInterval) {
        this.intervalTriggerInterval = intervalTriggerInterval;
    }

    public int getIntervalTriggerManner() {
        return intervalTriggerManner;
    }

    public void setIntervalTriggerManner(int intervalTriggerManner) {
        this.intervalTriggerManner = intervalTriggerManner;
    }

    public int getIntervalTriggerTime() {
        return intervalTriggerTime;
    }

    public void setIntervalTriggerTime(int intervalTriggerTime) {
        this.intervalTriggerTime = intervalTriggerTime;
    }

    public int getIntervalTriggerCount() {
        return intervalTriggerCount;
    }

    public void setIntervalTriggerCount(int intervalTriggerCount) {
        this.intervalTriggerCount = intervalTriggerCount;
    }

    public int getIntervalTriggerMode() {
        return intervalTriggerMode;
    }

    public void setIntervalTriggerMode(int intervalTriggerMode) {
        this.intervalTriggerMode = intervalTriggerMode;
    }

    public int getIntervalTriggerDelay() {
        return intervalTriggerDelay;
    }

    public void setIntervalTriggerDelay(int intervalTriggerDelay) {
        this.intervalTriggerDelay = intervalTriggerDelay;
    }

    public int getIntervalTriggerDisableFrontIndicator() {
        return intervalTriggerDisableFrontIndicator;
    }

    public void setIntervalTriggerDisableFrontIndicator(int intervalTriggerDisableFrontIndicator) {
        this.intervalTriggerDisableFrontIndicator = intervalTriggerDisableFrontIndicator;
    }

    public String getIntervalTriggerExposure() {
        return intervalTriggerExposure;
    }

    public void setIntervalTriggerExposure(String intervalTriggerExposure) {
        this.intervalTriggerExposure = intervalTriggerExposure;
    }

    public String getInterval_shoot_exposure_time() {
        return interval_shoot_exposure_time;
    }

    public void setInterval_shoot_exposure_time(String interval_shoot_exposure_time) {
        this.interval_shoot_exposure_time = interval_shoot_exposure_time;
    }

    public int getSoundOutputMode() {
        return soundOutputMode;
    }

    public void setSoundOutputMode(int soundOutputMode) {
        this.soundOutputMode = soundOutputMode;
    }

    public int getSoundFrameMode() {
        return soundFrameMode;
    }

    public void setSoundFrameMode(int soundFrameMode) {
        this.soundFrameMode = soundFrameMode;
    }

    public int getSoundDelay() {
        return soundDelay;
    }

    public void setSoundDelay(int soundDelay) {
        this.soundDelay = soundDelay;
    }

    public int getSoundSensibility() {
        return soundSensibility;
    }

    public void setSoundSensibility(int soundSensibility) {
        this.soundSensibility = soundSensibility;
    }

    public int getLiveviewSupportLine() {
        return liveviewSupportLine;
    }

    public void setLiveviewSupportLine(int liveviewSupportLine) {
        this.liveviewSupportLine = liveviewSupportLine;
    }

    public int getLiveviewDelay() {
        return liveviewDelay;
    }

    public void setLiveviewDelay(int liveviewDelay) {
        this.liveviewDelay = liveviewDelay;
    }

    public int getLiveviewPhotoBack() {
        return liveviewPhotoBack;
    }

    public void setLiveviewPhotoBack(int liveviewPhotoBack) {
        this.liveviewPhotoBack = liveviewPhotoBack;
    }

    public int getRadioOutputMode() {
        return radioOutputMode;
    }

    public void setRadioOutputMode(int radioOutputMode) {
        this.radioOutputMode = radioOutputMode;
    }

    public boolean isTakePhotoTriggerRadio() {
        return takePhotoTriggerRadio;
    }

    public void setTakePhotoTriggerRadio(boolean takePhotoTriggerRadio) {
        this.takePhotoTriggerRadio = takePhotoTriggerRadio;
    }

    public int getIntervalShootDisableFrontIndicator() {
        return intervalShootDisableFrontIndicator;
    }

    public void setIntervalShootDisableFrontIndicator(int intervalShootDisableFrontIndicator) {
        this.intervalShootDisableFrontIndicator = intervalShootDisableFrontIndicator;
    }


    /**
     * Reads only the cursor's current row, so the caller must first move the cursor onto a valid
     * row. The caller keeps ownership of the cursor, since this method neither moves nor closes
     * it. getColumnIndexOrThrow throws IllegalArgumentException for any column missing from the
     * result set. The query's projection must therefore include every column named below, and a
     * missing one leaves the caller with no bean at all.
     */
    public static PartnerParams2nd parseCursorToBean(Cursor cursor){
        // A new instance is made per call, so any field not read below, such as id, keeps its Java
        // default.
        PartnerParams2nd partnerParams2nd = new PartnerParams2nd();
        partnerParams2nd.setLightingSensibility(cursor.getInt(cursor.getColumnIndexOrThrow("lighting_sensibility")));
        partnerParams2nd.setLightingDelay(cursor.getInt(cursor.getColumnIndexOrThrow("lighting_delay")));
        partnerParams2nd.setLightingMode(cursor.getInt(cursor.getColumnIndexOrThrow("lighting_mode")));
        partnerParams2nd.setLaserTriggerMode(cursor.getInt(cursor.getColumnIndexOrThrow("laser_trigger_mode")));
        partnerParams2nd.setLaserDelay(cursor.getInt(cursor.getColumnIndexOrThrow("laser_delay")));
        partnerParams2nd.setIntervalTriggerInterval(cursor.getInt(cursor.getColumnIndexOrThrow("interval_trigger_interval")));
        partnerParams2nd.setIntervalTriggerManner(cursor.getInt(cursor.getColumnIndexOrThrow("interval_trigger_manner")));
        partnerParams2nd.setIntervalTriggerTime(cursor.getInt(cursor.getColumnIndexOrThrow("interval_trigger_time")));
        partnerParams2nd.setIntervalTriggerCount(cursor.getInt(cursor.getColumnIndexOrThrow("interval_trigger_count")));
        partnerParams2nd.setIntervalTriggerMode(cursor.getInt(cursor.getColumnIndexOrThrow("interval_trigger_mode")));
        partnerParams2nd.setIntervalTriggerDelay(cursor.getInt(cursor.getColumnIndexOrThrow("interval_trigger_delay")));
        // The two exposure columns are read with getString while the other scalar columns use
        // getInt or getFloat, so each field keeps the Java type declared for it whatever is stored
        // in the row.
        partnerParams2nd.setIntervalTriggerExposure(cursor.getString(cursor.getColumnIndexOrThrow("interval_trigger_exposure_time")));
        partnerParams2nd.setIntervalTriggerDisableFrontIndicator(cursor.getInt(cursor.getColumnIndexOrThrow("interval_trigger_disable_front_indicator")));
        partnerParams2nd.setIntervalShootInterval(cursor.getInt(cursor.getColumnIndexOrThrow("interval_shoot_interval")));
        partnerParams2nd.setIntervalShootManner(cursor.getInt(cursor.getColumnIndexOrThrow("interval_shoot_manner")));
        partnerParams2nd.setIntervalShootTime(cursor.getInt(cursor.getColumnIndexOrThrow("interval_shoot_time")));
        partnerParams2nd.setIntervalShootCount(cursor.getInt(cursor.getColumnIndexOrThrow("interval_shoot_count")));
        partnerParams2nd.setIntervalShootMode(cursor.getInt(cursor.getColumnIndexOrThrow("interval_shoot_mode")));
        partnerParams2nd.setIntervalShootDelay(cursor.getInt(cursor.getColumnIndexOrThrow("interval_shoot_delay")));
        partnerParams2nd.setIntervalShootBulbTime(cursor.getInt(cursor.getColumnIndexOrThrow("interval_shoot_bulb_time")));
        partnerParams2nd.setInterval_shoot_exposure_time(cursor.getString(cursor.getColumnIndexOrThrow("interval_shoot_exposure_time")));
        partnerParams2nd.setIntervalShootDisableFrontIndicator(cursor.getInt(cursor.getColumnIndexOrThrow("interval_shoot_disable_front_indicator")));
        // Only an exact 1 counts as true, so a row holding 2 yields false here rather than true.
        boolean isGradual = cursor.getInt(cursor.getColumnIndexOrThrow("interval_shoot_is_gradual")) == 1;
        partnerParams2nd.setIntervalShootGradual(isGradual);
        // The gradual values are copied regardless of isGradual, so they carry whatever the row
        // holds even when the flag is false. Each setter touches only its own field, so the order
        // of these calls has no effect.
        partnerParams2nd.setIntervalShootGradualInterval(cursor.getInt(cursor.getColumnIndexOrThrow("interval_shoot_gradual_interval")));
        partnerParams2nd.setIntervalShootGradualManner(cursor.getInt(cursor.getColumnIndexOrThrow("interval_shoot_gradual_shoot_manner")));
        partnerParams2nd.setIntervalShootGradualCount(cursor.getInt(cursor.getColumnIndexOrThrow("interval_shoot_gradual_shoot_count")));
        partnerParams2nd.setIntervalShootGradualTime(cursor.getInt(cursor.getColumnIndexOrThrow("interval_shoot_gradual_shoot_time")));
        partnerParams2nd.setIntervalShootGradualMode(cursor.getInt(cursor.getColumnIndexOrThrow("interval_shoot_gradual_shoot_mode")));
        // Read with getFloat, so a fractional value such as 0.5 stays 0.5 in the float field
        // instead of going through an int.
        partnerParams2nd.setIntervalShootGradualStart(cursor.getFloat(cursor.getColumnIndexOrThrow("interval_shoot_gradual_shutter_start")));
        partnerParams2nd.setIntervalShootGradualEnd(cursor.getFloat(cursor.getColumnIndexOrThrow("interval_shoot_gradual_shutter_end")));

        partnerParams2nd.setSoundOutputMode(cursor.getInt(cursor.getColumnIndexOrThrow("sound_output_mode")));
        partnerParams2nd.setSoundFrameMode(cursor.getInt(cursor.getColumnIndexOrThrow("sound_frame_mode")));
        partnerParams2nd.setSoundDelay(cursor.getInt(cursor.getColumnIndexOrThrow("sound_delay")));
        partnerParams2nd.setSoundSensibility(cursor.getInt(cursor.getColumnIndexOrThrow("sound_sensibility")));
        partnerParams2nd.setLiveviewSupportLine(cursor.getInt(cursor.getColumnIndexOrThrow("liveview_supportline")));
        partnerParams2nd.setLiveviewDelay(cursor.getInt(cursor.getColumnIndexOrThrow("liveview_delay")));
        partnerParams2nd.setLiveviewPhotoBack(cursor.getInt(cursor.getColumnIndexOrThrow("liveview_photoback")));
        partnerParams2nd.setRadioOutputMode(cursor.getInt(cursor.getColumnIndexOrThrow("radio_output_mode")));
        partnerParams2nd.setBulbDuration(cursor.getInt(cursor.getColumnIndexOrThrow("bulb_duration")));
        partnerParams2nd.setPushBack(cursor.getInt(cursor.getColumnIndexOrThrow("push_back")));
        partnerParams2nd.setSyncTime(cursor.getInt(cursor.getColumnIndexOrThrow("sync_time")));
        partnerParams2nd.setRadioDelay(cursor.getInt(cursor.getColumnIndexOrThrow("radio_trigger_delay")));
        // Applies the same exact-1 test as the gradual flag, but inline inside the setter call.
        partnerParams2nd.setTakePhotoTriggerRadio(cursor.getInt(cursor.getColumnIndexOrThrow("take_photo_trigger_radio")) == 1);

        // Every field except id has now been assigned from the row.
        return partnerParams2nd;
    }


    /**
     * Builds one line of name=value pairs from the field values, suitable for logging.
     * intervalTriggerExposure is wrapped in single quotes, and a null there prints as 'null'
     * through Java string concatenation. Float fields print in Java's default float format, e.g. 2
     * as 2.0 and 0.5 as 0.5.
     */
    @Override
    public String toString() {
        return "PartnerParams2nd{" +
                "id=" + id +
                ", lightingSensibility=" + lightingSensibility +
                ", lightingMode=" + lightingMode +
                ", lightingDelay=" + lightingDelay +
                ", laserTriggerMode=" + laserTriggerMode +
                ", laserDelay=" + laserDelay +
                ", intervalTriggerInterval=" + intervalTriggerInterval +
                ", intervalTriggerManner=" + intervalTriggerManner +
                ", intervalTriggerTime=" + intervalTriggerTime +
                ", intervalTriggerCount=" + intervalTriggerCount +
                ", intervalTriggerMode=" + intervalTriggerMode +
                ", intervalTriggerDelay=" + intervalTriggerDelay +
                ", intervalTriggerDisableFrontIndicator="+intervalTriggerDisableFrontIndicator+
                ", intervalShootInterval=" + intervalShootInterval +
                ", intervalShootManner=" + intervalShootManner +
                ", intervalShootTime=" + intervalShootTime +
                ", intervalShootCount=" + intervalShootCount +
                ", intervalShootMode=" + intervalShootMode +
                ", intervalShootDelay=" + intervalShootDelay +
                ", intervalShootBulbTime=" + intervalShootBulbTime +
                ", isIntervalShootGradual=" + isIntervalShootGradual +
                ", intervalShootGradualInterval=" + intervalShootGradualInterval +
                ", intervalShootGradualManner=" + intervalShootGradualManner +
                ", intervalShootGradualTime=" + intervalShootGradualTime +
                ", intervalShootGradualCount=" + intervalShootGradualCount +
                ", intervalShootGradualMode=" + intervalShootGradualMode +
                ", intervalShootGradualStart=" + intervalShootGradualStart +
                ", intervalShootGradualEnd=" + intervalShootGradualEnd +
                ", intervalShootDisableFrontIndicator="+intervalShootDisableFrontIndicator+
                ", radioDelay=" + radioDelay +
                ", intervalTriggerExposure='" + intervalTriggerExposure + '\'' +
                ", soundOutputMode=" + soundOutputMode +
                ", soundFrameMode=" + soundFrameMode +
                ", soundDelay=" + soundDelay +
                ", soundSensibility=" + soundSensibility +
                ", liveviewSupportLine=" + liveviewSupportLine +
                ", liveviewDelay=" + liveviewDelay +
                ", liveviewPhotoBack=" + liveviewPhotoBack +
                ", radioOutputMode=" + radioOutputMode +
                ", bulbDuration=" + bulbDuration +
                ", pushBack=" + pushBack +
                ", syncTime=" + syncTime +
                ", takePhotoTriggerRadio=" + takePhotoTriggerRadio +
                '}';
    }
}
