package nz.co.garlerex.android.movie.abc.utils;

/**
 * Card companies told apart by the leading digits of a card number. The name is sent as the
 * payment's card type.
 */
public enum CreditCardCompany {
    Visa,
    MasterCard,
    AmericanExpress,
    Unknown
}
