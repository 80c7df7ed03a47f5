package app.zenbevik

import androidx.recyclerview.widget.DiffUtil
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo

class ZenbevikDiffCallback: DiffUtil.ItemCallback<ZenbevikVo>(){

    override fun areItemsTheSame(oldItem: ZenbevikVo, newItem: ZenbevikVo): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Compares with ZenbevikVo's equals, so an item whose id matches but whose values differ is
     * rebound.
     */
    override fun areContentsTheSame(oldItem: ZenbevikVo, newItem: ZenbevikVo): Boolean {
        return oldItem == newItem
    }
}
