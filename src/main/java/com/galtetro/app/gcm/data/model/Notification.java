/*
 * Pairs a push message's text with its parsed custom payload and flattens both into a Parcel so
 * the pair can travel as an Intent extra.
 */
package com.galtetro.app.gcm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Notification implements Parcelable {
    private NotificationCustom custom;
    private String message;

    public Notification(String message, NotificationCustom custom) {
        this.message = message;
        this.custom = custom;
    }

    public NotificationCustom getCustom() {
        return custom;
    }

    public String getMessage() {
        return message;
    }


    protected Notification(Parcel in) {
        custom = (NotificationCustom) in.readValue(NotificationCustom.class.getClassLoader());
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the parcel constructor, which reads custom before message;
        // writeValue also accepts a null custom, which reads back as null.
        dest.writeValue(custom);
        dest.writeString(message);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
