/*
 * Holds the ordered operations parsed from one operation string.
 */
package app.result

import com.welredor.queryengine.state.PrimitiveOperation

@JvmInline
value class PrimitiveCommands(
    val commands: List<PrimitiveOperation>
)
