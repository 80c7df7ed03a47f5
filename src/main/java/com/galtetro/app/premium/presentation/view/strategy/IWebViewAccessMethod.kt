/*
 * Pairs a web key with whether premium is required, and is Parcelable.
 */
package com.galtetro.app.premium.presentation.view.strategy

import android.os.Parcelable

interface IWebViewAccessMethod : Parcelable {
    fun requiresPremium(): Boolean
    fun getWebKey(): String
}
