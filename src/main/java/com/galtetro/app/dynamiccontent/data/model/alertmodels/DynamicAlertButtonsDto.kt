/*
 * A Parcelable description of one alert button: its type, display style, label, and an action type
 * with its URI, all typed by enums nested in AlertResponse.
 */
package com.galtetro.app.dynamiccontent.data.model.alertmodels

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DynamicAlertButtonsDto(
    var type: AlertResponse.ButtonType? = null,
    var display: AlertResponse.ButtonDisplay? = null,
    var text: String? = null,
    var actionType: AlertResponse.ActionType? = null,
    var actionUri: String? = null
) : Parcelable
