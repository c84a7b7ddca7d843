/*
 * Package-private contract for a call record: duration, date, type and number have setters, while
 * formatted duration and contact name are read-only.
 */
package com.zg.modal;

interface ZG_CallLogObject {


    int getDuration();

    void setDuration(int duration);

    long getDate();

    void setDate(long date);

    int getType();

    void setType(int type);

    String getFormattedDuration();

    String getNumber();

    void setNumber(String number);

    String getContactName();

}
