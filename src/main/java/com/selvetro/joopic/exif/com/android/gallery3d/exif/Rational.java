package com.selvetro.joopic.exif.com.android.gallery3d.exif;

/**
 * The value of an EXIF RATIONAL or SRATIONAL tag: a numerator and a denominator.
 */
public class Rational {

    private final long mNumerator;
    private final long mDenominator;

    public Rational(long nominator, long denominator) {
        mNumerator = nominator;
        mDenominator = denominator;
    }

    public long getNumerator() {
        return mNumerator;
    }

    public long getDenominator() {
        return mDenominator;
    }

    /**
     * Numerator divided by denominator, e.g. -2/3 gives -0.6666666666666666.
     */
    public double toDouble() {
        return mNumerator / (double) mDenominator;
    }

    @Override
    public String toString() {
        return mNumerator + "/" + mDenominator;
    }
}
