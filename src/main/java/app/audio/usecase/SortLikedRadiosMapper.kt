/*
 * Sorts radios so that liked ones come before the rest.
 */
package app.audio.usecase

import com.galtetro.app.model.Radio

internal object SortLikedRadiosMapper : Function1<List<Radio>, List<Radio>> {

    /**
     * sortedWith is stable, so radios keep their original order within the liked group and within
     * the unliked group.
     */
    override fun invoke(list: List<Radio>): List<Radio> = list.sortedWith(LikedFirstComparator())

    private class LikedFirstComparator : Comparator<Radio> {
        override fun compare(first: Radio, second: Radio): Int {
            // false sorts before true, so liked radios come first
            return compareValues(!first.isLiked, !second.isLiked)
        }
    }

}
