/*
 * Reads user preferences from the Ses session store, each with its own default when the key is
 * absent, and builds the list of bottom-menu entries to show. getMenuBottomItems takes the saved
 * comma-separated id list, or a fixed five-id default, and looks each id up in
 * UI.menuBottomItems(). It then drops entries whose icon belongs to a feature the current Vendedor
 * or Empresa lacks.
 */
package com.renvinor.app.setting;

import com.renvinor.app.R;
import com.renvinor.app.dialog.ListIconItem;
import com.renvinor.app.helper.Ses;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.model.Vendedor;
import com.renvinor.app.util.UI;
import com.renvinor.app.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class Setting 
{
	/**
	 * Returns true when the key was never stored; otherwise returns the stored flag.
	 */
	public static boolean isLoginSaveUser() {
		if ( !Ses.has("SETTING_LOGIN_SAVE_USER")) {
			return true;
		}
		return Ses.isTrue("SETTING_LOGIN_SAVE_USER");
	}

	public static boolean isLoginSavePass() {
		return Ses.isTrue("SETTING_LOGIN_SAVE_PASS");
	}

	public static boolean isLoginAuto() {
		return Ses.isTrue("SETTING_LOGIN_AUTO");
	}

	/**
	 * Uses the same rule as isLoginSaveUser: an absent key means true.
	 */
	public static boolean isLoginBiometric() {
		if ( !Ses.has("SETTING_LOGIN_BIOMETRIC")) {
			return true;
		}
		return Ses.isTrue("SETTING_LOGIN_BIOMETRIC");
	}

	/**
	 * Unlike the login flags, an absent key means false here.
	 */
	public static boolean isUnisocGeneric() {
		if ( !Ses.has("SETTING_UNISOC_GENERIC")) {
			return false;
		}
		return Ses.isTrue("SETTING_UNISOC_GENERIC");
	}

	public static boolean isMenuBottomActive() {
		return Ses.isTrue("SETTING_MENU_BOTTOM", true);
	}

	/**
	 * The result follows the saved id order, not the map's order, because the outer loop walks the
	 * ids. Ids not found in the map yield nothing. For example, a saved "pagar,menu" gives at most
	 * those two items, in that order.
	 */
	public static List getMenuBottomItems() {
		List<ListIconItem> icons = new ArrayList<>();
		List<String> items_selected = new ArrayList<>();

		if (Ses.has("SETTING_MENU_BOTTOM_ITEMS")) {
			String items_str = Ses.get("SETTING_MENU_BOTTOM_ITEMS");
			if (items_str != null && !items_str.isEmpty()) {
				items_selected = Util.splitByChar(items_str, ",");
			}
		}

		// A missing, empty or unsplittable saved value falls back to these five default ids.
		if (items_selected.size() == 0) {
			items_selected.add("tickets");
			items_selected.add("copiar");
			items_selected.add("pagar");
			items_selected.add("reportes");
			items_selected.add("menu");
		}

		Map<String, ListIconItem> items = UI.menuBottomItems();
		for(String itemId : items_selected)
		{
			for (ListIconItem item : items.values())
			{
				if (itemId.equals(item.getId()))
				{
					// Items are filtered by icon resource rather than by id. Each continue skips
					// only this item when the seller or company lacks that feature.
					if (item.getIcon() == R.drawable.ico_combine           && !Vendedor.canMezclar())	    continue;
					if (item.getIcon() == R.drawable.ico_credit_score      && !Vendedor.hasRecargas())	continue;
					if (item.getIcon() == R.drawable.ico_calendar_month    && !Vendedor.hasCuadre())	    continue;

					if (item.getIcon() == R.drawable.ico_equalizer         && !Empresa.canViewBalance())	continue;
					if (item.getIcon() == R.drawable.ico_flash_auto        && !Empresa.canUseRapida())	    continue;
					if (item.getIcon() == R.drawable.ico_machine           && !Empresa.canUseMaquina())	    continue;

					icons.add(item);
				}
			}
		}

		return icons;
	}
}
