/*
 * Static wrappers, each making one Android platform call on a notification channel, notification
 * builder, configuration or canvas. NotificationChannel and Notification.Builder with a channel id
 * need API 26 or later.
 */
package com.renvinor.app.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

public abstract class NotificationHelper {
   public static void placeholder() {
   }
   public static NotificationChannel createAppChannel() {
      // Importance 2 is the platform's low level.
      return new NotificationChannel("ACME_APP_CHANNEL", "ACME_APP_CHANNEL", 2);
   }
   public static void enableChannelLights(NotificationChannel ch) {
      // Channel settings only take effect when applied before the channel is registered with
      // NotificationManager.
      ch.enableLights(true);
   }
   public static void setRedLight(NotificationChannel ch) {
      ch.setLightColor(Color.RED);
   }
   public static void enableChannelVibration(NotificationChannel ch) {
      ch.enableVibration(true);
   }
   public static void setAppDescription(NotificationChannel ch) {
      ch.setDescription("App Channel");
   }
   public static Notification.Builder createBuilder(Context ctx) {
      // Uses the same id as createAppChannel, so that channel must be registered for these
      // notifications to show.
      return new Notification.Builder(ctx, "ACME_APP_CHANNEL");
   }
   public static Notification.Builder createBuilderForChannel(Context ctx, String channelId) {
      return new Notification.Builder(ctx, channelId);
   }
   public static NotificationChannel createTicketCanceledChannel() {
      // Importance 4 is high; the draw and message channels use the same level.
      return new NotificationChannel("CHANNEL_TICKET_CANCELADO", "My Notifications", 4);
   }
   public static NotificationChannel createDrawChannel() {
      return new NotificationChannel("CHANNEL_SORTEO_COLOCADO", "App Notify", 4);
   }
   public static NotificationChannel createMessageChannel(String channelName) {
      return new NotificationChannel("CHANNEL_MESSAGE", channelName, 4);
   }
   public static NotificationChannel createNamedChannel(String channelId) {
      // Importance 5 is the platform's maximum.
      return new NotificationChannel(channelId, "My Notifications", 5);
   }
   public static Notification.Builder hideBadge(Notification.Builder b) {
      // Badge icon type 0 means no badge icon.
      return b.setBadgeIconType(0);
   }
   public static void setColorMode(Configuration configuration, int colorMode) {
      configuration.colorMode = colorMode;
   }
   public static Notification.Builder withoutShortcut(Notification.Builder builder) {
      return builder.setShortcutId(null);
   }
   public static Notification.Builder withoutSettingsText(Notification.Builder builder) {
      return builder.setSettingsText(null);
   }
   public static void clipOutArea(android.graphics.Canvas canvas, RectF area) {
      // Removes the rectangle from the drawable area, leaving the rest drawable.
      canvas.clipOutRect(area);
   }
}
