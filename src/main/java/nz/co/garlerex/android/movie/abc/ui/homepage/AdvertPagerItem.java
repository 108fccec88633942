/*
 * Fragment for one advert page. newInstance packs the position, the target image size and the
 * AdvertisingMediaSet into the fragment arguments. onCreateView reads them back, asks
 * CdnPathFormatter for an image URL at that size and loads it with Picasso. Tapping the image
 * opens the advert's own URL, or the default advertising URL from VistaSettings when the advert
 * has none, in an ACTION_VIEW intent.
 */
package nz.co.garlerex.android.movie.abc.ui.homepage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;

import unnamed.StringUtils;
import unnamed.AdvertisingMediaSet;

public class AdvertPagerItem extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreateView; renaming a key on one side only loses
     * that value.
     */
    private static final String KEY_ADVERT = "advert";
    private static final String KEY_IMAGE_HEIGHT = "img_h";
    private static final String KEY_IMAGE_WIDTH = "img_w";
    private static final String KEY_POSITION = "pos";

    public AdvertPagerItem() {
    }

    public static Fragment newInstance(Activity activity, int position, AdvertisingMediaSet mediaSet, int imageWidth, int imageHeight) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, position);
        bundle.putInt(KEY_IMAGE_WIDTH, imageWidth);
        bundle.putInt(KEY_IMAGE_HEIGHT, imageHeight);
        bundle.putSerializable(KEY_ADVERT, mediaSet);

        // Fragment.instantiate creates the class by name and attaches this bundle as its
        // arguments, so the values are read back from getArguments.
        return instantiate(activity, AdvertPagerItem.class.getName(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing container or a missing advert argument yields no view at all, leaving the page
        // blank.
        if (container == null) {
            return null;
        }

        if (!getArguments().containsKey(KEY_ADVERT)) {
            return null;
        }

        View fragment = inflater.inflate(R.layout.fragment_carousel_pager_item, container, false);

        ImageView imageView = (ImageView) fragment.findViewById(R.id.advert_pager_item_image);
        if (imageView != null) {
            AdvertisingMediaSet mediaSet = (AdvertisingMediaSet) getArguments().getSerializable(KEY_ADVERT);
            int imageWidth = getArguments().getInt(KEY_IMAGE_WIDTH);
            int imageHeight = getArguments().getInt(KEY_IMAGE_HEIGHT);

            CdnPathFormatter formatter = new CdnPathFormatter();
            String advertImagePath = formatter.getUrlForAdvertisementImage(mediaSet, imageWidth, imageHeight);

            // With no image URL the page keeps its layout but gets neither an image nor a click
            // action.
            if (!StringUtils.isNullOrEmpty(advertImagePath)) {
                Picasso.with(getActivity())
                        .load(advertImagePath)
                        .noFade()
                        .into(imageView);

                // Declared final so the click listener below can capture it.
                final String advertClickUrl;

                if (StringUtils.isNullOrEmpty(mediaSet.getUrl())) {
                    advertClickUrl = VistaSettings.INSTANCE.getDefaultAdvertisingUrl();
                } else {
                    advertClickUrl = mediaSet.getUrl();
                }

                // When both the advert URL and the default URL are empty, the image stays
                // unclickable.
                if (!StringUtils.isNullOrEmpty(advertClickUrl)) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(advertClickUrl)));
                        }
                    });
                }
            }
        }

        return fragment;
    }


}
