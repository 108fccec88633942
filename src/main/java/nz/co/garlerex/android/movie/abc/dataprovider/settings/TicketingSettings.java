/*
 * Declares ticketing configuration read after init receives the application: booking barcode
 * format and identifier, ticket limit, and zip-code and phone requirements.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.settings;

import nz.co.garlerex.android.movie.abc.VistaApplication;

import com.google.zxing.BarcodeFormat;

public interface TicketingSettings
{
    public BarcodeFormat getBookingBarcodeFormat();

    public int getMaxTicketsAllowed();

    public boolean getZipCodeRequired();

    boolean isCustomerPhoneUsed();

    void init(VistaApplication application);

    public String getBookingIdentifier();
}
