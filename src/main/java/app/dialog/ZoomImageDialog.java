/*
 * A full-screen dialog showing one image in a ZoomableDraweeView; the view's own ClickListener
 * dismisses the dialog on tap, and loadImage hands a URL to the shared ImageLoader unless the view
 * was not found in the layout.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lorretia.zjz.R;
import com.lorretia.zjz.utils.ImageLoader;
import com.lorretia.zjz.view.view.ZoomableDraweeView;

/**
 * <p>Description: 点击图片放大展示的dialog</p>
 */

public class ZoomImageDialog extends Dialog {

    private ZoomableDraweeView photoView;

    public ZoomImageDialog(Context context) {
        super(context, R.style.fn_fullsreen_dialog_tra);
        setContentView(R.layout.dialog_help_image);
        photoView = findViewById(R.id.order_photo_dialog_photo);

        photoView.setOnClickListener(new ZoomableDraweeView.ClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
    }

    public void loadImage(String url) {
        if (photoView != null) {
            ImageLoader.getInstance().load(photoView, url);
        }
    }
}
