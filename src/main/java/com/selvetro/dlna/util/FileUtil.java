package com.selvetro.dlna.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * File helpers for the multipart uploads: cut a file into blocks and write a block to disk.
 */
public class FileUtil {

    /**
     * Reads up to blockSize bytes of file from offset. The last block of a file is shorter.
     * Returns null when nothing can be read (offset at or past the end, or an I/O error).
     */
    public static byte[] getBlock(long offset, File file, int blockSize) {
        byte[] block = new byte[blockSize];
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            raf.seek(offset);
            int read = 0;
            while (read < blockSize) {
                int n = raf.read(block, read, blockSize - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            if (read == 0) {
                return null;
            }
            return read == blockSize ? block : Arrays.copyOf(block, read);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes buf to the file fileName in the folder filePath (created if missing), replacing it.
     */
    public static void byte2File(byte[] buf, String filePath, String fileName) {
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            out.write(buf);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
