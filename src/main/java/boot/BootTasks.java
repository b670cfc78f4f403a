package boot;

import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.util.Path;

/**
 * Start-up work of the splash screen, run once AppHelper.init has set the application context.
 */
public final class BootTasks {

    private BootTasks() {
    }

    /** Gives Path the context that its folders (app files, lottery icons) are resolved against. */
    public static void runStartup() {
        Path.init(AppHelper.appContext);
    }
}
