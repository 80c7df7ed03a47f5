/*
 * Wraps four parser tables without copying them, and renames two of them to actions and accept
 * flags.
 */
package app.query.monoid

class ParserTables(
    charTables: Array<CharArray>,
    rowTables: Array<IntArray>,
    table: IntArray,
    boolTable: BooleanArray,
) {
    val charTables: Array<CharArray> = charTables
    val rowTables: Array<IntArray> = rowTables
    val actions: IntArray = table
    val acceptFlags: BooleanArray = boolTable
}
