/*
 * Static entry points for ticket dialogs: handling a ticket lookup response, picking an open
 * lottery of a supported format, and picking one of three fixed play modes.
 */
package app.tickets;

import android.os.Handler;
import android.os.Looper;

import app.dialogs.DialogManager;
import app.dialogs.ReceiptPrintTask;
import app.options.ModePickCallback;
import app.selection.LotteryPickCallback;
import app.tls.AppLogger;
import utils.AppUtils;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.ventas.VentaFragment;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class TicketDialogs {

    public static String lotteryName;
    public static String modeName;
    public static double amount;

	public static final ArrayList items = new ArrayList<>();

	/**
	 * Loading is hidden before branching, so it goes away on every outcome. On success, unless
	 * printerAddress equals "vender", the sale screen opens and a ReceiptPrintTask runs 200 ms
	 * later on the main thread; otherwise the response's plays are restored into the existing
	 * VentaFragment instance. A failed response with no message shows nothing.
	 */
	public static void onTicketSelected(ApiResponse response) {
		AppUtils.hideLoading();
		
		if (response.success) {
			if (!"vender".equals(
				AppHelper.printerAddress
			)) {
				VentaFragment.open();
				new Handler(Looper.getMainLooper()).postDelayed(
					new ReceiptPrintTask(response, 5),
					200
				);
			} else
				VentaFragment
					.instance
					.restoreJugadas(response.getRawPlays(), false);
		} else if (response.hasMessage())
			response.showMessage();
	}

	/**
	 * Only open lotteries whose format is dominicana, borlette, nicaragua or guatemala are kept.
	 * For example, formats dominicana, other and guatemala leave two entries for the picker; if
	 * none match, the closed-lotteries message is shown.
	 */
	public static void showLotteryPicker() {
		ArrayList lotteries = LotteryRegistry.getOpenLotteries();
		ArrayList filtered = new ArrayList<>();
		Iterator it = lotteries.iterator();
		do {
			if (!it.hasNext())
				break;
			Lottery lottery = (Lottery) it.next();
			if (
				!"dominicana".equals(lottery.format)
				&&
				!"borlette"
					.equals(lottery.format)
				&&
				!"nicaragua"
					.equals(lottery.format)
				&&
				!"guatemala"
					.equals(lottery.format)
			)
				continue;
			filtered.add(lottery);
		} while (true);
		
		int size = filtered.size();
		
		if (size == 0)
			AppLogger.showMessage(
				AppUtils.getString(R.string.loterias_cerradas_text)
			);
		else
			DialogManager.showLotteryPicker(
				new LotteryPickCallback(14),
				filtered,
				null
			);
	}

	public static void showPlayModes() {
		DialogManager.showStringList(
			new String[]{
				"Par",
				"Decimal",
				"Terminal"
			},
			new ModePickCallback(23)
		);
	}
}
