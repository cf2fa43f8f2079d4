/*
 * Opens the VIP welfare page for the signed-in member and checks its user name, the not-joined tip
 * and the hidden super-VIP icon. It then opens the equity statement page, checks its title, and
 * checks that the back arrow finishes it. The two pages are built separately, with no navigation
 * between them.
 */
package com.lanterel.gancao.app.ui.mine.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.TestHost;

/** The VIP welfare and VIP equity pages (declared; nothing in the app opens them yet). */
@RunWith(RobolectricTestRunner.class)
public class VipWelfareActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void welfareAndEquityPagesOpen() {
        TestHost.signIn("13800000001", "123456");
        VipWelfareActivity welfare = Robolectric.buildActivity(VipWelfareActivity.class).setup().get();
        assertEquals("听友小林", ((TextView) welfare.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("您还未参加联合权益人计划", ((TextView) welfare.findViewById(R.id.tv_super_vip_tips)).getText().toString());
        // GONE rather than INVISIBLE, so the icon takes no layout space for a member who has not
        // joined.
        assertEquals(View.GONE, welfare.findViewById(R.id.iv_super_vip_icon).getVisibility());

        VipEquityStatementActivity equity = Robolectric.buildActivity(VipEquityStatementActivity.class).setup().get();
        assertEquals("会员权益说明", equity.titleView.getText().toString());
        equity.findViewById(R.id.iv_back).performClick();
        // The back arrow finishes the page straight away, with no wait.
        assertTrue(equity.isFinishing());
    }
}
