/*
 * Builds a home screen with three horizontal rows of songs: songs played recently, songs of a
 * chosen category narrowed to one artist, and songs of a saved playlist. With a network, start-up
 * fetches categories and artists. When the artists arrive, songs of the current category are
 * fetched, that category's artists are listed, and the first artist's songs are fetched,
 * intersected with the category songs and shown, after which the recent row is reloaded from the
 * database. Playlists come from on-device storage, and their songs are matched by id against the
 * database. Picker dialogs rerun parts of this chain, with shared state kept in Constant fields
 * such as the chosen category, the chosen playlist, firstRunIsApp and the ad counter.
 */
package com.BrateLix.inMusic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrateLix.inMusic.adapter.AdapterArtCatSongs;
import com.BrateLix.inMusic.adapter.AdapterPlayListSong;
import com.BrateLix.inMusic.adapter.AdapterRecent;
import com.BrateLix.inMusic.item.ItemArtist;
import com.BrateLix.inMusic.item.ItemCat;
import com.BrateLix.inMusic.item.ItemSong;
import com.BrateLix.inMusic.utils.Constant;
import com.BrateLix.inMusic.utils.DBHelper;
import com.BrateLix.inMusic.utils.JsonUtils;
import com.BrateLix.inMusic.utils.ZProgressHUD;
import com.google.android.gms.ads.AdListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is set up again in onCreateView, so state that must outlive a rebuilt view is kept
 * only in Constant and in the static adapters.
 */
public class FragmentHome extends Fragment {

    private TextView recentEmptyText,hideShowCatName,hideShowArtName,textView_spinner_songs,playListName, no_internet_text,artistName,categoryName;
    private RecyclerView recyclerView, recyclerViewSpinnerPlayListSongs,recyclerViewSpinnerCatArtSongs;
    private LinearLayoutManager layoutManager, linearLayoutManagerSpinnerPlayList, linearLayoutManagerSpinnerCatArtSongs;
    private ImageView imgForArt, imgForCat,imgAllPlayList,cancelSelected;
    private RelativeLayout noInternet, recentEmpty, playListEmpty, changeCategoryMain, changeArtistMain, selectPlayList;
    private String countryZipCode;
    /**
     * These fields are static, so they hold the adapters last created by any FragmentHome
     * instance. Each load task replaces its adapter rather than updating it in place.
     */
    public static AdapterRecent adapterRecent;
    public static AdapterArtCatSongs adapterArtCatSongs;
    public static AdapterPlayListSong adapterSongPlayList;
    private DBHelper dbHelper;
    /**
     * A single HUD instance from getInstance is shared by every task below: each task shows it on
     * start and dismisses it on finish, so tasks that overlap show and dismiss the same spinner.
     */
    private ZProgressHUD progressHUD;
    /**
     * arrayList holds every saved song from the database, tempList the songs of the chosen
     * playlist, and arrayListSongsCat and arrayListSongsArtist the server results for the current
     * category and artist.
     */
    private ArrayList<ItemSong> arrayList,tempList,arrayListSongsCat,arrayListSongsArtist,arrayList_recent;
    private ArrayList<ItemCat> arrayListCatName;
    private ArrayList<ItemArtist> arrayListArtistName;
    /**
     * filtrPlayList holds the song ids of the chosen playlist. nameListCat and nameListArt hold
     * the names shown in the pickers, and arrayListAllPlayList the names of the saved playlists.
     */
    private ArrayList<String> filtrPlayList,nameListCat,nameListArt,arrayListAllPlayList;
    /**
     * This field is static and is set from the options menu each time the menu is prepared, so it
     * points at the equalizer of the menu shown last.
     */
    public static EqualizerView equalizer_view_menu;

    private PlayListShearedPref playListShearedPref;

    public FragmentHome() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView,
                             Bundle savedInstanceState) {
        // The last argument is false because a Fragment's view is attached to its container by the
        // fragment manager, not here.
        View rootV = inflater.inflate(R.layout.fragment_home, rootView, false);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu below are never invoked
        // for this fragment.
        setHasOptionsMenu(true);

        playListShearedPref = new PlayListShearedPref();
        dbHelper = new DBHelper(getActivity());
        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage(getContext().getResources().getString(R.string.loading));
        progressHUD.setSpinnerType(0);

        recentEmpty = (RelativeLayout) rootV.findViewById(R.id.recent_empty);
        recentEmptyText = (TextView) rootV.findViewById(R.id.recent_empty_text);
        hideShowCatName = (TextView) rootV.findViewById(R.id.hide_show_cat_name);
        hideShowArtName = (TextView) rootV.findViewById(R.id.hide_show_art_name);
        textView_spinner_songs = (TextView) rootV.findViewById(R.id.textView_spinner_songs);
        playListName = (TextView) rootV.findViewById(R.id.play_list_item_name);
        playListEmpty = (RelativeLayout) rootV.findViewById(R.id.play_list_empty);
        no_internet_text = (TextView) rootV.findViewById(R.id.no_internet_text);
        artistName = (TextView) rootV.findViewById(R.id.artist_name);
        categoryName = (TextView) rootV.findViewById(R.id.category_name);
        changeCategoryMain = (RelativeLayout) rootV.findViewById(R.id.change_category_main);
        noInternet = (RelativeLayout) rootV.findViewById(R.id.no_internet);
        imgForArt = (ImageView) rootV.findViewById(R.id.img_for_artist);
        imgForCat = (ImageView) rootV.findViewById(R.id.img_for_category);
        imgAllPlayList = (ImageView) rootV.findViewById(R.id.all_play_list);
        cancelSelected = (ImageView) rootV.findViewById(R.id.cancel_selected);
        changeArtistMain = (RelativeLayout) rootV.findViewById(R.id.change_artist_main);
        selectPlayList = (RelativeLayout) rootV.findViewById(R.id.select_play_list);

        recentEmptyText.setText(Html.fromHtml(getString(R.string.recent_empty_text)));
        arrayList = new ArrayList<>();
        arrayListCatName = new ArrayList<>();
        arrayListArtistName = new ArrayList<>();
        arrayListSongsCat = new ArrayList<>();
        arrayListSongsArtist = new ArrayList<>();
        arrayListAllPlayList = new ArrayList<>();
        arrayList_recent = new ArrayList<>();
        filtrPlayList = new ArrayList<>();
        tempList = new ArrayList<>();
        nameListCat = new ArrayList<>();
        nameListArt = new ArrayList<>();
        // This adapter wraps the still-empty category list and is not attached to any row;
        // LoadSongsByCategory and LoadSongsByArtist each assign a new one before it is shown.
        adapterArtCatSongs = new AdapterArtCatSongs(getContext(), arrayListSongsCat,"home");

        // Recent songs
        recyclerView = (RecyclerView) rootV.findViewById(R.id.recyclerView_home_recent);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells the RecyclerView that changes in the adapter's content do not resize
        // the view itself, so it can skip a full layout pass on updates.
        recyclerView.setHasFixedSize(true);

        // Category & artist songs
        recyclerViewSpinnerCatArtSongs = (RecyclerView) rootV.findViewById(R.id.recycler_view_spinner_car_artist_songs);
        linearLayoutManagerSpinnerCatArtSongs = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewSpinnerCatArtSongs.setLayoutManager(linearLayoutManagerSpinnerCatArtSongs);
        recyclerViewSpinnerCatArtSongs.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSpinnerCatArtSongs.setHasFixedSize(true);

        // Play list
        recyclerViewSpinnerPlayListSongs = (RecyclerView) rootV.findViewById(R.id.recyclerView_home_play_list);
        linearLayoutManagerSpinnerPlayList = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewSpinnerPlayListSongs.setLayoutManager(linearLayoutManagerSpinnerPlayList);
        recyclerViewSpinnerPlayListSongs.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSpinnerPlayListSongs.setHasFixedSize(true);
        // An empty string comes back when the SIM's country is not in the table, and that takes
        // the else branch below.
        countryZipCode = getCountryZipCode(getContext());
        // The starting category id depends on the SIM's dialling code; LoadArtist later reads
        // Constant.lastSelectCat to load that category.
        if (countryZipCode.equals("91"))
        {
            Constant.lastSelectCat = "48";
        }
        else
        {
            Constant.lastSelectCat = "47";
        }
        // AsyncTask.execute runs tasks one at a time on a single background thread, so categories
        // finish loading before artists do, and LoadArtist's result handler can look up the
        // category name.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            new LoadCat(getContext()).execute(Constant.URL_CAT);
            new LoadArtist(getContext()).execute(Constant.URL_ARTIST);
            // The argument is ignored: LoadAllPlayList reads no parameters.
            new LoadAllPlayList(getContext()).execute("");
        } else {
            noInternet.setVisibility(View.VISIBLE);
            recentEmpty.setVisibility(View.INVISIBLE);
            no_internet_text.setText(Html.fromHtml(getString(R.string.no_internet_found1)));
            categoryName.setText("Category");
            artistName.setText("Artist");
            // The playlists are kept on the phone, so they load without a network too.
            new LoadAllPlayList(getContext()).execute("");
        }

        // The arrow row and the label beside it open the same picker; an empty type string selects
        // the playlist branch in changeCatArtPlayList.
        changeCategoryMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCatArtPlayList("Category");
            }
        });

        changeArtistMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCatArtPlayList("Artist");
            }
        });

        selectPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCatArtPlayList("");
            }
        });

        hideShowCatName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCatArtPlayList("Category");
            }
        });

        hideShowArtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCatArtPlayList("Artist");
            }
        });

        cancelSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting firstRunIsApp makes LoadSongsByArtist show the whole category again
                // instead of its intersection with one artist.
                Constant.firstRunIsApp = true;
                // The label reads the category at index 30, so arrayListCatName must already hold
                // at least 31 entries when this icon is tapped.
                hideShowCatName.setText(arrayListCatName.get(30).getCategoryName() + ": ");
                hideShowArtName.setText("you can choose Top Music Artist");
                hideShowArtName.setTextColor(getContext().getResources().getColor(R.color.hide_show_color));
                hideShowArtName.setTextSize(14);
                // This reloads the fixed category id "47", which also restarts the artist chain
                // through LoadSongsByCategory; Constant.lastSelectCat is left unchanged.
                new LoadSongsByCategory(getContext()).execute(Constant.URL_SONG_BY_CAT + "47");
                cancelSelected.setVisibility(View.INVISIBLE);
            }
        });

        return rootV;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.equalizer_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning true marks the item as handled. Taps on the equalizer itself are caught by the
        // click listener set in onPrepareOptionsMenu.
        if (id == R.id.activity_main_alerts_menu_item) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is prepared, so the equalizer view is looked up again in
        // the item's action view and its visibility follows Constant.isPlaying at that moment.
        FrameLayout frameLayoutAlerts = (FrameLayout) menu.findItem(R.id.activity_main_alerts_menu_item).getActionView();
        equalizer_view_menu = (EqualizerView) frameLayoutAlerts.findViewById(R.id.equalizer_view_menu);
        if (Constant.isPlaying) {
            equalizer_view_menu.setVisibility(View.VISIBLE);
            equalizer_view_menu.animateBars();
        } else
        {
            equalizer_view_menu.setVisibility(View.INVISIBLE);
        }
        // The cast requires the host activity to be MainActivity; a tap expands that activity's
        // sliding player panel.
        equalizer_view_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getContext()).mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
    }

    // Looks up the dialling code for the SIM's country in the CountryCodes array ("code,ISO")
    private String getCountryZipCode(Context context) {
        String CountryID = "";
        String CountryZipCode = "";

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives the ISO code of the SIM's country; it is uppercased so it can
        // match the table. For example, "de" becomes "DE".
        CountryID = manager.getSimCountryIso().toUpperCase();
        String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            // Each entry is split at the comma, with the dialling code first and the ISO code
            // second. Only the ISO part is trimmed before comparing, and the first matching entry
            // wins.
            String[] codeAndIso = countryCodes[i].split(",");
            if (codeAndIso[1].trim().equals(CountryID.trim()))
            {
                CountryZipCode = codeAndIso[0];
                break;
            }
        }
        return CountryZipCode;
    }

    /**
     * Dispatches to one of three pickers: "Category", "Artist", or anything else for playlists.
     */
    private void changeCatArtPlayList(String type) {
        if (type.equals("Category")) {
            // The names are rebuilt from arrayListCatName on every call, so categories that finish
            // loading after an earlier open still appear.
            nameListCat.clear();
            for (ItemCat catDataModel : arrayListCatName) {
                nameListCat.add(catDataModel.getCategoryName());
            }
            if (nameListCat != null) {
                alertDialog(R.style.Animationdialog, nameListCat,type);
            } else {
                Toast.makeText(getContext(), "No Category", Toast.LENGTH_SHORT).show();
            }
        } else if (type.equals("Artist")) {
            // nameListArt holds only the artists of the current category's songs, as filled by
            // LoadSongsByCategory, so this picker offers no artists from other categories.
            if (nameListArt != null) {
                alertDialog(R.style.Animationdialog, nameListArt,type);
            } else {
                Toast.makeText(getContext(), "No Artist", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            if(arrayListAllPlayList != null)
            {
                // The type is passed as "PlayList". alertDialog tests only for "Category" and
                // "Artist", so any other string falls to its playlist branch.
                alertDialog(R.style.Animationdialog, arrayListAllPlayList,"PlayList");
            }
            else
            {
                Toast.makeText(getContext(), "No Play List", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Opens a searchable list dialog of names for the given type, wires a tap on a name to the
     * matching load task, and turns the type's arrow icon while the dialog is open.
     */
    private void alertDialog(int animation, ArrayList<String> data, final String type) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_cat_art);
        // The style resource given sets the window's enter and exit animations.
        dialog.getWindow().getAttributes().windowAnimations = animation;
        dialog.setCanceledOnTouchOutside(true);
        final ListView listView = (ListView) dialog.findViewById(R.id.list_view_cat_art);
        final EditText searchView = (EditText) dialog.findViewById(R.id.search_view);
        final ImageView searchImage = (ImageView) dialog.findViewById(R.id.search_image);
        final TextView topText = (TextView) dialog.findViewById(R.id.top_text);
        final TextView bottomText = (TextView) dialog.findViewById(R.id.bottom_text);

        final ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.dialog_select_cat_art_item, R.id.item_cat_art_list, data);
        listView.setAdapter(adapter);
        if (type.equals("Category")) {
            // The arrow turns 90 degrees counter-clockwise around its centre, and fillAfter keeps
            // it turned until the cancel listener turns it back.
            RotateAnimation rotate = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setFillAfter(true);
            rotate.setDuration(500);
            rotate.setInterpolator(new LinearInterpolator());
            imgForCat.startAnimation(rotate);
            searchView.setHint("Search Category");
            topText.setText("Choose the Category");
            bottomText.setText("You can also view all categories by clicking on Category in menu section.");
            // This flag is set as soon as the picker opens, even if the user then cancels, so the
            // next artist result shows the full category list.
            Constant.firstRunIsApp = true;
            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // Each keystroke refilters the list through ArrayAdapter's built-in filter,
                    // which changes the visible positions.
                    adapter.getFilter().filter(cs);
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The name is read from the tapped row's text, so the choice matches what was
                    // tapped even after filtering has moved positions.
                    TextView textView = (TextView) view.findViewById(R.id.item_cat_art_list);
                    // Categories are matched by name. If two share a name, both loads start and
                    // the dialog and ad handling run once for each.
                    for (ItemCat catDataModel : arrayListCatName) {
                        if (catDataModel.getCategoryName().equals(textView.getText().toString())) {
                            Constant.lastSelectCat = catDataModel.getCategoryId();
                            new LoadSongsByCategory(getContext()).execute(Constant.URL_SONG_BY_CAT + catDataModel.getCategoryId());
                            dialog.cancel();
                            showInter();
                        }
                    }
                    // The labels are updated even if no category matched the tapped name.
                    hideShowCatName.setText(textView.getText().toString() + ": ");
                    hideShowArtName.setTextColor(getContext().getResources().getColor(R.color.hide_show_color));
                    hideShowArtName.setTextSize(14);
                    hideShowArtName.setText("you can choose " + textView.getText().toString() + " Artist");

                }
            });
            dialog.show();
        } else if (type.equals("Artist")) {
            RotateAnimation rotate = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setFillAfter(true);
            rotate.setDuration(500);
            rotate.setInterpolator(new LinearInterpolator());
            imgForArt.startAnimation(rotate);
            searchView.setHint("Search Artist");
            topText.setText("Choose the Artist");
            bottomText.setText("You can also view all artists by clicking on Artist in menu section.");
            // Clearing the flag makes LoadSongsByArtist show only the artist's songs that are also
            // in the current category.
            Constant.firstRunIsApp = false;
            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    adapter.getFilter().filter(cs);
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    TextView textView = (TextView) view.findViewById(R.id.item_cat_art_list);
                    // The artist name is escaped with Uri.encode, so spaces and symbols in it
                    // reach the server as part of the query value.
                    new LoadSongsByArtist(getContext()).execute(Constant.URL_SONG_BY_ARTIST + Uri.encode(textView.getText().toString()));
                    hideShowArtName.setTextColor(getContext().getResources().getColor(R.color.black_slid));
                    hideShowArtName.setTextSize(16);
                    hideShowArtName.setText(textView.getText().toString());
                    // The cancel icon lets the user leave the artist filter; its handler shows the
                    // whole category again.
                    cancelSelected.setVisibility(View.VISIBLE);
                    dialog.cancel();
                    showInter();
                }
            });
            dialog.show();
        }
        else
        {
            RotateAnimation rotate = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setFillAfter(true);
            rotate.setDuration(500);
            rotate.setInterpolator(new LinearInterpolator());
            imgAllPlayList.startAnimation(rotate);
            // The playlist picker has no search box, so its list stays unfiltered.
            searchView.setVisibility(View.GONE);
            searchImage.setVisibility(View.GONE);
            topText.setText("Choose the play list");
            bottomText.setText("You can also view playlist by clicking on Play List in menu section.");
            // With no playlists the dialog is never shown, only a toast, and the arrow turns back.
            if(arrayListAllPlayList.size() != 0)
            {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        TextView textView = (TextView) view.findViewById(R.id.item_cat_art_list);
                        // The playlist name is the key under which that playlist's song ids are
                        // stored.
                        new LoadPlayListSong(getContext()).execute(textView.getText().toString());
                        // The choice is remembered in Constant, so LoadAllPlayList reopens this
                        // playlist the next time the screen loads.
                        Constant.lastSelectFav = textView.getText().toString();
                        playListName.setText(textView.getText().toString());
                        dialog.cancel();
                        showInter();
                    }
                });
                dialog.show();
            }
            else
            {
                Toast.makeText(getContext(), "No Play List", Toast.LENGTH_SHORT).show();
                imgAllPlayList.clearAnimation();
            }
        }
        // The listener is added after show() and fires on a tap outside, on back, and on the
        // dialog.cancel() calls in the item handlers.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // This turns the arrow back from -90 to 0 degrees, undoing the turn made when the
                // dialog opened.
                RotateAnimation rotate = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setFillAfter(true);
                rotate.setDuration(500);
                rotate.setInterpolator(new LinearInterpolator());
                if (type.equals("Category")) {
                    imgForCat.startAnimation(rotate);
                } else if (type.equals("Artist")) {
                    imgForArt.startAnimation(rotate);
                } else
                {
                    imgAllPlayList.startAnimation(rotate);
                }
            }
        });
    }

    /**
     * Counts picker selections and tries an interstitial every adDisplay-th time. If adDisplay
     * were 3, selections 1 and 2 only count, selection 3 tries the ad, and the count restarts at
     * 0.
     */
    private void showInter() {
        Constant.adCount++;
        if (Constant.adCount == Constant.adDisplay) {
            ((MainActivity) getContext()).mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
            // If the ad is not loaded yet, this turn is skipped, but the counter is still reset
            // below.
            if (((MainActivity) getContext()).mInterstitial.isLoaded()) {
                ((MainActivity) getContext()).mInterstitial.show();
                ((MainActivity) getContext()).loadInter();
            }
            Constant.adCount = 0;
        }
        Log.i("interestial", "showInter: "+Constant.adCount);
    }

    /**
     * Reads recent songs from the database, puts them in a new adapter, and switches between the
     * list and its empty placeholder.
     */
    public void loadRecent() {
        arrayList_recent = dbHelper.loadDataRecent();
        adapterRecent = new AdapterRecent(getContext(), arrayList_recent,"home");
        // The adapter receives the list view and the empty placeholder.
        adapterRecent.setAtribute(recyclerView, recentEmpty);
        recyclerView.setAdapter(adapterRecent);
        // An empty result hides the row and shows the placeholder; otherwise the row is shown and
        // the placeholder hidden.
        if (arrayList_recent.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            recentEmpty.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            recentEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the song list of one saved playlist by matching its stored ids against every song in
     * the database. The task returns "1" on success and "0" if anything throws.
     */
    private class LoadPlayListSong extends AsyncTask<String, String, String> {
        Context mContext;

        public LoadPlayListSong(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            progressHUD.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String playList = params[0];
                // All saved songs are loaded, and only those whose id is in the playlist are kept.
                arrayList = dbHelper.loadData();
                // A new list, so the adapter on screen keeps its own until onPostExecute.
                tempList = new ArrayList<>();
                // This can return null, for example for a playlist with no stored ids. The null
                // check then leaves tempList empty.
                filtrPlayList = playListShearedPref.loadPlayList(mContext,playList);
                if(filtrPlayList != null)
                {
                    // The outer loop runs over the database songs, so the result follows database
                    // order, and break stops a song being added twice when the playlist repeats
                    // its id. For example, database ids [3,7,9] with playlist [9,3] give [3,9].
                    for (ItemSong song : arrayList) {
                        for (int i = 0; i < filtrPlayList.size(); i++) {
                            if (song.getId().equals(filtrPlayList.get(i))) {
                                tempList.add(song);
                                break;
                            }
                        }
                    }
                }
                return "1";
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("1")) {
                adapterSongPlayList = new AdapterPlayListSong(mContext, tempList,"playlist");
                recyclerViewSpinnerPlayListSongs.setAdapter(adapterSongPlayList);

                // An empty playlist hides the row, shows the placeholder, and dismisses the HUD as
                // a failure.
                if (tempList.size() == 0) {
                    recyclerViewSpinnerPlayListSongs.setVisibility(View.GONE);
                    playListEmpty.setVisibility(View.VISIBLE);
                    // isAdded() guards the HUD calls because the fragment may have left its
                    // activity while the task was running.
                    if (isAdded())
                        progressHUD.dismissWithFailure(mContext.getResources().getString(R.string.error));
                } else if (isAdded()) {
                    progressHUD.dismissWithSuccess(mContext.getResources().getString(R.string.success));
                    recyclerViewSpinnerPlayListSongs.setVisibility(View.VISIBLE);
                    playListEmpty.setVisibility(View.GONE);
                }
            } else if (isAdded()) {
                progressHUD.dismissWithFailure(mContext.getResources().getString(R.string.error));
                Toast.makeText(mContext, mContext.getResources().getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Fetches every song of one artist from the server and shows those that also belong to the
     * current category, or the whole category when firstRunIsApp is set.
     */
    private class LoadSongsByArtist extends AsyncTask<String, String, String> {
        Context mContext;

        public LoadSongsByArtist(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            progressHUD.show();
            // The same list object is reused, so it is emptied before the new results are appended
            // in the background.
            arrayListSongsArtist.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                String json = JsonUtils.getJSONString(arg0[0]);
                JSONObject jsonObject = new JSONObject(json);
                // Every endpoint in this class wraps its items in an "ONLINE_MP3" array; a missing
                // array or key throws JSONException and the task returns "0".
                JSONArray jsonArray = jsonObject.getJSONArray("ONLINE_MP3");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objJson = jsonArray.getJSONObject(i);
                    // The thumbnail URLs have their spaces replaced with %20 so they load as URLs;
                    // other fields are stored as received.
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
                    arrayListSongsArtist.add(objItem);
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
                // After the shuffle, the intersection keeps the artist's shuffled order. For
                // example, artist ids [12,5,9] and category ids [9,30,12] give [12,9].
                Collections.shuffle(arrayListSongsArtist);
                // Keep only the artist's songs that also belong to the selected category
                ArrayList<ItemSong> tempList = new ArrayList<>();
                for(ItemSong songArt : arrayListSongsArtist)
                {
                    for(int i=0; i < arrayListSongsCat.size();i++)
                    {
                        // There is no break, so a song whose id appears twice in the category list
                        // is added twice.
                        if(songArt.getId().equals(arrayListSongsCat.get(i).getId()))
                        {
                            tempList.add(songArt);
                        }
                    }
                }
                if (Constant.firstRunIsApp) {
                    adapterArtCatSongs = new AdapterArtCatSongs(mContext, arrayListSongsCat,"home");
                } else {
                    adapterArtCatSongs = new AdapterArtCatSongs(mContext, tempList,"home");
                }
                recyclerViewSpinnerCatArtSongs.setAdapter(adapterArtCatSongs);

                // The row is hidden and the placeholder text shown when the intersection or the
                // category list is empty.
                if (tempList.size() == 0 || arrayListSongsCat.size() == 0) {
                    recyclerViewSpinnerCatArtSongs.setVisibility(View.GONE);
                    textView_spinner_songs.setVisibility(View.VISIBLE);
                } else {
                    recyclerViewSpinnerCatArtSongs.setVisibility(View.VISIBLE);
                    textView_spinner_songs.setVisibility(View.GONE);
                }

                if (getContext() != null && isAdded()) {
                    progressHUD.dismissWithSuccess(mContext.getResources().getString(R.string.success));
                }
                // Each successful artist load also reloads the recent row from the database.
                loadRecent();
            } else {
                if (isAdded()) {
                    progressHUD.dismissWithFailure(mContext.getResources().getString(R.string.error));
                }
                // The toast is shown even when the fragment is no longer added, using the task's
                // own context.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Fetches the songs of one category, lists its artists, and starts the artist load that fills
     * the category and artist row.
     */
    private class LoadSongsByCategory extends AsyncTask<String, String, String> {
        Context mContext;

        public LoadSongsByCategory(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            progressHUD.show();
            // arrayListSongsCat is also the list the artist intersection reads. A new list is
            // filled, so an adapter on screen that wraps the old one keeps it.
            arrayListSongsCat = new ArrayList<>();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                String json = JsonUtils.getJSONString(arg0[0]);
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("ONLINE_MP3");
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
                    arrayListSongsCat.add(objItem);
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
                nameListArt.clear();
                // Shuffling before the artist list is built makes both the artist order and the
                // first artist loaded vary between runs.
                Collections.shuffle(arrayListSongsCat);
                // This list is never filled, so the row below is hidden and the placeholder shown
                // until LoadSongsByArtist sets its own adapter.
                ArrayList<ItemSong> tempList = new ArrayList<>();

                for (ItemSong cat : arrayListSongsCat) {
                    // Each artist is listed once, in the shuffled order, so its first entry, the
                    // artist loaded next, changes from run to run.
                    if (!nameListArt.contains(cat.getArtist())) {
                        nameListArt.add(cat.getArtist());
                    }
                }

                // If the category has no songs, no artist load starts and the row stays hidden.
                if (nameListArt != null && nameListArt.size() != 0) {
                    // The artist name is escaped for the URL, so "A & B" is sent as "A%20%26%20B".
                    new LoadSongsByArtist(mContext).execute(Constant.URL_SONG_BY_ARTIST + Uri.encode(nameListArt.get(0)));
                }

                adapterArtCatSongs = new AdapterArtCatSongs(mContext, tempList,"home");
                recyclerViewSpinnerCatArtSongs.setAdapter(adapterArtCatSongs);

                if (tempList.size() == 0) {
                    recyclerViewSpinnerCatArtSongs.setVisibility(View.GONE);
                    textView_spinner_songs.setVisibility(View.VISIBLE);
                } else {
                    recyclerViewSpinnerCatArtSongs.setVisibility(View.VISIBLE);
                    textView_spinner_songs.setVisibility(View.GONE);
                }

                if (isAdded()) {
                    progressHUD.dismissWithSuccess(mContext.getResources().getString(R.string.success));
                }
                // The recent row is reloaded here as well, so it is filled even when no artist
                // load follows.
                loadRecent();
            } else if (isAdded()) {
                progressHUD.dismissWithFailure(mContext.getResources().getString(R.string.error));
                // Failures leave nameListArt as it was, since it is only cleared on success.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Fetches the artist list and then starts the category and artist chain for the category in
     * Constant.lastSelectCat.
     */
    private class LoadArtist extends AsyncTask<String, String, String> {
        Context mContext;

        public LoadArtist(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            progressHUD.show();
            // The list is emptied before appending, so repeated runs do not accumulate duplicates.
            arrayListArtistName.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                String json = JsonUtils.getJSONString(arg0[0]);
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("ONLINE_MP3");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objJson = jsonArray.getJSONObject(i);
                    ItemArtist objItem = new ItemArtist(objJson.getString("id"),
                            objJson.getString("artist_name"),
                            objJson.getString("artist_image"),
                            objJson.getString("artist_image_thumb"));
                    arrayListArtistName.add(objItem);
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
                // The category load starts before the HUD is dismissed, and its own onPreExecute
                // shows the same HUD again.
                new LoadSongsByCategory(mContext).execute(Constant.URL_SONG_BY_CAT + Constant.lastSelectCat);
                // Categories are matched by id, so the labels change only if LoadCat has already
                // filled arrayListCatName.
                for (ItemCat catDataModel : arrayListCatName) {
                    if (catDataModel.getCategoryId().equals(Constant.lastSelectCat)) {
                        hideShowCatName.setText(catDataModel.getCategoryName() + ": ");
                        hideShowArtName.setTextColor(mContext.getResources().getColor(R.color.hide_show_color));
                        hideShowArtName.setTextSize(14);
                        hideShowArtName.setText("you can choose " + catDataModel.getCategoryName() + " Artist");
                    }
                }
                if (isAdded()) {
                    progressHUD.dismissWithSuccess(mContext.getResources().getString(R.string.success));
                }
            } else if (isAdded()) {
                progressHUD.dismissWithFailure(mContext.getResources().getString(R.string.error));
                Toast.makeText(mContext, mContext.getResources().getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Reads the saved playlist names and, if there are any, reopens the playlist last chosen in
     * Constant.lastSelectFav.
     */
    private class LoadAllPlayList extends AsyncTask<String, String, String> {
        Context mContext;

        public LoadAllPlayList(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            progressHUD.show();
            arrayListAllPlayList.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Playlist names are stored under the key "allPlayList", and each playlist's song ids
            // under its own name.
            String allPlayList = "allPlayList";
            try {
                // The field is replaced, not refilled, and may become null; changeCatArtPlayList
                // checks for null before opening the playlist picker.
                arrayListAllPlayList  = playListShearedPref.loadPlayList(mContext,allPlayList);
                return "1";
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("1")) {
                if (arrayListAllPlayList != null && arrayListAllPlayList.size() != 0) {
                    // The playlist row is filled only when at least one playlist exists; with
                    // none, the row keeps its layout defaults.
                    new LoadPlayListSong(mContext).execute(Constant.lastSelectFav);
                    playListName.setText(Constant.lastSelectFav);
                }
                if (isAdded()) {
                    // Unlike the other tasks, this one reads resources through the fragment, which
                    // works only while it is attached; the isAdded() check covers that.
                    progressHUD.dismissWithSuccess(getResources().getString(R.string.success));
                }
            } else if (isAdded()) {
                progressHUD.dismissWithFailure(getResources().getString(R.string.error));
                Toast.makeText(mContext, mContext.getResources().getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Fetches the category list that the category picker and LoadArtist read.
     */
    private class LoadCat extends AsyncTask<String, String, String> {
        Context mContext;

        public LoadCat(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            progressHUD.show();
            arrayListCatName.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                String json = JsonUtils.getJSONString(arg0[0]);
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("ONLINE_MP3");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objJson = jsonArray.getJSONObject(i);
                    // Categories use the key "cid" for their id, while songs and artists use "id".
                    ItemCat objItem = new ItemCat(objJson.getString("cid"),
                            objJson.getString("category_name"));
                    arrayListCatName.add(objItem);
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
            // On success only the HUD is dismissed; the list is read later by LoadArtist and
            // changeCatArtPlayList.
            if (s.equals("1")) {
                if (isAdded()) {
                    progressHUD.dismissWithSuccess(mContext.getResources().getString(R.string.success));
                }
            } else if (isAdded()) {
                progressHUD.dismissWithFailure(mContext.getResources().getString(R.string.error));
                Toast.makeText(mContext, mContext.getResources().getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }


}
