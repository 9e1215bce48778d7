package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the banner library's Banner: a ViewPager of the images (drawn by the given loader)
 * with a bottom bar for the title and the indicator, autoplay and a page transformer.
 * Styles: 1 dots, 2 "n/N", 3 "n/N" and title, 4 and 5 dots and title. Gravity: 5 left, 6 centre, 7 right.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    private final ViewPager viewPager;
    private final LinearLayout ll_bar, ll_dots;
    private final TextView tv_title, tv_num;
    private final List<View> pages = new ArrayList<>();
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private int bannerStyle = BannerConfig.CIRCLE_INDICATOR, indicatorGravity = BannerConfig.CENTER, delayTime = 2000;
    private boolean isAutoPlay = true, started;
    private ImageLoader imageLoader;
    private OnBannerClickListener bannerClickListener;
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                // From the last page this stub wraps round by modulo: with 3 pages at index 2, (2
                // + 1) % 3 gives 0, so the pager animates back across every page to the first. The
                // library's Banner instead adds a copy page at each end and jumps to the real page
                // without animation, so its loop keeps moving in one direction.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
            }
            startAutoPlay();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    /**
     * XML attributes go only to FrameLayout. The library's Banner also reads its own attributes
     * here, such as the delay time, autoplay and indicator size, so those attributes have no
     * effect in this stub.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int pad = dp(6);
        ll_bar = new LinearLayout(context);
        ll_bar.setPadding(pad, pad, pad, pad);
        ll_bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(ll_bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        tv_title = new TextView(context);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setSingleLine(true);
        ll_bar.addView(tv_title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ll_dots = new LinearLayout(context);
        ll_bar.addView(ll_dots);
        tv_num = new TextView(context);
        tv_num.setTextColor(Color.WHITE);
        ll_bar.addView(tv_num);
    }

    public Banner setImages(List<?> imageUrls) {
        images = imageUrls == null ? new ArrayList<>() : imageUrls;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles == null ? new ArrayList<String>() : titles;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        indicatorGravity = type;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            viewPager.setPageTransformer(false, null);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        bannerClickListener = listener;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Builds the pages from the settings made so far and starts autoplay. */
    public Banner start() {
        pages.clear();
        ll_dots.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(i), imageView);
            }
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerClickListener != null) {
                        bannerClickListener.OnBannerClick(position + 1);
                    }
                    if (bannerListener != null) {
                        bannerListener.OnBannerClick(position);
                    }
                }
            });
            pages.add(imageView);
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.leftMargin = lp.rightMargin = dp(3);
            ll_dots.addView(dot, lp);
        }
        boolean dots = bannerStyle == BannerConfig.CIRCLE_INDICATOR || bannerStyle == 4 || bannerStyle == 5;
        boolean title = bannerStyle >= 3 && bannerStyle <= 5;
        ll_dots.setVisibility(dots && pages.size() > 1 ? VISIBLE : GONE);
        tv_num.setVisibility(bannerStyle == 2 || bannerStyle == 3 ? VISIBLE : GONE);
        tv_title.setVisibility(title ? VISIBLE : GONE);
        ll_bar.setBackgroundColor(title ? 0x44000000 : Color.TRANSPARENT);
        ll_bar.setGravity(Gravity.CENTER_VERTICAL | (indicatorGravity == 5 ? Gravity.LEFT
                : indicatorGravity == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showPage(0);
        started = true;
        startAutoPlay();
        return this;
    }

    private void showPage(int position) {
        for (int i = 0; i < ll_dots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            ll_dots.getChildAt(i).setBackgroundDrawable(d);
        }
        tv_num.setText(pages.isEmpty() ? "" : (position + 1) + "/" + pages.size());
        // In this stub a missing title shows as empty text. The library's Banner instead throws
        // when a title style is set and the number of titles differs from the number of images.
        tv_title.setText(position < titles.size() ? titles.get(position) : "");
    }

    private void startAutoPlay() {
        removeCallbacks(task);
        if (started && isAutoPlay && pages.size() > 1) {
            postDelayed(task, delayTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(task);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(task);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        showPage(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
