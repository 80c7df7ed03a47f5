/*
 * Maps integer comment permission codes to named permission states.
 */
package com.galtetro.app.data.comment.model

enum class CommentPermission(val value: Int) {
    ALLOWED(0),
    BLOCKED(1),
    ANONYMOUS_NOT_ALLOWED(2),
    NOT_ALLOWED(3),
    NOT_FOLLOWED(4),
    MODERATED(5),
    BANNED(6),
    ONLY_FANS(7);

    companion object{
        /**
         * Returns null for any code that no constant uses, such as 8.
         */
        fun fromValue(value: Int) = values().find { it.value == value }
    }

}
