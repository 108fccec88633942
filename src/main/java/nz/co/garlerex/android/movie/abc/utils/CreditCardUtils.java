package nz.co.garlerex.android.movie.abc.utils;

/**
 * Helpers for credit card numbers.
 */
public class CreditCardUtils {

    private CreditCardUtils() {
    }

    /**
     * Finds the card company from the leading digits: 4 is Visa, 51 to 55 and 2221 to 2720 are
     * MasterCard, 34 and 37 are American Express. Anything else, or a null number, is Unknown.
     * Spaces and dashes are ignored.
     */
    public static CreditCardCompany findCreditCardCompany(String cardNumber) {
        String digits = cardNumber == null ? "" : cardNumber.replaceAll("[ -]", "");

        if (digits.startsWith("4")) {
            return CreditCardCompany.Visa;
        }
        if (digits.startsWith("34") || digits.startsWith("37")) {
            return CreditCardCompany.AmericanExpress;
        }
        int prefix2 = leadingNumber(digits, 2);
        int prefix4 = leadingNumber(digits, 4);
        if ((prefix2 >= 51 && prefix2 <= 55) || (prefix4 >= 2221 && prefix4 <= 2720)) {
            return CreditCardCompany.MasterCard;
        }
        return CreditCardCompany.Unknown;
    }

    /**
     * The number made of the first length digits, or -1 when there are fewer digits than that.
     */
    private static int leadingNumber(String digits, int length) {
        if (digits.length() < length || !digits.substring(0, length).matches("\\d+")) {
            return -1;
        }
        return Integer.parseInt(digits.substring(0, length));
    }
}
