/*
 * Formats and normalises phone numbers with libphonenumber. Several steps first remove a leading
 * "+" and country dialling code for the given region from the input.
 */
package nz.co.garlerex.android.movie.abc.utils;

import unnamed.ErrorLogger;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.NumberParseException;
import unnamed.StringUtils;

public class PhoneNoUtils {

    /**
     * Formats only when more than one character remains after stripping the country code. A parse
     * failure is logged, and the raw input is returned unchanged.
     */
    public static String getFormattedPhoneNumber(String phoneNr, String isoCountryCode) {
        String result = phoneNr;
        if (stripCountryCode(phoneNr, isoCountryCode).length() > 1) {
            try {
                PhoneNumberUtil pnh = PhoneNumberUtil.getInstance();
                PhoneNumber phoneNumberProto = pnh.parse(result, isoCountryCode);
                // Trailing digits are dropped from a number that is too long to be valid before it
                // is formatted.
                pnh.truncateTooLongNumber(phoneNumberProto);
                result = pnh.format(phoneNumberProto, PhoneNumberFormat.INTERNATIONAL);
            } catch (NumberParseException e) {
                ErrorLogger.log(e, "Error formatting phone number.  Returning unformatted input.", phoneNr, isoCountryCode);
            }
        }
        return result;
    }

    public static String stripCountryCode(String phoneNoInput, String isoCode) {
        // Strip out the country code where appropriate (make it a little easier for the end user to
        // specify the local or prime part).
        PhoneNumberUtil pnh = PhoneNumberUtil.getInstance();
        String result = phoneNoInput;
        // A lone "+" counts as nothing entered and becomes an empty string.
        if (phoneNoInput.length() == 1 && phoneNoInput.contains("+")) {
            result = "";
        } else if (phoneNoInput.length() > 1) {
            // Example: for region "NZ" the dialling code is 64, so "+64 21 555" becomes "21 555"
            // after the trim.
            String countryPrefix = "+" + pnh.getCountryCodeForRegion(isoCode);
            if (phoneNoInput.startsWith(countryPrefix)) {
                result = phoneNoInput.substring(countryPrefix.length()).trim();
            }
        }
        return result;
    }

    public static String stripPhoneNumberFormatting(String phoneNoInput, String isoCode) {
        // When StringUtils.isEmpty reports the ISO code empty, the result is an empty string
        // whatever the input. Otherwise hyphens and spaces are removed from the stripped number.
        return (StringUtils.isEmpty(isoCode) ? "" : stripCountryCode(phoneNoInput, isoCode))
                .replaceAll("-", "")
                .replaceAll(" ", "")
                .trim();
    }

}
