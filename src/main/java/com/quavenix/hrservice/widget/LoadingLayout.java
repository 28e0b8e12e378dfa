/*
 * Frame layout with a loading view and an error view stacked to fill it, driven by three state
 * calls that also toggle a content view owned by the caller. Start and error show this layout with
 * one child visible and hide the content; stop hides this layout and shows the content. Tapping
 * the error view calls the reload listener with that view.
 */
package com.quavenix.hrservice.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 放在内容布局旁边的加载状态视图：加载中、加载失败（点击重试），加载完成后隐藏自己并显示内容
 */
public class LoadingLayout extends FrameLayout {
    private LinearLayout loadingView;
    private TextView errorView;
    private OnReloadingListener onReloadingListener;

    public LoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.addView(new ProgressBar(context));
        TextView loadingText = new TextView(context);
        loadingText.setText("加载中...");
        loadingText.setTextColor(Color.GRAY);
        loadingView.addView(loadingText);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        errorView = new TextView(context);
        errorView.setText("加载失败，点击重试");
        errorView.setTextColor(Color.GRAY);
        errorView.setGravity(Gravity.CENTER);
        // Starts with the loading view showing, so the layout reads as loading until a state call
        // changes it.
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadingListener != null) {
                    onReloadingListener.onReload(v);
                }
            }
        });
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The content view is passed on each call rather than stored, so the same one must be given
     * every time.
     */
    public void setOnStartLoading(View content) {
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        content.setVisibility(GONE);
    }

    /**
     * Only this layout's own visibility changes; its children keep their last state until the next
     * start or error call sets them again.
     */
    public void setOnStopLoading(Context context, View content) {
        setVisibility(GONE);
        content.setVisibility(VISIBLE);
    }

    public void setOnLoadingError(Context context, View content) {
        setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        content.setVisibility(GONE);
    }

    public void setOnReloadingListener(OnReloadingListener onReloadingListener) {
        this.onReloadingListener = onReloadingListener;
    }

    public interface OnReloadingListener {
        void onReload(View v);
    }
}
