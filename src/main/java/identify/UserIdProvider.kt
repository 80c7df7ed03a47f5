/*
 * Read-only access to the current user id, as a snapshot or a stream.
 */
package identify

import io.reactivex.Observable

interface UserIdProvider {
  fun observeUserId(): Observable<String>

  fun getUserId(): String
}
