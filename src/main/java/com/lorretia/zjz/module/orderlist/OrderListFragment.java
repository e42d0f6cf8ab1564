/*
 * Shows the user's orders as a paged list and handles paying for or confirming receipt of an order
 * straight from a row. Row buttons record clickedPosition and then ask the presenter for prepay
 * data. That data launches the WeChat SDK or an Alipay PayTask, depending on payType. A successful
 * payment, reported either by the PayTask thread or by the MyReceiver broadcast, sends
 * MSG_PAY_CHECK to PayHandler. After a delay, PayHandler asks the presenter to check the order,
 * and the answer comes back through showPaySuccess or openOrderDetail. The list reloads from page
 * 1 each time the fragment starts or becomes visible.
 */
package com.lorretia.zjz.module.orderlist;

import app.dialog.LoadingDialog;
import app.widget.common.dialog.PayDialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.lorretia.zjz.R;
import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.activity.MyApplication;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.order.OrderListBean;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.WechatPayParameter;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.module.pay.PaySuccessActivity;
import com.lorretia.zjz.module.pay.PayResultParser;
import com.lorretia.zjz.utils.ConfirmDialog;
import com.lorretia.zjz.utils.DialogUtils;
import com.lorretia.zjz.utils.OrderStatusManager;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.view.view.AdapterListeners;
import com.lorretia.zjz.view.view.ItemListAdapter;
import com.lorretia.zjz.view.view.recycleview.swipetoloadlayout.OnLoadMoreListener;
import com.lorretia.zjz.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;
import com.lorretia.zjz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListFragment extends Fragment implements View.OnClickListener, OrderListContract.View,
        OnLoadMoreListener {

    private static final String PAGE_NAME = "订单列表";
    /**
     * This is the only message code that PayHandler acts on.
     */
    private static final int MSG_PAY_CHECK = 2;
    /**
     * Request code for the detail screen, matched in onActivityResult together with
     * RESULT_ORDER_UPDATED.
     */
    private static final int REQUEST_ORDER_DETAIL = 19;
    public static final int RESULT_ORDER_UPDATED = 3;
    private OrderListContract.Presenter presenter;

    private ImageView emptyIcon;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private ItemListAdapter adapter;
    private boolean loadingMore;
    private LinearLayout emptyLayout;
    /**
     * The same list instance is handed to the adapter in initViews, so it is changed in place and
     * never reassigned.
     */
    private List<Order> orders = new ArrayList<>();
    /**
     * Holds the next page to request. It is reset to 1 by resetAndLoad and increased by
     * showOrderList after each page that arrives.
     */
    private int page = 1;
    private MyReceiver payReceiver;
    private Handler handler;
    /**
     * Index of the row whose action button was tapped last. The pay flow, updateOrderItem,
     * showPaySuccess, openOrderDetail and PayHandler all read this index.
     */
    private int clickedPosition;
    private LoadingDialog loadingDialog;

    /**
     * Index of the row that opened the detail screen. It stays -1 until a row is tapped.
     */
    private int selectedPosition = -1;
    private boolean hidden = false;

    /**
     * Setting page to 1 makes showOrderList clear the existing rows before it adds the new page.
     */
    private void resetAndLoad() {
        page = 1;
        presenter.loadOrderList(page);
    }

    /**
     * The adapter is created lazily on first call. initViews must call this before it uses the
     * adapter field directly.
     */
    public ItemListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ItemListAdapter(getActivity());
            adapter.addItemViewDelegate(new OrderItemDelegate(getActivity(), this));
        }
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ORDER_DETAIL && resultCode == RESULT_ORDER_UPDATED) {
            final Order order = (Order) data.getSerializableExtra("order");
            // The bounds check protects against the list having shrunk through a reload while the
            // detail screen was open. For example, with selectedPosition 2 and five orders, index
            // 2 is removed and the returned order is inserted back at index 2, so the list keeps
            // five entries.
            if (adapter != null && selectedPosition != -1 && orders.size() > selectedPosition) {
                orders.remove(selectedPosition);
                orders.add(selectedPosition, order);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.template_orderlist_button:
                // The button's tag holds the row position and is unboxed to an int here.
                clickedPosition = (int) v.getTag();
                if (clickedPosition >= 0 && clickedPosition < orders.size()) {
                    final Order order = orders.get(clickedPosition);
                    // An order with status 10 opens the pay dialog. Any other status offers
                    // receipt confirmation instead.
                    if (order.getStatus() == 10) {
                        MobclickAgent.onEvent(getActivity(), "zm_order_list_to_pay");
                        new PayDialog(getActivity(), order, new PayDialog.PayCallback() {
                            @Override
                            public void onPay(String orderNumber, int type) {
                                MobclickAgent.onEvent(getActivity(), "zm_order_list_dialog_pay");
                                presenter.prePay(orderNumber, type + "");
                                // showPrePay reads this value to choose the payment route, and
                                // PayHandler later passes it to checkOrder.
                                payType = type;
                            }

                            @Override
                            public void onCancel() {
                                MobclickAgent.onEvent(getActivity(), "zm_order_list_dialog_cancle");
                            }
                        });
                    }
                    else {
                        DialogUtils.showConfirmReceiptDialog(getActivity(), new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                presenter.confirmReceipt(order);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                }
                break;
            case R.id.mTvOrderRepay:
                // Switches MainActivity to tab 1 through the static reference held by
                // MyApplication.
                MyApplication.mainActivity.selectTab(1);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration made in initViews.
        if (payReceiver != null) {
            getActivity().unregisterReceiver(payReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Each time the fragment is shown again, the list reloads from page 1.
        if (hidden == false) {
            resetAndLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME); // 统计页面
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME); // 统计页面
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onEvent(getActivity(), "zm_order_list");
    }

    @Override
    public void onStart() {
        super.onStart();
        // A hidden fragment skips reloading on start, and onHiddenChanged reloads it later when it
        // is shown.
        if (hidden == false) {
            resetAndLoad();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter constructor calls setPresenter, so presenter is set before initViews. The
        // handler is created before initViews registers the receiver, because the receiver depends
        // on it.
        new OrderListPresenter(this);
        handler = new PayHandler(this);
        initViews(view);
        initData();
    }

    public void startAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment finishes, which is why this call runs on a new
                // thread rather than the main thread.
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(payInfo, true);
                PayResultParser payResult = new PayResultParser(result);
                String resultStatus = payResult.getResultStatus();
                // Only the result status "9000" leads to a server-side check. Every other status
                // is reported as a failure.
                if (TextUtils.equals("9000", resultStatus)) {
                    Message msg = new Message();
                    msg.what = MSG_PAY_CHECK;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
                else {
                    hideLoading();
                    // The failure toast is posted to the handler, so it is shown from the
                    // handler's thread rather than the payment thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("支付失败");
                        }
                    });
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onLoadMore() {
        // While a page request is still pending, the new load-more gesture is cancelled instead of
        // sending a second request.
        if (loadingMore) {
            swipeLayout.setLoadingMore(false);
            return;
        }
        presenter.loadOrderList(page);

        // showOrderList clears this flag, or clearList when the request fails.
        loadingMore = true;
    }

    private void initViews(View view) {

        loadingDialog = new LoadingDialog(getActivity());
        emptyLayout = view.findViewById(R.id.album_empty_layout);
        view.findViewById(R.id.iv_to_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).selectTab(1);
            }
        });
        swipeLayout = view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = view.findViewById(R.id.swipe_target);

        // Pull-to-refresh is never enabled. Load-more stays disabled until showOrderList sees a
        // nonzero next cursor.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(getAdapter());
        adapter.setData(orders);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The position is read when the tap happens. It is stored in selectedPosition so
                // that onActivityResult can replace that same row.
                int position = recyclerView.getChildAdapterPosition(view);
                if (position >= 0 && position < orders.size()) {
                    final Order order = orders.get(position);
                    final Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("order", order);
                    startActivityForResult(intent, REQUEST_ORDER_DETAIL);
                    selectedPosition = position;
                }
            }
        });
        payReceiver = new MyReceiver();
        // This list receives payment result broadcasts under this action. The receiver is
        // unregistered in onDestroyView.
        getActivity().registerReceiver(payReceiver, new IntentFilter("pay_broadcastreceiver_orderlist"));
    }

    private void initData() {

    }

    @Override
    public void setPresenter(OrderListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOrderList(OrderListBean rst) {
        loadingMore = false;
        swipeLayout.setLoadingMore(false);

        // Example: resetAndLoad requests page 1, which clears the rows and appends the result, and
        // page becomes 2. The next onLoadMore then requests page 2, which is appended.
        if (page == 1) {
            orders.clear();
        }
        // A next cursor of 0 disables load-more, so the user cannot ask for more pages.
        if (rst.getNextCursor() != 0) {
            swipeLayout.setLoadMoreEnabled(true);
        }
        else {
            swipeLayout.setLoadMoreEnabled(false);
        }
        orders.addAll(rst.getData());
        adapter.notifyDataSetChanged();

        if (orders.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        else {
            emptyLayout.setVisibility(View.GONE);
        }
        page++;
    }

    @Override
    public void updateOrderItem(Order order) {
        // The order replaces the row at clickedPosition, which was recorded when the action button
        // was tapped.
        orders.set(clickedPosition, order);
        adapter.notifyDataSetChanged();
    }

    private int payType;

    @Override
    public void showPrePay(PrePayInfoBean result) {
        // A payType of 1 sends a WeChat PayReq built from the server's parameters. Any other value
        // passes the Alipay parameter string to startAlipay.
        if (payType == 1) {
            // This tags the WeChat payment as coming from the order list before the request is
            // sent.
            WXPayEntryActivity.payFrom = "orderList";
            WechatPayParameter weChat = result.getWeixinParameter();
            IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), weChat.getAppid());
            api.registerApp(weChat.getAppid());
            PayReq request = new PayReq();
            request.appId = weChat.getAppid();
            request.partnerId = weChat.getPartnerid();
            request.prepayId = weChat.getPrepayid();
            request.packageValue = weChat.getPackage1();
            request.nonceStr = weChat.getNoncestr();
            request.timeStamp = weChat.getTimestamp();
            request.sign = weChat.getSign();
            api.sendReq(request);
        }
        else {
            startAlipay(result.getAlipayParameter());
        }
    }

    @Override
    public void onPayFailed() {

    }

    @Override
    public void clearList() {
        // Only the load-more state is reset here. The rows already shown stay in place.
        loadingMore = false;
        swipeLayout.setLoadingMore(false);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showPaySuccess(Order order) {
        // The row at clickedPosition is replaced before the status is checked, so the list shows
        // the checked order either way.
        orders.set(clickedPosition, order);
        adapter.notifyDataSetChanged();
        MobclickAgent.onEvent(getActivity(), "zm_order_list_pay_success");
        // Status 20 opens the success screen. Any other status is reported as a failed payment,
        // and the order's entry in OrderStatusManager is set to "0".
        if (order.getStatus() == 20) {
            if (order.getType() != 1) {
                MobclickAgent.onEvent(getActivity(), "zm_order_print_success");
            }
            PaySuccessActivity.start(getActivity(), order);
        }
        else {
            MobclickAgent.onEvent(getActivity(), "zm_order_list_pay_failed");
            ToastUtils.showToast("支付失败", true);
            OrderStatusManager.getInstance().setStatus(order.getId() + "", "0");
        }
    }

    @Override
    public void openOrderDetail(@Nullable int orderId, @Nullable String orderNumber) {
        DialogUtils.showPayFailedDialog(getActivity(), new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // On confirm, this opens the detail screen for the row at clickedPosition. It uses
                // startActivity, not startActivityForResult, so onActivityResult does not update
                // the row afterwards.
                final Order order = orders.get(clickedPosition);
                intent.putExtra("order", order);
                startActivity(intent);
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void showLoading() {
        // Calling show while the dialog is already showing does nothing.
        if (loadingDialog != null && loadingDialog.isShowing() == false) {
            loadingDialog.show();
        }
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -3, which falls into the failure branch below.
            int status = intent.getIntExtra("pay_order_status", -3);
            // Only status 0 starts the delayed payment check.
            if (status == 0) {
                Message msg = new Message();
                msg.what = MSG_PAY_CHECK;
                //加载数据
                handler.sendMessage(msg);
            }
            else {
                hideLoading();
                ToastUtils.show("支付失败");
            }
        }
    }

    private class PayHandler extends Handler {

        /**
         * A weak reference lets a destroyed fragment be collected while messages are still queued.
         */
        WeakReference<OrderListFragment> fragmentRef;

        public PayHandler(OrderListFragment fragment) {
            fragmentRef = new WeakReference<OrderListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final OrderListFragment fragment = fragmentRef.get();

            if (fragment != null) {
                // The check is skipped when clickedPosition no longer points inside the list.
                if (fragment.orders.size() <= fragment.clickedPosition) {
                    return;
                }

                final Order order = fragment.orders.get(fragment.clickedPosition);
                showLoading();
                switch (msg.what) {
                    case MSG_PAY_CHECK:
                        // After a 2000 ms delay, the presenter checks the clicked order with the
                        // recorded payType.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment.presenter.checkOrder(order.getId(), order.getOrderNumber(), fragment.payType);
                            }
                        }, 2000);
                        break;
                }
            }
        }
    }
}
