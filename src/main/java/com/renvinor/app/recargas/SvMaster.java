package com.renvinor.app.recargas;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.draronor.util.Str;
import com.google.android.material.textfield.TextInputEditText;
import com.renvinor.app.R;
import com.renvinor.app.dialog.InputDialog;
import com.renvinor.app.dialog.ListIconItem;
import com.renvinor.app.dialog.ListItem;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Filter;
import com.renvinor.app.helper.Notify;
import com.renvinor.app.helper.Response;
import com.renvinor.app.helper.Sound;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.model.Vendedor;
import com.renvinor.app.printer.PrinterRecargaSeguro;
import com.renvinor.app.server.HttpTask;
import com.renvinor.app.util.Loading;
import com.renvinor.app.util.Log;
import com.renvinor.app.util.UMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SvMaster
{
    // Last digits-only value seen by the input formatters, used to stop re-entrant formatting
    public static String inputValueModel = "";

    public static String urlSaldo() {
        return "https://pos-service.example/ext/pos/saldo";
    }

    public static String urlRecargaNew() {
        return "https://pos-service.example/ext/pos/recargar/new";
    }

    public static String urlReporte() {
        return "https://pos-service.example/ext/pos/reporte";
    }

    public static String urlRecargaVoid(int id) {
        return "https://pos-service.example/ext/pos/recarga/void/"+id;
    }

    public static String urlRecargaDataPlanes() {
        return "https://pos-service.example/ext/pos/recarga_data/planes";
    }

    public static String urlRecargaDataNew() {
        return "https://pos-service.example/ext/pos/recarga_data/new";
    }

    public static String urlRecargaLuzNew() {
        return "https://pos-service.example/ext/pos/recarga_luz/new";
    }

    public static String urlRecargaLuzInfo() {
        return "https://pos-service.example/ext/pos/recarga_luz/info";
    }

    public static String urlMoneyNew() {
        return "https://pos-service.example/ext/pos/recarga_remesa/new";
    }

    public static String urlMoneyInfo() {
        return "https://pos-service.example/ext/pos/recarga_remesa/info";
    }

    public static String urlRecargaFacturaNew() {
        return "https://pos-service.example/ext/pos/recarga_factura/new";
    }

    public static String urlRecargaFacturaInfo() {
        return "https://pos-service.example/ext/pos/recarga_factura/info";
    }

    public static String urlSeguroNew() {
        return "https://pos-service.example/ext/pos/seguro/new";
    }

    public static String urlSeguroVTypes() {
        return "https://pos-service.example/ext/pos/seguro/vtypes";
    }

    public static String urlSeguroPlans() {
        return "https://pos-service.example/ext/pos/seguro/plans";
    }


    public static List getProviders(String tipo)
    {
        UMap provdrs = Vendedor.getRecargasProviders();
        List<RecargaProvider> providers = new ArrayList<>();
        if("recargas".equals( tipo ))
        {
            if(provdrs.has("claro")) {
                providers.add(new RecargaProvider("Claro", "Claro",R.drawable.provider_claro));
            }
            if(provdrs.has("altice")) {
                providers.add(new RecargaProvider("Orange", "Altice",R.drawable.provider_altice));
            }
            if(provdrs.has("viva")) {
                providers.add(new RecargaProvider("Viva", "Viva",R.drawable.provider_viva));
            }
            if(provdrs.has("digicel")) {
                providers.add(new RecargaProvider("DigiCel", "DigiCel",R.drawable.provider_digicel));
            }
            if(provdrs.has("natcom")) {
                providers.add(new RecargaProvider("Natcom", "Natcom",R.drawable.provider_natcom));
            }
            if(provdrs.has("edesur_pre")) {
                providers.add(new RecargaProvider("Edesur_pre", "Edesur Prepago",R.drawable.provider_edesur_pre));
            }
            if(provdrs.has("edenorte_pre")) {
                providers.add(new RecargaProvider("Edenorte_pre", "Edenorte Prepago",R.drawable.provider_edenorte_pre));
            }
            if(provdrs.has("juancito")) {
                providers.add(new RecargaProvider("Juancito", "Juancito Sport",R.drawable.provider_juancito));
            }
            if(provdrs.has("pasorapido")) {
                providers.add(new RecargaProvider("PasoRapido", "Paso Rapido",R.drawable.provider_pasorapido));
            }
            if(provdrs.has("cepm_pre")) {
                providers.add(new RecargaProvider("Cepm_pre", "CEPM",R.drawable.provider_cepm_pre));
            }
            if(provdrs.has("ceb_pre")) {
                providers.add(new RecargaProvider("Ceb_pre", "CEB",R.drawable.provider_ceb_pre));
            }
            if(provdrs.has("miquinte")) {
                providers.add(new RecargaProvider("MiQuinte", "Mi Quinte",R.drawable.provider_miquinte));
            }
        }
        else if("paquetitos".equals( tipo ))
        {
            if(provdrs.has("claro")) {
                providers.add(new RecargaProvider("claro", "Claro",R.drawable.provider_claro));
            }
            if(provdrs.has("altice")) {
                providers.add(new RecargaProvider("altice", "Altice",R.drawable.provider_altice));
            }
            if(provdrs.has("viva")) {
                providers.add(new RecargaProvider("viva", "Viva",R.drawable.provider_viva));
            }
            if(provdrs.has("wind_paquetes")) {
                providers.add(new RecargaProvider("wind_paquetes", "Wind Paquetes",R.drawable.provider_wind_paquetes));
            }
            if(provdrs.has("digicel")) {
                providers.add(new RecargaProvider("digicel", "DigiCel",R.drawable.provider_digicel));
            }
        }
        else if("facturas".equals( tipo ))
        {
            if(provdrs.has("claro_postpago")) {
                providers.add(new RecargaProvider("claro_postpago", "Claro",R.drawable.provider_claro));
            }
            if(provdrs.has("altice_postpago")) {
                providers.add(new RecargaProvider("altice_postpago", "Altice",R.drawable.provider_altice));
            }
            if(provdrs.has("wind")) {
                providers.add(new RecargaProvider("wind", "Wind",R.drawable.provider_wind));
            }
            if(provdrs.has("edenorte")) {
                providers.add(new RecargaProvider("edenorte", "Edenorte",R.drawable.provider_edenorte));
            }
            if(provdrs.has("edesur")) {
                providers.add(new RecargaProvider("edesur", "Edesur",R.drawable.provider_edesur));
            }
            if(provdrs.has("edeeste")) {
                providers.add(new RecargaProvider("edeeste", "Edeeste",R.drawable.provider_edeeste));
            }
            if(provdrs.has("starcable")) {
                providers.add(new RecargaProvider("starcable", "StarCable",R.drawable.provider_starcable));
            }
            if(provdrs.has("aster")) {
                providers.add(new RecargaProvider("aster", "Aster",R.drawable.provider_aster));
            }
            if(provdrs.has("cepm")) {
                providers.add(new RecargaProvider("cepm", "CEPM",R.drawable.provider_cepm));
            }
            if(provdrs.has("ceb")) {
                providers.add(new RecargaProvider("ceb", "CEB",R.drawable.provider_ceb));
            }
            if(provdrs.has("coraasan")) {
                providers.add(new RecargaProvider("coraasan", "CORAASAN",R.drawable.provider_coraasan));
            }
            if(provdrs.has("caasd")) {
                providers.add(new RecargaProvider("caasd", "CAASD",R.drawable.provider_caasd));
            }
            if(provdrs.has("coraaplata")) {
                providers.add(new RecargaProvider("coraaplata", "CORAAPLATA",R.drawable.provider_coraaplata));
            }
            if(provdrs.has("coraavega")) {
                providers.add(new RecargaProvider("coraavega", "CORAAVEGA",R.drawable.provider_coraavega));
            }
            if(provdrs.has("coaarom")) {
                providers.add(new RecargaProvider("coaarom", "COAAROM",R.drawable.provider_coaarom));
            }
            if(provdrs.has("inapa")) {
                providers.add(new RecargaProvider("inapa", "INAPA",R.drawable.provider_inapa));
            }
            if(provdrs.has("asdn")) {
                providers.add(new RecargaProvider("asdn", "ASDN",R.drawable.provider_asdn));
            }
            if(provdrs.has("luz_y_fuerza")) {
                providers.add(new RecargaProvider("luz_y_fuerza", "Luz y Fuerza",R.drawable.provider_luz_y_fuerza));
            }
        }
        else if("seguros".equals( tipo ))
        {
            if(provdrs.has("seguro")) {
                providers.add(new RecargaProvider("seguro", "Poliza de Seguro",R.drawable.ico_car_crash));
            }
        }
        else if("money".equals( tipo ))
        {
            if(provdrs.has("moncash")) {
                providers.add(new RecargaProvider("moncash", "MonCash",R.drawable.provider_moncash));
            }
        }
        return providers;
    }

    public static int getProviderIcon(String tipo,String provider)
    {
        if("seguro".equals( tipo )) {
            return R.drawable.ico_car_crash;
        }
        int icon = R.drawable.provider_caasd;
        switch (provider)
        {
            case "digicel" :
            case "DigiCel" : icon = R.drawable.provider_digicel; break;
            case "claro" :
            case "Claro" :
            case "claro_postpago" : icon = R.drawable.provider_claro; break;
            case "altice" :
            case "Orange" :
            case "altice_postpago" : icon = R.drawable.provider_altice; break;
            case "viva" :
            case "Viva" :
            case "viva_postpago" : icon = R.drawable.provider_viva; break;
            case "wind_paquetes" : icon = R.drawable.provider_wind_paquetes; break;
            case "wind" : icon = R.drawable.provider_wind; break;
            case "Edesur_pre" : icon = R.drawable.provider_edesur_pre; break;
            case "Edenorte_pre" : icon = R.drawable.provider_edenorte_pre; break;
            case "edesur" : icon = R.drawable.provider_edesur; break;
            case "edenorte" : icon = R.drawable.provider_edenorte; break;
            case "edeeste" : icon = R.drawable.provider_edeeste; break;
            case "coraasan" : icon = R.drawable.provider_coraasan; break;
            case "caasd" : icon = R.drawable.provider_caasd; break;
            case "coaarom" : icon = R.drawable.provider_coaarom; break;
            case "coraaplata" : icon = R.drawable.provider_coraaplata; break;
            case "coraavega" : icon = R.drawable.provider_coraavega; break;
            case "inapa" : icon = R.drawable.provider_inapa; break;
            case "luz_y_fuerza" : icon = R.drawable.provider_luz_y_fuerza; break;
            case "ceb" : icon = R.drawable.provider_ceb; break;
            case "cepm" : icon = R.drawable.provider_cepm; break;
            case "Ceb_pre" : icon = R.drawable.provider_ceb_pre; break;
            case "Cepm_pre" : icon = R.drawable.provider_cepm_pre; break;
            case "Natcom" : icon = R.drawable.provider_natcom; break;
            case "PasoRapido" : icon = R.drawable.provider_pasorapido; break;
            case "asdn" : icon = R.drawable.provider_asdn; break;
            case "MiQuinte" : icon = R.drawable.provider_miquinte; break;
            case "Juancito" : icon = R.drawable.provider_juancito; break;
            case "starcable" : icon = R.drawable.provider_starcable; break;
            case "aster" : icon = R.drawable.provider_aster; break;
        }
        return icon;
    }

    public static String getProviderTipo(String tipo,String provider)
    {
        if("seguro".equals( tipo )) {
            return "Poliza de Seguro";
        }
        String s = provider.toUpperCase();

        switch (provider)
        {
            case "digicel" :
            case "claro" :
            case "altice" :
            case "viva" : s = "Paquetito "+ Str.upperFirstLetter( provider ) + ""; break;
            case "Viva" : s = "Recarga Viva"; break;
            case "Claro" : s = "Recarga Claro"; break;
            case "Orange" : s = "Recarga Orange"; break;
            case "altice_postpago" : s = "Altice Postpago"; break;
            case "viva_postpago" : s = "Viva Postpago"; break;
            case "claro_postpago" : s = "Claro Postpago"; break;

            case "DigiCel" : s = "Recarga DigiCel"; break;
            case "Natcom" : s = "Recarga Natcom"; break;
            case "wind_paquetes" : s = "Paquetito Wind"; break;
            case "wind" : s = "Wind Postpago"; break;
            case "Edesur_pre" : s = "Edesur Prepago"; break;
            case "Edenorte_pre" : s = "Edenorte Prepago"; break;
            case "PasoRapido" : s = "Paso Rapido"; break;
        }
        return s;
    }

    public static void showDialogServicesOptions() {

        List<ListIconItem> options = new ArrayList<>();
        if(getProviders("recargas").size() > 0) {
            options.add( new ListIconItem("Recargas", R.drawable.ico_smartphone) );
        }
        if(getProviders("paquetitos").size() > 0) {
            options.add( new ListIconItem("Paquetitos", R.drawable.ico_wifi) );
        }
        if(getProviders("money").size() > 0) {
            options.add( new ListIconItem("Remesas", R.drawable.ico_money) );
        }
        if(getProviders("facturas").size() > 0) {
            options.add( new ListIconItem("Facturas", R.drawable.ico_receipt_long) );
        }
        if(getProviders("seguros").size() > 0) {
            options.add( new ListIconItem("Seguros", R.drawable.ico_car_crash) );
        }
        options.add( new ListIconItem("Reportes", R.drawable.ico_calendar_month) );
        options.add( new ListIconItem("Saldo", R.drawable.ico_money_circle) );
        options.add( new ListIconItem("Cuadre", R.drawable.ico_edit_calendar) );

        InputDialog.listIcon((item,which) ->
        {
            if(item.getIcon() == R.drawable.ico_smartphone) {
                RecargaPhoneDialogFragment dialog = new RecargaPhoneDialogFragment();
                dialog.show(App.activity().getSupportFragmentManager(), dialog.getTag());
                dialog.setOnCallbackResult( new RecargaPhoneDialogFragment.CallbackResult() { });
            }
            else if(item.getIcon() == R.drawable.ico_wifi) {
                RecargaDataDialogFragment dialog = new RecargaDataDialogFragment();
                dialog.show(App.activity().getSupportFragmentManager(),dialog.getTag());
            }
            else if(item.getIcon() == R.drawable.ico_receipt_long) {
                RecargaFacturaDialogFragment dialog = new RecargaFacturaDialogFragment();
                dialog.show(App.activity().getSupportFragmentManager(),dialog.getTag());
            }
            else if(item.getIcon() == R.drawable.ico_car_crash) {
                showDialogSeguroVehiculo();
            }
            else if(item.getIcon() == R.drawable.ico_calendar_month) {
                RecargaReporteDialogFragment dialog = new RecargaReporteDialogFragment();
                dialog.show(App.activity().getSupportFragmentManager(),dialog.getTag());
            }
            else if(item.getIcon() == R.drawable.ico_money_circle) {
                requestSaldo();
            }
            else if(item.getIcon() == R.drawable.ico_edit_calendar) {
                requestCuadre();
            }
            else if(item.getIcon() == R.drawable.ico_money) {
                RecargaRemesaDialogFragment dialog = new RecargaRemesaDialogFragment();
                dialog.setTitle( item.getName() );
                dialog.setProviders( getProviders("money") );
                dialog.show(App.activity().getSupportFragmentManager(),dialog.getTag());
            }
        },options);
    }

    public static void showDialogSeguroVehiculo()
    {
        Map<String,String> params = new HashMap<>();
        new HttpTask(urlSeguroVTypes(), params,new HttpTask.Callback() {
            @Override public void onBefore() {
                Loading.start();
            }
            @Override public void onComplete() {
                Loading.stop();
            }
            @Override public void onSuccess(Response response) {
                if(response.isNull()) {
                    Notify.error( Co.get(R.string.error_processing_data) );
                }
                else if(response.isSuccess())
                {
                    List<Map<String,String>> tipos = response.listMap("types");
                    List<String> itemsK = new ArrayList<>();
                    List<ListItem> itemsV = new ArrayList<>();

                    for(Map<String,String> item : tipos)
                    {
                        itemsK.add( item.get("tipo_veh") );
                        itemsV.add( new ListItem( item.get("nombre") ) );
                    }
                    InputDialog.list(itemsV,(selected,pos) ->
                    {
                        String itemKey = itemsK.get(pos);
                        Log.w("itemKey:"+ itemKey);
                        showDialogSeguroPlans( tipos.get(pos) );
                    });
                }
                else {
                    Notify.dialogError( response.getError() );
                }
            }
        }).start();
    }

    public static void showDialogSeguroPlans(Map vehiculo)
    {
        Map<String,String> params = new HashMap<>();
        params.put("tipo_veh", (String) vehiculo.get("tipo_veh") );
        new HttpTask( urlSeguroPlans(),params,new HttpTask.Callback() {
            @Override public void onBefore() {
                Loading.start();
            }
            @Override public void onComplete() {
                Loading.stop();
            }
            @Override public void onSuccess(Response response) {
                if(response.isNull()) {
                    Notify.error( Co.get(R.string.error_processing_data) );
                }
                else if(response.isSuccess())
                {
                    List<Map<String,String>> planes = response.listMap("plans");
                    List<ListItem> itemsV = new ArrayList<>();

                    for(Map<String,String> item : planes)
                    {
                        itemsV.add( new ListItem( item.get("descrip") + " ($"+ item.get("precio") +")" ) );
                    }
                    InputDialog.list(itemsV,(selected,pos) ->
                    {
                        Map<String,String> plan = planes.get(pos);
                        plan.put("name_veh", (String) vehiculo.get("nombre") );
                        showDialogSeguroNew( planes.get(pos) );
                    });
                }
                else {
                    Notify.dialogError( response.getError() );
                }
            }
        }).start();
    }

    public static void showDialogSeguroNew(Map plan)
    {
        Dialog dialogNew = new Dialog(App.activity());
        dialogNew.setCancelable( true );
        dialogNew.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialogNew.setContentView(R.layout.recarga_seguro_dialog_new);
        dialogNew.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        dialogNew.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );

        ((TextView)dialogNew.findViewById(R.id.txv_vehiculo)).setText( (String) plan.get("name_veh"));
        ((TextView)dialogNew.findViewById(R.id.txv_plan)).setText( (String) plan.get("descrip") );

        TextInputEditText edt_telefono = dialogNew.findViewById(R.id.edt_telefono);
        TextInputEditText edt_cedula = dialogNew.findViewById(R.id.edt_cedula);
        TextInputEditText edt_chasis = dialogNew.findViewById(R.id.edt_chasis);

        // Formats the phone number as (XXX) XXX-XXXX while typing
        edt_telefono.addTextChangedListener( new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable e) {

                String newValue = Filter.number(e.toString());
                int len = newValue.length();
                if(len >= 10) { len = 10; }
                if(newValue.equals( inputValueModel ) ) { return; }
                inputValueModel = newValue;

                if (len >= 6)
                {
                    String ans = "(" + newValue.substring(0, 3) + ") " + newValue.substring(3, 6) + "-"
                            + newValue.substring(6, len);
                    edt_telefono.setText(ans);
                    edt_telefono.setSelection(edt_telefono.getText().length());
                }
                else if (len >= 3)
                {
                    String ans = "(" + newValue.substring(0, 3) + ") " + newValue.substring(3);
                    edt_telefono.setText(ans);
                    edt_telefono.setSelection(edt_telefono.getText().length());
                }
            }
        });
        edt_telefono.requestFocus();

        // Formats the ID number as XXX-XXXXXXX-X while typing
        edt_cedula.addTextChangedListener( new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable e) {

                String newValue = Filter.number(e.toString());
                int len = newValue.length();
                if(len >= 11) { len = 11; }
                if(newValue.equals( inputValueModel ) ) { return; }
                inputValueModel = newValue;

                if (len >= 10)
                {
                    String ans = newValue.substring(0, 3) + "-" + newValue.substring(3, 10) + "-"
                            + newValue.substring(10, len);
                    edt_cedula.setText(ans);
                    edt_cedula.setSelection(edt_cedula.getText().length());
                }
                else if (len >= 3)
                {
                    String ans = newValue.substring(0, 3) + "-" + newValue.substring(3);
                    edt_cedula.setText(ans);
                    edt_cedula.setSelection(edt_cedula.getText().length());
                }
            }
        });

        dialogNew.findViewById(R.id.btn_ok).setOnClickListener( (View view) -> {

            String telefono = edt_telefono.getText().toString();
            String cedula = edt_cedula.getText().toString();
            String chasis = edt_chasis.getText().toString();

            if(telefono.isEmpty()) { edt_telefono.requestFocus(); return; }
            if(cedula.isEmpty()) { edt_cedula.requestFocus(); return; }
            if(chasis.isEmpty()) { edt_chasis.requestFocus(); return; }

            Map<String, String> params = new HashMap<>();
            params.put("chassis",chasis);
            params.put("phone",telefono);
            params.put("document",cedula);
            params.put("vigency", (String) plan.get("vigencia") );
            params.put("vehicle_type", (String) plan.get("tipo_veh") );
            params.put("precio", (String) plan.get("precio") );

            new HttpTask( urlSeguroNew(),params,new HttpTask.Callback() {
                @Override public void onBefore() {
                    Loading.start();
                }
                @Override public void onComplete() {
                    Loading.stop();
                }
                @Override public void onSuccess(Response response) {
                    if(response.isNull()) {
                        Notify.error( Co.get(R.string.error_processing_data) );
                    }
                    else if(response.isSuccess())
                    {
                        Sound.recargaSuccess();
                        showDialogSeguroSucess(response,chasis,telefono,cedula);
                    }
                    else {
                        Notify.dialogError( response.getError() );
                    }
                }
            }).start();
        });
        dialogNew.show();
    }

    public static void showDialogSeguroSucess(Response response,String chasis,String telefono,String cedula)
    {
        Dialog dialog = new Dialog( App.activity() );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_seguro_dialog_success);
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        dialog.setCancelable(true);

        ((TextView)dialog.findViewById(R.id.txv_marbete)).setText( response.get("marbete") );
        ((TextView)dialog.findViewById(R.id.txv_precio)).setText( response.get("monto") );
        ((TextView)dialog.findViewById(R.id.txv_auth)).setText( response.get("auth_code") );
        ((TextView)dialog.findViewById(R.id.txv_desde)).setText( response.get("fecha_desde") );
        ((TextView)dialog.findViewById(R.id.txv_hasta)).setText( response.get("fecha_hasta") );
        ((TextView)dialog.findViewById(R.id.txv_telefono)).setText( telefono );
        ((TextView)dialog.findViewById(R.id.txv_cedula)).setText( cedula );
        ((TextView)dialog.findViewById(R.id.txv_chasis)).setText( chasis );

        dialog.findViewById(R.id.btn_print).setOnClickListener( view -> {
            if( !App.isPrinterReady() ) { return; }
            new PrinterRecargaSeguro( response.get("auth_code"),
                    response.get("marbete"),
                    response.get("monto"),
                    response.get("fecha_desde"),
                    response.get("fecha_hasta"),telefono,cedula,chasis).print();
        });
        dialog.show();
    }

    public static void requestSaldo()
    {
        new HttpTask( urlSaldo(), null, new HttpTask.Callback() {
            @Override public void onBefore() {
                Loading.start();
            }
            @Override public void onComplete() {
                Loading.stop();
            }
            @Override public void onSuccess(Response response)
            {
                if(response.isNull()) {
                    Notify.error( Co.get(R.string.error_processing_data) );
                }
                else if(response.isSuccess()) {

                    Dialog dialog = new Dialog( App.activity() );
                    dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.recarga_balance);
                    dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
                    dialog.setCancelable(true);
                    ((TextView)dialog.findViewById(R.id.txv_balance)).setTextColor(Theme.getColor());
                    ((TextView)dialog.findViewById(R.id.edt_balance)).setText(Empresa.moneda() +" "+ response.get("balance"));
                    dialog.show();
                }
                else {
                    Notify.error( response.getError() );
                }
            }
        }).start();
    }

    public static void requestCuadre()
    {
        new HttpTask( "http://203.0.113.10:9090/recarga/cuadre",null, new HttpTask.Callback() {
            @Override public void onBefore() {
                Loading.start();
            }
            @Override public void onComplete() {
                Loading.stop();
            }
            @Override public void onSuccess(Response response)
            {
                if(response.isNull()) {
                    Notify.error( App.getString(R.string.error_processing_data) );
                }
                else if(response.isSuccess()) {

                    Dialog dialog = new Dialog( App.activity() );
                    dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.recarga_cuadre);
                    dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
                    dialog.setCancelable(true);

                    dialog.findViewById(R.id.btn_close).setOnClickListener( v -> {
                        dialog.dismiss();
                    });
                    ((TextView)dialog.findViewById(R.id.txv_anterior)).setText(response.get("anterior"));
                    ((TextView)dialog.findViewById(R.id.txv_ventas)).setText(response.get("ventas"));
                    ((TextView)dialog.findViewById(R.id.txv_comision)).setText(response.get("comision"));
                    ((TextView)dialog.findViewById(R.id.txv_balance)).setText(response.get("balance"));


                    dialog.show();
                }
                else {
                    Notify.error( response.getError() );
                }
            }
        }).start();
    }
}
