/*
 * Sealed set of queue list items: a header row and three audio-row kinds that wrap an AudioView.
 * Every audio row forwards id, selection, deselection and audioView to its wrapped view, so the
 * view keeps the selection state. The kinds differ only by class and their stored position.
 */
package app.queue.model

import app.home.SelectableAudioView
import com.galtetro.app.model.AudioView
import identity.Identifiable

sealed class AudioQueueItem : Identifiable<String> {
	/**
	 * Every item has this property, but only HeaderItem uses it, as its id, so all HeaderItems
	 * share one id.
	 */
	val header = "header"

	class HeaderItem(
			val titleResId: Int,
			val isRelated: Boolean = false,
			val analyticPosition: Int = 0
	) : AudioQueueItem() {
		override val id: String
			get() = header

		/**
		 * Equality checks titleResId and isRelated only, so two headers that differ only in
		 * analyticPosition are equal.
		 */
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (javaClass != other?.javaClass) return false

			other as HeaderItem

			if (titleResId != other.titleResId) return false
			if (isRelated != other.isRelated) return false

			return true
		}

		/**
		 * Hashes on titleResId alone, which keeps it consistent with equals because equal headers
		 * always share titleResId.
		 */
		override fun hashCode(): Int {
			return titleResId
		}

		override fun toString(): String =
				"SectionHeader(titleResId=$titleResId, isRelated=$isRelated, analyticPosition=$analyticPosition)"

	}

	/**
	 * position is stored but read by no member here; id comes from the wrapped view.
	 */
	class CurrentAudioItem(
			private val view: AudioView,
			val position: Int = 0
	) : SelectableAudioView, AudioQueueItem() {

		override val id: String
			get() = view.id

		override fun deselectItem() {
			view.deselectItem()
		}

		override val audioView: AudioView
			get() = view.audioView

		override fun selected(): Boolean = view.selected()
	}

	class NextAudioItem(
			private val view: AudioView,
			val position: Int = 0
	) : SelectableAudioView, AudioQueueItem() {

		override val id: String
			get() = view.id

		override fun deselectItem() {
			view.deselectItem()
		}

		override val audioView: AudioView
			get() = view.audioView

		override fun selected(): Boolean = view.selected()
	}

	class RelatedAudioItem(
			private val view: AudioView,
			val position: Int
	) : SelectableAudioView, AudioQueueItem() {
		override val id: String
			get() = view.id

		override fun deselectItem() {
			view.deselectItem()
		}

		override val audioView: AudioView
			get() = view.audioView

		override fun selected(): Boolean = view.selected()
	}
}
