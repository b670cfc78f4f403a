/*
 * On API 33 and later, copies the app's stored locale choice into the system locale manager, then
 * marks the work done. It reads the current app locales through the locale service of the first
 * registered delegate whose context is still alive, and falls back to a cached value or h_2.b when
 * there is none. Only when that list is empty are the stored tags pushed to the system. Enabling
 * the metadata holder component afterwards makes later runs skip the work, and
 * AppLocaleRegistry.synced is set on every path.
 */
package app.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import app.tls.AppState;

import com.renvinor.app.helper.CompatUtils;

import app.locale.LocaleListWrapper;
import g0.h_2;

import java.lang.ref.WeakReference;

public final class LocaleSyncTask implements Runnable {

    public final Context context;

    public LocaleSyncTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT >= 33) {
            Context ctx = this.context;
            ComponentName componentName =
                    new ComponentName(ctx, "androidx.appcompat.app.AppLocalesMetadataHolderService");

            int current = ctx.getPackageManager().getComponentEnabledSetting(componentName);
            // 1 is COMPONENT_ENABLED_STATE_ENABLED, so any other state, including the default 0,
            // means this work has not yet run to completion.
            if (current != 1) {
                h_2 currentLocales;

                if (androidx.core.os.BuildCompat.isAtLeastT()) {
                    Object compat = null;

                    // Take the locale service of the first registered delegate that still has a context
                    for (Object item : AppLocaleRegistry.contexts) {
                        // Entries are weak references; cleared ones and delegates without a
                        // context are skipped.
                        AppLocaleRegistry registry = (AppLocaleRegistry) ((WeakReference) item).get();
                        if (registry == null) {
                            continue;
                        }
                        Context refContext = ((ContextBoundRegistry) registry).context;
                        if (refContext == null) {
                            continue;
                        }
                        compat = refContext.getSystemService("locale");
                        break;
                    }

                    if (compat != null) {
                        LocaleList localeList = LocaleManagerApi.getLocales(compat);
                        currentLocales = new h_2(new LocaleListWrapper(localeList));
                    } else {
                        currentLocales = h_2.b;
                    }
                } else {
                    h_2 cached = AppLocaleRegistry.fallback;
                    currentLocales = (cached != null) ? cached : h_2.b;
                }

                // A non-empty list means the system already holds app locales, so the stored tags
                // are not applied over them.
                if (((LocaleListWrapper) currentLocales.a).list.isEmpty()) {
                    String storedTags = CompatUtils.loadAppLocales(ctx);
                    Object systemService = ctx.getSystemService("locale");

                    if (systemService != null) {
                        // The stored tags are parsed into a LocaleList and set on the locale
                        // service obtained from ctx.
                        LocaleList emptyList = LanguageTagConverter.fromTag(storedTags);
                        LocaleManagerApi.setLocales(systemService, emptyList);
                    }
                }

                // The new state 1 enables the component and flag 1 is DONT_KILL_APP, so the app
                // keeps running while later runs see state 1 and skip this block.
                ctx.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
            }
        }

        // Set on every path, including API levels below 33 where nothing is copied.
        AppLocaleRegistry.synced = true;
    }
}
