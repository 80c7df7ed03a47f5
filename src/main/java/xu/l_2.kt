package xu

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind

// Exposes [original] under another serial name; every other member is delegated.
public class l_2(
    override val serialName: String,
    private val original: SerialDescriptor
) : SerialDescriptor {

    override val isNullable: Boolean get() = original.isNullable
    override fun getElementIndex(name: String): Int = original.getElementIndex(name)
    override val kind: SerialKind get() = original.kind
    override val elementsCount: Int get() = original.elementsCount
    override fun getElementName(index: Int): String = original.getElementName(index)
    override fun getElementAnnotations(index: Int): List<Annotation> = original.getElementAnnotations(index)
    override val annotations: List<Annotation> get() = original.annotations

    /**
     * Child descriptors are returned as original gives them, without a new serial name.
     */
    override fun getElementDescriptor(index: Int): SerialDescriptor = original.getElementDescriptor(index)
    // Only the serial name (the constructor's) is replaced; every other answer comes from original.
    override val isInline: Boolean get() = original.isInline
    override fun isElementOptional(index: Int): Boolean = original.isElementOptional(index)

}
