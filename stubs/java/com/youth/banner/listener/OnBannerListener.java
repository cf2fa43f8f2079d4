// Stand-in for com.youth.banner 1.x's listener.OnBannerListener (not served here).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
