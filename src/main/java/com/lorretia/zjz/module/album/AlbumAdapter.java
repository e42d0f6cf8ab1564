/*
 * Item delegate for the album list. It binds each item's image into the SimpleDraweeView of
 * template_album through ImageLoader. The constructor ignores its context.
 */
package com.lorretia.zjz.module.album;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.album.ALbumBean;
import com.lorretia.zjz.utils.ImageLoader;
import com.lorretia.zjz.view.view.ItemViewDelegate;
import com.lorretia.zjz.view.view.RecyclerViewHolder;

import java.util.List;

/**
 * 相册的一张相片，占满一页
 */
public class AlbumAdapter extends ItemViewDelegate {


    public AlbumAdapter(Context context) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_album;
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position, List datas) {
        // Unchecked cast, so every item in the list must be an ALbumBean or this throws
        // ClassCastException.
        ALbumBean bean = (ALbumBean) datas.get(position);
        ImageLoader.getInstance().display((SimpleDraweeView) holder.getView(R.id.album_photo), bean.getImage());
    }
}
