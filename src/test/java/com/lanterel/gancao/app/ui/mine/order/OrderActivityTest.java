/*
 * Checks the orders screen's two pages. A coin purchase of chapter a2c2 is made directly on the
 * server before the screen opens, so the purchases page lists exactly that one order. Tapping the
 * second tab switches the pager and moves the bold face to it. The recharge page then shows a
 * single placeholder row with the empty text.
 */
package com.lanterel.gancao.app.ui.mine.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanterel.gancao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.TestHost;
import ui.order.BuyFragment;
import ui.order.RechargeFragment;

/** My orders (Mine tab): the purchases tab lists a coin purchase, the recharge tab has none (nothing is ever paid). */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void purchasesAndRechargesTabs() {
        TestHost.signIn("13800000001", "123456");
        // Creates the one order the purchases page must list, and does so before setup so that the
        // first load already sees it.
        TestHost.call("POST", "app/member/purse/payComposition?compositionId=a2&chapterIds=a2c2", TestHost.token());
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)).setup().get();
        ViewPager pager = orders.findViewById(R.id.view_pager);
        // The list is taken from the fragment that the pager adapter holds at position 0.
        RecyclerView bought = ((BuyFragment) orders.pagerAdapter.getItem(0)).recyclerView;
        // Waits until the row is a bound order item with a title view, not just any child.
        TestHost.await(() -> bought.getChildCount() == 1 && bought.getChildAt(0).findViewById(R.id.tv_title) != null);
        assertEquals("购买作品 -5币", ((TextView) bought.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        RecyclerView tabs = orders.findViewById(R.id.rv_tab);
        assertEquals("充值", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_tab_name)).getText().toString());
        tabs.getChildAt(1).performClick();
        // The pager position is asserted without a wait, so the tab click must switch it at once.
        assertEquals(1, pager.getCurrentItem());
        // the tab left behind loses its bold face
        TestHost.await(() -> ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_tab_name)).getTypeface().getStyle() == Typeface.NORMAL
                && ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_tab_name)).getTypeface().getStyle() == Typeface.BOLD);
        RecyclerView recharged = ((RechargeFragment) orders.pagerAdapter.getItem(1)).recyclerView;
        // The adapter may be set only once the load returns. The empty page is then one child,
        // whose first child is the text view.
        TestHost.await(() -> recharged.getAdapter() != null && recharged.getChildCount() == 1);
        assertEquals("暂无内容", ((TextView) ((ViewGroup) recharged.getChildAt(0)).getChildAt(0)).getText().toString());
    }
}
