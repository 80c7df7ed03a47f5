/*
 * Models one companion ad from a VAST document: Simple XML fills the fields from a Companion
 * element, and ActiveAndroid stores the same fields as columns. The resource kind is decided by
 * which of the HTML, iframe or static strings is non-empty, and VastBanner uses these checks to
 * rank companions of a given size. Tracking URLs are kept in a map keyed by event name.
 */
package com.galtetro.app.model.vast;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Table(name = "Companion", id = "_id")
@Root(strict = false)
public class Companion extends Model {

    /**
     * Reads every Tracking child of the first TrackingEvents element, keyed by its event attribute
     * with its text as the value; because a Map keeps one value per key, a repeated event name
     * yields one URL.
     */
    @Column
    @ElementMap(name = "Tracking", entry = "Tracking", attribute = true, required = false, keyType = String.class, valueType = String.class, inline = true, key = "event")
    @Path("TrackingEvents[1]")
    private Map<String,String> trackingMap;

    @Column
    @Element(name = "CompanionClickThrough", required = false)
    private String companionClickThrough;

    @Column
    @Element(name = "HTMLResource", required = false)
    private String companionHtml;

    @Column
    @Element(name = "IFrameResource", required = false)
    private String companionIFrame;

    @Column
    @Element(name = "StaticResource", required = false)
    private String companionStatic;

    /**
     * Width and height are optional attributes on primitive fields, so an absent value stays 0 and
     * matches no real size.
     */
    @Column
    @Attribute(name = "width", required = false)
    private int companionWidth;

    @Column
    @Attribute(name = "height", required = false)
    private int companionHeight;

    public String getCompanionClickThrough() {
        return companionClickThrough;
    }

    public int getCompanionHeight() {
        return companionHeight;
    }

    public String getCompanionHtml() {
        return companionHtml;
    }

    public String getCompanionIFrame() {
        return companionIFrame;
    }

    public String getCompanionStatic() {
        return companionStatic;
    }

    public int getCompanionWidth() {
        return companionWidth;
    }

    /**
     * Returns the creativeView tracking URL, or null when no map was read or it has no such entry.
     */
    public String getCreativeView(){
        if (trackingMap != null) {
            return trackingMap.get("creativeView");
        }
        return null;
    }

    public Map<String, String> getTrackingMap() {
        return trackingMap;
    }

    /**
     * The three checks are independent, so a companion with several resources can answer true to
     * more than one; null and empty both count as absent.
     */
    public boolean isHtml() {
        return !TextUtils.isEmpty(companionHtml);
    }

    public boolean isIframe() {
        return !TextUtils.isEmpty(companionIFrame);
    }

    public boolean isStatic() {
        return !TextUtils.isEmpty(companionStatic);
    }

    public void setCompanionClickThrough(String companionClickThrough) {
        this.companionClickThrough = companionClickThrough;
    }

    public void setCompanionHeight(int companionHeight) {
        this.companionHeight = companionHeight;
    }

    public void setCompanionHtml(String companionHtml) {
        this.companionHtml = companionHtml;
    }

    public void setCompanionIFrame(String companionIFrame) {
        this.companionIFrame = companionIFrame;
    }

    public void setCompanionStatic(String companionStatic) {
        this.companionStatic = companionStatic;
    }

    public void setCompanionWidth(int companionWidth) {
        this.companionWidth = companionWidth;
    }

    public void setTrackingMap(Map<String, String> trackingMap) {
        this.trackingMap = trackingMap;
    }
}
