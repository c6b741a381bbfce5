/*
 * Shows the detail page of one record: an enterprise when the type extra is 0, an intermediary
 * when it is 1 and a school when it is 2. The record is fetched by id with an EasyHttp POST and
 * drawn into one shared set of views. initView reads the type and hides or retitles the sections
 * that type does not use. initData builds the photo strip, reads the launch extras and makes the
 * first loadData call, whose success callback fills the views. When a list of ids is passed in,
 * the left and right arrows step through it. Past its end, the page asks for more ids over RxBus,
 * and the reply is handled by the subscription made in onResume. mList, mPosition and mRequestId
 * are shared by the arrow handlers, the RxBus handler and loadData.
 */
package com.mellabex.everydayrecruit.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.base.PhotoShowActivity;
import com.haloq.basiclib.entity.NameUrlEntity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.rxbean.MoreIntegerDataResponseRxBean;
import com.haloq.basiclib.rxbean.RequestMoreDataRxBean;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.ListUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.HorizontalItemDecoration;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.entity.EnterpriceDetailEntity;
import com.mellabex.everydayrecruit.home.entity.IntermediaryDetailEntity;
import com.mellabex.everydayrecruit.home.entity.SchoolDetailEntity;
import com.mellabex.everydayrecruit.home.entity.UserEnterpriceDetailEntity;
import com.kongzue.dialog.v3.WaitDialog;
import com.kw.rxbus.RxBus;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.zhouyou.http.EasyHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The base class supplies the getLayoutId, initView and initData hooks and the mDisposable field
 * that every request below is assigned to, since that field is not declared here.
 */
public class EasternEnterpriseDetailActivity extends BaseActivity {
    private ImageView mImaIv;
    private TextView mNameTv;
    private TextView mSynopsisTv;
    private TextView mPhoneTitleTv;
    private TextView mPhoneTv;
    private TextView mJobTitleTv;
    private TextView mJobTv;
    private TextView mContentTitleTv;
    private TextView mContentTv;
    private TextView mIntroduceTitleTv;
    private TextView mIntroduceTv;
    private TextView mPhotoTitleTv;
    private TextView mWelfareTitleTv;
    private TextView mWelfareTv;
    /**
     * Created once in initData; each enterprise or school load that has photos swaps in a new list
     * with setNewInstance.
     */
    private BaseQuickAdapter<NameUrlEntity, BaseViewHolder> mPhotoAdapter;
    /**
     * Comes from the type extra and never changes afterwards. Both initView and loadData branch on
     * it, so a value outside 0 to 2 leaves the default layout unchanged and sends no request at
     * all.
     */
    private int mType;
    private View mPhoneDivider;
    private View mJobDivider;
    private View mIntroduceDivider;
    private View mPhotoDivider;
    private View mWelfareDivider;
    private View mContentDivider;
    private Button mPositiveBtn;
    private RecyclerView mPhotoRv;
    private ConstraintLayout mJobLayout;
    /**
     * Id taken from the last successful response, which is separate from the id that was
     * requested. The job row passes it to JobListActivity. It stays 0 until the first success and
     * keeps the previous record's id if a later load fails.
     */
    private int mId;
    /**
     * Id sent to the server. It starts as the _id extra and is then read from mList at mPosition
     * on every step.
     */
    private int mRequestId;
    /**
     * Ids the arrows walk through. It is absent when the first overload is used, and the RxBus
     * reply replaces it as a whole.
     */
    private List<Integer> mList;
    /**
     * Index in mList of the record being shown. The arrow handlers keep it between 0 and size
     * minus 1.
     */
    private int mPosition;
    /**
     * Tag passed along in RequestMoreDataRxBean. It is null when either of the first two overloads
     * is used.
     */
    private String mEnter;


    /**
     * Single-record entry: without a list, initData hides the arrows. FLAG_ACTIVITY_NEW_TASK lets
     * the caller pass a context that is not an Activity.
     */
    public static void startActivity(Context context, int id, int type) {
        Intent intent = new Intent(context, EasternEnterpriseDetailActivity.class);
        intent.putExtra("_id", id);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The first load uses id, while the arrows later step from position within list. The two
     * values are read independently, so id is what is shown first even if it differs from list at
     * position. The list is sent as a Serializable extra, so a non-serializable List
     * implementation would fail when the Intent is built.
     */
    public static void startActivity(Context context, int id, int type, List<Integer> list, int position) {
        Intent intent = new Intent(context, EasternEnterpriseDetailActivity.class);
        intent.putExtra("_id", id);
        intent.putExtra("type", type);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("position", position);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, plus the enter tag that is sent back when the end of the list is
     * reached.
     */
    public static void startActivity(Context context, int id, int type, List<Integer> list, int position, String enter) {
        Intent intent = new Intent(context, EasternEnterpriseDetailActivity.class);
        intent.putExtra("_id", id);
        intent.putExtra("type", type);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("position", position);
        intent.putExtra("enter", enter);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eastern_enterprise_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bound until PAUSE, so the subscription is dropped on every pause and made again on every
        // resume, and only a page in the foreground reacts to a reply. It observes on the main
        // thread because the handler touches views and the wait dialog.
        RxBus.getInstance().toObservable(MoreIntegerDataResponseRxBean.class)
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(moreDataResponseRxBean -> {
                    WaitDialog.dismiss();
                    // The check runs against the new list. For example, at position 4 with a reply
                    // of 5 ids, 4 >= 4 shows a toast and nothing moves. A reply of 10 ids passes,
                    // and position 5 of the new list is loaded.
                    if (mPosition >= moreDataResponseRxBean.getIntegerList().size() - 1) {
                        ToastUtils.showLong("已经是最后一个了");
                        return;
                    }
                    // Stepping to index mPosition plus 1 of the new list shows the next record
                    // only if the new list keeps the earlier ids at their old indexes.
                    mList = moreDataResponseRxBean.getIntegerList();
                    mPosition++;
                    mRequestId = mList.get(mPosition);
                    loadData();
                });
    }

    @Override
    public void initView() {
        // Read before the views are set up because the visibility branches at the end of this
        // method depend on it.
        mType = getIntent().getIntExtra("type", 0);
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mPhotoRv = findViewById(R.id.photoRvId);
        mJobLayout = findViewById(R.id.jobLayoutId);
        mNameTv = findViewById(R.id.titleTvId);
        mSynopsisTv = findViewById(R.id.synopsisTvId);
        mPhoneTitleTv = findViewById(R.id.phoneTitleTvId);
        mPhoneTv = findViewById(R.id.phoneTvId);
        mJobTitleTv = findViewById(R.id.jobTitleTvId);
        mJobTv = findViewById(R.id.jobTvId);
        mContentTitleTv = findViewById(R.id.contentTitleTvId);
        mContentTv = findViewById(R.id.contentTvId);
        mIntroduceTitleTv = findViewById(R.id.introduceTitleTvId);
        mIntroduceTv = findViewById(R.id.introduceTvId);
        mPhotoTitleTv = findViewById(R.id.photoTitleTvId);
        mWelfareTitleTv = findViewById(R.id.welfareTitleTvId);
        mWelfareTv = findViewById(R.id.welfareTvId);
        mImaIv = findViewById(R.id.imgIvId);
        mPhoneDivider = findViewById(R.id.dividerView2Id);
        mJobDivider = findViewById(R.id.dividerView3Id);
        mIntroduceDivider = findViewById(R.id.dividerView4Id);
        mPhotoDivider = findViewById(R.id.dividerView5Id);
        mWelfareDivider = findViewById(R.id.dividerView6Id);
        mContentDivider = findViewById(R.id.dividerView7Id);
        mPositiveBtn = findViewById(R.id.positiveBtnId);
        // Horizontal photo strip with a 10dp gap between items, turned from dp to pixels for this
        // device.
        mPhotoRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mPhotoRv.addItemDecoration(new HorizontalItemDecoration(SizeUtils.dp2px(10)));
        // Uses the id from the last response, so a tap before the first load succeeds passes 0.
        mJobLayout.setOnClickListener(v -> {
            JobListActivity.startActivity(EasternEnterpriseDetailActivity.this, mId);
        });
        findViewById(R.id.closeIvId).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.leftIv).setOnClickListener(v -> {
            // The arrows are only visible when initData found a list, so mList is expected to be
            // set by the time this handler runs. At index 0 it only shows a toast.
            if (mPosition == 0) {
                ToastUtils.showLong("已经是第一个了");
                return;
            }
            // Moves back one entry and reloads. The views are not cleared first, so the previous
            // record stays on screen until the new one arrives.
            mPosition--;
            mRequestId = mList.get(mPosition);
            loadData();
        });

        findViewById(R.id.rightIv).setOnClickListener(v -> {
            // At the end of the known list this asks for more ids instead of moving. The enter tag
            // lets the sender tell which list to extend, and the wait dialog is dismissed by the
            // handler registered in onResume, or by that list when the page fails to load.
            if (mPosition >= mList.size() - 1) {
                WaitDialog.show(this, "加载中");
                RxBus.getInstance().send(new RequestMoreDataRxBean(mEnter));
                return;
            }
            mPosition++;
            mRequestId = mList.get(mPosition);
            loadData();
        });

        // Enterprise layout: no content section and no bottom button. Job, photo and welfare rows
        // are shown or hidden later, per record, by the load callbacks.
        if (mType == 0) {
            mContentTv.setVisibility(View.GONE);
            mContentTitleTv.setVisibility(View.GONE);
            mContentDivider.setVisibility(View.GONE);
            mPositiveBtn.setVisibility(View.GONE);
        } else if (mType == 1) {
            mJobLayout.setVisibility(View.GONE);
            mJobDivider.setVisibility(View.GONE);
            mPhotoRv.setVisibility(View.GONE);
            mPhotoDivider.setVisibility(View.GONE);
            mPhotoTitleTv.setVisibility(View.GONE);
            mWelfareDivider.setVisibility(View.GONE);
            mWelfareTitleTv.setVisibility(View.GONE);
            mWelfareTv.setVisibility(View.GONE);

            mContentDivider.setVisibility(View.VISIBLE);
            mContentTitleTv.setVisibility(View.VISIBLE);
            mContentTv.setVisibility(View.VISIBLE);
            mPositiveBtn.setVisibility(View.GONE);
            mPhoneTitleTv.setText("机构电话");
            mIntroduceTitleTv.setText("机构介绍");
        } else if (mType == 2) {
            mJobLayout.setVisibility(View.GONE);
            mJobDivider.setVisibility(View.GONE);
            mWelfareDivider.setVisibility(View.GONE);
            mWelfareTitleTv.setVisibility(View.GONE);
            mWelfareTv.setVisibility(View.GONE);

            mContentDivider.setVisibility(View.VISIBLE);
            mContentTitleTv.setVisibility(View.VISIBLE);
            mContentTv.setVisibility(View.VISIBLE);
            mPositiveBtn.setVisibility(View.GONE);
            mPhotoTitleTv.setText("院校照片");
            mIntroduceTitleTv.setText("院校介绍");
            mContentTitleTv.setText("专业设置");
        }
    }

    @Override
    public void initData() {
        // Each item loads its URL with Glide into the item's photo view, using the adapter's
        // context.
        mPhotoAdapter = new BaseQuickAdapter<NameUrlEntity, BaseViewHolder>(R.layout.item_enterprise_photo_layout) {
            @Override
            protected void convert(BaseViewHolder helper, NameUrlEntity item) {
                Glide.with(getContext())
                        .load(item.getUrl())
                        .into((ImageView) helper.getView(R.id.photoIvId));
            }
        };
        // Collects every URL in adapter order, so the clicked position is also the right index
        // into the list passed to PhotoShowActivity.
        mPhotoAdapter.setOnItemClickListener((adapter, view, position) -> {
            ArrayList<String> photoList = new ArrayList<>();
            for (NameUrlEntity nameUrlEntity : mPhotoAdapter.getData()) {
                photoList.add(nameUrlEntity.getUrl());
            }
            Intent intent = new Intent(this, PhotoShowActivity.class);
            intent.putStringArrayListExtra("data", photoList);
            intent.putExtra("index", position);
            startActivity(intent);
        });
        // mPhotoRv is bound in initView, so initView must run before this method.
        mPhotoRv.setAdapter(mPhotoAdapter);

        // Extras missing from the launch Intent fall back to 0 or null. For example, the first
        // overload leaves position at 0 and both list and enter at null.
        mRequestId = getIntent().getIntExtra("_id", 0);
        mEnter = getIntent().getStringExtra("enter");
        mPosition = getIntent().getIntExtra("position", 0);
        mList = (List<Integer>) getIntent().getSerializableExtra("list");
        // With no list to walk, the arrows and their divider are hidden, so neither arrow handler
        // can run.
        if (ListUtils.isEmpty(mList)) {
            findViewById(R.id.leftIv).setVisibility(View.GONE);
            findViewById(R.id.rightIv).setVisibility(View.GONE);
            findViewById(R.id.dividerView9Id).setVisibility(View.GONE);
        }

        // First request for the starting id. Later loads come only from the arrows or the RxBus
        // reply.
        loadData();
    }

    /**
     * Picks the endpoint from mType and, for type 0, from CheckUtils.isCompany. Every branch shows
     * the wait dialog, keeps the request in mDisposable, and has an error callback that toasts the
     * message and dismisses the dialog. Views from the previous record are only overwritten when
     * the new one succeeds.
     */
    private void loadData() {
        if (mType == 0) {
            // Company accounts use the enterprise/look endpoint with an id parameter. Other
            // accounts use the branch below, which has its own entity type.
            if (CheckUtils.isCompany()) {
                WaitDialog.show(EasternEnterpriseDetailActivity.this, "加载中");
                mDisposable = EasyHttp.post("enterprise/look")
                        .params("id", String.valueOf(mRequestId))
                        .execute(CallBackProxyUtils.<EnterpriceDetailEntity>getProxy(new MyCallBack<EnterpriceDetailEntity>(s -> {
                            ToastUtils.showLong(s);
                            WaitDialog.dismiss();
                        }) {
                            @Override
                            public void onSuccess(EnterpriceDetailEntity enterpriseDetailEntity) {
                                WaitDialog.dismiss();
                                // Kept for the job row click, which lists jobs under this returned
                                // id.
                                mId = enterpriseDetailEntity.getId();
                                mNameTv.setText(enterpriseDetailEntity.getEnterpriseName());
                                mSynopsisTv.setText(enterpriseDetailEntity.getEnterpriseAddress());
                                // Each optional section is hidden together with its title and
                                // divider when its value is empty, and shown again when a later
                                // record has a value.
                                if (TextUtils.isEmpty(enterpriseDetailEntity.getPhoneNumber())) {
                                    mPhoneTv.setVisibility(View.GONE);
                                    findViewById(R.id.phoneTitleTvId).setVisibility(View.GONE);
                                    findViewById(R.id.dividerView2Id).setVisibility(View.GONE);
                                } else {
                                    mPhoneTv.setVisibility(View.VISIBLE);
                                    findViewById(R.id.phoneTitleTvId).setVisibility(View.VISIBLE);
                                    findViewById(R.id.dividerView2Id).setVisibility(View.VISIBLE);
                                    mPhoneTv.setText(enterpriseDetailEntity.getPhoneNumber());
                                }
                                // A job count of zero hides the whole job row, including its arrow
                                // icon jobIvId. Any other count shows the row again, because a
                                // record seen earlier may have hidden it.
                                if (enterpriseDetailEntity.getCountJob() == 0) {
                                    mJobTv.setVisibility(View.GONE);
                                    findViewById(R.id.jobTitleTvId).setVisibility(View.GONE);
                                    findViewById(R.id.dividerView3Id).setVisibility(View.GONE);
                                    findViewById(R.id.jobIvId).setVisibility(View.GONE);
                                } else {
                                    mJobTv.setVisibility(View.VISIBLE);
                                    findViewById(R.id.jobTitleTvId).setVisibility(View.VISIBLE);
                                    findViewById(R.id.dividerView3Id).setVisibility(View.VISIBLE);
                                    findViewById(R.id.jobIvId).setVisibility(View.VISIBLE);
                                    // The fixed prefix is six characters long, so the count starts
                                    // at index 6. For example, a count of 12 has two digits, which
                                    // gives a span from 6 to 8 that colours only the number.
                                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("了解该公司的" + enterpriseDetailEntity.getCountJob() + "个职位");
                                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#3C77FB")), 6, String.valueOf(enterpriseDetailEntity.getCountJob()).length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mJobTv.setText(spannableStringBuilder);
                                }
                                // The logo is loaded with Glide into the header image, tied to
                                // this activity.
                                Glide.with(EasternEnterpriseDetailActivity.this)
                                        .load(enterpriseDetailEntity.getEnterpriseLogo())
                                        .into(mImaIv);
                                if (TextUtils.isEmpty(enterpriseDetailEntity.getEnterpriseIntroduct())) {
                                    mIntroduceTv.setVisibility(View.GONE);
                                    findViewById(R.id.introduceTitleTvId).setVisibility(View.GONE);
                                    findViewById(R.id.dividerView4Id).setVisibility(View.GONE);
                                } else {
                                    mIntroduceTv.setVisibility(View.VISIBLE);
                                    findViewById(R.id.introduceTitleTvId).setVisibility(View.VISIBLE);
                                    findViewById(R.id.dividerView4Id).setVisibility(View.VISIBLE);
                                    mIntroduceTv.setText(enterpriseDetailEntity.getEnterpriseIntroduct());
                                }
                                if (TextUtils.isEmpty(enterpriseDetailEntity.getEnterpriseWelfare())) {
                                    mWelfareTv.setVisibility(View.GONE);
                                    findViewById(R.id.welfareTitleTvId).setVisibility(View.GONE);
                                    findViewById(R.id.dividerView6Id).setVisibility(View.GONE);
                                } else {
                                    mWelfareTv.setVisibility(View.VISIBLE);
                                    findViewById(R.id.welfareTitleTvId).setVisibility(View.VISIBLE);
                                    findViewById(R.id.dividerView6Id).setVisibility(View.VISIBLE);
                                    mWelfareTv.setText(enterpriseDetailEntity.getEnterpriseWelfare());
                                }
                                // Photos are turned into NameUrlEntity items. An empty result
                                // hides the strip and its title but leaves the adapter's old items
                                // in place until a record with photos arrives.
                                List<NameUrlEntity> photoList = NameUrlEntity.getUrl(enterpriseDetailEntity.getEnterprisePhotos());
                                if (ListUtils.isEmpty(photoList)) {
                                    mPhotoRv.setVisibility(View.GONE);
                                    findViewById(R.id.photoTitleTvId).setVisibility(View.GONE);
                                    findViewById(R.id.dividerView5Id).setVisibility(View.GONE);
                                } else {
                                    mPhotoRv.setVisibility(View.VISIBLE);
                                    findViewById(R.id.photoTitleTvId).setVisibility(View.VISIBLE);
                                    findViewById(R.id.dividerView5Id).setVisibility(View.VISIBLE);
                                    mPhotoAdapter.setNewInstance(photoList);
                                }
                            }
                        }));
            } else {
                // Non-company accounts use a different endpoint whose parameter is named
                // enterpriseId. The response is drawn with the same section rules as the company
                // branch.
                WaitDialog.show(EasternEnterpriseDetailActivity.this, "加载中");
                mDisposable = EasyHttp.post("userinfo/enterprise/userGetEnterpriseInfo")
                        .params("enterpriseId", String.valueOf(mRequestId))
                        .execute(CallBackProxyUtils.<UserEnterpriceDetailEntity>getProxy(new MyCallBack<UserEnterpriceDetailEntity>(s -> {
                            ToastUtils.showLong(s);
                            WaitDialog.dismiss();
                        }) {
                            @Override
                            public void onSuccess(UserEnterpriceDetailEntity enterpriseDetailEntity) {
                                WaitDialog.dismiss();
                                mId = enterpriseDetailEntity.getId();
                                mNameTv.setText(enterpriseDetailEntity.getEnterpriseName());
                                mSynopsisTv.setText(enterpriseDetailEntity.getEnterpriseAddress());
                                if (TextUtils.isEmpty(enterpriseDetailEntity.getPhoneNumber())) {
                                    mPhoneTv.setVisibility(View.GONE);
                                    findViewById(R.id.phoneTitleTvId).setVisibility(View.GONE);
                                    findViewById(R.id.dividerView2Id).setVisibility(View.GONE);
                                } else {
                                    mPhoneTv.setVisibility(View.VISIBLE);
                                    findViewById(R.id.phoneTitleTvId).setVisibility(View.VISIBLE);
                                    findViewById(R.id.dividerView2Id).setVisibility(View.VISIBLE);
                                    mPhoneTv.setText(enterpriseDetailEntity.getPhoneNumber());
                                }
                                // Same six-character-prefix span rule as the company branch.
                                if (enterpriseDetailEntity.getCountJob() == 0) {
                                    mJobTv.setVisibility(View.GONE);
                                    findViewById(R.id.jobTitleTvId).setVisibility(View.GONE);
                                    findViewById(R.id.dividerView3Id).setVisibility(View.GONE);
                                    findViewById(R.id.jobIvId).setVisibility(View.GONE);
                                } else {
                                    mJobTv.setVisibility(View.VISIBLE);
                                    findViewById(R.id.jobTitleTvId).setVisibility(View.VISIBLE);
                                    findViewById(R.id.dividerView3Id).setVisibility(View.VISIBLE);
                                    findViewById(R.id.jobIvId).setVisibility(View.VISIBLE);
                                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("了解该公司的" + enterpriseDetailEntity.getCountJob() + "个职位");
                                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#3C77FB")), 6, String.valueOf(enterpriseDetailEntity.getCountJob()).length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mJobTv.setText(spannableStringBuilder);
                                }
                                Glide.with(EasternEnterpriseDetailActivity.this)
                                        .load(enterpriseDetailEntity.getEnterpriseLogo())
                                        .into(mImaIv);
                                if (TextUtils.isEmpty(enterpriseDetailEntity.getEnterpriseIntroduct())) {
                                    mIntroduceTv.setVisibility(View.GONE);
                                    findViewById(R.id.introduceTitleTvId).setVisibility(View.GONE);
                                    findViewById(R.id.dividerView4Id).setVisibility(View.GONE);
                                } else {
                                    mIntroduceTv.setVisibility(View.VISIBLE);
                                    findViewById(R.id.introduceTitleTvId).setVisibility(View.VISIBLE);
                                    findViewById(R.id.dividerView4Id).setVisibility(View.VISIBLE);
                                    mIntroduceTv.setText(enterpriseDetailEntity.getEnterpriseIntroduct());
                                }
                                if (TextUtils.isEmpty(enterpriseDetailEntity.getEnterpriseWelfare())) {
                                    mWelfareTv.setVisibility(View.GONE);
                                    findViewById(R.id.welfareTitleTvId).setVisibility(View.GONE);
                                    findViewById(R.id.dividerView6Id).setVisibility(View.GONE);
                                } else {
                                    mWelfareTv.setVisibility(View.VISIBLE);
                                    findViewById(R.id.welfareTitleTvId).setVisibility(View.VISIBLE);
                                    findViewById(R.id.dividerView6Id).setVisibility(View.VISIBLE);
                                    mWelfareTv.setText(enterpriseDetailEntity.getEnterpriseWelfare());
                                }
                                // Same photo handling as the company branch.
                                List<NameUrlEntity> photoList = NameUrlEntity.getUrl(enterpriseDetailEntity.getEnterprisePhotos());
                                if (ListUtils.isEmpty(photoList)) {
                                    mPhotoRv.setVisibility(View.GONE);
                                    findViewById(R.id.photoTitleTvId).setVisibility(View.GONE);
                                    findViewById(R.id.dividerView5Id).setVisibility(View.GONE);
                                } else {
                                    mPhotoRv.setVisibility(View.VISIBLE);
                                    findViewById(R.id.photoTitleTvId).setVisibility(View.VISIBLE);
                                    findViewById(R.id.dividerView5Id).setVisibility(View.VISIBLE);
                                    mPhotoAdapter.setNewInstance(photoList);
                                }
                            }
                        }));
            }
        } else if (mType == 1) {
            // Intermediary records set every field directly, with no visibility toggles. An empty
            // value therefore shows as a blank line under a title that stays visible.
            WaitDialog.show(EasternEnterpriseDetailActivity.this, "加载中");
            mDisposable = EasyHttp.post("individual/intermediary")
                    .params("id", String.valueOf(mRequestId))
                    .execute(CallBackProxyUtils.<IntermediaryDetailEntity>getProxy(new MyCallBack<IntermediaryDetailEntity>(s -> {
                        ToastUtils.showLong(s);
                        WaitDialog.dismiss();
                    }) {
                        @Override
                        public void onSuccess(IntermediaryDetailEntity intermediaryDetailEntity) {
                            WaitDialog.dismiss();
                            Glide.with(EasternEnterpriseDetailActivity.this)
                                    .load(intermediaryDetailEntity.getPricture())
                                    .into(mImaIv);
                            mId = intermediaryDetailEntity.getId();
                            mNameTv.setText(intermediaryDetailEntity.getName());
                            mSynopsisTv.setText(intermediaryDetailEntity.getAddress());
                            mPhoneTv.setText(intermediaryDetailEntity.getPhone());
                            mIntroduceTv.setText(intermediaryDetailEntity.getIntroduce());
                            // The content section, which initView turned on for this type, shows
                            // the recruitment information.
                            mContentTv.setText(intermediaryDetailEntity.getRecruitInfo());
                        }
                    }));
        } else if (mType == 2) {
            // School records are requested with a schoolId parameter instead of id.
            WaitDialog.show(EasternEnterpriseDetailActivity.this, "加载中");
            mDisposable = EasyHttp.post("individual/getSchool")
                    .params("schoolId", String.valueOf(mRequestId))
                    .execute(CallBackProxyUtils.<SchoolDetailEntity>getProxy(new MyCallBack<SchoolDetailEntity>(s -> {
                        ToastUtils.showLong(s);
                        WaitDialog.dismiss();
                    }) {
                        @Override
                        public void onSuccess(SchoolDetailEntity schoolDetailEntity) {
                            WaitDialog.dismiss();
                            // The school's own id becomes mId, although the job row is hidden for
                            // this type.
                            mId = schoolDetailEntity.getSchoolId();
                            mNameTv.setText(schoolDetailEntity.getSchoolName());
                            mSynopsisTv.setText(schoolDetailEntity.getSchoolAddress());
                            // Phone and subjects are set even when empty. Only the introduction
                            // and photo sections are toggled for schools.
                            mPhoneTv.setText(schoolDetailEntity.getConcatPhone());
                            mContentTv.setText(schoolDetailEntity.getSchoolSubject());
                            Glide.with(EasternEnterpriseDetailActivity.this)
                                    .load(schoolDetailEntity.getSchoolLogo())
                                    .into(mImaIv);
                            if (TextUtils.isEmpty(schoolDetailEntity.getSchoolIntroduct())) {
                                mIntroduceTv.setVisibility(View.GONE);
                                findViewById(R.id.introduceTitleTvId).setVisibility(View.GONE);
                                findViewById(R.id.dividerView4Id).setVisibility(View.GONE);
                            } else {
                                mIntroduceTv.setVisibility(View.VISIBLE);
                                findViewById(R.id.introduceTitleTvId).setVisibility(View.VISIBLE);
                                findViewById(R.id.dividerView4Id).setVisibility(View.VISIBLE);
                                mIntroduceTv.setText(schoolDetailEntity.getSchoolIntroduct());
                            }
                            // Same photo rule as for enterprises, with the strip's title replaced
                            // in initView.
                            List<NameUrlEntity> photoList = NameUrlEntity.getUrl(schoolDetailEntity.getSchoolPhotos());
                            if (ListUtils.isEmpty(photoList)) {
                                mPhotoRv.setVisibility(View.GONE);
                                findViewById(R.id.photoTitleTvId).setVisibility(View.GONE);
                                findViewById(R.id.dividerView5Id).setVisibility(View.GONE);
                            } else {
                                mPhotoRv.setVisibility(View.VISIBLE);
                                findViewById(R.id.photoTitleTvId).setVisibility(View.VISIBLE);
                                findViewById(R.id.dividerView5Id).setVisibility(View.VISIBLE);
                                mPhotoAdapter.setNewInstance(photoList);
                            }
                        }
                    }));
        }
    }
}
