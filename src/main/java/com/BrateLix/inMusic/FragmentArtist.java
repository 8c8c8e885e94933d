/*
 * Downloads the artist list from Constant.URL_ARTIST, shuffles it, and shows it in a grid with
 * Constant.NUM_OF_COLUMNS columns. Up to 30 artists are shown at first, and each scroll near the
 * end adds up to 30 more after a two-second delay. Paging is gated by the shared static
 * Constant.isLoadingProgressBar, the same as the song list. Tapping a tile looks the artist up
 * again in the full list by id, then opens FragmentSongByArtist with that artist's name and image.
 * The new fragment is added over this hidden fragment, and the change is pushed onto the back
 * stack.
 */
package com.BrateLix.inMusic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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

import com.BrateLix.inMusic.adapter.AdapterArtist;
import com.BrateLix.inMusic.item.ItemArtist;
import com.BrateLix.inMusic.utils.Constant;
import com.BrateLix.inMusic.utils.JsonUtils;
import com.BrateLix.inMusic.utils.RecyclerItemClickListener;
import com.BrateLix.inMusic.utils.ZProgressHUD;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentArtist extends Fragment {

    /**
     * The adapter, search view and grid manager are package-visible fields shared by the listeners
     * created in onCreateView.
     */
    RecyclerView recyclerView;
    AdapterArtist adapterArtist;

    /**
     * Every parsed artist in shuffled order; pages are copied from here and item clicks read from
     * it.
     */
    ArrayList<ItemArtist> arrayList;

    ZProgressHUD progressHUD;

    SearchView searchView;
    GridLayoutManager gridLayoutManager;

    private ProgressBar progressBar;

    private RelativeLayout noInternet;
    private TextView noInternetText;
    private int totalItemCount, lastVisibleItem;

    /**
     * A page loads once the last visible position is within five cells of the item count.
     */
    private int visibleThreshold = 5;

    /**
     * The list the adapter displays; paging appends to this instance.
     */
    ArrayList<ItemArtist> tempArtistItem;

    public FragmentArtist() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_artist, container, false);

        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage(getActivity().getResources().getString(R.string.loading));
        progressHUD.setSpinnerType(0);

        // The flag is static, so it is cleared here so that scrolling in this view can page again.
        Constant.isLoadingProgressBar = false;

        arrayList = new ArrayList<>();
        tempArtistItem = new ArrayList<>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_art);
        gridLayoutManager = new GridLayoutManager(getActivity(),Constant.NUM_OF_COLUMNS);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_all_artist);
        noInternet = (RelativeLayout) rootView.findViewById(R.id.no_internet);
        noInternetText = (TextView) rootView.findViewById(R.id.no_internet_text);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = gridLayoutManager.getItemCount();
                Log.i("totalcount", "onScrolled: " + totalItemCount);
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                // Example: 30 artists shown and last visible position 26 gives 30 <= 31, so a page
                // loads and the flag blocks repeats.
                if (!Constant.isLoadingProgressBar && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    loadData(tempArtistItem,arrayList);
                    Constant.isLoadingProgressBar = true;
                }

            }
        });

        // The adapter is created before the download so the click and search listeners can refer
        // to it; it is only attached in onPostExecute.
        adapterArtist = new AdapterArtist(getActivity(),tempArtistItem);

        if (JsonUtils.isNetworkAvailable(getActivity())) {
            noInternet.setVisibility(View.INVISIBLE);
            new LoadArtist(getContext()).execute(Constant.URL_ARTIST);
        }
        else {
            noInternet.setVisibility(View.VISIBLE);
            noInternetText.setText(Html.fromHtml(getString(R.string.no_internet_found1)));
        }

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // These shared Constant values are set before the transaction.
                Constant.isBackStack = true;
                Constant.backStackPage = "artist";
                FragmentManager fm = getFragmentManager();
                Fragment fragment = new FragmentSongByArtist();
                FragmentTransaction ft = fm.beginTransaction();
                Bundle args = new Bundle();
                // map the adapter position (possibly filtered) back to the full list
                String id = adapterArtist.getID(position);
                // When no artist has that id, getPosition returns 0, so the first artist's data
                // would be used.
                int pPosition = getPosition(id);
                args.putString("artist",arrayList.get(pPosition).getName());
                args.putString("image",arrayList.get(pPosition).getImage());
                fragment.setArguments(args);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // This fragment is found by the tag string R.string.artist and hidden rather than
                // removed. Popping the "sba" back-stack entry reverses both the hide and the add.
                Fragment artist = getFragmentManager().findFragmentByTag(getResources().getString(R.string.artist));
                ft.hide(artist);
                ft.add(R.id.fragment, fragment,"sba");
                ft.addToBackStack("sba");
                ft.commit();
            }
        }));

        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        // The search item shows in the bar when there is room and collapses its action view.
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
                | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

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
            // Queries are ignored until the adapter exists.
            if (adapterArtist != null) {
                if (searchView.isIconified()) {
                    recyclerView.setAdapter(adapterArtist);
                    adapterArtist.notifyDataSetChanged();
                } else {

                    // Paging is switched off while filtering so scrolling does not append pages to
                    // filtered results.
                    Constant.isLoadingProgressBar = true;

                    adapterArtist.getFilter().filter(s);
                    adapterArtist.notifyDataSetChanged();
                }
            }
            return true;
        }
    };

    /**
     * Returns the index of the first artist in arrayList whose id matches, found by a linear scan,
     * or 0 when none matches.
     */
    private int getPosition(String id){
        int pPosition=0;
        for (int i=0;i<arrayList.size();i++){
            if(id.equals(arrayList.get(i).getId())){
                pPosition=i;
                break;
            }
        }
        return pPosition;
    }

    /**
     * Fetches and parses the artist JSON off the main thread, then builds the first page and
     * attaches the adapter on the main thread.
     */
    private class LoadArtist extends AsyncTask<String, String, String> {

        private Context mContext;

        public LoadArtist(Context context) {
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

                // Any exception while fetching or parsing is caught below and turned into "0".
                jsonString = JsonUtils.getJSONString(args[0]);

                JSONObject json = new JSONObject(jsonString);

                JSONArray jsonArray = json.getJSONArray("ONLINE_MP3");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject artistObj = jsonArray.getJSONObject(i);

                    String id = artistObj.getString("id");
                    String name = artistObj.getString("artist_name");
                    String artist_image = artistObj.getString("artist_image");
                    String artist_image_thumb = artistObj.getString("artist_image_thumb");

                    ItemArtist objItem = new ItemArtist(id, name, artist_image, artist_image_thumb);
                    // Filled on the background thread; it is read only after onPostExecute runs on
                    // the main thread.
                    arrayList.add(objItem);

                }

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

                Collections.shuffle(arrayList);

                // The first page holds at most 30 artists; fewer when the list is shorter.
                for (int i=0;i<30 && i<arrayList.size();i++){
                    tempArtistItem.add(arrayList.get(i));
                }

                // The full list and the adapter are set whether or not the fragment is still
                // attached; only the HUD is guarded by isAdded.
                adapterArtist.setAllList(arrayList);
                recyclerView.setAdapter(adapterArtist);

                if (isAdded()) {
                    progressHUD.dismissWithSuccess(mContext.getResources().getString(R.string.success));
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

    /**
     * Resets the toolbar title whenever this fragment resumes; getActivity() must be a
     * MainActivity, or the cast throws.
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.artist));
        super.onResume();
    }

    /**
     * Appends a null placeholder cell right away, then after two seconds removes it and appends
     * the next page of up to 30 artists.
     */
    public void loadData(final ArrayList<ItemArtist> tempArtistItem, final ArrayList<ItemArtist> arrayList) {
        progressBar.setVisibility(View.VISIBLE);
        tempArtistItem.add(null);
        adapterArtist.notifyItemInserted(tempArtistItem.size()-1);
        Log.e("SIZE","cardItem "+arrayList.size()+"; cardTotal "+tempArtistItem.size());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The placeholder is removed before start is computed, so start counts only real
                // artists.
                tempArtistItem.remove(tempArtistItem.size() - 1);
                adapterArtist.notifyItemRemoved(tempArtistItem.size());
                // add the next page of up to 30 items
                int start = tempArtistItem.size();
                // Example: 30 shown and 45 artists in total gives end 60, which is clamped to 45,
                // so 15 are added and the flag stays true.
                int end = start + 30;
                if (arrayList.size() <= end){
                    end=arrayList.size();
                }

                for (int i = start; i < end; i++) {
                    tempArtistItem.add(arrayList.get(i));
                }

                // The flag is cleared so scrolling can request the next page, unless the line
                // below finds the list exhausted.
                Constant.isLoadingProgressBar = false;
                if (arrayList.size() == end) {
                    Constant.isLoadingProgressBar = true;
                }
                Log.i("imagea", "onBindViewHolder: notnull " + Constant.isLoadingProgressBar);
                adapterArtist.refreshAdapter(Constant.isLoadingProgressBar, tempArtistItem);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }

}
