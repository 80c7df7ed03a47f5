/*
 * Write side of the page context; each setter takes a nullable value.
 */
package analytics3

import android.net.Uri

interface ClientInfoWriter {
    fun setUrl(url: Uri?)
    fun setReferrer(referrer: Uri?)
    fun setViewId(viewId: String?)
    fun setTitle(value: String?)
}
