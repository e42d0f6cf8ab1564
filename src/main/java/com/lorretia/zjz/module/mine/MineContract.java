/*
 * Pairs the Mine screen's view and presenter. The presenter starts a share or a customer-service
 * lookup, and the view answers with a loading state, a share dialog or a message.
 */
package com.lorretia.zjz.module.mine;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.share.ShareAppBean;

public class MineContract {

    interface Presenter extends BasePresenter {

        void shareApp();

        /**
         * 联系客服
         */
        void contactService();
    }

    interface View extends BaseView<Presenter> {

        void showLoading();

        void showShareDialog(ShareAppBean shareAppBean);

        void hideLoading();

        void showMessage(String message);
    }
}
