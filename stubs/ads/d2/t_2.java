// Stand-in for the ads SDK's internal class.
package d2;

public class t_2 {
    public static t_2 p() {
        return new t_2();
    }

    public static void q() {
    }

    public t_2 h() {
        return this;
    }

    public void I(String settingsJson) {
    }
}
