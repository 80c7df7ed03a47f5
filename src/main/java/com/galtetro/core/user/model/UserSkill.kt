/*
 * Maps user skills to string keys and back; fromKeys keeps input order and silently drops any key
 * that matches no skill.
 */
package com.galtetro.core.user.model

enum class UserSkill(val key: String) {
    ADS_FREE("adsfree"),
    FANS_FREE("skill_fansfree"),
    BOOST_VOLUME("skill_boost_volume"),
    SYNC_DEVICES("skill_sync_devices"),
    CAR_MODE("skill_car_mode"),
    UNLIMITED_SMARTLISTS("skill_unlimited_smartlists");

    companion object {
        fun toKeys(keys: List<UserSkill>) = keys.map { it.key }
        fun fromKeys(keys: List<String>) = keys.mapNotNull { s -> values().filter { it.key == s }.firstOrNull() }
    }
}
