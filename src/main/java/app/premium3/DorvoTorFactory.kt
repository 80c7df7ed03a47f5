/*
 * Builds a data adapter of DorvoTor items in which every position uses the same view holder class
 * and layout.
 */
package app.premium3

import adapter.DataAdapter
import app.dorvotor.view.DorvoTorViewHolder
import app.view.ViewHolderInfo
import com.galtetro.app.model.DorvoTor

open class DorvoTorFactory : DataAdapter<DorvoTor>() {

    override fun getViewHolderInfo(position: Int): ViewHolderInfo<DorvoTor> {
        return ViewHolderInfo(
                DorvoTorViewHolder::class,
                DorvoTorViewHolder.getLayoutRes()
        )
    }
}
