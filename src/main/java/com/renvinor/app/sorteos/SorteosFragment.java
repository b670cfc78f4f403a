/*
 * Full-screen dialog that lists draw results for a chosen date. onViewCreated wires the buttons
 * and the date picker, builds the list and sends the first request. request sends an APP_SORTEOS
 * message carrying the date, and onResult later rebuilds the items from the response's draws,
 * refreshes the adapter and ends the loading state. While the fragment exists,
 * AppUtils.sorteosCallback points at it, and onDestroy clears that field. The print button shows
 * only when the list has items.
 */
package com.renvinor.app.sorteos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs2.FullScreenDialogFragment;
import app.recharge.CallbackClickRunner;
import app.results.ResultsAdapter;
import app.tls.AppState;
import divider.DividerItemDecoration;
import draws.DrawResultItem;
import utils.AppUtils;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.printer.PrinterSorteos;
import com.renvinor.app.util.UMap;

import java.util.ArrayList;
import java.util.List;

public class SorteosFragment extends FullScreenDialogFragment {

    public View layout;
    public List items;
    public RecyclerView recyclerView;
    public ResultsAdapter adapter;
    public View lytEmpty;
    public LinearLayout lytProgress;
    public ImageButton btn_print;
    public ImageButton btn_reload;
    public EditText input_fecha;

    /**
     * Shows a new instance through the current activity's fragment manager, so
     * AppHelper.currentActivity must be set before this call.
     */
    public static void open() {
        SorteosFragment sorteosFragment = new SorteosFragment();
        sorteosFragment.show(AppHelper.currentActivity.getSupportFragmentManager(), sorteosFragment.getTag());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_sorteos, container, false);
        layout.findViewById(R.id.lyt_parent).setBackgroundColor(AppState.getThemeColor());

        // Stores this instance in a static field that stays set until onDestroy clears it.
        AppUtils.sorteosCallback = this;

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        layout.findViewById(R.id.btn_close).setOnClickListener(v -> {
            dismiss();
        });

        layout.findViewById(R.id.btn_reload).setOnClickListener(v -> {
            request();
        });

        btn_print = (ImageButton) layout.findViewById(R.id.btn_print);
        btn_print.setOnClickListener(view2 -> {
            print();
        });

        btn_reload = (ImageButton) layout.findViewById(R.id.btn_reload);
        btn_reload.setOnClickListener(view2 -> {
            request();
        });

        input_fecha = (EditText) layout.findViewById(R.id.fecha);
        // The date comes from the picker, and each chosen date triggers a reload through
        // btn_reload.
        input_fecha.setInputType(InputType.TYPE_NULL); // desactiva teclado
        AppUtils.setupDatePicker(input_fecha, new CallbackClickRunner(btn_reload, 0));

        lytEmpty = layout.findViewById(R.id.lytEmpty);
        lytProgress = (LinearLayout) layout.findViewById(R.id.lytProgress);
        ((ProgressBar)lytProgress.findViewById(R.id.progressBar)).getIndeterminateDrawable().setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        AppState.getAccentColor(),
                        BlendModeCompat.SRC_ATOP));
        lytProgress.setVisibility(View.GONE);
        // The same list object is handed to ResultsAdapter, so onResult edits it in place and then
        // notifies the adapter.
        items = new ArrayList();
        adapter = new ResultsAdapter((ArrayList) items);

        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setAdapter(adapter);

        // The first request uses whatever the date field holds at creation. evalOptionsIcons then
        // hides the print button, because the list is still empty.
        request();
        evalOptionsIcons();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppUtils.sorteosCallback = null;
    }


    /**
     * Hides both the list and the empty view while loading; stopLoading later decides which of the
     * two to show.
     */
    public final void startLoading() {
        recyclerView.setVisibility(View.GONE);
        lytEmpty.setVisibility(View.GONE);
        lytProgress.setVisibility(View.VISIBLE);
        lytProgress.setAlpha(1.0f);
    }


    public final void stopLoading() {
        // Hides the progress panel after one second. Half a second after that, it shows the empty
        // view or the list according to the item count at that moment, not at the time of the
        // call.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            AppUtils.hide(lytProgress);
        }, 1000L);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if(items.size() == 0) {
                lytEmpty.setVisibility(View.VISIBLE);
            }
            else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }, 1500L);
    }


    public void request() {
        // When canSendRequest returns false nothing happens: no loading state starts and no
        // message is sent.
        boolean can = AppUtils.canSendRequest();

        if(can) {
            startLoading();

            UMap map = new UMap("APP_SORTEOS");
            map.set("fecha", input_fecha.getText().toString());
            map.send();
        }
    }

    /**
     * May be called from another thread, so list changes go through runOnUiThread. The update task
     * is posted before the notify task and the two run in that order, so the adapter is notified
     * after the list is rebuilt. A failed response keeps the old items but still ends loading.
     */
    public void onResult(ApiResponse res) {
        if (res.success) {
            AppHelper.currentActivity.runOnUiThread(() -> {
                items.clear();

                for(SorteoHolder holder : res.getDraws()) {
                    items.add(new DrawResultItem(holder));
                }

                evalOptionsIcons();
            });
        }
        else {
            res.showMessage();
        }

        AppHelper.currentActivity.runOnUiThread(() -> {
            adapter.notifyDataSetChanged();
            stopLoading();
        });

    }

    public void print() {
        // Printing starts only when the printer reports ready, and it receives the trimmed date
        // and the current items.
        boolean ready = AppHelper.isPrinterReady();

        if(ready) {
            PrinterSorteos printer = new PrinterSorteos(input_fecha.getText().toString().trim(), items);
            printer.print();
        }
    }

    public void evalOptionsIcons() {
        // The print button is visible only while the list has at least one item.
        if(items.size() > 0) {
            btn_print.setVisibility(View.VISIBLE);
        }
        else {
            btn_print.setVisibility(View.GONE);
        }
    }


}
