/*
 * Inflates a company share card and fills it with one company's logo, name, address, phone,
 * introduction and at most three of its jobs. The constructors only build the views and the job
 * list adapter, so setData must be called before the card shows any content. setData writes the
 * text fields at once but sets the logo only when Glide delivers the drawable, and only then runs
 * the caller's CallBack. getSharePicView returns the child found under shareLayoutId for callers
 * that need that part of the card.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.utils.ListUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.CompanyShareEntity;

public class CompanyShareLayout extends FrameLayout {

    private View mSharePicView;
    private RecyclerView mRecyclerView;
    private TextView mInfoTv;
    /**
     * Binds each job entry into an item_share_job row, filling its name, count and salary text
     * views.
     */
    private BaseQuickAdapter<CompanyShareEntity.JobShareDtoListBean, BaseViewHolder> mAdapter;


    public CompanyShareLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public CompanyShareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompanyShareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children directly to this FrameLayout,
        // which is why the findViewById calls that follow can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_company_share, this);
        mSharePicView = findViewById(R.id.shareLayoutId);
        mRecyclerView = (RecyclerView) findViewById(R.id.jobRvId);
        mInfoTv = (TextView) findViewById(R.id.companyInfoTvId);

        mAdapter = new BaseQuickAdapter<CompanyShareEntity.JobShareDtoListBean, BaseViewHolder>(R.layout.item_share_job) {

            @Override
            protected void convert(BaseViewHolder holder, CompanyShareEntity.JobShareDtoListBean bean) {
                holder.setText(R.id.jobNameTvId, bean.getJobName());
                holder.setText(R.id.textTvId, bean.getReCount());
                holder.setText(R.id.salaryTvId, bean.getSalaryRequirement());
            }
        };


        // Without a layout manager the RecyclerView lays out no rows; this one stacks the job rows
        // vertically.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerView.setAdapter(mAdapter);



    }

    public View getSharePicView() {
        return mSharePicView;
    }

    /**
     * The text fields are filled synchronously, but callBack.call() is reached only from
     * onResourceReady, so it runs after the logo drawable has been set on companyIv and not on any
     * other path shown here.
     */
    public void setData(CompanyShareEntity entity, CallBack callBack) {
        Glide.with(getContext())
                .load(entity.getEnterpriseLogo())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                ((ImageView) findViewById(R.id.companyIv)).setImageDrawable(resource);
                        callBack.call();
                    }
                });

        ((TextView) findViewById(R.id.companyNameTvId)).setText(entity.getEnterpriseName());
        ((TextView) findViewById(R.id.addressTvId)).setText(entity.getEnterpriseAddress());
        ((TextView) findViewById(R.id.phoneTvId)).setText(entity.getEnterprisePhone());

        // A null or empty introduction hides both its text and its title; nothing here makes them
        // visible again, so calling setData again on the same view leaves them hidden.
        if (TextUtils.isEmpty(entity.getEnterpriseIntroduct())) {
            mInfoTv.setVisibility(GONE);
            findViewById(R.id.companyInfoTitleId).setVisibility(GONE);
        }

        mInfoTv.setText(entity.getEnterpriseIntroduct());

        // Caps the list at three rows: with five jobs, subList(0, 3) passes only the first three
        // to the adapter, while with three or fewer the whole list is passed.
        if (entity.getJobShareDtoList().size() > 3) {
            mAdapter.setNewInstance(entity.getJobShareDtoList().subList(0, 3));
        } else {
            mAdapter.setNewInstance(entity.getJobShareDtoList());
        }

        // With no jobs, the list, its title, the "more" label and the divider are all hidden, so
        // no empty job section appears.
        if (ListUtils.isEmpty(entity.getJobShareDtoList())) {
            mRecyclerView.setVisibility(GONE);
            findViewById(R.id.jobTitleTvId).setVisibility(GONE);
            findViewById(R.id.jobMoreTvId).setVisibility(GONE);
            findViewById(R.id.dividerView3Id).setVisibility(GONE);
        }
    }

    /**
     * Lets the caller know when the logo has been loaded into the card.
     */
    public interface CallBack {
        void call();
    }
}
