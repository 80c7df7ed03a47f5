package com.galtetro.app.data.pushtoken.model

import json.JsonKey

enum class NotificationType(val key: String) {
  @JsonKey("SUBSCRIPTION") SUBSCRIPTION("SUBSCRIPTION"),
  @JsonKey("AUDIO") AUDIO("AUDIO"),
  @JsonKey("PODCAST") PODCAST("PODCAST"),
  @JsonKey("RADIO") RADIO("RADIO"),
  @JsonKey("RANKING") RANKING("RANKING"),
  @JsonKey("HOME") HOME("HOME"),
  @JsonKey("MESSAGE") MESSAGE("MESSAGE"),
  @JsonKey("WEBVIEW_NO_REDIRECT") WEBVIEW_NO_REDIRECT("WEBVIEW_NO_REDIRECT"),
  /**
   * JSON PLAY_LIST maps to LIST, whose key is the string LIST, so findByKey("PLAY_LIST") returns
   * null.
   */
  @JsonKey("PLAY_LIST") LIST("LIST"),
  @JsonKey("SURPRISE") SURPRISE("SURPRISE"),
  @JsonKey("MAGAZINE") MAGAZINE("MAGAZINE"),
  @JsonKey("TOPICS") TOPICS("TOPICS"),
  @JsonKey("DAILYMIX") DAILYMIX("DAILYMIX"),
  /**
   * Likewise JSON COMMENT maps to COMMENTS, keyed COMMENTS.
   */
  @JsonKey("COMMENT") COMMENTS("COMMENTS"),
  @JsonKey("COMMENTS_PODCAST") COMMENTS_PODCAST("COMMENTS_PODCAST"),
  @JsonKey("COMMENTS_AUDIO") COMMENTS_AUDIO("COMMENTS_AUDIO"),
  @JsonKey("POST") POST("POST"),
  @JsonKey("POST_NEW") POST_NEW("POST_NEW"),
  @JsonKey("COMMENT_NEW") COMMENT_NEW("COMMENT_NEW"),
  @JsonKey("SUBSCRIPTION_NEW_AUDIO") SUBSCRIPTION_NEW_AUDIO("SUBSCRIPTION_NEW_AUDIO"),
  @JsonKey("SUBSCRIPTION_FANS_PREMIERE_PUBLISH") SUBSCRIPTION_FANS_PREMIERE_PUBLISH("SUBSCRIPTION_FANS_PREMIERE_PUBLISH"),
  @JsonKey("SUBSCRIPTION_FANS_PREMIERE_RELEASE") SUBSCRIPTION_FANS_PREMIERE_RELEASE("SUBSCRIPTION_FANS_PREMIERE_RELEASE"),
  @JsonKey("PREMIUM") PREMIUM("PREMIUM"),
  @JsonKey("CREATE_SMARTLIST") CREATE_SMARTLIST("CREATE_SMARTLIST");

  companion object {
    /**
     * Case-sensitive linear match on key, not on the JSON name; returns null for a null or unknown
     * key.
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
