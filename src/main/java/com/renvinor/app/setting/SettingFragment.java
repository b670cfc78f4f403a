/*
 * Shows a settings dialog opened from the sales screen and binds each switch, radio group and
 * picker to a key in the Ses store. Most controls write to Ses as soon as they change. The
 * keyboard and lottery pickers also rebuild the VentaFragment keyboard and send a UMap message.
 * The bottom-menu editor keeps its chips in menu_bottom_items_added, and only save(), run by the
 * done button, turns those chips into the stored id list and asks the main screen to re-evaluate
 * its bottom menu. A clock on the main looper updates every second until onDestroy clears the run
 * flag.
 */
package com.renvinor.app.setting;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renvinor.app.BaseDialogFragment;
import com.renvinor.app.R;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.dialog.ListIconItem;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Config;
import com.renvinor.app.helper.Device;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Ses;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.util.UI;
import com.renvinor.app.util.UMap;
import com.renvinor.app.util.Util;
import com.renvinor.app.ventas.VentaFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SettingFragment extends BaseDialogFragment
{
	/**
	 * This is the entry point. The pickers later call initKeyBoard on the given VentaFragment, so
	 * it must be non-null by the time they are used.
	 */
	public static void open(VentaFragment ventaFragment)
	{
		SettingFragment fragment = new SettingFragment();
		fragment.ventaFragment = ventaFragment;
		fragment.show(App.activity().getSupportFragmentManager(), fragment.getTag());
	}
	public TextView tv_hora;
	public TextView tv_printer;
	public Handler handler;
	public Runnable runnable;
	/**
	 * Loop flag for the startClock runnable. onDestroy clears it, so the runnable stops re-posting
	 * itself.
	 */
	public boolean run = true;
	public LinearLayout layout;
	public TextView tv_appversion;
	public TextView tv_idioma;
	public String idioma_selected;
	/**
	 * Parallel arrays: the stored language code at index i of idiomas_keys matches the label at
	 * index i of idiomas. The summary label and the language dialog both depend on this shared
	 * order.
	 */
	public String idiomas_keys[] = { "en", "es", "fr" };
	public String idiomas[]      = { Co.get(R.string.lang_en), Co.get(R.string.lang_es), Co.get(R.string.lang_fr) };

	public LinearLayout menu_bottom_lyt_content;
	public ImageButton btn_menu_bottom_edit;
	public ChipGroup chipGroup;
	/**
	 * Holds the Chip views currently in chipGroup, not ListIconItem objects. Its size caps the
	 * editor at five, and save() reads each chip's tag as an item id.
	 */
	public List menu_bottom_items_added = new ArrayList<>();

	public VentaFragment ventaFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept in layout because onViewCreated and all the helper methods
		// find their child views through it.
		layout = (LinearLayout) inflater.inflate(R.layout.settings_fragment, container, false);
		layout.findViewById(R.id.lyt_parent).setBackgroundColor(Theme.getColor());

		return layout;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		layout.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss() );
		FloatingActionButton fab_done = layout.findViewById(R.id.fab_done);
		// Only the done button runs save(). The close button just dismisses, so chip edits are
		// dropped there, while switch, radio and picker changes have already been stored.
		fab_done.setOnClickListener(v ->
		{
			save();
			dismiss();
		});

		Theme.tint(fab_done);
		layout.findViewById(R.id.lyt_idioma).setOnClickListener(view1 -> selectIdiomaDialog());
		layout.findViewById(R.id.lyt_printer).setOnClickListener(view1 -> selectPrinterDialog());

		tv_hora = layout.findViewById(R.id.tv_hora);
		tv_hora.setTextColor(Theme.getColor());

		tv_printer = layout.findViewById(R.id.txv_printer_device);
		if (App.Bluetooth().isDeviceConnected()) {
			tv_printer.setText(App.Bluetooth().getConnectedDeviceName());
		} else {
			tv_printer.setText("---");
		}

		((ImageButton)layout.findViewById(R.id.ib_idioma)).setColorFilter(Theme.getColor());
		((ImageButton)layout.findViewById(R.id.ib_clock)).setColorFilter(Theme.getColor());
		((ImageButton)layout.findViewById(R.id.ib_app)).setColorFilter(Theme.getColor());
		((ImageButton)layout.findViewById(R.id.ib_printer)).setColorFilter(Theme.getColor());

		((ImageButton)layout.findViewById(R.id.img_keyboard)).setColorFilter(Theme.getColor());
		((ImageButton)layout.findViewById(R.id.img_keyboard_sort)).setColorFilter(Theme.getColor());
		((ImageButton)layout.findViewById(R.id.img_keyboard_align)).setColorFilter(Theme.getColor());

		((ImageButton)layout.findViewById(R.id.ib_biometric)).setColorFilter(Theme.getColor());
		((ImageButton)layout.findViewById(R.id.ib_loginauto)).setColorFilter(Theme.getColor());
		((ImageButton)layout.findViewById(R.id.ib_pass)).setColorFilter(Theme.getColor());
		((ImageButton)layout.findViewById(R.id.ib_user)).setColorFilter(Theme.getColor());
		((ImageButton)layout.findViewById(R.id.ib_whatsapp)).setColorFilter(Theme.getColor());

		((ImageButton)layout.findViewById(R.id.img_loterias)).setColorFilter(Theme.getColor());
		((ImageButton)layout.findViewById(R.id.img_menu_bottom)).setColorFilter(Theme.getColor());
		((ImageButton)layout.findViewById(R.id.img_edit_idioma)).setColorFilter(Theme.getColor());
		((ImageButton)layout.findViewById(R.id.img_unisoc)).setColorFilter(Theme.getColor());
		((ImageButton)layout.findViewById(R.id.img_printer)).setColorFilter(Theme.getColor());
		((ImageButton)layout.findViewById(R.id.img_charset)).setColorFilter(Theme.getColor());

		// Each switch is set from its Setting getter before its listener is attached, so this
		// first setChecked does not trigger a write.
		SwitchCompat login_save_user = layout.findViewById(R.id.login_save_user);
		login_save_user.setChecked(Setting.isLoginSaveUser());
		login_save_user.setOnCheckedChangeListener(( buttonView, isChecked ) -> {
			Ses.setBoolean("SETTING_LOGIN_SAVE_USER", isChecked);
		});

		SwitchCompat login_save_pass = layout.findViewById(R.id.login_save_pass);
		login_save_pass.setChecked(Setting.isLoginSavePass());
		login_save_pass.setOnCheckedChangeListener(( buttonView, isChecked ) -> {
			Ses.setBoolean("SETTING_LOGIN_SAVE_PASS", isChecked);
		});

		SwitchCompat login_auto = layout.findViewById(R.id.login_auto);
		login_auto.setChecked(Setting.isLoginAuto());
		login_auto.setOnCheckedChangeListener(( buttonView, isChecked ) -> {
			Ses.setBoolean("SETTING_LOGIN_AUTO", isChecked);
		});

		SwitchCompat login_dactilar = layout.findViewById(R.id.login_dactilar);
		login_dactilar.setChecked(Setting.isLoginBiometric());
		login_dactilar.setOnCheckedChangeListener(( buttonView, isChecked ) -> {
			Ses.setBoolean("SETTING_LOGIN_BIOMETRIC", isChecked);
		});

		SwitchCompat unisoc_generic = layout.findViewById(R.id.unisoc_generic);
		unisoc_generic.setChecked(Setting.isUnisocGeneric());
		unisoc_generic.setOnCheckedChangeListener(( buttonView, isChecked ) -> {
			Ses.setBoolean("SETTING_UNISOC_GENERIC", isChecked);
		});

		// The UNISOC row is hidden on other devices, but its switch is still bound.
		if ( !Device.isUNISOC()) {
			layout.findViewById(R.id.lyt_unisoc).setVisibility(View.GONE);
		}

		tv_idioma = layout.findViewById(R.id.tv_idioma);
		tv_idioma.setTextColor(Theme.getColor());
		// If the stored code is not in idiomas_keys, the label keeps its layout text. If no code
		// is stored, the app's current language name is shown.
		if (Ses.has("SETTING_LANGUAGE")) {
			String lang = Ses.get("SETTING_LANGUAGE");
			int idioma_index = Arrays.asList(idiomas_keys).indexOf(lang);
			if (idioma_index >= 0) {
				String language = idiomas[idioma_index];
				tv_idioma.setText(language);
			}
		} else {
			tv_idioma.setText(App.getLanguageName());
		}

		tv_appversion = layout.findViewById(R.id.tv_appversion);
		tv_appversion.setText(App.getVersion());
		tv_appversion.setTextColor(Theme.getColor());

		startClock();

		AppCompatRadioButton papel_58 = layout.findViewById(R.id.radio_58);
		AppCompatRadioButton papel_80 = layout.findViewById(R.id.radio_80);
		// These listeners are attached before the initial check. Restoring the state below
		// therefore rewrites SETTING_PRINTER_TIPO. Any stored value other than "80mm", including
		// none, selects and stores 58mm.
		papel_58.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if(isChecked) {
				Ses.set("SETTING_PRINTER_TIPO", "58mm");
			}
		});
		papel_80.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if(isChecked) {
				Ses.set("SETTING_PRINTER_TIPO", "80mm");
			}
		});
		if( "80mm".equals(Ses.get("SETTING_PRINTER_TIPO"))) {
			papel_58.setChecked(false);
			papel_80.setChecked(true);
		} else {
			papel_58.setChecked(true);
			papel_80.setChecked(false);
		}

		AppCompatRadioButton ws_img = layout.findViewById(R.id.radio_ws_image);
		AppCompatRadioButton ws_pdf = layout.findViewById(R.id.radio_ws_pdf);
		AppCompatRadioButton ws_ask = layout.findViewById(R.id.radio_ws_ask);

		// Stored codes by radio: 1 for image, 2 for PDF, 0 for ask.
		ws_img.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if(isChecked) {
				Ses.set("SETTING_WHATSAPP_TYPE", 1);
			}
		});
		ws_pdf.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if(isChecked) {
				Ses.set("SETTING_WHATSAPP_TYPE", 2);
			}
		});
		ws_ask.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if(isChecked) {
				Ses.set("SETTING_WHATSAPP_TYPE", 0);
			}
		});
		// Reading with default 1 means an absent key selects image. As with the paper radios, this
		// initial setChecked goes through the listener and writes the code back.
		if( 2 == Ses.getInt("SETTING_WHATSAPP_TYPE", 1)) {
			ws_pdf.setChecked(true);
		} else if( Ses.getInt("SETTING_WHATSAPP_TYPE", 1) == 0) {
			ws_ask.setChecked(true);
		} else {
			ws_img.setChecked(true);
		}

		// Edit keyboard style
		((EditText) layout.findViewById(R.id.edt_keyboard_style)).setText(Config.getKeyboardStyleStr());
		// The chosen position in items is itself the stored value. The order of items therefore
		// has to match the positions Config.getKeyboardStyle() returns for preselection.
		layout.findViewById(R.id.edt_keyboard_style).setOnClickListener((v) -> {
			String[] items = {
				Co.get(R.string.keyboard_simple),
				Co.get(R.string.keyboard_classic),
				Co.get(R.string.keyboard_modern),
				Co.get(R.string.keyboard_pastel),
				Co.get(R.string.keyboard_white),
				Co.get(R.string.keyboard_dark),
				Co.get(R.string.keyboard_material)
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setSingleChoiceItems(items, Config.getKeyboardStyle(), (dialog, item) -> {
				((EditText)v).setText(items[item]);
				dialog.dismiss();
				// After storing, the sales keyboard is rebuilt and an APP_KEYBOARD message with
				// action "style" carries the new index.
				Ses.set("KEYBOARD_STYLE", item);
				ventaFragment.initKeyBoard();
				
				UMap data = new UMap("APP_KEYBOARD");
				data.set("keyboard_action", "style");
				data.set("keyboard", item);
				data.send();
			});
			builder.show();
		});

		// Edit keyboard orden
		((EditText) layout.findViewById(R.id.edt_keyboard_sort)).setText(Config.getKeyboardSortStr());
		layout.findViewById(R.id.edt_keyboard_sort).setOnClickListener((v) -> {
			String[] items = {
				Co.get(R.string.sort_asc),
				Co.get(R.string.sort_desc)
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setSingleChoiceItems(items, Config.getKeyboardSort(), (dialog, item) -> {
				((EditText)v).setText(items[item]);
				dialog.dismiss();
				// Position 0 is ascending and 1 is descending, following the order of items. The
				// keyboard is then rebuilt and an APP_KEYBOARD message with action "sort" is sent.
				Ses.set("KEYBOARD_SORT", item);
				ventaFragment.initKeyBoard();
				
				UMap data = new UMap("APP_KEYBOARD");
				data.set("keyboard_action", "sort");
				data.set("sort", item);
				data.send();
			});
			builder.show();
		});

		// Edit keyboard align
		((EditText) layout.findViewById(R.id.edt_keyboard_align)).setText(Config.getKeyboardAlignStr());
		layout.findViewById(R.id.edt_keyboard_align).setOnClickListener((v) -> {
			String[] items = {
				Co.get(R.string.aling_left),
				Co.get(R.string.aling_right)
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setSingleChoiceItems(items, Config.getKeyboardAlign(), (dialog, item) -> {
				((EditText)v).setText(items[item]);
				dialog.dismiss();
				// Position 0 is left and 1 is right, following the order of items. The keyboard is
				// then rebuilt and an APP_KEYBOARD message with action "align" is sent.
				Ses.set("KEYBOARD_ALIGN", item);
				ventaFragment.initKeyBoard();
				
				UMap data = new UMap("APP_KEYBOARD");
				data.set("keyboard_action", "align");
				data.set("sort", item);
				data.send();
			});
			builder.show();
		});

		// Edit loteria style
		((EditText) layout.findViewById(R.id.edt_loterias)).setText(Config.getLoteriaStyleStr());
		layout.findViewById(R.id.edt_loterias).setOnClickListener((v) -> {
			String[] items = {
				Co.get(R.string.loteria_style_simple),
				Co.get(R.string.loteria_style_material)
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setSingleChoiceItems(items, Config.getLoteriaStyle(), (dialog, item) -> {
				((EditText)v).setText(items[item]);
				dialog.dismiss();
				// The lottery style also triggers initKeyBoard before sending its own
				// APP_LOTERIA_STYLE message.
				Ses.set("LOTERIA_STYLE", item);
				ventaFragment.initKeyBoard();
				
				UMap data = new UMap("APP_LOTERIA_STYLE");
				data.set("style", item);
				data.send();
			});
			builder.show();
		});

		// Edit Printer Charset
		((EditText) layout.findViewById(R.id.edt_charset)).setText(Config.getPrinterCharsetStr());
		layout.findViewById(R.id.edt_charset).setOnClickListener((v) -> {
			String[] items = {
				"UTF-8",
				"ASCII"
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setSingleChoiceItems(items, Config.getPrinterCharset(), (dialog, item) -> {
				((EditText)v).setText(items[item]);
				dialog.dismiss();
				// The charset index is only stored, 0 for UTF-8 and 1 for ASCII. No keyboard
				// rebuild or message follows.
				Ses.set("PRINTER_CHARSET", item);
			});
			builder.show();
		});

		// Chips are built after every other control is bound, and they use layout and chipGroup.
		menuBottomInit();
		tv_appversion.requestFocus();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Stops the clock: the next scheduled run sees false and does not post again.
		this.run = false;

		// Removes the callback set by selectPrinterDialog, so a later dialog close no longer
		// writes to this fragment's tv_printer.
		App.Bluetooth().setDialogCloseCallback(null);
	}

	/** Menu-Bottom Init */
	public final void menuBottomInit() {
		// Visibility of the content row follows Setting.isMenuBottomActive() here and the switch
		// state in the listener below.
		menu_bottom_lyt_content = layout.findViewById(R.id.menu_bottom_lyt_content);
		UI.toggle(menu_bottom_lyt_content, Setting.isMenuBottomActive());

		btn_menu_bottom_edit = layout.findViewById(R.id.img_menu_bottom_edit);
		btn_menu_bottom_edit.setBackgroundTintList(Theme.getColorStateList());
		btn_menu_bottom_edit.setOnClickListener(view -> menuBottomDialog());

		// Init Chips
		chipGroup = layout.findViewById(R.id.menu_bottom_chips);
		// Tapping the chip group area also opens the add dialog, just like the edit button.
		chipGroup.setOnClickListener(view -> menuBottomDialog());

		// Starts from the saved, permission-filtered items, so the chips match what the bottom
		// menu currently offers.
		List<ListIconItem> icons = Setting.getMenuBottomItems();
		for (ListIconItem item : icons) {
			menuBottomAddItem(item);
		}

		SwitchCompat swich_menu_bottom = layout.findViewById(R.id.swich_menu_bottom);
		swich_menu_bottom.setChecked(Setting.isMenuBottomActive());
		swich_menu_bottom.setOnCheckedChangeListener((buttonView, isChecked) -> {
			Ses.setBoolean("SETTING_MENU_BOTTOM", isChecked);
			UI.toggle(menu_bottom_lyt_content, isChecked);
		});
	}

	/** Menu-Bottom Add ChipItem */
	public final void menuBottomAddItem(ListIconItem item) {
		// Each chip stores the item id in its tag, and both menuBottomDialog and save() match on
		// that tag.
		Chip chip = new Chip(getContext());
		chip.setChipDrawable(ChipDrawable.createFromAttributes(getContext(), null, 0, com.google.android.material.R.style.Widget_MaterialComponents_Chip_Entry));
		chip.setText(item.getName());
		chip.setTag(item.getId());
		chip.setClickable(true);
		chip.setCheckable(false);
		chip.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, (int)getResources().getDimensionPixelSize(R.dimen.spacing_xxlarge)));
		chip.setTextColor(ContextCompat.getColor( App.activity(), R.color.grey_80));
		chip.setChipBackgroundColor(ColorStateList.valueOf(Theme.getColorLightHigh()));
		chip.setChipIconResource(item.getIcon());
		chip.setChipIconTint(ColorStateList.valueOf(Theme.getColor()));
		chip.setIconStartPaddingResource(R.dimen.spacing_small);

		chip.setCloseIconTint(ColorStateList.valueOf(ContextCompat.getColor( App.activity(), R.color.grey_80)));
		chip.setCloseIconEndPaddingResource(R.dimen.spacing_medium);

		// The close icon removes the chip from both the group and the tracking list, which keeps
		// the count and the saved ids in step with what is shown.
		chip.setOnCloseIconClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				chipGroup.removeView(chip);
				menu_bottom_items_added.remove(chip);
			}
		});
		chipGroup.addView(chip);
		menu_bottom_items_added.add(chip);
	}
	/** Menu-Bottom dialog */
	public final void menuBottomDialog() {
		// Five chips is the cap, so the dialog refuses to open at exactly that count. Each pick in
		// the dialog adds a single chip through menuBottomAddItem.
		if (menu_bottom_items_added.size() == 5) {
			Notify.dialogError(App.getString(R.string.menu_bottom_max_info));
			return;
		}

		List<ListIconItem> options = new ArrayList<>();
		List<Chip> items_set = menu_bottom_items_added;
		Map<String, ListIconItem> items = UI.menuBottomItems();
		// Offers only map entries whose id matches no chip tag. For example, with chips for
		// tickets and menu, every other entry is listed. No Vendedor or Empresa check is applied
		// to these options.
		for (ListIconItem item : items.values())
		{
			boolean isSet = false;
			for (Chip chip : items_set)
			{
				if (item.getId().equals(chip.getTag())) {
					isSet = true;
					break;
				}
			}
			if (false == isSet) {
				options.add(item);
			}
		}

		InputDialog.listIcon((selectedItem, pos) -> menuBottomAddItem(selectedItem), options);
	}

	/** Save settings */
	public final void save() {
		// Turns the chip tags back into ids in chip order. The list is written only when it holds
		// more than one id, so with zero or one chip the previously stored list stays in place.
		List<String> menu_bottom_items_selected = new ArrayList<>();
		List<Chip> items_set = menu_bottom_items_added;
		for (Chip chip : items_set) {
			menu_bottom_items_selected.add(chip.getTag().toString());
		}

		if (menu_bottom_items_selected.size() > 1) {
			Ses.set("SETTING_MENU_BOTTOM_ITEMS", Util.join(menu_bottom_items_selected, ","));
		}

		// The main screen re-evaluates its bottom menu even when nothing new was written above.
		App.main().evalBottomMenu();
		Notify.info(Co.get(R.string.data_saved));
	}
	
	public final void selectIdiomaDialog()
	{
		// Preselects index 0 ("en") unless a code found in idiomas_keys is stored.
		int idioma_selected_index = 0;
		idioma_selected = idiomas_keys[ idioma_selected_index ];
		if (Ses.has("SETTING_LANGUAGE"))
		{
			String lang = Ses.get("SETTING_LANGUAGE");
			int idioma_index = Arrays.asList(idiomas_keys).indexOf(lang);
			if (idioma_index >= 0)
			{
				idioma_selected = idiomas_keys[ idioma_index ];
				idioma_selected_index = idioma_index;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(App.activity());
		builder.setTitle(R.string.lang_select);
		builder.setSingleChoiceItems(idiomas, idioma_selected_index, (dialog, item) ->
		{
			// Tapping a row only updates idioma_selected. Nothing is stored until OK is pressed,
			// and Cancel discards the choice.
			idioma_selected = idiomas_keys[ item ];
		});

		builder.setPositiveButton(R.string.ok, (dialog, which) ->
		{
			// On OK, the code is stored, App is asked to apply the locale, and the code is mapped
			// back to its label for tv_idioma.
			Ses.set("SETTING_LANGUAGE", idioma_selected);
			App.checkLocale(App.activity());

			int selectedIndex = Arrays.asList(idiomas_keys).indexOf(idioma_selected);
			String language = idiomas[selectedIndex];
			tv_idioma.setText(language);
		});
		
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	public final void selectPrinterDialog()
	{
		// This callback refreshes the printer label whenever the Bluetooth dialog closes.
		// onDestroy clears it again.
		App.Bluetooth().setDialogCloseCallback(() ->
		{
			if (App.Bluetooth().isDeviceConnected()) {
				tv_printer.setText(App.Bluetooth().getConnectedDeviceName());
			} else {
				tv_printer.setText("-----");
			}
		});
		App.Bluetooth().showDialog();
	}

	public final void startClock()
	{
		// The handler is bound to the main looper so that the runnable can safely update tv_hora.
		handler = new Handler(Looper.getMainLooper());
		runnable = new Runnable() {
			@Override
			public void run() {
				if (run) {
					tv_hora.setText(App.time().getHHMMSS());
					// Reschedules itself every 1000 ms while run stays true.
					handler.postDelayed(runnable, 1000);
				}
			}
		};
		// This first call runs synchronously, so the time shows at once instead of after one
		// second.
		runnable.run();
	}
}
