/*
 * Exposes the Origin that an implementer reports itself as.
 */
package app.listing

import com.galtetro.app.model.Origin

interface OriginProvider {
    val origin: Origin
}
