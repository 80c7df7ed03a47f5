/*
 * Creates AES keys and encrypts files into the format that EncryptedDataSource reads. encryptFile
 * streams the source file through AES/ECB/PKCS5Padding in 8192-byte chunks and writes the
 * ciphertext to a second file. The same key must be kept in order to decrypt the file later.
 */
package app.encryption

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object EncryptionUtil {


    /**
     * Generates a random 128-bit AES secret key.
     * */
    fun generateKey(): SecretKey {
        val random = SecureRandom()
        return KeyGenerator.getInstance("AES").apply {
            init(128, random)
        }.generateKey()
    }

    /** Encrypts the input file with the given secret key
     * @param fileName - Raw file to encrypt
     * @param encryptedFileName - Encrypted file result
     * @param key - Symmetric secret key to encrypt the file with.
     *  */
    fun encryptFile(
        key: SecretKey,
        fileName: String,
        encryptedFileName: String
    ): Boolean {
        try{
            val keyBytes: ByteArray = key.encoded
            // Rebuilds the key from its raw bytes as an AES key spec.
            val skeySpec = SecretKeySpec(keyBytes, 0, keyBytes.size, "AES")
            val cipher: Cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec)
            val file = File(fileName)
            val encryptedFile = File(encryptedFileName)
            val inputStream = BufferedInputStream(FileInputStream(file))
            val outputStream = FileOutputStream(encryptedFile)
            val buffer = ByteArray(8192)
            var count: Int

            // The loop stops when read returns -1 at end of file. Each update call emits only
            // complete 16-byte blocks and holds back the remainder.
            while (inputStream.read(buffer).also { count = it } > 0) {
                outputStream.write(cipher.update(buffer, 0, count))
            }

            // doFinal writes the held-back bytes plus PKCS5 padding, so the output is always
            // rounded up to the next multiple of 16 and grows by at least one byte: 32 bytes
            // become 48.
            outputStream.write(cipher.doFinal())
            outputStream.flush()
            outputStream.close()
            inputStream.close()

            return true
        }catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any failure is printed and reported as false rather than thrown.
        return false
    }

}
