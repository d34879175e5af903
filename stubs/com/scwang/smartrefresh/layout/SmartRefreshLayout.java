// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), not served by any registry: only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view (its first child from XML). Pulling the content down past the header's
 * height and letting go calls onRefresh. When the content cannot scroll down any further (checked
 * after each layout and scroll of a list that shows rows, after each scroll of other content) it calls onLoadMore, unless it is already busy or was told there
 * is no more data. finishRefresh / finishLoadMore end the busy state.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;
    private static DefaultRefreshInitializer refreshInitializer;

    private final int touchSlop;
    private final RefreshHeader header;
    private final RefreshFooter footer;
    private int[] primaryColors;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean noMoreData;
    private RefreshState state = RefreshState.None;
    private int spinner; // content offset in px: > 0 pulled down, < 0 pushed up
    private ValueAnimator animator;
    private float downY;
    private boolean dragging;
    private int lastLoadItemCount = -1;
    private final Runnable layoutCheck = () -> checkLoadMore(true);
    private final ViewTreeObserver.OnScrollChangedListener scrollCheck = () -> checkLoadMore(false);

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        refreshInitializer = initializer;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        // The AttributeSet is only handed to ViewGroup: the library's XML attributes, such as
        // srlEnableRefresh or srlPrimaryColor, are not read by this stub.
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (refreshInitializer != null) refreshInitializer.initialize(context, this);
        // Header and footer always come from the registered creators or the classic defaults; the
        // library would also accept a child declared in XML that implements RefreshHeader or
        // RefreshFooter, which this stub would treat as content if it came first.
        header = headerCreator != null ? headerCreator.createRefreshHeader(context, this) : new ClassicsHeader(context);
        footer = footerCreator != null ? footerCreator.createRefreshFooter(context, this) : new ClassicsFooter(context);
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (primaryColors != null) {
            header.setPrimaryColors(primaryColors);
            footer.setPrimaryColors(primaryColors);
        }
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorIds) {
        int[] colors = new int[primaryColorIds.length];
        for (int i = 0; i < colors.length; i++) colors[i] = ContextCompat.getColor(getContext(), primaryColorIds[i]);
        primaryColors = colors;
        if (header != null) header.setPrimaryColors(colors);
        if (footer != null) footer.setPrimaryColors(colors);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            // RefreshFinish and None follow each other at once, so a header gets no time to show a
            // finished message; the library keeps the finish state while the header's finish
            // animation runs.
            setState(RefreshState.RefreshFinish);
            setState(RefreshState.None);
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            setState(RefreshState.None);
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        // The footer is not told, unlike the library, which calls the footer's setNoMoreData so it
        // can keep showing a no-more-data text.
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        lastLoadItemCount = -1;
        return this;
    }

    // ---- state ----

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        header.onStateChanged(this, oldState, newState);
        footer.onStateChanged(this, oldState, newState);
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        lastLoadItemCount = -1;
        animateSpinner(header.getView().getMeasuredHeight());
        if (refreshListener != null) refreshListener.onRefresh(this);
        else finishRefresh();
    }

    /** The auto load-more: the content is at its end, so ask for the next page. */
    private void checkLoadMore(boolean afterLayout) {
        View content = content();
        if (loadMoreListener == null || noMoreData || state != RefreshState.None || dragging || content == null || !isShown()) return;
        int count = itemCount(content);
        if (count == 0 || content.canScrollVertically(1)) return;
        // Only a list knows when a page arrived: other content (a scroll view) loads on a scroll to its end, never after a layout.
        if (afterLayout && !(content instanceof RecyclerView)) return;
        // After a layout: only if the content changed since the last request (a short page asks
        // for the next one). After a scroll: only if the content was really scrolled to its end.
        if (afterLayout ? count == lastLoadItemCount : !content.canScrollVertically(-1)) return;
        lastLoadItemCount = count;
        setState(RefreshState.Loading);
        animateSpinner(-footer.getView().getMeasuredHeight());
        loadMoreListener.onLoadMore(this);
    }

    private static int itemCount(View content) {
        if (content instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) content).getAdapter();
            // a quick adapter's header and empty view are no rows: a list that shows only them has no page yet
            if (adapter instanceof BaseQuickAdapter) return ((BaseQuickAdapter<?, ?>) adapter).getData().size();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        return content instanceof ViewGroup ? ((ViewGroup) content).getChildCount() : 1;
    }

    // ---- offset of the content, header and footer ----

    private void animateSpinner(int to) {
        if (animator != null) animator.cancel();
        if (spinner == to) return;
        animator = ValueAnimator.ofInt(spinner, to).setDuration(250);
        animator.addUpdateListener(a -> setSpinner((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void setSpinner(int value) {
        spinner = value;
        View content = content();
        if (content != null) content.setTranslationY(value);
        header.getView().setTranslationY(value);
        footer.getView().setTranslationY(value);
    }

    // ---- touch: pull down to refresh ----

    private boolean canPull() {
        View content = content();
        return enableRefresh && state == RefreshState.None && content != null && !content.canScrollVertically(-1);
    }

    private void startDragIfPulled(float y) {
        if (!dragging && y - downY > touchSlop && canPull()) {
            dragging = true;
            if (animator != null) animator.cancel();
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event.getY());
                if (dragging) {
                    // Only downward pulls are handled here; the library also lets the user drag
                    // the content up to load more, while this stub loads more only on its own when
                    // the end is reached.
                    int offset = Math.max(0, (int) ((event.getY() - downY - touchSlop) / 2));
                    setSpinner(offset);
                    RefreshState next = offset >= header.getView().getMeasuredHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh;
                    if (next != state) setState(next);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setState(RefreshState.None);
                        animateSpinner(0);
                    }
                }
                return true;
        }
        return true;
    }

    // ---- measure and layout ----

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header.getView() && child != footer.getView()) return child;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int width = getPaddingLeft() + getPaddingRight(), height = getPaddingTop() + getPaddingBottom();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width += content.getMeasuredWidth();
            height += content.getMeasuredHeight();
        }
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        int inner = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.getView().measure(inner, unspecified);
        footer.getView().measure(inner, unspecified);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop(), bottom = getMeasuredHeight() - getPaddingBottom();
        View content = content();
        if (content != null) content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        View headerView = header.getView(), footerView = footer.getView();
        headerView.layout(left, top - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top);
        footerView.layout(left, bottom, left + footerView.getMeasuredWidth(), bottom + footerView.getMeasuredHeight());
        removeCallbacks(layoutCheck);
        post(layoutCheck);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollCheck);
        View content = content();
        // the content's own scrolls too (the window's scroll callback needs a drawn frame)
        if (content != null && !(content instanceof RecyclerView)) content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> checkLoadMore(false));
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollCheck);
        removeCallbacks(layoutCheck);
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
