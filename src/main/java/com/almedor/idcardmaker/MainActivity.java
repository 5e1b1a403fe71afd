/*
 * Runs the app's main screen: a bottom bar switches a fragment container between the home list and
 * a designs list, with a splash dialog and ad views set up at launch. onCreate shows a
 * non-cancelable splash dialog and starts a CountDownTimer that dismisses it. It wires the home,
 * designs and menu buttons. The designs tab needs storage read permission below Android Q: without
 * it, a permission request goes out, and onRequestPermissionsResult either opens the designs tab
 * or offers to ask again or open the app's settings. Back is intercepted to show an exit dialog,
 * and the activity only finishes from that dialog's exit button.
 */
package com.almedor.idcardmaker;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity {
    /**
     * Splash length in seconds; createTimer multiplies it by 1000.
     */
    private static final long COUNTER_TIME = 3;
    /**
     * Ties the permission request sent from the designs tab and the settings dialog to the
     * matching branch in onRequestPermissionsResult.
     */
    public static final int STORAGE_REQUEST_PERMISSION = 106;
    /**
     * Written on each timer tick and set to 0 when the countdown ends.
     */
    private long secondsRemaining;
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Only compared in onActivityResult, to pick out results returned for this request code.
     */
    private int UPDATE_REQUEST_CODE = 11;

    Dialog splashDialog;
    CountDownTimer splashTimer;
    ImageView menuButton, splashLogoView;
    TextView titleText, homeLabel, designsLabel;
    LinearLayout homeLayout, designsLayout;
    ImageView homeIcon, designsIcon;

    /**
     * One home fragment instance is reused on every switch back to home, while the designs tab
     * builds a new fragment each time.
     */
    HomeFragment homeFragment = new HomeFragment();

    private void changeFragment(Fragment fragment) {
        // replace removes whatever fragment is in the container first. The "fragment" tag is the
        // same for both tabs, so a lookup by tag finds whichever one is showing.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment, "fragment").commit();

    }

    /**
     * Exit confirmation shown in place of the default back behaviour. It is non-cancelable, so it
     * closes only through its cancel icon, and the activity ends only through the exit button. The
     * rate button opens the app's own store listing page, built from the package name.
     */
    private void closeWindow() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.setCancelable(false);
        dialog.show();

        ImageView cancelDialog = dialog.findViewById(R.id.cancel);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView rateUs = dialog.findViewById(R.id.rate);
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            }
        });

        TextView exitApp = dialog.findViewById(R.id.exit);
        exitApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Drives the splash dialog: ticks every 1000 ms, and onFinish closes the splash. For example,
     * 3 seconds gives a 3000 ms countdown. onDestroy cancels it.
     */
    private void createTimer(long seconds) {
        splashTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded up: with 2400 ms left, 2400 / 1000 is 2, plus 1
                // gives 3. It never reaches 0 during ticks; only onFinish sets that.
                secondsRemaining = ((millisUntilFinished / 1000) + 1);
            }

            @Override
            public void onFinish() {
                secondsRemaining = 0;
                // This is the only place the non-cancelable splash is dismissed.
                splashDialog.dismiss();
            }
        }.start();
    }


    /**
     * Page 1 shows home; any other value shows designs. Each branch sets the title, turns its own
     * tab's icon and label to the on state and the other tab's to the off state, then swaps the
     * fragment.
     */
    public void changeContent(int page) {
        if (page == 1) {
            titleText.setText(getString(R.string.home));
            homeIcon.setImageResource(R.drawable.ic_home_on);
            homeLabel.setTextColor(getResources().getColor(R.color.onColor));
            designsIcon.setImageResource(R.drawable.ic_designs_off);
            designsLabel.setTextColor(getResources().getColor(R.color.offColor));
            changeFragment(homeFragment);
        } else {
            titleText.setText(getString(R.string.designs));
            designsIcon.setImageResource(R.drawable.ic_designs_on);
            designsLabel.setTextColor(getResources().getColor(R.color.onColor));
            homeIcon.setImageResource(R.drawable.ic_home_off);
            homeLabel.setTextColor(getResources().getColor(R.color.offColor));
            changeFragment(new DesignsFragment());
        }
    }

    /**
     * Always true on Android Q and later without checking anything. On older versions it is true
     * only when READ_EXTERNAL_STORAGE has already been granted.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected void onDestroy() {
        // The timer is created unconditionally in onCreate, so it exists here. Cancelling stops
        // onFinish from dismissing the splash dialog after the activity is gone.
        splashTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for UPDATE_REQUEST_CODE are examined; a non-OK result is logged and nothing
        // else happens.
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.d("", "Update Flow Failed " + requestCode);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this line has to stay above
        // it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);

        AdAdmob ad = new AdAdmob(this);

        // The ad helper is given the banner container from the layout, so setContentView must
        // already have run.
        ad.BannerAd(findViewById(R.id.banner), this);
        ad.FullscreenAd(this);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));

        splashDialog = new Dialog(this, R.style.DialogTheme);
        splashDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        splashDialog.setContentView(R.layout.dialog_splash);
        splashDialog.setCancelable(false);
        // The splash stays up over the main layout until the timer's onFinish dismisses it,
        // COUNTER_TIME seconds later.
        splashDialog.show();

        splashLogoView = splashDialog.findViewById(R.id.splashLogo);

        createTimer(COUNTER_TIME);

        titleText = findViewById(R.id.title);
        homeLayout = findViewById(R.id.home);
        designsLayout = findViewById(R.id.designs);
        homeIcon = findViewById(R.id.homeImage);
        designsIcon = findViewById(R.id.designsImage);
        homeLabel = findViewById(R.id.homeText);
        designsLabel = findViewById(R.id.designsText);
        menuButton = findViewById(R.id.menu);

        // Sets the initial bar state by hand to match the home page; this mirrors changeContent(1)
        // except for the fragment swap, which follows.
        titleText.setText(getString(R.string.home));
        homeIcon.setImageResource(R.drawable.ic_home_on);
        homeLabel.setTextColor(getResources().getColor(R.color.onColor));

        designsIcon.setImageResource(R.drawable.ic_designs_off);
        designsLabel.setTextColor(getResources().getColor(R.color.offColor));

        changeFragment(homeFragment);

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeContent(1);
            }
        });

        designsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When permission is available, it first makes sure the app-named folder under the
                // public Pictures directory exists, then shows designs. Otherwise the request goes
                // out and onRequestPermissionsResult does the switch once the user answers.
                if (isStoragePermissionGranted()) {
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
                    if (!file.exists())
                        file.mkdirs();
                    changeContent(2);
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST_PERMISSION);
                }
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new options dialog is built on every tap of the menu button. Each option
                // dismisses it before starting its activity.
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_options);
                dialog.show();

                LinearLayout shareLayout = dialog.findViewById(R.id.share);
                shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The shared text is the share message followed by the app's store listing
                        // address, built from the package name.
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareMessage) + " " + Html.fromHtml("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(Intent.createChooser(intent, "Share Via"));
                    }
                });

                LinearLayout rateUs = dialog.findViewById(R.id.rate);
                rateUs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(intent);
                    }
                });

                TextView privacyPolicyBtn = dialog.findViewById(R.id.privacy);
                privacyPolicyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(MainActivity.this, PrivacyActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the exit dialog and is reported as handled. Other keys return false,
        // so they are not treated as consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWindow();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case STORAGE_REQUEST_PERMISSION: {
                // An empty grantResults array, as when the request is interrupted, falls through
                // to the denied branch just like a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
                    if (!file.exists())
                        file.mkdirs();

                    // Repeats the designs branch of changeContent, after the folder has been
                    // created.
                    titleText.setText(getString(R.string.designs));
                    designsIcon.setImageResource(R.drawable.ic_designs_on);
                    designsLabel.setTextColor(getResources().getColor(R.color.onColor));
                    homeIcon.setImageResource(R.drawable.ic_home_off);
                    homeLabel.setTextColor(getResources().getColor(R.color.offColor));
                    changeFragment(new DesignsFragment());

                } else {
                    // On denial, the user can request the permission again, which comes back
                    // through this method, or open this app's system settings page.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.permissionMessage))
                            .setPositiveButton(getString(R.string.permissionAllow),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST_PERMISSION);
                                        }
                                    })
                            .setNegativeButton(getString(R.string.permissionOpenSettings),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    });
                    builder.show();
                }
                return;
            }
        }
    }
}
