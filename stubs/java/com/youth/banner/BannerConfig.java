package com.youth.banner;

/** Stand-in for the banner library's BannerConfig: the two constants the app names. */
public class BannerConfig {
    /** Banner style: a row of dots. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravity: centred (5 is left, 7 is right). */
    public static final int CENTER = 6;
}
