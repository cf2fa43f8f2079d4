/*
 * Handles JPush SDK events by extending its message service with overrides for notifications,
 * custom messages, registration, connection state, tag, alias and mobile-number results,
 * notification-setting checks, action buttons and command results. Six of the callbacks only build
 * a text label of the event. onRegister also sends an app broadcast. The tag, alias, mobile-number
 * and settings callbacks pass their calls on to the base class.
 */
package com.lanterel.gancao.jpush;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

/**
 * 处理推送事件
 */
public class JPushReceiver extends JPushMessageService {
    private static final String TAG = "PushMessageReceiver";

    /**
     * 接收通知到达的函数。
     * 注册用户处理接收到的 Notification 的方法。
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        new StringBuilder().append("[onNotifyMessageArrived] ").append(message);
    }

    /**
     * 接收通知点击的函数。
     * 注册用户处理点击后 Notification 的方法。
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        new StringBuilder().append("[onNotifyMessageOpened] ").append(message);
    }

    /**
     * 接收通知被清除的函数。
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        new StringBuilder().append("[onNotifyMessageDismiss] ").append(message);
    }

    /**
     * 接收自定义消息的函数。
     * 注册用户处理接收到的 CustomMessage 的方法。
     */
    @Override
    public void onMessage(Context context, CustomMessage message) {
        new StringBuilder().append("[onMessage] ").append(message);
    }

    /**
     * The action of the broadcast sent when registration completes.
     */
    private static final String ACTION_REGISTER = "com.jiguang.demo.register";

    /**
     * 接收注册 registerID 的函数。
     * 注册用户处理得到 registrationID 的方法。
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        new StringBuilder().append("[onRegister] ").append(registrationId);
        // The intent carries no extras, so receivers learn that registration happened but not the
        // registration ID.
        Intent intent = new Intent(ACTION_REGISTER);
        context.sendBroadcast(intent);
    }

    /**
     * 接收连接状态的函数
     */
    @Override
    public void onConnected(Context context, boolean isConnected) {
        new StringBuilder().append("[onConnected] ").append(isConnected);
    }

    /**
     * 接收标签/别名操作的函数。
     * 注册用户处理 TagAlias 相关操作结果的方法。
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Leaves the result to the SDK base class.
        super.onTagOperatorResult(context, jPushMessage);
    }

    /**
     * 接收标签/别名相关的函数。
     * 注册用户处理 TagAlias 相关操作结果的方法。
     */
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Leaves the result to the SDK base class.
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    /**
     * 接收别名的函数。
     * 注册用户处理 TagAlias 相关操作结果的方法。
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // Leaves the result to the SDK base class.
        super.onAliasOperatorResult(context, jPushMessage);
    }

    /**
     * 接收手机号的函数。
     */
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        // Leaves the result to the SDK base class.
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    /**
     * 接收检查通知的函数。
     * 注册用户处理 checkNotificationAuth 相关返回的方法。
     */
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // The base class runs first, and then the label with isOn and source is built.
        super.onNotificationSettingsCheck(context, isOn, source);
        new StringBuilder().append("[onNotificationSettingsCheck] isOn:").append(isOn).append(",source:").append(source);
    }

    /**
     * 接收通知栏按钮点击的函数。
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        // Reads the action extra under the key exactly as the SDK spells it.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        // A click without this extra ends here.
        if (nActionExtra == null) {
            return;
        }
        if (!nActionExtra.equals("my_extra1") && !nActionExtra.equals("my_extra2")) {
            nActionExtra.equals("my_extra3");
        }
    }

    /**
     * 接收 Command 消息返回的函数
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        new StringBuilder().append("[onCommandResult] ").append(cmdMessage);
    }
}
