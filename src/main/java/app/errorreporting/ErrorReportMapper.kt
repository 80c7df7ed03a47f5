/*
 * Converts stored error entries into API report bodies, copying fields in constructor order.
 * ErrorPublisher uses toReportBody for each batch it uploads.
 */
package app.errorreporting

import app.errors.ErrorEntity
import com.welredor.android.internal.errorreporting.api.model.ErrorReportBody

object ErrorReportMapper {

    fun toReportBody(error: ErrorEntity): ErrorReportBody =
        buildReportBody(error = error)

    /**
     * The stack trace is sent as lines split on newline, and a null trace stays null.
     */
    private fun buildReportBody(error: ErrorEntity) = ErrorReportBody(
        error.platform,
        error.sdkVersion,
        error.qlRuntimeVersion,
        error.welredorJavascriptVersion,
        error.timeStamp,
        error.userId,
        error.errorMessage,
        error.stackTrace?.split("\n"),
        error.additionDetails,
        error.hostApp,
        error.device
    )
}
