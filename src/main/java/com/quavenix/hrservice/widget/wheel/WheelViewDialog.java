/*
 * A title, a NumberPicker with optional side text, and a confirm button in a plain dialog; chained
 * setters configure it before show(). setItems maps the list onto picker values 0..size-1 shown as
 * the item labels, so on click the picker value is used directly as the index into the items list.
 * The button only reports the choice; the caller closes the dialog with dismiss().
 */
package com.quavenix.hrservice.widget.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带滚轮选择和一个确认按钮的对话框
 */
public class WheelViewDialog {
    private final Dialog dialog;
    private final TextView titleView;
    private final NumberPicker picker;
    private final TextView extraView;
    private final TextView button;
    private List<String> items = new ArrayList<>();
    /**
     * NumberPicker 固定显示 3 项，可见条数只能记下
     */
    private int count;
    private OnButtonClickListener onButtonClickListener;

    public WheelViewDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setGravity(Gravity.CENTER);
        picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's text field from taking focus, so values
        // change by scrolling, not typing.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheelRow.addView(picker);
        extraView = new TextView(context);
        extraView.setVisibility(View.GONE);
        wheelRow.addView(extraView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(wheelRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list makes the click do nothing, since the picker then has only value 0
                // with no item behind it.
                if (onButtonClickListener != null && !items.isEmpty()) {
                    int position = picker.getValue();
                    onButtonClickListener.onButtonClick(items.get(position), position);
                }
            }
        });
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLp.setMargins(padding, padding, padding, padding);
        root.addView(button, buttonLp);

        dialog.setContentView(root);
    }

    public WheelViewDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public WheelViewDialog setItems(List<String> items) {
        // The list is copied, so later changes to the caller's list don't reach the dialog.
        this.items = new ArrayList<>(items);
        // Old labels are cleared before the range changes so the picker never pairs the new range
        // with a label array of the old length.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Math.max keeps max at 0 for an empty list, equal to min.
        picker.setMaxValue(Math.max(this.items.size() - 1, 0));
        if (!this.items.isEmpty()) {
            picker.setDisplayedValues(this.items.toArray(new String[this.items.size()]));
        }
        // Disabled after the range is set, since NumberPicker recomputes wrapping when min or max
        // changes; e.g. with 3 items the wheel stops at the first and last.
        picker.setWrapSelectorWheel(false);
        return this;
    }

    public WheelViewDialog setButtonText(String text) {
        button.setText(text);
        return this;
    }

    /**
     * 标题文字和按钮背景使用该颜色
     */
    public WheelViewDialog setDialogStyle(int color) {
        titleView.setTextColor(color);
        button.setBackgroundColor(color);
        return this;
    }

    public WheelViewDialog setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * 滚轮右侧的附加文字，如“月”
     */
    public WheelViewDialog setExtraText(String text, int color, int textSizePx, int marginPx) {
        extraView.setText(text);
        extraView.setTextColor(color);
        // Size is taken in raw pixels, unlike the sp used by setButtonSize.
        extraView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        // These are the LinearLayout params given when extraView was added in the constructor, so
        // the cast holds.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) extraView.getLayoutParams();
        lp.leftMargin = marginPx;
        extraView.setLayoutParams(lp);
        extraView.setVisibility(View.VISIBLE);
        return this;
    }

    public WheelViewDialog setSelection(int position) {
        // Call after setItems: NumberPicker keeps the value inside its range, which is only 0..0
        // before items are set.
        picker.setValue(position);
        return this;
    }

    public WheelViewDialog setButtonSize(int sp) {
        button.setTextSize(sp);
        return this;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnButtonClickListener {
        /**
         * item is the label String from the list, passed as Object, and position is its index.
         */
        void onButtonClick(Object item, int position);
    }
}
