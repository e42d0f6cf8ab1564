/*
 * Drives the Mine screen's two server actions. Each one shows the loading dialog, asks MineModel
 * for data, hides the dialog on either outcome and passes any result to the view. The constructor
 * stores the view and also registers itself with it, so creating a MinePresenter is enough to wire
 * the pair.
 */
package com.lorretia.zjz.module.mine;

import android.text.TextUtils;

import com.lorretia.zjz.bean.customserver.ServerMessageBean;
import com.lorretia.zjz.bean.share.ShareAppBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;

public class MinePresenter implements MineContract.Presenter {

    private MineModel model;
    private MineContract.View view;

    public MinePresenter(MineContract.View view) {
        this.view = view;
        model = new MineModel();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void shareApp() {
        view.showLoading();
        model.requestShareApp(new MineModel.Callback() {
            @Override
            public void onSuccess(HttpResult rest) {
                view.hideLoading();
                ShareAppBean shareAppBean = (ShareAppBean) rest.getData();
                // A successful response without data only hides the loading dialog, and no share
                // dialog appears.
                if (shareAppBean == null) {
                    return;
                }
                view.showShareDialog(shareAppBean);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void contactService() {
        view.showLoading();
        model.requestContactService(new MineModel.Callback() {
            @Override
            public void onSuccess(HttpResult rest) {
                view.hideLoading();
                ServerMessageBean serverMessageBean = (ServerMessageBean) rest.getData();
                // A missing or empty message ends silently; the only visible effect is that the
                // loading dialog closes.
                if (serverMessageBean == null || TextUtils.isEmpty(serverMessageBean.getMsg())) {
                    return;
                }
                view.showMessage(serverMessageBean.getMsg());
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }
}
