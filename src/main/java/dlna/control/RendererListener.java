package dlna.control;

import dlanmodel.DeviceInfo;

/**
 * Connection state of the chosen renderer: onRendererChanged reports a connection with one of the codes below
 * (CODE_100000 = connected), onRendererDisconnected reports that it was lost with a reason code and extra detail.
 */
public interface RendererListener {

    int CODE_ONE = 1;
    int CODE_TWO = 2;
    int CODE_THREE = 3;
    int CODE_100000 = 100000;
    int CODE_100001 = 100001;
    int CODE_212000 = 212000;
    int CODE_212001 = 212001;
    int CODE_212010 = 212010;
    int CODE_212011 = 212011;
    int CODE_212012 = 212012;
    int CODE_212013 = 212013;
    int CODE_212014 = 212014;
    int CODE_212015 = 212015;

    void onRendererChanged(DeviceInfo device, int code);

    void onRendererDisconnected(DeviceInfo device, int what, int extra);

}
