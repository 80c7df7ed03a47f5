package com.galtetro.core.common.model

import com.galtetro.app.model.Stat
import com.google.gson.annotations.SerializedName
import java.io.IOException
import rx.Observable

/**
 * Base of the API's plain answers: "stat" says whether the call worked ("ok" / "error") and "id"
 * carries the id of what the call created (a new playlist, a new user...).
 */
open class ApiResponse {
    @SerializedName("stat")
    var stat: Stat? = null

    @SerializedName("id")
    var id: Long? = null

    fun isSuccess(): Boolean = stat == Stat.OK

    companion object {
        /** Passes the answer on; one whose stat is ERROR becomes an IOException instead. */
        @JvmStatic
        fun <T : ApiResponse> filterErrors(response: T): Observable<T> =
            if (response.stat == Stat.ERROR) Observable.error(IOException("STAT ERROR"))
            else Observable.just(response)
    }
}
