/*
 * Binds one size entry into a grid cell of template_select_size. An entry whose name is empty is
 * drawn as a "more" cell, with the more icon, a "more" label and the unselected background. Any
 * other entry shows its name and instruction, and an icon taken by position from a fixed cycle of
 * drawables. Its background follows the checked flag.
 */
package com.lorretia.zjz.module.selectsize;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.size.SelectSizeBean;
import com.lorretia.zjz.utils.ImageLoader;
import com.lorretia.zjz.view.view.ItemViewDelegate;
import com.lorretia.zjz.view.view.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectSizeAdapter extends ItemViewDelegate {
    Context context;
    /**
     * The icon list is static, so all instances share it. Each constructor call appends the same
     * 14 ids again, so two adapters leave 28 entries. That is two copies of one cycle, so position
     * modulo the size still picks the same icon.
     */
    private static final List<Integer> iconList = new ArrayList<>();
    public SelectSizeAdapter(Context mContext){
        context = mContext;
        iconList.add(R.mipmap.icon_changyong);
        iconList.add(R.mipmap.icon_changyong);
        iconList.add(R.mipmap.icon_gongwuyuan);
        iconList.add(R.mipmap.icon_shenfenzheng);
        iconList.add(R.mipmap.icon_yuyan);
        iconList.add(R.mipmap.icon_it);
        iconList.add(R.mipmap.icon_zhiye);
        iconList.add(R.mipmap.icon_yiyao);
        iconList.add(R.mipmap.icon_yiyao);
        iconList.add(R.mipmap.icon_xueli);
        iconList.add(R.mipmap.icon_shibie);
        iconList.add(R.mipmap.icon_jianzhu);
        iconList.add(R.mipmap.icon_lvyou);
        iconList.add(R.mipmap.icon_caiwu);
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_select_size;
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position, List list) {
        SimpleDraweeView ivIcon = (SimpleDraweeView) holder.getView(R.id.select_size_item_icon);
        TextView tvName = (TextView) holder.getView(R.id.select_size_item_name);
        TextView tvInstruction = (TextView) holder.getView(R.id.select_size_item_instruction);
        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.select_size_itemlayout);
        TextView mTvMore = (TextView) holder.getView(R.id.mTvMore);

        SelectSizeBean bean = (SelectSizeBean) list.get(position);
        // an item without a name is the trailing "more" entry
        if (TextUtils.isEmpty(bean.getName())){
            tvName.setVisibility(View.GONE);
            tvInstruction.setVisibility(View.GONE);
            mTvMore.setVisibility(View.VISIBLE);
            // The "more" cell always gets the same icon, whatever its position in the list.
            ImageLoader.getInstance().loadImage(ivIcon, R.mipmap.more);
            relativeLayout.setBackground(context.getDrawable(R.drawable.select_size_back_unselected));
        }else {
            // Every view is set visible again because a holder may have been bound earlier as a
            // "more" cell with these views gone.
            ivIcon.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
            tvInstruction.setVisibility(View.VISIBLE);
            mTvMore.setVisibility(View.GONE);
            // The icon cycles by position. For example, position 15 with 14 ids gives 15 % 14 = 1,
            // which is icon_changyong. Positions 0 and 1 share an icon, and so do 7 and 8.
            ImageLoader.getInstance().loadImage(ivIcon, iconList.get(position%iconList.size()));
            tvName.setText(bean.getName());
            tvInstruction.setText(bean.getInstruction());
            // Only 0 means unchecked. The "more" branch above always sets the unchecked one.
            if (bean.getIsChecked()==0){
                relativeLayout.setBackground(context.getDrawable(R.drawable.select_size_back_unselected));
            }else{
                relativeLayout.setBackground(context.getDrawable(R.drawable.select_size_back));
            }
        }


    }
}
