/*
 * Shows a series' title, abstract and credits in a dialog with a transparent window background.
 * newInstance parcels the series response into the arguments, and onCreate reads it back before
 * onCreateView uses it. onCreateView fills in the title and abstract. When credits exist, it fills
 * producers, actors and directors through three helpers that follow the same pattern: each sets
 * the joined names on its text view and shows that section's heading only when the list has
 * entries. A close button dismisses the dialog.
 */
package com.drarozo.WallaVOD.ui.fragments.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorlemex.wallavod.lib.retrofit.response.SeriesContainerResponse;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.utils.AppUtils;

import java.util.List;

public class SerieInfoDialogFragment extends DialogFragment {

    private SeriesContainerResponse serieInfo;

    public static SerieInfoDialogFragment newInstance(SeriesContainerResponse response) {
        SerieInfoDialogFragment dialogFragment = new SerieInfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_series", response);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView, which reads serieInfo without a null check.
        serieInfo = getArguments().getParcelable("bundle_series");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A transparent window background means only the layout's own background shows around the
        // dialog content.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.series_info_dialog, container, false);
        ((TextView) rootView.findViewById(R.id.series_info_title)).setText(serieInfo.getTitle());
        ((TextView) rootView.findViewById(R.id.series_abstract)).setText(serieInfo.getAbstract());
        // When credits are null, all three credit sections keep the text and visibility given by
        // the layout.
        if (serieInfo.getCredits() != null) {
            handleProducers(rootView);
            handleActors(rootView);
            handleDirectors(rootView);
        }
        rootView.findViewById(R.id.series_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing through the outer instance closes this dialog.
                SerieInfoDialogFragment.this.dismiss();
            }
        });


        return rootView;
    }

    private void handleDirectors(View rootView) {
        TextView credits = rootView.findViewById(R.id.series_credits_directors);
        // A null directors list leaves both the heading and the text untouched. An empty list
        // hides the heading with INVISIBLE, which still keeps its space in the layout.
        if (serieInfo.getCredits().getDirectors() != null) {
            List<String> directors = serieInfo.getCredits().getDirectors();
            rootView.findViewById(R.id.series_credits_directors_title).setVisibility(directors.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            credits.setText(AppUtils.listSeperator(directors));
        }
    }

    private void handleActors(View rootView) {
        TextView credits = rootView.findViewById(R.id.series_credits_actors);
        // Same rule as for directors: null leaves the section as laid out, and an empty list hides
        // the heading without freeing its space.
        if (serieInfo.getCredits().getActors() != null) {
            List<String> actors = serieInfo.getCredits().getActors();
            rootView.findViewById(R.id.series_credits_actors_title).setVisibility(actors.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            credits.setText(AppUtils.listSeperator(actors));
        }
    }

    private void handleProducers(View rootView) {
        TextView producers = rootView.findViewById(R.id.series_credits_producer);
        // Same rule for producers: the heading is shown only when the list has at least one name.
        if (serieInfo.getCredits().getProducers() != null) {
            List<String> list = serieInfo.getCredits().getProducers();
            rootView.findViewById(R.id.series_credits_producer_title).setVisibility(list.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            producers.setText(AppUtils.listSeperator(list));
        }
    }

}
