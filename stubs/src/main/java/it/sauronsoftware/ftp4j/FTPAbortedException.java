// Stand-in for ftp4j 1.x (it.sauronsoftware.ftp4j, not on Maven Central), handing on to Apache Commons Net:
// a data transfer was aborted (the app catches it; Commons Net reports this as an IOException).
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception {
}
