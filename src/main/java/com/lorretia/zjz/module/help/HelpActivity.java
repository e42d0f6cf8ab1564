/*
 * Sets up a list with a single HelpDelegate, then requests the help list once from OrderApi in
 * onCreate. The reply is handled on the main thread. A network error or a refused reply shows a
 * toast and leaves the list empty, while a good reply replaces the adapter data and refreshes the
 * whole list. Each item binds a question, an answer and an optional image.
 */
package com.lorretia.zjz.module.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.help.HelpListBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.ImageLoader;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.view.view.ItemListAdapter;
import com.lorretia.zjz.view.view.ItemViewDelegate;
import com.lorretia.zjz.view.view.RecyclerViewHolder;

import java.util.List;

import app.dialog.ZoomImageDialog;
import app.framework.common.network.OrderApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 帮助：常见问题及解答，点击解答中的图片放大查看
 */
public class HelpActivity extends AppCompatActivity {

    private ItemListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.mIvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.help_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemListAdapter(this);
        adapter.addItemViewDelegate(new HelpDelegate());
        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached, so the reply always has an adapter to fill.
        loadHelpList();
    }

    private void loadHelpList() {
        OrderApi.getService().getHelpList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<HelpListBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        ToastUtils.show("网络不给力");
                    }

                    @Override
                    public void onSuccsess(HttpResult<HelpListBean> result) {
                        if (!result.isSucess()) {
                            ToastUtils.show(result.getMessage());
                            return;
                        }
                        // The outer getData returns the HelpListBean, and the inner getData
                        // returns its list of items.
                        adapter.setData(result.getData().getData());
                        // A full refresh, because the whole list is replaced at once.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * An inner class rather than a static one, so it can use HelpActivity.this as the context for
     * the dialog.
     */
    class HelpDelegate extends ItemViewDelegate {

        @Override
        public int getLayoutId() {
            return R.layout.template_help_item;
        }

        @Override
        public void convert(RecyclerViewHolder holder, int position, List datas) {
            // Declared final so the click listener below can read it. The cast requires every item
            // to be a HelpListBean.Help.
            final HelpListBean.Help help = (HelpListBean.Help) datas.get(position);
            ((TextView) holder.getView(R.id.help_question)).setText(help.getQuestion());
            ((TextView) holder.getView(R.id.help_answer)).setText(help.getAnswer());
            SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.help_image);
            // A null or empty image string hides the view and skips both loading and the click
            // listener.
            if (TextUtils.isEmpty(help.getImage())) {
                imageView.setVisibility(View.GONE);
                return;
            }
            // Visibility is set in both branches because holders are reused, and an item with an
            // image may get a view that an item without one had hidden.
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(imageView, help.getImage());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap and loaded with the same image string that
                    // was used for the thumbnail.
                    ZoomImageDialog dialog = new ZoomImageDialog(HelpActivity.this);
                    dialog.loadImage(help.getImage());
                    dialog.show();
                }
            });
        }
    }
}
