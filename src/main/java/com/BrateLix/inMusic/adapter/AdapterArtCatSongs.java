/*
 * Binds a list of songs to rows showing name, cover art and a play/pause button, and drives
 * playback through PlayerService intents and static state shared in Constant. Tapping a row's
 * button has two outcomes. If the row's id matches Constant.mPositionCatArtRecently, it only
 * toggles play state through playPause. Otherwise it copies this adapter's whole list into the
 * play queues, records the tapped position and mEquilizerKey, updates the MainActivity panel and
 * starts the service with ACTION_FIRST. Rendering reads Constant.isPlaying, playPos and
 * arrayList_play, so a row shows pause only for the song the player currently holds, and the
 * context must be a MainActivity because several paths cast it.
 */
package com.BrateLix.inMusic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrateLix.inMusic.FragmentHome;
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

import java.util.ArrayList;

/**
 * Main RecyclerView Adapter showing artist songs
 */
public class AdapterArtCatSongs extends RecyclerView.Adapter<AdapterArtCatSongs.MyViewHolder> {

    private Context context;
    private ArrayList<ItemSong> arrayList;
    /**
     * Copied into Constant.frag when a row starts a new queue; the adapter reads it nowhere else.
     */
    private String mEquilizerKey;
    private PlayListShearedPref playListShearedPref;
    private DBHelper dbHelper;

    /**
     * The list is kept by reference, so the entries present at click time are what the play queues
     * receive.
     */
    public AdapterArtCatSongs(Context context, ArrayList<ItemSong> arrayList, String mEquilizerKey) {
        this.context = context;
        this.arrayList = arrayList;
        this.mEquilizerKey = mEquilizerKey;
        playListShearedPref = new PlayListShearedPref();
        dbHelper = new DBHelper(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_cat_art_songs, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever the list is reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.textView.setText(arrayList.get(position).getMp3Name());
        Picasso.with(context)
                .load(arrayList.get(position).getImageBig())
                .into(holder.imageView);


        // Shows pause only while something plays and the queued song at playPos has this row's id;
        // e.g. with playPos 2 and the queue's third id equal to this row's id, this row shows
        // pause. The check relies on arrayList_play having an entry at playPos whenever isPlaying
        // is true. Both branches hide the loading overlay that a click turns on, so any rebind
        // clears it.
        if (Constant.isPlaying && Constant.arrayList_play.get(Constant.playPos).getId().equals(arrayList.get(position).getId())) {
            holder.play_pause_recent.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_pause));
            holder.rl_loading_recent.setVisibility(View.GONE);
            holder.play_pause_recent.setVisibility(View.VISIBLE);
        } else{
            holder.rl_loading_recent.setVisibility(View.GONE);
            holder.play_pause_recent.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_play));
            holder.play_pause_recent.setVisibility(View.VISIBLE);
        }

        holder.play_pause_recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A match means this row started the current queue, so the tap only toggles; the
                // icon is picked from isPlaying as it was before playPause flips it.
                if(Constant.mPositionCatArtRecently.equals(arrayList.get(position).getId())){
                    if (Constant.isPlaying) {
                        holder.play_pause_recent.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_play));
                        playPause();
                    } else {
                        holder.play_pause_recent.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_pause));
                        playPause();
                    }
                }else{
                    // The button is hidden behind the loading overlay until a rebind, from
                    // notifyDataSetChanged or scrolling, restores it.
                    holder.play_pause_recent.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_pause));
                    holder.play_pause_recent.setVisibility(View.INVISIBLE);
                    holder.rl_loading_recent.setVisibility(View.VISIBLE);

                    if (JsonUtils.isNetworkAvailable(context)) {
                        Constant.isOnline = true;

                        // All three queues are replaced with this adapter's list in the same
                        // order, so playPos points at the same song in each.
                        Constant.arrayList_play.clear();
                        Constant.arrayList_play.addAll(arrayList);

                        Constant.arrayList_all_songs.clear();
                        Constant.arrayList_all_songs.addAll(arrayList);

                        PlayerService.arrayListAllSongs.clear();
                        PlayerService.arrayListAllSongs.addAll(arrayList);

                        Constant.playPos = position;
                        PlayerService.playPos = position;

                        Constant.frag = mEquilizerKey;

                        // Records which song the sliding panel shows; the row click below expands
                        // the panel only for this id.
                        Constant.mPlayPositionPanel = arrayList.get(position).getId();
                        ((MainActivity) context).changeText(arrayList.get(position).getMp3Name(), arrayList.get(position).getCategoryName(), arrayList.get(position).getArtist(), position + 1, arrayList.size(), arrayList.get(position).getDuration(), arrayList.get(position).getImageBig(), "home");

                        Constant.context = context;

                        // Every row starts its song with ACTION_FIRST.
                        Constant.newNotification = true;
                        Intent intent = new Intent(context, PlayerService.class);
                        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
                        context.startService(intent);
                        // Counts toward the interstitial threshold only when a new queue starts
                        // from this list, not on play/pause toggles.
                        showInter();

                        // This is recorded once the song starts, so the next tap on this row goes
                        // to playPause instead of reloading the queue.
                        Constant.mPositionCatArtRecently = arrayList.get(position).getId();
                    } else {
                        Toast.makeText(context, context.getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                        // Rebinding turns the row that was switched to loading above back into its
                        // play icon.
                        notifyDataSetChanged();
                    }
                }
            }
        });

        /*Sliding up panel added here*/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on rows other than the song in the panel do nothing.
                if (arrayList.get(position).getId().equals(Constant.mPlayPositionPanel)) {
                    ((MainActivity) context).mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }
        });
    }

    /**
     * Increments the shared ad counter and, when it equals Constant.adDisplay, shows the
     * MainActivity interstitial if one is loaded and requests the next. The counter resets to 0 at
     * the threshold even when no ad was loaded, so with adDisplay 3 the third, sixth and ninth new
     * queues each get one chance to show an ad.
     */
    private void showInter() {
        Constant.adCount++;
        if (Constant.adCount == Constant.adDisplay) {
            ((MainActivity) context).mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
            if (((MainActivity) context).mInterstitial.isLoaded()) {
                ((MainActivity) context).mInterstitial.show();
                ((MainActivity) context).loadInter();
            }

            Constant.adCount = 0;
        }
        Log.i("interestial", "showInter: " + Constant.adCount);
    }

    /**
     * Looks up each row's views once per inflated row, so binding does no findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageView, play_pause_recent;
        RelativeLayout rl_loading_recent;
        private ProgressBar progressBarCatArt;

        public MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textView_spinner);
            imageView = (ImageView) view.findViewById(R.id.imageView_spinner);

            rl_loading_recent = (RelativeLayout) view.findViewById(R.id.loading_spinner);
            play_pause_recent = (ImageView) view.findViewById(R.id.play_pause_spinner);

            progressBarCatArt = (ProgressBar) view.findViewById(R.id.progress_bar_cat_art);

        }
    }

    /**
     * Returns the song id at a position; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public String getID(int position) {
        return arrayList.get(position).getId();
    }

    /**
     * Chooses the service action from shared flags: PAUSE while playing, ACTION_PLAY when a song
     * was played before but is now paused, and ACTION_FIRST when isPlayed says nothing has played
     * yet. Resume and first start are refused with a toast when the queue came from online and no
     * network is available. It also starts or stops the FragmentHome equalizer bars, so that
     * static view must be non-null.
     */
    public void playPause() {
        if (Constant.arrayList_play.size() > 0) {
            Intent intent = new Intent(context, PlayerService.class);
            if (Constant.isPlayed) {
                if (Constant.isPlaying) {
                    Constant.newNotification = false;
                    FragmentHome.equalizer_view_menu.stopBars();
                    intent.setAction("com.apps.onlinemp3.action.PAUSE");
                    context.startService(intent);
                } else {
                    if (Constant.isOnline && !JsonUtils.isNetworkAvailable(context)) {
                        Toast.makeText(context, context.getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                    } else {
                        Constant.newNotification = false;
                        intent.setAction("com.apps.onlinemp3.action.ACTION_PLAY");
                        context.startService(intent);
                        FragmentHome.equalizer_view_menu.animateBars();
                    }
                }
            } else {
                if (Constant.isOnline && !JsonUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, context.getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                } else {
                    // Only the first-start path sets newNotification true, as the row click does
                    // when it starts a queue.
                    Constant.newNotification = true;
                    intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
                    FragmentHome.equalizer_view_menu.animateBars();
                    context.startService(intent);
                }
            }
        } else {
            // Reached when arrayList_play is empty, e.g. before any row has loaded a queue.
            Toast.makeText(context, context.getResources().getString(R.string.no_song_selected), Toast.LENGTH_SHORT).show();
        }

    }
}
