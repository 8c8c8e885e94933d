/*
 * Acts both as the handler of start commands and as the player's listener, so changes that a
 * command makes and those that the player reports take the same refresh path. Its state lives in
 * Constant's statics: exoPlayer, arrayList_play, playPos, isPlaying, isPlayed and frag. The list
 * screens set these before they send an action and read them when their rows are rebound. A media
 * item is prepared only by ACTION_FIRST, and an ended track or a player error stops the player and
 * clears both flags.
 */
package com.BrateLix.inMusic;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.BrateLix.inMusic.item.ItemSong;
import com.BrateLix.inMusic.utils.Constant;
import com.BrateLix.inMusic.utils.DBHelper;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

/**
 * Plays the queue that the song lists hand over. The lists fill arrayListAllSongs and playPos
 * before they send an action.
 * ACTION_FIRST streams Constant.arrayList_play.get(Constant.playPos) with Constant.exoPlayer,
 * PAUSE pauses and ACTION_PLAY resumes. Each change refreshes the list that started the song
 * (Constant.frag), the toolbar equalizer and the notification.
 */
public class PlayerService extends Service implements Player.Listener {

    public static ArrayList<ItemSong> arrayListAllSongs = new ArrayList<>();
    public static int playPos = 0;

    /**
     * Posting every update under this one id replaces the notification instead of adding new ones.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * The id is shared by the builder and, from API 26, by the channel created for it.
     */
    private static final String CHANNEL_ID = "player";
    private NotificationCompat.Builder notification;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound; all control comes
        // through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player is created once and outlives a service instance, which listens while it runs.
        if (Constant.exoPlayer == null) {
            Constant.exoPlayer = new SimpleExoPlayer.Builder(getApplicationContext()).build();
        }
        // Each service instance adds itself here and removes itself in onDestroy, so a destroyed
        // instance gets no more callbacks.
        Constant.exoPlayer.addListener(this);
    }

    @Override
    public void onDestroy() {
        Constant.exoPlayer.removeListener(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An action that matches no case still reaches refresh.
        switch (intent.getAction()) {
            case "com.apps.onlinemp3.action.ACTION_FIRST":
                // playPos must be a valid index into arrayList_play; otherwise this throws before
                // the player is touched.
                ItemSong song = Constant.arrayList_play.get(Constant.playPos);
                Constant.exoPlayer.setMediaItem(MediaItem.fromUri(song.getMp3Url()));
                // setMediaItem replaces what was loaded, and prepare must follow it before play
                // can start the new stream.
                Constant.exoPlayer.prepare();
                Constant.exoPlayer.play();
                // isPlayed marks that a song has been loaded and stop clears it; isPlaying is set
                // from onIsPlayingChanged, not here.
                Constant.isPlayed = true;
                // Each start moves the song to the top of the recent table, which refresh then
                // shows in Home's recent list.
                new DBHelper(this).addToRecent(song);
                break;
            case "com.apps.onlinemp3.action.PAUSE":
                Constant.exoPlayer.pause();
                break;
            case "com.apps.onlinemp3.action.ACTION_PLAY":
                Constant.exoPlayer.play();
                break;
        }
        refresh();
        // START_NOT_STICKY: if the system kills the process, the service is not restarted with a
        // null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Set from the player's report rather than from the command, so while a stream buffers the
        // flag stays false.
        Constant.isPlaying = isPlaying;
        refresh();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Idle, buffering and ready change nothing here; playing and paused arrive through
        // onIsPlayingChanged.
        if (state == Player.STATE_ENDED) {
            stop();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        stop();
    }

    /**
     * The next tap on the song starts it again with ACTION_FIRST.
     */
    private void stop() {
        Constant.exoPlayer.stop();
        Constant.isPlaying = false;
        Constant.isPlayed = false;
        // refresh runs after both flags are cleared, so the rows and the notification show the
        // play icon.
        refresh();
    }

    private void refresh() {
        // Constant.frag names the screen that started the song, and only that screen's adapters
        // are rebound. "home" and "playlist" share Home's three adapters, and the recent adapter
        // first gets a fresh list from the database so that the song just added appears.
        switch (Constant.frag) {
            case "home":
            case "playlist":
                if (FragmentHome.adapterRecent != null) {
                    FragmentHome.adapterRecent.setUpdateList(new DBHelper(this).loadDataRecent());
                }
                update(FragmentHome.adapterRecent);
                update(FragmentHome.adapterArtCatSongs);
                update(FragmentHome.adapterSongPlayList);
                break;
            case "allsongs":
                update(FragmentAllSongs.adapterSongList);
                break;
            case "cat":
                update(FragmentSongByCat.adapterSongList);
                break;
            case "art":
                update(FragmentSongByArtist.adapterSongList);
                break;
            case "fav":
                update(FragmentSinglePlayList.adapterSongList);
                break;
        }
        // The static equalizer may be null before Home has created it. On play it is made visible
        // and animated; on pause its bars stop, but it stays visible.
        if (FragmentHome.equalizer_view_menu != null) {
            if (Constant.isPlaying) {
                FragmentHome.equalizer_view_menu.setVisibility(View.VISIBLE);
                FragmentHome.equalizer_view_menu.animateBars();
            } else {
                FragmentHome.equalizer_view_menu.stopBars();
            }
        }
        showNotification();
    }

    /**
     * Rebinding the rows shows the playing song's pause button and equalizer, and hides the
     * loading spinner of the row that was tapped.
     */
    private static void update(RecyclerView.Adapter<?> adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The builder is made once per service instance, or again when Constant.newNotification
        // asks for it; later calls change only the title, text and icon.
        if (Constant.newNotification || notification == null) {
            // Notification channels exist only from API 26; creating a channel again with the same
            // id is allowed.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
            notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            Constant.newNotification = false;
        }
        // Reads the same playPos as ACTION_FIRST, so the notification names the current song;
        // arrayList_play must hold that index when any refresh runs.
        ItemSong song = Constant.arrayList_play.get(Constant.playPos);
        notification.setContentTitle(song.getMp3Name())
                .setContentText(song.getArtist())
                .setSmallIcon(Constant.isPlaying ? R.drawable.selector_pause : R.drawable.selector_play);
        manager.notify(NOTIFICATION_ID, notification.build());
    }
}
