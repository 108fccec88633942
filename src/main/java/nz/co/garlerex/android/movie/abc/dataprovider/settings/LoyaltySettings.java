package nz.co.garlerex.android.movie.abc.dataprovider.settings;

import com.google.zxing.BarcodeFormat;

/** Settings for using Vista Loyalty utilities. */
public interface LoyaltySettings
{
    /**
     * Enabling this setting will only allow tickets to be purchased by Loyalty members.
     */
    boolean getAllowLoyaltyPurchasesOnly();

    /** Enables static barcodes to be used on the home screen. */
    boolean getCardWalletEnabled();

    /** Gets the default club ID used when searching or registering a customer by email. */
    String getDefaultClubId();

    /** Formats the loyalty points as a string, using the local language conventions. */
    String getFormattedPoints(final double number);

    /** Indicates whether to log in as the last user on start up. */
    boolean getLoginOnStartup();

    /** Retrieves the barcode format to use with the loyalty number. */
    BarcodeFormat getLoyaltyBarcodeFormat();

    /** Indicates how loyalty points are displayed. */
    int getLoyaltyDisplayPoints();

    /** Enables a section for loyalty, including a slide-out menu and loyalty points display. */
    boolean getLoyaltyEnabled();

    /** Enable to hide new Loyalty features and messages to members. */
    boolean getLoyaltyHideMessages();

    /** Indicates what view to show on the home screen of New Loyalty. */
    LoyaltyHomeOption getLoyaltyHome();

    /** The maximum length of a password. */
    int getPasswordMaxLength();

    /** Minimum length of a password. */
    int getPasswordMinLength();

    /** Default Point of Sale (POS) that will be used for the tickets purchase. */
    String getPosType();

    /** The URL of the website for members to reset forgotten password. */
    String getResetPasswordUrl();

    /** Filters purchased tickets list for a signed in member to only show member tickets. */
    boolean getShowOnlyMemberTicketsWhenSignedIn();

    /** Indicates whether sign-in control should ask for email, instead of username. */
    boolean getSignInUsingEmail();

    /** Indicates what signup option to use. */
    SignUpOption getSignUpOption();

    /** The URL of terms and conditions to use when signing up a member. */
    String getSignupTermsAndConditionsUrl();

    /** Indicates whether Vista Loyalty is used for member customer details. */
    boolean getUseLoyaltyForCustomerDetails();
}
