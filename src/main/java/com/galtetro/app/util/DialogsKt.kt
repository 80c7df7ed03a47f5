/*
 * Activity extensions that show two dialogs: a list of add-audio choices built from a string array
 * and icons, and a cookie consent bottom sheet for social login that reports only confirmation.
 */
package com.galtetro.app.util

import android.app.Activity
import android.content.DialogInterface
import android.widget.SimpleAdapter
import androidx.fragment.app.FragmentManager
import com.galtetro.app.R
import torvenor.bajoca.lib.showDialogWithItems
import app.dialogs.ConfirmBottomSheet

fun Activity.showAddAudioDialog(onItemSelected: (DialogInterface, Int) -> Unit) {
    val dataAdapter = mutableListOf<Map<String, Any>>()
    val text = resources.getStringArray(R.array.add_audio_options)
    // Icons pair with the option strings by index, so add_audio_options must have no more than
    // three entries or images[it] throws; the first two options share one icon.
    val images = intArrayOf(
        R.drawable.playlist_icon_add_dialog,
        R.drawable.playlist_icon_add_dialog,
        R.drawable.list_icon_add_dialog
    )

    text.indices.forEach {
        val map = HashMap<String, Any>()
        map["image"] = images[it]
        map["text"] = text[it]
        dataAdapter.add(map)
    }

    // The adapter maps the "image" and "text" keys onto R.id.icon and R.id.textItem in array
    // order, and onItemSelected receives the clicked position, which matches the string array
    // index.
    showDialogWithItems(
        themeResId = R.style.NewGaltetroListDialog,
        titleRes = R.string.add_audio_dialog_title,
        customFont = "googlesans",
        cancelRes = R.string.cancel,
        okColor = R.color.color_com_style_alert_dialog_button_accept,
        titleColor = R.color.color_com_style_alert_dialog_text_title,
        itemsRes = 0,
        onItemClick = onItemSelected,
        adapter =
        SimpleAdapter(
            this,
            dataAdapter,
            R.layout.adapter_dialog_item,
            arrayOf("image", "text"),
            intArrayOf(R.id.icon, R.id.textItem)
        )
    )
}

fun Activity.showAcceptCookiesLoginDialog(
    socialLogin: String,
    supportFragmentManager: FragmentManager,
    onConfirmClicked: () -> Unit
) {
    ConfirmBottomSheet()
        .setTitleRes(R.string.accept_cookies_login_title)
        .setDescription(
            getString(
                R.string.accept_cookies_login_description,
                socialLogin.replaceFirstChar(Char::uppercase)
            )
        )
        .setConfirmTextRes(R.string.accept_cookies_login_accept_button)
        .setDismissTextRes(R.string.not_now)
        .setImageRes(R.drawable.ic_social_login_error)
        .setActionListener(
            object : ConfirmBottomSheet.ActionListener {
                // Only confirmation reaches the caller; dismiss and close do nothing here.
                override fun onConfirm() {
                    onConfirmClicked.invoke()
                }

                override fun onDismiss() {
                }

                override fun onClose() {
                }
            }
        ).showNow(supportFragmentManager, "SocialLoginDialog")
}
