package com.lorretia.zjz.module.addressadd;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.address.ProvinceBean;
import com.lorretia.zjz.bean.login.ResultBean;

import java.util.List;

/**
 * Contract between the address form and its presenter. Both interfaces are package-private.
 */
public class AddressContract {

    interface AddressPresenter extends BasePresenter {
        /**
         * 获取省市区数据源
         */
        void loadProvinces();

        /**
         * 增加收获地址
         *
         * @param areaId           地区id
         * @param detailedAddress  详细地址
         * @param recipientsName   收货人
         * @param recipientsMobile 手机号码
         */
        void addAddress(int areaId, String detailedAddress, String recipientsName, String recipientsMobile);

        /**
         * 更新收货地址
         *
         * @param id               地址id
         * @param areaId           地区id
         * @param detailedAddress  地址
         * @param recipientsName   收货人
         * @param recipientsMobile 手机号
         */
        void updateAddress(int id, int areaId, String detailedAddress, String recipientsName, String recipientsMobile);
    }

    /**
     * The view receives its presenter through setPresenter, which the presenter calls from its own
     * constructor.
     */
    interface AddressView extends BaseView<AddressContract.AddressPresenter> {

        /**
         * 显示加载框
         */
        void showLoading();

        /**
         * 关闭加载框
         */
        void hideLoading();

        /**
         * 地区数据加载完成
         *
         * @param list 结果
         */
        void showProvinces(List<ProvinceBean> list);

        /**
         * 保存成功
         *
         * @param result 结果
         */
        void onSaveSuccess(ResultBean result);
    }


}
