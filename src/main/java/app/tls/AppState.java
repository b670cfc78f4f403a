package app.tls;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;
import com.renvinor.app.recargas.SvMaster;
import com.renvinor.app.util.UMap;
import com.renvinor.app.ventas.NoKeyboardTouchListener;

import java.util.ArrayList;

import app.recharge.ProviderItem;
import app.ui.color.ColorPickerHelper;

/**
 * Process-wide UI state: the theme colour and the views it tints, the keyboard, printer and
 * play-mode settings stored in the prefs, the recharge providers of the seller, and the values of
 * the sale being built. Every member is static.
 */
public abstract class AppState
{
  /** uuid of the sale being built (APP_VENTA "uuid"). */
  public static
    String code;

  public static
    String currentTicketId;

  /** Date and mark of the last sale, set by the sale reply and printed on its ticket. */
  public static
    String ticketDate;

  public static
    String ticketMark;

  /** Digits-only value last seen by the phone formatters, so a formatted write is not formatted again. */
  public static
    String lastDigits = "";

  public static
    ColorPickerHelper colorPicker;

  //------------------------------------------------------------------------
  //-------- COLORES

  public static
    int getThemeColor()
  {
    // Demo companies always get the fixed dark colour; a saved choice is ignored.
    if( AppConfig.isDemo() ) {
      return Color.parseColor("#272727");
    }

    if( CompatUtils.hasPref("themecolor") ) {
      return CompatUtils.getIntPref("themecolor", 0);
    }

    return Color.parseColor("#2F4FE3");
  }

  public static
    int getPrimaryColor()
  {
    return getThemeColor();
  }

  public static
    int primaryColor()
  {
    return getThemeColor();
  }

  public static
    int getHeaderColor()
  {
    return getThemeColor();
  }

  public static
    int backgroundColor()
  {
    return getThemeColor();
  }

  public static
    int getAccentColor()
  {
    return getThemeColor();
  }

  /** The theme colour lightened by 0.8: dividers, list sections and row backgrounds. */
  public static
    int getBackgroundColor()
  {
    return lighter(getThemeColor(), 0.8f);
  }

  public static
    int dividerColor()
  {
    return getBackgroundColor();
  }

  public static
    int getSectionBackgroundColor()
  {
    return getBackgroundColor();
  }

  /** Moves each channel the given fraction of the way to white; alpha is kept. */
  public static
    int lighter(int color, float factor)
  {
    int red = (int) ((Color.red(color) * (1 - factor) / 255 + factor) * 255);
    int green = (int) ((Color.green(color) * (1 - factor) / 255 + factor) * 255);
    int blue = (int) ((Color.blue(color) * (1 - factor) / 255 + factor) * 255);
    return Color.argb(Color.alpha(color), red, green, blue);
  }

  public static
    ColorFilter getColorFilter(int color)
  {
    return BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP);
  }

  //------------------------------------------------------------------------
  //-------- TINTES

  /** Background tint with the theme colour: buttons, fabs and inputs. */
  public static
    void applyTheme(View view)
  {
    ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(getThemeColor()));
  }

  public static
    void applyDisabledTheme(View view)
  {
    ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(getColor(R.color.custom_light)));
  }

  public static
    void applyThemeColor(View view)
  {
    applyTheme(view);
  }

  public static
    void applyButtonStyle(View view)
  {
    applyTheme(view);
  }

  public static
    void styleButton(View view)
  {
    applyTheme(view);
  }

  public static
    void okButtonStyle(View view)
  {
    applyTheme(view);
  }

  public static
    void setupFab(View view)
  {
    applyTheme(view);
  }

  public static
    void styleInput(View view)
  {
    applyTheme(view);
  }

  /** Image tint with the theme colour. */
  public static
    void applyImageStyle(ImageView image)
  {
    ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(getThemeColor()));
  }

  public static
    void applyCheckedTint(ImageView image)
  {
    applyImageStyle(image);
  }

  public static
    void applyCheckTint(ImageView image)
  {
    applyImageStyle(image);
  }

  public static
    void applySuccessTint(ImageView image)
  {
    ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(getColor(R.color.custom_success)));
  }

  public static
    void applySecondaryTint(ImageView image)
  {
    ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(getColor(R.color.custom_secondary)));
  }

  public static
    void markSuccess(ImageView image)
  {
    applySuccessTint(image);
  }

  public static
    void markFailure(ImageView image)
  {
    applySecondaryTint(image);
  }

  public static
    int getColor(@ColorRes int id)
  {
    return ContextCompat.getColor(AppHelper.appContext, id);
  }

  /** The field takes touches for the cursor, while its input comes from the app's keyboard. */
  public static
    void disableSoftKeyboard(EditText editText)
  {
    editText.setOnTouchListener(new NoKeyboardTouchListener());
  }

  //------------------------------------------------------------------------
  //-------- CONFIGURACION

  public static
    int getKeyboardStyle()
  {
    return CompatUtils.getIntPref("KEYBOARD_STYLE", 2);
  }

  public static
    int getKeyboardTheme()
  {
    return getKeyboardStyle();
  }

  public static
    int getKeyboardType()
  {
    return getKeyboardStyle();
  }

  public static
    int getKeyboardSort()
  {
    return CompatUtils.getIntPref("KEYBOARD_SORT", 0);
  }

  public static
    int getKeyboardAlign()
  {
    return CompatUtils.getIntPref("KEYBOARD_ALIGN", 0);
  }

  /** Printer charset choice: 1 is ASCII, any other value UTF-8. */
  public static
    int getCharset()
  {
    return CompatUtils.getIntPref("PRINTER_CHARSET", 0);
  }

  /** Name of the printer charset, for the start of a receipt. */
  public static
    String getPrinterSettings()
  {
    return 1 == getCharset() ? "ASCII" : "UTF-8";
  }

  public static
    String getPrinterConfig()
  {
    return getPrinterSettings();
  }

  public static
    String getPrinterHeader()
  {
    return getPrinterSettings();
  }

  public static
    int getTicketMode()
  {
    return AppConfig.instance.ticketFormat;
  }

  /** "jdefinemode": 0 asks which game a number is (manual), 1 decides it (auto). */
  public static
    boolean isManualPlay()
  {
    return CompatUtils.getIntPref("jdefinemode", 0) == 0;
  }

  public static
    boolean isAutoPlay()
  {
    return CompatUtils.getIntPref("jdefinemode", 0) == 1;
  }

  public static
    boolean isComboMode()
  {
    return isManualPlay();
  }

  public static
    boolean isQuickMode()
  {
    return isAutoPlay();
  }

  public static
    void applySession(ApiResponse response)
  {
    Seller.updateSeller(response);
  }

  //------------------------------------------------------------------------
  //-------- RECARGAS

  /** Opens the recharge services menu. */
  public static
    void launchApp()
  {
    SvMaster.showDialogServicesOptions();
  }

  public static
    void showSummary()
  {
    SvMaster.showDialogServicesOptions();
  }

  public static
    void reset()
  {
    SvMaster.showDialogServicesOptions();
  }

  // Each row: provider key in the seller's providers, code, name, icon.
  private final static
    Object[][] RECARGAS = {
      {"claro", "Claro", "Claro", R.drawable.provider_claro},
      {"altice", "Orange", "Altice", R.drawable.provider_altice},
      {"viva", "Viva", "Viva", R.drawable.provider_viva},
      {"digicel", "DigiCel", "DigiCel", R.drawable.provider_digicel},
      {"natcom", "Natcom", "Natcom", R.drawable.provider_natcom},
      {"edesur_pre", "Edesur_pre", "Edesur Prepago", R.drawable.provider_edesur_pre},
      {"edenorte_pre", "Edenorte_pre", "Edenorte Prepago", R.drawable.provider_edenorte_pre},
      {"juancito", "Juancito", "Juancito Sport", R.drawable.provider_juancito},
      {"pasorapido", "PasoRapido", "Paso Rapido", R.drawable.provider_pasorapido},
      {"cepm_pre", "Cepm_pre", "CEPM", R.drawable.provider_cepm_pre},
      {"ceb_pre", "Ceb_pre", "CEB", R.drawable.provider_ceb_pre},
      {"miquinte", "MiQuinte", "Mi Quinte", R.drawable.provider_miquinte},
    };

  private final static
    Object[][] PAQUETITOS = {
      {"claro", "claro", "Claro", R.drawable.provider_claro},
      {"altice", "altice", "Altice", R.drawable.provider_altice},
      {"viva", "viva", "Viva", R.drawable.provider_viva},
      {"wind_paquetes", "wind_paquetes", "Wind Paquetes", R.drawable.provider_wind_paquetes},
      {"digicel", "digicel", "DigiCel", R.drawable.provider_digicel},
    };

  private final static
    Object[][] FACTURAS = {
      {"claro_postpago", "claro_postpago", "Claro", R.drawable.provider_claro},
      {"altice_postpago", "altice_postpago", "Altice", R.drawable.provider_altice},
      {"wind", "wind", "Wind", R.drawable.provider_wind},
      {"edenorte", "edenorte", "Edenorte", R.drawable.provider_edenorte},
      {"edesur", "edesur", "Edesur", R.drawable.provider_edesur},
      {"edeeste", "edeeste", "Edeeste", R.drawable.provider_edeeste},
      {"starcable", "starcable", "StarCable", R.drawable.provider_starcable},
      {"aster", "aster", "Aster", R.drawable.provider_aster},
      {"cepm", "cepm", "CEPM", R.drawable.provider_cepm},
      {"ceb", "ceb", "CEB", R.drawable.provider_ceb},
      {"coraasan", "coraasan", "CORAASAN", R.drawable.provider_coraasan},
      {"caasd", "caasd", "CAASD", R.drawable.provider_caasd},
      {"coraaplata", "coraaplata", "CORAAPLATA", R.drawable.provider_coraaplata},
      {"coraavega", "coraavega", "CORAAVEGA", R.drawable.provider_coraavega},
      {"coaarom", "coaarom", "COAAROM", R.drawable.provider_coaarom},
      {"inapa", "inapa", "INAPA", R.drawable.provider_inapa},
      {"asdn", "asdn", "ASDN", R.drawable.provider_asdn},
      {"luz_y_fuerza", "luz_y_fuerza", "Luz y Fuerza", R.drawable.provider_luz_y_fuerza},
    };

  private final static
    Object[][] SEGUROS = {
      {"seguro", "seguro", "Poliza de Seguro", R.drawable.ico_car_crash},
    };

  private final static
    Object[][] MONEY = {
      {"moncash", "moncash", "MonCash", R.drawable.provider_moncash},
    };

  /**
   * The providers of one service ("recargas", "paquetitos", "facturas", "seguros", "money") that
   * the seller has enabled, in a fixed order. An unknown service gives an empty list.
   */
  public static
    ArrayList<ProviderItem> getList(String type)
  {
    Object[][] table = new Object[0][];
    if( "recargas".equals(type) ) {
      table = RECARGAS;
    } else if( "paquetitos".equals(type) ) {
      table = PAQUETITOS;
    } else if( "facturas".equals(type) ) {
      table = FACTURAS;
    } else if( "seguros".equals(type) ) {
      table = SEGUROS;
    } else if( "money".equals(type) ) {
      table = MONEY;
    }

    final UMap providers = Seller.getRechargeProviders();
    final ArrayList<ProviderItem> list = new ArrayList<>();
    for (Object[] row : table) {
      if( providers.has((String) row[0]) ) {
        list.add(new ProviderItem((Integer) row[3], (String) row[1], (String) row[2]));
      }
    }
    return list;
  }

  /** Display name of a recharge by its type and provider code. */
  public static
    String getTypeLabel(String type, String provider)
  {
    if( "seguro".equals(type) ) {
      return "Poliza de Seguro";
    }

    switch (provider)
    {
      case "digicel":
      case "claro":
      case "altice":
      case "viva":
        return "Paquetito " + provider.substring(0, 1).toUpperCase() + provider.substring(1);
      case "Viva": return "Recarga Viva";
      case "Claro": return "Recarga Claro";
      case "Orange": return "Recarga Orange";
      case "altice_postpago": return "Altice Postpago";
      case "viva_postpago": return "Viva Postpago";
      case "claro_postpago": return "Claro Postpago";
      case "DigiCel": return "Recarga DigiCel";
      case "Natcom": return "Recarga Natcom";
      case "wind_paquetes": return "Paquetito Wind";
      case "wind": return "Wind Postpago";
      case "Edesur_pre": return "Edesur Prepago";
      case "Edenorte_pre": return "Edenorte Prepago";
      case "PasoRapido": return "Paso Rapido";
      default: return provider.toUpperCase();
    }
  }

  public static
    String rechargeTitle(String type, String provider)
  {
    return getTypeLabel(type, provider);
  }

} // AppState
