// Stand-in for ftp4j 1.x (it.sauronsoftware.ftp4j, not on Maven Central): a plain FTP client over sockets for
// the calls the app makes (connect, login, logout, directory commands, LIST in passive mode, disconnect).
package it.sauronsoftware.ftp4j;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FTPClient {
    private static final int CONNECT_TIMEOUT = 10000;
    private static final Charset CHARSET = Charset.forName("UTF-8");

    /** "-rw-r--r--   1 owner group   1234 Jan 01 12:00 name" (name may hold spaces; "a -> b" for links). */
    private static final Pattern UNIX_LINE = Pattern.compile(
            "^([-dlbcps])[-rwxsStTL]{9}\\S*\\s+\\d+\\s+(?:\\S+\\s+){1,2}(\\d+)\\s+\\S+\\s+\\d{1,2}\\s+[\\d:]{4,5}\\s(.+)$");
    /** "01-31-20  09:15PM       <DIR>          name" or with a size instead of <DIR>. */
    private static final Pattern DOS_LINE = Pattern.compile(
            "^\\d{2}-\\d{2}-\\d{2,4}\\s+\\d{1,2}:\\d{2}(?:[AaPp][Mm])?\\s+(<DIR>|\\d+)\\s+(.+)$");
    /** 227 Entering Passive Mode (h1,h2,h3,h4,p1,p2) */
    private static final Pattern PASV_REPLY = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)");

    private Socket controlSocket;
    private BufferedReader reader;
    private Writer writer;
    private String host;
    private boolean connected;
    private boolean authenticated;

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Opens the control connection and reads the server's greeting, whose lines are returned.
     */
    public synchronized String[] connect(String host, int port)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        if (connected) {
            throw new IllegalStateException("Client already connected to " + this.host);
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), CHARSET));
            writer = new OutputStreamWriter(socket.getOutputStream(), CHARSET);
            controlSocket = socket;
            Reply welcome = readReply();
            if (!welcome.isSuccess()) {
                throw new FTPException(welcome.code, welcome.text());
            }
            this.host = host;
            connected = true;
            authenticated = false;
            return welcome.lines.toArray(new String[0]);
        } finally {
            if (!connected) {
                closeQuietly(socket);
                controlSocket = null;
            }
        }
    }

    /**
     * USER, then PASS when the server asks for one.
     */
    public synchronized void login(String username, String password)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkConnected();
        authenticated = false;
        Reply r = command("USER " + username);
        if (r.code == 331) {
            r = command("PASS " + (password != null ? password : ""));
        }
        if (!r.isSuccess()) {
            throw new FTPException(r.code, r.text());
        }
        authenticated = true;
    }

    /**
     * Ends the session with REIN; the connection stays open for another login.
     */
    public synchronized void logout() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkAuthenticated();
        expectSuccess(command("REIN"));
        authenticated = false;
    }

    /**
     * Closes the connection, sending QUIT first when asked to.
     */
    public synchronized void disconnect(boolean sendQuitCommand)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkConnected();
        try {
            if (sendQuitCommand) {
                expectSuccess(command("QUIT"));
            }
        } finally {
            closeQuietly(controlSocket);
            controlSocket = null;
            reader = null;
            writer = null;
            connected = false;
            authenticated = false;
        }
    }

    public synchronized void changeDirectory(String path)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkAuthenticated();
        expectSuccess(command("CWD " + path));
    }

    public synchronized void createDirectory(String directoryName)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkAuthenticated();
        expectSuccess(command("MKD " + directoryName));
    }

    public synchronized void deleteDirectory(String path)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkAuthenticated();
        expectSuccess(command("RMD " + path));
    }

    /**
     * The path quoted in the PWD reply (257 "/path" ...), with doubled quotes undone.
     */
    public synchronized String currentDirectory()
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkAuthenticated();
        Reply r = expectSuccess(command("PWD"));
        String line = r.lines.get(0);
        int start = line.indexOf('"');
        if (start < 0) {
            throw new FTPIllegalReplyException("No path in PWD reply: " + line);
        }
        StringBuilder path = new StringBuilder();
        for (int i = start + 1; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    path.append('"');
                    i++;
                } else {
                    return path.toString();
                }
            } else {
                path.append(c);
            }
        }
        throw new FTPIllegalReplyException("Unterminated path in PWD reply: " + line);
    }

    /**
     * LIST of the current directory over a passive data connection, parsed as a Unix or DOS listing
     * ("." and ".." left out).
     */
    public synchronized FTPFile[] list()
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException,
            FTPDataTransferException, FTPAbortedException, FTPListParseException {
        checkAuthenticated();
        expectSuccess(command("TYPE A"));
        Socket data = openPassiveDataSocket();
        List<String> lines = new ArrayList<String>();
        try {
            Reply r = command("LIST");
            if (r.code != 125 && r.code != 150) {
                throw new FTPException(r.code, r.text());
            }
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(data.getInputStream(), CHARSET));
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        lines.add(line);
                    }
                }
            } catch (IOException e) {
                throw new FTPDataTransferException("I/O error in data transfer", e);
            }
        } finally {
            closeQuietly(data);
        }
        Reply done = readReply();
        if (done.code == 426) {
            throw new FTPAbortedException();
        }
        expectSuccess(done);
        return parseList(lines);
    }

    private static FTPFile[] parseList(List<String> lines) throws FTPListParseException {
        List<FTPFile> files = new ArrayList<FTPFile>();
        for (String line : lines) {
            if (line.toLowerCase(Locale.US).startsWith("total ")) {
                continue;
            }
            FTPFile file;
            Matcher m = UNIX_LINE.matcher(line);
            if (m.matches()) {
                char t = m.group(1).charAt(0);
                int type = t == 'd' ? FTPFile.TYPE_DIRECTORY : t == 'l' ? FTPFile.TYPE_LINK : FTPFile.TYPE_FILE;
                String name = m.group(3);
                if (type == FTPFile.TYPE_LINK && name.contains(" -> ")) {
                    name = name.substring(0, name.indexOf(" -> "));
                }
                file = new FTPFile(name, type, Long.parseLong(m.group(2)));
            } else {
                m = DOS_LINE.matcher(line);
                if (!m.matches()) {
                    throw new FTPListParseException("Unknown listing line: " + line);
                }
                boolean dir = "<DIR>".equals(m.group(1));
                file = new FTPFile(m.group(2), dir ? FTPFile.TYPE_DIRECTORY : FTPFile.TYPE_FILE,
                        dir ? 0 : Long.parseLong(m.group(1)));
            }
            if (!".".equals(file.getName()) && !"..".equals(file.getName())) {
                files.add(file);
            }
        }
        return files.toArray(new FTPFile[0]);
    }

    private Socket openPassiveDataSocket() throws IOException, FTPIllegalReplyException, FTPException {
        Reply r = expectSuccess(command("PASV"));
        Matcher m = PASV_REPLY.matcher(r.text());
        if (!m.find()) {
            throw new FTPIllegalReplyException("No address in PASV reply: " + r.text());
        }
        String dataHost = m.group(1) + "." + m.group(2) + "." + m.group(3) + "." + m.group(4);
        if ("0.0.0.0".equals(dataHost)) {
            dataHost = host;
        }
        int dataPort = Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6));
        Socket data = new Socket();
        try {
            data.connect(new InetSocketAddress(dataHost, dataPort), CONNECT_TIMEOUT);
        } catch (IOException e) {
            closeQuietly(data);
            throw e;
        }
        return data;
    }

    private void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("Client not connected");
        }
    }

    private void checkAuthenticated() {
        checkConnected();
        if (!authenticated) {
            throw new IllegalStateException("Client not authenticated");
        }
    }

    private Reply command(String command) throws IOException, FTPIllegalReplyException {
        writer.write(command + "\r\n");
        writer.flush();
        return readReply();
    }

    private static Reply expectSuccess(Reply r) throws FTPException {
        if (!r.isSuccess()) {
            throw new FTPException(r.code, r.text());
        }
        return r;
    }

    /**
     * Reads one reply: "ddd text", or "ddd-text" ... up to the line "ddd text" with the same code.
     */
    private Reply readReply() throws IOException, FTPIllegalReplyException {
        String first = reader.readLine();
        if (first == null) {
            connected = false;
            authenticated = false;
            throw new IOException("FTPConnection closed");
        }
        if (first.length() < 3) {
            throw new FTPIllegalReplyException("Bad reply: " + first);
        }
        int code;
        try {
            code = Integer.parseInt(first.substring(0, 3));
        } catch (NumberFormatException e) {
            throw new FTPIllegalReplyException("Bad reply: " + first);
        }
        List<String> lines = new ArrayList<String>();
        lines.add(first.length() > 4 ? first.substring(4) : "");
        if (first.length() > 3 && first.charAt(3) == '-') {
            String end = first.substring(0, 3) + " ";
            String line;
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    throw new FTPIllegalReplyException("Reply ended early");
                }
                if (line.startsWith(end)) {
                    lines.add(line.substring(4));
                    break;
                }
                lines.add(line.startsWith(first.substring(0, 3) + "-") ? line.substring(4) : line);
            }
        }
        return new Reply(code, lines);
    }

    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static final class Reply {
        final int code;
        final List<String> lines;

        Reply(int code, List<String> lines) {
            this.code = code;
            this.lines = lines;
        }

        boolean isSuccess() {
            return code >= 200 && code < 300;
        }

        String text() {
            StringBuilder sb = new StringBuilder();
            for (String line : lines) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(line);
            }
            return sb.toString();
        }
    }
}
