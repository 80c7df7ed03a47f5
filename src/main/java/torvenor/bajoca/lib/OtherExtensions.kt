/*
 * Small unrelated helpers with no shared state: a file's MD5 as hex, the device's IPv4 address, a
 * check for the toolbar home item, the default language, a phone-state callback that fires on
 * idle, and wrappers that lift a value into a list or an exception into an RxJava error.
 */
package torvenor.bajoca.lib

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.MenuItem
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.net.NetworkInterface
import java.net.SocketException
import java.security.MessageDigest

fun File.getMd5Checksum(): String {
    val md = MessageDigest.getInstance("MD5")
    val fis = FileInputStream(this)
    try {
        val dataBytes = ByteArray(1024)
        var nread = fis.read(dataBytes)

        // Reads 1024-byte chunks until read returns -1, and feeds only the nread bytes actually
        // filled to the digest.
        while (nread != -1) {
            md.update(dataBytes, 0, nread)
            nread = fis.read(dataBytes)
        }
    } finally {
        fis.close()
    }
    val mdbytes = md.digest()

    val sb = StringBuilder()
    // Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero: byte 0x0A
    // becomes 266, then "10a", then "0a".
    mdbytes.forEach { sb.append(Integer.toString((it.toInt() and 0xff) + 0x100, 16).substring(1)) }
    return sb.toString()
}

fun getMyIp(): String {
    try {
        val en = NetworkInterface.getNetworkInterfaces()
        var ipAddress = ""
        // Every interface is scanned and ipAddress is overwritten, so the last non-loopback IPv4
        // address found wins; an empty string comes back if there is none or enumeration fails.
        while (en.hasMoreElements()) {
            val intf = en.nextElement()
            val enumIpAddr = intf.inetAddresses
            while (enumIpAddr.hasMoreElements()) {
                val inetAddress = enumIpAddr.nextElement()
                if (!inetAddress.isLoopbackAddress) {

                    val hostAddress = inetAddress.hostAddress.toString()

                    val isIPv4 = hostAddress.indexOf(':') < 0

                    if (isIPv4)
                        ipAddress = hostAddress
                }
            }
        }

        return ipAddress
    } catch (ex: SocketException) {
        ex.printStackTrace()
    }

    return ""
}

fun MenuItem?.isBack(): Boolean {
    return this != null && this.itemId == android.R.id.home
}

fun lang(): String {
    return java.util.Locale.getDefault().language
}

fun onCallIdle(listener: () -> Unit): PhoneStateListener {
    return object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            if (state == TelephonyManager.CALL_STATE_IDLE) listener.invoke()
        }
    }
}

fun <T> T.toList(): List<T> = listOf(this)

fun <T> Exception.toRx(): Observable<T> = Observable.error(this)
