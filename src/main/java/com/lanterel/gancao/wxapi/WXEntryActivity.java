/*
 * Handles WeChat callbacks through Umeng's WeChat callback activity. It can relaunch the app, can
 * show the extra info carried by a WeChat app message, and passes activity results on to Umeng.
 */
package com.lanterel.gancao.wxapi;

import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    public void launchApp(WXMediaMessage mediaMessage) {
        // Uses the launch intent of this app's own package, the one its launcher icon would start.
        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(i);
    }

    public void showExtInfo(WXMediaMessage mediaMessage) {
        if (mediaMessage == null) {
            return;
        }
        WXMediaMessage.IMediaObject mediaObject = mediaMessage.mediaObject;
        // Only a WXAppExtendObject has extInfo; any other media type, or none, shows nothing.
        if (mediaObject == null || !(mediaObject instanceof WXAppExtendObject)) {
            return;
        }
        WXAppExtendObject app = (WXAppExtendObject) mediaObject;
        String text = app.extInfo;
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to Umeng so its share and login flows receive it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
