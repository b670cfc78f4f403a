/*
 * Manages the bank logo whose file name is the session value "logob", kept in the app's logos
 * folder. isSet checks only the session value, while exists and file look on disk. download asks
 * the server for the logo by company id and passes id() as the name; its callbacks only log.
 */
package com.renvinor.app.logo;

import com.renvinor.app.db.Cache;
import com.renvinor.app.helper.Ses;
import com.renvinor.app.server.Download;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.Path;

import java.io.File;

public abstract class LogoBanca {
  public static String PATH = "/logos/";

  public static boolean isSet() {
    String ses_logot = Ses.get("logob");
    return (ses_logot != null);
  }

  /**
   * When "logob" is unset, new File with a null child throws NullPointerException, so check isSet
   * first.
   */
  public static boolean exists() {
    String logo_id = Ses.get("logob");
    File file = new File( filePath(), logo_id );
    return file.exists();
  }

  public static String filePath() {
    return Path.app() + PATH;
  }

  public static File file() {
    String ses_logot = Ses.get("logob");
    return new File( new File( filePath() ), ses_logot );
  }

  public static void delete() {
    Log.e("LogoBanca.delete()");
    File file = file();
    if(file.exists()) {
      file.delete();
    }
  }

  public static String id() {
    return Ses.get("logob");
  }

  public static void download() {
    Log.e("LogoBanca.download()");
    new Download("/dl/logob/" + Cache.getEmpresaId(), "logos", id(), new Download.Callback() {
      public void onSuccess(Download task) {
        Log.e("downloadLogoBanca() SUCCESS");
      }
      public void onFailure() {
        Log.e("downloadLogoBanca() FAILED");
      }
    }).execute();
  }
}
