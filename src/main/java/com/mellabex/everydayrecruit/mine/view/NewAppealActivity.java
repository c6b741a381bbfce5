/*
 * An Android screen where the signed-in account files an appeal against another party, choosing
 * that party from a list the server supplies. initData loads the candidate parties into mList.
 * Text typed in the object field is matched against mList to fill the suggestion RecyclerView, and
 * tapping a suggestion writes its name back into the field. The four check boxes act as a single
 * choice, and getReasonAccount turns the checked index into a reason label. On submit the form is
 * validated, the typed name is matched exactly against mList to find an id, and a JSON body is
 * posted to the company or the user endpoint.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.RecyclerViewDivider;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.AppealUserEntity;
import com.mellabex.everydayrecruit.mine.widget.SmoothCheckBox;
import com.zhouyou.http.EasyHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发起申诉
 */
public class NewAppealActivity extends BaseActivity implements SmoothCheckBox.OnCheckedChangeListener {

    /**
     * Index-aligned with the reason1..reason4 TextViews and with both reason arrays, so index i
     * means the same reason in all of them.
     */
    private SmoothCheckBox[] mCheckBox = new SmoothCheckBox[4];
    private RecyclerView mRecyclerView;
    private EditText mPhoneEt, mEmailEt, mObjectEt, mReasonEt;
    private TextView mNumTv;
    /**
     * Empty until the initData request succeeds, then replaced by the server list. Filtering and
     * submit search only this list, so before the response arrives no suggestions appear and every
     * submit ends in the not-found toast.
     */
    private List<AppealUserEntity> mList = new ArrayList<>();
    private BaseQuickAdapter<AppealUserEntity, BaseViewHolder> mAdapter;
    /**
     * Index i is the label of mCheckBox[i]; companyReasons is used for a company and userReasons for everyone
     * else.
     */
    private String[] companyReasons = {"文化水平不达标", "健康情况不良好", "不服从组织管理", "造成企业损失等违规行为"};
    private String[] userReasons = {"薪资待遇和福利与合同不符", "工作时间过长", "造成一定人身安全问题", "组织管理存在违规行为"};
    /**
     * Set by a suggestion tap so that the text change caused by writing the chosen name is not
     * treated as typing; the object-field watcher clears it again.
     */
    private boolean isClick;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_appeal;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mCheckBox[0] = findViewById(R.id.checkBox1Id);
        mCheckBox[1] = findViewById(R.id.checkBox2Id);
        mCheckBox[2] = findViewById(R.id.checkBox3Id);
        mCheckBox[3] = findViewById(R.id.checkBox4Id);
        mCheckBox[0].setOnCheckedChangeListener(this);
        mCheckBox[1].setOnCheckedChangeListener(this);
        mCheckBox[2].setOnCheckedChangeListener(this);
        mCheckBox[3].setOnCheckedChangeListener(this);
        mPhoneEt = findViewById(R.id.phoneEtId);
        mEmailEt = findViewById(R.id.emailEtId);
        mObjectEt = findViewById(R.id.objectEtId);
        mReasonEt = findViewById(R.id.reasonEtId);
        mNumTv = findViewById(R.id.numTvId);
        mRecyclerView = findViewById(R.id.recyclerViewId);

        // Tapping a label toggles its box, and onCheckedChanged then unchecks the other boxes.
        findViewById(R.id.reason1TvId).setOnClickListener(view -> mCheckBox[0].toggle());
        findViewById(R.id.reason2TvId).setOnClickListener(view -> mCheckBox[1].toggle());
        findViewById(R.id.reason3TvId).setOnClickListener(view -> mCheckBox[2].toggle());
        findViewById(R.id.reason4TvId).setOnClickListener(view -> mCheckBox[3].toggle());

        mAdapter = new BaseQuickAdapter<AppealUserEntity, BaseViewHolder>(R.layout.simple_list_item) {
            @Override
            protected void convert(BaseViewHolder helper, AppealUserEntity item) {
                // Each row shows the enterprise name for a user account and the real name
                // otherwise, the same field the tap handler copies into the object field.
                helper.setText(R.id.textTvId, CheckUtils.isUser() ? item.getEnterpriseName() : item.getRealName());
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The flag must be set before setText, because setText runs the object-field
            // afterTextChanged, which checks the flag, hides the suggestions and resets it.
            isClick = true;
            mObjectEt.setText(CheckUtils.isUser() ? mAdapter.getData().get(position).getEnterpriseName() : mAdapter.getData().get(position).getRealName());
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Separates rows with a 1dp light-grey line.
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(this, 0, SizeUtils.dp2px(1), Color.parseColor("#f2f2f2"), 0));
        mRecyclerView.setAdapter(mAdapter);

        mObjectEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typed, non-empty text rebuilds the suggestions by substring match on the name
                // field for the account type. For example, "科" keeps every entry whose name
                // contains "科". Empty text, or text written by a suggestion tap, clears the list
                // instead.
                if (!TextUtils.isEmpty(mObjectEt.getText().toString()) && !isClick) {
                    List<AppealUserEntity> list = new ArrayList<>();
                    for (AppealUserEntity entity : mList) {
                        if (CheckUtils.isCompany() && entity.getRealName().contains(mObjectEt.getText().toString())) {
                            list.add(entity);
                        }
                        if (CheckUtils.isUser() && entity.getEnterpriseName().contains(mObjectEt.getText().toString())) {
                            list.add(entity);
                        }
                    }
                    mAdapter.setNewInstance(list);
                } else {
                    isClick = false;
                    mAdapter.setNewInstance(new ArrayList<>());
                }
            }
        });
        mReasonEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current character count of the reason text.
                mNumTv.setText(mReasonEt.getText().length() + "");
            }
        });

        findViewById(R.id.backIvId).setOnClickListener(view -> finish());
        findViewById(R.id.completeIvId).setOnClickListener(view -> {
            // Checks run in this order: required fields (phone, a checked reason, email, object),
            // then phone format, then email format. The free-text reason is not required.
            String account = getReasonAccount();
            if (TextUtils.isEmpty(mPhoneEt.getText().toString()) || TextUtils.isEmpty(account) || TextUtils.isEmpty(mEmailEt.getText().toString()) || TextUtils.isEmpty(mObjectEt.getText().toString())) {
                ToastUtils.showLong("请填写相关信息");
            } else if (CheckUtils.isWrongPhoneNumber(mPhoneEt.getText().toString())) {
                ToastUtils.showLong("请输入正确的手机号");
            } else if (CheckUtils.isWrongEmail(mEmailEt.getText().toString())) {
                ToastUtils.showLong("请输入正确的邮箱");
            } else {
                if (CheckUtils.isCompany()) {
                    String userId = "";
                    // The match must be exact, so a partial name resolves to nothing. When several
                    // entries share a name, the later entry's id wins because the loop does not
                    // stop at the first match.
                    for (AppealUserEntity entity : mList) {
                        if (entity.getRealName().equals(mObjectEt.getText().toString())) {
                            userId = entity.getUserId();
                        }
                    }
                    // An empty id means the typed text matches no entry in mList, so nothing is
                    // sent.
                    if (TextUtils.isEmpty(userId)) {
                        ToastUtils.showLong("申诉对象不存在");
                    } else {
                        Map<String, String> paramMap = new HashMap<>();
                        paramMap.put("individualUserId", userId);
                        paramMap.put("concactPhone", mPhoneEt.getText().toString());
                        paramMap.put("concactEmail", mEmailEt.getText().toString());
                        paramMap.put("appealReasonAccount", account);
                        paramMap.put("appealReason", mReasonEt.getText().toString());
                        // The map becomes a flat JSON object of string values, which is posted as
                        // the request body.
                        JSONObject jsonObject = new JSONObject(paramMap);
                        mDisposable = EasyHttp.post("appeal/addEnterpriseAppeal").upJson(jsonObject.toString()).execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                            @Override
                            public void onSuccess(Object bean) {
                                ToastUtils.showLong("提交申诉成功");
                                // Result code 1 tells the calling screen that an appeal was
                                // created. The screen closes only on success; failures are left to
                                // the wrapped callback.
                                setResult(1);
                                finish();
                            }
                        }));
                    }
                } else {
                    String enterpriseId = "";
                    for (AppealUserEntity entity : mList) {
                        // This is the same exact-name lookup as the company branch, but it matches
                        // on enterprise name and takes the enterprise info id.
                        if (entity.getEnterpriseName().equals(mObjectEt.getText().toString())) {
                            enterpriseId = entity.getEnterpriseInfoId();
                        }
                    }
                    if (TextUtils.isEmpty(enterpriseId)) {
                        ToastUtils.showLong("申诉对象不存在");
                    } else {
                        Map<String, String> paramMap = new HashMap<>();
                        paramMap.put("enterpriseId", enterpriseId);
                        paramMap.put("concactPhone", mPhoneEt.getText().toString());
                        paramMap.put("concactEmail", mEmailEt.getText().toString());
                        paramMap.put("appealReasonAccount", account);
                        paramMap.put("appealReason", mReasonEt.getText().toString());
                        JSONObject jsonObject = new JSONObject(paramMap);
                        // The user-side endpoint takes enterpriseId where the company side takes
                        // individualUserId; the other four fields are the same.
                        mDisposable = EasyHttp.post("appeal/addUserAppeal").upJson(jsonObject.toString()).execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                            @Override
                            public void onSuccess(Object bean) {
                                ToastUtils.showLong("提交申诉成功");
                                setResult(1);
                                finish();
                            }
                        }));
                    }
                }
            }
        });
    }

    /**
     * Returns the label of the first checked box, taken from companyReasons for a company and userReasons
     * otherwise, so both arrays must stay index-aligned with mCheckBox. Returns "" when nothing is
     * checked, which the submit check treats as missing.
     */
    private String getReasonAccount() {
        // The boxes are scanned in index order, so if several were ever checked, the lowest index
        // would decide. Normally onCheckedChanged allows at most one.
        for (int i = 0; i < mCheckBox.length; i++) {
            if (mCheckBox[i].isChecked()) {
                return CheckUtils.isCompany() ? companyReasons[i] : userReasons[i];
            }
        }
        return "";
    }

    @Override
    public void initData() {
        if (CheckUtils.isCompany()) {
            // A company account loads the people it can appeal against. The labels keep their
            // layout text, which lines up with companyReasons.
            mDisposable = EasyHttp.post("appeal/getEnterpriseAppealUser").execute(CallBackProxyUtils.getProxy(new MyCallBack<List<AppealUserEntity>>() {
                @Override
                public void onSuccess(List<AppealUserEntity> bean) {
                    mList = bean;
                }
            }));
        } else {
            // For non-company accounts the four reason labels are replaced with userReasons so the
            // shown text matches what getReasonAccount sends.
            mDisposable = EasyHttp.post("appeal/getUserAppealEnterprise").execute(CallBackProxyUtils.getProxy(new MyCallBack<List<AppealUserEntity>>() {

                @Override
                public void onSuccess(List<AppealUserEntity> bean) {
                    // Only the reference is replaced here. Text already typed is not re-filtered
                    // until the object field changes again.
                    mList = bean;
                }
            }));
            ((TextView) findViewById(R.id.reason1TvId)).setText(userReasons[0]);
            ((TextView) findViewById(R.id.reason2TvId)).setText(userReasons[1]);
            ((TextView) findViewById(R.id.reason3TvId)).setText(userReasons[2]);
            ((TextView) findViewById(R.id.reason4TvId)).setText(userReasons[3]);
        }
    }

    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        // Only a check enforces the single choice: every other box is unchecked, compared by view
        // id. An uncheck, including those made by this loop, does nothing, so all four boxes may
        // end up unchecked, and getReasonAccount then returns an empty string.
        if (isChecked) {
            for (int i = 0; i < mCheckBox.length; i++) {
                if (mCheckBox[i].getId() != checkBox.getId()) {
                    mCheckBox[i].setChecked(false);
                }
            }
        }
    }
}
