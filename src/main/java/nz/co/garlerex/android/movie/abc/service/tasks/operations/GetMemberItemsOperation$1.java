package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import nz.co.garlerex.android.movie.abc.service.tasks.TaskSuccessState;

import unnamed.BookingOptionsResponse;
import unnamed.ItemCatalog;
import unnamed.ResultCode2;

class GetMemberItemsOperation$1
	implements Response.Listener<BookingOptionsResponse>
{
	
	GetMemberItemsOperation$1(GetMemberItemsOperation paramGetMemberItemsOperation, ServiceOperation.OperationCompletionListener paramOperationCompletionListener)
	{
		operation = paramGetMemberItemsOperation;
		completionListener = paramOperationCompletionListener;
	}

	@Override
	public void onResponse(BookingOptionsResponse itemsresponse)
	{
		// Only OK is success. Any other result reports FailedBadData with the result code and no
		// catalog.
		if (itemsresponse.Result == ResultCode2.OK)
		{
			// The four lists are copied into a new catalog. It is stored before completion and
			// also returned as the result payload.
			ItemCatalog observablebookingitemslist = new ItemCatalog();
			observablebookingitemslist.AdvanceBookingList = itemsresponse.AdvanceBookingList;
			observablebookingitemslist.ConcessionList = itemsresponse.ConcessionList;
			observablebookingitemslist.DiscountList = itemsresponse.DiscountList;
			observablebookingitemslist.TicketTypeList = itemsresponse.TicketTypeList;
			operation.mMemberStorage.putLoyaltyMemberItems(observablebookingitemslist);
			completionListener.onOperationComplete(new ServiceOperation.OperationResult(operation, itemsresponse.Result, observablebookingitemslist));
		} else
		{
			completionListener.onOperationFailure(TaskSuccessState.FailedBadData, new ServiceOperation.OperationResult(operation, itemsresponse.Result));
		}
	}

	final GetMemberItemsOperation operation;
	final ServiceOperation.OperationCompletionListener completionListener;
}
