/*
 * Implements the login screen: onCreate sets the shared AppHelper state, binds the views, asks for
 * missing permissions and pre-fills the saved credentials from preferences. It also decides
 * whether auto-login is allowed and registers a LoginResponseHandler in the static
 * AppUtils.loginResponseHandler. attemptLogin checks the network, the server address, the server
 * connection and both fields, in that order. It then sends an APP_LOGIN message and arms a
 * 10-second timeout on the main-thread handler. onResume triggers the one-time auto-login, and
 * onDestroy cancels the timeout and releases the static handler only if this instance owns it. The
 * static helpers wipe app data or reopen the login screen.
 */
package com.renvinor.app.login;

import app.dialogs2.BackCallback;
import com.renvinor.app.util.UMap;
import java.util.Objects;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import androidx.appcompat.app.AppCompatActivity;

import co.infinum.goldfinger.Goldfinger;

import login.callbacks.LoginClickListener;
import login.callbacks.LoginResponseHandler;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.model.AppConfig;

import androidx.core.content.ContextCompat;

import app.database.DatabaseHelper;

import app.dialogs.DialogClickHandler;
import app.dialogs.DialogManager;

import app.network2.ServiceManager;

import androidx.core.app.ActivityCompat;

import app.dialogs2.UiTask;

import app.tls.AppLogger;
import app.tls.AppState;

import utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * LoginActivity — tela base para autenticação.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Read into userText and passText by attemptLogin. Pre-filled in onCreate from LOGIN_USER and
     * LOGIN_PASS when the save settings allow it.
     */
    public EditText loginInput;
    public EditText passwordInput;
    public Goldfinger dataManager;

    public Button loginButton;
    public ImageButton cacheButton;
    public ImageView logoView;
    public ImageView biometricView;
    public TextView companyLabel;
    /**
     * Bound to the main looper, so timeoutTask runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 10,000 ms after a login message is sent and removed in onDestroy. attemptLogin
     * removes any pending copy before posting, so at most one timeout is pending.
     */
    public final UiTask timeoutTask = new UiTask(12);
    public String userText;
    public String passText;
    /**
     * Set in onCreate only when the saved credentials and settings allow it. autoLoginIfReady
     * clears it before logging in, so auto-login fires at most once per instance.
     */
    public boolean autoLogin = false;

    public static final int INITIAL_STATE = 0;

    /**
     * Registered with the back-press dispatcher in onCreate, tied to this activity's lifecycle.
     */
    public final BackCallback fragmentHelper = new BackCallback(this, true, 3);

    // Apaga os dados do app (banco de dados, preferências, diretório de dados
    // e cache), preservando apenas o DEVICE_ID, e reinicia o app.
    public static void deleteAppDataKeepDevice2() {
        // guarda o dev_id antes de zerar tudo
        String devId = CompatUtils.getStringPref("DEVICE_ID", null);
        AppLogger.log("deleteAppDataKeepDevice(): se conserva dev_id " + devId);

        // 1) fecha o banco de dados
        try {
            // The shared instance is closed and nulled under the class lock before the database
            // file is deleted. Each step has its own try block, so one failure does not stop the
            // later steps.
            synchronized (DatabaseHelper.class) {
                if (DatabaseHelper.instance != null) {
                    DatabaseHelper.instance.close();
                    DatabaseHelper.instance = null;
                }
            }
            AppHelper.appContext.deleteDatabase("xvxdb");
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }

        // 2) apaga TODAS as preferências
        if (CompatUtils.prefs != null) {
            // Skipped when the preferences object was never set.
            CompatUtils.prefs.edit().clear().apply();
        }

        // 3) apaga o diretório de dados
        try {
            AppHelper.deleteRecursive(new File(AppUtils.getDataPath()));
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }

        // 4) apaga o cache
        try {
            Context _ctx = AppHelper.appContext;
            // Exceptions in this step are swallowed without being logged.
            AppHelper.deleteRecursive(_ctx.getCacheDir());
        } catch (Exception ex) {
        }

        // 5) restaura o device_id
        if (devId != null) {
            // Written back only if an id existed before the wipe; a null devId leaves the
            // preference absent.
            CompatUtils.putStringPref("DEVICE_ID", devId);
        }

        // reinicia o app do zero
        AppHelper.restartApp();
    }

    // abre a tela de login numa nova tarefa e fecha a activity atual
    public static void restartLogin() {
        // Uses AppHelper.currentActivity both as the Intent source and as the activity to finish
        // afterwards. CLEAR_TOP with NEW_TASK brings up a fresh LoginActivity.
        Intent intent = new Intent(AppHelper.currentActivity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        AppHelper.currentActivity.startActivity(intent);
        AppHelper.currentActivity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceStatex) {
        super.onCreate(savedInstanceStatex);

        AppLogger.log("LoginActivity.onCreate() savedInstanceStatex:" + savedInstanceStatex);

        // inicializa o contexto base
        AppHelper.initCore(getApplicationContext());
        // Set before AppHelper.init and DialogManager.initDialogs run. The permission checks below
        // also read it as this activity.
        AppHelper.currentActivity = this;
        AppHelper.printerAddress = "login";
        AppHelper.init(this);

        setContentView(R.layout.activity_login);

        super.getOnBackPressedDispatcher().addCallback(this, this.fragmentHelper);

        AppHelper.currentActivity = this;
        DialogManager.initDialogs(this);
        AppHelper.printerAddress = "login";

        Context _ctx = getApplicationContext();
        // This application context is what deleteAppDataKeepDevice2 later uses for the database
        // and the cache directory.
        AppHelper.appContext = _ctx == null ? null : _ctx.getApplicationContext();

        // Define a cor da barra de status
        Window window = getWindow();
        // The translucent flag is cleared and system-bar drawing enabled, so the white status-bar
        // colour actually takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // limpa flag, caso tenha sido usado tema com FLAG_TRANSLUCENT_STATUS
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        // monta o dataManager: a sessão biométrica (Goldfinger) usada pelo botão de biometria
        dataManager = new Goldfinger.Builder(this).build();

        // --------------------------------------------------------------------
        // Versão do app
        // --------------------------------------------------------------------

        TextView versionView = findViewById(R.id.app_version);
        versionView.setText(AppHelper.getAppVersion());

        // --------------------------------------------------------------------
        // Device ID
        // --------------------------------------------------------------------

        String deviceId = AppUtils.getDeviceId();

        TextView deviceIdView = findViewById(R.id.login_device_id);
        deviceIdView.setText(deviceId);

        // The same device id string shown in the view is handed to the click handler.
        deviceIdView.setOnClickListener(new DialogClickHandler(this, 3, deviceId));

        loginInput = findViewById(R.id.edtLogin);       // Usuário
        passwordInput = findViewById(R.id.edtPassword); // Senha
        companyLabel = findViewById(R.id.txv_empresa);
        logoView = findViewById(R.id.imgViewLogo);

        companyLabel.setTextColor(AppState.getThemeColor());

        cacheButton = findViewById(R.id.btn_cache);
        // One listener class serves the cache, login and biometric buttons, each with its own
        // integer (0, 1 and 2).
        cacheButton.setOnClickListener(new LoginClickListener(this, 0));

        // --------------------------------------------------------------------
        // Lista de permissoes requeridas pelo app
        ArrayList<String> listPermissionsRequired = new ArrayList();

        // Permissoes pendentes de aprovacao pelo usuario
        if (AppUtils.getPendingPermissions().size() > 0) {
            // Permissions still pending go into the single request made below.
            listPermissionsRequired.addAll(AppUtils.getPendingPermissions());
        }

        // Lista de permissoes opcionais
        ArrayList<String> listPermissionsOptional = new ArrayList();

        // Notificacoes (opcionais - necessarias a partir do Android 13)
        if (Build.VERSION.SDK_INT >= 33) {
            // POST_NOTIFICATIONS only exists from API 33, so older devices never ask for it.
            if (ContextCompat.checkSelfPermission(AppHelper.currentActivity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                listPermissionsOptional.add("android.permission.POST_NOTIFICATIONS");
            }
        }
        if (listPermissionsOptional.size() > 0) {
            ArrayList<String> listPermissions = new ArrayList<>();

            // Notificacoes
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(AppHelper.currentActivity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                    listPermissions.add("android.permission.POST_NOTIFICATIONS");
                }
            }
            // The optional notification permission joins the same request.
            // onRequestPermissionsResult then exempts it from the deny rule.
            listPermissionsRequired.addAll(listPermissions);
        }

        if (!listPermissionsRequired.isEmpty()) {
            // Request code 89 must match the check in onRequestPermissionsResult. When nothing is
            // missing, no request is made.
            ActivityCompat.requestPermissions(this, listPermissionsRequired.toArray(new String[0]), 89);
        }

        // --------------------------------------------------------------------
        // Login automático
        // --------------------------------------------------------------------

        AppLogger.log("Ses.LOGIN_USER:" + CompatUtils.getStringPref("LOGIN_USER", ""));

        // An absent SETTING_LOGIN_SAVE_USER counts as true, so the user name is restored by
        // default. The password needs SETTING_LOGIN_SAVE_PASS to be explicitly true.
        if (!CompatUtils.hasPref("SETTING_LOGIN_SAVE_USER") || CompatUtils.getBooleanPref("SETTING_LOGIN_SAVE_USER", false)) {
            loginInput.setText(CompatUtils.getStringPref("LOGIN_USER", ""));
        }
        if (CompatUtils.getBooleanPref("SETTING_LOGIN_SAVE_PASS", false)) {
            passwordInput.setText(CompatUtils.getStringPref("LOGIN_PASS", ""));
        }
        loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new LoginClickListener(this, 1));

        // --------------------------------------------------------------------
        // Aplica configurações
        // --------------------------------------------------------------------

        AppState.applyButtonStyle(loginButton);

        // --------------------------------------------------------------------
        // Biometria
        // --------------------------------------------------------------------

        biometricView = findViewById(R.id.imgBiometric);
        // The biometric button follows the same default-on rule: shown when the setting is absent
        // or true.
        if (!CompatUtils.hasPref("SETTING_LOGIN_BIOMETRIC") || CompatUtils.getBooleanPref("SETTING_LOGIN_BIOMETRIC", false)) {
            biometricView.setOnClickListener(new LoginClickListener(this, 2));
            AppState.applyImageStyle(biometricView);
        } else {
            // esconde botão de biometria
            biometricView.setVisibility(View.GONE);
        }

        // --------------------------------------------------------------------
        // Empresa
        // --------------------------------------------------------------------

        AppLogger.log("Empresa.isValid():" + AppConfig.isConfigured());

        if (AppConfig.isConfigured()) {
            // registra se a empresa não é demo
            AppLogger.log("Empresa.isNotDemo():" + AppConfig.isProduction());
        }

        if (AppConfig.isConfigured() && AppConfig.isProduction()) {
            // The company name shows only for a configured production company; otherwise the label
            // keeps its layout text.
            companyLabel.setText(AppConfig.getBusinessName());
        }

        // condição de login automático: os campos já vêm preenchidos; o login é disparado
        // quando a conexão com o servidor está pronta (autoLoginIfReady)
        if (CompatUtils.hasPref("LOGIN_USER") && CompatUtils.hasPref("LOGIN_PASS") && CompatUtils.getBooleanPref("SETTING_LOGIN_AUTO", false) &&
                (CompatUtils.hasPref("SETTING_LOGIN_SAVE_USER") ? CompatUtils.getBooleanPref("SETTING_LOGIN_SAVE_USER", false) : true)) {
            // Example: LOGIN_USER and LOGIN_PASS saved, SETTING_LOGIN_AUTO true,
            // SETTING_LOGIN_SAVE_USER absent and SETTING_LOGIN_SAVE_PASS false gives autoLogin
            // false. The password flag decides the final value.
            autoLogin = CompatUtils.getBooleanPref("SETTING_LOGIN_SAVE_PASS", false);
        }

        // Called after cacheButton, logoView and biometricView are bound, because configureLayout
        // hides or fills them.
        configureLayout();

        // Registered last. onDestroy only clears it when its activity is this instance.
        AppUtils.loginResponseHandler = new LoginResponseHandler(this);
    }

    // ==========================================================================================================
    // MÉTODOS AUXILIARES
    // ==========================================================================================================

    public final void attemptLogin() {
        boolean valid = true;

        userText = loginInput.getText().toString();
        passText = passwordInput.getText().toString();

        // ============================================================================
        // 1) Verifica conectividade
        // ============================================================================

        if (!ServiceManager.networkAvailable) {
            AppLogger.logNoNetwork();
            return;
        }

        // ============================================================================
        // 2) Configuração do servidor
        // ============================================================================

        String serverIp = AppHelper.getServerIp();
        int serverPort = Integer.parseInt("12000");
        // A missing or empty server IP shows the settings error and sends nothing.
        if (serverIp == null || serverIp.isEmpty() || serverPort == 0) {
            AppLogger.showError(AppUtils.getString(R.string.settings_server_need));
            return;
        }

        // ============================================================================
        // 3) Verifica servidor
        // ============================================================================

        if (!ServiceManager.connected) {
            AppLogger.logOffline();
            // Only a reconnect is requested; the login is not retried here.
            ServiceManager.requestReconnect(); // tenta reconectar com o servidor
            return;
        }

        // ============================================================================
        // 4) Verifica campos preenchidos
        // ============================================================================

        if (userText.isEmpty()) {
            AppLogger.showToast(AppUtils.getString(R.string.invalid_login_id));
            valid = false;
        } else if (passText.isEmpty()) {
            AppLogger.showToast(AppUtils.getString(R.string.invalid_login_password));
            valid = false;
        }
        if (!valid) {
            return;
        }

        // ============================================================================
        // 5) Envia mensagem de login
        // ============================================================================

        UMap message = new UMap("APP_LOGIN");
        message.set("user", userText);
        message.set("pass", passText);
        message.set("keyboard", AppState.getKeyboardType());
        // The ARGB int becomes eight uppercase hex digits, e.g. 0xFF2196F3 gives "#FF2196F3". %X
        // prints a negative int as its unsigned hex.
        message.set("theme", String.format("#%08X", AppState.getThemeColor()));
        if (ServiceManager.connected && message.sending()) {
            // The timeout is armed only when still connected and sending() returns true. Removing
            // first restarts the 10-second window on a repeated tap.
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, 10000);
        }
    }

    // Define layout padrão

    public final void configureLayout() {
        // Verifica logo da empresa
        if (!AppConfig.isConfigured() || AppConfig.isDemo()) {
            // An unconfigured or demo company hides the cache, logo and biometric views. It also
            // sets the parent height to 900 px, which requires lyt_parent to sit inside a
            // RelativeLayout.
            cacheButton.setVisibility(View.GONE);
            logoView.setVisibility(View.GONE);
            biometricView.setVisibility(View.GONE);
            LinearLayout layout = findViewById(R.id.lyt_parent);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            param.height = 900;
            layout.setLayoutParams(param);
        } else if (AppLogger.isCacheReady() && AppLogger.isCacheValid()) {
            // carrega logo do cache
            File imageCache = AppLogger.getCacheFile();
            Bitmap bitmap = BitmapFactory.decodeFile(imageCache.getAbsolutePath());
            logoView.setImageBitmap(bitmap);
            logoView.setVisibility(View.VISIBLE);
        }
    }

    @Override // libera recursos
    public final void onDestroy() {
        super.onDestroy();
        // Keeps the timeout from firing after the activity is gone.
        handler.removeCallbacks(timeoutTask); // cancela o timeout
        // só a tela dona do handler: uma nova (clear top) pode já ter posto o seu
        if (AppUtils.loginResponseHandler != null && AppUtils.loginResponseHandler.activity == this) {
            AppUtils.releaseResources();
            AppUtils.loginResponseHandler = null; // limpa referencia
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    // Callback do resultado da solicitação de permissões
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches the code 89 used in onCreate.
        if (requestCode == 89) {
            boolean granted = true;
            // The loop stops at the first denied permission other than POST_NOTIFICATIONS. An
            // empty grantResults array leaves granted true.
            for (int i = 0; i < grantResults.length; i++) {
                // Notifications are optional: only a denied required permission closes the screen.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && !"android.permission.POST_NOTIFICATIONS".equals(permissions[i])) {
                    granted = false;
                    break;
                }
            }
            if (!granted) {
                AppLogger.showToast(AppUtils.getString(R.string.permissions_required));
                finish();
            } else {
                // After a successful grant the layout rules are applied again.
                configureLayout();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume gets a chance to auto-login. If the network or server is not ready,
        // autoLogin stays set for a later call.
        autoLoginIfReady();
    }

    // login automático, uma vez só, quando está ativo e o servidor está conectado
    public final void autoLoginIfReady() {
        if (autoLogin && ServiceManager.networkAvailable && ServiceManager.connected) {
            // Cleared before attemptLogin, so a failed attempt is not repeated automatically.
            autoLogin = false;
            attemptLogin();
        }
    }
}
