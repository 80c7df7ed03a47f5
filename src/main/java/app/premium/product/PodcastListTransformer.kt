/*
 * Wraps each podcast in a PodcastPlusItem; an empty input instead yields five RandomPlusItem
 * entries, one for each index from 0 to 4.
 */
package app.premium.product

import premium.PlusItem
import com.galtetro.app.model.Podcast
import transformer.ListTransformer

class PodcastListTransformer: ListTransformer<PlusItem, Podcast>() {
	override fun transform(newData: List<Podcast>): List<PlusItem> {
		return newData.map {
			PlusItem.PodcastPlusItem(it)
		}.toMutableList<PlusItem>().let { list ->
			if (list.isEmpty()) {
				(0..4).forEach { index ->
					list.add(PlusItem.RandomPlusItem)
				}
			}
			list.toList()
		}
	}
}
