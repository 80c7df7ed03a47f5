package app.json

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.internal.printQuoted

/**
 * Primitive JSON value (string, number or boolean) kept as its textual [content].
 *
 * @param isString Whether this literal is a string and is written quoted by [toString]
 * */
public class JsonLiteral(
    body: Any,
    public override val isString: Boolean,
) : JsonPrimitive() {

    public override val content: String = body.toString()

    /**
     * Two literals are equal only if they are the same class and match in both quoting and
     * content, so the string "1" and the number 1 differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false
        other as JsonLiteral
        if (isString != other.isString) return false
        if (content != other.content) return false
        return true
    }

    /**
     * Uses the same two fields as equals, so equal literals always share a hash code.
     */
    override fun hashCode(): Int {
        var result = isString.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String {
        return if (isString) buildString { printQuoted(content) } else content
    }
}
