package app.json

/**
 * Json element from JsonElement holder
 */
val JsonElementHolder.unwrapJson
    get() = element
