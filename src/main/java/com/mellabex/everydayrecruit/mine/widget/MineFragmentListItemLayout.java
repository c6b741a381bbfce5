/*
 * Builds one row of the mine fragment list from XML attributes: a title, an icon resource and an
 * optional divider. The attributes are read first, then item_layout_mine_fragment is inflated into
 * this ConstraintLayout and its title, icon and divider views are filled, and finally the row's
 * background is set to white.
 */
package com.mellabex.everydayrecruit.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mellabex.everydayrecruit.mine.R;

public class MineFragmentListItemLayout extends ConstraintLayout {

    public MineFragmentListItemLayout(Context context) {
        this(context, null);
    }

    public MineFragmentListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineFragmentListItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);

    }

    public void initView(Context context, AttributeSet attrs) {

        // The attributes are read and the TypedArray is recycled before inflating; recycle must
        // follow the last read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineFragmentListItemLayout);

        String title = typedArray.getString(R.styleable.MineFragmentListItemLayout_title);
        // Without needDivider the divider defaults to false and is set to GONE.
        boolean hasDivider = typedArray.getBoolean(R.styleable.MineFragmentListItemLayout_needDivider, false);
        // Falls back to 0 when no icon attribute is given.
        int icon = typedArray.getResourceId(R.styleable.MineFragmentListItemLayout_icon, 0);

        typedArray.recycle();

        LayoutInflater.from(context).inflate(R.layout.item_layout_mine_fragment, this);


        TextView tv = findViewById(R.id.titleTvId);
        ImageView iconIV = findViewById(R.id.iconIvId);
        View view = findViewById(R.id.dividerViewId);

        tv.setText(title);
        iconIV.setImageResource(icon);
        view.setVisibility(hasDivider ? VISIBLE : GONE);

        // Runs after the super constructor has applied any XML background, so the row always ends
        // up white.
        setBackgroundColor(Color.WHITE);
    }

}
