package app.network2;

import android.os.IBinder;

import app.dialogs2.UiTask;

/**
 * Se dispara cuando muere el proceso del servicio vinculado; publica una tarea
 * en el handler del hilo principal.
 */
public final class BinderDeathListener implements IBinder.DeathRecipient {
  @Override
  public final void binderDied() {
    ServiceManager.mainHandler.post(new UiTask(13));
  }
}
