/*
 * Runs the VIP purchase flow once for each pay way. buyWith opens the screen, waits for the two
 * packages, accepts the terms dialog and presses pay in the pay-way dialog, and each test then
 * checks the outcome. For WeChat, the test installs a WeChat package so the SDK hands the request
 * off, and checks that the server's prepay id reaches the outgoing Intent. It then plays a paid
 * answer back into WXPayEntryActivity and expects the VIP screen to close. For Alipay, the screen
 * shows a failure toast and stays open, and memberType stays 1.
 */
package com.lanterel.gancao.app.ui.mine.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterel.gancao.R;
import com.lanterel.gancao.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.dialog.MemberBenefitsDialog;
import host.TestHost;

/** Buying VIP from the VIP screen: terms, pay way, an order on the server, the provider (absent) never pays. */
@RunWith(RobolectricTestRunner.class)
public class BuyVipWithIntroActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    /**
     * Each test signs in afresh, so both start as the same member.
     */
    @Before
    public void signIn() {
        TestHost.signIn("13800000001", "123456");
    }

    /** Opens the screen as the Mine tab does, waits for the packets, accepts the terms and picks a pay way. */
    private static BuyVipWithIntroActivity buyWith(int payWayRow) {
        BuyVipWithIntroActivity vip = Robolectric.buildActivity(BuyVipWithIntroActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyVipWithIntroActivity.class)).setup().get();
        RecyclerView packets = vip.findViewById(R.id.rv_vip_packages);
        TestHost.await(() -> packets.getAdapter() != null);
        // Exactly two packages are expected from the server.
        assertEquals(2, packets.getAdapter().getItemCount());
        assertEquals("立即开通", ((android.widget.TextView) vip.findViewById(R.id.btn_buy)).getText().toString());
        vip.findViewById(R.id.btn_buy).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.btn_confirm).performClick();
        Dialog payWay = ShadowDialog.getLatestDialog();
        payWay.findViewById(payWayRow).performClick();
        payWay.findViewById(R.id.btn_pay).performClick();
        return vip;
    }

    /**
     * Reads memberType from the server. Both tests expect 1 after the unpaid purchase.
     */
    private static int memberType() {
        return TestHost.call("GET", "app/sys/user/getUserInfo", TestHost.token()).getAsJsonObject("data").get("memberType").getAsInt();
    }

    @Test
    public void weChatPayGoesToWeChatUnpaidAndAPaidResultClosesTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat installed (the app of the payment provider; nothing answers for it)
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(weChatSignature())};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(weChat);

        BuyVipWithIntroActivity vip = buyWith(R.id.rl_wechat_way);
        Intent[] toWeChat = new Intent[1];
        // Stores each polled Intent in the array, so the wait condition both checks for it and
        // keeps it.
        TestHost.await(() -> (toWeChat[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", toWeChat[0].getComponent().getPackageName());
        // the order the server created for the first packet
        assertTrue(toWeChat[0].getStringExtra("_wxapi_payreq_prepayid").startsWith("wxP"));
        assertFalse(vip.isFinishing());
        // The member type is unchanged while the order is unpaid.
        assertEquals(1, memberType());

        // WeChat answers "paid" (set here by the test: no provider exists)
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = toWeChat[0].getStringExtra("_wxapi_payreq_prepayid");
        Bundle answer = new Bundle();
        // Writes the response into the Bundle in the layout the SDK reads on the receiving side.
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = answer;
        // Under Robolectric, sending only records the started activity. The next line builds
        // WXPayEntryActivity from the recorded Intent so that its handler runs.
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Checked right after setup with no wait, so the VIP screen must be finished while
        // WXPayEntryActivity is being created.
        assertTrue(vip.isFinishing());
    }

    @Test
    public void alipayPayCreatesAnOrderAndEndsUnpaid() {
        BuyVipWithIntroActivity vip = buyWith(R.id.rl_alipay_way);
        // With no payment provider present, the Alipay attempt ends in the failure toast that this
        // waits for.
        TestHost.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(vip.isFinishing());
        assertEquals(1, memberType());
        // The tips view opens the member benefits dialog.
        vip.findViewById(R.id.tv_tips).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MemberBenefitsDialog);
    }

    /** The signature the WeChat SDK accepts for the WeChat app, as the SDK holds it. */
    private static String weChatSignature() throws Exception {
        try (InputStream in = WXPayEntryActivity.class.getClassLoader()
                .getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            Matcher m = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            assertTrue(m.find());
            return m.group();
        }
    }
}
