/*
 * Shows the saved addresses and lets the user return one to the caller, open one for editing, add
 * a new one, or switch to a manage mode that deletes several at once. Creating AddressPresenter
 * registers it through setPresenter; the presenter loads through AddressModel and calls back into
 * showLoading, hideLoading and showAddressList. Each row's icontype drives its icon in
 * AddressAdapter: 0 in normal mode, 1 unchecked and 2 checked in manage mode. Any return from
 * AddAddressActivity reloads the list, and so does a successful delete.
 */
package com.lorretia.zjz.module.addresslist;

import app.dialog.LoadingDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.address.AddressBean;
import com.lorretia.zjz.bean.address.AddressListBean;
import com.lorretia.zjz.module.addressadd.AddAddressActivity;
import com.lorretia.zjz.view.view.ItemListAdapter;
import com.lorretia.zjz.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends Activity implements View.OnClickListener, AddressContract.View {

	/**
	 * Extra key for the AddressBean, both when it is sent back on selection and when it is sent to
	 * AddAddressActivity for editing.
	 */
	public static final String ADDRESS_BEAN_KEY = "addressbean";
	/**
	 * Shared by the add and edit screens; onActivityResult reloads the list whenever this code
	 * comes back.
	 */
	private static final int REQUEST_CODE_ADDRESS = 8;
	private ImageView backButton;
	private TextView actionButton;
	private TextView tipTextView;
	private TextView manageTextView;
	private RecyclerView recyclerView;
	private SwipeToLoadLayout swipeToLoadLayout;
	private ItemListAdapter adapter;
	private List<AddressBean> addressList;
	private AddressContract.Presenter presenter;
	private LoadingDialog loadingDialog;
	private int selectedPosition = -1;
	/**
	 * Toggled by the manage text and set back to false by every load.
	 */
	private boolean manageMode = false;//是否是处于管理模式

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		// The presenter constructor calls setPresenter, so presenter is set before loadData uses
		// it; initViews also runs first because the response writes to the adapter and the text
		// views.
		new AddressPresenter(this);
		initViews();
		loadData();
	}

	@Override
	public void setPresenter(AddressContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showLoading() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void showAddressList(AddressListBean addressListBean) {
		// Null data is shown as an empty list, so no row is left from the last load.
		addressList = addressListBean.getData();
		if (addressList == null) {
			manageTextView.setVisibility(View.GONE);
			addressList = new ArrayList<>();
		}
		adapter.setData(addressList);
		adapter.notifyDataSetChanged();
		if (addressList.size() == 0) {
			tipTextView.setVisibility(View.VISIBLE);
		} else {
			tipTextView.setVisibility(View.GONE);
		}
		// Every load leaves manage mode, and updateManageMode sets each row's icontype to 0, so
		// checks made before the reload are dropped.
		manageMode = false;
		updateManageMode();
		updateManageVisibility();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any result code, so a cancelled add or edit also fetches the list again.
		if (requestCode == REQUEST_CODE_ADDRESS) {
			this.presenter.loadAddressList();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_address_back:
				finish();
				break;
			case R.id.activity_address_button:
				//添加或者删除
				if (manageMode) {
					// In manage mode the same button deletes the checked rows; otherwise it opens
					// the add screen with no address.
					deleteSelected();
				} else {
					Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
					intent.putExtra("entryname", "entryname_printsubmit");
					startActivityForResult(intent, REQUEST_CODE_ADDRESS);
				}
				break;
			case R.id.template_address_layout:
				//选择
				if (manageMode) {
					return;
				}
				// The tag is the position AddressAdapter set when binding the row; the range check
				// below stops a position outside the current list.
				int position = (int) view.getTag();
				selectedPosition = position;
				if (position >= addressList.size() || position < 0) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra(ADDRESS_BEAN_KEY, addressList.get(position));
				// Result code 66 carries the chosen address back under ADDRESS_BEAN_KEY.
				setResult(66, intent);
				finish();
				break;
			case R.id.template_address_edit:
				int editPosition = (int) view.getTag();
				if (editPosition >= addressList.size() || editPosition < 0) {
					return;
				}
				// In manage mode the icon toggles the row between unchecked and checked, and only
				// that row is rebound: icontype 1 becomes 2 and the row shows the checked image.
				if (manageMode) {
					if (addressList.get(editPosition).getIcontype() == 1) {
						addressList.get(editPosition).setIcontype(2);
					} else {
						addressList.get(editPosition).setIcontype(1);
					}
					adapter.notifyItemChanged(editPosition);
				} else {
					//编辑
					selectedPosition = editPosition;
					Intent editIntent = new Intent(AddressActivity.this, AddAddressActivity.class);
					editIntent.putExtra(ADDRESS_BEAN_KEY, addressList.get(editPosition));
					editIntent.putExtra("entryname", "entryname_addressLists");
					startActivityForResult(editIntent, REQUEST_CODE_ADDRESS);
				}
				break;
			case R.id.addresslist_management:
				// The loaded list is kept; updateManageMode resets every row to 0 or 1, so leaving
				// and re-entering manage mode clears all checks.
				manageMode = !manageMode;
				updateManageMode();
				break;
			default:
				break;
		}
	}

	/**
	 * The manage text is shown only when at least one address exists.
	 */
	private void updateManageVisibility() {
		if (addressList.size() > 0) {
			manageTextView.setVisibility(View.VISIBLE);
		} else {
			manageTextView.setVisibility(View.GONE);
		}
	}

	private void loadData() {
		this.presenter.loadAddressList();
	}

	private void initViews() {
		loadingDialog = new LoadingDialog(this);
		swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
		recyclerView = findViewById(R.id.swipe_target);
		actionButton = findViewById(R.id.activity_address_button);
		backButton = findViewById(R.id.activity_address_back);
		tipTextView = findViewById(R.id.activity_address_tip);
		manageTextView = findViewById(R.id.addresslist_management);
		manageTextView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		// Pull to refresh and load more are both off; the list changes only through loadData and
		// the reloads.
		swipeToLoadLayout.setLoadMoreEnabled(false);
		swipeToLoadLayout.setRefreshEnabled(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(getAdapter());
	}

	/**
	 * Builds the adapter once with a single AddressAdapter delegate, which sends row and icon
	 * clicks back to this activity.
	 */
	private ItemListAdapter getAdapter() {
		if (adapter == null) {
			adapter = new ItemListAdapter(this);
			adapter.addItemViewDelegate(new AddressAdapter(this));
		}
		return adapter;
	}

	/**
	 * Also rewrites the two texts: manage mode shows cancel and delete, normal mode shows manage
	 * and add address.
	 */
	private void updateManageMode() {
		if (!manageMode) {//非管理模式
			manageTextView.setText("管理");
			for (AddressBean addressBean : addressList) {
				addressBean.setIcontype(0);
			}
			actionButton.setText("新增地址");
		} else {
			//管理模式
			manageTextView.setText("取消");
			for (AddressBean addressBean : addressList) {
				addressBean.setIcontype(1);
			}
			actionButton.setText("删除");
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Collects the ids of rows with icontype 2 into an int array in list order; with no row
	 * checked an empty array is still passed to the presenter.
	 */
	private void deleteSelected() {
		List<Integer> ids = new ArrayList<>();
		for (AddressBean addressBean : addressList) {
			if (addressBean.getIcontype() == 2) {//2代表选中
				ids.add(addressBean.getId());
			}
		}
		int[] addressIds = new int[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			addressIds[i] = ids.get(i);
		}
		this.presenter.deleteAddresses(addressIds);
	}
}
