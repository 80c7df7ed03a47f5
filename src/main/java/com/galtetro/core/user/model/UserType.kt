/*
 * Names each user tier with its user property string.
 */
package com.galtetro.core.user.model

enum class UserType(val userPropertyName: String) {
    PREMIUM("Premium"),
    FREE("Free"),
    PLUS("Plus")
}
