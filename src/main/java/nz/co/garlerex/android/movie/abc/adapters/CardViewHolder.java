/*
 * Caches the views of one wallet card row, plus the access token that the row's delete icon hands
 * on for removal.
 */
package nz.co.garlerex.android.movie.abc.adapters;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class CardViewHolder
{
	final CardWalletAdapter cardWalletAdapter;
	CardViewHolder(CardWalletAdapter cardWalletAdapter)
	{

		this.cardWalletAdapter = cardWalletAdapter;
	}

	TextView cardNumber;
	TextView expiry;
	ImageView deleteCard;
	ProgressBar deleteCardProgress;
	String cardAccessToken;
}
