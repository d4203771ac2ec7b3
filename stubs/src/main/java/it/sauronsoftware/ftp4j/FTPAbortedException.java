// Stand-in for ftp4j 1.x (it.sauronsoftware.ftp4j, not on Maven Central):
// a data transfer was aborted.
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception {
    public FTPAbortedException() {
        super();
    }
}
