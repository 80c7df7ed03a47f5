/*
 * Request body for sending events, written by Gson under the keys appVersion and events;
 * appVersion defaults to the app's version code and events to an empty list.
 */
package com.galtetro.app.data.events.api

import com.galtetro.app.GaltetroApplication
import com.galtetro.app.util.AppUtils
import com.google.gson.annotations.SerializedName

data class BodyRequest(
                       @SerializedName("appVersion")
                       var appVersion: Int = AppUtils.getVersionCode(GaltetroApplication.Companion.getContext()),
                       @SerializedName("events")
                       var events: List<SimpleGaltetroEvent> = ArrayList())
