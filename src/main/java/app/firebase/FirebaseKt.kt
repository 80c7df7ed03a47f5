/*
 * Adds a firebaseInstance property that returns FirebaseApp.getInstance().
 */
package app.firebase

import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp

inline val Firebase.firebaseInstance: FirebaseApp
    get() = FirebaseApp.getInstance()
