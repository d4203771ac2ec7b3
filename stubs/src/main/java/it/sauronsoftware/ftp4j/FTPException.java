// Stand-in for ftp4j 1.x (it.sauronsoftware.ftp4j, not on Maven Central), handing on to Apache Commons Net:
// the server refused a command (the message is its reply, code and text).
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {
    public FTPException(String message) {
        super(message);
    }
}
