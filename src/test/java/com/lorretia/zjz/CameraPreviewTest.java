/*
 * Robolectric tests of the path from taking or picking a photo, through the preview screen, to
 * orders on the test server. openCamera prepares CameraActivity. takePhoto and pick answer its
 * capture or pick request with file bytes and return the next activity it starts, which the tests
 * build as a PreviewActivity. pay clicks the preview's pay button and reads the Order handed to
 * PayActivity, while the server's order list shows how many orders exist.
 */
package com.lorretia.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.module.camera.CameraActivity;
import com.lorretia.zjz.module.pay.PayActivity;
import com.lorretia.zjz.module.preview.PreviewActivity;
import com.lorretia.zjz.utils.AccountPrefs;
import com.lorretia.zjz.utils.ImageSaver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.config.AppConfig;

public class CameraPreviewTest extends ServerTest {

    /** CameraActivity for spec id with its guide closed: the shutter is ready. */
    private CameraActivity openCamera(int specId) {
        // Privacy consent and the camera permission are granted before the activity is built.
        AccountPrefs.getInstance().setPrivacyAgreed(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra("specid", specId)).setup().get();
        // The shutter is disabled while the guide is open. Closing the guide removes its view and
        // enables the shutter.
        assertFalse(camera.findViewById(R.id.camera_shutter).isEnabled());
        camera.findViewById(R.id.cameraguide_close).performClick();
        idle();
        assertTrue(camera.findViewById(R.id.cameraguide_close) == null);
        assertTrue(camera.findViewById(R.id.camera_shutter).isEnabled());
        return camera;
    }

    /** The camera writes a small JPEG where the activity asked; returns what the activity starts next. */
    private Intent takePhoto(int specId) throws Exception {
        CameraActivity camera = openCamera(specId);
        camera.findViewById(R.id.camera_shutter).performClick();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // Clearing the started list means getNextStartedActivity returns only what follows the
        // result.
        shadowOf(camera).clearNextStartedActivities();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri must come from the app's FileProvider authority.
        assertEquals("com.lorretia.zjz.fileprovider", output.getAuthority());
        // The JPEG is written into getCacheDir() under the uri's last path segment, playing the
        // camera's part before RESULT_OK is delivered.
        Files.write(new File(camera.getCacheDir(), output.getLastPathSegment()).toPath(), jpeg());
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        // Null when the activity starts nothing after the result.
        return shadowOf(camera).getNextStartedActivity();
    }

    private Order pay(PreviewActivity preview) {
        preview.findViewById(R.id.preview_pay).performClick();
        idle();
        Intent pay = shadowOf(preview).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The order reaches PayActivity as the serializable extra named order.
        return (Order) pay.getSerializableExtra("order");
    }

    /** Photo -> one preview a colour; pay orders the chosen colour once; select-all orders every colour. */
    @Test
    public void photoToPreviewsToOrder() throws Exception {
        Intent previewIntent = takePhoto(1);
        assertEquals(PreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        PreviewPhotoListBean list = (PreviewPhotoListBean) previewIntent.getSerializableExtra("previewphotolist");
        // Spec 1 yields three previews, one per background colour.
        assertEquals(3, list.getPhotoList().size());

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
        RecyclerView colors = (RecyclerView) preview.findViewById(R.id.editphoto_color);
        assertEquals(3, colors.getAdapter().getItemCount());
        // Select-all is visible for this spec; spec 6 in the gallery test hides it.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.mTvSelectAll).getVisibility());

        // the app's channel is not the one that asks for login first: pay orders at once
        assertEquals(AppConfig.channelName, ImageSaver.getChannelName(preview));
        Order order = pay(preview);
        // Status 10 with a single photo, the first preview, which is the colour selected at the
        // start.
        assertEquals(10, order.getStatus());
        assertEquals(1, order.getPreviewPhotoBeanList().size());
        assertEquals(list.getPhotoList().get(0).getPhotoNumber(), order.getPreviewPhotoBeanList().get(0).getPhotoNumber());
        // the same selection again: the cached order, none new
        assertEquals(order.getOrderNumber(), pay(preview).getOrderNumber());
        assertEquals(1, server.orders(AccountPrefs.getToken()).size());

        preview.findViewById(R.id.mTvSelectAll).performClick();
        RecyclerView photos = (RecyclerView) preview.findViewById(R.id.mRecyclePhoto);
        assertEquals(3, photos.getAdapter().getItemCount());
        // After select-all the order holds all three photos and is a new one. The server lists it
        // first, with the same order number and amount.
        Order all = pay(preview);
        assertEquals(3, all.getPreviewPhotoBeanList().size());
        List<JSONObject> orders = server.orders(AccountPrefs.getToken());
        assertEquals(2, orders.size());
        assertEquals(all.getOrderNumber(), orders.get(0).getString("orderNumber"));
        assertEquals(all.getAmount(), orders.get(0).getString("amount"));

        // Retake starts CameraActivity, and back finishes the preview.
        preview.findViewById(R.id.mTvReTakePic).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        preview.findViewById(R.id.preview_back).performClick();
        assertTrue(preview.isFinishing());
    }

    /** A gallery pick: the picked file goes to the server; returns what the activity starts next. */
    private Intent pick(CameraActivity camera, byte[] bytes) throws Exception {
        camera.findViewById(R.id.camera_gallery).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).clearNextStartedActivities();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file is written to getFilesDir() and returned as a file uri in the result
        // data.
        File file = new File(camera.getFilesDir(), "picked.jpg");
        Files.write(file.toPath(), bytes);
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return shadowOf(camera).getNextStartedActivity();
    }

    /** Picked from the gallery: a spec without the colour set hides select-all; a file that is no photo shows the server's message. */
    @Test
    public void galleryNoColourSetAndBadPick() throws Exception {
        // A JPEG picked for spec 6 leads to a preview without select-all.
        Intent previewIntent = pick(openCamera(6), jpeg());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
        assertEquals(View.GONE, preview.findViewById(R.id.mTvSelectAll).getVisibility());

        CameraActivity camera = openCamera(6);
        // Bytes that are not an image start no activity and show the recognition-failure toast;
        // the camera stays open for another try.
        assertTrue(pick(camera, "not a photo".getBytes()) == null);
        assertEquals("照片无法识别，请重新拍摄", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.isFinishing());

        // an order that cannot reach the server ends its loading
        server.stop();
        preview.findViewById(R.id.preview_pay).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
    }
}
