package com.galtetro.core.common.model.exception

/**
 * Written for this build (the class was missing): a call the backend refused, with the error code
 * of its answer ("0001", "0002"...), which the login screens turn into a message.
 */
class ServiceException(private val errorCode: String?) : Exception("Service error $errorCode") {

    fun errorCode(): String? = errorCode
}
