package nz.co.garlerex.android.movie.abc.feature.apppayment.ui;

/**
 * Reads the result that the Alipay app hands back, e.g.
 * "resultStatus={9000};memo={...};result={...}". Only the status is kept.
 */
public class PayResult
{
  private static final String RESULT_STATUS = "resultStatus";

  private String mResultStatus;

  /**
   * A null or unrecognised result leaves the status null, which the caller treats as a failure.
   */
  public PayResult(String rawResult)
  {
    if(rawResult == null)
    {
      return;
    }
    for(String part : rawResult.split(";"))
    {
      if(part.startsWith(RESULT_STATUS + "={") && part.endsWith("}"))
      {
        mResultStatus = part.substring(RESULT_STATUS.length() + 2, part.length() - 1);
      }
    }
  }

  public String getResultStatus()
  {
    return mResultStatus;
  }
}
