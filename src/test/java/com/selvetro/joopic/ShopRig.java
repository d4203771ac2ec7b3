package com.selvetro.joopic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.ui.activity.GoodsDetailActivity;
import com.selvetro.joopic.ui.activity.InvitingGiftActivity;

import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import standin.cloud.MallArea;
import standin.cloud.StorageArea;
import standin.cloud.WalletArea;

/**
 * The shop, wallet and storage tests' run of the app: a cloud stand-in with one domestic (phone)
 * user, the app launched and signed in through its own login screen, and the way to the Me tab.
 */
public final class ShopRig {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "secret12";

    public final AppRunner app;
    public final CloudServer.User user;
    public final MallArea mall;
    public final WalletArea wallet;
    public final StorageArea storage;

    public ShopRig() throws Exception {
        app = new AppRunner();
        user = app.server.addUser(PHONE, PASSWORD);
        mall = app.server.area(MallArea.class);
        wallet = app.server.area(WalletArea.class);
        storage = app.server.area(StorageArea.class);
    }

    public void close() {
        app.close();
    }

    /** Launcher, welcome, "login", the form, "sign in", until the main screen's tabs show. */
    public void launchAndLogin() {
        launchAndLogin(PHONE, PASSWORD);
    }

    /** As launchAndLogin(), for the account loginId (a phone number or an email address). */
    public void launchAndLogin(String loginId, String password) {
        app.launchFromLauncher();
        app.runUntil(() -> shown(R.id.login));
        app.click(app.top().findViewById(R.id.login));
        app.runUntil(() -> shown(R.id.tv_login));
        EditText id = (EditText) app.top().findViewById(R.id.ed_phone_number);
        if ((id.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                && !loginId.contains("@")) {
            // the form's switch to signing in with a phone number
            app.click(app.top().findViewById(R.id.ll_login_type));
            app.runUntil(() -> shown(R.id.tv_login));
        }
        app.type((EditText) app.top().findViewById(R.id.ed_phone_number), loginId);
        app.type((EditText) app.top().findViewById(R.id.ed_pwd), password);
        app.click(app.top().findViewById(R.id.tv_login));
        if (!app.runUntil(() -> app.top() instanceof MainActivity && shown(R.id.ll_main_me))) {
            throw new AssertionError("no main screen after login:\n" + app.describe());
        }
    }

    /** Signs in and opens the Me tab (closing the invitation screen its first visit shows). */
    public void openMe() {
        launchAndLogin();
        openMeTab();
    }

    /** The Me tab of the main screen (closing the invitation screen its first visit shows). */
    public void openMeTab() {
        app.click(app.top().findViewById(R.id.ll_main_me));
        app.runUntil(() -> app.top() instanceof InvitingGiftActivity || shown(R.id.my_cloud_storage));
        if (app.top() instanceof InvitingGiftActivity) {
            app.click(app.top().findViewById(R.id.iv_invitinggifttips3));
        }
        if (!app.runUntil(() -> app.top() instanceof MainActivity && shown(R.id.my_cloud_storage))) {
            throw new AssertionError("no Me tab:\n" + app.describe());
        }
    }

    /** Clicks the view id on the top screen, then runs until the top screen is a type. */
    public <T extends Activity> T open(int id, Class<T> type) {
        app.click(app.top().findViewById(id));
        if (!app.runUntil(() -> type.isInstance(app.top()))) {
            throw new AssertionError("not on " + type.getSimpleName() + ":\n" + app.describe());
        }
        return type.cast(app.top());
    }

    /** From the mall's list on top, opens the detail of the goods named goodsName. */
    public void openGoods(String goodsName) {
        RecyclerView list = (RecyclerView) app.top().findViewById(R.id.recycler_mall);
        // scrolled down past the banner to the last goods
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.settle();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name instanceof TextView && goodsName.equals(((TextView) name).getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        if (row == null) {
            throw new AssertionError("no goods " + goodsName + ":\n" + app.describe());
        }
        app.click(row);
        if (!app.runUntil(() -> app.top() instanceof GoodsDetailActivity && goodsName.equals(text(R.id.tv_goods_name)))) {
            throw new AssertionError("not on " + goodsName + ":\n" + app.describe());
        }
    }

    public boolean shown(int id) {
        return app.shown(id);
    }

    public String text(int id) {
        View v = app.top().findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** Runs until the app shows a toast saying text; true if it did. */
    public boolean toast(String text) {
        return app.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A small one-colour JPEG, as a photo's bytes. */
    public static byte[] jpeg(int color) {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(16, 12, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

}
