package com.renverex.howtotrainyoudragon.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.billingclient.api.BillingClient;
import com.elvalin.com.ResizeImage;
import com.elvalin.model.WallpaperModel;
import com.elvalin.mydatabase.DbWallpaper;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The S9 icon pulses for ever: frames come only as the test moves the clock on.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        BillingClient.approvePurchasesForTest(false);
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Launches and waits out the 3 s splash. */
    private void start() throws InterruptedException {
        launch();
        for (int i = 0; i < 100 && activity.findViewById(R.id.lnl_main).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private InterstitialAd ad() {
        return ReflectionHelpers.getField(activity, "mInterstitialAd");
    }

    private void tapRow(int position) {
        RecyclerView list = activity.findViewById(R.id.rcv_wallpaper);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private int colorOf(int resId) {
        return BitmapFactory.decodeResource(activity.getResources(), resId).getPixel(0, 0);
    }

    /** Waits for Picasso to draw the preview, then gives its bitmap. */
    private Bitmap preview(int expectedResId) throws InterruptedException {
        ImageView display = activity.findViewById(R.id.img_display);
        for (int i = 0; i < 100; i++) {
            idle();
            if (display.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) display.getDrawable()).getBitmap();
                if (bitmap.getPixel(0, 0) == colorOf(expectedResId))
                    return bitmap;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("preview never showed the wallpaper");
    }

    private int wallpaper(String field) {
        return ReflectionHelpers.getStaticField(ShadowWallpaperManager.class, field);
    }

    @Test
    public void startShowsSplashThenMainScreenWithDefaultWallpapers() throws Exception {
        launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnl_load_background).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lnl_main).getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.lnl_load_background).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnl_main).getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(58, new DbWallpaper(activity).countWallpaper());
        assertEquals(58, ((RecyclerView) activity.findViewById(R.id.rcv_wallpaper)).getAdapter().getItemCount());
        launch();
        assertEquals(58, new DbWallpaper(activity).countWallpaper());
    }
}
