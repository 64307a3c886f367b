/*
 * Card with a title and an icon and two click targets: an add-to-contacts button and the email
 * text, handled by AddToContactsClickListener and CopyToClipboardListener. showApprovalDialog
 * builds an OK/Cancel dialog whose message is the approval text with the forwarding email address
 * filled in; the two dialog listeners decide what confirming or cancelling does. updateCard does
 * nothing.
 */
package com.welderel.ui.cards.card;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welderel.R;
import com.welderel.ui.cards.CardViewUtils;

public class NoUpcomingTripsCard extends Card {

	public NoUpcomingTripsCard(final ContactWelderelCard cardData) {
		super(cardData);
	}

	@Override
	protected void doRefresh() {
		//no need
	}

	private AlertDialog buildApprovalDialog(final Context context, String emailAddress) {

		// The builder uses the home activity, while the button labels and the confirm listener use
		// the context that was passed in.
		AlertDialog.Builder builder = new AlertDialog.Builder(homeActivityRef.get());
		// Because the dialog cannot be cancelled, the back key and touches outside it do not close
		// it; the user must pick a button.
		builder.setMessage(emailAddress)
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.dialog_button_ok), new ContactDialogConfirmListener(this, context))
				.setNegativeButton(context.getString(R.string.dialog_button_cancel), new ContactDialogCancelListener(this));

		return builder.create();
	}

	final void showApprovalDialog() {
		String emailPattern = homeActivityRef.get().getString(R.string.no_upcoming_trips_card_approval_dialog);
		String mail = homeActivityRef.get().getString(R.string.forward_email_address);
		// The address fills the format specifier in the approval pattern; e.g. "Send to %s"
		// becomes "Send to " followed by the address.
		String formattedMail = String.format(emailPattern, mail);
		AlertDialog dialog = buildApprovalDialog(homeActivityRef.get(), formattedMail);
		dialog.show();
	}

	@Override
	protected long getRefreshDelay() {
		return 0L;
	}

	@Override
	protected String getSimpleCardName() {
		return "NoUpcomingTripsCard";
	}

	private void bindView(View v) {
		CardViewUtils.setTitleWithImage(homeActivityRef.get().getString(R.string.no_upcoming_trips), R.drawable.no_upcoming_trips_icon, v);
		bindListeners(v);
	}

	private void bindListeners(View v) {
		v.findViewById(R.id.no_upcoming_trip_btn_add_to_contacts).setOnClickListener(new AddToContactsClickListener(this));
		v.findViewById(R.id.no_upcoming_trips_email).setOnClickListener(new CopyToClipboardListener(this));
	}

	@Override
	protected View getView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.no_upcoming_trips_card, null);

		bindView(view);

		return view;
	}

	@Override
	protected void updateCard(CardData newCardData) {
		// TODO: check if cards had any changes

	}

}
