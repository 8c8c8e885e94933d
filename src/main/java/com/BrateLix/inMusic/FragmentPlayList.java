/*
 * Shows the stored playlist names in a RecyclerView and lets the user add one through a dialog.
 * The fragment and PlayListAdapter share one PlayListShearedPref instance. After each creation the
 * fragment reloads "allPlayList" and hands the new list to the adapter, so the new playlist
 * appears at once.
 */
package com.BrateLix.inMusic;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.BrateLix.inMusic.adapter.PlayListAdapter;

/**
 * The Play List section: the playlists stored under "allPlayList", shown with PlayListAdapter,
 * which deletes and opens them, and a button that creates one by name.
 */
public class FragmentPlayList extends Fragment {

    /**
     * The same instance is passed to the adapter, so the fragment and the adapter use one store
     * object.
     */
    private PlayListShearedPref playListShearedPref;
    private PlayListAdapter playListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_play_list, container, false);

        playListShearedPref = new PlayListShearedPref();
        playListAdapter = new PlayListAdapter(getActivity(), playListShearedPref.loadPlayList(getActivity(), "allPlayList"), playListShearedPref);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_play_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(playListAdapter);

        rootView.findViewById(R.id.add_play_list).setOnClickListener(view -> createPlayList());
        return rootView;
    }

    private void createPlayList() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_create_play_list);
        final EditText name = (EditText) dialog.findViewById(R.id.play_list_name_edit);
        dialog.findViewById(R.id.create_play_list).setOnClickListener(view -> {
            // The field's text goes to createPlayList as typed; an empty name is not rejected
            // here.
            playListShearedPref.createPlayList(getActivity(), name.getText().toString());
            // Reloading after the write is what makes the new name appear; notifyDataSetChanged
            // then rebinds every row.
            playListAdapter.setArray(playListShearedPref.loadPlayList(getActivity(), "allPlayList"));
            playListAdapter.notifyDataSetChanged();
            dialog.cancel();
        });
        dialog.show();
    }
}
