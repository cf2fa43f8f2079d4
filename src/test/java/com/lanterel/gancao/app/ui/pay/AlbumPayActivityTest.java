/*
 * Opens the coin payment screen with the extras the album screen sends: album details fetched from
 * the server, plus either position 1 and one chapter, or position -1 for the whole album. In the
 * first test a signed-in member buys a 5-coin chapter, and both the balance and isBuy change on
 * the server. In the second a new member with 0 coins is refused and sent to the wallet, with
 * nothing bought. In the third, with no user info, the chapter shows the 10-coin price and the pay
 * button is shown.
 */
package com.lanterel.gancao.app.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanterel.gancao.R;
import com.lanterel.gancao.app.ui.mine.wallet.WalletActivity;
import com.telrarix.module_bean.book.AlbumChapter;
import com.telrarix.module_bean.book.AlbumDetails;
import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_bean.user.UserLoginInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.user.UserManager;
import host.TestHost;
import util.ClickUtils;

/** Buying with coins, opened as the album screen opens it (album details and, for one chapter, that chapter). */
@RunWith(RobolectricTestRunner.class)
public class AlbumPayActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    /** The pay button ignores a tap within a second of the last one; each test's clock starts anew. */
    @Before
    public void noRecentTap() throws Exception {
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -ClickUtils.MIN_CLICK_INTERVAL_MS);
    }

    private static AlbumPayActivity open(String album, String chapter) {
        // Sends the session token only when the login status says signed in, so the logged-out
        // test fetches album data without one.
        String token = UserManager.getInstance().getLoginStatus().isCurrentLoginStatus() ? TestHost.token() : null;
        // Position is -1 for the whole album and 1 when a chapter is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumPayActivity.class).putExtra("position", chapter == null ? -1 : 1)
                .putExtra("albumDetails", new Gson().fromJson(TestHost.call("GET", "app/merchant/composition/" + album, token).get("data"), AlbumDetails.class));
        if (chapter != null) {
            // Adds only the chapter whose id matches; if none matches, no albumChapter extra is
            // set.
            for (JsonElement c : TestHost.call("GET", "app/merchant/composition/getChapterList?compositionId=" + album, token).getAsJsonArray("data")) {
                if (chapter.equals(c.getAsJsonObject().get("id").getAsString())) {
                    intent.putExtra("albumChapter", new Gson().fromJson(c, AlbumChapter.class));
                }
            }
        }
        return Robolectric.buildActivity(AlbumPayActivity.class, intent).setup().get();
    }

    /**
     * Returns the chapter's server record, or throws an AssertionError naming the chapter when the
     * list lacks it.
     */
    private static JsonObject chapterOnServer(String album, String chapter) {
        for (JsonElement c : TestHost.call("GET", "app/merchant/composition/getChapterList?compositionId=" + album, TestHost.token()).getAsJsonArray("data")) {
            if (chapter.equals(c.getAsJsonObject().get("id").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        throw new AssertionError(chapter);
    }

    private static int coinsOnServer() {
        return TestHost.call("GET", "app/member/purse", TestHost.token()).getAsJsonObject("data").get("balanceGold").getAsInt();
    }

    @Test
    public void buyingAChapterTakesTheCoinsAndUnlocksIt() {
        TestHost.signIn("13800000001", "123456");
        AlbumPayActivity pay = open("a2", "a2c2");
        // A 5-coin chapter against a 100-coin balance, so 100 − 5 = 95 must remain after buying.
        assertEquals("5好听币", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        TestHost.await(() -> "100".contentEquals(((TextView) pay.findViewById(R.id.tv_balance)).getText()));
        assertEquals(0, chapterOnServer("a2", "a2c2").get("isBuy").getAsInt());
        pay.findViewById(R.id.btn_pay).performClick();
        // The screen finishing is the sign that the purchase call has returned.
        TestHost.await(pay::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(95, coinsOnServer());
        assertEquals(1, chapterOnServer("a2", "a2c2").get("isBuy").getAsInt());
    }

    @Test
    public void tooFewCoinsBuysNothingAndLeadsToTheWallet() {
        // a new member (0 coins), signed in by SMS code as the login screen does
        TestHost.call("GET", "app/sys/user/getPhoneCode?phone=13800000009", null);
        JsonObject login = TestHost.call("POST", "app/sys/user/loginByCode?phone=13800000009&code="
                + TestHost.server().smsCodeFor("13800000009"), null);
        // Sets the login info, the login status and the user info directly, so the pay screen sees
        // the new member as signed in.
        UserManager.getInstance().setLoginInfo(new Gson().fromJson(login.get("data"), UserLoginInfo.class));
        UserManager.getInstance().setLoginStatus(new LoginStatus(false, true));
        UserManager.getInstance().setUserInfo(new Gson().fromJson(TestHost.call("GET", "app/sys/user/getUserInfo", TestHost.token()).get("data"), UserInfo.class));

        AlbumPayActivity pay = open("a4", null);
        assertEquals("20好听币", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        TestHost.await(() -> "0".contentEquals(((TextView) pay.findViewById(R.id.tv_balance)).getText()));
        // The balance tip shows because the balance of 0 is below the 20-coin price.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_balance_tips).getVisibility());
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        pay.findViewById(R.id.tv_recharge).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        TestHost.idle(500);
        // The idle lets any pending request finish. The album still counting 2 unbought chapters
        // shows the refused tap bought nothing.
        assertEquals(2, TestHost.call("GET", "app/merchant/composition/a4", TestHost.token()).getAsJsonObject("data").get("chapterNumNoBuy").getAsInt());
    }

    @Test
    public void aLoggedOutChapterPriceIsTheRegularPrice() {
        // firstRunDone plus a null user info means open sends no token when fetching the album.
        TestHost.firstRunDone();
        UserManager.getInstance().setUserInfo(null);
        AlbumPayActivity pay = open("a4", "a4c2");
        // Logged out, the chapter shows at 10 coins and the pay button is still shown.
        assertEquals("10好听币", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        assertTrue(pay.findViewById(R.id.btn_pay).isShown());
    }
}
