package com.BrateLix.inMusic;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * One playlist, named by the "selectListItem" argument. fragments_header_single_play_list is its
 * empty header, shown once the playlist has no songs.
 */
public class FragmentSinglePlayList extends Fragment {

    public static View fragments_header_single_play_list;
}
