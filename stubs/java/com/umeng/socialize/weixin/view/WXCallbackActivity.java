// Stand-in for the share and sign-in service's WXCallbackActivity: the activity the share platform's app
// answers to. That app is not here, so no answer arrives.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
