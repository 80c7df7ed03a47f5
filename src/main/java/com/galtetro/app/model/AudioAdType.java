/*
 * Maps the two JSON ad-type strings to AdsType values. Neither constant reaches the trailing
 * AUTOPROMO return in convert.
 */
package com.galtetro.app.model;

import com.google.gson.annotations.SerializedName;

public enum AudioAdType {
  @SerializedName("common") COMMON,
  @SerializedName("revenueshare") REVENUESHARE;

  public AdsType convert() {
    switch (this) {
    case COMMON:
      return AdsType.COMMON;
    case REVENUESHARE:
      return AdsType.REVENUE_SHARE;
    }
    return AdsType.AUTOPROMO;
  }
}
