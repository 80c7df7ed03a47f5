/*
 * Wraps a search text field and a clear button inflated from a layout. Listeners are wired each
 * time the view attaches to a window, and the text watcher is removed on detach. The keyboard
 * search action only hides the keyboard, text edits go to a SearchTextWatcher built with this
 * view, and searchViewListener is stored through setSearchViewListener or set directly, being
 * internal.
 */
package com.galtetro.app.ui.widget

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import com.galtetro.app.R
import com.galtetro.app.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class SimpleSearchView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), CoroutineScope {

    /**
     * Inflates with this view as parent and attaches the children, so the lazy findViewById
     * lookups below find them when first read.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.search_view_simple, this, true)
    }

    internal val clearSearchLayout by lazy { findViewById<RelativeLayout>(R.id.clearSearchLayout) }
    private val searchView by lazy { findViewById<AppCompatEditText>(R.id.searchView) }

    internal var searchViewListener: SearchViewListener? = null

    interface SearchViewListener {
        fun onSearchSubmitted()
        fun onQueryChanged(query: String)
    }

    fun hideKeyboard() {
        AppUtils.hideKeyboardForView(context, searchView)
    }

    /**
     * Coroutines launched from this view run on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * A single instance is kept so the same object added on attach can be removed on detach.
     */
    private val textWatcher: TextWatcher = SearchTextWatcher(this)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The search action hides the keyboard and consumes the event; other actions return false
        // and get default handling.
        searchView.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    hideKeyboard()
                    return@setOnEditorActionListener true
                }
                else -> return@setOnEditorActionListener false
            }
        }

        searchView.addTextChangedListener(textWatcher)

        clearSearchLayout.setOnClickListener {
            // Clearing through setText notifies the text watcher like any other edit.
            searchView.setText("")
            AppUtils.hideKeyboardForView(context, searchView)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hideKeyboard()
        // Pairs with the add on attach, so a later reattach does not register the watcher twice.
        searchView.removeTextChangedListener(textWatcher)
    }

    fun setSearchViewListener(searchViewListener: SearchViewListener) {
        this.searchViewListener = searchViewListener
    }
}
