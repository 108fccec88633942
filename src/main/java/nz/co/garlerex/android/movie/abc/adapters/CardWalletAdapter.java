/*
 * Shows the logged-in loyalty member's wallet cards in a list and lets each card be deleted.
 * getView binds each row, and it puts a holder on both the row and its delete icon so the click
 * listener can find that row's token. populateAdapterFromDataProvider reads cards from the data
 * provider, or asks the service task manager to fetch them when none are cached. Results return
 * through the Otto-subscribed notification methods, which reload, show a loading view or show an
 * error. Login and logout events switch between the card list and a not-logged-in view.
 */
package nz.co.garlerex.android.movie.abc.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.appservice.ServiceFactory;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedInEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.LoyaltyMemberLoggedOutEvent;
import nz.co.garlerex.android.movie.abc.models.WalletCard;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetCardWalletNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.RemoveCardNotification;
import nz.co.garlerex.android.movie.abc.ui.activities.LoginActivity;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;
import nz.co.garlerex.android.movie.abc.utils.IntentFactory;

import com.squareup.otto.Subscribe;

public class CardWalletAdapter extends VistaAdapter<WalletCard>
{
	/**
	 * Filled by injectMembers in the constructor, so it stays null until construction finishes.
	 */
	@Inject
	private ErrorPresenter mErrorPresenter;

	public CardWalletAdapter(Activity activityContext, ViewGroup parent)
	{
		super(activityContext, parent);
		// Injection runs after the superclass constructor, so @Inject fields are only usable once
		// the constructor returns.
		Injection.getInjector().injectMembers(this);
	}

	@Override
	public long getItemId(int position)
	{
		// The id comes from the card object's hashCode, not from its position in the list.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		WalletCard cardData = getItem(position);
		// A null item yields a null row view instead of a bound one.
		if (cardData == null)
		{
			convertView = null;
		}
		else
		{
			CardViewHolder holder;

			// A row is inflated only when no recycled view is offered; a recycled view is taken to
			// carry a CardViewHolder as its tag.
			if (convertView == null)
			{
				holder = new CardViewHolder(this);
				LayoutInflater layoutInflater = (LayoutInflater)getActivityContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.component_cardwallet_card, parent, false);
				holder.cardNumber = (TextView)convertView.findViewById(R.id.card_number);
				holder.expiry = (TextView)convertView.findViewById(R.id.card_expiry);
				holder.deleteCard = (ImageView)convertView.findViewById(R.id.delete_card);
				holder.deleteCard.setOnClickListener(deleteCardClickListener);
				// The holder also goes on the delete icon, because the click listener receives
				// only the icon and reads everything it needs from this tag.
				holder.deleteCard.setTag(holder);
				holder.deleteCardProgress = (ProgressBar)convertView.findViewById(R.id.delete_card_progress);
				holder.deleteCardProgress.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			}
			else
			{
				holder = (CardViewHolder)convertView.getTag();
			}

			holder.cardNumber.setText(cardData.getMaskedCardNumber());
			String formattedExpiry = cardData.getFormattedExpiry(this.getActivityContext());
			holder.expiry.setText(formattedExpiry);
			// Every bind resets the row to idle and hides any spinner a pending delete showed,
			// since recycled views keep their last visibility.
			holder.deleteCardProgress.setVisibility(View.INVISIBLE);
			holder.deleteCard.setVisibility(View.VISIBLE);
			// The token is refreshed on every bind, so a recycled row deletes the card it now
			// shows rather than the one it showed before.
			holder.cardAccessToken = cardData.getAccessToken();
		}

		return convertView;
	}

	private View.OnClickListener deleteCardClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Swaps the icon for the spinner and starts removal by token; the outcome comes back
			// through onCardRemoved.
			CardViewHolder holder = (CardViewHolder)view.getTag();
			holder.deleteCard.setVisibility(View.INVISIBLE);
			holder.deleteCardProgress.setVisibility(View.VISIBLE);

			getVistaApplication().getServiceTaskManager().removeWalletCard(holder.cardAccessToken);
		}
	};


	@Subscribe
	public void onCardRemoved(RemoveCardNotification taskNotification)
	{
		// Finished reloads from the data provider. Any failure shows an error and calls
		// notifyDataSetChanged, whose rebind in getView hides the spinner and restores the icon.
		// Other states are ignored.
		switch (taskNotification.getState().state)
		{
			case Finished:
				populateAdapterFromDataProvider();
				break;

			case FailedBadData:
			case FailedServerError:
			case FailedNetworkError:
				mErrorPresenter.showError(getActivityContext(), R.string.cardwallet_deleting_card_failed);
				notifyDataSetChanged();
				break;
		}
	}
	@Subscribe
	public void onLoyaltyMemberLoggedIn(LoyaltyMemberLoggedInEvent taskNotification)
	{
		populateAdapterFromDataProvider();
	}

	@Subscribe
	public void onLoyaltyMemberLoggedOut(LoyaltyMemberLoggedOutEvent taskNotification)
	{
		showNotLoggedInToLoyalty();
	}

	private View.OnClickListener retryClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			retrieveNewData();
		}
	};

	@Subscribe
	public void onNewCards(GetCardWalletNotification taskNotification)
	{
		// Started and Running show a loading view and Finished reloads. Server or bad-data
		// failures and network failures show different empty messages, and both offer a retry that
		// requests the wallet again.
		switch (taskNotification.getState().state)
		{
			case Started:
			case Running:
				showLoadingView(R.string.view_cardwallet_loading);
				break;

			case Finished:
				populateAdapterFromDataProvider();
				break;

			case FailedBadData:
			case FailedServerError:
				showServerErrorEmptyMessage(retryClickListener);
				break;

			case FailedNetworkError:
				showCheckNetworkEmptyMessage(retryClickListener);
				break;
		}
	}

	@Override
	public void populateAdapterFromDataProvider()
	{
		// Cards load only for a logged-in member; otherwise the not-logged-in view replaces the
		// list.
		if (ServiceFactory.INSTANCE.getMemberStorage().isMemberLoggedIn())
		{
			try
			{
				setUnfilteredData(getVistaApplication().getDataProvider().getCardWalletData().getData());
				setEmptyText(R.string.view_no_cards);
			}
			catch (NoDataAvailableException ex)
			{
				// When nothing is cached, a fetch starts; once it finishes, onNewCards calls back
				// into this method.
				retrieveNewData();
			}
		}
		else
		{
			showNotLoggedInToLoyalty();
		}
	}

	protected void retrieveNewData()
	{
		getVistaApplication().getServiceTaskManager().getCardWallet();
	}

	protected void showNotLoggedInToLoyalty()
	{
		// The not-logged-in layout becomes the empty view, and its login button, when present,
		// opens LoginActivity.
		final View noCardsView = setEmptyView(R.layout.layout_loyalty_not_logged_in);
		if (noCardsView != null)
		{
			final Button loginBtn = (Button)noCardsView.findViewById(R.id.login);
			if (loginBtn != null)
			{
				loginBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = IntentFactory.create(loginBtn.getContext(), LoginActivity.class);

						loginBtn.getContext().startActivity(intent);
					}
				});
			}
		}
		// Clearing the data leaves the list empty, so the empty view is what shows.
		setUnfilteredData(null);
	}
}
