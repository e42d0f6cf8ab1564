/*
 * Item delegate for the background color list on the preview page. Each item is a PreviewPhotoBean
 * bound into template_editphoto_color. The selection lives in each bean, so changing the choice
 * means updating chekedStatus on the beans and rebinding the items.
 */
package com.lorretia.zjz.module.editphoto;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zjz.view.view.ItemViewDelegate;
import com.lorretia.zjz.view.view.RecyclerViewHolder;

import java.util.List;

/**
 * 预览页的背景色：色块、颜色名，chekedStatus为1时打勾
 */
public class EditPhotoAdapter extends ItemViewDelegate {


    public EditPhotoAdapter(Context context) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_editphoto_color;
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position, List datas) {
        PreviewPhotoBean bean = (PreviewPhotoBean) datas.get(position);
        // Color.parseColor throws IllegalArgumentException for a color string it cannot read, so
        // every bean's color must be set in a form it accepts, such as #RRGGBB.
        holder.getView(R.id.editphoto_color_item).setBackgroundColor(Color.parseColor(bean.getColor()));
        ((TextView) holder.getView(R.id.editphoto_color_name)).setText(bean.getColorName());
        ((ImageView) holder.getView(R.id.editphoto_color_check)).setImageResource(bean.getChekedStatus() == 1 ? R.mipmap.select_icon : R.mipmap.select_not_icon);
    }
}
