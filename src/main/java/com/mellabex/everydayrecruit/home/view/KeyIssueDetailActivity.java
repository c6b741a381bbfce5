/*
 * Fills the key issue screen from one focus record found by ListItemDetailActivity. The base class
 * pages through individual/focuslist with the list screen's keyword under selectItem and its
 * adcode, until a row id equals the "_id" extra.
 */
package com.mellabex.everydayrecruit.home.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.FocusEntity;

/** One key issue in full. */
public class KeyIssueDetailActivity extends ListItemDetailActivity<FocusEntity> {

    /**
     * key and adcode must match the list screen's query, or the item may never turn up.
     */
    public static void startActivity(Context context, int id, String key, String adcode) {
        start(context, KeyIssueDetailActivity.class, id, key, adcode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_key_issue_detail;
    }

    @Override
    protected String listPath() {
        return "individual/focuslist";
    }

    @Override
    protected String keyParam() {
        return "selectItem";
    }

    @Override
    protected Class<FocusEntity> itemClass() {
        return FocusEntity.class;
    }

    @Override
    protected int idOf(FocusEntity item) {
        return item.getId();
    }

    @Override
    protected void showData(FocusEntity entity) {
        ((TextView) findViewById(R.id.titleTvId)).setText(entity.getPlicyTitle());
        ((TextView) findViewById(R.id.dateTvId)).setText(entity.getGovernmentPlace() + " " + TimeChangeUtils.getStrTime(entity.getPublishTime()));
        ((TextView) findViewById(R.id.contentTvId)).setText(entity.getContent());
        // Glide loads the photo asynchronously, bound to this activity's lifecycle.
        Glide.with(this).load(entity.getPhoto()).into((ImageView) findViewById(R.id.imgIvId));
    }
}
