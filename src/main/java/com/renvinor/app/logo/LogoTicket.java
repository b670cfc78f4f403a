/*
 * Manages the ticket logo whose file name is the session value "logot", in the same logos folder
 * as the bank logo. isCached checks only the session value, exists checks the file, and bitmap
 * decodes it. download requests it by company id with empty callbacks, so failures go unnoticed.
 */
package com.renvinor.app.logo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvinor.app.db.Cache;
import com.renvinor.app.helper.Ses;
import com.renvinor.app.server.Download;
import com.renvinor.app.util.Path;

import java.io.File;

public abstract class LogoTicket {
  public static String PATH = "/logos/";

  public static String id() {
    return Ses.get("logot");
  }

  public static boolean isCached() {
    String ses_logot = Ses.get("logot");
    return ses_logot != null;
  }

  public static boolean exists() {
    // When "logot" is unset, the null child makes this constructor throw, so check isCached first.
    File file = new File( filePath(), id() );
    return file.exists();
  }

  public static String filePath() {
    return Path.app() + PATH;
  }

  public static File file() {
    String ses_logot = Ses.get("logot");
    return new File( new File( filePath() ), ses_logot );
  }

  public static Bitmap bitmap() {
    // BitmapFactory returns null when the file is missing or cannot be decoded.
    return BitmapFactory.decodeFile(file().getPath());
  }

  public static void delete() {
    File file = file();
    if(file.exists()) {
      file.delete();
    }
  }

  public static void download() {
    new Download("/dl/logot/" + Cache.getEmpresaId(), "logos", id(), new Download.Callback() {
      public void onSuccess(Download task) {
      }
      public void onFailure() {
      }
    }).execute();
  }
}
