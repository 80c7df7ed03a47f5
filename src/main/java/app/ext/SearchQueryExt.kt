package app.ext

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * The searches typed into this field: its text once typing has paused for 400 ms, when it has at
 * least [minLength] characters or was emptied, each text once in a row; the keyboard's search key
 * runs [onSearchAction] and searches the text at once. [clearButton] shows while there is text
 * and empties the field.
 */
fun EditText.getQuerySearchRx(minLength: Int, clearButton: View?, onSearchAction: () -> Unit): Observable<String> {
    val typed = Observable.create<String> { emitter ->
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                clearButton?.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                if (text.isEmpty() || text.length >= minLength) emitter.onNext(text)
            }
        }
        addTextChangedListener(watcher)
        clearButton?.setOnClickListener { setText("") }
        emitter.setCancellable {
            removeTextChangedListener(watcher)
            clearButton?.setOnClickListener(null)
        }
    }.debounce(400, TimeUnit.MILLISECONDS)

    val submitted = Observable.create<String> { emitter ->
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearchAction()
                emitter.onNext(text.toString())
                true
            } else false
        }
        emitter.setCancellable { setOnEditorActionListener(null) }
    }

    return Observable.merge(typed, submitted).distinctUntilChanged()
}
