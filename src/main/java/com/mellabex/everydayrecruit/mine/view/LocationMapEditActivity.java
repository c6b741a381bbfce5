/*
 * Lets the user pick a province and then a city from the bundled asset city.json. The left list
 * shows provinces and the right list shows the cities of the highlighted province. The two
 * position fields and the isSelect flags on the parsed entities together drive row styling. After
 * loading, the first province and right position 0 count as chosen, so completing without any tap
 * returns the first city of the first province. Completing returns the city's zipcode as an int
 * under "adcode", along with the province and city names.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;
import com.mellabex.everydayrecruit.mine.entity.CityJsonEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class LocationMapEditActivity extends BaseActivity {

    private RecyclerView mLeftRv;
    private RecyclerView mRightRv;

    /**
     * Index of the highlighted province; set to 0 once the asset is parsed.
     */
    private int mLeftSelectPos = -1;
    /**
     * Index of the chosen city in the right list now shown; the complete button needs it to be
     * set.
     */
    private int mRightSelectPos = -1;

    private BaseQuickAdapter<CityJsonEntity, BaseViewHolder> mLeftAdapter;
    private BaseQuickAdapter<CityJsonEntity.CityListBean, BaseViewHolder> mRightAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_map_edit;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        mLeftRv = findViewById(R.id.leftRvId);
        mRightRv = findViewById(R.id.rightRvId);
        mLeftRv.setLayoutManager(new LinearLayoutManager(this));
        mRightRv.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.backIvId).setOnClickListener(v -> finish());
        findViewById(R.id.completeIvId).setOnClickListener(v -> {
            if (mRightSelectPos == -1) {
                ToastUtils.showLong("请选择城市");
                return;
            }
            Intent intent = new Intent();
            // The zipcode string is parsed to an int, so a non-numeric value throws
            // NumberFormatException.
            intent.putExtra("adcode", Integer.parseInt(mRightAdapter.getData().get(mRightSelectPos).getZipcode()));
            intent.putExtra("provinceName", mLeftAdapter.getData().get(mLeftSelectPos).getName());
            intent.putExtra("cityName", mRightAdapter.getData().get(mRightSelectPos).getName());
            // The result code is 1, the same value the job type picker uses, not RESULT_OK.
            setResult(1, intent);
            finish();
        });
    }

    @Override
    public void initData() {
        // Reuses the job type picker's row layouts and the same selected and unselected colors.
        mLeftAdapter = new BaseQuickAdapter<CityJsonEntity, BaseViewHolder>(R.layout.item_job_edit_left) {
            @Override
            protected void convert(BaseViewHolder helper, CityJsonEntity item) {
                if (item.isSelect()) {
                    helper.setVisible(R.id.selectViewId, true);
                    helper.setTextColor(R.id.nameTvId, Color.parseColor("#FF3C77FB"));
                    helper.setBackgroundColor(R.id.itemLayoutId, Color.parseColor("#FFFFFFFF"));
                } else {
                    helper.setVisible(R.id.selectViewId, false);
                    helper.setTextColor(R.id.nameTvId, Color.parseColor("#FF333333"));
                    helper.setBackgroundColor(R.id.itemLayoutId, Color.parseColor("#FFF8F8F8"));
                }
                helper.setText(R.id.nameTvId, item.getName());
            }
        };
        mLeftAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mLeftSelectPos != -1) {
                mLeftAdapter.getData().get(mLeftSelectPos).setSelect(false);
                mLeftAdapter.notifyItemChanged(mLeftSelectPos);
            }
            // Switching province clears the old city's mark and resets the city position to the
            // first city of the newly shown list.
            mRightAdapter.getData().get(mRightSelectPos).setSelect(false);
            mRightSelectPos = 0;
            mLeftSelectPos = position;
            mLeftAdapter.getData().get(mLeftSelectPos).setSelect(true);
            mLeftAdapter.notifyItemChanged(mLeftSelectPos);
            // The right list is replaced by the new province's cities.
            mRightAdapter.setNewInstance(mLeftAdapter.getData().get(mLeftSelectPos).getCityList());
        });
        mLeftRv.setAdapter(mLeftAdapter);

        mRightAdapter = new BaseQuickAdapter<CityJsonEntity.CityListBean, BaseViewHolder>(R.layout.item_job_edit_right) {
            @Override
            protected void convert(BaseViewHolder helper, CityJsonEntity.CityListBean item) {
                if (item.isSelect()) {
                    helper.setTextColor(R.id.nameTvId, Color.parseColor("#FF3C77FB"));
                } else {
                    helper.setTextColor(R.id.nameTvId, Color.parseColor("#FF333333"));
                }
                helper.setText(R.id.nameTvId, item.getName());
            }
        };
        // Select flags are cleared only within the list now shown, by redrawing the previous row
        // and then marking the tapped one.
        mRightAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mRightSelectPos != -1) {
                mRightAdapter.getData().get(mRightSelectPos).setSelect(false);
                mRightAdapter.notifyItemChanged(mRightSelectPos);
            }
            mRightSelectPos = position;
            mRightAdapter.getData().get(mRightSelectPos).setSelect(true);
            mRightAdapter.notifyItemChanged(mRightSelectPos);
        });
        mRightRv.setAdapter(mRightAdapter);

        getCityList();
    }

    // Loads the province/city list from assets off the main thread
    private void getCityList() {
        mDisposable = Observable.create((ObservableOnSubscribe<List<CityJsonEntity>>) emitter -> {
            try (InputStream ims = getAssets().open("city.json")) {
                // The buffer is sized by available(), filled by a single read, decoded as UTF-8
                // and parsed by Gson as a list of CityJsonEntity.
                int length = ims.available();
                byte[] buffer = new byte[length];
                ims.read(buffer);
                String data = new String(buffer, StandardCharsets.UTF_8);
                emitter.onNext(GsonUtils.fromJson(data, GsonUtils.getListType(CityJsonEntity.class)));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Both positions start at 0, but only the province's flag is set here, so the
                    // first province row is styled as selected.
                    mLeftSelectPos = 0;
                    mRightSelectPos = 0;
                    list.get(mLeftSelectPos).setSelect(true);
                    mLeftAdapter.setNewInstance(list);
                    // The right list shows the first province's cities, matching mLeftSelectPos 0.
                    mRightAdapter.setNewInstance(list.get(0).getCityList());
                });
    }
}
