/*
 * Pairs optional primitive commands with payload commands; clearPayload keeps commands unchanged.
 */
package app.result

data class StateNode(
    val commands: PrimitiveCommands?,
    val payload: Commands,
) {
    fun clearPayload(): StateNode = StateNode(commands, payload.clear())

    companion object
}
