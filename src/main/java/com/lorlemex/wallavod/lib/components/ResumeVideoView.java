/*
 * Shows a continue-watching card for a series stored locally. init looks the series up in the
 * series database, reads the saved position and duration from player history, and fills title,
 * summary, poster and a progress bar. Both click listeners pass the database copy of the series,
 * not the argument, to the caller's callback. The child views exist only after init has inflated
 * the layout.
 */
package com.lorlemex.wallavod.lib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlemex.video.PlayerHistoryDB;
import com.lorlemex.wallavod.lib.R;
import com.lorlemex.wallavod.lib.db.DatabaseFactory;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;

public class ResumeVideoView extends LinearLayout {
    private Context mContext;
    private LinearLayout container;
    private ImageView image;
    private TextView summary;
    private TextView title;
    private ProgressBar progressBar;

    public ResumeVideoView(Context con) {
        super(con);
        mContext = con;
    }

    /**
     * Clears earlier children first so repeated inflation into this view does not stack layouts.
     */
    private void initView() {
        removeAllViews();
        View root = LayoutInflater.from(mContext).inflate(R.layout.playing_view, this, true);
        container = root.findViewById(R.id.continue_item_container);
        image = root.findViewById(R.id.resume_episode_image);
        summary = root.findViewById(R.id.resume_item_summary);
        title = root.findViewById(R.id.resume_item_title);
        progressBar = root.findViewById(R.id.progressBar);
    }

    public ResumeVideoView(Context con, AttributeSet attrs) {
        super(con, attrs);
        mContext = con;
    }

    public ResumeVideoView(Context con, AttributeSet attrs, int style) {
        super(con, attrs, style);
        mContext = con;
    }

    /**
     * Each call replaces the layout with a fresh one. If the series is not in the local
     * database, nothing is shown and visibility is left unchanged.
     */
    public void init(final Movie serie, final ResumeClick listener) {
        // A null series returns before inflating, leaving any earlier content in place.
        if (serie == null)
            return;
        initView();
        // The lookup key is the numeric id converted to a string.
        Movie dbSerie = DatabaseFactory.getSeriesDataBase(mContext).getSerie(String.valueOf(serie.getId()));

        PlayerHistoryDB db = new PlayerHistoryDB(mContext);

        if (dbSerie != null) {
            int duration = db.getItemDuration(dbSerie.getId());
            int position = db.getItemPosition(dbSerie.getId());

            // Progress is set only when both values are positive and more than 60000 remain;
            // otherwise the bar keeps its freshly inflated state.
            if (isPositionValid(duration, position)) {
                progressBar.setProgress(0);
                progressBar.setMax(100);
                // Integer percentage: position 30000 of duration 120000 gives 3000000 / 120000 =
                // 25.
                progressBar.setProgress((position * 100) / duration);
            }

            setVisibility(VISIBLE);
            title.setText(dbSerie.getTitle());
            summary.setText(dbSerie.getAbout());
            // The poster loads only when media is present, using the application context.
            if (dbSerie.getMedia() != null && mContext != null)
                Glide.with(mContext.getApplicationContext()).load(dbSerie.getImagePoster()).into(image);

            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes clicks do nothing.
                    if (listener != null)
                        listener.onResumeImageClick(dbSerie);
                }
            });
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onResumeContainerClick(dbSerie);
                }
            });
        }
    }

    /**
     * Duration 120000 with position 30000 passes; position 70000 leaves only 50000 and fails.
     */
    private boolean isPositionValid(int duration, int position) {
        return position > 0 && duration > 0 && duration - position > 60000;
    }

    public interface ResumeClick {
        void onResumeImageClick(Movie dbSerie);

        void onResumeContainerClick(Movie dbSerie);
    }
}
