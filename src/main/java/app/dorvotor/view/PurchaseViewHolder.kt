/*
 * Fills a premium offer card with title, price and terms text, a background image, description
 * rows, the purchase button and a disclaimer shown only for annual plans. Text colours follow the
 * offer's buttonTextColor when it is set. Description rows are inflated from one row layout.
 * Featured offers get a single centred line with its tick hidden, and other offers get one row per
 * list entry. Clicking the button passes only the offer's purchase type to the listener.
 */
package app.dorvotor.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import premium.PremiumOffer
import com.bumptech.glide.Glide
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum

class PurchaseViewHolder(
  itemView: View,
  private val listener: (PurchaseTypeEnum) -> Unit,
) : RecyclerView.ViewHolder(itemView) {

  private fun loadImage(context: Context, view: ImageView, url: String?, placeholder: Int) {
    // The same drawable serves as the placeholder while loading and as the error image if loading
    // fails.
    Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(view)
  }

  private fun addDescription(
    context: Context,
    group: ViewGroup,
    description: String,
    color: Int?
  ) {
    val inflater = LayoutInflater.from(context)
    // Inflating with attachToRoot false gives the row the group's layout params without adding it,
    // so the group can be cleared before the row is added.
    val desc = inflater.inflate(R.layout.item_purchase_description, group, false)

    desc.findViewById<TextView>(R.id.descriptionTextView)
      .let {
        it.text = description

        color?.let { color -> it.setTextColor(color) }

        it.textAlignment = View.TEXT_ALIGNMENT_CENTER
      }

    desc.findViewById<AppCompatImageView>(R.id.tickImageView)
      .let { it.visibility = View.GONE }

    // Clearing first means a rebound recycled holder shows exactly one description instead of
    // appending to the last one.
    group.removeAllViews()
    group.addView(desc)
  }

  private fun addDescriptions(
    context: Context,
    group: ViewGroup,
    descriptions: List<String>,
    purchaseType: PurchaseTypeEnum,
    color: Int?
  ) {
    val inflater = LayoutInflater.from(context)
    // The group is emptied once before the loop, so each list entry becomes one row, in list
    // order.
    group.removeAllViews()

    descriptions.forEach { description ->
      val desc = inflater.inflate(R.layout.item_purchase_description, group, false)

      desc.findViewById<TextView>(R.id.descriptionTextView)
        .let {
          it.text = description
          color?.let { color -> it.setTextColor(color) }
        }
      group.addView(desc)
    }
  }

  private fun loadImageResource(context: Context, view: ImageView, resource: Int, placeholder: Int) {
    Glide.with(context).load(resource).placeholder(placeholder).error(placeholder).into(view)
  }

  fun bind(item: PremiumOffer): Unit = with(item) {
    val context = itemView.context

    // The title, price and terms views are looked up with a safe call, so a layout without one of
    // them just skips it; the price view shows the offer's subtitle.
    itemView.findViewById<TextView>(R.id.titleTextView)
      ?.let {
        it.text = title
        buttonTextColor?.let { color -> it.setTextColor(color) }
      }

    itemView.findViewById<TextView>(R.id.priceTextView)
      ?.let {
        it.text = subtitle
        buttonTextColor?.let { color -> it.setTextColor(color) }
      }

    itemView.findViewById<TextView>(R.id.termsTextView)
      ?.let {
        it.text = terms
        buttonTextColor?.let { color -> it.setTextColor(color) }
      }

    itemView.findViewById<ImageView>(R.id.backgroundImageView)
      ?.let {
        // For example, PREMIUM_MONTHLY picks the orange drawable and PREMIUM_ANNUAL the light
        // orange one, and every other type falls back to blue; this drawable shows during loading
        // and on failure.
        val placeholder = when (item.purchaseType) {
          PurchaseTypeEnum.PREMIUM_MONTHLY -> R.drawable.background_orange_premium
          PurchaseTypeEnum.PREMIUM_ANNUAL -> R.drawable.background_orange_premium_light
          else -> R.drawable.background_blue_premium
        }

        // A local drawable resource takes precedence over the remote background image
        highlightColor?.let { color ->
          loadImageResource(context, it, color, placeholder)
        } ?: run {
          // With no highlightColor, the remote backgroundImageUrl is loaded with the same fallback
          // drawable.
          loadImage(context, it, item.backgroundImageUrl, placeholder)
        }
      }


    itemView.findViewById<ViewGroup>(R.id.descriptionLayout)
      .let {
        // Featured offers show the single description string, while other offers show
        // descriptionList.
        if (item.featured) {
          addDescription(context, it, item.description, item.buttonTextColor)
        } else {
          if (item.descriptionList.isNotEmpty()) {
            addDescriptions(context, it, item.descriptionList, item.purchaseType, item.buttonTextColor)
          }
        }
      }

    itemView.findViewById<Button>(R.id.purchaseButton).let {
      it.text = buttonText
      // The listener gets only the purchase type, not the whole offer.
      it.setOnClickListener { listener.invoke(item.purchaseType) }
    }

    itemView.findViewById<TextView>(R.id.disclaimerTextView)?.let {
      // INVISIBLE rather than GONE keeps the disclaimer's space, so the card layout does not shift
      // between plan types.
      it.visibility = if (item.purchaseType == PurchaseTypeEnum.PREMIUM_ANNUAL) View.VISIBLE else View.INVISIBLE
    }
  }
}
