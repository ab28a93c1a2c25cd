/*
 * Shows the details of one catalogue item. It reads the item id, type and parent title from the
 * launching intent, inflates the layout and asks NetworkManager for the item detail and its
 * recommendations. The replies come back as EventBus events to the @Subscribe methods. A
 * successful ResponseEventMovie stores the Movie in mMovie, and onMovieFetched then fills images,
 * texts, rating and button listeners from it. The rating flow swaps the actions container for the
 * RateView and back. Chromecast session callbacks show or hide a snackbar and send analytics, and
 * onNewIntent runs the whole init again for the new item.
 */
package com.drarozo.WallaVOD.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlemex.api.GoogleAnalytics;
import com.lorlemex.chromecast.ChromecastManager;
import com.lorlemex.utils.Consts;
import com.lorlemex.wallavod.lib.api.ApiHelpers;
import com.lorlemex.wallavod.lib.bus.ResponseEventMovie;
import com.lorlemex.wallavod.lib.bus.ResponseEventRateSend;
import com.lorlemex.wallavod.lib.bus.ResponseEventRecommended;
import com.lorlemex.wallavod.lib.db.DatabaseFactory;
import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.retrofit.NetworkManager;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;
import com.lorlemex.wallavod.lib.ui.RateView;
import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.VODApplication;
import com.drarozo.WallaVOD.adapter.RecommendedAdapter;
import com.drarozo.WallaVOD.components.NavigationManager;
import com.drarozo.WallaVOD.interfaces.NoInternetEvent;
import com.drarozo.WallaVOD.utils.AppUtils;
import com.drarozo.WallaVOD.utils.SpacesItemDecoratio;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * this is the movie detail screen
 */
public class DetailScreen extends BaseScreen implements ChromecastManager.OnErrorListener,
		ChromecastManager.OnSessionConnectedListener, ChromecastManager.OnSessionConnectingListener,
		ChromecastManager.OnSessionDisconnectedListener, RateView.RateViewActions {

    /**
     * Tag for the log line written when the detail request fails.
     */
    private static final String TAG = DetailScreen.class.getSimpleName();

	private TextView title;
	private TextView subtitle;
	private TextView itemTextView;
	private FrameLayout mRecommendedContainer;
	private RecyclerView mRecommendedList;

	private ImageView itemImage;
	private ImageView adultSign;

	private ImageView itemNewIndicator;
	private ImageView itemLastChance;

	private TextView mMovieInfo;
	private RateView mRateView;
	private LinearLayout mActionsContainer;

	private LinearLayout mRateContainer;
	private TextView mRateValue;
	private Button mRateButton;

	/**
	 * Item id and content type come from the "itemId" and "itemtype" extras and are passed to the
	 * detail fetch; itemType falls back to the Movie content type when the extra is absent.
	 */
	private String itemID;
	private int itemType;

	/**
	 * Stays null until a successful ResponseEventMovie arrives. onRateDone and setInfo dereference
	 * it, and the click listener that opens the rate view is attached only after it is set.
	 */
	private Movie mMovie;

	/**
	 * Used as the toolbar title, not the item's own title.
	 */
	private String parentTitle;

	/**
	 * Throttle flag for scroll analytics on the recommended list: while true, further scroll
	 * callbacks schedule nothing.
	 */
	private boolean scrolling;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		init();
		initChromeCast();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// When the application's fusion settings are null they are loaded again here.
		// doNotSetOverrideData then stops onBackPressed from setting MainScreen.overrideDataLoad,
		// and the flag is cleared right away.
		if (VODApplication.getInstance().mFusionSettings == null) {
			AppUtils.setFusionSettings(this);
			doNotSetOverrideData = true;
			MainScreen.overrideDataLoad = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered while started, so the replies to the requests init() sends, which arrive
		// later on the main thread, reach this screen's @Subscribe methods after every return.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		// Unregistering before super.onStop means replies that arrive while the screen is stopped
		// are not delivered to it.
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent in) {
		super.onNewIntent(in);
		// setIntent must come before init, because getExtras reads getIntent(); without it the old
		// item's extras would be loaded again.
		setIntent(in);
		// init inflates a fresh layout, so every view reference and listener from the previous
		// item is replaced and both fetches are sent again. The new RecyclerView has no layout
		// manager, so onRecommendedReady fills it again.
		init();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// MainScreen.overrideDataLoad is set on back unless onResume had to reload the fusion
		// settings during this screen's life.
		if (!doNotSetOverrideData) {
			MainScreen.overrideDataLoad = true;
		}
		sendEvent("back", "click");	
	}

	/**
	 * Set only in onResume when fusion settings had to be reloaded; it suppresses setting
	 * MainScreen.overrideDataLoad on back.
	 */
	private boolean doNotSetOverrideData = false;
	
	/**
	 * this will be triggered when 1. load activity 2. new intent is received
	 */
	private void init(){
		// get extra data
		getExtras();
		// load the XML
		setContentView(R.layout.detail_activity);

		// Must run after setContentView, because the lookups search the freshly inflated
		// detail_activity layout; it also fills the toolbar field that initToolbar uses next.
		findViews();
		checkAccessibility();
		initToolbar(toolbar, parentTitle, false, true);
		// Results arrive asynchronously as ResponseEventMovie and ResponseEventRecommended; the
		// views stay empty until then.
		initContent(itemID, itemType);
	}
	
	private void getExtras(){
		itemID = getIntent().getStringExtra("itemId");
		itemType = getIntent().getIntExtra("itemtype", Enums.ContentType.Movie.getIntContentType());

		parentTitle = getIntent().getStringExtra("itemTitle");
	}
	
	private void findViews(){
		toolbar = findViewById(R.id.toolbar);
		title = findViewById(R.id.hebrew_title_name);
		subtitle = findViewById(R.id.english_subtitle_name);
		mRecommendedContainer = findViewById(R.id.item_recommended_container);
		mRecommendedList = findViewById(R.id.item_recommended_list);
		itemImage = findViewById(R.id.gallery_image_url_movie);
		adultSign = findViewById(R.id.adult_sign);
		itemNewIndicator = findViewById(R.id.item_new_indicator);
		itemLastChance = findViewById(R.id.item_last_chance_indicator);
		itemTextView = findViewById(R.id.item_content);
		mRateContainer = findViewById(R.id.rate_container);
		mRateView = findViewById(R.id.rate_view);
		// Makes this screen receive onRateClosed and onRateDone from the rate view.
		mRateView.setRateViewActions(this);
		mActionsContainer = findViewById(R.id.item_actions_container);
		mRateValue = findViewById(R.id.rate_value_text);
		mRateButton = findViewById(R.id.rate_button);
		mMovieInfo = findViewById(R.id.item_info);
	}

	private void checkAccessibility(){
		float fontScale = getResources().getConfiguration().fontScale;
		// A font scale above 1 means the system text size is enlarged. Title and subtitle then get
		// fixed sizes of 14 and 12 (TextView.setTextSize(float) uses sp) instead of their layout
		// sizes.
		if(fontScale > 1){
			title.setTextSize(14.0f);
			subtitle.setTextSize(12.0f);
		}
	}

	private void initContent(String itemId, int itemType){
		NetworkManager.get().fetchItemDetail(itemId,itemType);
		NetworkManager.get().fetchRecommended(itemId);
	}

	private void initChromeCast(){
		// This screen is passed as all four listeners: error, connected, connecting and
		// disconnected.
		ChromecastManager.getInstance().initCastingActivity(this, getChromeCastBtn(), this, this, this, this);
	}

	@Override
	public void onConnected() {
		GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent(Consts.ANALYTICS_UI_ACTION,
				Consts.ANALYTICS_UI_ACTION_CLICK, Consts.ANALYTICS_CASTING_SESSION_ON, 0);
		chromeCastSnackBar(false);
	}

	@Override
	public void onConnecting() {
		chromeCastSnackBar(true);
	}

	@Override
	public void onDisconnected() {
		GoogleAnalytics.getInstance().sendGoogleAnalyticsEvent(Consts.ANALYTICS_UI_ACTION,
				Consts.ANALYTICS_UI_ACTION_CLICK, Consts.ANALYTICS_CASTING_SESSION_OFF, 0);
		chromeCastSnackBar(false);
	}

	@Override
	public void onError(Exception e) {
		// Try again retries the last cast attempt, and Close finishes the whole detail screen.
		new AlertDialog.Builder(this).
				setTitle(R.string.error_title).
				setMessage(R.string.error_general).
				setPositiveButton(R.string.try_again,
						(dialog, which) -> ChromecastManager.getInstance().retryLastCast(DetailScreen.this)).
				setNegativeButton(R.string.close,
						(dialog, which) -> finish()).
				create().
				show();
	}

	@Override
	public void onRateClosed() {
		mRateView.setVisibility(View.GONE);
		mActionsContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRateDone(int rate) {
		// After a rating is chosen, the button loses its text and gets the vi_btn background. The
		// container is disabled so it cannot be rated again until the layout is inflated anew.
		mRateButton.setText("");
		mRateButton.setBackground(getResources().getDrawable(R.drawable.vi_btn));
		mRateContainer.setEnabled(false);
		mRateContainer.setClickable(false);
		// Sends the rating for mMovie's id with a fixed second argument of 5. The server's
		// ResponseEventRateSend then closes the rate view through onRateSend.
		NetworkManager.get().sendMovieRate(mMovie.getId(), 5, rate);
		sendEvent("rate", "click");
	}

	/**
	 * Runs only after a successful detail event has set mMovie; every step below reads it.
	 */
	private void onMovieFetched() {
		//start interstitial Ads
		startInterstitialAds(DetailScreen.this, AppUtils.getMediaZoneForItemData(mMovie));
		// send some ANALYTICS !
		sendAnalytics(mMovie);
		// set bg picture and other pictures (new/last chance signs)
		setImages(mMovie);
		// set texts
		setTextFields(mMovie);
		//set click methods
		setClickAddToFavorite(mMovie);
		setClickShareButton(mMovie);
		setClickVideo(mMovie);
		// set rating
		setRating(mMovie.getRating());
		setRateClick();
	}

	private void sendAnalytics(Movie m) {
		// Episodes are tracked under a page name built from fixed Hebrew labels, the show title
		// (English title when there is none) and the episode title, plus the season number when a
		// season exists. Everything else is tracked as a movie page with its title.
		if (Enums.ContentType.fromInteger(m.getEventTypeId()).equals(Enums.ContentType.Episode)) {
			String showTitle = m.getShowTitle() !=null ? m.getShowTitle() : m.getEnglishTitle();
			String enTitle= m.getSeason() == null ? "סדרה_" +showTitle +"_פרק_" +m.getTitle():
					"סדרה_" +showTitle +"_פרק_" +m.getTitle() + "_עונה_" +m.getSeason().getSeasonNumber();
			VODApplication.getInstance().sendGoogleAnalyticsTrackPage(enTitle);
		} else {
			VODApplication.getInstance().sendGoogleAnalyticsTrackPage("סרט_" + m.getTitle());
		}
	}

	private void setImages(Movie M){
		loadImage(M, itemImage);
		// Boolean.TRUE.equals treats a null parent-control value as false, so no sign is shown.
		if(Boolean.TRUE.equals(M.getParentControl()))
			adultSign.setVisibility(View.VISIBLE);
		// Indicators are only ever made visible here; the fresh layout from init gives each item
		// its starting state again.
		if (Movie.isNewItem(M))
			itemNewIndicator.setVisibility(View.VISIBLE);
		if (Movie.isLastChanceItem(M))
			itemLastChance.setVisibility(View.VISIBLE);
	}

	private void setTextFields(Movie M){
		title.setText(M.getTitle());
		subtitle.setText(M.getEnglishTitle());
		String actors_directors= getActorsAndDirectors(M);
		// With a null abstract the credits text is not shown either, since both are set together.
		if(M.getAbstract() != null) {
			itemTextView.setText(M.getAbstract() + actors_directors);
		}
		setInfo();
	}
	
	private void setClickAddToFavorite(Movie M){
		findViewById(R.id.plus_button_url).setOnClickListener(view -> {
			DatabaseFactory.getPlayListDataBase(this).addToPlaylist(M);
			sendEvent("add_to_watchlist", "click");
			// The custom toast layout is inflated with no parent; the null check guards the case
			// where inflation yields nothing.
			View layout = LayoutInflater.from(DetailScreen.this).inflate(R.layout.toast_layout, null, false);
			if (layout != null) {
				TextView text = layout.findViewById(R.id.toast_text);
				text.setText(R.string.playlist_updated);
				Toast toast = new Toast(DetailScreen.this);
				toast.setView(layout);
				toast.show();
			}
		});
	}

	private void setClickShareButton(Movie M) {
		findViewById(R.id.share_button).setOnClickListener(v -> {
			AppUtils.displayShareDialog(DetailScreen.this, M);
			sendEvent("share", "click");
		});
	}
	
	private void setClickVideo(Movie M) {
		findViewById(R.id.video_item_btn).setOnClickListener(view -> {
			// Without internet the click does nothing here: no playback and no analytics event.
			if(AppUtils.isInternetUnavailable(DetailScreen.this))
				return;
			AppUtils.playVideo(DetailScreen.this, M);
			sendEvent("play", "click");
		});
	}
	
	private void setRating(double rating){
		RatingBar bar = findViewById(R.id.rate_bar);
		// Same view as mRateValue, looked up again.
		TextView ratingVlue = findViewById(R.id.rate_value_text);
		// The bar gets the rating rounded half up: 3.5 gives 3 plus 0.5, so 4 stars; 3.49 gives 3
		// stars. The text shows the unrounded value, e.g. "3.5".
		int wholePart = (int)rating;
		double  result = rating - wholePart;
		wholePart = result >= 0.5? wholePart +1 : wholePart;
		bar.setRating(wholePart);
		ratingVlue.setText(String.format("%s",rating));
	}

	private void setRateClick(){
		mRateContainer.setOnClickListener(view -> {
			mRateView.setVisibility(View.VISIBLE);
			mActionsContainer.setVisibility(View.GONE);
		});
	}

	private void loadImage(Movie M, ImageView iv){
		// The chain of getters assumes media, types and the series image are all present. Glide is
		// bound to the application context, so the request follows the application lifecycle
		// rather than this activity's.
		String imageUrlString = ApiHelpers.buildImageUrl(M.getMedia().getTypes().getImageSeries().getFile(), 400);
		if(iv !=null){
			Glide.with(getApplicationContext()).load(imageUrlString).into(iv);
		}
	}

	private void setInfo() {
		// Genres are null-checked, but a null or empty language list throws. The catch then leaves
		// the info line unchanged. For example, 120 minutes, language "x", release "r" and genre
		// "g" give "120 <minutes label> | x | r | g".
		try {
			String genreName = mMovie.getGenres() != null && mMovie.getGenres().size() > 0 ?
					mMovie.getGenres().get(0).getGenreName() : "";
			int duration = mMovie.getDuration();
			String lang = mMovie.getLanguageges().get(0);
			String year = mMovie.getRelaseDate();
			String info = String.format(Locale.getDefault(), "%d דקות | %s | %s | %s", duration, lang, year, genreName);
			mMovieInfo.setText(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the credits suffix appended to the abstract. Directors [A] and actors [B, C] give
	 * "\n\n<directors>\nA\n<actors>\nB, C". With no directors the actors block starts with a
	 * single newline, and with neither it returns "".
	 */
	private String getActorsAndDirectors(Movie m) {
		StringBuilder stb = new StringBuilder();
		if(getDirectors(m).size()>0){
			stb.append("\n\n");
			stb.append(getResources().getString(R.string.directors));
			stb.append("\n");
		}
		for (int i = 0 ;i <getDirectors(m).size(); i++){
			if(i==0){
				stb.append(getDirectors(m).get(i));
			}else{
				stb.append(", ");
				stb.append(getDirectors(m).get(i));
			}
		}
		if(getActors(m).size()>0){
			stb.append("\n");
			stb.append(getResources().getString(R.string.actors));
			stb.append("\n");
		}
		for (int i = 0 ;i <getActors(m).size(); i++) {
			if(i==0){
				stb.append(getActors(m).get(i));
			}else{
				stb.append(", ");
				stb.append(getActors(m).get(i));
			}
		}
		return stb.toString();
	}

	/**
	 * Returns an empty list instead of null so callers can call size() and get() without checks.
	 */
	private List<String> getActors(Movie m) {
		if(m.getCredits() != null && m.getCredits().getActors() != null) {
			return m.getCredits().getActors();
		}
		return new ArrayList<>();
	}

	private List<String> getDirectors(Movie m) {
		if (m.getCredits() != null && m.getCredits().getDirectors() != null) {
			return m.getCredits().getDirectors();
		}
		return new ArrayList<>();
	}

	/**
	 * First genre's name, or "" when there are no genres.
	 */
	private String getGenreName(Movie m){
		String name ="";
		if(m.getGenres() !=null && m.getGenres().size() > 0){
			name = m.getGenres().get(0).getGenreName();
		}
		return name;
	}

	private void chromeCastSnackBar(boolean show){
		// The snackbar is anchored on main_container; show is true only while a session is
		// connecting.
		AppUtils.showSnackbar(this, getString(R.string.chromecast_text), findViewById(R.id.main_container), show);
	}

	private void setScrollListener(){
		mRecommendedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The first scroll sets the flag and schedules one analytics event 1000 ms later,
				// which clears the flag. Scrolls in between are ignored, so at most one event goes
				// out per second. The Handler is created on the main thread and runs there.
				if(!scrolling){
					scrolling = true;
					new Handler().postDelayed(() -> {
								sendEvent("scroll_rec", "scroll");
								scrolling = false;
							},
							1000);
				}
			}
		});
	}

	/**
	 * Every event here uses the "item_page" category, with the given action and the item name as
	 * label.
	 */
	private void sendEvent(String what, String action){
		GoogleAnalytics.getInstance().
				sendGoogleAnalyticsEvent("item_page",
						action,
						what);
	}

	@Subscribe
	public void OnDetailEvent (ResponseEventMovie event){
		// On failure only a debug log is written; the screen keeps its empty views.
		if (event.isSuccessful()){
			mMovie = event.getMovie();
			onMovieFetched();
		} else {
			Log.d(TAG, "OnDetailEvent: " +event.getThrowable().getMessage());
		}
	}

	@Subscribe
	public void onNoInternetEvent (NoInternetEvent event){
		// Uses the platform fragment manager, not the support one.
		NavigationManager.openInternetErrorDialog(getFragmentManager());
	}

	@Subscribe
	public void onRateSend (ResponseEventRateSend event){
		// Any rate-send reply, successful or not, closes the rate view and restores the actions.
		onRateClosed();
	}

	@Subscribe
	public void onRecommendedReady (ResponseEventRecommended event){
		// A set layout manager marks the list as already filled for this layout. Later replies are
		// skipped so decoration and scroll listener are not added twice.
		if (mRecommendedList.getLayoutManager() != null) return;
		if (event.isSuccessful()){
			mRecommendedList.setLayoutManager(new GridLayoutManager(this,2));
			// Adds spacing of 30 between the cells of the two-column grid.
			mRecommendedList.addItemDecoration(new SpacesItemDecoratio(30));
			RecommendedAdapter adapter = new RecommendedAdapter(event.getRecommended());
			mRecommendedList.setAdapter(adapter);
			mRecommendedList.setNestedScrollingEnabled(false);
			setScrollListener();
		} else {
			// A failed recommendation request hides the whole recommended section.
			mRecommendedContainer.setVisibility(View.GONE);
		}
	}
}
