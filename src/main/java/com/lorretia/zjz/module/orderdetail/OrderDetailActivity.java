/*
 * Shows one order's details and drives its payment. The order passed in the intent is shown, then
 * queried again through the presenter, whose callbacks (showOrderDetail, showPrePay,
 * showPayResult, showReceiptConfirmed) redraw the screen by order status and type. Paying goes
 * from PayDialog to presenter.prePay to showPrePay, which starts either WeChat or the Alipay SDK.
 * A success from the Alipay thread or from the pay broadcast receiver becomes a MSG_PAY_RESULT
 * message, and the handler then asks the presenter to check the order two seconds later. The
 * order, payType and handler are shared by these paths, and status 10 orders also send countdown
 * ticks to the same handler.
 */
package com.lorretia.zjz.module.orderdetail;

import app.dialog.ImageDialog;
import app.dialog.LoadingDialog;
import app.widget.common.dialog.PayDialog;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.R;
import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.order.OrderSpec;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.WechatPayParameter;
import com.lorretia.zjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zjz.module.orderlist.OrderListFragment;
import com.lorretia.zjz.module.pay.PaySuccessActivity;
import com.lorretia.zjz.module.pay.PayResultParser;
import com.lorretia.zjz.utils.ConfirmDialog;
import com.lorretia.zjz.utils.CountdownTimer;
import com.lorretia.zjz.utils.AccountPrefs;
import com.lorretia.zjz.utils.DialogUtils;
import com.lorretia.zjz.utils.ImageSaver;
import com.lorretia.zjz.utils.ImageLoader;
import com.lorretia.zjz.utils.OrderStatusManager;
import com.lorretia.zjz.utils.PermissionUtils;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.view.view.selectcolor.ColorSelectView;
import com.lorretia.zjz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener,
		OrderDetailContract.View {

	/**
	 * Page name given to Umeng in onResume and onPause, so the time spent on this screen is logged
	 * under one name.
	 */
	private static final String PAGE_TITLE = "订单详情";

	private static final int PAY_TYPE_ALIPAY = 0;
	/**
	 * Compared with payType in showPrePay; any other value takes the Alipay branch.
	 */
	private static final int PAY_TYPE_WECHAT = 1;

	/**
	 * Message code used by both the Alipay thread and MyReceiver to ask the handler for a pay
	 * check; it must not clash with the 0 and 1 codes the handler also treats as countdown
	 * messages.
	 */
	private static final int MSG_PAY_RESULT = 1001;

	private TextView titleView;
	private TextView statusView;
	private TextView photoValueView;
	private TextView originValueView;
	private TextView detailValueView;
	private TextView actionButton;

	LinearLayout oneMoreLayout;

	private LinearLayout addAddressLayout;

	private TextView nameView;

	private TextView mobileView;

	private TextView addressView;

	private SimpleDraweeView photoView;

	private SimpleDraweeView printPhotoView;

	private TextView photoNameView;

	private TextView photoInstructionView;

	private TextView orderNumberView;

	private TextView createTimeView;

	private TextView payTimeView;

	private TextView refundTimeView;

	private TextView amountView;
	private TextView refundAmountView;

	private RelativeLayout paytimeLayout;
	private RelativeLayout refundtimeLayout;
	private RelativeLayout amountLayout;
	private RelativeLayout refundAmountLayout;
	private RelativeLayout elecLayout;
	private RelativeLayout expressCompanyLayout;
	private RelativeLayout expressNumberLayout;

	private TextView payStatusView;

	private TextView printCountView;

	private TextView includeCountView;

	private TextView expressCompanyView;

	private TextView expressNumberView;

	private ImageView backButton;

	private ImageView copyButton;
	private ImageView saveToWxButton;

	private ImageView ordernumCopyButton;

	private ImageDialog photoDialog;

	private ColorSelectView colorSelectView;
	private TextView hintView;

	/**
	 * Starts as the intent's copy and is replaced by every showOrderDetail call; clicks, the pay
	 * check and receipt confirmation all read it.
	 */
	private Order order;
	private LoadingDialog loadingDialog;
	private OrderDetailContract.Presenter presenter;
	private LinearLayout printCountLayout;

	private LinearLayout payLayout;
	private LinearLayout albumButtonLayout;
	private TextView minuteView;
	private TextView secondView;
	private TextView msecView;

	/**
	 * Registered in loadOrderData and unregistered in onDestroy.
	 */
	private MyReceiver receiver;

	/**
	 * Created in onCreate on the main thread, so its messages and posted runnables run there; it
	 * is also handed to CountdownTimer.
	 */
	private CountdownHandler handler;
	private CountdownTimer countdownTimer;
	/**
	 * Keeps showOrderDetail from building a second timer when it runs again after each refresh of
	 * a status 10 order.
	 */
	private boolean isFirstCountdown = true;


	/**
	 * True when the intent extra "key" is "pay"; only then does onCreate skip updating
	 * OrderStatusManager.
	 */
	private boolean isFromPay = false;

	/**
	 * Set when the user picks a channel in PayDialog, then read by showPrePay and by the delayed
	 * checkOrder call, so it must hold the last choice until the pay check ends.
	 */
	private int payType;

	private final int requestCodeFirst = 13;
	/**
	 * The only code passed to the permission requests in checkPermissions and
	 * showPermissionRationale.
	 */
	private final int requestCodeSecond = 14;

	/**
	 * Looks up every view and wires most click listeners; photoView gets its listener only in
	 * showOrderDetail, after a photo is loaded. It must run before loadOrderData, which writes to
	 * originValueView.
	 */
	private void initViews() {
		oneMoreLayout = findViewById(R.id.ll_one_more);
		oneMoreLayout.setOnClickListener(this);
		hintView = findViewById(R.id.mTvHint);

		// Shared by showLoading and hideLoading, which both null-check it.
		loadingDialog = new LoadingDialog(this);
		titleView = findViewById(R.id.order_detail_title);
		statusView = findViewById(R.id.order_status);
		backButton = findViewById(R.id.order_detail_back);
		actionButton = findViewById(R.id.order_detail_button);
		elecLayout = findViewById(R.id.rl_elec_layout);
		photoView = findViewById(R.id.order_detail_photo);
		printPhotoView = findViewById(R.id.order_print_photo);
		photoNameView = findViewById(R.id.order_detail_photoname);
		photoInstructionView = findViewById(R.id.order_detail_photo_instruction);
		orderNumberView = findViewById(R.id.order_detail_ordernum);
		createTimeView = findViewById(R.id.order_detail_createtime);
		payTimeView = findViewById(R.id.order_detail_paytime);
		refundTimeView = findViewById(R.id.order_detail_refundtime);
		amountView = findViewById(R.id.order_detail_amount);
		refundAmountView = findViewById(R.id.order_detail_refundAmout);
		detailValueView = findViewById(R.id.tv_order_detail_value);
		paytimeLayout = findViewById(R.id.order_detail_paytime_layout);
		refundtimeLayout = findViewById(R.id.order_detail_refundtime_layout);
		amountLayout = findViewById(R.id.order_detail_amout_layout);
		refundAmountLayout = findViewById(R.id.order_detail_refundAmount_layout);
		payStatusView = findViewById(R.id.order_detail_pay_status2);
		addAddressLayout = findViewById(R.id.printsubmit_addaddress_layout);

		nameView = findViewById(R.id.order_detail_name);
		mobileView = findViewById(R.id.order_detail_mobile);
		addressView = findViewById(R.id.order_detail_address);

		printCountView = findViewById(R.id.order_detail_printcount);
		includeCountView = findViewById(R.id.order_detail_includecount);
		printCountLayout = findViewById(R.id.order_detail_printcountlayout);

		expressCompanyView = findViewById(R.id.order_detail_expresscompany);
		expressCompanyLayout = findViewById(R.id.order_detail_expresscompany_layout);

		expressNumberView = findViewById(R.id.order_detail_expressnumber);
		expressNumberLayout = findViewById(R.id.order_detail_expressnumber_layout);

		copyButton = findViewById(R.id.order_detail_copy);
		saveToWxButton = findViewById(R.id.saveto_wx);
		ordernumCopyButton = findViewById(R.id.order_ordernum_copy);

		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);

		saveToWxButton.setOnClickListener(this);
		ordernumCopyButton.setOnClickListener(this);
		photoDialog = new ImageDialog(this);

		payLayout = findViewById(R.id.ll_pay);
		albumButtonLayout = findViewById(R.id.album_button_layout);
		photoValueView = findViewById(R.id.tv_photo_value);
		originValueView = findViewById(R.id.tv_orign_value);
		minuteView = findViewById(R.id.tv_minute);
		secondView = findViewById(R.id.tv_second);
		msecView = findViewById(R.id.tv_msec);

		originValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横向贯穿

		findViewById(R.id.preview_pay).setOnClickListener(this);
		colorSelectView = findViewById(R.id.mColorSelectView);
	}


	@Override
	public void onClick(View view) {
		// Each case is picked by the id of the clicked view.
		switch (view.getId()) {
			case R.id.ll_one_more:
				MainActivity.start(this, 1);
				break;
			case R.id.order_detail_back:
				finish();
				break;
			case R.id.order_detail_button:
				if (order == null) {
					return;
				}
				// Status 10 is awaiting payment, 20 is paid and 22 is shipped, as the labels set
				// in showOrderDetail show. The button opens payment, downloads the photo, or
				// confirms receipt, depending on the status.
				if (order.getStatus() == 10) {
					MobclickAgent.onEvent(this, "zm_order_detail_to_pay");
					new PayDialog(this, order, new PayDialog.PayCallback() {
						@Override
						public void onPay(String orderNumber, int payType) {
							MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_pay");
							presenter.prePay(orderNumber, "" + payType);
							OrderDetailActivity.this.payType = payType;
						}

						@Override
						public void onCancel() {
							MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_cancle");
						}
					});
				} else if (order.getStatus() == 20) {
					checkPermissions();
				} else if (order.getStatus() == 22) {
					DialogUtils.showConfirm(this, new ConfirmDialog.ConfirmCallback() {
						@Override
						public void onConfirm() {
							// The result comes back in showReceiptConfirmed, which then refreshes
							// the order.
							presenter.confirmReceipt(order.getOrderNumber());
						}
						@Override
						public void cancel() {}
					});
				}
				break;
			// Copies the shown express number, trimmed, not a field of the order, so it copies
			// whatever the status 22 or 24 branch last displayed.
			case R.id.order_detail_copy:
				ClipboardManager clipboardManager = (ClipboardManager)getSystemService(
						Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(expressNumberView.getText().toString().trim());
				ToastUtils.show("复制成功");
				break;
			case R.id.order_detail_photo:
				// The photo URL is read from the view's tag and shown enlarged in photoDialog.
				String url = (String) view.getTag();
				if (photoDialog != null) {
					photoDialog.loadImage(url);
					photoDialog.show();
				}
				break;
			case R.id.order_ordernum_copy:
				ClipboardManager manager = (ClipboardManager)getSystemService(
						Context.CLIPBOARD_SERVICE);
				manager.setText(orderNumberView.getText().toString().trim());
				ToastUtils.show("复制成功");
				break;
			// Works like the status 10 branch of the action button but does not check the order
			// status; payType is stored so showPrePay and the later pay check know the chosen
			// channel.
			case R.id.preview_pay:
				MobclickAgent.onEvent(this, "zm_order_detail_to_pay");
				new PayDialog(this, order, new PayDialog.PayCallback() {
					@Override
					public void onPay(String orderNumber, int payType) {
						MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_pay");
						presenter.prePay(orderNumber, "" + payType);
						OrderDetailActivity.this.payType = payType;
					}

					@Override
					public void onCancel() {
						MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_cancle");
					}
				});
				break;
			case R.id.saveto_wx:
				// Shares the first photo of the order to WeChat through Umeng; the image also
				// serves as its own thumbnail, and all four callbacks are empty, so the share
				// result is not acted on.
				UMImage image = new UMImage(this,
						order.getPhoto().get(0).getImage());
				image.setThumb(image);
				new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
						.withMedia(image)
						.setCallback(new UMShareListener() {
							@Override
							public void onStart(SHARE_MEDIA share_media) {
							}

							@Override
							public void onResult(SHARE_MEDIA share_media) {
							}

							@Override
							public void onError(SHARE_MEDIA share_media,
												Throwable throwable) {
							}

							@Override
							public void onCancel(SHARE_MEDIA share_media) {
							}
						}).share();
				break;
			case R.id.submit_pay_success_tomianpage:
				// Sends the "closeactivity_action" broadcast before this screen finishes.
				Intent intent = new Intent();
				intent.setAction("closeactivity_action");
				sendBroadcast(intent);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// The presenter field is assigned only through setPresenter, and loadOrderData calls
		// presenter.queryOrder, so the presenter must be created before loadOrderData runs.
		new OrderDetailPresenter(this);
		// Created before loadOrderData so showOrderDetail, when it runs, can hand a live handler
		// to CountdownTimer.
		handler = new CountdownHandler(this);
		initViews();
		loadOrderData();

		// This runs after loadOrderData, so order already holds the intent's order when its id is
		// used below.
		isFromPay = "pay".equals(getIntent().getStringExtra("key"));
		if (!isFromPay) {
			OrderStatusManager.getInstance().setStatus(order.getId()+"", "1");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		// A pay check still waiting in the handler would run on this closed page.
		handler.removeCallbacksAndMessages(null);
		// Pairs with the registration in loadOrderData; the receiver is always registered there,
		// since onCreate calls it.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_TITLE);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PAGE_TITLE);
		MobclickAgent.onResume(this);
	}

	/**
	 * Asks for the permissions with an explanation under requestCodeSecond. Both callbacks are
	 * empty, so granting here does not itself start the download.
	 */
	private void showPermissionRationale() {
		PermissionUtils.requestWithRationale(this,
				"尊敬的用户！请先授权您的相机/存储权限后，在尝试下载您的证件照",
				new PermissionUtils.PermissionCallback() {
					@Override
					public void onGranted() {

					}

					@Override
					public void onDenied() {

					}
				}, requestCodeSecond);
	}

	private void checkPermissions() {
		List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(this,
				PermissionUtils.PERMISSIONS);
		// With the rationale flag set and any permission denied, the user sees the rationale. With
		// nothing denied, the photo downloads. Below Android 6.0 the photo downloads even with
		// denials, because there are no runtime permissions there. On 6.0 and later, denials
		// without the flag ask for the denied permissions.
		if (AccountPrefs.getInstance().isPermissionRationaleNeeded() && !deniedPermissions
				.isEmpty()) {
			showPermissionRationale();
		} else {
			if (deniedPermissions.isEmpty()) {
				downloadPhoto();
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				downloadPhoto();
			} else {
				ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[0]), requestCodeSecond);
			}
		}
	}


	/**
	 * Saves the order's photo through ImageSaver, then shows the success toast right after that
	 * call returns.
	 */
	private void downloadPhoto() {
		ImageSaver.saveOrderPhoto(this, order);
		ToastUtils.showMessage(getString(R.string.download_success), false);
	}

	private void loadOrderData() {
		// The receiver listens only for the "pay_broadcastreceiver_orderdetails" action; on
		// Android 13 and later RECEIVER_NOT_EXPORTED keeps other apps from reaching it.
		receiver = new MyReceiver();
		IntentFilter payFilter = new IntentFilter("pay_broadcastreceiver_orderdetails");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, payFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, payFilter);
		}


		// The intent must carry a Serializable Order under "order"; its id and number drive the
		// first query, and the rest of the screen waits for showOrderDetail.
		order = (Order) getIntent().getSerializableExtra("order");
		presenter.queryOrder(order.getId(), order.getOrderNumber());
		// The crossed-out original price is shown as double the amount until showOrderDetail sets
		// it again: "10" gives "¥20.0", and an empty amount falls back to "1", giving "¥2.0".
		String amount = order.getAmount();
		if(TextUtils.isEmpty(amount)){
			amount = "1";
		}
		originValueView.setText("¥" + Double.valueOf(amount) * 2);
	}


	@Override
	public void hideLoading() {
		// Both loading methods check isShowing first, so repeated calls neither stack dialogs nor
		// dismiss twice.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void showPayResult(Order order) {
		// After the pay check, status 20 means paid. The success screen opens and this one
		// closes. Type 1 and the other types log different success events.
		if (order.getStatus() == 20) {
			MobclickAgent.onEvent(this, "zm_order_detail_pay_success");
			if(order.getType() == 1){
				MobclickAgent.onEvent(this, "zm_order_success");
			}else {
				MobclickAgent.onEvent(this, "zm_order_print_success");
			}
			PaySuccessActivity.start(this, order);
			finish();
		} else {
			MobclickAgent.onEvent(this, "zm_order_detail_pay_failed");
			ToastUtils.showMessage("支付失败", true);
		}
	}

	@Override
	public void showOrderDetail(Order order) {//订单详情
		// The order is replaced first, so later clicks and pay checks use the refreshed data even
		// if rendering stops early below.
		this.order = order;

		// Order type "0" hides the background colour picker; any other value, null included, shows
		// it.
		colorSelectView.setVisibility("0".equals(order.getOrderType()) ? View.GONE : View.VISIBLE);

		// Without the preview list the picker and photo cannot be filled, so after the toast the
		// rest of the screen keeps what it showed before.
		if (order.getPreviewPhotoBeanList() == null) {
			ToastUtils.show("照片背景色信息丢失");
			return;
		}
		// Picking a colour only swaps the large photo to that colour's URL; the order itself is
		// not changed.
		colorSelectView.setColorLists(order.getPreviewPhotoBeanList(), new ColorSelectView.ColorChangeListener() {
			@Override
			public void onColorChanged(PreviewPhotoBean previewPhotoBean) {
				ImageLoader.getInstance().load(photoView,previewPhotoBean.getPhotoUrl());
			}
		});
		OrderSpec spec = order.getSpec();
		// The first colour in the list is shown by default, so the list must not be empty.
		ImageLoader.getInstance().load(photoView, order.getPreviewPhotoBeanList().get(0).getPhotoUrl());
		photoView.setOnClickListener(this);

		photoNameView.setText(spec.getName());
		photoInstructionView.setText(spec.getInstruction());
		orderNumberView.setText(order.getOrderNumber());
		createTimeView.setText(order.getCreateTime());
		String amount = "¥" + order.getAmount();
		String refundAmount = "¥" + order.getRefundAmount();
		photoValueView.setText(amount);

		// Type 2 is the print order: address, recipient and print count are shown, and the
		// original price is fixed at ¥40 instead of twice the amount.
		if (order.getType() == 2) {
			addAddressLayout.setVisibility(View.VISIBLE);
			printCountLayout.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);

			nameView.setText(order.getRecipientsName());
			mobileView.setText(order.getRecipientsMobile());
			addressView.setText(
					order.getProvince() + order.getCity() + order.getDistrict() +
							order.getDetailedAddress());
			// A print count of 3 reads "X3版".
			printCountView.setText("X" + order.getPrintCount() + "版");
			originValueView.setText("¥40");
		} else {
			// Same doubling rule as in loadOrderData, so electronic orders show twice the amount,
			// with "1" used when the amount is empty.
			String amountQ = order.getAmount();
			if(TextUtils.isEmpty(amountQ)){
				amountQ = "1";
			}
			originValueView.setText("¥" + Double.valueOf(amountQ) * 2);
			addAddressLayout.setVisibility(View.GONE);
			printCountLayout.setVisibility(View.GONE);
			hintView.setVisibility(10 ==
					order.getStatus() ? View.VISIBLE : View.GONE);

			if (10 != order.getStatus()) {
				// 未到待支付界面时
				elecLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				hintView.setVisibility(View.GONE);
				printPhotoView.setVisibility(View.GONE);
			}
		}

		// These three are reset on every refresh, then the status switch below turns on the ones
		// its status needs.
		payLayout.setVisibility(View.GONE);

		albumButtonLayout.setVisibility(View.VISIBLE);
		oneMoreLayout.setVisibility(View.GONE);
		// Each case sets the title, status label, action button and amount rows for one status;
		// unknown statuses leave the views as set above.
		switch (order.getStatus()) {
			case 0:
				titleView.setText("已关闭");
				statusView.setText("已关闭");
				actionButton.setVisibility(View.GONE);
				refundAmountLayout.setVisibility(View.GONE);
				amountView.setText(amount);
				break;
			case 10:
				titleView.setText("待支付");
				statusView.setText("待支付");
				refundAmountLayout.setVisibility(View.GONE);
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText("立即支付");
				amountView.setText(amount);
				payLayout.setVisibility(View.VISIBLE);
				albumButtonLayout.setVisibility(View.GONE);

				if (order.getType() == 2) {//如果是印刷
					payLayout.setVisibility(View.VISIBLE);
					detailValueView.setVisibility(View.VISIBLE);
					originValueView.setText("￥40");
					// The print_value string is filled with the first print price, the price per
					// extra copy, the number of extra copies and the delivery fee; a print count
					// of 3 gives "2" extra copies.
					String printValue = String.format(getString(R.string.print_value),
							order.getFirstPrintAmount(), order.getPrintAmount(),
							(order.getPrintCount() - 1) + "", order.getExpressPrice());
					detailValueView.setText(printValue);
					photoValueView.setText("¥" + order.getAmount());
				} else {
					elecLayout.setVisibility(View.VISIBLE);
					detailValueView.setVisibility(View.GONE);
				}
				amountLayout.setVisibility(View.GONE);

				if (isFirstCountdown) {
					isFirstCountdown = false;
					// The remaining time is the expiry minus the current time in the same unit as
					// System.currentTimeMillis; an expiry five minutes ahead gives 300000.
					countdownTimer = new CountdownTimer(order.getExpireUtc() -
							System.currentTimeMillis(), handler);
				}
				break;
			case 20:
				oneMoreLayout.setVisibility(View.VISIBLE);
				titleView.setText("支付成功");
				statusView.setText("支付成功");
				if (order.getType() == 1) {
					elecLayout.setVisibility(View.VISIBLE);
					actionButton.setVisibility(View.VISIBLE);
					actionButton.setText("下载照片");
					saveToWxButton.setVisibility(View.VISIBLE);
					actionButton.setBackgroundResource(R.drawable.buttom_blue_kuang);
				} else {
					actionButton.setVisibility(View.GONE);
				}
				payTimeView.setText(order.getPayTime());
				refundAmountLayout.setVisibility(View.GONE);
				amountView.setText(amount);
				// Paid orders hide the mFlRight view.
				findViewById(R.id.mFlRight).setVisibility(View.GONE);
				break;
			case 21:
				oneMoreLayout.setVisibility(View.VISIBLE);
				titleView.setText("待发货");
				statusView.setText("待发货");
				actionButton.setVisibility(View.GONE);
				payTimeView.setText(order.getPayTime());
				refundAmountLayout.setVisibility(View.GONE);
				amountView.setText(amount);
				break;
			case 22:
				oneMoreLayout.setVisibility(View.VISIBLE);
				statusView.setText("已发货");
				titleView.setText("已发货");
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText("确认收货");
				// The confirm-receipt button gets 100-pixel side margins and its own background
				// and text colour.
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup
						.MarginLayoutParams) actionButton.getLayoutParams();
				layoutParams.leftMargin = 100;
				layoutParams.rightMargin = 100;
				actionButton.setLayoutParams(layoutParams);
				actionButton.setBackgroundResource(R.drawable.dialog_confirmbutton_back);
				actionButton.setTextColor(getResources().getColor(R.color.white));
				payTimeView.setText(order.getPayTime());
				refundAmountLayout.setVisibility(View.GONE);
				amountView.setText(amount);

				expressNumberLayout.setVisibility(View.VISIBLE);
				expressCompanyLayout.setVisibility(View.VISIBLE);
				expressCompanyView.setText(order.getExpressCompany());
				expressNumberView.setText(order.getExpressNumber());
				break;
			case 24:
				oneMoreLayout.setVisibility(View.VISIBLE);
				titleView.setText("已完成");
				statusView.setText("已完成");
				actionButton.setVisibility(View.GONE);
				payTimeView.setText(order.getPayTime());

				expressNumberLayout.setVisibility(View.VISIBLE);
				expressCompanyLayout.setVisibility(View.VISIBLE);
				paytimeLayout.setVisibility(View.VISIBLE);
				expressCompanyView.setText(order.getExpressCompany());
				expressNumberView.setText(order.getExpressNumber());
				amountView.setText(amount);
				break;
			case 30:
				oneMoreLayout.setVisibility(View.VISIBLE);
				titleView.setText("已退款");
				statusView.setText("已退款");
				refundtimeLayout.setVisibility(View.VISIBLE);
				refundAmountLayout.setVisibility(View.VISIBLE);
				actionButton.setVisibility(View.GONE);
				payTimeView.setText(order.getPayTime());
				refundTimeView.setText(order.getRefundTime());
				payStatusView.setText("已退款");
				amountView.setText(amount);
				refundAmountView.setText(refundAmount);
				break;
			default:
				break;
		}

		// The refreshed order goes back as the result with RESULT_ORDER_UPDATED, so the caller can
		// update its list when this screen closes.
		Intent i = new Intent();
		i.putExtra("order", order);
		// Hands the refreshed order back to the calling screen.
		setResult(OrderListFragment.RESULT_ORDER_UPDATED, i);
	}

	@Override
	public void setPresenter(OrderDetailContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showReceiptConfirmed(ResultBean result) {
		// The button is hidden at once, so receipt cannot be confirmed twice while the refresh
		// below is pending.
		actionButton.setVisibility(View.GONE);
		ToastUtils.showMessage(result.getMsg(), false);
		presenter.queryOrder(order.getId(), order.getOrderNumber());// 确认签收后刷新界面
	}

	@Override
	public void showLoading() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public void onPayFailed() {

	}

	@Override
	public void showPrePay(PrePayInfoBean prePayInfo) {
		if (payType == PAY_TYPE_WECHAT) {//微信支付
			// Tags WXPayEntryActivity.payFrom with this screen before the request goes out.
			WXPayEntryActivity.payFrom = "orderDetails";
			WechatPayParameter weixinPayInfo = prePayInfo.getWeixinParameter();
			// The API is created and registered with the app id from the server response, and
			// every PayReq field is copied from the same response.
			IWXAPI api = WXAPIFactory.createWXAPI(this, weixinPayInfo.getAppid());
			api.registerApp(weixinPayInfo.getAppid());

			PayReq request = new PayReq();
			request.appId = weixinPayInfo.getAppid();
			request.partnerId = weixinPayInfo.getPartnerid();
			request.prepayId = weixinPayInfo.getPrepayid();
			request.packageValue = weixinPayInfo.getPackage1();
			request.nonceStr = weixinPayInfo.getNoncestr();
			request.timeStamp = weixinPayInfo.getTimestamp();
			request.sign = weixinPayInfo.getSign();
			api.sendReq(request); //拉取微信支付
		} else {//支付宝支付
			payByAlipay(prePayInfo.getAlipayParameter());
		}
	}


	/**
	 * PayTask.payV2 blocks until the payment ends, so it runs on a new thread and reports back
	 * through the handler.
	 */
	public void payByAlipay(String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(OrderDetailActivity.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(payInfo, true);
				PayResultParser resultDetail = new PayResultParser(result);
				// 支付成功
				if (TextUtils.equals("9000", resultDetail.getResultStatus())) {
					// On "9000" the result map rides on MSG_PAY_RESULT to the main-thread handler,
					// which starts the delayed pay check.
					Message msg = new Message();
					msg.what = MSG_PAY_RESULT;
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					// 支付失败
					hideLoading();
					// The failure toast is posted to the handler so it is shown on the main
					// thread.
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

	/**
	 * Handles the pay-check request and the countdown messages on the main thread; the activity is
	 * held through a WeakReference and each message is ignored once it has been cleared.
	 */
	private class CountdownHandler extends Handler {
		WeakReference<OrderDetailActivity> activityRef;
		String timeText;
		String[] timeParts;

		public CountdownHandler(OrderDetailActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			final OrderDetailActivity activity = activityRef.get();

			if (activity != null) {
				switch (msg.what) {
					// Loading is shown, and after a 2 s delay the presenter checks the payment of
					// the stored order and payType.
					case MSG_PAY_RESULT:
						showLoading();
						postDelayed(new Runnable() {
							@Override
							public void run() {
								// Reads order and payType when the delay ends, not when the
								// message arrived, so a refresh in those two seconds is taken into
								// account.
								activity.presenter.checkOrder(activity.order.getId(),
										activity.order.getOrderNumber(), activity.payType);
							}
						}, 2000L);

						break;
					// Code 0 hides the pay area and sets the title to closed.
					case 0:
						payLayout.setVisibility(View.GONE);
						titleView.setText("已关闭");
						break;

					case 1:
						// Code 1 carries the time as text split on colons into minute, second and
						// fraction views; "04:59:87" gives "04", "59" and "87", so fewer than
						// three parts would break this case.
						timeText = (String) msg.obj;
						timeParts = null;
						timeParts = timeText.split(":");

						minuteView.setText(timeParts[0]);
						secondView.setText(timeParts[1]);
						msecView.setText(timeParts[2]);
						break;

					default:
						break;
				}
			}
		}
	}


	/**
	 * Turns the pay broadcast into the same MSG_PAY_RESULT path the Alipay thread uses.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing extra reads as -3, so only an explicit 0 counts as success.
			int  orderStatus = intent.getIntExtra("pay_order_status",-3);
			if (orderStatus == 0) {
				// 支付成功
				Message msg = new Message();
				msg.what = MSG_PAY_RESULT;
				handler.sendMessage(msg);
			} else {
				// 支付失败
				hideLoading();
				ToastUtils.show("支付失败");
			}
		}
	}

}
