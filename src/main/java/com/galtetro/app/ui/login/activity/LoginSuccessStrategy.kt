/*
 * A Parcelable action that a login screen runs with itself once login succeeds.
 */
package com.galtetro.app.ui.login.activity

import android.app.Activity
import android.os.Parcelable

interface LoginSuccessStrategy : Parcelable {
    fun execute(activity: Activity)
}
