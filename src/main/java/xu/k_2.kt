/*
 * Four singleton j_2 kinds; each shows its simple class name.
 */
package xu

public sealed class k_2 : j_2() {
    public object a_2 : k_2()

    public object b_2 : k_2()

    public object c_2 : k_2()

    public object d_2 : k_2()
}
