/*
 * Robolectric tests for the All Songs, Category and Artist sections opened from the menu. Each
 * test loads a list, pages it by scrolling to the end, filters it through the toolbar's
 * SearchView, and opens or leaves a detail list. Helpers scroll and idle the main looper for a
 * page's delay, type a query, read an adapter's private songs by reflection, and tap rows with
 * real touch events. Titles, adapter counts and recorded request paths are checked after each
 * step.
 */
package com.BrateLix.inMusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.BrateLix.inMusic.adapter.AdapterSongList;
import com.BrateLix.inMusic.item.ItemSong;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

public class SectionsTest extends AppTestBase {

    /** Starts the app and lets Home load, so none of its loads runs on into the next test. */
    private void startHome() throws Exception {
        start();
        homeLoaded();
    }

    /** Scrolls to the last row, then lets the page's delay pass. */
    private void scrollToEnd(RecyclerView list, int delayMillis) {
        // Scrolling to the last row and laying out starts the next page; idling for delayMillis
        // then runs any load posted with that delay.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layOut();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMillis));
    }

    /** Types into the toolbar's search box. */
    private void search(String text) {
        MenuItem item = toolbar().getMenu().findItem(R.id.menu_search);
        // Expanding the item first makes its SearchView available; setQuery with submit false
        // applies the text as typing would.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
    }

    private List<ItemSong> songs(RecyclerView list) throws Exception {
        // Reads AdapterSongList's private arrayList by reflection, so the list's adapter must be
        // of that class.
        java.lang.reflect.Field field = AdapterSongList.class.getDeclaredField("arrayList");
        field.setAccessible(true);
        return (List<ItemSong>) field.get(list.getAdapter());
    }

    /** Taps a row the way a finger does, which the lists' RecyclerItemClickListener reads. */
    private void tap(RecyclerView list, int position) {
        // The scroll and layout give the row a view holder. Down and up are then sent at its
        // centre 50 ms apart; a row at left 0 and 200 wide gets x = 100.
        list.scrollToPosition(position);
        layOut();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapCategory(String name) {
        ListView list = view(R.id.listView_cat);
        // There is no early return, so every entry equal to name is clicked; the looper is idled
        // afterwards so the fragment change runs.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allSongsPagesSearchesAndClearsTheSearch() throws Exception {
        startHome();
        open(R.id.menu_all_songs);
        assertEquals("All Songs", title());
        RecyclerView list = loaded(R.id.recyclerView_all_songs, 35);
        assertTrue(service.requests.toString().contains("api.php?latest"));

        // The list is told of the loading row it gains, so its count matches the adapter's.
        int[] told = {35};
        // Each insertion notice adds to the count, which starts at the 35 rows already loaded.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] += count;
            }
        });
        scrollToEnd(list, 0);
        assertEquals(list.getAdapter().getItemCount(), told[0]);
        // The page adds the 11 songs left, none of them from category 47, Home's Top Music.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(46, list.getAdapter().getItemCount());

        // Searching "ocean" must bring the list below 46 and keep only names containing ocean in
        // any case; clearing the query restores all 46.
        search("ocean");
        waitFor(() -> list.getAdapter().getItemCount() < 46);
        assertTrue(songs(list).size() > 0);
        for (ItemSong song : songs(list)) {
            assertTrue(song.getMp3Name().toLowerCase().contains("ocean"));
        }
        search("");
        waitFor(() -> list.getAdapter().getItemCount() == 46);
    }

    @Test
    public void categoryOpensItsSongsWhichPageAndBackReturns() throws Exception {
        startHome();
        open(R.id.menu_category);
        assertEquals("Category", title());
        waitFor(() -> ((ListView) view(R.id.listView_cat)).getAdapter() != null);
        // 33 categories are listed; Top Music loads 15 songs from the cat_id=47 request, and a
        // page after a two-second delay brings it to 20.
        assertEquals(33, ((ListView) view(R.id.listView_cat)).getAdapter().getCount());

        tapCategory("Top Music");
        assertEquals("Top Music", title());
        RecyclerView list = loaded(R.id.recyclerView_songbycat, 15);
        assertTrue(service.requests.toString().contains("api.php?cat_id=47"));
        scrollToEnd(list, 2000);
        assertEquals(20, list.getAdapter().getItemCount());

        // Back removes the category's song list and shows the category list again; Kids then shows
        // the empty text.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Category", title());
        assertEquals(View.VISIBLE, view(R.id.listView_cat).getVisibility());
        assertEquals(null, view(R.id.recyclerView_songbycat));

        tapCategory("Kids");
        assertEquals("Kids", title());
        waitFor(() -> view(R.id.textView_empty_artist).getVisibility() == View.VISIBLE);
    }

    @Test
    public void artistGridSearchClearsPagesOpensAnArtistAndBackReturns() throws Exception {
        startHome();
        open(R.id.menu_artist);
        assertEquals("Artist", title());
        RecyclerView grid = loaded(R.id.recyclerView_art, 30);

        // A "quinn" query narrows the 30 artists to 5; clearing it restores 30 before paging to
        // 40.
        search("quinn");
        waitFor(() -> grid.getAdapter().getItemCount() == 5);
        search("");
        waitFor(() -> grid.getAdapter().getItemCount() == 30);

        scrollToEnd(grid, 2000);
        assertEquals(40, grid.getAdapter().getItemCount());

        // Tapping the last of 40 artists opens their songs under the artist's name; back returns
        // to the grid with all 40 still there.
        tap(grid, 39);
        String artist = ((android.widget.TextView) grid.findViewHolderForAdapterPosition(39).itemView
                .findViewById(R.id.textView_artist_name)).getText().toString();
        assertEquals(artist, title());
        waitFor(() -> view(R.id.recyclerView_songbycat) != null);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Artist", title());
        assertEquals(40, grid.getAdapter().getItemCount());

        // A section chosen from Songs by Artist leaves nothing behind to go back to.
        tap(grid, 38);
        // Opening Category from an artist's songs leaves a back stack of 0 entries.
        open(R.id.menu_category);
        assertEquals("Category", title());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        waitFor(() -> ((ListView) view(R.id.listView_cat)).getAdapter() != null);
    }

    @Test
    public void songsByArtistSearchesAndShowsTheEmptyText() throws Exception {
        startHome();
        open(R.id.menu_artist);
        RecyclerView grid = loaded(R.id.recyclerView_art, 30);
        // Kai Rivers has 6 songs, requested with the space encoded as %20; a "heart" query then
        // leaves Heart River alone.
        search("kai rivers");
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        tap(grid, 0);
        assertEquals("Kai Rivers", title());
        RecyclerView list = loaded(R.id.recyclerView_songbycat, 6);
        assertTrue(service.requests.toString().contains("api.php?artist_name=Kai%20Rivers"));

        search("heart");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Heart River", songs(list).get(0).getMp3Name());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        search("arjun shah");
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        tap(grid, 0);
        assertEquals("Arjun Shah", title());
        // Arjun Shah has no songs, so the empty text shows.
        waitFor(() -> view(R.id.textView_empty_artist).getVisibility() == View.VISIBLE);

        // A name with "&" reaches the service whole.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        search("tom &");
        // The "tom &" query narrows the grid to Tom & Vale, whose 5 songs must load.
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        tap(grid, 0);
        assertEquals("Tom & Vale", title());
        loaded(R.id.recyclerView_songbycat, 5);
    }

    @Test
    public void offlineSectionsShowTheNoInternetView() {
        goOffline();
        start();
        // Each of the three sections, opened offline, must show the no-internet view.
        for (int section : new int[]{R.id.menu_all_songs, R.id.menu_category, R.id.menu_artist}) {
            open(section);
            assertEquals(View.VISIBLE, view(R.id.no_internet).getVisibility());
        }
    }
}
