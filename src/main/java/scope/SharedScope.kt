/*
 * Holds one JsonElementHolder, created once through createJson with enable(true), for shared use.
 */
package scope

import app.json.JsonElementHolder
import app.json.createJson

/** Shared [JsonElementHolder] instance. */
public object SharedScope {
    public val scope: JsonElementHolder = createJson {
        enable(true)
    }
}
