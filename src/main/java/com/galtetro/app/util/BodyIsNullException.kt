/*
 * Exception subclass whose message is always "Body is null".
 */
package com.galtetro.app.util

class BodyIsNullException : Exception("Body is null")
