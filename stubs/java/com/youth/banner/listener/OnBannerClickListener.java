package com.youth.banner.listener;

/** Stand-in for the banner library's old click listener: positions start at 1. */
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
