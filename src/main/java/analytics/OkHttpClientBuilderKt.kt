package analytics

import okhttp3.OkHttpClient

/**
 * @return this builder, unchanged
 */
internal fun OkHttpClient.Builder.asBuilder(): OkHttpClient.Builder {
    // Returns the same instance, so chained calls keep configuring one builder.
    return this
}
