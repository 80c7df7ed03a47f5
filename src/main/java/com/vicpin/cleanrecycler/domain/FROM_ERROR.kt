/*
 * Declares an enum with exactly two constants, CLOUD and CACHE.
 */
package com.vicpin.cleanrecycler.domain

enum class FROM_ERROR { CLOUD, CACHE }
