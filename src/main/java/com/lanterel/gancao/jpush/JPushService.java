/*
 * Extends the JPush common service without overrides, so all of its behavior comes from the SDK
 * base class.
 */
package com.lanterel.gancao.jpush;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
