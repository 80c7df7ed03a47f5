/*
 * Interface for types that expose an integer layout value.
 */
package com.galtetro.app.model

interface SkeletonView {

    val layout: Int
}
