package app.statesync

import app.state.Preference
import tuple.None
import tuple.Some
import tuple.fromNullable

class DefaultDeviceIdProvider(
    repository: Preference<String>,
    deviceIdGeneratorFunc: () -> String
) : DeviceIdProvider {

    /**
     * Runs once per provider. Kotlin's default lazy is synchronized, so concurrent first calls
     * share one read or generation.
     */
    private val lazyDeviceId = lazy {
        val option = repository.get().fromNullable()
        when (option) {
            is None -> {
                // Generated only when nothing is stored, then saved so later providers reuse it.
                val generatedId = deviceIdGeneratorFunc()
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
