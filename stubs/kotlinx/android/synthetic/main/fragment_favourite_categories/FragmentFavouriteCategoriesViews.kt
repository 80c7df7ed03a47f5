/*
 * Stand-in for the view accessors that the Kotlin Android Extensions compiler plugin (gone from
 * Kotlin 2) generated for the layout fragment_favourite_categories: each property finds its view,
 * by id, in the fragment's view.
 */
package kotlinx.android.synthetic.main.fragment_favourite_categories

import androidx.fragment.app.Fragment
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.galtetro.app.R

val Fragment.okButton: Button
    get() = view!!.findViewById(R.id.okButton)

val Fragment.recycler: RecyclerView
    get() = view!!.findViewById(R.id.recycler)
