package nz.co.garlerex.android.movie.abc.utils.showcaseview;

/**
 * Told when a coach mark shows, starts to hide and has gone.
 */
public interface OnShowcaseEventListener {
    void onShowcaseViewHide(ShowcaseView showcaseView);

    void onShowcaseViewDidHide(ShowcaseView showcaseView);

    void onShowcaseViewShow(ShowcaseView showcaseView);
}
