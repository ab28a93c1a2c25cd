/*
 * Shows the stored playlist and up to 15 history entries as two galleries in one list, with an
 * empty-state text when both lists are empty. init reads both databases and builds the galleries.
 * History cards show watch progress from PlayerHistoryDB and can add their item to the playlist:
 * the new card joins the playlist gallery, or a playlist gallery is built if none is on screen.
 * Playlist cards delete their entry from the database and hide themselves. A settings dialog,
 * built on the first layout pass and opened from the toolbar icon, deletes the whole playlist or
 * the whole history and clears the matching gallery. Each resume sets MainScreen.overrideDataLoad.
 */
package com.drarozo.WallaVOD.ui.screens;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.lorlemex.video.PlayerHistoryDB;
import com.lorlemex.wallavod.lib.db.DatabaseFactory;
import com.lorlemex.wallavod.lib.db.PlaylistDB;
import com.lorlemex.wallavod.lib.objects.GalleryItem;
import com.lorlemex.wallavod.lib.objects.MovieSection;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.VODApplication;
import com.drarozo.WallaVOD.utils.AppUtils;

import java.util.ArrayList;

public class MyZoneScreen extends BaseScreen {
	/**
	 * The whole playlist gallery (title and items), hidden or shown as a unit after deletes and
	 * additions.
	 */
	private ViewGroup						mGalleryViewContainer;
	private MovieSection					mPlaylistMovieSection;
	private ArrayList<GalleryItem>			mPlaylistMovies;
	/**
	 * The gallery_items_container views inside the history and playlist galleries; null while that
	 * gallery is not built, which checkIfListEmpty treats as empty.
	 */
	private ViewGroup						mHistoryView, mPlaylistView;
	private ViewGroup						mHistoryViewContainer;
	/**
	 * The item container of every gallery built is appended here, one per build.
	 */
	public ArrayList<ViewGroup>				mGalleries	= new ArrayList<>();
	private TextView						emptyContent;
	/**
	 * Created by the first global layout callback registered in init; null before that.
	 */
	private Dialog							mSettingsDialog;
	private Button							deletePlaylistBtn, deleteHistoryBtn;
	/**
	 * Set to this activity in onCreate and used by the listeners and the database lookups.
	 */
	private Context							mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_zone_screen);
		// mContext must be set before init, which passes it to the database factory.
		mContext = this;
		findView();
		initToolbar();
		init();
	}

	private void findView() {
		toolbar = findViewById(R.id.toolbar);
	}

	private void initToolbar(){
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null){
			View view = getLayoutInflater().inflate(R.layout.toolbar_my_zone_view, null);
			// The custom layout is added inside the toolbar, and the navigation icon is removed.
			toolbar.addView(view);
			toolbar.setNavigationIcon(null);
			ImageView mSettings = view.findViewById(R.id.image_settings);
			// The dialog shown here is the one created in init's layout callback.
			mSettings.setOnClickListener(v -> mSettingsDialog.show());
		}
	}

	private void bindDeleteTabs() {
		// Must run after createSettingsMenu, because both buttons are looked up in the dialog's
		// content.
		deletePlaylistBtn = mSettingsDialog.findViewById(R.id.btn_delete_playlist);
		deletePlaylistBtn.setOnClickListener(view -> {
            DatabaseFactory.getPlayListDataBase(mContext).deletePlaylist();
            // When no playlist gallery was built, nothing is on screen to clear, so only the
            // database is emptied.
            if (mPlaylistView != null) {
                mPlaylistView.removeAllViews();
                mGalleryViewContainer.setVisibility(View.GONE);
                checkIfListEmpty();
            }
            mSettingsDialog.dismiss();
        });

        deleteHistoryBtn = mSettingsDialog.findViewById(R.id.btn_delete_history);
        deleteHistoryBtn.setOnClickListener(view -> {
            DatabaseFactory.getHistoryDataBase(mContext).deleteHistory();
            if (mHistoryView != null) {
                mHistoryView.removeAllViews();
                mHistoryViewContainer.setVisibility(View.GONE);
                checkIfListEmpty();
            }
            mSettingsDialog.dismiss();
        });
        // Font sizing runs after both buttons are found, because it uses both fields.
        accessibilityCheck();
    }

    private void accessibilityCheck() {
        float fontSize = mContext.getResources().getConfiguration().fontScale;
        // Example: a font scale of 1.3 sets both labels to 12 scaled pixels; at 1.0 or below the
        // layout size is kept.
        if (fontSize > 1.0f) {
            deletePlaylistBtn.setTextSize(12);
            deleteHistoryBtn.setTextSize(12);
        }
    }

    private void createSettingsMenu() {
        mSettingsDialog = new Dialog(this, R.style.myzoneMenuDialogTheme);
        mSettingsDialog.setContentView(R.layout.settingsmenu_layout);
        // A touch outside the dialog dismisses it.
        mSettingsDialog.setCanceledOnTouchOutside(true);

    }

    private void init() {
        mPlaylistMovies = DatabaseFactory.getPlayListDataBase(mContext).getPlaylist();
        mPlaylistMovieSection = new MovieSection();
        mPlaylistMovieSection.movies = mPlaylistMovies;
        mPlaylistMovieSection.sectionName = getString(R.string.playlist);
        // History is read with a limit of 15 entries.
        ArrayList<GalleryItem> historyMovies = DatabaseFactory.getHistoryDataBase(mContext).getHistory(15);
        MovieSection historyMovieSection = new MovieSection();
        historyMovieSection.movies = historyMovies;
        historyMovieSection.sectionName = getString(R.string.history);



		View view = findViewById(R.id.main_container);
		// The first layout pass creates the settings dialog and binds its buttons; later passes, and
		// the listeners added by later calls to init (from onNewIntent), keep that dialog.
		view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (mSettingsDialog != null) return;
            createSettingsMenu();
            bindDeleteTabs();
        });

        emptyContent = findViewById(R.id.empty_content_tv);
        LinearLayout movieList = findViewById(R.id.movie_list);
        // Clearing the old gallery views lets init run again from onNewIntent without duplicating
        // galleries.
        movieList.removeAllViewsInLayout();

        // The empty text depends on the row counts from the databases, so it shows only when both
        // the playlist and the history returned no rows.
        if (mPlaylistMovieSection.getMovies().size() == 0 && historyMovieSection.getMovies().size() == 0) {
            emptyContent.setVisibility(View.VISIBLE);
        } else {
            emptyContent.setVisibility(View.GONE);
            if (mPlaylistMovieSection.getMovies().size() > 0) {
                mGalleryViewContainer = createPlaylistGallery(mPlaylistMovieSection);
                // Views inflated with a null root have no parent, so a fresh gallery passes this
                // check; its item container is kept for later additions and clears.
                if (mGalleryViewContainer != null && mGalleryViewContainer.getParent() == null) {
                    mPlaylistView = mGalleryViewContainer.findViewById(R.id.gallery_items_container);
                    movieList.addView(mGalleryViewContainer);
                }
            }

            if (historyMovieSection.movies.size() > 0) {
                mHistoryViewContainer = createHistoryGallery(historyMovieSection);
                if (mHistoryViewContainer != null && mHistoryViewContainer.getParent() == null) {
                    mHistoryView = mHistoryViewContainer.findViewById(R.id.gallery_items_container);
                    movieList.addView(mHistoryViewContainer);
                }
            }
        }
	}

    /**
     * A gallery counts as empty when it was never built or has no child views; the text shows only
     * when both are empty.
     */
    void checkIfListEmpty() {
        if (emptyContent != null) {
            if ((mHistoryView == null || mHistoryView.getChildCount() == 0) && (mPlaylistView == null || mPlaylistView.getChildCount() == 0)) {
                emptyContent.setVisibility(View.VISIBLE);
            } else {
                emptyContent.setVisibility(View.GONE);
            }
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// The intent is stored first, then both galleries are rebuilt from the databases.
		init();
	}

	private ViewGroup createHistoryGallery(MovieSection section) {

		// One card per history item; parental-control items are left out unless adult content
		// display is on, and the cards that are shown get the adult sign.
		ViewGroup galleryView =
                (ViewGroup) getLayoutInflater().inflate(R.layout.my_zone_gallery, null);
        TextView titleLabel = galleryView.findViewById(R.id.gallery_title);
        final LinearLayout galleryItemsContainer =
                galleryView.findViewById(R.id.gallery_items_container);

        titleLabel.setText(section.getSectionName());
        PlayerHistoryDB db = new PlayerHistoryDB(getApplicationContext());
        for (int i = 0; i < section.getMovies().size(); i++) {
            final GalleryItem item = section.getMovies().get(i);
            if (!item.isParentControl() || VODApplication.getInstance().mDisplayAdultContent) {
                final View galleryItemView = getLayoutInflater().inflate(R.layout.genre_item, null);

            if (item.isParentControl()) {
                ImageView adultSign = galleryItemView.findViewById(R.id.adult_sign);
           	 	if (adultSign!=null) {
           	 		adultSign.setVisibility(View.VISIBLE);
           	 	}
            }
            galleryItemView.setOnClickListener(v -> {
                AppUtils.showItem(mContext, item);
            });

            TextView text = galleryItemView.findViewById(R.id.item_title);
            ImageView image = galleryItemView.findViewById(R.id.item_image);
            text.setText(item.title);
            if (item.getImagePoster().getUrl() != null && !TextUtils.isEmpty(item.getImagePoster().getUrl())) {
                Glide
                        .with(mContext).load(item.imagePoster.getUrl()).placeholder(R.drawable.vod_ph)
                        .into(image);
            }
            TextView itemSummary = galleryItemView.findViewById(R.id.item_summary);
            itemSummary.setText(item.getSummary());
            galleryItemView.setVisibility(View.VISIBLE);
            RelativeLayout progressMainLayout = galleryItemView.findViewById(R.id.progress_container);

            int duration = 0;
            int position = 0;

            // Items without an id keep 0 for both values, so no progress is drawn.
            if (item.getId() != null) {
                duration = db.getItemDuration(item.getId());
                position = db.getItemPosition(item.getId());
            }

            // Progress is drawn only when 0 < position < duration; position 30 with duration 120
            // gives weights of 0.25 watched and 0.75 for the rest.
            if (duration > 0 && position > 0) {
                if (position < duration) {
                    if (progressMainLayout != null) {
                        progressMainLayout.setVisibility(View.VISIBLE);
                        View progressBar = progressMainLayout.findViewById(R.id.progress_bar);
                        View progressBarRest = progressMainLayout.findViewById(R.id.progress_bar_rest);
                        float watchedWeight = (float) position / (float) duration;
                        ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).weight = watchedWeight;
                        ((LinearLayout.LayoutParams) progressBarRest.getLayoutParams()).weight = 1 - watchedWeight;
                    }
                }
            }

            ImageView addToPlaylistButton = galleryItemView.findViewById(R.id.btn_add_to_playlist);
            addToPlaylistButton.setOnClickListener(view -> {
                PlaylistDB listDB = DatabaseFactory.getPlayListDataBase(mContext);
                // An item already in the playlist only shows a toast.
                if (!listDB.isInPlaylist(item.getId())) {
                    DatabaseFactory.getPlayListDataBase(this).addItemToPlaylist(item);
                    if (mPlaylistView != null) {
                        // mPlaylistView itself has the id gallery_items_container, so findViewById
                        // returns that same container and the card is appended to it.
                        addPlaylistViewsToContainer(item, mPlaylistView.findViewById(R.id.gallery_items_container));
                        mGalleryViewContainer.setVisibility(View.VISIBLE);
                    } else {
                        // With no playlist gallery on screen, the playlist is read again after the
                        // insert, and a new gallery is built and appended at the end of the movie
                        // list.
                        mPlaylistMovies = listDB.getPlaylist();
                        mPlaylistMovieSection = new MovieSection();
                        mPlaylistMovieSection.movies = mPlaylistMovies;
                        mPlaylistMovieSection.sectionName = getString(R.string.playlist);
                        if (mPlaylistMovieSection.movies.size() > 0) {
                            mGalleryViewContainer = createPlaylistGallery(mPlaylistMovieSection);
                            if (mGalleryViewContainer != null && mGalleryViewContainer.getParent() == null) {
                                mPlaylistView = mGalleryViewContainer.findViewById(R.id.gallery_items_container);
                                LinearLayout movieList = findViewById(R.id.movie_list);
                                movieList.addView(mGalleryViewContainer);
                                mGalleryViewContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    AppUtils.setToastMsg(mContext, R.string.playlist_updated);
                }
            });

            if (galleryItemView.getParent() == null) {
                galleryItemsContainer.addView(galleryItemView);
            }
        }
        }
        // The container is recorded even when every item was filtered out.
        mGalleries.add(galleryItemsContainer);
		return galleryView;
	}

	/**
	 * Builds the playlist gallery: unlike the history gallery it adds new and last-chance
	 * indicators, hides the add button, shows a delete button on each card and draws no progress.
	 */
	private ViewGroup createPlaylistGallery(MovieSection section) {

		ViewGroup galleryView =(ViewGroup) getLayoutInflater().inflate(R.layout.my_zone_gallery, null);
		TextView titleLabel = galleryView.findViewById(R.id.gallery_title);
		final LinearLayout galleryItemsContainer = galleryView.findViewById(R.id.gallery_items_container);

		titleLabel.setText(section.getSectionName());
		for (int i = 0; i < section.getMovies().size(); i++) {
			final GalleryItem item = section.getMovies().get(i);
            if (!item.isParentControl() || VODApplication.getInstance().mDisplayAdultContent) {
                final View galleryItemView = getLayoutInflater().inflate(R.layout.genre_item, null);

           	 if (item.isParentControl()) {
           		 ImageView adultSign = galleryItemView.findViewById(R.id.adult_sign);
           	 	 if (adultSign!=null) {
           	 		 adultSign.setVisibility(View.VISIBLE);
           	 	 }
           	 }

            if (item.isNewItem()) {
                ImageView newSign = galleryItemView.findViewById(R.id.item_new_indicator);
                if (newSign != null) {
                    newSign.setVisibility(View.VISIBLE);
                }
            }

            if (item.isLastChanceItem()) {
                ImageView lastChanceSign = galleryItemView.findViewById(R.id.item_last_chance_indicator);
                if (lastChanceSign != null) {
                    lastChanceSign.setVisibility(View.VISIBLE);
                }
            }

            galleryItemView.setOnClickListener(v -> {
                AppUtils.showItem(mContext, item);
            });

            TextView text = galleryItemView.findViewById(R.id.item_title);
            ImageView image = galleryItemView.findViewById(R.id.item_image);
            text.setText(item.getTitle());
            if (item.getImagePoster().getUrl() != null && !TextUtils.isEmpty(item.getImagePoster().getUrl())) {
                Glide
                        .with(mContext).load(item.getImagePoster().getUrl()).placeholder(R.drawable.vod_ph)
                        .into(image);
            }
            TextView itemSummary = galleryItemView.findViewById(R.id.item_summary);
            itemSummary.setText(item.getSummary());
            galleryItemView.setVisibility(View.VISIBLE);
            ImageView addToPlaylistButton = galleryItemView.findViewById(R.id.btn_add_to_playlist);
            addToPlaylistButton.setVisibility(View.GONE);
            ImageView deleteButton = galleryItemView.findViewById(R.id.button_delete);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(view -> {

                // The entry is removed from the database and the card is only hidden, so it stays
                // a child of its container.
                DatabaseFactory.getPlayListDataBase(mContext).removeFromPlaylist(item.getId());
                galleryItemView.setVisibility(View.GONE);

            });

            if (galleryItemView.getParent() == null) {
                galleryItemsContainer.addView(galleryItemView);
            }
        }
        }
        mGalleries.add(galleryItemsContainer);
		return galleryView;
	}

	/**
	 * Builds a playlist card for an item added from the history gallery; it has no indicators or
	 * parental-control handling and loads the poster URL directly with the default_movie
	 * placeholder.
	 */
	private void addPlaylistViewsToContainer(final GalleryItem item, ViewGroup galleryItemsContainer) {

		final View galleryItemView = getLayoutInflater().inflate(R.layout.genre_item, null);

		TextView text = galleryItemView.findViewById(R.id.item_title);
		ImageView image = galleryItemView.findViewById(R.id.item_image);
		text.setText(item.getTitle());
		// A font scale above 1.0 shrinks the title to 14.
		if (mContext.getResources().getConfiguration().fontScale > 1.0f) {

			text.setTextSize(14);
		}
		Glide
			.with(mContext).load(item.imagePoster.getUrl()).placeholder(R.drawable.default_movie)
			.into(image);

		TextView itemSummary = galleryItemView.findViewById(R.id.item_summary);
		itemSummary.setText(item.getSummary());
		galleryItemView.setVisibility(View.VISIBLE);

		galleryItemView.findViewById(R.id.btn_add_to_playlist).setVisibility(View.GONE);
		ImageView deleteButton = galleryItemView.findViewById(R.id.button_delete);
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setOnClickListener(view -> {
            DatabaseFactory.getPlayListDataBase(mContext).removeFromPlaylist(item.getId());
            galleryItemView.setVisibility(View.GONE);

        });
		if (galleryItemView.getParent() == null) {
			galleryItemsContainer.addView(galleryItemView);
		}
	}

	@Override
	protected void onResume() {
		VODApplication.getInstance().sendGoogleAnalyticsTrackPage("MyZone");
		// Setting the flag before super.onResume lets MainScreen consume it once: its onResume
		// then skips the fetch, or its onNewIntent fetches the category. MainScreen also clears
		// the flag in its onStop.
		MainScreen.overrideDataLoad=true;
		super.onResume();
	}
}
