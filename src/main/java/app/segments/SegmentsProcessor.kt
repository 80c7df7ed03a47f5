package app.segments

import app.statesync.SegmentStateSource
import io.reactivex.Completable

/**
 * Interface defines object to process segments
 */
internal interface SegmentsProcessor {
    /**
     * Method processes segments defined by [querySegmentsProvider]. Result [Completable]
     * ignores the emitted segments and terminates with the segments stream
     *
     * @param initialQuerySegments initial list of query segments
     * @param querySegmentsProvider callback to subscribe for query segments events
     */
    fun process(
        initialQuerySegments: Pair<String, List<Int>>,
        querySegmentsProvider: SegmentStateSource
    ): Completable
}
