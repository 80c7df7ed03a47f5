package app.home

private const val DEFAULT_POSITION = -1

/**
 * Public alias of the private -1 default, for use outside this file.
 */
val defaultPosition = DEFAULT_POSITION
