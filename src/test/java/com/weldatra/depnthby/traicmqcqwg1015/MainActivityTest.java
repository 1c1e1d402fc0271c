/*
 * Robolectric tests that launch MainActivity against a local config server, which is started
 * before each test on a system-chosen port and stopped after it, and is reached through the
 * config.url system property. start builds and resumes the activity, then drains the main looper
 * so queued work is finished before any assertion. settle moves the clock forward in steps so
 * drawer animations reach their end. The tests check the toolbar title, the page text, the
 * drawer's title list and the banner that mainLayout gains once the server answers with a unit id.
 */
package com.weldatra.depnthby.traicmqcqwg1015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Path;
import java.time.Duration;

/** Each test starts the app as Android does, with config.url pointing at the config server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Resolved against the working directory, so the tests must run where the stubs folder is
     * reachable.
     */
    static final Path UNITS = Path.of("stubs/config/units.properties");
    HttpServer server;

    @Before
    public void startConfigServer() throws Exception {
        // Runs every AsyncTask on the calling thread at once, so any background work the activity
        // starts is done by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 lets the system pick a free port; the port actually bound is read back on the
        // next line.
        server = ConfigServer.start(0, UNITS);
        // Set before any activity is built, so each test's activity is pointed at this test's
        // server.
        System.setProperty("config.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/pub.php");
    }

    @After
    public void stopConfigServer() {
        // A delay of 0 stops at once; in the empty-answer test this stops the server that was
        // started again.
        server.stop(0);
    }

    MainActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // real launch would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks posted to the main looper, such as work that finished during startup, before
        // the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the frames that move the drawer to where it is going. */
    void settle(MainActivity activity) {
        // Five steps of 200 ms give one second of clock time; each computeScroll call advances the
        // drawer's scroll as a drawn frame would.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            activity.drawerLayout.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void assertPage(MainActivity activity, String title, String textStart) {
        assertEquals(title, activity.toolbar.getTitle().toString());
        assertTrue(activity.contentView.getText().toString().startsWith(textStart));
    }

    @Test
    public void showsFirstPageAndEveryTitle() {
        MainActivity activity = start();
        assertPage(activity, "The Lighthouse", "Every night the keeper");
        assertEquals(3, activity.menuList.getChildCount());
        assertEquals("The Storm", ((TextView) activity.menuList.getChildAt(1)).getText().toString());
        assertEquals("The Light", ((TextView) activity.menuList.getChildAt(2)).getText().toString());
        assertNotNull(activity.bannerView.getDrawable());
    }

    @Test
    public void navigationButtonOpensAndClosesDrawer() {
        MainActivity activity = start();
        View button = null;
        // The loop keeps the last ImageButton child, which is taken to be the navigation button.
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                button = activity.toolbar.getChildAt(i);
            }
        }
        button.performClick();
        settle(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.navigationLayout));
        button.performClick();
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.navigationLayout));
    }

    @Test
    public void tappingTitleShowsItsPageAndClosesDrawer() {
        MainActivity activity = start();
        activity.drawerLayout.openDrawer(activity.navigationLayout);
        settle(activity);
        activity.menuList.getChildAt(1).performClick();
        settle(activity);
        assertPage(activity, "The Storm", "One autumn evening");
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.navigationLayout));
        // No settle is needed here because the page changes as soon as the click is handled.
        activity.menuList.getChildAt(2).performClick();
        assertPage(activity, "The Light", "The keeper turned the lamp");
    }

    @Test
    public void settingsItemIsConsumedAndChangesNothing() {
        MainActivity activity = start();
        MenuItem settings = activity.toolbar.getMenu().findItem(R.id.action_settings);
        assertEquals("Settings", settings.getTitle().toString());
        // A result of true means the item was handled, yet the page must stay the same.
        assertTrue(activity.onOptionsItemSelected(settings));
        assertPage(activity, "The Lighthouse", "Every night the keeper");
    }

    @Test
    public void bannerShowsUnitIdServedForThePackage() {
        MainActivity activity = start();
        // Two children plus the banner, which is added only after the server has returned a unit
        // id.
        assertEquals(3, activity.mainLayout.getChildCount());
        AdView adView = (AdView) activity.mainLayout.getChildAt(2);
        // The stub AdView shows its unit id as text, so this is the id listed in units.properties
        // for the app's package.
        assertEquals("ca-app-pub-0000000000000000/1234567890", adView.getText().toString());
    }

    @Test
    public void emptyAnswerLeavesNoBannerUntilAPageChangeFetchesAnId() throws Exception {
        // The port is kept so the server can come back at the address that config.url already
        // names.
        int port = server.getAddress().getPort();
        // With the server down, the fetch at startup gets no id, so no banner is added.
        server.stop(0);
        MainActivity activity = start();
        assertEquals(2, activity.mainLayout.getChildCount());
        server = ConfigServer.start(port, UNITS);
        // Changing the page fetches again, and with the server back the banner is added.
        activity.menuList.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.mainLayout.getChildCount());
        assertTrue(activity.mainLayout.getChildAt(2) instanceof AdView);
    }
}
