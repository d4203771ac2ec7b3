// Stand-in for ftp4j 1.x (it.sauronsoftware.ftp4j, not on Maven Central):
// a transfer over the data connection broke off.
package it.sauronsoftware.ftp4j;

public class FTPDataTransferException extends Exception {
    public FTPDataTransferException(String message, Throwable cause) {
        super(message, cause);
    }
}
