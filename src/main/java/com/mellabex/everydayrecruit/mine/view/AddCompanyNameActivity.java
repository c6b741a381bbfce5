/*
 * A TextWatcher on the name field drives the screen. Each typed change clears the pick and calls
 * search, while a tap on a result sets isClick, so the text change the tap causes keeps the pick
 * and empties the list. search and the watcher share mDisposable, so one request is live at a time
 * and clearing the field releases it. The confirm button needs a picked mSelect, and onDestroy
 * turns isSucceed into the CC result sent for mCallId.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.JSONObjectUtils;
import com.haloq.basiclib.utils.ReleaseUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.RecyclerViewDivider;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.CompanyInfoEntity;
import com.zhouyou.http.EasyHttp;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入企业: the full name or short name typed here is searched among the enterprises, and the
 * picked one is joined through mine_BusinessCardActivity. Started as a CC component call, it sends
 * the caller success only after the join request was sent.
 */
public class AddCompanyNameActivity extends BaseActivity {

    /**
     * Id of the CC call that opened this screen, read from the "callId" extra; onDestroy answers
     * it.
     */
    private String mCallId;
    /**
     * Becomes true only when the mine_BusinessCardActivity call reports success; onDestroy reads
     * it to choose success or error.
     */
    boolean isSucceed;
    private EditText mNameEt;
    private BaseQuickAdapter<CompanyInfoEntity, BaseViewHolder> mAdapter;
    /**
     * The enterprise tapped in the list, or null whenever the text was typed rather than picked.
     * The confirm button refuses to go on while it is null.
     */
    private CompanyInfoEntity mSelect;
    /**
     * True only between a list tap and the text change that tap causes; the watcher resets it at
     * once.
     */
    private boolean isClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_company_name;
    }

    @Override
    public void initView() {
        mCallId = getIntent().getStringExtra("callId");
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mNameEt = findViewById(R.id.nameEtId);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewId);

        // Each row shows only the enterprise name, but the whole CompanyInfoEntity stays in the
        // adapter data so a tap can reach its id.
        mAdapter = new BaseQuickAdapter<CompanyInfoEntity, BaseViewHolder>(R.layout.simple_list_item) {
            @Override
            protected void convert(BaseViewHolder helper, CompanyInfoEntity item) {
                helper.setText(R.id.textTvId, item.getEnterpriseName());
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Set before setText, whose watcher would otherwise search again and drop the pick.
            isClick = true;
            // Read before setText, because the watcher run by setText replaces the adapter data
            // with an empty list.
            mSelect = mAdapter.getData().get(position);
            mNameEt.setText(mSelect.getEnterpriseName());
            // Puts the cursor after the inserted name, so further typing appends to it.
            mNameEt.setSelection(mNameEt.getText().length());
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, 0, SizeUtils.dp2px(1), Color.parseColor("#f2f2f2"), 0));
        recyclerView.setAdapter(mAdapter);

        mNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Two cases end here: the text came from a tap, or the field is now empty. In
                // both, the pending request is released and the list is emptied, e.g. deleting
                // every character leaves no stale results on screen.
                if (isClick || TextUtils.isEmpty(mNameEt.getText().toString())) {
                    // Keeps the pick only after a tap; emptying the field drops it.
                    mSelect = isClick ? mSelect : null;
                    isClick = false;
                    ReleaseUtils.release(mDisposable);
                    mAdapter.setNewInstance(new ArrayList<>());
                } else {
                    // Any typed edit drops the pick, even right after a tap, so editing a picked
                    // name forces a new choice. For example, picking a name and then adding a
                    // space sets mSelect to null and searches again.
                    mSelect = null;
                    search(mNameEt.getText().toString());
                }
            }
        });

        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        findViewById(R.id.positiveBtnId).setOnClickListener(v -> {
            // The empty-field message comes first; typed text with no pick then asks for a choice
            // from the list.
            if (TextUtils.isEmpty(mNameEt.getText().toString())) {
                ToastUtils.showLong("请填写相关信息");
                return;
            }
            if (mSelect == null) {
                ToastUtils.showLong("请从列表中选择您要加入的企业");
                return;
            }
            // Sends only the picked enterprise's int id as an unnamed parameter. The callback runs
            // on the main thread, so finish can be called directly.
            CC.obtainBuilder("mine")
                    .setActionName("mine_BusinessCardActivity")
                    .setParamWithNoKey(mSelect.getId())
                    .build()
                    .callAsyncCallbackOnMainThread((cc, result) -> {
                        // On failure the screen stays open and isSucceed stays false, so the user
                        // can pick again or leave with the error result.
                        if (result.isSuccess()) {
                            isSucceed = true;
                            finish();
                        }
                    });
        });
    }

    /**
     * Nothing is loaded up front; the list fills only through search.
     */
    @Override
    public void initData() {

    }

    /**
     * Enterprises whose name contains the key. Only the newest search is kept running.
     */
    private void search(String key) {
        // Asks for page 1 with pageRow 20 and never for a later page, so the list holds at most
        // what that first page returns.
        JSONObject jsonObj = new JSONObject();
        JSONObjectUtils.putJsonObject(jsonObj, "pageRow", 20);
        JSONObjectUtils.putJsonObject(jsonObj, "pageNum", 1);
        JSONObjectUtils.putJsonObject(jsonObj, "rangeCode", 1);
        JSONObjectUtils.putJsonObject(jsonObj, "selectItem", key);
        // Typing "ab" quickly starts a search for "a" and then releases it when the search for
        // "ab" starts, so the stale "a" results do not replace the newer list.
        ReleaseUtils.release(mDisposable);
        mDisposable = EasyHttp.post("individual/userlooklist")
                .upJson(jsonObj.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<CompanyInfoEntity>>() {
                    @Override
                    public void onSuccess(List<CompanyInfoEntity> list) {
                        // Replaces the whole list with the result instead of appending to it.
                        mAdapter.setNewInstance(list);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the result whether the screen is left by the back icon or after a successful join:
        // success only if the join call succeeded, otherwise an error.
        if (isSucceed) {
            CC.sendCCResult(mCallId, CCResult.success());
        } else {
            CC.sendCCResult(mCallId, CCResult.error("as"));
        }
    }
}
