package mainthread

import coroutine.BaseMainDispatcher
import coroutine.Delay

/**
 * Dispatcher for the Android main thread.
 */
public sealed class MainDispatcher : BaseMainDispatcher(), Delay
