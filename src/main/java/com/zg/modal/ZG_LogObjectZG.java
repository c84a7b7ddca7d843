package com.zg.modal;

import android.graphics.Bitmap;

/**
 * One call-log row: number, type, date, duration, and the matching contact's name (the number
 * when no contact matches) and photo (null when none).
 */
public class ZG_LogObjectZG implements ZG_CallLogObject {

    private String number;
    private int type;
    /**
     * date holds CallLog's DATE in milliseconds since the epoch; duration holds DURATION in
     * seconds.
     */
    private long date;
    private int duration;
    private String contactName;
    private Bitmap contactPhoto;

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public long getDate() {
        return date;
    }

    @Override
    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Duration in seconds as minutes and seconds, with hours in front when there are any: 65
     * gives "01:05" and 3725 gives "1:02:05".
     */
    @Override
    public String getFormattedDuration() {
        // Integer division. 59 gives "00:59". Hours are not padded, so 36000 gives "10:00:00".
        int hours = duration / 3600;
        int minutes = (duration % 3600) / 60;
        int seconds = duration % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String getContactName() {
        return contactName;
    }

    /**
     * Package-private: the name and photo are filled while the log is read, not by callers outside
     * com.zg.modal.
     */
    void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public Bitmap getContactPhoto() {
        return contactPhoto;
    }

    void setContactPhoto(Bitmap contactPhoto) {
        this.contactPhoto = contactPhoto;
    }
}
