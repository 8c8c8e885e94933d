/*
 * Stores playlists in the private "playList" SharedPreferences file as Gson-encoded JSON string
 * arrays. Each playlist is stored under its own name and holds song ids, while the key
 * "allPlayList" holds the list of playlist names. Adding or removing a song loads the current
 * array through loadPlayList, changes it and writes it back.
 */
package com.BrateLix.inMusic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PlayListShearedPref {

    public void removeSongsPlayList(Context context, String id, String pName) {
        SharedPreferences shredPre = context.getSharedPreferences("playList", Context.MODE_PRIVATE);
        SharedPreferences.Editor ePref = shredPre.edit();
        ArrayList<String> arrayList = loadPlayList(context, pName);
        // A playlist that was never saved loads as null, which is treated here as an empty list.
        if (arrayList == null) {
            arrayList = new ArrayList<>();

        }
        // ArrayList.remove(Object) drops only the first matching id; an id stored twice keeps one
        // copy, and an absent id leaves the list unchanged.
        arrayList.remove(id);
        Log.i("aname", "removeSongsPlayList:Total " + arrayList.size());
        String list = new Gson().toJson(arrayList);
        ePref.putString(pName, list);
        ePref.apply();
        // apply updates the in-memory preferences at once, so this reload already sees the new
        // list even though the disk write is asynchronous.
        Log.i("aname", "removeSongsPlayList:Total " + loadPlayList(context, pName).size());

    }

    public void saveSongsPlayList(Context context, String id, String pName) {
        SharedPreferences shredPre = context.getSharedPreferences("playList", Context.MODE_PRIVATE);
        SharedPreferences.Editor ePref = shredPre.edit();
        ArrayList<String> arrayList = loadPlayList(context, pName);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        // Ids are not checked for duplicates, so saving the same id twice stores it twice.
        arrayList.add(id);
        String list = new Gson().toJson(arrayList);
        Log.i("aname", "saveSongsPlayList: " + arrayList.size());
        ePref.putString(pName, list);
        ePref.apply();
    }


    public ArrayList<String> loadPlayList(Context context, String pName) {
        ArrayList<String> list = new ArrayList<>();
        SharedPreferences shredPre = context.getSharedPreferences("playList", Context.MODE_PRIVATE);
        // For a missing key this default is null, and Gson's fromJson then returns null, so
        // callers must handle a null list.
        String json = shredPre.getString(pName, null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        list = new Gson().fromJson(json, type);
        return list;
    }

    public void removeThisPlayList(Context context, String pName) {
        SharedPreferences shredPre = context.getSharedPreferences("playList", Context.MODE_PRIVATE);
        SharedPreferences.Editor ePref = shredPre.edit();
        // Both the playlist's own key and its entry in the "allPlayList" names are removed, in one
        // edit.
        ePref.remove(pName);
        Gson gson = new Gson();
        ArrayList<String> list = gson.fromJson(shredPre.getString("allPlayList", null), new TypeToken<ArrayList<String>>() {
        }.getType());
        list.remove(pName);
        ePref.putString("allPlayList", gson.toJson(list));
        ePref.commit();
        ePref.apply();
    }

    public void createPlayList(Context context, String pName) {
        SharedPreferences shredPre = context.getSharedPreferences("playList", Context.MODE_PRIVATE);
        SharedPreferences.Editor ePref = shredPre.edit();
        ArrayList<String> arrayList = loadPlayList(context, "allPlayList");
        Gson gson = new Gson();
        // On the first call the list is seeded with "Favourite", then pName unless it is that one.
        // For example, createPlayList(ctx, "Road") on empty storage saves ["Favourite", "Road"].
        if (arrayList == null) {
            arrayList = new ArrayList<>();
            arrayList.add("Favourite");
            if (!pName.equals("Favourite")) arrayList.add(pName);
        } else {
            // Names are not checked for duplicates, so creating an existing playlist adds its name
            // a second time.
            arrayList.add(pName);
        }
        ePref.putString("allPlayList", gson.toJson(arrayList));
        ePref.commit();
    }

}
