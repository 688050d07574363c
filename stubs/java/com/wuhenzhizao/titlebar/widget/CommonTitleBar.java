/*
 * Stand-in for the CommonTitleBar widget (com.wuhenzhizao:titlebar), which no registry serves: a
 * plain bar with a left button or text, a centre title or search field, and a right text. Only the
 * members that the app calls.
 */
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;

public class CommonTitleBar extends LinearLayout {

    /** Reports a tap: the action and, for the search field, its text. */
    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    public static final int ACTION_LEFT_TEXT = 1;
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_TEXT = 3;
    public static final int ACTION_SEARCH_SUBMIT = 6;

    private static final int TYPE_NONE = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_BUTTON = 2;
    private static final int TYPE_SEARCH = 3;

    private final TextView leftTextView;
    private final TextView leftButton;
    private final TextView centerTextView;
    private final EditText centerSearchEditText;
    private final ImageView searchRightImageView;
    private final TextView rightTextView;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        int leftType = a.getInt(R.styleable.CommonTitleBar_leftType, TYPE_BUTTON);
        int centerType = a.getInt(R.styleable.CommonTitleBar_centerType, TYPE_TEXT);
        int rightType = a.getInt(R.styleable.CommonTitleBar_rightType, TYPE_NONE);
        String leftText = a.getString(R.styleable.CommonTitleBar_leftText);
        String centerText = a.getString(R.styleable.CommonTitleBar_centerText);
        String rightText = a.getString(R.styleable.CommonTitleBar_rightText);
        a.recycle();

        // In this stub the left button is a plain text view reading "返回", where the library shows
        // an image button.
        leftButton = addText("返回", leftType == TYPE_BUTTON, ACTION_LEFT_BUTTON, 0);
        leftTextView = addText(leftText, leftType == TYPE_TEXT, ACTION_LEFT_TEXT, 0);
        centerTextView = addText(centerText, centerType == TYPE_TEXT, 0, 1);
        centerTextView.setGravity(Gravity.CENTER);
        centerTextView.setTextSize(18);
        centerTextView.setOnClickListener(null);
        centerTextView.setClickable(false);

        centerSearchEditText = new EditText(context);
        centerSearchEditText.setSingleLine(true);
        centerSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        centerSearchEditText.setVisibility(centerType == TYPE_SEARCH ? VISIBLE : GONE);
        centerSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
            report(v, ACTION_SEARCH_SUBMIT, getSearchKey());
            return true;
        });
        addView(centerSearchEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        searchRightImageView = new ImageView(context);
        searchRightImageView.setVisibility(GONE);
        addView(searchRightImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightTextView = addText(rightText, rightType == TYPE_TEXT, ACTION_RIGHT_TEXT, 0);
    }

    private TextView addText(String text, boolean shown, final int action, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(15);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setVisibility(shown ? VISIBLE : GONE);
        view.setOnClickListener(v -> report(v, action, null));
        addView(view, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    private void report(View v, int action, String extra) {
        if (listener != null) {
            listener.onClicked(v, action, extra);
        }
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public EditText getCenterSearchEditText() {
        return centerSearchEditText;
    }

    public String getSearchKey() {
        return centerSearchEditText.getText().toString();
    }

    /** An image at the end of the search field (a tap submits the search); no image below 1. */
    public void setSearchRightImageResource(int resId) {
        searchRightImageView.setVisibility(resId > 0 ? VISIBLE : GONE);
        if (resId > 0) {
            searchRightImageView.setImageResource(resId);
            searchRightImageView.setOnClickListener(v -> report(v, ACTION_SEARCH_SUBMIT, getSearchKey()));
        }
    }
}
