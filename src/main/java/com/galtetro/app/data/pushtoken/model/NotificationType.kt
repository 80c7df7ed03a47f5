/*
 * Lists the notification kinds. Each has a key that findByKey matches and a Gson name used when
 * the value is deserialized; these are the same strings for most constants but not for all.
 */
package com.galtetro.app.data.pushtoken.model

import com.google.gson.annotations.SerializedName

enum class NotificationType(val key: String) {
  @SerializedName("SUBSCRIPTION") SUBSCRIPTION("SUBSCRIPTION"),
  @SerializedName("AUDIO") AUDIO("AUDIO"),
  @SerializedName("PODCAST") PODCAST("PODCAST"),
  @SerializedName("RADIO") RADIO("RADIO"),
  @SerializedName("RANKING") RANKING("RANKING"),
  @SerializedName("HOME") HOME("HOME"),
  @SerializedName("MESSAGE") MESSAGE("MESSAGE"),
  @SerializedName("WEBVIEW_NO_REDIRECT") WEBVIEW_NO_REDIRECT("WEBVIEW_NO_REDIRECT"),
  /**
   * Gson maps "PLAY_LIST" to this constant, but findByKey matches only "LIST", so the two lookup
   * paths accept different strings for it.
   */
  @SerializedName("PLAY_LIST") LIST("LIST"),
  @SerializedName("SURPRISE") SURPRISE("SURPRISE"),
  @SerializedName("MAGAZINE") MAGAZINE("MAGAZINE"),
  @SerializedName("TOPICS") TOPICS("TOPICS"),
  @SerializedName("DAILYMIX") DAILYMIX("DAILYMIX"),
  /**
   * Same split as LIST: Gson reads "COMMENT", while findByKey needs "COMMENTS".
   */
  @SerializedName("COMMENT") COMMENTS("COMMENTS"),
  @SerializedName("COMMENTS_PODCAST") COMMENTS_PODCAST("COMMENTS_PODCAST"),
  @SerializedName("COMMENTS_AUDIO") COMMENTS_AUDIO("COMMENTS_AUDIO"),
  @SerializedName("POST") POST("POST"),
  @SerializedName("POST_NEW") POST_NEW("POST_NEW"),
  @SerializedName("COMMENT_NEW") COMMENT_NEW("COMMENT_NEW"),
  @SerializedName("SUBSCRIPTION_NEW_AUDIO") SUBSCRIPTION_NEW_AUDIO("SUBSCRIPTION_NEW_AUDIO"),
  @SerializedName("SUBSCRIPTION_FANS_PREMIERE_PUBLISH") SUBSCRIPTION_FANS_PREMIERE_PUBLISH("SUBSCRIPTION_FANS_PREMIERE_PUBLISH"),
  @SerializedName("SUBSCRIPTION_FANS_PREMIERE_RELEASE") SUBSCRIPTION_FANS_PREMIERE_RELEASE("SUBSCRIPTION_FANS_PREMIERE_RELEASE"),
  @SerializedName("PREMIUM") PREMIUM("PREMIUM"),
  @SerializedName("CREATE_SMARTLIST") CREATE_SMARTLIST("CREATE_SMARTLIST");

  companion object {
    /**
     * Linear search over values() comparing key exactly and case-sensitively. "HOME" yields HOME,
     * but "home", a null key or an unknown key yields null.
     */
    fun findByKey(key: String?): NotificationType? {
      for (element in values()) {
        if (key == element.key) {
          return element
        }
      }
      return null
    }
  }
}
