package com.BrateLix.inMusic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrateLix.inMusic.utils.Constant;
import com.google.android.gms.ads.InterstitialAd;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

/**
 * The launcher activity: a toolbar, the section shown in R.id.fragment, and the sliding player
 * panel that shows the song last started from a list.
 */
public class MainActivity extends AppCompatActivity {

    public SlidingUpPanelLayout mLayout;
    public InterstitialAd mInterstitial;
    private TextView panelSong, panelDetails;
    private ImageView panelImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        panelSong = (TextView) findViewById(R.id.panel_song);
        panelDetails = (TextView) findViewById(R.id.panel_details);
        panelImage = (ImageView) findViewById(R.id.panel_image);

        // On the first start there is no playlist list yet: this seeds it with "Favourite".
        PlayListShearedPref playListShearedPref = new PlayListShearedPref();
        if (playListShearedPref.loadPlayList(this, "allPlayList") == null) {
            playListShearedPref.createPlayList(this, "Favourite");
        }

        // The artist grid has NUM_OF_COLUMNS square cells with GRID_PADDING dp around each.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Constant.GRID_PADDING,
                getResources().getDisplayMetrics());
        Constant.columnWidth = (int) ((getResources().getDisplayMetrics().widthPixels
                - (Constant.NUM_OF_COLUMNS + 1) * padding) / Constant.NUM_OF_COLUMNS);

        mInterstitial = new InterstitialAd(this);
        loadInter();

        if (savedInstanceState == null) {
            loadFrag(new FragmentHome(), getString(R.string.home));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The menu's sections: each opens its fragment under the item's title.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.menu_home:
                fragment = new FragmentHome();
                break;
            case R.id.menu_all_songs:
                fragment = new FragmentAllSongs();
                break;
            case R.id.menu_category:
                fragment = new FragmentCategory();
                break;
            case R.id.menu_artist:
                fragment = new FragmentArtist();
                break;
            case R.id.menu_play_list:
                fragment = new FragmentPlayList();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        loadFrag(fragment, item.getTitle().toString());
        return true;
    }

    /**
     * Back from Songs by Artist or by Category shows the list it came from, under that list's
     * title.
     */
    @Override
    public void onBackPressed() {
        if (Constant.isBackStack && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Constant.isBackStack = false;
            getSupportActionBar().setTitle(Constant.backStackPage.equals("artist") ? R.string.artist : R.string.category);
        }
        super.onBackPressed();
    }

    /**
     * Shows f1 in R.id.fragment under the tag name, which is also the toolbar title. A list hidden
     * under Songs by Artist or by Category is popped first.
     */
    public void loadFrag(Fragment f1, String name) {
        if (Constant.isBackStack) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Constant.isBackStack = false;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, f1, name).commit();
        getSupportActionBar().setTitle(name);
    }

    public void loadInter() {
        mInterstitial.loadAd();
    }

    /**
     * Fills the player panel with the song that a list has just started.
     */
    public void changeText(String name, String category, String artist, int position, int total,
                           String duration, String image, String key) {
        panelSong.setText(name);
        panelDetails.setText(category + " · " + artist + " · " + position + "/" + total + " · " + duration);
        Picasso.with(this).load(image).into(panelImage);
    }
}
