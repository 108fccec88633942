/*
 * Builds the rows of a session's ticket-choice list: one row for each ticket type the ticket data
 * returns for the session. When vouchers are enabled it adds a vouchers heading, one row for each
 * voucher in the order while the voucher section is open, and a barcode and PIN entry row in the
 * entry states. populateAdapterFromDataProvider rebuilds the rows from the ticket data and the
 * order state, and getView picks a layout by the row's class. Button taps go to the selection
 * listener or to the service task manager. Event-bus handlers turn task progress into loading
 * views, disabled controls and rebuilds, while a VoucherStateData that the caller passes in holds
 * the voucher entry's progress.
 */
package nz.co.garlerex.android.movie.abc.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.framework.model.SessionTicketType;
import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.appservice.LoyaltyService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.OrderState;
import nz.co.garlerex.android.movie.abc.dataprovider.data.TicketData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LoyaltySettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.TicketingSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VoucherSettings;
import nz.co.garlerex.android.movie.abc.db.loyalty.LoyaltyMemberStorage;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.eventbus.events.ActivityResultEvent;
import nz.co.garlerex.android.movie.abc.eventbus.events.SettingsUpdatedEvent;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.TicketTracker;
import nz.co.garlerex.android.movie.abc.predicates.DefaultTicketPredicate;
import nz.co.garlerex.android.movie.abc.predicates.LoyaltyTicketsPredicate;
import nz.co.garlerex.android.movie.abc.predicates.OrPredicateList;
import nz.co.garlerex.android.movie.abc.predicates.VoucherTicketPredicate;
import nz.co.garlerex.android.movie.abc.service.tasks.ServiceTaskManager;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetSeatsForSessionTaskNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.GetTicketPricesNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.RemoveVoucherNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.notifications.ValidateVoucherNotification;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.RemoveVoucherOperation.RemoveTicketData;
import nz.co.garlerex.android.movie.abc.service.tasks.operations.ServiceOperation.OperationResult;
import nz.co.garlerex.android.movie.abc.ui.activities.VistaActivity;
import nz.co.garlerex.android.movie.abc.ui.views.ErrorPresenter;

import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.common.base.Predicate;
import unnamed.StringUtils;
import com.squareup.otto.Subscribe;
import unnamed.ExtendedResultCode;
import unnamed.AddOnProduct;
import unnamed.BookingRequest;
import unnamed.OrderTicket;
import unnamed.TicketCategory;
import unnamed.SeatDataResponse;

/**
 * Rows are TicketTracker items. The voucher rows are subclasses of VoucherTicketTracker and are
 * told apart only by their runtime class in getView, so a new row kind needs a new branch there.
 */
@SuppressLint("DefaultLocale")
public class TicketListAdapter extends VistaAdapter<TicketTracker>
{
	static final String TAG = TicketListAdapter.class.getSimpleName();
	@Inject
	private ErrorPresenter mErrorPresenter;

	/**
	 * Guards the lazily built currency formatter. onSettingsUpdatedEvent clears the formatter
	 * under the same lock, so the next price is formatted with the new settings.
	 */
	private final Object currencyFormatterLock = new Object();
	private CurrencyDisplayFormatting mCurrencyDisplayFormatter;

	@Inject
	private OrderState mOrderState;

	@Inject
	private VoucherSettings mVoucherSettings;
	@Inject
	private TicketingSettings mTicketingSettings;
	@Inject
	private LoyaltySettings mLoyaltySettings;

	@Inject
	private LoyaltyService mLoyaltyService;

	@Inject
	private LoyaltyMemberStorage mLoyaltyMemberStorage;

	/**
	 * Read by getTicketView and getVoucherView while binding, so a change shows only after the
	 * rows are bound again. It is recomputed on every rebuild from whether the seat-booking task
	 * is running.
	 */
	private boolean mControlsEnabled;
	private String mSessionId;

	/**
	 * Holds every voucher ticket in the order. It is seeded from the order state at construction,
	 * grows when a voucher is validated and shrinks when a removal is confirmed.
	 */
	VoucherHeadingItem mVoucherGroup;
	/**
	 * Shared with the caller, who can save it to a Bundle; the adapter changes its fields in place
	 * rather than replacing it.
	 */
	VoucherStateData mVoucherState;
	/**
	 * Its type copies the barcode and PIN that the voucher state held at construction; later edits
	 * go to mVoucherState only.
	 */
	private VoucherEntryItem mVoucherEntryItem;
	/**
	 * The entry row's holder from its latest bind. It stays null until that row is first shown,
	 * hence the null checks before each use.
	 */
	VoucherEntryCellHolder mVoucherEntryCellHolder;

	@Inject
	private ServiceTaskManager mServiceTaskManager;

	@Inject
	private TicketData mTicketData;

	/**
	 * The plus and minus listeners call this without a null check, so it must be set before the
	 * user can tap those buttons.
	 */
	TicketSelectionChangeListener mTicketSelectionChangeListener;
	TicketVisualChangeListener mTicketVisualChangeListener;

	/**
	 * The button's tag gives the holder and the count text's tag gives the TicketTracker, both set
	 * when the row is bound. A tag that is not a ticket row holder is cast to
	 * VoucherGroupCellHolder.
	 */
	private OnClickListener mMinusButtonClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			TextView dataText;
			Button minusButton;
			if (v.getTag() instanceof TicketChooserAdapterCellHolder)
			{
				TicketChooserAdapterCellHolder cellHolder = (TicketChooserAdapterCellHolder) v.getTag();
				dataText = cellHolder.dataText;
				minusButton = cellHolder.minusButton;
			}
			else
			{
				VoucherGroupCellHolder cellHolder = (VoucherGroupCellHolder) v.getTag();
				dataText = cellHolder.dataText;
				minusButton = cellHolder.minusButton;
			}
			TicketTracker ticket = (TicketTracker) dataText.getTag();

			int currentTicketValue;
			try
			{
				// The count is parsed from the shown text. For example, "3" becomes 2, shown bold
				// with the minus button visible, and "1" becomes 0, shown as the none string with
				// minus hidden. The none string itself fails to parse, so the click is only
				// logged.
				currentTicketValue = Integer.valueOf(dataText.getText().toString());
				int newTicketValue = currentTicketValue - 1;

				if (newTicketValue > 0)
				{
					dataText.setText(String.valueOf(newTicketValue));
					ticket.setTicketCount(newTicketValue);
					// The tracker's count is updated before the listener is told, so the listener
					// sees the new count.
					mTicketSelectionChangeListener.handleMinusButtonClicked(ticket.getType());
					dataText.setTypeface(null, Typeface.BOLD);
					minusButton.setVisibility(View.VISIBLE);
				}
				else if (newTicketValue == 0)
				{
					dataText.setText(getActivityContext().getString(R.string.txt_none));
					dataText.setTypeface(null, Typeface.NORMAL);
					minusButton.setVisibility(View.INVISIBLE);
					ticket.setTicketCount(0);
					mTicketSelectionChangeListener.handleMinusButtonClicked(ticket.getType());
				}
			}
			catch (NumberFormatException nfe)
			{
				Log.d(TAG, "User entered data that wasn't a number: " + dataText.getText().toString());
				return;
			}
		}
	};

	private OnClickListener mPlusButtonClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			TextView dataText;
			Button minusButton;
			if (v.getTag() instanceof TicketChooserAdapterCellHolder)
			{
				TicketChooserAdapterCellHolder cellHolder = (TicketChooserAdapterCellHolder) v.getTag();
				dataText = cellHolder.dataText;
				minusButton = cellHolder.minusButton;
			}
			else
			{
				VoucherGroupCellHolder cellHolder = (VoucherGroupCellHolder) v.getTag();
				dataText = cellHolder.dataText;
				minusButton = cellHolder.minusButton;
			}
			TicketTracker ticket = (TicketTracker) dataText.getTag();

			// Vouchers are left out of the count, so they never use up the ticket allowance.
			int ticketsAlreadyAdded = mOrderState.getSelectedTickets().getValue().getTotalCountExcludingVouchers();
			// For example, with a maximum of 10 and 10 already chosen, the click shows the toast
			// with 0 available. Math.max keeps that figure at 0 when the order already holds more
			// than the maximum.
			if (ticketsAlreadyAdded < mTicketingSettings.getMaxTicketsAllowed())
			{
				int currentTicketValue;
				try
				{
					// A row showing the none string counts as 0 and is styled like a row that has
					// a count, bold with its minus button shown.
					currentTicketValue = Integer.valueOf(dataText.getText().toString());
				}
				catch (NumberFormatException nfe)
				{
					currentTicketValue = 0;
					dataText.setTypeface(null, Typeface.BOLD);
					minusButton.setVisibility(View.VISIBLE);
				}

				int newTicketValue = currentTicketValue + 1;
				dataText.setText(String.valueOf(newTicketValue));
				// The presenter applies the ticket rules and adds the ticket to the order; the rows
				// are bound again from the order, so a refused ticket is not shown.
				mTicketSelectionChangeListener.handlePlusButtonClicked(ticket.getType());
				// On rebind, getTicketView replaces the text just set with the order's count
				// whenever the order holds this type.
				notifyDataSetChanged();

				if (ticket.getType().getTicketCategory() == TicketCategory.VOUCHER)
				{
					if (mTicketSelectionChangeListener != null)
					{
						// newTicketValue - 1 indexes the ticket just counted; going from a count
						// of 1 to 2 passes the tracker's second ticket with the PIN last entered.
						mTicketSelectionChangeListener.handleVoucherAdded(ticket.getTickets().get(newTicketValue - 1), mVoucherState.pin);
					}
				}
			}
			else
			{
				int available = Math
						.max(mTicketingSettings.getMaxTicketsAllowed() - mOrderState.getSelectedTickets().getValue().getTotalCountExcludingVouchers(), 0);
				Toast.makeText(getActivityContext(), getActivityContext().getString(R.string.txt_max_available_tickets, available),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Attached to the failure empty views, so a failed price fetch can be retried from the list
	 * itself.
	 */
	private OnClickListener retryClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			retrieveTicketData();
		}
	};

	/**
	 * Injection must run first, because the voucher settings read next and the loyalty storage
	 * read by setFilter are injected fields.
	 */
	public TicketListAdapter(Activity activityContext, ViewGroup parent, String sessionId, VoucherStateData voucherState)
	{
		super(activityContext, parent);

		Injection.getInjector().injectMembers(this);

		mSessionId = sessionId;
		mVoucherState = voucherState;

		mVoucherGroup = new VoucherHeadingItem();
		if (mVoucherSettings.isVouchersEnabled())
		{
			// Seeds the heading with the voucher tickets already in the order, so they show again
			// when a new adapter is built.
			loadVouchersFromOrderState();
		}
		mVoucherEntryItem = new VoucherEntryItem();
		// The entry row starts with whatever barcode and PIN the passed-in state holds.
		mVoucherEntryItem.getType().OptionalBarcode = voucherState.barcode;
		mVoucherEntryItem.getType().OptionalBarcodePin = voucherState.pin;

		setFilter(null);
	}

	/**
	 * Rows have no stable ids; every position reports 0.
	 */
	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * The three voucher row classes are tested before the plain ticket layout, and every other
	 * tracker is bound as a ticket row. Each helper reuses convertView only when its tag is that
	 * helper's holder class, so a recycled view of another kind is inflated anew.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TicketTracker item = getItem(position);

		if (item instanceof VoucherHeadingItem)
		{
			convertView = getVoucherGroupView(convertView, parent, (VoucherHeadingItem) item);
		}
		else if (item instanceof VoucherEntryItem)
		{
			convertView = getVoucherEntryView(convertView, parent);
		}
		else if (item instanceof VoucherTicket)
		{
			convertView = getVoucherView(convertView, parent, item);
		}
		else
		{
			convertView = getTicketView(convertView, parent, item);
		}

		return convertView;
	}

	private void loadVouchersFromOrderState()
	{
		// Reads the order through OrderState.INSTANCE rather than the injected field, and splits
		// each voucher-category tracker into its separate OrderTickets.
		Map<String,TicketTracker> selectedTickets = OrderState.INSTANCE.getSelectedTickets().getValue().getSelectedTickets();
		for (TicketTracker ticket : selectedTickets.values())
		{
			if (ticket.getType().getTicketCategory() == TicketCategory.VOUCHER)
			{
				for (OrderTicket voucherTicket : ticket.getTickets())
				{
					mVoucherGroup.addTicket(voucherTicket);
				}
			}
		}
	}

	/**
	 * Blocks touches on the whole hosting window, not only the list, then rebinds so the row
	 * buttons show as disabled. The activity must be a VistaActivity or the cast throws.
	 */
	private void disableControls()
	{
		mControlsEnabled = false;

		((VistaActivity) getActivityContext()).setWindowTouchEnabled(false);
		notifyDataSetChanged();
	}

	/**
	 * Undoes disableControls: window touches come back and a rebind re-enables the row buttons.
	 */
	private void enableControls()
	{
		mControlsEnabled = true;

		((VistaActivity) getActivityContext()).setWindowTouchEnabled(true);
		notifyDataSetChanged();
	}

	/**
	 * Listeners are attached once, when the cell is inflated, and they find their row through tags
	 * that every bind resets. That lets a recycled cell act on whichever ticket it now shows.
	 */
	private View getTicketView(View convertView, ViewGroup parent, TicketTracker item)
	{
		TicketChooserAdapterCellHolder cellHolder;

		if (convertView == null || !(convertView.getTag() instanceof TicketChooserAdapterCellHolder))
		{
			cellHolder = new TicketChooserAdapterCellHolder();

			final LayoutInflater inflater = LayoutInflater.from(getActivityContext());
			convertView = inflater.inflate(R.layout.ticket_adapter_cell, parent, false);

			assert convertView != null;

			cellHolder.minusButton = (Button) convertView.findViewById(R.id.minus_btn);
			cellHolder.dataText = (TextView) convertView.findViewById(R.id.data_text);
			cellHolder.plusButton = (Button) convertView.findViewById(R.id.plus_btn);
			cellHolder.descriptionText = (TextView) convertView.findViewById(R.id.txt_movie_ticket_type);
			cellHolder.originalPriceText = (TextView) convertView.findViewById(R.id.txt_movie_original_price);
			cellHolder.priceText = (TextView) convertView.findViewById(R.id.txt_movie_ticket_price);
			cellHolder.pointsText = (TextView) convertView.findViewById(R.id.txt_movie_points);

			cellHolder.minusButton.setOnClickListener(mMinusButtonClickListener);
			cellHolder.plusButton.setOnClickListener(mPlusButtonClickListener);

			convertView.setTag(cellHolder);
		}
		else
		{
			cellHolder = (TicketChooserAdapterCellHolder) convertView.getTag();
		}

		// Update the contents of the cell holder with what we actually want
		// these are setup such that they can be updated. e.g. they are not in
		// the creation loop above
		cellHolder.descriptionText.setText(item.getType().Description);

		// With a discount product, its price becomes the shown price and the type's own price
		// moves to the original-price line. For example, a 1500-cent type with a 1200-cent
		// discount shows 1200 formatted as the price and the original label, a colon and 1500
		// formatted below. Without a discount that line is removed from the layout.
		AddOnProduct discountProduct = item.getType().getDiscount();
		if (discountProduct != null)
		{
			cellHolder.priceText.setText(formatTicketPrice(null, discountProduct.PriceToUseInCents));

			cellHolder.originalPriceText.setVisibility(View.VISIBLE);
			cellHolder.originalPriceText.setText(String.format("%s: %s", getActivityContext().getString(R.string.txt_original),
					formatTicketPrice(null, (int) item.getType().PriceInCents)));
		}
		else
		{
			cellHolder.priceText.setText(formatTicketPrice(null, (int) item.getType().PriceInCents));
			cellHolder.originalPriceText.setVisibility(View.GONE);
		}

		Double loyaltyPoints = item.getType().LoyaltyPointsCost;
		// The points text may be absent from the layout, hence the null checks. Points that are
		// missing, zero or negative hide it.
		if (loyaltyPoints != null && loyaltyPoints > 0 && cellHolder.pointsText != null)
		{
			cellHolder.pointsText.setVisibility(View.VISIBLE);
			cellHolder.pointsText.setText(getActivityContext().getString(R.string.txt_price_user_points,
					mLoyaltySettings.getFormattedPoints(loyaltyPoints)));
		}
		else if (cellHolder.pointsText != null)
		{
			cellHolder.pointsText.setVisibility(View.GONE);
		}

		// The order state overrides the tracker's own count, which keeps rows in step after the
		// listener changes the order. A type that is not in the order keeps the tracker's current
		// count.
		Map<String,TicketTracker> selectedTickets = mOrderState.getSelectedTickets().getValue().getSelectedTickets();
		if (selectedTickets.containsKey(item.getType().TicketTypeCode))
		{
			int ticketsOfThisType = selectedTickets.get(item.getType().TicketTypeCode).getTicketCount();
			item.setTicketCount(ticketsOfThisType);
		}

		// At zero the minus button becomes INVISIBLE rather than GONE, so it still takes its space
		// and the row does not shift.
		if (item.getTicketCount() > 0)
		{
			cellHolder.dataText.setText(String.valueOf(item.getTicketCount()));
			cellHolder.minusButton.setVisibility(View.VISIBLE);
			cellHolder.dataText.setTypeface(null, Typeface.BOLD);
		}
		else
		{
			cellHolder.dataText.setText(getActivityContext().getString(R.string.txt_none));
			cellHolder.minusButton.setVisibility(View.INVISIBLE);
			cellHolder.dataText.setTypeface(null, Typeface.NORMAL);
		}

		// Content Descriptions
		cellHolder.plusButton.setTag(cellHolder);
		cellHolder.plusButton.setContentDescription(item.getType().Description + " Plus Button");
		// The click listeners read the cell holder from the button's tag and the tracker from the
		// count text's tag.
		cellHolder.dataText.setTag(item);
		cellHolder.minusButton.setTag(cellHolder);
		cellHolder.minusButton.setContentDescription(item.getType().Description + " Minus Button");

		// The buttons follow mControlsEnabled as of this bind; they change only when the rows are
		// bound again.
		cellHolder.plusButton.setEnabled(mControlsEnabled);
		cellHolder.dataText.setEnabled(mControlsEnabled);
		cellHolder.minusButton.setEnabled(mControlsEnabled);

		return convertView;
	}

	/**
	 * A null cinema formats with a null cinema id; every caller in this adapter passes null.
	 */
	private String formatTicketPrice(Cinema cinema, int priceInCents)
	{
		return getCurrencyDisplayFormatter().formatCurrency(cinema == null ? null : cinema.getId(), priceInCents);
	}

	/**
	 * Built on first use and reused until onSettingsUpdatedEvent drops it; the lock keeps that
	 * reset and this lazy build from overlapping.
	 */
	private CurrencyDisplayFormatting getCurrencyDisplayFormatter()
	{
		synchronized (currencyFormatterLock)
		{
			if (mCurrencyDisplayFormatter == null)
			{
				mCurrencyDisplayFormatter = new CurrencyDisplayFormatting("");
			}
			return mCurrencyDisplayFormatter;
		}
	}

	/**
	 * Maps the ticket-price task's state onto the list: a loading view while it starts or runs, a
	 * retry message on failure and a rebuild once it finishes. A state not listed here leaves the
	 * list as it is.
	 */
	@Subscribe
	public void onNewTickets(GetTicketPricesNotification notification)
	{
		// workout wtf to show to the user now.
		switch (notification.getState().state)
		{
		case Started:	
		case Running:	
			showLoadingView(R.string.txt_loading); 
			break;
			
		case FailedServerError:
		case FailedBadData:
			showServerErrorEmptyMessage(retryClickListener);
			break;
			
		case FailedNetworkError:
			showCheckNetworkEmptyMessage(retryClickListener);
			break;
			
		case Finished:
			setEmptyText(R.string.empty_tickets_list);
			populateAdapterFromDataProvider();
			break;
		}
	}

	/**
	 * Controls are off while the seat-booking task starts or runs. Any other state, success or
	 * failure alike, turns them back on.
	 */
	@Subscribe
	public void onTicketOrderPlaced(GetSeatsForSessionTaskNotification notification)
	{
		switch (notification.getState().state)
		{
		case Started:	
		case Running:	
			disableControls();
			break;
			
		default:
			enableControls();
			break;
		}
	}

	/**
	 * The formatter is dropped before the rebuild, so every row's price is formatted under the new
	 * settings.
	 */
	@Subscribe
	public void onSettingsUpdatedEvent(SettingsUpdatedEvent event)
	{
		synchronized (currencyFormatterLock)
		{
			mCurrencyDisplayFormatter = null;
		}

		populateAdapterFromDataProvider();
	}

	/**
	 * The list passed in is changed in place, gaining two predicates: the default ticket predicate
	 * and an OR of the voucher predicate with a loyalty predicate. Passing null starts from an
	 * empty list.
	 */
	@Override
	public void setFilter(List<Predicate<TicketTracker>> filters)
	{
		if (filters == null)
		{
			filters = new ArrayList<Predicate<TicketTracker>>();
		}

		filters.add(new DefaultTicketPredicate());

		OrPredicateList<TicketTracker> ticketTypePredicate = new OrPredicateList<TicketTracker>();
		filters.add(ticketTypePredicate);

		ticketTypePredicate.add(new VoucherTicketPredicate());

		// Create a LoyaltyTicketsPredicate
		boolean MemberLoggedIn = mLoyaltyMemberStorage.isMemberLoggedIn();

		// When no member is signed in, both flags are false and the loyalty predicate is built
		// with those values.
		boolean canViewLoyaltyTickets = MemberLoggedIn && mLoyaltyMemberStorage.memberLevelCanViewLoyaltyTickets();

		boolean hideNonMemberTickets = MemberLoggedIn && mLoyaltySettings.getShowOnlyMemberTicketsWhenSignedIn();
		ticketTypePredicate.add(new LoyaltyTicketsPredicate(canViewLoyaltyTickets, hideNonMemberTickets));

		super.setFilter(filters);
	}

	/**
	 * The predicates capture the sign-in state when they are built, so this must be called again
	 * after that state changes.
	 */
	public void updateFilters()
	{
		setFilter(null);
	}

	public void setTicketSelectionChangeListener(TicketSelectionChangeListener ticketSelectionChangeListener)
	{
		mTicketSelectionChangeListener = ticketSelectionChangeListener;
	}

	public void setTicketVisualChangeListener(TicketVisualChangeListener ticketVisualChangeListener)
	{
		mTicketVisualChangeListener = ticketVisualChangeListener;
	}

	/**
	 * Starts fetching the session's tickets through the injected task manager. It is also the
	 * fallback when populateAdapterFromDataProvider finds no data.
	 */
	public void retrieveTicketData()
	{
		mServiceTaskManager.getTicketsForSession(mSessionId);
	}

	/**
	 * Rebuilds the whole row list in order: the session's ticket types, then, with vouchers
	 * enabled, the heading, the single voucher rows while the section is open, and the entry row
	 * in the entry states. When no data is there yet for the session, it starts a fetch and leaves
	 * the current rows alone.
	 */
	@Override
	public void populateAdapterFromDataProvider()
	{
		try
		{
			// Re-derived on every rebuild, so controls stay off if the seat-booking task is still
			// running.
			if (mServiceTaskManager.taskIsRunning(GetSeatsForSessionTaskNotification.class))
			{
				mControlsEnabled = false;
			}
			else
			{
				mControlsEnabled = true;
			}

			Iterable<SessionTicketType> ticketTypes = mTicketData.getTicketsForSession(mSessionId);

			List<TicketTracker> items = new ArrayList<TicketTracker>();
			Map<String, TicketTracker> selectedTickets = mOrderState.getSelectedTickets().getValue().getSelectedTickets();

			for (SessionTicketType ticketType : ticketTypes)
			{
				// The && binds tighter than ||, so complimentary types are skipped whatever their
				// category. Voucher-category types are skipped unless they are the heading's own
				// type, because vouchers show through the heading and the voucher rows instead.
				if (ticketType.getTicketCategory() == TicketCategory.VOUCHER && ticketType != mVoucherGroup.getType()
						|| ticketType.IsComplimentaryTicket)
				{
					continue;
				}

				TicketTracker ticket = new TicketTracker(ticketType);
				items.add(ticket);
				// Counts are copied from the order by ticket type code, so the chosen amounts
				// survive the rebuild with fresh trackers.
				if (selectedTickets != null && selectedTickets.containsKey(ticketType.TicketTypeCode))
				{
					TicketTracker selected = selectedTickets.get(ticketType.TicketTypeCode);
					ticket.setTicketCount(selected.getTicketCount());
				}
			}

			if (mVoucherSettings.isVouchersEnabled())
			{
				items.add(mVoucherGroup);

				// Single voucher rows appear only while the section is open. When it is closed,
				// the heading lists the barcode endings instead.
				if (mVoucherState.state != VoucherState.Initial)
				{
					for (OrderTicket voucher : mVoucherGroup.getTickets())
					{
						// Each voucher gets its own type from the order, carrying its barcode so
						// that getVoucherView can show the barcode's last four characters.
						SessionTicketType voucherType = OrderState.INSTANCE.getSelectedTickets().getValue().createVoucherType(voucher);
						voucherType.OptionalBarcode = voucher.Barcode;

						VoucherTicket voucherItem = new VoucherTicket(voucherType);
						voucherItem.addTicket(voucher);
						items.add(voucherItem);
					}
				}

				// The entry row stays through validation and after a rejection, so the user can
				// see or correct the barcode. AddingVoucher shows it too, and Initial shows no
				// entry row.
				switch (mVoucherState.state)
				{
				case AddingVoucher:
				case Validating:
				case Invalid:
					items.add(mVoucherEntryItem);
					break;
				}
			}

			setUnfilteredData(items);
			setEmptyText(R.string.empty_tickets_list);
		}
		catch (NoDataAvailableException e)
		{
			retrieveTicketData();
		}
	}

	/**
	 * Codes not listed, UnexpectedError among them, fall back to the unknown-error message.
	 */
	private int getVoucherMessageId(ExtendedResultCode extendedResultCode)
	{
		int messageId = R.string.txt_voucher_unknown_error;
		switch (extendedResultCode)
		{
		case DuplicateVoucher:
			messageId = R.string.txt_voucher_duplicate_voucher;
			break;

		case VoucherNotValid:
			messageId = R.string.txt_voucher_not_processed;
			break;

		case VoucherPinIncorrect:
			messageId = R.string.txt_voucher_incorrect_pin;
			break;

		case VoucherPinRequired:
			messageId = R.string.txt_voucher_pin_error;
			break;

		case VouchersDisallowed:
			messageId = R.string.txt_voucher_vouchers_disallowed;
			break;

		default:
			break;
		}
		return messageId;
	}

	/**
	 * The plus button is hidden once, at inflation. The minus button asks the server to remove the
	 * row's most recent voucher ticket.
	 */
	private View getVoucherView(View convertView, ViewGroup parent, TicketTracker item)
	{
		VoucherItemCellHolder cellHolder;

		if (convertView == null || !(convertView.getTag() instanceof VoucherItemCellHolder))
		{
			cellHolder = new VoucherItemCellHolder();

			final LayoutInflater inflater = LayoutInflater.from(getActivityContext());
			convertView = inflater.inflate(R.layout.ticket_voucher_cell_view, parent, false);
			cellHolder.minusButton = (Button) convertView.findViewById(R.id.minus_btn);
			cellHolder.dataText = (TextView) convertView.findViewById(R.id.data_text);
			cellHolder.plusButton = (Button) convertView.findViewById(R.id.plus_btn);
			cellHolder.descriptionText = (TextView) convertView.findViewById(R.id.description_text);
			cellHolder.barcodeText = (TextView) convertView.findViewById(R.id.barcode_text);
			cellHolder.priceText = (TextView) convertView.findViewById(R.id.price_text);
			cellHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.minus_progress);

			cellHolder.minusButton.setVisibility(View.VISIBLE);
			cellHolder.dataText.setVisibility(View.VISIBLE);
			cellHolder.plusButton.setVisibility(View.INVISIBLE);

			cellHolder.minusButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					VoucherItemCellHolder cellHolder = (VoucherItemCellHolder) v.getTag();
					// The holder's voucher field is reset on every bind, so a recycled row removes
					// the voucher it now shows.
					VoucherTicket voucher = (VoucherTicket) cellHolder.voucher;

					OrderTicket t = voucher.getLastTicket();

					requestVoucherRemoval(t);
				}
			});

			convertView.setTag(cellHolder);
		}
		else
		{
			cellHolder = (VoucherItemCellHolder) convertView.getTag();
		}

		cellHolder.voucher = item;

		// Update the contents of the cell holder with what we actually want
		// these are setup such that they can be updated. e.g. they are not in
		// the creation loop above
		cellHolder.descriptionText.setText(item.getType().Description);

		String barcode = item.getType().OptionalBarcode;
		// Shows only the barcode's last four characters; for example, "1234567890" shows "7890".
		cellHolder.barcodeText.setText(barcode.substring(barcode.length() - 4));

		// A zero or negative type price is shown as zero.
		long price = 0;
		if (item.getType().PriceInCents > 0)
		{
			price = item.getType().PriceInCents;
		}

		cellHolder.priceText.setText(formatTicketPrice(null, (int) price));

		cellHolder.dataText.setText(String.valueOf(item.getTicketCount()));
		cellHolder.minusButton.setTag(cellHolder);

		cellHolder.plusButton.setEnabled(mControlsEnabled);
		cellHolder.dataText.setEnabled(mControlsEnabled);
		cellHolder.minusButton.setEnabled(mControlsEnabled);

		// The row whose last ticket matches the barcode awaiting removal shows a spinner in place
		// of its minus button, including after the view is recycled.
		if (item.getLastTicket().Barcode.equals(mVoucherState.deletingBarcode))
		{
			cellHolder.showProgress();
		}
		else
		{
			cellHolder.hideProgress();
		}

		return convertView;
	}

	/**
	 * Tapping the description, plus or minus button of the heading toggles the voucher entry. The
	 * buttons may be absent from the layout, hence the null checks.
	 */
	private View getVoucherGroupView(View convertView, ViewGroup parent, VoucherHeadingItem item)
	{
		VoucherGroupCellHolder cellHolder;

		if (convertView == null || !(convertView.getTag() instanceof VoucherGroupCellHolder))
		{
			final LayoutInflater inflater = LayoutInflater.from(getActivityContext());
			convertView = inflater.inflate(R.layout.ticket_voucher_group_cell_view, parent, false);

			cellHolder = new VoucherGroupCellHolder();

			cellHolder.descriptionText = (TextView) convertView.findViewById(R.id.group_description_text);
			cellHolder.barcodesText = (TextView) convertView.findViewById(R.id.group_barcodes_text);
			cellHolder.priceText = (TextView) convertView.findViewById(R.id.group_price_text);
			cellHolder.minusButton = (Button) convertView.findViewById(R.id.minus_btn);
			cellHolder.dataText = (TextView) convertView.findViewById(R.id.data_text);
			cellHolder.plusButton = (Button) convertView.findViewById(R.id.plus_btn);

			cellHolder.descriptionText.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					toggleVoucherEntryForm();
				}
			});

			if (cellHolder.plusButton != null)
			{
				cellHolder.plusButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						toggleVoucherEntryForm();
					}
				});
			}

			if (cellHolder.minusButton != null)
			{
				cellHolder.minusButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						toggleVoucherEntryForm();
					}
				});
			}

			convertView.setTag(cellHolder);
		}
		else
		{
			cellHolder = (VoucherGroupCellHolder) convertView.getTag();
		}
		// When the section is closed, the heading lists each voucher's last four barcode
		// characters, separated by commas. For example, vouchers ending 1111 and 2222 give "1111,
		// 2222". When it is open the single rows show them and this text is blank.
		if (mVoucherState.state == VoucherState.Initial)
		{
			StringBuilder barcodes = new StringBuilder();
			for (OrderTicket t : item.getTickets())
			{
				if (barcodes.length() > 0)
				{
					barcodes.append(", ");
				}
				String s = t.Barcode.substring(t.Barcode.length() - 4);
				barcodes.append(s);
			}

			cellHolder.barcodesText.setText(barcodes.toString());
		}
		else
		{
			cellHolder.barcodesText.setText("");
		}
		cellHolder.priceText.setText(formatTicketPrice(null, (int) item.getTicketSubtotal()));

		// With no vouchers the count stays "0" in normal weight and the minus button is hidden but
		// still takes its space.
		boolean vouchersAdded = item.getTicketCount() > 0;

		cellHolder.dataText.setTypeface(null, vouchersAdded ? Typeface.BOLD : Typeface.NORMAL);
		cellHolder.minusButton.setVisibility(vouchersAdded ? View.VISIBLE : View.INVISIBLE);
		cellHolder.dataText.setText(String.valueOf(item.getTicketCount()));

		return convertView;
	}

	/**
	 * Length limits and listeners are set once, at inflation. Each bind writes the stored barcode
	 * and PIN back into the fields and records this holder for later focus and progress changes.
	 */
	private View getVoucherEntryView(View convertView, ViewGroup parent)
	{
		VoucherEntryCellHolder cellHolder;

		if (convertView == null || !(convertView.getTag() instanceof VoucherEntryCellHolder))
		{
			final LayoutInflater inflater = LayoutInflater.from(getActivityContext());
			convertView = inflater.inflate(R.layout.ticket_voucher_cell_entry, parent, false);

			cellHolder = new VoucherEntryCellHolder();
			cellHolder.barcodeText = (EditText) convertView.findViewById(R.id.voucher_barcode_edit);
			cellHolder.pinText = (EditText) convertView.findViewById(R.id.voucher_pin_edit);
			cellHolder.cameraImage = (ImageView) convertView.findViewById(R.id.camera_image);
			cellHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);

			// When a PIN is required, the keyboard action on the barcode moves on to the PIN.
			// Otherwise the PIN field is removed from the layout.
			boolean pinRequired = mVoucherSettings.isVoucherPinRequired();

			cellHolder.barcodeText.setImeOptions(pinRequired ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_GO);
			cellHolder.pinText.setVisibility(pinRequired ? View.VISIBLE : View.GONE);

			// set max length on entry controls

			int barcodeLength = mVoucherSettings.getVoucherPinMaxLength();
			int maxVoucherLength = mVoucherSettings.getVoucherMaxLength();

			if (maxVoucherLength > 0)
			{
				cellHolder.barcodeText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxVoucherLength) });
			}
			if (barcodeLength > 0)
			{
				cellHolder.pinText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(barcodeLength) });
			}

			// add listeners for entry
			cellHolder.barcodeText.addTextChangedListener(new TextWatcher()
			{

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// Each edit is copied into the voucher state without writing back to the view,
					// because setText would fire this watcher again.
					setVoucherBarcode(s.toString(), false);
				}
			});

			cellHolder.pinText.addTextChangedListener(new TextWatcher()
			{

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					setVoucherPin(s.toString(), false);
				}
			});

			cellHolder.barcodeText.setOnKeyListener(new OnKeyListener()
			{
				// this listener keeps us in single line mode (no CR)
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					// Enter is swallowed on both its down and up events, so the barcode field
					// never takes a line break.
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					{
						return true;
					}
					return false;
				}
			});

			cellHolder.pinText.setOnKeyListener(new OnKeyListener()
			{
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					// Enter arrives as both a down and an up event, but requestVoucherValidation
					// ignores the second call while the check is running.
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					{
						requestVoucherValidation();
						return true;
					}
					return false;
				}
			});

			cellHolder.cameraImage.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openBarcodeScanner();
				}
			});

			convertView.setTag(cellHolder);
		}
		else
		{
			cellHolder = (VoucherEntryCellHolder) convertView.getTag();
		}

		// Setting the text fires the watchers above, and they store the same values back into the
		// voucher state.
		cellHolder.barcodeText.setText(StringUtils.nullToEmpty(mVoucherState.barcode));
		cellHolder.pinText.setText(StringUtils.nullToEmpty(mVoucherState.pin));

		if (mVoucherState.state == VoucherState.Validating)
		{
			cellHolder.showProgress();
		}
		else
		{
			cellHolder.hideProgress();
		}

		// Later callbacks reach the entry fields and spinner through this field.
		mVoucherEntryCellHolder = cellHolder;

		return convertView;
	}

	/**
	 * Starts the ZXing scanner; the scan result is handled by onActivityResultEvent, which parses
	 * it with IntentIntegrator.
	 */
	public void openBarcodeScanner()
	{
		IntentIntegrator scanner = new IntentIntegrator(getActivityContext());
		scanner.initiateScan();
	}

	/**
	 * Only Initial opens the entry. Any other state, Validating and Invalid included, closes it
	 * back to Initial. The rows are rebuilt before the visual listener hears of the change.
	 */
	final void toggleVoucherEntryForm()
	{
		if (mVoucherState.state == VoucherState.Initial)
		{
			mVoucherState.state = VoucherState.AddingVoucher;
		}
		else
		{
			mVoucherState.state = VoucherState.Initial;
		}

		populateAdapterFromDataProvider();

		if (mTicketVisualChangeListener != null)
		{
			if (mVoucherState.state == VoucherState.Initial)
			{
				mTicketVisualChangeListener.vouchersCollapsed();
			}
			else
			{
				mTicketVisualChangeListener.vouchersExpanded();
			}
		}
	}

	/**
	 * On failure the rejection is shown and focus goes back to the barcode field. The focus
	 * request is posted so it runs after the current UI work, including the rebind started by
	 * handleInvalidVoucherResult. On success the result holds the server's seat response, whose
	 * order includes the checked voucher.
	 */
	@Subscribe
	public void onValidateVoucherNotification(ValidateVoucherNotification notification)
	{
		OperationResult result = notification.getValidationResult();

		switch (notification.getState().state)
		{
		case Started:	
		case Running:	
			disableControls();
			break;
			
		case FailedBadData:
		case FailedNetworkError:
		case FailedServerError:
			handleInvalidVoucherResult(result);
			if (mVoucherEntryCellHolder != null)
			{
				mVoucherEntryCellHolder.barcodeText.post(new Runnable()
				{
					@Override
					public void run()
					{
						mVoucherEntryCellHolder.barcodeText.requestFocus();
					}
				});
			}
			break;
			
		case Finished:
			SeatDataResponse response = (SeatDataResponse) result.getData();
			handleValidVoucherResult(response.Order);
			break;
		}
	}

	/**
	 * Setting the state to Invalid keeps the entry row in place, and controls come back. A barcode
	 * that is already in the heading gets the duplicate message whatever the server said.
	 * Otherwise the server's extended code picks the message, falling back to UnexpectedError when
	 * there is no result, response or code.
	 */
	private void handleInvalidVoucherResult(OperationResult result)
	{
		if (mVoucherEntryCellHolder != null)
		{
			mVoucherEntryCellHolder.hideProgress();
		}

		mVoucherState.state = VoucherState.Invalid;
		enableControls();

		notifyDataSetChanged();

		ExtendedResultCode extendedResultCode = ExtendedResultCode.UnexpectedError;

		if (result != null)
		{
			SeatDataResponse response = (SeatDataResponse) result.getData();
			if (response != null && response.ExtendedResultCode != null)
			{
				extendedResultCode = response.ExtendedResultCode;
			}
		}

		for (OrderTicket voucher : mVoucherGroup.getTickets())
		{
			if (voucher.Barcode.equals(mVoucherState.barcode))
			{
				mErrorPresenter.showError(getActivityContext(), R.string.txt_voucher_duplicate_voucher);
				return;
			}
		}

		mErrorPresenter.showError(getActivityContext(), getVoucherMessageId(extendedResultCode));
	}

	/**
	 * The order of steps matters: addVoucherFromOrder reads the entered barcode and PIN before
	 * init clears them. The entry then stays open and empty for another voucher.
	 */
	private void handleValidVoucherResult(BookingRequest selectedTicketsWithValidatedVouchers)
	{
		if (mVoucherEntryCellHolder != null)
		{
			mVoucherEntryCellHolder.hideProgress();
		}

		addVoucherFromOrder(selectedTicketsWithValidatedVouchers);

		mVoucherState.init();
		mVoucherState.state = VoucherState.AddingVoucher;

		enableControls();
		populateAdapterFromDataProvider();
	}

	/**
	 * Only the request's first session is searched. Only the first ticket whose barcode matches
	 * the entered one, ignoring case, is added; with no match nothing is added.
	 */
	private void addVoucherFromOrder(BookingRequest selectedTicketsWithValidatedVouchers)
	{
		// The order now has vouchers added. Find the voucher we just added and
		// put it in the voucher group

		for (OrderTicket ticket : selectedTicketsWithValidatedVouchers.Sessions[0].Tickets)
		{
			if (mVoucherState.barcode.equalsIgnoreCase(ticket.Barcode))
			{
				mVoucherGroup.addTicket(ticket);

				if (mTicketSelectionChangeListener != null)
				{
					mTicketSelectionChangeListener.handleVoucherAdded(ticket, mVoucherState.pin);
				}

				break;
			}
		}
	}

	/**
	 * Only the first result is used. A network failure keeps the voucher and shows an error. A
	 * server or data failure, like success, removes the voucher from the list when a result is
	 * present.
	 */
	@Subscribe
	public void onRemoveVoucherNotification(RemoveVoucherNotification notification)
	{
		OperationResult result = null;
		if (notification.getResults().size() > 0)
		{
			result = notification.getResults().get(0);
		}

		switch (notification.getState().state)
		{
		case Started:
		case Running:
			disableControls();
			break;
			
		case FailedNetworkError:
			handleRemoveVoucherFailed(result);
			break;
			
		case FailedBadData:
		case FailedServerError:			
		case Finished:
			if (result != null)
			{
				RemoveTicketData data = (RemoveTicketData) result.getData();
				confirmVoucherRemoval(data.ticket);
			}
			break;
		}
	}

	/**
	 * Clearing the pending barcode removes the spinner and lets the minus button be tapped again.
	 */
	private void handleRemoveVoucherFailed(OperationResult result)
	{
		mVoucherState.deletingBarcode = null;
		enableControls();
		notifyDataSetInvalidated();

		mErrorPresenter.showError(getActivityContext(), R.string.txt_voucher_delete_failed);
	}

	/**
	 * The heading drops the ticket before the listener is told, then controls come back and the
	 * rows are rebuilt without it.
	 */
	private void confirmVoucherRemoval(OrderTicket ticket)
	{
		// Remove the voucher from the voucher group.
		mVoucherGroup.removeTicket(ticket);
		mVoucherState.deletingBarcode = null;

		if (mTicketSelectionChangeListener != null)
		{
			mTicketSelectionChangeListener.handleVoucherRemoved(ticket);
		}

		enableControls();
		populateAdapterFromDataProvider();
	}

	/**
	 * Only taps on the vouchers heading do anything here; they toggle the entry just as its
	 * buttons do.
	 */
	public void handleItemClick(View view, int index)
	{
		if (view.getTag() instanceof VoucherGroupCellHolder)
		{
			toggleVoucherEntryForm();
		}
	}

	public VoucherStateData getVoucherStateData()
	{
		return mVoucherState;
	}

	/**
	 * Ignored while a check is already running. An empty barcode closes the entry instead of
	 * asking the server.
	 */
	final void requestVoucherValidation()
	{
		if (mVoucherState.state != VoucherState.Validating)
		{
			if (StringUtils.isEmpty(mVoucherState.barcode))
			{
				mVoucherState.state = VoucherState.Initial;
				populateAdapterFromDataProvider();
			}
			else
			{
				mVoucherState.state = VoucherState.Validating;

				if (mVoucherEntryCellHolder != null)
				{
					mVoucherEntryCellHolder.showProgress();
				}
				
				notifyDataSetInvalidated();
				// Sent through the application's task manager rather than the injected one, after
				// the spinner is shown.
				VistaApplication.getCurrent().getServiceTaskManager().validateVoucher(mVoucherState.barcode, mVoucherState.pin);
			}
		}
	}

	/**
	 * A second tap on the voucher already being removed sends no second request. A tap on a
	 * different voucher replaces the pending barcode and sends a new request.
	 */
	final void requestVoucherRemoval(OrderTicket t)
	{
		if (mVoucherState.deletingBarcode == null || !mVoucherState.deletingBarcode.equals(t.Barcode))
		{
			mVoucherState.deletingBarcode = t.Barcode;			
			VistaApplication.getCurrent().getServiceTaskManager().removeVoucher(t);
		}
	}

	final void handleVoucherBarcodeEntered()
	{
		// called when a voucher barcode has been entered or scanned

		if (mVoucherSettings.isVoucherPinRequired())
		{
			// pin required, just jump to the PIN
			if (mVoucherEntryCellHolder != null)
			{
				// A PIN is still needed, so validation waits for Enter in the PIN field.
				mVoucherEntryCellHolder.pinText.requestFocus();
			}
		}
		else
		{
			// else we can request validation of the voucher
			if (mVoucherEntryCellHolder != null)
			{
				mVoucherEntryCellHolder.barcodeText.clearFocus();
			}
			requestVoucherValidation();
		}
	}

	/**
	 * writeToView is false when the call comes from the field's own watcher and true when the
	 * value comes from elsewhere, such as the scanner.
	 */
	final void setVoucherBarcode(String barcode, boolean writeToView)
	{
		mVoucherState.barcode = barcode;

		if (mVoucherEntryCellHolder != null)
		{
			if(writeToView)
			{
				mVoucherEntryCellHolder.barcodeText.setText(StringUtils.nullToEmpty(barcode));
			}
		}
	}

	/**
	 * Same rule as setVoucherBarcode, for the PIN field.
	 */
	final void setVoucherPin(String pin, boolean writeToView)
	{
		mVoucherState.pin = pin;

		if (mVoucherEntryCellHolder != null)
		{
			if(writeToView)
			{
				mVoucherEntryCellHolder.pinText.setText(StringUtils.nullToEmpty(pin));
			}
		}
	}

	@Subscribe
	public void onActivityResultEvent(ActivityResultEvent e)
	{
		String.format("Activity Result received: %d -> %d", e.requestCode, e.resultCode);

		// Only a successful result is parsed. IntentIntegrator returns null for a request code
		// that is not its scan, so other activity results are ignored.
		if (e.resultCode == Activity.RESULT_OK)
		{
			IntentResult result = IntentIntegrator.parseActivityResult(e.requestCode, e.resultCode, e.data);

			if (result != null)
			{
				String barcode = result.getContents();
				String.format("Barcode scanned: %s", barcode);

				// Writes the scanned code into the state and the field, rebinds, then moves on to
				// the PIN or starts validation.
				this.setVoucherBarcode(barcode, true);
				notifyDataSetInvalidated();
				this.handleVoucherBarcodeEntered();
			}
		}
	}

	/**
	 * Told of the tickets and vouchers the user adds to or removes from the order.
	 */
	public interface TicketSelectionChangeListener
	{
		/**
		 * Called after the plus button has changed the shown count; the rows bind again from the
		 * order afterwards.
		 */
		void handlePlusButtonClicked(SessionTicketType sessionTicketType);

		void handleMinusButtonClicked(SessionTicketType sessionTicketType);

		/**
		 * Receives the voucher ticket just added and the PIN entered for it, which may be null.
		 */
		void handleVoucherAdded(OrderTicket ticket, String pin);

		/**
		 * Called once the heading has dropped the ticket, before the rows are rebuilt.
		 */
		void handleVoucherRemoved(OrderTicket ticket);
	}

	/**
	 * Told when the voucher rows open or close.
	 */
	public interface TicketVisualChangeListener
	{
		void vouchersExpanded();

		void vouchersCollapsed();
	}

	/**
	 * Where the voucher entry stands: closed, open for a barcode, waiting for the server's check,
	 * or showing a rejected barcode.
	 */
	public enum VoucherState
	{
		Initial,
		AddingVoucher,
		/**
		 * While in this state, a new validation request is ignored and the entry row shows its
		 * spinner.
		 */
		Validating,
		Invalid
	}

	/**
	 * The voucher entry's state, kept across the rebuilding of the list and its fragment.
	 */
	public static class VoucherStateData
	{
		/**
		 * Bundle keys. restoreFromBundle treats a bundle without the state key as holding no
		 * voucher state.
		 */
		private static final String KEY_STATE = "voucherState";
		private static final String KEY_BARCODE = "voucherBarcode";
		private static final String KEY_PIN = "voucherPin";
		private static final String KEY_DELETING_BARCODE = "voucherDeletingBarcode";

		public VoucherState state = VoucherState.Initial;
		/**
		 * Follows the barcode field as typed or scanned; null after init.
		 */
		public String barcode;
		public String pin;
		/**
		 * The barcode of the voucher whose removal is waiting for the server; null when none.
		 */
		public String deletingBarcode;

		/**
		 * Clears the entered barcode and PIN and closes the entry; a removal in progress stays.
		 */
		public void init()
		{
			state = VoucherState.Initial;
			barcode = null;
			pin = null;
		}

		public void saveToBundle(Bundle bundle)
		{
			// The state is stored by its enum name and read back with valueOf.
			bundle.putString(KEY_STATE, state.name());
			bundle.putString(KEY_BARCODE, barcode);
			bundle.putString(KEY_PIN, pin);
			bundle.putString(KEY_DELETING_BARCODE, deletingBarcode);
		}

		/**
		 * A null bundle, or one saved without voucher state, gives the initial state.
		 */
		public static VoucherStateData restoreFromBundle(Bundle bundle)
		{
			VoucherStateData data = new VoucherStateData();
			if (bundle != null && bundle.containsKey(KEY_STATE))
			{
				data.state = VoucherState.valueOf(bundle.getString(KEY_STATE));
				data.barcode = bundle.getString(KEY_BARCODE);
				data.pin = bundle.getString(KEY_PIN);
				data.deletingBarcode = bundle.getString(KEY_DELETING_BARCODE);
			}
			return data;
		}
	}

	/**
	 * The rows of the voucher part of the list. They pass the loyalty ticket filter whatever the
	 * member may buy.
	 */
	public static class VoucherTicketTracker extends TicketTracker
	{
		public VoucherTicketTracker(SessionTicketType type)
		{
			super(type);
		}
	}

	/**
	 * The vouchers heading: holds every voucher ticket in the order; its type is no ticket type of
	 * the session.
	 */
	public static class VoucherHeadingItem extends VoucherTicketTracker
	{
		public VoucherHeadingItem()
		{
			super(new SessionTicketType());
		}
	}

	/**
	 * The row where a voucher barcode and PIN are entered; its type carries them.
	 */
	public static class VoucherEntryItem extends VoucherTicketTracker
	{
		public VoucherEntryItem()
		{
			super(new SessionTicketType());
		}
	}

	/**
	 * The row of one voucher in the order.
	 */
	public static class VoucherTicket extends VoucherTicketTracker
	{
		public VoucherTicket(SessionTicketType type)
		{
			super(type);
		}
	}

	/**
	 * Tagged on the row view and on both buttons, so the shared click listeners can reach the
	 * count text and its tracker.
	 */
	static class TicketChooserAdapterCellHolder
	{
		Button plusButton;
		Button minusButton;
		TextView dataText;
		TextView descriptionText;
		TextView priceText;
		TextView originalPriceText;
		TextView pointsText;
	}

	static class VoucherGroupCellHolder
	{
		TextView descriptionText;
		TextView barcodesText;
		TextView priceText;
		TextView dataText;
		Button plusButton;
		Button minusButton;
	}

	/**
	 * While the voucher's removal runs, the spinner stands in for its minus button.
	 */
	static class VoucherItemCellHolder
	{
		TextView descriptionText;
		TextView barcodeText;
		TextView priceText;
		TextView dataText;
		Button plusButton;
		Button minusButton;
		ProgressBar progressBar;
		/**
		 * The tracker this recycled row shows now; the minus click reads it.
		 */
		TicketTracker voucher;

		void showProgress()
		{
			progressBar.setVisibility(View.VISIBLE);
			minusButton.setVisibility(View.INVISIBLE);
		}

		void hideProgress()
		{
			progressBar.setVisibility(View.GONE);
			minusButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * While the barcode is checked, the spinner stands in for the camera button.
	 */
	static class VoucherEntryCellHolder
	{
		EditText barcodeText;
		EditText pinText;
		ImageView cameraImage;
		ProgressBar progressBar;

		void showProgress()
		{
			progressBar.setVisibility(View.VISIBLE);
			cameraImage.setVisibility(View.INVISIBLE);
		}

		void hideProgress()
		{
			progressBar.setVisibility(View.GONE);
			cameraImage.setVisibility(View.VISIBLE);
		}
	}
}
