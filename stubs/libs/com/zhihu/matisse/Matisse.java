// Stand-in for Matisse (not served by any registry): opens the system picker and reads the picked paths from its result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Matisse {

    private final Activity activity;
    private String type = "image/*";

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public Matisse choose(MimeType mimeType) {
        type = mimeType.type;
        return this;
    }

    // The system picker picks one and has no camera entry.
    public Matisse maxSelectable(int max) {
        return this;
    }

    public Matisse capture(boolean capture) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(type);
        activity.startActivityForResult(intent, requestCode);
    }

    /** the one path the system picker returned */
    public static List<String> obtainPathResult(Intent data) {
        // A content URI comes back as its URI string, not as a file path the way Matisse gives
        // picked items.
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        paths.add("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        return paths;
    }
}
