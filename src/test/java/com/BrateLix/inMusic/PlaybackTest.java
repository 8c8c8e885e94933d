/*
 * Robolectric tests for playing songs from list rows. A row tap sets Constant.arrayList_play and
 * playPos and starts PlayerService intents. deliver hands these to one PlayerService built on
 * first need, and runUntil steps the looper and clock until the player's static flags change.
 * Tests then check the requested mp3 path, row icons after frame lays the list out again, the
 * recent table and the notification title. Playback state lives in static Constant fields, so
 * resetPlayback clears the flags before each test and releasePlayer frees the ExoPlayer after it.
 */
package com.BrateLix.inMusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.BrateLix.inMusic.adapter.AdapterSongList;
import com.BrateLix.inMusic.item.ItemSong;
import com.BrateLix.inMusic.utils.Constant;
import com.BrateLix.inMusic.utils.DBHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

public class PlaybackTest extends AppTestBase {

    /**
     * Created lazily by deliver and reused, so every intent in one test reaches the same service
     * instance.
     */
    private PlayerService player;
    /**
     * Delivered actions with the com.apps.onlinemp3.action. prefix removed, in delivery order;
     * tests compare it to the exact expected sequence.
     */
    private final List<String> actions = new ArrayList<>();

    @Before
    public void resetPlayback() {
        // These flags are static, so clearing them keeps one test's playback state from leaking
        // into the next.
        Constant.isPlayed = false;
        Constant.mPositionSongs = "";
        Constant.mPositionCatArtRecently = "";
    }

    @After
    public void releasePlayer() {
        // Releasing the player and dropping the static reference means the next test starts with
        // no player.
        if (Constant.exoPlayer != null) {
            Constant.exoPlayer.release();
            Constant.exoPlayer = null;
        }
    }

    /** Hands the intents sent to PlayerService over to it, as Android does. */
    private void deliver() {
        Intent intent;
        // Drains the started-service intents Robolectric recorded, in order, until none remain.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (player == null) {
                player = Robolectric.buildService(PlayerService.class).create().get();
            }
            actions.add(intent.getAction().replace("com.apps.onlinemp3.action.", ""));
            // Robolectric only records started services, so onStartCommand is called directly with
            // flags 0 and start id 1.
            player.onStartCommand(intent, 0, 1);
        }
    }

    /**
     * Runs the main looper's tasks one at a time, moving the app's clock on in small steps and
     * giving the player's threads real time, and stops as soon as the condition holds. Under Robolectric a song ends almost at once after it
     * starts, so this is how a test sees it playing.
     */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Real-time limit of 15 seconds, checked on every pass of the loop.
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // With no task ready, time advances 5 ms on the app's clock, so delayed tasks come
            // due, and 5 ms in real time, so the player's threads can progress.
            if (looper.isIdle()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
    }

    /** Lays the list out now, as the next frame would, so its rows show the latest state. */
    private static void frame(View list) {
        // Measuring with EXACTLY specs at the list's current size keeps its bounds while its
        // children are laid out again.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private RecyclerView allSongs() throws Exception {
        start();
        homeLoaded();
        open(R.id.menu_all_songs);
        // Waits until the all-songs list holds 35 rows, then lays it out so view holders exist for
        // the taps.
        RecyclerView list = loaded(R.id.recyclerView_all_songs, 35);
        layOut();
        return list;
    }

    private String notificationTitle() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first posted notification; get(0) throws if none was posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void playingAListRowStreamsTheSongShowsItAndAddsItToRecent() throws Exception {
        RecyclerView list = allSongs();
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // Tapping row 1 sets the play list, position and panel text at once, before any intent is
        // delivered.
        row.findViewById(R.id.play_pause).performClick();
        String id = ((AdapterSongList) list.getAdapter()).getID(1);
        ItemSong song = Constant.arrayList_play.get(Constant.playPos);
        assertEquals(id, song.getId());
        assertEquals(song.getMp3Name(), ((TextView) view(R.id.panel_song)).getText().toString());
        deliver();
        assertEquals(List.of("ACTION_FIRST"), actions);

        // Once playing, the song's mp3 has been requested by id, the row shows pause and the
        // equalizer without the loading view, the song heads the recent list and the notification
        // shows its name.
        runUntil(() -> Constant.isPlaying);
        assertTrue(service.requests.contains("/php_web_services_for_onlinemp3/uploads/" + id + ".mp3"));
        assertTrue(Constant.isPlayed);
        frame(list);
        row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(R.drawable.selector_pause, icon(row, R.id.play_pause));
        assertEquals(View.VISIBLE, row.findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rl_loading_all).getVisibility());
        assertEquals(id, new DBHelper(activity).loadDataRecent().get(0).getId());
        assertEquals(song.getMp3Name(), notificationTitle());

        // The song ends on its own under Robolectric, clearing both flags, and the row's icon
        // returns to play.
        runUntil(() -> !Constant.isPlaying && !Constant.isPlayed);
        frame(list);
        assertEquals(R.drawable.selector_play, icon(list.findViewHolderForAdapterPosition(1).itemView, R.id.play_pause));
    }

    @Test
    public void aHomeRowOtherThanTheFirstPlaysAndJoinsRecent() throws Exception {
        start();
        homeLoaded();
        RecyclerView row = view(R.id.recycler_view_spinner_car_artist_songs);
        row.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play_pause_spinner).performClick();
        deliver();
        assertEquals(List.of("ACTION_FIRST"), actions);
        runUntil(() -> Constant.isPlaying);
        // Position 1 of the Home row plays; its id is the one requested and the first entry of the
        // recent adapter.
        String id = Constant.arrayList_play.get(1).getId();
        assertEquals(1, Constant.playPos);
        assertTrue(service.requests.contains("/php_web_services_for_onlinemp3/uploads/" + id + ".mp3"));
        assertEquals(View.VISIBLE, FragmentHome.equalizer_view_menu.getVisibility());
        RecyclerView recent = view(R.id.recyclerView_home_recent);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(id, FragmentHome.adapterRecent.getID(0));
    }

    @Test
    public void recentAndPlayListRowsOtherThanTheFirstStartTheirSongs() throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        PlayListShearedPref playLists = new PlayListShearedPref();
        // Songs 3 and 6 go into recent, favourites and Favourite, so both rows hold two songs and
        // position 1 exists.
        playLists.createPlayList(RuntimeEnvironment.getApplication(), "Favourite");
        for (String id : new String[]{"3", "6"}) {
            ItemSong song = new ItemSong(id, "47", "Top Music", "Kai Rivers", "u", "b", "s", "Song " + id, "3:10", "d");
            db.addToRecent(song);
            db.addToFav(song);
            playLists.saveSongsPlayList(RuntimeEnvironment.getApplication(), id, "Favourite");
        }
        start();
        homeLoaded();
        int[][] rows = {{R.id.recyclerView_home_recent, R.id.play_pause_recent},
                {R.id.recyclerView_home_play_list, R.id.play_pause_play_list_song}};
        for (int[] row : rows) {
            // In each row, the second song's button must send exactly one ACTION_FIRST and set
            // playPos to 1; clearing actions keeps the rows' checks apart.
            RecyclerView list = loaded(row[0], 2);
            layOut();
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(row[1]).performClick();
            deliver();
            assertEquals(List.of("ACTION_FIRST"), actions);
            assertEquals(1, Constant.playPos);
            actions.clear();
        }
    }

    @Test
    public void aRowTappedOfflineStartsItsSongOnceOnlineWhileAnotherPlays() throws Exception {
        RecyclerView list = allSongs();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_pause).performClick();
        deliver();
        runUntil(() -> Constant.isPlaying);
        frame(list);

        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is saved before going offline so it can be restored later.
        NetworkInfo online = network.getActiveNetworkInfo();
        goOffline();
        // Offline, tapping row 1 leaves its play button visible and its loading view hidden while
        // song 0 keeps its place.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play_pause).performClick();
        frame(list);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.play_pause).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rl_loading_all).getVisibility());

        // Back online, the same tap sends a second ACTION_FIRST and makes row 1's song the current
        // one.
        shadowOf(network).setActiveNetworkInfo(online);
        row.findViewById(R.id.play_pause).performClick();
        deliver();
        assertEquals(List.of("ACTION_FIRST", "ACTION_FIRST"), actions);
        assertEquals(((AdapterSongList) list.getAdapter()).getID(1), Constant.arrayList_play.get(Constant.playPos).getId());
    }

    @Test
    public void theSameButtonPausesAndResumes() throws Exception {
        RecyclerView list = allSongs();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        View button = row.findViewById(R.id.play_pause);
        button.performClick();
        deliver();
        runUntil(() -> Constant.isPlaying);

        // A second tap on the playing row pauses and a third resumes; the icon follows each state,
        // and the intents arrive as ACTION_FIRST, PAUSE, ACTION_PLAY.
        button.performClick();
        deliver();
        assertFalse(Constant.isPlaying);
        assertEquals(R.drawable.selector_play, icon(row, R.id.play_pause));

        button.performClick();
        deliver();
        assertTrue(Constant.isPlaying);
        assertEquals(R.drawable.selector_pause, icon(row, R.id.play_pause));
        assertEquals(List.of("ACTION_FIRST", "PAUSE", "ACTION_PLAY"), actions);
    }
}
