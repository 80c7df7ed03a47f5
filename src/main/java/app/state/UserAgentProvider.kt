/*
 * Supplies the user-agent string to callers through one method.
 */
package app.state

interface UserAgentProvider {
    fun userAgent(): String
}
