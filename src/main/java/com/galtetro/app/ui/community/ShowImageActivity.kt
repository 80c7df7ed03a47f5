/*
 * Full-screen image viewer. createIntent stores a URL under url_extra. onCreate inflates the
 * binding, loads that URL into the photo view through Glide, and links the toolbar navigation
 * button to the back action. Both finish and onBackPressed set a fade-out exit animation.
 */
package com.galtetro.app.ui.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.galtetro.app.R
import app.binding.ShowImageBinding
import torvenor.bajoca.lib.setStatusBarColor

class ShowImageActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before loadImage and the toolbar listener use it.
     */
    private lateinit var binding: ShowImageBinding

    companion object INTENT_BUILDER {

        fun createIntent(context: Context, url: String) = Intent(context, ShowImageActivity::class.java).also { intent ->
            intent.putExtra("url_extra", url)
        }
    }

    /**
     * A missing url_extra yields null, which skips loading and leaves the photo view empty.
     */
    private fun loadImage(url: String?) {
        url?.let {
            Glide.with(this)
                .load(it)
                .into(binding.photo)
        }
    }


    private fun onNavigationClicked(view: View) {
        onBackPressed()
    }

    override fun finish() {
        overridePendingTransition(R.anim.no_anim, R.anim.fade_out)
        super.finish()
    }

    /**
     * Does not call super; supportFinishAfterTransition closes the activity and lets any activity
     * return transition run first.
     */
    override fun onBackPressed() {
        supportFinishAfterTransition()
        overridePendingTransition(R.anim.no_anim, R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ShowImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadImage(intent.getStringExtra("url_extra"))

        binding.toolbar.setNavigationOnClickListener(::onNavigationClicked)
        setStatusBarColor(R.color.black)
    }

}
