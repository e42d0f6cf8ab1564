/*
 * Lets the user enter or edit a shipping address (recipient name, mobile, a province/city/district
 * choice and a detailed address) and save it through the presenter. onCreate creates an
 * AddressPresenterImpl, which hands itself back via setPresenter, then creates the handler, binds
 * the views and fills the form from an optional AddressBean extra. The presenter fetches region
 * data, and showProvinces caches it through JsonUtils. Tapping the address row reads that cache,
 * builds three parallel name lists and posts a message whose handler builds the three-level
 * picker. A picker choice sets areaId and the address text, and save calls addAddress or
 * updateAddress depending on whether an AddressBean was passed.
 */
package com.lorretia.zjz.module.addressadd;

import a.b.a.f.e;
import app.dialog.LoadingDialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.address.AddressBean;
import com.lorretia.zjz.bean.address.ProvinceBean;
import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.utils.AccountPrefs;
import com.lorretia.zjz.utils.JsonUtils;
import com.lorretia.zjz.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends Activity implements View.OnClickListener, AddressContract.AddressView {


    /**
     * Intent extra key; initData reads the same key as a literal string rather than through this
     * constant.
     */
    public static final String EXTRA_FROM_PRINT_SUBMIT = "isFromPrintSubmit";
    private boolean fromPrintSubmit;
    /**
     * Address being edited; null means save creates a new address instead of updating one.
     */
    private AddressBean address;
    private ImageView backView;
    private TextView titleView;
    private LinearLayout nameLayout;
    private LinearLayout mobileLayout;
    private LinearLayout addressLayout;
    private LinearLayout detailAddressLayout;
    private EditText nameEdit;
    private EditText mobileEdit;
    private TextView addressText;
    private EditText detailAddressEdit;
    private TextView saveView;

    private AddressContract.AddressPresenter presenter;

    private LoadingDialog loadingDialog;  //加载弹框

    /**
     * Region id sent on save: the chosen district's id, or the city's own id when that city has no
     * districts. It stays -1 until an existing address or a picker choice sets it, and save sends
     * whatever value it holds.
     */
    private int areaId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // Must run before initData: the constructor calls setPresenter(this), which fills the
        // presenter field that initData and the save button both use.
        new AddressPresenterImpl(this);

        // Created before any click can reach loadPickerData, which posts its message to this
        // handler.
        handler = new ProvincePickerHandler(this);
        // Views are bound first because initData writes the prefilled values into them.
        initViews();
        initData();

    }

    /**
     * 加载地址
     */
    private void initData() {
        fromPrintSubmit = getIntent().getBooleanExtra("isFromPrintSubmit", false);
        // When present the screen edits that address: the fields and areaId are prefilled, and
        // save calls updateAddress with its id.
        address = (AddressBean) getIntent().getSerializableExtra("addressbean");

        // The title depends on the separate entryname extra, not on fromPrintSubmit.
        boolean isFromPrintSubmit = "entryname_printsubmit".equals(getIntent().getStringExtra("entryname"));
        titleView.setText(isFromPrintSubmit ? "新增地址" : "收货地址");
        if (address != null) {
            areaId = address.getAreaId();
            nameEdit.setText(address.getRecipientsName());
            mobileEdit.setText(address.getRecipientsMobile());
            detailAddressEdit.setText(address.getDetailedAddress());
            addressText.setText(address.getProvince() + address.getCity() + address.getDistrict());
        }

        //加载行政区域数据源
        if (TextUtils.equals("0", AccountPrefs.getInstance().getProvinceUpdateTime()) || System.currentTimeMillis() - Long.parseLong(AccountPrefs.getInstance().getProvinceUpdateTime()) > -1627869184L) {
            // Reached when the stored update time is the string "0", or when the current time
            // minus that stored timestamp exceeds the fixed bound. Any other stored value must
            // parse as a long, or Long.parseLong throws NumberFormatException. The result arrives
            // later in showProvinces, which only caches it.
            presenter.loadProvinces();
        }
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        titleView = findViewById(R.id.activity_addaddress_title);
        nameLayout = findViewById(R.id.addaddress_name_layout);//输入姓名的布局
        mobileLayout = findViewById(R.id.addaddress_mobile_layout);//输入手机号的布局
        addressLayout = findViewById(R.id.addaddress_address_layout);//选择地址的布局
        detailAddressLayout = findViewById(R.id.addaddress_detailaddress_layout);//输入详细地址的布局
        nameEdit = findViewById(R.id.addaddress_name);//输入姓名
        mobileEdit = findViewById(R.id.addaddress_mobile);//输入手机号
        addressText = findViewById(R.id.addaddress_address);//选择的地址
        detailAddressEdit = findViewById(R.id.addaddress_detailaddress);//输入详细地址
        saveView = findViewById(R.id.addaddress_save);//保存
        backView = findViewById(R.id.addaddress_back);//返回


        nameLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        detailAddressLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);
        backView.setOnClickListener(this);


    }

    /**
     * Does nothing unless some view has focus and is attached to a window, since hiding needs that
     * view's window token.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping a row forwards the click to its field with performClick; the address row instead
        // hides the keyboard and then opens the picker.
        switch (v.getId()) {
            case R.id.addaddress_name_layout://输入姓名的编辑框
                nameEdit.performClick();
                break;
            case R.id.addaddress_mobile_layout://输入手机号
                mobileEdit.performClick();
                break;
            case R.id.addaddress_address_layout://地址选择
                hideKeyboard();
                //显示城市选择弹窗
                loadPickerData();
                break;
            case R.id.addaddress_detailaddress_layout://输入详细地址
                detailAddressEdit.performClick();
                break;
            case R.id.addaddress_save://保存地址


                // Inputs are trimmed. Without an AddressBean a new address is added; otherwise the
                // existing id is updated, using the current areaId even if the picker was never
                // opened.
                if (address == null) {
                    presenter.addAddress(areaId, detailAddressEdit.getText().toString().trim(), nameEdit.getText().toString().trim(), mobileEdit.getText().toString().trim());
                } else {
                    presenter.updateAddress(address.getId(), areaId, detailAddressEdit.getText().toString().trim(), nameEdit.getText().toString().trim(), mobileEdit.getText().toString().trim());
                }
                break;
            case R.id.addaddress_back://返回
                finish();
                break;
        }
    }

    /**
     * 城市选择弹窗
     */
    private void loadPickerData() {
        // Reread from the JsonUtils cache on every tap, so data saved by showProvinces after an
        // earlier tap is picked up. cities and areas are cleared because they are rebuilt by
        // appending.
        provinces = JsonUtils.readList(this, JsonUtils.PROVINCE_DATA_KEY, ProvinceBean.class);
        cities.clear();
        areas.clear();
        // Builds lists parallel to provinces: cities.get(p) holds province p's city names, and
        // areas.get(p).get(c) holds the district names of city c in that province.
        for (int i = 0; i < provinces.size(); i++) {//遍历省份
            List<String> cityNameList = new ArrayList<>();  //该省的城市列表（第二级）
            List<List<String>> areaNameList = new ArrayList<>();//该省的所有地区列表（第三极）
            for (int c = 0; c < provinces.get(i).getNodes().size(); c++) {
                //遍历该省份的所有城市
                String cityName = provinces.get(i).getNodes().get(c).getName();
                cityNameList.add(cityName);//添加城市
                List<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (provinces.get(i).getNodes().get(c).getNodes() == null
                        || provinces.get(i).getNodes().get(c).getNodes().size() == 0) {
                    // The joined picker text then ends in an empty string, so it reads as province
                    // plus city, and the picker callback falls back to the city's id for areaId.
                    city_AreaList.add("");
                } else {

                    for (int d = 0; d < provinces.get(i).getNodes().get(c).getNodes().size(); d++) {//该城市对应地区所有数据
                        String areaName = provinces.get(i).getNodes().get(c).getNodes().get(d).getName();

                        city_AreaList.add(areaName);//添加该城市所有地区数据
                    }
                }
                areaNameList.add(city_AreaList);//添加该城市所有地区数据
            }
            /**
             * 添加城市数据
             */
            cities.add(cityNameList);

            /**
             * 添加地区数据
             */
            areas.add(areaNameList);
        }
        // The picker is built in ProvincePickerHandler.handleMessage on what == 0, not here.
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    @Override
    public void showProvinces(List<ProvinceBean> result) {
        //保存行政区域数据源
        JsonUtils.saveList(this, JsonUtils.PROVINCE_DATA_KEY, result);
    }


    /**
     * provinces keeps the full ProvinceBean tree so the picker callback can look up ids; cities
     * and areas hold only names.
     */
    private List<ProvinceBean> provinces = new ArrayList<>();// 选项1(省份)
    private List<List<String>> cities = new ArrayList<>(); // 选项2 (城市)
    private List<List<List<String>>> areas = new ArrayList<>();//选项3 (区域)
    private Handler handler;

    private class ProvincePickerHandler extends Handler {

        /**
         * A weak reference lets handleMessage skip its work once the activity has been collected.
         */
        private WeakReference<AddAddressActivity> activityRef;

        public ProvincePickerHandler(AddAddressActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AddAddressActivity addressActivity = activityRef.get();
            if (addressActivity != null) {
                // Only what == 0 is handled; other messages are ignored.
                switch (msg.what) {
                    case 0:
                        a.b.a.h.b_2 pvOptions = new a.b.a.d.a_2(AddAddressActivity.this, new e() {
                            @Override
                            public void a(int options1, int options2, int options3, View v) {
                                // The three indices address the parallel lists. For example,
                                // indices (1, 2, 0) give provinces[1]'s picker text + cities[1][2]
                                // + areas[1][2][0].
                                String tx = provinces.get(options1).getPickerViewText()
                                        + cities.get(options1).get(options2)
                                        + areas.get(options1).get(options2).get(options3);

                                //保存选择的地区的id，无地区的城市保存城市的id
                                List<ProvinceBean> districts = provinces.get(options1).getNodes().get(options2).getNodes();
                                // Reads the node tree rather than the name lists. A city with
                                // districts yields districts[options3].id, and a city without them
                                // yields the city's own id, which matches the empty placeholder
                                // added in loadPickerData.
                                areaId = districts == null || districts.isEmpty() ? provinces.get(options1).getNodes().get(options2).getId()
                                        : districts.get(options3).getId();
                                addressText.setText(tx);
                            }
                        })
                                .c("城市选择")
                                .e(Color.BLACK)
                                .k(Color.BLACK)
                                .d(20)
                                .a();

                        //三级选择器
                        pvOptions.b(provinces, cities, areas);
                        pvOptions.l();
                        break;
                }
            }
        }
    }

    /**
     * 关闭加载框
     */
    @Override
    public void hideLoading() {
        // The isShowing checks here and in showLoading make a repeated call do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置Presenter
     *
     * @param presenter Presenter
     */
    @Override
    public void setPresenter(AddressContract.AddressPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 保存成功
     *
     * @param result 结果
     */
    @Override
    public void onSaveSuccess(ResultBean result) {
        // Shows the server's message, then finishes the activity so the user returns to the
        // previous screen.
        ToastUtils.showToast(result.getMsg(), false);
        finish();
    }

    /**
     * 显示加载框
     */
    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

}
