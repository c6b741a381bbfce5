/*
 * Shows one job offer to the user and lets them accept or reject it. initData posts the "_id"
 * intent extra to offer/getUserOffer, fills the job, salary, place, description and company views
 * from the reply, and remembers the enterprise id. The accept and reject buttons send the same
 * "_id" with a new state to offer/userUpdateOffer and hide the button row on success. Tapping the
 * company block opens that company's detail screen through a CC call to the home component.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.OfferDetailEntity;
import com.zhouyou.http.EasyHttp;

import java.util.HashMap;

import org.json.JSONObject;

public class OfferDealActivity extends BaseActivity {

    /**
     * Holds the enterprise id of the loaded offer. initData's success callback writes it and the
     * company click reads it, and it stays 0 until that reply arrives.
     */
    private int mCompanyId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offer_deal;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        // Passes mCompanyId as the unnamed parameter of the home component's enterprise detail
        // action, so a tap before the offer loads sends 0.
        findViewById(R.id.companyLayoutId).setOnClickListener(v -> CC.obtainBuilder("home")
                .setActionName("home_eastern_enterprises_detail_activity")
                .setParamWithNoKey(mCompanyId)
                .build()
                .call());
        findViewById(R.id.positiveBtnId).setOnClickListener(v -> {
            // The body becomes {"id": <_id extra>, "state": "已接受"} and is sent as raw JSON, unlike
            // the form params used when loading. The id is the same extra that was used to fetch
            // the offer.
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", getIntent().getStringExtra("_id"));
            map.put("state", "已接受");
            JSONObject jsonObject = new JSONObject(map);
            mDisposable = EasyHttp.post("offer/userUpdateOffer")
                    .upJson(jsonObject.toString())
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            ToastUtils.showLong("已接受");
                            // Hiding the whole button row after the server accepts keeps the user
                            // from answering the same offer twice on this screen; on failure the
                            // row stays.
                            findViewById(R.id.buttonLayoutId).setVisibility(View.GONE);
                        }
                    }));
        });
        findViewById(R.id.negativeBtnId).setOnClickListener(v -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", getIntent().getStringExtra("_id"));
            // This is the same request as accept, differing only in the state text sent and shown.
            map.put("state", "已拒绝");
            JSONObject jsonObject = new JSONObject(map);
            mDisposable = EasyHttp.post("offer/userUpdateOffer")
                    .upJson(jsonObject.toString())
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            ToastUtils.showLong("已拒绝");
                            findViewById(R.id.buttonLayoutId).setVisibility(View.GONE);

                        }
                    }));
        });
    }

    @Override
    public void initData() {
        mDisposable = EasyHttp.post("offer/getUserOffer")
                .params("userOfferId", getIntent().getStringExtra("_id"))
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<OfferDetailEntity>() {
                    @Override
                    public void onSuccess(OfferDetailEntity offerDetailEntity) {
                        // Stored here so the company block click, set up earlier in initView, can
                        // open the right enterprise.
                        mCompanyId = offerDetailEntity.getEnterpriseId();
                        ((TextView)findViewById(R.id.nameTvId)).setText(offerDetailEntity.getJobName());
                        ((TextView)findViewById(R.id.salaryTvId)).setText(offerDetailEntity.getSalaryRequirement());
                        ((TextView)findViewById(R.id.addressTvId)).setText(offerDetailEntity.getJobAddr()+"·"+offerDetailEntity.getExperienceTime()+"·"+offerDetailEntity.getEducationBackground());
                        ((TextView)findViewById(R.id.introduceTvId)).setText(offerDetailEntity.getJobDescription());
                        ((TextView)findViewById(R.id.CompanyNameTvId)).setText(offerDetailEntity.getEnterpriseName());
                        // The logo is center-cropped into the image view, and the load is tied to
                        // this activity's lifecycle through Glide.with.
                        Glide.with(OfferDealActivity.this)
                                .applyDefaultRequestOptions(RequestOptions.centerCropTransform())
                                .load(offerDetailEntity.getEnterpriseLogo()).into((ImageView) findViewById(R.id.imageIvId));
                        // The buttons are made visible only while the offer is still unanswered,
                        // that is, state 未查看 or 已浏览. For any other state this code leaves the row
                        // as the layout set it.
                        if (offerDetailEntity.getState().equals("未查看") || offerDetailEntity.getState().equals("已浏览")){
                            findViewById(R.id.buttonLayoutId).setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }
}
