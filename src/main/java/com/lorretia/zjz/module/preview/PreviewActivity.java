/*
 * Shows the photos passed in the intent as a color grid and a horizontal preview strip, and starts
 * paying, printing or retaking from there. Selection state is the checked status on each photo
 * plus currentPhoto and selectAll. Color clicks and the select-all toggle change that state, then
 * refreshPreview rebuilds the strip from it. Paying turns the selection into a JSON array of photo
 * numbers and reuses a cached order for that key or asks the presenter. The presenter answers
 * through onOrderLoaded, and both paths end in openPayActivity.
 */
package com.lorretia.zjz.module.preview;

import app.dialog.FastLoginDialog;
import app.dialog.LoadingDialog;
import base.frame.app.stats.page.PageTracker;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretia.zjz.R;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.module.camera.CameraActivity;
import com.lorretia.zjz.module.editphoto.EditPhotoAdapter;
import com.lorretia.zjz.module.pay.PayActivity;
import com.lorretia.zjz.module.printsubmit.PrintSubmitActivity;
import com.lorretia.zjz.utils.OrderStatusManager;
import com.lorretia.zjz.view.view.AdapterListeners;
import com.lorretia.zjz.view.view.ItemListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PreviewActivity extends BaseActivity implements View.OnClickListener, PreviewContract.View
{


	private PreviewContract.Presenter presenter;
	private LoadingDialog loadingDialog;

	private LinearLayout payButton;
	private LinearLayout printButton;

	private RecyclerView colorList;
	private ItemListAdapter colorAdapter;
	private ItemListAdapter previewAdapter;
	private List<PreviewPhotoBean> photos;
	private PreviewPhotoBean currentPhoto;
	private boolean selectAll;
	private TextView selectAllView;
	private RecyclerView photoList;
	private static final String PAGE_NAME = "预览图片";

	private Order order;

	/**
	 * Keyed by the JSON string from buildPhotoNumbers, so paying again with the same selection
	 * reuses the order without a new request.
	 */
	private ArrayMap<String, Order> orderCache = new ArrayMap<>();
	private ImageView backButton;

	/**
	 * Created lazily; other methods use colorAdapter directly and rely on initViews having called
	 * this first.
	 */
	private ItemListAdapter getColorAdapter()
	{
		if (colorAdapter == null)
		{
			colorAdapter = new ItemListAdapter(this);
			colorAdapter.addItemViewDelegate(new EditPhotoAdapter(this));
		}
		return colorAdapter;
	}

	private ItemListAdapter getPreviewAdapter()
	{
		if (previewAdapter == null)
		{
			previewAdapter = new ItemListAdapter(this);
			previewAdapter.addItemViewDelegate(new PreviewPhotoAdapter(this));
		}
		return previewAdapter;
	}

	/**
	 * With selectAll off and current photo "p1", this gives ["p1"]; with it on and photos
	 * "p1","p2", it gives ["p1","p2"] in list order.
	 */
	private String buildPhotoNumbers()
	{
		List<String> numbers = new ArrayList<>();
		if (!selectAll)
		{
			numbers.add(currentPhoto.getPhotoNumber());
		} else
		{
			for (int i = 0; i < photos.size(); i++)
			{
				numbers.add(photos.get(i).getPhotoNumber());
			}
		}
		return new JSONArray(numbers).toString();
	}


	private void requestOrder()
	{
		String photoNumbers = buildPhotoNumbers();
		// On a cache miss the pay screen opens later, from onOrderLoaded, once the presenter has
		// the order.
		if (!orderCache.containsKey(photoNumbers)) {
			presenter.requestOrder(photoNumbers, selectAll);
		}else {
			order = orderCache.get(photoNumbers);
			openPayActivity();
		}
	}

	/**
	 * First sets every photo checked when selectAll is on, or unchecked when it is off. The first
	 * photo is then checked and made current in both cases, so turning select-all off leaves only
	 * the first one checked.
	 */
	private void updateCheckedStatus()
	{
		for (int i = 0; i < photos.size(); i++)
		{
			photos.get(i).setChekedStatus(selectAll ? 1 : 0);
		}
		// The early return stops get(0) from failing on an empty list.
		if (photos.size() <= 0)
		{
			return;
		}
		photos.get(0).setChekedStatus(1);
		currentPhoto = photos.get(0);
		colorAdapter.notifyDataSetChanged();
	}

	private void initViews()
	{
		loadingDialog = new LoadingDialog(this);


		TextView nameView = findViewById(R.id.mTvName);
		nameView.setText(Constants.Select_Size_Name);

		TextView sizeview = findViewById(R.id.mTv);
		sizeview.setText("(" + Constants.Select_Size_width + " x " + Constants.Select_Size_height + " px )");

		backButton = findViewById(R.id.preview_back);
		payButton = findViewById(R.id.preview_pay);
		printButton = findViewById(R.id.preview_button_print);

		View mTvRePicView = findViewById(R.id.mTvReTakePic);
		mTvRePicView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(PreviewActivity.this, CameraActivity.class));
			}
		});
		backButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		printButton.setOnClickListener(this);

		((TextView) findViewById(R.id.tv_orign_value)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) findViewById(R.id.tv_print_orign_value)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


		// 颜色列表
		colorList = findViewById(R.id.editphoto_color);
		// The "previewphotolist" extra is required, and its list must be non-empty because element
		// 0 is read just below.
		PreviewPhotoListBean previewPhoto = (PreviewPhotoListBean) getIntent().getSerializableExtra("previewphotolist");
		photos = previewPhoto.getPhotoList();
		// The span count equals the number of photos, so every color sits in one row.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, photos.size());
		colorList.setLayoutManager(gridLayoutManager);
		colorList.setAdapter(getColorAdapter());
		photos.get(0)
		      .setChekedStatus(1);

		currentPhoto = photos.get(0);
		colorAdapter.setData(photos);
		colorAdapter.notifyDataSetChanged();
		selectAllView = findViewById(R.id.mTvSelectAll);
		selectAllView.setOnClickListener(this);
		selectAllView.setVisibility(previewPhoto.getSpec()
		                                        .isCanSelectColorMeal() ? View.VISIBLE : View.GONE);


		photoList = findViewById(R.id.mRecyclePhoto);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		photoList.setLayoutManager(linearLayoutManager);
		photoList.setAdapter(getPreviewAdapter());
		// Runs after photos and currentPhoto are set, so the strip starts with the first photo.
		refreshPreview();


		colorAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener()
		{
			@Override
			public void onItemClick(View view)
			{
				// The position can be -1 when the view is no longer attached, and the bounds check
				// skips that case.
				int position = colorList.getChildAdapterPosition(view);
				if (position >= photos.size() || position < 0)
				{
					return;
				}
				for (int i = 0; i < photos.size(); i++)
				{
					photos.get(i)
					      .setChekedStatus(0);
				}
				photos.get(position)
				      .setChekedStatus(1);
				colorAdapter.notifyDataSetChanged();
				currentPhoto = photos.get(position);
				// Picking a single color leaves select-all mode, so the strip then shows only that
				// photo.
				selectAll = false;
				refreshPreview();
			}
		});
	}

	private void openPayActivity()
	{
		Intent intent = new Intent(PreviewActivity.this, PayActivity.class);
		intent.putExtra("order", order);
		startActivity(intent);
		// Records status "0" for this order's id in OrderStatusManager right after the pay screen
		// is started.
		OrderStatusManager.getInstance()
		                  .setStatus("" + order.getId(), "0");
	}

	private void exit()
	{
		finish();
	}

	/**
	 * Builds a fresh list each time: all photos in select-all mode, otherwise only the current
	 * photo, falling back to the first.
	 */
	private void refreshPreview()
	{
		if (photos == null)
		{
			return;
		}
		List<PreviewPhotoBean> wraps = new ArrayList<>();
		if (selectAll)
		{
			wraps.addAll(photos);
		} else
		{
			if (currentPhoto == null)
			{
				currentPhoto = photos.get(0);
			}
			wraps.add(currentPhoto);
		}
		previewAdapter.setData(wraps);
		previewAdapter.notifyDataSetChanged();
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.preview_back:
				exit();
				break;
			case R.id.mTvSelectAll:
				// The flag flips before the checked states and the strip are rebuilt, because both
				// read it.
				selectAll = !selectAll;
				updateCheckedStatus();
				refreshPreview();
				break;
 			case R.id.preview_button_print:
				MobclickAgent.onEvent(PreviewActivity.this, "zm_preview_pay_printing");
				startActivity(new Intent(this, PrintSubmitActivity.class).putExtra("photo", currentPhoto));
				break;
 			case R.id.preview_pay:
				// When isVivoChannel() is true, the order request waits for the login dialog's
				// callback instead of running at once.
				if (FastLoginDialog.isVivoChannel()) {
					new FastLoginDialog(this, "登陆保存电子照", new FastLoginDialog.LoginCallback() {
						@Override
						public void callback() {
							requestOrder();
						}
					}).show();
				}else {
					requestOrder();
				}
 				break;
			case R.id.submit_pay_success_tomianpage:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		// No assignment is needed because the presenter's constructor calls setPresenter on this
		// view.
		new PreviewPresenter(this);
		initViews();
		PageTracker.trackPage("preViewPage");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back-key event finishes the screen; repeated events from a held key go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			exit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(PAGE_NAME);
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "zm_preview");

	}


	@Override
	public void onOrderLoaded(Order order)
	{
		this.order = order;
		// Stores the order under the same key requestOrder checks, so the next pay tap for this
		// selection skips the network.
		orderCache.put(buildPhotoNumbers(), order);
		openPayActivity();
	}

	@Override
	public void setPresenter(PreviewContract.Presenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void hideLoading()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	@Override
	public void showLoading()
	{
		// Showing is skipped when the dialog is missing or already visible, so repeated calls do
		// not stack dialogs.
		if (loadingDialog == null || loadingDialog.isShowing())
		{
			return;
		}
		loadingDialog.show();
	}
}
