package com.selvetro.joopic.exif.com.android.gallery3d.exif;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Reads the EXIF tags of a photo file, with the tag ids and value getters of the gallery3d EXIF
 * library (a tag id is its IFD in the high 16 bits and the EXIF tag number in the low 16 bits).
 * Parsing is done by android.media.ExifInterface; only the tags the app shows are mapped. The
 * lens model is not among the tags android.media reads, so it is taken from the JPEG's EXIF
 * segment here.
 */
public class ExifInterface {

    public static final int TAG_MODEL = defineTag(IfdId.TYPE_IFD_0, (short) 0x0110);
    public static final int TAG_DATE_TIME = defineTag(IfdId.TYPE_IFD_0, (short) 0x0132);
    public static final int TAG_EXPOSURE_TIME = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0x829A);
    public static final int TAG_F_NUMBER = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0x829D);
    public static final int TAG_ISO_SPEED_RATINGS = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0x8827);
    public static final int TAG_DATE_TIME_ORIGINAL = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0x9003);
    public static final int TAG_EXPOSURE_BIAS_VALUE = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0x9204);
    /** The lens model (EXIF LensModel). */
    public static final int TAG_LENS_MODE = defineTag(IfdId.TYPE_IFD_EXIF, (short) 0xA434);

    /** Tag id to the attribute name android.media.ExifInterface uses. */
    private static final SparseArray<String> sTagNames = new SparseArray<String>();

    static {
        sTagNames.put(TAG_MODEL, android.media.ExifInterface.TAG_MODEL);
        sTagNames.put(TAG_DATE_TIME, android.media.ExifInterface.TAG_DATETIME);
        sTagNames.put(TAG_EXPOSURE_TIME, android.media.ExifInterface.TAG_EXPOSURE_TIME);
        sTagNames.put(TAG_F_NUMBER, android.media.ExifInterface.TAG_F_NUMBER);
        sTagNames.put(TAG_ISO_SPEED_RATINGS, android.media.ExifInterface.TAG_ISO_SPEED_RATINGS);
        sTagNames.put(TAG_DATE_TIME_ORIGINAL, android.media.ExifInterface.TAG_DATETIME_ORIGINAL);
        sTagNames.put(TAG_EXPOSURE_BIAS_VALUE, android.media.ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
    }

    private android.media.ExifInterface mExif;
    private String mLensModel;

    public static int defineTag(int ifdId, short tagId) {
        return (tagId & 0x0000ffff) | (ifdId << 16);
    }

    /**
     * Reads the tags of the file, replacing those read before.
     */
    public void readExif(String inFileName) throws IOException {
        if (inFileName == null) {
            throw new IllegalArgumentException("Argument is null");
        }
        mExif = new android.media.ExifInterface(inFileName);
        mLensModel = readLensModel(inFileName);
    }

    private String getAttribute(int tagId) {
        if (tagId == TAG_LENS_MODE) {
            return mLensModel;
        }
        String name = sTagNames.get(tagId);
        if (mExif == null || name == null) {
            return null;
        }
        return mExif.getAttribute(name);
    }

    /**
     * The tag's value as text, or null if the tag is not set.
     */
    public String getTagStringValue(int tagId) {
        return getAttribute(tagId);
    }

    /**
     * The tag's first value as an Integer, or null if the tag is not set or not a number.
     */
    public Integer getTagIntValue(int tagId) {
        String value = getAttribute(tagId);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Integer.valueOf(value.split(",")[0].trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The tag's first value as a Rational, or null if the tag is not set. android.media gives
     * exposure time and F-number as decimals: those become n/10^k, reduced, and an exposure time
     * under one second becomes 1/x (0.004 gives 1/250).
     */
    public Rational getTagRationalValue(int tagId) {
        String value = getAttribute(tagId);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        value = value.split(",")[0].trim();
        try {
            int slash = value.indexOf('/');
            if (slash > 0) {
                return new Rational(Long.parseLong(value.substring(0, slash).trim()),
                        Long.parseLong(value.substring(slash + 1).trim()));
            }
            double d = Double.parseDouble(value);
            if (tagId == TAG_EXPOSURE_TIME && d > 0 && d < 1) {
                return new Rational(1, Math.round(1 / d));
            }
            BigDecimal decimal = new BigDecimal(value).stripTrailingZeros();
            int scale = Math.max(0, decimal.scale());
            long numerator = decimal.movePointRight(scale).longValue();
            long denominator = BigDecimal.ONE.movePointRight(scale).longValue();
            long gcd = gcd(Math.abs(numerator), denominator);
            if (gcd > 1) {
                numerator /= gcd;
                denominator /= gcd;
            }
            return new Rational(numerator, denominator);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Latitude and longitude in degrees from the GPS tags, or null if the file has none.
     */
    public double[] getLatLongAsDoubles() {
        float[] latLong = new float[2];
        if (mExif == null || !mExif.getLatLong(latLong)) {
            return null;
        }
        return new double[]{latLong[0], latLong[1]};
    }

    /**
     * LensModel (0xA434, ASCII) of the Exif IFD of a JPEG file; null when the file is not a JPEG
     * or has no such tag.
     */
    private static String readLensModel(String fileName) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileName)));
            if (in.readUnsignedShort() != 0xFFD8) {
                return null;
            }
            while (true) {
                int marker = in.readUnsignedShort();
                if (marker == 0xFFDA || marker == 0xFFD9 || (marker & 0xFF00) != 0xFF00) {
                    return null;
                }
                int length = in.readUnsignedShort();
                byte[] segment = new byte[length - 2];
                in.readFully(segment);
                if (marker == 0xFFE1 && segment.length > 14 && segment[0] == 'E' && segment[1] == 'x'
                        && segment[2] == 'i' && segment[3] == 'f') {
                    return findLensModel(ByteBuffer.wrap(segment, 6, segment.length - 6).slice());
                }
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * tiff holds the TIFF structure (byte order mark, IFD0, ...) of the EXIF segment.
     */
    private static String findLensModel(ByteBuffer tiff) {
        tiff.order(tiff.getShort(0) == 0x4949 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        int pointer = findEntry(tiff, tiff.getInt(4), (short) 0x8769);
        if (pointer < 0) {
            return null;
        }
        int entry = findEntry(tiff, tiff.getInt(pointer + 8), (short) 0xA434);
        if (entry < 0 || tiff.getShort(entry + 2) != 2) {
            return null;
        }
        int count = tiff.getInt(entry + 4);
        int offset = count <= 4 ? entry + 8 : tiff.getInt(entry + 8);
        byte[] text = new byte[count];
        for (int i = 0; i < count; i++) {
            text[i] = tiff.get(offset + i);
        }
        String value = new String(text, Charset.forName("US-ASCII")).trim();
        int nul = value.indexOf('\0');
        if (nul >= 0) {
            value = value.substring(0, nul).trim();
        }
        return value.isEmpty() ? null : value;
    }

    /**
     * Position of the 12-byte entry of tag in the IFD at ifdOffset, or -1.
     */
    private static int findEntry(ByteBuffer tiff, int ifdOffset, short tag) {
        int count = tiff.getShort(ifdOffset) & 0xFFFF;
        for (int i = 0; i < count; i++) {
            int entry = ifdOffset + 2 + i * 12;
            if (tiff.getShort(entry) == tag) {
                return entry;
            }
        }
        return -1;
    }

    private static long gcd(long a, long b) {
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a;
    }
}
