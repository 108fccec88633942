/*
 * Shows a membership barcode full screen. Callers start it through startNewInstance, which puts
 * the barcode text and format into the intent. onCreate reads both back, shows the text through a
 * string template and adds a SimpleMembershipCardView built from them to the card container.
 */
package nz.co.garlerex.android.movie.abc.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.ui.views.SimpleMembershipCardView;

import com.google.zxing.BarcodeFormat;

public class BarcodeActivity extends Activity {
    private final static String EXTRA_BARCODE_STRING = "barcode_string";
    private final static String EXTRA_BARCODE_FORMAT = "barcode_format";

    /**
     * BarcodeFormat travels as a serializable extra, which onCreate restores with
     * getSerializableExtra and a cast.
     */
    public static void startNewInstance(Context context, String barcodeString, BarcodeFormat barcodeFormat) {
        Intent intent = new Intent(context, BarcodeActivity.class);
        intent.putExtra(EXTRA_BARCODE_STRING, barcodeString);
        intent.putExtra(EXTRA_BARCODE_FORMAT, barcodeFormat);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is already finishing, no layout is inflated and the extras are never
        // read.
        if(!isFinishing()) {
            setContentView(R.layout.activity_barcode);

            Intent intent = getIntent();
            String barcodeString = intent.getStringExtra(EXTRA_BARCODE_STRING);
            BarcodeFormat barcodeFormat = (BarcodeFormat) intent.getSerializableExtra(EXTRA_BARCODE_FORMAT);

            TextView barcodeTextView = (TextView)findViewById(R.id.card_identifier);
            barcodeTextView.setText(getString(R.string.membership_barcode_template, barcodeString));

            ViewGroup simpleMembershipCardContainer = (ViewGroup)findViewById(R.id.simple_membership_card_container);
            SimpleMembershipCardView simpleMembershipCardView = new SimpleMembershipCardView(this, barcodeString, barcodeFormat);
            // The card view fills the container, so the container's size sets how large the
            // barcode is drawn.
            simpleMembershipCardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            simpleMembershipCardContainer.addView(simpleMembershipCardView);
        }
    }
}
