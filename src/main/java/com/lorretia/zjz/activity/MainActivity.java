/*
 * Hosts the four bottom tabs, keeping one fragment per tab in a container and switching them by
 * show and hide so that each tab keeps its state. A tab can be chosen by a tap, by the launch
 * intent, or by start() from elsewhere, which reuses the running instance through onNewIntent.
 * onCreate registers the activity in MyApplication.mainActivity, picks up fragments restored after
 * recreation and may show the privacy prompt. onResume refreshes the unread feedback count in
 * PageTracker and the mine tab's tip.
 */
package com.lorretia.zjz.activity;

import app.framework.common.network.OrderApi;
import base.frame.app.stats.page.PageTracker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.UnReadMsgBean;
import com.lorretia.zjz.module.mine.MineFragment;
import com.lorretia.zjz.module.orderlist.OrderListFragment;
import com.lorretia.zjz.module.search.SearchFragment;
import com.lorretia.zjz.module.selectsize.SelectSizeFragment;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.AccountPrefs;
import com.lorretia.zjz.utils.PrivacyDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页：0 首页尺寸，1 全部规格，2 订单，3 我的。四个fragment用show/hide切换
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String EXTRA_TAB = "tab";
    /**
     * The prefix plus the tab index names each fragment, e.g. main_tab_2 for the order tab, so
     * restored fragments can be found again after recreation.
     */
    private static final String TAG_TAB = "main_tab_";

    /**
     * Indexed by tab number, and tabViews uses the same indices. An entry stays null until its tab
     * is first selected.
     */
    private Fragment[] fragments = new Fragment[4];
    private TextView[] tabViews = new TextView[4];

    /**
     * 打开已在运行的首页并切到指定tab
     */
    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes the screens above a running MainActivity and delivers
        // the intent to onNewIntent instead of creating a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_TAB, tab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A static reference that other screens use to switch tabs; each new MainActivity
        // overwrites it.
        MyApplication.mainActivity = this;
        tabViews[0] = findViewById(R.id.main_tab_home);
        tabViews[1] = findViewById(R.id.main_tab_size);
        tabViews[2] = findViewById(R.id.main_tab_order);
        tabViews[3] = findViewById(R.id.main_tab_mine);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(this);
            // 重建时由FragmentManager恢复的fragment
            fragments[i] = getSupportFragmentManager().findFragmentByTag(TAG_TAB + i);
        }
        // This runs after the restore lookup, so a recreated activity shows its existing fragments
        // instead of adding a second one under the same tag. With no tab extra, tab 0 opens.
        selectTab(getIntent().getIntExtra(EXTRA_TAB, 0));

        if (!AccountPrefs.getInstance().isPrivacyAgreed()) {
            showPrivacyDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到首页都重新取未读数，反馈页已读后提示消失，新消息再次显示
        loadUnreadFeedback();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current for later reads; the new tab extra is then applied,
        // with 0 as the default.
        setIntent(intent);
        selectTab(intent.getIntExtra(EXTRA_TAB, 0));
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view back to its tab index by comparing references.
        for (int i = 0; i < tabViews.length; i++) {
            if (v == tabViews[i]) {
                selectTab(i);
            }
        }
    }

    /**
     * 切换tab，fragment第一次显示时才添加
     */
    public void selectTab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // One transaction shows the chosen fragment, creating and adding it on first use, and
        // hides every other fragment that exists. An index outside 0 to 3 matches nothing, so all
        // fragments are hidden and no tab is highlighted.
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (fragments[i] == null) {
                    fragments[i] = createFragment(i);
                    transaction.add(R.id.main_container, fragments[i], TAG_TAB + i);
                } else {
                    transaction.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
            tabViews[i].setSelected(i == index);
            // Selected state and text color are set on every tab in the same pass, so for a valid
            // index exactly one tab is highlighted.
            tabViews[i].setTextColor(i == index ? Color.parseColor("#3ec9b4") : Color.parseColor("#666666"));
        }
        // commit() is asynchronous: the fragment is attached when the main thread later runs the
        // transaction.
        transaction.commit();
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return new SearchFragment();
            case 2:
                return new OrderListFragment();
            case 3:
                return new MineFragment();
            // Index 0 and any other value not listed create SelectSizeFragment.
            default:
                return new SelectSizeFragment();
        }
    }

    /**
     * 隐私政策：不同意时二次确认，"再次查看"重新弹出，"确认退出"关闭应用
     */
    private void showPrivacyDialog() {
        PrivacyDialog.showPrivacyDialog(this, new PrivacyDialog.PrivacyCallback() {
            @Override
            public void onAgree() {

            }

            @Override
            public void onCancel() {
                // The second dialog is a different PrivacyDialog class, written in full because
                // the utils one is imported.
                app.dialog.PrivacyDialog.showPrivacyDialog(MainActivity.this, new app.dialog.PrivacyDialog.PrivacyCallback() {
                    @Override
                    public void onConfirm() {
                        showPrivacyDialog();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 未读的客服消息数，"我的"页面据此显示提示
     */
    private void loadUnreadFeedback() {
        OrderApi.getService().getUnreadFeedback()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<UnReadMsgBean>() {
                    @Override
                    public void onFilad(NetException e) {

                    }

                    @Override
                    public void onSuccsess(HttpResult<UnReadMsgBean> result) {
                        // Only a successful result with data updates the shared count; a failure
                        // or empty data leaves the old value.
                        if (result.isSucess() && result.getData() != null) {
                            PageTracker.unreadCount = result.getData().getCount();
                            // The mine tab is refreshed only if it exists and has a view;
                            // otherwise only PageTracker.unreadCount changes. The cast holds
                            // because createFragment puts a MineFragment at index 3.
                            if (fragments[3] != null && fragments[3].getView() != null) {
                                ((MineFragment) fragments[3]).refreshTipVisibility();
                            }
                        }
                    }
                });
    }
}
