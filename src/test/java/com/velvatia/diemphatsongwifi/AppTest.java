/*
 * Drives MainActivity and OnHotspotActivity under Robolectric and checks each numbered job. The
 * checks read what the screens show, the dialogs and toasts they raise, the activities they start,
 * and the state left in WifiAp and Pref. setUp installs WifiAp as the Wi-Fi system service and
 * saves the name Nha, the password 12345678 and the type WPA-PSK, so every test starts from the
 * same key. Timed behaviour is stepped by idling the main looper rather than by waiting.
 */
package com.velvatia.diemphatsongwifi;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.*;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.*;

import com.velvatia.diemphatsongwifi.model.Devicelist;
import com.velvatia.diemphatsongwifi.utils.Pref;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import device.WifiAp;

/** The jobs of shared/JOBS.md, by number. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's own Wi-Fi service is kept so that job5 can put it back and see a start fail.
     */
    private final Object robolectricWifi = app.getSystemService(Context.WIFI_SERVICE);
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh WifiAp that starts off.
     */
    private final WifiAp ap = new WifiAp(app);

    @Before
    public void setUp() {
        shadowOf(app).setSystemService(Context.WIFI_SERVICE, ap);
        new Pref().putKey(app, new String[]{"Nha", "12345678", "WPA-PSK"});
    }

    private void writeSettings(int mode) {
        // Sets the write-settings app op for this app's uid and package; the tests deny with
        // MODE_ERRORED and grant with MODE_ALLOWED.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private String string(int id) {
        return app.getString(id);
    }

    private static MainActivity main() {
        // setup runs create, start, postCreate, resume and visible, so any dialog or redirect from
        // those callbacks has already happened when the activity is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private OnHotspotActivity onHotspot() {
        // The access point is switched on first; job13 shows that this screen goes back to
        // MainActivity once the access point is off.
        ap.setWifiApEnabled(null, true);
        return Robolectric.buildActivity(OnHotspotActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String next(Activity a) {
        // Each call takes one started activity off the shadow's queue and gives its short name,
        // such as .MainActivity.
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Dialog button clicks reach their listener through a posted message, so the looper is
        // idled before the test checks anything.
        ShadowLooper.idleMainLooper();
    }

    private static void idle(int seconds) {
        // Moves the paused main looper's clock forward, running the posted and delayed tasks that
        // fall due within that time.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private static void choose(MainActivity a, int position) {
        // Tapping the spinner makes the activity show its popup, then the item at position is
        // clicked in that popup's ListView.
        a.findViewById(R.id.spinner).performClick();
        ((ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, position, 0);
    }

    private static void start(MainActivity a, String name, String pass) {
        ((TextView) a.findViewById(R.id.hotspotName)).setText(name);
        ((TextView) a.findViewById(R.id.passwordId)).setText(pass);
        // The fields are filled before the click because Start reads and checks them.
        a.findViewById(R.id.start).performClick();
    }

    private static List<String> rows(RecyclerView list) {
        // Rows exist as children only after layout, and at 480 by 800 only the rows that fit are
        // counted.
        list.layout(0, 0, 480, 800);
        var rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row reads as "ip mac", the same form job9 builds from the ARP table.
            rows.add(text(list.getChildAt(i).findViewById(R.id.ip)) + " " + text(list.getChildAt(i).findViewById(R.id.mac)));
        }
        return rows;
    }

    @Test
    public void job1Launch() {
        var a = main();
        // These are the values setUp saved, joined in name, password, type order.
        assertEquals("Nha12345678WPA-PSK", text(a, R.id.hotspotName) + text(a, R.id.passwordId) + text(a, R.id.spinner));
        // The FirebaseAnalytics class logs under that tag, so the first event logged at launch
        // must be vao_app.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("vao_app"));
    }

    @Test
    public void job2WriteSettingsPermission() {
        // With write settings denied, launch must show cancapquyen. Its negative button opens the
        // system write-settings screen for this package as request 200.
        writeSettings(AppOpsManager.MODE_ERRORED);
        var a = main();
        assertEquals(string(R.string.cancapquyen), text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        click(BUTTON_NEGATIVE);
        var asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS + " package:" + app.getPackageName() + " 200",
                asked.intent.getAction() + " " + asked.intent.getData() + " " + asked.requestCode);
        // Coming back with RESULT_CANCELED while still denied must toast failpermision and finish
        // the screen.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(string(R.string.failpermision), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        a = main();
        // The positive button on a fresh launch just finishes the screen.
        click(BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void job3SecurityType() {
        // The controller is kept so the same screen can be paused and resumed.
        var c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        choose(a, 0);
        // After pause and resume the password row must show again, because the saved type is still
        // WPA-PSK.
        c.pause().resume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.hidepass).getVisibility());
        choose(a, 0);
        // Item 0 is the khongbaomat label and item 1 is WPA-PSK.
        assertEquals(string(R.string.khongbaomat), text(a, R.id.spinner));
        assertEquals(View.GONE, a.findViewById(R.id.hidepass).getVisibility());
        start(a, "Nha", "");
        // Starting without security with an empty password must still go through, and must
        // configure KeyMgmt.NONE.
        assertTrue(ap.getWifiApConfiguration().allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        choose(a, 1);
        assertEquals("WPA-PSK", text(a, R.id.spinner));
        assertEquals(View.VISIBLE, a.findViewById(R.id.hidepass).getVisibility());
    }

    @Test
    public void job4ShowHidePassword() {
        var first = Robolectric.buildActivity(MainActivity.class).setup();
        // The eye choice must be saved when the first screen pauses. The next screen then opens
        // with input type 1 (plain visible text) and the ic_view icon.
        first.get().findViewById(R.id.eye).performClick();
        first.pause();
        var a = main();
        ImageView eye = a.findViewById(R.id.eye);
        TextView pass = a.findViewById(R.id.passwordId);
        assertEquals(1, pass.getInputType());
        assertEquals(R.drawable.ic_view, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        // A second tap must go back to 0x81, text with the password variation, and show the
        // ic_hide icon.
        assertEquals(0x81, pass.getInputType());
        assertEquals(R.drawable.ic_hide, shadowOf(eye.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void job5StartHotspot() {
        var a = main();
        // An empty name must set nameerror. A seven-character password must set passerror, so
        // eight characters is the least accepted.
        start(a, "", "12345678");
        assertEquals(string(R.string.nameerror), ((TextView) a.findViewById(R.id.hotspotName)).getError());
        start(a, "Wifi", "1234567");
        assertEquals(string(R.string.passerror), ((TextView) a.findViewById(R.id.passwordId)).getError());
        start(a, "Wifi", "abcdefgh");
        var config = ap.getWifiApConfiguration();
        assertEquals("true Wifi abcdefgh true", ap.isWifiApEnabled() + " " + config.SSID + " " + config.preSharedKey + " " + config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals("[Wifi, abcdefgh, WPA-PSK]", Arrays.toString(new Pref().getKey(app)));
        // A dialog shows while starting. After three seconds of looper time the success toast must
        // appear, OnHotspotActivity must start and this screen must finish.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(3);
        assertEquals(string(R.string.thanhcong), ShadowToast.getTextOfLatestToast());
        assertEquals(".OnHotspotActivity", next(a));
        assertTrue(a.isFinishing());

        // With Robolectric's own Wi-Fi service back in place, the hotspot call must report failure
        // and toast loikhoitao.
        shadowOf(app).setSystemService(Context.WIFI_SERVICE, robolectricWifi);
        start(main(), "Wifi", "abcdefgh");
        assertEquals(string(R.string.loikhoitao), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job6AlreadyOn() {
        // With the hotspot already on, launch must skip the form and go straight to
        // OnHotspotActivity.
        ap.setWifiApEnabled(null, true);
        var a = main();
        assertEquals(".OnHotspotActivity", next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void job7RatePrompt() {
        // Four launches must stay below the rating prompt's threshold, and the fifth must show it.
        for (int i = 0; i < 4; i++) {
            main();
        }
        assertNull(ShadowDialog.getLatestDialog());
        var a = main();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.my_own_message), text(dialog.findViewById(android.R.id.message)));
        click(BUTTON_POSITIVE);
        // The rate button must open the Play Store page for this package.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        main();
        // Rating opts out, so a later launch must raise no new dialog and the latest dialog stays
        // the old one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void job8NameAndPassword() {
        var a = onHotspot();
        assertEquals(string(R.string.name) + " :\nNha", text(a, R.id.namewifi));
        assertEquals(string(R.string.pass) + " :\n12345678", text(a, R.id.passwifi));
        // With the khongbaomat type saved, the password line must show nopass instead of the
        // password.
        new Pref().putKey(app, new String[]{"Nha", "12345678", string(R.string.khongbaomat)});
        assertEquals(string(R.string.pass) + " :\n" + string(R.string.nopass), text(onHotspot(), R.id.passwifi));
    }

    @Test
    public void job9ConnectedDevices() throws Exception {
        // The expected rows are built from this machine's ARP table the way HotspotManager parses
        // it: header dropped, all-zero addresses skipped.
        var arp = Files.lines(Paths.get("/proc/net/arp")).skip(1).map(line -> line.split(" +"))
                .filter(cols -> !cols[3].equals("00:00:00:00:00:00")).map(cols -> cols[0] + " " + cols[3]).collect(Collectors.toList());
        var a = onHotspot();
        RecyclerView list = a.findViewById(R.id.rcvlitsconnect);
        // Feeding one device straight in checks the row text and that tapping the row toasts its
        // MAC.
        a.onFinishScan(new ArrayList<>(Arrays.asList(new Devicelist("192.0.2.7", "aa:bb:cc:dd:ee:ff"))));
        assertEquals(Arrays.asList("192.0.2.7 aa:bb:cc:dd:ee:ff"), rows(list));
        list.getChildAt(0).performClick();
        assertEquals("aa:bb:cc:dd:ee:ff", ShadowToast.getTextOfLatestToast());
        // After three seconds the screen's own scan must run. The loop gives the scan thread up to
        // 100 × 20 ms = 2 s, idling the looper so the posted result is delivered.
        idle(3);
        for (int t = 0; t < 100 && !rows(list).equals(arp); t++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(arp, rows(list));
    }

    @Test
    public void job10MobileData() {
        var a = onHotspot();
        // Mobile data must start off. The positive button of the dialog that shows must open the
        // data-usage settings screen.
        assertEquals("3G/4G : " + string(R.string.off), text(a, R.id.mobiledata));
        click(BUTTON_POSITIVE);
        assertEquals(".Settings$DataUsageSummaryActivity", next(a));
        var tm = app.getSystemService(TelephonyManager.class);
        // Turning data on for the default data subscription and idling three seconds must refresh
        // the label to on.
        shadowOf(tm).setDataEnabled(true);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        idle(3);
        assertEquals("3G/4G : " + string(R.string.on), text(a, R.id.mobiledata));
    }

    @Test
    public void job11Speed() {
        // The first reading must be 0 kb/s. After the counters change, one more second must show
        // 2150400 − 2048000 = 102400 bytes received as 100 kb/s and 10240 bytes sent as 10 kb/s,
        // so 1024 bytes make one kb.
        ShadowTrafficStats.setMobileRxBytes(2048000);
        var a = onHotspot();
        assertEquals(string(R.string.taixuong) + " : 0 kb/s ", text(a, R.id.speeddown));
        idle(3);
        ShadowTrafficStats.setMobileRxBytes(2150400);
        ShadowTrafficStats.setMobileTxBytes(10240);
        idle(1);
        assertEquals(string(R.string.taixuong) + " : 100 kb/s ", text(a, R.id.speeddown));
        assertEquals(string(R.string.tailen) + " : 10 kb/s", text(a, R.id.speedup));
    }

    @Test
    public void job12Stop() {
        var a = onHotspot();
        // Stop must switch the access point off, return to MainActivity with offedhotspot and
        // finish.
        a.findViewById(R.id.btnStop).performClick();
        assertFalse(ap.isWifiApEnabled());
        assertEquals(".MainActivity", next(a));
        assertEquals(string(R.string.offedhotspot), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void job13Watch() {
        var a = onHotspot();
        // Losing write settings while the hotspot is on must ask again as request 200 without
        // closing the screen.
        writeSettings(AppOpsManager.MODE_ERRORED);
        idle(3);
        assertEquals(200, shadowOf(a).getNextStartedActivityForResult().requestCode);
        assertFalse(a.isFinishing());
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // The access point going off must send the screen back to MainActivity within one second.
        ap.setWifiApEnabled(null, false);
        idle(1);
        assertEquals(".MainActivity", next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void job14ImageFades() {
        // The image must carry an alpha animation as soon as the screen is built.
        assertTrue(onHotspot().findViewById(R.id.img).getAnimation() instanceof AlphaAnimation);
    }
}
