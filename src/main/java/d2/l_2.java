/*
 * Interface with two no-argument void methods.
 */
package d2;

public interface l_2 {
    void G();

    void j0();
}
