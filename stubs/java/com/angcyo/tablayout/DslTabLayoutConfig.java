// Stand-in for com.angcyo.tablayout.DslTabLayoutConfig (not served here): told when the selection
// of its DslTabLayout moves from one tab to another.
package com.angcyo.tablayout;

public class DslTabLayoutConfig {
    final DslTabLayout tabLayout;

    public DslTabLayoutConfig(DslTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    // positionOffset runs from 0 (at fromIndex) to 1 (at toIndex); the indicator follows it.
    public void onPageIndexScrolled(int fromIndex, int toIndex, float positionOffset) {
        tabLayout.indicatorFrom = fromIndex;
        tabLayout.indicatorOffset = positionOffset;
        tabLayout.invalidate();
    }
}
