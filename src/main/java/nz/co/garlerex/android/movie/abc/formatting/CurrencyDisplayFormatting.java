/*
 * Formats cent amounts as currency text. It uses the currency code of the cinema found for the
 * given id, and falls back to the symbol-only format otherwise.
 */
package nz.co.garlerex.android.movie.abc.formatting;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.appservice.CinemaService;
import nz.co.garlerex.android.movie.abc.appservice.CinemaServiceInstance;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.models.Cinema;

import unnamed.CurrencyFormatter;

/*
 *
 * Display version of the currency formatting
 */
public class CurrencyDisplayFormatting
{
	private CurrencyFormatter mCurrencyFormatting;
	private CinemaService mCinemaService;

	public CurrencyDisplayFormatting()
	{
		// Takes the symbol from VistaSettings.INSTANCE and the cinema service from
		// CinemaServiceInstance.
		this(VistaSettings.INSTANCE.getCurrencySymbol(), CinemaServiceInstance.get());
	}

	public CurrencyDisplayFormatting(String symbol)
	{
		this(symbol, CinemaServiceInstance.get());
	}


	@Inject
	public CurrencyDisplayFormatting(String symbol, CinemaService cinemaService)
	{
		mCurrencyFormatting = new CurrencyFormatter(symbol);
		mCinemaService = cinemaService;
	}

	public String formatCurrency(String cinemaId ,int cents)
	{
		// A null id skips the lookup; an id the service does not resolve also falls back to the
		// plain format.
		Cinema cinema = cinemaId == null ? null : mCinemaService.getCinemaForId(cinemaId);

		return cinema == null ? mCurrencyFormatting.format(cents) : mCurrencyFormatting.format(cents, cinema.getCurrencyCode());
	}
}
