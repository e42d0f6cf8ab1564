/*
 * Application entry point that stores the application context for static access and starts Fresco
 * before any screen loads images.
 */
package com.lorretia.zjz.activity;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

public class MyApplication extends Application {

    /**
     * Set in onCreate, so it is null only before the Application has been created.
     */
    private static Context appContext;

    /** 当前的首页，各个tab页通过它切换tab */
    public static MainActivity mainActivity;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Java内存块和Java转码，不依赖native库
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        // Fresco is set up here, before any screen loads images. The config turns off native code,
        // in line with the Java memory chunk and transcoder chosen above.
        Fresco.initialize(this, config, null, false);
    }
}
