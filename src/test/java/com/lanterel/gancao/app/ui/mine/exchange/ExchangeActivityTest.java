/*
 * Redeems a gift code twice on the exchange screen and checks the toast, whether the screen
 * closes, the button state and the coin balance after each try. Each try builds its own screen.
 * The first try must finish the screen and raise the balance read from the server to 120; the
 * second must leave it open, keep the button enabled and leave the balance unchanged.
 */
package com.lanterel.gancao.app.ui.mine.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.TestHost;

/** Redeeming a code from the Mine tab's exchange screen: it credits once, a second try is refused. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    /**
     * The exchange button stays disabled until text is typed; the code is padded with spaces and
     * must still be accepted.
     */
    private static ExchangeActivity redeem(String code) {
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class)).setup().get();
        assertFalse(exchange.exchangeButton.isEnabled());
        ((EditText) exchange.findViewById(R.id.et_exchange_code)).setText(" " + code + " ");
        assertTrue(exchange.exchangeButton.isEnabled());
        exchange.findViewById(R.id.btn_exchange).performClick();
        return exchange;
    }

    private static int coins() {
        // Reads balanceGold from the server's purse reply for the signed-in token.
        return TestHost.call("GET", "app/member/purse", TestHost.token()).getAsJsonObject("data").get("balanceGold").getAsInt();
    }

    @Test
    public void aCodeCreditsOnceAndASecondTryIsRefused() {
        TestHost.signIn("13800000001", "123456");
        ExchangeActivity first = redeem("GIFT20");
        // The redeem request is asynchronous; the screen finishes only after success.
        TestHost.await(first::isFinishing);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The balance after the first redemption of GIFT20.
        assertEquals(120, coins());

        ExchangeActivity second = redeem("GIFT20");
        // Waits for the refusal toast instead of a finish, since a refused code keeps the screen
        // open.
        TestHost.await(() -> "兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        // The button is enabled again after the refusal so that another code can be sent.
        assertTrue(second.exchangeButton.isEnabled());
        assertEquals(120, coins());
    }
}
