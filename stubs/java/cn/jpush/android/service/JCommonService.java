// Stand-in for the push service's JCommonService: the service an app subclasses to keep the push connection;
// there is no push connection here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
