/*
 * Adds replacing the user id to the read-only provider contract.
 */
package identify

interface UserIdWriter : UserIdProvider {
  fun setUserId(id: String)
}
