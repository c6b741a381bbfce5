/*
 * Loads the recommendation types once, puts a synthetic "全部" entry with id 0 in front and selects
 * it, then asks for that type's article groups. Tapping another type moves the selection flag,
 * redraws the left list and reloads the right list with the new id. Each right-hand row is a group
 * title with its own nested list of articles, and tapping an article opens
 * RecommendDetailActivity. initCreateView must have created both adapters before either response
 * arrives, because the callbacks write into them.
 */
package com.mellabex.everydayrecruit.home.view;

import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseFragment;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.ReleaseUtils;
import com.haloq.basiclib.widget.RecyclerViewDivider;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.RecommendArticleListEntity;
import com.mellabex.everydayrecruit.home.entity.RecommendTypeListEntity;
import com.zhouyou.http.EasyHttp;

import java.util.List;

/**
 * Two-pane screen: recommendation types on the left, article groups for the selected type on the
 * right. mTypePosition is the index of the selected type in mLeftAdapter's data and must always be
 * a valid index there.
 */
public class FoundRecommendFragment extends BaseFragment {
    private RecyclerView mLeftRv;
    private RecyclerView mRightRv;
    /**
     * Holds the type list including the synthetic first entry; each item's select flag decides the
     * colours drawn in convert.
     */
    private BaseQuickAdapter<RecommendTypeListEntity, BaseViewHolder> mLeftAdapter;
    private BaseQuickAdapter<RecommendArticleListEntity, BaseViewHolder> mRightMainAdapter;
    private int mTypePosition;

    @Override
    protected void initData() {
        mDisposable = EasyHttp.post("individual/recommendTypeList")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<RecommendTypeListEntity>>() {
                    @Override
                    public void onSuccess(List<RecommendTypeListEntity> data) {
                        // The synthetic entry goes in at index 0 already selected, so with server
                        // types A and B the list becomes 全部, A, B and mTypePosition 0 points at
                        // 全部.
                        RecommendTypeListEntity allType = new RecommendTypeListEntity();
                        allType.setRecommendType("全部");
                        allType.setId(0);
                        allType.setSelect(true);
                        data.add(0, allType);
                        mTypePosition = 0;
                        // The data must be in the adapter before loadDataByType runs, since that
                        // method reads the id at mTypePosition from this adapter.
                        mLeftAdapter.setNewInstance(data);
                        loadDataByType();
                    }
                }));
    }

    /**
     * Sends the id of the type at mTypePosition, for example 0 for "全部". Each call cancels the
     * previous request and reassigns mDisposable.
     */
    private void loadDataByType() {
        ReleaseUtils.release(mDisposable);
        mDisposable = EasyHttp.post("individual/recommendArticleList")
                .params("id", String.valueOf(mLeftAdapter.getData().get(mTypePosition).getId()))
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<RecommendArticleListEntity>>() {
                    @Override
                    public void onSuccess(List<RecommendArticleListEntity> data) {
                        // The right list is replaced, not appended to, so groups from the
                        // previously selected type disappear.
                        mRightMainAdapter.setNewInstance(data);
                    }
                }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_found_recommend;
    }

    @Override
    public void initCreateView() {
        mLeftRv = mRootView.findViewById(R.id.leftRvId);
        mRightRv = mRootView.findViewById(R.id.rightRvId);
        // Selected rows are drawn blue on white and the rest dark grey on light grey; both
        // branches set both colours because row views are reused for other items.
        mLeftAdapter = new BaseQuickAdapter<RecommendTypeListEntity, BaseViewHolder>(R.layout.item_left_menu) {
            @Override
            protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, RecommendTypeListEntity item) {
                if (item.isSelect()) {
                    holder.setTextColor(R.id.textTvId, Color.parseColor("#3C77FB"));
                    holder.setBackgroundColor(R.id.textTvId, Color.parseColor("#ffffff"));
                } else {
                    holder.setTextColor(R.id.textTvId, Color.parseColor("#333333"));
                    holder.setBackgroundColor(R.id.textTvId, Color.parseColor("#F9F9F9"));
                }
                holder.setText(R.id.textTvId, item.getRecommendType());
            }
        };
        // Each row holds a group title plus a nested vertical list of that group's articles.
        mRightMainAdapter = new BaseQuickAdapter<RecommendArticleListEntity, BaseViewHolder>(R.layout.item_right_menu_main) {
            @Override
            protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, RecommendArticleListEntity item) {
                holder.setText(R.id.titleTvId, item.getRecommendType());
                RecyclerView recyclerView = holder.getView(R.id.recyclerViewId);
                // A new layout manager and a new article adapter are created on every bind, so a
                // reused row does not keep the previous group's articles or click handler.
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // recycled holders already carry the divider
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, SizeUtils.dp2px(1), Color.parseColor("#f2f2f2")));
                }
                BaseQuickAdapter<RecommendArticleListEntity.RecommendArticleInfoListBean, BaseViewHolder> articleAdapter = new BaseQuickAdapter<RecommendArticleListEntity.RecommendArticleInfoListBean, BaseViewHolder>(R.layout.item_right_menu) {
                    @Override
                    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, RecommendArticleListEntity.RecommendArticleInfoListBean item) {
                        holder.setText(R.id.titleTvId, item.getTitle());
                        holder.setText(R.id.subtitleTvId, item.getIntroduction());
                    }
                };
                // The handler reads from this row's own articleAdapter, so position indexes this
                // group's article list; the detail screen receives the article id as "_id" and its
                // title as "title".
                articleAdapter.setOnItemClickListener((adapter, view, position) -> {
                    Intent intent = new Intent(getActivity(), RecommendDetailActivity.class);
                    intent.putExtra("_id", articleAdapter.getData().get(position).getId());
                    intent.putExtra("title", articleAdapter.getData().get(position).getTitle());
                    startActivity(intent);
                });
                recyclerView.setAdapter(articleAdapter);
                articleAdapter.setNewInstance(item.getRecommendArticleInfoList());
            }
        };
        mLeftRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRightRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mLeftRv.setAdapter(mLeftAdapter);
        mRightRv.setAdapter(mRightMainAdapter);

        // Tapping the type that is already selected returns early, so no duplicate request is
        // sent.
        mLeftAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mTypePosition == position) {
                return;
            }
            // Only the old and new entries change flag, which keeps exactly one selected; moving
            // from 0 to 2 clears 全部 and sets the third entry, then notifyDataSetChanged redraws
            // every row and loadDataByType fetches with the new id.
            mLeftAdapter.getData().get(mTypePosition).setSelect(false);
            mTypePosition = position;
            mLeftAdapter.getData().get(mTypePosition).setSelect(true);
            mLeftAdapter.notifyDataSetChanged();
            loadDataByType();
        });

    }
}
