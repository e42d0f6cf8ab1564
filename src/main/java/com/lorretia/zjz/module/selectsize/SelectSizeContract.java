/*
 * Declares the size-selection view, which receives a list of size entries, and its presenter,
 * which loads that list without arguments.
 */
package com.lorretia.zjz.module.selectsize;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.size.SelectSizeBean;

import java.util.List;

public class SelectSizeContract {
    interface SelectSizeView extends BaseView<SelectSizePresenter>{
        void showSizes(List<SelectSizeBean> list);
    }
    interface SelectSizePresenter extends BasePresenter{
        void loadSizes();
    }
}
