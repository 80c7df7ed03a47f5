package app.radio.similar2

import com.galtetro.app.model.Radio

// Orders liked radios before the others
class RecommendedRadioComparator : Comparator<Radio> {
    /**
     * Since false sorts before true, negating isLiked puts liked radios first. Two radios with the
     * same state compare equal.
     */
    override fun compare(o1: Radio, o2: Radio): Int {
        return compareValues(!o1.isLiked, !o2.isLiked)
    }
}
