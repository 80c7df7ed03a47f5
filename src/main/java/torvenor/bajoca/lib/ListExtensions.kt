/*
 * Averages only the latest samples: when the list is longer than numberOfSamples, only its last
 * numberOfSamples elements count, otherwise all of them do. For example, [1,2,3,4,5] with 2 gives
 * 4.5.
 */
package torvenor.bajoca.lib

fun List<Float>.average(numberOfSamples: Int): Float {
    return if (size > numberOfSamples)
        subList(size - numberOfSamples, size).average().toFloat()
    else
        average().toFloat()
}

fun List<Double>.averageDouble(numberOfSamples: Int): Double {
    return if (size > numberOfSamples)
        subList(size - numberOfSamples, size).average()
    else
        average()
}

fun List<Int>.averageInt(numberOfSamples: Int): Int {
    return if (size > numberOfSamples)
        // The Double mean is truncated, so [1,2] gives 1.
        subList(size - numberOfSamples, size).average().toInt()
    else
        average().toInt()
}
