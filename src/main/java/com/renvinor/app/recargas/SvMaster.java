/*
 * Runs the point-of-sale service menu. It lists the providers the current seller may sell through,
 * opens the matching recharge, package, invoice, remittance or report dialogs, and drives the
 * vehicle insurance purchase. The insurance purchase has three server steps: vehicle types, then
 * plans for the chosen type, then a purchase form. A successful purchase ends in a printable
 * receipt. Balance and settlement queries each post once and show their figures in a dialog. Every
 * request shows the loading indicator through the same callback pair, and both ID-style input
 * formatters share the static inputValueModel as their last-seen digits.
 */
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

import com.google.android.material.textfield.TextInputEditText;
import com.renvinor.app.R;
import app.dialogs.ComboItem;
import app.dialogs.DialogManager;
import app.dialogs.ViewTarget;
import app.dialogs2.MultiCallback;
import app.recharge.InvoiceDialogFragment;
import app.recharge.PackageDialogFragment;
import app.recharge.ProviderItem;
import app.recharge.RechargeProviderDialog;
import app.recharge.RemittanceFragment;
import app.recharge.SalesReportDialog;
import app.tls.AppLogger;
import app.tls.AppState;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.Filter;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;
import app.dialogs.FormClickHandler;
import app.http.HttpPostRequest;
import app.network2.ServiceCallback;
import utils.AppUtils;
import com.renvinor.app.util.UMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, so callers use it through the class and never need an instance.
 */
public abstract class SvMaster
{
    // Last digits-only value seen by the input formatters, used to stop re-entrant formatting
    public static String inputValueModel = "";

    /**
     * Endpoint builders. Each returns a fixed address under the same service path, and the methods
     * below hand these to HttpPostRequest.
     */
    public static String urlSaldo() {
        return "https://pos-service.example/ext/pos/saldo";
    }

    public static String urlRecargaNew() {
        return "https://pos-service.example/ext/pos/recargar/new";
    }

    public static String urlReporte() {
        return "https://pos-service.example/ext/pos/reporte";
    }

    /**
     * Appends the id as the last path segment, so id 42 yields an address ending in /void/42.
     */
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


    /**
     * Builds the provider list for one service category from the seller's recharge provider map. A
     * ProviderItem is added only when the map has that provider's key, and the list order follows
     * the order of the checks. The second ProviderItem argument is the key that getProviderIcon
     * and getProviderTipo later switch on. The return type is a raw List, so callers receive it
     * unchecked.
     */
    public static List getProviders(String tipo)
    {
        UMap provdrs = Seller.getRechargeProviders();
        List<ProviderItem> providers = new ArrayList<>();
        // Keys in this branch are capitalised, such as "Claro" and "Orange". getProviderIcon and
        // getProviderTipo use that to tell a plain recharge from a package of the same carrier.
        if("recargas".equals( tipo ))
        {
            if(provdrs.has("claro")) {
                providers.add(new ProviderItem(R.drawable.provider_claro, "Claro", "Claro"));
            }
            if(provdrs.has("altice")) {
                providers.add(new ProviderItem(R.drawable.provider_altice, "Orange", "Altice"));
            }
            if(provdrs.has("viva")) {
                providers.add(new ProviderItem(R.drawable.provider_viva, "Viva", "Viva"));
            }
            if(provdrs.has("digicel")) {
                providers.add(new ProviderItem(R.drawable.provider_digicel, "DigiCel", "DigiCel"));
            }
            if(provdrs.has("natcom")) {
                providers.add(new ProviderItem(R.drawable.provider_natcom, "Natcom", "Natcom"));
            }
            if(provdrs.has("edesur_pre")) {
                providers.add(new ProviderItem(R.drawable.provider_edesur_pre, "Edesur_pre", "Edesur Prepago"));
            }
            if(provdrs.has("edenorte_pre")) {
                providers.add(new ProviderItem(R.drawable.provider_edenorte_pre, "Edenorte_pre", "Edenorte Prepago"));
            }
            if(provdrs.has("juancito")) {
                providers.add(new ProviderItem(R.drawable.provider_juancito, "Juancito", "Juancito Sport"));
            }
            if(provdrs.has("pasorapido")) {
                providers.add(new ProviderItem(R.drawable.provider_pasorapido, "PasoRapido", "Paso Rapido"));
            }
            if(provdrs.has("cepm_pre")) {
                providers.add(new ProviderItem(R.drawable.provider_cepm_pre, "Cepm_pre", "CEPM"));
            }
            if(provdrs.has("ceb_pre")) {
                providers.add(new ProviderItem(R.drawable.provider_ceb_pre, "Ceb_pre", "CEB"));
            }
            if(provdrs.has("miquinte")) {
                providers.add(new ProviderItem(R.drawable.provider_miquinte, "MiQuinte", "Mi Quinte"));
            }
        }
        else if("paquetitos".equals( tipo ))
        {
            // The same carriers use lowercase keys here. Because of that, getProviderTipo turns
            // "claro" into "Paquetito Claro" while the recargas key "Claro" becomes "Recarga
            // Claro".
            if(provdrs.has("claro")) {
                providers.add(new ProviderItem(R.drawable.provider_claro, "claro", "Claro"));
            }
            if(provdrs.has("altice")) {
                providers.add(new ProviderItem(R.drawable.provider_altice, "altice", "Altice"));
            }
            if(provdrs.has("viva")) {
                providers.add(new ProviderItem(R.drawable.provider_viva, "viva", "Viva"));
            }
            if(provdrs.has("wind_paquetes")) {
                providers.add(new ProviderItem(R.drawable.provider_wind_paquetes, "wind_paquetes", "Wind Paquetes"));
            }
            if(provdrs.has("digicel")) {
                providers.add(new ProviderItem(R.drawable.provider_digicel, "digicel", "DigiCel"));
            }
        }
        else if("facturas".equals( tipo ))
        {
            // Bill payment keys are lowercase and carry a _postpago suffix for carriers that also
            // sell prepaid. For example, "claro_postpago" reuses the Claro icon but is labelled
            // "Claro Postpago" by getProviderTipo.
            if(provdrs.has("claro_postpago")) {
                providers.add(new ProviderItem(R.drawable.provider_claro, "claro_postpago", "Claro"));
            }
            if(provdrs.has("altice_postpago")) {
                providers.add(new ProviderItem(R.drawable.provider_altice, "altice_postpago", "Altice"));
            }
            if(provdrs.has("wind")) {
                providers.add(new ProviderItem(R.drawable.provider_wind, "wind", "Wind"));
            }
            if(provdrs.has("edenorte")) {
                providers.add(new ProviderItem(R.drawable.provider_edenorte, "edenorte", "Edenorte"));
            }
            if(provdrs.has("edesur")) {
                providers.add(new ProviderItem(R.drawable.provider_edesur, "edesur", "Edesur"));
            }
            if(provdrs.has("edeeste")) {
                providers.add(new ProviderItem(R.drawable.provider_edeeste, "edeeste", "Edeeste"));
            }
            if(provdrs.has("starcable")) {
                providers.add(new ProviderItem(R.drawable.provider_starcable, "starcable", "StarCable"));
            }
            if(provdrs.has("aster")) {
                providers.add(new ProviderItem(R.drawable.provider_aster, "aster", "Aster"));
            }
            if(provdrs.has("cepm")) {
                providers.add(new ProviderItem(R.drawable.provider_cepm, "cepm", "CEPM"));
            }
            if(provdrs.has("ceb")) {
                providers.add(new ProviderItem(R.drawable.provider_ceb, "ceb", "CEB"));
            }
            if(provdrs.has("coraasan")) {
                providers.add(new ProviderItem(R.drawable.provider_coraasan, "coraasan", "CORAASAN"));
            }
            if(provdrs.has("caasd")) {
                providers.add(new ProviderItem(R.drawable.provider_caasd, "caasd", "CAASD"));
            }
            if(provdrs.has("coraaplata")) {
                providers.add(new ProviderItem(R.drawable.provider_coraaplata, "coraaplata", "CORAAPLATA"));
            }
            if(provdrs.has("coraavega")) {
                providers.add(new ProviderItem(R.drawable.provider_coraavega, "coraavega", "CORAAVEGA"));
            }
            if(provdrs.has("coaarom")) {
                providers.add(new ProviderItem(R.drawable.provider_coaarom, "coaarom", "COAAROM"));
            }
            if(provdrs.has("inapa")) {
                providers.add(new ProviderItem(R.drawable.provider_inapa, "inapa", "INAPA"));
            }
            if(provdrs.has("asdn")) {
                providers.add(new ProviderItem(R.drawable.provider_asdn, "asdn", "ASDN"));
            }
            if(provdrs.has("luz_y_fuerza")) {
                providers.add(new ProviderItem(R.drawable.provider_luz_y_fuerza, "luz_y_fuerza", "Luz y Fuerza"));
            }
        }
        else if("seguros".equals( tipo ))
        {
            // The single insurance entry uses a generic car icon instead of a provider logo, the
            // same icon showDialogServicesOptions uses to route to the insurance flow.
            if(provdrs.has("seguro")) {
                providers.add(new ProviderItem(R.drawable.ico_car_crash, "seguro", "Poliza de Seguro"));
            }
        }
        else if("money".equals( tipo ))
        {
            if(provdrs.has("moncash")) {
                providers.add(new ProviderItem(R.drawable.provider_moncash, "moncash", "MonCash"));
            }
        }
        // A category string that matches no branch, or a seller map with none of the keys, gives
        // an empty list. showDialogServicesOptions uses that empty case to hide the category.
        return providers;
    }

    /**
     * Maps a provider key to its drawable resource. Keys in both spellings used by getProviders
     * are accepted; for example "Orange", "altice" and "altice_postpago" all give the Altice logo.
     */
    public static int getProviderIcon(String tipo,String provider)
    {
        // This check runs before the switch, so for tipo "seguro" the provider value is never read
        // and may even be null.
        if("seguro".equals( tipo )) {
            return R.drawable.ico_car_crash;
        }
        // Fallback icon for any key the switch does not list. An unknown provider therefore shows
        // the CAASD logo instead of failing.
        int icon = R.drawable.provider_caasd;
        // A Java switch on a String throws NullPointerException when the value is null, so
        // provider must be non-null whenever tipo is not "seguro".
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

    /**
     * Turns a provider key into the label shown to the user. Carrier keys get a "Recarga",
     * "Paquetito" or "Postpago" wording, and any unlisted key falls back to its uppercase form.
     */
    public static String getProviderTipo(String tipo,String provider)
    {
        if("seguro".equals( tipo )) {
            return "Poliza de Seguro";
        }
        // Default label. For example "edesur" becomes "EDESUR", and it stays so because "edesur"
        // has no case below. Calling toUpperCase also requires provider to be non-null.
        String s = provider.toUpperCase();

        switch (provider)
        {
            case "digicel" :
            case "claro" :
            case "altice" :
            // Capitalises only the first letter of the lowercase package key; for example "viva"
            // gives "Paquetito " + "V" + "iva" = "Paquetito Viva".
            case "viva" : s = "Paquetito "+ provider.substring(0, 1).toUpperCase() + provider.substring(1) + ""; break;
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

    /**
     * Shows the main services menu. Each category option appears only when the seller has at least
     * one provider for it, while reports, balance and settlement are always offered. The chosen
     * option is routed by its icon.
     */
    public static void showDialogServicesOptions() {

        ArrayList<ViewTarget> options = new ArrayList<>();
        // Each check builds a full provider list from Seller just to test its size. The "money"
        // list is built again on selection because the remittance dialog needs the items.
        if(getProviders("recargas").size() > 0) {
            options.add( new ViewTarget("Recargas", R.drawable.ico_smartphone) );
        }
        if(getProviders("paquetitos").size() > 0) {
            options.add( new ViewTarget("Paquetitos", R.drawable.ico_wifi) );
        }
        if(getProviders("money").size() > 0) {
            options.add( new ViewTarget("Remesas", R.drawable.ico_money) );
        }
        if(getProviders("facturas").size() > 0) {
            options.add( new ViewTarget("Facturas", R.drawable.ico_receipt_long) );
        }
        if(getProviders("seguros").size() > 0) {
            options.add( new ViewTarget("Seguros", R.drawable.ico_car_crash) );
        }
        // These three entries are added unconditionally because they query the seller's own data
        // and depend on no provider.
        options.add( new ViewTarget("Reportes", R.drawable.ico_calendar_month) );
        options.add( new ViewTarget("Saldo", R.drawable.ico_money_circle) );
        options.add( new ViewTarget("Cuadre", R.drawable.ico_edit_calendar) );

        // Selection is matched on the item's icon resource, not its title. That works because
        // every option added above carries a different icon, so changing an icon here means
        // changing the matching branch too.
        DialogManager.showOptionList((item,which) ->
        {
            if(item.icon == R.drawable.ico_smartphone) {
                RechargeProviderDialog dialog = new RechargeProviderDialog();
                // Dialog fragments are shown through the current activity's support fragment
                // manager, so AppHelper.currentActivity must be set when the menu is used.
                dialog.show(AppHelper.currentActivity.getSupportFragmentManager(), dialog.getTag());
            }
            else if(item.icon == R.drawable.ico_wifi) {
                PackageDialogFragment dialog = new PackageDialogFragment();
                dialog.show(AppHelper.currentActivity.getSupportFragmentManager(),dialog.getTag());
            }
            else if(item.icon == R.drawable.ico_receipt_long) {
                InvoiceDialogFragment dialog = new InvoiceDialogFragment();
                dialog.show(AppHelper.currentActivity.getSupportFragmentManager(),dialog.getTag());
            }
            else if(item.icon == R.drawable.ico_car_crash) {
                // Starts the three-step insurance purchase, beginning with the server request for
                // vehicle types.
                showDialogSeguroVehiculo();
            }
            else if(item.icon == R.drawable.ico_calendar_month) {
                SalesReportDialog dialog = new SalesReportDialog();
                dialog.show(AppHelper.currentActivity.getSupportFragmentManager(),dialog.getTag());
            }
            else if(item.icon == R.drawable.ico_money_circle) {
                requestSaldo();
            }
            else if(item.icon == R.drawable.ico_edit_calendar) {
                requestCuadre();
            }
            else if(item.icon == R.drawable.ico_money) {
                RemittanceFragment dialog = new RemittanceFragment();
                // Title and provider items are assigned before show() so the fragment has them
                // when it builds its view.
                dialog.title = item.title;
                dialog.items = getProviders("money");
                dialog.show(AppHelper.currentActivity.getSupportFragmentManager(),dialog.getTag());
            }
        }, options);
    }

    /**
     * First insurance step: posts with no parameters for the vehicle types and offers them in an
     * index list.
     */
    public static void showDialogSeguroVehiculo()
    {
        Map<String,String> params = new HashMap<>();
        new HttpPostRequest(urlSeguroVTypes(), params,new ServiceCallback() {
            // The loading indicator is shown in onServiceUnbound and hidden in onServiceBound.
            // Every request in this class uses this same pair.
            @Override public void onServiceUnbound() {
                AppUtils.showLoading();
            }
            @Override public void onServiceBound() {
                AppUtils.hideLoading();
            }
            @Override public void onMessage(ApiResponse response) {
                // Each response is handled three ways: a JSON null body shows the generic
                // processing error, success continues the flow, and any other response shows the
                // server's message.
                if(response.isJsonNull()) {
                    AppLogger.showError( AppUtils.getString(R.string.error_processing_data) );
                }
                else if(response.success)
                {
                    // Each type map is read for "tipo_veh" and "nombre". itemsK and itemsV are
                    // filled in the same loop, so a list position picks the matching key and
                    // label.
                    List<Map<String,String>> tipos = response.getMapList("types");
                    List<String> itemsK = new ArrayList<>();
                    ArrayList<ComboItem> itemsV = new ArrayList<>();

                    for(Map<String,String> item : tipos)
                    {
                        itemsK.add( item.get("tipo_veh") );
                        itemsV.add( new ComboItem( item.get("nombre") ) );
                    }
                    // The chosen vehicle type asks for its plans (MultiCallback kind 3), then the plan
                    // opens the purchase form.
                    DialogManager.showIndexList(itemsV, new MultiCallback(itemsK, 3, tipos));
                }
                else {
                    AppLogger.showError( response.message );
                }
            }
        }).execute();
    }

    /**
     * Second insurance step: asks the server for the plans of the chosen vehicle type and lists
     * them with their prices.
     */
    public static void showDialogSeguroPlans(Map vehiculo)
    {
        Map<String,String> params = new HashMap<>();
        // The map is raw, so the value is cast; a non-String "tipo_veh" would throw
        // ClassCastException here.
        params.put("tipo_veh", (String) vehiculo.get("tipo_veh") );
        new HttpPostRequest( urlSeguroPlans(),params,new ServiceCallback() {
            @Override public void onServiceUnbound() {
                AppUtils.showLoading();
            }
            @Override public void onServiceBound() {
                AppUtils.hideLoading();
            }
            @Override public void onMessage(ApiResponse response) {
                if(response.isJsonNull()) {
                    AppLogger.showError( AppUtils.getString(R.string.error_processing_data) );
                }
                else if(response.success)
                {
                    List<Map<String,String>> planes = response.getMapList("plans");
                    ArrayList<ComboItem> itemsV = new ArrayList<>();

                    for(Map<String,String> item : planes)
                    {
                        // Label example: descrip "Basico" and precio "1500" give "Basico ($1500)".
                        // A missing key prints as "null" through string concatenation.
                        itemsV.add( new ComboItem( item.get("descrip") + " ($"+ item.get("precio") +")" ) );
                    }
                    // The selected position indexes planes directly, which is valid because itemsV
                    // was built from planes in the same order.
                    DialogManager.showIndexList(itemsV, pos ->
                    {
                        Map<String,String> plan = planes.get(pos);
                        // Writes the vehicle name into the server's plan map, and the same map
                        // object is passed on, so the form can read "name_veh" next to the plan's
                        // own fields.
                        plan.put("name_veh", (String) vehiculo.get("nombre") );
                        showDialogSeguroNew( planes.get(pos) );
                    });
                }
                else {
                    AppLogger.showError( response.message );
                }
            }
        }).execute();
    }

    /**
     * Third insurance step: a form that collects phone, ID and chassis, then posts the purchase
     * with the plan's validity, vehicle type and price. On success it closes the form and opens
     * the receipt dialog.
     */
    public static void showDialogSeguroNew(Map plan)
    {
        Dialog dialogNew = new Dialog(AppHelper.currentActivity);
        dialogNew.setCancelable( true );
        dialogNew.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialogNew.setContentView(R.layout.recarga_seguro_dialog_new);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialogNew.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        // With SOFT_INPUT_STATE_VISIBLE and the later requestFocus on the phone field, the
        // keyboard opens ready for the phone number.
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
            // Reads the digits of the current text, caps the used length at ten and rebuilds the
            // formatted text. Calling setText fires this listener again, so the early return on an
            // unchanged value is what stops the repeat.
            @Override public void afterTextChanged(Editable e) {

                String newValue = Filter.number(e.toString());
                int len = newValue.length();
                // Only the first ten digits are placed in the formatted text; any further digits
                // typed are dropped from the field.
                if(len >= 10) { len = 10; }
                // inputValueModel is static and is also written by the ID field's watcher. Typing
                // in one field therefore changes the value the other compares against.
                if(newValue.equals( inputValueModel ) ) { return; }
                inputValueModel = newValue;

                if (len >= 6)
                {
                    // Example: digits 8095551234 give "(809) 555-1234"; with seven digits 8095551
                    // the result is "(809) 555-1".
                    String ans = "(" + newValue.substring(0, 3) + ") " + newValue.substring(3, 6) + "-"
                            + newValue.substring(6, len);
                    edt_telefono.setText(ans);
                    // Moves the cursor to the end, since replacing the text would otherwise leave
                    // it where setText puts it.
                    edt_telefono.setSelection(edt_telefono.getText().length());
                }
                else if (len >= 3)
                {
                    // Example: digits 8095 give "(809) 5", and 809 alone gives "(809) ". Fewer
                    // than three digits are left as typed.
                    String ans = "(" + newValue.substring(0, 3) + ") " + newValue.substring(3);
                    edt_telefono.setText(ans);
                    edt_telefono.setSelection(edt_telefono.getText().length());
                }
            }
        });
        // Focus is requested only after the watcher is attached, so the phone field is the one the
        // visible keyboard types into.
        edt_telefono.requestFocus();

        // Formats the ID number as XXX-XXXXXXX-X while typing
        edt_cedula.addTextChangedListener( new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            // Same scheme as the phone watcher, but for an eleven-digit ID in 3-7-1 groups,
            // sharing the same static last-value guard.
            @Override public void afterTextChanged(Editable e) {

                String newValue = Filter.number(e.toString());
                int len = newValue.length();
                // Digits past the eleventh are not placed in the formatted text.
                if(len >= 11) { len = 11; }
                if(newValue.equals( inputValueModel ) ) { return; }
                inputValueModel = newValue;

                if (len >= 10)
                {
                    // Example: 00112345678 gives "001-1234567-8". Exactly ten digits give
                    // "001-1234567-" because substring(10, 10) is empty.
                    String ans = newValue.substring(0, 3) + "-" + newValue.substring(3, 10) + "-"
                            + newValue.substring(10, len);
                    edt_cedula.setText(ans);
                    edt_cedula.setSelection(edt_cedula.getText().length());
                }
                else if (len >= 3)
                {
                    // Example: 00112 gives "001-12". Three to nine digits get only the first dash.
                    String ans = newValue.substring(0, 3) + "-" + newValue.substring(3);
                    edt_cedula.setText(ans);
                    edt_cedula.setSelection(edt_cedula.getText().length());
                }
            }
        });

        // Submit handler. Each field is only checked for emptiness, and the first empty one takes
        // focus so the user sees what is missing.
        dialogNew.findViewById(R.id.btn_ok).setOnClickListener( (View view) -> {

            String telefono = edt_telefono.getText().toString();
            String cedula = edt_cedula.getText().toString();
            String chasis = edt_chasis.getText().toString();

            if(telefono.isEmpty()) { edt_telefono.requestFocus(); return; }
            if(cedula.isEmpty()) { edt_cedula.requestFocus(); return; }
            if(chasis.isEmpty()) { edt_chasis.requestFocus(); return; }

            // Phone and ID are sent as the field text, formatting included, such as "(809)
            // 555-1234", not as bare digits. The plan values come from the map built in the plans
            // step.
            Map<String, String> params = new HashMap<>();
            params.put("chassis",chasis);
            params.put("phone",telefono);
            params.put("document",cedula);
            params.put("vigency", (String) plan.get("vigencia") );
            params.put("vehicle_type", (String) plan.get("tipo_veh") );
            params.put("precio", (String) plan.get("precio") );

            new HttpPostRequest( urlSeguroNew(),params,new ServiceCallback() {
                @Override public void onServiceUnbound() {
                    AppUtils.showLoading();
                }
                @Override public void onServiceBound() {
                    AppUtils.hideLoading();
                }
                @Override public void onMessage(ApiResponse response) {
                    if(response.isJsonNull()) {
                        AppLogger.showError( AppUtils.getString(R.string.error_processing_data) );
                    }
                    else if(response.success)
                    {
                        // On success, the order is to signal, close the form, then open the
                        // receipt with the values the user entered.
                        AppUtils.signalSuccess();
                        dialogNew.dismiss();
                        showDialogSeguroSucess(response,chasis,telefono,cedula);
                    }
                    else {
                        // On failure the form stays open with its input kept, so the user can
                        // correct it and press OK again.
                        AppLogger.showError( response.message );
                    }
                }
            }).execute();
        });
        dialogNew.show();
    }

    /**
     * Receipt dialog: fills the returned sticker, amount, authorisation code and validity dates
     * together with the entered phone, ID and chassis. It also offers printing.
     */
    public static void showDialogSeguroSucess(ApiResponse response,String chasis,String telefono,String cedula)
    {
        Dialog dialog = new Dialog( AppHelper.currentActivity );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recarga_seguro_dialog_success);
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        dialog.setCancelable(true);

        ((TextView)dialog.findViewById(R.id.txv_marbete)).setText( response.getString("marbete") );
        ((TextView)dialog.findViewById(R.id.txv_precio)).setText( response.getString("monto") );
        ((TextView)dialog.findViewById(R.id.txv_auth)).setText( response.getString("auth_code") );
        ((TextView)dialog.findViewById(R.id.txv_desde)).setText( response.getString("fecha_desde") );
        ((TextView)dialog.findViewById(R.id.txv_hasta)).setText( response.getString("fecha_hasta") );
        ((TextView)dialog.findViewById(R.id.txv_telefono)).setText( telefono );
        ((TextView)dialog.findViewById(R.id.txv_cedula)).setText( cedula );
        ((TextView)dialog.findViewById(R.id.txv_chasis)).setText( chasis );

        dialog.findViewById(R.id.btn_print).setOnClickListener( view -> {
            // Printing is skipped silently when the printer is not ready; the dialog stays open so
            // the user can try again.
            if( !AppHelper.isPrinterReady() ) { return; }
            // The response and the entered values are handed to FormClickHandler with kind 5, and
            // its onClick runs right away with the pressed view.
            new FormClickHandler(response, telefono, cedula, chasis, 5).onClick(view);
        });
        dialog.show();
    }

    /**
     * Posts for the seller's current balance and shows it in a small dialog.
     */
    public static void requestSaldo()
    {
        // Unlike the insurance requests, this passes null instead of an empty parameter map.
        new HttpPostRequest( urlSaldo(), null, new ServiceCallback() {
            @Override public void onServiceUnbound() {
                AppUtils.showLoading();
            }
            @Override public void onServiceBound() {
                AppUtils.hideLoading();
            }
            @Override public void onMessage(ApiResponse response)
            {
                if(response.isJsonNull()) {
                    AppLogger.showError( AppUtils.getString(R.string.error_processing_data) );
                }
                else if(response.success) {

                    Dialog dialog = new Dialog( AppHelper.currentActivity );
                    dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.recarga_balance);
                    dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
                    // The label takes the app theme color, and the amount is the currency symbol,
                    // a space and the server's balance string; for example "RD$" and "250.00" give
                    // "RD$ 250.00".
                    dialog.setCancelable(true);
                    ((TextView)dialog.findViewById(R.id.txv_balance)).setTextColor(AppState.getThemeColor());
                    ((TextView)dialog.findViewById(R.id.edt_balance)).setText(AppConfig.getCurrencySymbol() +" "+ response.getString("balance"));
                    dialog.show();
                }
                else {
                    AppLogger.showError( response.message );
                }
            }
        }).execute();
    }

    /**
     * Posts for the settlement summary and shows the previous balance, sales, commission and
     * current balance in a dialog with a close button.
     */
    public static void requestCuadre()
    {
        // This address is written inline instead of coming from one of the url helpers above, so
        // changing the service base path does not change it.
        new HttpPostRequest( "https://203.0.113.10:9090/recarga/cuadre",null, new ServiceCallback() {
            @Override public void onServiceUnbound() {
                AppUtils.showLoading();
            }
            @Override public void onServiceBound() {
                AppUtils.hideLoading();
            }
            @Override public void onMessage(ApiResponse response)
            {
                if(response.isJsonNull()) {
                    AppLogger.showError( AppUtils.getString(R.string.error_processing_data) );
                }
                else if(response.success) {

                    Dialog dialog = new Dialog( AppHelper.currentActivity );
                    dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.recarga_cuadre);
                    dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
                    dialog.setCancelable(true);

                    // The close button is wired before show() so the dialog can be dismissed
                    // without tapping outside it.
                    dialog.findViewById(R.id.btn_close).setOnClickListener( v -> {
                        dialog.dismiss();
                    });
                    ((TextView)dialog.findViewById(R.id.txv_anterior)).setText(response.getString("anterior"));
                    ((TextView)dialog.findViewById(R.id.txv_ventas)).setText(response.getString("ventas"));
                    ((TextView)dialog.findViewById(R.id.txv_comision)).setText(response.getString("comision"));
                    ((TextView)dialog.findViewById(R.id.txv_balance)).setText(response.getString("balance"));


                    dialog.show();
                }
                else {
                    AppLogger.showError( response.message );
                }
            }
        }).execute();
    }
}
