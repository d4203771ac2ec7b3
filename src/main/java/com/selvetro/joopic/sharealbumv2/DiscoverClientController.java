/*
 * Fetches the discover page and its sub-lists (daily and monthly selections, nearby photos, photo
 * contests, live activities and reward collections), and submits a gallery for review, running
 * each request on its own new thread. Each call signs with ClientController's V3 signature and
 * sends a GET through HttpUtils, or a POST for the review. Gson parses the reply into a result
 * subclass chosen by category: DiscoverResult for the main page, GetDiscoverSubCategoryPhotoResult
 * for the photo lists and GetDiscoverSubCategoryAlbumResult for the album lists. The three album
 * lists share one private worker, which maps its path back to a command id. As in
 * AlbumClientController, a -1 default result is kept on failure and the listener is called from
 * the worker thread inside a finally block.
 */
package com.selvetro.joopic.sharealbumv2;

import com.google.gson.Gson;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.bean.DiscoverResult;
import com.selvetro.joopic.sharealbumv2.bean.GetDiscoverSubCategoryAlbumResult;
import com.selvetro.joopic.sharealbumv2.bean.GetDiscoverSubCategoryPhotoResult;

import org.json.JSONObject;

public class DiscoverClientController {

    /**
     * Command ids stamped on each result so that one shared listener can tell which request a
     * callback answers. Each value is tied to one request path below.
     */
    public static final int HTTP_RESULT_ID_GET_DISCOVER_DATA = 0xFA01;
    public static final int HTTP_RESULT_ID_GET_DISCOVER_DAILY_SELECTION_DATA = 0xFA02;
    public static final int HTTP_RESULT_ID_GET_DISCOVER_PHOTOS_NEARBY_DATA = 0xFA03;
    public static final int HTTP_RESULT_ID_GET_DISCOVER_MOTHLY_SELECTION_DATA = 0xFA04;
    public static final int HTTP_RESULT_ID_GET_DISCOVER_PHOTO_CONTESTS = 0xFA05;
    public static final int HTTP_RESULT_ID_GET_DISCOVER_LIVE_ACTIVITIES = 0xFA06;
    public static final int HTTP_RESULT_ID_GET_DISCOVER_REWARD_COLLECTIONS = 0xFA07;
    public static final int HTTP_RESULT_ID_SUBMIT_AND_CHECK_ALBUM = 0XFA08;

    //获取发现页数据
    public static final  String URI_DISCOVER = "v3/joopic/sns/discover";
    //发现页每日精选   剪辑相册
    public static final  String URI_DISCOVER_DAILY_SELECTION = "v3/joopic/sns/discover/dailySelection";
    //发现页附近的照片   剪辑相册
    public static final  String URI_DISCOVER_PHOTOS_NEARBY = "v3/joopic/sns/discover/photosNearby";
    //发现页的每月精选  剪辑相册
    public static final  String URI_DISCOVER_MONTHLY_SELECTION = "v3/joopic/sns/discover/monthlySelection";
    //发现页的摄影比赛   共享相册
    public static final  String URI_DISCOVER_PHOTO_CONTESTS = "v3/joopic/sns/discover/photoContests";
    //发现页的热门相册   共享相册
    public static final  String URI_DISCOVER_LIVE_ACTIVITIES = "v3/joopic/sns/discover/liveActivities";
    //发现页的奖励专辑   共享相册
    public static final  String URI_DISCOVER_REWARD_COLLECTIONS = "v3/joopic/sns/discover/rewardCollections";

    /**
     * Appends the coordinates as lat and lon query parameters, using Java's default
     * double-to-string form. For example, 31.2 and 121.5 give ...discover?lat=31.2&lon=121.5. The
     * parameter is named lng here but is sent as lon.
     */
    public static void getDiscoverData(final double lat, final double lng, final CommentClientController.HttpResultListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strRespond = "";
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1,"error msg!");
                try{
                    Gson gson = new Gson();
                    String url = "";
                    String strV3Header = ClientController.addSignatureV3();
                    url = ClientController.getURLTheDomainName() + URI_DISCOVER + "?lat=" + lat + "&lon=" + lng;
                    strRespond = HttpUtils.getWithHeadV3(url, strV3Header);
                    // DiscoverResult is stored in the base-type variable, so the listener receives
                    // the subclass and must downcast it to read the page data.
                    DiscoverResult parsed = gson.fromJson(strRespond,DiscoverResult.class);
                    if(parsed != null)
                        result = parsed;
                    // Logging happens only after the request and parse return; if either throws,
                    // the raw reply is never logged.
                    MyLog.i("ljp","   getDiscoverData result:"+strRespond.toString());
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    result.setCmdId(HTTP_RESULT_ID_GET_DISCOVER_DATA);
                    if(listener != null){
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Takes no location: the daily selection path is requested as it stands and the reply is
     * parsed as a photo list.
     */
    public static void getDiscoverDailySelectionData(final CommentClientController.HttpResultListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strRespond = "";
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1,"error msg!");
                try{
                    Gson gson = new Gson();
                    String url = "";
                    String strV3Header = ClientController.addSignatureV3();
                    url = ClientController.getURLTheDomainName() + URI_DISCOVER_DAILY_SELECTION ;
                    strRespond = HttpUtils.getWithHeadV3(url, strV3Header);
                    GetDiscoverSubCategoryPhotoResult parsed = gson.fromJson(strRespond,GetDiscoverSubCategoryPhotoResult.class);
                    if(parsed != null) result = parsed;
                    MyLog.i("ljp","   getDiscoverDailySelectionData result:"+strRespond.toString());
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    result.setCmdId(HTTP_RESULT_ID_GET_DISCOVER_DAILY_SELECTION_DATA);
                    if(listener != null){
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Same flow as the daily selection, differing only in the path and the command id.
     */
    public static void getDiscoverMonthlySelectionData(final CommentClientController.HttpResultListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strRespond = "";
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1,"error msg!");
                try{
                    Gson gson = new Gson();
                    String url = "";
                    String strV3Header = ClientController.addSignatureV3();
                    url = ClientController.getURLTheDomainName() + URI_DISCOVER_MONTHLY_SELECTION ;
                    strRespond = HttpUtils.getWithHeadV3(url, strV3Header);
                    GetDiscoverSubCategoryPhotoResult parsed = gson.fromJson(strRespond,GetDiscoverSubCategoryPhotoResult.class);
                    if(parsed != null) result = parsed;
                    MyLog.i("ljp","   getDiscoverMonthlySelectionData result:"+strRespond.toString());
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    result.setCmdId(HTTP_RESULT_ID_GET_DISCOVER_MOTHLY_SELECTION_DATA);
                    if(listener != null){
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Location-based like getDiscoverData, with the same lat/lon query, but the reply is parsed
     * into the photo-list result type.
     */
    public static void getDiscoverNearbyPhotoesData(final double lat, final double lng, final CommentClientController.HttpResultListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strRespond = "";
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1,"error msg!");
                try{
                    Gson gson = new Gson();
                    String url = "";
                    String strV3Header = ClientController.addSignatureV3();
                    url = ClientController.getURLTheDomainName() + URI_DISCOVER_PHOTOS_NEARBY + "?lat=" + lat + "&lon=" + lng ;
                    strRespond = HttpUtils.getWithHeadV3(url, strV3Header);
                    GetDiscoverSubCategoryPhotoResult parsed = gson.fromJson(strRespond,GetDiscoverSubCategoryPhotoResult.class);
                    if(parsed != null) result = parsed;
                    MyLog.i("ljp","   getDiscoverNearbyPhotoesData result:"+strRespond.toString());
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    result.setCmdId(HTTP_RESULT_ID_GET_DISCOVER_PHOTOS_NEARBY_DATA);
                    if(listener != null){
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * The primitive doubles are autoboxed to Double here, so the shared worker always adds a
     * location for contests.
     */
    public static void getDiscoverPhotoContestsData(final double lat, final double lng, final CommentClientController.HttpResultListener listener){
        getDiscoverSubCategoryAlbumData(lat,lng,URI_DISCOVER_PHOTO_CONTESTS,listener);
    }

    public static void getDiscoverRewardCollectionsData(final CommentClientController.HttpResultListener listener){
        // Passes null for both coordinates, so no query string is added to the reward collections
        // path.
        getDiscoverSubCategoryAlbumData(null,null,URI_DISCOVER_REWARD_COLLECTIONS,listener);
    }

    public static void getDiscoverLiveActivitiesData(final double lat, final double lng, final CommentClientController.HttpResultListener listener){
        getDiscoverSubCategoryAlbumData(lat,lng,URI_DISCOVER_LIVE_ACTIVITIES,listener);
    }

    /**
     * Shared worker for the three album lists. subUri chooses the request path and also, in the
     * finally block, the command id. lat and lng are boxed so that null can mean no location.
     */
    private static void getDiscoverSubCategoryAlbumData(final Double lat, final Double lng, final String subUri, final CommentClientController.HttpResultListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strRespond = "";
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1,"error msg!");
                try{
                    Gson gson = new Gson();
                    String url = "";
                    String strV3Header = ClientController.addSignatureV3();
                    url = ClientController.getURLTheDomainName() + subUri ;
                    // The query is added only when both coordinates are non-null; if just one is
                    // null, the location is dropped entirely.
                    if(lat != null && lng != null)
                        url = url + "?lat=" + lat + "&lon=" + lng;
                    strRespond = HttpUtils.getWithHeadV3(url, strV3Header);
                    GetDiscoverSubCategoryAlbumResult parsed = gson.fromJson(strRespond,GetDiscoverSubCategoryAlbumResult.class);
                    if(parsed != null) result = parsed;
                    MyLog.i("ljp","   getDiscoverSubCategoryAlbumData result:"+strRespond.toString());
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    // The switch matches because callers pass the same constant strings that are
                    // used as case labels. A path matching no case leaves setCmdId uncalled.
                    switch (subUri){
                        case URI_DISCOVER_PHOTO_CONTESTS:
                            result.setCmdId(HTTP_RESULT_ID_GET_DISCOVER_PHOTO_CONTESTS);
                            break;
                        case  URI_DISCOVER_LIVE_ACTIVITIES:
                            result.setCmdId(HTTP_RESULT_ID_GET_DISCOVER_LIVE_ACTIVITIES);
                            break;
                        case URI_DISCOVER_REWARD_COLLECTIONS:
                            result.setCmdId(HTTP_RESULT_ID_GET_DISCOVER_REWARD_COLLECTIONS);
                            break;
                    }
                    if(listener != null){
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }

    /**
     * Posts to the gallery's review path with the V3 signature and user token. Unlike the other
     * calls, it does not use getURLTheDomainName; it picks one of two fixed hosts by
     * UserAuthManager.isAbroad().
     */
    public static void subMitAndCheckAlbum(final long galleryId, final CommentClientController.HttpResultListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String strRespond = "";
                HttpRequestBaseResult result = new HttpRequestBaseResult(-1,"error msg!");
                try{
                    Gson gson = new Gson();
                    // Left empty: the request carries no fields, so the body sent is {}.
                    JSONObject jsonRequest = new JSONObject();
                    String strV3Header = ClientController.addSignatureV3();
                    String strUrl = UserAuthManager.isAbroad() ? "https://api-int.photoservice.example/" : "https://api.photoservice.example/";
                    strRespond = HttpUtils.postV3(strUrl + "v3/joopic/galleries/" + galleryId + "/review",jsonRequest.toString(),strV3Header,UserInfoManager.getmUserInfo().getmSelvetroToken());
                    // The reply is parsed without being logged, unlike the GET requests above.
                    HttpRequestBaseResult parsed = gson.fromJson(strRespond,HttpRequestBaseResult.class);
                    if(parsed != null) result = parsed;
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    // Set in finally, so the review listener gets this id even when the POST or
                    // parse threw.
                    result.setCmdId(HTTP_RESULT_ID_SUBMIT_AND_CHECK_ALBUM);
                    if(listener != null){
                        listener.onHttpResult(result);
                    }
                }
            }
        }).start();
    }
}
