/*
 * Posts notifications, either with a custom RemoteViews layout or with a standard title and text,
 * and detects the system's notification title color. On Android O and above, each notification is
 * built for the "com.pelmebex.wangcai.open" channel after
 * NotificationChannelHelper.createOpenChannel; below O it uses NotificationCompat and the
 * NotificationManager system service. The color check inflates a throwaway notification, reads the
 * title TextView color and compares it to white by RGB distance. The class is a lazily created
 * singleton whose titleTextColor field carries the detected color between calls.
 */
package com.pelmebex.core.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.lottery.stats.NotificationChannelHelper;

import com.pelmebex.core.R;

public class NotificationHelper {

  /**
   * Starts as white and is overwritten only when the view walk finds the dummy title, so a walk
   * that finds nothing returns white or the color found by an earlier call.
   */
  private int titleTextColor = Color.WHITE;
  private static NotificationHelper instance;

  private NotificationHelper() {}

  public void showRemoteNotification(Context context, int notifyID, PendingIntent pendingIntent,
      RemoteViews view) {
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager notificationManager =
          NotificationChannelHelper.INSTANCE.getNotificationManager();
      // On O and above a notification posted to a channel that does not exist is not shown, which
      // is why createOpenChannel runs before every notify.
      NotificationChannelHelper.INSTANCE.createOpenChannel();
      Notification.Builder notificationBuilder =
          new Notification.Builder(context, "com.pelmebex.wangcai.open");
      notificationBuilder.setContent(view)
          .setContentIntent(pendingIntent)
          .setWhen(System.currentTimeMillis())
          .setAutoCancel(true)
          .setSmallIcon(R.drawable.icon)
          .build();
      notificationManager.notify(notifyID, notificationBuilder.build());
    } else {
      NotificationManager notificationManager = (NotificationManager) context
          .getSystemService(Context.NOTIFICATION_SERVICE);
      // Below O the priority is set on the notification itself, and PRIORITY_MAX is applied only
      // on this custom-view path.
      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
      notificationBuilder.setContent(view)
          .setContentIntent(pendingIntent)
          .setWhen(System.currentTimeMillis())
          .setAutoCancel(true)
          .setPriority(NotificationCompat.PRIORITY_MAX)
          .setSmallIcon(R.drawable.icon)
          .build();
      notificationManager.notify(notifyID, notificationBuilder.build());
    }
  }


  public void showNotification(Context context, int notifyID, PendingIntent pendingIntent,
      String title, String ticker, String content, int icon,
      Bitmap picture) {
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager notificationManager =
          NotificationChannelHelper.INSTANCE.getNotificationManager();
      NotificationChannelHelper.INSTANCE.createOpenChannel();
      Notification.Builder notificationBuilder =
          new Notification.Builder(context, "com.pelmebex.wangcai.open");
      // Tapping fires pendingIntent and auto-cancel removes the notification; vibration defaults
      // apply on both branches.
      notificationBuilder.setContentTitle(title).setContentIntent(pendingIntent)
          .setLargeIcon(picture).setContentText(content)
          .setWhen(System.currentTimeMillis()).setTicker(ticker)
          .setAutoCancel(true).setOngoing(false)
          .setDefaults(Notification.DEFAULT_VIBRATE)
          .setSmallIcon(icon).build();
      notificationManager.notify(notifyID, notificationBuilder.build());
    } else {
      NotificationManager notificationManager = (NotificationManager) context
          .getSystemService(Context.NOTIFICATION_SERVICE);
      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
      notificationBuilder.setContentTitle(title).setContentIntent(pendingIntent)
          .setLargeIcon(picture).setContentText(content)
          .setWhen(System.currentTimeMillis()).setTicker(ticker)
          .setAutoCancel(true).setOngoing(false)
          .setDefaults(Notification.DEFAULT_VIBRATE)
          .setSmallIcon(icon).build();
      notificationManager.notify(notifyID, notificationBuilder.build());
    }
  }

  public static NotificationHelper getInstance() {
    if (instance == null) {
      synchronized (NotificationHelper.class) {
        if (instance == null) {
          instance = new NotificationHelper();
        }
      }
    }
    return instance;
  }

  public boolean isTitleNearWhite(Context context) {
    // True when the system title color lies within distance 180 of white.
    return isColorSimilar(Color.WHITE, detectTitleTextColor(context));
  }

  public boolean isColorSimilar(int color1, int color2) {
    // Forcing full alpha makes the comparison ignore transparency, so only the RGB channels count.
    int a = color1 | 0xff000000;
    int b = color2 | 0xff000000;
    int diffRed = Color.red(a) - Color.red(b);
    int diffGreen = Color.green(a) - Color.green(b);
    int diffBlue = Color.blue(a) - Color.blue(b);
    // Euclidean RGB distance with threshold 180: white against (200,200,200) gives about 95 and
    // counts as similar, while white against (128,128,128) gives about 220 and does not.
    return Math.sqrt(diffRed * diffRed
        + diffGreen * diffGreen
        + diffBlue * diffBlue) < 180;
  }

  // Inflates a default notification layout to find the system's title text color
  private int detectTitleTextColor(Context context) {
    // The title must match the string checked in the traversal below so the fallback search can
    // find it.
    ViewGroup contentView = inflateNotificationView(context,
        new NotificationCompat.Builder(context).setContentTitle("dummy_tilte").build());
    // If inflation fails, black is assumed as the title color.
    if (contentView == null) {
      return Color.BLACK;
    }

    // Looks up the platform title id first; the traversal runs only when that id is absent from
    // the layout.
    TextView title = (TextView) contentView.findViewById(android.R.id.title);
    if (title != null) {
      return title.getCurrentTextColor();
    }

    traverse(contentView, new ViewVisitor() {
      @Override
      public void visit(View v) {
        if (v instanceof TextView) {
          TextView t = (TextView) v;
          String text = t.getText().toString();
          if ("dummy_tilte".equals(text)) {
            titleTextColor = t.getCurrentTextColor();
          }
        }
      }
    });

    return titleTextColor;
  }

  private ViewGroup inflateNotificationView(Context context, Notification notification) {
    ViewGroup notificationView = null;
    try {
      if (context instanceof AppCompatActivity) {
        // An AppCompatActivity context applies the RemoteViews into a fresh FrameLayout parent,
        // and other contexts inflate the layout id with no root. Any exception is swallowed and
        // leaves the result null.
        notificationView = (ViewGroup) notification.contentView.apply(context,
            (ViewGroup) new FrameLayout(context));
      } else {
        LayoutInflater inflater = LayoutInflater.from(context);
        notificationView = (ViewGroup) inflater
            .inflate(notification.contentView.getLayoutId(), null);
      }
    } catch (Exception ignore) {
    }

    return notificationView;
  }

  private interface ViewVisitor {

    void visit(View v);
  }

  private void traverse(View view, ViewVisitor visitor) {
    if (view == null || visitor == null) {
      return;
    }
    // Pre-order depth-first walk: the visitor sees each parent before its children, recursively.
    visitor.visit(view);
    if (view instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) view;
      for (int i = 0; i < vg.getChildCount(); i++) {
        traverse(vg.getChildAt(i), visitor);
      }
    }
  }
}
