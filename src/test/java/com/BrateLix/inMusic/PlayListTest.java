/*
 * Robolectric tests for playlists stored through PlayListShearedPref and favourites kept in
 * DBHelper. They cover the heart button on song rows, the playlist screen's create, delete and
 * open actions, and removing songs from a single playlist. Tests seed data through the playLists
 * field and DBHelper, click row views and dialog buttons, and then check both the stored state and
 * the adapters. In these tests a heart tap on a non-favourite opens a picker of playlist names,
 * while a tap on a favourite removes it from favourites and from Road.
 */
package com.BrateLix.inMusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.BrateLix.inMusic.adapter.AdapterSongList;
import com.BrateLix.inMusic.item.ItemSong;
import com.BrateLix.inMusic.utils.DBHelper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayListTest extends AppTestBase {

    private final PlayListShearedPref playLists = new PlayListShearedPref();

    /**
     * Builds a Bollywood song in category 48; only the id and the name differ between calls.
     */
    private static ItemSong song(String id, String name) {
        return new ItemSong(id, "48", "Bollywood", "Aria Stone", "u", "b", "s", name, "3:04", "d");
    }

    /**
     * Lays the list out first so the view holder at position exists;
     * findViewHolderForAdapterPosition returns null for a row that is not bound.
     */
    private View row(int list, int position) {
        layOut();
        return ((RecyclerView) view(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The drawable on the row's heart tells a favourite (fav_64_64_hover) from a non-favourite
     * (fav_64_64).
     */
    private int heart(int list, int position) {
        return icon(row(list, position), R.id.fav_play_list);
    }

    @Test
    public void heartAddsTheSongToTheChosenPlayListAndRemovesItEverywhere() throws Exception {
        start();
        homeLoaded();
        // Road is created after start, so the store holds Favourite and Road and the picker offers
        // two names.
        playLists.createPlayList(activity, "Road");
        open(R.id.menu_all_songs);
        RecyclerView songs = loaded(R.id.recyclerView_all_songs, 35);
        DBHelper db = new DBHelper(activity);

        row(R.id.recyclerView_all_songs, 0).findViewById(R.id.fav_play_list).performClick();
        ListView names = ShadowDialog.getLatestDialog().findViewById(R.id.play_list_name);
        assertEquals(2, names.getAdapter().getCount());
        // Item 1 is Road; picking it marks the first song as a favourite and saves its id into
        // Road.
        names.performItemClick(names.getAdapter().getView(1, null, names), 1, 1);
        String id = ((AdapterSongList) songs.getAdapter()).getID(0);
        assertTrue(db.checkFav(id));
        assertEquals(Arrays.asList(id), playLists.loadPlayList(activity, "Road"));
        assertEquals(R.drawable.fav_64_64_hover, heart(R.id.recyclerView_all_songs, 0));

        // A second tap on the now-favourite song removes it from favourites and from Road without
        // opening the picker.
        row(R.id.recyclerView_all_songs, 0).findViewById(R.id.fav_play_list).performClick();
        assertFalse(db.checkFav(id));
        assertTrue(playLists.loadPlayList(activity, "Road").isEmpty());
        assertEquals(R.drawable.fav_64_64, heart(R.id.recyclerView_all_songs, 0));

        // Overwriting the stored list of playlist names with an empty one leaves the next heart
        // tap nowhere to save, so it shows a toast.
        activity.getSharedPreferences("playList", 0).edit().putString("allPlayList", "[]").commit();
        row(R.id.recyclerView_all_songs, 0).findViewById(R.id.fav_play_list).performClick();
        assertEquals("Please create play list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFirstPlayListMadeOnAnEmptyStoreIsKeptBesideFavourite() {
        // On an empty store, creating Road also brings Favourite, which is listed first.
        playLists.createPlayList(RuntimeEnvironment.getApplication(), "Road");
        assertEquals(Arrays.asList("Favourite", "Road"),
                playLists.loadPlayList(RuntimeEnvironment.getApplication(), "allPlayList"));
    }

    @Test
    public void playListScreenListsCreatesDeletesAndOpensPlayLists() throws Exception {
        start();
        homeLoaded();
        open(R.id.menu_play_list);
        assertEquals("Play List", title());
        RecyclerView list = view(R.id.recyclerView_play_list);
        // The screen starts with Favourite alone, and its delete button is invisible.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, row(R.id.recyclerView_play_list, 0).findViewById(R.id.deletePlayList).getVisibility());

        view(R.id.add_play_list).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.play_list_name_edit)).setText("Road");
        create.findViewById(R.id.create_play_list).performClick();
        assertFalse(create.isShowing());
        assertEquals(Arrays.asList("Favourite", "Road"), playLists.loadPlayList(activity, "allPlayList"));
        assertEquals("Road", ((TextView) row(R.id.recyclerView_play_list, 1).findViewById(R.id.item_play_list)).getText());

        DBHelper db = new DBHelper(activity);
        db.addToFav(song("21", "Golden Night"));
        playLists.saveSongsPlayList(activity, "21", "Road");
        // Deleting Road asks for confirmation first, so the count stays 2 until remove_play_list
        // is clicked. After that Road is gone, and song 21, which only Road held, is no longer a
        // favourite.
        row(R.id.recyclerView_play_list, 1).findViewById(R.id.deletePlayList).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_play_list).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Favourite"), playLists.loadPlayList(activity, "allPlayList"));
        assertFalse(db.checkFav("21"));

        row(R.id.recyclerView_play_list, 0).performClick();
        // Idling the main looper lets the fragment change run before the title and fragment are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Favourite", title());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof FragmentSinglePlayList);
    }

    @Test
    public void onePlayListShowsItsSongsAndTheHeartRemovesThemUntilTheHeaderShows() throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Three favourites, of which Road holds 22 and 21; song 23 is in no playlist, so it must
        // stay a favourite after the removals.
        db.addToFav(song("21", "Golden Night"));
        db.addToFav(song("22", "Rain Wild"));
        db.addToFav(song("23", "Ocean Dance"));
        start();
        homeLoaded();
        playLists.createPlayList(activity, "Road");
        playLists.saveSongsPlayList(activity, "22", "Road");
        playLists.saveSongsPlayList(activity, "21", "Road");
        open(R.id.menu_play_list);
        row(R.id.recyclerView_play_list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Road", title());
        RecyclerView songs = view(R.id.recyclerView_single_play_list);
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals(View.GONE, view(R.id.header_single_play_list).getVisibility());

        // Removes row 0 twice, confirming each time, so the count goes from 2 to 1 and then to 0.
        for (int left = 1; left >= 0; left--) {
            row(R.id.recyclerView_single_play_list, 0).findViewById(R.id.fav_play_list).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.remove_play_list).performClick();
            assertEquals(left, songs.getAdapter().getItemCount());
        }
        assertFalse(db.checkFav("21"));
        assertTrue(db.checkFav("23"));
        // The header becomes visible only once the playlist is empty.
        assertEquals(View.VISIBLE, view(R.id.header_single_play_list).getVisibility());
    }
}
