/*
 * Shows playlist names in a RecyclerView. Tapping a row opens a single-playlist fragment, and
 * every row except the first has a delete button that asks for confirmation. The names live in
 * arrayList, which is shared by reference with the caller. Deleting a playlist first clears each
 * of its songs through DBHelper and the shared-preferences store, then drops the row. Navigation
 * goes through loadFrag, which empties the back stack first when the global Constant.isBackStack
 * flag is set. The context must be a MainActivity, since both click paths cast it.
 */
package com.BrateLix.inMusic.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.BrateLix.inMusic.FragmentSinglePlayList;
import com.BrateLix.inMusic.MainActivity;
import com.BrateLix.inMusic.PlayListShearedPref;
import com.BrateLix.inMusic.R;
import com.BrateLix.inMusic.utils.Constant;
import com.BrateLix.inMusic.utils.DBHelper;

import java.util.ArrayList;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.MyViewHolder> {

    /**
     * Playlist names in display order, kept as the very list the caller passed in. Row 0 is the
     * one drawn without delete controls.
     */
    private ArrayList<String> arrayList;
    private Context context;
    /**
     * Assigned on each row click just before loadFrag is called, so it stays null until the first
     * click.
     */
    private FragmentManager fm;
    private PlayListShearedPref playListShearedPref;
    private DBHelper dbHelper;

    public PlayListAdapter(Context context, ArrayList<String> arrayList, PlayListShearedPref playListShearedPref) {
        this.context = context;
        this.arrayList = arrayList;
        this.playListShearedPref = playListShearedPref;
        // The context is used for the dialog, fragment navigation and preference calls, and it
        // must be a MainActivity for the casts in the click handlers.
        dbHelper = new DBHelper(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_play_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // the first playlist has no delete button
        if (position == 0) {
            holder.deletePlayList.setVisibility(View.INVISIBLE);
            holder.backgraundDeletePlayList.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is restored explicitly because a holder recycled from row 0 would
            // otherwise keep its hidden delete controls.
            holder.deletePlayList.setVisibility(View.VISIBLE);
            holder.backgraundDeletePlayList.setVisibility(View.VISIBLE);
        }
        holder.textView.setText(arrayList.get(position));

        // Listeners are replaced on every bind and capture this bind's position, so they stay
        // correct only while rows are rebound after each change.
        holder.deletePlayList.setOnClickListener(view -> removePlayList(position));

        holder.itemView.setOnClickListener((view) -> {
            Bundle bundle = new Bundle();
            // The playlist name goes to the fragment under the key "selectListItem". The same name
            // is also used as the fragment tag and as the action bar title.
            bundle.putString("selectListItem", arrayList.get(position));

            fm = ((MainActivity) context).getSupportFragmentManager();
            FragmentSinglePlayList f = new FragmentSinglePlayList();
            f.setArguments(bundle);
            loadFrag(f, arrayList.get(position), fm);
            // Records in the shared Constant state which header screen is now active.
            Constant.headerFragment = "selectplayList";
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id shifts whenever a row above it is deleted.
        return position;
    }

    /**
     * Only swaps the reference and notifies nothing, so the caller must trigger a refresh for the
     * change to show.
     */
    public void setArray(ArrayList<String> a) {
        arrayList = a;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        Button deletePlayList;
        View backgraundDeletePlayList;

        public MyViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.item_play_list);
            deletePlayList = v.findViewById(R.id.deletePlayList);
            backgraundDeletePlayList = v.findViewById(R.id.backgraund_delete_play_list);
        }
    }

    public void loadFrag(Fragment f1, String name, FragmentManager fm) {
        // When the global flag is set, the back stack is popped once per entry counted before the
        // replace, and the flag is cleared so later navigations keep their stack.
        if (Constant.isBackStack) {
            FragmentManager fm1 = ((MainActivity) context).getSupportFragmentManager();
            for (int i = 0; i < fm1.getBackStackEntryCount(); i++) {
                fm.popBackStack();
            }
            Constant.isBackStack = false;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Replaces whatever sits in R.id.fragment and tags it with the playlist name. There is no
        // addToBackStack, so Back does not undo this transaction.
        ft.replace(R.id.fragment, f1, name);
        ft.commit();
        ((MainActivity) context).getSupportActionBar().setTitle(name);
    }

    private void removePlayList(int position) {

        // A title-less dialog with a confirm button. Nothing is removed unless that button is
        // pressed.
        Dialog openDialog = new Dialog(context);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.setContentView(R.layout.remove_play_list_dialog);
        Button removePlayList = openDialog.findViewById(R.id.remove_play_list);

        removePlayList.setOnClickListener(view -> {
            if (arrayList != null) {
                // Song ids are loaded by playlist name, read from arrayList at position, before
                // anything is removed.
                ArrayList<String> songIds = playListShearedPref.loadPlayList(context, arrayList.get(position));
                if (songIds != null) {
                    for (String songId : songIds) {
                        dbHelper.removeFromFav(songId);
                        playListShearedPref.removeSongsPlayList(context, songId, arrayList.get(position));
                    }
                }
            }

            // The playlist leaves preferences before its row is removed, because
            // arrayList.get(position) must still return its name. For example, deleting row 2 of
            // [A, B, C] clears C's songs, removes C, and leaves [A, B].
            playListShearedPref.removeThisPlayList(context, arrayList.get(position));
            arrayList.remove(position);
            // A full refresh rebinds every row, so the positions captured by later click lambdas
            // match the shortened list.
            notifyDataSetChanged();
            openDialog.cancel();

        });

        openDialog.show();

    }

}
