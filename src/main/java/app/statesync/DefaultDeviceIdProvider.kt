/*
 * Supplies a stable device id: on first request it reads the stored id, or generates and saves a
 * new one, then reuses that result on later calls.
 */
package app.statesync

import app.state.Preference
import arrow.core.None
import arrow.core.Some
import arrow.core.toOption

internal class DefaultDeviceIdProvider(
    repository: Preference<String>,
    deviceIdGeneratorFunc: () -> String
) : DeviceIdProvider {

    private val lazyDeviceId = lazy {
        val option = repository.get().toOption()
        when (option) {
            is None -> {
                val generatedId = deviceIdGeneratorFunc()
                // Saving before returning lets later instances read the same id.
                repository.set(generatedId)
                DeviceId(generatedId)
            }
            is Some -> {
                DeviceId(option.value)
            }
        }
    }

    override fun getDeviceId(): DeviceId = lazyDeviceId.value
}
