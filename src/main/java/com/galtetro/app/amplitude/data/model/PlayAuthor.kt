package com.galtetro.app.amplitude.data.model

import serialization.JsonKey

/**
 * Keys for the AUTO_ constants start with "app_". Keys for the USER_ constants start with "user_".
 */
enum class PlayAuthor {
    @JsonKey("user_manual") USER_MANUAL,
    @JsonKey("user_automatic") USER_AUTOMATIC,
    @JsonKey("app_autoqueue") AUTO_QUEUE,
    @JsonKey("app_auto_from_list") AUTO_FROM_LIST,
    @JsonKey("app_auto_from_push") AUTO_FROM_PUSH,
}
