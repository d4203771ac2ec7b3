// Stand-in for ftp4j 1.x (it.sauronsoftware.ftp4j, not on Maven Central):
// the server sent something that is not a well-formed FTP reply.
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception {
    public FTPIllegalReplyException() {
        super();
    }

    public FTPIllegalReplyException(String message) {
        super(message);
    }
}
