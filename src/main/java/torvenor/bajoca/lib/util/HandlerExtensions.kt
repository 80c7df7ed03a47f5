package torvenor.bajoca.lib.util

import android.os.Handler

/** Drops every callback and message still posted to this handler (the runnable of after()). */
fun Handler.cancel() {
  removeCallbacksAndMessages(null)
}
