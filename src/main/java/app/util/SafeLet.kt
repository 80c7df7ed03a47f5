package app.util

/** [block] of both values when neither is null; null otherwise. */
fun <A : Any, B : Any, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? =
    if (a != null && b != null) block(a, b) else null
