/*
 * Signs in with a balance of 100 coins and types a custom amount above the cap. It checks that the
 * field is clamped to 200 with a toast and that the pay button's label follows the amount. Paying
 * by Alipay then ends in a failure toast, while the screen's paySuccess stays false and the server
 * balance stays at 100.
 */
package com.lanterel.gancao.app.ui.mine.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.TestHost;

/** Recharging a custom amount from the wallet: capped at 200, an order on the server, never paid. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void customAmountIsCappedAt200AndTheRechargeEndsUnpaid() {
        TestHost.signIn("13800000001", "123456");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)).setup().get();
        TextView gold = wallet.findViewById(R.id.tv_gold);
        // Waits for both the balance and the adapter, so the amount input exists before it is
        // used.
        TestHost.await(() -> "100".contentEquals(gold.getText()) && wallet.adapter != null);

        wallet.findViewById(R.id.rl_input_layout).performClick();
        // Lets the click's posted work run so the custom field is ready to edit.
        TestHost.idle(50);
        EditText custom = wallet.findViewById(R.id.et_custom_money);
        // Appends one key at a time, as typing would. The field sees 2, 20, 200, then 2001, which
        // exceeds 200 and is reset to 200 with the toast.
        for (String key : new String[]{"2", "0", "0", "1"}) {
            custom.getText().append(key);
        }
        assertEquals("最高充值200", ShadowToast.getTextOfLatestToast());
        assertEquals("200", custom.getText().toString());
        assertEquals("立即支付200元", ((TextView) wallet.findViewById(R.id.btn_recharge)).getText().toString());

        wallet.findViewById(R.id.btn_recharge).performClick();
        Dialog payWay = ShadowDialog.getLatestDialog();
        payWay.findViewById(R.id.rl_alipay_way).performClick();
        payWay.findViewById(R.id.btn_pay).performClick();
        TestHost.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wallet.paySuccess);
        // A server balance still at 100 shows the failed recharge added nothing.
        assertEquals(100, TestHost.call("GET", "app/member/purse", TestHost.token())
                .getAsJsonObject("data").get("balanceGold").getAsInt());
    }
}
