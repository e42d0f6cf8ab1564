/*
 * Home-page fragment that shows size entries in a two-column grid below a header. The header holds
 * a search field, a banner and a "more" link. When the view is created, the fragment builds its
 * presenter, sets up the header and adapter, then asks for sizes. showSizes appends a "more" entry
 * and fills both sizeList and the adapter. Tapping a size marks it as the only checked entry,
 * stores its dimensions and name in Constants, and opens CameraActivity with its id. Tapping
 * search, "more" or the last entry switches screens instead.
 */
package com.lorretia.zjz.module.selectsize;

import android.content.Intent;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.frame.app.stats.page.PageTracker;

import com.lorretia.zjz.R;
import com.lorretia.zjz.activity.BannerActivity;
import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.activity.MyApplication;
import com.lorretia.zjz.bean.size.SelectSizeBean;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.module.camera.CameraActivity;
import com.lorretia.zjz.module.search.SearchActivity;
import com.lorretia.zjz.utils.DensityUtils;
import com.lorretia.zjz.utils.GlideImageLoader;
import com.lorretia.zjz.view.view.AdapterListeners;
import com.lorretia.zjz.view.view.ItemListAdapter;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class SelectSizeFragment extends Fragment implements View.OnClickListener,SelectSizeContract.SelectSizeView{

    private RecyclerView recyclerView;
    private SelectSizePresenterImpl presenter;
    private static final String PAGE_NAME="选择尺寸";
    private View headView;
    private ItemListAdapter adapter;
    private Banner banner;
    /**
     * Holds the same entries as the adapter, including the trailing "more" entry. The click
     * handler indexes into this list by adapter position minus one.
     */
    List<SelectSizeBean> sizeList = new ArrayList<>();
    private List<Integer> bannerImages = new ArrayList<>();
    /**
     * Creates the adapter only once. headView must already be inflated, because it is added as the
     * header at creation time; initViews inflates it before calling this.
     */
    private ItemListAdapter getAdapter(){
        if (adapter == null) {
            adapter = new ItemListAdapter(getActivity());
            adapter.addItemViewDelegate(new SelectSizeAdapter(getActivity()));
            adapter.addHeaderView(headView);
        }
        return adapter;
    }

    /**
     * Extra key under which the chosen spec id is sent to CameraActivity.
     */
    public static final String SPEC_ID_KEY = "specid";

    public static final String TYPE_KEY = "type";

    public static final String IMAGE_PATH_KEY = "imagepath";

    private void requestSizes(){
        presenter.loadSizes();
    }

    /**
     * The argument is not stored; the presenter field is assigned directly in onViewCreated.
     */
    @Override
    public void setPresenter(SelectSizeContract.SelectSizePresenter presenter) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mLlSearch) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        } else if (id == R.id.mLlMore) {
            // Switches to tab 1 through the MainActivity held on MyApplication.
            MyApplication.mainActivity.selectTab(1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_size,null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name passed to onPageEnd matches the one passed to onPageStart in onResume, so
        // the two calls pair up.
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onEvent(getActivity(),"zm_size");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before requestSizes, and initViews must run first as well.
        // showSizes uses the adapter field directly, and initViews is what creates the adapter.
        presenter = new SelectSizePresenterImpl(this);
        initViews(view);
        requestSizes();

        PageTracker.trackPage("homePage");
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.mRe);
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_size_head,null);
        TextView tvSearch = headView.findViewById(R.id.mLlSearch);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_search);
        // setCompoundDrawables draws a drawable only at the bounds already set on it, so the icon
        // needs explicit bounds, here 45 by 44 pixels.
        drawable.setBounds(0,0,45,44);
        tvSearch.setCompoundDrawables(drawable,null,null,null);
        banner = headView.findViewById(R.id.mBanner);
        View viewMore = headView.findViewById(R.id.mLlMore);
        ImageView ivIcon = headView.findViewById(R.id.mIvIcon);
        // The outline rounds the banner's corners by 5 dp. setClipToOutline below is what makes
        // the content actually clip to it.
        banner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0,0,view.getWidth(),view.getHeight(), DensityUtils.dp2px(getActivity(),5));
            }
        });
        banner.setClipToOutline(true);
        bannerImages.add(R.mipmap.banner);
        banner.b(bannerImages).a(new GlideImageLoader()).b();
        // Two columns. The header takes adapter position 0, which the click handler below accounts
        // for.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(getAdapter());
        tvSearch.setOnClickListener(this);//设置搜索监听
        viewMore.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        banner.a(new com.youth.banner.g.b_2(){//设置banner点击监听事件

            @Override
            public void a(int position) {
                startActivity(new Intent(getActivity(),BannerActivity.class));
            }
        });
        // This uses the adapter field directly, so it relies on getAdapter having run earlier in
        // this method.
        adapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Example of the offset: 5 sizes plus "more" make 6 entries, and adapter position
                // 6 gives pos 5, the "more" entry.
                int pos= recyclerView.getChildAdapterPosition(view);
                // NO_POSITION comes back when the tapped view is no longer bound to an adapter
                // item.
                if (pos == RecyclerView.NO_POSITION){
                    return;
                }
                // the header view takes adapter position 0
                pos=pos-1;
                // the last item is the "more" entry
                if (pos==sizeList.size()-1){
                    ((MainActivity)getActivity()).selectTab(1);
                    return;
                }
                // Every entry is cleared before one is set, so at most one entry is checked at a
                // time.
                for (int i = 0; i < sizeList.size(); i++) {
                    sizeList.get(i).setIsChecked(0);
                }
                sizeList.get(pos).setIsChecked(1);
                adapter.setData(sizeList);
                // A full rebind redraws every cell, so the old selection's background goes back to
                // unselected.
                adapter.notifyDataSetChanged();
                int specId = sizeList.get(pos).getId();
                // The chosen size's height, width and name are stored in Constants before the
                // camera screen starts.
                Constants.Select_Size_height = sizeList.get(pos).getHeight();
                Constants.Select_Size_width = sizeList.get(pos).getWidth();
                Constants.Select_Size_Name = sizeList.get(pos).getName();
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra(SPEC_ID_KEY,specId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void showSizes(List<SelectSizeBean> list) {
        // an empty bean is appended as the "more" entry
        list.add(new SelectSizeBean());
        // Clearing first makes a repeated load replace the entries instead of adding to them.
        sizeList.clear();
        sizeList.addAll(list);
        // The adapter receives the same list object, while sizeList is a separate copy with the
        // same entries.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }
}
