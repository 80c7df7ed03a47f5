/*
 * Lets ExoPlayer play files that were encrypted with AES/ECB/PKCS5Padding, decrypting them as they
 * are read. open builds a CipherInputStream over the file path in the DataSpec, reads and discards
 * decrypted bytes up to the requested position, and returns the plaintext length still to come.
 * read then pulls decrypted bytes from that stream, and close releases it. The key has to be the
 * one the file was encrypted with.
 */
package app.encryption

import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSourceException
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener
import java.io.File
import java.io.FileInputStream
import java.io.InterruptedIOException
import java.io.IOException
import java.io.RandomAccessFile
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.SecretKey

class EncryptedDataSource(private val key: SecretKey): DataSource {

    /**
     * Set by open; while it is null, read returns 0.
     */
    private var cipherStream: CipherInputStream? = null
    private lateinit var uri: Uri
    private var dataLength: Long = 0
    /**
     * Plaintext bytes still to discard before the requested position; skipBytes counts it down to
     * 0.
     */
    private var remaining: Long = 0

    override fun addTransferListener(transferListener: TransferListener) {
    }

    override fun close() {
        cipherStream?.close()
    }

    override fun getResponseHeaders(): Map<String, List<String>> {
        return super.getResponseHeaders()
    }

    override fun open(dataSpec: DataSpec): Long {
        uri = dataSpec.uri
        try {
            val file = File(uri.path)
            // ECB takes no IV, so the cipher is initialised with the key alone.
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, key)
            remaining = dataSpec.position

            val fileInputStream = FileInputStream(file)
            cipherStream = CipherInputStream(fileInputStream, cipher)

            // A false result means the file ended before the requested position.
            if (!skipBytes()) {
                throw DataSourceException(0)
            }
            // A length of -1 means unset, so the rest of the decrypted file is used: a 100-byte
            // plaintext opened at position 40 gives 60.
            dataLength = if (dataSpec.length != -1L)
                dataSpec.length
            else
                plaintextLength(file) - dataSpec.position


        } catch (e: Exception) {
            // Wraps cipher setup errors and other non-IO exceptions so that callers only ever see
            // IOException.
            throw if (e is IOException) e else IOException(e)
        }
        // Report the plaintext length, excluding the AES padding.
        return dataLength
    }

    /**
     * Finds the decrypted size without decrypting the whole file. In ECB each 16-byte block
     * decrypts on its own, so only the last block is decrypted, and doFinal strips its padding.
     * For example, 100 plaintext bytes are stored as 112, the last block yields 4 bytes, and 96 +
     * 4 = 100.
     */
    private fun plaintextLength(file: File): Long {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        RandomAccessFile(file, "r").use { raf ->
            val size = raf.length()
            // A file shorter than one block holds no complete block and is counted as empty.
            if (size < 16) return 0
            val block = ByteArray(16)
            raf.seek(size - 16)
            raf.readFully(block)
            return size - 16 + cipher.doFinal(block).size
        }
    }

    override fun getUri(): Uri? {
        return uri
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        val stream = cipherStream
        return when {
            // Otherwise the stream's -1 at end of data is passed through, which ExoPlayer reads as
            // end of input.
            readLength == 0 || stream == null -> 0
            else -> stream.read(buffer, offset, readLength)
        }
    }


    /**
     * CipherInputStream cannot seek, so the start position is reached by decrypting and discarding
     * data; returns true once remaining reaches 0.
     */
    private fun skipBytes(): Boolean {
        if (remaining == 0L) return true

        // Skip to the requested position by reading and discarding decrypted data
        val data = ByteArray(4096)
        try {
            while (remaining > 0) {
                val length = remaining.toInt().coerceAtMost(data.size)
                val bytesSkipped = cipherStream!!.read(data, 0, length)
                // Checking after each chunk lets a long skip be cancelled; the interruption
                // surfaces as InterruptedIOException.
                if(Thread.currentThread().isInterrupted){
                    throw InterruptedIOException()
                }
                // -1 here means the stream ended before the position was reached.
                if (bytesSkipped == -1) {
                    return false
                } else {
                    remaining -= bytesSkipped.toLong()
                }
            }
            return true
        }catch (e: Exception){
            throw if (e is IOException) e else IOException(e)
        }
        return false
    }
}
