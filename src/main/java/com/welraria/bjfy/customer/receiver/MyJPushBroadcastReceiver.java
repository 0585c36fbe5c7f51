/*
 * Receives JPush broadcasts and dispatches on the intent action. Custom messages and arriving
 * notifications both go through the route check, which parses the JSON extras and posts an
 * UpdateBus.Update only when type is "1". Arriving notifications also go through logNotification.
 * Tapping a notification parses messageType and messageTitle from the same extras and opens
 * MessageInfoActivity when messageType is non-empty. Registration and any other action lead to no
 * further call.
 */
package com.welraria.bjfy.customer.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welraria.bjfy.customer.ui.message.MessageInfoActivity;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushBroadcastReceiver extends BroadcastReceiver {
    public NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, final Intent intent) {
        // The manager is fetched on the first broadcast this instance receives and kept for later
        // calls on the same instance.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        String receiveText = "onReceive - " + intent.getAction() + ", extras: ";
        // Each comparison is written as a literal equals the action, so a null action matches none
        // of the branches.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // registration broadcasts need no handling
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            handleRouteMessage(bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // Arriving notifications take the same route check as custom messages, so a route
            // update can come through either channel.
            handleRouteMessage(bundle);
            logNotification(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // Opening a notification only leads to the message screen. It does not repeat the
            // route check.
            startMessageActivity(context, bundle);
        } else {
            String unhandledText = "Unhandled intent - " + intent.getAction();
        }
    }

    public final void logNotification(Context context, Bundle bundle) {
        String titleText = " title : " + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String messageText = "message : " + bundle.getString("cn.jpush.android.ALERT");
        String extrasText = "extras : " + bundle.getString("cn.jpush.android.EXTRA");
    }

    // Opens the message screen when a notification carrying a message type is tapped
    public final void startMessageActivity(Context context, Bundle bundle) {
        String type = "";
        String name = "";
        String str = bundle.getString("cn.jpush.android.EXTRA");
        try {
            // When parsing fails, the catch leaves type as an empty string, so the check below
            // skips starting the activity.
            JSONObject jsonObject = new JSONObject(str);
            // optString yields an empty string for a missing key. For example, extras of
            // {"messageType":"2","messageTitle":"Notice"} give type "2" and name "Notice", and the
            // activity starts; extras without messageType start nothing.
            type = jsonObject.optString("messageType");
            name = jsonObject.optString("messageTitle");
        } catch (JSONException e) {
            e.printStackTrace();
            e.getMessage();
        }
        if (!type.equals("")) {
            Intent intent = new Intent(context, MessageInfoActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("name", name);
            // A broadcast receiver's context is not an activity, so starting an activity from it
            // needs this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // Posts a route update when the push extras have type "1"
    public final void handleRouteMessage(Bundle bundle) {
        String str = bundle.getString("cn.jpush.android.EXTRA");
        String type = "";
        String routeNo = "";
        String direction = "";
        try {
            JSONObject jsonObject = new JSONObject(str);
            // A missing key leaves an empty string. For example,
            // {"type":"1","routeNo":"5","direction":"0"} posts Update("5","0"), while type "2" or
            // invalid JSON posts nothing.
            type = jsonObject.optString("type");
            routeNo = jsonObject.optString("routeNo");
            direction = jsonObject.optString("direction");
        } catch (JSONException e) {
            e.printStackTrace();
            e.getMessage();
        }
        // Objects.equals compares the parsed string with "1" without a null check on type.
        if (Objects.equals(type,"1")){
            UpdateBus.INSTANCE.post(new UpdateBus.Update(routeNo,direction));
        }
    }
}
