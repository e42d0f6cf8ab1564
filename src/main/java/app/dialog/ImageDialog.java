/*
 * A full-screen dialog showing one image in a SimpleDraweeView; tapping the image dismisses the
 * dialog, and loadImage hands a URL to the shared ImageLoader, skipping the load if the view was
 * not found in the layout.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.R;
import com.lorretia.zjz.utils.ImageLoader;

public class ImageDialog extends Dialog {

    private SimpleDraweeView photoView;

    public ImageDialog(Context context) {
        super(context, R.style.fn_fullsreen_dialog_tra);
        setContentView(R.layout.dialog_image);
        photoView = findViewById(R.id.order_photo_dialog_photo);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
