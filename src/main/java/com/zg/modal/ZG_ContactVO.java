/*
 * Plain mutable holder for one contact's ID, name, number, image and initial string, plus a header
 * flag; it computes nothing, and each getter returns exactly what its setter last stored.
 */
package com.zg.modal;

import android.content.Context;
import android.graphics.Bitmap;

public class ZG_ContactVO {

    Context context;
    String ContactNumber;
    String ContactName;
    String ContactID;
    Bitmap ContactImage;
    String initial;
    /**
     * Defaults to false, so a new object counts as a non-header until setIs_Header(true) is
     * called.
     */
    boolean is_Header;

    public boolean getIs_Header() {
        return is_Header;
    }

    public void setIs_Header(boolean is_Header) {
        this.is_Header = is_Header;
    }

    /**
     * Only the context is set here; the string and image fields stay null until their setters run.
     */
    public ZG_ContactVO(Context context) {
        this.context = context;
    }


    public String getinitial() {
        return initial;
    }

    public void setinitial(String initial) {
        this.initial = initial;
    }

    public String getContactID() {
        return ContactID;
    }

    public void setContactID(String contactID) {
        ContactID = contactID;
    }

    public Bitmap getContactImage() {
        return ContactImage;
    }

    public void setContactImage(Bitmap contactImage) {
        ContactImage = contactImage;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }


}
