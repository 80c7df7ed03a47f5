/*
 * Logs every list a Flow emits, the header first and then one debug line per item, and passes each
 * list on unchanged.
 */
package app.state

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import logging.Logger

fun <T> Flow<out List<T>>.logItems(logger: Logger, header: String): Flow<List<T>> =
        this.onEach { items ->
            logger.debug { "$header:" }
            items.forEach {
                logger.debug { "$it" }
            }
        }
