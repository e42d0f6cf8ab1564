/*
 * Base for the Robolectric tests: before each test it starts a fresh StubServer, points
 * Constants.BASE_URL at it and makes RxJava's io scheduler run work at once; after each test it
 * undoes both. The helpers build data the way the screens do, each a blocking call through
 * OrderApi: jpeg feeds previews and previews feeds order, so they work only between startServer
 * and stopServer.
 */
package com.lorretia.zjz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.config.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import app.framework.common.network.OrderApi;
import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubserver.StubServer;

/**
 * Starts the server stand-in on a free 127.0.0.1 port and points the app at it. Network calls run
 * on the calling thread, so a reply is on the screen once the main looper has idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        // The returned address becomes the base of every OrderApi call in the test.
        Constants.BASE_URL = server.start(0);
        // Every Schedulers.io() use is swapped for Schedulers.immediate(), so work subscribed on
        // io runs inline on the caller.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
    }

    @After
    public void stopServer() {
        // Restores the default schedulers so the hook does not carry into later tests.
        RxJavaHooks.reset();
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small 40 x 60 photo, as the camera or the gallery gives it. */
    protected static byte[] jpeg() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            // A new BufferedImage is all black; an IOException becomes an AssertionError, so
            // callers need no throws clause.
            ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return jpeg.toByteArray();
    }

    /** Previews of a small photo in 一寸, one a colour, posted as the camera screen posts it. */
    protected static PreviewPhotoListBean previews() {
        JSONObject body = new JSONObject();
        body.put("specId", "1");
        // The JPEG travels as Base64 text in the "photo" field.
        body.put("photo", Base64.getEncoder().encodeToString(jpeg()));
        return OrderApi.getService().previewPhotosV2(body).toBlocking().first().getData();
    }

    /** An electronic order of the first preview, or of all of them as the colour set, as the preview screen makes it. */
    protected static Order order(boolean allColours) {
        List<String> numbers = new ArrayList<>();
        for (PreviewPhotoBean p : previews().getPhotoList()) numbers.add(p.getPhotoNumber());
        JSONObject body = new JSONObject();
        // false sends only the first photo number; subList throws if the server returns no photos.
        body.put("photoNumber", allColours ? numbers : numbers.subList(0, 1));
        body.put("selectAllColorMeal", allColours);
        return OrderApi.getService().submitPhotos(body).toBlocking().first().getData();
    }

    /** Lays a view out at width x height, as a screen would. */
    protected static <T extends View> T layout(T view, int width, int height) {
        // EXACTLY specs force the given size, whatever the view's own layout parameters ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }
}
