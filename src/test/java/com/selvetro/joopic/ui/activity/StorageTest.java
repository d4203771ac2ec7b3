package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppRunner;
import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShopRig;
import com.selvetro.joopic.SystemGallery;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selvetro.joopic.manager.DbPhotoManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.AlbumBean;
import com.selvetro.joopic.ui.fragment.AlbumCloudFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.AlbumArea;
import standin.cloud.GalleryArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * F1, F2: Me › my cloud storage, then buying 20GB for a year with Alipay: an unpaid payment adds
 * nothing; once Alipay answers paid, the plan is on the account and in the screen's total.
 * F3: a shared album's photo limit expanded from its settings, the same way (WeChat Pay unpaid too).
 * F1 clean up: the phone's copies of cloud album photos whose originals the server holds go.
 */
@RunWith(AppTestRunner.class)
public class StorageTest {

    private ShopRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShopRig();
    }

    @After
    public void tearDown() {
        PayTask.setResultForTest(null);
        rig.close();
    }

    @Test
    public void buyStorageOnlyWhenPaid() {
        rig.openMe();
        rig.open(R.id.my_cloud_storage, MyCloudStorageActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.tv_cloud_percent)
                && rig.text(R.id.tv_cloud_percent).length() > 0));
        rig.open(R.id.buy_cloud_storage, BuyCloudStorageActivity2.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.buy_option_Layout)
                && rig.app.visibleTexts().contains("¥60.00") && rig.text(R.id.tv_current_total).contains("10")));
        String freeTotal = rig.text(R.id.tv_current_total);

        // Alipay answers unpaid: nothing is bought.
        rig.app.click(rig.app.top().findViewById(R.id.buy_option1));
        rig.app.click(rig.app.top().findViewById(R.id.rl_bottom_btn));
        assertTrue(rig.app.describe(), rig.toast("支付失败"));
        assertEquals(1, rig.storage.plansOf(rig.user).size());
        assertEquals(freeTotal, rig.text(R.id.tv_current_total));

        PayTask.setResultForTest("9000");
        rig.app.click(rig.app.top().findViewById(R.id.rl_bottom_btn));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.storage.plansOf(rig.user).size() == 2
                && rig.text(R.id.tv_current_total).contains("30")));
        assertEquals(20L * 1024 * 1024 * 1024, rig.storage.plansOf(rig.user).get(1).space);
    }

    /** The shown dialog holding the view id. */
    private static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void expandAlbumPhotoLimitOnlyWhenPaid() {
        GalleryArea.Gallery album = rig.app.server.area(GalleryArea.class).createGallery(rig.user, "Trip", 2000, "");
        rig.launchAndLogin();
        rig.app.click(rig.app.top().findViewById(R.id.ll_main_share));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.pic)));
        rig.open(R.id.pic, ShareAlbumActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.iv_more)));
        rig.open(R.id.iv_more, ShareAlbumConfigActivity.class);
        rig.open(R.id.rl_photo_count, AlbumPhotoCountActivity2.class);
        RecyclerView offers = (RecyclerView) rig.app.top().findViewById(R.id.rv_expansion);
        // at the default 500 photos: to 1000, or to 2000
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> offers.getChildCount() == 2));
        assertEquals("0/500", rig.text(R.id.tv_photo_count));
        rig.app.click(offers.getChildAt(0));
        Dialog pay = dialogWith(R.id.rl_bottom_btn);
        assertEquals("¥12.00", ((TextView) pay.findViewById(R.id.tv_price_number)).getText().toString());

        // Alipay answers unpaid: the limit stays.
        rig.app.click(pay.findViewById(R.id.rl_bottom_btn));
        assertTrue(rig.app.describe(), rig.toast("支付失败"));
        assertEquals(0, album.objectCountLimit);
        // WeChat Pay: no WeChat app here, so its pay screen comes back unpaid
        ShadowToast.reset();
        rig.app.click(pay.findViewById(R.id.cb_wechatpay));
        rig.app.click(pay.findViewById(R.id.rl_bottom_btn));
        assertTrue(rig.app.describe(), rig.toast("支付失败") && rig.app.top() instanceof AlbumPhotoCountActivity2);
        assertEquals(0, album.objectCountLimit);

        rig.app.click(pay.findViewById(R.id.cb_alipay));
        PayTask.setResultForTest("9000");
        rig.app.click(pay.findViewById(R.id.rl_bottom_btn));
        // paid: the album holds 1000, which the screen reads back, dropping the offers from 500
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> album.objectCountLimit == 1000 && !pay.isShowing()
                && offers.getAdapter().getItemCount() == 0));
        // opened again, only the step to 2000 is offered
        rig.open(R.id.iv_title_bar_left_arraw, ShareAlbumConfigActivity.class);
        rig.open(R.id.rl_photo_count, AlbumPhotoCountActivity2.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.visibleTexts().contains("¥10.00")));
        assertEquals("0/1000", rig.text(R.id.tv_photo_count));
        assertEquals(1, ((RecyclerView) rig.app.top().findViewById(R.id.rv_expansion)).getAdapter().getItemCount());
    }

    /** Clicks the view id of the dialog shown last. */
    private void clickInDialog(int id) {
        assertTrue(rig.app.describe(), AppRunner.dialog() != null);
        rig.app.click(AppRunner.dialog().findViewById(id));
    }

    /** Object ids the Joopic album's photos carry (those put into the cloud). */
    private static List<String> joopicObjectIds() {
        List<String> ids = new ArrayList<>();
        try (android.database.Cursor c = DbPhotoManager.getInstance().openDatabase()
                .rawQuery("select object_id from pic_info where object_id is not null", null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            DbPhotoManager.getInstance().closeDatabase();
        }
        return ids;
    }

    /** ALBUM tab, "my cloud storage", import from the Joopic albums, all, upload; until the cloud holds count. */
    private AlbumArea uploadJoopicAlbum(int count, boolean delete) {
        ListView albums = (ListView) rig.app.top().findViewById(R.id.drag_list);
        int row = 0;
        while (((AlbumBean) albums.getAdapter().getItem(row)).getAlbumType() != AlbumBean.ALBUM_CLOUD) {
            row++;
        }
        albums.setSelection(row);
        int at = row;
        rig.app.runUntil(() -> albums.getChildAt(at - albums.getFirstVisiblePosition()) != null);
        albums.performItemClick(albums.getChildAt(at - albums.getFirstVisiblePosition()), at, at);
        rig.app.runUntil(() -> rig.app.visibleFragments().stream().anyMatch(f -> f instanceof AlbumCloudFragment));
        rig.app.click(rig.app.visibleFragments().stream().filter(f -> f instanceof AlbumCloudFragment).findFirst()
                .get().getView().findViewById(R.id.tv_import));
        clickInDialog(R.id.btn_1);
        rig.app.runUntil(() -> rig.app.top() instanceof AlbumImportActivity);
        rig.app.click(rig.app.top().findViewById(R.id.tv_title_left));
        rig.app.click(org.robolectric.Shadows.shadowOf(rig.app.app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_upload_pic));
        clickInDialog(R.id.tv_btn);                                   // got it
        // "delete from phone after upload" comes as my cloud storage's switch is
        assertEquals(delete, ((CheckBox) AppRunner.dialog().findViewById(R.id.btn_check)).isChecked());
        clickInDialog(R.id.tv_right_button);
        AlbumArea cloud = rig.app.server.area(AlbumArea.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> cloud.objectsOf(rig.user).size() == count
                && cloud.objectsOf(rig.user).stream().allMatch(o -> o.content != null)));
        return cloud;
    }

    /**
     * F1 clean up: two Joopic photos put into the cloud album, kept on the phone; the server then
     * holds the original of one only. Me › my cloud storage › clean up deletes the phone's copy of
     * that one, and only that one.
     */
    @Test
    public void cleanUpDeletesLocalCopiesTheServerHolds() throws Exception {
        SystemGallery gallery = SystemGallery.install();
        rig.launchAndLogin();
        PhotoManager.saveToJoopic(gallery.shoot("IMG_1.jpg", Color.RED), 0);
        PhotoManager.saveToJoopic(gallery.shoot("IMG_2.jpg", Color.BLUE), 0);
        AlbumArea cloud = uploadJoopicAlbum(2, false);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> joopicObjectIds().size() == 2));
        String held = String.valueOf(cloud.objectsOf(rig.user).get(0).objectId);
        String lost = String.valueOf(cloud.objectsOf(rig.user).get(1).objectId);
        cloud.objectsOf(rig.user).get(1).content = null;              // the server holds no original of this one
        File heldCopy = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + held);
        File lostCopy = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + lost);
        assertTrue(heldCopy.exists() && lostCopy.exists());

        // back, Me, my cloud storage, clean up, confirm
        rig.app.back();
        rig.openMeTab();
        rig.open(R.id.my_cloud_storage, MyCloudStorageActivity.class);
        rig.app.click(rig.app.top().findViewById(R.id.tv_clean_up));
        clickInDialog(R.id.tv_right_button);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> !heldCopy.exists() && joopicObjectIds().size() == 1));
        assertTrue(lostCopy.exists());
        assertEquals(List.of(lost), joopicObjectIds());
    }

    /** F1 clean up, left while it runs: the phone's copy still goes, and its progress finds no screen to show on. */
    @Test
    public void cleanUpGoesOnAfterTheUserLeaves() throws Exception {
        SystemGallery gallery = SystemGallery.install();
        rig.launchAndLogin();
        PhotoManager.saveToJoopic(gallery.shoot("IMG_1.jpg", Color.RED), 0);
        AlbumArea cloud = uploadJoopicAlbum(1, false);
        File copy = new File(PhotoManager.JOOPIC_ALBUM_DIR_SHARE_ORGI + cloud.objectsOf(rig.user).get(0).objectId);
        rig.app.back();
        rig.openMeTab();
        rig.open(R.id.my_cloud_storage, MyCloudStorageActivity.class);
        synchronized (rig.app.server) {     // the cloud answers nothing meanwhile
            rig.app.click(rig.app.top().findViewById(R.id.tv_clean_up));
            clickInDialog(R.id.tv_right_button);
            rig.app.back();
        }
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> !copy.exists()));
        rig.app.settle();
    }

    /** F1: with "delete after upload" on in my cloud storage, the ticked upload confirmed as it comes deletes the phone's copy. */
    @Test
    public void uploadWithDeleteOnDeletesThePhonesCopy() throws Exception {
        SystemGallery gallery = SystemGallery.install();
        rig.openMe();
        rig.open(R.id.my_cloud_storage, MyCloudStorageActivity.class);
        rig.app.click(rig.app.top().findViewById(R.id.sw_auto_delete_after_upload));
        PhotoManager.saveToJoopic(gallery.shoot("IMG_1.jpg", Color.RED), 0);
        rig.app.restartFromLauncher();
        rig.app.runUntil(() -> rig.shown(R.id.drag_list));
        uploadJoopicAlbum(1, true);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> joopicObjectIds().isEmpty()));
    }

    /** F1: 50GB bought, the next upload's reply carries the new total, which my cloud storage shows. */
    @Test
    public void uploadAfterBuyingCarriesTheNewTotal() throws Exception {
        SystemGallery gallery = SystemGallery.install();
        rig.openMe();
        rig.open(R.id.my_cloud_storage, MyCloudStorageActivity.class);
        rig.open(R.id.buy_cloud_storage, BuyCloudStorageActivity2.class);
        rig.app.runUntil(() -> rig.shown(R.id.buy_option_Layout));
        PayTask.setResultForTest("9000");
        rig.app.click(rig.app.top().findViewById(R.id.buy_option3));
        rig.app.click(rig.app.top().findViewById(R.id.rl_bottom_btn));
        // The buy screen shows the new total now and refreshes it once more 2 s later: stay until
        // both refreshes have come back, so none lands on the screen after it has gone.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.storage.plansOf(rig.user).size() == 2
                && rig.text(R.id.tv_current_total).contains("60")));
        rig.app.settle();
        PhotoManager.saveToJoopic(gallery.shoot("IMG_1.jpg", Color.RED), 0);
        rig.app.restartFromLauncher();
        rig.app.runUntil(() -> rig.shown(R.id.drag_list));
        uploadJoopicAlbum(1, false);
        rig.app.back();
        rig.openMeTab();
        rig.open(R.id.my_cloud_storage, MyCloudStorageActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.text(R.id.tv_cloud_percent).contains("60.00GB")));
    }
}
