/*
 * initView puts the title extra on screen at once. initData then posts one request for the article
 * groups and searches them for the "_id" extra. Unlike ListItemDetailActivity there is no paging:
 * the whole answer is scanned once.
 */
package com.mellabex.everydayrecruit.home.view;

import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.RecommendArticleListEntity;
import com.zhouyou.http.EasyHttp;

import java.util.List;

/**
 * One recommended article, given by the "_id" (int) and "title" extras. The title shows at once;
 * the article's type, introduction and text come from the article list of all types ("0").
 */
public class RecommendDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_detail;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        findViewById(R.id.closeIvId).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.titleTvId)).setText(getIntent().getStringExtra("title"));
    }

    @Override
    public void initData() {
        // A missing extra gives 0.
        int id = getIntent().getIntExtra("_id", 0);
        LoadingNormalView.show(findViewById(R.id.rootLayout));
        mDisposable = EasyHttp.post("individual/recommendArticleList")
                .params("id", "0")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<RecommendArticleListEntity>>(s -> {
                    LoadingNormalView.hide(findViewById(R.id.rootLayout));
                    ToastUtils.showLong(s);
                }) {
                    @Override
                    public void onSuccess(List<RecommendArticleListEntity> data) {
                        // Hidden before the scan, so the loading view goes away whether or not the
                        // article is found.
                        LoadingNormalView.hide(findViewById(R.id.rootLayout));
                        // Groups and articles are checked in order, and the first article whose id
                        // matches wins.
                        for (RecommendArticleListEntity group : data) {
                            for (RecommendArticleListEntity.RecommendArticleInfoListBean article : group.getRecommendArticleInfoList()) {
                                if (article.getId() == id) {
                                    ((TextView) findViewById(R.id.titleTvId)).setText(article.getTitle());
                                    ((TextView) findViewById(R.id.dateTvId)).setText(group.getRecommendType());
                                    ((TextView) findViewById(R.id.subtitleTvId)).setText(article.getIntroduction());
                                    ((TextView) findViewById(R.id.contentTvId)).setText(article.getContent());
                                    // Returning skips the not-found toast below.
                                    return;
                                }
                            }
                        }
                        // Reached only when no article in any group has the id; the title from the
                        // extra stays on screen.
                        ToastUtils.showLong("内容不存在");
                    }
                }));
    }
}
