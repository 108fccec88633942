package nz.co.garlerex.android.movie.abc.dataprovider.settings;

/** Whether companion seats are shown, as the server supplies them with the seat layout. */
public enum CompanionSeatsOption
{
    API, NONE
}
