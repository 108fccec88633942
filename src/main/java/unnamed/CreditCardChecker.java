package unnamed;

/**
 * Checks a card number with the Luhn checksum.
 */
public final class CreditCardChecker {

    private CreditCardChecker() {
    }

    /**
     * Spaces and dashes are ignored. Anything else that is not a digit, or fewer than 12 or more
     * than 19 digits, is invalid.
     */
    public static boolean isValid(String cardNumber) {
        if (cardNumber == null) {
            return false;
        }
        String digits = cardNumber.replace(" ", "").replace("-", "");
        if (digits.length() < 12 || digits.length() > 19) {
            return false;
        }
        int sum = 0;
        // Every second digit from the right is doubled, and 9 is taken off doubles above 9.
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(digits.length() - 1 - i);
            if (c < '0' || c > '9') {
                return false;
            }
            int digit = c - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
