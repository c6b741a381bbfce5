package com.mellabex.everydayrecruit.home.view;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.utils.TimeChangeUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.FocusEntity;
import com.zhouyou.http.EasyHttp;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One key issue in full. It is looked up by id in the list request made with the key and
 * city of the list screen, page by page.
 */
public class KeyIssueDetailActivity extends BaseActivity {
    private int mId;
    private String mKey;
    private String mAdcode;
    private int mPage = 1;

    public static void startActivity(Context context, int id, String key, String adcode) {
        Intent intent = new Intent(context, KeyIssueDetailActivity.class);
        intent.putExtra("_id", id);
        intent.putExtra("key", key);
        intent.putExtra("adcode", adcode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_key_issue_detail;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        findViewById(R.id.closeIvId).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        mId = getIntent().getIntExtra("_id", 0);
        mKey = getIntent().getStringExtra("key");
        mAdcode = getIntent().getStringExtra("adcode");
        LoadingNormalView.show(findViewById(R.id.rootLayout));
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(mPage));
        map.put("pageRow", "10");
        map.put("selectItem", mKey);
        map.put("adcode", mAdcode);
        mDisposable = EasyHttp.post("individual/focuslist")
                .upJson(new JSONObject(map).toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<FocusEntity>>(s -> {
                    LoadingNormalView.hide(findViewById(R.id.rootLayout));
                    ToastUtils.showLong(s);
                }) {
                    @Override
                    public void onSuccess(List<FocusEntity> list) {
                        for (FocusEntity entity : list) {
                            if (entity.getId() == mId) {
                                LoadingNormalView.hide(findViewById(R.id.rootLayout));
                                showData(entity);
                                return;
                            }
                        }
                        // An empty page means the list has ended without the item.
                        if (list.size() == 0) {
                            LoadingNormalView.hide(findViewById(R.id.rootLayout));
                            ToastUtils.showLong("内容不存在");
                            return;
                        }
                        mPage++;
                        loadData();
                    }
                }));
    }

    private void showData(FocusEntity entity) {
        ((TextView) findViewById(R.id.titleTvId)).setText(entity.getPlicyTitle());
        ((TextView) findViewById(R.id.dateTvId)).setText(entity.getGovernmentPlace() + " " + TimeChangeUtils.getStrTime(entity.getPublishTime()));
        ((TextView) findViewById(R.id.contentTvId)).setText(entity.getContent());
        Glide.with(this).load(entity.getPhoto()).into((ImageView) findViewById(R.id.imgIvId));
    }
}
