/*
 * Stores one advertising configuration per ad type as an ActiveAndroid row, with its frequency, a
 * play counter and one or more ad URLs. Static queries read rows by type or all at once.
 * increaseListensCount bumps the counter in memory and in the table. replaceTimestamp fills the
 * [timestamp] placeholder, and the URL getters split multi-URL strings on the literal |+|
 * separator.
 */
package com.galtetro.app.model;

import android.net.Uri;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import com.google.gson.annotations.SerializedName;

import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

@SuppressWarnings({ "ImplicitCallToSuper", "UnusedDeclaration" })
public class AdsInfo extends Model implements Comparable<AdsInfo> {

  public static final String TYPE = "type";

  public static final String DISCARD_URL_SECTION_TITLE_DELIMITER = "series-title";

  @Column
  private int frequency;
  @Column
  private int listensCount;
  @Column
  @SerializedName("url_with_companion")
  private String urlWithCompanion;
  @Column
  private String url;
  // This field has no @Column, so tracking is not written to the table and lives only on the
  // in-memory object.
  private List<String> tracking;
  // The column is unique with REPLACE on conflict, so saving a second row with the same type
  // overwrites the first row.
  @Column(onUniqueConflict = Column.ConflictAction.REPLACE, unique = true, index = true)
  private AdsType type;

  public static AdsInfo queryAdsByType(AdsType type) {
    return new Select().from(AdsInfo.class).where(TYPE + "=?", type).executeSingle();
  }

  public static List<AdsInfo> queryAllAds() {
    return new Select().from(AdsInfo.class).execute();
  }

  public static AdsInfo getAdsInfo(AdsType type) {
    return new Select().from(AdsInfo.class).where(TYPE + "=?", type.name()).executeSingle();
  }

  public int getFrequency() {
    return frequency;
  }

  public int getListensCount() {
    return listensCount;
  }

  public List<String> getTracking() {
    return tracking;
  }

  public AdsType getType() {
    return type;
  }

  // Requires url to be non-null. Pattern.quote is needed because | and + are regex metacharacters,
  // so "a|+|b" yields [a, b]. Unlike the companion getter, this method keeps empty pieces.
  public List<String> getUrl(String mac, Track track) {
    List<String> output = new ArrayList<>();
    if (url.contains("|+|")) {
      List<String> vasts = Arrays.asList(url.split(Pattern.quote("|+|")));
      for (String vast : vasts) {
        String finalVast = addAutopromoParams(vast, mac, track);
        output.add(finalVast);
      }
    } else {
      String finalVast = addAutopromoParams(url, mac, track);
      output.add(finalVast);
    }
    return output;
  }

  public LinkedHashMap<String, String> getUrlWithCompanion(String mac, Track track) {
    LinkedHashMap<String, String> output = new LinkedHashMap<>();

    if (urlWithCompanion.contains("|+|")) {
      List<String> vasts = Arrays.asList(urlWithCompanion.split(Pattern.quote("|+|")));
      for (String vast : vasts) {
        String finalVast = addAutopromoParams(vast, mac, track);
        Logger.log("VastBanner ADD COMPANION URL " + finalVast);
        if (!finalVast.isEmpty()) {
          int sectionStartIndex = finalVast.indexOf(DISCARD_URL_SECTION_TITLE_DELIMITER);
          String section = finalVast;
          if (sectionStartIndex > 0) {
            section = finalVast.substring(0, sectionStartIndex);
          }
          // A repeated key replaces the earlier URL but keeps that key's original position in the
          // LinkedHashMap.
          output.put(section, finalVast);
        }
      }
    } else {
      String finalVast = addAutopromoParams(urlWithCompanion, mac, track);
      if (!finalVast.isEmpty()) {
        Uri uri = Uri.parse(finalVast);
        // A single URL is keyed by its host instead, which is null when the string has no
        // authority part.
        String section = uri.getHost();
        output.put(section, finalVast);
      }
    }

    return output;
  }

  public void increaseListensCount() {
    // The row is matched by the type's name, so type must be set. Because the type column is
    // unique, at most one row changes.
    listensCount++;
    new Update(AdsInfo.class).set("listensCount = ?", listensCount)
        .where(TYPE + "=?", type.name())
        .execute();
  }

  // Returns origin unchanged, so mac and track have no effect on the URLs produced.
  private String addAutopromoParams(String origin, String mac, Track track) {
    return origin;
  }

  public void replaceTimestamp() {
    // Each field takes its own currentTimeMillis reading, so url and the companion URL can carry
    // slightly different values.
    if (url != null) url = url.replace("[timestamp]", String.valueOf(System.currentTimeMillis()));
    if (urlWithCompanion != null) {
      urlWithCompanion = urlWithCompanion.replace("[timestamp]", String.valueOf(System.currentTimeMillis()));
    }
  }

  public void setFrequency(int frequency) {
    this.frequency = frequency;
  }

  public void setListensCount(int listensCount) {
    this.listensCount = listensCount;
  }

  public void setTracking(List<String> tracking) {
    this.tracking = tracking;
  }

  public void setType(AdsType type) {
    this.type = type;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setUrlWithCompanion(String urlWithCompanion) {
    this.urlWithCompanion = urlWithCompanion;
  }

  @Override public String toString() {
    return "AdsInfo{" +
        "type=" + type +
        ", frequency=" + frequency +
        ", listensCount=" + listensCount +
        ", url='" + url + '\'' +
        ", urlWithCompanion='" + urlWithCompanion + '\'' +
        ", tracking=" + tracking +
        '}';
  }

  @Override public int compareTo(AdsInfo another) {
    // Returns 0 for equal types, 1 when this is AUTOPROMO and the other is not, and -1 otherwise,
    // so AUTOPROMO entries sort last.
    if (this.type == another.type) return 0;
    return this.type == AdsType.AUTOPROMO ? 1 : -1;
  }
}
