/*
 * Search screen for one of five result lists, chosen by the "type" extra. The type picks the
 * result fragment, which is added into fragmentLayoutId. It also picks the SharedPreferences key
 * under which past keywords are kept as one '#'-joined string. A keyword comes from typing, the
 * keyboard search action, a history chip, or a hot-term chip loaded from /product/lookHotDict.
 * search() records the keyword and passes it to the fragment through setKey.
 */
package com.mellabex.everydayrecruit.home.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.base.SearchResultFragment;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.ClearEditText;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.LookHotDictEntity;
import com.zhouyou.http.EasyHttp;

import java.util.Arrays;
import java.util.List;

public class NormalSearchActivity extends BaseActivity {
    private RecyclerView mSearchFindRv;
    private RecyclerView mHistorySearchRv;
    private FrameLayout mFragmentLayout;

    private TextView mSearchTv;
    private TextView mHistorySearchTv;

    private ClearEditText mSearchCet;

    private BaseQuickAdapter<String, BaseViewHolder> mHistorySearchAdapter;
    private BaseQuickAdapter<LookHotDictEntity, BaseViewHolder> mSearchFindAdapter;

    /**
     * Also used as an index into SP_KEY_HISTORY_SEARCH_RECORD, so each SEARCH_TYPE_ value must
     * equal the position of its key in that array (0 to 4).
     */
    private int mSearchType;
    /**
     * The last keyword typed or picked. search() reads only this field, so the chip clicks set it
     * before calling search().
     */
    private String mInputText;

    private SearchResultFragment mFragment;

    public static final int SEARCH_TYPE_ENTERPRISE = 0;
    public static final int SEARCH_TYPE_ISSUE = 1;
    public static final int SEARCH_TYPE_BUSINESS = 2;
    public static final int SEARCH_TYPE_ALLEVIATION = 3;
    public static final int SEARCH_TYPE_PERSON = 4;

    private static final String[] SP_KEY_HISTORY_SEARCH_RECORD = {
            "enterpriseHistorySearchRecord",
            "issueHistorySearchRecord",
            "businessHistorySearchRecord",
            "alleviationHistorySearchRecord",
            "personHistorySearchRecord"
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        mSearchType = getIntent().getIntExtra("type", SEARCH_TYPE_ENTERPRISE);

        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));

        mSearchFindRv = findViewById(R.id.searchFindRvId);
        mSearchCet = findViewById(R.id.searchCetId);
        mSearchTv = findViewById(R.id.searchTvId);
        mHistorySearchRv = findViewById(R.id.historySearchRvId);
        mHistorySearchTv = findViewById(R.id.historySearchTvId);
        mFragmentLayout = findViewById(R.id.fragmentLayoutId);

        mHistorySearchRv.setLayoutManager(new FlexboxLayoutManager(this));
        mSearchFindRv.setLayoutManager(new FlexboxLayoutManager(this));

        // Tracks the box on every text change instead of reading the box at search time.
        mSearchCet.setOnInputSearchTextListener(inputText -> mInputText = inputText);

        mSearchTv.setOnClickListener(v -> search());
        mSearchCet.setOnSearchActionListener(this::search);

        initFragment();
    }

    private void initFragment() {
        switch (mSearchType) {
            case SEARCH_TYPE_ISSUE:
                mFragment = new KeyIssueListFragment(false);
                break;
            case SEARCH_TYPE_BUSINESS:
                mFragment = new BusinessProjectListFragment(false);
                break;
            case SEARCH_TYPE_ALLEVIATION:
                mFragment = new PovertyAlleviationListFragment(false);
                break;
            case SEARCH_TYPE_PERSON:
                // The person list comes from the recruit component through a synchronous CC call,
                // and the returned data item is cast to SearchResultFragment.
                mFragment = (SearchResultFragment) CC.obtainBuilder("recruit")
                        .setActionName("recruit_get_fragment")
                        .addParam("isNeedTitle", false)
                        .build()
                        .call()
                        .getDataItemWithNoKey();
                break;
            case SEARCH_TYPE_ENTERPRISE:
                mFragment = new EasternEnterprisesListFragment(false);
                break;
        }

        // The fragment is attached here once; search() makes its container visible before each
        // setKey call.
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentLayoutId, mFragment).show(mFragment).commitAllowingStateLoss();
    }

    @Override
    public void initData() {
        mHistorySearchAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_flex_box) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                holder.setText(R.id.flexTvId, item);
            }
        };

        mHistorySearchAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Picking a chip fills the box and searches at once, so that keyword is also appended
            // to history.
            mInputText = (String) adapter.getData().get(position);
            mSearchCet.setSearchText(mInputText);
            search();
        });

        mHistorySearchRv.setAdapter(mHistorySearchAdapter);

        mSearchFindAdapter = new BaseQuickAdapter<LookHotDictEntity, BaseViewHolder>(R.layout.item_flex_box) {
            @Override
            protected void convert(BaseViewHolder holder, LookHotDictEntity item) {
                holder.setText(R.id.flexTvId, item.getSelectEntry());
            }
        };

        mSearchFindAdapter.setOnItemClickListener((adapter, view, position) -> {
            mInputText = ((LookHotDictEntity)adapter.getData().get(position)).getSelectEntry();
            mSearchCet.setSearchText(mInputText);
            search();
        });
        mSearchFindRv.setAdapter(mSearchFindAdapter);

        loadHistorySearchData();
        loadSearchFindData();
    }

    private void loadSearchFindData() {
        // Requests up to 10 hot terms; the returned list goes straight into the chip adapter, and
        // the request handle is kept in mDisposable inherited from BaseActivity.
        mDisposable = EasyHttp.post("/product/lookHotDict")
                .params("max", "10")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<LookHotDictEntity>>() {
                    @Override
                    public void onSuccess(List<LookHotDictEntity> data) {
                        mSearchFindAdapter.setNewInstance(data);
                    }
                }));
    }

    private void loadHistorySearchData() {
        // History is stored oldest first, so the chips appear in the order the keywords were
        // searched.
        String history = SPUtils.getInstance().getString(SP_KEY_HISTORY_SEARCH_RECORD[mSearchType], "");

        // With no stored history, both the heading and the chip list are hidden.
        if (TextUtils.isEmpty(history)) {
            mHistorySearchTv.setVisibility(View.GONE);
            mHistorySearchRv.setVisibility(View.GONE);
        } else {
            List<String> records = Arrays.asList(history.split("#"));

            mHistorySearchAdapter.setNewInstance(records);
        }
    }

    private void search() {
        // Blank input only shows a toast; history and the fragment are left untouched.
        if (TextUtils.isEmpty(mInputText)) {
            ToastUtils.showLong("请输入关键字");
            return;
        }

        insertRecord();
        mFragmentLayout.setVisibility(View.VISIBLE);
        mFragment.setKey(mInputText);
    }

    private void insertRecord() {
        String history = SPUtils.getInstance().getString(SP_KEY_HISTORY_SEARCH_RECORD[mSearchType], "");

        if (TextUtils.isEmpty(history)) {
            // The first record is stored without a separator.
            history = mInputText;
        } else {
            List<String> records = Arrays.asList(history.split("#"));
            // Caps history at 20 records: once 20 are stored, the oldest is cut off at the first
            // '#' before the new one is appended. For example, with r1 to r20 stored, searching
            // r21 leaves r2 to r21. Repeated keywords are stored again, not merged.
            if (records.size() > 19) {
                history = history.substring(history.indexOf("#") + 1);
            }
            history = history + "#" + mInputText;
        }

        SPUtils.getInstance().put(SP_KEY_HISTORY_SEARCH_RECORD[mSearchType], history);
    }

    public static void startActivity(Context context, int searchType) {
        Intent intent = new Intent(context, NormalSearchActivity.class);
        intent.putExtra("type", searchType);
        // NEW_TASK lets callers start this screen from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
