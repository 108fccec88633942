/*
 * Builds and coordinates the payment option fragments for checkout. initComponents creates or
 * reuses one fragment for each enabled method (web, credit card, WeChat, Alipay, each saved wallet
 * card, loyalty card, points and gift card) in that fixed order, keyed by fragment tag. The
 * manager acts as the selection listener for each visible component so that only one stays
 * selected, and it carries the selected tag across saved instance state. startPayment hands the
 * status view to the selected component and starts it. updateComponentsState and
 * selectFirstPaymentOption read each component's view, so they must run after initComponents and
 * after those views exist.
 */
package nz.co.garlerex.android.movie.abc.feature.payments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CardWalletData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.PaymentMethod;
import nz.co.garlerex.android.movie.abc.feature.apppayment.ui.AlipayPaymentComponent;
import nz.co.garlerex.android.movie.abc.feature.apppayment.ui.WeChatPaymentComponent;
import nz.co.garlerex.android.movie.abc.feature.payments.fragments.CreditCardPaymentComponent;
import nz.co.garlerex.android.movie.abc.feature.payments.fragments.GiftCardPaymentComponent;
import nz.co.garlerex.android.movie.abc.feature.payments.fragments.LoyaltyCardPaymentComponent;
import nz.co.garlerex.android.movie.abc.feature.payments.fragments.PaymentComponent;
import nz.co.garlerex.android.movie.abc.feature.payments.fragments.PaymentSummaryComponent;
import nz.co.garlerex.android.movie.abc.feature.payments.fragments.PointsPaymentComponent;
import nz.co.garlerex.android.movie.abc.feature.payments.fragments.WalletCardComponent;
import nz.co.garlerex.android.movie.abc.feature.payments.fragments.WebPaymentComponent;
import nz.co.garlerex.android.movie.abc.models.WalletCard;

import unnamed.Member;

public class PaymentComponentManager implements PaymentComponent.OnSelectedListener
{
    /**
     * This is the Bundle key under which onSaveInstanceState stores the selected component's
     * fragment tag.
     */
    private static final String KEY_SELECTED_COMPONENT_TAG = "PaymentComponentManager_mSelectedPaymentComponent";
    /**
     * A LinkedHashMap keeps insertion order, and that order decides both the default selection and
     * which visible component selectFirstPaymentOption picks.
     */
    private Map<String, PaymentComponent> mComponentMap;
    private PaymentComponent mSelectedPaymentComponent = null;
    /**
     * This tag comes either from restored state or from the last onSelected call.
     * updateComponentsState uses it to choose which component to select.
     */
    private String mPreviousSelectedTag;

    private PaymentStatusView mPaymentStatusView;

    private CardWalletData mCardWalletData;
    private LoyaltyService mLoyaltyService;
    private AppSettings mAppSettings;

    @Inject
    public PaymentComponentManager(CardWalletData cardWalletData, LoyaltyService loyaltyService, AppSettings appSettings)
    {
        mCardWalletData = cardWalletData;
        mLoyaltyService = loyaltyService;
        mAppSettings = appSettings;
    }

    /**
     * A fragment already attached under its tag is reused, for example one that the
     * FragmentManager recreated after a configuration change. Only missing fragments are added,
     * all in one transaction. A previously attached fragment whose option is now disabled stays
     * attached but is left out of the returned map.
     */
    private Map<String, PaymentComponent> getAvailableComponents(FragmentManager fm,
        int hostingFragmentId)
    {
        Map<String, PaymentComponent> componentMap = new LinkedHashMap<String, PaymentComponent>();
        FragmentTransaction ft = fm.beginTransaction();

        if (isWebPaymentEnabled())
        {
            String tag = "webPayment";
            PaymentComponent webPayment = (PaymentComponent) fm.findFragmentByTag(tag);
            if (webPayment == null)
            {
                webPayment = new WebPaymentComponent();
                ft.add(hostingFragmentId, webPayment, tag);
            }
            componentMap.put(tag, webPayment);
        }

        if (isCreditCardEnabled())
        {
            String tag = "creditCard";
            PaymentComponent creditCardPayment = (PaymentComponent) fm.findFragmentByTag(tag);
            if (creditCardPayment == null)
            {
                creditCardPayment = new CreditCardPaymentComponent();
                ft.add(hostingFragmentId, creditCardPayment, tag);
            }
            componentMap.put(tag, creditCardPayment);
        }
        if (isWeChatEnabled())
        {
            String tag = "weChatPayment";
            PaymentComponent weChatPayment = (PaymentComponent) fm.findFragmentByTag(tag);
            if (weChatPayment == null)
            {
                weChatPayment = new WeChatPaymentComponent();
                ft.add(hostingFragmentId, weChatPayment, tag);
            }
            componentMap.put(tag, weChatPayment);
        }
        if (isAlipayEnabled())
        {
            String tag = "alipayPayment";
            PaymentComponent alipayPayment = (PaymentComponent) fm.findFragmentByTag(tag);
            if (alipayPayment == null)
            {
                alipayPayment = new AlipayPaymentComponent();
                ft.add(hostingFragmentId, alipayPayment, tag);
            }
            componentMap.put(tag, alipayPayment);
        }

        for (WalletCard card : getSavedCards())
        {
            // The access token makes each card's tag distinct, so each saved card gets its own
            // fragment. Two cards with the same token would map to a single entry.
            String tag = "walletCard_" + card.getAccessToken();
            PaymentComponent cardPayment = (PaymentComponent) fm.findFragmentByTag(tag);
            if (cardPayment == null)
            {
                cardPayment = WalletCardComponent.newInstance(card);
                ft.add(hostingFragmentId, cardPayment, tag);
            }
            componentMap.put(tag, cardPayment);
        }

        if (isLoyaltyCardValidPaymentOption())
        {
            String tag = "loyaltyCard";
            PaymentComponent cardPayment = (PaymentComponent) fm.findFragmentByTag(tag);
            if (cardPayment == null)
            {
                cardPayment = new LoyaltyCardPaymentComponent();
                ft.add(hostingFragmentId, cardPayment, tag);
            }
            componentMap.put(tag, cardPayment);
        }

        if (isPayWithPointsValidPaymentOption())
        {
            String tag = "payWithPoints";
            PaymentComponent cardPayment = (PaymentComponent) fm.findFragmentByTag(tag);
            if (cardPayment == null)
            {
                cardPayment = new PointsPaymentComponent();
                ft.add(hostingFragmentId, cardPayment, tag);
            }
            componentMap.put(tag, cardPayment);
        }

        if (isGiftCardEnabled())
        {
            String tag = "giftCard";
            PaymentComponent giftCardPayment = (PaymentComponent) fm.findFragmentByTag(tag);
            if (giftCardPayment == null)
            {
                giftCardPayment = new GiftCardPaymentComponent();
                ft.add(hostingFragmentId, giftCardPayment, tag);
            }
            componentMap.put(tag, giftCardPayment);
        }

        // The commit is scheduled rather than run immediately, so newly added fragments have no
        // views yet when this method returns.
        ft.commit();

        return componentMap;
    }

    private List<WalletCard> getSavedCards()
    {
        List<WalletCard> cards = new ArrayList<WalletCard>();
        // Wallet cards appear only when a loyalty member is present and the card wallet is
        // enabled. If the wallet data is unavailable, the exception leaves the list empty and no
        // wallet components are built.
        if (mLoyaltyService.getLoyaltyMember() != null && mAppSettings.getCardWalletEnabled())
        {
            try
            {
                cards = new ArrayList<WalletCard>(mCardWalletData.getData());
            }
            catch (NoDataAvailableException e)
            {
                //ignore
            }
        }

        return cards;
    }


    private boolean isAlipayEnabled()
    {
        return mAppSettings.getPaymentAlipayEnabled();
    }

    private boolean isCreditCardEnabled()
    {
        return mAppSettings.getPaymentMethod() == PaymentMethod.CREDIT;
    }

    private boolean isGiftCardEnabled()
    {
        return mAppSettings.isGiftCardPaymentEnabled();
    }

    /**
     * The loyalty card is offered only when the member has the gift card flag and a positive
     * balance. A balance of 0 leaves it out.
     */
    private boolean isLoyaltyCardValidPaymentOption()
    {
        Member loyaltyMember = mLoyaltyService.getLoyaltyMember();
        return (loyaltyMember != null && loyaltyMember.GiftCard
            && loyaltyMember.GiftCardBalance > 0);
    }

    /**
     * Paying with points needs the feature setting, a default member balance, a non-zero points
     * count and a positive redemption rate. For example, 500 points with a rate of 0.0 is not
     * offered.
     */
    private boolean isPayWithPointsValidPaymentOption()
    {
        if (mAppSettings.isLoyaltyPointPaymentEnabled())
        {
            Member loyaltyMember = mLoyaltyService.getLoyaltyMember();
            return (loyaltyMember != null
                && loyaltyMember.getDefaultMemberBalance() != null
                && loyaltyMember.getDefaultMemberBalance().PointsRemaining != 0.0
                && mLoyaltyService.getLoyaltyMember().getDefaultMemberBalance().RedemptionRate > 0.0);
        }

        return false;
    }

    private boolean isWeChatEnabled()
    {
        return mAppSettings.getPaymentWeChatEnabled();
    }

    private boolean isWebPaymentEnabled()
    {
        return mAppSettings.getPaymentMethod() == PaymentMethod.WEB;
    }

    /**
     * This empties the shared map object in place, so a caller still holding the map from
     * getComponentMap sees it empty. The fragments themselves stay in the FragmentManager.
     */
    public void cleanup()
    {
        if (mComponentMap != null)
        {
            mComponentMap.clear();
        }
        mSelectedPaymentComponent = null;
        mPaymentStatusView = null;
        mPreviousSelectedTag = null;
    }

    /**
     * The live map is returned, so changes made by initComponents or cleanup are visible through
     * this reference.
     */
    public Map<String, PaymentComponent> getComponentMap()
    {
        return mComponentMap;
    }

    public PaymentComponent getSelectedPaymentComponent()
    {
        return mSelectedPaymentComponent;
    }

    public void initComponents(Bundle savedInstanceState, FragmentManager fragmentManager)
    {
        // A container id of 0 means the new fragments are added without being placed in any
        // container view.
        initComponents(savedInstanceState, fragmentManager, 0);
    }

    /**
     * @param savedInstanceState      The saved instance state of the hosting activity
     * @param fragmentManager         The Fragment Manager
     * @param hostingFragmentViewId   The id of the View that the hosting Fragment is associated with
     */
    public void initComponents(Bundle savedInstanceState, FragmentManager fragmentManager, int
        hostingFragmentViewId)
    {
        // The map is rebuilt on every call, and the tag is then reset so that only the restored
        // state decides the next default selection.
        mComponentMap = getAvailableComponents(fragmentManager, hostingFragmentViewId);

        mPreviousSelectedTag = null;
        if (savedInstanceState != null)
        {
            mPreviousSelectedTag = savedInstanceState.getString(KEY_SELECTED_COMPONENT_TAG);
        }
    }

    public PaymentSummaryComponent initSummary(Bundle savedInstanceState, FragmentManager fragmentManager,
        int hostingFragmentViewId)
    {
        // A single summary fragment is kept under a fixed tag and reused when it already exists,
        // so repeated calls do not stack copies.
        PaymentSummaryComponent summary = (PaymentSummaryComponent) fragmentManager.findFragmentByTag
            ("PaymentSummaryComponent");
        if (summary == null)
        {
            summary = new PaymentSummaryComponent();

            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.add(hostingFragmentViewId, summary, "PaymentSummaryComponent");
            ft.commit();
        }

        return summary;
    }

    public void onSaveInstanceState(Bundle outState)
    {
        // A tag is written only when something is selected. Otherwise the restored tag is null and
        // updateComponentsState falls back to the first entry.
        if (mSelectedPaymentComponent != null)
        {
            outState.putString(KEY_SELECTED_COMPONENT_TAG, mSelectedPaymentComponent.getTag());
        }
    }

    @Override
    public void onSelected(PaymentComponent paymentComponent)
    {
        // The old component is deselected only when it is a different one, so selecting the
        // current component again does not clear it.
        if ((mSelectedPaymentComponent != null) && (mSelectedPaymentComponent != paymentComponent))
        {
            mSelectedPaymentComponent.deselect();
        }
        mSelectedPaymentComponent = paymentComponent;
        mPreviousSelectedTag = paymentComponent.getTag();
    }

    /**
     * Selects the first component whose view is visible and deselects every later visible one,
     * leaving hidden components untouched. For visibilities [gone, visible, visible], the second
     * is selected and the third deselected. This method does not assign mSelectedPaymentComponent
     * itself.
     */
    public void selectFirstPaymentOption()
    {
        boolean isNextVisible = false;

        for (Map.Entry<String, PaymentComponent> components : mComponentMap.entrySet())
        {
            PaymentComponent component = components.getValue();
            if (component.getView().getVisibility() == View.VISIBLE)
            {
                if (!isNextVisible)
                {
                    component.select();
                }
                else
                {
                    component.deselect();
                }

                isNextVisible = true;
            }
        }
    }

    public void setPaymentStatusView(PaymentStatusView paymentStatusView)
    {
        mPaymentStatusView = paymentStatusView;
    }

    public void startPayment()
    {
        // When nothing is selected, nothing starts. The status view is passed just before the
        // start so that the component reports to the view set most recently.
        if (mSelectedPaymentComponent != null)
        {
            mSelectedPaymentComponent.setPaymentStatusView(mPaymentStatusView);
            mSelectedPaymentComponent.startPayment();
        }
    }

    public void updateComponentsState()
    {
        int i = 0;

        // A saved tag whose component is no longer in the map, such as a removed wallet card, is
        // dropped so that the first entry becomes the default instead.
        if (mPreviousSelectedTag != null && !mComponentMap.containsKey(mPreviousSelectedTag))
        {
            mPreviousSelectedTag = null;
        }

        for (Map.Entry<String, PaymentComponent> components : mComponentMap.entrySet())
        {
            String tag = components.getKey();
            PaymentComponent component = components.getValue();

            // Only visible components report selection back to this manager. A hidden one gets a
            // null listener, so a selection made on it does not deselect the others.
            if (component.getView().getVisibility() == View.VISIBLE)
            {
                component.setOnSelectedListener(this);
            }
            else
            {
                component.setOnSelectedListener(null);
            }

            // The saved tag wins when it is still in the map. Otherwise index 0 is chosen even if it is
            // hidden. For example, with no saved tag and the map [webPayment, giftCard],
            // webPayment is selected and giftCard is deselected.
            if ((this.mPreviousSelectedTag != null && this.mPreviousSelectedTag.equals(tag)) ||
                (this.mPreviousSelectedTag == null && i == 0))
            {
                mSelectedPaymentComponent = component;
                component.select();

                // When there is only one option, its radio button is hidden because there is
                // nothing to choose between.
                if (mComponentMap.size() == 1)
                {
                    component.showRadioButton(false);
                }
            }
            else
            {
                component.deselect();
            }

            // The index counts every map entry, hidden ones included, so i == 0 always refers to
            // the first component built.
            i++;
        }
    }
}
