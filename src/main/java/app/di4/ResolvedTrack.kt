/*
 * Holds one ad slot for a Track at an AdsPosition, plus mutable load state: loading and error
 * flags, the VastBanner once loaded, and the Deferred of the work that produces it. The nested
 * Builder needs a track and a position and yields an instance with fresh state and a random uuid.
 * equals, hashCode and toString cover every constructor property.
 */
package app.di4

import torvenor.bajoca.lib.ifNotNull
import com.galtetro.app.model.AdsPosition
import com.galtetro.app.model.Track
import com.galtetro.app.model.vast.VastBanner
import kotlinx.coroutines.Deferred
import kotlin.Unit
import java.util.UUID

/**
 * uuid defaults to a new random value, so separately built instances never compare equal.
 */
class ResolvedTrack(
    val uuid: String = UUID.randomUUID().toString(),
    val associatedTrack: Track,
    val position: AdsPosition,
    var isLoading: Boolean = false,
    val shouldBeCached: Boolean = false,
    var hasError: Boolean = false,
    var vastBanner: VastBanner? = null,
    var deferred: Deferred<Unit>? = null,
    val mustBeAwait : Boolean = true
) {
    /**
     * Compares all nine properties, including the var ones. Whether two instances are equal
     * therefore changes when isLoading, hasError, vastBanner or deferred is reassigned.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResolvedTrack) return false

        if (uuid != other.uuid) return false
        if (associatedTrack != other.associatedTrack) return false
        if (position != other.position) return false
        if (isLoading != other.isLoading) return false
        if (shouldBeCached != other.shouldBeCached) return false
        if (hasError != other.hasError) return false
        if (vastBanner != other.vastBanner) return false
        if (deferred != other.deferred) return false
        return mustBeAwait == other.mustBeAwait
    }

    /**
     * Mixes the same nine properties as equals, using the multiplier 31. A true flag adds 1, and a
     * false flag or a null banner or deferred adds 0.
     */
    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + associatedTrack.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + (if (isLoading) 1 else 0)
        result = 31 * result + (if (shouldBeCached) 1 else 0)
        result = 31 * result + (if (hasError) 1 else 0)
        result = 31 * result + (vastBanner?.hashCode() ?: 0)
        result = 31 * result + (deferred?.hashCode() ?: 0)
        result = 31 * result + (if (mustBeAwait) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "VastBannerLoading(uuid=$uuid, associatedTrack=$associatedTrack, position=$position, isLoading=$isLoading, shouldBeCached=$shouldBeCached, hasError=$hasError, vastBanner=$vastBanner, deferred=$deferred, mustBeAwait=$mustBeAwait)"
    }


    class Builder {
        private var associatedTrack: Track? = null
        private var position: AdsPosition? = null
        private var hasError: Boolean = false
        private var mustBeAwait: Boolean = true

        fun withTrack(associatedTrack: Track): Builder {
            this.associatedTrack = associatedTrack
            return this
        }

        fun withPosition(position: AdsPosition): Builder {
            this.position = position
            return this
        }

        /**
         * Throws IllegalStateException when ifNotNull yields null instead of a result.
         * shouldBeCached is taken from the builder's hasError field, and mustBeAwait keeps its
         * default of true because no setter changes it.
         */
        fun build(): ResolvedTrack =
            ifNotNull(associatedTrack, position) { ast, pos ->
                ResolvedTrack(
                    associatedTrack = ast,
                    position = pos,
                    isLoading = false,
                    shouldBeCached = hasError,
                    hasError = false,
                    vastBanner = null,
                    deferred = null,
                    mustBeAwait = mustBeAwait
                )
            } ?: throw IllegalStateException("Some parameters required wasn't send")
    }
}
