/*
 * Shows one help entry, a question title and its answer, picked by the integer "index" extra from
 * one of two fixed question lists, one for company accounts and one for ordinary users, chosen by
 * CheckUtils.isCompany(). initView sets up the status bar spacer and three dismiss controls, and
 * initData then looks up the entry and writes the title into both title views and the answer into
 * the content view.
 */
package com.mellabex.everydayrecruit.mine.view;

import android.widget.TextView;

import com.haloq.basiclib.base.BaseActivity;
import com.haloq.basiclib.utils.CheckUtils;
import com.haloq.basiclib.utils.StatusBarUtils;
import com.mellabex.everydayrecruit.mine.R;

public class NoticeDetailActivity extends BaseActivity {
    /**
     * Titles and contents are parallel arrays: position i of USER_NOTICE_TITLE is answered by
     * position i of USER_NOTICE_CONTENT, so both must be edited together and keep the same length,
     * seven here.
     */
    String[] USER_NOTICE_TITLE = {"如何改绑手机号？", "如何修改密码？", "查看企业数量受到限制？", "如何投递简历？", "投递简历是否限制数量？", "如何查看收到的offer？", "如何进行务工申诉？"};
    String[] USER_NOTICE_CONTENT = {"点击“我的”页面右上角或最下方的“设置”按钮--“账号与绑定”--“修改手机号”",
            "点击“我的”页面右上角或最下方的设置按钮--“账号与绑定”--“设置密码”",
            "每个月限制用户查看企业的数量，达到上限后，下个月可继续查看。",
            "点击“东部企业”或“首页”页面的“东部企业”或“我的”页面的“我要就业”--选择心仪公司的“招聘职位”--选择合适您的职位--“投递简历”",
            "目前不限制数量，但查看企业每月有限制数量。",
            "点击“我的”页面上方的“投递-已收offer”或“offer”",
            "务工申诉--点击“我的”页面的“务工申诉”按钮--右上方“+”按钮--填写申诉信息（申诉对象只能是有给本人发送offer的公司）"};
    /**
     * The company lists hold eight entries, one more than the user lists, so an index can be valid
     * for one role and out of range for the other.
     */
    String[] COMPANY_NOTICE_TITLE = {"如何改绑手机号？", "如何修改密码？", "查看简历数量受到限制？", "如何发布岗位？", "如何下架发布的岗位？", "如何发布下架的岗位？", "如何发送offer？","如何进行用人申诉？"};
    String[] COMPANY_NOTICE_CONTENT = {"点击“我的”页面右上角或最下方的“设置”按钮--“账号与绑定”--“修改手机号”",
            "点击“我的”页面右上角或最下方的设置按钮--“账号与绑定”--“设置密码”",
            "每个月限制用户查看简历的数量，达到上限后，下个月可继续查看。",
            "点击“我的”页面的“岗位管理”按钮-- 右上方选择“新建”",
            "点击“我的”页面的“岗位管理”按钮-- 向右滑动你想下架的岗位-- 点击“下架”",
            "点击“我的”页面的“岗位管理”按钮-- 向右滑动你想发布的岗位-- 点击“发布”",
            "  1、点击“人才”或“首页”的“西部人力 - 人才”--点击选择合适的简历--“邀请入职”，若无发布岗位，则需先发布岗位才可发送offer。\n" +
                    "2、点击“我的”页面的“收到的简历”按钮-- 在未处理的简历中点击选择合适的简历--“邀请入职”",
            "用人申诉-- 点击“我的”页面的“用人申诉”按钮-- 右上方“+”按钮-- 填写申诉信息（申诉对象只能是有本公司offer的对象）"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarHeight(findViewById(R.id.statusBarTempViewId));
        // The close icon and both bottom buttons just finish the screen, and none of them records
        // a choice.
        findViewById(R.id.closeIvId).setOnClickListener(view -> finish());
        findViewById(R.id.positiveBtnId).setOnClickListener(view -> finish());
        findViewById(R.id.negativeBtnId).setOnClickListener(view -> finish());
    }

    @Override
    public void initData() {
        // A missing extra falls back to 0, the first entry. An index at or past the chosen array's
        // length throws ArrayIndexOutOfBoundsException, so callers must pass a position that
        // exists for the current role.
        int index = getIntent().getIntExtra("index", 0);
        ((TextView) findViewById(R.id.titleTvId)).setText(CheckUtils.isCompany() ? COMPANY_NOTICE_TITLE[index] : USER_NOTICE_TITLE[index]);
        ((TextView) findViewById(R.id.headTitleTvId)).setText(CheckUtils.isCompany() ? COMPANY_NOTICE_TITLE[index] : USER_NOTICE_TITLE[index]);
        ((TextView) findViewById(R.id.contentTvId)).setText(CheckUtils.isCompany() ? COMPANY_NOTICE_CONTENT[index] : USER_NOTICE_CONTENT[index]);
    }
}
