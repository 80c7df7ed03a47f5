package com.galtetro.app.model;

import json.JsonKey;

public enum AudioAdType {
  @JsonKey("common") COMMON,
  @JsonKey("revenueshare") REVENUESHARE;

  /**
   * The fallback after the switch is reached only by a constant without a case, and Java requires
   * a return there.
   */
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
