package app.state

import flow.Observable2
import flow.onEach
import logging.Logger

/**
 * Logs the header and then one debug line per item on every emission; the items pass through
 * unchanged.
 */
fun <T> Observable2<out List<T>>.logItems(logger: Logger, header: String): Observable2<List<T>> =
        this.onEach { items ->
            logger.debug { "$header:" }
            items.forEach {
                logger.debug { "$it" }
            }
        }
