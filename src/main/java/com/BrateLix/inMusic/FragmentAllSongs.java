/*
 * Fetches the song catalogue from Constant.URL_LATEST on a background task, turns each
 * "ONLINE_MP3" entry into an ItemSong, then shuffles the list and drops songs whose category id is
 * "47". The remaining pool is revealed in pages: up to 35 songs at first, then up to 20 more each
 * time scrolling nears the end, after a one-second delay. Three lists are involved: the raw parsed
 * songs, the filtered pool, and the visible list that the adapter was built on. The static flag
 * Constant.isLoadingProgressBar decides whether scrolling may start another page. Loading a page,
 * reaching the end of the pool, or typing a search query all set it.
 */
package com.BrateLix.inMusic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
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
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAllSongs extends Fragment {
    private RecyclerView recyclerView;

    /**
     * Static, so each new view of this fragment overwrites the one shared adapter reference in
     * onCreateView.
     */
    public static AdapterSongList adapterSongList;

    /**
     * Every song parsed from the server response, filled on the background thread before any
     * filtering.
     */
    private ArrayList<ItemSong> arrayListAllSongs;
    /**
     * The shuffled pool without category "47"; pages are copied from here.
     */
    private ArrayList<ItemSong> tempAllSongs;
    /**
     * The list the adapter displays; paging appends to this same instance, so the adapter sees the
     * changes.
     */
    private ArrayList<ItemSong> tempSongsItem;

    private ZProgressHUD progressHUD;

    private ProgressBar progressBar;

    private LinearLayoutManager linearLayoutManager;
    private int totalItemCount, lastVisibleItem;
    /**
     * A page loads once the last visible position is within this many rows of the item count.
     */
    private int visibleThreshold = 6;

    private RelativeLayout noInternet;
    private TextView noInternetText;

    private SearchView searchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_songs, container, false);

        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage(getActivity().getResources().getString(R.string.loading));
        progressHUD.setSpinnerType(0);

        // The flag is static and shared, so it is cleared here so that scrolling in this new view
        // can page again.
        Constant.isLoadingProgressBar = false;

        arrayListAllSongs = new ArrayList<>();
        tempSongsItem = new ArrayList<>();
        tempAllSongs = new ArrayList<>();

        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView_all_songs);
        noInternet = (RelativeLayout) rootView.findViewById(R.id.no_internet);
        noInternetText = (TextView) rootView.findViewById(R.id.no_internet_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_all_songs);

        // The adapter holds tempSongsItem itself, which is still empty until LoadAllSongs fills
        // it.
        adapterSongList = new AdapterSongList(tempSongsItem ,getContext(),"allsongs");

        linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                Log.i("totalcount", "onScrolled: " + totalItemCount);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 35 rows shown and the last visible position at 29, 35 <= 29 + 6
                // holds and a page is requested.
                if (!Constant.isLoadingProgressBar && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    loadData(tempSongsItem,tempAllSongs);
                    // Set right after loadData returns; loadData only posts its work, so further
                    // scroll events are blocked until the delayed runnable clears the flag.
                    Constant.isLoadingProgressBar = true;
                }

            }
        });

        // The download starts only when a network is reported; otherwise the no-internet panel is
        // shown and the lists stay empty.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            new LoadAllSongs(getContext()).execute(Constant.URL_LATEST);
            noInternet.setVisibility(View.INVISIBLE);
        }else {
            noInternet.setVisibility(View.VISIBLE);
            noInternetText.setText(Html.fromHtml(getString(R.string.no_internet_found1)));
        }

        // Needed so the fragment receives onCreateOptionsMenu and can attach the search listener.
        setHasOptionsMenu(true);

        return  rootView;
    }

    /**
     * Downloads and parses songs off the main thread, then on the main thread builds the pool and
     * the first page and attaches the adapter.
     */
    private class LoadAllSongs extends AsyncTask<String, String, String> {
        private Context mContext;

        public LoadAllSongs(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            progressHUD.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            String jsonString = null;

            try {

                // Any exception during fetching or parsing, including a missing key, falls to the
                // catch blocks and yields "0".
                jsonString = JsonUtils.getJSONString(args[0]);

                JSONObject json = new JSONObject(jsonString);

                JSONArray jsonArray = json.getJSONArray("ONLINE_MP3");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject songObj = jsonArray.getJSONObject(i);

                    String mp3Id            = songObj.getString("id");
                    String categoryId       = songObj.getString("cat_id");
                    String categoryName     = songObj.getString("category_name");
                    String mp3Artist        = songObj.getString("mp3_artist");
                    String mp3Title         = songObj.getString("mp3_title");
                    String mp3Url           = songObj.getString("mp3_url");
                    String mp3Description   = songObj.getString("mp3_description");
                    String mp3Duration      = songObj.getString("mp3_duration");
                    // Spaces in thumbnail URLs are percent-encoded as %20.
                    String thumbSmall       = songObj.getString("mp3_thumbnail_s").replace(" ", "%20");
                    String thumbBig         = songObj.getString("mp3_thumbnail_b").replace(" ", "%20");

                    ItemSong objSong = new ItemSong(mp3Id, categoryId, categoryName, mp3Artist, mp3Url, thumbBig,
                            thumbSmall, mp3Title,mp3Duration, mp3Description);
                    arrayListAllSongs.add(objSong);

                }

                // "1" marks success and "0" marks failure; onPostExecute branches on this string.
                return "1";

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "0";
        }

        @Override
        protected void onPostExecute(String result) {

            if (result.equals("1")) {

                // Shuffling before filtering and paging makes the order random on each load.
                Collections.shuffle(arrayListAllSongs);

                for (ItemSong item: arrayListAllSongs){
                    if (!item.getCategoryId().equals("47")){
                        tempAllSongs.add(item);
                    }
                }

                // The first page holds at most 35 songs; with a pool of 12, all 12 are shown.
                for (int i=0;i<35 && i<tempAllSongs.size();i++){
                    tempSongsItem.add(tempAllSongs.get(i));
                }

                // The HUD and adapter are only touched while the fragment is attached; the
                // visibility switch below runs either way.
                if (isAdded()) {
                    progressHUD.dismissWithSuccess(mContext.getResources().getString(R.string.success));

                    // The adapter also receives the whole filtered pool, not just the visible
                    // page.
                    adapterSongList.setAllList(tempAllSongs);
                    recyclerView.setAdapter(adapterSongList);

                }
                // An empty first page hides the list entirely.
                if (tempSongsItem.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }


            } else {
                if (isAdded()) {
                    progressHUD.dismissWithFailure(mContext.getResources().getString(R.string.error));
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                }
            }

            super.onPostExecute(result);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        menu.findItem(R.id.menu_search);

        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        searchView.setOnQueryTextListener(queryTextListener);
    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // A collapsed search view puts the main adapter back and redraws it.
            if (searchView.isIconified()) {
                recyclerView.setAdapter(adapterSongList);
                adapterSongList.notifyDataSetChanged();
            } else {

                // Paging is switched off while a query is active, so scroll-triggered loads do not
                // add rows to filtered results.
                Constant.isLoadingProgressBar = true;

                if (adapterSongList.getFilter() != null) {
                    adapterSongList.getFilter().filter(s);
                    adapterSongList.notifyDataSetChanged();
                }

            }
            return true;
        }
    };

    /**
     * Appends a null placeholder row immediately, then after one second removes it and appends the
     * next page of up to 20 songs from the pool.
     */
    public void loadData(final ArrayList<ItemSong> tempSongsItem, final ArrayList<ItemSong> tempAllSongs) {
        progressBar.setVisibility(View.VISIBLE);
        tempSongsItem.add(null);
        adapterSongList.notifyItemInserted(tempSongsItem.size() - 1);
        Log.i("totalcount", "onScrolled: " + tempSongsItem.size());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The placeholder is removed first, so the start index below counts only real
                // songs.
                tempSongsItem.remove(tempSongsItem.size() - 1);
                adapterSongList.notifyItemRemoved(tempSongsItem.size());
                // add the next page of up to 20 items
                int start = tempSongsItem.size();
                // Example: 35 shown and a pool of 47 gives end 55, which is clamped to 47, so 12
                // songs are added.
                int end = start + 20;
                if (tempAllSongs.size() <= end){
                    end=tempAllSongs.size();
                }

                for (int i = start; i < end; i++) {
                    tempSongsItem.add(tempAllSongs.get(i));
                }

                // The play list in Constant is replaced with exactly the songs now visible.
                Constant.arrayList_play.clear();
                Constant.arrayList_play.addAll(tempSongsItem);

                Constant.isLoadingProgressBar = false;
                // Once the pool is used up, the flag stays true and no further pages are
                // requested.
                if (tempAllSongs.size() == end) {
                    Constant.isLoadingProgressBar = true;
                }
                Log.i("imagea", "onBindViewHolder: notnull " + Constant.isLoadingProgressBar);
                adapterSongList.refreshAdapter(Constant.isLoadingProgressBar, tempSongsItem);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }, 1000);
    }

}
