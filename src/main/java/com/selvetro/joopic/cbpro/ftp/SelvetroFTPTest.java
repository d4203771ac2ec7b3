/*
 * Wraps one shared ftp4j FTPClient behind a lazily created singleton and runs each FTP command on
 * a new background thread. Results come back through one of three optional listener interfaces.
 * connect creates the client on first use and opens the control connection. login, the directory
 * commands, listing, logout and disconnect then all act on that same static client. Every result
 * carries a status of "ok" or "error" plus a message, and callbacks arrive on the worker thread
 * rather than the caller's thread. Because connect and login finish asynchronously, later commands
 * should be issued only after the matching callback reports ok.
 */
package com.selvetro.joopic.cbpro.ftp;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import it.sauronsoftware.ftp4j.FTPListParseException;

import java.io.IOException;

/**
 * The instance holds only the listener references; the FTP connection itself lives in the static
 * mFTPClient, so every caller of getInstance drives the same session.
 */
public class SelvetroFTPTest {

    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static SelvetroFTPTest mInstance;
    /**
     * Receives the results of createDir, changeDir, getCurrentDir and deleteDir; while null, those
     * commands still run but their outcomes are dropped.
     */
    private FTPDirectoryOpreateListener mFTPDirectoryOpreateListener;
    /**
     * Receives the connect, login, logout and disconnect results; while null, those operations
     * still run without reporting.
     */
    private FTPConenectListener mFTPConenectListener;
    /**
     * Receives getFileList results, including the FTPFile array on success.
     */
    private FTPGetFileListListener mFTPGetFileListListener;

    /**
     * Static and shared by all operations. It is set lazily by connect and set back to null only
     * by disconnect, when the client exists but is already not connected.
     */
    private static FTPClient mFTPClient;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private SelvetroFTPTest() {
    }

    public static SelvetroFTPTest getInstance() {
        // The unlocked check keeps later calls cheap. The second check inside the lock stops a
        // thread that waited on the lock from creating another instance.
        if (mInstance == null) {
            synchronized (SelvetroFTPTest.class) {
                if (mInstance == null) {
                    mInstance = new SelvetroFTPTest();
                }
            }
        }
        return mInstance;
    }

    public void connect(final String host) {
        // Defaults to 21, the standard FTP control port.
        connect(host, 21);
    }

    public void connect(final String host, final int port) {

        // Creation is locked on the singleton, so concurrent first connects end up with one
        // FTPClient. An existing client, including one kept after a successful disconnect, is
        // reused.
        if (mFTPClient == null) {
            synchronized (this) {
                if (mFTPClient == null) {
                    mFTPClient = new FTPClient();
                }
            }
        }
        // When the client is already connected, the call returns without any callback, so a
        // repeated connect is silently ignored.
        if (!mFTPClient.isConnected()) {
            // The network connect runs on a fresh thread so the caller never blocks; the listener
            // is invoked from that thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Opens only the control connection and sends no credentials, so login
                        // must follow once this reports ok.
                        mFTPClient.connect(host, port);
                        if (mFTPConenectListener != null) {
                            mFTPConenectListener.onFTPConnectResult(new FTPBaseResult("ok", "connect" +
                                    " to " + host + "  sucess!"));
                        }
                    } catch (IOException e) {
                        // Each of the three failure types is printed and then forwarded with
                        // status "error" and the exception's toString as the message, so the
                        // listener can tell them apart only by that text.
                        e.printStackTrace();
                        if (mFTPConenectListener != null) {
                            mFTPConenectListener.onFTPConnectResult(new FTPBaseResult("error", e.toString()));
                        }
                    } catch (FTPIllegalReplyException e) {
                        e.printStackTrace();
                        if (mFTPConenectListener != null) {
                            mFTPConenectListener.onFTPConnectResult(new FTPBaseResult("error", e.toString()));
                        }
                    } catch (FTPException e) {
                        e.printStackTrace();
                        if (mFTPConenectListener != null) {
                            mFTPConenectListener.onFTPConnectResult(new FTPBaseResult("error", e.toString()));
                        }
                    }
                }
            }).start();
        }
    }

    public void logout() {
        // A missing or unconnected client makes this a no-op, and no onFTPLogoutResult is sent.
        if (mFTPClient != null) {
            if (mFTPClient.isConnected()) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Ends the user session but leaves the connection open, so disconnect
                            // is still needed to close the socket.
                            mFTPClient.logout();
                            if (mFTPConenectListener != null) {
                                mFTPConenectListener.onFTPLogoutResult(new FTPBaseResult("ok", "logout success!"));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (mFTPConenectListener != null) {
                                // Logout error messages carry a "logout error:" prefix, while
                                // connect and login errors carry the bare exception text.
                                mFTPConenectListener.onFTPLogoutResult(new FTPBaseResult("error", "logout error:" + e.toString()));
                            }
                        } catch (FTPIllegalReplyException e) {
                            e.printStackTrace();
                            if (mFTPConenectListener != null) {
                                mFTPConenectListener.onFTPLogoutResult(new FTPBaseResult("error", "logout error:" + e.toString()));
                            }
                        } catch (FTPException e) {
                            e.printStackTrace();
                            if (mFTPConenectListener != null) {
                                mFTPConenectListener.onFTPLogoutResult(new FTPBaseResult("error", "logout error:" + e.toString()));
                            }
                        }

                    }
                }).start();
            }
        }

    }

    public void disconnect() {
        // As with logout, nothing happens when there is no client.
        if (mFTPClient != null) {
            if (mFTPClient.isConnected()) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Passing false closes the connection without first sending the QUIT
                            // command to the server.
                            mFTPClient.disconnect(false);
                            if (mFTPConenectListener != null) {
                                // mFTPClient is kept after a successful disconnect, so a later
                                // connect reuses the same object.
                                mFTPConenectListener.onFTPDisConnectResult(new FTPBaseResult("ok", "DisConnect sucess!"));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (mFTPConenectListener != null) {
                                mFTPConenectListener.onFTPDisConnectResult(new FTPBaseResult("error", "DisConnect error:" + e.toString()));
                            }
                        } catch (FTPIllegalReplyException e) {
                            e.printStackTrace();
                            if (mFTPConenectListener != null) {
                                mFTPConenectListener.onFTPDisConnectResult(new FTPBaseResult("error", "DisConnect error:" + e.toString()));
                            }
                        } catch (FTPException e) {
                            e.printStackTrace();
                            if (mFTPConenectListener != null) {
                                mFTPConenectListener.onFTPDisConnectResult(new FTPBaseResult("error", "DisConnect error:" + e.toString()));
                            }
                        }
                    }
                }).start();
            } else {
                // A client that exists but is not connected is dropped here, so the next connect
                // builds a new FTPClient. No disconnect callback is sent in this branch.
                mFTPClient = null;
            }
        }
    }

    //ftp连接 用户名 密码
    public void login(final String user, final String pwd){
        if(mFTPClient != null){
            // If the background connect has not finished, isConnected is still false and the login
            // is skipped without a callback, so call this from or after an ok onFTPConnectResult.
            if(mFTPClient.isConnected()){
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // A rejected user name or password comes back as an FTPException and
                            // reaches onFTPLoginResult with status "error".
                            mFTPClient.login(user, pwd);
                            if(mFTPConenectListener != null){
                                mFTPConenectListener.onFTPLoginResult(new FTPBaseResult("ok", user + " login sucess!"));
                            }
                        } catch (IOException e) {
                            if(mFTPConenectListener != null){
                                mFTPConenectListener.onFTPLoginResult(new FTPBaseResult("error", e.toString()));
                            }
                            e.printStackTrace();
                        } catch (FTPIllegalReplyException e) {
                            if(mFTPConenectListener != null){
                                mFTPConenectListener.onFTPLoginResult(new FTPBaseResult("error", e.toString()));
                            }
                            e.printStackTrace();
                        } catch (FTPException e) {
                            if(mFTPConenectListener != null){
                                mFTPConenectListener.onFTPLoginResult(new FTPBaseResult("error", e.toString()));
                            }
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        }
    }

    /**
     *
     *                    创建一个新文件夹，它等于当前活动目录名+参数
     @param dir  目录名
     */
    public void createDir(final String dir){
        if(mFTPClient != null){
            // Like every directory command, this needs a connected client and is skipped silently
            // otherwise.
            if(mFTPClient.isConnected()){
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The name is sent as given, so where a relative name lands depends on
                            // the last changeDir that completed on this shared client.
                            mFTPClient.createDirectory(dir);
                            if(mFTPDirectoryOpreateListener != null){
                                // The success message repeats the requested name, not a path
                                // reported by the server.
                                mFTPDirectoryOpreateListener.onFTPCreateDirctoryResult(new FTPBaseResult("ok", "create directory " + dir + " success!"));
                            }
                        } catch (IOException e) {
                            if(mFTPDirectoryOpreateListener != null){
                                mFTPDirectoryOpreateListener.onFTPCreateDirctoryResult(new FTPBaseResult("error", e.toString()));
                            }
                            e.printStackTrace();
                        } catch (FTPIllegalReplyException e) {
                            if(mFTPDirectoryOpreateListener != null){
                                mFTPDirectoryOpreateListener.onFTPCreateDirctoryResult(new FTPBaseResult("error", e.toString()));
                            }
                            e.printStackTrace();
                        } catch (FTPException e) {
                            if(mFTPDirectoryOpreateListener != null){
                                mFTPDirectoryOpreateListener.onFTPCreateDirctoryResult(new FTPBaseResult("error", e.toString()));
                            }
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        }
    }

    /**
     *
     * 它使当前活动目录更改为参数覆盖的目录。
     * 参数有两种可能的格式：它们是构成既绝对路径（从文件系统的根目录开始）还是相关路径（相对于当前目录）的目录名列表。
     * @param dir  目录名
     */
    public void changeDir(final String dir){
        if(mFTPClient != null){
            // Each call runs on its own thread. Issuing changeDir and then another command without
            // waiting for this callback leaves their order on the connection undetermined.
            if(mFTPClient.isConnected()){
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The server keeps the new working directory for this session, so it
                            // affects later createDir, deleteDir, getCurrentDir and getFileList
                            // calls.
                            mFTPClient.changeDirectory(dir);
                            if(mFTPDirectoryOpreateListener != null){
                                mFTPDirectoryOpreateListener.onFTPChangeDirectoryResult(new FTPBaseResult("ok", "change to " + dir + " success!"));
                            }
                        } catch (IOException e) {
                            if(mFTPDirectoryOpreateListener != null){
                                mFTPDirectoryOpreateListener.onFTPChangeDirectoryResult(new FTPBaseResult("error", e.toString()));
                            }
                            e.printStackTrace();
                        } catch (FTPIllegalReplyException e) {
                            if(mFTPDirectoryOpreateListener != null){
                                mFTPDirectoryOpreateListener.onFTPChangeDirectoryResult(new FTPBaseResult("error", e.toString()));
                            }
                            e.printStackTrace();
                        } catch (FTPException e) {
                            if(mFTPDirectoryOpreateListener != null){
                                mFTPDirectoryOpreateListener.onFTPChangeDirectoryResult(new FTPBaseResult("error", e.toString()));
                            }
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        }
    }

    //获取当前目录
    public void getCurrentDir(){
        if(mFTPClient != null){
            if(mFTPClient.isConnected()){
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Asks the server for its working directory. The path is passed both
                            // inside the message and as the separate dir argument.
                            String dir = mFTPClient.currentDirectory();
                            if(mFTPDirectoryOpreateListener != null){
                                mFTPDirectoryOpreateListener.onFTPGetCurrentDirectoryResult(new FTPBaseResult("ok", "current directory is " + dir), dir);
                            }
                        } catch (IOException e) {
                            if(mFTPDirectoryOpreateListener != null){
                                // On failure the dir argument is an empty string rather than null,
                                // so listeners should rely on the result status, not on dir.
                                mFTPDirectoryOpreateListener.onFTPGetCurrentDirectoryResult(new FTPBaseResult("error", e.toString()), "");
                            }
                            e.printStackTrace();
                        } catch (FTPIllegalReplyException e) {
                            if(mFTPDirectoryOpreateListener != null){
                                mFTPDirectoryOpreateListener.onFTPGetCurrentDirectoryResult(new FTPBaseResult("error", e.toString()), "");
                            }
                            e.printStackTrace();
                        } catch (FTPException e) {
                            if(mFTPDirectoryOpreateListener != null){
                                mFTPDirectoryOpreateListener.onFTPGetCurrentDirectoryResult(new FTPBaseResult("error", e.toString()), "");
                            }
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        }
    }

    //删除目录
    public void deleteDir(final String dir){
        if(mFTPClient != null){
            if(mFTPClient.isConnected()){
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // A server refusal comes back as an FTPException and reaches
                            // onFTPDeleteDirectoryResult with status "error".
                            mFTPClient.deleteDirectory(dir);
                            if(mFTPDirectoryOpreateListener != null){
                                mFTPDirectoryOpreateListener.onFTPDeleteDirectoryResult(new FTPBaseResult("ok", "delete directory " + dir + " success!"));
                            }
                        } catch (IOException e) {
                            if(mFTPDirectoryOpreateListener != null){
                                mFTPDirectoryOpreateListener.onFTPDeleteDirectoryResult(new FTPBaseResult("error", e.toString()));
                            }
                            e.printStackTrace();
                        } catch (FTPIllegalReplyException e) {
                            if(mFTPDirectoryOpreateListener != null){
                                mFTPDirectoryOpreateListener.onFTPDeleteDirectoryResult(new FTPBaseResult("error", e.toString()));
                            }
                            e.printStackTrace();
                        } catch (FTPException e) {
                            if(mFTPDirectoryOpreateListener != null){
                                mFTPDirectoryOpreateListener.onFTPDeleteDirectoryResult(new FTPBaseResult("error", e.toString()));
                            }
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        }
    }

    //获取文件列表 FTPFile[]
    public void getFileList(){
        if(mFTPClient != null){
            // Without a connected client the call returns with no callback, so a listener waiting
            // here may never be called.
            if(mFTPClient.isConnected()){
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Lists the current working directory, so its contents depend on the
                            // last changeDir that completed on this client.
                            FTPFile[] files = mFTPClient.list();
                            if(mFTPGetFileListListener != null){
                                mFTPGetFileListListener.onFTPGetFileListResult(new FTPBaseResult("ok", "get file list success!"), files);
                            }
                        } catch (IOException e) {
                            // On any of the seven caught failures the files argument is null, so
                            // listeners must check the status before reading the array.
                            e.printStackTrace();
                            if(mFTPGetFileListListener != null){
                                mFTPGetFileListListener.onFTPGetFileListResult(new FTPBaseResult("error", e.toString()), null);
                            }
                        } catch (FTPIllegalReplyException e) {
                            if(mFTPGetFileListListener != null){
                                mFTPGetFileListListener.onFTPGetFileListResult(new FTPBaseResult("error", e.toString()), null);
                            }
                            e.printStackTrace();
                        } catch (FTPException e) {
                            if(mFTPGetFileListListener != null){
                                mFTPGetFileListListener.onFTPGetFileListResult(new FTPBaseResult("error", e.toString()), null);
                            }
                            e.printStackTrace();
                        } catch (FTPDataTransferException e) {
                            // Covers failures on the separate data connection that carries the
                            // listing.
                            if(mFTPGetFileListListener != null){
                                mFTPGetFileListListener.onFTPGetFileListResult(new FTPBaseResult("error", e.toString()), null);
                            }
                            e.printStackTrace();
                        } catch (FTPAbortedException e) {
                            // Raised when the listing transfer is aborted; it is reported the same
                            // way as the other failures.
                            if(mFTPGetFileListListener != null){
                                mFTPGetFileListListener.onFTPGetFileListResult(new FTPBaseResult("error", e.toString()), null);
                            }
                            e.printStackTrace();
                        } catch (FTPListParseException e) {
                            // Thrown when the server's listing text cannot be parsed into FTPFile
                            // entries.
                            if(mFTPGetFileListListener != null){
                                mFTPGetFileListListener.onFTPGetFileListResult(new FTPBaseResult("error", e.toString()), null);
                            }
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            // ftp4j throws this when the client is not connected or not yet
                            // authenticated, for instance if list runs before login has finished.
                            if(mFTPGetFileListListener != null){
                                mFTPGetFileListListener.onFTPGetFileListResult(new FTPBaseResult("error", e.toString()), null);
                            }
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        }
    }

    public void setFTPDirectoryOpreateListener(FTPDirectoryOpreateListener listener){
        // Replaces any earlier listener, since only one is kept per kind. Passing null stops
        // directory results from being delivered. Worker threads read this field when a command
        // ends.
        mFTPDirectoryOpreateListener = listener;
    }

    public void setFTPConenectListener(FTPConenectListener listener){
        // Replaces the single listener that receives connect, login, logout and disconnect
        // outcomes; passing null silences them.
        mFTPConenectListener = listener;
    }

    public void setFTPGetFileListListener(FTPGetFileListListener listener){
        // Replaces the single listener for listing results; passing null silences them.
        mFTPGetFileListListener = listener;
    }


    /**
     * Implemented by callers of getFileList; files is non-null only when the status is "ok".
     */
    public interface FTPGetFileListListener{
        void onFTPGetFileListResult(FTPBaseResult result, FTPFile[] files);
    }

    /**
     * One callback per session operation. Each receives a result whose status is "ok" or "error",
     * and is called on a worker thread.
     */
    public interface FTPConenectListener{
        void onFTPConnectResult(FTPBaseResult ftpBaseResult);
        void onFTPDisConnectResult(FTPBaseResult ftpBaseResult);
        void onFTPLoginResult(FTPBaseResult ftpBaseResult);
        void onFTPLogoutResult(FTPBaseResult ftpBaseResult);
    }

    /**
     * Only the current-directory callback carries extra data, the directory path, which is empty
     * on error.
     */
    public interface FTPDirectoryOpreateListener{
        void onFTPCreateDirctoryResult(FTPBaseResult ftpBaseResult);
        void onFTPDeleteDirectoryResult(FTPBaseResult ftpBaseResult);
        void onFTPGetCurrentDirectoryResult(FTPBaseResult ftpBaseResult, String dir);
        void onFTPChangeDirectoryResult(FTPBaseResult ftpBaseResult);
    }

}
