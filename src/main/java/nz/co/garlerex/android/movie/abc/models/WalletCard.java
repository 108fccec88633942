package nz.co.garlerex.android.movie.abc.models;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import nz.co.garlerex.android.movie.abc.R;

import unnamed.StringUtils;

/**
 * Represents a payment card stored in an e-wallet
 */
@SuppressLint("SimpleDateFormat")
public class WalletCard implements Serializable {

    public enum WalletCardType {
        SavedCreditCard,
        NotAvailable
    }

    private String mAccessToken = null;
    private String mMaskedCardNumber = null;
    private String mCardExpiry = null;
    private WalletCardType mType = null;

    /**
     * The expiry is expected as eight digits, year, month and day; only month and year are shown.
     */
    private final static SimpleDateFormat vistaCardExpiryParser = new SimpleDateFormat("yyyyMMdd");
    /**
     * The month is formatted as an abbreviated name in the default locale.
     */
    private final static SimpleDateFormat dateMonthFormatter = new SimpleDateFormat("MMM");
    private final static SimpleDateFormat dateYearFormatter = new SimpleDateFormat("yyyy");

    /**
     * Null or empty input gives an empty string. The parser is lenient by default, so an
     * out-of-range day rolls into the next month rather than failing, and any text after the eight
     * digits is ignored.
     */
    public static String getFormattedExpiry(Context context, String cardExpiry) {

        if (StringUtils.isEmpty(cardExpiry)) {
            return "";
        }
        String formatted = "";
        try {
            Date expiryDate = vistaCardExpiryParser.parse(cardExpiry);
            // month and year are passed to a string resource as format arguments
            formatted = context.getString(R.string.card_wallet_expiry_format, dateMonthFormatter.format(expiryDate),
                    dateYearFormatter.format(expiryDate));
        } catch (ParseException e) {
            // An unparseable expiry yields an empty string
        }

        return formatted;
    }

    /**
     * type is kept for display but is not part of equals or hashCode.
     */
    public WalletCard(WalletCardType type, String accessToken, String maskedCardNumber, String expiry) {
        super();

        mType = type;
        mAccessToken = accessToken;
        mMaskedCardNumber = maskedCardNumber;
        mCardExpiry = expiry;

    }

    /**
     * The access token of this card, may be null
     *
     * @return the cards access token
     */
    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * The date the card expires (expects the string in the format
     * of yyyyMMdd)
     *
     * @return the date the card expires
     */
    public String getCardExpiry() {
        return mCardExpiry;
    }

    /**
     * Gets a formatted version of this WalletCards expiry date
     *
     * @param context context to use when getting resource strings
     * @return the formatted expiry string
     */
    public String getFormattedExpiry(Context context) {
        return getFormattedExpiry(context, getCardExpiry());
    }

    /**
     * Gets the masked card number
     *
     * @return the masked card number
     */
    public String getMaskedCardNumber() {
        return mMaskedCardNumber;
    }

    /**
     * Card Type for the given card
     *
     * @return type of the card
     */
    public WalletCardType getType() {
        return mType;
    }

    /**
     * Uses the same three fields as equals; mType is left out of both, so the two stay consistent.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((mAccessToken == null) ? 0 : mAccessToken.hashCode());
        result = prime * result
                + ((mCardExpiry == null) ? 0 : mCardExpiry.hashCode());
        result = prime * result
                + ((mMaskedCardNumber == null) ? 0 : mMaskedCardNumber
                .hashCode());
        return result;
    }

    /**
     * Cards with the same token, expiry and masked number are equal even if their types differ.
     * Any of these fields may be null, and two nulls match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof WalletCard))
            return false;
        WalletCard other = (WalletCard) obj;
        if (mAccessToken == null) {
            if (other.mAccessToken != null)
                return false;
        } else if (!mAccessToken.equals(other.mAccessToken))
            return false;
        if (mCardExpiry == null) {
            if (other.mCardExpiry != null)
                return false;
        } else if (!mCardExpiry.equals(other.mCardExpiry))
            return false;
        if (mMaskedCardNumber == null) {
            if (other.mMaskedCardNumber != null)
                return false;
        } else if (!mMaskedCardNumber.equals(other.mMaskedCardNumber))
            return false;
        return true;
    }

}
