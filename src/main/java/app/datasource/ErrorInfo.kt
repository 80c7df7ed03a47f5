/*
 * Pairs a Throwable with a FROM_ERROR value and holds no logic.
 */
package app.datasource

import com.vicpin.cleanrecycler.domain.FROM_ERROR

class ErrorInfo (val throwable: Throwable, val case: FROM_ERROR)
