/*
 * Binds each preview photo by loading its URL into the image view, and sizes the item container
 * from the selected spec width.
 */
package com.lorretia.zjz.module.preview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.utils.DensityUtils;
import com.lorretia.zjz.utils.ImageLoader;
import com.lorretia.zjz.view.view.ItemViewDelegate;
import com.lorretia.zjz.view.view.RecyclerViewHolder;

import java.util.List;

public class PreviewPhotoAdapter extends ItemViewDelegate
{


	private Context context;

	public PreviewPhotoAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public void convert(RecyclerViewHolder holder, int position, List datas)
	{
		// The list is raw, so every item in it must be a PreviewPhotoBean.
		PreviewPhotoBean bean = (PreviewPhotoBean) datas.get(position);
		SimpleDraweeView photoView = (SimpleDraweeView) holder.getView(R.id.preview_photo);
		LinearLayout lLcontainer = (LinearLayout) holder.getView(R.id.mLlContainer);
		ImageLoader.getInstance()
		           .display(photoView, bean.getPhotoUrl());
		ViewGroup.LayoutParams layoutParams = lLcontainer.getLayoutParams();
		// The 15 dp extra width is not scaled. Width 300 gives scale 1, for 225 x 310 dp; width
		// 220 gives 0.75, for 172.5 x 232.5 dp.
		float w = 210 * getScale() + 3 * 5;
		float h = 310 * getScale();
		layoutParams.width = DensityUtils.dp2px(context, w);
		layoutParams.height = DensityUtils.dp2px(context, h);
		lLcontainer.setLayoutParams(layoutParams);


	}

	/**
	 * Widths above 260 use 1, widths from 200 to 260 use 0.75, and anything smaller uses 0.5.
	 */
	private float getScale()
	{
		if (Constants.Select_Size_width > 260)
			return 1F;
		else if (Constants.Select_Size_width <= 260 && Constants.Select_Size_width >= 200)
			return 0.75F;
		else
			return 0.5F;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.template_editphoto;
	}
}
