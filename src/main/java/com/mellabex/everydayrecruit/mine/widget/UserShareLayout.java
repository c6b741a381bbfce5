/*
 * Inflates the card layout once and fills it in setData from a resume entity. Each text block is
 * built from the entity's fields, and a block's title and text are hidden together when the block
 * comes out empty. The avatar is loaded last, through Glide with a circle crop, and the caller's
 * callback is held in a field until the avatar step ends. A caller that captures
 * getNestedScrollView should do so in that callback. With no image URL, the callback runs before
 * setData returns.
 */
package com.mellabex.everydayrecruit.mine.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.ResumeInfoEntity;

import java.util.Calendar;
import java.util.List;

/**
 * Share card for the user's resume: avatar, name, basic info, contact, intention, evaluation,
 * work and education. getNestedScrollView returns the part captured as the shared picture.
 */
public class UserShareLayout extends FrameLayout {

    /**
     * The view that getNestedScrollView returns for capture.
     */
    private View mSharePicView;
    /**
     * Held only until the avatar step ends; call() clears it.
     */
    private CallBack mCallBack;

    public UserShareLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public UserShareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserShareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_user_share, this);
        mSharePicView = findViewById(R.id.shareLayoutId);
    }

    /**
     * The whole card at its full content height.
     */
    public View getNestedScrollView() {
        return mSharePicView;
    }

    /**
     * Texts are filled at once. The callback runs once, when the avatar is shown, fails to load or
     * is absent.
     */
    public void setData(ResumeInfoEntity entity, CallBack callBack) {
        mCallBack = callBack;
        ((TextView) findViewById(R.id.nameTvId)).setText(entity.getUserName());
        // Age is the current year minus the birth year, so a birth year 30 years back gives "30岁 "
        // with its trailing space. A year of 0 or less leaves the age out.
        String age = entity.getBirthYear() > 0 ? (Calendar.getInstance().get(Calendar.YEAR) - entity.getBirthYear()) + "岁 " : "";
        ((TextView) findViewById(R.id.infoTvId)).setText((entity.isSex() ? "男" : "女") + " " + age + text(entity.getCurrentResidentialCity()));
        ((TextView) findViewById(R.id.info2TvId)).setText((text(entity.getNation()) + " " + text(entity.getCollegeName()) + " " + text(entity.getExperienceName())).trim());
        ((TextView) findViewById(R.id.phoneTvId)).setText("手机号码：" + (TextUtils.isEmpty(entity.getPhoneNum()) ? "无" : entity.getPhoneNum()));
        ((TextView) findViewById(R.id.emailTvId)).setText("电子邮箱：" + (TextUtils.isEmpty(entity.getEmail()) ? "无" : entity.getEmail()));

        StringBuilder intention = new StringBuilder();
        if (!TextUtils.isEmpty(entity.getPreferJobTypeName())) {
            // Line breaks are removed and "*" becomes "·" so several job types stay on one line.
            intention.append(entity.getPreferJobTypeName().replace("\r", "").replace("\n", "").replace("*", "·"));
        }
        if (!TextUtils.isEmpty(entity.getNativePlace())) {
            // Parts are separated by two spaces, and the separator is added only after something
            // already present.
            intention.append(intention.length() > 0 ? "  " : "").append(entity.getNativePlace());
        }
        // Salary is added unless both bounds are the string "0.00". Bounds of "5.00" and "8.00"
        // give "5.00千-8.00千".
        if (!"0.00".equals(entity.getIdealSalaryLow()) || !"0.00".equals(entity.getIdealSalaryHigh())) {
            intention.append(intention.length() > 0 ? "  " : "").append(entity.getIdealSalaryLow()).append("千-").append(entity.getIdealSalaryHigh()).append("千");
        }
        setSection(R.id.intentionTitleTvId, R.id.intentionTvId, intention.toString());

        StringBuilder advantage = new StringBuilder(text(entity.getSelfIntroduct()));
        List<ResumeInfoEntity.PersonalAdvantageTipsInfoListBean> tips = entity.getPersonalAdvantageTipsInfoList();
        if (tips != null) {
            for (ResumeInfoEntity.PersonalAdvantageTipsInfoListBean tip : tips) {
                // Each tip goes on its own line after the introduction, prefixed by "· ". The
                // first line gets no leading newline.
                advantage.append(advantage.length() > 0 ? "\n" : "").append("· ").append(tip.getTipName());
            }
        }
        setSection(R.id.advantageTitleTvId, R.id.advantageTvId, advantage.toString());

        StringBuilder work = new StringBuilder();
        if (entity.getResumeWorkExperienceInfoList() != null) {
            for (ResumeInfoEntity.ResumeWorkExperienceInfoListBean bean : entity.getResumeWorkExperienceInfoList()) {
                // Entries are separated by a blank line; each shows the date range, then the
                // company and job.
                work.append(work.length() > 0 ? "\n\n" : "").append(bean.getStartDate()).append("-").append(bean.getEndDate())
                        .append("\n").append(bean.getCompanyName()).append("  ").append(bean.getJobName());
            }
        }
        setSection(R.id.workTitleTvId, R.id.workTvId, work.toString());

        StringBuilder education = new StringBuilder();
        if (entity.getEducationExperienceInfoList() != null) {
            for (ResumeInfoEntity.EducationExperienceInfoListBean bean : entity.getEducationExperienceInfoList()) {
                // Same layout as the work block: the date range, then the school and specialty.
                education.append(education.length() > 0 ? "\n\n" : "").append(bean.getAdmissionDate()).append("-").append(bean.getGraduationDate())
                        .append("\n").append(bean.getSchoolName()).append("  ").append(bean.getSpecialty());
            }
        }
        setSection(R.id.educationTitleTvId, R.id.educationTvId, education.toString());

        ImageView avatarIv = findViewById(R.id.avatarIvId);
        // With no image URL, the default avatar is shown and the step ends at once.
        if (TextUtils.isEmpty(entity.getResmueImg())) {
            avatarIv.setImageResource(R.mipmap.avatar);
            call();
        } else {
            // A CustomTarget sets the drawable itself, so completion is reported only after the
            // image is really shown.
            Glide.with(getContext())
                    .applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                    .load(entity.getResmueImg())
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            avatarIv.setImageDrawable(resource);
                            call();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed load still ends the step, showing the default avatar, so
                            // the caller is not left waiting.
                            avatarIv.setImageResource(R.mipmap.avatar);
                            call();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    private void call() {
        if (mCallBack != null) {
            // Cleared before calling, so the callback runs at most once per setData even if the
            // target reports again.
            CallBack callBack = mCallBack;
            mCallBack = null;
            callBack.call();
        }
    }

    private static String text(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    private void setSection(int titleId, int textId, String content) {
        // Title and text are hidden together so an empty section leaves no header behind.
        int visibility = TextUtils.isEmpty(content) ? GONE : VISIBLE;
        findViewById(titleId).setVisibility(visibility);
        findViewById(textId).setVisibility(visibility);
        ((TextView) findViewById(textId)).setText(content);
    }

    public interface CallBack {
        void call();
    }
}
