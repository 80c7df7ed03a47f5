/*
 * Three redirection outcomes: one success value and two error groups.
 */
package com.galtetro.app.model

enum class RedirectionStatus {
    SUCCESS,
    ERROR_50X,
    ERROR_40X
}
