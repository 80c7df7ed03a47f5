/*
 * Classifies a storage path as internal app space, a mounted external directory or a custom path,
 * and builds the selectable list of locations. Both methods compare the given path with the
 * directories AppUtils reports as mounted and with the app's external files directory.
 * getListAsListable marks at most one item selected, adding a custom entry when the path matches
 * no mounted directory.
 */
package com.galtetro.app.model

import android.content.Context
import android.os.Bundle
import com.galtetro.app.R
import com.galtetro.app.util.AppUtils
import playable.BasicPlayableItem
import playable.PlayableItem

enum class MemoryType(val nameRep: Int) {
    INTERNAL(R.string.folder_internal),
    CUSTOM(R.string.folder_custom),
    OUTSIDE(R.string.folder_external);

    companion object {
        const val EXTRA_PATH_IMAGE = "EXTRA_PATH_IMAGE"

        /**
         * An empty or null path is INTERNAL. A path equal to a mounted directory is INTERNAL if it
         * is also the app's external files directory, otherwise OUTSIDE. Any other path is CUSTOM,
         * including when no directories are reported.
         */
        fun getItemByPath(context: Context, path: String?): MemoryType {
            val mountedFileDirs = AppUtils.getMountedExternalDirs(context)
            val appSpacePath: String? = context.getExternalFilesDir(null)?.absolutePath
            var pathExisting: String? = null

            if (path.isNullOrEmpty()) return INTERNAL
            mountedFileDirs?.map { if (it == path) pathExisting = it }
            pathExisting?.let {
                return if (pathExisting == appSpacePath) return INTERNAL
                else OUTSIDE
            } ?: return CUSTOM
        }

        fun getListAsListable(context: Context, path: String?): List<PlayableItem> {
            val mountedFileDirs = AppUtils.getMountedExternalDirs(context)
            val appSpacePath: String? = context.getExternalFilesDir(null)?.absolutePath
            val listItems = mutableListOf<PlayableItem>()
            var itemSelected: PlayableItem?

            // Create listPlayeableItem
            mountedFileDirs?.map {
                // The pair from getStorageInfo fills the subtitle's two size placeholders, first
                // value then second.
                val storageInfo = AppUtils.getStorageInfo(it)
                val subtitle = context.getString(R.string.settings_available_space_label,
                        AppUtils.formatFileSize(storageInfo.first.toDouble()),
                        AppUtils.formatFileSize(storageInfo.second.toDouble()))

                val extras = Bundle()
                // Each item carries its directory in its extras, which is how the selection step
                // below finds it by path.
                extras.putString(EXTRA_PATH_IMAGE, it)

                // A mounted directory is labelled internal only when it is the app's external
                // files directory.
                if (it == appSpacePath) listItems.add(BasicPlayableItem(context.getString(INTERNAL.nameRep), subtitle, extras))
                else listItems.add(BasicPlayableItem(context.getString(OUTSIDE.nameRep), subtitle, extras))
            }


            // Selected item
            if (path.isNullOrEmpty()) {
                // With no saved path the first listed directory is selected; an empty list leaves
                // nothing selected.
                listItems.getOrNull(0)?.isSelected = true
            } else {
                // If several items share the path, only the first one is selected.
                itemSelected = listItems.find { it.extras?.getString(EXTRA_PATH_IMAGE) == path }
                itemSelected?.isSelected = true
                if (itemSelected == null) {
                    val extras = Bundle()
                    extras.putString(EXTRA_PATH_IMAGE, path)
                    // A path not among the mounted directories gets its own entry, titled with a
                    // fixed string and subtitled with the path, and it is appended last.
                    itemSelected = BasicPlayableItem("Custom directory", path, extras)
                    itemSelected.isSelected = true
                    listItems.add(itemSelected)
                }
            }

            // Return list
            return listItems
        }
    }

}
