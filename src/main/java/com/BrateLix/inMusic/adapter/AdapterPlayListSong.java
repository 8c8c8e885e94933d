/*
 * Binds a list of songs to rows that each show a title, a cover image and a play/pause button, and
 * turns taps on those rows into commands for PlayerService. A tap on a row other than the last one
 * started copies this adapter's whole list into the shared queues in Constant and PlayerService,
 * sets the play position in both and starts that song. A tap on the last started row only pauses
 * or resumes through playPause. State is shared through static fields of Constant, PlayerService
 * and FragmentHome, and the context must be a MainActivity, because the clicks cast it to reach
 * the player panel and the interstitial ad.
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

public class AdapterPlayListSong extends RecyclerView.Adapter<AdapterPlayListSong.MyViewHolder> {

    /**
     * Songs shown, one row per item; a play click copies this list into the play queues, so its
     * order becomes the playback order.
     */
    private ArrayList<ItemSong> arrayList;
    private Context context;
    /**
     * Passed on unchanged to Constant.frag when a row starts a song.
     */
    private String mEquilizerKey;

    public AdapterPlayListSong(Context context, ArrayList<ItemSong> arrayList, String mEquilizerKey) {
        this.context = context;
        this.arrayList = arrayList;
        this.mEquilizerKey = mEquilizerKey;
    }

    @Override
    public AdapterPlayListSong.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_play_list_song, viewGroup, false);

        return new AdapterPlayListSong.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterPlayListSong.MyViewHolder holder, final int position) {
        holder.textView.setText(arrayList.get(position).getMp3Name());
        Picasso.with(context).load(arrayList.get(position).getImageBig()).into(holder.imageView);

        // A row shows pause only while something plays and the current queue item has this row's
        // id; the && keeps arrayList_play.get(playPos) from being read when nothing plays. The
        // loading overlay is hidden in both branches, so rebinding clears an overlay left by a
        // start that did not go through.
        if (Constant.isPlaying && Constant.arrayList_play.get(Constant.playPos).getId().equals(arrayList.get(position).getId())) {
            holder.play_pause_play_list_song.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_pause));
            holder.rl_loading_play_list_song.setVisibility(View.GONE);
            holder.play_pause_play_list_song.setVisibility(View.VISIBLE);
        } else {

            holder.rl_loading_play_list_song.setVisibility(View.GONE);

            holder.play_pause_play_list_song.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_play));
            holder.play_pause_play_list_song.setVisibility(View.VISIBLE);

        }

        holder.play_pause_play_list_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constant.mPositionCatArtRecently holds the id of the song last started from a
                // row, so a match means only pause or resume is needed. The icon is flipped first
                // to show the state that playPause is about to request.
                if (Constant.mPositionCatArtRecently.equals(arrayList.get(position).getId())) {
                    if (Constant.isPlaying) {
                        holder.play_pause_play_list_song.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_play));
                        playPause();
                    } else {
                        holder.play_pause_play_list_song.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_pause));
                        playPause();
                    }
                } else {
                    // Different song: the button is hidden behind the loading overlay until the
                    // rows are bound again.
                    holder.play_pause_play_list_song.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_pause));
                    holder.play_pause_play_list_song.setVisibility(View.INVISIBLE);
                    holder.rl_loading_play_list_song.setVisibility(View.VISIBLE);

                    // All three queues get this list's items and both play positions are set
                    // before the service is started, so the service and the UI refer to the same
                    // song at the same index.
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
                        // This id is what the row click checks before expanding the player panel.
                        // The text update after it passes position + 1 as a one-based index, so
                        // row 0 of a 12-song list is shown as 1 of 12.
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
                        Constant.newNotification = true;
                        Intent serviceIntent = new Intent(context, PlayerService.class);
                        serviceIntent.setAction("com.apps.onlinemp3.action.ACTION_FIRST");
                        context.startService(serviceIntent);

                        // Counts this start toward the interstitial ad.
                        showInter();
                        // Only a started song is recorded. A second tap on this row then takes the
                        // toggle branch.
                        Constant.mPositionCatArtRecently = arrayList.get(position).getId();
                    } else {
                        Toast.makeText(context, context.getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                        // No network: nothing is recorded, and rebinding every row hides the
                        // loading overlay shown above and restores the play icon.
                        notifyDataSetChanged();
                    }
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the row whose id matches Constant.mPlayPositionPanel opens the player
                // panel; taps on any other row do nothing.
                if (arrayList.get(position).getId().equals(Constant.mPlayPositionPanel)) {
                    ((MainActivity) context).mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }
        });
    }

    /**
     * Id of the song at an adapter position; a position outside 0 to getItemCount() - 1 throws
     * IndexOutOfBoundsException.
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
        // The position doubles as the item id, so ids follow positions rather than songs.
        return position;
    }

    /**
     * Looks the row views up once per inflated row so that binding can reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView play_pause_play_list_song;
        ImageView imageView;
        RelativeLayout rl_loading_play_list_song;

        public MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textView_play_list_song);
            imageView = (ImageView) view.findViewById(R.id.imageView_play_list_song);
            rl_loading_play_list_song = (RelativeLayout) view.findViewById(R.id.rl_loading_play_list_song);
            play_pause_play_list_song = (ImageView) view.findViewById(R.id.play_pause_play_list_song);
        }
    }

    /**
     * Shows the interstitial on every adDisplay-th song start. With adDisplay 3, the first two
     * starts leave adCount at 1 and 2, and the third reaches 3, shows the ad if MainActivity has
     * one loaded, requests the next one and resets the count to 0. The count is reset even when no
     * ad was loaded, so that turn passes without an ad.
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
     * Pauses, resumes or first starts the current queue according to Constant.isPlayed and
     * Constant.isPlaying; an empty queue only gets a toast. Resume and first start of an online
     * queue need the network and show a toast without it, while pause never checks.
     * newNotification is false for pause and resume and true for a first start, and the
     * FragmentHome equalizer bars are stopped or animated to match.
     */
    public void playPause() {
        if (Constant.arrayList_play.size() > 0) {
            Intent intent = new Intent(context, PlayerService.class);
            // isPlayed set: the service already has a song, so it is paused or resumed instead of
            // started again.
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
                // Nothing played yet: ACTION_FIRST is sent with a new notification, the same
                // action a row uses for a new song.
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
}
