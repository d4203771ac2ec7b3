/*
 * Sends signed v3 requests for a gallery member's profile, photo prices, and a user's transactions
 * and wallet details. Each method starts its own thread, fills a URL template on the domain from
 * ClientController, attaches the header from addSignatureV3 and parses the reply with Gson. In
 * finally, each result is stamped with a command id and passed to the listener on that worker
 * thread. A listener must therefore switch threads before touching views.
 */
package com.selvetro.joopic.sharealbumv2;

import android.util.Log;

import com.google.gson.Gson;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.sharealbumv2.bean.GetMemberProfileResult;
import com.selvetro.joopic.sharealbumv2.bean.GetTransactionsResult;

import org.json.JSONObject;

public class ShareAlbumClientController  {
    /**
     * Path templates appended to the domain. Each {name} placeholder is filled with
     * String.replace, which substitutes every occurrence and does no URL encoding.
     */
    public static final String GALLERY_GET_MEMBER_PROFILE = "v3/joopic/galleries/{galleryId}/members/{memberId}";
    public static final String SET_ALBUM_PHOTO_PRICE = "v3/joopic/galleries/{galleryId}/price";
    public static final String SET_PHOTO_PRICE = "v3/joopic/galleries/{galleryId}/objects/{objectId}/price";
    public static final String GET_TRANSCATIONS_DETAILS = "v3/users/{userId}/transactions";
    public static final String GET_WALLET_DETAILS = "v3/users/{userId}/wallet/details";

    /**
     * Written into each result through setCmdId, so a listener shared by several calls can branch
     * on it.
     */
    public static final int HTTP_RESULT_ID_GET_MEMBER_PROFILE = 0xFC00;
    public static final int HTTP_RESULT_ID_SET_PHOTO_PRICE = 0xFC01;
    public static final int HTTP_RESULT_ID_GET_TRANSACTION_DETAIL = 0xFC02;
    public static final int HTTP_RESULT_ID_GET_DETAIL_DETAIL = 0xFC03;//GET_WALLET_DETAILS

    /**
     * Fetches one member's profile in a gallery with a GET. A retCode of 0 stamps the current time
     * as the refresh time. A retCode of 40027 turns the reply into a non-member record, which
     * needs galleryId to parse as a number through Long.valueOf.
     */
    public static void getMemberProfile(final String galleryId,final String userId,final CommentClientController.HttpResultListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Default handed to the listener if anything throws before resultObj is
                // reassigned: retCode -1 with a generic message.
                HttpRequestBaseResult resultObj = new HttpRequestBaseResult(-1, "error msg!");

                try {
                    Gson gson = new Gson();
                    String authHead = ClientController.addSignatureV3();

                    String strUrl = ClientController.getURLTheDomainName()+ GALLERY_GET_MEMBER_PROFILE;
                    strUrl = strUrl.replace("{galleryId}", galleryId);
                    // For example, galleryId "12" and userId "34" give the domain followed by
                    // v3/joopic/galleries/12/members/34.
                    strUrl = strUrl.replace("{memberId}", userId);
                    String strRet = HttpUtils.getWithHeadV3(strUrl, authHead);
                    MyLog.i("devA", "    getMemberProfile:" + strRet);
                    resultObj = gson.fromJson(strRet, GetMemberProfileResult.class);
                    // isInstance guards the cast before the refresh time is set on the parsed
                    // profile.
                    if(resultObj.getRetCode() == 0 && GetMemberProfileResult.class.isInstance(resultObj)) {
                        ((GetMemberProfileResult)resultObj).setRefreshTime(System.currentTimeMillis());
                    }

                    // retCode 40027：标记为非相册成员
                    else if(resultObj.getRetCode() == 40027) {
                        ((GetMemberProfileResult)resultObj).setGalleryId(Long.valueOf(galleryId));
                        ((GetMemberProfileResult)resultObj).setIsAlbumMember(0);
                    }

                } catch (Exception e) {
                    // The failure is only printed. The listener still runs from finally with
                    // whatever resultObj holds, either the default or a reply that was already
                    // parsed.
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure alike, so every request reports to the
                    // listener once.
                    resultObj.setCmdId(HTTP_RESULT_ID_GET_MEMBER_PROFILE);
                    if (listener != null) {
                        listener.onHttpResult(resultObj);
                    }
                }
            }
        }).start();
    }

    /**
     * POSTs pricing for a whole album. commonPrice, selectedPrice (taken from the seletedPrice
     * argument) and originDownloadOption go in a JSON body, and the reply is parsed as a plain
     * HttpRequestBaseResult.
     */
    public static void setAlbumPhotoPrice(final String galleryId,
                                          final int originDownloadOption,
                                          final long commonPrice,
                                          final long seletedPrice,
                                          final CommentClientController.HttpResultListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpRequestBaseResult resultObj = new HttpRequestBaseResult(-1, "error msg!");

                try {
                    Gson gson = new Gson();
                    String authHead = ClientController.addSignatureV3();

                    String strUrl = ClientController.getURLTheDomainName()+ SET_ALBUM_PHOTO_PRICE;
                    strUrl = strUrl.replace("{galleryId}", galleryId);

                    JSONObject jsSend = new JSONObject();
                    jsSend.put("commonPrice", commonPrice);
                    jsSend.put("selectedPrice", seletedPrice);
                    jsSend.put("originDownloadOption", originDownloadOption);
                    // With arguments 100, 50 and 1, for example, the body carries commonPrice 100,
                    // selectedPrice 50 and originDownloadOption 1, signed with the same header as
                    // the GET calls.
                    String strRet = HttpUtils.postWithHead(strUrl, jsSend.toString(),authHead);
                    resultObj = gson.fromJson(strRet, HttpRequestBaseResult.class);
                    MyLog.i("devA", "    setAlbumPhotoPrice:" + strRet);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("devB", "  setAlbumPhotoPrice  e:"+e.getMessage());
                } finally {
                    resultObj.setCmdId(HTTP_RESULT_ID_SET_PHOTO_PRICE);
                    if (listener != null) {
                        listener.onHttpResult(resultObj);
                    }
                }
            }
        }).start();
    }

    /**
     * POSTs a price for one object in a gallery, with body fields price and originDownloadOption.
     * Both path placeholders are filled from the arguments.
     */
    public static void setPhotoPrice(final String galleryId,
                                     final String objectId,
                                          final int originDownloadOption,
                                          final long price,
                                          final CommentClientController.HttpResultListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpRequestBaseResult resultObj = new HttpRequestBaseResult(-1, "error msg!");

                try {
                    Gson gson = new Gson();
                    String authHead = ClientController.addSignatureV3();

                    String strUrl = ClientController.getURLTheDomainName()+ SET_PHOTO_PRICE;
                    strUrl = strUrl.replace("{galleryId}", galleryId);
                    strUrl = strUrl.replace("{objectId}", objectId);

                    JSONObject jsSend = new JSONObject();
                    jsSend.put("price", price);
                    jsSend.put("originDownloadOption", originDownloadOption);
                    String strRet = HttpUtils.postWithHead(strUrl, jsSend.toString(),authHead);
                    resultObj = gson.fromJson(strRet, HttpRequestBaseResult.class);
                    MyLog.i("devA", "    setPhotoPrice:" + strRet);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("devB", "  setPhotoPrice  e:"+e.getMessage());
                } finally {
                    // Shares HTTP_RESULT_ID_SET_PHOTO_PRICE with setAlbumPhotoPrice, so the
                    // command id alone does not tell a listener which of the two calls finished.
                    resultObj.setCmdId(HTTP_RESULT_ID_SET_PHOTO_PRICE);
                    if (listener != null) {
                        listener.onHttpResult(resultObj);
                    }
                }
            }
        }).start();
    }

    /**
     * GETs the user's transactions and parses the reply into GetTransactionsResult before tagging
     * it with the transaction-detail id.
     */
    public static void getTransactionDetail(final String userId,final CommentClientController.HttpResultListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpRequestBaseResult resultObj = new HttpRequestBaseResult(-1, "error msg!");

                try {
                    Gson gson = new Gson();
                    String authHead = ClientController.addSignatureV3();

                    String strUrl = ClientController.getURLTheDomainName()+ GET_TRANSCATIONS_DETAILS;
                    strUrl = strUrl.replace("{userId}", userId);
                    String strRet = HttpUtils.getWithHeadV3(strUrl, authHead);
                    MyLog.i("devA", "    getTransactionDetail:" + strRet);
                    resultObj = gson.fromJson(strRet, GetTransactionsResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    resultObj.setCmdId(HTTP_RESULT_ID_GET_TRANSACTION_DETAIL);
                    if (listener != null) {
                        listener.onHttpResult(resultObj);
                    }
                }
            }
        }).start();
    }

    /**
     * GETs wallet details for the user. The reply is parsed with the same GetTransactionsResult
     * class as getTransactionDetail and tagged HTTP_RESULT_ID_GET_DETAIL_DETAIL.
     */
    public static void getWalletDetails(final String userId,final CommentClientController.HttpResultListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpRequestBaseResult resultObj = new HttpRequestBaseResult(-1, "error msg!");

                try {
                    Gson gson = new Gson();
                    String authHead = ClientController.addSignatureV3();

                    String strUrl = ClientController.getURLTheDomainName()+ GET_WALLET_DETAILS;
                    strUrl = strUrl.replace("{userId}", userId);
                    String strRet = HttpUtils.getWithHeadV3(strUrl, authHead);
                    MyLog.i("devA", "    getWalletDetails:" + strRet);
                    resultObj = gson.fromJson(strRet, GetTransactionsResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    resultObj.setCmdId(HTTP_RESULT_ID_GET_DETAIL_DETAIL);
                    if (listener != null) {
                        listener.onHttpResult(resultObj);
                    }
                }
            }
        }).start();
    }
}
