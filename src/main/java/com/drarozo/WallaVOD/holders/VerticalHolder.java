/*
 * Binds one home-page section to a row made of a header, a horizontal list of its events and an
 * optional "more" link. The constructor wires the views and a reversed horizontal list with its
 * adapter once. handleVerticalSections is then called on each bind with the full response and a
 * section index. It tags events with their section's comp id, feeds the section's movies to the
 * adapter, and wires the "more" click to either the genre screen or the main screen.
 */
package com.drarozo.WallaVOD.holders;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.wallavod.lib.retrofit.response.main.Event;
import com.lorlemex.wallavod.lib.retrofit.response.main.MainResponse;
import com.lorlemex.wallavod.lib.retrofit.response.main.MainSection;
import com.lorlemex.wallavod.lib.retrofit.response.main.MoreResponse;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.adapter.MainHorizontalAdapter;
import com.drarozo.WallaVOD.adapter.MainVerticalAdapter;
import com.drarozo.WallaVOD.ui.screens.GenreScreen;
import com.drarozo.WallaVOD.ui.screens.MainScreen;

public class VerticalHolder extends MainViewHolder {

    /**
     * Formatted with a more-response id; for example, id "12" gives "special?id=12".
     */
    private static final String SPECIAL_POSTFIX = "special?id=%s";
    private TextView moviesHeader;
    private RecyclerView moviesRecycler;
    private LinearLayout moreLayout;
    private RelativeLayout verticalContainer;
    private MainHorizontalAdapter horizontalAdapter;

    public VerticalHolder(View itemView) {
        super(itemView);
        moviesRecycler = itemView.findViewById(R.id.movies_recycler);
        moviesHeader = itemView.findViewById(R.id.movies_header);
        moreLayout = itemView.findViewById(R.id.more_layout);
        verticalContainer = itemView.findViewById(R.id.horizontal_container);
        configureViews(itemView);
    }

    private void configureViews(View itemView) {
        float fontScale = itemView.getContext().getResources().getConfiguration().fontScale;
        // Only above a 115% font scale is the container forced to 210 dp tall.
        if (fontScale > 1.15) {
            verticalContainer.getLayoutParams().height = GeneralUtils.dpToPx(210);
        }
        // The third argument reverses the layout, so items are placed from the end: in a
        // left-to-right layout the adapter's first item sits at the right edge.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, true);
        mLayoutManager.setItemPrefetchEnabled(true);
        moviesRecycler.setLayoutManager(mLayoutManager);
        moviesRecycler.setHasFixedSize(true);
        horizontalAdapter = new MainHorizontalAdapter();
        moviesRecycler.setAdapter(horizontalAdapter);
    }

    public void handleVerticalSections(MainResponse mResponse, int position, MainVerticalAdapter.LoadMoreEvent loadMoreEvent) {
        moviesHeader.setText(mResponse.getSection().get(position).getTitle());
        // Tags events in every section of the response, not just the one at position, each time a
        // row binds.
        addParentType(mResponse);
        horizontalAdapter.addMovies(mResponse.getSection().get(position).getMovies());
        boolean isHasMore = mResponse.getSection().get(position).getHasMore();
        if (isHasMore) moreLayout.setVisibility(View.VISIBLE);
        else moreLayout.setVisibility(View.GONE);
        MoreResponse more = mResponse.getSection().get(position).getMore();
        moreLayout.setOnClickListener(view -> {
            Context context = moreLayout.getContext();
            // A section with a non-null id goes to the genre screen unless its category is
            // "special". A special section, or one with no id, goes to the main screen, and only
            // that path notifies loadMoreEvent with the row's position.
            boolean isSpecialSection = more.getCategory().equals("special");
            if (more.getId() != null && !isSpecialSection)
                handleOnGenreActivity(context, more);
            else {
                handleOnMainActivity(context, more);
                if (loadMoreEvent != null) loadMoreEvent.onMoreClick(position);
            }
        });
    }

    private void handleOnGenreActivity(Context context, MoreResponse more) {
        Intent intent = new Intent(context, GenreScreen.class);
        intent.putExtra("genreid", more.getId());
        intent.putExtra("sectionname", more.getTitle());
        // The genre name extra is always an empty string here.
        intent.putExtra("genrename", "");
        intent.putExtra("genretype", more.getCategory());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    private void handleOnMainActivity(Context context, MoreResponse more) {
        Intent intent = new Intent(context, MainScreen.class);
        intent.putExtra("categoryname", more.getTitle());
        intent.putExtra("categorytype", more.getCategory());
        // With an id, the plain category type set above is overwritten by the formatted special
        // query; for example, id "7" sends "special?id=7".
        if (more.getId() != null)
            intent.putExtra("categorytype", String.format(SPECIAL_POSTFIX, more.getId()));
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);

    }

    private void addParentType(MainResponse m) {
        for (MainSection item : m.getSection()) {
            // Sections with no movie list are skipped.
            if(item.getMovies()==null) continue;
            for (Event event : item.getMovies()) {
                event.setParentType(item.getCompId());
            }

        }
    }
}
