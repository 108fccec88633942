package nz.co.garlerex.android.movie.abc.dataprovider.settings;

/** Settings for redeeming vouchers on the ticket page. */
public interface VoucherSettings
{
    int getVoucherMaxLength();

    int getVoucherPinMaxLength();

    boolean isVoucherPinRequired();

    boolean isVouchersEnabled();
}
