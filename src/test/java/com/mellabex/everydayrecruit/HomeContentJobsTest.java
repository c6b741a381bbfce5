package com.mellabex.everydayrecruit;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.SPUtils;
import com.mellabex.everydayrecruit.home.R;
import com.mellabex.everydayrecruit.home.view.HomeFragment;
import com.mellabex.everydayrecruit.view.MainActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeContentJobsTest extends AppTestBase {

    @Before
    public void noSession() {
        SPUtils.getInstance().clear();
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsBannerAndRecommendedEnterprisesAndAsksVisitorsToLogIn() throws IOException {
        verifiedCompany("13900000001", "杭州织造有限公司");
        SPUtils.getInstance().clear();
        MainActivity main = launch(MainActivity.class);
        HomeFragment home = fragment(main, HomeFragment.class);
        RecyclerView list = home.getView().findViewById(R.id.hotCompanyRvId);
        waitUntil("recommended enterprises", () -> list.getAdapter().getItemCount() > 1);
        Banner<?, ?> banner = home.getView().findViewById(R.id.banner);
        waitUntil("banner", () -> banner.getAdapter() != null);
        assertEquals(3, banner.getRealCount());
        List<String> shown = texts(row(list, 1));
        assertTrue(shown.toString(), shown.contains("杭州织造有限公司"));
        click(row(list, 1));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("您还未登录务工通，登录之后可查看更多信息~"));
    }

    @Test
    public void versionsOfAllModules() {
        for (String module : new String[]{"home", "mine", "recruit", "business"}) {
            assertEquals("1.0.0", CC.obtainBuilder(module).setActionName(module + "_get_version").build().call()
                    .getDataItemWithNoKey());
        }
    }
}
