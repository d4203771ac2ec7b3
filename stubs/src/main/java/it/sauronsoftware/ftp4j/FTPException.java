// Stand-in for ftp4j 1.x (it.sauronsoftware.ftp4j, not on Maven Central):
// the server answered a command with an error reply (code and text).
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {
    private final int code;

    public FTPException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getClass().getName() + " [code=" + code + ", message= " + getMessage() + "]";
    }
}
