package com.galtetro.app.util

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import java.io.File

/**
 * Deletes and moves the downloaded audio files. A file the app can no longer reach as a plain
 * file is reached through the storage folder the user granted (the document tree [Uri] of the
 * download settings), when there is one.
 */
object FileCleaner {

    /** True when the file is gone: deleted as a plain file or, failing that, through the tree. */
    @JvmStatic
    fun deleteFile(context: Context, file: File, treeUri: Uri?): Boolean {
        if (file.delete()) return true
        if (treeUri == null) return false
        return runCatching {
            DocumentsContract.deleteDocument(context.contentResolver, documentUri(treeUri, file.name))
        }.getOrDefault(false)
    }

    /**
     * Moves [source] to [destination] (renamed, or copied and then deleted). When the copy can't
     * be written as a plain file, it is written into the tree under the destination's name.
     * True when the source was moved.
     */
    @JvmStatic
    fun moveFile(context: Context, source: File, destination: File, treeUri: Uri?): Boolean {
        if (source.renameTo(destination)) return true
        val plainCopy = runCatching { source.copyTo(destination, overwrite = true) }.isSuccess
        val copied = plainCopy ||
            (treeUri != null && copyIntoTree(context, source, destination.name, treeUri))
        // The tree document with the source's name is the new copy when both names match.
        val sourceTree = if (!plainCopy && source.name == destination.name) null else treeUri
        return copied && deleteFile(context, source, sourceTree)
    }

    private fun copyIntoTree(context: Context, source: File, name: String, treeUri: Uri): Boolean = runCatching {
        val folder = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri))
        DocumentsContract.createDocument(context.contentResolver, folder, "application/octet-stream", name)
            ?.let { context.contentResolver.openOutputStream(it) }
            ?.use { output -> source.inputStream().use { it.copyTo(output) } } != null
    }.getOrDefault(false)

    private fun documentUri(treeUri: Uri, name: String): Uri =
        DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri) + "/" + name)
}
