/*
 * Carries the transaction details of an initiate payment request as a Gson-serialised object whose
 * JSON keys are the upper-case names in each SerializedName annotation. The caller shown,
 * InitiateApplicationPaymentServiceOperation.getRequest, fills every field through the
 * constructor; the getters and setters read or replace single fields afterwards.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.repository;

import com.google.gson.annotations.SerializedName;

/**
 * CLIENT_MACHINE_ID and CUST_PHONE are typed Object, so Gson writes them according to the runtime
 * type of the value passed in: a String becomes a JSON string and a number a JSON number.
 */
public class TransactionData
{
    /**
     * Application ID
     */
    @SerializedName("APPLICATION_ID")
    private String mApplicationId;

    /**
     * Client Machine ID
     */
    @SerializedName("CLIENT_MACHINE_ID")
    private Object mClientMachineId;

    /**
     * Cinema ID
     */
    @SerializedName("CINEMA_ID")
    private String mCinemaId;

    /**
     * Payment Method
     */
    @SerializedName("PAYMENT_METHOD")
    private String mPaymentMethod;

    /**
     * Amount in cents
     */
    @SerializedName("AMOUNT")
    private Integer mAmount;

    /**
     * Client Reference
     */
    @SerializedName("CLIENT_REF")
    private String mClientRef;

    /**
     * Customer's name
     */
    @SerializedName("CUST_NAME")
    private String mCustName;

    /**
     * Customer's email
     */
    @SerializedName("CUST_EMAIL")
    private String mCustEmail;

    /**
     * Customer's phone
     */
    @SerializedName("CUST_PHONE")
    private Object mCustPhone;

    /**
     * Return URL
     */
    @SerializedName("RETURN_URL")
    private String mReturnUrl;

    /**
     * Arguments are stored one per field in the order they appear, so a caller must pass them
     * positionally: getRequest passes the platform name first and the empty return URL last.
     */
    public TransactionData( String applicationId,
                            Object clientMachineId,
                            String cinemaId,
                            String paymentMethod,
                            Integer amount,
                            String clientRef,
                            String custName,
                            String custEmail,
                            Object custPhone,
                            String returnUrl )
    {
        mApplicationId = applicationId;
        mClientMachineId = clientMachineId;
        mCinemaId = cinemaId;
        mPaymentMethod = paymentMethod;
        // Amount is whole cents taken from the order total, so a total of 12.50 arrives as 1250;
        // being an Integer it can be null, and Gson leaves a null field out of the JSON by
        // default.
        mAmount = amount;
        mClientRef = clientRef;
        mCustName = custName;
        mCustEmail = custEmail;
        mCustPhone = custPhone;
        mReturnUrl = returnUrl;
    }

    public Integer getAmount()
    {
        return mAmount;
    }
    public String getApplicationId()
    {
        return mApplicationId;
    }
    public String getCinemaId()
    {
        return mCinemaId;
    }
    public Object getClientMachineId()
    {
        return mClientMachineId;
    }
    public String getClientRef()
    {
        return mClientRef;
    }
    public String getCustEmail()
    {
        return mCustEmail;
    }
    public String getCustName()
    {
        return mCustName;
    }
    public Object getCustPhone()
    {
        return mCustPhone;
    }
    public String getPaymentMethod()
    {
        return mPaymentMethod;
    }
    public String getReturnUrl()
    {
        return mReturnUrl;
    }
    /**
     * Setters replace one field without checks; the amount set here is still read as cents.
     */
    public void setAmount(Integer amount)
    {
        mAmount = amount;
    }
    public void setApplicationId( String applicationId )
    {
        mApplicationId = applicationId;
    }
    public void setCinemaId( String cinemaId )
    {
        mCinemaId = cinemaId;
    }
    public void setClientMachineId( Object clientMachineId )
    {
        mClientMachineId = clientMachineId;
    }
    public void setClientRef( String clientRef )
    {
        mClientRef = clientRef;
    }
    public void setCustEmail( String custEmail )
    {
        mCustEmail = custEmail;
    }
    public void setCustName( String custName )
    {
        mCustName = custName;
    }
    public void setCustPhone( Object custPhone )
    {
        mCustPhone = custPhone;
    }
    public void setPaymentMethod( String paymentMethod )
    {
        mPaymentMethod = paymentMethod;
    }
    public void setReturnUrl( String returnUrl )
    {
        mReturnUrl = returnUrl;
    }
}
