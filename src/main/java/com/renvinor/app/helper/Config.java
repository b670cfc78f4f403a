/*
 * Reads user and company settings and maps stored integer codes to labels or yes/no answers.
 * Options kept in the session come from Ses, with a default when unset. Ticket format values come
 * from the current Empresa. Each Str method turns a code into a display string through Co.
 */
package com.renvinor.app.helper;

import com.renvinor.app.R;
import com.renvinor.app.model.Empresa;

public abstract class Config {

    public static int getKeyboardStyle() {
        return Ses.getInt("KEYBOARD_STYLE", 2);
    }
    public static int getKeyboardSort() {
        return Ses.getInt("KEYBOARD_SORT", 0);
    }
    public static int getKeyboardAlign() {
        return Ses.getInt("KEYBOARD_ALIGN", 0);
    }
    /**
     * Codes 1 to 5 each map to a named style, and any other value, including 0, falls back to the
     * simple style. The default code 2 gives the modern style.
     */
    public static String getKeyboardStyleStr() {
        String keyboard;
        int keyboard_style = getKeyboardStyle();
        if (keyboard_style == 1) {
            keyboard = Co.get(R.string.keyboard_classic);
        } else if (keyboard_style == 2) {
            keyboard = Co.get(R.string.keyboard_modern);
        } else if (keyboard_style == 3) {
            keyboard = Co.get(R.string.keyboard_pastel);
        } else if (keyboard_style == 5) {
            keyboard = Co.get(R.string.keyboard_dark);
        } else if (keyboard_style == 4){
            keyboard = Co.get(R.string.keyboard_white);
        } else{
            keyboard = Co.get(R.string.keyboard_simple);
        }
        return keyboard;
    }
    /**
     * Only code 1 means descending. The default 0 and any other value read as ascending.
     */
    public static String getKeyboardSortStr() {
        if (getKeyboardSort() == 1) {
            return Co.get(R.string.sort_desc);
        }
        return Co.get(R.string.sort_asc);
    }
    /**
     * Only code 1 aligns right, and every other value aligns left.
     */
    public static String getKeyboardAlignStr() {
        if (getKeyboardAlign() == 1) {
            return Co.get(R.string.aling_right);
        }
        return Co.get(R.string.aling_left);
    }
    // Método para obtener el estilo de lotería guardado
    public static int getLoteriaStyle() {
        // A demo company always gets style 0, whatever value is stored.
        if(Empresa.isDemo()) return 0;
        return Ses.getInt("LOTERIA_STYLE", 1); // por defecto: 1 = Material
    }
    // Método auxiliar para mostrar texto del estilo
    public static String getLoteriaStyleStr() {
        String style;
        int keyboard_style = getLoteriaStyle();
        // Only 0 maps to the simple label, so every other code shows the material label.
        if (keyboard_style == 0) {
            style = Co.get(R.string.loteria_style_simple);
        }else {
            style = Co.get(R.string.loteria_style_material);
        }
        return style;
    }

    // Estilo de charset impresion
    public static int getPrinterCharset(){
        return Ses.getInt("PRINTER_CHARSET", 0);
    }
    public static String getPrinterCharsetStr(){
        // Only code 1 selects ASCII. The default 0 and any other value give UTF-8.
        if(getPrinterCharset() == 1) {
            return  "ASCII";
        }else{
            return "UTF-8";
        }
    }

    public static int ticketFormato(){
        return Empresa.getEmpresa().ticket_formato;
    }
    public static int ticketFormatoJugadas(){
        return Empresa.getEmpresa().ticket_formato_jugadas;
    }

    public static int ticketFormatoFontSize(){
        return Empresa.getEmpresa().ticket_formato_fsize;
    }

    /**
     * Each pair of checks tests one stored code, so a value other than 0 or 1 makes both answers
     * false.
     */
    public static boolean isJugadaProcessModeLocal(){
        return Ses.getInt("jevalmode", 0) == 0;
    }
    public static boolean isJugadaProcessModeOnline(){
        return Ses.getInt("jevalmode", 0) == 1;
    }
    public static boolean isJugadaDefineManual(){
        return Ses.getInt("jdefinemode", 0) == 0;
    }
    public static boolean isJugadaDefineAuto(){
        return Ses.getInt("jdefinemode", 0) == 1;
    }
    /**
     * With no stored jsort, the default 1 makes isJugadaSortLoteria true. Code 0 matches
     * isJugadaSortDigitado, 2 matches isJugadaSortNumero, and other values match none of the
     * three.
     */
    public static boolean isJugadaSortNumero(){
        return Ses.getInt("jsort", 1) == 2;
    }
    public static boolean isJugadaSortLoteria(){
        return Ses.getInt("jsort", 1) == 1;
    }
    public static boolean isJugadaSortDigitado(){
        return Ses.getInt("jsort", 1) == 0;
    }

    public static boolean LOG = true;
    public static boolean LOG_DEBUG = true;
    public static boolean LOG_INFO = true;
    public static boolean LOG_WARNING = true;
    public static boolean LOG_ERROR = true;
}
