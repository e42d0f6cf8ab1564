/*
 * Links a capture screen to CameraContract. The guide view sits on top until it is closed; after
 * that the shutter starts the system camera behind a permission check, and the gallery button
 * opens ImagePicker. Both sources end in onActivityResult, which encodes the chosen file with
 * ImageSaver.encode and passes it with specId to the presenter. The presenter answers through
 * showLoading, hideLoading, showError and showPhotos, and showPhotos hands the result to
 * PreviewActivity and closes this screen.
 */
package com.lorretia.zjz.module.camera;

import app.dialog.LoadingDialog;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.lorretia.zjz.R;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.module.imagepicker.ImagePicker;
import com.lorretia.zjz.module.preview.PreviewActivity;
import com.lorretia.zjz.utils.ImageSaver;
import com.lorretia.zjz.utils.PermissionUtils;
import com.lorretia.zjz.utils.ToastUtils;
import com.zhihu.matisse.Matisse;

import java.io.File;

/**
 * 拍照页：先显示拍照指引，关闭指引后可拍照或从相册选择，相片与规格id交给服务器生成预览
 */
public class CameraActivity extends BaseActivity implements CameraContract.View, View.OnClickListener {

    /**
     * These request codes differ from each other and from ImagePicker.REQUEST_CODE (23), so
     * onActivityResult can tell the camera from the gallery.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PERMISSION = 2;
    private static final String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA};

    /**
     * Kept across openings, so "retake" from the preview, which passes no "specid", uses the last
     * size.
     */
    private static int specId;

    /**
     * Assigned only in setPresenter, so it stays null unless CameraPresenter calls that method.
     */
    private CameraContract.Presenter presenter;
    private LoadingDialog loadingDialog;
    private FrameLayout rootLayout;
    private View guideLayout;
    private View shutterButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Falls back to the static value when the extra is missing, and it stays 0 until some
        // opening supplies one.
        specId = getIntent().getIntExtra("specid", specId);
        new CameraPresenter(this);
        loadingDialog = new LoadingDialog(this);
        rootLayout = findViewById(R.id.camera_root);
        shutterButton = findViewById(R.id.camera_shutter);
        shutterButton.setOnClickListener(this);
        findViewById(R.id.camera_gallery).setOnClickListener(this);
        findViewById(R.id.camera_back).setOnClickListener(this);

        // Added last, so the FrameLayout draws the guide over the camera controls. Its callback
        // removes the guide and then calls skipGuide.
        guideLayout = new CameraGuideView(this, new CameraGuideView.GuideListener() {
            @Override
            public void callback() {
                rootLayout.removeView(guideLayout);
                presenter.skipGuide();
            }
        }).createView();
        rootLayout.addView(guideLayout);
    }

    /**
     * 相机把照片写到应用自己的目录
     */
    private File getPhotoFile() {
        // The file name is fixed, so each capture overwrites the previous one.
        return new File(getCacheDir(), "camera.jpg");
    }

    private void takePhoto() {
        // When the permission is missing, this asks for it first and retries from onGranted. The
        // return keeps the camera from launching without the permission.
        if (PermissionUtils.getDeniedPermissions(this, CAMERA_PERMISSION).size() > 0) {
            PermissionUtils.requestPermissions(this, CAMERA_PERMISSION, REQUEST_PERMISSION, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    takePhoto();
                }

                @Override
                public void onDenied() {
                    ToastUtils.show("请允许使用相机");
                }
            });
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full image to this content URI, whose authority is the package
        // name plus ".fileprovider".
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", getPhotoFile()));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_shutter:
                takePhoto();
                break;
            case R.id.camera_gallery:
                ImagePicker.open(this, 1, false);
                break;
            case R.id.camera_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick from either source sends nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            path = getPhotoFile().getPath();
        } else if (requestCode == ImagePicker.REQUEST_CODE) {
            // Only the first path is read, because the picker is opened with maxSelectable 1.
            path = Matisse.obtainPathResult(data).get(0);
        }
        // path stays null for any other request code, so nothing is sent.
        if (path != null) {
            // specId is sent as a decimal string; for example, 5 becomes "5".
            presenter.loadPhotos(ImageSaver.encode(path), specId + "");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setPresenter(CameraContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        // Checked first so that repeated calls never show the dialog twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses only a dialog that is showing, so an extra hideLoading call does nothing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showPhotos(PreviewPhotoListBean previewPhotoListBean) {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("previewphotolist", previewPhotoListBean);
        startActivity(intent);
        // Finishing drops this screen, so going back from the preview skips it.
        finish();
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void openPreview() {
        // Only enables the shutter button; no screen is opened here.
        shutterButton.setEnabled(true);
    }
}
