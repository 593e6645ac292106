package com.torvitec.appsection.pickuplines;

import static org.robolectric.Shadows.shadowOf;

import Models.UrlManager;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the content server stand-in on 127.0.0.1 and points UrlManager's endpoints at it, and
 * runs the main looper while Volley's answers and Picasso's images arrive.
 */
final class TestSupport {

    static HttpServer startContentServer() throws IOException {
        HttpServer server = ContentServer.start(0, ContentServer.DATA_FILE);
        pointUrlManagerAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    static void pointUrlManagerAt(String baseUrl) {
        UrlManager.baseUrl = baseUrl;
        UrlManager.CategoryUrl = baseUrl + "get_category/";
        UrlManager.CategoryPostUrl = baseUrl + "get_post/";
        UrlManager.NewPostUrl = baseUrl + "get_new_post/";
        UrlManager.CategoryImageUrl = baseUrl + "get_category_image/";
    }

    /** The text of the pager's page that is on the screen once laid out, or null. */
    static String pageShown(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getWidth() > 0 && page.getLeft() == pager.getScrollX()) {
                return ((TextView) page).getText().toString();
            }
        }
        return null;
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
