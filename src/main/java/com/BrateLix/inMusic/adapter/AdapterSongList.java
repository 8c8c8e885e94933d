/*
 * Shows songs as RecyclerView rows with artwork, name, duration, artist or category, a favourite
 * icon and a play/pause button, and a progress footer row for each null entry. Binding reads the
 * static playback state in Constant to mark the playing row. Tapping play on a new row copies the
 * shown rows into Constant.arrayList_play and allList into the player's full lists, then starts
 * PlayerService; tapping the same row again goes through playPause. The favourite icon works
 * through PlayListShearedPref (playlist names and their song ids) and DBHelper (favourite flags).
 * setAllList has to be called before a new song is started or a non-empty query is filtered, since
 * both read allList, and mContext is cast to MainActivity by the click and ad code.
 */
package com.BrateLix.inMusic.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrateLix.inMusic.FragmentSinglePlayList;
import com.BrateLix.inMusic.MainActivity;
import com.BrateLix.inMusic.PlayListShearedPref;
import com.BrateLix.inMusic.PlayerService;
import com.BrateLix.inMusic.R;
import com.BrateLix.inMusic.item.ItemSong;
import com.BrateLix.inMusic.utils.Constant;
import com.BrateLix.inMusic.utils.DBHelper;
import com.BrateLix.inMusic.utils.JsonUtils;
import com.google.android.gms.ads.AdListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;

public class AdapterSongList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows currently shown; refreshAdapter and the filter's results both replace this reference.
     */
    private ArrayList<ItemSong> arrayList;
    private Context mContext;
    /**
     * Restore point for an empty query. The constructor and refreshAdapter set it to the same
     * object as arrayList, so removing a row from arrayList also removes it here until a filter
     * result replaces arrayList.
     */
    private ArrayList<ItemSong> oldAdapterList;
    /**
     * Reused for every ACTION_FIRST start from a row's play button.
     */
    private Intent intentPlayPause;
    /**
     * Created lazily by getFilter and then reused.
     */
    private NameFilter filter;
    private SlidingUpPanelLayout mLayout;
    private DBHelper dbHelper;
    /**
     * When this equals "fav", the favourite icon removes the song from favSelectPlayList. The
     * value is also copied into Constant.frag and passed to changeText.
     */
    private String mEquilizerKey;
    /**
     * Playlist name read by removePlayList; stays null until setFavSelectPlayList is called.
     */
    private String favSelectPlayList;
    private PlayListShearedPref playListShearedPref;
    /**
     * Full song list: the search source for queries and the contents copied into the player's
     * all-songs lists.
     */
    private ArrayList<ItemSong> allList;
    /**
     * A non-null entry gets the song row type and a null entry gets the footer, e.g. [song, song,
     * null] shows two song rows then a spinner.
     */
    private final int ITEM_VIEW_TYPE_BASIC = 0;
    private final int ITEM_VIEW_TYPE_FOOTER = 1;
    private boolean value;

    public AdapterSongList(ArrayList<ItemSong> arrayList, Context mContext, String mEquilizerKey) {
        this.arrayList = arrayList;
        this.oldAdapterList = arrayList;
        this.mContext = mContext;
        this.mEquilizerKey = mEquilizerKey;
        dbHelper = new DBHelper(mContext);
        mLayout = new SlidingUpPanelLayout(mContext);
        playListShearedPref = new PlayListShearedPref();
        intentPlayPause = new Intent(mContext, PlayerService.class);
    }

    /**
     * Swaps both the shown list and the filter restore point to the new list, then rebinds every
     * row.
     */
    public void refreshAdapter(boolean value,ArrayList<ItemSong> arrayList) {
        this.value = value;
        this.arrayList = arrayList;
        this.oldAdapterList = arrayList;
        this.notifyDataSetChanged();
    }

    public void setFavSelectPlayList(String selectedPlayList) {
        this.favSelectPlayList = selectedPlayList;
    }

    public void setAllList(ArrayList<ItemSong> allList) {
        this.allList = allList;
    }

    @Override
    public int getItemViewType(int position) {
        return (arrayList.get(position) != null ? ITEM_VIEW_TYPE_BASIC : ITEM_VIEW_TYPE_FOOTER);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are asked for.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // create a new view
        if (viewType == ITEM_VIEW_TYPE_BASIC) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_songlist, parent, false);
            holder = new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prograss_bar_cat, parent, false);
            holder = new ProgressViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Footer holders bind nothing; their layout is just the progress bar.
        if (holder instanceof MyViewHolder) {
            Log.i("equlazerkey", "onBindViewHolder: " );
            Picasso.with(mContext)
                    .load(arrayList.get(position).getImageSmall())
                    .into(((MyViewHolder) holder).songImage);

            ((MyViewHolder) holder).textView_song.setText(arrayList.get(position).getMp3Name());
            ((MyViewHolder) holder).textView_duration.setText(arrayList.get(position).getDuration());
            ((MyViewHolder) holder).textView_artistname.setText(arrayList.get(position).getArtist());

            // Falls back to the artist when the song has no category name.
            if (arrayList.get(position).getCategoryName() != null) {
                ((MyViewHolder) holder).textView_catname.setText(arrayList.get(position).getCategoryName());
            } else {
                ((MyViewHolder) holder).textView_catname.setText(arrayList.get(position).getArtist());
            }
            // Also sets the global Constant.isFav as a side effect.
            checkFavPlayList((MyViewHolder) holder, position);
            // A row counts as playing when playback is on and the song at Constant.playPos in the
            // play list has this row's id. Both branches set every view because holders are
            // recycled and may still show another song's state.
            if (Constant.isPlaying && Constant.arrayList_play.get(Constant.playPos).getId().equals(arrayList.get(position).getId())) {
                ((MyViewHolder) holder).equalizer.animateBars();
                ((MyViewHolder) holder).equalizer.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).play_pause.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_pause));
                ((MyViewHolder) holder).rl_loading_all.setVisibility(View.GONE);
                ((MyViewHolder) holder).play_pause.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).itemRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.recycleViewItemBacgraund));

            } else {

                ((MyViewHolder) holder).equalizer.stopBars();
                ((MyViewHolder) holder).equalizer.setVisibility(View.GONE);
                ((MyViewHolder) holder).rl_loading_all.setVisibility(View.GONE);
                ((MyViewHolder) holder).play_pause.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_play));
                ((MyViewHolder) holder).play_pause.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).itemRelativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.ic_radius_cat_button));

            }

            // mPositionLine holds the id of the last started song, so its row keeps the highlight
            // even after the earlier branch reset a paused row.
            if (Constant.mPositionLine.equals(arrayList.get(position).getId())) {
                ((MyViewHolder) holder).itemRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.recycleViewItemBacgraund));
                ((MyViewHolder) holder).equalizer.animateBars();

            }

            ((MyViewHolder) holder).imageViewFavPlayList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // On the favourites screen the icon only offers removal from the selected
                    // playlist.
                    if (mEquilizerKey.equals("fav")) {
                        removePlayList((MyViewHolder) holder, position);
                    } else {

                        // The "allPlayList" key holds the playlist names, and each name is itself
                        // a key under which that playlist's song ids are stored.
                        ArrayList<String> listPlayName = playListShearedPref.loadPlayList(mContext, "allPlayList");

                        if (listPlayName != null && listPlayName.size() > 0) {
                            // Counts playlists scanned without a match. A match decrements it so
                            // that the increment below leaves it unchanged. With two playlists and
                            // the song in neither, it ends at 2, which equals the count, so the
                            // add dialog opens. With the song in the first playlist, it ends at 1
                            // and no dialog opens.
                            int itemForRemove = 0;
                            for (String playListNameItem : listPlayName) {

                                ArrayList<String> stringArrayList = playListShearedPref.loadPlayList(mContext, playListNameItem);

                                // A playlist with no stored list counts as no match.
                                if (stringArrayList != null && arrayList.size() > 0) {
                                    for (int i = 0; i < stringArrayList.size(); i++) {
                                        if (arrayList.get(position).getId().equals(stringArrayList.get(i))) {

                                            playListShearedPref.removeSongsPlayList(mContext, arrayList.get(position).getId(), playListNameItem);
                                            dbHelper.removeFromFav(arrayList.get(position).getId());
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.removed_fav), Toast.LENGTH_SHORT).show();
                                            Constant.isFav = false;
                                            changeFavPlayList((MyViewHolder) holder);

                                            notifyDataSetChanged();
                                            itemForRemove--;

                                            // Ends the scan of this playlist only; the outer loop
                                            // goes on, so the song is removed from every playlist
                                            // that holds it.
                                            break;
                                        }
                                    }
                                } else {
                                    if (itemForRemove == listPlayName.size() && !mEquilizerKey.equals("fav")) {
                                        dialogAddIntoPlayList(listPlayName, (MyViewHolder) holder, position);
                                    }
                                    Log.i("itemforremove", "fav: " + itemForRemove);
                                }

                                itemForRemove++;
                                if (itemForRemove == listPlayName.size() && !mEquilizerKey.equals("fav")) {
                                    dialogAddIntoPlayList(listPlayName, (MyViewHolder) holder, position);
                                }
                                Log.i("itemforremove", "fav: " + itemForRemove);
                            }

                        } else if (listPlayName == null || listPlayName.size() == 0) {
                            // Reached when no playlist names are stored.
                            Toast.makeText(mContext, "Please create play list", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogAddIntoPlayList(listPlayName, (MyViewHolder) holder, position);
                        }
                    }


                }
            });

            ((MyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row expands the player panel only when that row's song is the one
                    // loaded in the panel.
                    if (arrayList.get(position).getId().equals(Constant.mPlayPositionPanel)) {
                        ((MainActivity) mContext).mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }

                }
            });
            ((MyViewHolder) holder).play_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // mPositionSongs holds the id of the song last started from a row, so a second
                    // tap on that row toggles playback instead of restarting it.
                    if (Constant.mPositionSongs.equals(arrayList.get(position).getId())) {
                        if (Constant.isPlaying) {
                            ((MyViewHolder) holder).play_pause.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_play));
                            ((MyViewHolder) holder).equalizer.stopBars();
                            ((MyViewHolder) holder).equalizer.setVisibility(View.GONE);
                            playPause();
                        } else {
                            playPause();
                            ((MyViewHolder) holder).equalizer.animateBars();
                            ((MyViewHolder) holder).equalizer.setVisibility(View.VISIBLE);
                            ((MyViewHolder) holder).play_pause.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_pause));
                        }
                    } else {
                        ((MyViewHolder) holder).play_pause.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_play));
                        ((MyViewHolder) holder).play_pause.setVisibility(View.INVISIBLE);
                        ((MyViewHolder) holder).rl_loading_all.setVisibility(View.VISIBLE);
                        if (JsonUtils.isNetworkAvailable(mContext)) {
                            // Marks playback as streamed, so playPause checks the network before
                            // resuming.
                            Constant.isOnline = true;
                            Constant.frag = mEquilizerKey;
                            // Clearing and refilling keeps the same list objects, so every holder
                            // of these references sees the new contents. The play list is the
                            // shown rows, which means a filtered result when a query is active.
                            Constant.arrayList_play.clear();
                            Constant.arrayList_play.addAll(arrayList);

                            Constant.arrayList_all_songs.clear();
                            Constant.arrayList_all_songs.addAll(allList);

                            PlayerService.arrayListAllSongs.clear();
                            PlayerService.arrayListAllSongs.addAll(allList);

                            // getPosition returns the first index with this id, which equals
                            // position unless an earlier row has the same id.
                            Constant.playPos = getPosition(getID(position));
                            PlayerService.playPos = getPosition(getID(position));

                            Constant.mPlayPositionPanel = arrayList.get(position).getId();
                            Constant.mPositionLine = arrayList.get(position).getId();
                            ((MainActivity) mContext).changeText(arrayList.get(position).getMp3Name(), arrayList.get(position).getCategoryName(), arrayList.get(position).getArtist(), position + 1, arrayList.size() - 1, arrayList.get(
                                    position).getDuration(), arrayList.get(position).getImageBig(), mEquilizerKey);
                            Constant.context = mContext;
                            Constant.newNotification = true;
                            // The same action playPause sends when nothing has played yet.
                            intentPlayPause.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
                            mContext.startService(intentPlayPause);

                            // Every new-song start counts toward the next interstitial.
                            showInter();
                            // Only a started song is recorded, so the next tap on this row takes
                            // the toggle path.
                            Constant.mPositionSongs = arrayList.get(position).getId();

                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                            // Rebinding gives the row its play button back in place of the spinner.
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Counts new-song starts. When the count reaches Constant.adDisplay it shows the interstitial
     * if one is loaded and requests the next one. The counter resets either way, so with adDisplay
     * 3 every third start tries to show an ad.
     */
    private void showInter() {

        Constant.adCount++;

        if (Constant.adCount == Constant.adDisplay) {
            ((MainActivity) mContext).mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }
            });
            if (((MainActivity) mContext).mInterstitial.isLoaded()) {

                ((MainActivity) mContext).mInterstitial.show();
                ((MainActivity) mContext).loadInter();
            }
            Constant.adCount = 0;

        }

        Log.i("interestial", "showInter: " + Constant.adCount);

    }

    /**
     * Picks the service action from the global state: PAUSE while playing, ACTION_PLAY when a song
     * has played but is paused, ACTION_FIRST when nothing has played yet. Only the play actions
     * check the network, and only for streamed songs; an empty play list just shows a toast.
     */
    public void playPause() {
        if (Constant.arrayList_play.size() > 0) {
            Intent intent = new Intent(mContext, PlayerService.class);
            if (Constant.isPlayed) {
                if (Constant.isPlaying) {
                    Constant.newNotification = false;
                    intent.setAction("com.apps.onlinemp3.action.PAUSE");
                    mContext.startService(intent);

                } else {
                    if (Constant.isOnline && !JsonUtils.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                    } else {
                        Constant.newNotification = false;
                        intent.setAction("com.apps.onlinemp3.action.ACTION_PLAY");
                        mContext.startService(intent);
                    }

                }
            } else {
                if (Constant.isOnline && !JsonUtils.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                } else {
                    Constant.newNotification = true;
                    intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
                    mContext.startService(intent);
                }
            }

        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_song_selected), Toast.LENGTH_SHORT).show();
        }
    }

    public String getID(int position) {
        return arrayList.get(position).getId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every call returns the same filter instance, so its state is shared.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }

    /**
     * Reads the favourite flag from the database into the global Constant.isFav, then updates the
     * icon from it.
     */
    public void checkFavPlayList(MyViewHolder holder, int position) {
        Constant.isFav = dbHelper.checkFav(arrayList.get(position).getId());
        Log.i("serviceplay", "checkFavPlayList: " + Constant.isFav + " " + arrayList.get(position).getId());
        changeFavPlayList(holder);

    }

    /**
     * Reads Constant.isFav, not the song, so the caller has to set that flag first.
     */
    public void changeFavPlayList(MyViewHolder holder) {
        if (Constant.isFav) {
            holder.imageViewFavPlayList.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fav_64_64_hover));
        } else {
            holder.imageViewFavPlayList.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fav_64_64));
        }
    }

    /**
     * A non-empty query searches allList, the full list from setAllList, not the rows
     * currently shown, so typing more never narrows an already narrowed result. Matching is a
     * case-insensitive substring test on the song name. Items whose category id is "47" are always
     * left out of results. An empty query restores oldAdapterList.
     */
    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // We implement here the filter logic
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                // Some sort of list used as data-source:
                ArrayList<ItemSong> fList = new ArrayList<ItemSong>();

                for (int i = 0, l = allList.size(); i < l; i++) {
                    if (allList.get(i).getMp3Name().toLowerCase().contains(constraint) && !allList.get(i).getCategoryId().equals("47")) {
                        fList.add(allList.get(i));
                    }

                }
                Log.i("imagea", "setAllList: " + fList.size());
                result.count = fList.size();
                result.values = fList;
            } else {
                // An empty query also clears Constant.isLoadingProgressBar.
                synchronized (this) {
                    Constant.isLoadingProgressBar = false;
                    result.values = oldAdapterList;
                    result.count = oldAdapterList.size();
                }

            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread after performFiltering and swaps only the shown list;
            // oldAdapterList is kept, so clearing the query brings it back.
            arrayList = (ArrayList<ItemSong>) results.values;
            // has the filtered values
            notifyDataSetChanged();  // notifies the data with new filtered values
        }

    }

    /**
     * Linear search by id that returns 0 when nothing matches. For ids [a, b, c], "c" gives 2 and
     * "x" gives 0.
     */
    private int getPosition(String id) {
        int position = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (id.equals(arrayList.get(i).getId())) {
                position = i;
                break;
            }
        }
        return position;

    }

    /**
     * Lists the playlist names. Choosing one flags the song as a favourite in the database, stores
     * its id under that name and rebinds the rows. mPosition is the position captured when the row
     * was bound.
     */
    private void dialogAddIntoPlayList(ArrayList<String> listPlayName, final MyViewHolder holder, final int mPosition) {

        final Dialog alertDialog = new Dialog(mContext);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_add_play_list);
        ListView play_list_name = (ListView) alertDialog.findViewById(R.id.play_list_name);

        // Each name goes into the item_play_list TextView of the item layout, which is read back
        // on tap.
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, R.layout.dialog_add_play_list_item, R.id.item_play_list, listPlayName);
        play_list_name.setAdapter(arrayAdapter);
        play_list_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView textView = (TextView) view.findViewById(R.id.item_play_list);
                String s = textView.getText().toString();
                Log.i("aname", "onItemClick: " + s + " p " + mPosition + " id " + arrayList.get(mPosition).getId());
                dbHelper.addToFav(arrayList.get(mPosition));
                Toast.makeText(mContext, mContext.getResources().getString(R.string.added_fav), Toast.LENGTH_SHORT).show();
                playListShearedPref.saveSongsPlayList(mContext, arrayList.get(mPosition).getId(), s);
                Constant.isFav = true;
                // Re-reads the flag from the database, overwriting the true just set with the
                // stored value.
                checkFavPlayList(holder, mPosition);
                Constant.mPositionFav = mPosition;
                notifyDataSetChanged();
                alertDialog.cancel();

            }
        });
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.Animationdialog;
        alertDialog.show();
    }

    /**
     * Confirmation dialog that removes the song only from favSelectPlayList and from the database
     * favourites, then drops the row from the shown list.
     */
    private void removePlayList(final MyViewHolder holder, final int position) {
        final Dialog alertDialog = new Dialog(mContext);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.remove_fav_dialog);
        Button remove_btn = (Button) alertDialog.findViewById(R.id.remove_play_list);

        remove_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<String> stringArrayList = playListShearedPref.loadPlayList(mContext, favSelectPlayList);

                Log.e("errorarraysize", "onClick: " + arrayList.size() + " " + stringArrayList + mEquilizerKey);
                if (stringArrayList != null && arrayList.size() > 0) {
                    for (int i = 0; i < stringArrayList.size(); i++) {
                        if (arrayList.get(position).getId().equals(stringArrayList.get(i))) {

                            playListShearedPref.removeSongsPlayList(mContext, arrayList.get(position).getId(), favSelectPlayList);
                            dbHelper.removeFromFav(arrayList.get(position).getId());
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.removed_fav), Toast.LENGTH_SHORT).show();
                            Constant.isFav = false;
                            // The row is removed before the rebind, so the other rows' listeners
                            // are bound again with their shifted positions.
                            arrayList.remove(position);
                            notifyDataSetChanged();
                            changeFavPlayList(holder);


                            break;
                        }
                    }
                }

                // When the last row is gone, the playlist fragment's header is shown through its
                // static field.
                if (arrayList.size() == 0) {
                    FragmentSinglePlayList.fragments_header_single_play_list.setVisibility(View.VISIBLE);
                }

                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Looks up the views of layout_songlist once per holder, so binding does no lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView_song, textView_duration;
        private EqualizerView equalizer;
        private ImageView play_pause, songImage, imageViewFavPlayList;
        private TextView textView_catname;
        private TextView textView_artistname;
        private final ProgressBar progress;
        private RelativeLayout rl_loading_all;
        private RelativeLayout itemRelativeLayout;

        public MyViewHolder(View v) {
            super(v);
            textView_song = (TextView) v.findViewById(R.id.textView_songname);
            textView_duration = (TextView) v.findViewById(R.id.textView_songduration);
            equalizer = (EqualizerView) v.findViewById(R.id.equalizer_view);
            textView_catname = (TextView) v.findViewById(R.id.textView_catname);
            textView_artistname = (TextView) v.findViewById(R.id.textView_artistname);
            rl_loading_all = (RelativeLayout) v.findViewById(R.id.rl_loading_all);
            itemRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout);
            play_pause = (ImageView) v.findViewById(R.id.play_pause);
            songImage = (ImageView) v.findViewById(R.id.song_image);
            imageViewFavPlayList = (ImageView) v.findViewById(R.id.fav_play_list);
            progress = (ProgressBar) v.findViewById(R.id.progress);
        }
    }

    /**
     * Holder for the footer row shown for a null list entry.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        }
    }

}
