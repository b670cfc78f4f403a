/*
 * Static helpers shared across the app: a lazily bound SharedPreferences store with typed getters
 * and setters, biometric prompt support that builds a keystore-backed crypto object and maps
 * androidx prompt settings to platform authenticator flags, lookups against string-array
 * resources, storage of app locale tags in a private XML file, and small view and input-method
 * shims chosen by SDK level. Every preference helper goes through the shared prefs field, and
 * initPrefs must set that field before any value is stored. Until then, reads return their
 * defaults and writes are dropped. saveAppLocales and loadAppLocales share one file name and one
 * XML shape, so each reads what the other writes.
 */
package com.renvinor.app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.security.identity.IdentityCredential;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TooltipCompat;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class CompatUtils {

    /**
     * Written only by initPrefs. It is volatile so that a value set on one thread is seen by the
     * helpers, which read it on any thread without locking.
     */
    public static volatile SharedPreferences prefs;

    /**
     * Binds prefs once. Later calls, and calls with a null context, return without changes. It is
     * synchronized so two racing first calls cannot both assign it. The application context is
     * preferred, and the passed context is used only when getApplicationContext yields null.
     */
    public static synchronized void initPrefs(Context context) {
        if (prefs != null || context == null) return;
        Context app = context.getApplicationContext();
        Context use = app != null ? app : context;
        prefs = use.getSharedPreferences("vsusxsys", Context.MODE_PRIVATE);
    }

    public static boolean lookupAttempted;
    public static Field lookupField;

    /**
     * A missing key and an unbound store both yield defaultValue.
     */
    public static String getStringPref(String key, String defaultValue) {
        if (prefs == null) return defaultValue;
        return prefs.getString(key, defaultValue);
    }

    public static void putStringPref(String key, String value) {
        // apply() queues the write to disk asynchronously. While prefs is null the write is
        // silently dropped.
        if (prefs == null) return;
        prefs.edit().putString(key, value).apply();
    }

    public static void removePref(String key) {
        if (prefs == null) return;
        prefs.edit().remove(key).apply();
    }

    /**
     * Booleans are stored as strings, so the same key is also readable through getStringPref.
     * Stored text equal to "true" in any letter case gives true, and any other stored text, such
     * as "yes", gives false rather than the default.
     */
    public static boolean getBooleanPref(String key, boolean defaultValue) {
        String stored = getStringPref(key, null);
        return stored == null ? defaultValue : Boolean.parseBoolean(stored);
    }

    public static void putBooleanPref(String key, boolean value) {
        // Stores the text "true" or "false", the form getBooleanPref parses.
        putStringPref(key, String.valueOf(value));
    }

    /**
     * Ints are stored as native ints, not as strings the way booleans are.
     */
    public static int getIntPref(String key, int defaultValue) {
        if (prefs == null) return defaultValue;
        return prefs.getInt(key, defaultValue);
    }
    
    public static void putIntPref(String key, int value) {
        if (prefs == null) return;
        prefs.edit().putInt(key, value).apply();
    }
    
    /**
     * False both when the key is absent and when prefs is not yet bound.
     */
    public static boolean hasPref(String key) {
        return prefs != null && prefs.contains(key);
    }

    /**
     * Runs the AES key generator for the fixed keystore alias on every call. It returns a crypto
     * object wrapping a CBC/PKCS7 cipher initialised for encryption with that key. Any of the
     * caught keystore or cipher failures is logged and yields null. Passing a non-null result as
     * fakeHolder to getAllowedAuthenticators makes an unset authenticator set default to
     * BIOMETRIC_STRONG.
     */
    public static androidx.biometric.BiometricPrompt.CryptoObject createFakeCrypto() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            String keyName = "androidxBiometric";
            // load(null) initialises the keystore instance; getKey below throws on an unloaded
            // KeyStore.
            keyStore.load(null);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return new androidx.biometric.BiometricPrompt.CryptoObject(cipher);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | CertificateException
                | KeyStoreException | InvalidKeyException | InvalidAlgorithmParameterException
                | UnrecoverableKeyException | IOException | NoSuchProviderException e) {
            Log.w("CryptoObjectUtils", "Failed to create fake crypto object.", e);
            return null;
        }
    }

    /**
     * Converts the androidx wrapper to the platform type using the first non-null of cipher,
     * signature, mac and identity credential, in that order. A null argument, or a wrapper holding
     * none of these, gives null.
     */
    public static BiometricPrompt.CryptoObject toCryptoObject(androidx.biometric.BiometricPrompt.CryptoObject crypto) {
        if (crypto == null) return null;
        Cipher cipher = crypto.getCipher();
        if (cipher != null) return new BiometricPrompt.CryptoObject(cipher);
        Signature signature = crypto.getSignature();
        if (signature != null) return new BiometricPrompt.CryptoObject(signature);
        Mac mac = crypto.getMac();
        if (mac != null) return new BiometricPrompt.CryptoObject(mac);
        // IdentityCredential and the matching platform constructor exist only from SDK 30, so
        // older levels skip this branch and return null.
        if (Build.VERSION.SDK_INT >= 30) {
            IdentityCredential identityCredential = crypto.getIdentityCredential();
            if (identityCredential != null) return new BiometricPrompt.CryptoObject(identityCredential);
        }
        return null;
    }

    /**
     * A non-zero authenticator set on the prompt info is returned unchanged. Zero means none was
     * set, so a default is built: strong biometrics when a crypto object is given, weak otherwise,
     * plus device credential if the info allows it. For example, a non-null fakeHolder with device
     * credential allowed gives BIOMETRIC_STRONG | DEVICE_CREDENTIAL.
     */
    public static int getAllowedAuthenticators(androidx.biometric.BiometricPrompt.PromptInfo info, androidx.biometric.BiometricPrompt.CryptoObject fakeHolder) {
        int allowed = info.getAllowedAuthenticators();
        if (allowed == 0) {
            allowed = fakeHolder != null ? BiometricManager.Authenticators.BIOMETRIC_STRONG : BiometricManager.Authenticators.BIOMETRIC_WEAK;
            if (info.isDeviceCredentialAllowed()) {
                allowed |= BiometricManager.Authenticators.DEVICE_CREDENTIAL;
            }
        }
        return allowed;
    }

    /**
     * True whenever the DEVICE_CREDENTIAL bit is set, whatever biometric bits accompany it.
     */
    public static boolean isDeviceCredentialAllowed(int allowedAuthenticators) {
        return (allowedAuthenticators & BiometricManager.Authenticators.DEVICE_CREDENTIAL) != 0;
    }

    public static boolean classAttempted;
    public static Class cachedClass;

    public static boolean tertiaryAttempted;
    public static Field tertiaryField;

    public static boolean secondaryAttempted;
    public static Field secondaryField;

    /**
     * AppCompatResources loads the drawable through the compat path, so vector drawables also
     * inflate on older SDK levels.
     */
    public static Drawable getIconDrawable(Context ctx, int resId){
        return AppCompatResources.getDrawable(ctx, resId);
    }

    // Whether the given authenticator combination can be used on this SDK level.
    public static boolean isSupportedAuthenticator(int authenticators) {
        switch (authenticators) {
            case BiometricManager.Authenticators.BIOMETRIC_STRONG:
            case BiometricManager.Authenticators.BIOMETRIC_WEAK:
            case (BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL):
            // Zero, the value for no authenticators set, counts as supported, as does weak
            // biometrics with device credential on every level.
            case 0:
                return true;
            case BiometricManager.Authenticators.DEVICE_CREDENTIAL:
                // Device credential alone is accepted only from SDK 30.
                return Build.VERSION.SDK_INT >= 30;
            case (BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL):
                // Strong biometrics with device credential is rejected only on P and Q (API 28 and
                // 29).
                return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q);
            default:
                // Any other combination, including one with an unrecognised bit, is unsupported.
                return false;
        }
    }
    /**
     * Exact, case-sensitive match of lang against each entry of the string-array resource. A null
     * lang returns false before the resources are read.
     */
    public static boolean isInStringArray(int id, Context ctx,String lang) {
        if(lang == null) return false;
        String[] arr = ctx.getResources().getStringArray(id);
        for (String cs : arr) {
            if(lang.equals(cs)) return true;
        }
        return false;
    }
    /**
     * Prefix match: true when lang starts with any entry, so "es-DO" matches an entry "es". An
     * empty entry in the array matches every non-null lang.
     */
    public static boolean startsWithAnyInArray(int id, Context ctx,String lang) {
        if(lang == null) return false;
        String[] arr = ctx.getResources().getStringArray(id);
        for (String cs : arr) {
            if(lang.startsWith(cs)) return true;
        }
        return false;
    }

    /**
     * Writes the locale list as one locales element whose application_locales attribute holds the
     * value, and MODE_PRIVATE replaces any earlier contents. An empty string deletes the file
     * instead, which loadAppLocales then reports as no locales. appLocales must be non-null. Open
     * or serialise failures are only logged, so the caller gets no signal.
     */
    public static void saveAppLocales(Context context, String appLocales) {
        FileOutputStream fos;
        if (appLocales.equals("")) {
            context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            return;
        }
        try {
            fos = context.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file",  Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            Log.w("AppLocalesStorageHelper", String.format("Storing App Locales : FileNotFoundException: Cannot open file %s for writing ", "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"));
            return;
        }

        XmlSerializer serializer = Xml.newSerializer();
        try {
            try {
                serializer.setOutput(fos, null);
                // Declares UTF-8, the same encoding loadAppLocales hands to the parser.
                serializer.startDocument("UTF-8", true);
                serializer.startTag(null, "locales");
                serializer.attribute(null, "application_locales", appLocales);
                serializer.endTag(null, "locales");
                serializer.endDocument();
                Log.d("AppLocalesStorageHelper", "Storing App Locales : app-locales: " + appLocales + " persisted successfully.");
            } catch (Exception e2) {
                Log.w("AppLocalesStorageHelper", "Storing App Locales : Failed to persist app-locales: " + appLocales, e2);
            }
        } finally {
            // Runs after both a successful write and a serializer failure. A failed close is
            // ignored because the outcome was already logged.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e6) {
                }
            }
        }
    }

    /**
     * Returns the stored locale string, or the empty string when the file is missing or cannot be
     * parsed.
     */
    public static String loadAppLocales(Context context) {
        FileInputStream fis;
        String appLocales = "";
        try {
            fis = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
        } catch (FileNotFoundException e) {
            Log.w("AppLocalesStorageHelper", "Reading app Locales : Locales record file not found: androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            return "";
        }
        try {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(fis, "UTF-8");
                int depth = parser.getDepth();
                while (true) {
                    int event = parser.next();
                    // Parsing starts at depth 0. It ends at END_DOCUMENT (1), or at an END_TAG (3)
                    // that closes back to that depth.
                    if (event == 1 || (event == 3 && parser.getDepth() <= depth)) {
                        break;
                    }
                    if (event != 3) {
                        if (event != 4) {
                            // Other END_TAG and TEXT (4) events are skipped. The first start tag
                            // named locales supplies the value and stops the loop.
                            if (parser.getName().equals("locales")) {
                                appLocales = parser.getAttributeValue(null, "application_locales");
                                break;
                            }
                        }
                    }
                }
            } catch (XmlPullParserException | IOException e2) {
                Log.w("AppLocalesStorageHelper", "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e5) {
                }
            }
        }
        // An empty result, whether it was stored or came from a failed parse, removes the file so
        // that the next read takes the not-found path.
        if (appLocales.isEmpty()) {
            context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            return appLocales;
        }
        Log.d("AppLocalesStorageHelper", "Reading app Locales : Locales read from file: androidx.appcompat.app.AppCompatDelegate.application_locales_record_file , appLocales: " + appLocales);
        return appLocales;
    }

    public static void setSurroundingText(EditorInfo outAttrs, CharSequence currentTextStr) {
        // The 0 start offset reports the given text as beginning at the start of the editor's
        // content. setInitialSurroundingSubText exists from SDK 30.
        outAttrs.setInitialSurroundingSubText(currentTextStr, 0);
    }

    // Walks up the view hierarchy without acting on any parent.
    public static void scanParents(View view, EditorInfo outInAttrs, InputConnection ic) {
        if(ic != null && outInAttrs.hintText==null){
            ViewParent parent = view.getParent();
            while (parent instanceof View) {
                parent = parent.getParent();
            }
        }
    }

    public static void setTooltipText(View view, CharSequence tooltipText) {
        // View.setTooltipText exists from SDK 26, and TooltipCompat covers older levels.
        if (Build.VERSION.SDK_INT >= 26) {
            view.setTooltipText(tooltipText);
        } else {
            TooltipCompat.setTooltipText(view, tooltipText);
        }
    }
}
