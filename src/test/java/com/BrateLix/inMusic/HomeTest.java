/*
 * Robolectric tests for the Home screen. Each test sets up stored songs, playlists, the network or
 * the SIM country, then calls start() and homeLoaded() from AppTestBase. It then drives the header
 * dialogs, the playlist picker and the row buttons, and checks titles, visibility, the songs the
 * row adapter holds and the paths in service.requests. rowSongs reads the row adapter's private
 * list by reflection, and choose opens a header's dialog and clicks an entry by its text. Several
 * checks read static Constant fields the app sets: lastSelectCat, adCount and columnWidth.
 */
package com.BrateLix.inMusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.BrateLix.inMusic.adapter.AdapterArtCatSongs;
import com.BrateLix.inMusic.item.ItemSong;
import com.BrateLix.inMusic.utils.Constant;
import com.BrateLix.inMusic.utils.DBHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    /**
     * rowSongs reads this row's adapter as an AdapterArtCatSongs, so the row must hold that
     * adapter type when it is called.
     */
    private RecyclerView row() {
        return view(R.id.recycler_view_spinner_car_artist_songs);
    }

    /**
     * Reading the private arrayList lets tests see the songs the adapter holds, not just how many
     * rows are bound. The unchecked cast assumes the field holds ItemSong values, and a null
     * adapter makes get throw.
     */
    private List<ItemSong> rowSongs() throws Exception {
        java.lang.reflect.Field list = AdapterArtCatSongs.class.getDeclaredField("arrayList");
        list.setAccessible(true);
        return (List<ItemSong>) list.get(row().getAdapter());
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Opens a Home dialog by its header and picks the row whose text is name. */
    private void choose(int header, String name) throws Exception {
        view(header).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_view_cat_art);
        // Clicks the first item equal to name, building its row view so the click carries a real
        // view. It returns at once so no later item is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Only reached when no item matched, so the test fails naming the text it looked for.
        throw new AssertionError(name + " is not offered");
    }

    @Test
    public void startOpensHomeAndSeedsThePlayLists() throws Exception {
        // The app is started twice to check that seeding the playlist store on a later start does
        // not add a second Favourite.
        start();
        homeLoaded();
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof FragmentHome);
        assertEquals(Arrays.asList("Favourite"), new PlayListShearedPref().loadPlayList(activity, "allPlayList"));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Column width must lie strictly between a quarter and a third of the screen width; on a
        // 480-pixel-wide screen it must be above 120 and below 160.
        assertTrue(Constant.columnWidth > width / 4 && Constant.columnWidth < width / 3);

        start();
        homeLoaded();
        assertEquals(Arrays.asList("Favourite"), new PlayListShearedPref().loadPlayList(activity, "allPlayList"));
    }

    @Test
    public void homeLoadsCategoryArtistRecentAndPlayListRows() throws Exception {
        start();
        homeLoaded();
        assertEquals("Top Music: ", text(R.id.hide_show_cat_name));
        assertEquals("you can choose Top Music Artist", text(R.id.hide_show_art_name));
        // With no Indian SIM, every song in the default row belongs to category 47, shown as Top
        // Music.
        for (ItemSong song : rowSongs()) {
            assertEquals("47", song.getCategoryId());
        }
        assertTrue(service.requests.stream().anyMatch(r -> r.contains("api.php?artist_name=")));
        // With an empty database, the recent and playlist rows show their empty views.
        assertEquals(View.VISIBLE, view(R.id.recent_empty).getVisibility());
        assertTrue(text(R.id.recent_empty_text).startsWith("No recent songs"));
        assertEquals("Favourite", text(R.id.play_list_item_name));
        assertEquals(View.VISIBLE, view(R.id.play_list_empty).getVisibility());
    }

    @Test
    public void homeShowsRecentSongsFromTheDatabase() throws Exception {
        // The single song stored in recent before start is what the recent list must show.
        new DBHelper(RuntimeEnvironment.getApplication()).addToRecent(
                new ItemSong("3", "47", "Top Music", "Kai Rivers", "u", "b", "s", "Star Rain", "3:10", "d"));
        start();
        homeLoaded();
        RecyclerView recent = view(R.id.recyclerView_home_recent);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(1, recent.getAdapter().getItemCount());
    }

    @Test
    public void homeStartsOnCategory48WhenTheSimIsIndian() throws Exception {
        // Setting the SIM country to "in" makes Home open on Bollywood, category 48, instead of
        // Top Music.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        start();
        homeLoaded();
        assertEquals("Bollywood: ", text(R.id.hide_show_cat_name));
        assertEquals("48", rowSongs().get(0).getCategoryId());
    }

    @Test
    public void categoryDialogFiltersAndReloadsTheRow() throws Exception {
        start();
        homeLoaded();
        view(R.id.change_category_main).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_view_cat_art);
        // The dialog offers 33 entries before filtering; typing "bolly" narrows them to one once
        // the filter has run.
        assertEquals(33, list.getAdapter().getCount());
        ((EditText) dialog.findViewById(R.id.search_view)).setText("bolly");
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The count before the click is kept to show the row is not cleared when a new category is
        // picked.
        int shown = row().getAdapter().getItemCount();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The row keeps its songs until the new ones have loaded.
        assertEquals(shown, row().getAdapter().getItemCount());
        assertFalse(dialog.isShowing());
        assertEquals("48", Constant.lastSelectCat);
        assertEquals("Bollywood: ", text(R.id.hide_show_cat_name));
        assertEquals("you can choose Bollywood Artist", text(R.id.hide_show_art_name));
        // Waits for the category 48 request and for Home to finish loading before checking every
        // song's category.
        waitFor(() -> service.requests.contains("/php_web_services_for_onlinemp3/api.php?cat_id=48"));
        homeLoaded();
        for (ItemSong song : rowSongs()) {
            assertEquals("48", song.getCategoryId());
        }
    }

    @Test
    public void artistDialogNarrowsTheRowAndCancelGoesBack() throws Exception {
        start();
        homeLoaded();
        // Uses the first song's artist so the dialog is sure to offer it.
        String artist = rowSongs().get(0).getArtist();
        choose(R.id.change_artist_main, artist);
        assertEquals(artist, text(R.id.hide_show_art_name));
        assertEquals(View.VISIBLE, view(R.id.cancel_selected).getVisibility());
        // Polls until every song in the row is by that artist; the catch turns a reflection
        // failure inside rowSongs into an assertion failure.
        waitFor(() -> {
            try {
                return rowSongs().stream().allMatch(s -> s.getArtist().equals(artist));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        homeLoaded();
        // Narrowing by artist keeps the category at 47.
        for (ItemSong song : rowSongs()) {
            assertEquals("47", song.getCategoryId());
        }

        // Cancel restores both headers and hides itself, and the row reloads until a song by
        // another artist appears.
        view(R.id.cancel_selected).performClick();
        assertEquals("Top Music: ", text(R.id.hide_show_cat_name));
        assertEquals("you can choose Top Music Artist", text(R.id.hide_show_art_name));
        assertEquals(View.INVISIBLE, view(R.id.cancel_selected).getVisibility());
        waitFor(() -> {
            try {
                return rowSongs().stream().anyMatch(s -> !s.getArtist().equals(artist));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void playListDialogShowsTheChosenPlayList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Song 9 is a favourite saved only into Road, so Road has one song and Favourite none.
        new DBHelper(context).addToFav(
                new ItemSong("9", "47", "Top Music", "Kai Rivers", "u", "b", "s", "Wild Echo", "2:01", "d"));
        PlayListShearedPref playLists = new PlayListShearedPref();
        playLists.createPlayList(context, "Favourite");
        playLists.createPlayList(context, "Road");
        playLists.saveSongsPlayList(context, "9", "Road");
        start();
        homeLoaded();
        choose(R.id.select_play_list, "Road");
        assertEquals("Road", text(R.id.play_list_item_name));
        RecyclerView playList = view(R.id.recyclerView_home_play_list);
        waitFor(() -> playList.getVisibility() == View.VISIBLE && playList.getAdapter().getItemCount() == 1);

        // Loading another playlist leaves the one on screen as it is until it is done.
        choose(R.id.select_play_list, "Favourite");
        // Half a second of real time lets the Favourite load start; Road's single row must still
        // be there, and the row is hidden only later because Favourite is empty.
        Thread.sleep(500);
        assertEquals(1, playList.getAdapter().getItemCount());
        waitFor(() -> playList.getVisibility() == View.GONE);
    }

    @Test
    public void offlineHomeShowsNoInternetAndThePlayLists() throws Exception {
        // Offline before start, Home still reads the local playlists, and choosing one sends no
        // request.
        goOffline();
        start();
        assertEquals(View.VISIBLE, view(R.id.no_internet).getVisibility());
        assertTrue(text(R.id.no_internet_text).startsWith("No internet connection"));
        assertEquals("Category", text(R.id.category_name));
        waitFor(() -> text(R.id.play_list_item_name).equals("Favourite"));
        choose(R.id.select_play_list, "Favourite");
        assertTrue(service.requests.isEmpty());
    }

    @Test
    public void playTapWithoutNetworkShowsAToast() throws Exception {
        start();
        homeLoaded();
        // Going offline after Home has loaded and clearing the request log means only requests
        // caused by the tap would show.
        goOffline();
        service.requests.clear();
        row().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_pause_spinner).performClick();
        assertEquals(activity.getString(R.string.internet_not_conn), ShadowToast.getTextOfLatestToast());
        // After a layout the button is still visible, and neither a request nor a PlayerService
        // start happened.
        layOut();
        View button = row().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_pause_spinner);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(service.requests.isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void everyFifthChoiceTriesTheAdAndTheCountRestarts() throws Exception {
        start();
        homeLoaded();
        // Sets the counter two short of Constant.adDisplay. The first choice moves it to one
        // short; the second reaches the limit, tries the interstitial (not loaded under test) and
        // resets the count to 0.
        Constant.adCount = Constant.adDisplay - 2;
        choose(R.id.change_category_main, "Bollywood");
        assertEquals(Constant.adDisplay - 1, Constant.adCount);
        choose(R.id.change_category_main, "Top Music");
        assertFalse(activity.mInterstitial.isLoaded());
        assertEquals(0, Constant.adCount);
    }
}
