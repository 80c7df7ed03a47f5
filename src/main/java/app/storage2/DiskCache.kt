/*
 * Persists single Java-serialized objects as app-private files named by key, using the Context
 * file APIs. writeObject deletes any existing file before writing, and readObject checks
 * fileExists before deserializing. When the Context is null, writeObject does nothing, readObject
 * returns null and deleteObject returns false. Failures in writing and reading are logged and
 * swallowed rather than thrown.
 */
package app.storage2

import android.content.Context
import logging.Logger
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

internal object DiskCache {

    fun writeObject(context: Context?, key: String, value: Any?) {
        context?.run {
            try {
                deleteObject(context, key)
                // MODE_PRIVATE makes the file readable only by this app. Because the old file was
                // deleted first, a failed write, such as a value that is not Serializable, leaves
                // no entry for the key.
                val fos = openFileOutput(key, Context.MODE_PRIVATE)
                fos.use {
                    val os = ObjectOutputStream(fos)
                    os.writeObject(value)
                    os.close()
                }
            } catch (e: Exception) {
                Logger.error("El objeto con clave $key no pudo ser escrito en disco")
            }
        }
    }

    fun readObject(context: Context?, key: String): Any? {
        context?.let {
            try {
                // When the file is missing, openFileInput inside fileExists throws, and the catch
                // below turns that into a null result.
                if (fileExists(context, key)) {
                    val fis = context.openFileInput(key)
                    fis.use {
                        val oss = ObjectInputStream(fis)

                        val fromFIle = oss.readObject()

                        try {
                            fis.close()
                            oss.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        return fromFIle
                    }
                }
            } catch (e: Exception) {
                Logger.debug("Objeto con clave $key no encontrado en disco")
            }
        }
        return null
    }

    fun deleteObject(context: Context?, key: String?): Boolean {
        try {
            Logger.debug("REMOVE")
            if (context != null) {
                return context.deleteFile(key)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    fun fileExists(context: Context?, filename: String?): Boolean {
        var flag = false
        context?.also {
            val file = context.openFileInput(filename)
            if (file != null) {
                flag = true
            }
            if (file != null) {
                try {
                    file.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return flag
    }
}
