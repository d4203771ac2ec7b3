package com.selvetro.joopic.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads JPEG frames one by one from an MJPEG (multipart) HTTP stream. Each frame starts with the
 * JPEG start marker FF D8; its size comes from the part's Content-Length header, or, without one,
 * from the position of the end marker FF D9.
 */
public class MjpegInputStream extends DataInputStream {

    private static final byte[] SOI_MARKER = {(byte) 0xFF, (byte) 0xD8};
    private static final byte[] EOI_MARKER = {(byte) 0xFF, (byte) 0xD9};
    private static final String CONTENT_LENGTH = "Content-Length";
    /** Largest part header plus frame that can be looked ahead over. */
    private static final int FRAME_MAX_LENGTH = 1024 * 1024;

    public MjpegInputStream(InputStream in) {
        super(new BufferedInputStream(in, 64 * 1024));
    }

    /**
     * @return bytes read up to and including seq, or -1 if the stream ended first
     */
    private int getEndOfSequence(byte[] seq) throws IOException {
        int matched = 0;
        for (int i = 0; i < FRAME_MAX_LENGTH; i++) {
            int c = read();
            if (c < 0) {
                return -1;
            }
            if ((byte) c == seq[matched]) {
                matched++;
                if (matched == seq.length) {
                    return i + 1;
                }
            } else {
                matched = (byte) c == seq[0] ? 1 : 0;
            }
        }
        return -1;
    }

    private int getStartOfSequence(byte[] seq) throws IOException {
        int end = getEndOfSequence(seq);
        return end < 0 ? -1 : end - seq.length;
    }

    /**
     * @return the Content-Length value in the part header, or -1 if there is none
     */
    private int parseContentLength(byte[] header) {
        String text = new String(header, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String line : text.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(CONTENT_LENGTH)) {
                try {
                    return Integer.parseInt(line.substring(colon + 1).trim());
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Blocks until the next whole frame has arrived.
     *
     * @return the decoded frame, or null at the end of the stream
     */
    public Bitmap readMjpegFrame() throws IOException {
        Bitmap bitmap = null;
        // A frame that does not decode is skipped, so null means only the end of the stream.
        while (bitmap == null) {
            mark(FRAME_MAX_LENGTH);
            int headerLen = getStartOfSequence(SOI_MARKER);
            if (headerLen < 0) {
                return null;
            }
            reset();
            byte[] header = new byte[headerLen];
            readFully(header);
            int contentLength = parseContentLength(header);
            if (contentLength < 0) {
                mark(FRAME_MAX_LENGTH);
                contentLength = getEndOfSequence(EOI_MARKER);
                reset();
                if (contentLength < 0) {
                    return null;
                }
            }
            byte[] frame = new byte[contentLength];
            readFully(frame);
            bitmap = BitmapFactory.decodeByteArray(frame, 0, contentLength);
        }
        return bitmap;
    }
}
