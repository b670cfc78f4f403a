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

import com.renvinor.app.BaseDialogFragment;
import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.printer.PrinterSorteos;
import com.renvinor.app.server.Server;
import com.renvinor.app.util.UI;
import com.renvinor.app.util.UMap;
import com.renvinor.app.widget.DividerItemDecoration;
import com.renvinor.app.widget.ViewAnimation;

import java.util.ArrayList;
import java.util.List;

public class SorteosFragment extends BaseDialogFragment {

    public List items;
    public RecyclerView recyclerView;
    public SorteosAdapter adapter;
    public View lytEmpty;
    public LinearLayout lytProgress;
    public ImageButton btn_print;
    public ImageButton btn_reload;
    public EditText input_fecha;

    public static void open() {
        SorteosFragment sorteosFragment = new SorteosFragment();
        sorteosFragment.show(App.activity().getSupportFragmentManager(), sorteosFragment.getTag());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_sorteos, container, false);
        layout.findViewById(R.id.lyt_parent).setBackgroundColor(Theme.getColor());

        // Server replies go to this dialog through a shared static field, so only the most
        // recently created fragment receives them; onDestroy clears it again.
        Server.sorteosCallback = response -> onResult(response);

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
        // The date comes from the picker set up by UI.inputDateListener, and each chosen date
        // triggers a reload through btn_reload.
        input_fecha.setInputType(InputType.TYPE_NULL); // desactiva teclado
        UI.inputDateListener(input_fecha, (date) -> {
            btn_reload.callOnClick();
        });

        lytEmpty = layout.findViewById(R.id.lytEmpty);
        lytProgress = (LinearLayout) layout.findViewById(R.id.lytProgress);
        ((ProgressBar)lytProgress.findViewById(R.id.progressBar)).getIndeterminateDrawable().setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        Theme.getColorLight(),
                        BlendModeCompat.SRC_ATOP));
        lytProgress.setVisibility(View.GONE);
        // The adapter keeps this same list, so onResult must refill it in place rather than
        // replace it.
        items = new ArrayList();
        adapter = new SorteosAdapter(items);

        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        recyclerView.setAdapter(adapter);

        // The list is still empty here, so evalOptionsIcons hides print until results arrive.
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

        Server.sorteosCallback = null;
    }


    /**
     * Alpha is set back to 1 so the progress view is fully visible even after an earlier fade-out.
     */
    public final void startLoading() {
        recyclerView.setVisibility(View.GONE);
        lytEmpty.setVisibility(View.GONE);
        lytProgress.setVisibility(View.VISIBLE);
        lytProgress.setAlpha(1.0f);
    }


    public final void stopLoading() {
        // The spinner starts fading after 1 s; list or empty view appears at 1.5 s, half a second
        // after the fade starts.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ViewAnimation.fadeOut(lytProgress);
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
        // When the server cannot send, nothing is requested and the loading state is left
        // unchanged.
        boolean can = Server.canSend();

        if(can) {
            startLoading();

            UMap map = new UMap("APP_SORTEOS");
            map.set("fecha", input_fecha.getText().toString());
            map.send();
        }
    }

    /**
     * On failure, items keep the previous results; the UI is still refreshed and loading stopped.
     */
    public void onResult(Response res) {
        if (res.isSuccess()) {
            items.clear();

            // Unchecked cast: getSorteos must return SorteoHolder elements.
            for(SorteoHolder holder : (List<SorteoHolder>) res.getSorteos()) {
                items.add(new Sorteo(holder));
            }

            evalOptionsIcons();
        }
        else {
            res.showError();
        }

        // Adapter refresh and view changes are posted to the UI thread because the reply may
        // arrive on another thread.
        App.activity().runOnUiThread(() -> {
            adapter.notifyChanged();
            stopLoading();
        });

    }

    public void print() {
        boolean ready = App.isPrinterReady();

        if(ready) {
            // Prints the date in the field, trimmed, with the list as currently loaded.
            PrinterSorteos printer = new PrinterSorteos(input_fecha.getText().toString().trim(), items);
            printer.print();
        }
    }

    /**
     * The print button is shown only when at least one draw is loaded.
     */
    public void evalOptionsIcons() {
        if(items.size() > 0) {
            btn_print.setVisibility(View.VISIBLE);
        }
        else {
            btn_print.setVisibility(View.GONE);
        }
    }


}
