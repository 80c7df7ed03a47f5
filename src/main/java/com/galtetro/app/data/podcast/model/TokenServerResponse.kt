/*
 * Holds a single mutable token string read from a server response.
 */
package com.galtetro.app.data.podcast.model

data class TokenServerResponse(
  var token: String
)
