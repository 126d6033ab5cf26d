// Stand-in for RongCloud IM kit (io.rong.imkit.RongIM): a chat service that can't be had here.
// It opens the app's own conversation screen through the manifest and keeps the conversations locally.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

import java.util.Locale;

public class RongIM {

	private static RongIM instance;
	private static LocationProvider locationProvider;

	private final RongIMClient client = new RongIMClient();

	private RongIM() {
	}

	/** Starts the service (again): a new client with no conversations. */
	public static void init(Context context) {
		instance = new RongIM();
	}

	/** null until init has run. */
	public static RongIM getInstance() {
		return instance;
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	/**
	 * Opens rong://<package>/conversation/<type>?targetId=..&title=.. (routed by the manifest to the
	 * app's ConversationActivity) and puts the conversation at the top of the local list.
	 */
	public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath(type.name().toLowerCase(Locale.US))
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		client.touchConversation(type, targetId);
		context.startActivity(intent);
	}

	public static void setLocationProvider(LocationProvider provider) {
		locationProvider = provider;
	}

	public static LocationProvider getLocationProvider() {
		return locationProvider;
	}

	/** Asked by a chat for the user's position; answers once through the callback. */
	public interface LocationProvider {

		void onStartLocation(Context context, LocationCallback callback);

		interface LocationCallback {
			void onSuccess(LocationMessage message);

			void onFailure(String reason);
		}
	}
}
