/*
 * The constructor loads the clear icon, forces single-line input with a search IME action, and
 * installs a text watcher and an editor-action listener that forward to the two optional
 * listeners. The clear icon sits in the end compound-drawable slot and shows only while there is
 * text. onTouchEvent treats a release over that icon's area as a clear request. Listeners may be
 * set at any time, because both handlers check for null on each event.
 */
package com.haloq.basiclib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.haloq.basiclib.R;

/**
 * A one-line search input with a clear button at its end. Every text change goes to the input listener, the
 * keyboard's search key to the search listener.
 */
public class ClearEditText extends AppCompatEditText {

    public interface OnInputSearchTextListener {
        void onInputSearchText(String text);
    }

    public interface OnSearchActionListener {
        void onSearchAction();
    }

    private Drawable mClearDrawable;
    private OnInputSearchTextListener mInputListener;
    private OnSearchActionListener mSearchListener;

    public ClearEditText(Context context) {
        // Chaining down to editTextStyle keeps the standard EditText look when the view is created
        // in code.
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.basiclib_ic_clear);
        // Drawables passed to setCompoundDrawables need explicit bounds; the intrinsic size keeps
        // the icon unscaled.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Starts hidden, matching the empty text.
        showClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for programmatic setText, including the clear tap and setSearchText,
                // so the input listener hears those changes too.
                showClear(s.length() > 0);
                if (mInputListener != null) {
                    mInputListener.onInputSearchText(s.toString());
                }
            }
        });
        setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (mSearchListener != null) {
                    mSearchListener.onSearchAction();
                }
                // The search action counts as handled even without a listener; any other action
                // falls through to default handling.
                return true;
            }
            return false;
        });
    }

    private void showClear(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the icon and its padding, so the hit zone runs from the
        // icon's left edge to the view's right edge; only ACTION_UP clears, and earlier events
        // still go through super.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnInputSearchTextListener(OnInputSearchTextListener listener) {
        this.mInputListener = listener;
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.mSearchListener = listener;
    }

    public void setSearchText(String text) {
        setText(text);
        // Puts the cursor after the new text; null or empty text places it at 0.
        setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
    }
}
