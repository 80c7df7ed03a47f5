/*
 * Displays a fixed list of premium offers with one full-width, full-height row per offer. Each
 * offer is bound to a purchase view holder, which is handed the purchase-type listener.
 */
package app.premium3

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dorvotor.view.PurchaseViewHolder
import premium.PremiumOffer
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum

/**
 * Adapter for the list of purchase products.
 */
class PurchaseProductAdapter(private val products: List<PremiumOffer>, private val listener: (PurchaseTypeEnum) -> Unit) :
    RecyclerView.Adapter<PurchaseViewHolder>() {

    fun getProduct(position: Int): PremiumOffer = products[position]

    override fun onBindViewHolder(holder: PurchaseViewHolder, position: Int) {
        val product = products[position]
        holder.bind(product)
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseViewHolder {
        // Inflating with a null root drops the layout's own root params, which is why they are set
        // explicitly below.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_purchase_product, null)
        //override the params because we want MATCH_PARENT
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        return PurchaseViewHolder(view, listener)
    }

    /**
     * The list is fixed at construction and never changed here, so this adapter sends no change
     * notifications.
     */
    override fun getItemCount(): Int = products.size
}
