package unnamed;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Formats amounts in cents as money: the symbol, then the amount with the currency's decimals, e.g.
 * 1250 gives "$12.50" and -500 gives "-$5.00".
 */
public class CurrencyFormatter {

    private static final int DEFAULT_FRACTION_DIGITS = 2;

    private final String mSymbol;

    public CurrencyFormatter(String symbol) {
        mSymbol = symbol == null ? "" : symbol;
    }

    public String format(int cents) {
        return format(cents, DEFAULT_FRACTION_DIGITS);
    }

    /**
     * The currency code, e.g. "JPY", decides how many decimals the amount has; a null or unknown
     * code gives two.
     */
    public String format(int cents, String currencyCode) {
        int fractionDigits = DEFAULT_FRACTION_DIGITS;
        if (currencyCode != null) {
            try {
                fractionDigits = Math.max(0, Currency.getInstance(currencyCode).getDefaultFractionDigits());
            } catch (IllegalArgumentException unknownCode) {
                fractionDigits = DEFAULT_FRACTION_DIGITS;
            }
        }
        return format(cents, fractionDigits);
    }

    private String format(int cents, int fractionDigits) {
        NumberFormat number = NumberFormat.getNumberInstance();
        number.setMinimumFractionDigits(fractionDigits);
        number.setMaximumFractionDigits(fractionDigits);
        // The cents are the smallest unit of the currency, so two decimals divide by 100.
        double amount = Math.abs((long) cents) / Math.pow(10, fractionDigits);
        return (cents < 0 ? "-" : "") + mSymbol + number.format(amount);
    }
}
