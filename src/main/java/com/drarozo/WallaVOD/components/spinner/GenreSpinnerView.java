/*
 * Builds a horizontal bar of two spinners, one listing sub-genres with their counts and one
 * choosing a sort order, and forwards each selection through SpinnerListeners. Constructors only
 * inflate the layout and find the spinners; initSpinners must then be called with a GenreResponse
 * to fill them. A sub-genre selection requests that sub-genre with no order, while an order
 * selection requests the parent genre id with the current sort type; both ask for page 1 without
 * scrolling. sortType is the state shared between the order spinner's handler and getType, and
 * starts as Newest.
 */
package com.drarozo.WallaVOD.components.spinner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.retrofit.response.GenreResponse;
import com.lorlemex.wallavod.lib.retrofit.response.SubGenre;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GenreSpinnerView extends LinearLayout {
    /**
     * Each constant is both an order-spinner label and a case key in getType, so one value serves
     * both roles.
     */
    public static final String VIEW_ORDER = "סדר תצוגה";
    public static final String YEAR = "שנת יציאה";
    public static final String VIEWS = "צפיות";
    public static final String NEW = "חדשים";

    private SpinnerListeners listener;
    private GenreSpinner genreSpinner;
    private GenreSpinner orderSpinner;
    /**
     * Set to Newest in every constructor and changed only by getType.
     */
    private Enums.SortType sortType;

    public GenreSpinnerView(Context context) {
        super(context);
        sortType = Enums.SortType.Newest;
        initViews(context);
    }

    public GenreSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sortType = Enums.SortType.Newest;
        initViews(context);
    }

    public GenreSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sortType = Enums.SortType.Newest;
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        // With attachToRoot true the inflated children join this layout, so the lookups below
        // search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.spinners_view, this, true);

        genreSpinner = view.findViewById(R.id.genre_spinner);
        orderSpinner = view.findViewById(R.id.order_spinner);
    }

    public void initSpinners(GenreResponse spinnerResponse) {
        // A null response returns early and leaves both spinners without items.
        if (spinnerResponse == null) return;
        // The order spinner keeps the parent genre id as its request key.
        initOrderSpinner(String.valueOf(spinnerResponse.getGenre().getId()));
        initGenreSpinner(spinnerResponse);
    }

    private void initGenreSpinner(GenreResponse spinnerResponse) {
        List<SubGenre> subGenres = new ArrayList<>();
        if (spinnerResponse.getSubGenres().size() > 0) {
            for (SubGenre subGenre : spinnerResponse.getSubGenres()) {
                // For example, name Drama with amount 12 becomes the label "Drama (12)".
                String genreName = String.format("%s (%s)", subGenre.getName(), subGenre.getAmount());
                subGenres.add(new SubGenre(subGenre.getId(), genreName, subGenre.getAmount()));
            }
            genreSpinner.setBackgroundColor(Color.DKGRAY);
            // A header entry with null id and amount is inserted at index 0 after the loop, so it
            // always comes first.
            subGenres.add(0, new SubGenre(null, "תת ז׳אנרים", null));
            genreSpinner.setItems(subGenres);
            genreSpinner.setOnItemSelectedListener((view, position, id, item) -> {
                SubGenre subGenre = (SubGenre) item;
                if (listener == null) return;
                listener.fetchDataFromSpinner(subGenre.getId(), 1, false, null);
                // The tracked name carries the count suffix added above, for example "Drama (12)".
                listener.sendGoogleAnalyticsTrackPage(subGenre.getName());
            });
        } else {
            // With no sub-genres the spinner gets no items and is disabled, with a dimmed hint and
            // a transparent arrow.
            genreSpinner.setHintTextColor(ContextCompat.getColor(getContext(), R.color.genre_view_disable));
            genreSpinner.setArrowColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            genreSpinner.setEnabled(false);
        }
        AppUtils.animateFadeIn(getContext(), genreSpinner);
    }

    private void initOrderSpinner(String key) {
        List<String> orderItems = new ArrayList<>(3);
        // VIEW_ORDER has no case in getType, so picking it keeps whatever sort type was last
        // chosen.
        orderItems.add(VIEW_ORDER);
        orderItems.add(YEAR);
        orderItems.add(VIEWS);
        orderItems.add(NEW);
        orderSpinner.setItems(orderItems);
        // The adapter reads isCentered only when a row view is inflated.
        orderSpinner.getAdapter().setCentered(true);
        orderSpinner.setBackgroundColor(Color.DKGRAY);

        orderSpinner.setOnItemSelectedListener((view, position, id, item) -> {
            // sortType is updated before the listener check, so the choice is kept even while no
            // listener is set.
            getType(item);
            if (listener == null) return;
            // The key is the parent genre id captured at setup, not any selected sub-genre; for
            // example, choosing YEAR requests the parent genre sorted by Year's string value.
            listener.fetchDataFromSpinner(key, 1, false, sortType.getStringValue());
            listener.sendGoogleAnalyticsEvent(sortType.getStringValue());
        });
        AppUtils.animateFadeIn(getContext(), orderSpinner);
    }

    private void getType(Object item) {
        // Any text not matched below, such as VIEW_ORDER, leaves sortType unchanged.
        switch (item.toString()) {
            case YEAR:
                sortType = Enums.SortType.Year;
                break;
            case VIEWS:
                sortType = Enums.SortType.Views;
                break;
            case NEW:
                sortType = Enums.SortType.Newest;
                break;
        }
    }

    /**
     * Both handlers read this field at selection time, so the listener can be set before or after
     * initSpinners.
     */
    public void setListener(SpinnerListeners listener) {
        this.listener = listener;
    }

    public interface SpinnerListeners {
        void fetchDataFromSpinner(String key, int page,
                                  boolean isWithScrolling,
                                  String orderBy);

        void sendGoogleAnalyticsTrackPage(String category);

        void sendGoogleAnalyticsEvent(String orderBy);
    }

}
