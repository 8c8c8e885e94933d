/*
 * Shows the songs of one playlist by filtering the favourites table against the song ids that the
 * playlist stores. The adapter and the empty header are kept in static fields, and PlayerService's
 * refresh rebinds adapterSongList when Constant.frag is "fav". Both fields point at the views of
 * the most recently created instance.
 */
package com.BrateLix.inMusic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.BrateLix.inMusic.adapter.AdapterSongList;
import com.BrateLix.inMusic.item.ItemSong;
import com.BrateLix.inMusic.utils.DBHelper;

import java.util.ArrayList;

/**
 * One playlist, named by the "selectListItem" argument. fragments_header_single_play_list is its
 * empty header, shown once the playlist has no songs.
 */
public class FragmentSinglePlayList extends Fragment {

    /**
     * Static, so it refers to the header of the last instance whose view was created.
     */
    public static View fragments_header_single_play_list;
    public static AdapterSongList adapterSongList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_single_play_list, container, false);
        fragments_header_single_play_list = rootView.findViewById(R.id.header_single_play_list);

        String playList = getArguments().getString("selectListItem");

        // The songs are the favourites whose ids the playlist holds, in the database's order, as
        // FragmentHome's LoadPlayListSong picks them.
        ArrayList<String> ids = new PlayListShearedPref().loadPlayList(getActivity(), playList);
        ArrayList<ItemSong> songs = new ArrayList<>();
        for (ItemSong song : new DBHelper(getActivity()).loadData()) {
            // A null id list, for a name with nothing stored, leaves songs empty, and the header
            // is then shown.
            if (ids != null && ids.contains(song.getId())) {
                songs.add(song);
            }
        }

        // "fav" is also the Constant.frag value under which PlayerService rebinds this adapter.
        adapterSongList = new AdapterSongList(songs, getActivity(), "fav");
        adapterSongList.setFavSelectPlayList(playList);
        adapterSongList.setAllList(songs);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_single_play_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapterSongList);

        fragments_header_single_play_list.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        return rootView;
    }
}
