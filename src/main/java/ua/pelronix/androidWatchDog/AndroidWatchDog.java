/*
 * Runs the app's main settings screen and launches WatchDogService from it. onCreate wires
 * preference clicks to numbered dialogs, loads the stored sensitivity and volume, prepares a
 * looping alarm player, creates notification channels on Android O and later, counts launches to
 * decide on a rating prompt and seeds the SIM list on the first launch. Each dialog is built once
 * per id in onCreateDialog and refilled on every showing in onPrepareDialog. The dialogs and
 * listeners share the "myPreferences" store, the default preferences and a ComplexPreferences
 * store that holds the SIM list. Changes to the default preferences recreate the player and send
 * the service another start intent.
 */
package ua.pelronix.androidWatchDog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Deprecation warnings are suppressed because PreferenceActivity, addPreferencesFromResource and
 * the managed showDialog/onCreateDialog/onPrepareDialog calls are all deprecated platform APIs.
 */
@SuppressWarnings("deprecation")
public class AndroidWatchDog extends PreferenceActivity implements
        OnSharedPreferenceChangeListener {
    /**
     * Ids passed to showDialog; the managed dialog system caches one Dialog per id, so each value
     * must be distinct, and both dialog callbacks branch on them.
     */
    final int dialogSens = 1, dialogVolume = 2, dialogPassword = 3,
            dialogAbout = 5, dialogHelp = 6, dialogBuyPro = 7, dialogRate = 8,
            dialogHideApp = 9, dialogSimCards = 10, dialogBonuses = 11;
    /**
     * Defaults that onCreate replaces when stored values exist. The sensitivity slider shows 63
     * minus accelThreshold, so the default 30 appears as 33.
     */
    int accelThreshold = 30, volumeLevel = 10;
    /**
     * Launch counter key; onCreate stops incrementing it at 5, and that value gates the rating
     * prompt.
     */
    private String startedTimesKey = "startedTimes";
    private boolean busy = false;
    private int optionsPressCount = 0;
    /**
     * Slot count handed to SimSlots when it is constructed in onCreate.
     */
    private final int simSlots = 2;
    private MediaPlayer mp;
    final String logTag = "myLogs";
    private SharedPreferences prefs;
    private ComplexPreferences complexPrefs;
    SimCardList simCardList = new SimCardList();
    SharedPreferences defaultPrefs;
    ListView simListView;
    TextView simListMessage;
    SeekBar sbSens, sbVolume;
    TextView tvSens;
    Button bSens, bSim1, bSim2;
    EditText etPassword, etRePassword;
    /**
     * The user's saved SIM entries, each a map read through the "simPhone" and "simSerial" keys;
     * persisted through complexPrefs under "mySimCardsList".
     */
    ArrayList<Map<String, String>> simCards = new ArrayList<Map<String, String>>();
    /**
     * Current device SIM info from simCardManager, indexed by slot; entries can be null for a slot
     * with no info.
     */
    ArrayList<Map<String, String>> simCardsInfo = new ArrayList<Map<String, String>>();
    /**
     * Upper bound on simCards enforced in addSim; once the list holds this many, further adds do
     * nothing.
     */
    private final int maxSims = 5;
    LocationSender locationSender;
    AudioManager audioManager;
    SimSlots simCardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference XML must be inflated before the findPreference calls below, otherwise
        // they have nothing to find.
        addPreferencesFromResource(R.xml.activity_main);
        // preference click listeners
        findPreference("sensPref").setOnPreferenceClickListener(
                sensClickListener);
        findPreference("volumePref").setOnPreferenceClickListener(
                volumeClickListener);
        findPreference("hideAppPref").setOnPreferenceClickListener(
                hideAppClickListener);
        findPreference("ownNumbersPref").setOnPreferenceClickListener(
                simsClickListener);
        findPreference("fallsPref").setOnPreferenceClickListener(
                noopClickListener);
        findPreference("contactsPref").setOnPreferenceClickListener(
                noopClickListener);
        findPreference("notifPref").setOnPreferenceClickListener(
                noopClickListener);
        findPreference("smsRequestsPref").setOnPreferenceClickListener(
                noopClickListener);

        final Context context = getApplicationContext();
        // for default preferences to use in other activities
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Registering the activity means any default-preference change recreates the player and
        // restarts the service; onDestroy unregisters it.
        defaultPrefs.registerOnSharedPreferenceChangeListener(this);
        // for nondefault preferences
        prefs = getSharedPreferences("myPreferences", MODE_PRIVATE);
        // initialize a ComplexPreferences wrapper
        complexPrefs = ComplexPreferences.getComplexPreferences(getBaseContext(), "myComplexPreferences", MODE_PRIVATE);
        // initialize values
        if (prefs.contains("accelThreshold")) {
            // The contains checks keep the field defaults when nothing has been saved yet.
            accelThreshold = prefs.getInt("accelThreshold", 30);
        }
        if (prefs.contains("volume")) {
            volumeLevel = prefs.getInt("volume", 10);
        }
        // alarm
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Must follow the audioManager and defaultPrefs assignments, since restartRingtone reads
        // the ringtone preference and sets the stream volume.
        restartRingtone();
        // location sender
        locationSender = new LocationSender(context);
        // SIM cards
        simCardManager = new SimSlots(this, simSlots);
        // NotificationChannel exists only from API 26, so channel creation is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // main notifications channel
            createChannel("mainChannel",
                    getString(R.string.mainNotifications), "", NotificationManager.IMPORTANCE_LOW);
            // bonuses notifications channel
            createChannel("bonusesChannel",
                    getString(R.string.action_bonuses), "", NotificationManager.IMPORTANCE_DEFAULT);
        }
        // read and change values of timers, edit and save
        int startedTimes = prefs.getInt(startedTimesKey, 0);
        Log.d(logTag, "startedTimes=" + startedTimes);
        // The stored counter reads 0,1,2,3,4 on the first five launches and then stays at 5, so
        // the prompt appears from the sixth launch on, every launch, until "rated" is saved.
        if (!prefs.getBoolean("rated", false) && startedTimes > 4) {
            showDialog(dialogRate);
        }
        // on create application save the current uptime
        long uptime = SystemClock.elapsedRealtime();
        // The current elapsedRealtime value is stored as lastUptime on every creation of this
        // activity.
        Editor edit = prefs.edit();
        edit.putLong("lastUptime", uptime);
        edit.apply();
        // first app start
        if (startedTimes == 0) {
            // Runs only on the very first launch, so that the saved list starts with the device's
            // own SIMs.
            int availableSims = simCardManager.getAvailableSimsCount();
            simCardsInfo = simCardManager.getSimsInfo();
            // add available SIM cards to list by default
            for (int i = 0; i < availableSims; i++) {
                // Slots whose info is null are skipped, and the break after index 1 limits seeding
                // to the first two slots even when more are reported.
                if (simCardsInfo.get(i) != null) {
                    addSim(i, false);
                }
                if (i == 1) {
                    break;
                }
            }
            // save new SIM cards list in preferences
            simCardList.simCards = simCards;
            // Saved right away so that other readers of "mySimCardsList" see the seeded list
            // without the user opening the SIM dialog.
            complexPrefs.putObject("mySimCardsList", simCardList);
            complexPrefs.commit();
        }
        // increase startedTimes value if < 5
        if (startedTimes < 5) {
            // Counting stops at 5 because the rating check only needs to know it passed 4; this
            // also keeps the stored value from growing.
            startedTimes++;
        }
        edit = prefs.edit();
        edit.putInt(startedTimesKey, startedTimes);
        edit.apply();
        // Permission - if some denied
        if (LoginActivity.getDeniedPermissions(this).length > 0) {
            // Denied permissions only produce a toast; the service is still started below.
            Toast.makeText(this, R.string.needPermissions, Toast.LENGTH_LONG).show();
        }
        // start service
        startService(new Intent(this, WatchDogService.class));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The listener is removed and the player released before super.onDestroy so no callback
        // reaches a destroyed activity.
        defaultPrefs.unregisterOnSharedPreferenceChangeListener(this);
        releaseRingtone();
        super.onDestroy();
    }


    /**
     * Builds an intent to this activity with the boolean "consent" extra; onCreate here does not
     * read that extra.
     */
    public static Intent createIntent(Context context, boolean consent) {
        Intent i = new Intent(context, AndroidWatchDog.class);
        i.putExtra("consent", consent);
        return i;
    }

    /**
     * Called only from the API 26+ branch in onCreate, because NotificationChannel is unavailable
     * earlier.
     */
    private void createChannel(String channelId, CharSequence name, String description, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.setDescription(description);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences shP, String key) {
        // The key is ignored: any default-preference change, related or not, recreates the player
        // and sends the service another start intent.
        restartRingtone();
        startService(new Intent(this, WatchDogService.class));
    }

    /**
     * The managed dialog system calls this only the first time an id is shown; views are looked up
     * and filled in onPrepareDialog, which runs on every showing.
     */
    @SuppressLint("InflateParams")
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog adb = null;
        // Sensitivity
        if (id == dialogSens) {
            // initialization
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater li = getLayoutInflater();
            // Inflated with a null parent because the view goes into an AlertDialog, which is why
            // InflateParams is suppressed.
            LinearLayout ll = (LinearLayout) li.inflate(R.layout.sens_dialog,
                    null);
            builder.setView(ll);
            builder.setTitle(R.string.sensitivity);
            builder.setIcon(R.drawable.ic_sort);
            adb = builder.create();
        }
        // Volume
        else if (id == dialogVolume) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater li = getLayoutInflater();
            LinearLayout ll = (LinearLayout) li.inflate(R.layout.volume_dialog,
                    null);
            builder.setView(ll);
            builder.setTitle(R.string.volume);
            builder.setIcon(R.drawable.ic_volume_up);
            // Backing out of the volume dialog goes to volumeCancelListener, which stops the
            // preview that the slider starts.
            builder.setOnCancelListener(volumeCancelListener);
            adb = builder.create();
        }
        // Password
        else if (id == dialogPassword) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater li = getLayoutInflater();
            LinearLayout ll = (LinearLayout) li.inflate(
                    R.layout.password_dialog, null);
            builder.setView(ll);
            builder.setTitle(R.string.loginPasswordChange);
            builder.setIcon(R.drawable.ic_lock);
            builder.setPositiveButton(android.R.string.ok, passwordOkListener);
            adb = builder.create();
        }
        // about dialog
        else if (id == dialogAbout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.action_about);
            builder.setIcon(R.drawable.ic_info);
            builder.setPositiveButton(android.R.string.ok, null);
            // Shown as the version when the package lookup throws, so the about text is still
            // formatted.
            String versionName = "n/a";
            try {
                versionName = this.getPackageManager().getPackageInfo(
                        this.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String aboutText = getString(R.string.aboutText);
            TextView tvAboutMsg = new TextView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 0, 20, 0);
            tvAboutMsg.setLayoutParams(params);
            // The aboutText resource is a format string whose placeholder receives the version
            // name; email addresses in it become tappable links.
            tvAboutMsg.setText(String.format(aboutText, versionName));
            Linkify.addLinks(tvAboutMsg, Linkify.EMAIL_ADDRESSES);
            builder.setView(tvAboutMsg);
            adb = builder.create();
        }
        // Help / Buy PRO
        else if ((id == dialogHelp) || (id == dialogBuyPro)) {
            // http link to help file
            String helpFile = getString(R.string.helpFile);
            String proFile = getString(R.string.proFile);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_help);
            builder.setPositiveButton(android.R.string.ok, null);
            // WebViewClient to open new links in the same WebView
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            WebView webView = new WebView(this);
            webView.setWebViewClient(new LinkWebViewClient());
            // With LOAD_CACHE_ONLY the WebView uses only its cache and does not go to the network
            // for these pages; LinkWebViewClient decides where followed links open.
            webView.getSettings().setCacheMode(
                    WebSettings.LOAD_CACHE_ONLY);
            webView.setId(R.id.webView);
            ll.addView(webView);
            builder.setView(ll);
            // init
            if (id == dialogHelp) {
                builder.setTitle(R.string.action_help);
                webView.loadUrl(helpFile);
            }
            if (id == dialogBuyPro) {
                builder.setTitle(R.string.action_buy_pro);
                webView.loadUrl(proFile);
            }
            adb = builder.create();
        }
        // Rate app
        else if (id == dialogRate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.rateApp);
            builder.setIcon(R.drawable.ic_star);
            builder.setMessage(R.string.rateMessage);
            builder.setPositiveButton(R.string.rateIt,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // "rated" is saved both here and on "no thanks", which stops the
                            // launch prompt for good; the neutral "remind later" button saves
                            // nothing, so the prompt returns on the next launch.
                            Editor edit = prefs.edit();
                            edit.putBoolean("rated", true);
                            edit.apply();
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setData(Uri
                                    .parse("market://details?id=ua.pelronix.myapplication"));
                            startActivity(in);
                        }
                    });
            builder.setNeutralButton(R.string.remindLater, null);
            builder.setNegativeButton(R.string.noThanks,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Editor edit = prefs.edit();
                            edit.putBoolean("rated", true);
                            edit.apply();
                        }
                    });
            adb = builder.create();
        }
        // Hide app
        else if (id == dialogHideApp) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.hideApp);
            builder.setIcon(R.drawable.ic_visibility_off);
            builder.setMessage(R.string.hideMessage);
            builder.setPositiveButton(android.R.string.ok, null);
            adb = builder.create();
        }
        // List of SIM cards dialog
        else if (id == dialogSimCards) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.mySimCards);
            builder.setIcon(R.drawable.ic_sim_card);
            // layout
            LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.my_sim_cards_dialog, null);
            builder.setView(ll);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // save new SIM cards list in preferences
                            simCardList.simCards = simCards;
                            complexPrefs.putObject("mySimCardsList", simCardList);
                            complexPrefs.commit();
                        }
                    });
            adb = builder.create();
        }
        // Bonuses dialog
        else if (id == dialogBonuses) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.action_bonuses);
            builder.setIcon(R.drawable.ic_card_giftcard);
            LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.bonuses_dialog, null);
            builder.setView(ll);
            builder.setPositiveButton(R.string.close, null);
            adb = builder.create();
        } else {
            // Ids without a branch here fall through to the superclass.
            adb = super.onCreateDialog(id);
        }
        return adb;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onPrepareDialog(int id, Dialog adb) {
        super.onPrepareDialog(id, adb);
        // Sensitivity
        if (id == dialogSens) {
            sbSens = (SeekBar) adb.getWindow().findViewById(R.id.sbSens);
            tvSens = (TextView) adb.getWindow().findViewById(R.id.tvSens);
            bSens = (Button) adb.getWindow().findViewById(R.id.bSens);
            bSens.setOnClickListener(bSensListener);
            // The slider is the inverse of the threshold: progress = 63 - accelThreshold, so a
            // threshold of 30 gives 33, and sbSensListener maps 33 back to 30.
            sbSens.setProgress(63 - accelThreshold);
            tvSens.setText(String.valueOf(sbSens.getProgress()));
            // On the first showing the listener is attached after the initial setProgress, so that
            // call neither saves anything nor restarts the service.
            sbSens.setOnSeekBarChangeListener(sbSensListener);
        }
        // Volume
        if (id == dialogVolume) {
            sbVolume = (SeekBar) adb.getWindow().findViewById(R.id.sbVolume);
            // The slider range follows the device's music stream maximum, because volumeLevel is
            // passed straight to setStreamVolume.
            sbVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            sbVolume.setProgress(volumeLevel);
            sbVolume.setOnSeekBarChangeListener(sbVolumeListener);
        }
        // Password
        if (id == dialogPassword) {
            etPassword = (EditText) adb.getWindow().findViewById(
                    R.id.etPassword);
            etRePassword = (EditText) adb.getWindow().findViewById(
                    R.id.etRePassword);
            // clean EditText
            etPassword.setText("");
            // Both fields are cleared on every showing, so a cached dialog never shows the
            // previous entry.
            etRePassword.setText("");
        }
        // My SIM cards
        if (id == dialogSimCards) {
            simListView = (ListView) adb.getWindow().findViewById(
                    R.id.lvCardsList);
            // connect empty list message to the TextView
            simListMessage = (TextView) adb.getWindow().findViewById(R.id.tvSimListMessage);
            // fill list at open dialog from complexPrefs
            simCardList = complexPrefs.getObject("mySimCardsList", SimCardList.class);
            if (simCardList == null) {
                simCardList = new SimCardList();
            }
            // simCards now refers to the list inside simCardList, so removals and adds change the
            // same object that the OK button saves.
            simCards = simCardList.simCards;
            // refresh list
            refreshSimList();
            // add click listener, which erase clicked SIM cards
            simListView.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v,
                                        final int position, long id) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            AndroidWatchDog.this);
                    builder.setTitle(R.string.simRemoveTitle);
                    builder.setMessage(R.string.simRemoveMessage);
                    builder.setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // position is captured from the tapped row; the list is
                                    // changed first and the adapter rebuilt afterwards so the view
                                    // matches.
                                    simCards.remove(position);
                                    refreshSimList();
                                }
                            });
                    builder.setNegativeButton(android.R.string.no, null);
                    builder.setCancelable(true);
                    builder.show();
                }
            });
            // initialize current SIM cards adding buttons
            // SIM1
            bSim1 = (Button) adb.getWindow().findViewById(R.id.bCurrentSIM1);
            bSim1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Slot index 0; pressed=true makes addSim show a toast when this SIM's serial
                    // is already listed.
                    addSim(0, true);
                    refreshSimList();
                }
            });
            // SIM2
            bSim2 = (Button) adb.getWindow().findViewById(R.id.bCurrentSIM2);
            bSim2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    addSim(1, true);
                    refreshSimList();
                }
            });
            // get information about active SIM cards
            int availableSims = simCardManager.getAvailableSimsCount();
            simCardsInfo = simCardManager.getSimsInfo();
            // 0 SIMs hides both buttons; 1 hides the second and disables the first if its info is
            // null; 2 or more disables each of the first two buttons whose slot info is null.
            switch (availableSims) {
                case 0:
                    bSim1.setVisibility(View.GONE);
                    bSim2.setVisibility(View.GONE);
                    break;
                case 1:
                    if (simCardsInfo.get(0) == null) {
                        bSim1.setEnabled(false);
                    }
                    bSim2.setVisibility(View.GONE);
                    break;
                default:
                    // 2 or more active sim cards - get info about each and
                    // initialize variables
                    if (simCardsInfo.get(0) == null) {
                        bSim1.setEnabled(false);
                    }
                    if (simCardsInfo.get(1) == null) {
                        bSim2.setEnabled(false);
                    }
                    break;
            }
        }
        // Bonuses
        if (id == dialogBonuses) {
            final TextView messageText = (TextView) adb.findViewById(R.id.tvMessage);
            final TextView videoViewsText = (TextView) adb.findViewById(R.id.tvVideoViews);
            final TextView timeLimitText = (TextView) adb.findViewById(R.id.tvTimeLimit);
            final CheckBox notifyCheckBox = (CheckBox) adb.findViewById(R.id.cbNotifyVideoLoad);
            final Button watchButton = (Button) adb.findViewById(R.id.bWatch);
            // explain message if user don't know how this functions work
            messageText.setText(String.format(getString(R.string.bonusesMessage),
                    5, 500));
            // current views quantity
            videoViewsText.setText(getString(R.string.views) + " " +
                    String.valueOf(prefs.getInt("videoViews", 0)));
            // current time limit
            int timeLimit = prefs.getInt("trialTime",
                    120);
            // 2620 is 120 + 500 * 5, the trialTime reached at the 500-view cap, so that value is
            // shown as unlimited.
            if (timeLimit >= 2620) {
                timeLimitText.setText(
                        getString(R.string.timeLimit) + " " + getString(R.string.unlimited));
            } else {
                timeLimitText.setText(getString(R.string.timeLimit) + " " +
                        String.valueOf(timeLimit));
            }
            // checkbox
            notifyCheckBox.setChecked(prefs.getBoolean("notifyVideoLoad", true));
            notifyCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Editor edit = prefs.edit();
                    edit.putBoolean("notifyVideoLoad", notifyCheckBox.isChecked());
                    edit.apply();
                }
            });
            // button
            watchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Appodeal.show(AndroidWatchDog.this, Appodeal.REWARDED_VIDEO);
                }
            });
            // The button state is decided only when the dialog is prepared; the loaded callback
            // below does nothing, so a video that loads while the dialog is open does not enable
            // the button.
            if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
                watchButton.setEnabled(true);
                watchButton.setText(R.string.watchVideo);
            } else {
                watchButton.setEnabled(false);
                watchButton.setText(R.string.videoNotLoaded);
            }
            // add callback listener
            Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
                @Override
                public void onRewardedVideoLoaded(boolean b) {
                }

                @Override
                public void onRewardedVideoFailedToLoad() {
                }

                @Override
                public void onRewardedVideoShown() {
                }

                @Override
                public void onRewardedVideoFinished(double v, String s) {
                    // Views are capped at 500, and trialTime is recomputed from the count rather
                    // than added to: after 3 views it is 120 + 3 * 5 = 135; at 500 it stays 2620.
                    int videoViews = prefs.getInt("videoViews",
                            0);
                    if (videoViews < 500)
                        videoViews++;
                    int timeLimit = 120 +
                            videoViews * 5;
                    Editor edit = prefs.edit();
                    edit.putInt("videoViews", videoViews);
                    edit.putInt("trialTime", timeLimit);
                    edit.apply();
                }

                @Override
                public void onRewardedVideoClosed(boolean b) {
                }
            });
        }
    }

    // add SIM to simCards ArrayList
    private void addSim(int SIMnumber, boolean pressed) {
        // check if maximum sims included
        if (simCards.size() < maxSims) {
            // get sim information about SIM card which user choose to add
            Map<String, String> simInfo = simCardsInfo.get(SIMnumber);
            // check if exist current SIM option in ArrayList
            for (int i = 0; i < simCards.size(); i++) {
                // Runs only while the list has fewer than maxSims entries; at the cap the call
                // adds nothing and shows nothing. Duplicates are detected by comparing simSerial
                // values.
                if (simCards.get(i).get("simSerial")
                        .equals(simInfo.get("simSerial"))) {
                    // found same SIM in ArrayList - return
                    if (pressed)
                        Toast.makeText(this, R.string.simExist,
                                Toast.LENGTH_SHORT).show();
                    // The toast appears only for button presses; the first-launch seeding in
                    // onCreate passes false and skips duplicates silently.
                    return;
                }
            }
            // add new element with info about selected SIM
            simCards.add(simInfo);
        }
    }

    // refresh simListView when simCards ArrayList changes
    private void refreshSimList() {
        // list empty - show user message about it
        if (simCards.isEmpty()) {
            // show message according to list state
            simListMessage.setPadding(0, 12, 0, 12);
            // The empty-list message gets bottom padding as well because no list rows follow it.
            simListMessage.setText(R.string.emptyList);
        } else {
            // show message according to list state
            simListMessage.setPadding(0, 12, 0, 0);
            simListMessage.setText(R.string.simListMessage);
        }
        // map keys shown in each list item
        final String simPhone = "simPhone";
        final String simSerial = "simSerial";
        // A new adapter is built on every refresh, mapping each entry's phone and serial into the
        // two text views of a row.
        SimpleAdapter adapter = new SimpleAdapter(this, simCards,
                R.layout.sim_cards_menu_item, new String[]{simPhone, simSerial},
                new int[]{R.id.tvItem, R.id.tvSubItem});
        simListView.setAdapter(adapter);
    }


    // Options menu creation
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Buy-pro and bonuses items are hidden every time the menu is prepared, so the menu never
        // offers those two dialogs.
        menu.findItem(R.id.action_buy_pro).setVisible(false);
        menu.findItem(R.id.action_bonuses).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    // ///////////////////////////
    // //Options menu actions/////
    // ///////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The counter alternates: it goes to 1 on one selection and back to 0 on the next.
        optionsPressCount++;
        if (optionsPressCount >= 2)
            optionsPressCount = 0;
        switch (item.getItemId()) {
            // Exit button
            case R.id.action_exit:
                // The service is stopped before the activity finishes, so exiting does not leave
                // it running.
                stopService(new Intent(this, WatchDogService.class));
                finish();
                break;
            // Change password
            case R.id.action_password:
                showDialog(dialogPassword);
                break;
            // Help
            case R.id.action_help:
                showDialog(dialogHelp);
                break;
            case R.id.action_buy_pro:
                showDialog(dialogBuyPro);
                break;
            case R.id.action_bonuses:
                showDialog(dialogBonuses);
                break;
            // about
            case R.id.action_about:
                showDialog(dialogAbout);
                break;
            // other app
            case R.id.action_other_app:
                // Opens a store listing through ACTION_VIEW, letting the system choose the
                // handler.
                Intent appIntent = new Intent(Intent.ACTION_VIEW);
                appIntent.setData(Uri
                        .parse("http://play.google.com/store/apps/dev?id=1234567890123456789"));
                startActivity(appIntent);
                break;
            // eye care app
            case R.id.action_eye_care:
                Intent carePanda = new Intent(Intent.ACTION_VIEW);
                carePanda
                        .setData(Uri
                                .parse("http://play.google.com/store/apps/details?id=ua.pelronix.eyeCarePanda"));
                startActivity(carePanda);
                break;
            case R.id.action_confidentiality:
                Intent confidentiality = new Intent(Intent.ACTION_VIEW);
                confidentiality
                        .setData(Uri
                                .parse("https://drive.google.com/open?id=EXAMPLE_DOCUMENT_ID"));
                startActivity(confidentiality);
                break;
            default:
                // Unhandled items go to the superclass, whose result is returned instead of true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // create or restart MediaPlayer on start or selection ringtone
    // and volume change
    private void restartRingtone() {
        // release MP
        releaseRingtone();
        // create new MP
        try {
            // A new player is created on every call; releaseRingtone above frees the previous one
            // first.
            mp = new MediaPlayer();
            // Without a saved ringtone the literal string "DEFAULT_RINGTONE_URI" is parsed as the
            // Uri.
            Uri ringtoneUri = Uri.parse(defaultPrefs.getString("ringtonePref",
                    "DEFAULT_RINGTONE_URI"));
            mp.setDataSource(this, ringtoneUri);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setLooping(true);
            // prepare() is synchronous, so the volume listener can call start() straight after
            // restartRingtone.
            mp.prepare();
            // Each restart also sets the system music stream to the stored volume level.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // release MediaPlayer
    private void releaseRingtone() {
        if (mp != null) {
            try {
                mp.release();
                // Clearing the field makes a second release call a no-op.
                mp = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ///////////////////////////////
    // /////////////Listeners/////////
    // ///////////////////////////////

    // OnPreferences
    Preference.OnPreferenceClickListener sensClickListener = new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
            showDialog(dialogSens);
            // Returning false means the click is not consumed, so the preference's default
            // handling still runs.
            return false;
        }
    };
    Preference.OnPreferenceClickListener volumeClickListener = new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
            showDialog(dialogVolume);
            return false;
        }
    };
    Preference.OnPreferenceClickListener hideAppClickListener = new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
            // The component named here is disabled or enabled to take the launcher entry away or
            // bring it back.
            ComponentName componentName = new ComponentName(
                    "ua.pelronix.myapplication",
                    "ua.pelronix.androidWatchDog.LauncherActivity");
            // hide app immediately and show info dialog
            if (defaultPrefs.getBoolean("hideAppPref", true)) {
                // DONT_KILL_APP keeps the running process alive while the component state changes.
                getPackageManager().setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                showDialog(dialogHideApp);
            }
            // show app immediately and show info toast
            else {
                getPackageManager().setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
                Toast.makeText(AndroidWatchDog.this, R.string.showAppMessage,
                        Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    };
    Preference.OnPreferenceClickListener simsClickListener = new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
            showDialog(dialogSimCards);
            return false;
        }
    };
    // Just do nothing onPreferenceClick
    Preference.OnPreferenceClickListener noopClickListener = new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
            return false;
        }
    };

    // OnSeekBars
    protected OnSeekBarChangeListener sbSensListener = new OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // The label shows the raw slider value while the stored threshold is its inverse: at
            // progress 40, accelThreshold becomes 23.
            tvSens.setText(String.valueOf(sbSens.getProgress()));
            accelThreshold = 63 - sbSens.getProgress();
            Editor edit = prefs.edit();
            edit.putInt("accelThreshold", accelThreshold);
            // apply edits
            edit.apply();
            // Each slider step saves the value and sends the service another start intent.
            startService(new Intent(AndroidWatchDog.this, WatchDogService.class));
        }
    };
    protected OnSeekBarChangeListener sbVolumeListener = new OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // The slider value is applied to the system music stream immediately, and also saved
            // for the next launch.
            volumeLevel = sbVolume.getProgress();
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    volumeLevel, 0);
            Editor edit = prefs.edit();
            edit.putInt("volume", volumeLevel); // changes from default volume
            // apply edits
            edit.apply();
            // restart service to change listener volume
            startService(new Intent(AndroidWatchDog.this, WatchDogService.class));
            // If the preview is not playing, the player is recreated and started so the user hears
            // the new level; volumeCancelListener stops it.
            if (!mp.isPlaying()) {
                restartRingtone();
                mp.start();
            }
        }
    };
    // stop playing when pressing back
    protected OnCancelListener volumeCancelListener = new OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            mp.stop();
        }
    };

    // recommended sensitivity button
    protected View.OnClickListener bSensListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Progress 33 corresponds to a threshold of 63 - 33 = 30, the field's default;
            // setProgress fires sbSensListener, which saves it.
            sbSens.setProgress(33);
        }
    };

    // set password button
    protected DialogInterface.OnClickListener passwordOkListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // The OK button closes the dialog in every case, so an empty or mismatched entry only
            // produces a toast and nothing is saved.
            if (etPassword.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(),
                        R.string.passwordIsEmpty, Toast.LENGTH_SHORT).show();
            } else if (!etPassword.getText().toString()
                    .equals(etRePassword.getText().toString())) {
                Toast.makeText(getApplicationContext(), R.string.passwordNotMatch,
                        Toast.LENGTH_SHORT).show();
            } else {
                Editor edit = prefs.edit();
                // string password
                edit.putString("password", etPassword.getText().toString());
                edit.apply();
            }
        }
    };

    // stop activity if use cancel dialog
    OnCancelListener finishCancelListener = new OnCancelListener() {
        // Finishes the activity when a dialog using this listener is cancelled.
        public void onCancel(DialogInterface dialog) {
            finish();
        }
    };

    // link WebViewClient
    // start other activity to open additional links outside application
    private class LinkWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // if link is in file - load it to your Webview
            if (url.startsWith("file:///"))
                view.loadUrl(url);
                // if link is out of file - load it to other web page
            else {
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse(url));
                startActivity(in);
            }
            return true;
        }
    }
}
