/*
 * Calculator math helpers that read Strings.calcMode on every call. In radian mode, angles pass
 * through unchanged; in scaled mode they are grads; in any other mode they are degrees. Inverse
 * functions return their result in that same unit. Hyperbolic inverses are built from logarithms,
 * factorial is a recursive product, and gamma uses a Lanczos series. The rounding and formatting
 * methods build DecimalFormat patterns from a digit count, and exact mode skips rounding.
 */
package lfs.kboardfourdemo.input;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import lfs.kboardfourdemo.input2.Strings;

public class MathUtil {
    public static String POSITIVE_INFINITY_TEXT = "\u221E";

    public static String NEGATIVE_INFINITY_TEXT = "-\u221E";

    /**
     * 22/7 is 3.142857..., about 0.00126 above Math.PI, which the trigonometric methods use
     * instead.
     */
    public static double PI_APPROX = 22.0 / 7;

    /**
     * In scaled mode, 100 grads becomes 90 degrees and then π/2, so sin(100) = 1; in degree mode,
     * sin(90) = 1.
     */
    public static double sin(double angle) {
        if (Strings.calcMode == Strings.radianMode) {
            return Math.sin(angle);
        } else if (Strings.calcMode == Strings.scaledMode) {
            return Math.sin(Math.PI * applyAngleFactor(angle) / 180);
        }
        return Math.sin(Math.PI * angle / 180);
    }


    public static double logBase(double a, double base) {
        // Returns ln a / ln base, the logarithm of a to that base: a = 8, base = 2 gives 3.
        return Math.log(a) / Math.log(base);
    }


    public static double cos(double angle) {
        if (Strings.calcMode == Strings.radianMode) {
            return Math.cos(angle);
        } else if (Strings.calcMode == Strings.scaledMode) {
            return Math.cos(Math.PI * applyAngleFactor(angle) / 180);
        }
        return Math.cos(Math.PI * angle / 180);
    }

    /**
     * Rounds to the given number of decimal places, unless the exact mode is active.
     */
    public static double roundToPlaces(double a, int accuracy) {
        if (Strings.calcMode == Strings.exactMode) {
            return a;
        } else {
            // With accuracy 3 the pattern is "#.###", so 2.71828 gives 2.718. Rounding is
            // half-even, so 2.5 with accuracy 0 gives 2. The US symbols keep '.' as the separator
            // so that Double.valueOf can parse the text.
            String format = "#.";
            for (int i = 1; i <= accuracy; i++)
                format += "#";
            DecimalFormat df = new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.US));
            return Double.valueOf(df.format(a));
        }
    }

    /**
     * At 90 degrees Math.PI / 2 is not exact, so the result is about 1.6E16 rather than infinity.
     */
    public static double tan(double angle) {
        if (Strings.calcMode == Strings.radianMode) {
            return Math.tan(angle);
        } else if (Strings.calcMode == Strings.scaledMode) {
            return Math.tan(Math.PI * applyAngleFactor(angle) / 180);
        }
        return Math.tan(Math.PI * angle / 180);
    }

    public static double parseNumber(String input) {
        // the formatted result is not used; the call only fails on input BigDecimal cannot parse
        formatFourDecimals(input);
        // Parses the original text, so 1.23456 stays 1.23456.
        return new Double(input);
    }


    /**
     * The BigDecimal step drops the exponent: 1.0E10 gives "10000000000". A null argument becomes
     * "null" and throws NumberFormatException.
     */
    public static String toPlainString(Double a) {

        Double value = new Double(String.valueOf(a));
        return BigDecimal.valueOf(value).toPlainString();
    }

    /**
     * "2.5" gives "2.5000". The final DecimalFormat uses the default locale, so its separator can
     * differ from '.'.
     */
    static String formatFourDecimals(String input) {
        BigDecimal a = new BigDecimal(input);
        String b = String.format(Locale.US, "%.4f", a.doubleValue());
        Double c = new Double(b);

        BigDecimal c_ = new BigDecimal(String.valueOf(c));
        Double c2 = new Double(c_.toPlainString());

        DecimalFormat df = new DecimalFormat("0.0000");

        String result = df.format(c2);

        return result;

    }

    /**
     * Character.isDigit also accepts non-ASCII digits; null, "" and "12a" give false.
     */
    public static boolean isDigits(String s) {
        return !(s == null || s.isEmpty() || s.chars().filter(Character::isDigit).count() != s.length());
    }

    public static double sinh(double angle) {
        return Math.sinh(angle);
    }

    /**
     * With decimalPlaces 2 the pattern is "0.##E0", so "12345" gives "1.23E4".
     */
    public static String formatScientific(String input) {
        String t = "0.";
        for (int i = 0; i < Strings.decimalPlaces; i++) {
            t = t + "#";
        }
        t = t +"E0";
        DecimalFormat df = new DecimalFormat(t);
        return df.format(Double.parseDouble(input));
    }


    public static double cosh(double angle) {
        return Math.cosh(angle);
    }

    public static double tanh(double angle) {
        return Math.tanh(angle);
    }

    /**
     * Scaled mode divides the degrees by 0.9: asin(1) is 90 degrees, or 100 grads.
     */
    public static double asin(double angle) {
        if (Strings.calcMode == Strings.radianMode) {
            return Math.asin(angle);
        } else if (Strings.calcMode == Strings.scaledMode) {
            return Math.asin(angle) * 180 / Math.PI / applyAngleFactor(1);
        }
        return Math.asin(angle) * 180 / Math.PI;
    }

    public static double acos(double angle) {
        if (Strings.calcMode == Strings.radianMode) {
            return Math.acos(angle);
        } else if (Strings.calcMode == Strings.scaledMode) {
            return Math.acos(angle) * 180 / Math.PI / applyAngleFactor(1);
        }
        return Math.acos(angle) * 180 / Math.PI;
    }

    public static double atan(double angle) {
        if (Strings.calcMode == Strings.radianMode) {
            return Math.atan(angle);
        } else if (Strings.calcMode == Strings.scaledMode) {
            return Math.atan(angle) * 180 / Math.PI / applyAngleFactor(1);
        }
        return Math.atan(angle) * 180 / Math.PI;
    }

    public static double asinh(double angle) {
        double x = angle;
        return Math.log(x + Math.sqrt(x * x + 1));
    }

    /**
     * acosh(1) = 0; below 1 the square root is NaN.
     */
    public static double acosh(double angle) {
        double x = angle;
        return Math.log(x + Math.sqrt(x * x - 1));
    }

    /**
     * At 1 the quotient is 2/0, giving positive infinity; beyond ±1 the logarithm of a negative
     * number gives NaN.
     */
    public static double atanh(double angle) {
        double x = angle;
        // Half of ln((1 + angle) / (1 - angle)); angle 0 gives 0.
        return Math.log((1 + x) / (1 - x)) / 2;

    }

    public static double applyAngleFactor(double d) {
        // Scales by 0.9, grads to degrees; only scaled mode applies it: to the angle in grads, or
        // as the divisor that turns an inverse function's degrees into grads.
        return d * (90. / 100);
    }

    /**
     * factorial(4) = 4·3·2·1·1 = 24, and a non-integer like 2.5 gives 2.5·1.5·0.5 = 1.875. From
     * 171 up the product exceeds the double range and becomes infinity.
     */
    public static double factorial(double a) {

        return a <= 0 ? 1
                : a * (factorial(a - 1));
    }

    /**
     * Γ(a+1) equals a! for whole numbers: gammaOfNext(0.5) is about 0.8862.
     */
    public static double gammaOfNext(double a) {
        return lanczosGamma(a + 1);
    }


    /**
     * Below 0.5, the reflection Γ(z) = π / (sin(πz)·Γ(1−z)) moves z into the series range.
     * Otherwise z drops by one, x sums p[0] and p[i]/(z+i) for i from 1 to 8, and the result is
     * √(2π)·t^(z+0.5)·e^(−t)·x with t = z + 7.5. At z = 0 the sine is 0, giving infinity.
     */
    public static double lanczosGamma(double z) {
        final int g = 7;
        final double[] p = { 0.99999999999980993, 676.5203681218851, -1259.1392167224028, 771.32342877765313, -176.61502916214059, 12.507343278686905,
                -0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7 };

        if (z < 0.5)
            return Math.PI / (Math.sin(Math.PI * z) * lanczosGamma(1 - z));
        else {
            z -= 1;
            double x = p[0];
            for (int i = 1; i < g + 2; i++)
                x += p[i] / (z + i);
            double t = z + g + 0.5;
            return Math.sqrt(2 * Math.PI) * Math.pow(t, (z + 0.5)) * Math.exp(-t) * x;
        }
    }


    /**
     * Rounds to Strings.decimalPlaces decimal places: 123.456 with 2 gives 123.46.
     */
    public static double roundSignificant(double a) {
        if (Strings.calcMode == Strings.exactMode) {
            return a;
        } else {
            String format = "#.";
            for (int i = 1; i <= Strings.decimalPlaces; i++)
                format += "#";
            DecimalFormat df = new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.US));
            return Double.valueOf(df.format(a));
        }
    }
}
