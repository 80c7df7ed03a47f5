/*
 * Holds the mutable per-session inputs that query evaluation reads: segment flags, lookalike model
 * scores, audiences, session and view ids, and a three-string callback. The factory is the only
 * way to get an instance. It returns a private implementation whose maps start empty, whose ids
 * start null and whose timestamp comes from a supplied provider.
 */
package app.query.monoid

interface EnvironmentContract {

    var segments: Map<String, Map<String, Boolean>>

    var lookalikeModels: Map<String, Map<String, Map<String, Double>>>

    var audiences: Map<String, List<String>>

    var sessionId: String?

    var callback: (String, String, String) -> Unit

    var viewId: String?

    val timestamp: Long

    companion object EnvironmentFactory {

        /**
         * The provider is stored as given and is not called here.
         */
        fun create(timestampProvider: () -> Long): EnvironmentContract {
            return MutableEnvironment(timestampProvider)
        }

        /**
         * Every mutable field can be replaced after creation.
         */
        private class MutableEnvironment(
            private val timestampProvider: () -> Long,
        ) : EnvironmentContract {

            override var segments: Map<String, Map<String, Boolean>> = emptyMap()
            override var lookalikeModels: Map<String, Map<String, Map<String, Double>>> = emptyMap()
            override var audiences: Map<String, List<String>> = emptyMap()
            override var sessionId: String? = null

            // Does nothing until a callback is set.
            override var callback: (String, String, String) -> Unit = { _, _, _ -> }
            override var viewId: String? = null

            /**
             * Computed on each read, so two reads may differ.
             */
            override val timestamp: Long
                get() = timestampProvider()
        }
    }
}
