// Stand-in for ftp4j 1.x (it.sauronsoftware.ftp4j, not on Maven Central), handing on to Apache Commons Net:
// a listing could not be parsed (the app catches it; Commons Net leaves such lines out).
package it.sauronsoftware.ftp4j;

public class FTPListParseException extends Exception {
}
