/*
 * Shows the episodes of one series in a list loaded over the network. newInstance stores the
 * series id in the arguments, and onCreate reads it back. onViewCreated sets up the list, with the
 * progress bar as its empty view, and then starts an asynchronous request. The request's callback
 * either hands the episodes to the adapter or hides the progress bar. The list must be set up
 * before the request starts, because the callback writes into seriesAdapter.
 */
package com.drarozo.WallaVOD.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlemex.helpers.RecycleEmptyView;
import com.lorlemex.wallavod.lib.retrofit.NetworkManager;
import com.lorlemex.wallavod.lib.retrofit.response.SeriesResponse;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.adapter.SeriesAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SerieFragment extends Fragment {

    private static final String TAG = SerieFragment.class.getSimpleName();
    private SeriesAdapter seriesAdapter;
    private String serieId;
    private RecycleEmptyView mRecyclerView;

    /**
     * The id is stored under the same key that onCreate reads, so the two must change together.
     */
    public static SerieFragment newInstance(String serieId) {
        SerieFragment serieFragment = new SerieFragment();
        Bundle bundle = new Bundle();
        bundle.putString("serie_id", serieId);
        serieFragment.setArguments(bundle);
        return serieFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This expects the fragment to have been built through newInstance. The id is read once
        // here and is sent on every fetch.
        serieId = getArguments().getString("serie_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.series_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is looked up first because initRecycleView configures this field rather than
        // looking it up itself.
        mRecyclerView = view.findViewById(R.id.series_list);
        initRecycleView(view);
        // The fetch runs on each onViewCreated, so recreating the view sends a new request.
        fetchData();
    }

    private void initRecycleView(View view) {
        seriesAdapter = new SeriesAdapter(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The progress bar is passed as the empty view, so it stands in for the list until
        // episodes arrive.
        mRecyclerView.setEmptyView(view.findViewById(R.id.progress_bar));
        mRecyclerView.setAdapter(seriesAdapter);

    }

    private void fetchData() {
        NetworkManager.get().api().getSeries(serieId).enqueue(new Callback<SeriesResponse>() {
            @Override
            public void onResponse(Call<SeriesResponse> call, Response<SeriesResponse> response) {
                // Unsuccessful responses and null bodies stop the progress bar, so the list keeps
                // whatever it already holds.
                if (response.isSuccessful() && response.body() != null) {
                    seriesAdapter.setData(response.body().getEpisodes());
                } else {
                    stopProgress();
                }
            }

            @Override
            public void onFailure(Call<SeriesResponse> call, Throwable t) {
                // Failures are logged and stop the progress bar. The request is not retried.
                Log.d(TAG, "onFailure: " + t.getMessage());
                stopProgress();
            }
        });

    }

    /** The progress bar is the list's empty view; it stops when no episodes are coming. */
    private void stopProgress() {
        // getView() is null when the callback arrives after the view has been destroyed; the null
        // check skips the update in that case.
        if (getView() != null) getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

}
