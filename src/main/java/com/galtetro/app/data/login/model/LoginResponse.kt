/*
 * Extends LoginResult2 with a Gson-mapped suggestions list and adds two constructors that fill the
 * inherited id, stat and errorcode.
 */
package com.galtetro.app.data.login.model

import com.galtetro.app.model.Suggestion
import com.galtetro.app.model.Stat
import app.user.LoginResult2
import com.google.gson.annotations.SerializedName

class LoginResponse : LoginResult2 {
    @SerializedName(value = "suggestions")
    var suggestions: List<Suggestion>? = null

    /**
     * Builds a result that carries only a status: it passes nulls and a zero session up and sets
     * id to 0.
     */
    constructor(stat: Stat) : super(null, null, 0, null) {
        id = 0
        this.stat = stat
    }

    /**
     * Passes name, email and session up with null as the fourth argument, then sets id, stat and
     * errorcode.
     */
    constructor(id: Long, name: String, email: String, session: Long, stat: Stat, errorcode: String) : super(
            name, email, session, null) {
        this.id = id
        this.stat = stat
        this.errorcode = errorcode
    }
}
