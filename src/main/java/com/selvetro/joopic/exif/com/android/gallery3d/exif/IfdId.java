package com.selvetro.joopic.exif.com.android.gallery3d.exif;

/**
 * This class stores IFD types.
 * We will use the IFD ID to find the mapping tags and do the operation of the
 * corresponding tag.
 */
public interface IfdId {
    final static int TYPE_IFD_0 = 0;
    final static int TYPE_IFD_1 = 1;
    final static int TYPE_IFD_EXIF = 2;
    final static int TYPE_IFD_INTEROPERABILITY = 3;
    final static int TYPE_IFD_GPS = 4;
    /**
     * Not an IFD type itself. It counts the IDs 0 to 4 above.
     */
    final static int TYPE_IFD_COUNT = 5;
}
