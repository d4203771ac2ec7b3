/*
 * Copies one row of partner settings between a database cursor and a ContentValues map, holding
 * the values as flicker, timing, live-view, sound and laser groups plus a sync time.
 * parseCursorToBean reads the cursor's current row into a new instance, and parseBeanToValues
 * turns an instance back into a column-keyed map. Both use the same eighteen column names, so
 * values round-trip through the two methods unchanged. The id and the current-status flag take no
 * part in either conversion and are only reachable through their accessors.
 */
package com.selvetro.joopic.db.beans;

import android.content.ContentValues;
import android.database.Cursor;

public class PartnerParams {

    /**
     * Never read from or written to a row by the conversion methods, so an instance built from a
     * cursor keeps id 0 until setId is called.
     */
    private int id;

    // flicker param
    private int flickerDelay;
    private int flickerSensibility;

    // timing param
    private String timingDelay;
    private String timingInterval;
    private String timingShootingTime;
    private int timingCount;
    /**
     * Starts at -1 rather than 0, so an instance that never had its shoot mode set writes -1 to
     * timing_shoot_mode in parseBeanToValues; parseCursorToBean always replaces it with the column
     * value.
     */
    private int timingShootMode = -1;

    // liveview param
    private String liveviewSupportLine;
    private int liveviewDelay;
    private int liveviewPhotoback;

    // sound param
    private String soundFramemode;
    private String soundOutputmode;
    private int soundDelay;
    private int soundSensibility;

    // laser param
    private String laserFramemode;
    private String laserOutputmode;
    private int laserDelay;

    private int synctime;
    /**
     * An in-memory flag only: it is not part of the column mapping, so it is lost whenever an
     * instance is rebuilt from a cursor.
     */
    private boolean isCurrentStatus = false;

    public boolean isCurrentStatus() {
        return this.isCurrentStatus;
    }

    public void setCurrentStatus(boolean isCurrentStatus) {
        this.isCurrentStatus = isCurrentStatus;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) { this.id = id; }

    public int getFlickerDelay() {
        return flickerDelay;
    }
    public void setFlickerDelay(int flickerDelay) {
        this.flickerDelay = flickerDelay;
    }

    public int getFlickerSensibility() {
        return flickerSensibility;
    }
    public void setFlickerSensibility(int flickerSensibility) {
        this.flickerSensibility = flickerSensibility;
    }

    public String getTimingDelay() {
        return timingDelay;
    }
    public void setTimingDelay(String timingDelay) {
        this.timingDelay = timingDelay;
    }

    public String getTimingInterval() {
        return timingInterval;
    }
    public void setTimingInterval(String timingInterval) {
        this.timingInterval = timingInterval;
    }

    public String getTimingShootingTime() {
        return timingShootingTime;
    }
    public void setTimingShootingTime(String timingShootingTime) {
        this.timingShootingTime = timingShootingTime;
    }

    public int getTimingCount() {
        return timingCount;
    }
    public void setTimingCount(int timingCount) { this.timingCount = timingCount; }

    public int getTimingShootMode() {
        return timingShootMode;
    }
    public void setTimingShootMode(int timingShootMode) {
        this.timingShootMode = timingShootMode;
    }

    public String getLiveviewSupportLine() {
        return liveviewSupportLine;
    }
    public void setLiveviewSupportLine(String liveviewSupportLine) {
        this.liveviewSupportLine = liveviewSupportLine;
    }

    public int getLiveviewDelay() {
        return liveviewDelay;
    }
    public void setLiveviewDelay(int liveviewDelay) { this.liveviewDelay = liveviewDelay; }

    public int getLiveviewPhotoback() {
        return liveviewPhotoback;
    }
    public void setLiveviewPhotoback(int liveviewPhotoback) {
        this.liveviewPhotoback = liveviewPhotoback;
    }

    public String getSoundFramemode() {
        return soundFramemode;
    }
    public void setSoundFramemode(String soundFramemode) {
        this.soundFramemode = soundFramemode;
    }

    public String getSoundOutputmode() {
        return soundOutputmode;
    }
    public void setSoundOutputmode(String soundOutputmode) {
        this.soundOutputmode = soundOutputmode;
    }

    public int getSoundDelay() {
        return soundDelay;
    }
    public void setSoundDelay(int soundDelay) { this.soundDelay = soundDelay; }

    public int getSoundSensibility() {
        return soundSensibility;
    }
    public void setSoundSensibility(int soundSensibility) { this.soundSensibility = soundSensibility; }

    public String getLaserFramemode() {
        return laserFramemode;
    }
    public void setLaserFramemode(String laserFramemode) { this.laserFramemode = laserFramemode; }

    public String getLaserOutputmode() {
        return laserOutputmode;
    }
    public void setLaserOutputmode(String laserOutputmode) { this.laserOutputmode = laserOutputmode; }

    public int getLaserDelay() {
        return laserDelay;
    }
    public void setLaserDelay(int laserDelay) { this.laserDelay = laserDelay; }

    public int getSynctime() {
        return synctime;
    }
    public void setSynctime(int synctime) { this.synctime = synctime; }

    /**
     * Reads only the row the cursor already points at, so the caller must move the cursor onto a
     * row before calling; the cursor is neither moved nor closed here.
     */
    public static PartnerParams parseCursorToBean(Cursor cursor) {

        // The fresh instance keeps its defaults for id and the status flag, since neither is read
        // from a column.
        PartnerParams param = new PartnerParams();

        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
        // query that leaves out any of these eighteen columns fails here instead of yielding a
        // half-filled bean.
        param.setFlickerDelay(cursor.getInt(cursor.getColumnIndexOrThrow("flicker_delay")));
        param.setFlickerSensibility(cursor.getInt(cursor.getColumnIndexOrThrow("flicker_sensibility")));
        // The three timing delay, interval and shooting-time columns are read as text, not
        // numbers, and a SQL NULL in them comes back as a null string.
        param.setTimingDelay(cursor.getString(cursor.getColumnIndexOrThrow("timing_delay")));
        param.setTimingInterval(cursor.getString(cursor.getColumnIndexOrThrow("timing_interval")));
        param.setTimingCount(cursor.getInt(cursor.getColumnIndexOrThrow("timing_count")));
        param.setTimingShootingTime(cursor.getString(cursor.getColumnIndexOrThrow("timing_shootingtime")));
        param.setTimingShootMode(cursor.getInt(cursor.getColumnIndexOrThrow("timing_shoot_mode")));
        param.setLiveviewSupportLine(cursor.getString(cursor.getColumnIndexOrThrow("liveview_supportline")));
        param.setLiveviewDelay(cursor.getInt(cursor.getColumnIndexOrThrow("liveview_delay")));
        param.setLiveviewPhotoback(cursor.getInt(cursor.getColumnIndexOrThrow("liveview_photoback")));
        param.setSoundFramemode(cursor.getString(cursor.getColumnIndexOrThrow("sound_framemode")));
        param.setSoundOutputmode(cursor.getString(cursor.getColumnIndexOrThrow("sound_outputmode")));
        param.setSoundDelay(cursor.getInt(cursor.getColumnIndexOrThrow("sound_delay")));
        param.setSoundSensibility(cursor.getInt(cursor.getColumnIndexOrThrow("sound_sensibility")));
        param.setLaserFramemode(cursor.getString(cursor.getColumnIndexOrThrow("laser_framemode")));
        param.setLaserOutputmode(cursor.getString(cursor.getColumnIndexOrThrow("laser_outputmode")));
        param.setLaserDelay(cursor.getInt(cursor.getColumnIndexOrThrow("laser_delay")));
        param.setSynctime(cursor.getInt(cursor.getColumnIndexOrThrow("synctime")));

        // The caller owns the returned instance; it shares no state with the cursor.
        return param;
    }

    /**
     * Builds the column map used for inserts or updates, with keys identical to those read in
     * parseCursorToBean; for an instance with no setters called, the int columns get 0,
     * timing_shoot_mode gets -1 and the string columns get null.
     */
    public static ContentValues parseBeanToValues(PartnerParams param) {

        // The map gets no id key, so the row's key column is left to the database or to the
        // caller's where clause.
        ContentValues values = new ContentValues();
        values.put("flicker_delay", param.getFlickerDelay());
        values.put("flicker_sensibility", param.getFlickerSensibility());
        // A null string is stored in the map as a null value, which becomes SQL NULL when written.
        values.put("timing_delay", param.getTimingDelay());
        values.put("timing_interval", param.getTimingInterval());
        values.put("timing_count", param.getTimingCount());
        values.put("timing_shootingtime", param.getTimingShootingTime());
        values.put("timing_shoot_mode", param.getTimingShootMode());
        values.put("liveview_supportline", param.getLiveviewSupportLine());
        values.put("liveview_delay", param.getLiveviewDelay());
        values.put("liveview_photoback", param.getLiveviewPhotoback());
        values.put("sound_framemode", param.getSoundFramemode());
        values.put("sound_outputmode", param.getSoundOutputmode());
        values.put("sound_delay", param.getSoundDelay());
        values.put("sound_sensibility", param.getSoundSensibility());
        values.put("laser_framemode", param.getLaserFramemode());
        values.put("laser_outputmode", param.getLaserOutputmode());
        values.put("laser_delay", param.getLaserDelay());
        // The map holds exactly eighteen entries, one per column read back in parseCursorToBean,
        // so adding a field means adding it to both methods under the same key.
        values.put("synctime", param.getSynctime());

        return values;
    }
}
