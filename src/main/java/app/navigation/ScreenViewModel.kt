/*
 * A ViewModel that holds a ScreenCache and adds no behavior of its own.
 */
package app.navigation

import androidx.lifecycle.ViewModel
import app.analytics4.ScreenCache

class ScreenViewModel(private val screenCache: ScreenCache) : ViewModel()
