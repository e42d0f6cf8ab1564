/*
 * Binds one address row: chooses the right-side icon from the bean's icontype, fills the name,
 * mobile and a joined address line, and tags the icon and the row layout with the position so one
 * shared click listener can find the bean. AddressActivity passes itself as that listener and
 * tells the two clicks apart by view id.
 */
package com.lorretia.zjz.module.addresslist;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.address.AddressBean;
import com.lorretia.zjz.view.view.ItemViewDelegate;
import com.lorretia.zjz.view.view.RecyclerViewHolder;

import java.util.List;

public class AddressAdapter extends ItemViewDelegate {

	/**
	 * Receives clicks on both the icon and the whole row; when null, rows are bound with no click
	 * handling.
	 */
	private View.OnClickListener clickListener;

	public AddressAdapter(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}


	@Override
	public int getLayoutId() {
		return R.layout.template_address;
	}

	@Override
	public void convert(RecyclerViewHolder holder, int position, List dataList) {
		AddressBean addressBean = (AddressBean) dataList.get(position);

		// A null entry returns early, leaving the row's views as its previous binding left them.
		if (addressBean == null)
			return;

		TextView addressName = (TextView) holder.getView(R.id.template_address_name);
		TextView addressMobile = (TextView) holder.getView(R.id.template_address_mobile);
		TextView addressAddress = (TextView) holder.getView(R.id.template_address_address);
		ImageView addressEdit = (ImageView) holder.getView(R.id.template_address_edit);
		RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.template_address_layout);
		//1未选中，2选中，其他为编辑
		int iconType = addressBean.getIcontype();
		switch (iconType) {
			case 1:
				addressEdit.setImageResource(R.mipmap.delete_unchoice);
				break;
			case 2:
				addressEdit.setImageResource(R.mipmap.delete_choice);
				break;
			default:
				addressEdit.setImageResource(R.mipmap.edit_address_icon);
				break;
		}

		// An empty field clears the view, so a recycled row shows no text from another address.
		if (!TextUtils.isEmpty(addressBean.getRecipientsName())) {
			addressName.setText(addressBean.getRecipientsName());
		} else {
			addressName.setText("");
		}
		if (!TextUtils.isEmpty(addressBean.getRecipientsMobile())) {
			addressMobile.setText(addressBean.getRecipientsMobile());
		} else {
			addressMobile.setText("");
		}
		if (!TextUtils.isEmpty(addressBean.getDetailedAddress())) {
			// Province, city, district and detail are joined with no separator, and the line is
			// shown only when the detail part is non-empty, so a bean with a province but no
			// detail gets a blank line.
			addressAddress.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getDistrict() + addressBean.getDetailedAddress());
		} else {
			addressAddress.setText("");
		}

		if (clickListener != null) {
			// The tag must be the current position because the activity reads it back as an index
			// into its list.
			addressEdit.setTag(position);
			addressEdit.setOnClickListener(clickListener);
			relativeLayout.setTag(position);
			relativeLayout.setOnClickListener(clickListener);
		}
	}
}
