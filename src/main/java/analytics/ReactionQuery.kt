/*
 * A reactions query handle whose only operation is Closeable's close.
 */
package analytics

import java.io.Closeable

interface ReactionQuery : Closeable
