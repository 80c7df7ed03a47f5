/*
 * Declares three pairwise CRDTState merges; OPS.getCombinator always returns CrdtMerger.
 */
package app.result

interface Combinator {
    fun combineFirst(first: CRDTState, second: CRDTState): CRDTState

    fun combineSecond(first: CRDTState, second: CRDTState): CRDTState

    fun combineThird(first: CRDTState, second: CRDTState): CRDTState

    companion object OPS {
        fun getCombinator(): Combinator {
            return CrdtMerger
        }
    }
}
