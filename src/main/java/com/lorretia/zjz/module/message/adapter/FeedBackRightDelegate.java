/*
 * Binds one outgoing feedback message, the right-side bubble. It uses the same ten-minute
 * time-label rule and text-or-image choice as the left bubble, and also fills the sender's head
 * image. The listener passed to the constructor is attached to every image bubble, and the row's
 * position is stored as a view tag so that one shared listener can tell which message was tapped.
 */
package com.lorretia.zjz.module.message.adapter;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.message.FeedBackBean;
import com.lorretia.zjz.utils.AccountPrefs;
import com.lorretia.zjz.utils.DateUtils;
import com.lorretia.zjz.utils.SessionManager;
import com.lorretia.zjz.utils.ImageLoader;
import com.lorretia.zjz.view.view.ItemViewDelegate;
import com.lorretia.zjz.view.view.RecyclerViewHolder;

import java.util.List;

public class FeedBackRightDelegate extends ItemViewDelegate {

    /**
     * Supplied by the creator of this delegate and shared by every row it binds.
     */
    private View.OnClickListener clickListener;

    public FeedBackRightDelegate(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position, List datas) {
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        TextView mTvTime = (TextView) holder.getView(R.id.tv_time);
        SimpleDraweeView flashImage = (SimpleDraweeView) holder.getView(R.id.flash_image);
        FeedBackBean feedBackBean = (FeedBackBean) datas.get(position);
        if (feedBackBean == null) {
            return;
        }
        //只有超过十分钟,消息才需要加上时间标签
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

        mTvTime.setText(feedBackBean.getCreateTimeMs() == 0 ? "" : DateUtils.formatTime(feedBackBean.getCreateTimeMs()));

        if ("text".equals(feedBackBean.getMsgType())) {
            flashImage.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(feedBackBean.getContent());
        } else {
            flashImage.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            ImageLoader.getInstance().load(flashImage, feedBackBean.getImages(), R.mipmap.fk_iv_default, 10);
        }
        // While logged in, every outgoing row shows the current session's avatar. Otherwise the
        // avatar stored on each message is used. Both cases use ic_logo as the placeholder.
        if (AccountPrefs.getInstance().isLogin()) {
            ImageLoader.getInstance().load((SimpleDraweeView) holder.getView(R.id.head_image), SessionManager.getInstance().getAvatar(), R.mipmap.ic_logo);
        } else {
            ImageLoader.getInstance().load((SimpleDraweeView) holder.getView(R.id.head_image), feedBackBean.getAvatar(), R.mipmap.ic_logo);
        }
        flashImage.setOnClickListener(clickListener);
        // Set again on each bind because a recycled view still carries the tag of the row it was
        // last bound to. The tag lets the listener map the tapped view back to its index in the
        // data list.
        flashImage.setTag(R.id.listview_tp_first_index, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_right_layout;
    }
}
