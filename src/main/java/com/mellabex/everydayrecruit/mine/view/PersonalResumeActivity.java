/*
 * Shows one resume read-only and, depending on the "type" extra, lets an enterprise mark it,
 * invite the person, send an offer or reject applied jobs, or lets an individual view or submit
 * their own resume. initView wires the arrows, mark controls and buttons, then calls
 * switchViewType, which sets mType. initData then builds the list adapters, reads the intent
 * extras and calls loadData, which reads mType to choose how the resume is obtained. loadData
 * fills mId, mUserId, isMark and mResumeJobDtosBeans, and the click handlers read these fields.
 * The arrows step mPosition through mList, a list of resume ids; past its end they can ask for
 * more ids over RxBus, and the reply arrives in the subscription made in onResume.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.base.LoadMoreBaseAdapter;
import com.haloq.basiclib.base.PhotoShowActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.rxbean.MoreStringDataResponseRxBean;
import com.haloq.basiclib.rxbean.RequestMoreDataRxBean;
import com.haloq.basiclib.utils.ClickUtil;
import com.haloq.basiclib.utils.JSONObjectUtils;
import com.haloq.basiclib.utils.ListUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.EditResumeEntity;
import com.mellabex.everydayrecruit.mine.entity.JobListEntity;
import com.mellabex.everydayrecruit.mine.entity.ResumeInfoEntity;
import com.mellabex.everydayrecruit.mine.widget.SmoothCheckBox;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.kw.rxbus.RxBus;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.zhouyou.http.EasyHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalResumeActivity extends BaseActivity {

    /**
     * Created only when the first page of the job list arrives with rows; later pages from
     * getJobList are appended to it, and its load-more callbacks drive mPage.
     */
    LoadMoreBaseAdapter<JobListEntity> mJobListAdapter;
    /**
     * The four section adapters are built once in initData and only get new data from each
     * loadData, so moving between resumes reuses them.
     */
    private BaseQuickAdapter<ResumeInfoEntity.PersonalAdvantageTipsInfoListBean, BaseViewHolder> mAdvantageAdapter;
    private RecyclerView mAdvantageRv;
    private RecyclerView mWorkExperienceRv;
    private BaseQuickAdapter<ResumeInfoEntity.ResumeWorkExperienceInfoListBean, BaseViewHolder> mWorkExperienceAdapter;
    private RecyclerView mEducationExperienceRv;
    private BaseQuickAdapter<ResumeInfoEntity.EducationExperienceInfoListBean, BaseViewHolder> mEducationExperienceAdapter;
    private RecyclerView mCertificateRv;
    private BaseQuickAdapter<ResumeInfoEntity.QualificationCertificateListBean, BaseViewHolder> mQualificationCertificateAdapter;
    private ConstraintLayout mButtonLayout;
    private Button mNegativeBtn;
    Button mPositiveBtn;
    /**
     * Rebuilt each time the offer dialog or the reject dialog opens, and filled from
     * mResumeJobDtosBeans.
     */
    private BaseQuickAdapter<ResumeInfoEntity.ResumeJobDtosBean, BaseViewHolder> mJobDtosAdapter;
    /**
     * Footer "all unsuitable" checkbox of the reject dialog, replaced each time that dialog opens;
     * row clicks set it checked only when every row is selected.
     */
    private SmoothCheckBox mCheckBox;

    /**
     * Set only by the type 0 load and sent as "userId" with an invitation.
     */
    String mUserId;

    /**
     * Mark state of the resume on screen. loadData sets it from the server, and only a successful
     * mark or unmark call flips it. It decides which endpoint the next tap on either mark control
     * calls.
     */
    boolean isMark;
    TextView mMarkTv;
    ImageView mMarkIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_resume;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bound until PAUSE, so the subscription ends when the screen pauses and a new one starts
        // on each resume; it handles the reply to the RequestMoreDataRxBean sent by the right
        // arrow.
        RxBus.getInstance().toObservable(MoreStringDataResponseRxBean.class)
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxBean -> {
                    // Closes the wait dialog that the right arrow showed before it sent the
                    // request.
                    WaitDialog.dismiss();
                    LogUtils.e("asdasddas "+mList.size()+"   "+rxBean.getStringList().size());
                    // mPosition stays an index, so the new list is read as keeping the earlier ids
                    // at the same places. Example: at position 9, a reply of 10 ids brings nothing
                    // new and only shows the "already the last one" toast, while a reply of 20 ids
                    // replaces mList, moves to position 10 and loads that id.
                    if (mPosition >= rxBean.getStringList().size()-1) {
                        ToastUtils.showLong("已经是最后一个了");
                    } else {
                        mList = rxBean.getStringList();
                        mPosition++;
                        mRequestId = mList.get(mPosition);
                        loadData();
                    }
                });
    }

    @Override
    public void initView() {
        // Gives the placeholder view the height of the status bar.
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mButtonLayout = findViewById(R.id.buttonLayoutId);
        mNegativeBtn = findViewById(R.id.negativeBtnId);
        mPositiveBtn = findViewById(R.id.positiveBtnId);
        mAdvantageRv = findViewById(R.id.advantageRvId);
        mWorkExperienceRv = findViewById(R.id.workExperienceRvId);
        mEducationExperienceRv = findViewById(R.id.educationExperienceRvId);
        mCertificateRv = findViewById(R.id.credentialRvId);
        mMarkIv = findViewById(R.id.starIvId);
        mMarkTv = findViewById(R.id.starTvId);
        // Advantage tags sit in a three-column grid; the other sections are vertical lists.
        mAdvantageRv.setLayoutManager(new GridLayoutManager(this,3));
        mWorkExperienceRv.setLayoutManager(new LinearLayoutManager(this));
        mEducationExperienceRv.setLayoutManager(new LinearLayoutManager(this));
        mCertificateRv.setLayoutManager(new LinearLayoutManager(this));
        // Starting labels only: switchViewType renames the positive button for type 2, and the
        // type 0 load renames it "发送Offer" when the resume has applied jobs.
        mPositiveBtn.setText("邀请入职");
        mNegativeBtn.setText("不合适");

        // Steps back one id in mList and reloads; at index 0 it only shows a toast. The arrows are
        // made visible only when the intent carries a non-empty list.
        findViewById(R.id.leftIv).setOnClickListener(v -> {
            if (mPosition == 0) {
                ToastUtils.showLong("已经是第一个了");
            } else {
                mPosition--;
                mRequestId = mList.get(mPosition);
                loadData();
            }
        });

        // Inside the list this steps forward and reloads. At the last index, without an "enter"
        // extra it only shows a toast; with one it shows a wait dialog and asks for more ids over
        // RxBus, and the onResume subscription handles the reply.
        findViewById(R.id.rightIv).setOnClickListener(v -> {
            if (mPosition >= mList.size()-1) {
                if (TextUtils.isEmpty(mEnter)) {
                    ToastUtils.showLong("已经是最后一个了");
                } else {
                    WaitDialog.show(this,"加载中");
                    RxBus.getInstance().send(new RequestMoreDataRxBean(mEnter));
                }
            } else {
                mPosition++;
                mRequestId = mList.get(mPosition);
                loadData();
            }
        });

        mMarkTv.setOnClickListener(v -> {
            // Both mark controls stay disabled until the request answers, so a second tap cannot
            // send a second toggle. isMark changes only in onSuccess, so the next tap still
            // follows the server's state.
            mMarkIv.setEnabled(false);
            mMarkTv.setEnabled(false);
            if (isMark) {
                // Unmark call keyed by mId, which only the type 0 load sets. The error callback
                // shows the message and enables both controls again, leaving isMark and the icon
                // unchanged.
                mDisposable = EasyHttp.post("enterpriseResume/cancleMarkResume")
                        .params("resumeId", mId)
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(s -> {
                            ToastUtils.showLong(s);
                            mMarkIv.setEnabled(true);
                            mMarkTv.setEnabled(true);
                        }) {
                            @Override
                            public void onSuccess(Object o) {
                                // The m44 icon with the "标记" text is the pair loadData shows for
                                // an unmarked resume; the mark branch below uses m43 with "已标记".
                                mMarkIv.setImageResource(R.mipmap.m44);
                                mMarkTv.setText("标记");
                                isMark = false;
                                mMarkIv.setEnabled(true);
                                mMarkTv.setEnabled(true);
                            }
                        }));
            } else {
                // Mark call for the same resume. Success sets the marked icon and text and flips
                // isMark to true.
                mDisposable = EasyHttp.post("enterpriseResume/markResume")
                        .params("resumeId", mId)
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(s -> {
                            ToastUtils.showLong(s);
                            mMarkIv.setEnabled(true);
                            mMarkTv.setEnabled(true);
                        }) {
                            @Override
                            public void onSuccess(Object o) {
                                mMarkIv.setImageResource(R.mipmap.m43);
                                mMarkTv.setText("已标记");
                                isMark = true;
                                mMarkIv.setEnabled(true);
                                mMarkTv.setEnabled(true);
                            }
                        }));
            }
        });

        // Same toggle as the text control. Each tap disables both controls, so a tap on either one
        // blocks the other until the reply comes.
        mMarkIv.setOnClickListener(v -> {
            mMarkIv.setEnabled(false);
            mMarkTv.setEnabled(false);
            if (isMark) {
                mDisposable = EasyHttp.post("enterpriseResume/cancleMarkResume")
                        .params("resumeId", mId)
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(s -> {
                            ToastUtils.showLong(s);
                            mMarkIv.setEnabled(true);
                            mMarkTv.setEnabled(true);
                        }) {
                            @Override
                            public void onSuccess(Object o) {
                                mMarkIv.setImageResource(R.mipmap.m44);
                                mMarkTv.setText("标记");
                                isMark = false;
                                mMarkIv.setEnabled(true);
                                mMarkTv.setEnabled(true);
                            }
                        }));
            } else {
                mDisposable = EasyHttp.post("enterpriseResume/markResume")
                        .params("resumeId", mId)
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>(s -> {
                            ToastUtils.showLong(s);
                            mMarkIv.setEnabled(true);
                            mMarkTv.setEnabled(true);
                        }) {
                            @Override
                            public void onSuccess(Object o) {
                                mMarkIv.setImageResource(R.mipmap.m43);
                                mMarkTv.setText("已标记");
                                isMark = true;
                                mMarkIv.setEnabled(true);
                                mMarkTv.setEnabled(true);
                            }
                        }));
            }
        });

        // ClickUtil.isFastClick drops rapid repeat taps. In type 0, a resume with no applied jobs
        // starts the invite flow through getJobList from page 1, and one with applied jobs opens a
        // single-choice offer dialog. Type 2 submits the user's resume to the "jobId" extra. Any
        // other type sends nothing.
        mPositiveBtn.setOnClickListener(v -> {
            if (ClickUtil.isFastClick()) return;
            if (mType == 0) {
                if (ListUtils.isEmpty(mResumeJobDtosBeans)) {
                    mPage = 1;
                    // A job picked in an earlier dialog is not carried into this one.
                    jobId = null;
                    getJobList();
                } else {
                    // A new content view and adapter are made each time, so no rows are kept from
                    // a previous dialog.
                    View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_rv, null);
                    RecyclerView rv = contentView.findViewById(R.id.recyclerViewId);
                    rv.setLayoutManager(new LinearLayoutManager(this));
                    mJobDtosAdapter = new BaseQuickAdapter<ResumeInfoEntity.ResumeJobDtosBean, BaseViewHolder>(R.layout.item_dialog_list) {
                        @Override
                        protected void convert(BaseViewHolder helper, ResumeInfoEntity.ResumeJobDtosBean bean) {
                            helper.setText(R.id.textTvId, bean.getJobName());
                            ((SmoothCheckBox)helper.getView(R.id.checkbox)).setChecked(bean.isSelect());
                            ((SmoothCheckBox)helper.getView(R.id.checkbox)).setClickable(false);
                        }
                    };
                    // Clearing every flag before setting the tapped row keeps at most one job
                    // selected.
                    mJobDtosAdapter.setOnItemClickListener((adapter, view, position) -> {
                        for (ResumeInfoEntity.ResumeJobDtosBean bean : mJobDtosAdapter.getData()) {
                            bean.setSelect(false);
                        }
                        mJobDtosAdapter.getData().get(position).setSelect(true);
                        mJobDtosAdapter.notifyDataSetChanged();
                    });
                    rv.setAdapter(mJobDtosAdapter);
                    mJobDtosAdapter.setNewInstance(mResumeJobDtosBeans);
                    // The list goes into the dialog as a custom view under the title that asks
                    // which job to offer.
                    MessageDialog dialog = MessageDialog.show(this, "请选择发送Offer的职位", "", "确定", "取消");
                    dialog.setCustomView(contentView);
                    // Returning true on a fast click or an empty choice keeps the dialog open. A
                    // valid choice returns false, and the success callback also dismisses the
                    // dialog.
                    dialog.setOnOkButtonClickListener((baseDialog, v1) -> {
                        if (ClickUtil.isFastClick()) return true;
                        // This local jobId hides the field of the same name, so an offer choice
                        // never changes the invite flow's jobId; if several rows were flagged, the
                        // last one would win.
                        String jobId = "";
                        for (ResumeInfoEntity.ResumeJobDtosBean bean : mJobDtosAdapter.getData()) {
                            if (bean.isSelect()) jobId=bean.getResumeJobId();
                        }
                        if (TextUtils.isEmpty(jobId)) {
                            ToastUtils.showLong("请选择发送Offer的职位");
                            return true;
                        }
                        // Sends the offer for one resumeJobId. Success shows a toast, then
                        // finishes the screen, which sets result code 1, and closes the dialog.
                        mDisposable = EasyHttp.post("offer/enterpriseSendOffer")
                                .params("resumeJobId", jobId)
                                .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        ToastUtils.showLong("已发送");
                                        finish();
                                        dialog.doDismiss();
                                    }
                                }));
                        return false;
                    });
                }
            } else if (mType == 2) {
                // The button stays disabled from the tap until the request succeeds, so repeat
                // taps cannot send the resume twice.
                mPositiveBtn.setEnabled(false);
                mDisposable = EasyHttp.post("individualResume/sendingResume")
                        .params("jobId", getIntent().getStringExtra("jobId"))
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                mPositiveBtn.setEnabled(true);
                                ToastUtils.showLong("简历已发送");
                            }
                        }));
            }
        });

        // Opens a multi-select dialog of the resume's applied jobs, with a footer row that selects
        // or clears them all, and posts the chosen ids as rejected.
        mNegativeBtn.setOnClickListener(v -> {
            if (ClickUtil.isFastClick()) return;
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_rv, null);
            RecyclerView rv = contentView.findViewById(R.id.recyclerViewId);
            rv.setLayoutManager(new LinearLayoutManager(this));
            mJobDtosAdapter = new BaseQuickAdapter<ResumeInfoEntity.ResumeJobDtosBean, BaseViewHolder>(R.layout.item_dialog_list) {
                @Override
                protected void convert(BaseViewHolder helper, ResumeInfoEntity.ResumeJobDtosBean bean) {
                    helper.setText(R.id.textTvId, bean.getJobName());
                    ((SmoothCheckBox)helper.getView(R.id.checkbox)).setChecked(bean.isSelect());
                    ((SmoothCheckBox)helper.getView(R.id.checkbox)).setClickable(false);
                }
            };
            // Toggles the tapped row and then sets the footer check from all rows. Example: with 3
            // jobs and 2 selected the footer is unchecked; selecting the third checks it, and
            // clearing any one unchecks it again.
            mJobDtosAdapter.setOnItemClickListener((adapter, view, position) -> {
                mJobDtosAdapter.getData().get(position).setSelect(!mJobDtosAdapter.getData().get(position).isSelect());
                mJobDtosAdapter.notifyItemChanged(position);
                boolean select = true;
                for (ResumeInfoEntity.ResumeJobDtosBean bean : mJobDtosAdapter.getData()) {
                    if (!bean.isSelect()) {
                        select=false;
                        break;
                    }
                }
                if (select) {
                    mCheckBox.setChecked(true);
                } else {
                    mCheckBox.setChecked(false);
                }
            });
            // The footer reuses the row layout; its checkbox only shows state, and taps on the
            // whole footer view change it.
            View footerView = LayoutInflater.from(this).inflate(R.layout.item_dialog_list, null);
            mCheckBox = footerView.findViewById(R.id.checkbox);
            mCheckBox.setClickable(false);
            ((TextView)footerView.findViewById(R.id.textTvId)).setText("都不合适");
            // A tap sets every row to the opposite of the footer's current check and flips the
            // footer to match; a full refresh then redraws all rows.
            footerView.setOnClickListener(v1 -> {
                if (mCheckBox.isChecked()) {
                    for (ResumeInfoEntity.ResumeJobDtosBean bean : mJobDtosAdapter.getData()) {
                        bean.setSelect(false);
                    }
                    ((SmoothCheckBox)footerView.findViewById(R.id.checkbox)).setChecked(false);
                } else {
                    for (ResumeInfoEntity.ResumeJobDtosBean bean : mJobDtosAdapter.getData()) {
                        bean.setSelect(true);
                    }
                    ((SmoothCheckBox)footerView.findViewById(R.id.checkbox)).setChecked(true);
                }
                mJobDtosAdapter.notifyDataSetChanged();
            });
            // The footer is attached before the data is set, so it shows below the rows from the
            // first layout.
            mJobDtosAdapter.addFooterView(footerView);
            rv.setAdapter(mJobDtosAdapter);
            mJobDtosAdapter.setNewInstance(mResumeJobDtosBeans);
            MessageDialog dialog = MessageDialog.show(this, "请选择不合适的岗位", "", "确定", "取消");
            dialog.setCustomView(contentView);
            // Collects the resumeJobId of each selected row. With none selected it shows a toast
            // and returns true so the dialog stays open.
            dialog.setOnOkButtonClickListener((baseDialog, v1) -> {
                if (ClickUtil.isFastClick()) return true;
                JSONArray jobIdJsonArray = new JSONArray();
                for (ResumeInfoEntity.ResumeJobDtosBean bean : mJobDtosAdapter.getData()) {
                    if (bean.isSelect()) jobIdJsonArray.put(bean.getResumeJobId());
                }
                if (jobIdJsonArray.length() == 0) {
                    ToastUtils.showLong("请选择不合适的岗位");
                    return true;
                }
                // Body sent as JSON, shaped like {"resumeJobIdList":[id1,id2]}. Success shows a
                // toast, finishes the screen and closes the dialog.
                JSONObject jsonObject = new JSONObject();
                JSONObjectUtils.putJsonObject(jsonObject, "resumeJobIdList", jobIdJsonArray);
                mDisposable = EasyHttp.post("offer/enterpriseRejectResume")
                        .upJson(jsonObject.toString())
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                ToastUtils.showLong("已拒绝");
                                finish();
                                dialog.doDismiss();
                            }
                        }));
                return false;
            });
        });

        // Closes through the overridden finish, so result code 1 is set here as well.
        findViewById(R.id.closeIvId).setOnClickListener(v -> finish());

        // Runs last in initView, so mType is set before initData's loadData reads it.
        switchViewType();
    }

    /**
     * Page of the job list to fetch next. Load-more raises it first, and the error handler lowers
     * it back when a later page fails.
     */
    int mPage = 1;
    /**
     * Job picked in the invite dialog. Row taps set it, the OK handler reads it, and the positive
     * button clears it to null before each invite flow.
     */
    String jobId;
    /**
     * Fetches one page of ten of the enterprise's jobs. On page 1 it either offers to open
     * JobManagerActivity when there are none or builds the invite dialog and its adapter. Each
     * page then goes into the adapter, if one exists, along with the load-more state.
     */
    final void getJobList() {
        WaitDialog.show(this,"加载中");
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(mPage));
        params.put("pageRow", "10");
        // The map becomes a JSON body such as {"pageNum":"2","pageRow":"10"}; both values are sent
        // as strings.
        JSONObject jsonObject = new JSONObject(params);
        mDisposable = EasyHttp.post("job/loadJobListByConditionEnterprise")
                .upJson(jsonObject.toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<JobListEntity>>(s -> {
                    // If a later page fails, mPage goes back so the next load-more asks for the
                    // same page, and the adapter is told the load failed. A failure on page 1 only
                    // shows the message.
                    WaitDialog.dismiss();
                    ToastUtils.showLong(s);
                    if (mPage > 1) {
                        mPage--;
                        mJobListAdapter.getLoadMoreModule().loadMoreFail();
                    }
                }) {
                    @Override
                    public void onSuccess(List<JobListEntity> jobListEntities) {
                        WaitDialog.dismiss();
                        // An empty first page means the enterprise has no jobs, so a prompt offers
                        // to open JobManagerActivity; returning false lets that prompt close after
                        // the jump.
                        if (mPage == 1) {
                            if (jobListEntities.size()==0) {
                                MessageDialog dialog = MessageDialog.show(PersonalResumeActivity.this, "温馨提示", "您的公司还未发布岗位", "去发布", "取消");
                                dialog.setOnOkButtonClickListener((baseDialog, v) -> {
                                    Intent intent = new Intent(PersonalResumeActivity.this, JobManagerActivity.class);
                                    startActivity(intent);
                                    return false;
                                });
                            } else {
                                View contentView = LayoutInflater.from(PersonalResumeActivity.this).inflate(R.layout.dialog_rv, null);
                                RecyclerView rv = contentView.findViewById(R.id.recyclerViewId);
                                rv.setLayoutManager(new LinearLayoutManager(PersonalResumeActivity.this));
                                // A new adapter for each first page, so rows and choices from an
                                // earlier invite dialog are not reused.
                                mJobListAdapter = new LoadMoreBaseAdapter<JobListEntity>(R.layout.item_dialog_list) {
                                    @Override
                                    protected void convert(BaseViewHolder helper, JobListEntity bean) {
                                        helper.setText(R.id.textTvId, bean.getJobName());
                                        ((SmoothCheckBox) helper.getView(R.id.checkbox)).setChecked(bean.isSelect());
                                        ((SmoothCheckBox) helper.getView(R.id.checkbox)).setClickable(false);
                                    }
                                };
                                // Single choice: every flag is cleared, the tapped row is flagged,
                                // and its id is stored in the jobId field for the OK handler.
                                mJobListAdapter.setOnItemClickListener((adapter, view, position) -> {
                                    for (JobListEntity bean : mJobListAdapter.getData()) {
                                        bean.setSelect(false);
                                    }
                                    mJobListAdapter.getData().get(position).setSelect(true);
                                    jobId = mJobListAdapter.getData().get(position).getId();
                                    mJobListAdapter.notifyDataSetChanged();
                                });
                                // Raises mPage, then fetches it; the result goes to the adapter
                                // through the append step below.
                                mJobListAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
                                    ++mPage;
                                    getJobList();
                                });
                                rv.setAdapter(mJobListAdapter);
                                MessageDialog dialog = MessageDialog.show(PersonalResumeActivity.this, "请选择邀请入职的职位", "", "确定", "取消");
                                dialog.setCustomView(contentView);
                                // A fast click or a missing choice returns true, which keeps the
                                // dialog open; a valid choice sends the invitation.
                                dialog.setOnOkButtonClickListener((baseDialog, v1) -> {
                                    if (ClickUtil.isFastClick()) return true;
                                    if (TextUtils.isEmpty(jobId)) {
                                        ToastUtils.showLong("请选择邀请入职的职位");
                                        return true;
                                    }
                                    // Invitation body: the chosen job, mUserId and mId from the
                                    // type 0 load, and the enterprise id kept as an int under
                                    // "enterpriseInfoId" in SPUtils, turned into text.
                                    Map<String, String> params = new HashMap<>();
                                    params.put("jobId", jobId);
                                    params.put("userId", mUserId);
                                    params.put("enterpriseId", String.valueOf(SPUtils.getInstance().getInt("enterpriseInfoId")));
                                    params.put("resumeId", mId);
                                    JSONObject jsonObject = new JSONObject(params);
                                    mDisposable = EasyHttp.post("offer/enterpriseInvitationUser")
                                            .upJson(jsonObject.toString())
                                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                                @Override
                                                public void onSuccess(Object o) {
                                                    ToastUtils.showLong("邀请已发送");
                                                }
                                            }));
                                    // The dialog closes at once, without waiting for the reply.
                                    // Unlike the offer and reject flows, success only shows a
                                    // toast and the screen stays open.
                                    dialog.doDismiss();
                                    return false;
                                });
                            }
                        }
                        // Runs for page 1 right after the adapter is built and for each later
                        // page. An empty page ends paging; otherwise the adapter may ask for the
                        // next page. Example: page 3 with 0 rows calls loadMoreEnd.
                        if (mJobListAdapter != null) {
                            mJobListAdapter.addData(jobListEntities);
                            if (jobListEntities.size() == 0) {
                                mJobListAdapter.getLoadMoreModule().loadMoreEnd(true);
                            } else {
                                mJobListAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                        }
                    }
                }));
    }

    /**
     * Resume id sent by the type 0 load. It starts as the "_id" extra, and the arrows replace it
     * with the id at mPosition.
     */
    private String mRequestId;
    /**
     * 0 means an enterprise views a resume, 1 a person views their own, 2 a person confirms
     * sending it; 3 and other values show the EditResumeEntity passed in the intent.
     */
    private int mType;
    /**
     * Reads "type" with 0 as default. A "state" of "suit" or "unsuit" hides the divider and both
     * buttons for every type; otherwise visibility follows the type.
     */
    private void switchViewType() {
        mType = getIntent().getIntExtra("type", 0);
        String state = getIntent().getStringExtra("state");
        if (!TextUtils.isEmpty(state) && (state.equals("suit") || state.equals("unsuit"))) {
            findViewById(R.id.dividerView5Id).setVisibility(View.GONE);
            mPositiveBtn.setVisibility(View.GONE);
            mNegativeBtn.setVisibility(View.GONE);
        } else {
            if (mType == 0) {
                //企业查看
                findViewById(R.id.dividerView5Id).setVisibility(View.VISIBLE);
                mPositiveBtn.setVisibility(View.VISIBLE);
                mNegativeBtn.setVisibility(View.VISIBLE);
            } else if (mType == 1) {
                //个人查看自己的简历
                findViewById(R.id.dividerView5Id).setVisibility(View.GONE);
                mPositiveBtn.setVisibility(View.GONE);
                mNegativeBtn.setVisibility(View.GONE);
            } else if (mType == 2) {
                //个人确认投递简历
                findViewById(R.id.dividerView5Id).setVisibility(View.VISIBLE);
                mPositiveBtn.setVisibility(View.VISIBLE);
                mNegativeBtn.setVisibility(View.GONE);
                mPositiveBtn.setText("确认投递");
            } else if (mType == 3) {
                findViewById(R.id.dividerView5Id).setVisibility(View.GONE);
                mPositiveBtn.setVisibility(View.GONE);
                mNegativeBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Jobs this resume applied to, from the last server load. The positive button uses it to
     * choose between offer and invite, and both dialogs list its items.
     */
    private List<ResumeInfoEntity.ResumeJobDtosBean> mResumeJobDtosBeans;
    /**
     * Index of mRequestId in mList, from the "position" extra (default 0). The arrows and the
     * RxBus reply move it.
     */
    private int mPosition;
    /**
     * Resume ids the arrows step through, from the "list" extra; the RxBus reply can replace it
     * with a longer list.
     */
    private List<String> mList;

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // Each advantage tag shows only its name.
        mAdvantageAdapter = new BaseQuickAdapter<ResumeInfoEntity.PersonalAdvantageTipsInfoListBean, BaseViewHolder>(R.layout.item_advantage) {
            @Override
            protected void convert(BaseViewHolder helper, ResumeInfoEntity.PersonalAdvantageTipsInfoListBean bean) {
                helper.setText(R.id.textTvId, bean.getTipName());
            }
        };
        mAdvantageRv.setAdapter(mAdvantageAdapter);
        // Work and education rows share one layout: a "start-end" date line, then the company or
        // school and the job or specialty on two lines. The edit icon is hidden because this
        // screen only shows data.
        mWorkExperienceAdapter = new BaseQuickAdapter<ResumeInfoEntity.ResumeWorkExperienceInfoListBean, BaseViewHolder>(R.layout.item_work_experience) {
            @Override
            protected void convert(BaseViewHolder helper, ResumeInfoEntity.ResumeWorkExperienceInfoListBean bean) {
                helper.setText(R.id.dateTvId, bean.getStartDate() + "-" + bean.getEndDate());
                helper.setText(R.id.companyTvId, bean.getCompanyName() + "\n" + bean.getJobName());
                helper.setVisible(R.id.editIv, false);
            }
        };
        mWorkExperienceRv.setAdapter(mWorkExperienceAdapter);
        mEducationExperienceAdapter = new BaseQuickAdapter<ResumeInfoEntity.EducationExperienceInfoListBean, BaseViewHolder>(R.layout.item_work_experience) {
            @Override
            protected void convert(BaseViewHolder helper, ResumeInfoEntity.EducationExperienceInfoListBean bean) {
                helper.setText(R.id.dateTvId, bean.getAdmissionDate() + "-" + bean.getGraduationDate());
                helper.setText(R.id.companyTvId, bean.getSchoolName() + "\n" + bean.getSpecialty());
                helper.setVisible(R.id.editIv, false);
            }
        };
        mEducationExperienceRv.setAdapter(mEducationExperienceAdapter);
        mQualificationCertificateAdapter = new BaseQuickAdapter<ResumeInfoEntity.QualificationCertificateListBean, BaseViewHolder>(R.layout.item_credential) {
            @Override
            protected void convert(BaseViewHolder helper, ResumeInfoEntity.QualificationCertificateListBean bean) {
                helper.setText(R.id.textTvId, bean.getCertificateName());
                helper.setVisible(R.id.editIv, false);
            }
        };
        // Only the show-attachment view in a certificate row reports clicks; it opens
        // PhotoShowActivity with that row's certificate address.
        mQualificationCertificateAdapter.addChildClickViewIds(
                R.id.showAttachmentTvId
        );
        mQualificationCertificateAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.showAttachmentTvId) {
                PhotoShowActivity.startActivityByString(this,mQualificationCertificateAdapter.getData().get(position).getCertificateAddr());
            }
        });
        mCertificateRv.setAdapter(mQualificationCertificateAdapter);
        // The attachment resume row only shows a toast pointing to the web page; the file is not
        // opened here.
        findViewById(R.id.showAttachment111TvId).setOnClickListener(v -> ToastUtils.showLong("请到网页端查看或下载附件简历"));
        mRequestId = getIntent().getStringExtra("_id");
        mEnter = getIntent().getStringExtra("enter");
        mPosition = getIntent().getIntExtra("position",0);
        // Cast of the serialized extra to a list of ids; the arrows read and replace it.
        mList = (List<String>) getIntent().getSerializableExtra("list");
        // The arrows and the divider appear only with a non-empty list; they stay hidden for a
        // single resume.
        if (!ListUtils.isEmpty(mList)) {
            findViewById(R.id.leftIv).setVisibility(View.VISIBLE);
            findViewById(R.id.rightIv).setVisibility(View.VISIBLE);
            findViewById(R.id.dividerView5Id).setVisibility(View.VISIBLE);
        }
        loadData();
    }

    String mId;
    private String mEnter;
    /**
     * Fills the screen one of three ways. Type 0 fetches a resume by mRequestId and shows and
     * hides every section to match it. Types 1 and 2 fetch the user's own resume. Any other type
     * shows the EditResumeEntity passed in the intent without a network call.
     */
    private void loadData() {
        if (mType == 0) {
            WaitDialog.show(this,"加载中");
            // String.valueOf turns a null id or a missing "loadType" extra into the text "null"
            // instead of leaving the parameter out.
            mDisposable = EasyHttp.post("enterpriseResume/enterpriseLoadResumeInfo")
                    .params("resumeId",String.valueOf(mRequestId))
                    .params("loadType",String.valueOf(getIntent().getStringExtra("loadType")))
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<ResumeInfoEntity>(errors -> {
                        // A failed load shows the error and closes the wait dialog; the screen
                        // keeps whatever resume it showed before.
                        ToastUtils.showLong(errors);
                        WaitDialog.dismiss();
                    }) {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onSuccess(ResumeInfoEntity resumeInfoEntity) {
                            WaitDialog.dismiss();
                            // With no applied jobs there is nothing to reject, so the negative
                            // button is hidden; otherwise it follows the positive button, which
                            // switchViewType shows or hides for this screen.
                            if (ListUtils.isEmpty(resumeInfoEntity.getResumeJobDtos())) {
                                mNegativeBtn.setVisibility(View.GONE);
                            } else {
                                mNegativeBtn.setVisibility(mPositiveBtn.getVisibility());
                            }
                            // Stored for later calls: mUserId for invitations, mId for mark and
                            // invitation calls, isMark for the mark toggle.
                            mUserId = resumeInfoEntity.getUserId();
                            mId = resumeInfoEntity.getId();
                            isMark = resumeInfoEntity.isIsMark();
                            // The avatar is cropped to a circle and falls back to the default
                            // avatar image when loading fails.
                            Glide.with(PersonalResumeActivity.this)
                                    .applyDefaultRequestOptions(RequestOptions.circleCropTransform().error(R.mipmap.avatar))
                                    .load(resumeInfoEntity.getResmueImg())
                                    .into((ImageView) findViewById(R.id.avatarIvId));
                            ((TextView)findViewById(R.id.nameTvId)).setText(resumeInfoEntity.getUserName());
                            // Age is the current year minus the birth year, ignoring month and
                            // day, so it is one too high until the birthday in the current year.
                            int age = Calendar.getInstance().get(Calendar.YEAR)-resumeInfoEntity.getBirthYear();
                            ((TextView)findViewById(R.id.infoTvId)).setText((resumeInfoEntity.isSex()?"男":"女")+" "+age+"岁 "+resumeInfoEntity.getCurrentResidentialCity());
                            // Empty parts become "" so the line never shows "null"; only the
                            // separating spaces remain.
                            String nationName = TextUtils.isEmpty(resumeInfoEntity.getNation())?"":resumeInfoEntity.getNation();
                            String collegeName = TextUtils.isEmpty(resumeInfoEntity.getCollegeName())?"":resumeInfoEntity.getCollegeName();
                            String experienceName = TextUtils.isEmpty(resumeInfoEntity.getExperienceName())?"":resumeInfoEntity.getExperienceName();
                            ((TextView)findViewById(R.id.infoTv2Id)).setText(nationName+" "+collegeName+" "+experienceName);
                            // A missing phone or email is shown as "无"; the email row is hidden
                            // further down in that case.
                            String phone = TextUtils.isEmpty(resumeInfoEntity.getPhoneNum()) ? "无" : resumeInfoEntity.getPhoneNum();
                            ((TextView)findViewById(R.id.infoTv3Id)).setText("手机号码："+phone);
                            String email = TextUtils.isEmpty(resumeInfoEntity.getEmail()) ? "无" : resumeInfoEntity.getEmail();
                            ((EditText)findViewById(R.id.infoTv4Id)).setText(email);
                            ((TextView)findViewById(R.id.healthInfoTvId)).setText(resumeInfoEntity.getHealthState()+" "+resumeInfoEntity.getHealthDetail());
                            ((TextView)findViewById(R.id.advantageInfoTvId)).setText(resumeInfoEntity.getSelfIntroduct());
                            if (!TextUtils.isEmpty(resumeInfoEntity.getPreferJobTypeName())) {
                                // Line breaks are removed, then the text is split on "*": the
                                // first part fills the industry and the second the position.
                                // Example: "IT*Developer" shows IT and Developer.
                                String[] infos = resumeInfoEntity.getPreferJobTypeName().replace("\r","").replace("\n","").split("\\*");
                                ((TextView)findViewById(R.id.industryTvId)).setText(infos[0]);
                                ((TextView)findViewById(R.id.positionTvId)).setText(infos[1]);
                            }
                            ((TextView)findViewById(R.id.placeTvId)).setText(resumeInfoEntity.getNativePlace());
                            ((TextView)findViewById(R.id.salaryTvId)).setText(resumeInfoEntity.getIdealSalaryLow()+"千-"+resumeInfoEntity.getIdealSalaryHigh()+"千");

                            // New data for the four sections; the adapters themselves stay the
                            // same.
                            mAdvantageAdapter.setNewInstance(resumeInfoEntity.getPersonalAdvantageTipsInfoList());
                            mWorkExperienceAdapter.setNewInstance(resumeInfoEntity.getResumeWorkExperienceInfoList());
                            mEducationExperienceAdapter.setNewInstance(resumeInfoEntity.getEducationExperienceInfoList());
                            mQualificationCertificateAdapter.setNewInstance(resumeInfoEntity.getQualificationCertificateList());
                            mResumeJobDtosBeans = resumeInfoEntity.getResumeJobDtos();

                            // Salaries from ResumeInfoEntity are compared as the text "0.00". The
                            // intention section is hidden only when all four fields are empty or
                            // zero. Each section hidden for one resume is shown again for the next
                            // one that has its data, since the arrows reuse this screen.
                            if (TextUtils.isEmpty(resumeInfoEntity.getPreferJobTypeName()) && TextUtils.isEmpty(resumeInfoEntity.getNativePlace()) && "0.00".equals(resumeInfoEntity.getIdealSalaryLow()) && "0.00".equals(resumeInfoEntity.getIdealSalaryHigh())) {
                                findViewById(R.id.intentionLayoutId).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.intentionLayoutId).setVisibility(View.VISIBLE);
                            }
                            // The email row and its title are shown or hidden together.
                            if (TextUtils.isEmpty(resumeInfoEntity.getEmail())) {
                                findViewById(R.id.infoTv4Id).setVisibility(View.GONE);
                                findViewById(R.id.infoTvTitle4Id).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.infoTv4Id).setVisibility(View.VISIBLE);
                                findViewById(R.id.infoTvTitle4Id).setVisibility(View.VISIBLE);
                            }
                            if (TextUtils.isEmpty(resumeInfoEntity.getNation()) && TextUtils.isEmpty(resumeInfoEntity.getCollegeName()) && TextUtils.isEmpty(resumeInfoEntity.getExperienceName())) {
                                findViewById(R.id.infoTv2Id).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.infoTv2Id).setVisibility(View.VISIBLE);
                            }
                            if (ListUtils.isEmpty(resumeInfoEntity.getPersonalAdvantageTipsInfoList())) {
                                findViewById(R.id.advantageLayoutId).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.advantageLayoutId).setVisibility(View.VISIBLE);
                            }
                            if (ListUtils.isEmpty(resumeInfoEntity.getResumeWorkExperienceInfoList())) {
                                findViewById(R.id.workExperienceLayoutId).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.workExperienceLayoutId).setVisibility(View.VISIBLE);
                            }
                            if (ListUtils.isEmpty(resumeInfoEntity.getEducationExperienceInfoList())) {
                                findViewById(R.id.educationExperienceLayoutIv).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.educationExperienceLayoutIv).setVisibility(View.VISIBLE);
                            }
                            if (ListUtils.isEmpty(resumeInfoEntity.getQualificationCertificateList())) {
                                findViewById(R.id.credentialLayoutIv).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.credentialLayoutIv).setVisibility(View.VISIBLE);
                            }
                            // The label is "个人附件简历." plus the text after the last dot of the
                            // address. Example: ".../cv.pdf" gives "个人附件简历.pdf"; with no dot,
                            // lastIndexOf gives -1, so the whole address is used.
                            if (!TextUtils.isEmpty(resumeInfoEntity.getResumeFileAddr())) {
                                findViewById(R.id.attachmentLayoutId).setVisibility(View.VISIBLE);
                                ((TextView)findViewById(R.id.attachment111TvId)).setText("个人附件简历."+resumeInfoEntity.getResumeFileAddr().substring(resumeInfoEntity.getResumeFileAddr().lastIndexOf(".")+1));
                            } else {
                                findViewById(R.id.attachmentLayoutId).setVisibility(View.GONE);
                            }
                            // Only the type 0 branch shows the mark controls, and their icon and
                            // text follow the server flag, not the old isMark.
                            mMarkIv.setVisibility(View.VISIBLE);
                            mMarkIv.setImageResource(resumeInfoEntity.isIsMark()?R.mipmap.m43:R.mipmap.m44);
                            mMarkTv.setVisibility(View.VISIBLE);
                            mMarkTv.setText(resumeInfoEntity.isIsMark()?"已标记":"标记");

                            // The label matches the positive handler's branch: an offer when the
                            // resume has applied jobs, an invitation when it has none.
                            if (!ListUtils.isEmpty(mResumeJobDtosBeans)) {
                                mPositiveBtn.setText("发送Offer");
                            } else {
                                mPositiveBtn.setText("邀请入职");
                            }
                        }
                    }));
        } else if (mType == 1 || mType == 2){
            WaitDialog.show(this,"加载中");
            mDisposable = EasyHttp.post("individualResume/loadResumeInfo")
                    .execute(CallBackProxyUtils.getProxy(new MyCallBack<ResumeInfoEntity>(errors -> {
                        WaitDialog.dismiss();
                        // Only this exact error text, meaning no resume exists yet, opens
                        // MyResumeActivity and closes this screen. Other errors just close the
                        // wait dialog without a message.
                        if (errors.equals("您还未创建简历")) {
                            Intent intent = new Intent(PersonalResumeActivity.this, MyResumeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }) {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onSuccess(ResumeInfoEntity resumeInfoEntity) {
                            WaitDialog.dismiss();
                            Glide.with(PersonalResumeActivity.this)
                                    .applyDefaultRequestOptions(RequestOptions.circleCropTransform().error(R.mipmap.avatar))
                                    .load(resumeInfoEntity.getResmueImg())
                                    .into((ImageView) findViewById(R.id.avatarIvId));
                            ((TextView)findViewById(R.id.nameTvId)).setText(resumeInfoEntity.getUserName());
                            int age = Calendar.getInstance().get(Calendar.YEAR)-resumeInfoEntity.getBirthYear();
                            ((TextView)findViewById(R.id.infoTvId)).setText((resumeInfoEntity.isSex()?"男":"女")+" "+age+"岁 "+resumeInfoEntity.getCurrentResidentialCity());
                            String nationName = TextUtils.isEmpty(resumeInfoEntity.getNation())?"":resumeInfoEntity.getNation();
                            String collegeName = TextUtils.isEmpty(resumeInfoEntity.getCollegeName())?"":resumeInfoEntity.getCollegeName();
                            String experienceName = TextUtils.isEmpty(resumeInfoEntity.getExperienceName())?"":resumeInfoEntity.getExperienceName();
                            ((TextView)findViewById(R.id.infoTv2Id)).setText(nationName+" "+collegeName+" "+experienceName);
                            String phone = TextUtils.isEmpty(resumeInfoEntity.getPhoneNum()) ? "无" : resumeInfoEntity.getPhoneNum();
                            ((TextView)findViewById(R.id.infoTv3Id)).setText("手机号码："+phone);
                            String email = TextUtils.isEmpty(resumeInfoEntity.getEmail()) ? "无" : resumeInfoEntity.getEmail();
                            ((EditText)findViewById(R.id.infoTv4Id)).setText(email);
                            ((TextView)findViewById(R.id.healthInfoTvId)).setText(resumeInfoEntity.getHealthState()+" "+resumeInfoEntity.getHealthDetail());
                            ((TextView)findViewById(R.id.advantageInfoTvId)).setText(resumeInfoEntity.getSelfIntroduct());
                            if (!TextUtils.isEmpty(resumeInfoEntity.getPreferJobTypeName())) {
                                String[] infos = resumeInfoEntity.getPreferJobTypeName().replace("\r","").replace("\n","").split("\\*");
                                ((TextView)findViewById(R.id.industryTvId)).setText(infos[0]);
                                ((TextView)findViewById(R.id.positionTvId)).setText(infos[1]);
                            }
                            ((TextView)findViewById(R.id.placeTvId)).setText(resumeInfoEntity.getNativePlace());
                            ((TextView)findViewById(R.id.salaryTvId)).setText(resumeInfoEntity.getIdealSalaryLow()+"千-"+resumeInfoEntity.getIdealSalaryHigh()+"千");

                            mAdvantageAdapter.setNewInstance(resumeInfoEntity.getPersonalAdvantageTipsInfoList());
                            mWorkExperienceAdapter.setNewInstance(resumeInfoEntity.getResumeWorkExperienceInfoList());
                            mEducationExperienceAdapter.setNewInstance(resumeInfoEntity.getEducationExperienceInfoList());
                            mQualificationCertificateAdapter.setNewInstance(resumeInfoEntity.getQualificationCertificateList());
                            mResumeJobDtosBeans = resumeInfoEntity.getResumeJobDtos();

                            // Unlike the type 0 branch, this one only hides sections and never
                            // shows them again, and it does not set the mark controls or the
                            // button label.
                            if (TextUtils.isEmpty(resumeInfoEntity.getPreferJobTypeName()) && TextUtils.isEmpty(resumeInfoEntity.getNativePlace()) && "0.00".equals(resumeInfoEntity.getIdealSalaryLow()) && "0.00".equals(resumeInfoEntity.getIdealSalaryHigh())) {
                                findViewById(R.id.intentionLayoutId).setVisibility(View.GONE);
                            }
                            if (TextUtils.isEmpty(resumeInfoEntity.getEmail())) {
                                findViewById(R.id.infoTv4Id).setVisibility(View.GONE);
                                findViewById(R.id.infoTvTitle4Id).setVisibility(View.GONE);
                            }
                            if (TextUtils.isEmpty(resumeInfoEntity.getNation()) && TextUtils.isEmpty(resumeInfoEntity.getCollegeName()) && TextUtils.isEmpty(resumeInfoEntity.getExperienceName())) {
                                findViewById(R.id.infoTv2Id).setVisibility(View.GONE);
                            }
                            if (ListUtils.isEmpty(resumeInfoEntity.getPersonalAdvantageTipsInfoList())) {
                                findViewById(R.id.advantageLayoutId).setVisibility(View.GONE);
                            }
                            if (ListUtils.isEmpty(resumeInfoEntity.getResumeWorkExperienceInfoList())) {
                                findViewById(R.id.workExperienceLayoutId).setVisibility(View.GONE);
                            }
                            if (ListUtils.isEmpty(resumeInfoEntity.getEducationExperienceInfoList())) {
                                findViewById(R.id.educationExperienceLayoutIv).setVisibility(View.GONE);
                            }
                            if (ListUtils.isEmpty(resumeInfoEntity.getQualificationCertificateList())) {
                                findViewById(R.id.credentialLayoutIv).setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(resumeInfoEntity.getResumeFileAddr())) {
                                findViewById(R.id.attachmentLayoutId).setVisibility(View.VISIBLE);
                                // The attachment address is kept as the row's tag; the label text
                                // is not changed in this branch.
                                findViewById(R.id.attachmentLayoutId).setTag(resumeInfoEntity.getResumeFileAddr());
                            }
                        }
                    }));
        } else {
            // Data comes from the "data" extra. Here sex is an int, where 1 means male, and the
            // salaries are numbers compared with 0 instead of the text "0.00".
            EditResumeEntity data = (EditResumeEntity) getIntent().getSerializableExtra("data");
            Glide.with(PersonalResumeActivity.this)
                    .applyDefaultRequestOptions(RequestOptions.circleCropTransform().error(R.mipmap.avatar))
                    .load(data.getResmueImg())
                    .into((ImageView) findViewById(R.id.avatarIvId));
            ((TextView)findViewById(R.id.nameTvId)).setText(data.getUserName());
            int age = Calendar.getInstance().get(Calendar.YEAR)-data.getBirthYear();
            ((TextView)findViewById(R.id.infoTvId)).setText((data.isSex()==1?"男":"女")+" "+age+"岁 "+data.getCurrentResidentialCity());
            String nationName = TextUtils.isEmpty(data.getNation())?"":data.getNation();
            String collegeName = TextUtils.isEmpty(data.getCollegeName())?"":data.getCollegeName();
            String experienceName = TextUtils.isEmpty(data.getExperienceName())?"":data.getExperienceName();
            ((TextView)findViewById(R.id.infoTv2Id)).setText(nationName+" "+collegeName+" "+experienceName);
            String phone = TextUtils.isEmpty(data.getPhoneNum()) ? "无" : data.getPhoneNum();
            ((TextView)findViewById(R.id.infoTv3Id)).setText("手机号码："+phone);
            String email = TextUtils.isEmpty(data.getEmail()) ? "无" : data.getEmail();
            ((EditText)findViewById(R.id.infoTv4Id)).setText(email);
            ((TextView)findViewById(R.id.healthInfoTvId)).setText(data.getHealthState()+" "+data.getHealthDetail());
            ((TextView)findViewById(R.id.advantageInfoTvId)).setText(data.getSelfIntroduct());
            if (!TextUtils.isEmpty(data.getPreferJobTypeName())) {
                String[] infos = data.getPreferJobTypeName().replace("\r","").replace("\n","").split("\\*");
                ((TextView)findViewById(R.id.industryTvId)).setText(infos[0]);
                ((TextView)findViewById(R.id.positionTvId)).setText(infos[1]);
            }
            ((TextView)findViewById(R.id.placeTvId)).setText(data.getNativePlace());
            ((TextView)findViewById(R.id.salaryTvId)).setText(data.getIdealSalaryLow()+"千-"+data.getIdealSalaryHigh()+"千");

            // Work and education use the EditResumeEntity getters, whose names differ from those
            // on ResumeInfoEntity.
            mAdvantageAdapter.setNewInstance(data.getPersonalAdvantageTipsInfoList());
            mWorkExperienceAdapter.setNewInstance(data.getResumeWorkExperienceList());
            mEducationExperienceAdapter.setNewInstance(data.getEducationExperienceList());
            mQualificationCertificateAdapter.setNewInstance(data.getQualificationCertificateList());

            if (TextUtils.isEmpty(data.getPreferJobTypeName()) && TextUtils.isEmpty(data.getNativePlace()) && data.getIdealSalaryLow()==0 && data.getIdealSalaryHigh()==0) {
                findViewById(R.id.intentionLayoutId).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(data.getEmail())) {
                findViewById(R.id.infoTv4Id).setVisibility(View.GONE);
                findViewById(R.id.infoTvTitle4Id).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(data.getNation()) && TextUtils.isEmpty(data.getCollegeName()) && TextUtils.isEmpty(data.getExperienceName())) {
                findViewById(R.id.infoTv2Id).setVisibility(View.GONE);
            }
            if (ListUtils.isEmpty(data.getPersonalAdvantageTipsInfoList())) {
                findViewById(R.id.advantageLayoutId).setVisibility(View.GONE);
            }
            if (ListUtils.isEmpty(data.getResumeWorkExperienceList())) {
                findViewById(R.id.workExperienceLayoutId).setVisibility(View.GONE);
            }
            if (ListUtils.isEmpty(data.getEducationExperienceList())) {
                findViewById(R.id.educationExperienceLayoutIv).setVisibility(View.GONE);
            }
            if (ListUtils.isEmpty(data.getQualificationCertificateList())) {
                findViewById(R.id.credentialLayoutIv).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getResumeFileAddr())) {
                findViewById(R.id.attachmentLayoutId).setVisibility(View.VISIBLE);
                findViewById(R.id.attachmentLayoutId).setTag(data.getResumeFileAddr());
            }
        }
    }

    @Override
    public void finish() {
        // Each call to finish sets result code 1 before closing, including the close icon and a
        // successful offer or rejection.
        setResult(1);
        super.finish();
    }
}
