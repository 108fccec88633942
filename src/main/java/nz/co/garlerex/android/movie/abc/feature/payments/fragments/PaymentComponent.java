package nz.co.garlerex.android.movie.abc.feature.payments.fragments;

import android.view.View;
import android.widget.RadioButton;

import nz.co.garlerex.android.movie.abc.feature.payments.PaymentStatusView;
import nz.co.garlerex.android.movie.abc.feature.payments.models.PartialPayment;
import nz.co.garlerex.android.movie.abc.ui.fragments.VistaFragment;

/**
 * Base class for Fragments, which offer a payment method.
 * <p/>
 * Payments, which do not share the same flow, like card, points, cash or even pre-paid codes can be implemented as
 * subclass of this class.
 */
public abstract class PaymentComponent extends VistaFragment
{
    /**
     * Selection is kept apart from the widget, so select() before the view exists is remembered.
     * Subclasses apply it when they create their radio button.
     */
    private   boolean                    mRadioButtonSelected  = false;
    private   PaymentComponent.OnSelectedListener mSelectedListener;
    private   boolean                    mRadioButtonVisible   = true;
    private   boolean                    mPaymentComplete;
    private   PaymentStatusView          mStatusView;

    /**
     * The base has no radio button. Every caller null-checks it, so selection is still tracked
     * through mRadioButtonSelected.
     */
    public RadioButton getRadioButton()
    {
        return null;
    }

    /**
     * Provides the partial payment for the given amount by the current payment method.
     *
     * @param amountToPayInCents Amount to offer to the payment.
     *
     * @return Partial payment for the amount.
     */
    public abstract PartialPayment getPaymentInfo(int amountToPayInCents);

    /**
     * Null means the component reports no balance of its own.
     */
    public Integer getAvailableBalanceInCents(){
        return null;
    }

    /**
     * Deselect the radio button for this payment.
     */
    public void deselect()
    {
        mRadioButtonSelected = false;
        if ( getRadioButton() != null )
        {
            getRadioButton().setChecked( false);
        }
    }

    /**
     * Select the radio button for this payment.
     */
    public void select()
    {
        mRadioButtonSelected = true;
        if ( getRadioButton() != null )
        {
            getRadioButton().setChecked( true );
        }
    }

    public final boolean isRadioButtonSelected()
    {
        return mRadioButtonSelected;
    }


    /**
     * Exclusive payments can be charged for the order to be paid In-total. If exclusive payments are selected, the
     * payment component SHALL NOT be allowed to charge any additional payments. <p/> E.g. paying with a credit card act
     * as exclusive payment. <p/> E.g. to implement split payment, where user pays half with card and half with points
     * using exclusive payments, the user would need to select the points payment first.
     */
    public boolean isExclusive()
    {
        return false;
    }

    /**
     * Single-Use payment can only be charged to an order once until the order is reset (e.g. order state is cleared and
     * new order starts).
     *
     * @return True, if payment can charge the order once until the order is reset.
     * @see #isExclusive()
     */
    public boolean isSingleUse()
    {
        return false;
    }

    /**
     * Does this payment component process payments? Some components does not process payment, but rather other types of
     * input.
     *
     * @return True, if payment component initiates payments.
     * @see #startPayment()
     */
    public boolean processesPayment()
    {
        return false;
    }

    /**
     * Starts the payment. <p/> @see {@code isExclusive()} <p/> <p/> @see {@code processesPayment()}
     *
     * @throws IllegalStateException, if the payment component does not process any payment or does not implement it.
     */
    public void startPayment()
    {
        // A component that does not process payments fails with the first message. One that does
        // must override this method, otherwise it gets "Not implemented".
        if ( !processesPayment() )
        {
            throw new IllegalStateException( "This payment component does not process payments" );
        }
        throw new IllegalStateException( "Not implemented" );
    }

    /**
     * Handles payment success.
     */
    public void onPaymentComplete()
    {
        // The flag is set even when no status view is attached. Nothing in this class clears it
        // again.
        mPaymentComplete = true;

        // The status view is optional. All status callbacks do nothing until setPaymentStatusView
        // is called.
        if ( mStatusView != null )
        {
            mStatusView.onPaymentSuccess();
        }
    }

    public final boolean paymentIsCompleted()
    {
        return mPaymentComplete;
    }

    public void onPaymentStopped()
    {
        if ( mStatusView != null )
        {
            mStatusView.onPaymentStopped();
        }
    }

    protected void onPaymentStarted()
    {
        if ( mStatusView != null )
        {
            mStatusView.onPaymentStarted();
        }
    }

    protected void onPaymentStarted( int message )
    {
        if ( mStatusView != null )
        {
            mStatusView.onPaymentStarted( message );
        }
    }

    protected void onPaymentFailed()
    {
        if ( mStatusView != null )
        {
            mStatusView.onPaymentFailed();
        }
    }

    public void onPaymentFailed( int errorMessage )
    {
        if ( mStatusView != null )
        {
            mStatusView.onPaymentFailed( errorMessage );
        }
    }

    /**
     * Returns true, if this component is visible.
     */
    public boolean isAvailable()
    {
        // Returns false before the view is created and after it is destroyed.
        return ( getView() != null && getView().getVisibility() == View.VISIBLE );
    }

    /**
     * Allows the controller to display or hide the view. <p/>
     *
     * @param available Should the component be displayed.
     */
    public void setAvailable( boolean available )
    {
        // GONE rather than INVISIBLE, so a hidden component takes no layout space. Before the view
        // exists the call is ignored and not remembered.
        if ( getView() != null )
        {
            getView().setVisibility( available ? View.VISIBLE : View.GONE );
        }
    }


    public abstract boolean supportsPayment( PartialPayment paymentInfo );

    /**
     * Notifies the selected listener, if one is set.
     */
    public final void notifyOnSelectedListener()
    {
        if ( mSelectedListener != null )
        {
            mSelectedListener.onSelected( this );
        }
    }

    public void setOnSelectedListener( PaymentComponent.OnSelectedListener paymentSelectedListener )
    {
        mSelectedListener = paymentSelectedListener;
    }


    /**
     * Notified when a payment component is selected.
     */
    public interface OnSelectedListener
    {
        /**
         * Called when the given payment component is selected.
         */
        void onSelected( PaymentComponent paymentComponent );
    }

    public void setPaymentStatusView( PaymentStatusView statusView )
    {
        mStatusView = statusView;
    }

    /**
     * Does nothing by default; subclasses with input state override it.
     */
    public void clear()
    {

    }

    /**
     * Passes by default; subclasses with input override it.
     */
    public boolean validate()
    {
        return true;
    }

    protected final boolean isRadioButtonVisible()
    {
        return mRadioButtonVisible;
    }

    public void showRadioButton( boolean show )
    {
        // The flag is stored before the widget is touched, so it still holds if the radio button
        // does not exist yet.
        mRadioButtonVisible = show;

        if ( getRadioButton() != null )
        {
            getRadioButton().setVisibility( show ? View.VISIBLE : View.GONE );
        }
    }

}
