package com.selvetro.joopic.exif.com.android.gallery3d.exif;

/**
 * Thrown when the EXIF parser find an invalid format.
 */
public class ExifInvalidFormatException extends Exception {
    /**
     * The message goes to Exception unchanged; null is not rejected.
     */
    public ExifInvalidFormatException(String meg) {
        super(meg);
    }
}
