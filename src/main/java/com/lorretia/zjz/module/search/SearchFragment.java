/*
 * Shows photo sizes matching a keyword in a paged list and sends the chosen size on to the camera
 * or to preview generation. onViewCreated creates a SearchPresenterImpl and then requests page 1
 * with an empty keyword. search, onLoadMore and showSizes share the keyword, the page counter and
 * the sizes list. search restarts at page 1; showSizes replaces the list on page 1, appends on
 * later pages, and advances the page while the server reports a nonzero next cursor. Tapping a
 * size marks it checked, copies its name and dimensions into Constants and calls confirmSize.
 */
package com.lorretia.zjz.module.search;

import app.dialog.LoadingDialog;

import base.frame.app.stats.page.PageTracker;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.bean.size.SelectSizeBean;
import com.lorretia.zjz.bean.size.SelectSizeListBean;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.module.camera.CameraActivity;
import com.lorretia.zjz.module.preview.PreviewActivity;
import com.lorretia.zjz.utils.ImageSaver;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.view.view.AdapterListeners;
import com.lorretia.zjz.view.view.ItemListAdapter;
import com.lorretia.zjz.view.view.recycleview.swipetoloadlayout.OnLoadMoreListener;
import com.lorretia.zjz.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements SearchContract.SearchView, View.OnClickListener, OnLoadMoreListener {

    private TextView emptyText;
    private EditText keywordEdit;
    private RecyclerView recyclerView;
    private ItemListAdapter sizeAdapter;    //相片尺寸列表适配器
    private SearchContract.SearchPresenter presenter;
    private LoadingDialog loadingDialog;
    private SwipeToLoadLayout refreshLayout;
    private ImageView clearIcon;

    /**
     * This list is handed to the adapter once, in loadSizes, and is changed in place afterwards.
     * Each clear and addAll is followed by notifyDataSetChanged so the adapter shows the change.
     */
    private List<SelectSizeBean> sizes = new ArrayList<>();

    private int page = 1;                   //相片尺寸列表加载页数
    private String keyword = "";
    private int selectedPosition;           //选中相片item的position
    /**
     * Zero means no size has been chosen yet, and confirmSize refuses to continue while it is
     * zero.
     */
    private int selectedSizeId = 0;
    private int mode;                       //0 拍摄照片
    private String photoPath;               //当前编辑的相片的地址

    /**
     * The adapter is created lazily with a SearchAdapter row delegate. initViews calls this before
     * the other code that uses sizeAdapter directly, and that code depends on the adapter already
     * existing.
     */
    private ItemListAdapter getAdapter() {
        if (sizeAdapter == null) {
            sizeAdapter = new ItemListAdapter(getActivity());
            sizeAdapter.addItemViewDelegate(new SearchAdapter(getActivity()));
        }
        return sizeAdapter;
    }

    private void loadSizes() {
        // This relies on initViews having created the adapter. The first request uses an empty
        // keyword and the current page, which is 1 at this point.
        sizeAdapter.setData(sizes);
        presenter.loadSizes("", page);
    }

    private void confirmSize() {
        if (selectedSizeId == 0) {
            ToastUtils.show("请选择尺寸");
            return;
        }
        // mode 0 starts the camera with the size id in the extra "specid". Any other mode encodes
        // the current photo with ImageSaver and sends it with the id, as a string, to
        // loadPreviews. That result arrives in showPreviews.
        if (mode == 0) {
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.putExtra("specid", selectedSizeId);
            startActivity(intent);
        } else {
            presenter.loadPreviews(ImageSaver.encode(photoPath), selectedSizeId + "");
        }
    }

    /**
     * 收缩键盘
     */
    public void hideKeyboard() {
        // Each step checks for null, because no view may hold focus. HIDE_NOT_ALWAYS leaves the
        // keyboard up only if it was shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            final View view = this.getActivity().getCurrentFocus();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                if (binder != null) {
                    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public void clearList() {
        // This only ends the load-more spinner and leaves the sizes list untouched.
        refreshLayout.setLoadingMore(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mIvClear:
                keywordEdit.setText("");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout params from XML are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_search, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The new presenter is not stored here. The presenter field is set only through
        // setPresenter, and loadSizes depends on it being set.
        new SearchPresenterImpl(this);
        // initViews must run before loadSizes, because it creates the adapter and the views that
        // loadSizes and showSizes use.
        initViews(view);
        loadSizes();
        PageTracker.trackPage("selectSizePage");
    }

    public void showKeyword(String keyword) {
        // The fragment's own input is hidden because the hosting activity supplies the keyword.
        keywordEdit.setVisibility(View.GONE);
        search(keyword);
    }

    @Override
    public void onLoadMore() {
        // This uses the page that showSizes already advanced, so it requests the next unread page
        // with the same keyword.
        presenter.loadSizes(keyword, page);
    }

    /**
     * 初始化视图
     */
    private void initViews(View view) {
        emptyText = view.findViewById(R.id.search_nodata);
        clearIcon = view.findViewById(R.id.mIvClear);
        loadingDialog = new LoadingDialog(getActivity());
        refreshLayout = view.findViewById(R.id.swipeToLoadLayout);        //整个页面的刷新加载布局
        recyclerView = view.findViewById(R.id.swipe_target);
        keywordEdit = view.findViewById(R.id.search_searedit);
        Drawable searimg = getResources().getDrawable(R.mipmap.icon_search);
        // setCompoundDrawables draws with the drawable's existing bounds, so the icon is given
        // fixed bounds of 45 by 44 pixels first.
        searimg.setBounds(0, 0, 45, 44);
        keywordEdit.setCompoundDrawables(searimg, null, null, null);
        refreshLayout.setRefreshEnabled(false);                           //整个页面关闭刷新功能
        // Load-more starts disabled. showSizes turns it on only when a next cursor is reported.
        refreshLayout.setLoadMoreEnabled(false);                         //整个页面关闭加载更多功能
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(getAdapter());
        refreshLayout.setOnLoadMoreListener(this);

        clearIcon.setVisibility(View.GONE);
        clearIcon.setOnClickListener(this);

        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change starts a fresh search from page 1, so each keystroke sends a
                // request.
                search(keywordEdit.getText().toString().trim());
                if (TextUtils.isEmpty(s.toString())) {
                    clearIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        sizeAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {//选择尺寸的回调
            @Override
            public void onItemClick(View view) {

                // NO_POSITION is returned for a view no longer bound to the adapter, and that tap
                // is ignored.
                int position = recyclerView.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                //只有在点击了没有被勾选过的item的时候，才会有取消前一个选中，选中当前点击的item的操作
                if (position < sizes.size() && sizes.get(position).getIsChecked() == 0) {
                    // selectedPosition starts at 0 and is reset to 0 on each page-1 result, so the
                    // first pick unchecks row 0. Tapping a row that is already checked skips this
                    // block and keeps the current selection.
                    sizes.get(selectedPosition).setIsChecked(0);
                    sizes.get(position).setIsChecked(1);
                    sizeAdapter.notifyDataSetChanged();

                    selectedPosition = position;
                    selectedSizeId = sizes.get(position).getId();
                }
                // The tapped row's height, width and name are written to static fields on
                // Constants on every tap, whether or not the row was newly checked.
                Constants.Select_Size_height = sizes.get(position).getHeight();
                Constants.Select_Size_width = sizes.get(position).getWidth();
                Constants.Select_Size_Name = sizes.get(position).getName();
                confirmSize();
            }
        });
    }

    /**
     * 加载数据
     */
    private void search(String keyword) {
        // Resetting page to 1 makes showSizes replace the list rather than append to it.
        page = 1;
        this.keyword = keyword;
        presenter.loadSizes(keyword, page);
    }

    @Override
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSizes(SelectSizeListBean selectSizeListBean) {
        refreshLayout.setLoadingMore(false);
        // With null data the method returns after stopping the spinner, leaving the list, page and
        // footer unchanged.
        if (selectSizeListBean.getData() == null) {                 //判断相片尺寸列表是否为空
            return;
        }
        if (page == 1) {        //刷新加载
            // A page-1 result also clears the chosen size and any end-of-list footer, because the
            // old positions no longer apply.
            sizes.clear();
            sizeAdapter.removeFooterViews();
            selectedSizeId = 0;
            selectedPosition = 0;
        }
        // A nonzero cursor means more pages. page 1 with a nonzero cursor becomes 2, and the next
        // onLoadMore asks for page 2.
        if (selectSizeListBean.getNextCursor() != 0) {                 //还有相片列表数据未加载完成
            page += 1;                                               //加载页数+1
            refreshLayout.setLoadMoreEnabled(true);
        } else {                                                    //相片列表数据已经全部加载完成
            refreshLayout.setLoadMoreEnabled(false);
            // With a zero cursor, load-more is turned off and a no-more-data footer is added below
            // the list.
            sizeAdapter.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.footview_nodata, null));
        }
        sizes.addAll(selectSizeListBean.getData());                //获取相片列表数据
        // An empty result hides the list area and shows the no-data text instead.
        refreshLayout.setVisibility(sizes.size() == 0 ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(sizes.size() == 0 ? View.VISIBLE : View.GONE);
        sizeAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        // Both loading methods check the dialog's state first, so repeated calls neither show it
        // twice nor dismiss a dialog that is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    @Override
    public void showPreviews(PreviewPhotoListBean previewPhotoListBean) {
        // A null or empty photo list returns without opening the preview page. Otherwise the whole
        // bean is passed in the extra "previewphotolist".
        if (previewPhotoListBean.getPhotoList() == null || previewPhotoListBean.getPhotoList().size() == 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        intent.putExtra("previewphotolist", previewPhotoListBean);  // 跳转到预览页面
        startActivity(intent);
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.showMessage(errorMsg, true);
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
