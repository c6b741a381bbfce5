/*
 * Loads a single appeal by the id passed in the "_id" extra and fills a detail screen with it. The
 * role decides which endpoint is asked, and both requests feed the same showData. showData always
 * fills the contact, reason, state and id fields. It only reveals and fills the violation and
 * handling fields once the appeal is no longer in the "申诉中" state.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.AppealEntity;
import com.zhouyou.http.EasyHttp;

public class AppealDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appeal_detail;
    }

    @Override
    public void initView() {

        //将状态栏高度设置为屏幕状态栏高度
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        findViewById(R.id.backIvId).setOnClickListener(v -> finish());

    }

    @Override
    public void initData() {
        // Both branches send the same "id" parameter and handle success the same way. Only the
        // path differs: isUser picks the user endpoint, and every other role uses the enterprise
        // one.
        if (CheckUtils.isUser()) {
            // The request is kept in mDisposable, the same field the BaseActivity subclasses in
            // this package assign their requests to.
            mDisposable = EasyHttp.post("appeal/getUserAppeal")
                    .params("id",getIntent().getStringExtra("_id"))
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<AppealEntity>() {
                        @Override
                        public void onSuccess(AppealEntity entity) {
                            showData(entity);
                        }
                    }));
        } else {
            mDisposable = EasyHttp.post("appeal/getEnterpriseAppeal")
                    .params("id",getIntent().getStringExtra("_id"))
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<AppealEntity>() {
                        @Override
                        public void onSuccess(AppealEntity entity) {
                            showData(entity);
                        }
                    }));
        }

    }

    /**
     * showData is reached only from the success callbacks in initData. An empty or null appeal
     * reason is shown as "无" instead of blank text.
     */
    private void showData(AppealEntity entity){
        ((TextView)findViewById(R.id.phoneTvId)).setText(entity.getConcactPhone());
        ((TextView)findViewById(R.id.emailTvId)).setText(entity.getConcactEmail());
        ((TextView)findViewById(R.id.reasonTvId)).setText(entity.getAppealReasonAccount());
        ((TextView)findViewById(R.id.reasonMoreTvId)).setText(TextUtils.isEmpty(entity.getAppealReason())?"无":entity.getAppealReason());
        ((TextView)findViewById(R.id.stateTvId)).setText(entity.getAppealState());
        ((TextView)findViewById(R.id.idTvId)).setText(entity.getId());

        // The role check here is isCompany, not isUser. A company sees entity.getName, and every
        // other role sees the enterprise name.
        if (CheckUtils.isCompany()) {
            ((TextView)findViewById(R.id.nameTvId)).setText(entity.getName());
        } else {
            ((TextView)findViewById(R.id.nameTvId)).setText(entity.getEnterpriseName());
        }

        // The comparison is against the exact state text. For "申诉中" the ten views below are not
        // touched, so they keep whatever visibility the layout gives them. Any other state shows
        // them and fills the five value fields.
        if (!entity.getAppealState().equals("申诉中")) {
            // The views come in pairs of a textViewN label and its value view: type, behavior,
            // phenomenon, deal result and deal time.
            findViewById(R.id.textView6).setVisibility(View.VISIBLE);
            findViewById(R.id.typeTvId).setVisibility(View.VISIBLE);
            findViewById(R.id.textView7).setVisibility(View.VISIBLE);
            findViewById(R.id.behaviorTvId).setVisibility(View.VISIBLE);
            findViewById(R.id.textView8).setVisibility(View.VISIBLE);
            findViewById(R.id.phenomenonTvId).setVisibility(View.VISIBLE);
            findViewById(R.id.textView9).setVisibility(View.VISIBLE);
            findViewById(R.id.dealTvId).setVisibility(View.VISIBLE);
            findViewById(R.id.textView10).setVisibility(View.VISIBLE);
            findViewById(R.id.timeTvId).setVisibility(View.VISIBLE);

            ((TextView)findViewById(R.id.typeTvId)).setText(entity.getViolationType());
            ((TextView)findViewById(R.id.behaviorTvId)).setText(entity.getViolationReason());
            ((TextView)findViewById(R.id.phenomenonTvId)).setText(entity.getViolations());
            ((TextView)findViewById(R.id.dealTvId)).setText(entity.getDealResult());
            ((TextView)findViewById(R.id.timeTvId)).setText(TimeChangeUtils.getStrTime(entity.getDealTime()));


        }
    }


}
