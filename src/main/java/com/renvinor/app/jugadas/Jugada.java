/*
 * Represents one line of a ticket: either a lottery header row, built from a lottery id alone and
 * flagged is_loteria, or a play. A play holds a number, an amount, a play-type code (combinacion),
 * a bonus flag, a prize and a status. Plays are built directly with a random _id or copied from a
 * JugadaHolder, which carries the same fields but no id or header flag. The string getters turn
 * these fields into display text, reading lottery data and company settings where needed.
 * compareTo sets the order Jugadas.forPrint uses when it sorts plays.
 */
package com.renvinor.app.jugadas;

import com.draronor.util.Str;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.util.Animalitos;
import com.renvinor.app.util.Util;

import java.util.Objects;

public class Jugada implements Comparable {

    /**
     * _id stays 0 for header rows and holder copies. The play constructors replace it with
     * Util.getRandInteger(6), and Jugadas.asJson sends it under the key i.
     */
    public int _id = 0;
    public int _ok = 1;

    public int loteria;
    /**
     * True only for rows built by the one-argument constructor. Such rows have no numero or
     * combinacion, so code that parses those fields must skip them first.
     */
    public boolean is_loteria;
    public double monto;
    public String numero;
    public String combinacion;
    public int bono;
    public double premio;
    public int estatus;

    @Override
    public int compareTo(Object o) {
        // The raw Comparable bridge casts its argument, so comparing with anything but a Jugada
        // throws ClassCastException.
        return compareTo((Jugada) o);
    }

    /**
     * Header row: numero and combinacion stay null and monto stays 0. That is why Jugadas skips
     * isLoteria() rows before parsing numbers, and why compareTo treats these rows as equal to
     * anything.
     */
    public Jugada(int loteria_id) {
        this.loteria = loteria_id;
        this.is_loteria = true;

    }

    public Jugada(int loteria_id, String numero, double monto, String combinacion) {
        this._id  = Util.getRandInteger(6);
        this.monto = monto;
        this.numero = numero;
        this.loteria = loteria_id;
        this.combinacion = combinacion;
    }

    /**
     * Same as the four-argument form plus the bonus flag. Jugadas copies plays through this form,
     * so each copy gets a new _id and leaves premio, estatus and is_loteria at their defaults.
     */
    public Jugada(int loteria_id, String numero, double monto, String combinacion, int bono) {
        this._id  = Util.getRandInteger(6);
        this.bono = bono;
        this.monto = monto;
        this.numero = numero;
        this.loteria = loteria_id;
        this.combinacion = combinacion;
    }

    /**
     * Copies every stored field from a deserialized holder. _id stays 0 and is_loteria stays
     * false, so the result is always a play row.
     */
    public Jugada(JugadaHolder holder) {
        this.loteria = holder.loteria;
        this.numero = holder.numero;
        this.monto = holder.monto;
        this.combinacion = holder.combinacion;
        this.premio = holder.premio;
        this.estatus = holder.estatus;
        this.bono = holder.bono;
    }

    public String getJID() {
        // Duplicate key used by Jugadas.existe. The int joins the strings by concatenation, so
        // lottery 12, combination QNL and number 05 give "12QNL05", and leading zeros in the
        // number are kept.
        return this.loteria + this.combinacion + this.numero;
    }

    public String getJID2() {
        // Same key without the lottery id, so equal plays on different lotteries share it.
        return this.combinacion + this.numero;
    }

    public boolean isLoteria() {
        return this.is_loteria;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    /**
     * When an added play duplicates an existing one, Jugadas.add adds the new amount here instead
     * of adding a second line.
     */
    public void sumMonto(double monto) {
        this.monto += monto;
    }

    public int getEstatus() {
        return this.estatus;
    }

    public String getNumero() {
        return this.numero;
    }

    public String getNumeroStr() {
        // incluir la parte de la combinacion en el numero
        String numero_res = this.numero;
        // Branches are tested in order and the first match decides: PICK3 with 123 gives 123s,
        // PICK3_F gives 123/3f, and L42 gives 123/o2. Only the final branch looks up the lottery,
        // so codes listed earlier never reach the Argentina or animal checks.
        if("PLE".equals(this.combinacion)
                || "SPL".equals(this.combinacion)
                || "TRL".equals(this.combinacion)) {
            // pale, super pale y tripleta separados con "-"
            numero_res = Util.join(Util.split(this.numero, 2), "-");
        } else if("MAR".equals(this.combinacion)) {
            // jugada mariage con asterisco "*"
            numero_res = Util.join(Util.split(this.numero, 2), "*");
        } else if("PICK3".equals(this.combinacion)
                || "PICK4".equals(this.combinacion)
                || "PICK5".equals(this.combinacion)
                || "LT5".equals(this.combinacion)) {
            // jugadas pick3, pick4, pick5, loto5
            numero_res = this.numero + "s";
        } else if("PICK3_X".equals(this.combinacion)
                || "PICK4_X".equals(this.combinacion)
                || "L3B".equals(this.combinacion)
                || "L4B".equals(this.combinacion)) {
            // jugadas box: 3, 4
            numero_res = this.numero + "b";
        } else if("PICK3_F".equals(this.combinacion)
                || "L3F".equals(this.combinacion)) {
            // jugadas Front: 3
            numero_res = this.numero + "/3f";
        } else if("PICK3_B".equals(this.combinacion)
                || "L3K".equals(this.combinacion)) {
            // jugadas Back: 3
            numero_res = this.numero + "/3b";
        } else if("PICK4_F".equals(this.combinacion)
                || "L4F".equals(this.combinacion)) {
            // jugadas Front: 4
            numero_res = this.numero + "/4f";
        } else if("PICK4_B".equals(this.combinacion)
                || "L4K".equals(this.combinacion)) {
            // jugadas Back: 4
            numero_res = this.numero + "/4b";
        } else if("L41".equals(this.combinacion)
                || "L51".equals(this.combinacion)) {
            // jugada loto4/loto5 op1
            numero_res = this.numero + "/o1";
        } else if("L42".equals(this.combinacion)
                || "L52".equals(this.combinacion)) {
            // jugada loto4/loto5 op2
            numero_res = this.numero + "/o2";
        } else if("L43".equals(this.combinacion)
                || "L53".equals(this.combinacion)) {
            // jugada loto4/loto5 op3
            numero_res = this.numero + "/o3";
        } else if("L44".equals(this.combinacion)
                || "L54".equals(this.combinacion)) {
            // jugada loto4/loto5 op4
            numero_res = this.numero + "/o4";
        } else {
            // jugadas normales
            Loteria model = Loterias.get(this.loteria);
            // Both checks here are separate ifs. A code matching neither returns the raw number
            // unchanged.
            if(model.isArgentina() && Combinaciones.isJugadaArgentinaRedoblona(this.combinacion)) {
                // jugada argentina redoblona separado por guion medio
                numero_res = Util.join(Util.split(this.numero, 2), "-");
            }
            // The animal's short text is appended straight after the digits, with no separator.
            if("ANI".equals(this.combinacion)) {
                // jugada animalitos
                numero_res = this.numero + Animalitos.getShort(this.numero);
            }
        }

        return numero_res;
    }

    public String getNumeroClean() {
        return Str.number(numero);
    }

    public int getNumeroInt() {
        // The leading 1 keeps leading zeros meaningful: "05" becomes 105 while "5" becomes 15, so
        // the two never compare equal. A null number, a non-digit or more than nine digits makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt("1" + this.numero);
    }

    public int getBono() {
        return this.bono;
    }

    public String getBonoStr() {
        return this.bono+"";
    }

    public int getLoteriaId() {
        return this.loteria;
    }

    public String getLoteriaNombre() {
        return Loterias.get(loteria).getNombre();
    }

    public String getCombinacion() {
        return this.combinacion;
    }

    public String getCombinacionStr() {
        return Combinaciones.getNombre(this.combinacion);
    }

    public double getMonto() {
        return this.monto;
    }

    /**
     * Company settings are checked in a fixed order and the first that applies wins. Bonus masking
     * therefore happens only through decimalHide or when neither Guatemala currency nor the amount
     * alias is active.
     */
    public String getMontoStr() {
        // moneda de guatemala
        if (Empresa.isMonedaGuatemala()) {
            // Example: an amount of 5 is formatted as 100 with no decimals.
            return Util.money(this.monto * 20, 0);
        }

        // montos sin decimales
        if (Empresa.decimalHide()) {
            return getMontoStrNoDecimal();
        }

        // monto convertido con el alias de la empresa
        if(Empresa.hasAliasMonto()) {
            // The alias divides the amount. With an alias of 4, t is 0.25 and an amount of 10 is
            // formatted as 2.5 with zero decimals. The 1d keeps the division in floating point.
            double t = 1d/(double) Empresa.getAliasMonto();
            return Util.money(this.monto * t, 0);
        }

        if(this.isBono()) {
            // A bonus play of exactly 1 hides the amount entirely. Other bonus amounts get a ***
            // prefix, so 3 shows as *** followed by the formatted 3.
            if(this.monto == 1) return "******";
            return "***" + Util.money(this.monto);
        }
        return Util.money(this.monto);
    }

    public final String getMontoStrNoDecimal() {
        if(isBono()) {
            if(this.monto == 1) return "******";
            return "***" + Util.money(this.monto, 0);
        }
        return Util.money(this.monto, 0);
    }

    public String getPremioStr() {
        // The prize is shown only when estatus equals 2. Any other status gives an empty string.
        if(this.estatus != 2) {
            return "";
        }
        return "$" + Util.money(this.premio);
    }

    public boolean isQuiniela() {
        return Objects.equals(this.combinacion, "QNL");
    }

    public boolean isBorlette() {
        return Objects.equals(this.combinacion, "BOR");
    }

    public boolean isPale() {
        return Objects.equals(this.combinacion, "PLE");
    }

    public boolean isMariage() {
        return Objects.equals(this.combinacion, "MAR");
    }

    public boolean isTripleta() {
        return Objects.equals(this.combinacion, "TRL");
    }

    public boolean isBono() {
        // Only the value 1 marks a bonus; any other value is an ordinary play.
        return this.bono == 1;
    }

    /**
     * Orders by number length, then combination code, then number text, then amount, so two-digit
     * plays sort before four-digit ones. If either number is null, as on header rows, the result
     * is 0.
     */
    public int compareTo(Jugada j) {
        if(this.numero == null || j.numero == null) {
            // do nothing
        } else {
            // numero
            int i = Integer.compare(this.numero.length(), j.numero.length());
            if(i != 0) return i;
            i = this.combinacion.compareTo(j.combinacion);
            if(i != 0) return i;
            i = this.numero.compareTo(j.numero);
            if(i != 0) return i;
            return Double.compare(this.getMonto(), j.getMonto());
        }
        return 0;
    }

}
