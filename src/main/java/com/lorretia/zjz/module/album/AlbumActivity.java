/*
 * Shows the user's photos in a horizontally paged list, fetching them from the server one page at
 * a time, and lets the user download, share or delete the photo on screen. AlbumPresenter
 * registers through setPresenter and answers with showPhotos and deleteSuccess. PagingScrollHelper
 * reports the current page; its listener updates the counter and fetches the next server page when
 * the last loaded photo is reached. The photos list is handed to the adapter once in initViews,
 * loads add to it, and deletes remove from the adapter's data. A storage permission flow that
 * leads to the image picker sits behind the import button, which is hidden at setup.
 */
package com.lorretia.zjz.module.album;

import app.framework.common.dialog.PermissionDialog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretia.zjz.R;
import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.album.ALbumBean;
import com.lorretia.zjz.bean.album.AlbumListBean;
import com.lorretia.zjz.module.imagepicker.ImagePicker;
import com.lorretia.zjz.utils.AccountPrefs;
import com.lorretia.zjz.utils.ConfirmDialog;
import com.lorretia.zjz.utils.DialogUtils;
import com.lorretia.zjz.utils.ImageSaver;
import com.lorretia.zjz.utils.PermissionUtils;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.view.view.HorizontalPageLayoutManager;
import com.lorretia.zjz.view.view.ItemListAdapter;
import com.lorretia.zjz.view.view.PagingScrollHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements View.OnClickListener, AlbumContract.View {

    private static final String PAGE_NAME = "相册";
    private LinearLayout emptyLayout;
    private TextView importPhotoButton;
    private PagingScrollHelper pagingHelper;
    private AlbumContract.Presenter presenter;
    private HorizontalPageLayoutManager layoutManager;
    private RecyclerView photoRecyclerView;
    private ItemListAdapter adapter;
    private LinearLayout buttonLayout;
    private ImageView backButton;
    private TextView pageNumView;
    private TextView downloadButton;
    private ImageView selectButton;
    /**
     * Last page index reported by the paging listener; the delete dialog and the counter after a
     * delete read it.
     */
    private int currentPosition;
    /**
     * Server total count, -1 until the first response; it is the right side of the counter and the
     * point where fetching stops.
     */
    private int total;
    LinearLayout photoListLayout;
    LinearLayout saveToWxLayout;
    /**
     * Given to the adapter in initViews; server pages are appended to it.
     */
    private List<ALbumBean> photos;
    /**
     * Next server page to request; starts at 1 and grows by one after each response with a
     * non-zero next cursor.
     */
    private int page = 1;
    private boolean hasMore = false;
    /**
     * Request codes passed to PermissionUtils for the storage request and for the settings tip.
     */
    private final int REQUEST_CODE_STORAGE = 0x0D;
    private final int REQUEST_CODE_SETTINGS = 0x0E;
    private TextView tipTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        photos = new ArrayList<>();
        total = -1;
        pagingHelper = new PagingScrollHelper();
        layoutManager = new HorizontalPageLayoutManager(1, 1);
        // The presenter constructor calls setPresenter, so presenter is ready before loadPhotos;
        // initViews runs first so the adapter exists when the response arrives.
        new AlbumPresenter(this);
        initViews();
        loadPhotos();
    }

    @Override
    public void setPresenter(AlbumContract.Presenter presenter) {
        this.presenter = presenter;
    }



    @Override
    public void showPhotos(AlbumListBean dataBean) {
        total = dataBean.getTotal();
        List<ALbumBean> albumBeans = dataBean.getData();
        // Only a response arriving while page is still 1 clears the list, so the first load
        // replaces and later ones append. Example: the first response clears, adds and, with a
        // next cursor, moves page to 2; the next response appends.
        if (page == 1) {
            this.photos.clear();
        }
        this.photos.addAll(albumBeans);
        adapter.notifyDataSetChanged();
        // An empty album shows the empty layout and hides both the list and the counter.
        if (photos.size() == 0) {
            pageNumView.setVisibility(View.GONE);
            photoListLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            pageNumView.setVisibility(View.VISIBLE);
            photoListLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        // A zero next cursor leaves page unchanged, so the paging listener would ask for the same
        // server page again.
        if (dataBean.getNextCursor() != 0) {
            this.page += 1;
            hasMore = true;
        }
        // The pager index plus one is added as numbers before the string join: index 0 with total
        // 12 gives "1/12".
        pageNumView.setText(pagingHelper.getCurrentPage() + 1 + "/" + total);
    }

    @Override
    public void deleteSuccess() {
        // deletePosition is the index captured when the delete was confirmed, so the removed photo
        // is the one on screen at that moment.
        adapter.getData().remove(deletePosition);
        adapter.notifyDataSetChanged();
        // When the last photo was removed the view scrolls to the new last one: with 5 photos,
        // deleting index 4 leaves 4, and 4 > 3 scrolls to index 3.
        if(deletePosition>adapter.getData().size()-1){
            pagingHelper.scrollToPosition(adapter.getData().size()-1);
        }
        ToastUtils.showToast("删除成功！",false);
        // total is lowered locally so the counter stays in step without a reload.
        total--;
        if (adapter.getData().size() == 0) {
            pageNumView.setVisibility(View.GONE);
            photoListLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // The counter is rewritten only while currentPosition still falls inside the list.
            if(currentPosition<photos.size()){
                pageNumView.setText(currentPosition + 1 + "/" + total);
            }
        }
    }

    private void loadPhotos() {
        // Requests the server page held in the page field, not the pager position.
        presenter.loadPhotos(page);

    }

    /**
     * Finds the views, wires clicks to this activity, and attaches the paging helper and its page
     * listener to the list.
     */
    private void initViews() {
        photoListLayout = findViewById(R.id.album_photolist_layout);
        emptyLayout = findViewById(R.id.album_empty_layout);
        selectButton = findViewById(R.id.iv_to_select);
        selectButton.setOnClickListener(this);
        backButton = findViewById(R.id.album_back);
        importPhotoButton = findViewById(R.id.album_import_photo);
        // The import button starts hidden, so its click path only runs if the button is shown
        // later.
        importPhotoButton.setVisibility(View.GONE);
        pageNumView = findViewById(R.id.album_pageNum);
        buttonLayout = findViewById(R.id.album_button_layout);
        photoRecyclerView = findViewById(R.id.album_viewpager);
        downloadButton = findViewById(R.id.album_button_download);
        downloadButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        importPhotoButton.setOnClickListener(this);
        photoRecyclerView.setLayoutManager(layoutManager);
        photoRecyclerView.setAdapter(getAdapter());
        adapter.setData(photos);
        pagingHelper.attachToRecyclerView(photoRecyclerView);
        pagingHelper.setOnPageChangeListener(new PagingScrollHelper.OnPageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                currentPosition = page;
                pageNumView.setText(page + 1 + "/" + total);
                // When the shown photo is the last loaded one and fewer than total are loaded, the
                // next server page is fetched. Example: 20 loaded with total 45, reaching index 19
                // gives 20 >= 20 and 20 < 45, so loadPhotos runs.
                if ((page + 1) >= photos.size()) {
                    if (photos.size() >= total) {
                        return;
                    } else {
                        loadPhotos();
                    }
                }
            }
        });
        saveToWxLayout = findViewById(R.id.album_saveto_wx);
        saveToWxLayout.setOnClickListener(this);
        findViewById(R.id.album_delete_layout).setOnClickListener(this);
    }


    /**
     * Asks again with an explaining message under REQUEST_CODE_SETTINGS; both callbacks do nothing
     * here.
     */
    private void showPermissionTip() {
        PermissionUtils.requestPermissions(this, getString(R.string.need_permission_splash),
                new PermissionUtils.PermissionCallback() {


                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied() {

                    }
                }, REQUEST_CODE_SETTINGS);
    }

    private void openImagePicker() {
        ImagePicker.open(this, 1, false);
    }


    /**
     * Storage permission check that must pass before the image picker opens.
     */
    private void checkPermissions() {
        final String[] permissions = PermissionUtils.STORAGE_PERMISSIONS;
        List<String> denied = PermissionUtils.getDeniedPermissions(this, permissions);

        // Once a refusal is stored and some permission is still denied, only the tip is shown,
        // with no explaining dialog.
        if (AccountPrefs.getInstance().isPermissionRefused() && !denied.isEmpty()) {
            // 权限已被拒绝
            showPermissionTip();
            return;
        }

        if (denied.isEmpty()) {
            // 直接调出图片选择器
            openImagePicker();
        } else {
            // Below API 23 there are no runtime permission prompts, so the picker opens at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                openImagePicker();
            }

            // The dialog lists the denied permissions; confirming requests them, a grant opens the
            // picker, and a denial stores the refusal so later checks go straight to the tip.
            PermissionDialog.show(this, denied, new PermissionDialog.Callback() {
                @Override
                public void onConfirm() {
                    PermissionUtils.requestPermissions(AlbumActivity.this, permissions, REQUEST_CODE_STORAGE, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            openImagePicker();
                        }

                        @Override
                        public void onDenied() {
                            AccountPrefs.getInstance().setPermissionRefused();
                            showPermissionTip();
                        }
                    });
                }

                @Override
                public void onCancel() {
                    showPermissionTip();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to PermissionUtils first, whatever its request code.
        PermissionUtils.handleActivityResult(requestCode, this);
        if (resultCode == RESULT_OK && requestCode == ImagePicker.REQUEST_CODE) {
            // This local list hides the photos field; the album list is not changed here.
            List<String> photos = Matisse.obtainPathResult(data);
            if (photos != null && photos.size() > 0) {
                String photoPath = photos.get(0);
                if (TextUtils.isEmpty(photoPath))
                    return;
            }

        }
    }


    /**
     * Builds the adapter once with a single AlbumAdapter delegate that sends clicks to this
     * activity.
     */
    private ItemListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new ItemListAdapter(this);
            adapter.addItemViewDelegate(new AlbumAdapter(this));
        }
        return adapter;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are passed on to PermissionUtils together with their request code.
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_to_select:
                MobclickAgent.onEvent(this, "zm_sy_xc_make");
                MainActivity.start(this, 1);
                break;
            case R.id.album_button_download:
                MobclickAgent.onEvent(this, " zm_sy_xc_down");
                // The pager's current page is the index into photos; with 3 photos a position of 3
                // fails the check and nothing is saved.
                int position = pagingHelper.getCurrentPage();
                if (photos.size() - 1 < position) {
                    return;
                }
                ImageSaver.save(photos.get(position).getImage(), photos.get(position).getId() + "", this);
                // The success toast is shown as soon as ImageSaver.save returns.
                ToastUtils.showToast(getString(R.string.download_success), false);
                break;
            case R.id.album_saveto_wx:
                int shareposition = pagingHelper.getCurrentPage();
                // The same bounds check as download keeps the share from indexing past the loaded
                // photos.
                if (photos.size() - 1 < shareposition) {
                    return;
                }
                MobclickAgent.onEvent(this, "zm_sy_xc_share");
                // The network image serves as its own thumbnail, and every share callback is
                // empty.
                UMImage image = new UMImage(this, photos.get(shareposition).getImage());//网络图片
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
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                            }
                        }).share();
                break;
            case R.id.album_back:
                finish();
                break;
            case R.id.album_import_photo:
                MobclickAgent.onEvent(this, " zm_sy_xc_add");
                // Checks storage permission before the picker can open.
                checkPermissions();
                break;
            case R.id.album_delete_layout:
                showDeleteDialog();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause pair with page start and resume in onResume, so the analytics library
        // times this screen under PAGE_NAME.
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_photo");
    }

    /**
     * Index of the photo being deleted, captured when the delete is confirmed and read again in
     * deleteSuccess.
     */
    private int deletePosition;

    private void showDeleteDialog() {

        DialogUtils.showConfirm(AlbumActivity.this, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                if(photos.isEmpty()){//防止处于空相册状态时删除导致crash
                    return;
                }
                // Capturing the index here means the photo removed on success is the one
                // confirmed, even if the user pages on before the reply.
                deletePosition = currentPosition;
                // The photo id goes to the presenter as a string.
                presenter.deletePhoto(photos.get(deletePosition).getId() + "");
                MobclickAgent.onEvent(AlbumActivity.this, "zm_sy_xc_delete");
            }

            @Override
            public void cancel() {

            }
        });

    }

}
