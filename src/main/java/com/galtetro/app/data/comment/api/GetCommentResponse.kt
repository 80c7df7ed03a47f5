/*
 * Holds one comment as the getComment endpoint returns it, including the id and type of the object
 * it belongs to.
 */
package com.galtetro.app.data.comment.api

import com.galtetro.app.model.Comment

data class GetCommentResponse(
    var id: Long,
    var objectid: Long,
    var objecttype: Comment.Type,
    var userid: String,
    var username: String,
    var text: String,
    var numreplies: Int,
    var datepost: String,
    var timestamp: Long,
    var isProducer: Boolean,
    var userimage: String
    )
