/*
 * Binds one incoming feedback message, the left-side bubble, into a recycler row from the
 * FeedBackBean at the given position in the shared data list. It compares the row's timestamp with
 * the previous item to decide whether to show a time label, then shows either text or an image.
 * The adapter gets the layout from getLayoutId and calls convert on each bind.
 */
package com.lorretia.zjz.module.message.adapter;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.message.FeedBackBean;
import com.lorretia.zjz.utils.DateUtils;
import com.lorretia.zjz.utils.ImageLoader;
import com.lorretia.zjz.view.view.ItemViewDelegate;
import com.lorretia.zjz.view.view.RecyclerViewHolder;

import java.util.List;

public class FeedBackLeftDelegate extends ItemViewDelegate {

    @Override
    public void convert(RecyclerViewHolder holder, int position, List datas) {
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        SimpleDraweeView flashImage = (SimpleDraweeView) holder.getView(R.id.flash_image);
        TextView mTvTime = (TextView) holder.getView(R.id.tv_time);
        FeedBackBean feedBackBean = (FeedBackBean) datas.get(position);
        if (feedBackBean == null) {
            return;
        }
        /** 只有超过十分钟,消息才需要加上时间标签*/
        if (position == 0) {
            mTvTime.setVisibility(View.VISIBLE);
        } else {
            FeedBackBean preBean = (FeedBackBean) datas.get(position - 1);
            long preTime = preBean.getCreateTimeMs();
            long curTime = feedBackBean.getCreateTimeMs();
            //和上一条相差十分钟显示时间
            if (curTime - preTime > 10 * 60 * 1000) {
                mTvTime.setVisibility(View.VISIBLE);
            } else {
                mTvTime.setVisibility(View.GONE);
            }
        }
        // The text is set even when the label is hidden. A zero timestamp gives an empty label
        // instead of a formatted time.
        mTvTime.setText(feedBackBean.getCreateTimeMs() == 0 ? "" : DateUtils.formatTime(feedBackBean.getCreateTimeMs()));

        if ("text".equals(feedBackBean.getMsgType())) {
            flashImage.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            // The first row always shows a fixed greeting instead of the bean's own content.
            tvContent.setText(position == 0 ? "您好，您有什么问题可以输入发送给我，人工客服陪伴着您~~" : feedBackBean.getContent());
        } else {
            flashImage.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            ImageLoader.getInstance().load(flashImage, feedBackBean.getImages(), R.mipmap.feedback_user_head);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_left_layout;
    }
}
