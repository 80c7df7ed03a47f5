/*
 * Gives ExoPlayer a new EncryptedDataSource for each request, all sharing the key passed in here.
 */
package app.encryption

import com.google.android.exoplayer2.upstream.DataSource
import javax.crypto.SecretKey

class EncryptedDataSourceFactory(private val key: SecretKey): DataSource.Factory {
    override fun createDataSource(): EncryptedDataSource {
        return EncryptedDataSource(key)
    }
}
