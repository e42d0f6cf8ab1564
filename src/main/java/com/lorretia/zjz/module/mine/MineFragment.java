/*
 * Shows the Mine tab: the user's avatar and nickname, menu rows that open other screens, logout
 * rows that depend on login state, and sharing. refreshUserInfo creates a MinePresenter, which
 * registers itself through setPresenter, and a ShareHelper, so both exist only after onViewCreated
 * has run. A share click goes from the fragment to the presenter to MineModel, then returns
 * through showLoading, hideLoading and showShareDialog; share results come back through
 * onActivityResult. Login state is read from AccountPrefs and the profile from SessionManager, and
 * the header is redrawn from them on view creation, on every resume and after logging out.
 */
package com.lorretia.zjz.module.mine;

import app.dialog.LoadingDialog;
import app.shared.core.feature.share.ShareHelper;
import base.frame.app.stats.page.PageTracker;

import android.content.Intent;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.share.ShareAppBean;
import com.lorretia.zjz.bean.share.ShareContent;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.module.about.AboutActivity;
import com.lorretia.zjz.module.about.H5Activity;
import com.lorretia.zjz.module.album.AlbumActivity;
import com.lorretia.zjz.module.help.HelpActivity;
import com.lorretia.zjz.module.login.LoginActivity;
import com.lorretia.zjz.module.login.LoginHelper;
import com.lorretia.zjz.module.message.FeedBackActivity;
import com.lorretia.zjz.utils.AccountPrefs;
import com.lorretia.zjz.utils.ConfirmDialog;
import com.lorretia.zjz.utils.DialogUtils;
import com.lorretia.zjz.utils.OrderStatusManager;
import com.lorretia.zjz.utils.SessionManager;
import com.lorretia.zjz.utils.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class MineFragment extends Fragment implements View.OnClickListener, MineContract.View {

    private LinearLayout orderLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout aboutLayout;
    private LinearLayout helpLayout;
    /**
     * Holds the logout and exit rows and is visible only while AccountPrefs reports a logged-in
     * user.
     */
    private LinearLayout logoutLayout;
    private LinearLayout loginOutLayout;
    private LinearLayout exitLayout;
    private LinearLayout shareLayout;
    private LoadingDialog loadingDialog;
    private SimpleDraweeView userHead;
    private TextView nicknameText;
    private MineContract.Presenter presenter;
    /**
     * Hidden in every onStart.
     */
    private View tipView;
    /**
     * Customer-service badge, shown while PageTracker.unreadCount is positive.
     */
    private View customerServiceTipView;
    /**
     * Created anew on each refreshUserInfo call; onActivityResult and showShareDialog use
     * whichever instance is current.
     */
    private ShareHelper shareHelper;
    private static final String PAGE_TITLE = "我的";

    /**
     * Called from onViewCreated, from onResume and from the logout confirmation. Each call creates
     * a new presenter that replaces the previous one through setPresenter, and a new ShareHelper.
     */
    private void refreshUserInfo() {
        new MinePresenter(this);
        shareHelper = new ShareHelper(getActivity());
        String avatarImg = SessionManager.getInstance().getAvatar();
        // The session's avatar is loaded with ic_logo as its placeholder. Without an avatar,
        // icon_head is shown.
        int defResId = R.mipmap.icon_head;
        if (!TextUtils.isEmpty(avatarImg)) {
            defResId = R.mipmap.ic_logo;
            ImageLoader.getInstance().load(userHead, avatarImg, defResId);
        } else {
            ImageLoader.getInstance().load(userHead, defResId);
        }
        // The nickname comes from the session only when logged in; otherwise a fixed "not logged
        // in" label is shown.
        if (AccountPrefs.getInstance().isLogin()) {
            nicknameText.setText(SessionManager.getInstance().getNickname());
        } else {
            nicknameText.setText("未登录");
        }
    }

    /**
     * 刷新客服提示的可见性
     */
    public void refreshTipVisibility() {
        // Reads a shared static counter, so the badge reflects the count at the moment of this
        // call and does not follow later changes on its own.
        customerServiceTipView.setVisibility(PageTracker.unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareHelper is null until refreshUserInfo has run, so results that arrive before then
        // reach only the superclass.
        if (shareHelper != null) {
            shareHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Each menu row registered in initViews is routed here by view id. The permission, privacy
        // and logExit rows have their own listeners.
        switch (v.getId()) {
            case R.id.mine_order_layout:
                startActivity(new Intent(getActivity(), AlbumActivity.class));
                break;
            case R.id.mine_feedback_layout:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.mine_about_layout:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.mLlLoginOut:
                DialogUtils.showLoginOutDialog(getActivity(), new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Logging out clears the login flag, the session and the order status, and
                        // stores Constants.TOKEN as the token. refreshUserInfo then redraws the
                        // header with the default head and the not-logged-in label.
                        AccountPrefs.getInstance().setLogin(false);
                        SessionManager.getInstance().clear();
                        logoutLayout.setVisibility(View.GONE);
                        AccountPrefs.getInstance().setToken(Constants.TOKEN);
                        // Must come after the session is cleared so the header reads the emptied
                        // session.
                        refreshUserInfo();
                        OrderStatusManager.getInstance().reset();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            case R.id.mLlExit:
                // Exit hands off to LoginHelper.logout, which clears AccountPrefs once the server
                // has ended the account; the header is not refreshed here.
                DialogUtils.showExitDialog(getActivity(), new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        logoutLayout.setVisibility(View.GONE);
                        new LoginHelper().logout();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;
            case R.id.mine_share_layout:
                // presenter is set by refreshUserInfo during onViewCreated. The result arrives
                // later, asynchronously, in showShareDialog.
                presenter.shareApp();
                break;
            case R.id.mine_user_head:
                // The head opens the login screen only while logged out; a click while logged in
                // does nothing.
                if (!AccountPrefs.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.mine_help_layout:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and pause pair with the page start and resume in onResume, under the same
        // PAGE_TITLE.
        MobclickAgent.onPageEnd(PAGE_TITLE);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment resumes after a login elsewhere, the logout rows appear and the header
        // refreshes.
        if (AccountPrefs.getInstance().isLogin()) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }
        refreshUserInfo();
        MobclickAgent.onPageStart(PAGE_TITLE);
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because refreshUserInfo and refreshTipVisibility use the views
        // it looks up.
        initViews(view);
        refreshUserInfo();
        refreshTipVisibility();
    }

    private void initViews(View view) {
        tipView = view.findViewById(R.id.mViewTip);
        customerServiceTipView = view.findViewById(R.id.mViewTipKeFu);
        // Created once per view. showLoading and hideLoading check that it is not null and not
        // already in the requested state.
        loadingDialog = new LoadingDialog(getActivity());
        orderLayout = view.findViewById(R.id.mine_order_layout);
        feedbackLayout = view.findViewById(R.id.mine_feedback_layout);
        aboutLayout = view.findViewById(R.id.mine_about_layout);
        logoutLayout = view.findViewById(R.id.mine_logout_layout);
        loginOutLayout = view.findViewById(R.id.mLlLoginOut);
        exitLayout = view.findViewById(R.id.mLlExit);
        shareLayout = view.findViewById(R.id.mine_share_layout);
        userHead = view.findViewById(R.id.mine_user_head);
        view.findViewById(R.id.mLlPermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionActivity.start(getActivity());
            }
        });
        userHead.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Clips the avatar to the largest centred circle. For a 120 by 80 view the radius
                // is 40 and the oval bounds are (20, 0, 100, 80).
                int w = view.getWidth();
                int h = view.getHeight();
                int radius = Math.min(w, h) / 2;
                outline.setOval(new Rect(w / 2 - radius, h / 2 - radius, w / 2 + radius, h / 2 + radius));
            }
        });
        // Without clipping, the outline only shapes shadows; clipping makes the drawn image itself
        // round.
        userHead.setClipToOutline(true);
        nicknameText = view.findViewById(R.id.mine_nickname);
        helpLayout = view.findViewById(R.id.mine_help_layout);

        /** 隐私协议 */
        view.findViewById(R.id.mLlProvacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), H5Activity.class);
                // The privacy page opens in H5Activity, with its address and title passed as
                // extras.
                intent.putExtra("h5_activity_url", "http://api.app.example/policy/privacy-policy.html");
                intent.putExtra("h5_activity_title", "隐私政策");
                startActivity(intent);
            }
        });
        helpLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        loginOutLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        userHead.setOnClickListener(this);
        view.findViewById(R.id.mine_logExit_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row is separate from the exit row; DialogUtils handles the dialog and no
                // callback comes back to this fragment.
                DialogUtils.showLogoutDialog(getActivity());
            }
        });
    }

    @Override
    public void setPresenter(MineContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        // Repeated calls do nothing while the dialog is already visible.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void showShareDialog(ShareAppBean shareBean) {
        // Copies the server's icon, link, summary and title into a ShareContent, then passes an
        // empty second argument to ShareHelper.share.
        ShareContent shareContent = new ShareContent();
        shareContent.setIcon(shareBean.getIcon());
        shareContent.setLinkUrl(shareBean.getUrl());
        shareContent.setSummary(shareBean.getSummary());
        shareContent.setTitle(shareBean.getTitle());
        shareHelper.share(shareContent, "");
    }

    @Override
    public void hideLoading() {
        // Does nothing when the dialog is not showing, so both presenter outcomes can call it
        // without checking first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        // Both callbacks are empty: the dialog only displays the text, and dismissing it has no
        // further effect here.
        DialogUtils.showMessageDialog(getActivity(), message, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void cancel() {

            }
        });
    }
}
