/*
 * Period constants whose toString returns a lowercase word, so DATE_WEEK prints week.
 */
package com.galtetro.app.model;

public enum AudioDate {
  DATE_TODAY("today"), DATE_WEEK("week"), DATE_MONTH("month"), DATE_YEAR("year");

  String status;

  AudioDate(String status) {
    this.status = status;
  }

  @Override public String toString() {
    return status;
  }
}
