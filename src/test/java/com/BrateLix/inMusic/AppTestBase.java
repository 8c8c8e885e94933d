package com.BrateLix.inMusic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.BrateLix.inMusic.utils.Constant;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import mp3service.Mp3Service;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does, against the web service stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static Mp3Service service;
    MainActivity activity;

    @BeforeClass
    public static void startService() throws Exception {
        service = Mp3Service.startAsProxy();
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    @Before
    public void resetState() {
        service.requests.clear();
        Constant.adCount = 0;
        Constant.isPlaying = false;
        Constant.firstRunIsApp = true;
        Constant.lastSelectFav = "Favourite";
    }

    /** Lets the loads that a test leaves running end within it, so none reaches the next test. */
    @After
    public void finishLoads() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getTaskCount() == pool.getCompletedTaskCount()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Runs the main looper, giving the loads' threads real time, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    Toolbar toolbar() {
        return view(R.id.toolbar);
    }

    String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** Chooses a section from the toolbar's menu, as a user does. */
    void open(int menuId) {
        toolbar().getMenu().performIdentifierAction(menuId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the next frames lay the lists out. */
    static void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The list's rows once it has loaded count of them. */
    RecyclerView loaded(int id, int count) throws InterruptedException {
        waitFor(() -> view(id) != null && ((RecyclerView) view(id)).getAdapter() != null
                && ((RecyclerView) view(id)).getAdapter().getItemCount() == count);
        return view(id);
    }

    /** The drawable resource that the image view with this id in row shows. */
    static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Waits for Home's chain of loads to end with the category row shown. */
    void homeLoaded() throws InterruptedException {
        RecyclerView row = view(R.id.recycler_view_spinner_car_artist_songs);
        waitFor(() -> row.getVisibility() == View.VISIBLE && row.getAdapter() != null
                && row.getAdapter().getItemCount() > 0
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }
}
