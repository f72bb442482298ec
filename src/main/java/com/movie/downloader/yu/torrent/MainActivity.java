/*
 * Runs the main screen. It starts the torrent service, opens the permission screen at most once,
 * wires a three-button bottom bar over a MainFragment, and forwards the detail and torrent
 * callbacks to that fragment's DetailTorrentFragment when both exist. Back opens a custom exit
 * dialog that carries an IronSource banner. An Appnext interstitial is created in onCreate and
 * loaded again in each onResume, and its close callback finishes the activity, as does the
 * IronSource interstitial listener's B(). onDestroy clears the static listener and, when the
 * activity is finishing and keep-alive is off, sends the shutdown action to TorrentTaskService.
 */
package com.movie.downloader.yu.torrent;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClosed;
import com.ironsource.c.h_2;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.movie.downloader.yu.torrent.core.utils.PermissionHelper;
import com.movie.downloader.yu.torrent.fragments.DetailTorrentFragment;
import com.movie.downloader.yu.torrent.fragments.MainFragment;
import com.movie.downloader.yu.torrent.fragments.ResultCallback;
import com.movie.downloader.yu.torrent.services.AppPrefs;
import com.movie.downloader.yu.torrent.services.TorrentTaskService;
import com.movie.downloader.yu.torrent.settings.SettingsStore;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements DetailTorrentFragment.DetailCallbacks, ResultCallback {

    private static final String TAG = "MainActivity";

    /**
     * Set once the permission screen has been launched, and carried across recreation under
     * "perm_dialog_is_show" so a rotation does not launch it again.
     */
    private boolean permDialogShown = false;

    /**
     * Looked up by id in onCreate after setContentView; the detail and torrent callbacks return
     * early when it is null.
     */
    MainFragment mainFragment;

    private RelativeLayout mainFragmentContainer;
    private RelativeLayout homeFragmentContainer;

    /**
     * Kept so showExitDialog can dismiss an older dialog before building a new one, and so both
     * buttons can dismiss it; it is reset to null after each dismiss.
     */
    private AlertDialog exitDialog = null;

    private ImageView downloaderButton;
    private ImageView homeButton;
    private ImageView historyButton;

    /**
     * Created in initInterstitial and loaded in each onResume; closing it finishes the activity.
     */
    private Interstitial interstitialAd;

    /**
     * The given window must contain your_banner_container. showExitDialog passes the dialog's
     * window, so the banner is placed inside the exit dialog rather than on the main layout. The
     * listener only prints load success or failure.
     */
    private void loadBannerAd(Window window) {
        IronSourceBannerLayout bannerView = IronSource.createBanner(this, h_2.BANNER);
        FrameLayout adContainer = window.findViewById(R.id.your_banner_container);
        // Index 0 makes the banner the container's first child.
        adContainer.addView(bannerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void a() {
                System.out.println("banner loaded");
            }

            @Override
            public void a(IronSourceError error) {
                System.out.println("banner fail" + error);
            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void d() {

            }
        });
        IronSource.a(bannerView);
    }

    private void initInterstitial() {
        // Appnext.init runs before the Interstitial is built from the appnextInter string
        // resource.
        Appnext.init(this);
        interstitialAd = new Interstitial(this, getResources().getString(R.string.appnextInter));
        interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    /**
     * The views are found by id, so this must run after setContentView; the listeners read
     * mainFragment and homeFragmentContainer when tapped, and onCreate assigns both before this
     * call.
     */
    private void setupButtons() {
        downloaderButton = findViewById(R.id.btn_downloader);
        downloaderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All icons are cleared first so only the tapped button shows as pressed.
                resetNavIcons();
                downloaderButton.setImageResource(R.drawable.ic_download_press);
                homeFragmentContainer.setVisibility(View.GONE);
                // The spinner's selected item is cast to String, so the spinner must hold strings;
                // that value is handed to mainFragment.openTorrent.
                String category = (String) mainFragment.categorySpinner.getSelectedItem();
                mainFragment.openTorrent(category);
            }
        });
        homeButton = findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetNavIcons();
                // Home uses ic_home as its pressed icon and brings the home container back into
                // view.
                homeButton.setImageResource(R.drawable.ic_home);
                homeFragmentContainer.setVisibility(View.VISIBLE);
            }
        });
        historyButton = findViewById(R.id.btn_history);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History opens its own activity and leaves the bottom-bar icons unchanged.
                Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    private void showExitDialog() {
        // When AppPrefs says no, Back does nothing at all, because onBackPressed never calls
        // super.
        if (!AppPrefs.shouldShowExitDialog(this)) {
            return;
        }
        // Dismiss errors are swallowed because the old dialog may already be gone.
        if (exitDialog != null) {
            try {
                exitDialog.dismiss();
            } catch (Exception e) {
            }
            exitDialog = null;
        }
        exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its window is changed, because AlertDialog lays out its own
        // content when first shown; setting the custom layout afterwards replaces that.
        exitDialog.show();
        final Window window = exitDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wlp.gravity = Gravity.CENTER;
        // On the 0 (no dim) to 1 (black) scale, 0.45 darkens the screen behind the dialog a little
        // under half.
        wlp.dimAmount = 0.45f;
        window.setAttributes(wlp);
        window.setContentView(R.layout.exit_dialog);
        // A transparent background lets the exit_dialog layout draw its own shape instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnYes = window.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When IronSource.c() returns true, only IronSource.b() is called and this
                    // branch does not finish the activity; otherwise the home launcher is opened
                    // and the activity finishes.
                    if (IronSource.c()) {
                        IronSource.b();
                    } else {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        finish();
                    }
                } catch (Exception e) {
                }
                // Kept in its own try so the dialog is still dismissed when the step above throws.
                try {
                    exitDialog.dismiss();
                } catch (Exception e) {
                }
                exitDialog = null;
            }
        });
        Button btnNo = window.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    exitDialog.dismiss();
                } catch (Exception e) {
                }
                exitDialog = null;
            }
        });
        // Runs last, after setContentView on the window, because loadBannerAd looks up
        // your_banner_container inside that window.
        loadBannerAd(window);
    }

    /**
     * Puts all three icons in their unpressed state; each caller then sets the one pressed icon.
     */
    private void resetNavIcons() {
        downloaderButton.setImageResource(R.drawable.ic_download_unpress);
        homeButton.setImageResource(R.drawable.ic_home_unpress);
        historyButton.setImageResource(R.drawable.ic_history_unpress);
    }

    @Override
    public void onDetailClosed() {
        // Like the torrent callbacks below, this forwards to the DetailTorrentFragment held by
        // mainFragment and does nothing when either one is null.
        if (mainFragment == null)
            return;
        DetailTorrentFragment detailFragment = mainFragment.getDetailFragment();
        if (detailFragment != null) {
            detailFragment.close();
        }
    }

    ///////////////// Result callbacks ////////////////////

    @Override
    public void onResult(Intent intent, Result result) {
        // BACK and CANCEL both step mainFragment back; OK sends the shutdown action to
        // TorrentTaskService and finishes the activity.
        switch (result) {
            case BACK:
            case CANCEL:
                if (mainFragment != null)
                    mainFragment.goBack();
                break;
            case OK:
                Intent shutdown = new Intent(getApplicationContext(), TorrentTaskService.class);
                shutdown.setAction("com.movie.downloader.yu.torrent.SHUTDOWN_ACTION");
                startService(shutdown);
                finish();
                break;
        }
    }

    ///////////////// Torrent callbacks ////////////////////

    @Override
    public void openTorrent(String uri) {
        if (mainFragment == null)
            return;
        DetailTorrentFragment detailFragment = mainFragment.getDetailFragment();
        if (detailFragment != null) {
            detailFragment.openTorrent(uri);
        }
    }

    @Override
    public void setTorrentFiles(ArrayList<String> files, boolean select) {
        if (mainFragment == null)
            return;
        DetailTorrentFragment detailFragment = mainFragment.getDetailFragment();
        if (detailFragment != null) {
            detailFragment.setTorrentFiles(files, select);
        }
    }

    @Override
    public void pauseTorrent() {
        if (mainFragment == null)
            return;
        DetailTorrentFragment detailFragment = mainFragment.getDetailFragment();
        if (detailFragment != null) {
            detailFragment.pauseTorrent();
        }
    }

    @Override
    public void resumeTorrent() {
        if (mainFragment == null)
            return;
        DetailTorrentFragment detailFragment = mainFragment.getDetailFragment();
        if (detailFragment != null) {
            detailFragment.resumeTorrent();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never reaches the default handling; the exit dialog alone decides whether the
        // activity closes.
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with the black theme.
        setTheme(R.style.AppTheme_Black);
        // A launch carrying the shutdown-notification action finishes at once, before the service
        // starts or any view is built.
        if (getIntent().getAction() != null && getIntent().getAction().equals("com.movie.downloader.yu.torrent.receivers.NotificationReceiver.NOTIFY_ACTION_SHUTDOWN_APP")) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            permDialogShown = savedInstanceState.getBoolean("perm_dialog_is_show");
        }
        // RequestPermissions opens only when permissions are missing and it has not been opened
        // before in this activity, counting instances lost to recreation.
        if (!PermissionHelper.hasPermissions(getApplicationContext()) && !permDialogShown) {
            permDialogShown = true;
            startActivity(new Intent(this, RequestPermissions.class));
        }
        // The torrent service is started on each normal creation, before the layout is set.
        startService(new Intent(this, TorrentTaskService.class));
        setContentView(R.layout.activity_main);
        PermissionHelper.requestPermissions(this);
        initInterstitial();
        FragmentManager fm = getFragmentManager();
        // The fragment is declared in activity_main, so it exists only after setContentView; it
        // comes from the platform FragmentManager, not the support one.
        mainFragment = (MainFragment) fm.findFragmentById(R.id.main_fragment);
        mainFragmentContainer = findViewById(R.id.main_fragmentContainer);
        homeFragmentContainer = findViewById(R.id.home_fragmentContainer);
        setupButtons();
        IronSource.a(true);
        IronSource.a(this, getResources().getString(R.string.appKey), IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
        IronSource.a(this, getResources().getString(R.string.appKey));
        // validateIntegration checks the ironSource setup and writes its findings to the log.
        IntegrationHelper.validateIntegration(this);
        IronSource.a();
        // a_ and c, the two methods that receive an IronSourceError, call IronSource.a() again;
        // B() finishes the activity; the other methods are empty.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void z() {

            }

            @Override
            public void a_(IronSourceError error) {
                IronSource.a();
            }

            @Override
            public void A() {

            }

            @Override
            public void B() {
                finish();
            }

            @Override
            public void C() {

            }

            @Override
            public void D() {

            }

            @Override
            public void c(IronSourceError error) {
                IronSource.a();
                System.out.println("Interstial fail" + error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK keeps its listener statically; this one holds the activity.
        IronSource.setInterstitialListener(null);
        // Only a real finish, not a configuration change, may stop the service, and only when
        // keep-alive is false; the setting counts as true when unset.
        if (isFinishing()) {
            SettingsStore settingsStore = new SettingsStore(this);
            boolean keepAlive = settingsStore.getBoolean(getString(R.string.pref_key_keep_alive), true);
            if (!keepAlive) {
                Intent shutdown = new Intent(getApplicationContext(), TorrentTaskService.class);
                shutdown.setAction("com.movie.downloader.yu.torrent.SHUTDOWN_ACTION");
                startService(shutdown);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so onCreate can restore it after recreation.
        outState.putBoolean("perm_dialog_is_show", permDialogShown);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.b(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Appnext interstitial load is requested on every resume.
        interstitialAd.loadAd();
        Intent intent = getIntent();
        // When the launching intent carries add_torrent_params, the screen switches to the
        // downloader tab just as a tap on that button would. getIntent() keeps returning the same
        // intent, so this repeats on each resume while the extra is present.
        Parcelable torrentUri = intent.getParcelableExtra("add_torrent_params");
        if (torrentUri != null) {
            resetNavIcons();
            downloaderButton.setImageResource(R.drawable.ic_download_press);
            homeFragmentContainer.setVisibility(View.GONE);
            String category = (String) mainFragment.categorySpinner.getSelectedItem();
            mainFragment.openTorrent(category);
        }
        IronSource.a(this);
    }
}
