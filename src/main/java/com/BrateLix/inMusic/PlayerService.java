package com.BrateLix.inMusic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.BrateLix.inMusic.item.ItemSong;

import java.util.ArrayList;

/**
 * Plays the queue that the song lists hand over. The lists fill arrayListAllSongs and playPos
 * before they send an action.
 */
public class PlayerService extends Service {

    public static ArrayList<ItemSong> arrayListAllSongs = new ArrayList<>();
    public static int playPos = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
