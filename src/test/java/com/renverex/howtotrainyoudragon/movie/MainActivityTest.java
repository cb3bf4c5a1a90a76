/*
 * Drives MainActivity under Robolectric and checks it end to end: the splash and the seeded
 * wallpaper list, thumbnail taps and the interstitial they offer, the spinner's home, lock or both
 * targets, and the database reseed and ResizeImage rules. It also covers the menu and about
 * dialogs, the back key and the S9 purchase flow. Helpers launch the activity, move the main
 * looper on in 100 ms steps and read private fields by reflection. tearDown resets the static
 * purchase approval so that one test cannot change the next.
 */
package com.renverex.howtotrainyoudragon.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // The approval flag is static and outlives the test, so resetting it puts later tests back
        // on the failing purchase path.
        BillingClient.approvePurchasesForTest(false);
    }

    private void launch() {
        // setup runs create, start, postCreate, resume and visible in that order.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Launches and waits out the 3 s splash. */
    private void start() throws InterruptedException {
        launch();
        // Polls up to 100 times with 100 ms of looper time each, so about 10 s of looper time
        // covers the 3 s splash. The loop itself never fails, so a main layout that stays hidden
        // is caught by the caller's asserts.
        for (int i = 0; i < 100 && activity.findViewById(R.id.lnl_main).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private void idle() {
        // Runs the main-looper tasks due within the next 100 ms of simulated time, and the paused
        // choreographer's frames only that far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private InterstitialAd ad() {
        // Reads the activity's private interstitial so a test can see whether an ad is loaded;
        // show() on the InterstitialAd here clears that flag.
        return ReflectionHelpers.getField(activity, "mInterstitialAd");
    }

    private void tapRow(int position) {
        RecyclerView list = activity.findViewById(R.id.rcv_wallpaper);
        // Only rows that are laid out have a holder, so a row off screen would give null here and
        // throw a NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private int colorOf(int resId) {
        // The top-left pixel serves as a fingerprint of a drawable and is compared with what the
        // preview or the background shows.
        return BitmapFactory.decodeResource(activity.getResources(), resId).getPixel(0, 0);
    }

    /** Waits for Picasso to draw the preview, then gives its bitmap. */
    private Bitmap preview(int expectedResId) throws InterruptedException {
        ImageView display = activity.findViewById(R.id.img_display);
        // Tries up to 100 times, each with 100 ms of looper time and 50 ms of real sleep, because
        // Picasso decodes off the main thread and delivers its result through the main looper.
        for (int i = 0; i < 100; i++) {
            idle();
            if (display.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) display.getDrawable()).getBitmap();
                // A bitmap with another corner colour is still the previous preview, so the loop
                // waits on.
                if (bitmap.getPixel(0, 0) == colorOf(expectedResId))
                    return bitmap;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("preview never showed the wallpaper");
    }

    /** Taps the set button; gives the targets that got a new wallpaper, which must be resId. */
    private String set(int resId) {
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        // A wallpaper id changes each time that target is set, so comparing the ids before and
        // after shows which targets were written.
        int home = manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM);
        int lock = manager.getWallpaperId(WallpaperManager.FLAG_LOCK);
        activity.findViewById(R.id.btn_set_as_wallpaper).performClick();
        assertTrue(manager.hasResourceWallpaper(resId));
        // For example, when the spinner is at position 2 both ids change and this gives
        // "homelock"; when only the system id changes it gives "home".
        return (manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) != home ? "home" : "")
                + (manager.getWallpaperId(WallpaperManager.FLAG_LOCK) != lock ? "lock" : "");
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
        // 58 rows are 15 of s91, 15 of s92 and 28 of s9x, as databaseRowsAndResizeRules lists
        // them.
        assertEquals(58, new DbWallpaper(activity).countWallpaper());
        assertEquals(58, ((RecyclerView) activity.findViewById(R.id.rcv_wallpaper)).getAdapter().getItemCount());
        // A second launch opens the same database file, so the count must still be 58, not seeded
        // twice.
        launch();
        assertEquals(58, new DbWallpaper(activity).countWallpaper());
    }

    @Test
    public void tapOnThumbnailShowsItInPreviewAndOffersAdEverySecondTap() throws Exception {
        start();
        tapRow(1);
        // The first tap leaves the ad loaded; only the second tap shows it.
        assertTrue(ad().isLoaded());
        Bitmap shown = preview(R.drawable.s91_2);
        assertEquals(300, shown.getWidth());
        assertEquals(400, shown.getHeight());
        tapRow(4);
        // The second tap showed the ad, which marks it not loaded; its onAdClosed is posted to run
        // on a later looper pass.
        assertFalse(ad().isLoaded());
        preview(R.drawable.s91_5);
        // onAdClosed ran while preview idled the looper, and by then the ad is loaded again.
        assertTrue(ad().isLoaded());
    }

    @Test
    public void spinnerChoosesTheTargetThatTheSetButtonUses() throws Exception {
        start();
        Spinner spinner = activity.findViewById(R.id.spn_wallpaper);
        // There are three targets; the set calls below show that positions 0, 1 and 2 write home,
        // lock and both.
        assertEquals(3, spinner.getCount());
        assertEquals("Lock screen", spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        // The spinner reports a selection change only once the looper runs, so idle comes before
        // the set button reads the target.
        idle();
        // No row has been tapped yet, so the set button uses s91_13 as its default wallpaper.
        assertEquals("lock", set(R.drawable.s91_13));
        // Row 2 is s91_3 and row 0 is s91_1, as the set calls below confirm.
        tapRow(2);
        spinner.setSelection(2);
        idle();
        assertEquals("homelock", set(R.drawable.s91_3));
        tapRow(0);
        spinner.setSelection(0);
        idle();
        assertEquals("home", set(R.drawable.s91_1));
    }

    @Test
    public void setButtonSetsBackgroundAndWallpaper() throws Exception {
        start();
        View main = activity.findViewById(R.id.lnl_main);
        assertEquals("home", set(R.drawable.s91_13));
        // The background bitmap must have exactly the main layout's measured size.
        Bitmap background = ((BitmapDrawable) main.getBackground()).getBitmap();
        assertEquals(main.getWidth(), background.getWidth());
        assertEquals(main.getHeight(), background.getHeight());
        assertEquals(colorOf(R.drawable.s91_13), background.getPixel(5, 5));
        tapRow(3);
        // Row 3 is s91_4; a second set replaces the background as well.
        assertEquals("home", set(R.drawable.s91_4));
        assertEquals(colorOf(R.drawable.s91_4), ((BitmapDrawable) main.getBackground()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void databaseRowsAndResizeRules() {
        // A database kept from an earlier build holds that build's resource ids: it is seeded again.
        SQLiteDatabase kept = RuntimeEnvironment.getApplication().openOrCreateDatabase("my_wallpaper", 0, null);
        kept.execSQL("CREATE TABLE wallpaper(id_wallpaper INTEGER PRIMARY KEY,img_wallpaper_std TEXT)");
        // Stores a resource id one above that of s91_1, as a row written by another build.
        kept.execSQL("INSERT INTO wallpaper(img_wallpaper_std) VALUES (?)", new Object[]{R.drawable.s91_1 + 1});
        // Version 1 marks this file as the older schema; opening it through DbWallpaper must leave
        // the table empty, as the count of 0 shows.
        kept.setVersion(1);
        kept.close();
        DbWallpaper db = new DbWallpaper(RuntimeEnvironment.getApplication());
        assertEquals(0, db.countWallpaper());
        // Seeds the 58 default rows into the emptied table.
        db.createWallpaperDefault();
        // A row whose drawable a later build dropped is left out.
        db.getWritableDatabase().execSQL("INSERT INTO wallpaper(img_wallpaper_std) VALUES (?)", new Object[]{"s9x_99"});
        ArrayList<WallpaperModel> rows = db.getAllWallpaper();
        assertEquals(58, rows.size());
        for (int i = 0; i < 58; i++) {
            // Maps a row index to a drawable name: 0 to 14 are s91_1 to s91_15, 15 to 29 are s92_1
            // to s92_15, and 30 to 57 are s9x_1 to s9x_28. For example, i = 31 gives s9x_2.
            String name = i < 15 ? "s91_" + (i + 1) : i < 30 ? "s92_" + (i - 14) : "s9x_" + (i - 29);
            assertEquals(i + 1, rows.get(i).getIdWallpaper());
            // Each row's standard image must equal the drawable's current resource id, looked up
            // by its name.
            assertEquals(RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable",
                    RuntimeEnvironment.getApplication().getPackageName()), rows.get(i).getImgWallpaperStandard());
        }
        ResizeImage resize = new ResizeImage(RuntimeEnvironment.getApplication());
        Bitmap scaled = resize.resizeBitmap(R.drawable.s92_1, 120, 200);
        assertEquals(120, scaled.getWidth());
        assertEquals(200, scaled.getHeight());
        // 0 x 0 stands for a view not yet measured, so the decoded drawable keeps its own size of
        // 60 x 80.
        Bitmap own = resize.resizeBitmap(R.drawable.s92_1, 0, 0);
        assertEquals(60, own.getWidth());
        assertEquals(80, own.getHeight());
    }

    private Dialog openMenu() {
        activity.findViewById(R.id.img_bar_menu).performClick();
        // Takes the most recent dialog Robolectric has seen, which is the menu just opened by the
        // click.
        return ShadowDialog.getLatestDialog();
    }

    private void pressBack() {
        // Sends a full press, down and then up, as a real key does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void menuOffersAdAndEachRowDoesItsJob() throws Exception {
        start();
        String store = "play.google.com/store/apps/details?id=" + activity.getPackageName();
        Dialog menu = openMenu();
        assertTrue(menu.isShowing());
        assertEquals(R.style.my_dialog_anim, menu.getWindow().getAttributes().windowAnimations);
        // Opening the menu shows the loaded ad at once.
        assertFalse(ad().isLoaded());
        // Lets the posted onAdClosed run before the menu rows are used.
        idle();
        menu.findViewById(R.id.lnl_menu_rate).performClick();
        // With activity checks off by default, the market: link starts even though nothing here
        // handles it.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.lnl_menu_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Wallpapers", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://" + store));
        menu.findViewById(R.id.lnl_menu_more).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/store/apps/developer?id="));
        // Nothing handles market: links, a browser handles the web store page.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser only for the http store page, so with checks on the market: link
        // cannot start and the rate row has to open the web page instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + store)), browser);
        menu.findViewById(R.id.lnl_menu_rate).performClick();
        assertEquals("http://" + store, shadowOf(activity).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.lnl_menu_exit).performClick();
        assertFalse(menu.isShowing());
    }

    @Test
    public void aboutClosesMenuOffersAdAndOkClosesIt() throws Exception {
        start();
        Dialog menu = openMenu();
        idle();
        menu.findViewById(R.id.lnl_menu_about).performClick();
        // Tapping about closes the menu first and shows the ad.
        assertFalse(menu.isShowing());
        assertFalse(ad().isLoaded());
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.lnl_about_ok).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void backShowsLoadedAdThenMovesTaskBackOrMovesAtOnce() throws Exception {
        start();
        pressBack();
        // The first back press shows the loaded ad instead of leaving; the task moves back only
        // when onAdClosed runs on the next looper pass.
        assertFalse(ad().isLoaded());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        idle();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // Clears the shadow's flag so that the next press can be seen on its own.
        ReflectionHelpers.setField(shadowOf(activity), "isTaskMovedToBack", false);
        pressBack();
        // This press moves the task back with no looper pass, and the activity is not finished.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tapOnS9StopsPulseAndUnpaidPurchaseFails() throws Exception {
        start();
        View s9 = activity.findViewById(R.id.img_bar_s9);
        // The icon starts pulsing by itself; with the choreographer paused, its frames come only
        // from idle().
        Animation pulse = s9.getAnimation();
        assertNotNull(pulse);
        // zoom_in's end starts zoom_out
        for (int i = 0; i < 30 && s9.getAnimation() == pulse; i++)
            idle();
        // After up to 30 steps of 100 ms, the animation object must have been replaced by the next
        // one, not removed.
        assertNotNull(s9.getAnimation());
        assertNotSame(pulse, s9.getAnimation());
        s9.performClick();
        // The tap clears the icon's animation, which stops the pulse.
        assertNull(s9.getAnimation());
        // The purchase is cancelled because approval is off, so BillingManager calls onFail and
        // the activity shows this toast.
        assertEquals("Buy Fail", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        idle();
        // A resume queries owned purchases and nothing is owned, so no toast is added and the
        // count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
        Object billingManager = ReflectionHelpers.getField(activity, "mBillingManager");
        controller.pause().stop().destroy();
        // Destroying the activity must end the billing connection.
        assertFalse(((BillingClient) ReflectionHelpers.getField(billingManager, "mBillingClient")).isReady());
    }

    @Test
    public void tapOnS9WithApprovedPurchaseSucceeds() throws Exception {
        // With approval on, the purchase goes through and the client keeps the item as owned.
        BillingClient.approvePurchasesForTest(true);
        start();
        activity.findViewById(R.id.img_bar_s9).performClick();
        idle();
        assertEquals("Buy Success", ShadowToast.getTextOfLatestToast());
        // The bought item is owned now: a resume hands it to Payment again.
        controller.pause().resume();
        idle();
        // One toast comes from the purchase and one from the owned item that the resume reports.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
