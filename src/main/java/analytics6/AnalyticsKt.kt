package analytics6

import com.google.firebase.analytics.FirebaseAnalytics
import app.firebase.AppContextHolder
import firebase.firebaseInstance

fun AppContextHolder.getFirebaseAnalytics(): FirebaseAnalytics {
    // Double-checked locking. The outer check skips the lock once the instance is set. @Volatile
    // publishes it safely.
    if (analytics == null) {
        synchronized(lock) {
            if (analytics == null) {
                val firebase = firebaseInstance(AppContextHolder).getApplicationContext()
                analytics = FirebaseAnalytics.getInstance(firebase)
            }
        }
    }
    return analytics!!
}

@Volatile
private var analytics: FirebaseAnalytics? = null
private val lock = Any()
