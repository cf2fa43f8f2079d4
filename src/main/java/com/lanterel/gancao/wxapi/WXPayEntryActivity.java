/*
 * Receives WeChat Pay results and publishes each one to the app. onCreate and onNewIntent both
 * give the incoming intent to the WeChat API, which calls back onResp. Every branch of onResp
 * shows a toast, posts a map on the default EventBus with "event" set to "WeChatPay" and "status"
 * set to a boolean, and then finishes the activity. The status is true only for ERR_OK.
 * Subscribers must accept a Map to receive these results.
 */
package com.lanterel.gancao.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lanterel.gancao.app.global.GlobalActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends GlobalActivity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first.
     */
    public IWXAPI wxApi;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the newest delivery.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A new map is built for each response, so the key/value pairs of one event never carry
        // into the next.
        Map<String, Object> eventMap = new HashMap<>();
        switch (resp.errCode) {
            // The app's WeChat version does not support the request; this is reported as a
            // failure.
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Toast.makeText(this, "微信版本不支持", Toast.LENGTH_SHORT).show();
                eventMap.put("event", "WeChatPay");
                eventMap.put("status", false);
                EventBus.getDefault().post(eventMap);
                finish();
                break;
            // The only outcome posted with status true.
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                eventMap.put("event", "WeChatPay");
                eventMap.put("status", true);
                EventBus.getDefault().post(eventMap);
                finish();
                break;
            // Authorization was denied; this is reported with status false.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "未获取授权", Toast.LENGTH_SHORT).show();
                eventMap.put("event", "WeChatPay");
                eventMap.put("status", false);
                EventBus.getDefault().post(eventMap);
                finish();
                break;
            // The user cancelled; this is also status false, so subscribers cannot tell it apart
            // from an error.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "已取消支付", Toast.LENGTH_SHORT).show();
                eventMap.put("event", "WeChatPay");
                eventMap.put("status", false);
                EventBus.getDefault().post(eventMap);
                finish();
                break;
            default:
                // Any other error code is shown as a network error and posted with status false.
                Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
                eventMap.put("event", "WeChatPay");
                eventMap.put("status", false);
                EventBus.getDefault().post(eventMap);
                finish();
                break;
        }
    }


}
