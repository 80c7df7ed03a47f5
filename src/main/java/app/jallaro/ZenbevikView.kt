package app.jallaro

import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo

/**
 * Rendering contract a presenter drives; hasZenbevik is its only query back.
 */
interface ZenbevikView {
    fun showPosition(audioId: Long, position: Int)
    fun hasZenbevik(): Boolean
    fun showTitle(title: String)
    fun showZenbevik(zenbevik: ZenbevikVo)
}
