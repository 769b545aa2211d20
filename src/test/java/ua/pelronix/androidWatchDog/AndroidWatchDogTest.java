/*
 * Robolectric tests that drive the AndroidWatchDog settings screen as a user would and check what
 * it leaves behind: saved preferences, the SIM list stored through ComplexPreferences, toasts,
 * dialogs, started or stopped WatchDogService intents, and outgoing view intents. setUp grants
 * READ_PHONE_STATE and gives every fake media source a length. The private helpers seed SIM
 * subscriptions, click preferences and dialog buttons, drain the main looper, and read the
 * screen's private MediaPlayer by reflection. Each test builds a fresh screen with setup(), taking
 * it through create, start and resume.
 */
package ua.pelronix.androidWatchDog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.kots.mob.complex.preferences.ComplexPreferences;

import com.appodeal.ads.Appodeal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AndroidWatchDogTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // myPreferences is the file that both the screen and WatchDogService read, so tests seed
        // and check it directly.
        prefs = app.getSharedPreferences("myPreferences", 0);
        // Granted by default so the screen can read SIMs; deniedPermissionGivesToastAndNoSims
        // revokes it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Every data source gets a 5000 ms duration and no preparation delay, so any player the
        // code builds for a ringtone can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    // SIMs by slot: serial and phone, or null for an empty slot
    private void setSims(String... serials) {
        ArrayList<SubscriptionInfo> infos = new ArrayList<>();
        // Slot index, subscription id and number all come from the argument position. For example,
        // setSims(null, "x") fills only slot 1, with id 2 and a number ending in 1.
        for (int slot = 0; slot < serials.length; slot++) {
            if (serials[slot] != null) {
                infos.add(SubscriptionInfoBuilder.newBuilder().setId(slot + 1).setSimSlotIndex(slot)
                        .setIccId(serials[slot]).setNumber("+38050000000" + slot).buildSubscriptionInfo());
            }
        }
        // The active subscriptions are replaced as a whole, so a later call drops the SIMs of an
        // earlier one.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(infos.toArray(new SubscriptionInfo[0]));
    }

    private AndroidWatchDog start() {
        return Robolectric.buildActivity(AndroidWatchDog.class).setup().get();
    }

    private void click(AndroidWatchDog activity, String key) {
        // performClick needs the preference screen and runs the preference's click handling as a
        // tap would.
        activity.findPreference(key).performClick(activity.getPreferenceScreen());
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the click posted, such as dismissal and listener
        // callbacks, before the test checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ComponentName startedService() {
        // Each call pops one intent from the queue of started services. A loop of calls until null
        // therefore empties the queue, and a later non-null result proves a new start.
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent();
    }

    private Uri startedView() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    private MediaPlayer player(AndroidWatchDog activity) throws Exception {
        // mp is a private field of the screen. The tests read it to see which player is current
        // and whether it plays.
        Field field = AndroidWatchDog.class.getDeclaredField("mp");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    private ArrayList<Map<String, String>> savedSims() {
        // Reads the same preference file and key that the screen saves to. getObject gives null
        // when nothing is stored, so callers rely on the screen having saved a list.
        return ComplexPreferences.getComplexPreferences(app, "myComplexPreferences", 0)
                .getObject("mySimCardsList", SimCardList.class).simCards;
    }

    @Test
    public void startsFromLauncherWithEveryPreferenceAndTheService() {
        setSims("8938001", "8938002");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry resolves to the LauncherActivity component, the one that
        // hideAppDisablesAndShowAppEnablesLauncherEntry toggles.
        assertEquals("ua.pelronix.androidWatchDog.LauncherActivity", launch.getComponent().getClassName());
        AndroidWatchDog activity = Robolectric.buildActivity(AndroidWatchDog.class, launch).setup().get();

        for (String key : Arrays.asList("sensPref", "volumePref", "ringtonePref", "hideAppPref", "ownNumbersPref",
                "fallsPref", "contactsPref", "notifPref", "smsRequestsPref")) {
            assertNotNull(key, activity.findPreference(key));
        }
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertEquals(9, menu.size());
        assertFalse(menu.findItem(R.id.action_buy_pro).isVisible());
        assertTrue(menu.findItem(R.id.action_exit).isVisible());
        // first start: present SIMs become the own numbers
        assertEquals(2, savedSims().size());
        assertEquals("8938002", savedSims().get(1).get("simSerial"));
        assertEquals("+380500000001", savedSims().get(1).get("simPhone"));
        // startedTimes counts screen starts and goes from 0 to 1 here.
        assertEquals(1, prefs.getInt("startedTimes", 0));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("mainChannel"));
        assertNotNull(notifications.getNotificationChannel("bonusesChannel"));
        // No toast appears because the permission is granted, unlike in
        // deniedPermissionGivesToastAndNoSims.
        assertNull(ShadowToast.getLatestToast());
        // Opening the screen starts WatchDogService.
        assertEquals(WatchDogService.class.getName(), startedService().getClassName());
    }

    @Test
    public void deniedPermissionGivesToastAndNoSims() {
        // With the permission revoked, the screen toasts needPermissions, and the list it saves is
        // empty even though a SIM is present.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        setSims("8938001");
        AndroidWatchDog activity = start();
        assertEquals(activity.getString(R.string.needPermissions), ShadowToast.getTextOfLatestToast());
        assertTrue(savedSims().isEmpty());
    }

    @Test
    public void ratePromptFromSixthStartUntilRated() {
        // Seeded at 4, so this start makes 5 and shows no prompt; the following start is the
        // sixth.
        prefs.edit().putInt("startedTimes", 4).commit();
        start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(5, prefs.getInt("startedTimes", 0));

        start();
        // The neutral button leaves rated false and the counter at 5 instead of 6, so each later
        // start prompts again.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(prefs.getBoolean("rated", false));
        assertEquals(5, prefs.getInt("startedTimes", 0));

        start();
        // The negative button also sets rated, which ends the prompts.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("rated", false));

        // rated is reset to reach the positive button, which sets rated as well and opens a view
        // intent to the app's store page.
        prefs.edit().putBoolean("rated", false).commit();
        start();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("rated", false));
        assertEquals("market://details?id=ua.pelronix.myapplication", startedView().toString());
        // Once rated, a new start shows no new dialog, so the latest dialog is still this one.
        AlertDialog rated = dialog();
        start();
        assertSame(rated, dialog());
    }

    @Test
    public void sensitivitySavesThresholdAndRestartsService() {
        // In every pair here, progress plus threshold is 63. A threshold of 40 shows progress 23,
        // progress 60 saves 3, and the bSens button sets progress 33 and threshold 30, the service
        // default.
        prefs.edit().putInt("accelThreshold", 40).commit();
        AndroidWatchDog activity = start();
        click(activity, "sensPref");
        SeekBar bar = dialog().findViewById(R.id.sbSens);
        assertEquals(23, bar.getProgress());
        assertEquals("23", ((TextView) dialog().findViewById(R.id.tvSens)).getText().toString());
        while (startedService() != null) ;
        bar.setProgress(60);
        assertEquals(3, prefs.getInt("accelThreshold", 0));
        // The service is restarted, so onStartCommand rereads the new threshold.
        assertNotNull(startedService());
        dialog().findViewById(R.id.bSens).performClick();
        assertEquals(33, bar.getProgress());
        assertEquals(30, prefs.getInt("accelThreshold", 0));
    }

    @Test
    public void volumeSetsStreamAndPlaysUntilCancelled() throws Exception {
        AndroidWatchDog activity = start();
        AudioManager audio = app.getSystemService(AudioManager.class);
        click(activity, "volumePref");
        SeekBar bar = dialog().findViewById(R.id.sbVolume);
        // The bar spans the device's full range for the music stream.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        while (startedService() != null) ;
        // Moving the bar sets the stream volume at once, saves it under volume, restarts the
        // service, and plays the ringtone at that level. With no ringtonePref saved, the ringtone
        // is the system default ringtone URI.
        bar.setProgress(7);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(7, prefs.getInt("volume", 0));
        assertNotNull(startedService());
        MediaPlayer mp = player(activity);
        assertTrue(mp.isPlaying());
        assertEquals(DataSource.toDataSource(app, Uri.parse("content://settings/system/ringtone")),
                shadowOf(mp).getDataSource());
        // The cancel listener runs only once the looper idles, and it stops the player.
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mp.isPlaying());
    }

    @Test
    public void changedSettingRestartsRingtoneAndService() throws Exception {
        ActivityController<AndroidWatchDog> controller = Robolectric.buildActivity(AndroidWatchDog.class).setup();
        AndroidWatchDog activity = controller.get();
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
        // Kept to show that a changed setting replaces the screen's player with a new one.
        MediaPlayer before = player(activity);
        while (startedService() != null) ;
        // The click flips fallsPref to true in the default preferences, which restarts the service
        // and rebuilds mp.
        click(activity, "fallsPref");
        assertTrue(defaults.getBoolean("fallsPref", false));
        assertNotNull(startedService());
        assertNotSame(before, player(activity));

        Uri ringtone = Uri.parse("content://media/internal/audio/media/7");
        // Written straight into the default preferences, not through the screen. The change still
        // reaches the open screen: its player is rebuilt with the new ringtone, and the service is
        // restarted.
        defaults.edit().putString("ringtonePref", ringtone.toString()).commit();
        assertEquals(DataSource.toDataSource(app, ringtone), shadowOf(player(activity)).getDataSource());
        assertNotNull(startedService());

        // a closed screen releases its player and no longer follows the settings
        MediaPlayer last = player(activity);
        controller.destroy();
        // END is the player state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
        defaults.edit().putBoolean("fallsPref", false).commit();
        assertNull(startedService());
    }

    @Test
    public void hideAppDisablesAndShowAppEnablesLauncherEntry() {
        AndroidWatchDog activity = start();
        PackageManager pm = app.getPackageManager();
        ComponentName launcher = new ComponentName(app, "ua.pelronix.androidWatchDog.LauncherActivity");
        click(activity, "hideAppPref");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(launcher));
        assertTrue(dialog().isShowing());
        // The same preference alternates: the first click disables the launcher component and
        // shows a dialog, and the second enables it again and toasts.
        click(activity, "hideAppPref");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(launcher));
        assertEquals(activity.getString(R.string.showAppMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void simCardsListAddsRemovesAndSaves() {
        setSims("8938001", "8938002");
        AndroidWatchDog activity = start();
        click(activity, "ownNumbersPref");
        AlertDialog simDialog = dialog();
        ListView list = simDialog.findViewById(R.id.lvCardsList);
        // Both present SIMs were saved on the first start, so the list opens with two.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.simListMessage),
                ((TextView) simDialog.findViewById(R.id.tvSimListMessage)).getText().toString());
        Button sim1 = simDialog.findViewById(R.id.bCurrentSIM1);
        assertTrue(sim1.isEnabled());
        assertTrue(simDialog.findViewById(R.id.bCurrentSIM2).isEnabled());
        // Slot 1's SIM is already listed, so adding it only toasts simExist and the count stays 2.
        sim1.performClick();
        assertEquals(activity.getString(R.string.simExist), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());

        // Tapping an item opens a confirmation, and its positive button removes the item from the
        // shown list.
        list.performItemClick(null, 0, 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getAdapter().getCount());
        // The list dialog's own positive button writes the edit, after which the stored list has
        // one entry.
        press(simDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, savedSims().size());

        click(activity, "ownNumbersPref");
        // The ListView captured at the first opening shows the reopened contents. The removed
        // slot-1 SIM can be added back, which makes two.
        assertEquals(1, list.getAdapter().getCount());
        sim1.performClick();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void simButtonsFollowPresentSimsAndListHoldsFive() {
        // startedTimes 1 means this is not a first start, so no SIMs are saved and the list opens
        // with the emptyList message.
        prefs.edit().putInt("startedTimes", 1).commit();
        AndroidWatchDog activity = start();
        click(activity, "ownNumbersPref");
        assertEquals(activity.getString(R.string.emptyList),
                ((TextView) dialog().findViewById(R.id.tvSimListMessage)).getText().toString());
        assertEquals(View.GONE, dialog().findViewById(R.id.bCurrentSIM1).getVisibility());
        assertEquals(View.GONE, dialog().findViewById(R.id.bCurrentSIM2).getVisibility());

        // With only the second slot filled, the first add button is shown but disabled and the
        // second is still gone.
        setSims(null, "8938002");
        click(activity, "ownNumbersPref");
        assertFalse(dialog().findViewById(R.id.bCurrentSIM1).isEnabled());
        assertEquals(View.GONE, dialog().findViewById(R.id.bCurrentSIM2).getVisibility());

        // Five saved entries with other serials fill the list; adding SIM 2 on top of them still
        // leaves five.
        SimCardList five = new SimCardList();
        for (int i = 0; i < 5; i++) {
            Map<String, String> sim = new HashMap<>();
            sim.put("simSerial", "other" + i);
            five.simCards.add(sim);
        }
        // Written into the store the screen loads from, so the next opening shows these five.
        ComplexPreferences complex = ComplexPreferences.getComplexPreferences(app, "myComplexPreferences", 0);
        complex.putObject("mySimCardsList", five);
        complex.commit();
        setSims("8938001", "8938002");
        click(activity, "ownNumbersPref");
        dialog().findViewById(R.id.bCurrentSIM2).performClick();
        assertEquals(5, ((ListView) dialog().findViewById(R.id.lvCardsList)).getAdapter().getCount());
    }

    @Test
    public void passwordIsSavedOnlyWhenFilledAndRepeated() {
        AndroidWatchDog activity = start();
        // Empty, mismatched, then matching entries. The first two toast their errors and store
        // nothing, and the third saves. Each round reopens the dialog from the menu.
        String[][] entries = {{"", ""}, {"secret", "other"}, {"secret", "secret"}};
        int[] toasts = {R.string.passwordIsEmpty, R.string.passwordNotMatch};
        for (int i = 0; i < entries.length; i++) {
            shadowOf(activity).clickMenuItem(R.id.action_password);
            ((EditText) dialog().findViewById(R.id.etPassword)).setText(entries[i][0]);
            ((EditText) dialog().findViewById(R.id.etRePassword)).setText(entries[i][1]);
            press(dialog(), DialogInterface.BUTTON_POSITIVE);
            if (i < toasts.length) {
                assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
                // contains shows that no password key is written at all, not even an empty one.
                assertFalse(prefs.contains("password"));
            }
        }
        assertEquals("secret", prefs.getString("password", null));
    }

    @Test
    public void helpAndBuyProShowShippedPagesAndOpenOuterLinksInBrowser() throws Exception {
        AndroidWatchDog activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_help);
        WebView web = dialog().findViewById(R.id.webView);
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        // read() returns the first byte, or -1 at the end, so a positive value shows the shipped
        // asset has content.
        assertTrue(app.getAssets().open("help.html").read() > 0);
        // The WebView client keeps asset pages inside the WebView and sends any other address out
        // as an ACTION_VIEW intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/pro.html");
        assertEquals("file:///android_asset/pro.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/page");
        assertEquals("https://example.com/page", startedView().toString());

        shadowOf(activity).clickMenuItem(R.id.action_buy_pro);
        web = dialog().findViewById(R.id.webView);
        assertEquals("file:///android_asset/pro.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(app.getAssets().open("pro.html").read() > 0);
    }

    @Test
    public void bonusesShowLimitsAndRewardWatchedVideos() {
        AndroidWatchDog activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_bonuses);
        AlertDialog bonuses = dialog();
        TextView views = bonuses.findViewById(R.id.tvVideoViews);
        TextView limit = bonuses.findViewById(R.id.tvTimeLimit);
        Button watch = bonuses.findViewById(R.id.bWatch);
        // trialTime here is 120 plus 5 per view. One view gives 125; 500 views give 120 + 2500 =
        // 2620, the count no longer rises, and the limit reads unlimited.
        assertEquals(activity.getString(R.string.bonusesMessage, 5, 500),
                ((TextView) bonuses.findViewById(R.id.tvMessage)).getText().toString());
        assertTrue(views.getText().toString().endsWith(" 0"));
        assertTrue(limit.getText().toString().endsWith(" 120"));
        // Watching stays disabled until an ad is loaded; after Appodeal.load() the reopened dialog
        // enables it.
        assertFalse(watch.isEnabled());
        CheckBox notify = bonuses.findViewById(R.id.cbNotifyVideoLoad);
        // notifyVideoLoad reads as on when unset, and the click saves it as false.
        notify.performClick();
        assertFalse(prefs.getBoolean("notifyVideoLoad", true));

        Appodeal.load();
        // Reopening updates the views captured above, so the same dialog object is reused.
        shadowOf(activity).clickMenuItem(R.id.action_bonuses);
        assertTrue(watch.isEnabled());
        watch.performClick();
        assertEquals(1, prefs.getInt("videoViews", 0));
        assertEquals(125, prefs.getInt("trialTime", 0));

        prefs.edit().putInt("videoViews", 500).commit();
        Appodeal.load();
        shadowOf(activity).clickMenuItem(R.id.action_bonuses);
        watch.performClick();
        assertEquals(500, prefs.getInt("videoViews", 0));
        assertEquals(2620, prefs.getInt("trialTime", 0));
        shadowOf(activity).clickMenuItem(R.id.action_bonuses);
        assertTrue(limit.getText().toString().endsWith(activity.getString(R.string.unlimited)));
        assertFalse(watch.isEnabled());
    }

    @Test
    public void aboutShowsVersionAndLinkedEmail() {
        AndroidWatchDog activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        // The dialog's view is a single TextView whose text includes the version and a mail link
        // made into a URLSpan, so the link can be tapped.
        TextView about = (TextView) shadowOf(dialog()).getView();
        assertTrue(about.getText().toString().contains("version 1.0"));
        URLSpan[] links = ((Spanned) about.getText()).getSpans(0, about.length(), URLSpan.class);
        assertEquals("mailto:support@example.com", links[0].getURL());
    }

    @Test
    public void linksOpenTheirAddresses() {
        AndroidWatchDog activity = start();
        // Each of these menu items opens its page through an ACTION_VIEW intent, checked by
        // startedView.
        shadowOf(activity).clickMenuItem(R.id.action_other_app);
        assertEquals("http://play.google.com/store/apps/dev?id=1234567890123456789", startedView().toString());
        shadowOf(activity).clickMenuItem(R.id.action_eye_care);
        assertEquals("http://play.google.com/store/apps/details?id=ua.pelronix.eyeCarePanda",
                startedView().toString());
        shadowOf(activity).clickMenuItem(R.id.action_confidentiality);
        assertEquals("https://drive.google.com/open?id=EXAMPLE_DOCUMENT_ID", startedView().toString());
    }

    @Test
    public void exitStopsServiceAndCloses() {
        AndroidWatchDog activity = start();
        // Exit both stops WatchDogService and finishes the screen.
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        assertEquals(WatchDogService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createIntentOpensScreenWithConsent() {
        // createIntent targets AndroidWatchDog and carries the consent flag as a boolean extra,
        // which the opened screen receives.
        Intent intent = AndroidWatchDog.createIntent(app, true);
        AndroidWatchDog activity = Robolectric.buildActivity(AndroidWatchDog.class, intent).setup().get();
        assertEquals(AndroidWatchDog.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.getIntent().getBooleanExtra("consent", false));
    }
}
