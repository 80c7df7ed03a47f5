package xu

// Exposes [original] under another serial name; every other member is delegated.
public class l_2(
    private val serialName: String,
    private val original: f_2
) : f_2 {

    override fun b(): Boolean = original.b()
    override fun c(name: String): Int = original.c(name)
    override fun d(): j_2 = original.d()
    override fun e(): Int = original.e()
    override fun f(i: Int): String = original.f(i)
    override fun g(i: Int): List<Annotation> = original.g(i)
    override fun getAnnotations(): List<Annotation> = original.getAnnotations()

    /**
     * Child descriptors are returned as original gives them, without a new serial name.
     */
    override fun h(i: Int): f_2 = original.h(i)
    /**
     * Only the serial name is replaced; every other answer comes from original.
     */
    override fun i(): String = serialName
    override fun isInline(): Boolean = original.isInline()
    override fun j(i: Int): Boolean = original.j(i)

}
