package com.galtetro.app.data.login.model

import com.google.gson.annotations.SerializedName

/** This install's device id: given once by the server (getDeviceId), then kept in AppPreferences. */
data class Device(
    @SerializedName("deviceId") var device: Long = 0L
)
