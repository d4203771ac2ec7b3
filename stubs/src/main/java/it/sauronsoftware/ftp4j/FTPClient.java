// Stand-in for ftp4j 1.x (it.sauronsoftware.ftp4j, not on Maven Central): hands on to Apache Commons Net's
// FTPClient for the calls the app makes (connect, login, logout, directory commands, passive LIST,
// disconnect); a command the server refuses becomes an FTPException with the server's reply.
package it.sauronsoftware.ftp4j;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPReply;

public class FTPClient {
    private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();

    public synchronized boolean isConnected() {
        return client.isConnected();
    }

    /** Opens the control connection and returns the lines of the server's greeting. */
    public synchronized String[] connect(String host, int port) throws IOException, FTPIllegalReplyException, FTPException {
        client.setConnectTimeout(10000);
        client.setControlEncoding("UTF-8");
        client.connect(host, port);
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            FTPException refused = new FTPException(client.getReplyString().trim());
            client.disconnect();
            throw refused;
        }
        return client.getReplyStrings();
    }

    public synchronized void login(String username, String password) throws IOException, FTPIllegalReplyException, FTPException {
        check(client.login(username, password));
    }

    /** Ends the session with REIN; the connection stays open for another login. */
    public synchronized void logout() throws IOException, FTPIllegalReplyException, FTPException {
        check(client.reinitialize());
    }

    /** Closes the connection, sending QUIT first when asked to. */
    public synchronized void disconnect(boolean sendQuitCommand) throws IOException, FTPIllegalReplyException, FTPException {
        try {
            if (sendQuitCommand) {
                check(client.logout());
            }
        } finally {
            client.disconnect();
        }
    }

    public synchronized void changeDirectory(String path) throws IOException, FTPIllegalReplyException, FTPException {
        check(client.changeWorkingDirectory(path));
    }

    public synchronized void createDirectory(String directoryName) throws IOException, FTPIllegalReplyException, FTPException {
        check(client.makeDirectory(directoryName));
    }

    public synchronized void deleteDirectory(String path) throws IOException, FTPIllegalReplyException, FTPException {
        check(client.removeDirectory(path));
    }

    public synchronized String currentDirectory() throws IOException, FTPIllegalReplyException, FTPException {
        String dir = client.printWorkingDirectory();
        check(dir != null);
        return dir;
    }

    /** LIST of the current directory over a passive data connection. */
    public synchronized FTPFile[] list() throws IOException, FTPIllegalReplyException, FTPException,
            FTPDataTransferException, FTPAbortedException, FTPListParseException {
        client.enterLocalPassiveMode();
        org.apache.commons.net.ftp.FTPFile[] found = client.listFiles();
        check(FTPReply.isPositiveCompletion(client.getReplyCode()));
        FTPFile[] files = new FTPFile[found.length];
        for (int i = 0; i < found.length; i++) {
            files[i] = new FTPFile(found[i].getName());
        }
        return files;
    }

    private void check(boolean done) throws FTPException {
        if (!done) {
            throw new FTPException(client.getReplyString().trim());
        }
    }
}
