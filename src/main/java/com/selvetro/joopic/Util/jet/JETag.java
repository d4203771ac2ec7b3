package com.selvetro.joopic.Util.jet;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Content tag of a photo file ("jetag"), used locally and by the cloud to find the same photo
 * twice. calcJETag is the lower-case hex SHA-1 of the whole file. calcJETagForJpg hashes a JPEG
 * without its APPn (EXIF, XMP, ...) and COM segments, so a photo keeps its tag when only its
 * metadata is rewritten, e.g. when a location is written into the EXIF.
 */
public class JETag {

    private static final String ALGORITHM = "SHA-1";

    /**
     * True when the file starts with the JPEG SOI marker FF D8; false if it does not or cannot be
     * read.
     */
    public static boolean isJPEG(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            return in.read() == 0xFF && in.read() == 0xD8;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    public static String calcJETag(String filePath) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
        InputStream in = new BufferedInputStream(new FileInputStream(new File(filePath)));
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            closeQuietly(in);
        }
        return toHex(digest.digest());
    }

    /**
     * Hashes the SOI marker, every marker segment except APP0 to APP15 (FF E0..FF EF) and COM
     * (FF FE), and everything from the start of scan (FF DA) to the end of the file.
     */
    public static String calcJETagForJpg(String filePath) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(filePath))));
        try {
            int b1 = in.readUnsignedByte();
            int b2 = in.readUnsignedByte();
            if (b1 != 0xFF || b2 != 0xD8) {
                throw new IOException("not a JPEG file: " + filePath);
            }
            digest.update((byte) b1);
            digest.update((byte) b2);
            byte[] buffer = new byte[8192];
            while (true) {
                int marker = in.readUnsignedByte();
                if (marker != 0xFF) {
                    throw new IOException("bad JPEG marker in " + filePath);
                }
                int type = in.readUnsignedByte();
                while (type == 0xFF) {
                    // fill bytes before a marker
                    type = in.readUnsignedByte();
                }
                if (type == 0xD9) {
                    // EOI without image data
                    digest.update((byte) 0xFF);
                    digest.update((byte) type);
                    break;
                }
                int length = in.readUnsignedShort();
                if (length < 2) {
                    throw new IOException("bad JPEG segment length in " + filePath);
                }
                boolean skip = (type >= 0xE0 && type <= 0xEF) || type == 0xFE;
                if (skip) {
                    in.readFully(new byte[length - 2]);
                    continue;
                }
                digest.update((byte) 0xFF);
                digest.update((byte) type);
                digest.update((byte) (length >> 8));
                digest.update((byte) length);
                byte[] segment = new byte[length - 2];
                in.readFully(segment);
                digest.update(segment);
                if (type == 0xDA) {
                    // start of scan: the rest of the file is image data
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        digest.update(buffer, 0, len);
                    }
                    break;
                }
            }
        } catch (EOFException e) {
            throw new IOException("truncated JPEG file: " + filePath, e);
        } finally {
            closeQuietly(in);
        }
        return toHex(digest.digest());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
