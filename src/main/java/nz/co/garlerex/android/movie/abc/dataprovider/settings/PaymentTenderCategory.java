package nz.co.garlerex.android.movie.abc.dataprovider.settings;

/** The tender category sent with a payment: SVS for gift and loyalty cards, LOYALTY for points. */
public enum PaymentTenderCategory
{
    LOYALTY, SVS
}
