package com.selvetro.joopic;

import android.widget.EditText;

import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.ui.activity.MyWalletActivity;
import com.selvetro.joopic.ui.activity.MyWalletDetailsActivity;
import com.selvetro.joopic.ui.activity.MyWalletEditPasswordActivity;
import com.selvetro.joopic.ui.activity.MyWalletTransactionDetailsActivity;

import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;

/**
 * E7: the wallet from the Me tab: the balance the server holds, its statement and one
 * transaction, and the payment password (set; a change refused with a wrong old one).
 */
@RunWith(AppTestRunner.class)
public class WalletTest {

    private ShopRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ShopRig();
        rig.wallet.deposit(rig.user, 12345, "tip");
    }

    private void openWallet() {
        rig.openMe();
        rig.open(R.id.rl_my_wallet, MyWalletActivity.class);
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> "123.45".equals(rig.text(R.id.tv_balance))));
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** Types six digits; the screen takes them half a second later and clears the field. */
    private void typePassword(String pwd) {
        rig.app.type((EditText) rig.app.top().findViewById(R.id.ed_password), pwd);
        rig.app.runUntil(() -> !(rig.app.top() instanceof MyWalletEditPasswordActivity)
                || ((EditText) rig.app.top().findViewById(R.id.ed_password)).getText().length() == 0);
    }

    @Test
    public void balanceStatementAndPaymentPassword() {
        openWallet();
        rig.open(R.id.rl_details, MyWalletDetailsActivity.class);
        RecyclerView list = (RecyclerView) rig.app.top().findViewById(R.id.recycler_view);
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
        typePassword("123456");
        typePassword("123456");
        assertTrue(rig.app.describe(), rig.app.runUntil(() -> rig.app.top() instanceof MyWalletActivity));
        assertTrue(rig.wallet.walletOf(rig.user).hasPassword());
    }

    /** A set password is changed only with the old one: a wrong old password is refused. */
    @Test
    public void changeRefusedWithWrongOldPassword() {
        rig.wallet.setPassword(rig.user, "123456");
        openWallet();
        // the wallet's sync tells the app a password is set, so the change starts with the old one
        assertTrue(rig.app.runUntil(() -> PreferencesUtil.getInt(PreferencesUtil.PREFERENCE_KEY_WALLET_PASSWORD_STATE) == 1));
        rig.open(R.id.rl_edit_payment_pwd, MyWalletEditPasswordActivity.class);
        typePassword("999999");
        typePassword("654321");
        typePassword("654321");
        assertTrue(rig.app.describe(), rig.toast(rig.app.top().getString(R.string.joopic_string_cloud_config_set_error)));
        assertTrue(rig.app.describe(), rig.app.top() instanceof MyWalletEditPasswordActivity);
        assertTrue(rig.wallet.walletOf(rig.user).checkPassword("123456"));
    }
}
