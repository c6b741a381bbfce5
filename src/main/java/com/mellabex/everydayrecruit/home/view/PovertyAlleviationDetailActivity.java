/*
 * Fills the product screen from one product row found by ListItemDetailActivity, which pages
 * through product/lookProductList until a row id equals the "_id" extra.
 */
package com.mellabex.everydayrecruit.home.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.ProductLookEntity;

/** One poverty-alleviation product. */
public class PovertyAlleviationDetailActivity extends ListItemDetailActivity<ProductLookEntity> {

    public static void startActivity(Context context, int id, String key, String adcode) {
        start(context, PovertyAlleviationDetailActivity.class, id, key, adcode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_poverty_alleviation_detail;
    }

    @Override
    protected String listPath() {
        return "product/lookProductList";
    }

    @Override
    protected String keyParam() {
        // The list screen's keyword goes out under productName here, not under selectItem as for
        // the other detail screens.
        return "productName";
    }

    @Override
    protected Class<ProductLookEntity> itemClass() {
        return ProductLookEntity.class;
    }

    @Override
    protected int idOf(ProductLookEntity item) {
        return item.getId();
    }

    @Override
    protected void showData(ProductLookEntity entity) {
        ((TextView) findViewById(R.id.titleTvId)).setText(entity.getProductName());
        ((TextView) findViewById(R.id.contentTvId)).setText(entity.getProductIntroduce());
        // Glide loads the picture asynchronously, bound to this activity's lifecycle.
        Glide.with(this).load(entity.getProductPicture()).into((ImageView) findViewById(R.id.imgIvId));
    }
}
