/*
 * Provides a lazily created, process-wide `FirebaseAnalytics` instance through double-checked
 * locking.
 */
package analytics6

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.Firebase
import app.firebase.firebaseInstance

fun Firebase.getFirebaseAnalytics(): FirebaseAnalytics {
    // The second null check inside the lock stops two racing threads from both creating an
    // instance.
    if (analytics == null) {
        synchronized(lock) {
            if (analytics == null) {
                val firebase = Firebase.firebaseInstance.getApplicationContext()
                analytics = FirebaseAnalytics.getInstance(firebase)
            }
        }
    }
    return analytics!!
}

/**
 * Volatile makes sure other threads see the instance once it is assigned.
 */
@Volatile
private var analytics: FirebaseAnalytics? = null
private val lock = Any()
