/*
 * Holds the body posted to start an application payment; Gson writes the transaction details under
 * the key TransactionData and the escaped order summary XML under OrderContentXml.
 */
package nz.co.garlerex.android.movie.abc.feature.apppayment.repository;

import com.google.gson.annotations.SerializedName;

public class InitiateApplicationPaymentRequest
{
    @SerializedName("TransactionData")
    private TransactionData mTransactionData;

    @SerializedName("OrderContentXml")
    private String mOrderContentXml;

    /**
     * Stores both values as given; InitiateApplicationPaymentServiceOperation.getRequest supplies
     * the built transaction data and its order summary string.
     */
    public InitiateApplicationPaymentRequest( TransactionData transactionData, String orderContentXml )
    {
        mTransactionData = transactionData;
        mOrderContentXml = orderContentXml;
    }

    public String getOrderContentXml()
    {
        return mOrderContentXml;
    }
    public TransactionData getTransactionData()
    {
        return mTransactionData;
    }
    public void setOrderContentXml( String orderContentXml )
    {
        mOrderContentXml = orderContentXml;
    }
    public void setTransactionData( TransactionData value )
    {
        mTransactionData = value;
    }
}
