/*
 * Lists movies for a genre or for a search phrase, page by page, with genre and sort spinners in
 * genre mode. Arguments from newInstance are read in onCreate. onViewCreated binds the views, sets
 * up the list and its paging scroll listener, and fetches page 1, which fetchGenresData routes to
 * the genre API or the search API by mode. Replies go through initAdapter or loadFailed, which
 * together keep page and isLoading in step with the footer placeholder that onLoadMore appends.
 * Spinner picks come back through fetchDataFromSpinner and start a new fetch with the chosen genre
 * and sort.
 */
package com.drarozo.WallaVOD.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlemex.api.GoogleAnalytics;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.helpers.RecycleEmptyView;
import com.lorlemex.wallavod.lib.bus.InterstitialAdEvent;
import com.lorlemex.wallavod.lib.components.RecyclerOnScrollListener;
import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.retrofit.NetworkManager;
import com.lorlemex.wallavod.lib.retrofit.response.GeneralSearchResponse;
import com.lorlemex.wallavod.lib.retrofit.response.GenreResponse;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.VODApplication;
import com.drarozo.WallaVOD.adapter.GenreAdapter;
import com.drarozo.WallaVOD.components.spinner.GenreSpinnerView;
import com.drarozo.WallaVOD.utils.AppUtils;
import com.drarozo.WallaVOD.utils.Consts;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main {@link Fragment}
 * provider to handle the genres presentation screen
 */
public class GenreFragment extends Fragment implements GenreSpinnerView.SpinnerListeners {
    /**
     * The full class name, used as the log tag for failed requests.
     */
    private String TAG = GenreFragment.class.getName();
    /**
     * For handling genres logic / search logic to arrive into this fragment
     */
    public static final int MODE_SEARCH = 0;
    public static final int MODE_GENRE = 1;

    private GenreSpinnerView mSpinnerView;
    private RecycleEmptyView mRecyclerView;
    private GenreAdapter mAdapter;
    private RecyclerOnScrollListener mScrollListener;

    private ProgressBar progressBar;
    /**
     * Every fetch sends this sort value; fetchDataFromSpinner replaces it.
     */
    private String sortType = Enums.SortType.Newest.getStringValue();
    private String genreId, genrePayload, genreType;
    /**
     * page is the last page requested; it is raised in onLoadMore, lowered when a page fails and
     * reset to 1 on a full load.
     */
    private int fragmentMode, page = 1;
    /**
     * Set before a paged or spinner fetch and cleared once its reply is handled, so onLoadMore
     * sends no second request in between.
     */
    private boolean isLoading;

    /**
     * Stores all five values under the keys getExtras reads; subgenrename is stored, but getExtras
     * does not read it.
     */
    public static GenreFragment newInstance(int fragmentMode, String genreId, String sectionName, String subGenreName, String genreType) {
        GenreFragment fragment = new GenreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("genre_mode", fragmentMode);
        bundle.putString("genreid", genreId);
        bundle.putString("sectionname", sectionName);
        bundle.putString("subgenrename", subGenreName);
        bundle.putString("genretype", genreType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leaves the genre id and genre type unset, so getExtras reads null for them; in search mode
     * the section name serves as the search phrase.
     */
    public static GenreFragment newInstance(int fragmentMode, String sectionName) {
        GenreFragment fragment = new GenreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("genre_mode", fragmentMode);
        bundle.putString("sectionname", sectionName);
        fragment.setArguments(bundle);
        return fragment;
    }

    public GenreFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first because the interstitial event carries genreType.
        getExtras();
        startInterstitial();
    }

    private void startInterstitial() {
        EventBus.getDefault().post(new InterstitialAdEvent(genreType));
    }

    private void controlUI() {
        if (fragmentMode == MODE_SEARCH) {
            // In search mode the spinners are hidden; in genre mode they stay as laid out.
            if (mSpinnerView != null) mSpinnerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        finViews(v);
        float fontScale = getActivity().getResources().getConfiguration().fontScale;
        // Any font scale above 1.0 makes the spinner row 60 dp tall.
        if (fontScale > 1) {
            mSpinnerView.getLayoutParams().height = GeneralUtils.dpToPx(60);
        }
        controlUI();
        initRecyclerView();
        // The first load passes isAddMore as false, so it shows the progress bar and replaces the
        // list.
        fetchGenresData(genreId, 1, false, sortType);
    }

    private void getExtras() {
        // Needs the arguments bundle that newInstance sets.
        fragmentMode = getArguments().getInt("genre_mode");
        genreId = getArguments().getString("genreid");
        genrePayload = getArguments().getString("sectionname");
        genreType = getArguments().getString("genretype");
    }

    private void initRecyclerView() {
        mAdapter = new GenreAdapter(getActivity());
        mRecyclerView.setHasFixedSize(true);
        // The empty view is the activity's progress_loader, looked up in the activity rather than
        // in this fragment's layout.
        mRecyclerView.setEmptyView(getActivity().findViewById(R.id.progress_loader));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnScrollListener(mScrollListener = new RecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Pages only when no request is pending and the list has more than two rows. The
                // null row is a footer placeholder that initAdapter removes as the last item
                // before appending, so it must stay last. The placeholder makes the listener call
                // again while the page loads, and its page number then runs ahead, so the pages
                // are counted here.
                if (!isLoading && mAdapter.getItemCount() > 2) {
                    isLoading = true;
                    mAdapter.add(null);
                    fetchGenresData(genreId, ++page, true, sortType);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.genre_fragment, container, false);
    }

    private void finViews(View v) {
        mRecyclerView = v.findViewById(R.id.genre_list);
        mSpinnerView = v.findViewById(R.id.genre_spinners);
        progressBar = v.findViewById(R.id.progress_bar);
    }

    /**
     * Method used to handle call from one place
     * the method contain parameters to customize page / sort etc
     * and calls the search or the genre API depending on the fragment mode
     */
    private void fetchGenresData(String id, int currentPage, boolean isAddMore, String sortType) {
        // The spinner listener is set again on every fetch.
        mSpinnerView.setListener(this);
        // The progress bar appears only for a full load; a further page shows the footer
        // placeholder instead.
        if (!isAddMore) progressBar.setVisibility(View.VISIBLE);
        // A mode other than search or genre sends no request.
        switch (fragmentMode) {
            case MODE_SEARCH:
                handleSearchMode(currentPage, isAddMore, sortType);
                break;
            case MODE_GENRE:
                handelGenreMode(id, currentPage, isAddMore, sortType);
                break;
        }

    }

    private void handelGenreMode(String id, int currentPage, boolean isAddMore, String sortType) {
        // Pages hold 25 items, and genreType together with the given id selects the genre.
        NetworkManager.get().api().fetchGenres(genreType, id, currentPage, 25, sortType).enqueue(new Callback<GenreResponse>() {
            @Override
            public void onResponse(Call<GenreResponse> call, Response<GenreResponse> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    // Tracks a page named from GENRE, the section name and the id, joined by
                    // underscores.
                    VODApplication.getInstance().sendGoogleAnalyticsTrackPage(Consts.GENRE + "_" + genrePayload + "_" + id);
                    // The spinners are built from the first page; later pages and spinner fetches
                    // keep them and their selection.
                    if (mAdapter.getItemCount() == 0) mSpinnerView.initSpinners(response.body());
                    initAdapter(isAddMore, response.body().getEvents());
                } else {
                    loadFailed(isAddMore);
                }
            }

            @Override
            public void onFailure(Call<GenreResponse> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
                progressBar.setVisibility(View.GONE);
                loadFailed(isAddMore);
            }
        });
    }

    private void handleSearchMode(int currentPage, boolean isAddMore, String sortType) {
        // The section name is sent as the search phrase, with 25 items a page.
        NetworkManager.get().api().generalSearch(genrePayload, currentPage, 25, sortType).enqueue(new Callback<GeneralSearchResponse>() {
            @Override
            public void onResponse(Call<GeneralSearchResponse> call, Response<GeneralSearchResponse> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // Unlike genre mode, this page name has no underscore between GENRE and the
                    // section name.
                    VODApplication.getInstance().sendGoogleAnalyticsTrackPage(Consts.GENRE + genrePayload);
                    initAdapter(isAddMore, response.body().getEvents());
                } else {
                    loadFailed(isAddMore);
                }
            }

            @Override
            public void onFailure(Call<GeneralSearchResponse> call, Throwable t) {
                Log.d(TAG, "call: " + t.getMessage());
                progressBar.setVisibility(View.GONE);
                loadFailed(isAddMore);
            }
        });
    }

    /**
     * A failed page drops its loading placeholder and is counted again, and the next request may
     * go out.
     */
    private void loadFailed(boolean isAddMore) {
        if (isAddMore) {
            mAdapter.remove(mAdapter.getItemCount() - 1);
            // For example, a failed request for page 3 leaves page at 2, so the next scroll asks
            // for page 3 again.
            page--;
        }
        isLoading = false;
    }

    private void initAdapter(boolean isAddMore, List<Movie> events) {
        if (isAddMore) {
            // The last row is the null placeholder that onLoadMore appended; it is removed so the
            // new rows follow the old ones directly.
            mAdapter.remove(mAdapter.getItemCount() - 1);
            mAdapter.addAll(events);
        } else {
            mAdapter.setGenres(events);
            // A full load restarts the scroll listener's own count and sets page back to 1,
            // matching the fresh list.
            mScrollListener.reset();
            page = 1;
        }
        // Cleared after a response (here, or in loadFailed), which lets the next page load.
        isLoading = false;
    }

    @Override
    public void fetchDataFromSpinner(String genre, int page, boolean isSort, String value) {
        // isSort reaches fetchGenresData as its isAddMore flag; the list then scrolls back to the
        // top. Later pages follow the genre and sort of this fetch, once its first page is in.
        genreId = genre;
        sortType = value;
        // Blocks paging from onLoadMore until this fetch's reply is handled.
        isLoading = true;
        fetchGenresData(genre, page, isSort, value);
        AppUtils.scrollToTheTop(mRecyclerView);
    }

    @Override
    public void sendGoogleAnalyticsTrackPage(String pageName) {
        // For example, section name "Drama" and page name "Action" track GENRE + "_Drama_Action".
        pageName = genrePayload + "_" + pageName;
        VODApplication.getInstance().sendGoogleAnalyticsTrackPage(Consts.GENRE + "_" + pageName);
    }

    @Override
    public void sendGoogleAnalyticsEvent(String sortValue) {
        // Sends the chosen sort value with the fixed "ui_action" and "order_by" strings and 0.
        GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent("ui_action", "order_by", sortValue, 0);
    }
}
