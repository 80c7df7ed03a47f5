/*
 * An immutable metric record holds a name, a Double value and a label map, and its companion
 * factory builds each kind of metric under a fixed name. Duration factories take milliseconds and
 * turn them into fractional seconds. Count factories widen their Int or Long to Double. Labels
 * default to an empty map, and only some factories attach string labels.
 */
package app.metrics

import com.welredor.android.metrics.ApiFunction

data class Metric(
    val name: String,
    val value: Double,
    val labels: Map<String, Any> = emptyMap()
) {

    companion object Factory {

        /**
         * Dividing by 1000.0 keeps the fraction, so 1500 ms becomes 1.5; dividing by the integer
         * 1000 would give 1.
         */
        private fun millisToSeconds(millis: Long) = millis / 1000.0

        fun calculateDeltaQuerylanguageSeconds(millis: Long): Metric =
            Metric(
                "sdk_calculate_delta_querylanguage_seconds",
                millisToSeconds(millis)
            )

        fun noResponseBatchTotal(count: Int): Metric =
            Metric(
                "sdk_events_batch_no_response_total",
                count.toDouble()
            )

        fun eventsBatchSizeTotal(count: Int): Metric =
            Metric(
                "sdk_events_batch_size_total",
                count.toDouble()
            )

        fun eventsQuerylanguageSeconds(millis: Long): Metric =
            Metric(
                "sdk_events_querylanguage_seconds",
                millisToSeconds(millis)
            )

        /**
         * The function_name label comes from function.value, and the thread label is "ui" or
         * "background". For example, 250 ms on the UI thread gives value 0.25 with thread=ui.
         */
        fun functionCallDuration(function: ApiFunction, millis: Long, onUiThread: Boolean): Metric =
            Metric(
                "sdk_function_call_duration_seconds",
                millisToSeconds(millis),
                mapOf(
                    "function_name" to function.value,
                    "thread" to if (onUiThread) "ui" else "background"
                )
            )

        /**
         * The value is always 1.0, so each call counts one initialisation, split by the
         * connectivity label.
         */
        fun initialisationTotal(online: Boolean): Metric =
            Metric(
                "sdk_initialisation_total",
                1.0,
                mapOf("connectivity" to if (online) "online" else "offline")
            )

        fun initialisationTaskDuration(millis: Long): Metric =
            Metric(
                "sdk_initialisation_task_duration_seconds",
                millisToSeconds(millis),
                mapOf("sdk_version" to "1.7.6")
            )

        /**
         * The fraction is stored as given, with no scaling or range check.
         */
        fun heapMemoryLimitFractionUsed(fraction: Double): Metric =
            Metric(
                "sdk_heap_memory_limit_fraction_used",
                fraction
            )

        /**
         * Converting Long to Double loses exactness above 2^53 bytes.
         */
        fun heapMemoryBytesUsed(bytes: Long): Metric =
            Metric(
                "sdk_heap_memory_bytes_used",
                bytes.toDouble()
            )

        fun mergeStatesMigrationSeconds(millis: Long): Metric =
            Metric(
                "sdk_merge_states_migration_seconds",
                millisToSeconds(millis),
                mapOf("sdk_version" to "1.7.6")
            )

        fun directStateMigrationSeconds(millis: Long): Metric =
            Metric(
                "sdk_direct_state_migration_seconds",
                millisToSeconds(millis),
                mapOf("sdk_version" to "1.7.6")
            )

        fun cacheReplayMigrationSeconds(millis: Long): Metric =
            Metric(
                "sdk_cache_replay_migration_seconds",
                millisToSeconds(millis),
                mapOf("sdk_version" to "1.7.6")
            )

        fun queryStatesByteTotal(count: Int): Metric =
            Metric(
                "sdk_query_states_byte_total",
                count.toDouble()
            )

        /**
         * The caller picks the name; MetricInterceptor passes the header value and the parsed
         * Content-Length here.
         */
        fun namedTotal(name: String, count: Int): Metric =
            Metric(
                name,
                count.toDouble()
            )

        fun externalStateQuerylanguageSeconds(millis: Long): Metric =
            Metric(
                "sdk_external_state_querylanguage_seconds",
                millisToSeconds(millis)
            )
    }
}
