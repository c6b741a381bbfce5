/*
 * Lists the user's job postings from job/loadJobList and lets the user create, edit, publish, take
 * down, delete and reorder them. initView wires the toolbar, and initData builds the adapter, the
 * swipe touch listener and the drag module, then loads the list. The menu popup switches into rank
 * mode (isRank), which detaches the swipe listener and makes convert show drag handles; the save
 * button switches back. Each drag end posts the moved job's new place to job/sort, and the other
 * row actions post their own endpoint and reload the whole list on success.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.JobListEntity;
import com.mellabex.everydayrecruit.mine.widget.SwipeItemLayout;
import com.zhouyou.http.EasyHttp;

import java.util.List;

public class JobManagerActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    /**
     * Created in initData and then detached or reattached as rank mode toggles, so the rank and
     * save handlers depend on initData having run.
     */
    private SwipeItemLayout.OnSwipeItemTouchListener mOnSwipeItemTouchListener;
    /**
     * True while reordering. convert reads it on every bind, so each change to it is paired with
     * notifyDataSetChanged to redraw all rows.
     */
    private boolean isRank;
    /**
     * Id of the job picked up at drag start, sent with job/sort when that drag ends; it is only
     * meaningful between those two callbacks.
     */
    private String selectJobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_job_manager;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mRecyclerView = findViewById(R.id.recyclerViewId);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        findViewById(R.id.menuIvId).setOnClickListener(v -> showMenu());
        // Leaving rank mode only restores the normal toolbar and swipe handling. Order changes
        // were already posted at each drag end, so nothing is sent here.
        findViewById(R.id.saveTvId).setOnClickListener(v -> {
            isRank = false;
            findViewById(R.id.menuIvId).setVisibility(View.VISIBLE);
            findViewById(R.id.saveTvId).setVisibility(View.GONE);
            mRecyclerView.addOnItemTouchListener(mOnSwipeItemTouchListener);
            mAdapter.notifyDataSetChanged();
        });

    }


    /**
     * Builds a new popup on each tap, offering to create a job or to enter rank mode. While the
     * popup shows, the window is dimmed to half alpha. The dismiss listener restores full alpha,
     * so every way of closing the popup undoes the dim, including an outside touch.
     */
    private void showMenu() {
        View convertView = LayoutInflater.from(this).inflate(R.layout.menu_job_manager, null);
        PopupWindow pw = new PopupWindow(convertView);
        pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new ColorDrawable(0x99000000));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        convertView.findViewById(R.id.newTvId).setOnClickListener(v -> {
            Intent intent = new Intent(this, NewJobActivity.class);
            // Request code 1 is the code onActivityResult checks, so a result from this screen can
            // trigger a reload.
            startActivityForResult(intent, 1);
            pw.dismiss();
        });
        // Entering rank mode removes the swipe listener, so row drags are not taken as swipe
        // gestures. The toolbar then swaps the menu icon for the save button.
        convertView.findViewById(R.id.rankTvId).setOnClickListener(v -> {
            mAdapter.notifyDataSetChanged();
            mRecyclerView.removeOnItemTouchListener(mOnSwipeItemTouchListener);
            findViewById(R.id.menuIvId).setVisibility(View.GONE);
            findViewById(R.id.saveTvId).setVisibility(View.VISIBLE);
            isRank = true;
            pw.dismiss();
        });

        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Anchors the popup below the menu icon, offset 73dp to the left and 8dp down.
        pw.showAsDropDown(findViewById(R.id.menuIvId), -SizeUtils.dp2px(73), SizeUtils.dp2px(8));


    }

    @Override
    public void initData() {
        // Must run after initView, because mRecyclerView is assigned there.
        mAdapter = new MyAdapter(R.layout.item_job_manager);
        mOnSwipeItemTouchListener = new SwipeItemLayout.OnSwipeItemTouchListener(this);
        mRecyclerView.addOnItemTouchListener(mOnSwipeItemTouchListener);
        mAdapter.getDraggableModule().setDragEnabled(true);
        // Drags start with a long press on the dragIvId handle; convert shows that handle only in
        // rank mode.
        mAdapter.getDraggableModule().setToggleViewId(R.id.dragIvId);
        mAdapter.getDraggableModule().setDragOnLongPressEnabled(true);
        mAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {
                Log.e("onItemDragStart", "int pos " + i);
                // The id is read here while i is still the row's original position; at drag end
                // the index refers to where the row was dropped.
                selectJobId = mAdapter.getData().get(i).getId();
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {

                // i is the drop position, and the adapter data is already in the new order, so the
                // row at i - 1 is the job now directly above the moved one. For example, dropping
                // at index 3 sends the id with the order time of the item at index 2, while
                // dropping at index 0 sends only the id. The success callbacks are empty, so the
                // list is not reloaded after sorting.
                if (i > 0) {
                    mDisposable = EasyHttp.post("job/sort")
                            .params("selectJobId", selectJobId)
                            .params("beforeJobOrderTime",String.valueOf( mAdapter.getData().get(i - 1).getOrderTime()))
                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                @Override
                                public void onSuccess(Object entity) {

                                }
                            }));

                } else {
                    mDisposable = EasyHttp.post("job/sort")
                            .params("selectJobId", selectJobId)
                            .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                                @Override
                                public void onSuccess(Object entity) {

                                }
                            }));
                }
                Log.e("onItemDragEnd", "int pos " + i);
            }
        });
        // Only these four child views report clicks to the listener below.
        mAdapter.addChildClickViewIds(R.id.soldOutTvId, R.id.deleteTvId, R.id.editTvId, R.id.publishTvId);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            // Delete, take-down and publish each post the row's job id. On success they reload the
            // full list, so the row's state and buttons are redrawn from server data.
            if (view.getId() == R.id.deleteTvId) {
                mDisposable = EasyHttp.post("job/delete")
                        .params("jobId", mAdapter.getData().get(position).getId())
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                            @Override
                            public void onSuccess(Object entity) {
                                loadData();
                            }
                        }));
            } else if (view.getId() == R.id.soldOutTvId) {
                mDisposable = EasyHttp.post("job/undercarriage")
                        .params("jobId", mAdapter.getData().get(position).getId())
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                            @Override
                            public void onSuccess(Object entity) {
                                loadData();
                            }
                        }));
            }else if (view.getId() == R.id.publishTvId) {
                mDisposable = EasyHttp.post("job/groundingJob")
                        .params("jobId", mAdapter.getData().get(position).getId())
                        .execute(CallBackProxyUtils.getProxy(new MyCallBack<Object>() {
                            @Override
                            public void onSuccess(Object entity) {
                                loadData();
                            }
                        }));
            }else if (view.getId() == R.id.editTvId) {
                // Edit reuses NewJobActivity with type 1 and the job id, under the same request
                // code 1 as creation.
                Intent intent = new Intent(this, NewJobActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("_id",mAdapter.getData().get(position).getId());
                startActivityForResult(intent, 1);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        loadData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 for request 1 reloads; any other result keeps the current list.
        if (requestCode == 1 && resultCode == 1) {

            loadData();
        }
    }

    /**
     * Shows a loading overlay on the root layout and hides it in both the error and the success
     * callback, so a failed request does not leave the overlay up. On success, setNewInstance
     * replaces the adapter's whole list with the server's, which drops any local order.
     */
    final void loadData() {
        LoadingNormalView.show((ViewGroup) findViewById(R.id.rootLayoutId));
        mDisposable = EasyHttp.post("job/loadJobList")
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<JobListEntity>>(error -> {
                    LoadingNormalView.hide((ViewGroup) findViewById(R.id.rootLayoutId));
                    ToastUtils.showLong(error);
                }) {
                    @Override
                    public void onSuccess(List<JobListEntity> entity) {
                        LoadingNormalView.hide((ViewGroup) findViewById(R.id.rootLayoutId));

                        mAdapter.setNewInstance(entity);
                    }
                }));
    }

    /**
     * Implements DraggableModule so that getDraggableModule returns a module that initData can
     * configure.
     */
    public class MyAdapter extends BaseQuickAdapter<JobListEntity, BaseViewHolder> implements DraggableModule {

        public MyAdapter(int layoutResId) {
            super(layoutResId);
        }


        @Override
        protected void convert(@NonNull BaseViewHolder holder, JobListEntity item) {
            // A job whose state text exactly equals the published label shows only the take-down
            // action; any other state shows delete, edit and publish. getState must therefore be
            // non-null.
            if (item.getState().equals("已发布")) {
                holder.setGone(R.id.soldOutTvId, false);
                holder.setGone(R.id.deleteTvId, true);
                holder.setGone(R.id.editTvId, true);
                holder.setGone(R.id.publishTvId, true);
            } else {
                holder.setGone(R.id.soldOutTvId, true);
                holder.setGone(R.id.deleteTvId, false);
                holder.setGone(R.id.editTvId, false);
                holder.setGone(R.id.publishTvId, false);
            }

            // In rank mode the drag handle replaces the salary and state texts, and the row's
            // swipe is turned off.
            if (isRank) {
                holder.setGone(R.id.dragIvId, false);
                holder.setGone(R.id.salaryTvId, true);
                holder.setGone(R.id.stateTvId, true);
            } else {
                holder.setGone(R.id.dragIvId, true);
                holder.setGone(R.id.salaryTvId, false);
                holder.setGone(R.id.stateTvId, false);
            }

            holder.setText(R.id.jobTvId, item.getJobName());
            holder.setText(R.id.infoTvId, item.getJobAddr() + "·" + item.getExperienceTime() + "·" + item.getEducationBackground());
            holder.setText(R.id.salaryTvId, item.getSalaryRequirement());
            holder.setText(R.id.stateTvId, item.getState());
            ((SwipeItemLayout) holder.getView(R.id.rootLayoutId)).setSwip(!isRank);
        }
    }
}
