/*
 * Drives the wallet screens and wallet payment against the server's wallet area through a ShopRig.
 * setUp deposits 12345 in hundredths, which the app shows as ¥123.45. One test reads the balance
 * and the statement and sets a payment password. Another refuses a password change when the old
 * password is wrong. Two tests reach the payment screen through a tip on a friend's photo in a
 * shared album: one pays with the password, the other backs out of the password screen.
 */
package com.selvetro.joopic.ui.activity;

import com.selvetro.joopic.AppTestRunner;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ShopRig;
import android.widget.EditText;

import android.app.Dialog;
import android.graphics.Color;

import com.selvetro.joopic.Util.PreferencesUtil;

import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.cloud.CloudServer;
import standin.cloud.GalleryArea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * E7: the wallet from the Me tab: the balance the server holds, its statement and one
 * transaction, and the payment password (set; a change refused with a wrong old one).
 * E4 with the wallet: a tip for a friend's photo in a shared album paid from the wallet with the
 * payment password (a wrong one refused).
 */
@RunWith(AppTestRunner.class)
public class WalletTest {

    /**
     * Created anew for each test and closed in tearDown.
     */
    private ShopRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShopRig();
        // Every test starts from this single deposit, so the statement holds exactly one entry and
        // the balance is 12345.
        rig.wallet.deposit(rig.user, 12345, "tip");
    }

    /**
     * Used as a precondition by the wallet tests. It returns only once the screen shows exactly
     * ¥123.45, meaning the balance has arrived from the server.
     */
    private void openWallet() {
        rig.openMe();
        rig.open(R.id.rl_my_wallet, MyWalletActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "¥123.45".equals(rig.text(R.id.tv_balance))));
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** Types six digits; the screen takes them half a second later and clears the field. */
    private void typePassword(String pwd) {
        // Waits until the field is empty again or the password screen has gone. Without this wait,
        // the next six digits could be typed before the previous ones are taken.
        rig.app.type((EditText) rig.app.top().findViewById(R.id.ed_password), pwd);
        rig.app.runUntil(() -> !(rig.app.top() instanceof MyWalletEditPasswordActivity)
                || ((EditText) rig.app.top().findViewById(R.id.ed_password)).getText().length() == 0);
    }

    @Test
    public void balanceStatementAndPaymentPassword() {
        openWallet();
        rig.open(R.id.rl_details, MyWalletDetailsActivity.class);
        RecyclerView list = (RecyclerView) rig.app.top().findViewById(R.id.recycler_view);
        // The adapter count must reach 1, the setUp deposit, and a child must be laid out before
        // one can be clicked.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        rig.app.runUntil(() -> list.getChildCount() == 1);
        rig.app.click(list.getChildAt(0));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof MyWalletTransactionDetailsActivity));
        assertTrue(rig.app.describe(), rig.text(R.id.tv_amount_detail).contains("123.45"));
        rig.app.click(rig.app.top().findViewById(R.id.iv_title_bar_left_arraw));
        rig.app.runUntil(() -> rig.app.top() instanceof MyWalletDetailsActivity);
        rig.app.click(rig.app.top().findViewById(R.id.iv_title_bar_left_arraw));
        rig.app.runUntil(() -> rig.app.top() instanceof MyWalletActivity);

        rig.open(R.id.rl_edit_payment_pwd, MyWalletEditPasswordActivity.class);
        // No password is set on the server yet, so two entries follow: the new password and its
        // repeat. A successful pair returns to the wallet screen.
        typePassword("123456");
        typePassword("123456");
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof MyWalletActivity));
        assertTrue(rig.wallet.walletOf(rig.user).hasPassword());
    }

    /** A set password is changed only with the old one: a wrong old password is refused. */
    @Test
    public void changeRefusedWithWrongOldPassword() {
        // The password is set on the server before the app starts, so the app can only learn it
        // through the wallet sync awaited below.
        rig.wallet.setPassword(rig.user, "123456");
        openWallet();
        // the wallet's sync tells the app a password is set, so the change starts with the old one
        assertTrue(rig.app.runUntil(() -> PreferencesUtil.getInt(PreferencesUtil.PREFERENCE_KEY_WALLET_PASSWORD_STATE) == 1));
        rig.open(R.id.rl_edit_payment_pwd, MyWalletEditPasswordActivity.class);
        // Three entries: the wrong old password, then the new one twice.
        typePassword("999999");
        typePassword("654321");
        typePassword("654321");
        assertTrue(rig.app.describe(), rig.toast(rig.app.top().getString(R.string.joopic_string_cloud_config_set_error)));
        assertTrue(rig.app.describe(), rig.app.top() instanceof MyWalletEditPasswordActivity);
        // A refused change leaves the server's password as it was.
        assertTrue(rig.wallet.walletOf(rig.user).checkPassword("123456"));
    }

    @Test
    public void tipPaidFromWalletWithPaymentPassword() {
        rig.wallet.setPassword(rig.user, "123456");
        CloudServer.User friend = rig.app.server.addUser("13800000002", "secret34");
        GalleryArea galleries = rig.app.server.area(GalleryArea.class);
        // An album owned by the signed-in user that holds one photo by the friend; the tip is
        // aimed at that photo.
        GalleryArea.Gallery album = galleries.createGallery(rig.user, "Trip", 2000, "");
        galleries.addPhoto(album, friend, ShopRig.jpeg(Color.BLUE));
        rig.launchAndLogin();
        rig.app.click(rig.app.top().findViewById(R.id.ll_main_share));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.pic)));
        rig.open(R.id.pic, ShareAlbumActivity.class);
        RecyclerView photos = (RecyclerView) rig.app.top().findViewById(R.id.recycler_share);
        // The test waits for two children and opens the one at index 1.
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> photos.getChildCount() == 2));
        rig.app.click(photos.getChildAt(1).findViewById(R.id.root));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof ShareAlbumPagerActivity
                && rig.shown(R.id.ll_share_pic_play_reward)));
        rig.app.click(rig.app.top().findViewById(R.id.ll_share_pic_play_reward));
        Dialog tip = ShadowDialog.getLatestDialog();
        rig.app.click(tip.findViewById(R.id.tv_right_button));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof PaymentActivity));
        PaymentActivity pay = (PaymentActivity) rig.app.top();
        // The order amount, shown in yuan, with the ￥ sign stripped so it can be parsed below.
        String total = rig.text(R.id.tv_order_amount).replace("￥", "");
        rig.app.click(pay.findViewById(R.id.ll_wallet_pay));
        // a wrong payment password is refused and nothing is paid
        rig.open(R.id.btn_confirm_payment, MyWalletEditPasswordActivity.class);
        typePassword("999999");
        assertTrue(rig.app.describe(), rig.toast(pay.getString(R.string.joopic_string_password_error)));
        // After the wrong password, the server balance is still the full deposit.
        assertEquals(12345, rig.wallet.walletOf(rig.user).balance);
        rig.open(R.id.btn_confirm_payment, MyWalletEditPasswordActivity.class);
        typePassword("123456");
        assertTrue(rig.app.describe(), rig.toast(pay.getString(R.string.joopic_string_share_photo_reward_ok)));
        // The expected balance is the deposit minus the amount in hundredths. For example, a total
        // of "1.50" gives 12345 − 150 = 12195. Rounding absorbs double error in the ×100.
        assertEquals(12345 - Math.round(Double.parseDouble(total) * 100), rig.wallet.walletOf(rig.user).balance);
    }

    /** Backing out of the payment password screen leaves the tip unpaid on the payment screen. */
    @Test
    public void backFromPaymentPasswordKeepsPaymentScreen() {
        rig.wallet.setPassword(rig.user, "123456");
        CloudServer.User friend = rig.app.server.addUser("13800000002", "secret34");
        GalleryArea galleries = rig.app.server.area(GalleryArea.class);
        galleries.addPhoto(galleries.createGallery(rig.user, "Trip", 2000, ""), friend, ShopRig.jpeg(Color.BLUE));
        rig.launchAndLogin();
        rig.app.click(rig.app.top().findViewById(R.id.ll_main_share));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.pic)));
        rig.open(R.id.pic, ShareAlbumActivity.class);
        RecyclerView photos = (RecyclerView) rig.app.top().findViewById(R.id.recycler_share);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> photos.getChildCount() == 2));
        rig.app.click(photos.getChildAt(1).findViewById(R.id.root));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.shown(R.id.ll_share_pic_play_reward)));
        rig.app.click(rig.app.top().findViewById(R.id.ll_share_pic_play_reward));
        rig.app.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button));
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof PaymentActivity));
        PaymentActivity pay = (PaymentActivity) rig.app.top();
        rig.app.click(pay.findViewById(R.id.ll_wallet_pay));
        rig.open(R.id.btn_confirm_payment, MyWalletEditPasswordActivity.class);
        // Backing out must return to the same PaymentActivity instance, not a new one, and must
        // leave the balance untouched.
        rig.app.back();
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() == pay));
        assertEquals(12345, rig.wallet.walletOf(rig.user).balance);
    }
}
