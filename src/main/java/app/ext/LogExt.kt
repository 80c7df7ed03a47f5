package app.ext

import logging.Logger

/** Logs one debug line per element, as [format] writes it. */
fun <T> Iterable<T>.logForEach(format: (T) -> String) {
    forEach { Logger.debug(format(it)) }
}
