package mainthread

import kotlinx.coroutines.MainCoroutineDispatcher as BaseMainDispatcher
import kotlinx.coroutines.Delay

/**
 * Dispatcher for the Android main thread.
 */
@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
public sealed class MainDispatcher : BaseMainDispatcher(), Delay
