// Stand-in for ftp4j 1.x (it.sauronsoftware.ftp4j, not on Maven Central):
// the lines of a LIST reply match no known listing format.
package it.sauronsoftware.ftp4j;

public class FTPListParseException extends Exception {
    public FTPListParseException() {
        super();
    }

    public FTPListParseException(String message) {
        super(message);
    }
}
