/*
 * Shows the songs of one category, identified by the "cid" argument, by fetching them as JSON in a
 * background task. They are revealed 15 at a time as the user scrolls. arrayList holds every
 * parsed song, and tempSongsItem holds the part that is displayed, which is what the adapter is
 * built over. The static flag Constant.isLoadingProgressBar gates paging: while it is false, the
 * scroll listener calls loadData and sets it to true. After a delay, loadData appends up to 15
 * more songs, then leaves the flag true if everything is shown or false if more remain. Typing a
 * search query also sets the flag, which stops paging.
 */
package com.BrateLix.inMusic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrateLix.inMusic.adapter.AdapterSongList;
import com.BrateLix.inMusic.item.ItemSong;
import com.BrateLix.inMusic.utils.Constant;
import com.BrateLix.inMusic.utils.JsonUtils;
import com.BrateLix.inMusic.utils.ZProgressHUD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSongByCat extends Fragment {

    /**
     * cid is appended unencoded to the category URL; cname becomes the action bar title.
     */
    String cid = "";
    String cname = "";
    Toolbar toolbar;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Static and shared between instances; it is replaced on each view creation and on each
     * successful load.
     */
    public static AdapterSongList adapterSongList;
    /**
     * arrayList is the full result, and tempSongsItem is the displayed prefix of it. During
     * loadData, tempSongsItem briefly ends with a null placeholder.
     */
    ArrayList<ItemSong> arrayList;
    ArrayList<ItemSong> tempSongsItem;

    /**
     * Both are refreshed from the layout manager on every scroll event.
     */
    int lastVisibleItem, totalItemCount;
    /**
     * Paging starts when the last visible position is within this many rows of the end. For
     * example, with 15 rows and the last visible position at 10, 15 <= 10 + 5 holds and loadData
     * runs; at position 9, 15 <= 14 fails.
     */
    private int visibleThreshold = 5;
    SearchView searchView;
    ZProgressHUD progressHUD;

    TextView textView_empty;
    private RelativeLayout noInternet;
    private TextView noInternetText;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage(getResources().getString(R.string.loading));
        progressHUD.setSpinnerType(0);

        // The flag is static, so it may still hold true from an earlier screen; resetting it here
        // lets paging start enabled.
        Constant.isLoadingProgressBar = false;


        // The fragment must be created with an arguments Bundle holding "cid" and "cname".
        cid = getArguments().getString("cid");
        cname = getArguments().getString("cname");


        ((MainActivity) getActivity()).getSupportActionBar().setTitle(cname);

        adapterSongList = new AdapterSongList(tempSongsItem, getContext(), "cat");

        textView_empty = (TextView) view.findViewById(R.id.textView_empty_artist);
        noInternet = (RelativeLayout) view.findViewById(R.id.no_internet);
        noInternetText = (TextView) view.findViewById(R.id.no_internet_text);
        arrayList = new ArrayList<>();
        tempSongsItem = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_songbycat);
        // This progress bar is visible only during the delay inside loadData.
        progressBar = (ProgressBar) view.findViewById(R.id.progress_songs_by_cat);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        if (JsonUtils.isNetworkAvailable(getActivity())) {
            noInternet.setVisibility(View.INVISIBLE);
            Log.d("textchange", "onItemSelecteds: " + Constant.URL_SONG_BY_CAT + cid);
            new LoadSongs(getContext()).execute(Constant.URL_SONG_BY_CAT + cid);
        } else {
            noInternet.setVisibility(View.VISIBLE);
            noInternetText.setText(Html.fromHtml(getString(R.string.no_internet_found1)));
        }


        // The listener runs on every scroll and decides whether to reveal the next page, based on
        // how close the last visible row is to the end of the displayed list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();

                if (!Constant.isLoadingProgressBar) {
                    if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        loadData();
                        // The flag is set straight after loadData is called, so further scroll
                        // events during its two-second delay do not start a second load.
                        Constant.isLoadingProgressBar = true;
                    }
                }
            }
        });

        setHasOptionsMenu(true);
        return view;
    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            if (searchView.isIconified()) {
                recyclerView.setAdapter(adapterSongList);
                adapterSongList.notifyDataSetChanged();
            } else {

                // Setting the flag while a query is typed stops the scroll listener from appending
                // pages to the filtered results.
                Constant.isLoadingProgressBar = true;

                adapterSongList.getFilter().filter(newText);
                adapterSongList.notifyDataSetChanged();
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryTextListener);
    }

    private class LoadSongs extends AsyncTask<String, String, String> {
        Context mContext;

        public LoadSongs(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            progressHUD.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                String json = JsonUtils.getJSONString(arg0[0]);
                // The response must be an object holding an "ONLINE_MP3" array. A missing key
                // throws, and the task then reports "0", while the items already parsed stay in
                // arrayList.
                JSONArray jsonArray = new JSONObject(json).getJSONArray("ONLINE_MP3");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objJson = jsonArray.getJSONObject(i);
                    ItemSong objItem = new ItemSong(objJson.getString("id"),
                            objJson.getString("cat_id"),
                            objJson.getString("category_name"),
                            objJson.getString("mp3_artist"),
                            objJson.getString("mp3_url"),
                            objJson.getString("mp3_thumbnail_b").replace(" ", "%20"),
                            objJson.getString("mp3_thumbnail_s").replace(" ", "%20"),
                            objJson.getString("mp3_title"),
                            objJson.getString("mp3_duration"),
                            objJson.getString("mp3_description"));

                    // Binding all songs data in arraylist
                    arrayList.add(objItem);
                }
                return "1";
            } catch (JSONException e) {
                e.printStackTrace();
                return "0";
            } catch (Exception e) {
                // Any non-JSON exception, such as a failed request inside getJSONString, also
                // yields "0".
                e.printStackTrace();
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("1")) {
                    /*
                      Loads only a few songs into the list the first time:
                      if arrayList has more than 15 songs, the first 15 are loaded,
                      otherwise all available songs are loaded
                     */

                int dataSize = arrayList.size();

                // For example, 40 parsed songs put positions 0 to 14 into tempSongsItem, while 7
                // songs put all 7.
                if (dataSize >= 15) {

                    for (int j = 0; j < 15; j++) {

                        tempSongsItem.add(arrayList.get(j));
                    }

                } else {
                    for (int i = 0; i < dataSize; i++) {

                        tempSongsItem.add(arrayList.get(i));
                    }
                }

                if (isAdded()) {
                    // The adapter displays tempSongsItem, while setAllList receives the full
                    // arrayList.
                    adapterSongList = new AdapterSongList(tempSongsItem, getContext(), "cat");
                    adapterSongList.setAllList(arrayList);

                    progressHUD.dismissWithSuccess(mContext.getResources().getString(R.string.success));
                }

                recyclerView.setAdapter(adapterSongList);

            } else {
                if (isAdded()) {
                    progressHUD.dismissWithFailure(mContext.getResources().getString(R.string.error));
                    Toast.makeText(getActivity(), mContext.getResources().getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                }

            }
            // Emptiness is judged on the displayed list, which after a failure holds whatever was
            // copied before, possibly nothing.
            if (tempSongsItem.size() == 0) {
                textView_empty.setVisibility(View.VISIBLE);
            } else {
                textView_empty.setVisibility(View.GONE);
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Called from the scroll listener on the main thread, so new Handler() runs its Runnable on
     * that same thread. The method appends a null placeholder row, notifies the adapter of the
     * insert at its index, and shows the progress bar.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        tempSongsItem.add(null);
        adapterSongList.notifyItemInserted(tempSongsItem.size() - 1);
        Log.e("SIZE", "cardItem " + arrayList.size() + "; cardTotal " + tempSongsItem.size());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // This removes the placeholder added above; after the removal, size() equals the
                // placeholder's old index, which is the position reported as removed.
                tempSongsItem.remove(tempSongsItem.size() - 1);
                adapterSongList.notifyItemRemoved(tempSongsItem.size());

                // Load up to 15 more rows
                int size = 15;
                int k = arrayList.size();
                int start = tempSongsItem.size();
                int end = start + size;

                if (k <= end) {
                    end = k;
                }

                for (int i = start; i < end; i++) {

                    tempSongsItem.add(arrayList.get(i));
                }

                // The shared play list is replaced with the songs displayed so far.
                Constant.arrayList_play.clear();
                Constant.arrayList_play.addAll(tempSongsItem);

                // Once every song is displayed, the flag stays true so the scroll listener stops
                // paging; otherwise it is cleared for the next page.
                if (k == end) {
                    Constant.isLoadingProgressBar = true;
                } else {
                    Constant.isLoadingProgressBar = false;
                }

                // The adapter receives the updated list together with the flag value.
                adapterSongList.refreshAdapter(Constant.isLoadingProgressBar, tempSongsItem);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }

}
