/*
 * Interface with no members; it declares no behaviour.
 */
package com.galtetro.app.model

interface HomeRecommendation {
}
