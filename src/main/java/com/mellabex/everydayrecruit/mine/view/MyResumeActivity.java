/*
 * Loads the resume from the individualResume/loadResumeInfo endpoint, copies it into one
 * EditResumeEntity, and renders that entity into labels and four lists. It then submits the entity
 * as JSON to either editResume or createResume. initView wires every edit icon and list item to an
 * editor screen that receives the entity as the "data" extra. initData builds the adapters,
 * creates an empty entity and starts the load, whose success runs setData and then showData.
 * onActivityResult takes back a replacement entity from any editor that returns result code 1, and
 * it compresses, uploads and stores a newly picked avatar, so the submit button sends whatever the
 * latest editor or upload left in the shared entity.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.base.PhotoShowActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.network.UploadApiResult;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.EditResumeEntity;
import com.mellabex.everydayrecruit.mine.entity.ResumeInfoEntity;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.WaitDialog;
import com.zhouyou.http.EasyHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.shaohui.advancedluban.Luban;

/**
 * 我的简历
 */
public class MyResumeActivity extends BaseActivity {

    /**
     * Default avatar URLs: DEFAULT_IMG_MAN is used when the sex value is 1 and DEFAULT_IMG_WOMAN
     * otherwise, and only when a returned entity has a user name and an avatar that is empty or
     * already equals one of these two.
     */
    private static final String DEFAULT_IMG_MAN = "https://files.example/%E7%94%B7%E6%80%A7%E9%BB%98%E8%AE%A4%E5%A4%B4%E5%83%8F.png";
    private static final String DEFAULT_IMG_WOMAN = "https://files.example/%E5%A5%B3%E6%80%A7%E9%BB%98%E8%AE%A4%E5%A4%B4%E5%83%8F.png";

    /**
     * The one working copy of the resume. Every editor gets it as the "data" extra,
     * onActivityResult may swap in a new instance, and the submit button serializes it with
     * GsonUtils, so every reader must fetch the field at use time rather than cache it.
     */
    EditResumeEntity mEditResumeEntity;

    /**
     * Becomes true only in the load's onSuccess; if the load fails it stays false and submitting
     * calls createResume instead of editResume.
     */
    private boolean hasResume;

    private ImageView mPreviewIv, mNameEditIv, mInfo2EditIv, mAdvantageEditIv, mIntentionEditIv,
            mWorkExperienceEditIv, mEducationExperienceEditIv, mCredentialEditIv, mAttachmentEditIv;
    private TextView mNameTv, mInfoTv, mInfoTv2, mInfoTv3, mHealthInfoTv, mAdvantageInfoTv,
            mIndustryTv, mPositionTv, mPlaceTv, mSalaryTv;
    /**
     * Holds the email text; it is bound as an EditText although showData only sets its text and
     * visibility.
     */
    private EditText mInfoTv4;
    ImageView mAvatarIv;
    private RecyclerView mAdvantageRv, mWorkExperienceRv, mEducationExperienceRv, mCredentialRv;
    /**
     * The four adapters are created in initData and refilled with setNewInstance in showData from
     * the entity's lists.
     */
    private BaseQuickAdapter<ResumeInfoEntity.PersonalAdvantageTipsInfoListBean, BaseViewHolder> mAdvantageAdapter;
    private BaseQuickAdapter<ResumeInfoEntity.ResumeWorkExperienceInfoListBean, BaseViewHolder> mWorkExperienceAdapter;
    private BaseQuickAdapter<ResumeInfoEntity.EducationExperienceInfoListBean, BaseViewHolder> mEducationExperienceAdapter;
    private BaseQuickAdapter<ResumeInfoEntity.QualificationCertificateListBean, BaseViewHolder> mQualificationCertificateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_resume;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mPreviewIv = findViewById(R.id.previewIvId);
        mNameTv = findViewById(R.id.nameTvId);
        mInfoTv = findViewById(R.id.infoTvId);
        mInfoTv2 = findViewById(R.id.infoTv2Id);
        mInfoTv3 = findViewById(R.id.infoTv3Id);
        mInfoTv4 = findViewById(R.id.infoTv4Id);
        mHealthInfoTv = findViewById(R.id.healthInfoTvId);
        mAdvantageInfoTv = findViewById(R.id.advantageInfoTvId);
        mIndustryTv = findViewById(R.id.industryTvId);
        mSalaryTv = findViewById(R.id.salaryTvId);
        mPositionTv = findViewById(R.id.positionTvId);
        mPlaceTv = findViewById(R.id.placeTvId);
        mAvatarIv = findViewById(R.id.avatarIvId);
        mAdvantageRv = findViewById(R.id.advantageRvId);
        mWorkExperienceRv = findViewById(R.id.workExperienceRvId);
        mEducationExperienceRv = findViewById(R.id.educationExperienceRvId);
        mCredentialRv = findViewById(R.id.credentialRvId);
        // Advantage tags are laid out three per row; the three experience lists stack vertically.
        mAdvantageRv.setLayoutManager(new GridLayoutManager(this, 3));
        mWorkExperienceRv.setLayoutManager(new LinearLayoutManager(this));
        mEducationExperienceRv.setLayoutManager(new LinearLayoutManager(this));
        mCredentialRv.setLayoutManager(new LinearLayoutManager(this));

        mNameEditIv = (ImageView) findViewById(R.id.nameEditIv);
        mInfo2EditIv = findViewById(R.id.info2EditIv);
        mAdvantageEditIv = findViewById(R.id.advantageEditIv);
        mIntentionEditIv = findViewById(R.id.intentionEditIv);
        mWorkExperienceEditIv = findViewById(R.id.workExperienceEditIv);
        mEducationExperienceEditIv = findViewById(R.id.educationExperienceEditIv);
        mCredentialEditIv = findViewById(R.id.credentialEditIv);
        mAttachmentEditIv = findViewById(R.id.attachmentEditIv);

        // 头像
        mAvatarIv.setOnClickListener(v -> {
            // Menu index 0 opens the camera-only picker and any other index opens a single-image
            // gallery picker. Both use request code 30, which onActivityResult treats as an avatar
            // change.
            BottomMenu.show(MyResumeActivity.this, new String[]{"拍照", "从相册选择"}, new OnMenuItemClickListener() {
                @Override
                public void onClick(String s, int index) {
                    if (index == 0) {
                        ImageSelector.builder()
                                .onlyTakePhoto(true)
                                .start(MyResumeActivity.this, 30);
                    } else {
                        ImageSelector.builder()
                                .useCamera(false)
                                .setSingle(true)
                                .canPreview(true)
                                .start(MyResumeActivity.this, 30);
                    }
                }
            });
        });
        // 姓名、联系方式
        mNameEditIv.setOnClickListener(v -> {
            // Each editor gets its own request code from 1 to 8, but onActivityResult checks only
            // requestCode 30 and otherwise resultCode 1, so any of these screens refreshes the
            // page by returning result code 1 with an "info" extra.
            Intent intent = new Intent(this, PersonalInfoActivity.class);
            intent.putExtra("data", mEditResumeEntity);
            startActivityForResult(intent, 1);
        });
        // 其他个人信息
        mInfo2EditIv.setOnClickListener(v -> {
            Intent intent = new Intent(this, OtherPersonInfoActivity.class);
            intent.putExtra("data", mEditResumeEntity);
            startActivityForResult(intent, 2);
        });
        // 个人评价
        mAdvantageEditIv.setOnClickListener(v -> {
            Intent intent = new Intent(this, AdvantageEditActivity.class);
            intent.putExtra("data", mEditResumeEntity);
            startActivityForResult(intent, 3);
        });
        // 意向工作
        mIntentionEditIv.setOnClickListener(v -> {
            Intent intent = new Intent(this, IntentionEditActivity.class);
            intent.putExtra("data", mEditResumeEntity);
            startActivityForResult(intent, 4);
        });
        // 工作经历
        mWorkExperienceEditIv.setOnClickListener(v -> {
            Intent intent = new Intent(this, WorkExperienceActivity.class);
            intent.putExtra("data", mEditResumeEntity);
            startActivityForResult(intent, 5);
        });
        // 教育经历
        mEducationExperienceEditIv.setOnClickListener(v -> {
            Intent intent = new Intent(this, EducationExperienceActivity.class);
            intent.putExtra("data", mEditResumeEntity);
            startActivityForResult(intent, 6);
        });
        // 证书编辑
        mCredentialEditIv.setOnClickListener(v -> {
            Intent intent = new Intent(this, CredentialEditActivity.class);
            intent.putExtra("data", mEditResumeEntity);
            startActivityForResult(intent, 7);
        });
        // 附件简历编辑
        mAttachmentEditIv.setOnClickListener(v -> {
            Intent intent = new Intent(this, AttachmentEditActivity.class);
            intent.putExtra("data", mEditResumeEntity);
            startActivityForResult(intent, 8);
        });
        // The whole attachment row opens the same attachment editor as its edit icon, with the
        // same request code 8.
        findViewById(R.id.attachmentLayout).setOnClickListener(v -> {
            Intent intent = new Intent(this, AttachmentEditActivity.class);
            intent.putExtra("data", mEditResumeEntity);
            startActivityForResult(intent, 8);
        });
        // 预览
        mPreviewIv.setOnClickListener(v -> {
            // Preview is started without a result, passing type 3 and the current entity, so
            // nothing returned from it changes this screen.
            Intent intent = new Intent(this, PersonalResumeActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("data", mEditResumeEntity);
            startActivity(intent);
        });
        findViewById(R.id.positiveBtnId).setOnClickListener(v -> {
            // 是否填写必填信息
            if (TextUtils.isEmpty(mEditResumeEntity.getUserName()) || mEditResumeEntity.getBirthYear() == 0 ||
                    TextUtils.isEmpty(mEditResumeEntity.getPhoneNum()) || TextUtils.isEmpty(mEditResumeEntity.getHealthState())
                    || mEditResumeEntity.getCurrentResidentialCityAdcode() == 0) {
                ToastUtils.showLong("请填写完整必填信息");
                return;
            }

            // hasResume picks the endpoint; both branches post the full entity as JSON and close
            // the screen only in onSuccess, so a failed request leaves the user on the page with
            // the edits intact.
            if (hasResume) {
                // 有简历，修改简历
                mDisposable = EasyHttp.post("individualResume/editResume")
                        .upJson(GsonUtils.toJson(mEditResumeEntity))
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                ToastUtils.showLong("修改成功");
                                finish();
                            }
                        }));
            } else {
                // 无简历，第一次创建简历
                mDisposable = EasyHttp.post("individualResume/createResume")
                        .upJson(GsonUtils.toJson(mEditResumeEntity))
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                ToastUtils.showLong("创建成功");
                                finish();
                            }
                        }));
            }
        });
        findViewById(R.id.backIvId).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void initData() {
        // The empty entity is created before the load starts, so buttons pressed while loading, or
        // after a failed load, work on an empty resume rather than a missing one.
        mEditResumeEntity = new EditResumeEntity();
        // 个人优势
        mAdvantageAdapter = new BaseQuickAdapter<ResumeInfoEntity.PersonalAdvantageTipsInfoListBean, BaseViewHolder>(R.layout.item_advantage) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ResumeInfoEntity.PersonalAdvantageTipsInfoListBean item) {
                holder.setText(R.id.textTvId, item.getTipName());
            }
        };
        mAdvantageRv.setAdapter(mAdvantageAdapter);
        // 工作经历
        mWorkExperienceAdapter = new BaseQuickAdapter<ResumeInfoEntity.ResumeWorkExperienceInfoListBean, BaseViewHolder>(R.layout.item_work_experience) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ResumeInfoEntity.ResumeWorkExperienceInfoListBean item) {
                // Shows the range as start and end joined by a hyphen, e.g. "A" and "B" give
                // "A-B", and the company and job name on two lines.
                holder.setText(R.id.dateTvId, item.getStartDate() + "-" + item.getEndDate());
                holder.setText(R.id.companyTvId, item.getCompanyName() + "\n" + item.getJobName());
            }
        };
        // Tapping a row opens the same editor as the section's edit icon, with the row index as
        // the "position" extra and the same request code 5.
        mWorkExperienceAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, WorkExperienceActivity.class);
            intent.putExtra("data", mEditResumeEntity);
            intent.putExtra("position", position);
            startActivityForResult(intent, 5);
        });
        mWorkExperienceRv.setAdapter(mWorkExperienceAdapter);
        // 教育经历
        mEducationExperienceAdapter = new BaseQuickAdapter<ResumeInfoEntity.EducationExperienceInfoListBean, BaseViewHolder>(R.layout.item_work_experience) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ResumeInfoEntity.EducationExperienceInfoListBean item) {
                holder.setText(R.id.dateTvId, item.getAdmissionDate() + "-" + item.getGraduationDate());
                holder.setText(R.id.companyTvId, item.getSchoolName() + "\n" + item.getSpecialty());
            }
        };
        mEducationExperienceAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, EducationExperienceActivity.class);
            intent.putExtra("data", mEditResumeEntity);
            intent.putExtra("position", position);
            startActivityForResult(intent, 6);
        });
        mEducationExperienceRv.setAdapter(mEducationExperienceAdapter);
        // 资格证书
        mQualificationCertificateAdapter = new BaseQuickAdapter<ResumeInfoEntity.QualificationCertificateListBean, BaseViewHolder>(R.layout.item_credential) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ResumeInfoEntity.QualificationCertificateListBean item) {
                holder.setText(R.id.textTvId, item.getCertificateName());
            }
        };
        // Only the showAttachmentTvId view inside a certificate row is registered for child
        // clicks. Tapping it opens that row's certificateAddr in the photo viewer, while tapping
        // elsewhere in the row opens the certificate editor at that position.
        mQualificationCertificateAdapter.addChildClickViewIds(R.id.showAttachmentTvId);
        mQualificationCertificateAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            PhotoShowActivity.startActivityByString(this, mQualificationCertificateAdapter.getData().get(position).getCertificateAddr());
        });
        mQualificationCertificateAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, CredentialEditActivity.class);
            intent.putExtra("data", mEditResumeEntity);
            intent.putExtra("position", position);
            startActivityForResult(intent, 7);
        });
        mCredentialRv.setAdapter(mQualificationCertificateAdapter);

        // The attachment itself is not opened on the device; the user is only told to view it on
        // the web.
        findViewById(R.id.showAttachment111TvId).setOnClickListener(view -> {
            ToastUtils.showLong("请到网页端查看或下载附件简历");
        });

        // The loading overlay is hidden on both outcomes, in the failure lambda given to
        // MyCallBack and in onSuccess, and it is hidden before setData and showData run.
        LoadingNormalView.show(findViewById(R.id.rootLayout));
        mDisposable = EasyHttp.post("individualResume/loadResumeInfo")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<ResumeInfoEntity>(message -> {
                    ToastUtils.showLong(message);
                    LoadingNormalView.hide(findViewById(R.id.rootLayout));
                }) {
                    @Override
                    public void onSuccess(ResumeInfoEntity resumeInfoEntity) {
                        // Set first, so that even if rendering fails afterwards, a later submit is
                        // treated as an edit of an existing resume.
                        hasResume = true;

                        LoadingNormalView.hide(findViewById(R.id.rootLayout));
                        setData(resumeInfoEntity);
                        showData();
                    }
                }));
    }

    /**
     * Copies the server's ResumeInfoEntity field by field into the entity used for editing and
     * submission. It converts the types that differ between the two: salary strings become floats,
     * the boolean sex becomes 1 or 0, and the advantage tips also yield a list of their ids.
     */
    private void setData(ResumeInfoEntity data) {
        this.mEditResumeEntity.setResumeId(data.getId());
        this.mEditResumeEntity.setBirthYear(data.getBirthYear());
        this.mEditResumeEntity.setCollegeName(data.getCollegeName());
        this.mEditResumeEntity.setCurrentResidentialCity(data.getCurrentResidentialCity());
        this.mEditResumeEntity.setCurrentResidentialCityAdcode(data.getCurrentResidentialCityAdcode());
        this.mEditResumeEntity.setEducationExperienceList(data.getEducationExperienceInfoList());
        this.mEditResumeEntity.setEmail(data.getEmail());
        this.mEditResumeEntity.setExperienceId(data.getExperienceId());
        this.mEditResumeEntity.setExperienceName(data.getExperienceName());
        this.mEditResumeEntity.setHealthDetail(data.getHealthDetail());
        this.mEditResumeEntity.setHealthState(data.getHealthState());
        this.mEditResumeEntity.setSelfIntroduct(data.getSelfIntroduct());
        // The salary bounds arrive as strings and are parsed with Float.parseFloat, e.g. "8"
        // becomes 8.0f, which showData later prints as "8.0".
        this.mEditResumeEntity.setIdealSalaryHigh(Float.parseFloat(data.getIdealSalaryHigh()));
        this.mEditResumeEntity.setIdealSalaryLow(Float.parseFloat(data.getIdealSalaryLow()));
        this.mEditResumeEntity.setJuniorCollegeId(data.getJuniorCollegeId());
        this.mEditResumeEntity.setNation(data.getNation());
        this.mEditResumeEntity.setNativePlace(data.getNativePlace());
        this.mEditResumeEntity.setPersonalAdvantageTipsInfoList(data.getPersonalAdvantageTipsInfoList());
        // Builds the id list from the advantage tips in their order, e.g. tips with ids 3 and 7
        // give [3, 7]. Both the full tips and the ids are stored, so the editor can show names
        // while submission can send ids.
        List<Integer> personalAdvantageTipsIdList = new ArrayList<>();
        for (ResumeInfoEntity.PersonalAdvantageTipsInfoListBean bean : data.getPersonalAdvantageTipsInfoList()) {
            personalAdvantageTipsIdList.add(bean.getId());
        }
        this.mEditResumeEntity.setPersonalAdvantageTipsIdList(personalAdvantageTipsIdList);
        this.mEditResumeEntity.setEducationExperienceList(data.getEducationExperienceInfoList());
        this.mEditResumeEntity.setPhoneNum(data.getPhoneNum());
        this.mEditResumeEntity.setPreferJobTypeId(data.getPreferJobTypeId());
        this.mEditResumeEntity.setPreferJobTypeName(data.getPreferJobTypeName());
        this.mEditResumeEntity.setQualificationCertificateList(data.getQualificationCertificateList());
        this.mEditResumeEntity.setResmueImg(data.getResmueImg());
        this.mEditResumeEntity.setResumeFileAddr(data.getResumeFileAddr());
        this.mEditResumeEntity.setResumeWorkExperienceList(data.getResumeWorkExperienceInfoList());
        // true maps to 1 and false to 0; showData and onActivityResult then test for 1.
        this.mEditResumeEntity.setSex(data.isSex() ? 1 : 0);
        this.mEditResumeEntity.setUserName(data.getUserName());
    }

    /**
     * Renders the current entity into the views. It runs after the first load and again after
     * every editor returns result code 1. Most optional views are only ever switched to VISIBLE
     * here and never hidden again; only the attachment row toggles both ways.
     */
    private void showData() {
        mNameTv.setText(mEditResumeEntity.getUserName());

        // Age is the current calendar year minus the birth year, e.g. a birth year ten years
        // before now prints "10". A birth year of 0 leaves the age empty, so the line shows only
        // the unit.
        String age = "";
        if (mEditResumeEntity.getBirthYear() > 0) {
            Calendar c = Calendar.getInstance();
            age = String.valueOf(c.get(Calendar.YEAR) - mEditResumeEntity.getBirthYear());
        }
        // The main info, phone and health lines are always shown, because the required-field check
        // on submit relies on them.
        mInfoTv.setVisibility(View.VISIBLE);

        mInfoTv3.setVisibility(View.VISIBLE);
        mHealthInfoTv.setVisibility(View.VISIBLE);

        // The email title and field appear only when an email exists; an empty email leaves them
        // at their layout visibility.
        if (!TextUtils.isEmpty(mEditResumeEntity.getEmail())) {
            findViewById(R.id.infoTvTitle4Id).setVisibility(View.VISIBLE);
            mInfoTv4.setVisibility(View.VISIBLE);
        }

        String nation = "";
        if (!TextUtils.isEmpty(mEditResumeEntity.getNation())) {
            nation = mEditResumeEntity.getNation();
        }
        String college = "";
        if (!TextUtils.isEmpty(mEditResumeEntity.getCollegeName())) {
            college = mEditResumeEntity.getCollegeName();
        }
        String company = "";
        if (!TextUtils.isEmpty(mEditResumeEntity.getExperienceName())) {
            company = mEditResumeEntity.getExperienceName();
        }
        // Produces sex, age and city separated by spaces, e.g. a sex value of 1, age 30 and city C
        // give "男 30岁 C". Any value other than 1 shows "女".
        mInfoTv.setText((mEditResumeEntity.isSex() == 1 ? "男" : "女") + " " + age +
                "岁 " + mEditResumeEntity.getCurrentResidentialCity());
        // Nation, college and experience name are joined with single spaces, so missing parts
        // leave extra spaces rather than being dropped.
        mInfoTv2.setText(nation + " " + college + " " + company);
        mInfoTv3.setText("手机号码：" + (TextUtils.isEmpty(mEditResumeEntity.getPhoneNum()) ? "无" : mEditResumeEntity.getPhoneNum()));
        mInfoTv4.setText(!TextUtils.isEmpty(mEditResumeEntity.getEmail()) ? mEditResumeEntity.getEmail(): "无");
        mHealthInfoTv.setText("健康状况：" + mEditResumeEntity.getHealthState() + " " + mEditResumeEntity.getHealthDetail());
        if (!TextUtils.isEmpty(mEditResumeEntity.getSelfIntroduct())) {
            mAdvantageInfoTv.setText(mEditResumeEntity.getSelfIntroduct());// 自我介绍
            mAdvantageInfoTv.setVisibility(View.VISIBLE);
        }
        // The second info line is shown when at least one of its three parts is non-empty.
        if (!TextUtils.isEmpty(mEditResumeEntity.getNation()) || !TextUtils.isEmpty(mEditResumeEntity.getCollegeName())
                || !TextUtils.isEmpty(mEditResumeEntity.getExperienceName())) {
            mInfoTv2.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mEditResumeEntity.getPreferJobTypeName())) {
            // Line breaks are stripped and the preferred job name is split on "*". The first part
            // becomes the industry label and the second the position, e.g. "A*B" gives "A" and
            // "B".
            String[] occupationLabels = mEditResumeEntity.getPreferJobTypeName().replace("\r", "").replace("\n", "").split("\\*");
            mIndustryTv.setText(occupationLabels[0]);
            mIndustryTv.setVisibility(View.VISIBLE);
            mPositionTv.setText(occupationLabels[1]);
            mPositionTv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mEditResumeEntity.getNativePlace())) {
            mPlaceTv.setText(mEditResumeEntity.getNativePlace());// 籍贯
            mPlaceTv.setVisibility(View.VISIBLE);
        }
        // Salary shows only when both bounds are non-zero, e.g. 5.0 and 8.0 print "5.0千-8.0千".
        if (mEditResumeEntity.getIdealSalaryLow() != 0.0f && mEditResumeEntity.getIdealSalaryHigh() != 0.0f) {
            mSalaryTv.setText(mEditResumeEntity.getIdealSalaryLow() + "千-" + mEditResumeEntity.getIdealSalaryHigh() + "千");// 薪资
            mSalaryTv.setVisibility(View.VISIBLE);
        }

        // The four attachment views are shown or hidden together depending on whether a resume
        // file address exists.
        if (TextUtils.isEmpty(mEditResumeEntity.getResumeFileAddr())) {
            findViewById(R.id.dotView111Id).setVisibility(View.GONE);
            findViewById(R.id.attachment111TvId).setVisibility(View.GONE);
            findViewById(R.id.showAttachment111TvId).setVisibility(View.GONE);
            findViewById(R.id.showAttachmentArrowTvId).setVisibility(View.GONE);
        } else {
            findViewById(R.id.dotView111Id).setVisibility(View.VISIBLE);
            findViewById(R.id.attachment111TvId).setVisibility(View.VISIBLE);
            findViewById(R.id.showAttachment111TvId).setVisibility(View.VISIBLE);
            findViewById(R.id.showAttachmentArrowTvId).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.attachment111TvId)).setText("个人附件简历." + mEditResumeEntity.getResumeFileAddr().substring(mEditResumeEntity.getResumeFileAddr().lastIndexOf(".") + 1));
        }

        // setNewInstance hands each adapter the entity's list, replacing whatever the adapter
        // showed before.
        mAdvantageAdapter.setNewInstance(mEditResumeEntity.getPersonalAdvantageTipsInfoList());
        mWorkExperienceAdapter.setNewInstance(mEditResumeEntity.getResumeWorkExperienceList());
        mEducationExperienceAdapter.setNewInstance(mEditResumeEntity.getEducationExperienceList());
        mQualificationCertificateAdapter.setNewInstance(mEditResumeEntity.getQualificationCertificateList());
        // The avatar is cropped to a circle, and the bundled avatar image is shown when loading
        // the stored URL fails.
        Glide.with(this)
                .applyDefaultRequestOptions(RequestOptions
                        .circleCropTransform()
                        .error(R.mipmap.avatar))
                .load(mEditResumeEntity.getResmueImg())
                .into(mAvatarIv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 30) {// 修改头像
            // A cancelled picker returns no intent, so nothing is shown or uploaded.
            if (null == data) {
                return;
            }

            WaitDialog.show(this, "请稍候...");

            // The picker returns paths under "select_result"; only the first path is used, since
            // both pickers were started for a single image.
            ArrayList<String> images = data.getStringArrayListExtra("select_result");

            // luban压缩
            Luban.compress(this, new File(images.get(0)))
                    .setMaxSize(2048)                // limit the final image size
                    .setMaxHeight(1920)              // limit image height
                    .setMaxWidth(1080)               // limit image width
                    .putGear(4)
                    .asObservable()
                    .subscribe(file -> {
                        // The local path of the compressed file is kept so the new avatar can be
                        // displayed right away from disk once the upload succeeds.
                        String path = file.getPath();

                        // 上传
                        mDisposable = EasyHttp.post("/file/upload")
                                .params("file", file, file.getName(), null)
                                .params("fileType", String.valueOf(7))
                                .params("createBy", SPUtils.getInstance().getString("userName"))
                                .execute(CallBackProxyUtils.getProxy(new MyCallBack<String>(message -> {
                                    WaitDialog.dismiss();
                                    ToastUtils.showLong("上传图片失败");
                                }) {
                                    @Override
                                    public void onSuccess(String response) {
                                        UploadApiResult apiResult = GsonUtils.fromJson(response, UploadApiResult.class);
                                        // The upload counts as successful only when the parsed
                                        // code equals "100"; any other code dismisses the dialog
                                        // and reports failure without touching the entity.
                                        if (!apiResult.getCode().equals("100")) {
                                            WaitDialog.dismiss();
                                            ToastUtils.showLong("上传图片失败");
                                            return;
                                        }
                                        WaitDialog.dismiss();
                                        // The response is parsed again, and its info value is cast
                                        // to String and stored as the avatar URL that the next
                                        // submit will send.
                                        String url = (String) GsonUtils.fromJson(response, UploadApiResult.class).getInfo();
                                        mEditResumeEntity.setResmueImg(url);
                                        // Displays the local compressed file rather than the
                                        // uploaded URL, so the new avatar does not depend on
                                        // fetching the image back from the server.
                                        Glide.with(MyResumeActivity.this)
                                                .applyDefaultRequestOptions(RequestOptions
                                                        .circleCropTransform())
                                                .load(path)
                                                .into(mAvatarIv);
                                    }
                                }));
                    }, throwable -> { WaitDialog.dismiss(); ToastUtils.showLong("图片压缩失败"); });
        } else if (resultCode == 1) {// 编辑之后返回修改
            if (null == data) {
                return;
            }

            // The returned object replaces the field entirely, so the next editor launch, preview
            // or submit uses the edited copy.
            mEditResumeEntity = (EditResumeEntity) data.getSerializableExtra("info");
            // 头像为空或者为默认时
            if (!TextUtils.isEmpty(mEditResumeEntity.getUserName())){
                // For a named user whose avatar is empty or one of the two defaults, the avatar is
                // reset to the default matching the current sex. Changing sex in an editor
                // therefore switches between the two default images without affecting an uploaded
                // photo.
                if (TextUtils.isEmpty(mEditResumeEntity.getResmueImg()) || mEditResumeEntity.getResmueImg().equals(DEFAULT_IMG_MAN)
                        || mEditResumeEntity.getResmueImg().equals(DEFAULT_IMG_WOMAN)) {
                    mEditResumeEntity.setResmueImg(mEditResumeEntity.isSex() == 1 ? DEFAULT_IMG_MAN : DEFAULT_IMG_WOMAN);
                }
            }
            // Re-renders from the replaced entity; views made visible earlier stay visible even if
            // their field has since been cleared.
            showData();
        }
    }
}
