package com.lanterel.gancao.app.ui.album.appraise;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import host.TestHost;

/** A work's comment list, opened as the album screen opens it, paged by scrolling to its end. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the media hosts' TLS runs on the JDK's own provider
public class AppraiseListActivityTest {

    @BeforeClass
    public static void server() {
        TestHost.startServer();
    }

    @Test
    public void commentsComePageByPage() {
        // 19 more members score the work: with the seed's two that is one page of 20 and one more
        for (int i = 10; i < 29; i++) {
            String phone = "139000000" + i;
            TestHost.call("GET", "app/sys/user/getPhoneCode?phone=" + phone, null);
            String token = TestHost.call("POST", "app/sys/user/loginByCode?phone=" + phone + "&code="
                    + TestHost.server().smsCodeFor(phone), null).getAsJsonObject("data").get("token").getAsString();
            TestHost.call("POST", "app/member/composition/score?compositionId=a1&scoreNum=50", token);
        }
        TestHost.signIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppraiseListActivity.class)
                .putExtra("compositionId", "a1").putExtra("compositionName", "山间来信");
        AppraiseListActivity list = Robolectric.buildActivity(AppraiseListActivity.class, intent).setup().get();
        TestHost.await(() -> list.adapter != null && list.adapter.getItemCount() == 20);
        assertEquals("《山间来信》的点评", list.titleView.getText().toString());
        assertEquals("温暖的故事，听得很安心。", list.appraises.get(0).getScoreContent());

        list.recyclerView.scrollBy(0, 1_000_000);
        TestHost.await(() -> list.adapter.getItemCount() == 21);
    }
}
