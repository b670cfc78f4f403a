/*
 * A full-screen settings dialog that shows the stored preferences and lets the user change them.
 * show() builds it and records the host VentaFragment. onCreateView then inflates the layout into
 * rootLayout, and onViewCreated reads each preference through CompatUtils and AppState to set the
 * initial state of switches, radio buttons and text fields. It also attaches
 * SettingsMenuClickListener and SettingsSwitchListener, each given a numeric code, and builds the
 * bottom-menu chips through addChip, which keeps menuItems in step with the ChipGroup.
 * showAddMenuDialog uses menuItems to offer only targets not yet on the menu, and onDestroy clears
 * the clock flag and the shared Bluetooth listener.
 */
package app.settings;

import app.ui.ScreenTicker;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import app.dialogs.DialogManager;
import app.dialogs.ViewTarget;

import app.dialogs2.FullScreenDialogFragment;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.ventas.VentaFragment;

import app.tls.AppState;
import app.tls.AppLogger;

import utils.AppUtils;

import app.ui.ToggleListener;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * rootLayout is set in onCreateView and the other view fields in onViewCreated, so none of them
 * can be used before those callbacks have run.
 */
public class SettingsFragment extends FullScreenDialogFragment {

    public static final int DEFAULT_MODE = 0;

    /**
     * ZERO and ONE are compared against stored ids below: lottery style 0 means simple, and
     * charset 1 means ASCII.
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;

    /**
     * Every findViewById in onViewCreated goes through this layout rather than the view passed to
     * that callback.
     */
    public LinearLayout rootLayout;
    /**
     * Only show() assigns this, so a fragment created any other way keeps it null.
     */
    public VentaFragment host;
    public TextView printerText;
    /**
     * Created and run once in onViewCreated with this fragment as its argument; it is null before
     * then.
     */
    public ScreenTicker refreshTask;
    /**
     * Bound to the main looper and created just before refreshTask, so it is already set when
     * refreshTask.run() is first called.
     */
    public Handler uiHandler;

    public LinearLayout menuContentLayout;
    public ImageButton editMenuButton;
    public ChipGroup menuChips;
    public TextView languageText;
    public TextView clockText;
    public TextView versionText;
    public boolean firstShow = true;

    /**
     * Parallel to languageLabels: the code at index i goes with the label at index i, so both
     * arrays must keep the same order and length.
     */
    public final String[] languageCodes = {"en","es", "fr"};
    /**
     * The labels are resolved through AppUtils.getString when the fragment object is constructed.
     */
    public final String[] languageLabels = {AppUtils.getString(R.string.lang_en), AppUtils.getString(R.string.lang_es), AppUtils.getString(R.string.lang_fr)};
    public String savedLanguage;

    /**
     * Raw list of the Chip views added by addChip; showAddMenuDialog casts each entry to Chip and
     * uses the list size for the five-entry limit.
     */
    public final ArrayList menuItems = new ArrayList();

    /**
     * Android recreates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public SettingsFragment() {}

    /**
     * host is assigned before show() so that it is already set when the fragment's views are
     * created; the tag passed is getTag() of a fragment that has not been added yet.
     */
    public static void show(VentaFragment host_fragment) {
        final SettingsFragment popup = new SettingsFragment();
        popup.host = host_fragment;
        popup.show(
                AppHelper.currentActivity.getSupportFragmentManager(),
                popup.getTag()
        );
    }

    /**
     * SettingsMenuClickListener codes 0 to 10 are assigned below, one code per action; what each
     * code does is decided inside the listener.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        View btn_close = rootLayout.findViewById(R.id.btn_close);
        // Code 0 goes to the close button and code 6 to the done button.
        btn_close.setOnClickListener(new SettingsMenuClickListener(SettingsFragment.this, 0));

        FloatingActionButton fab_done = rootLayout.findViewById(R.id.fab_done);
        fab_done.setOnClickListener(new SettingsMenuClickListener(SettingsFragment.this, 6));
        AppState.applyThemeColor(fab_done);

        // The language row gets code 7, and the printer row on the next line gets code 8.
        rootLayout.findViewById(R.id.lyt_idioma).setOnClickListener(new SettingsMenuClickListener(SettingsFragment.this,7));

        // PRINTER
        rootLayout.findViewById(R.id.lyt_printer).setOnClickListener(new SettingsMenuClickListener(SettingsFragment.this,8));

        clockText = rootLayout.findViewById(R.id.tv_hora);
        clockText.setTextColor(AppState.getPrimaryColor());

        printerText = rootLayout.findViewById(R.id.txv_printer_device);
        // The printer label shows the connected device's name; with no connection it shows "---".
        if (AppHelper.bluetoothManager.isConnected()) {
            printerText.setText(AppHelper.bluetoothManager.getDeviceName());
        } else {
            printerText.setText("---");
        }

        ((ImageButton) rootLayout.findViewById(R.id.ib_idioma)).setColorFilter(AppState.getPrimaryColor());
        ((ImageButton) rootLayout.findViewById(R.id.ib_clock)).setColorFilter(AppState.getPrimaryColor());
        ((ImageButton) rootLayout.findViewById(R.id.ib_app)).setColorFilter(AppState.getPrimaryColor());
        ((ImageButton) rootLayout.findViewById(R.id.ib_printer)).setColorFilter(AppState.getPrimaryColor());

        ((ImageButton) rootLayout.findViewById(R.id.img_keyboard)).setColorFilter(AppState.getPrimaryColor());
        ((ImageButton) rootLayout.findViewById(R.id.img_keyboard_sort)).setColorFilter(AppState.getPrimaryColor());
        ((ImageButton) rootLayout.findViewById(R.id.img_keyboard_align)).setColorFilter(AppState.getPrimaryColor());
        ((ImageButton) rootLayout.findViewById(R.id.ib_biometric)).setColorFilter(AppState.getPrimaryColor());
        ((ImageButton) rootLayout.findViewById(R.id.ib_loginauto)).setColorFilter(AppState.getPrimaryColor());
        ((ImageButton) rootLayout.findViewById(R.id.ib_pass)).setColorFilter(AppState.getPrimaryColor());
        ((ImageButton) rootLayout.findViewById(R.id.ib_user)).setColorFilter(AppState.getPrimaryColor());
        ((ImageButton) rootLayout.findViewById(R.id.ib_whatsapp)).setColorFilter(AppState.getPrimaryColor());
        ((ImageButton) rootLayout.findViewById(R.id.img_loterias)).setColorFilter(AppState.getPrimaryColor());

        ((ImageButton) rootLayout.findViewById(R.id.img_menu_bottom)).setColorFilter(AppState.getPrimaryColor());

        ((ImageButton) rootLayout.findViewById(R.id.img_edit_idioma)).setColorFilter(AppState.getPrimaryColor());
        ((ImageButton) rootLayout.findViewById(R.id.img_unisoc)).setColorFilter(AppState.getPrimaryColor());
        ((ImageButton) rootLayout.findViewById(R.id.img_printer)).setColorFilter(AppState.getPrimaryColor());
        ((ImageButton) rootLayout.findViewById(R.id.img_charset)).setColorFilter(AppState.getPrimaryColor());

        SwitchCompat switch_save_user = ((SwitchCompat) rootLayout.findViewById(R.id.login_save_user));
        // If the preference has never been saved, the switch starts on, so a fresh install shows
        // save-user enabled; once saved, the stored value is used and the false fallback is not
        // reached.
        boolean init_save_user = !CompatUtils.hasPref("SETTING_LOGIN_SAVE_USER")
                ? true : CompatUtils.getBooleanPref("SETTING_LOGIN_SAVE_USER", false);
        switch_save_user.setChecked(init_save_user);
        // SettingsSwitchListener codes 4 to 8 go to the switches, 9 and 0 to the printer radios,
        // and 1 to 3 to the WhatsApp radios.
        switch_save_user.setOnCheckedChangeListener(new SettingsSwitchListener(4));

        SwitchCompat switch_save_pass = ((SwitchCompat) rootLayout.findViewById(R.id.login_save_pass));
        // Unlike save-user, save-password and auto-login start off when nothing is stored.
        boolean init_save_pass = CompatUtils.getBooleanPref("SETTING_LOGIN_SAVE_PASS", false);
        switch_save_pass.setChecked(init_save_pass);
        switch_save_pass.setOnCheckedChangeListener(new SettingsSwitchListener(5));

        SwitchCompat switch_login_auto = ((SwitchCompat) rootLayout.findViewById(R.id.login_auto));
        boolean init_login_auto = CompatUtils.getBooleanPref("SETTING_LOGIN_AUTO",
                false);
        switch_login_auto.setChecked(init_login_auto);
        switch_login_auto.setOnCheckedChangeListener(new SettingsSwitchListener(6));

        SwitchCompat switch_login_dactilar =
                ((SwitchCompat)
                        rootLayout.findViewById(R.id.login_dactilar));
        // Biometric login follows the same rule as save-user and starts on when the preference is
        // absent.
        boolean init_login_dactilar = !CompatUtils.hasPref("SETTING_LOGIN_BIOMETRIC") ? true : CompatUtils.getBooleanPref("SETTING_LOGIN_BIOMETRIC", false);
        switch_login_dactilar.setChecked(init_login_dactilar);
        switch_login_dactilar.setOnCheckedChangeListener(new SettingsSwitchListener(7));

        // UNISOC
        SwitchCompat switch_unisoc_generic =
                ((SwitchCompat)
                        rootLayout.findViewById(R.id.unisoc_generic));
        // When the preference is absent this gives false, the same result getBooleanPref would
        // give with its false default.
        boolean init_unisoc_generic = !CompatUtils.hasPref("SETTING_UNISOC_GENERIC") ? false : CompatUtils.getBooleanPref("SETTING_UNISOC_GENERIC", false);
        switch_unisoc_generic.setChecked(init_unisoc_generic);
        switch_unisoc_generic.setOnCheckedChangeListener(new SettingsSwitchListener(8));

        // The row stays visible only when Build.MANUFACTURER is exactly "UNISOC"; the
        // String.equals comparison is case-sensitive.
        if (!"UNISOC".equals(Build.MANUFACTURER)) {
            rootLayout.findViewById(R.id.lyt_unisoc).setVisibility(View.GONE);
        }

        String language;
        languageText = rootLayout.findViewById(R.id.tv_idioma);
        languageText.setTextColor(AppState.getPrimaryColor());

        // A stored code is looked up in languageCodes; a code not in the array gives index -1, and
        // the text view keeps whatever text the layout gave it.
        if (CompatUtils.hasPref("SETTING_LANGUAGE")) {
            final String languageCode = CompatUtils.getStringPref("SETTING_LANGUAGE", null);
            final int index =
                    Arrays.asList(languageCodes).indexOf(languageCode);
            if (index >= 0) {
                language = languageLabels[index];
                languageText.setText(language);
            }
        } else {
            // In this branch the preference is absent, so the switch value comes from
            // Locale.getDefault().getDisplayLanguage(); any value that matches no case is shown as
            // it is.
            switch (CompatUtils.hasPref("SETTING_LANGUAGE") ? CompatUtils.getStringPref("SETTING_LANGUAGE", null) : Locale.getDefault().getDisplayLanguage()) {
                case "en":
                    language = "English";
                    break;
                case "es":
                    language = "Spanish";
                    break;
                case "fr":
                    language = "French";
                    break;
                default:
                    language = Locale.getDefault().getDisplayLanguage();
                    break;
            }
            languageText.setText(language);
        }

        versionText = rootLayout.findViewById(R.id.tv_appversion);
        versionText.setText(AppHelper.getAppVersion());
        versionText.setTextColor(AppState.getPrimaryColor());

        uiHandler = new Handler(Looper.getMainLooper());
        refreshTask = new ScreenTicker(15, this);
        refreshTask.run();

        AppCompatRadioButton printer_58 = rootLayout.findViewById(R.id.radio_58);
        AppCompatRadioButton printer_80 = rootLayout.findViewById(R.id.radio_80);


        // These listeners are attached before the stored size is applied below, so the setChecked
        // calls that restore it also reach SettingsSwitchListener codes 9 and 0.
        printer_58.setOnCheckedChangeListener(new SettingsSwitchListener(9));

        printer_80.setOnCheckedChangeListener(new SettingsSwitchListener(0));



        // Any stored value other than "80mm", including no value at all, selects 58mm.
        String printer_tipo = CompatUtils.getStringPref("SETTING_PRINTER_TIPO", null);
        if ("80mm".equals(printer_tipo)) {
            printer_58.setChecked(false);
            printer_80.setChecked(true);
        } else {
        // Default 58mm
            printer_58.setChecked(true);
            printer_80.setChecked(false);
        }

        AppCompatRadioButton ws_image = rootLayout.findViewById(R.id.radio_ws_image);
        AppCompatRadioButton ws_pdf = rootLayout.findViewById(R.id.radio_ws_pdf);
        AppCompatRadioButton ws_ask = rootLayout.findViewById(R.id.radio_ws_ask);

        ws_image.setOnCheckedChangeListener(new SettingsSwitchListener(1));
        ws_pdf.setOnCheckedChangeListener(new SettingsSwitchListener(2));
        // These listeners are also attached before the stored type is applied, so restoring it
        // reaches them; with no stored type the default 1 falls to the image branch.
        ws_ask.setOnCheckedChangeListener(new SettingsSwitchListener(3));


        // --------- TIPO WSP ---------
        // 2 = PDF, 0 = ask, anything else = image
        if (2 == CompatUtils.getIntPref("SETTING_WHATSAPP_TYPE", 1)
        ) {
            ws_pdf.setChecked(true);
        } else if (CompatUtils.getIntPref("SETTING_WHATSAPP_TYPE", 1)
                == 0) {
            ws_ask.setChecked(true);
        } else {
            ws_image.setChecked(true);
        }

        // --------- TIPO TECLADO ---------
        final EditText teclado_style = rootLayout.findViewById(R.id.edt_keyboard_style);

        final int teclado_style_id = AppState.getKeyboardStyle();
        // Style ids map as 1 classic, 2 modern, 3 pastel, 4 white and 5 dark; 0 or any other value
        // shows simple.
        teclado_style.setText(AppUtils.getString(teclado_style_id == 1 ? R.string.keyboard_classic : teclado_style_id == 2 ? R.string.keyboard_modern :  teclado_style_id == 3 ? R.string.keyboard_pastel : teclado_style_id == 5 ? R.string.keyboard_dark : teclado_style_id == 4 ? R.string.keyboard_white : R.string.keyboard_simple));

        // The style, sort, align, lottery and charset fields are EditTexts that act on a click,
        // with codes 1 to 5 in that order.
        rootLayout.findViewById(R.id.edt_keyboard_style).setOnClickListener(new SettingsMenuClickListener(SettingsFragment.this,1));

        // --------- TIPO ORDEN ---------
        final EditText teclado_sort = rootLayout.findViewById(R.id.edt_keyboard_sort);
        final int teclado_sort_id = AppState.getKeyboardSort();

        // Sort id 1 shows descending and any other value ascending; the align field below uses the
        // same rule, with 1 for right and anything else for left.
        teclado_sort.setText(AppUtils.getString(teclado_sort_id == 1 ? R.string.sort_desc : R.string.sort_asc));
        rootLayout.findViewById(R.id.edt_keyboard_sort).setOnClickListener(new SettingsMenuClickListener(SettingsFragment.this,2));


        // --------- TIPO TIRA ---------
        final EditText teclado_align = rootLayout.findViewById(R.id.edt_keyboard_align);
        final int teclado_align_id = AppState.getKeyboardAlign();

        teclado_align.setText(AppUtils.getString(teclado_align_id == 1 ? R.string.aling_right : R.string.aling_left));
        rootLayout.findViewById(R.id.edt_keyboard_align).setOnClickListener(new SettingsMenuClickListener(SettingsFragment.this,3));


        // --------- TIPO LOTERIA ---------
        final EditText loterias_style = rootLayout.findViewById(R.id.edt_loterias);
        // A demo configuration forces style 0 (simple) whatever is stored; otherwise a missing
        // preference defaults to 1, shown as material.
        final int loterias_style_id = AppConfig.isDemo() ? ZERO : CompatUtils.getIntPref("LOTERIA_STYLE", ONE);

        loterias_style.setText(AppUtils.getString(loterias_style_id == ZERO ? R.string.loteria_style_simple : R.string.loteria_style_material));

        rootLayout.findViewById(R.id.edt_loterias).setOnClickListener(new SettingsMenuClickListener(SettingsFragment.this,4));


        // --------- TIPO CHARSET ---------
        final EditText teclado_charset = rootLayout.findViewById(R.id.edt_charset);
        final int teclado_charset_id = AppState.getCharset();

        // Charset id 1 shows "ASCII" and any other value shows "UTF-8".
        teclado_charset.setText(teclado_charset_id == ONE ? "ASCII" : "UTF-8");
        rootLayout.findViewById(R.id.edt_charset).setOnClickListener(new SettingsMenuClickListener(SettingsFragment.this,5));


        menuContentLayout = rootLayout.findViewById(R.id.menu_bottom_lyt_content);
        // The same preference and default seed the switch below, so the content visibility and the
        // switch state start in agreement.
        AppUtils.setLayoutVisible(menuContentLayout, CompatUtils.getBooleanPref("SETTING_MENU_BOTTOM", true));

        editMenuButton = rootLayout.findViewById(R.id.img_menu_bottom_edit);
        editMenuButton.setBackgroundTintList(ColorStateList.valueOf(AppState.getPrimaryColor()));
        // The edit button gets code 9 and the chip group itself gets code 10.
        editMenuButton.setOnClickListener(new SettingsMenuClickListener(SettingsFragment.this,9));

        menuChips = rootLayout.findViewById(R.id.menu_bottom_chips);
        menuChips.setOnClickListener(new SettingsMenuClickListener(SettingsFragment.this,10));

        // Chips are added in the order getMenuTargets returns, and each addChip call also appends
        // to menuItems, so the list order matches the chip order.
        final ArrayList<ViewTarget> menu_targets = AppUtils.getMenuTargets();
        for (ViewTarget target : menu_targets) {
            addChip(target);
        }

        SwitchCompat switch_menu_bottom = rootLayout.findViewById(R.id.swich_menu_bottom);
        switch_menu_bottom.setChecked(CompatUtils.getBooleanPref("SETTING_MENU_BOTTOM", true));
        // ToggleListener code 1 is bound to this fragment; the switch is set before the listener
        // is attached, so restoring its state does not reach the listener.
        switch_menu_bottom.setOnCheckedChangeListener(new ToggleListener(1, SettingsFragment.this));

        versionText.requestFocus();
    }

    /**
     * Must run after onViewCreated has assigned menuChips, and while the fragment is attached,
     * because requireContext throws IllegalStateException otherwise.
     */
    public final void addChip(final ViewTarget target) {
        final Chip chip = new Chip(requireContext(), (AttributeSet) null);

        // Built from the Material Entry chip style, which shows a close icon; the setters after
        // setChipDrawable change this drawable, so the drawable has to be installed first.
        ChipDrawable chipDrawable = ChipDrawable.createFromAttributes(
                requireContext(),
                (AttributeSet) null,
                0,
                R.style.Widget_MaterialComponents_Chip_Entry
        );
        chip.setChipDrawable(chipDrawable);

        chip.setText(target.title);

        // The tag holds target.key, and showAddMenuDialog compares it to decide which targets are
        // already on the menu.
        chip.setTag(target.key);
        chip.setClickable(true);
        chip.setCheckable(false);

        // Width wraps the content, while the height is fixed to the spacing_xxlarge dimension.
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.spacing_xxlarge)
        );

        chip.setLayoutParams(layoutParams);
        chip.setTextColor(ContextCompat.getColor(AppHelper.currentActivity, R.color.grey_80));
        // The background is the primary color passed through AppUtils.adjustColor with a factor of
        // 0.9.
        chip.setChipBackgroundColor(
                ColorStateList.valueOf(AppUtils.adjustColor(AppState.getPrimaryColor(), 0.9F)));

        chip.setChipIconResource(target.icon);
        chip.setChipIconTint(ColorStateList.valueOf(AppState.getPrimaryColor()));
        chip.setIconStartPaddingResource(R.dimen.spacing_small);

        chip.setCloseIconTint(ColorStateList.valueOf(ContextCompat.getColor(AppHelper.currentActivity, R.color.grey_80)));
        chip.setCloseIconEndPaddingResource(R.dimen.spacing_medium);
        // ChipRemoveListener receives both this fragment and the chip, so it can act on the chip
        // and on the fragment's state.
        chip.setOnCloseIconClickListener(new ChipRemoveListener(this, chip));

        menuChips.addView(chip);

        // The chip goes into both the ChipGroup and menuItems; the size check and the duplicate
        // filter rely on menuItems matching what is shown.
        menuItems.add(chip);
    }

    /**
     * With five chips, a warning is shown and no dialog opens; with four, the dialog offers every
     * target whose key is not yet a chip tag.
     */
    public final void showAddMenuDialog() {
        // The bottom menu holds at most 5 entries
        if (menuItems.size() == 5) {
            AppLogger.showWarning(AppHelper.getString(R.string.menu_bottom_max_info));
            return;
        }

        final ArrayList items = new ArrayList();
        // The candidates are the values of the full target map, not just the targets currently on
        // the menu.
        final Collection<ViewTarget> menu_targets = AppUtils.getAllMenuTargets().values();

        // Offer only the targets that are not on the bottom menu yet
        for (ViewTarget id_target : menu_targets) {
            // Each candidate is compared against every chip's tag. For example, with chips tagged
            // A and B and targets A, B and C, only C is offered. equals is called on
            // id_target.key, so that key must not be null.
            boolean add_item = true;
            Iterator iterator = menuItems.iterator();
            while (iterator.hasNext()) {
                Chip item = (Chip) iterator.next();
                final Object tag = item.getTag();
                if (id_target.key.equals(tag)) {
                    add_item = false;
                    break;
                }
            }

            if (add_item) {
                items.add(id_target);
            }
        }

        // The dialog opens even when items is empty; the selection goes to a SettingsCallback
        // built with this fragment.
        DialogManager.showOptionList(
                new SettingsCallback(this),
                items
        );
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of settings_fragment must be a LinearLayout or this cast fails; passing false
        // for attachToRoot leaves adding the view to the fragment framework.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.settings_fragment, container, false);
        rootLayout.findViewById(R.id.lyt_parent).setBackgroundColor(AppState.getPrimaryColor());
        return rootLayout;
    }

    @Override
    public final void onDestroy() {
        // firstShow is the clock's running flag: clearing it stops the clock when the screen closes.
        super.onDestroy();
        firstShow = false;
        // bluetoothManager is a shared static on AppHelper, so the listener is cleared here rather
        // than left on it after the screen closes.
        AppHelper.bluetoothManager.listener = null;
    }

}
