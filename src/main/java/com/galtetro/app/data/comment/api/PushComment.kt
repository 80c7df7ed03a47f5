/*
 * Pairs a comment fetched by id with optional audio and a post id that stays 0 unless set.
 */
package com.galtetro.app.data.comment.api

import com.galtetro.app.model.Audio
import com.galtetro.app.model.Comment

data class PushComment(
    val comment: Comment,
    var audio: Audio? = null,
    var postId: Long = 0L
)
