/*
 * Shows recently played songs as rows with a title, cover and play/pause button, swaps the list
 * for an empty view when it holds no songs, and turns taps into PlayerService commands. Starting a
 * row that is not the last one started replaces the shared queues in Constant and PlayerService
 * with this adapter's list and starts that song. Tapping the last started row only pauses or
 * resumes through playPause. setAtribute must supply the RecyclerView and the empty view before
 * setUpdateList is called, and the context must be a MainActivity, which the clicks cast to update
 * the player panel and show interstitial ads.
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
import com.BrateLix.inMusic.PlayerService;
import com.BrateLix.inMusic.R;
import com.BrateLix.inMusic.item.ItemSong;
import com.BrateLix.inMusic.utils.Constant;
import com.BrateLix.inMusic.utils.JsonUtils;
import com.google.android.gms.ads.AdListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterRecent extends RecyclerView.Adapter<AdapterRecent.MyViewHolder> {

   /**
    * Replaces the list reference and shows the empty view instead of the RecyclerView when the new
    * list has no songs. Both views come from setAtribute, so calling this first throws a
    * NullPointerException. It does not notify the adapter, so rows redraw only when the caller
    * does.
    */
   public void setUpdateList(ArrayList<ItemSong> arrayList) {
        this.arrayList = arrayList;
        if (arrayList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mRecentEmpty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecentEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Supplies the two views that setUpdateList switches between; the constructor leaves them
     * null.
     */
    public void setAtribute(RecyclerView mRecyclerView, RelativeLayout mRecentEmpty) {
        this.mRecentEmpty = mRecentEmpty;
        this.mRecyclerView = mRecyclerView;
    }

    /**
     * Rows are bound from this list; setUpdateList replaces the reference, and a play click copies
     * its items into the queues.
     */
    private ArrayList<ItemSong> arrayList;
    private Context context;
    /**
     * Handed unchanged to Constant.frag when a row starts a song.
     */
    private String mEquilizerKey;

    RecyclerView mRecyclerView;
    RelativeLayout mRecentEmpty;

    public AdapterRecent(Context context, ArrayList<ItemSong> arrayList, String mEquilizerKey) {
        this.context = context;
        this.arrayList = arrayList;
        this.mEquilizerKey = mEquilizerKey;
    }

    @Override
    public AdapterRecent.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_recent, viewGroup, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.textView.setText(arrayList.get(position).getMp3Name());
        Picasso.with(context).load(arrayList.get(position).getImageBig()).into(holder.imageView);


        // Pause icon only while playback runs and the queue's current song has this row's id; the
        // short-circuit && skips the queue lookup when nothing plays. The loading overlay is
        // hidden either way, which is how a rebind clears it.
        if (Constant.isPlaying && Constant.arrayList_play.get(Constant.playPos).getId().equals(arrayList.get(position).getId())) {
            holder.play_pause_recent.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_pause));
            holder.rl_loading_recent.setVisibility(View.GONE);
            holder.play_pause_recent.setVisibility(View.VISIBLE);
        } else {

            holder.rl_loading_recent.setVisibility(View.GONE);

            holder.play_pause_recent.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_play));
            holder.play_pause_recent.setVisibility(View.VISIBLE);

        }

        holder.play_pause_recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A match with Constant.mPositionCatArtRecently means this row's song was the last
                // one started, so the tap only toggles. The icon is switched before playPause
                // runs.
                if (Constant.mPositionCatArtRecently.equals(arrayList.get(position).getId())) {
                    if (Constant.isPlaying) {
                        holder.play_pause_recent.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_play));
                        playPause();
                    } else {
                        holder.play_pause_recent.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_pause));
                        playPause();
                    }
                } else {
                    // New song: the button is swapped for the loading overlay until the next
                    // rebind.
                    holder.play_pause_recent.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_pause));
                    holder.play_pause_recent.setVisibility(View.INVISIBLE);
                    holder.rl_loading_recent.setVisibility(View.VISIBLE);
                    // With a connection, all three queues are refilled from this list and both
                    // play positions are set before the service is started, so the service and UI
                    // agree on the song and index.
                    if (JsonUtils.isNetworkAvailable(context)) {

                        Constant.isOnline = true;
                        Constant.arrayList_play.clear();
                        Constant.arrayList_play.addAll(arrayList);
                        Constant.arrayList_all_songs.clear();
                        Constant.arrayList_all_songs.addAll(arrayList);
                        PlayerService.arrayListAllSongs.clear();
                        PlayerService.arrayListAllSongs.addAll(arrayList);
                        Constant.playPos = position;
                        PlayerService.playPos = position;
                        Constant.frag = mEquilizerKey;
                        Constant.newNotification = true;
                        // The row click compares against this id to decide whether to expand the
                        // player panel. The text update passes position + 1, so row 4 of 9 songs
                        // shows as 5 of 9.
                        Constant.mPlayPositionPanel = arrayList.get(position).getId();

                        ((MainActivity) context).changeText(
                                arrayList.get(position).getMp3Name(),
                                arrayList.get(position).getCategoryName(),
                                arrayList.get(position).getArtist(),
                                (position + 1),
                                arrayList.size(),
                                arrayList.get(position).getDuration(),
                                arrayList.get(position).getImageBig(), "home");
                        Constant.context = context;


                        // Every row starts its song with ACTION_FIRST.
                        Intent serviceIntent = new Intent(context, PlayerService.class);
                        serviceIntent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
                        context.startService(serviceIntent);

                        showInter();
                        // Stored once the song starts, so tapping this row again only toggles.
                        Constant.mPositionCatArtRecently = arrayList.get(position).getId();
                    } else {
                        Toast.makeText(context, context.getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                        // Without network nothing is recorded; rebinding all rows hides the
                        // loading overlay again and puts back the play icon.
                        notifyDataSetChanged();
                    }
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands the player panel only for the row matching Constant.mPlayPositionPanel;
                // other rows ignore the tap.
                if (arrayList.get(position).getId().equals(Constant.mPlayPositionPanel)) {
                    ((MainActivity) context).mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }
        });
    }

    /**
     * Looks the row views up once per inflated row so that binding can reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView play_pause_recent;
        ImageView imageView;
        RelativeLayout rl_loading_recent;
        private ProgressBar progressBarRecent;

        public MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textView_latest_list);
            imageView = (ImageView) view.findViewById(R.id.imageView_latest_list);
            rl_loading_recent = (RelativeLayout) view.findViewById(R.id.rl_loading_recent);
            play_pause_recent = (ImageView) view.findViewById(R.id.play_pause_recent);
            progressBarRecent = (ProgressBar) view.findViewById(R.id.progress_bar_recent);
        }
    }

    /**
     * Song id at an adapter position; out of range it throws IndexOutOfBoundsException.
     */
    public String getID(int position) {
        return arrayList.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the item id, so an id belongs to a slot, not a song.
        return position;
    }

    /**
     * Chooses pause, resume or first start from Constant.isPlayed and Constant.isPlaying, and only
     * shows a toast when the play queue is empty. Pause sends PAUSE with no network check and
     * stops the FragmentHome equalizer bars. Resume and first start animate the bars.
     * newNotification is false for pause and resume and true for a first start.
     */
    public void playPause() {
        if (Constant.arrayList_play.size() > 0) {
            Intent intent = new Intent(context, PlayerService.class);
            // A song has already been played in the service, so it is paused or resumed rather
            // than restarted.
            if (Constant.isPlayed) {
                if (Constant.isPlaying) {
                    Constant.newNotification = false;
                    FragmentHome.equalizer_view_menu.stopBars();
                    intent.setAction("com.apps.onlinemp3.action.PAUSE");
                    context.startService(intent);
                } else {
                    if (Constant.isOnline) {
                        if (JsonUtils.isNetworkAvailable(context)) {
                            Constant.newNotification = false;
                            FragmentHome.equalizer_view_menu.animateBars();
                            intent.setAction("com.apps.onlinemp3.action.ACTION_PLAY");
                            context.startService(intent);
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Constant.newNotification = false;
                        FragmentHome.equalizer_view_menu.animateBars();
                        intent.setAction("com.apps.onlinemp3.action.ACTION_PLAY");
                        context.startService(intent);
                    }
                }
            } else {
                // When Constant.isOnline is false the start goes ahead without a network check; an
                // online queue needs a connection and otherwise only shows a toast.
                if (Constant.isOnline) {
                    if (JsonUtils.isNetworkAvailable(context)) {
                        Constant.newNotification = true;
                        FragmentHome.equalizer_view_menu.animateBars();
                        intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
                        context.startService(intent);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Constant.newNotification = true;
                    FragmentHome.equalizer_view_menu.animateBars();
                    intent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
                    context.startService(intent);
                }
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.no_song_selected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts song starts and shows the interstitial when adCount reaches adDisplay. With adDisplay
     * 2, the first start leaves 1, and the second reaches 2, shows a loaded ad, requests the next
     * one and resets the count to 0. The reset happens whether or not an ad was loaded.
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
}
