package com.galtetro.app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.galtetro.app.model.Audio
import com.galtetro.app.premium.presentation.view.activity.PremiumActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy

/**
 * Written for this build (the view was missing): the premium banner of the audio info screen.
 * It shows the given banner image and, on a tap, opens the Premium screen attributed to the
 * audio's podcast, as the audio rows' premium prompt does.
 */
class AudioPremiumBanner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun bind(audio: Audio, @DrawableRes imageRes: Int) {
        setImageResource(imageRes)
        setOnClickListener {
            context.startActivity(
                PremiumActivity.createIntent(
                    context,
                    PremiumPlusStrategy.PremiumAutoPromoAudioInfoStrategy(audio.podcastid.toString(), audio.isAudioBook)
                )
            )
        }
    }
}
