/*
 * Runs a wallpaper picker screen. Wallpapers come from a local database, which is seeded on first
 * run, and fill a horizontal list; tapping one updates the preview. A spinner picks the target
 * screen, and the Set button applies the previewed image through WallpaperManager. An animated
 * icon starts a purchase, and interstitial ads are offered on many actions. The listeners share a
 * few fields: mWallpaperModel holds the preview, mChoose the spinner target, mCount the tap count
 * and chkClick the icon state. onCreate must build the action bar, views and data before it
 * attaches the listeners.
 */
package com.renverex.howtotrainyoudragon.movie;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.elvalin.adapter.SpinnerAdapter;
import com.elvalin.adapter.WallpaperAdapter;
import com.elvalin.com.BillingManager;
import com.elvalin.com.BillingProvider;
import com.elvalin.com.Payment;
import com.elvalin.com.ResizeImage;
import com.elvalin.model.WallpaperModel;
import com.elvalin.mydatabase.DbWallpaper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as the wallpaper adapter's tap listener and as the Payment callback for purchase results,
 * and as a BillingProvider it hands out its BillingManager.
 */
public class MainActivity extends AppCompatActivity implements WallpaperAdapter.ItemClickListener, Payment.OnCallback, BillingProvider {

    private RecyclerView mRcvWallpaper;
    private ArrayList<WallpaperModel> mArrWallpapers;
    private WallpaperAdapter mAdapterWallpaper;
    private LinearLayout mLnlLoadBackground, mLnlOk, mLnlRate, mLnlMore, mLnlShare, mLnlAbout, mLnlExit, mLnlMain;
    private ImageView mImgMenu, mImgDisplay, mImgS9;
    private ArrayList<String> mArrChoose;
    private Spinner mSpnChoose;
    private SpinnerAdapter mAdapterChoose;
    /**
     * The custom action bar view, set by onActionBarCustom. onGetWidget reads it to find the menu
     * and S9 icons, so the action bar setup has to run first.
     */
    private View mView;
    private Button mBtnSet;
    private ResizeImage myResizeImage;
    /**
     * The wallpaper shown in the preview. It starts as a default drawable entry and onItemClick
     * replaces it; the Set button reads its standard image resource.
     */
    private WallpaperModel mWallpaperModel;
    /**
     * mChoose is the 1-based target taken from the spinner: 1 home, 2 lock, 3 both. mCount counts
     * list taps and sets how often ads are offered.
     */
    private int mChoose, mCount;
    private InterstitialAd mInterstitialAd;
    private DbWallpaper mData;
    private Animation zoomin, zoomout;
    /**
     * Becomes true once the S9 icon is tapped. The zoom listeners check it before restarting each
     * other, and no shown code sets it back to false.
     */
    private boolean chkClick;
    private Payment mPayment;
    private BillingManager mBillingManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        onActionBarCustom();
        onGetWidget();
        // execute runs onPreExecute at once on the UI thread, so the main layout is hidden behind
        // the loading view before the list is filled.
        new PreloadAsync().execute();
        onFillData();
        onEventForWidget();
        onAdsFullView();
    }

    /**
     * Display ads full
     */
    @Override
    public void onBackPressed() {
        // Back does not finish the activity. It sends the task to the background, after showing an
        // interstitial if one is ready.
        onDisplayAds();
    }

    private void onAdsFullView() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad loads asynchronously and isLoaded stays false until it arrives, so calls that
        // come earlier skip the ad.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
    private void onDisplayAds() {
        // When an ad is ready, the task moves back only once the ad is closed; otherwise it moves
        // back at once. No new ad is loaded on this path.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    MainActivity.this.moveTaskToBack(true);
                }
            });
        } else
            moveTaskToBack(true);
    }
    private void onDisplayAdsSet() {
        // Shows the interstitial only if one is loaded and does nothing otherwise. Callers use it
        // as an optional ad break after user actions.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // A new ad is requested after each close, so later calls have one to show.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }
    }
    /**
     * custom action bar
     */
    private void onActionBarCustom() {
        // DISPLAY_SHOW_CUSTOM swaps the title for the custom_action_bar layout set two lines
        // below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        mView = getSupportActionBar().getCustomView();
    }

    /**
     * get Widget, insert default data, create array choose have one or three fields
     */
    private void onGetWidget() {
        mRcvWallpaper = findViewById(R.id.rcv_wallpaper);
        mLnlLoadBackground = findViewById(R.id.lnl_load_background);
        mImgDisplay = findViewById(R.id.img_display);
        mLnlMain = findViewById(R.id.lnl_main);
        mBtnSet = findViewById(R.id.btn_set_as_wallpaper);
        mImgMenu = mView.findViewById(R.id.img_bar_menu);
        mImgS9 = mView.findViewById(R.id.img_bar_s9);
        mSpnChoose = findViewById(R.id.spn_wallpaper);
        mArrChoose = new ArrayList<String>();
        // Lock-screen and per-screen targets need the API 24 WallpaperManager flags. Older devices
        // get only the single entry, so the spinner can report only position 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mArrChoose.add("Home screen");
            mArrChoose.add("Lock screen");
            mArrChoose.add("Home and lock screens");
        } else
            mArrChoose.add("Home screen");
        mAdapterChoose = new SpinnerAdapter(this, mArrChoose);
        mSpnChoose.setAdapter(mAdapterChoose);
        myResizeImage = new ResizeImage(this);
        // A default model lets the Set button work before any list item has been tapped.
        mWallpaperModel = new WallpaperModel(1, R.drawable.s91_13);
        Picasso.with(this).load(R.drawable.s91_13).
                resize(300, 400).noFade().noPlaceholder().into(mImgDisplay);
        Bitmap bitmap = myResizeImage.resizeBitmap(R.drawable.s92_1, mLnlMain.getWidth(), mLnlMain.getHeight());
        BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
        mLnlMain.setBackgroundDrawable(background);
        /**
         * insert data
         */
        mData = new DbWallpaper(this);
        // Seeding only when the table is empty keeps the default rows from being inserted again on
        // every launch.
        if (mData.countWallpaper() == 0)
            mData.createWallpaperDefault();

        // The value 1 matches the spinner's first entry, which is selected at start.
        mChoose = 1;
        mCount = 0;
        zoomin = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        zoomout = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        chkClick = false;
        // Starts the zoom-in and zoom-out loop that the listeners in onEventForWidget keep going.
        mImgS9.startAnimation(zoomin);

        // init a billing
        mPayment = new Payment(this, this);
        // Payment and BillingManager both report back to this activity, and the BillingManager is
        // built around the Payment instance.
        mPayment.setmCallback(this);
        mBillingManager = new BillingManager(this, mPayment);
        mBillingManager.setmCallback(this);
    }

    /**
     * fill data in array
     * fill array in adapter and set adpter for recycler view
     */
    private void onFillData() {
        mArrWallpapers = mData.getAllWallpaper();

        // A horizontal, non-reversed layout. Taps come back to this activity through onItemClick.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRcvWallpaper.setLayoutManager(horizontalLayoutManager);
        mAdapterWallpaper = new WallpaperAdapter(this, mArrWallpapers);
        mAdapterWallpaper.setClickListener(MainActivity.this);
        mRcvWallpaper.setAdapter(mAdapterWallpaper);
    }

    /**
     * event click, set as wallpaper, menu and spinner
     */
    private void onEventForWidget() {
        mBtnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The main layout's background is redrawn with the chosen image, scaled to the
                // layout's size, before the system wallpaper is set.
                Bitmap bitmap = myResizeImage.resizeBitmap(mWallpaperModel.getImgWallpaperStandard(), mLnlMain.getWidth(),
                        mLnlMain.getHeight());
                BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                mLnlMain.setBackgroundDrawable(background);

                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    // mChoose picks the flags only on API 24 and later. Older devices use the
                    // flagless setResource, which sets the home screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        switch (mChoose) {
                            case 1: {
                                wallpaperManager.setResource(mWallpaperModel.getImgWallpaperStandard(), WallpaperManager.FLAG_SYSTEM);
                                break;
                            }
                            case 2: {
                                wallpaperManager.setResource(mWallpaperModel.getImgWallpaperStandard(), WallpaperManager.FLAG_LOCK);
                                break;
                            }
                            case 3: {
                                // The "both" choice makes two calls, one for each flag.
                                wallpaperManager.setResource(mWallpaperModel.getImgWallpaperStandard(), WallpaperManager.FLAG_SYSTEM);
                                wallpaperManager.setResource(mWallpaperModel.getImgWallpaperStandard(), WallpaperManager.FLAG_LOCK);
                            }
                        }
                    } else
                        wallpaperManager.setResource(mWallpaperModel.getImgWallpaperStandard());
                } catch (IOException e) {
                    // On an IOException the user sees a failure toast. The ad attempt below runs
                    // whether setting the wallpaper worked or not.
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "Set Wallpaper Fail", Toast.LENGTH_LONG).show();
                }
                onDisplayAdsSet();
            }
        });

        mImgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(MainActivity.this);
                // requestFeature must come before setContentView, or Android throws.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_menu);
                dialog.getWindow().getAttributes().windowAnimations = R.style.my_dialog_anim;
                // Each time the menu opens, a new Dialog is built and these fields are bound again
                // to its views.
                mLnlRate = dialog.findViewById(R.id.lnl_menu_rate);
                mLnlShare = dialog.findViewById(R.id.lnl_menu_share);
                mLnlMore = dialog.findViewById(R.id.lnl_menu_more);
                mLnlAbout = dialog.findViewById(R.id.lnl_menu_about);
                mLnlExit = dialog.findViewById(R.id.lnl_menu_exit);

                mLnlRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rate, share and more-apps leave the menu dialog open while they launch
                        // other activities.
                        onRateForApp();
                    }
                });
                mLnlShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShareThisApp();
                    }
                });
                mLnlMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMoreApp();
                    }
                });
                mLnlAbout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu closes first, so the about dialog replaces it instead of
                        // stacking on top.
                        dialog.dismiss();
                        onDisplayAdsSet();
                        onAboutApp();
                    }
                });
                mLnlExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Offers an ad each time the menu is opened, right after the dialog is shown.
                onDisplayAdsSet();
            }
        });

        mSpnChoose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // position is 0-based. Adding 1 maps it onto the 1..3 values the Set button's
                // switch expects; for example, position 2 gives mChoose 3.
                switch (position + 1) {
                    case 1: {
                        mChoose = 1;
                        break;
                    }
                    case 2: {
                        mChoose = 2;
                        break;
                    }
                    case 3: {
                        mChoose = 3;
                        break;
                    }
                }
                // Every selection offers an ad, including the one a Spinner reports for its
                // initial item.
                onDisplayAdsSet();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each animation starts the other when it ends, so the icon pulses until it is
                // tapped.
                if (!chkClick)
                    mImgS9.startAnimation(zoomout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        zoomout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!chkClick)
                    mImgS9.startAnimation(zoomin);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mImgS9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearAnimation stops the running animation. Because chkClick is now true, its
                // end callback will not start the next one.
                mImgS9.clearAnimation();
                chkClick = true;
                // The purchase result comes back through onSuccess or onFail.
                mBillingManager.buyItem(0);

            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Increments on every tap. Ads are offered when the count is even, so every second tap.
        mCount++;

        mWallpaperModel = mArrWallpapers.get(position);
        Picasso.with(this).load(mWallpaperModel.getImgWallpaperStandard()).
                resize(300, 400).noFade().noPlaceholder().into(mImgDisplay);

        // The count resets once it passes 100. Tap 100 leaves 100 (even, so an ad is offered). Tap
        // 101 makes 101, which resets to 0, also even, so taps 100 and 101 both offer an ad.
        mCount = mCount > 100 ? 0 : mCount;
        if (mCount % 2 == 0)
            onDisplayAdsSet();
    }

    /**
     * function Rate my app
     */
    private void onRateForApp() {
        // The market: scheme opens the Play Store app directly; the catch below falls back to the
        // web page.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * function  share this app
     */
    private void onShareThisApp() {
        try {
            // Wrapping the intent in a chooser lets the user pick the target app each time.
            Intent shareIntent = new Intent(Intent.ACTION_SEND); // Create intent "share"
            shareIntent.setType("text/plain"); // Set share content type
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareText = "\nLet me recommend you this application\n\n";
            shareText = shareText + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText); // Put text as EXTRA_TEXT value
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {
            e.toString(); // Error: there is no Activity to handle intent
        }
    }

    /**
     * function go to more app on play store
     */
    private void onMoreApp() {
        // Start link with developer's ID in play store
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
    }

    /**
     * function display about app
     */
    private void onAboutApp() {
        final Dialog dialogAbout = new Dialog(this);
        // A transparent window background lets the about layout's own shape show instead of the
        // default dialog frame.
        dialogAbout.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Like the menu, the feature request must come before setContentView.
        dialogAbout.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogAbout.setContentView(R.layout.activity_about);
        dialogAbout.getWindow().getAttributes().windowAnimations = R.style.my_dialog_anim;
        // Only the OK view closes this dialog from inside its layout.
        mLnlOk = dialogAbout.findViewById(R.id.lnl_about_ok);
        mLnlOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAbout.dismiss();
            }
        });
        dialogAbout.show();
    }

    /**
     * Loads nothing; it only shows the loading view for a fixed delay before revealing the main
     * layout.
     */
    class PreloadAsync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the action bar and main layout are
            // hidden at once.
            getSupportActionBar().hide();
            mLnlMain.setVisibility(View.GONE);
            mLnlLoadBackground.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the UI thread after the delay and puts back what onPreExecute hid. The
            // Boolean result is not read.
            getSupportActionBar().show();
            mLnlLoadBackground.setVisibility(View.GONE);
            mLnlMain.setVisibility(View.VISIBLE);
            super.onPostExecute(aBoolean);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // The three-second wait runs on a worker thread, so the UI thread stays free while
                // the loading view shows.
                Thread.sleep(3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the billing connection before the activity is torn down.
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Purchases are queried again on resume only once the billing client has reported OK,
        // which picks up purchases made while the app was in the background.
        if (mBillingManager != null
                && mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.OK) {
            mBillingManager.queryPurchases();
        }
    }

    @Override
    public void onSuccess(final int index) {
        // The toast goes through runOnUiThread so it works whatever thread calls this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "Buy Success", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onFail(int index) {
        Toast.makeText(this, "Buy Fail", Toast.LENGTH_LONG).show();
    }

    @Override
    public BillingManager getBillingManager() {
        // Lets billing code reach the shared BillingManager through the BillingProvider interface.
        return mBillingManager;
    }
}
