// Stand-in for the ads SDK's internal class.
package e2;

public class s_2 {
    public static void b() {
    }
}
