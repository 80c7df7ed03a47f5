/*
 * Outcome of a consent choice, each with a lowercase string value.
 */
package com.galtetro.app.didomi.data.model

enum class DidomiResult(val value: String) {
    AGREE("agree"),
    DISAGREE("disagree"),
    CUSTOM("custom"),
    NOT_SET("not_set")
}
