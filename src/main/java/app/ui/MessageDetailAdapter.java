/*
 * Shows a message thread, one row per string map, split by sender. The constructor reads the
 * signed-in user's id from the "id" preference file; each bind compares it with the message's
 * "FromUserID" and fills either the own-message layout, labelled "You", or the other-sender layout
 * with "FromUsername". Both branches write the same "SentDate" and combined date-time values into
 * their own views.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.tcs.R;

import app.session.AppGlobals;

import java.util.ArrayList;
import java.util.HashMap;

public final class MessageDetailAdapter extends RecyclerView.Adapter {
	/**
	 * Set once in the constructor; it is "" when the "id" key is absent, and then only a message
	 * whose "FromUserID" is also "" counts as the user's own.
	 */
	public String currentUserId;
	/**
	 * The caller's list, shared rather than copied; getItemCount and each bind read it directly.
	 */
	public ArrayList<HashMap<String, String>> messages = new ArrayList<>();

	public final class MessageViewHolder extends RecyclerView.ViewHolder {
		public TextView otherNameView;
		public TextView otherSentDateView;
		public TextView messageView;
		public TextView otherDateTimeView;
		public TextView messageCopyView;
		public TextView ownDateTimeView;
		public TextView ownSentDateView;
		public TextView ownNameView;
		public ConstraintLayout ownLayout;
		public ConstraintLayout otherLayout;

		public MessageViewHolder(View view) {
			super(view);
			this.otherNameView = (TextView) view.findViewById(R.id.textView146);
			this.otherSentDateView = (TextView) view.findViewById(R.id.textView120);
			this.messageView = (TextView) view.findViewById(R.id.textView111);
			this.otherDateTimeView = (TextView) view.findViewById(R.id.textView170);
			this.messageCopyView = (TextView) view.findViewById(R.id.textView1118);
			this.ownDateTimeView = (TextView) view.findViewById(R.id.textView1708);
			this.ownSentDateView = (TextView) view.findViewById(R.id.textView1208);
			this.ownNameView = (TextView) view.findViewById(R.id.textView1468);
			this.otherLayout = (ConstraintLayout) view.findViewById(R.id.layout1);
			this.ownLayout = (ConstraintLayout) view.findViewById(R.id.layout2);
		}
	}

	public MessageDetailAdapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
		this.messages = arrayList;
		// Opens the app's preference files; only the user id is read here.
		context.getSharedPreferences("Language", 0);
		String token = AppGlobals.pickedLanguageId;
		SharedPreferences sharedPreferences = context.getSharedPreferences("id", 0);
		context.getSharedPreferences("access_token", 0);
		context.getSharedPreferences("refresh_token", 0);
		context.getSharedPreferences("name", 0);
		context.getSharedPreferences("mobile", 0);
		context.getSharedPreferences("email", 0);
		context.getSharedPreferences("request_type", 0);
		context.getSharedPreferences("queue", 0);
		context.getSharedPreferences(AppGlobals.rememberPrefName, 0);
		context.getSharedPreferences(AppGlobals.passwordPrefName, 0);
		context.getSharedPreferences(AppGlobals.logNumPrefName, 0);
		context.getSharedPreferences("units", 0);
		context.getSharedPreferences("Delivery_Pref", 0);
		context.getSharedPreferences("Allow_Chat", 0);
		context.getSharedPreferences("MaxFileSize", 0);
		context.getSharedPreferences("RequestId", 0);
		context.getSharedPreferences("paytoken", 0);
		context.getSharedPreferences("payresource", 0);
		context.getSharedPreferences("Language_Pref", 0);
		context.getSharedPreferences("App_Language_Pref", 0);
		context.getSharedPreferences("App_Language_Pref_Code", 0);
		context.getSharedPreferences("App_Language_Pref_Id", 0);
		context.getSharedPreferences("User_type_Pref", 0);
		context.getSharedPreferences("name", 0);
		context.getSharedPreferences("User_type_Ar_Pref", 0);
		context.getSharedPreferences("Watchman_Pref", 0);
		context.getSharedPreferences("ProImagePref", 0);
		// getString falls back to "" when the key is missing, which keeps the equals call in
		// binding off a null receiver.
		this.currentUserId = sharedPreferences != null ? sharedPreferences.getString("id", "") : "";
	}

	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new MessageViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_message_detail, viewGroup, false));
	}

	public final int getItemCount() {
		return this.messages.size();
	}

	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
		// The text goes into both message views before the sender check, so whichever branch runs,
		// both carry this message rather than an earlier one.
		messageViewHolder.messageView.setText(this.messages.get(i).get("Message"));
		messageViewHolder.messageCopyView.setText(this.messages.get(i).get("Message"));
		// currentUserId is the receiver of equals, so a message without "FromUserID" gives false
		// and is shown as another sender's. For example, with id "42", a "FromUserID" of "42"
		// takes the own layout and "17" the other.
		if (this.currentUserId.equals(this.messages.get(i).get("FromUserID"))) {
			// 8 is View.GONE and 0 is View.VISIBLE. Each branch shows its own layout and hides the
			// other, so a recycled holder does not keep the visibility from earlier binds.
			messageViewHolder.otherLayout.setVisibility(View.GONE);
			messageViewHolder.ownLayout.setVisibility(View.VISIBLE);
			// Own messages show the fixed label "You" instead of the sender's name.
			messageViewHolder.ownNameView.setText("You");
			messageViewHolder.ownSentDateView.setText(this.messages.get(i).get("SentDate"));
			// Joins two fields with one space, e.g. "Mon" and "10:15" give "Mon 10:15"; a missing
			// field prints as "null" through string concatenation.
			messageViewHolder.ownDateTimeView.setText(this.messages.get(i).get("SentDateTime") + " " + this.messages.get(i).get("SentTime"));
			// Returning here keeps the other-sender steps below from undoing the visibility just
			// set.
			return;
		}
		messageViewHolder.ownLayout.setVisibility(View.GONE);
		messageViewHolder.otherLayout.setVisibility(View.VISIBLE);
		messageViewHolder.otherNameView.setText(this.messages.get(i).get("FromUsername"));
		messageViewHolder.otherSentDateView.setText(this.messages.get(i).get("SentDate"));
		messageViewHolder.otherDateTimeView.setText(this.messages.get(i).get("SentDateTime") + " " + this.messages.get(i).get("SentTime"));
	}
}
