// Stand-in for ftp4j 1.x (it.sauronsoftware.ftp4j, not on Maven Central), handing on to Apache Commons Net:
// one entry of a directory listing (its name, from Commons Net's FTPFile).
package it.sauronsoftware.ftp4j;

public class FTPFile {
    private final String name;

    FTPFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
