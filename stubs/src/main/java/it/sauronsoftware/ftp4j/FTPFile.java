// Stand-in for ftp4j 1.x (it.sauronsoftware.ftp4j, not on Maven Central):
// one entry of a directory listing.
package it.sauronsoftware.ftp4j;

public class FTPFile {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_DIRECTORY = 1;
    public static final int TYPE_LINK = 2;

    private final String name;
    private final int type;
    private final long size;

    public FTPFile(String name, int type, long size) {
        this.name = name;
        this.type = type;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "FTPFile [name=" + name + ", type=" + type + ", size=" + size + "]";
    }
}
