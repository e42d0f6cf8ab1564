/*
 * Shows the feedback conversation with support and lets the user send text messages. onCreate
 * builds a RecyclerView whose adapter uses the right-hand delegate for messages with sendType 1
 * and the left-hand one otherwise. It then marks unread feedback as read and starts paging the
 * history. Loaded pages and newly sent messages are all appended to the one messages list, each
 * time followed by a refresh and a scroll to the last item.
 */
package com.lorretia.zjz.module.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.bean.message.FeedBackBean;
import com.lorretia.zjz.bean.message.FeedBackListBean;
import com.lorretia.zjz.module.message.adapter.FeedBackLeftDelegate;
import com.lorretia.zjz.module.message.adapter.FeedBackRightDelegate;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.view.view.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ZoomImageDialog;
import app.framework.common.network.OrderApi;
import base.frame.app.stats.page.PageTracker;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 意见反馈：与客服的对话，按时间先后排列；用户自己的消息(sendType 1)在右边，客服的在左边
 */
public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Page size sent with every listFeedback request.
     */
    private static final int PAGE_SIZE = 20;
    private RecyclerView recyclerView;
    private EditText inputView;
    private ItemListAdapter adapter;
    /**
     * The adapter is given this list in onCreate. The code only ever appends to it and then calls
     * notifyDataSetChanged, and the image click reads it by adapter position, so both must keep
     * the same order.
     */
    private List<FeedBackBean> messages = new ArrayList<>();
    /**
     * One-based page number for the next listFeedback request. It advances only after a page loads
     * with a nonzero nextCursor.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        inputView = findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_send).setOnClickListener(this);
        findViewById(R.id.mIvBack).setOnClickListener(this);
        recyclerView = findViewById(R.id.feedback_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemListAdapter(this);
        adapter.addItemViewDelegate(new FeedBackRightDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position stored under the listview_tp_first_index tag is used directly
                // as an index into messages.
                int position = (int) v.getTag(R.id.listview_tp_first_index);
                ZoomImageDialog dialog = new ZoomImageDialog(FeedBackActivity.this);
                dialog.loadImage(messages.get(position).getImages());
                dialog.show();
            }
        }) {
            @Override
            public boolean isForViewType(Object item, int position) {
                // sendType 1 marks the user's own messages, including those built locally in
                // sendMessage.
                return ((FeedBackBean) item).getSendType() == 1;
            }
        });
        adapter.addItemViewDelegate(new FeedBackLeftDelegate());
        adapter.setData(messages);
        recyclerView.setAdapter(adapter);
        // The two requests run side by side, and their completion order does not matter because
        // cleanUnread only touches PageTracker.unreadCount.
        cleanUnread();
        loadMessages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                finish();
                break;
            case R.id.feedback_send:
                // Input is trimmed, so text of only spaces sends nothing. The box is cleared only
                // after the server accepts the message.
                String content = inputView.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                sendMessage(content);
                break;
            default:
                break;
        }
    }

    /**
     * Tells the server the thread has been read and, on acceptance, zeroes
     * PageTracker.unreadCount. Network errors are ignored, so the count keeps its value.
     */
    private void cleanUnread() {
        OrderApi.getService().cleanUnreadFeedback()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<ResultBean>() {
                    @Override
                    public void onFilad(NetException e) {
                    }

                    @Override
                    public void onSuccsess(HttpResult<ResultBean> result) {
                        if (result.isSucess()) {
                            PageTracker.unreadCount = 0;
                        }
                    }
                });
    }

    /**
     * Pages come oldest first; each next page is requested until nextCursor is 0.
     */
    private void loadMessages() {
        OrderApi.getService().listFeedback(PAGE_SIZE, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<FeedBackListBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        ToastUtils.show("网络不给力");
                    }

                    @Override
                    public void onSuccsess(HttpResult<FeedBackListBean> result) {
                        if (!result.isSucess()) {
                            ToastUtils.show(result.getMessage());
                            return;
                        }
                        // Pages are appended in arrival order, so the list stays oldest first as
                        // long as the server returns pages that way.
                        messages.addAll(result.getData().getData());
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(messages.size() - 1);
                        // Example: if pages 1 and 2 return a nonzero nextCursor and page 3 returns
                        // 0, three chained requests are made and page ends at 3. A failed page
                        // ends the chain with page unchanged.
                        if (result.getData().getNextCursor() != 0) {
                            page += 1;
                            loadMessages();
                        }
                    }
                });
    }

    /**
     * content is final so the callback can put the same text into the locally built message.
     */
    private void sendMessage(final String content) {
        JSONObject body = new JSONObject();
        body.put("msgType", "text");
        body.put("content", content);
        OrderApi.getService().addFeedback(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<String>() {
                    @Override
                    public void onFilad(NetException e) {
                        ToastUtils.show("网络不给力");
                    }

                    @Override
                    public void onSuccsess(HttpResult<String> result) {
                        if (!result.isSucess()) {
                            ToastUtils.show(result.getMessage());
                            return;
                        }
                        // The sent message is not reloaded from the server. A local FeedBackBean
                        // with sendType 1 and the device's current time is appended, so it appears
                        // on the right at once.
                        FeedBackBean bean = new FeedBackBean();
                        bean.setSendType(1);
                        bean.setMsgType("text");
                        bean.setContent(content);
                        bean.setCreateTimeMs(System.currentTimeMillis());
                        messages.add(bean);
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(messages.size() - 1);
                        inputView.setText("");
                    }
                });
    }
}
