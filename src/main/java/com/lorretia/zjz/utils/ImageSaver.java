/*
 * Saves order photos into the app's external pictures folder and Base64-encodes local or content
 * images for upload; all byte copying goes through copy, which closes both streams once the input
 * is exhausted. save returns at once and downloads on its own thread, and errors are only printed,
 * so the caller is never told whether a file was written. encode runs on the caller's thread and
 * returns null on an IO failure.
 */
package com.lorretia.zjz.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.lorretia.zjz.activity.MyApplication;
import com.lorretia.zjz.bean.order.Order;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.config.AppConfig;

/**
 * 图片保存：下载照片存到应用的图片目录
 */
public class ImageSaver {

    /**
     * Downloads url on a background thread into the pictures folder as name.jpg.
     */
    public static void save(final String url, final String name, Context context) {
        // The folder belongs to the app; a second save under the same name overwrites the file,
        // because FileOutputStream truncates it.
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".jpg");
        // One thread per call, so savePhotos starts as many parallel downloads as the order has
        // photos.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    copy(in, new FileOutputStream(file));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 保存订单的全部照片，文件名为订单号_序号
     */
    public static void savePhotos(Context context, Order order) {
        for (int i = 0; i < order.getPhoto().size(); i++) {
            // The file name is the order number, an underscore and the list index, so the third
            // photo of order A100 becomes A100_2.jpg.
            save(order.getPhoto().get(i).getImage(), order.getOrderNumber() + "_" + i, context);
        }
    }

    public static void saveOrderPhoto(Context context, Order order) {
        savePhotos(context, order);
    }

    /**
     * 本地照片转Base64，上传用
     */
    public static String encode(String path) {
        try {
            // 相册选的图片是content地址
            InputStream in = path.startsWith("content:")
                    ? MyApplication.getAppContext().getContentResolver().openInputStream(Uri.parse(path))
                    : new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // NO_WRAP keeps the output on one line with no line breaks.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 渠道名：构建信息中的AppConfig.channelName
     */
    public static String getChannelName(Context context) {
        return AppConfig.channelName;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1, then closes both streams, so callers hand
     * over ownership of them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        out.close();
    }
}
