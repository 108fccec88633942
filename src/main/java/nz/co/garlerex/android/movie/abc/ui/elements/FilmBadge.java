/*
 * An ImageView for a film that can draw a centred play-button overlay and open the film's trailer
 * URL when tapped. At construction it reads the playButtonVisible attribute and asks the package
 * manager whether any activity handles YouTube view intents or web view intents, and it stores
 * both answers. Setting a trailer URL makes the view clickable when the URL is valid, the play
 * button is enabled and one of those handlers exists. A click then prefers the YouTube app for
 * youtube.com URLs and otherwise falls back to a browser intent.
 */
package nz.co.garlerex.android.movie.abc.ui.elements;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.ImageView;

import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.ui.utils.UrlUtils;

import unnamed.StringUtils;

public class FilmBadge extends ImageView {
	private String filmPath;
	private boolean mYouTubeAvailable;
	private boolean mBrowserAvailable;

	private Drawable playButtonOverlay;
	private boolean mPlayButtonVisible;

	public FilmBadge(Context context) {
		this(context, null);
	}

	public FilmBadge(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FilmBadge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The styled attributes are recycled in finally, even if reading the attribute fails.
		TypedArray a = context.obtainStyledAttributes(attrs,
		                                              R.styleable.FilmBadge,
		                                              defStyle, 0);

		try {
			setPlayButtonVisible(a.getBoolean(R.styleable.FilmBadge_playButtonVisible, false));
		}
		finally {
			a.recycle();
		}

		// In the layout editor no package queries run, both availability flags stay false, and a
		// placeholder image is shown instead.
		if (!isInEditMode()) {
			PackageManager packageManager = context.getPackageManager();

			// The empty video id only probes whether any activity resolves the YouTube scheme; the
			// result is fixed for the lifetime of the view.
			List<ResolveInfo> activities = packageManager.queryIntentActivities(getYouTubeIntent(""), 0);
			mYouTubeAvailable = activities.size() > 0;

			activities = packageManager.queryIntentActivities(getBrowserIntent("http://somewebsite.com"), 0);
			mBrowserAvailable = activities.size() > 0;
		}
		else {
			setImageResource(R.drawable.dkh_featured_small);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//	Private Methods
	////////////////////////////////////////////////////////////////////////////////////////////////
	private Intent getBrowserIntent(String youTubeVideoUrl) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(youTubeVideoUrl));
	}

	/**
	 * The overlay is loaded lazily once and cached; this returns null without caching when the
	 * view has no context.
	 */
	private Drawable getPlayButtonOverlay() {
		if (playButtonOverlay == null) {
			Context context = getContext();
			if (context == null) {
				return null;
			}

			playButtonOverlay = context.getResources().getDrawable(R.drawable.playbutton);
		}

		return playButtonOverlay;
	}

	private Intent getYouTubeIntent(String videoId) {
		Intent videoIntent =
				new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
		videoIntent.putExtra("VIDEO_ID", videoId);
		videoIntent.putExtra("force_fullscreen", true);
		// NEW_TASK lets startActivity work from the view's context even when that context is not
		// an Activity.
		videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return videoIntent;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//	Public Methods
	////////////////////////////////////////////////////////////////////////////////////////////////
	public String getFilmTrailerUrl() {
		return filmPath;
	}

	public String getYouTubeVideoId() {
		return UrlUtils.getYouTubeVideoIdFromUrl(filmPath);
	}

	public boolean isBrowserAvailable() {
		return mBrowserAvailable;
	}

	public boolean isPlayButtonVisible() {
		return mPlayButtonVisible;
	}

	public boolean isUrlValid() {
		// Null or empty paths fail first, which keeps the matcher from ever seeing null.
		return !StringUtils.isEmpty(filmPath) && Patterns.WEB_URL.matcher(filmPath).matches();
	}

	public boolean isYouTubeAvailable() {
		return mYouTubeAvailable;
	}

	public boolean isYouTubeUrl() {
		// Only URLs that pass isUrlValid count, so the contains check never runs on null.
		return isUrlValid() && filmPath.contains("youtube.com");
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	//	ImageView
	////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Example: in a 200x100 view, a 48x48 overlay gets left (200-48)/2 = 76 and top (100-48)/2
		// = 26.
		if (!StringUtils.isEmpty(getFilmTrailerUrl()) && isPlayButtonVisible()) {
			if (isYouTubeAvailable() || isBrowserAvailable()) {
				Drawable d = getPlayButtonOverlay();

				int w = d.getIntrinsicWidth();
				int h = d.getIntrinsicHeight();

				int left = (getWidth() - w) / 2;
				int top = (getHeight() - h) / 2;

				d.setBounds(left, top, left + w, top + h);
				d.draw(canvas);
			}
		}
	}

	@Override
	public boolean performClick() {
		boolean success = super.performClick();

		// The super call runs first so that normal click listeners still fire, and nothing is
		// launched when the play button is disabled or the URL is invalid.
		if (isPlayButtonVisible()) {
			Intent intent = null;

			if (isUrlValid()) {
				if (isYouTubeAvailable() && isYouTubeUrl()) {
					intent = getYouTubeIntent(getYouTubeVideoId());
				} else if (isBrowserAvailable()) {
					String url = filmPath;
					if (!url.matches("^[A-Za-z]+://.*")) {
						url = "http://" + url;
					}
					intent = getBrowserIntent(url);
				}
			}

			if (intent != null) {
				getContext().startActivity(intent);
			}
		}

		return success;
	}

	public void setFilmTrailerUrl(String filmPath) {
		this.filmPath = filmPath;

		// This only ever sets clickable to true; a later invalid URL leaves the view clickable,
		// but performClick then launches nothing.
		if (isUrlValid() && isPlayButtonVisible() &&
		    (isYouTubeAvailable() || isBrowserAvailable())) {
			setClickable(true);
		}
	}

	public void setPlayButtonVisible(boolean mPlayButtonVisible) {
		this.mPlayButtonVisible = mPlayButtonVisible;
	}
}
