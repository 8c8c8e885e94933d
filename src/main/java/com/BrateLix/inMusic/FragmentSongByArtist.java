/*
 * Shows the songs of one artist, whose name arrives in the fragment arguments, by fetching a JSON
 * list from the server in a background task and listing it in a RecyclerView that a search box can
 * filter. onCreateView reads the arguments, sets the action bar title and prepares the list. It
 * then starts LoadSongs only when a network is available, and otherwise shows the no-internet
 * panel. LoadSongs parses each entry of the "ONLINE_MP3" array into arrayList off the UI thread.
 * Back on the UI thread it builds a new adapter over that list and toggles the empty-list text.
 */
package com.BrateLix.inMusic;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FragmentSongByArtist extends Fragment {

    /**
     * Both values come from the fragment arguments; artist_name is used as the action bar title
     * and, URL-encoded, as the query suffix.
     */
    String artist_name = "", image = "";
    RecyclerView recyclerView;
    ArrayList<ItemSong> arrayList;
    LinearLayoutManager linearLayoutManager;
    SearchView searchView;
    /**
     * Static, so it is shared by every instance of this fragment; each view creation and each
     * successful load replaces it.
     */
    public static AdapterSongList adapterSongList;
    ZProgressHUD progressHUD;
    TextView textView_empty;
    private RelativeLayout noInternet;
    private TextView noInternetText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_song_by_cat, container, false);

        textView_empty = (TextView) view.findViewById(R.id.textView_empty_artist);
        // The HUD is shown in onPreExecute and dismissed in onPostExecute with either a success or
        // a failure message.
        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage(getResources().getString(R.string.loading));
        progressHUD.setSpinnerType(0);
        adapterSongList = new AdapterSongList(arrayList, getContext(), "art");

        // The fragment must be created with an arguments Bundle; a null getArguments() throws
        // here.
        artist_name = getArguments().getString("artist");
        image = getArguments().getString("image");

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(artist_name);

        arrayList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_songbycat);
        noInternet = (RelativeLayout) view.findViewById(R.id.no_internet);
        noInternetText = (TextView) view.findViewById(R.id.no_internet_text);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);


        // Connectivity is checked once, at view creation; if it is missing, nothing here starts a
        // load later.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            noInternet.setVisibility(View.INVISIBLE);
            // The artist name is escaped for the URL, so "Two & Words" is requested as
            // "Two%20%26%20Words".
            new LoadSongs(getContext()).execute(Constant.URL_SONG_BY_ARTIST + Uri.encode(artist_name));
        } else {
            noInternet.setVisibility(View.VISIBLE);
            // Html.fromHtml renders any markup held in the string resource.
            noInternetText.setText(Html.fromHtml(getString(R.string.no_internet_found1)));
        }

        // Without this call onCreateOptionsMenu is never invoked, so the search view and its
        // listener would not exist.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * When the search view is iconified (collapsed), the adapter is reattached and refreshed;
     * otherwise each keystroke passes the current text to the adapter's filter. Returning true
     * marks the change as handled.
     */
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            if (searchView.isIconified()) {
                recyclerView.setAdapter(adapterSongList);
                adapterSongList.notifyDataSetChanged();
            } else {
                adapterSongList.getFilter().filter(newText);
                adapterSongList.notifyDataSetChanged();
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves the submit to the SearchView's default handling, because
            // filtering already happens as the text changes.
            return false;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // searchView is assigned only here, so the query listener depends on the options menu
        // having been created first.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryTextListener);
    }

    /**
     * Takes the request URL as its single parameter and reports the result as the string "1" for
     * success or "0" for failure.
     */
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

                // arg0[0] is the full URL built in onCreateView.
                String json = JsonUtils.getJSONString(arg0[0]);
                // The response must be a JSON object holding an "ONLINE_MP3" array; if it does
                // not, a JSONException leads to "0".
                JSONArray jsonArray = new JSONObject(json).getJSONArray("ONLINE_MP3");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objJson = jsonArray.getJSONObject(i);
                    // getString throws if any key is missing, which aborts the loop, but the items
                    // parsed before the bad entry stay in arrayList.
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
                    // arrayList is filled on the background thread and is read only in
                    // onPostExecute, which runs after doInBackground has finished.
                    arrayList.add(objItem);
                }
                return "1";
            } catch (JSONException e) {
                e.printStackTrace();
                return "0";
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("1")) {
                // isAdded guards against the fragment having been detached while loading, when
                // getContext and getActivity would return null.
                if (isAdded()) {
                    progressHUD.dismissWithSuccess(mContext.getResources().getString(R.string.success));
                    // The new adapter receives arrayList both as its list and through setAllList.
                    adapterSongList = new AdapterSongList(arrayList, getContext(), "art");
                    adapterSongList.setAllList(arrayList);
                    recyclerView.setAdapter(adapterSongList);
                }

            } else {
                if (isAdded()) {
                    progressHUD.dismissWithFailure(mContext.getResources().getString(R.string.error));
                    Toast.makeText(getActivity(), mContext.getResources().getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                }

            }
            // This check runs after both outcomes, so a failed load that parsed nothing also shows
            // the empty text.
            if (arrayList.size() == 0) {
                textView_empty.setVisibility(View.VISIBLE);
            } else {
                textView_empty.setVisibility(View.GONE);
            }
            super.onPostExecute(s);
        }
    }
}
