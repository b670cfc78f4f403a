/*
 * Full-screen list of tickets for a chosen date that can be filtered by type and printed as a
 * report. onViewCreated clears the shared TicketStore list, builds the filter spinner, buttons and
 * recycler, then calls reloadTickets, which sends an APP_TICKETS request for the date in
 * dateInput. filterTickets copies matching entries from TicketStore.tickets into visibleTickets,
 * the list handed to the adapter, refilling that same instance. printReport sends a winners report
 * to the printer, or shows a failure dialog when the printer is not ready.
 */
package app.tickets;

import com.renvinor.app.util.UMap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialogs2.FullScreenDialogFragment;
import app.dialogs2.MultiCallback;
import printing.PrinterDriver;
import app.tls.AppState;
import utils.AppUtils;
import com.draronor.util.StringUtil;
import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;
import divider.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TicketsFragment extends FullScreenDialogFragment {

	public SwipeRefreshLayout swipeRefresh;
	public RecyclerView recyclerView;
	public TicketAdapter ticketAdapter;
	public LinearLayout rootLayout;
	public ImageButton reloadButton;
	public ImageButton shareButton;
	public EditText dateInput;
	/**
	 * Printed in brackets under the report title and passed as the code argument to
	 * PrinterDriver.submit.
	 */
	public String lotteryFilter;

	public Spinner typeSpinner;
	public ArrayAdapter typeAdapter;
	public ArrayList typeLabels;
	public ArrayList typeValues;
	/**
	 * Compared by filterTickets with the strings in typeValues; "all", like any value it does not
	 * test, lets every ticket through.
	 */
	public String filterType = "all";

	/**
	 * Passed to the TicketAdapter constructor; filterTickets clears and refills this same
	 * instance, then notifies the adapter, instead of assigning a new list.
	 */
	public final ArrayList visibleTickets = new ArrayList<>();

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is attached by the fragment framework,
		// not by the inflater.
		rootLayout = (LinearLayout) inflater.inflate(R.layout.tickets_fragment, view, false);
		View parent = rootLayout.findViewById(R.id.lyt_parent);
		parent.setBackgroundColor(AppState.getPrimaryColor());
		// Registered in a static field and cleared again in onDestroy(), so no static reference to this
		// fragment outlives it.
		AppUtils.ticketsCallback = new TicketFetchCallback(this, 0);
		return rootLayout;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// The shared list is emptied first, so nothing left in it from an earlier use is filtered
		// into this view.
		TicketStore.tickets.clear();

		// typeValues and typeLabels are filled in step, so each index pairs a label with its
		// filter value; in demo mode only the first two pairs, all and premiados, exist.
		typeValues = new ArrayList<>();
		typeValues.add("all");

		typeLabels = new ArrayList<>();
		typeLabels.add(AppUtils.getString(R.string.all));
		typeLabels.add(AppUtils.getString(R.string.premiados));
		typeValues.add("premiados");
		if (!AppConfig.isDemo()) {
			typeLabels.add(AppUtils.getString(R.string.pagados));
			typeValues.add("paid");
			typeLabels.add(AppUtils.getString(R.string.nopagados));
			typeValues.add("unpaid");
			typeLabels.add(AppUtils.getString(R.string.pendientes));
			typeValues.add("pendientes");
		}

		rootLayout.findViewById(R.id.btn_close).setOnClickListener(new TicketActionClickListener(this, 0));
		reloadButton = rootLayout.findViewById(R.id.btn_reload);
		reloadButton.setOnClickListener(new TicketActionClickListener(this, 1));
		((ImageButton) rootLayout.findViewById(R.id.btn_printer)).setOnClickListener(new TicketActionClickListener(this, 2));
		shareButton = rootLayout.findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new TicketActionClickListener(this, 3));
		if (AppConfig.isDemo())
			shareButton.setVisibility(View.GONE);

		swipeRefresh = rootLayout.findViewById(R.id.swipe_refresh_layout);
		swipeRefresh.setColorSchemeColors(AppState.getPrimaryColor());
		swipeRefresh.setOnRefreshListener(new RefreshCallback(this));

		typeSpinner = rootLayout.findViewById(R.id.spinner_type);
		typeAdapter = new ArrayAdapter<>(
			AppHelper.currentActivity,
			android.R.layout.simple_spinner_item,
			typeLabels
		);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setOnItemSelectedListener(
			new TicketTypeListener(this)
		);

		dateInput = rootLayout.findViewById(R.id.fecha);
		// TYPE_NULL keeps the soft keyboard from editing the field, so the date is set only
		// through the picker attached below, whose callback is a TicketFetchCallback.
		dateInput.setInputType(InputType.TYPE_NULL);
		AppUtils.attachDatePicker(dateInput, new TicketFetchCallback(this, 3));

		ticketAdapter = new TicketAdapter(AppHelper.currentActivity, visibleTickets);
		recyclerView = rootLayout.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false));
		recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity()));
		recyclerView.setAdapter(ticketAdapter);
		ticketAdapter.listener = new RefreshCallback(this);

		// Called last, after swipeRefresh and dateInput are assigned, because reloadTickets reads
		// both.
		reloadTickets();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		AppUtils.ticketsCallback = null;
		AppUtils.pendingCallback = null;
	}

	/**
	 * The result is built in a separate list and then copied into visibleTickets in one step.
	 * Example with tickets A (status 1), B (status 2, printed 1) and C (status 2, printed 0):
	 * premiados keeps B and C, paid keeps only B, unpaid only C, pendientes only A.
	 */
	public final void filterTickets() {
		ArrayList filtered = new ArrayList<>();
		Iterator it = TicketStore.tickets.iterator();
		while (it.hasNext()) {
			Ticket ticket = (Ticket) it.next();
			// status 1 is pending, status 2 is winning
			if ("pendientes".equals(filterType) && ticket.status != 1) continue;
			if ("premiados".equals(filterType) && ticket.status != 2) continue;
			if ("paid".equals(filterType) && (ticket.status != 2 || ticket.printed != 1)) continue;
			if ("unpaid".equals(filterType) && (ticket.status != 2 || ticket.printed == 1)) continue;
			filtered.add(ticket);
		}
		visibleTickets.clear();
		visibleTickets.addAll(filtered);
		ticketAdapter.notifyDataSetChanged();
	}

	/**
	 * The indicator is switched on before the check; while offline no request is sent and it goes off again.
	 */
	public final void reloadTickets() {
		setRefreshing(true);
		if (AppUtils.isConnected()) {
			// The date text is sent exactly as shown; on this path the method leaves the indicator
			// on after sending.
			UMap request = new UMap("APP_TICKETS");
			request.set("fecha", dateInput.getText().toString());
			request.send();
		} else
			setRefreshing(false);
	}

	/**
	 * Prints a header with the seller name, report title, trimmed date and lottery filter, then an
	 * entry for each ticket with status 2, then a footer prize total. If the printer is not ready
	 * nothing is printed, and the failure dialog is given a TicketsUpdateRunnable for the same
	 * list. Otherwise the queued job is submitted with a MultiCallback that also holds the list.
	 */
	public final void printReport(List listTickets) {
		boolean result = true;
		String title = dateInput.getText().toString().trim();
		String code = lotteryFilter;
		TicketsReport printData = new TicketsReport(title, listTickets, code);
		MultiCallback callback = new MultiCallback(this, 5, listTickets);

		if (!AppHelper.isPrinterReady())
			result = false;
		else {
			PrinterDriver.configure(AppState.getPrinterSettings());
			PrinterDriver.feedLines(3);
			PrinterDriver.alignCenter();
			PrinterDriver.newLine();
			PrinterDriver.printText(String.format("%s", Seller.getSellerName()));
			PrinterDriver.printDivider(AppHelper.getPrinterType());
			PrinterDriver.newLine();
			PrinterDriver.printText(String.format("%s", AppUtils.getString(R.string.reporte_tickets).toUpperCase()));
			// Only the date title is printed at the size set here; resetTextSize right after
			// returns the lottery code line to normal size.
			PrinterDriver.setTextSize(1, 1);

			PrinterDriver.printText(String.format("%s", printData.title));
			PrinterDriver.resetTextSize();
			PrinterDriver.printText(String.format("%s", "[ " + code + " ]"));
			PrinterDriver.printDivider(AppHelper.getPrinterType());

			PrinterDriver.newLine();
			PrinterDriver.printText(String.format("%s", AppUtils.getString(R.string.ticketes_ganadores)).toUpperCase());
			PrinterDriver.printDivider(AppHelper.getPrinterType());
			PrinterDriver.newLine();
			double totalAmount = 0;
			double totalPrize = 0;
			Iterator it = listTickets.iterator();
			while (it.hasNext()) {
				Ticket ticket = (Ticket) it.next();
				totalAmount += ticket.amount;
				// Totals are added before the status check, so the footer prize total covers every
				// ticket in the list, winners or not.
				totalPrize += ticket.prize;

				if (ticket.status == 2) {
					String space;

					// On 80mm printers each winner takes one row of number, h:mm a time and amount
					// in 20, 10 and 13 character columns, 45 characters with the two separating
					// spaces. Other printer types use two rows: number and amount, then a "|-" row
					// with the currency symbol and prize.
					if ("80mm".equals(AppHelper.getPrinterType())) {
						String number = StringUtil.padEnd(ticket.formatNumber(), 20);
						String time = StringUtil.padStart(AppHelper.timeState.convertDateFormat(ticket.date, "h:mm a"), 10);
						String amount = StringUtil.padStart(AppUtils.formatMoney(ticket.amount), 13);
						space = String.format(
							"%20s %10s %13s",
							number,
							time,
							amount
						);
					} else {
						PrinterDriver.printText(
							String.format(
								"%-18s %12s",
								StringUtil.padStart(ticket.formatNumber(), 18),
								StringUtil.padStart(AppUtils.formatMoney(ticket.amount), 12)
							)
						);
						space = String.format(
							"%-17s %14s",
							"|-",
							AppConfig.getCurrencySymbol() + " " + AppUtils.formatMoney(ticket.prize)
						);
					}

					PrinterDriver.printText(space);
				}
			}

			PrinterDriver.printDivider(AppHelper.getPrinterType());
			PrinterDriver.newLine();

			String space;

			// The 80mm footer prints totalPrize with no symbol. Other widths print it with the
			// currency symbol.
			if ("80mm".equals(AppHelper.getPrinterType())) {
				String label = StringUtil.padEnd(AppUtils.getString(R.string.premios).toUpperCase(), 20);
				// A single space padded to 10 fills the time column, so the prize total lines up
				// under the amount column of the rows above.
				String value = StringUtil.padStart(" ", 10);
				String prize = StringUtil.padStart(AppUtils.formatMoney(totalPrize), 13);
				space = String.format(
					"%-20s %10s %13s",
					label,
					value,
					prize
				);
			} else
				space = String.format(
					"%-18s %12s",
					AppUtils.getString(R.string.premios),
					AppConfig.getCurrencySymbol() + " " + AppUtils.formatMoney(totalPrize)
				);

			PrinterDriver.printText(space);
			PrinterDriver.feedLines(3);
			PrinterDriver.submit(AppHelper.bluetoothManager, code, callback);
		}

		// result is false only when the printer was not ready, so the dialog appears only on that
		// path.
		if (!result)
			AppHelper.showPrintFailedDialog(
				AppUtils.getString(R.string.printer_reporte_failed_title),
				AppUtils.getString(R.string.printer_reporte_failed),
				new TicketsUpdateRunnable(this, listTickets, 0)
			);
	}

	/**
	 * Either way the change runs later on the main thread, not inside this call. Turning on is
	 * queued through swipeRefresh.post, and turning off is delayed 500 ms, so an on followed at
	 * once by an off, as in an offline reload, still runs in that order.
	 */
	public final void setRefreshing(final boolean refreshing) {
		if (refreshing)
			swipeRefresh.post(new SwipeRefreshRunnable(this, 0));
		else
			new Handler(
				Looper
					.getMainLooper()
			)
				.postDelayed(
					new SwipeRefreshRunnable(this, 1), 500
				);
	}

	public static final int DEFAULT_INDEX = 0;
}
