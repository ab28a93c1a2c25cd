/*
 * Runs a search screen: an expandable search view in the toolbar shows an autocomplete fragment
 * while the typed text is broadcast over EventBus. Submitting a query collapses the view and puts
 * a genre fragment in search mode into the content area. onCreate must call findViews before
 * getExtras and initSearchViewLayout, because the layout setup uses the toolbar and search view
 * found there and the word read from the intent. A non-blank "search_for_word" extra fills the box
 * and expands the view at start. Back and the up arrow leave the screen by different paths.
 */
package com.drarozo.WallaVOD.ui.screens;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.lorlemex.wallavod.lib.bus.ResponseEventAutoComplete;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.components.SearchViewVOD;
import com.drarozo.WallaVOD.ui.fragments.AutoCompleteFragment;
import com.drarozo.WallaVOD.ui.fragments.GenreFragment;

import org.greenrobot.eventbus.EventBus;

public class SearchScreen extends BaseScreen implements SearchViewVOD.SearchViewListener{

    private static final String TAG = SearchScreen.class.getSimpleName();

    private SearchViewVOD searchView;
    /**
     * Optional preset query from the intent; stays null when there are no extras or the key is
     * absent.
     */
    private String searchWord;
    /**
     * Holds the results fragment from the most recent submitted query; each submission overwrites
     * it.
     */
    private GenreFragment genreFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViews();
        getExtras();
        initToolbar();
        initSearchViewLayout();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void getExtras() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            searchWord = extras.getString("search_for_word", null);
        }
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        // Tells the parent of the fragment container, and its ancestors, not to intercept touch
        // events, so gestures reach the fragment content.
        findViewById(R.id.fragment_layout).getParent().requestDisallowInterceptTouchEvent(true);
        searchView = findViewById(R.id.search_view_container);

    }

    private void initSearchViewLayout() {
        searchView.setListener(this);
        // The autocomplete fragment is the content shown while the search view is expanded.
        searchView.setExpandedContentSupportFragment(this, AutoCompleteFragment.newInstance());
        searchView.handleToolbarAnimation(toolbar);

        searchView.setCollapsedHint(getString(R.string.search_collapsed));
        searchView.setExpandedHint(getString(R.string.search_expanded_hint));
        searchView.setContentDescription("חפש");

        final ColorDrawable darkColor = new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        final ColorDrawable whiteColor = new ColorDrawable(ContextCompat.getColor(this, R.color.default_color_expanded));
        searchView.setTransitionDrawables(darkColor, whiteColor);
        // On submit, every query builds a fresh GenreFragment that replaces whatever
        // fragment_layout holds; the transaction is not added to the back stack, so Back does not
        // step through earlier searches.
        searchView.setSearchListener(text -> {
            searchView.collapse();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            genreFragment = GenreFragment.newInstance(GenreFragment.MODE_SEARCH, text);
            transaction.replace(R.id.fragment_layout, genreFragment);
            transaction.commit();
        });
        accessibilityCheck();

        searchView.setSearchBoxListener(new SearchViewVOD.SearchBoxListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "beforeTextChanged: " + s + "," + start + "," + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "onTextChanged: " + s + "," + start + "," + count + "," + after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text longer than one character is posted as a query: "a" posts the event
                // built without text, while "ab" posts "ab".
                if (s.length() > 1) {
                    EventBus.getDefault().post(new ResponseEventAutoComplete(true, s.toString()));
                } else {
                    EventBus.getDefault().post(new ResponseEventAutoComplete(true));
                }
            }
        });
        // The preset is trimmed, so "  news " goes in as "news", and a whitespace-only preset is
        // treated as absent.
        if (searchWord != null && !searchWord.trim().isEmpty()) {
            searchView.getSearchEditText().setText(searchWord.trim());
            searchView.expand(true);
        }
    }

    /**
     * When the system font scale is above 1, for example 1.3, the edit text is set to 16 sp in
     * place of its layout size; at scale 1 or below the layout size is kept.
     */
    private void accessibilityCheck() {
        float fontScale = getResources().getConfiguration().fontScale;
        if (fontScale > 1f){
            searchView.getSearchEditText().setTextSize(16);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Raises MainScreen's static overrideDataLoad flag before navigating up to the parent
        // activity.
        MainScreen.overrideDataLoad = true;
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onBackArrowClicked() {
        // The toolbar back arrow only finishes this activity; it neither sets the flag nor
        // navigates up.
        finish();
    }
}
