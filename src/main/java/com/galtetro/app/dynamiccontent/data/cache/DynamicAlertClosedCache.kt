/*
 * Stores and checks which dynamic alerts the user has closed, keeping one ActiveAndroid row per
 * itemId. Saving a close either updates the existing row's timestamp and capping or inserts a new
 * row. The check then compares that timestamp plus the capping window with the current time.
 */
package com.galtetro.app.dynamiccontent.data.cache

import com.activeandroid.query.Select
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.dynamiccontent.data.model.alertmodels.DynamicAlertClosed
import com.galtetro.app.dynamiccontent.data.model.alertmodels.DynamicAlertDto
import either.Either
import logging.Logger

class DynamicAlertClosedCache {

    /**
     * Returns null both when no row matches and when the query throws, so callers cannot tell the
     * two cases apart.
     */
    private fun getAlertClosed(itemId: String): DynamicAlertClosed? {
        return try {
            val alertClosed =
                Select().from(DynamicAlertClosed::class.java).where("itemId=?", itemId)
                    .executeSingle<DynamicAlertClosed>()
            Logger.log("IS Alert closed ? $alertClosed")
            alertClosed
        } catch (ex: Exception) {
            Logger.log("Alert closed NOT exist  $itemId")
            ex.printStackTrace()
            null
        }
    }

    /**
     * Does nothing when itemId is null. Otherwise, closing an alert again restarts its window from
     * now and stores the latest capping.
     */
    private fun setAlertAsClosed(dto: DynamicAlertDto) {
        dto.itemId?.let {
            val alertClosedDB = getAlertClosed(it)
            if (alertClosedDB != null) {
                alertClosedDB.closeTimestamp = System.currentTimeMillis()
                alertClosedDB.capping = dto.capping
                alertClosedDB.save()
                Logger.log("UPDATE ALERT CLOSED $alertClosedDB")
            } else {
                val newAlert = DynamicAlertClosed(dto.itemId, dto.capping, System.currentTimeMillis())
                newAlert.save()
                Logger.log("Save NEW ALERT CLOSED $newAlert")
            }
        }
    }

    // An alert stays closed until its capping period (in seconds) has passed since it was closed.
    fun isAlertClosed(alert: DynamicAlertDto): Boolean {
        val closedAlertData = alert.itemId?.let { getAlertClosed(it) }
        // Example: a capping of 60 gives 60000 ms, so an alert closed at T counts as closed up to
        // and including T+60000. A null capping gives 0, so the alert stays closed only while the
        // clock has not passed T.
        val cappingInMillis = (alert.capping ?: 0L).times(1000)
        return closedAlertData != null && closedAlertData.closeTimestamp != null &&
            (closedAlertData.closeTimestamp!!.plus(cappingInMillis) >= System.currentTimeMillis())
    }

    suspend fun saveAlertClosed(dto: DynamicAlertDto): Either<Failure, Unit> = Either.fromFunction { setAlertAsClosed(dto) }
}
