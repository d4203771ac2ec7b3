package com.selvetro.joopic.Util;

/**
 * A numerator/denominator pair read from an EXIF rational, printed as "n/d".
 */
public class JSIPRational {

    private final long numerator;
    private final long denominator;

    public JSIPRational(long numerator, long denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * "n/d", reduced to lowest terms when reduce is true, e.g. 28/10 gives "14/5" and 40/10 gives
     * "4/1". A zero denominator is printed as it is.
     */
    public String toSimpleString(boolean reduce) {
        long n = numerator;
        long d = denominator;
        if (reduce && d != 0) {
            long gcd = gcd(Math.abs(n), Math.abs(d));
            if (gcd > 1) {
                n /= gcd;
                d /= gcd;
            }
        }
        return n + "/" + d;
    }

    private static long gcd(long a, long b) {
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    @Override
    public String toString() {
        return numerator + "/" + denominator;
    }
}
