/*
 * Builds a lottery ticket from either a server response or a stored ticket, and turns it into
 * printer output through PrinterDriver. print lays out the ticket in this order: the header, an
 * optional raster logo, the wrapped business name and slogan, and the ticket details. It then
 * prints the play list in the layout chosen by AppConfig ticketPlays, followed by the totals (with
 * an optional bonus), the footer and an identity mark, and finally sends everything. The pending
 * field is state shared between print and printPairedRow: it records whether a two-column row is
 * half written, so print has to reset it and close any open row. Whether the printer type is
 * "80mm" decides the column widths throughout.
 */
package app.printing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.loterias.Lottery;
import com.renvinor.app.loterias.LotteryRegistry;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;

import com.draronor.util.StringUtil;

import app.database.DatabaseHelper;
import app.ticket.Bet;
import app.ticket.GameCodes;
import app.tls.AppState;
import com.renvinor.app.util.ImageUtils;
import app.tickets.Ticket;
import app.printer.PrintJob;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import app.barcode.BarcodeWriter;
import com.google.zxing.BarcodeFormat;
import utils.AppUtils;
import printing.PrinterDriver;
import com.google.zxing.common.BitMatrix;

/**
 * Construye el ticket y lo envia a la impresora via PrinterDriver.
 *
 * <p>Modos de lista de jugadas ({@code ticketPlays}):
 * <ul>
 *   <li>2     - por loteria (dos columnas)
 *   <li>4     - agrupado por conjunto de loterias (una columna)
 *   <li>5     - agrupado por conjunto de loterias (dos columnas)
 *   <li>otro  - por loteria (una columna)
 * </ul>
 */
public final class TicketPrinter {

  // --- campos constantes ---
  public final String      date;
  /**
   * Every play layout prints only the bets whose enabled flag is false.
   */
  public final List<Bet>   bets;
  public final String      ticketNumber;
  public final double      totalAmount;
  public final String      logoKey;

  // --- campos mutables ---
  public boolean isCopy = false;
  /**
   * Set at the start of print to 23 dashes on "80mm" printers and 16 otherwise, so it stays null
   * until print runs.
   */
  public String  separator;
  /**
   * Printed zero-padded in the total line unless the ticket is printed in demo mode.
   */
  public int playCount;
  /**
   * Either 0 or 1. A value of 1 means printPairedRow has written the left half of a row without
   * ending the line.
   */
  public int pending;
  /**
   * The subtotal, bonus and discounted total lines are printed only when both bonoId and bonus are
   * greater than zero.
   */
  public int      bonoId = 0;
  public double   bonus  = 0.0;

  /**
   * Reads the keys fecha, ticket, tmonto and tjugadas. The key bono is read only when bono_id is
   * present. logoKey comes from AppState and is later used to look up the identity image.
   */
  public TicketPrinter(ApiResponse vouchers, List<Bet> bets) {
    this.bets         = bets;
    date              = vouchers.getString("fecha");
    ticketNumber      = vouchers.getString("ticket");
    totalAmount       = vouchers.getDouble("tmonto");
    // The key tjugadas supplies the printed play count even when it does not match bets.size().
    playCount = vouchers.getInt("tjugadas");
    logoKey        = AppState.ticketMark;
    if (vouchers.hasKey("bono_id")) {
      bonoId = vouchers.getInt("bono_id");
      bonus   = vouchers.getDouble("bono");
    }
  }

  /**
   * Constructor para reimprimir un Ticket guardado (se marca como copia)
   */
  public TicketPrinter(Ticket datos, List<Bet> bets) {
    this.bets      = bets;
    // The reformatted date starts with the ten characters of "dd/MM/yyyy", which the demo layout
    // in print relies on when it splits the date from the time.
    this.date      = AppHelper.timeState.convertDateFormat(datos.date, "dd/MM/yyyy h:mm a");
    this.ticketNumber = datos.formatNumber();
    isCopy            = true;
    // Reprints use the stored lottery name as the mark key. The play count is the number of the
    // ticket's plays; no bonus is set, so those fields keep their defaults.
    this.logoKey = datos.lotteryName;
    this.totalAmount = datos.amount;
    this.playCount = bets.size();
  }

  /**
   * Dispatcher
   */
  public final boolean print(PrintJob job) {
    // When the printer is not ready, nothing is queued and the method returns false.
    if (AppHelper.isPrinterReady()) {

      PrinterDriver.printHeader(AppState.getPrinterHeader());

      // The dash count scales the separator to the paper width: 23 on "80mm" printers, 16 on
      // narrower ones.
      separator = StringUtil.repeatDashes("80mm".equals(AppHelper.getPrinterType()) ? 23 : 16);
      // linea en blanco
      PrinterDriver.newLine();
      PrinterDriver.printBlankLine();
      if (AppUtils.isLogoPrintable() && AppUtils.isLogoFilePresent()) {

        //bitmap del logo
        Bitmap logoBitmap = BitmapFactory.decodeFile(AppUtils.getLogoFile().getPath());

        // Getting width & height of the given image.
        int w = logoBitmap.getWidth();
        int h = logoBitmap.getHeight();
        // Rounds the width up to whole bytes. A 100-pixel-wide logo gives (100 + 7) / 8 = 13
        // bytes, which covers 104 bits, so the last 4 bits of each row are padding.
        int bytesPerRow = (w + 7) / 8;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Processing each row of the bitmap
        for (int i = 0; i < h; i++) {
          // Each bitmap row becomes its own command, so the buffer is cleared before the next row
          // is packed.
          baos.reset();
          // Processing each line(width) of the bitmap
          for (int k = 0; k < bytesPerRow * 8; k += 8) {
            // Eight pixels are packed into one byte with the most significant bit first: each
            // pixel shifts the earlier ones left, so the leftmost of the eight ends up in bit 7.
            int result = 0;
            // Processing each bit making up value of k
            for (int j = 0; j < 8; j++) {
              // Getting pixel color at position (k+j , i) of the image
              int pixelValue = (k + j < w) ? logoBitmap.getPixel(k + j, i) : 0xFFFF_FFFF;

              // calculating gray value of the pixel
              int r = Color.red(pixelValue);
              int g = Color.green(pixelValue);
              int b = Color.blue(pixelValue);
              // Averages the three channels. For example, a pixel of (100, 120, 140) averages to
              // 120, which is below the threshold of 128, so it sets a bit and prints as black.
              int grayValue = (r + g + b) / 3;

              // threshold value for the gray color comparison
              int threshold = 128;

              // shifting bit left by 1 position.

              result = result << 1;

              if (grayValue < threshold) {
                // if pixel color is black
                result = result | 1;
              }

            }

            // converting int value to byte values.

            baos.write(result);

          }
          byte[] fila = baos.toByteArray();
          //encabezado
          byte[] cabezal = new byte[] { (byte) 0x1d, (byte) 0x76, (byte) 0x30, (byte) 0x00, (byte) bytesPerRow, (byte) 0x00, (byte) 0x01, (byte) 0x00 };

          // The header and its row are appended straight to PrinterDriver.commands as raw bytes.
          // They have to be added in this pair order for each row.
          PrinterDriver.commands.add(cabezal);
          PrinterDriver.commands.add(fila);
        }
      }
      // Devices whose manufacturer is reported as "UNISOC" skip this extra line feed after the
      // logo.
      if (!"UNISOC".equals(Build.MANUFACTURER)) {
        PrinterDriver.newLine();
      }
      PrinterDriver.printBlankLine();


      PrinterDriver.setFontB();


      // NOMBRE DE EMPRESA
      int max_name_size = AppConfig.instance.nameLineLength > 0 ? AppConfig.instance.nameLineLength:30;
      PrinterDriver.startSection();
      // agrega el nombre del negocio resetea el estilo de fuente, debe ir despues de la imagen
      String regex2 = "(?s)(.{1," + max_name_size + "}(\\s|$)|\\S{" + (max_name_size + 1) + "}|\\S+$)";
      Pattern p2 = Pattern.compile(regex2);
      Matcher match = p2.matcher(AppConfig.getBusinessName());
      while (match.find()) {
        PrinterDriver.printLine(String.format("%s", match.group(1)));
      }
      PrinterDriver.endSection();


      PrinterDriver.setFontStyle(1, 1);

      // ESLOGAN
      int max_slogan_size = AppConfig.instance.sloganLineLength > 0 ? AppConfig.instance.sloganLineLength:30;
      // This uses the same wrapping pattern as the business name, with its own configured length.
      String regex3 = "(?s)(.{1," + max_slogan_size + "}(\\s|$)|\\S{" + (max_slogan_size + 1) + "}|\\S+$)";
      Pattern p3 = Pattern.compile(regex3);
      Matcher match2 = p3.matcher(AppConfig.getHeaderSlogan());
      while (match2.find()) {
        PrinterDriver.printLine(String.format("%s", match2.group(1)));
      }

      // SI ES COPIA
      if (isCopy)
        PrinterDriver.printLine(String.format("%s", "* " + AppUtils.getStringResource(R.string.copia) + " *").toUpperCase());

      // Demo mode and ticket modes 1 and 3 print labelled detail lines. Every other mode prints
      // the compact, unlabelled block further down.
      if (AppConfig.isDemo() || AppState.getTicketMode() == 1 || AppState.getTicketMode() == 3) {
        PrinterDriver.resetStyle();
        PrinterDriver.newLine();

        // Labels are padded to 9 characters plus a space, and values are right-aligned in s
        // columns. That gives 47-character lines on "80mm" printers and 32-character lines
        // otherwise.
        int s = ("80mm".equals(AppHelper.getPrinterType())) ? 37 : 22;

        if (AppConfig.isShowSeller()) {
          // VENDEDOR
          PrinterDriver.printLine(String.format("%-9s %" + s + "s",
              StringUtil.padEnd(AppUtils.getStringResource(R.string.vendedor).toUpperCase(), 9),
              StringUtil.padStart(Seller.getSellerName(), s))
          );
        }
        // TICKET
        PrinterDriver.printLine(String.format("%-9s %" + s + "s",
            StringUtil.padEnd(AppUtils.getStringResource(R.string.ticket).toUpperCase(), 9),
            StringUtil.padStart(ticketNumber, s))
        );

        // The demo layout splits the date at index 10, with the first ten characters as the date
        // and the rest, leading space included, as the time. The date therefore needs at least ten
        // characters, or substring throws.
        if (AppConfig.isDemo()) {
          // FECHA
          PrinterDriver.printLine(String.format("%-9s %" + s + "s",
              StringUtil.padEnd(AppUtils.getStringResource(R.string.fecha).toUpperCase(), 9),
              StringUtil.padStart(date.substring(0, 10), s))
          );
          // HORA
          PrinterDriver.printLine(String.format("%-9s %" + s + "s",
              StringUtil.padEnd(AppUtils.getStringResource(R.string.hora).toUpperCase(), 9),
              StringUtil.padStart(date.substring(10), s))
          );

        } else {
          // FECHA
          PrinterDriver.printLine(String.format("%-9s %" + s + "s",
              StringUtil.padEnd(AppUtils.getStringResource(R.string.fecha).toUpperCase(), 9),
              StringUtil.padStart(date, s))
          );
        }
        if (AppConfig.instance.ticketShowPhone == 1) {
          // A null phone prints as empty. A phone of two or more characters that starts with "1"
          // loses its first two characters, so a 12-character value prints its last 10.
          String phone = AppConfig.instance.phone == null ? "" : AppConfig.instance.phone;
          PrinterDriver.printLine(String.format("%-9s %" + s + "s",
              StringUtil.padEnd(AppUtils.getStringResource(R.string.telefono).toUpperCase(),9),
              StringUtil.padStart(phone.length() >= 2 && phone.startsWith("1") ? phone.substring(2):phone, s))
          );

        }
      }
      else {
        // The compact layout prints the date, the optional seller name and the ticket number
        // without labels.
        PrinterDriver.printLine(String.format("%s", date));
        if (AppConfig.isShowSeller()) {
          PrinterDriver.printLine(String.format("%s", Seller.getSellerName()));
        }
        PrinterDriver.newLine();
        PrinterDriver.setFontB();
        PrinterDriver.printLine(String.format("%s", ticketNumber));
      }
      // LISTA DE JUGADAS
      if ((AppConfig.instance == null ? new AppConfig() : AppConfig.instance).ticketPlays == 2) {
        // modo 2: dos columnas agrupadas por loteria
        PrinterDriver.resetStyle();
        PrinterDriver.setFontStyle(1, 1);
        // Each lottery returned for the bets gets a separator, its name and then its own bets
        // paired two per row.
        ArrayList<Lottery> juegos = LotteryRegistry.filterByIds(bets);

        for (Lottery juego : juegos) {
          // Ends a half row left open by the previous lottery's odd number of bets, so the
          // separator starts on its own line.
          if (pending > 0) {
            PrinterDriver.newLine();
          }
          pending = 0;
          PrinterDriver.setFontStyle(1, 1);
          PrinterDriver.printLine(separator);
          printLotteryHeader(juego);

          for (Bet j : bets) {
            if (!j.enabled && j.gameId == juego.id)
              printPairedRow(j);
          }
        }
        // Ends the last lottery's half row when it had an odd number of bets.
        if (pending > 0) {
          PrinterDriver.newLine();
        }
      }
      // modo 4: agrupado por conjunto de loterias (una columna)
      else if ((AppConfig.instance == null ? new AppConfig() : AppConfig.instance).ticketPlays == 4) {
        PrinterDriver.resetStyle();
        PrinterDriver.setFontStyle(1, 1);

        // Keyed by the play's identity. The first bet seen for each key is kept to represent every
        // copy of that play.
        LinkedHashMap<String, Bet> mjuegos = new LinkedHashMap<>(); // juegoKey → datos del juego
        LinkedHashMap<String, List<Integer>> mloterias = new LinkedHashMap<>(); // juegoKey → ids de loteria

        // agrupar jugadas iguales y sus loterias
        for (Bet j : bets) {
          if (!j.enabled) {
            String numero = j.getMaskedAmount();
            // Bets that match on game, formatted number, masked amount and type share one key, and
            // the id lists the lotteries they were sold on. For example, the same play on
            // lotteries 3 and 7 yields the list [3, 7].
            String juegoKey = j.game + ",,," + j.getFormattedNumber() + ",,," + numero + ",,," + j.type;
            if (!mjuegos.containsKey(juegoKey)) {
              mjuegos.put(juegoKey, j);
            }
            if (!mloterias.containsKey(juegoKey)) {
              mloterias.put(juegoKey, new ArrayList<>());
            }
            mloterias.get(juegoKey).add(j.gameId);
          }
        }

        // agrupar juegos por clave de loteria en otro LinkedHashMap
        LinkedHashMap<String, List<Bet>> mloteriaJuegos = new LinkedHashMap<>();
        for (Map.Entry<String, List<Integer>> m : mloterias.entrySet()) {
          String juegoKey = m.getKey();
          // The ids are joined in the order the bets appeared, as in "3,7". Plays sold on exactly
          // the same lotteries in the same order end up in one group, while "7,3" would form a
          // separate group.
          String loteriaKeys = m.getValue().stream().map(String::valueOf)
              .collect(Collectors.joining(","));
          if (!mloteriaJuegos.containsKey(loteriaKeys)) {
            mloteriaJuegos.put(loteriaKeys, new ArrayList<>());
          }
          mloteriaJuegos.get(loteriaKeys).add(mjuegos.get(juegoKey));
        }

        // imprimir agrupado, todo en una sola columna
        int plays = 0;
        PrinterDriver.setFontStyle(1, 1);
        PrinterDriver.printLine(separator);
        for (Map.Entry<String, List<Bet>> m : mloteriaJuegos.entrySet()) {
          // Groups are separated by a blank line, but none is printed before the first group,
          // which follows the single separator above.
          plays++;
          if (plays > 1) {
            PrinterDriver.newLine();
          }

          String loteriaKeys = m.getKey();
          List<Bet> mjugadas = m.getValue();

          // imprimir encabezados de loteria
          List<String> ids = AppUtils.splitGroupKey(loteriaKeys);
          for (String id : ids) {
            Lottery juego = LotteryRegistry.getById(Integer.parseInt(id));
            printLotteryHeader(juego);
          }
          // cada juego en una fila
          for (Bet j : mjugadas) {
            // Each distinct play appears once under its lottery names, even if it was sold on
            // several lotteries.
            printBetRow(j);
          }
        }
      }
      // modo 5: agrupado por conjunto de loterias (dos columnas)
      else if ((AppConfig.instance == null ? new AppConfig() : AppConfig.instance).ticketPlays == 5) {
        PrinterDriver.resetStyle();
        PrinterDriver.setFontStyle(1, 1);

        // agrupar datos - juego como clave primaria, loterias como lista
        LinkedHashMap<String, Bet> mjuegos = new LinkedHashMap<>(); // juegoKey → datos del juego
        LinkedHashMap<String, List<Integer>> mloterias = new LinkedHashMap<>(); // juegoKey → ids de loteria

        // agrupar jugadas iguales y sus loterias
        for (Bet j : bets) {
          if (!j.enabled) {
            String numero = j.getMaskedAmount();
            // The grouping is the same as in mode 4, except that the key parts are joined with a
            // single comma instead of ",,,".
            String juegoKey = j.game + "," + j.getFormattedNumber() + "," + numero + "," + j.type;
            if (!mjuegos.containsKey(juegoKey)) {
              mjuegos.put(juegoKey, j);
            }
            if (!mloterias.containsKey(juegoKey)) {
              mloterias.put(juegoKey, new ArrayList<>());
            }
            mloterias.get(juegoKey).add(j.gameId);
          }
        }

        // agrupar juegos por clave de loteria en otro LinkedHashMap
        LinkedHashMap<String, List<Bet>> mloteriaJuegos = new LinkedHashMap<>();
        for (Map.Entry<String, List<Integer>> m : mloterias.entrySet()) {
          String juegoKey = m.getKey();
          String loteriaKeys = m.getValue().stream().map(String::valueOf)
              .collect(Collectors.joining(","));
          if (!mloteriaJuegos.containsKey(loteriaKeys)) {
            mloteriaJuegos.put(loteriaKeys, new ArrayList<>());
          }
          mloteriaJuegos.get(loteriaKeys).add(mjuegos.get(juegoKey));
        }

        // imprimir agrupado en dos columnas
        int plays = 0;
        for (Map.Entry<String, List<Bet>> m : mloteriaJuegos.entrySet()) {
          plays++;
          if (plays > 1) {
            // The newline between groups also ends any half row left open by the previous group.
            PrinterDriver.newLine();
          }

          String loteriaKeys = m.getKey();
          List<Bet> mjugadas = m.getValue();
          PrinterDriver.setFontStyle(1, 1);
          PrinterDriver.printLine(separator);
          // imprimir encabezados de loteria - solo una columna
          List<String> ids = AppUtils.splitGroupKey(loteriaKeys);
          for (String id : ids) {
            Lottery juego = LotteryRegistry.getById(Integer.parseInt(id));
            printLotteryHeader(juego);
          }

          // imprimir encabezados de columna
          pending = 0;
          PrinterDriver.setFontStyle(1, 1);
          // The widths 8, 7, 2, 8 and 7 add up to 32 characters and match the narrow format that
          // printPairedRow writes for each half row.
          PrinterDriver.printLine(
              String.format("%-8s%7s%-2s%-8s%7s",
                  StringUtil.padEnd(AppHelper.getString(R.string.jugada).toUpperCase(), 8),
                  StringUtil.padStart(AppHelper.getString(R.string.monto).toUpperCase(), 7),
                  StringUtil.padStart(" ",2),
                  StringUtil.padEnd(AppHelper.getString(R.string.jugada).toUpperCase(), 8),
                  StringUtil.padStart(AppHelper.getString(R.string.monto).toUpperCase(), 7))
          );

          // imprimir filas de juegos en formato de dos columnas
          for (Bet j : mjugadas) {
            printPairedRow(j);
          }
        }
        if (pending > 0) {
          PrinterDriver.newLine();
        }
      }
      // modo por defecto - una columna por loteria
      else {
        PrinterDriver.resetStyle();

        // This is the same per-lottery grouping as mode 2, but each bet goes on its own full row
        // through printBetRow.
        ArrayList<Lottery> juegos = LotteryRegistry.filterByIds(bets);

        for (Lottery juego : juegos) {
          PrinterDriver.setFontStyle(1, 1);
          PrinterDriver.printLine(separator);
          printLotteryHeader(juego);

          // imprimir filas de juegos - filtrar por loteria
          for (Bet j : bets) {
            if (!j.enabled && j.gameId == juego.id)
              printBetRow(j);
          }
        }
        PrinterDriver.setFontStyle(1, 1);
      } // fin de condicion ticketPlays (else por defecto)

      // separador final
      PrinterDriver.setFontStyle(1, 1);
      PrinterDriver.printLine(separator);
      PrinterDriver.resetStyle();
      PrinterDriver.setFontStyle(1, 1);

      String nplays = String.valueOf(playCount);
      // Left-pads the play count to three digits, so 7 becomes "007" and 42 becomes "042". The
      // count must stay within three digits, since a longer string makes substring throw.
      nplays = "000".substring(nplays.length()) + nplays;

      String ltotal = AppUtils.getStringResource(R.string.total) + ":";

      String total;
      if ("80mm".equals(AppHelper.getPrinterType())) {
        // With a bonus, the 80mm layout prints the subtotal and the bonus, then a total that
        // carries the currency symbol. For example, an amount of 100 with a bonus of 15 prints a
        // total of 85.
        if (bonoId > 0 && bonus > 0) {
          PrinterDriver.setFontStyle(1, 1);
          PrinterDriver.printLine(String.format("%-20s %25s", AppUtils.getStringResource(R.string.sub_total).toUpperCase() + ":", AppUtils.formatAmount(totalAmount)));
          PrinterDriver.printLine(String.format("%-20s %25s", AppUtils.getStringResource(R.string.bono).toUpperCase() + ":", AppUtils.formatAmount(bonus)));
          PrinterDriver.setFontB();
          total = String.format("%-20s %25s", AppUtils.getStringResource(R.string.total).toUpperCase() + ":", AppConfig.getCurrencySymbol() + " " + AppUtils.formatAmount(totalAmount - bonus));
        } else {
          PrinterDriver.setFontB();
          // Without a bonus, the 80mm total line shows the label, the padded play count and the
          // amount across 20, 10 and 15 columns.
          total = String.format("%-20s %-10s %15s", ltotal, nplays, AppUtils.formatAmount(totalAmount));
        }
      } else if (bonoId > 0 && bonus > 0) {
        PrinterDriver.setFontStyle(1, 1);
        PrinterDriver.printLine(String.format("%-11s %20s", StringUtil.padStart(AppUtils.getStringResource(R.string.sub_total).toUpperCase(), 11), StringUtil.padStart(AppUtils.formatAmount(totalAmount), 20)));
        PrinterDriver.printLine(String.format("%-11s %20s", StringUtil.padStart(AppUtils.getStringResource(R.string.bono).toUpperCase().toUpperCase(), 11), StringUtil.padStart(AppUtils.formatAmount(bonus), 20)));
        PrinterDriver.setFontB();
        total = String.format("%-11s %20s", StringUtil.padStart(AppUtils.getStringResource(R.string.total).toUpperCase(), 11), StringUtil.padStart(AppConfig.getCurrencySymbol() + " " + AppUtils.formatAmount(totalAmount - bonus), 20));
      } else {
        PrinterDriver.setFontB();
        // On narrow printers in demo mode, the label and play count are blanked and only the
        // amount is kept. Both variants are 7 + 5 + 20 = 32 characters wide.
        total = (AppConfig.isDemo()) ?
            String.format("%-7s%-5s%20s", StringUtil.padEnd(" ", 7), StringUtil.padStart(" ", 5), StringUtil.padStart(AppUtils.formatAmount(totalAmount), 20)) :
            String.format("%-7s%-5s%20s", StringUtil.padEnd(ltotal, 7), StringUtil.padStart(nplays, 5), StringUtil.padStart(AppUtils.formatAmount(totalAmount), 20));
      }
      PrinterDriver.printLine(total);

      PrinterDriver.newLine();

      PrinterDriver.setFontStyle(1, 1);

      // PIE DE TICKET
      PrinterDriver.printBlankLine();
      // Footer lines are always wrapped at a fixed 30 characters with the same pattern used for
      // the name, regardless of the configured lengths.
      for (String footerLine : AppConfig.getTicketFooterLines()) {
        String regex5 = "(?s)(.{1,30}(\\s|$)|\\S{31}|\\S+$)";
        Pattern p5 = Pattern.compile(regex5);
        Matcher match3 = p5.matcher(footerLine);
        while (match3.find()) {
          PrinterDriver.printLine(String.format("%s", match3.group(1)));
        }
      }
      // Identity mode 2 prints a barcode image together with a mark image that is looked up by
      // logoKey. Mode 1 draws a CODE_128 strip instead, and any other value prints no identity
      // mark.
      if (AppConfig.instance.ticketIdentity == 2) {
        //Imprime imagen

        Bitmap b1 =null;
        // Only the digits of the ticket number are kept, so "A-123-45" becomes "12345".
        String barcode = ticketNumber.replaceAll("[^\\d]", "");

        // If no mark is stored for logoKey, b1 stays null when it is passed to printBarcodeImage.
        if(DatabaseHelper.findTkmark(logoKey)!=null){
          String strim = DatabaseHelper.findTkmark(logoKey).code;
          // The stored mark text is normalised before the Base64 decode, and the decoded bytes are
          // read as an encoded image.
          byte[] bits = Base64.decode(AppUtils.normalizeBase64(strim), Base64.DEFAULT);

          b1 = BitmapFactory.decodeByteArray(bits, 0, bits.length);
        }
        PrinterDriver.printBarcodeImage(barcode,b1);

      } else if (AppConfig.instance.ticketIdentity == 1) {
        //Imprime codigo de barras CODE_128
        PrinterDriver.newLine();
        // codigo de barras
        String un = ticketNumber.replaceAll("[^\\d]", "");

        //Creando valor encode
        BarcodeWriter qrCode = new BarcodeWriter(17);
        // The input is digits only, and Uri.encode leaves digits unchanged, so the encoded text
        // equals the digits.
        String textoCodificar = Uri.encode(un);
        try {
          // The barcode is encoded 250 wide and 1 module tall, and only row 0 is read from the
          // matrix.
          BitMatrix bitMatrix = qrCode.encode(textoCodificar, BarcodeFormat.CODE_128, 250, 1, null);
          int width = bitMatrix.getWidth();
          final Bitmap bitmap = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
          for (int xx = 0; xx < width; xx++) {
            int[] pixels = new int[30];
            // Each matrix column is stretched into a vertical strip 30 pixels tall, which gives
            // bars 30 pixels high.
            Arrays.fill(pixels, bitMatrix.get(xx, 0) ? Color.BLACK : Color.WHITE);
            bitmap.setPixels(pixels, 0, 1, xx, 0, 1, 30);
          }
          if (bitmap != null) {
            byte[] data = ImageUtils.bitmapToBytes(bitmap);
            PrinterDriver.commands.add(data);
          }
        } catch (Exception ex) {
          String error_msg = "Printer.barCode(): " + ex.getMessage();
          if (error_msg != null) {
            Log.e("fmliblog", error_msg);
          }

        }
        PrinterDriver.newLine();
      }

      // Feeds four extra lines after the last printed line.
      PrinterDriver.feedLines(4);

      // Hands all the queued output to send, including the raw arrays added to
      // PrinterDriver.commands, together with the Bluetooth manager, the ticket number and the
      // job.
      PrinterDriver.send(AppHelper.bluetoothManager, ticketNumber, job);

      return true;
    } else {
      return false;
    }
  }

  // ===== helpers =====

  /**
   * Imprime el nombre de la loteria con un separador
   */
  public static void printLotteryHeader(Lottery juego) {
    // Leaves font B selected afterwards, which is why callers set their own style again before
    // printing rows or separators.
    PrinterDriver.setFontB();
    PrinterDriver.printLine(String.format("%s", juego.name));
  }

  /**
   * Imprime una jugada en una sola fila con el tamano de fuente configurado
   */
  public static void printBetRow(Bet j) {
    String fila;
    // Font size 1 prints at double size with narrower columns. On "80mm" printers the row is 10 +
    // 7 + 7 = 24 characters. Narrow printers use 32 characters for special game codes, and 8 + 8 =
    // 16 for other games, which drops the game name.
    if (AppConfig.instance.ticketFontSize == 1) {
      PrinterDriver.setFontStyle(2, 2);
      fila = "80mm".equals(AppHelper.getPrinterType())
          ? String.format("%-10s%-7s%7s",
              StringUtil.padEnd(j.getGameName(), 10),
              StringUtil.padEnd(j.getFormattedNumber(), 7),
              StringUtil.padStart(j.getMaskedAmount(), 7)
          )
          : GameCodes.isSpecialCode(j.game) ?
          String.format("%-10s%-10s%12s",
              StringUtil.padEnd(j.getGameName(), 10),
              StringUtil.padEnd(j.getFormattedNumber(), 10),
              StringUtil.padStart(j.getMaskedAmount(), 12)
          ) :
          String.format("%-8s%8s",
              StringUtil.padEnd(j.getFormattedNumber(), 8),
              StringUtil.padStart(j.getMaskedAmount(), 8)
          );
    } else {
      // The remaining sizes choose the style: size 2 uses style (2, 1), and any other value uses
      // font B.
      if((AppConfig.instance == null ? new AppConfig() : AppConfig.instance).ticketFontSize == 2){
        PrinterDriver.setFontStyle(2, 1);
      }
      else if((AppConfig.instance == null ? new AppConfig() : AppConfig.instance).ticketFontSize == 1){
        PrinterDriver.setFontStyle(1, 1);
      }
      else{
        PrinterDriver.setFontB();
      }
      // At normal size, "80mm" rows are 20 + 15 + 12 = 47 characters wide, and special game codes
      // on narrow printers use 10 + 10 + 12 = 32.
      if ("80mm".equals(AppHelper.getPrinterType())) {
        fila = String.format("%-20s%-15s%12s",
            StringUtil.padEnd(j.getGameName(), 20),
            StringUtil.padEnd(j.getFormattedNumber(), 15),
            StringUtil.padStart(j.getMaskedAmount(), 12)
        );
      } else if (GameCodes.isSpecialCode(j.game)) {
        fila = String.format("%-10s%-10s%12s",
            StringUtil.padEnd(j.getGameName(), 10),
            StringUtil.padEnd(j.getFormattedNumber(), 10),
            StringUtil.padStart(j.getMaskedAmount(), 12)
        );
      } else {
        String gameName = j.getGameName();
        // The game name is padded by hand to 14 characters. %-14s below never truncates, so a
        // longer name widens the row.
        if (gameName.length() < 14) {
          int padding = 14 - gameName.length();
          // en UNISOC generico el relleno se duplica
          if ("UNISOC".equals(Build.MANUFACTURER)
              && CompatUtils.hasPref("SETTING_UNISOC_GENERIC")
              && CompatUtils.getBooleanPref("SETTING_UNISOC_GENERIC", false)) {
            // On UNISOC devices with the generic setting enabled, the padding is doubled. For
            // example, an 8-character name gets 12 spaces instead of 6, which makes the row 20 + 9
            // + 9 = 38 characters.
            padding += padding;
          }
          StringBuilder builder = new StringBuilder();
          while (builder.length() < padding) {
            builder.append(" ");
          }
          gameName = gameName + builder;
        }
        fila = String.format("%-14s%-9s%9s",
            gameName,
            StringUtil.padEnd(j.getFormattedNumber(), 9),
            StringUtil.padStart(j.getMaskedAmount(), 9)
        );
      }
    }
    PrinterDriver.printLine(fila);
  }

  /**
   * Imprime una jugada en formato de dos columnas; la fila se cierra cada dos jugadas
   */
  public final void printPairedRow(Bet j) {
    PrinterDriver.setFontB();
    String fila;
    // Alternates between the two halves of a row. With three bets, the first opens a row, the
    // second closes it and ends the line, and the third opens a new row that the caller has to
    // close.
    if (pending == 0) {
      pending++;
      // The left half is followed by 6 spaces on "80mm" printers and 2 on narrower ones, so a full
      // row is 46 or 32 characters.
      fila = "80mm".equals(AppHelper.getPrinterType()) ?
          String.format("%-10s%10s%6s", StringUtil.padEnd(j.getFormattedNumber(), 10), StringUtil.padStart(j.getMaskedAmount(), 10), "") :
          String.format("%-8s%7s%2s", StringUtil.padEnd(j.getFormattedNumber(), 8), StringUtil.padStart(j.getMaskedAmount(), 7), "");
      // printRaw is used for both halves so that they land on the same line, and only the second
      // half ends it.
      PrinterDriver.printRaw(fila);
    } else {
      pending = 0;
      fila = "80mm".equals(AppHelper.getPrinterType()) ?
          String.format("%-10s%10s", StringUtil.padEnd(j.getFormattedNumber(), 10), StringUtil.padStart(j.getMaskedAmount(), 10)) :
          String.format("%-8s%7s", StringUtil.padEnd(j.getFormattedNumber(), 8), StringUtil.padStart(j.getMaskedAmount(), 7));
      PrinterDriver.printRaw(fila);
      // Together with the reset of pending above, this returns the shared state to "no open row"
      // so the next bet starts a new line.
      PrinterDriver.newLine();
    }
  }
}
