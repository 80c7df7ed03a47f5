package com.galtetro.app.data.comment.model

import com.galtetro.core.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * Answer of canComment: [code] is the value of the user's [CommentPermission] on the object
 * (0 allowed, 1 blocked, 2 anonymous not allowed...).
 */
class CanCommentResponse : ApiResponse() {
    @SerializedName("code")
    var code: Int = 0
}
