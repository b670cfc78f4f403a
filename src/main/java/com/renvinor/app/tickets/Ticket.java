/*
 * Models one sold ticket and turns its raw fields into display text and permission checks. Fields
 * come either from a TicketHolder or from a positional constructor. Getters format the number,
 * date, amount and status. The can* methods combine status, seller or company settings and the age
 * of created_at to decide whether reprint, resend or cancel is still allowed.
 */
package com.renvinor.app.tickets;

import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.model.Vendedor;
import com.renvinor.app.util.Util;

public class Ticket {

    /**
     * Neither constructor sets _id, so it stays 0 unless assigned later.
     */
    public int _id = 0;
    public String numero;
    public String mark;
    public String fecha;
    public String created_at;

    public int tipo;
    public int estatus;
    public int pagado;
    public int jugadas;
    public double monto;
    public double comision;
    public double premio = 0;
    public double bono;

    public Ticket(TicketHolder holder) {
        this.monto = holder.monto;
        this.fecha = holder.fecha;
        this.numero = holder.numero;
        this.comision = holder.comision;
        this.premio = holder.premio;
        this.jugadas = holder.jugadas;
        this.created_at = holder.created_at;
        this.tipo = holder.tipo;
        this.estatus = holder.estatus;
        this.pagado = holder.pagado;
        this.bono = holder.bono;
        this.mark = holder.mark;
    }

    /**
     * Stores the given fecha in created_at, not in fecha, because the date and hour getters read
     * created_at. fecha, mark, comision and bono keep their defaults.
     */
    public Ticket(String numero, String fecha, int tipo, int jugadas, int estatus,
            int pagado, double monto, double premio) {

        this.tipo = tipo;
        this.created_at = fecha;
        this.monto = monto;
        this.premio = premio;
        this.numero = numero;
        this.pagado = pagado;
        this.estatus = estatus;
        this.jugadas = jugadas;
    }

    public int getTipo() {
        return this.tipo;
    }

    public String getNumero() {
        return this.numero;
    }

    /**
     * Joins with "-" the pieces that Util.split returns for numero and 4.
     */
    public String getNumeroStr() {
        return Util.join(Util.split(this.numero, 4), "-");
    }

    /**
     * Skips the first 8 characters of numero and then groups the rest like getNumeroStr. A numero
     * shorter than 8 characters makes substring throw StringIndexOutOfBoundsException.
     */
    public String getNumeroStrShort() {
        return Util.join(Util.split(this.numero.substring(8), 4), "-");
    }

    public String getFechaStr() {
        return App.time().dateToFormat(this.created_at, "dd/MM/yyyy h:mm a");
    }

    public String getHora() {
        return App.time().dateToFormat(this.created_at, "h:mm a");
    }

    public double getMonto() {
        return this.monto;
    }

    public String getMontoStr() {
        return Util.money(this.monto);
    }

    public String getMontoAndStatus() {
        return Util.money(this.monto)+" - "+getEstatusStr();
    }

    public int getEstatus() {
        return this.estatus;
    }

    /**
     * Maps estatus as follows: 2 gives the winner text with the prize amount appended, 3 the loser
     * text and 0 the cancelled text. Any other value, not only 1, gets the pending text.
     */
    public String getEstatusStr() {

        String estatus_str;
        switch (this.estatus){
            case 2: estatus_str= Co.get(R.string.ticket_estatus_ganador)+" ($" + getPremioStr() + ")"; break;
            case 3: estatus_str= Co.get(R.string.ticket_estatus_perdedor); break;
            case 0: estatus_str= Co.get(R.string.ticket_estatus_cancelado); break;
            default: estatus_str = Co.get(R.string.ticket_estatus_pendiente); break;
        }
        return estatus_str;
    }

    public int getJugadas() {
        return this.jugadas;
    }

    public boolean isGanador() {
        return this.estatus == 2;
    }

    /**
     * Only 1 counts as pending. An estatus such as 4 is shown as pending by getEstatusStr but
     * fails every can* check.
     */
    public boolean isPendiente() {
        return this.estatus == 1;
    }

    public boolean isPagado() {
        return this.pagado == 1;
    }

    public double getPremio() {
        return this.premio;
    }

    public String getPremioStr() {
        return Util.money(this.premio);
    }

    /**
     * Allowed only for pending tickets when Empresa.reimprimirTime() is above 0. The age is the
     * now value minus the created_at value, each divided by 1000 first, and it must be strictly
     * below the limit. With a limit of 300, an age of 120 passes and an age of 300 does not.
     */
    public boolean canReimprimir() {

        if (isPendiente() && Empresa.reimprimirTime() > 0) {

            long time_now = App.time().dateToTime(App.time().fechaUTC()) / 1000;
            long time_old = App.time().dateToTime(this.created_at) / 1000;
            long time_diff = time_now - time_old;
            return Empresa.reimprimirTime() > time_diff;
        }
        return false;
    }

    /**
     * Uses the same age rule as canReimprimir, with Empresa.reenviarTime() as the limit and
     * Vendedor.hasWhatsapp() as an extra condition.
     */
    public boolean canReenviar() {
        if (isPendiente() && Vendedor.hasWhatsapp() && Empresa.reenviarTime() > 0) {

            long time_now = App.time().dateToTime(App.time().fechaUTC()) / 1000;
            long time_old = App.time().dateToTime(this.created_at) / 1000;
            long time_diff = time_now - time_old;
            return Empresa.reenviarTime() > time_diff;
        }
        return false;
    }

    /**
     * Unlike the other checks, a limit of 0 here means no time limit, so any pending ticket can be
     * cancelled. Otherwise the age must be below Empresa.anularTime().
     */
    public boolean canAnular() {

        if (isPendiente()) {
            if (Empresa.anularTime() == 0) {
                return true;
            } else {
                long time_now = App.time().dateToTime(App.time().fechaUTC()) / 1000;
                long time_old = App.time().dateToTime(this.created_at) / 1000;
                long time_diff = time_now - time_old;
                return Empresa.anularTime() > time_diff;
            }
        }

        return false;
    }
}
