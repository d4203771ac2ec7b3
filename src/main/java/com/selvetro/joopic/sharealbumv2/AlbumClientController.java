/*
 * Runs three share-album requests on a new background thread each: deleting a gallery, handing its
 * manager role to another user, and removing a user from its members. Every method signs the
 * request through ClientController, builds the URL from the domain that getURLTheDomainName
 * returns, sends it with HttpUtils and parses the reply with Gson into HttpRequestBaseResult. A
 * default result with code -1 is made first and is replaced only when parsing yields an object, so
 * a failed or unreadable call still reports that default. In the finally block the method stamps
 * its command id on the result and calls the listener, if it is not null, on the worker thread, so
 * any UI work in the listener has to be posted to the main thread.
 */
package com.selvetro.joopic.sharealbumv2;

import com.google.gson.Gson;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.UserInfoManager;

import org.json.JSONObject;

/**
 * 共享相册访问服务器按钮需要的启动线程管理类，用来做操作该请求完了之后，通知activity，该请求的执行结果
 *
 */

public class AlbumClientController {
    //转换身份
    private static final String TRANSFER_IDENTIFY = "v3/joopic/galleries/{galleryId}/manager";
    //删除相册
    private static final String DELETE_SHARE_ALBUM_URL = "v3/joopic/galleries/";
    //删除相册
    public static  final int HTTP_RESULT_ID_DELETE_SHARE_ALBUM = 0xEF01;
    //移交身份
    public static  final int HTTP_RESULT_ID_TRANSFER_IDENTIFY = 0xEF02;
    //退出共享相册
    public static  final int HTTP_RESULT_ID_QUIT_SHARE_ALBUM = 0xEF03;

    /**
     * Sends a V3-signed DELETE with an empty body to the gallery path with the numeric id
     * appended. For example, id 42 gives domain + "v3/joopic/galleries/42". No user token is
     * passed, unlike transferIdentify.
     */
    public static void deleteShareAlbum(final long galleryId, final CommentClientController.HttpResultListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strRespond = "";
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1,"error msg!");
                try{
                    Gson gson = new Gson();
                    String url = "";
                    String strV3Header = ClientController.addSignatureV3();
                    url = ClientController.getURLTheDomainName() + DELETE_SHARE_ALBUM_URL+galleryId;
                    strRespond = HttpUtils.deleteV3(url,"",strV3Header);
                    MyLog.i("ljp","  deleteShareAlbum result:"+strRespond);
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond,HttpRequestBaseResult.class);
                    // Gson returns null for an empty reply, and this check keeps the -1 default in
                    // that case instead of dropping to null.
                    if(parsed != null) result = parsed;
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    // Runs whether the request succeeded or threw, so the listener is still called
                    // after a failure and can tell which request answered from this id.
                    result.setCmdId(HTTP_RESULT_ID_DELETE_SHARE_ALBUM);
                    if(listener != null){
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Posts {"userId": userId} to the gallery's manager path with the V3 signature and the current
     * user's token from UserInfoManager. The {galleryId} placeholder is filled by plain text
     * replacement, so the id goes into the path exactly as given.
     */
    public static void transferIdentify(final String galleryId, final String userId, final CommentClientController.HttpResultListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strRespond = "";
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1,"error msg!");
                try{
                    Gson gson = new Gson();
                    JSONObject jsonRequest = new JSONObject();
                    String strV3Header = ClientController.addSignatureV3();
                    String url = ClientController.getURLTheDomainName() + TRANSFER_IDENTIFY;
                    url = url.replace("{galleryId}",galleryId);
                    jsonRequest.put("userId",userId);
                    strRespond = HttpUtils.postV3(url,jsonRequest.toString(),strV3Header,UserInfoManager.getmUserInfo().getmSelvetroToken());
                    MyLog.i("ljp","  transferIdentify result:"+strRespond);
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond,HttpRequestBaseResult.class);
                    if(parsed != null) result = parsed;
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    result.setCmdId(HTTP_RESULT_ID_TRANSFER_IDENTIFY);
                    if(listener != null){
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Unlike the other two methods, this uses the V2 signature and HttpUtils.deleteWithHead
     * against a members path under v2. Both placeholders are replaced, so gallery 7 and user 9
     * give domain + "/v2/joopic/galleries/7/members/9".
     */
    public static void quitShareAlbum(final String galleryId, final String userId, final CommentClientController.HttpResultListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strRespond = "";
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1,"error msg!");
                try{
                    Gson gson = new Gson();
                    String strV2Header = ClientController.addSignatureV2();
                    String url = ClientController.getURLTheDomainName() + "/v2/joopic/galleries/{galleryId}/members/{userId}";
                    url = url.replace("{galleryId}",galleryId);
                    url = url.replace("{userId}",userId);
                    strRespond = HttpUtils.deleteWithHead(url,"",strV2Header);
                    MyLog.i("ljp","  quitShareAlbum result:"+strRespond);
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond,HttpRequestBaseResult.class);
                    if(parsed != null) result = parsed;
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    result.setCmdId(HTTP_RESULT_ID_QUIT_SHARE_ALBUM);
                    if(listener != null){
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }
}
