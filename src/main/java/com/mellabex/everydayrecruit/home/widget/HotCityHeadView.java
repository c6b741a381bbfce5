/*
 * Shows a header of six fixed hot-city labels and reports taps to a single listener. During
 * construction it inflates the layout, binds the six TextViews, attaches click handlers, and then
 * calls setHotCity to give each label a name and a string tag. A tap passes the label's current
 * text as the name and its tag, cast to String, as the code, so both come from whatever setHotCity
 * last wrote.
 */
package com.mellabex.everydayrecruit.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellabex.everydayrecruit.home.R;

public class HotCityHeadView extends LinearLayout {
    /**
     * name is the tapped label's displayed text and code is its view tag.
     */
    public interface OnClickHotCityListener {
        void onClickHotCity(String name, String code);
    }

    private TextView mHotCityTv1;
    private TextView mHotCityTv2;
    private TextView mHotCityTv3;
    private TextView mHotCityTv4;
    private TextView mHotCityTv5;
    private TextView mHotCityTv6;
    private OnClickHotCityListener mOnClickHotCityListener;

    public HotCityHeadView(Context context) {
        this(context, null);
    }

    public HotCityHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotCityHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.head_layout_hot_city, this);
        mHotCityTv1 = findViewById(R.id.hotCityTv1Id);
        mHotCityTv2 = findViewById(R.id.hotCityTv2Id);
        mHotCityTv3 = findViewById(R.id.hotCityTv3Id);
        mHotCityTv4 = findViewById(R.id.hotCityTv4Id);
        mHotCityTv5 = findViewById(R.id.hotCityTv5Id);
        mHotCityTv6 = findViewById(R.id.hotCityTv6Id);
        // Each handler reads the text and tag at tap time, not when it is attached. The listener
        // is called with no null check, so setOnClickHotCityListener must come first, and the cast
        // needs every tag to be a String or null.
        mHotCityTv1.setOnClickListener(view -> mOnClickHotCityListener.onClickHotCity(mHotCityTv1.getText().toString(), (String) mHotCityTv1.getTag()));
        mHotCityTv2.setOnClickListener(view -> mOnClickHotCityListener.onClickHotCity(mHotCityTv2.getText().toString(), (String) mHotCityTv2.getTag()));
        mHotCityTv3.setOnClickListener(view -> mOnClickHotCityListener.onClickHotCity(mHotCityTv3.getText().toString(), (String) mHotCityTv3.getTag()));
        mHotCityTv4.setOnClickListener(view -> mOnClickHotCityListener.onClickHotCity(mHotCityTv4.getText().toString(), (String) mHotCityTv4.getTag()));
        mHotCityTv5.setOnClickListener(view -> mOnClickHotCityListener.onClickHotCity(mHotCityTv5.getText().toString(), (String) mHotCityTv5.getTag()));
        mHotCityTv6.setOnClickListener(view -> mOnClickHotCityListener.onClickHotCity(mHotCityTv6.getText().toString(), (String) mHotCityTv6.getTag()));
        // Runs last because it writes to the six fields assigned above.
        setHotCity();
    }

    public void setOnClickHotCityListener(OnClickHotCityListener onClickHotCityListener) {
        this.mOnClickHotCityListener = onClickHotCityListener;
    }

    /**
     * Public, so it can be called again. Each call resets all six labels and tags to these fixed
     * values and overwrites anything set elsewhere. For example, a tap on the first label then
     * reports ("北京", "110100").
     */
    public void setHotCity() {
        mHotCityTv1.setText("北京");
        mHotCityTv2.setText("上海");
        mHotCityTv3.setText("广州");
        mHotCityTv4.setText("深圳");
        mHotCityTv5.setText("长沙");
        mHotCityTv6.setText("武汉");
        mHotCityTv1.setTag("110100");
        mHotCityTv2.setTag("310100");
        mHotCityTv3.setTag("440100");
        mHotCityTv4.setTag("440300");
        mHotCityTv5.setTag("430100");
        mHotCityTv6.setTag("420100");
    }
}
