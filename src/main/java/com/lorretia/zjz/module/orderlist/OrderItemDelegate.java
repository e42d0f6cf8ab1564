/*
 * Binds one Order to a row of the order list: the first preview photo, spec name, order number,
 * amount and a status label. The single action button appears only for status 10 (payment) and 22
 * (confirm receipt) and carries the row position as its tag. Both the button and the mTvOrderRepay
 * view send clicks to the listener the list page passes in.
 */
package com.lorretia.zjz.module.orderlist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.utils.ImageLoader;
import com.lorretia.zjz.view.view.ItemViewDelegate;
import com.lorretia.zjz.view.view.RecyclerViewHolder;

import java.util.List;

/**
 * 订单列表的一行。按钮与"再做一张"的点击交给列表页，按钮的tag是行号
 */
public class OrderItemDelegate extends ItemViewDelegate {

    private View.OnClickListener listener;

    /**
     * context is not kept. Only the listener is stored, and it is shared by every bound row.
     */
    public OrderItemDelegate(Context context, View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_orderlist;
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position, List datas) {
        Order order = (Order) datas.get(position);
        // Only the first preview photo is shown, and a null or empty list skips the image call.
        if (order.getPreviewPhotoBeanList() != null && order.getPreviewPhotoBeanList().size() > 0) {
            ImageLoader.getInstance().display((SimpleDraweeView) holder.getView(R.id.template_orderlist_photo), order.getPreviewPhotoBeanList().get(0).getPhotoUrl());
        }
        ((TextView) holder.getView(R.id.template_orderlist_name)).setText(order.getSpec() == null ? "" : order.getSpec().getName());
        ((TextView) holder.getView(R.id.template_orderlist_number)).setText("订单号：" + order.getOrderNumber());
        ((TextView) holder.getView(R.id.template_orderlist_amount)).setText("¥" + order.getAmount());
        ((TextView) holder.getView(R.id.template_orderlist_status)).setText(getStatusText(order.getStatus()));

        TextView button = (TextView) holder.getView(R.id.template_orderlist_button);
        // The position is stored as an Integer tag so the shared listener can tell which row's
        // button was tapped.
        button.setTag(position);
        button.setOnClickListener(listener);
        // Example: status 10 shows the payment label, 22 shows the receipt label, and 24 or 0
        // hides the button with GONE so it takes no space.
        if (order.getStatus() == 10) {
            button.setText("去支付");
            button.setVisibility(View.VISIBLE);
        } else if (order.getStatus() == 22) {
            button.setText("确认收货");
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
        // mTvOrderRepay gets the same listener but no position tag.
        holder.getView(R.id.mTvOrderRepay).setOnClickListener(listener);
    }

    /**
     * Maps the server's status code to its label. Codes not listed, such as 23, give an empty
     * string.
     */
    private String getStatusText(int status) {
        switch (status) {
            case 0:
                return "已关闭";
            case 10:
                return "待支付";
            case 20:
                return "支付成功";
            case 21:
                return "待发货";
            case 22:
                return "已发货";
            case 24:
                return "已完成";
            case 30:
                return "已退款";
            default:
                return "";
        }
    }
}
