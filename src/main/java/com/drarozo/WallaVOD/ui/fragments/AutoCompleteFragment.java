/*
 * Shows a list of search suggestions that refreshes whenever a suggestion event arrives on the
 * default EventBus. The fragment subscribes in onCreate and unsubscribes in onDestroy. Each event
 * may clear the list; then, if the event is marked successful, its query goes to the autocomplete
 * API and the reply fills the adapter. Touching the list keeps the parent from intercepting the
 * gesture and hides the keyboard shortly after, and tapping a row hands it to AppUtils.showItem.
 */
package com.drarozo.WallaVOD.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlemex.helpers.RecycleEmptyView;
import com.lorlemex.wallavod.lib.bus.ResponseEventAutoComplete;
import com.lorlemex.wallavod.lib.retrofit.NetworkManager;
import com.lorlemex.wallavod.lib.retrofit.response.Search;
import com.lorlemex.wallavod.lib.retrofit.response.SearchResponse;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.adapter.AutoCompleteSearchAdapter;
import com.drarozo.WallaVOD.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * fragment
 * responsible on the auto complete list
 */

public class AutoCompleteFragment extends Fragment implements View.OnTouchListener, AutoCompleteSearchAdapter.ListOnItemClickListener {

    private static final String TAG = AutoCompleteFragment.class.getSimpleName();
    /**
     * In milliseconds, as passed to postDelayed.
     */
    private static final long HIDE_KEYBOARD_DELAY = 300;

    private AutoCompleteSearchAdapter adapter;
    private TextView emptyView;
    private RecycleEmptyView list;

    public static AutoCompleteFragment newInstance() {
        return new AutoCompleteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the subscription spans the whole fragment
        // lifetime rather than the view's.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.autocomplete_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = view.findViewById(R.id.autocomplete_list);
        list.setNestedScrollingEnabled(true);
        emptyView = view.findViewById(R.id.empty_view_search);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter exists only once the view has been created in onViewCreated.
        adapter = new AutoCompleteSearchAdapter(getActivity());
        adapter.setListOnItemClickListener(this);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        list.setAdapter(adapter);
        list.setEmptyView(emptyView);
        list.setOnTouchListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Disallow the touch request for parent scroll on touch of child view
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // hide the keyboard after a short delay
        v.postDelayed(() -> AppUtils.hideInputMethod(v), HIDE_KEYBOARD_DELAY);
        // Returning false leaves the touch unconsumed, so the list still scrolls and handles it as
        // usual.
        return false;
    }

    @Subscribe
    public void onEventFetchData(ResponseEventAutoComplete event) {
        // A clear request empties the list even when the event is not a success, so a failed event
        // can still wipe old suggestions.
        if (event.isClear()) adapter.clear();
        if (!event.isSuccess()) return;
        Callback<SearchResponse> callback =
                new Callback<SearchResponse>() {
                    @Override
                    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                        // A non-successful HTTP reply leaves the current suggestions as they are;
                        // a successful one replaces them with rows built from the reply's events.
                        if (response.isSuccessful())
                            adapter.setData(AppUtils.buildSearchResponse(getActivity(), response.body().getEvents()));
                    }

                    @Override
                    public void onFailure(Call<SearchResponse> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                        // A transport failure empties the list instead.
                        adapter.clear();
                    }
                };

        // The request is asynchronous; each event sends its own request, and nothing here cancels
        // an earlier one.
        NetworkManager.get().api().autoCompleteSearch(event.getQuery()).enqueue(callback);
    }

    @Override
    public void onItemClick(View view, Search search) {
        AppUtils.showItem(getContext(), search);
    }
}
