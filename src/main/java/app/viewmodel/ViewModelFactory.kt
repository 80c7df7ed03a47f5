/*
 * Creates view models from a map of injected providers keyed by class.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class ViewModelFactory(private val viewModelProviders: Map<Class<out ViewModel>, Provider<ViewModel>>) : ViewModelProvider.Factory {

  override fun <T : ViewModel> create(modelClass: Class<T>): T =
      (viewModelProviders[modelClass]
          ?: viewModelProviders.entries.first {
            modelClass.isAssignableFrom(it.key)
          }.value).get() as T

}
