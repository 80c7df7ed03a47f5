/*
 * Models a VAST ad parsed by Simple XML from the first InLine ad, the Linear part of its first
 * creative and the companions of its second creative, and stores it as an ActiveAndroid row.
 * getCompanion lazily picks a 300x250 companion, or a 320x50 one for copies made by
 * getSmallBanner, and caches that pick. The companion accessors all delegate to the pick.
 * notifyPromoProgress sends each quartile event once through the VastBannerManager and records
 * sent events in quartileSent.
 */
package com.galtetro.app.model.vast;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.galtetro.app.api.vast.VastBannerManager;
import com.galtetro.app.api.vast.VastEvent;
import com.galtetro.app.model.AdsInfo;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Table(id = "_id", name = "VastBanner")
@Root(strict = false, name = "VAST")
public class VastBanner extends Model {

    @Column
    @ElementList(name = "Impression", required = false, type = String.class, entry = "Impression", inline = true)
    @Path("Ad/InLine[1]")
    private ArrayList<String> impression;

    @Column
    @Element(name = "AdTitle", required = false)
    @Path("Ad/InLine[1]")
    private String title;

    @Column
    @Element(name = "AdSystem", required = false)
    @Path("Ad/InLine[1]")
    private String adSystem;

    /**
     * MediaFiles, Duration and TrackingEvents are required by Simple XML, so parsing fails if the
     * first creative lacks a Linear element carrying them.
     */
    @Column
    @ElementList(name = "MediaFiles", entry = "MediaFile")
    @Path("Ad/InLine/Creatives/Creative[1]/Linear")
    private ArrayList<String> mediaFiles;

    @Column
    @Element(name = "Duration")
    @Path("Ad/InLine/Creatives/Creative[1]/Linear")
    private String duration;

    @Column
    @ElementList(name = "TrackingEvents")
    @Path("Ad/InLine/Creatives/Creative[1]/Linear")
    private ArrayList<Tracking> trackingMap;

    @Column
    @ElementList(name = "CompanionAds")
    @Path("Ad/InLine/Creatives/Creative[2]")
    private ArrayList<Companion> companionAds;

    /**
     * Cached result of getCompanion; it stays null when no companion matches, so the search runs
     * again on every call.
     */
    @Column
    private Companion companion;

    @Column
    @Attribute(name = "version")
    private String version;


    /**
     * This field is not a column, so it is not restored with the row and has to be supplied again
     * through setAdsInfo.
     */
    private AdsInfo adsInfo;

    /**
     * Quartile events already sent; getSmallBanner shares this list by reference, so an event sent
     * for one banner is not resent for its copy.
     */
    @Column
    private List<VastEvent> quartileSent;

    @Column
    private Boolean isSmallCompanion;

    /**
     * Picks the companion of the given size, preferring HTML over iframe over static resources.
     */
    private Companion getBetterCompanion(int width, int height) {

        Companion betterCompanion = null;
        if (companionAds!=null) {
            for (Companion companion : companionAds) {

                if (companion.getCompanionWidth() == width) {
                    if (companion.getCompanionHeight() == height) {

                        // Ranks exact size matches HTML over iframe over static, and a companion
                        // with no resource ranks with static ones. HTML always replaces the
                        // current pick, while a lower kind replaces only an equal or lower one, so
                        // the last match of the best kind wins: for [static A, iframe B, html C,
                        // iframe D] the pick becomes A, then B, then C, and stays C.
                        if (companion.isHtml()) {
                            betterCompanion = companion;
                        } else if (companion.isIframe()) {
                            if (betterCompanion == null || ! betterCompanion.isHtml()) {
                                betterCompanion = companion;
                            }
                        } else {
                            if (betterCompanion == null || (! betterCompanion.isHtml() && ! betterCompanion.isIframe())) {
                                betterCompanion = companion;
                            }
                        }
                    }
                }
            }
        }

        return betterCompanion;
    }


    private void sendQuartileEvent(VastEvent event, VastBannerManager manager){
        // The event is recorded before it is sent, so a send that throws is not retried.
        if(event != null && !quartileSent.contains(event)){
            quartileSent.add(event);
            manager.sendTracking(this, event);
        }
    }

    @Column
    private String originalUrl;
    @Column
    private int urlPosition;

    public VastBanner(){
        quartileSent = new ArrayList<>();
        isSmallCompanion = false;
    }

    public boolean areQuartileEventsSent(){
        // True only when FIRST, SECOND and THIRD are all in the list; other events in the list do
        // not count.
        return quartileSent.contains(VastEvent.FIRST) && quartileSent.contains(VastEvent.SECOND) && quartileSent.contains(VastEvent.THIRD);
    }

    public String getAdSystem() {
        return adSystem;
    }
    public AdsInfo getAdsInfo() {
        return adsInfo;
    }
    public String getAnalyticsLabel(){
        // urlPosition indexes the AdsInfo tracking list; a missing AdsInfo, a missing list or an
        // index past the end yields null.
        if (adsInfo!=null&&adsInfo.getTracking()!=null&&urlPosition<adsInfo.getTracking().size()){
            return adsInfo.getTracking().get(urlPosition);}
        else {return null;}
    }
    @Column
    private Long audioId;
    public Long getAudioId() {
        return audioId;
    }
    public Companion getCompanion() {
        if (companion == null) {
            if (isSmallCompanion) {
                companion = getBetterCompanion(320,50);
            } else {
                companion = getBetterCompanion(300,250);
            }
        }
        return companion;
    }
    public ArrayList<Companion> getCompanionAds() {
        return companionAds;
    }
    public String getCompanionClickThrough() {
        // The delegates call getCompanion twice, but the second call returns the cached pick; with
        // no match they give null or 0.
        return getCompanion() != null ? getCompanion().getCompanionClickThrough() : null;
    }
    public int getCompanionHeight() {
        return getCompanion() != null ? getCompanion().getCompanionHeight() : 0;
    }
    public String getCompanionHtml() {
        return getCompanion() != null ? getCompanion().getCompanionHtml() : null;
    }
    public String getCompanionIFrame() {
        return getCompanion() != null ? getCompanion().getCompanionIFrame() : null;
    }
    public String getCompanionStatic() {
        return getCompanion() != null ? getCompanion().getCompanionStatic() : null;
    }
    public int getCompanionWidth() {
        return getCompanion() != null ? getCompanion().getCompanionWidth() : 0;
    }
    public String getDuration() {
        return duration;
    }
    public long getDurationSeconds(){
        try {
            // Expects H:M:S, for example "00:01:30" gives 0*3600 + 1*60 + 30 = 90. A null
            // duration, fewer than three parts or a part such as "30.000" throws, so the method
            // prints the trace and returns 0.
            String[] hms = getDuration().split(":");

            int h = Integer.valueOf(hms[0]);
            int m = Integer.valueOf(hms[1]);
            int s = Integer.valueOf(hms[2]);

            long seg_h = h * 60 * 60;
            long seg_m = m * 60;

            return s + seg_m + seg_h;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }
    public ArrayList<String> getImpression() {
        return impression;
    }
    public String getMediaFile() {
        // Returns only the first media file, and an empty string rather than null when there is
        // none.
        if (mediaFiles != null&&mediaFiles.size() > 0)
            return mediaFiles.get(0);
        else
            return "";
    }
    public ArrayList<String> getMediaFiles() {
        return mediaFiles;
    }
    public String getOriginalUrl() {
        return originalUrl;
    }
    public VastBanner getSmallBanner(){
        // Shallow copy for the 320x50 slot: the lists, AdsInfo and quartileSent are shared, no row
        // id is copied, and companion is cleared so that the small size is picked on first access.
        VastBanner copy = new VastBanner();
        copy.version = this.version;
        copy.impression = this.impression;
        copy.title = this.title;
        copy.adSystem = this.adSystem;
        copy.mediaFiles = this.mediaFiles;
        copy.duration = this.duration;
        copy.trackingMap = this.trackingMap;
        copy.companionAds = this.companionAds;
        copy.adsInfo = this.adsInfo;
        copy.quartileSent = this.quartileSent;
        copy.urlPosition = this.urlPosition;
        copy.originalUrl = this.originalUrl;
        copy.isSmallCompanion = true;
        copy.companion = null;
        copy.audioId = audioId;
        return copy;
    }
    public String getTitle() {
        return title;
    }
    public ArrayList<Tracking> getTrackingMap() {
        return trackingMap;
    }
    public String getVersion() {
        return version;
    }

    public boolean isCompanion() {
        // A size match can have no resource at all, so the pick must exist and also carry at least
        // one resource.
        return getCompanion() != null && (getCompanion().isHtml() || getCompanion().isIframe() || getCompanion().isStatic());
    }

    public void notifyPromoProgress(float percentage, VastBannerManager manager){
        // Each threshold is checked on its own, so a jump straight to 0.8 sends FIRST, SECOND and
        // THIRD in that order in a single call.
        if(percentage >= 0.25f){
            sendQuartileEvent(VastEvent.FIRST, manager);
        }

        if(percentage >= 0.5f){
            sendQuartileEvent(VastEvent.SECOND, manager);
        }

        if(percentage >= 0.75f){
            sendQuartileEvent(VastEvent.THIRD, manager);
        }
    }

    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
    }
    public void setAdsInfo(AdsInfo adsInfo){
        this.adsInfo = adsInfo;
    }
    public void setAudioId(Long audioId) {
        this.audioId = audioId;
    }
    public void setCompanionAds(ArrayList<Companion> companionAds) {
        this.companionAds = companionAds;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public void setImpression(ArrayList<String> impression) {
        this.impression = impression;
    }
    public void setMediaFiles(ArrayList<String> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }
    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setUrlPosition(int urlPosition) {
        // Negative positions are ignored and the previous value is kept.
        if(urlPosition >= 0) {
            this.urlPosition = urlPosition;
        }
    }
    public void setVersion(String version) {
        this.version = version;
    }
}
