/*
 * Helpers for the discover screens: mapping shared-photo results to PhotoItem, opening a shared
 * album in ShareAlbumActivity, and formatting an amount stored in hundredths as a price string.
 * Opening an album first fetches its members and objects through CommentClientController behind a
 * waiting dialog. Then, on the UI thread, it registers the bean in DownloadService.sAlbumList and
 * starts the activity.
 */
package com.selvetro.joopic.discover2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.bean.GetShareAlbumProfileResultData;
import com.selvetro.joopic.sharealbumv2.bean.GetSharePhotoItemResultData;
import com.selvetro.joopic.ui.activity.ShareAlbumActivity;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.uploadAndDownload.download.DownloadService;

import java.util.ArrayList;
import java.util.List;

public class DiscoverUtils {

    /**
     * Keeps the input order, one PhotoItem per entry; a null list throws NullPointerException in
     * the loop.
     */
    public static List<PhotoItem> coverDiscoverList2PhotoItemList(List<GetSharePhotoItemResultData> mList){
        List<PhotoItem> sharePhotoItems = new ArrayList<PhotoItem>();
        for (GetSharePhotoItemResultData disPhoto : mList) {
            sharePhotoItems.add(disPhoto.cover2SharePhotoItem());
        }
        return sharePhotoItems;
    }


    /**
     * Copies the profile data into a fresh ShareAlbumBean and continues with the bean overload.
     */
    public static void gotoDiscoverGallery(GetShareAlbumProfileResultData da,final Activity activity){
        ShareAlbumBean bean = new ShareAlbumBean();
        WaitingSimpleWhiteDialogUtil.showDialog(activity,"","",10000);
        CommentClientController.translateGetShareAlbumProfileResultData2ShareAlbumBean(da,bean);
        gotoDiscoverGallery(bean, activity);
    }

    public static void gotoDiscoverGallery(final ShareAlbumBean bean, final Activity activity){
        WaitingSimpleWhiteDialogUtil.showDialog(activity,"","",10000);
        CommentClientController.getShareAlbumMembersAndObjects(bean, new CommentClientController.HttpResultListener(){
            @Override
            public void onHttpResult(HttpRequestBaseResult result) {
                Log.d("ljx"," gotoDiscoverGallery .... result.getRetCode():" + result.getRetCode());
                if(result.getRetCode() == 0) {
                }
                // The dialog is dismissed and the activity started on the UI thread whatever
                // retCode came back, so a nonzero result still opens the album.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WaitingSimpleWhiteDialogUtil.dismissDialog();
                        Intent intent = new Intent(activity, ShareAlbumActivity.class);
                        DownloadService.sAlbumList.add(bean);
                        intent.putExtra("galleryId", bean.getAlbumID());
                        intent.putExtra("from_where", "share_discover");
                        activity.startActivity(intent);
                    }
                });
            }
        });
    }

    public static String formatMoney(long money){
        return formatMoney(money,true);
    }

    /**
     * Divides by 100 and switches to thousands with a K only above 1000: 250000 gives ¥2.5K, while
     * 100000 gives ¥1000.0 because 1000 is not above 1000.
     */
    public static String formatMoney(long money,boolean addPre){
        Log.d("ljx","money:" + money);
        double rm = money/100.0;
        Log.d("ljx","rm:" + rm);
        String unit = "";
        if(rm > 1000){
            rm = rm/1000;
            unit = "K";
        }

        if(addPre)
            return "¥" + rm + unit;
        else
            return rm + unit;
    }


}
