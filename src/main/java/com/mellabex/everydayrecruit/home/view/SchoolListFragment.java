/*
 * Shows a paged, searchable list of schools and keeps the ids of all loaded rows in mIdList, in
 * row order. A detail screen opened from a row gets that list and the tapped position. It can then
 * ask for more rows by posting a RequestMoreDataRxBean with the same tag string. initData
 * subscribes to that request, which advances mPage and loads the next page, just as scrolling
 * does. Each result page updates the rows and mIdList together, and then broadcasts the list.
 */
package com.mellabex.everydayrecruit.home.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.LoadMoreBaseAdapter;
import com.haloq.basiclib.base.SearchResultFragment;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.rxbean.MoreIntegerDataResponseRxBean;
import com.haloq.basiclib.rxbean.RequestMoreDataRxBean;
import com.haloq.basiclib.widget.RecyclerViewDivider;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.SchoolListEntity;
import com.kongzue.dialog.v3.WaitDialog;
import com.kw.rxbus.RxBus;
import com.zhouyou.http.EasyHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SchoolListFragment extends SearchResultFragment {

    private EditText mSearchEt;
    private TextView mSearchTv;
    private RecyclerView mRecyclerView;
    private Adapter mAdapter;
    private int mPage = 1;
    /**
     * Ids in the same order as the adapter rows, so position i in the list is always row i. It is
     * cleared only when page 1 arrives.
     */
    private List<Integer> mIdList = new ArrayList<>();

    @Override
    protected void initData() {
        // The subscription is tied to the fragment's lifecycle and runs on the main thread. It
        // acts only on requests carrying the same tag string that the item click passes on.
        RxBus.getInstance().toObservable(RequestMoreDataRxBean.class).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(requestMoreDataRxBean -> requestMoreDataRxBean.getEnter().equals("学校"))
                .subscribe(requestMoreDataRxBean -> {
                    mPage++;
                    loadData();
                });
        // The first page is requested right after subscribing, so a request from a detail screen
        // cannot arrive before the subscription exists.
        loadData();
    }

    @Override
    public void initCreateView() {
        mSearchEt = mRootView.findViewById(R.id.searchCetId);
        mSearchTv = mRootView.findViewById(R.id.searchTvId);
        mRecyclerView = mRootView.findViewById(R.id.searchResultRvId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Draws a 1dp light-gray divider between rows.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, SizeUtils.dp2px(1), Color.parseColor("#f2f2f2")));
        mAdapter = new Adapter(R.layout.item_intermediary);
        mRecyclerView.setAdapter(mAdapter);
        // Passes the tapped school's id, the fixed value 2, mIdList, the tapped position and the
        // tag that the bus filter above matches.
        mAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> EasternEnterpriseDetailActivity.startActivity(getActivity(),
                mAdapter.getData().get(i).getSchoolId(), 2, mIdList, i, "学校"));
        // Scrolling and bus requests both advance the same mPage, so either one continues from the
        // last page loaded.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            mPage++;
            loadData();
        });
        mSearchTv.setOnClickListener(view -> {
            setKey(mSearchEt.getText().toString());
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(mSearchEt.getText().toString())) {
                    setKey("");
                }
            }
        });
        mSearchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search action applies the typed text as the new key. The listener returns
                // false, so default handling goes on.
                setKey(mSearchEt.getText().toString());
            }
            return false;
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_school_list;
    }

    @Override
    public void setKey(String key) {
        mKey = key;
        // Neither the rows nor the id list is cleared here; both are replaced together when
        // page 1 arrives, so a row tapped meanwhile or after a failed page still has its ids.
        mPage = 1;
        loadData();
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(mPage));
        // Pages hold 10 rows. For example, mPage 4 asks for rows 31 to 40.
        params.put("pageRow", String.valueOf(10));
        params.put("selectItem", mKey);
        JSONObject jsonObject = new JSONObject(params);
        mDisposable = EasyHttp.post("individual/schoolList")
                .upJson(jsonObject.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<SchoolListEntity>>(s -> {
                    ToastUtils.showLong(s);
                    // Only load-more pages roll back the page number and mark the footer as
                    // failed. A failed page 1 just shows the message.
                    if (mPage > 1) {
                        mPage--;
                        mAdapter.getLoadMoreModule().loadMoreFail();
                        // A detail screen waiting for this page gets no reply.
                        WaitDialog.dismiss();
                    }
                }) {
                    @Override
                    public void onSuccess(List<SchoolListEntity> entities) {
                        if (entities.size() == 0 && mPage == 1) {
                            mAdapter.setEmptyView(R.layout.layout_no_content);
                        }
                        // mIdList is cleared on the same page that setNewInstance replaces the
                        // rows below, so ids and rows stay aligned by position.
                        if (mPage == 1)
                            mIdList.clear();
                        for (SchoolListEntity entity : entities) {
                            mIdList.add(entity.getSchoolId());
                        }
                        // The full accumulated id list is sent after every page, including an
                        // empty one, so a waiting detail screen gets a reply; a failed page
                        // closes its wait dialog instead.
                        RxBus.getInstance().send(new MoreIntegerDataResponseRxBean(mIdList));
                        if (mPage == 1)
                            mAdapter.setNewInstance(entities);
                        else
                            mAdapter.addData(entities);
                        // Only an empty page ends paging. A non-empty short page leaves it open,
                        // and one more request follows.
                        if (entities.size() == 0)
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        else
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                }));
    }

    /**
     * Binds each school's name, address and logo to a row. The logo is cropped to a circle.
     */
    class Adapter extends LoadMoreBaseAdapter<SchoolListEntity> {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, SchoolListEntity entity) {
            holder.setText(R.id.titleTvId, entity.getSchoolName());
            holder.setText(R.id.addressTvId, entity.getSchoolAddress());
            // Glide requests are tied to the enclosing fragment rather than to a context.
            Glide.with(SchoolListFragment.this).applyDefaultRequestOptions(RequestOptions.circleCropTransform()).load(entity.getSchoolLogo()).into((ImageView) holder.getView(R.id.imgIvId));
        }
    }
}
