package com.BrateLix.inMusic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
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

    /**
     * Shows f1 in R.id.fragment under the tag name, which is also the toolbar title.
     */
    public void loadFrag(Fragment f1, String name) {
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
