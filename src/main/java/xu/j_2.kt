package xu

public sealed class j_2 {
    /**
     * Hash comes from the simple class name, so objects with the same name (j_2.a_2 and k_2.a_2)
     * hash alike.
     */
    override fun hashCode(): Int = toString().hashCode()

    // Kinds are identified by the simple name of their class
    override fun toString(): String = this::class.simpleName!!

    public object b_2 : j_2()

    public object a_2 : j_2()
}
