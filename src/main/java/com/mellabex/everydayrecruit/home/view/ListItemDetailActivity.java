/*
 * Generic detail screen base. start packs the id, keyword and adcode into the intent, and initData
 * reads them back and shows a loading view. loadData then posts the subclass's list query one page
 * of 10 rows at a time and scans each page for the row whose idOf equals the id. A hit goes to
 * showData, an empty page ends with a not-found toast, and any other page makes the next request.
 */
package com.mellabex.everydayrecruit.home.view;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.network.CallBackProxyUtils;
import com.haloq.basiclib.network.MyCallBack;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.haloq.basiclib.widget.LoadingNormalView;
import com.mellabex.everydayrecruit.home.R;
import com.zhouyou.http.EasyHttp;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One item of a home content list in full. No detail path exists, so the item is looked up by id in the list request
 * made with the key and city of the list screen, page by page.
 */
public abstract class ListItemDetailActivity<T> extends BaseActivity {
    private int mId;
    private String mKey;
    private String mAdcode;
    /**
     * Next page to request; it starts at 1 and only goes up while the search runs.
     */
    private int mPage = 1;

    protected static void start(Context context, Class<? extends ListItemDetailActivity<?>> type, int id, String key, String adcode) {
        Intent intent = new Intent(context, type);
        intent.putExtra("_id", id);
        intent.putExtra("key", key);
        intent.putExtra("adcode", adcode);
        context.startActivity(intent);
    }

    /** The list path, the name its keyword is sent under, and the item class it answers with. */
    protected abstract String listPath();

    protected abstract String keyParam();

    protected abstract Class<T> itemClass();

    /**
     * Gives the id compared with the "_id" extra; the first row whose id equals it ends the
     * search.
     */
    protected abstract int idOf(T item);

    protected abstract void showData(T item);

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        findViewById(R.id.closeIvId).setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        // A missing extra gives 0, so only a row with id 0 would then match.
        mId = getIntent().getIntExtra("_id", 0);
        mKey = getIntent().getStringExtra("key");
        mAdcode = getIntent().getStringExtra("adcode");
        // Shown once here and hidden only when the search ends: found, not found, or a failed
        // request.
        LoadingNormalView.show(findViewById(R.id.rootLayout));
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(mPage));
        // Fixed page size: an item at position 23 of the list is reached on page 3 after two
        // misses, three requests in all.
        map.put("pageRow", "10");
        map.put(keyParam(), mKey);
        map.put("adcode", mAdcode);
        // Type erasure hides T at run time, so the list type comes from itemClass through
        // GsonUtils.getListType, and getType hands it to the callback.
        Type listType = GsonUtils.getListType(itemClass());
        // Each page reassigns the inherited mDisposable, so it holds the latest request.
        mDisposable = EasyHttp.post(listPath())
                .upJson(new JSONObject(map).toString())
                .execute(CallBackProxyUtils.getProxy(new MyCallBack<List<T>>(s -> {
                    // A failed request stops the paging where it is and shows the error text.
                    LoadingNormalView.hide(findViewById(R.id.rootLayout));
                    ToastUtils.showLong(s);
                }) {
                    @Override
                    public Type getType() {
                        return listType;
                    }

                    @Override
                    public void onSuccess(List<T> list) {
                        for (T item : list) {
                            if (idOf(item) == mId) {
                                LoadingNormalView.hide(findViewById(R.id.rootLayout));
                                showData(item);
                                return;
                            }
                        }
                        // An empty page means the list has ended without the item.
                        if (list.size() == 0) {
                            LoadingNormalView.hide(findViewById(R.id.rootLayout));
                            ToastUtils.showLong("内容不存在");
                            return;
                        }
                        // A page shorter than 10 rows without the item still leads to another
                        // request; only an empty page ends the search.
                        mPage++;
                        loadData();
                    }
                }));
    }
}
