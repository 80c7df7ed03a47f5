/*
 * Common contract for a playable item: id, titles, images, duration, file location, ad type, liked
 * state and play position.
 */
package com.galtetro.app.model;

import android.content.Context;

import io.reactivex.Single;

public interface Track {

    Long getId();
    String getImage();
    String getTitle();
    long getDurationvalue();
    String getFile(Context context);
    void setFile(String file);
    boolean hasFanSuscription(Context context);
    boolean isFinalUrl();
    AudioAdType getAdType();
    Single<Boolean> isTrackLiked();
    int getPlayPosition();
    String getChanneltitle();
    String getImagexl();
    String getResizableImage(String size, String type, Boolean resize);

}
