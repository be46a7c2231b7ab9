/*
 * Integer helpers: one wraps a value into range, the other gives the decimal width of a number.
 */
package tv.privara.frontstagesdk.util;

public class MathHelper {

    private MathHelper() {}

    /**
     * Modulo that is never negative: mod(-1, 5) is 4.
     */
    public static int mod(int a, int n) {
        // n must not be 0, which throws ArithmeticException.
        return ((a % n) + n) % n;
    }

    /**
     * Number of characters of the value in decimal, the minus sign included.
     */
    public static int digsAmount(long value) {
        return Long.toString(value).length();
    }
}
