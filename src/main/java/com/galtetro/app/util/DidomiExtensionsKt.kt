/*
 * Extension functions on the Didomi consent SDK that read and change the user's consent status.
 * Most of them catch DidomiNotReadyException and return a fallback of false, an empty list or an
 * empty string. A vendor counts as fully enabled only when its own status is enabled and every
 * purpose it declares is enabled as well.
 */
@file:JvmName("DidomiExtensionsKt")

package com.galtetro.app.util

import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY
import io.didomi.sdk.Didomi
import io.didomi.sdk.exceptions.DidomiNotReadyException
import logging.Logger

/**
 * Returns false if the SDK is not ready yet, and true once agree-to-all has been applied.
 */
fun Didomi.agreeToAll() : Boolean {
    return try {
        setUserAgreeToAll()
        true
    }
    catch (e: DidomiNotReadyException){
        false
    }
}

/**
 * Enables the vendor and all of its purposes in one status transaction and returns the result of
 * commit. An unknown vendor, or an SDK that is not ready, gives false.
 */
fun Didomi.enableVendor(vendor: String) : Boolean = try {getVendor(vendor)?.let { vendorObj ->
    Logger.debug("Accepting vendor:$vendor")

    // union drops duplicates, so consent purposes [a, b] and legitimate-interest purposes [b, c]
    // become {a, b, c}.
    var purposes = vendorObj.purposeIds.union(vendorObj.legIntPurposeIds)

    Logger.debug("Accepting vendor:$vendor purposes $purposes")

    with(openCurrentUserStatusTransaction()) {
        enableVendor(vendorObj.id)
        enablePurposes(*purposes.toTypedArray())
        commit()
    }
} ?: false } catch (e: DidomiNotReadyException){false }

fun Didomi.areVendorPurposesEnabled(vendorId: String) : Boolean = try {

    // Ids of the purposes the user currently has enabled.
    var currentPurposes = getCurrentUserStatus().purposes
        .filter { purpose -> purpose.value.enabled }
        .keys

    val vendor = getVendor(vendorId)

    // An unknown vendor has no purposes, so it counts as enabled
    var purposes = (vendor?.legIntPurposeIds ?: listOf()).union(vendor?.purposeIds ?: listOf())

    Logger.debug("$vendorId: $purposes")

    (purposes.all{purpose ->  currentPurposes.contains(purpose)})

} catch (e: DidomiNotReadyException){false }

/**
 * true returns the enabled purpose ids and false the disabled ones.
 */
fun Didomi.getPurposeIdsByStatus(status: Boolean) : List<String> = try {
    getCurrentUserStatus().purposes
    .filter { purpose -> purpose.value.enabled == status }
        .keys
        .toList()
} catch (e: DidomiNotReadyException){listOf() }


fun Didomi.getVendorIdsByStatus(status: Boolean) : List<String> = try {
    getCurrentUserStatus().vendors
        .filter { vendor -> vendor.value.enabled == status }
        .keys
        .toList()
} catch (e: DidomiNotReadyException){listOf() }

/**
 * Converts the notice HTML to plain text; any exception gives an empty string.
 */
fun Didomi.getNoticeText() : String = try {
    HtmlCompat.fromHtml(getTranslatedText("notice.content.notice"), FROM_HTML_MODE_LEGACY).toString()
}catch (e: Exception){ "" }

fun Didomi.isNoticeVisibleSafely() : Boolean = try {
    isNoticeVisible()
}
catch (e: DidomiNotReadyException){
    false
}

fun Didomi.hasDisabledVendors() : Boolean = try {
    // `and` does not short-circuit, so both checks run. The result is true if any of the three
    // vendors is not fully enabled.
    val isFirebaseEnabled = isVendorEnabled("google") and areVendorPurposesEnabled("google")
    val isBatchEnabled = isVendorEnabled("c:batch-72dWhr4N") and areVendorPurposesEnabled("c:batch-72dWhr4N")
    val isAmplitudeEnabled = isVendorEnabled("c:amplitude") and areVendorPurposesEnabled("c:amplitude")
    !isFirebaseEnabled || !isBatchEnabled || !isAmplitudeEnabled
}
catch (e: DidomiNotReadyException){
    false
}

fun Didomi.isVendorEnabled(vendorId: String) : Boolean = try{

    // Vendor statuses are looked up without the "c:" prefix
    var vId = vendorId.removePrefix("c:")
    Logger.debug("Vendors:" + getCurrentUserStatus().vendors)
    // The vendor map is read while holding its lock. An id missing from the map yields false.
    synchronized(getCurrentUserStatus().vendors){
        getCurrentUserStatus().vendors.get(vId)?.enabled
    } ?: false
}catch (e: DidomiNotReadyException){
    false
}

fun Didomi.isVendorFullyEnabled(vendor : String) : Boolean {
    val isVendorEnabled = isVendorEnabled(vendor)
    val arePurposesEnabled = areVendorPurposesEnabled(vendor);
    return isVendorEnabled && arePurposesEnabled
}
