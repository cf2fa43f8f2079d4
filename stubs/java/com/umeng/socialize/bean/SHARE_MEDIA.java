// Stand-in for the share and sign-in service's SHARE_MEDIA: the share platforms the code names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
