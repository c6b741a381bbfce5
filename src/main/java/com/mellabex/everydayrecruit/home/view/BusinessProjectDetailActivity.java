/*
 * Fills the business project screen from one canvass record found by ListItemDetailActivity. The
 * base class pages through the canvass list, sending the keyword under selectItem along with the
 * city adcode. It stops at the row whose id matches and calls showData with that row.
 */
package com.mellabex.everydayrecruit.home.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.CanvassDetailEntity;

/** One business project in full. */
public class BusinessProjectDetailActivity extends ListItemDetailActivity<CanvassDetailEntity> {

    /**
     * Opens this screen. id must be the canvass id, and key and adcode should be those of the list
     * screen the user came from, since the lookup repeats that list's query.
     */
    public static void startActivity(Context context, int id, String key, String adcode) {
        start(context, BusinessProjectDetailActivity.class, id, key, adcode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_project_detail;
    }

    @Override
    protected String listPath() {
        return "individual/canvasslist";
    }

    @Override
    protected String keyParam() {
        return "selectItem";
    }

    @Override
    protected Class<CanvassDetailEntity> itemClass() {
        // Rows are parsed as the detail class; CanvassEntity adds nothing to it.
        return CanvassDetailEntity.class;
    }

    @Override
    protected int idOf(CanvassDetailEntity item) {
        return item.getId();
    }

    @Override
    protected void showData(CanvassDetailEntity entity) {
        ((TextView) findViewById(R.id.titleTvId)).setText(entity.getTitle());
        ((TextView) findViewById(R.id.dateTvId)).setText(entity.getPlaceText() + " " + TimeChangeUtils.getStrTime(entity.getPublishTime()));
        // The validity line is shown only when the record has a start time.
        if (entity.getEffectiveBetime() != 0) {
            // The view is only made visible here and never hidden, so its default visibility comes
            // from the layout.
            TextView validTv = findViewById(R.id.validTimeTvId);
            validTv.setVisibility(View.VISIBLE);
            validTv.setText("有效期：" + TimeChangeUtils.getStrTime(entity.getEffectiveBetime()) + " 至 " + TimeChangeUtils.getStrTime(entity.getEffectiveEntime()));
        }
        ((TextView) findViewById(R.id.contentTvId)).setText(entity.getContent());
        // Glide loads the picture asynchronously into the image view, tied to this activity's
        // lifecycle.
        Glide.with(this).load(entity.getPricture()).into((ImageView) findViewById(R.id.imgIvId));
    }
}
