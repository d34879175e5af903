/*
 * A full-screen image viewer: a ViewPager of ImageDrawee pages over the list given to
 * setImageUrls, with an optional "current/total" text at the top. setImageUrls opens the viewer
 * and rebuilds the pager, close hides it, and viewStatus records which happened last. The back key
 * closes the viewer only while watching. Each page asks the ImageLoader for its image when it is
 * created, and live pages are kept by position in drawees so page-change listeners can be handed
 * the page. Setters return this for chaining. A loader set after a page is created does not reach
 * that page.
 */
package com.fenvoza.univs.thirdparty.imageviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvoza.univs.thirdparty.imageviewer.listener.ImageLoadListener;
import com.fenvoza.univs.thirdparty.imageviewer.listener.ImageLongClickListener;
import com.fenvoza.univs.thirdparty.imageviewer.listener.ImagePageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览器：左右滑动翻页，每页可缩放，顶部可显示 "当前/总数" 索引。
 */
public class ImageViewer extends FrameLayout {
    /** 尚未设置图片 */
    public static final int STATUS_SILENCE = 0;
    /** 图片正在被浏览 */
    public static final int STATUS_WATCHING = 3;
    /** 已关闭 */
    public static final int STATUS_CLOSED = 4;

    private final List<Object> imageUrls = new ArrayList<>();
    /**
     * Holds only the pages the pager currently holds, keyed by position, so a page outside that
     * set has no entry.
     */
    private final SparseArray<ImageDrawee> drawees = new SparseArray<>();
    private ViewPager viewPager;
    private TextView indicator;
    private ImageLoader imageLoader;
    private ImageLongClickListener longClickListener;
    private ImagePageListener pageListener;
    private ImageLoadListener loadListener;
    /**
     * Stays STATUS_SILENCE until the first setImageUrls.
     */
    private int viewStatus = STATUS_SILENCE;

    public ImageViewer(Context context) {
        this(context, null);
    }

    public ImageViewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        indicator.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // A 5 dp top margin, converted to pixels for this screen's density.
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The indicator is refreshed before any listener runs.
                updateIndicator();
                if (pageListener != null) pageListener.onPageSelected(position);
                // drawees.get can return null when the selected page has not been created yet.
                if (loadListener != null) loadListener.onPageChanged(position, drawees.get(position));
            }
        });
    }

    public ImageViewer setShowIndicator(boolean show) {
        indicator.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public ImageViewer setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public ImageViewer setOnImageLongClickListener(ImageLongClickListener listener) {
        longClickListener = listener;
        return this;
    }

    public ImageViewer setOnImagePageListener(ImagePageListener listener) {
        pageListener = listener;
        return this;
    }

    public ImageViewer setOnImageLoadListener(ImageLoadListener listener) {
        loadListener = listener;
        return this;
    }

    /**
     * 设置图片并打开浏览器，每一项交给 ImageLoader 加载（如 url）。
     */
    public ImageViewer setImageUrls(List<?> urls) {
        // The caller's list is copied, so later changes to it don't reach the pager.
        imageUrls.clear();
        imageUrls.addAll(urls);
        // Old pages are dropped before the new adapter creates pages for the new list.
        drawees.clear();
        viewPager.setAdapter(new ImagePagerAdapter());
        setVisibility(View.VISIBLE);
        viewStatus = STATUS_WATCHING;
        // Refreshed here because opening the viewer need not fire a page selection.
        updateIndicator();
        return this;
    }

    /**
     * Jumps without animation; like ViewPager, it reports no page change when the page stays the
     * same.
     */
    public ImageViewer setCurrentPosition(int position) {
        viewPager.setCurrentItem(position, false);
        // Refreshed directly because no selection callback fires when the page stays the same.
        updateIndicator();
        return this;
    }

    public int getViewStatus() {
        return viewStatus;
    }

    /**
     * 浏览中按返回键只关闭浏览器并消费该事件。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while watching. In any other state it goes on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && viewStatus == STATUS_WATCHING) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭浏览器（隐藏），图片保留，再次 setImageUrls 时重新打开。
     */
    public void close() {
        // The images and the pages stay, so only the visibility and the status change.
        setVisibility(View.GONE);
        viewStatus = STATUS_CLOSED;
    }

    private void updateIndicator() {
        // For example, item 1 of 4 shows "2/4". An empty list shows no text.
        indicator.setText(imageUrls.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + imageUrls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the drawee view itself, as instantiateItem returns it.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageDrawee drawee = new ImageDrawee(container.getContext());
            drawee.getImageView().setOnLongClickListener(v ->
                    longClickListener != null && longClickListener.onLongClick(position, drawee.getImageView()));
            if (imageLoader != null) drawee.load(imageLoader, imageUrls.get(position));
            container.addView(drawee);
            // Recorded so that onPageSelected can hand this page to the load listener.
            drawees.put(position, drawee);
            return drawee;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            // Removed so that drawees keeps matching the pages the pager holds.
            drawees.remove(position);
        }
    }
}
