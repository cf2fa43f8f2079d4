/*
 * Checks that a share response sent the way WeChat sends it reaches WXEntryActivity and that the
 * screen ends itself. The response is written into a Bundle, wrapped in MMessageActV2.Args aimed
 * at this app's package, and sent. The intent Robolectric recorded is then used to build the
 * activity.
 */
package com.lanterel.gancao.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat's answer after a share comes back through the WeChat SDK's channel to the app's callback screen. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void shareAnswerIsReadAndTheScreenCloses() {
        Context app = RuntimeEnvironment.getApplication();
        // What WeChat sends: the answer of a share, through the SDK's message channel to <package>.wxapi.WXEntryActivity.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = "webpage1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=test";
        args.bundle = bundle;
        // send returns true here, but Robolectric only records the start it makes, so the next
        // line reads that intent back instead of the activity having run.
        assertTrue(MMessageActV2.send(app, args));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());

        // setup runs create, start and resume with the recorded intent, so the activity must
        // already be finishing when setup returns.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
    }
}
