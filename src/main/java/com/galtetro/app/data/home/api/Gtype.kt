package com.galtetro.app.data.home.api

/**
 * Declaration order gives NEWUSER ordinal 0 and GENERAL ordinal 1.
 */
enum class Gtype {
    NEWUSER,
    GENERAL
}
