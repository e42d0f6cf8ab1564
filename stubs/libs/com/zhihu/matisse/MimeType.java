// Stand-in for Matisse's mime types (not served by any registry).
package com.zhihu.matisse;

public class MimeType {

    final String type;

    private MimeType(String type) {
        this.type = type;
    }

    public static MimeType ofImage() {
        return new MimeType("image/*");
    }
}
