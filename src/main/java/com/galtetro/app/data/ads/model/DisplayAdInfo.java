/*
 * Stores display ad settings, one DisplayAd per screen slot, as an ActiveAndroid table row that
 * Gson can also fill straight from JSON through the SerializedName keys. The two static lookups
 * read the first stored row and take one slot's ad id. They therefore depend on a row having been
 * saved first, and they give null when no row exists. Every other member gets or sets a single
 * field.
 */
package com.galtetro.app.data.ads.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DisplayAdInfo extends Model {

    @SerializedName("audio_fluid_details")
    @Column
    private DisplayAd audioFluidDetails;
    @SerializedName("audio_native_details")
    @Column
    private DisplayAd audioNativeDetails;
    @SerializedName("audio_player")
    @Column
    private DisplayAd audioPlayer;
    @SerializedName("home_into_list")
    @Column
    private DisplayAd homeIntoList;
    @SerializedName("home_under_gallery")
    @Column
    private DisplayAd homeUnderGallery;
    @SerializedName("list_into_items_native")
    private List<DisplayAd> listIntoItemNative;
    @SerializedName("list_into_items")
    @Column
    private DisplayAd listIntoItems;
    @SerializedName("myivoox_top")
    @Column
    private DisplayAd myivooxTop;
    @Column
    @SerializedName("native_search")
    private DisplayAd nativeSearch;
    @SerializedName("radio_player")
    @Column
    private DisplayAd radioPlayer;
    /**
     * The field has no SerializedName, so Gson fills it only from a JSON key spelled updateAt.
     * Within this class, setUpdateAt is its only writer.
     */
    @Column
    private long updateAt;

    /** The ad unit of the audio player's banner in the stored settings; null when none is stored. */
    public static String getPlayerAid() {
        // executeSingle limits the query to one row and returns null on an empty table. With no
        // where or order clause, the database picks the row when several are stored.
        DisplayAdInfo info = new Select().from(DisplayAdInfo.class).executeSingle();
        // Both the row and its audioPlayer slot are checked before getAdId is called, so a missing
        // row or an unset slot yields null rather than a NullPointerException.
        return info != null && info.getAudioPlayer() != null ? info.getAudioPlayer().getAdId() : null;
    }

    /** The ad unit of the radio player's banner in the stored settings; null when none is stored. */
    public static String getRadioAid() {
        DisplayAdInfo info = new Select().from(DisplayAdInfo.class).executeSingle();
        // The same two-step null check as in getPlayerAid, applied here to the radioPlayer slot.
        return info != null && info.getRadioPlayer() != null ? info.getRadioPlayer().getAdId() : null;
    }

    public DisplayAd getAudioFluidDetails() {
        return audioFluidDetails;
    }

    public DisplayAd getAudioNativeDetails() {
        return audioNativeDetails;
    }

    public DisplayAd getAudioPlayer() {
        return audioPlayer;
    }

    public DisplayAd getHomeIntoList() {
        return homeIntoList;
    }

    public DisplayAd getHomeUnderGallery() {
        return homeUnderGallery;
    }

    public List<DisplayAd> getListIntoItemNative() {
        return listIntoItemNative;
    }

    public DisplayAd getListIntoItems() {
        return listIntoItems;
    }

    public DisplayAd getMyivooxTop() {
        return myivooxTop;
    }

    public DisplayAd getNativeSearch() {
        return nativeSearch;
    }

    public DisplayAd getRadioPlayer() {
        return radioPlayer;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setAudioFluidDetails(DisplayAd audioFluidDetails) {
        this.audioFluidDetails = audioFluidDetails;
    }

    public void setAudioNativeDetails(DisplayAd audioNativeDetails) {
        this.audioNativeDetails = audioNativeDetails;
    }

    public void setAudioPlayer(DisplayAd audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setHomeIntoList(DisplayAd homeIntoList) {
        this.homeIntoList = homeIntoList;
    }

    public void setHomeUnderGallery(DisplayAd homeUnderGallery) {
        this.homeUnderGallery = homeUnderGallery;
    }

    public void setListIntoItemNative(List<DisplayAd> listIntoItemNative) {
        this.listIntoItemNative = listIntoItemNative;
    }

    public void setListIntoItems(DisplayAd listIntoItems) {
        this.listIntoItems = listIntoItems;
    }

    public void setMyivooxTop(DisplayAd myivooxTop) {
        this.myivooxTop = myivooxTop;
    }

    public void setNativeSearch(DisplayAd nativeSearch) {
        this.nativeSearch = nativeSearch;
    }

    public void setRadioPlayer(DisplayAd radioPlayer) {
        this.radioPlayer = radioPlayer;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }
}
