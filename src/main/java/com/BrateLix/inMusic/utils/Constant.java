/*
 * Holds app-wide keys and mutable state as static fields. These include the JSON tag names for
 * parsing server responses, the API endpoint URLs, the shared ExoPlayer, playback flags and
 * progress, and the last selection on several screens. Any class can read or change these fields
 * directly. The values therefore last for the whole process and are shared by everything that
 * touches them.
 */
package com.BrateLix.inMusic.utils;

import android.content.Context;

import com.BrateLix.inMusic.item.ItemAbout;
import com.BrateLix.inMusic.item.ItemSong;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.Serializable;
import java.util.ArrayList;

public class Constant implements Serializable {

    private static final long serialVersionUID = 1L;

    //set server url
    public static String SERVER_URL = "http://mp3-server.example/php_web_services_for_onlinemp3/";

    //json data
    public static final String TAG_ROOT = "ONLINE_MP3", TAG_ID = "id";

    //song
    public static final String TAG_CID = "cid", TAG_CAT_ID = "cat_id",
            TAG_SONG_NAME = "mp3_title", TAG_CAT_NAME = "category_name",
            TAG_ARTIST = "mp3_artist", TAG_DESC = "mp3_description", TAG_MP3_URL = "mp3_url",
            TAG_DURATION = "mp3_duration", TAG_THUMB_S = "mp3_thumbnail_s",
            TAG_THUMB_B = "mp3_thumbnail_b";

    //artist
    public static final String TAG_ARTIST_NAME = "artist_name", TAG_ARTIST_IMAGE = "artist_image",
            TAG_ARTIST_THUMB = "artist_image_thumb";


    /**
     * Padding and column count are fixed, while columnWidth stays 0 until something assigns it.
     */
    public static final int GRID_PADDING = 3;
    public static final int NUM_OF_COLUMNS = 3;
    public static int columnWidth = 0;

    //item objects
    public static ArrayList<ItemSong> arrayList_play = new ArrayList<>();
    public static ArrayList<ItemSong> arrayList_all_songs = new ArrayList<>();
    public static ItemAbout itemAbout;
    public static Context context;
    public static int playPos = 0, adCount = 0, adDisplay = 5;
    /**
     * These URLs are concatenated once when the class initializes, so assigning SERVER_URL
     * afterwards does not change them. The ones ending in "=" expect an id or name appended.
     */
    public static final String URL_LATEST = SERVER_URL + "api.php?latest",
            URL_ARTIST = SERVER_URL + "api.php?artist_list",
            URL_CAT = SERVER_URL + "api.php?cat_list",
            URL_SONG_BY_CAT = SERVER_URL + "api.php?cat_id=",
            URL_SONG_BY_ARTIST = SERVER_URL + "api.php?artist_name=",
            URL_SONG = SERVER_URL + "api.php?mp3_id=",
            APP_DETAILS_URL = SERVER_URL + "api.php",
            URL_ABOUT_US_LOGO = SERVER_URL + "images/";
    public static String frag = "", pushID = "", backStackPage = "", loadedSongPage = "", mPositionSongs = "",
            mPositionLine = "", mPlayPositionPanel = "";

    /**
     * A single shared player instance that stays null until something assigns it.
     */
    public static SimpleExoPlayer exoPlayer;

    /**
     * Declared as boxed Boolean, each with a non-null starting value.
     */
    public static Boolean isRepeat = false, isSuffle = false, isPlaying = false, isFav = false,
            isAppFirst = true, isPlayed = false, isFromNoti = false, isFromPush = false,
            isBackStack = false, isAppOpen = false, isOnline = true;
    /**
     * Playback positions are kept as long values that start at zero.
     */
    public static long currentProgress = 0, secondaryProgress = 0;
    public static int volume = 25;

    public static int mPositionFav = 0;
    public static String mPositionCatArtRecently = ""  ;

    public static boolean newNotification = false;
    public static boolean isLoadingProgressBar = false;
    public static boolean firstRunIsApp = true;
    /**
     * Default selections for the favourite, category and artist screens. lastSelectCat is held as
     * a string, not an int.
     */
    public static String headerFragment = "", lastSelectFav = "Favourite" , lastSelectCat = "47", lastSelectArt ="Top Music";


}
