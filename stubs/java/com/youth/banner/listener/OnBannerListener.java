package com.youth.banner.listener;

/** Stand-in for the banner library's click listener: positions start at 0. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
