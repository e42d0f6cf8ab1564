/*
 * Binds one search-result size entry into a row of the template_search layout. The row shows the
 * entry's name and instruction, and its background shows whether the entry is checked.
 */
package com.lorretia.zjz.module.search;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.size.SelectSizeBean;
import com.lorretia.zjz.view.view.ItemViewDelegate;
import com.lorretia.zjz.view.view.RecyclerViewHolder;

import java.util.List;

public class SearchAdapter extends ItemViewDelegate {

    private Context context;

    public SearchAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_search;
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position, List list) {
        // Each element of the list must be a SelectSizeBean, or this cast throws
        // ClassCastException.
        SelectSizeBean bean = (SelectSizeBean) list.get(position);
        // the icon is collapsed to zero width in search results
        SimpleDraweeView ivIcon = (SimpleDraweeView) holder.getView(R.id.select_size_item_icon);
        // The layout params are changed in place and then set back on the view, so the new zero
        // width is applied.
        ViewGroup.LayoutParams para = ivIcon.getLayoutParams();
        para.width = 0;
        ivIcon.setLayoutParams(para);
        holder.updateLayout();
        TextView tvName = (TextView) holder.getView(R.id.template_search_name);
        TextView tvSpec = (TextView) holder.getView(R.id.template_search_spec);
        RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.select_size_itemlayout);
        tvName.setText(bean.getName());
        tvSpec.setText(bean.getInstruction());
        // Only 0 counts as unchecked, so any other value, such as 1 or -1, gets the selected
        // background.
        if (bean.getIsChecked()==0){
            relativeLayout.setBackground(context.getDrawable(R.drawable.select_size_back_unselected));
        }else{
            relativeLayout.setBackground(context.getDrawable(R.drawable.select_size_back));
        }
    }
}
