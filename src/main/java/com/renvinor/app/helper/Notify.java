/*
 * Shows user feedback on the main thread in three forms: colored custom toasts, modal dialogs and
 * system notifications built from a Response. Toasts and FMAlert dialogs are posted to the main
 * looper after a short delay and inflate through App.activity(), so a current activity must exist
 * when the posted task runs. The two layout dialogs are kept in static fields that their close
 * buttons read. message, ticketCancelled and sorteoNew each register their channel on Android O
 * and later and then post a notification; message and sorteoNew pick the tap target from
 * App.whereIsActivity. Draw notifications take increasing positive IDs from NOTIFY_ID, while the
 * other two use random negative IDs, so the two groups never replace each other.
 */
package com.renvinor.app.helper;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.draronor.alert.FMAlert;
import com.draronor.util.Str;
import com.renvinor.app.IntroActivity;
import com.renvinor.app.MainActivity;
import com.renvinor.app.R;
import com.renvinor.app.messages.Message;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.util.ImageUtils;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.Path;

import java.io.File;
import java.util.Random;

/**
 * Holds only static members and is never instantiated.
 */
public abstract class Notify {
  /**
   * Last ID used for a draw notification. sorteoNew increments it before use, so the first draw
   * gets 1, the next 2, and so on for the life of the process. It stays positive and so never
   * meets the negative IDs used by message and ticketCancelled.
   */
  public static int NOTIFY_ID = 0;
  /**
   * Cached manager, set by sorteoNew alone on its first call together with its channel. message
   * and ticketCancelled declare local managers of the same name and do not touch this field.
   */
  public static NotificationManager notificationManager;

  // -------------------------------------------------------------------
  // Toast
  // -------------------------------------------------------------------

  public static void error(String msg) {
    // Posting to the main looper lets this be called from any thread, such as a network callback.
    // This toast waits 100 ms; the info and success toasts wait 10 ms.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(() -> {
      // The toast itself uses the application context, but its layout is inflated from the current
      // activity, so App.activity() must be non-null when the delayed task runs.
      Toast toast = new Toast(App.context());
      toast.setDuration(Toast.LENGTH_LONG);
      // The regex on the message matches a literal backslash followed by n, so server text with
      // the two characters \ and n between Line1 and Line2 shows on two lines. The error style
      // uses ico_close on red_600.
      View custom_view = App.activity().getLayoutInflater().inflate(R.layout.toast_icon_text, null);
      ((TextView) custom_view.findViewById(R.id.message)).setText(msg.replaceAll("\\\\n", "\n"));
      ((ImageView) custom_view.findViewById(R.id.icon)).setImageResource(R.drawable.ico_close);
      ((CardView) custom_view.findViewById(R.id.parent_view)).setCardBackgroundColor(ContextCompat.getColor(App.activity(), R.color.red_600));
      toast.setView(custom_view);
      toast.show();
    }, 100);
  }

  /**
   * Same flow as error, but with the blue_500 background, the ico_error icon and a 10 ms delay.
   */
  public static void info(String msg) {
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(() -> {
      Toast toast = new Toast(App.context());
      toast.setDuration(Toast.LENGTH_LONG);
      View custom_view = App.activity().getLayoutInflater().inflate(R.layout.toast_icon_text, null);
      ((TextView) custom_view.findViewById(R.id.message)).setText(msg.replaceAll("\\\\n", "\n"));
      ((ImageView) custom_view.findViewById(R.id.icon)).setImageResource(R.drawable.ico_error);
      ((CardView) custom_view.findViewById(R.id.parent_view)).setCardBackgroundColor(ContextCompat.getColor(App.activity(), R.color.blue_500));
      toast.setView(custom_view);
      toast.show();
    }, 10);
  }

  /**
   * Same flow as info, in green_500 with ico_done. The message is set as given, so a literal
   * backslash-n stays visible as text.
   */
  public static void success(String msg) {
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(() -> {
      Toast toast = new Toast(App.context());
      toast.setDuration(Toast.LENGTH_LONG);
      View custom_view = App.activity().getLayoutInflater().inflate(R.layout.toast_icon_text, null);
      ((TextView) custom_view.findViewById(R.id.message)).setText(msg);
      ((ImageView) custom_view.findViewById(R.id.icon)).setImageResource(R.drawable.ico_done);
      ((CardView) custom_view.findViewById(R.id.parent_view)).setCardBackgroundColor(ContextCompat.getColor(App.activity(), R.color.green_500));
      toast.setView(custom_view);
      toast.show();
    }, 10);
  }

  // -------------------------------------------------------------------
  // Dialog
  // -------------------------------------------------------------------

  public static Dialog dialogConnectionError;
  /**
   * Builds a new connection-error dialog on the UI thread on each call and stores it in the static
   * field, replacing the earlier reference.
   */
  public static void dialogConnectionError() {
    App.activity().runOnUiThread(()->{
      dialogConnectionError = new Dialog(App.activity());
      dialogConnectionError.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialogConnectionError.setContentView(R.layout.dialog_connection_error);
      dialogConnectionError.setCancelable(true);
      // Copying the window's current attributes keeps its other settings; only width and height
      // are switched to wrap the content, and the result is applied once the dialog is shown.
      WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
      lp.copyFrom(dialogConnectionError.getWindow().getAttributes());
      lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      dialogConnectionError.show();
      dialogConnectionError.getWindow().setAttributes(lp);

      View bt_close = dialogConnectionError.findViewById(R.id.bt_close);
      // The listener reads the static field when clicked, so it dismisses whatever dialog the
      // field holds at that moment.
      bt_close.setOnClickListener((View view) -> dialogConnectionError.dismiss());

    });
  }

  public static Dialog dialogServerError;
  /**
   * Same construction as dialogConnectionError but with the server-error layout. The title, the
   * text and the close button are then colored or tinted through Theme.
   */
  public static void dialogServerError() {
    App.activity().runOnUiThread(()->{
      dialogServerError = new Dialog(App.activity());
      dialogServerError.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialogServerError.setContentView(R.layout.dialog_server_error);
      dialogServerError.setCancelable(true);
      WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
      lp.copyFrom(dialogServerError.getWindow().getAttributes());
      lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      dialogServerError.show();
      dialogServerError.getWindow().setAttributes(lp);
      TextView title = dialogServerError.findViewById(R.id.title);
      TextView text = dialogServerError.findViewById(R.id.text);
      title.setTextColor(Theme.getColor());
      text.setTextColor(Theme.getColor());
      AppCompatButton bt_close = dialogServerError.findViewById(R.id.bt_close);
      Theme.tint(bt_close);
      bt_close.setOnClickListener((View view) -> dialogServerError.dismiss());
    });
  }

  /**
   * Shows an FMAlert after 10 ms with the message as its content. Each literal backslash-n becomes
   * <br>, so A, backslash, n, B reaches FMAlert as A<br>B. The confirm button can only be looked
   * up and tinted after show() has built the dialog.
   */
  public static void dialogError(String msg) {
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(()->{
      FMAlert dialog = new FMAlert(App.activity(), 1).setContentText(msg.replaceAll("\\\\n", "<br>"));
      dialog.show();
      Button bt = (Button) dialog.findViewById(R.id.confirm_button);
      Theme.tint(bt);
    }, 10);
   }

  /**
   * Same as dialogError except for the type argument passed to FMAlert.
   */
  public static void dialogInfo(String msg) {
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(()->{
      FMAlert dialog = new FMAlert(App.activity(), 0).setContentText(msg.replaceAll("\\\\n", "<br>"));
      dialog.show();
      Button bt = (Button) dialog.findViewById(R.id.confirm_button);
      Theme.tint(bt);
    }, 10);
  }

  /**
   * Shows the message with no confirm button and closes it with animation after 3000 ms. The
   * isShowing() check skips that close if the dialog is already gone.
   */
  public static void dialogSuccess(String msg) {
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(()->{
      FMAlert dialog = new FMAlert(App.activity(), 2).setContentText(msg.replaceAll("\\\\n", "<br>")).hideConfirmButton();
      dialog.show();
      Handler handler2 = new Handler(Looper.getMainLooper());
      handler2.postDelayed(()->{
        if (dialog.isShowing()) dialog.dismissWithAnimation();
      }, 3000);
    }, 10);
  }


  // -------------------------------------------------------------------
  // Notificaciones
  // -------------------------------------------------------------------

   public static void message(Response res, Context context) {
    // Handles a pushed text message: it stores the message as a Message, then shows it under
    // CHANNEL_MESSAGE with the full text in BigTextStyle. A missing message key gives null from
    // res.get.
    Log.d("Notify.message()");
    String message = res.get("message");

    // The record is saved before any notification work, so it is already stored if a later step
    // throws.
    Message msg = new Message();
    msg.message = message;
    msg.save();

    // The custom sound is addressed through the android.resource scheme, using the package name
    // and the raw resource ID. On Android O and later it takes effect only through the channel.
    Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify);
    AudioAttributes sound_att = new AudioAttributes.Builder()
      .setUsage(AudioAttributes.USAGE_NOTIFICATION)
      .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
      .build();

    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
     // Channels exist only from Android O. Creating a channel whose ID already exists does not
     // rebuild it, so the sound, lights and vibration set here hold from the first registration;
     // later calls can only change its name and description.
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_MESSAGE", Co.get(R.string.panel_notify_message, context), importance);
      notificationChannel.setDescription("App Channel");
      notificationChannel.enableLights(true);
      notificationChannel.setLightColor(Color.RED);
      notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
      notificationChannel.enableVibration(true);
      notificationChannel.setSound(sound, sound_att);
      notificationManager.createNotificationChannel(notificationChannel);
     }

    // Below Android O the channel ID is ignored, and the priority and DEFAULT_ALL values drive how
    // the notification alerts.
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "CHANNEL_MESSAGE");
    notificationBuilder.setAutoCancel(true)
       .setDefaults(Notification.DEFAULT_ALL)
       .setWhen(System.currentTimeMillis())
       .setSmallIcon(R.drawable.app_icon)
       .setPriority(Notification.PRIORITY_MAX)
       .setContentTitle(Co.get(R.string.panel_notify_message, context))
       .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
       .setAutoCancel(true);

     // When App.whereIsActivity returns 0, a tap launches IntroActivity in a new task as a
     // launcher entry. Any other value brings MainActivity forward, closing the activities above
     // it and reusing it if it is already on top.
     int where = App.whereIsActivity(context);
     Log.w("where:" + where);
     if (where == 0) {
       Intent intent = new Intent(context, IntroActivity.class);
       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       intent.setAction(Intent.ACTION_MAIN);
       intent.addCategory(Intent.CATEGORY_LAUNCHER);
       // A mutability flag is required for PendingIntents when targeting Android 12 and later, so
       // both branches pass FLAG_IMMUTABLE.
       PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
       notificationBuilder.setContentIntent(pendingIntent);
     }
     else {
       Intent intent = new Intent(context, MainActivity.class);
       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
       PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
       notificationBuilder.setContentIntent(pendingIntent);
     }

    Random rnd = new Random();
    // IDs are random in -1000..-1, apart from the positive draw IDs, so two messages can share an
    // ID, and the later one replaces the earlier.
    int notifyID = -1 - rnd.nextInt(1000);
    notificationManager.notify(notifyID, notificationBuilder.build());
   }

   /**
    * Posts a CHANNEL_TICKET_CANCELADO notification whose text names the ticket from the ticket
    * key, for example "Ticket ID: 123". It uses App.activity() as its context, so it needs a
    * current activity, and it sets no content intent.
    */
   public static void ticketCancelled(Response res) {
      Log.d("panelTicketCancelled");

      String ticket = res.get("ticket");

      Uri sound = Uri.parse("android.resource://" + App.activity().getPackageName() + "/" + R.raw.notify);
      AudioAttributes sound_att = new AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
        .build();

      NotificationManager notificationManager = (NotificationManager) App.activity().getSystemService(Context.NOTIFICATION_SERVICE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         int importance = NotificationManager.IMPORTANCE_HIGH;
         // Same channel setup as message, under its own ID and a fixed channel name.
         NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_TICKET_CANCELADO", "My Notifications", importance);
         notificationChannel.setDescription("App Channel");
         notificationChannel.enableLights(true);
         notificationChannel.setLightColor(Color.RED);
         notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
         notificationChannel.enableVibration(true);
         notificationChannel.setSound(sound, sound_att);
         notificationManager.createNotificationChannel(notificationChannel);
      }

      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(App.activity(), "CHANNEL_TICKET_CANCELADO");
      notificationBuilder.setAutoCancel(true)
         .setDefaults(Notification.DEFAULT_ALL)
         .setWhen(System.currentTimeMillis())
         .setSmallIcon(R.drawable.app_icon)
         .setPriority(Notification.PRIORITY_MAX)
         .setContentTitle(Co.get(R.string.panel_notify_ticket_anulado))
         .setContentText("Ticket ID: " + ticket);

      Random rnd = new Random();
      // Random negative ID in -1000..-1, drawn the same way as in message.
      int notifyID = -1 - rnd.nextInt(1000);
      notificationManager.notify(notifyID, notificationBuilder.build());
   }

	/** Notificar al usuario que un sorteo ha sido colocado */
	public static void sorteoNew(Response res, Context context) {
		// Reads the draw fields as strings, and any missing key yields null. p, s and t are later
		// joined into the title after the lottery name.
		final String loteria_nombre = res.get("loteria_nombre");
		final String loteria_icon   = res.get("loteria_icon");
		final String ganadores      = res.get("tickets");
		final String premios        = res.get("premios");
		final String p              = res.get("p");
		final String s              = res.get("s");
		final String t              = res.get("t");

		// The large icon comes from the lottery's icon file under Path.iconLoteria(). If the name
		// is empty or the file does not exist, logo stays null and no large icon is set.
		Bitmap logo = null;
		if (! Str.isEmpty(loteria_icon)) {
			File file = new File(Path.iconLoteria(), loteria_icon);
			if (file.exists()) logo = ImageUtils.getBitmap(file);
		}

		// Each present part appends itself and a space, except t. With the name Loto, p="12",
		// s="34" and no t, sorteo becomes "Loto: 12 34 " with a trailing space; with t="56" it
		// becomes "Loto: 12 34 56".
		StringBuilder sb = new StringBuilder();
		if (p != null) {sb.append(p);sb.append(" ");}
		if (s != null) {sb.append(s);sb.append(" ");}
		if (t != null) {sb.append(t);}
		String sorteo = loteria_nombre + ": " + new String(sb);

		Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sorteo);
		AudioAttributes sound_att = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

		// The manager and the channel are set up only while the cached field is null, that is on
		// the first call in the process. Later calls reuse the manager and skip channel
		// registration.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_SORTEO_COLOCADO", "App Notify", importance);
				notificationChannel.enableLights(true);
				notificationChannel.setLightColor(Color.RED);
				notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
				notificationChannel.enableVibration(true);
				notificationChannel.setSound(sound, sound_att);
				notificationManager.createNotificationChannel(notificationChannel);
			}
		}

		// The ID is incremented before use, so each draw posts under a new positive ID and earlier
		// draws stay in the shade instead of being replaced.
		NOTIFY_ID++;
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "CHANNEL_SORTEO_COLOCADO");
		// Auto-cancel is off, so tapping does not remove the notification. The collapsed view
		// shows the title and a prize line made of the currency from Empresa.moneda() and the
		// premios value. The expanded InboxStyle adds the winning-tickets line under the same
		// title.
		notificationBuilder.setAutoCancel(false)
			.setStyle(new NotificationCompat.InboxStyle()
			.addLine(Co.get(R.string.premios, context) + ": " + Empresa.moneda() + " " + premios)
			.addLine(Co.get(R.string.tickets_ganadores, context) + ": " + ganadores)
			.setBigContentTitle(sorteo))
			.setDefaults(Notification.DEFAULT_ALL)
			.setWhen(System.currentTimeMillis())
			.setSmallIcon(R.drawable.app_icon)
			.setPriority(Notification.PRIORITY_MAX)
			.setContentTitle(sorteo)
			.setContentText(Co.get(R.string.premios, context) + ": " + Empresa.moneda() + " " + premios)
			.setColor(ContextCompat.getColor(context, R.color.custom_primary))
		;

		if (logo != null) notificationBuilder.setLargeIcon(logo);

		// Same tap routing as message: 0 opens IntroActivity as a launcher entry, and any other
		// value returns to MainActivity.
		int where = App.whereIsActivity(context);
		if (where == 0) {
			Intent intent = new Intent(context, IntroActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			notificationBuilder.setContentIntent(pendingIntent);
		} else {
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notificationBuilder.setContentIntent(pendingIntent);
		}

		notificationManager.notify(NOTIFY_ID, notificationBuilder.build());
	}


}
