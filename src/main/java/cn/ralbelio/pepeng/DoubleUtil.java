package cn.ralbelio.pepeng;

import java.util.Random;

/**
 * Number helpers for scaling design pixels to the screen and for order numbers.
 */
public class DoubleUtil {

    public static Double divide(Double v1, Double v2) {
        return v1 / v2;
    }

    public static int doubletoint(Double d) {
        return (int) Math.round(d);
    }

    public static float doubletofloat(Double d) {
        return d.floatValue();
    }

    /**
     * length random characters: digits only when numberFlag, else digits and lower-case letters.
     */
    public static String createRandom(boolean numberFlag, int length) {
        String chars = numberFlag ? "0123456789" : "0123456789abcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
