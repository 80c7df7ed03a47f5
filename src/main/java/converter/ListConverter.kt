/*
 * Converts a list item by item, dropping null and rejected results. A null list gives an empty
 * list.
 */
package converter

abstract class ListConverter<D, V>
    : Converter<D, V>() {

    fun convertAll(list: List<D>?): List<V> {
        val result = ArrayList<V>()
        list?.forEach { item ->
            convert(item)?.let {
                result.add(it)
            }
        }

        return result
    }
}
