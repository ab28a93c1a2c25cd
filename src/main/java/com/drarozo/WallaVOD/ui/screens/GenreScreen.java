/*
 * Hosts a GenreFragment in genre mode, built from intent extras for genre id, section name,
 * subgenre name and genre type. The toolbar title combines genre name, section name and subgenre.
 * The screen stays registered on EventBus from onCreate to onDestroy, so InterstitialAdEvent posts
 * start interstitial ads even while it is stopped. Pressing back sets MainScreen.overrideDataLoad
 * before leaving.
 */
package com.drarozo.WallaVOD.ui.screens;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorlemex.wallavod.lib.bus.InterstitialAdEvent;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.ui.fragments.GenreFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * this is the categories screen
 */
public class GenreScreen extends BaseScreen {

    private String genreId;
    /**
     * Holds the "sectionname" extra; it is passed to the fragment and forms part of the header.
     */
    private String payload;
    private String subgenreName;
    private String genreType;
    private String genreName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genre_screen);
        EventBus.getDefault().register(this);
        findViews();
        // Must run before initToolbar and initFragment, since both read the fields it sets.
        getExtras();
        initToolbar(toolbar, formatGenreHeader(), false, true);
        initFragment();
    }

    private void findViews(){
        toolbar = findViewById(R.id.toolbar);
    }

    private void getExtras(){
        genreId = getIntent().getStringExtra("genreid");
        payload = getIntent().getStringExtra("sectionname");
        subgenreName = getIntent().getStringExtra("subgenrename");
        genreType = getIntent().getStringExtra("genretype");
        genreName = getIntent().getStringExtra("genrename");
    }

    private void initFragment(){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Mode, genre id, section name, subgenre name and genre type are handed to the fragment at
        // creation.
        GenreFragment genre = GenreFragment.newInstance(GenreFragment.MODE_GENRE, genreId, payload, subgenreName, genreType);
        ft.add(R.id.fragment_layout, genre);
        ft.commit();
    }

    public String formatGenreHeader(){
        // With a genre type and a non-empty genre name, "Drama" and "Movies" give "Drama -
        // Movies"; otherwise only the section name is used. A subgenre "Classic" then makes it
        // "Drama - Movies - Classic".
        String formattedString = genreType != null && genreName != null && !genreName.isEmpty() ?
                String.format("%s - %s", genreName,payload) : String.format("%s", payload);
        if(subgenreName != null) {
           formattedString = String.format(formattedString +" - %s", subgenreName);
        }
        return formattedString;
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which finishes this screen.
        MainScreen.overrideDataLoad = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onInterstitialEvent (InterstitialAdEvent event){
        // The ad placement uses the genre type carried by the event, not this screen's own
        // genreType.
        startInterstitialAds(this, event.getGenreType());
    }
}
