package torvenor.bajoca.lib

class Log {

    companion object {

        private var sDebug = false

        fun d(tag: String?, msg: String?) {
            // Debug messages are not written to the system log
        }

        fun e(tag: String?, msg: String?) {
            // If the tag or the message is null, the entry is silently dropped.
            if (tag != null && msg != null) {
                android.util.Log.e(tag, msg)
            }
        }

        fun i(tag: String?, msg: String?) {
            // Info messages are not written to the system log
        }

        fun initialize(debug: Boolean) {
            sDebug = debug
        }

        fun w(tag: String?, msg: String?) {
            // If the tag or the message is null, the entry is silently dropped.
            if (tag != null && msg != null) {
                android.util.Log.w(tag, msg)
            }
        }

        fun d(tag: String?, msg: String?, e: Exception) {
            // Debug messages are not written to the system log
        }

        fun e(tag: String?, msg: String?, e: Exception) {
            if (tag != null && msg != null) {
                android.util.Log.e(tag, msg, e)
            }
        }

        fun i(tag: String?, msg: String?, e: Exception) {
            // Info messages are not written to the system log
        }

        fun w(tag: String?, msg: String, e: Exception) {
            // Here msg is non-null by type, so only a null tag skips the entry.
            tag?.let {
                android.util.Log.w(tag, msg, e)
            }
        }

    }

}
