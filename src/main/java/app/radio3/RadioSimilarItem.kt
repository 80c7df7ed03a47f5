/*
 * Pairs a Radio with an isSimilar flag; toString labels it RadioSimilarItemEntity.
 */
package app.radio3

import com.galtetro.app.model.Radio

data class RadioSimilarItem(
		val radio: Radio,
		val isSimilar: Boolean) {
	override fun toString() = "RadioSimilarItemEntity(radio=$radio, isSimilar=$isSimilar)"
}
