/*
 * Formats a lottery ticket into printer commands and sends them to the Bluetooth printer. A ticket
 * is built either from a sale response or from a stored Ticket. print() then runs header, body,
 * footer and pie in order, adds a QR code or barcode, and sends the buffer. The body layout is
 * picked from configuration: a detailed list or a two-column grid, each either grouped per lottery
 * or merged across lotteries with identical plays. The two-column writers share the
 * jugada_draw_count field to know whether a row is half filled.
 */
package com.renvinor.app.printer;

import android.graphics.Bitmap;

import com.draronor.blutu.printer.Printer;
import com.draronor.util.Str;
import com.renvinor.app.R;
import com.renvinor.app.db.DB;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Config;
import com.renvinor.app.helper.Device;
import com.renvinor.app.helper.Response;
import com.renvinor.app.jugadas.Combinaciones;
import com.renvinor.app.jugadas.Jugada;
import com.renvinor.app.logo.LogoTicket;
import com.renvinor.app.loterias.Loteria;
import com.renvinor.app.loterias.Loterias;
import com.renvinor.app.marks.TKMark;
import com.renvinor.app.model.Empresa;
import com.renvinor.app.model.Vendedor;
import com.renvinor.app.tickets.Ticket;
import com.renvinor.app.util.Util;
import com.renvinor.app.ventas.VentaTicket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class PrinterTicket
{
	/**
	 * Raw list whose items are cast to Jugada. Items with isLoteria() true are skipped by every
	 * body layout.
	 */
	public List jugadas;
	public String fecha;
	public String numero;
	public double tmonto;
	public int tjugadas;
	public boolean is_copy = false;
	/**
	 * Dash rule set by print() before any section is drawn, so drawDivisor() relies on print()
	 * having run first.
	 */
	public String divisor;
	/**
	 * Column toggle for the two-column layouts: 0 means the next play starts a row, 1 means a row
	 * is half filled and still needs its line break.
	 */
	public int jugada_draw_count;
	public int bono_id = 0;
	public double bono = 0;
	public String mark;

	/**
	 * Built from a sale response. Bonus fields are read only when bono_id is present; otherwise
	 * both stay 0 and footer() prints no discount lines.
	 */
	public PrinterTicket( Response res, List jugadas )
	{
		this.jugadas = jugadas;
		this.fecha = res.get( "fecha" );
		this.numero = res.get( "ticket" );
		this.tmonto = res.getDouble( "tmonto" );
		this.tjugadas = res.getInt( "tjugadas" );
		this.mark = VentaTicket.mark;
		
		if( res.has( "bono_id" ) )
		{
			this.bono_id = res.getInt( "bono_id" );
			this.bono =  res.getDouble( "bono" );
		}
	}
	
	/**
	 * Built from a stored ticket. tjugadas and the bonus fields stay 0, so footer() prints "000"
	 * as the play count and no discount. For example, "0" becomes "000".substring(1) + "0".
	 */
	public PrinterTicket( Ticket ticket, List jugadas, boolean is_copy )
	{
		this.jugadas = jugadas;
		this.fecha = ticket.getFechaStr();
		this.numero = ticket.getNumeroStr();
		this.is_copy  = is_copy;
		this.mark = ticket.mark;
		this.tmonto = ticket.monto;
	}
	
	/**
	 * Nothing is printed when the printer is not ready. Commands are built after reset() and sent
	 * by the final Printer.print call, so the section order here is the order on paper.
	 */
	public void print()
	{
		if( ! App.isPrinterReady() )
			return;
		
		Printer.reset( Config.getPrinterCharset() );	
		
		// The rule is "- " repeated: 23 times gives 46 characters on 80mm printers, 16 times gives
		// 32 on others.
		if( "80mm".equals( App.getPrinterTipo() ) )
			this.divisor  = Str.repeat("- ",23);
		else
			this.divisor  = Str.repeat("- ",16);
		
		
		this.header();
		this.body();
		this.footer();
		this.pie();

		// Identity mode 2 prints a QR code from the ticket number's digits, with the mark bitmap
		// when a TKMark is found and null otherwise. Mode 1 prints a barcode between blank lines.
		// Any other value prints neither.
		if( Empresa.ticketIdentity() == 2 ){
			TKMark tmark = DB.getTKMark(this.mark);
			if( tmark != null )
				Printer.qrCode( Str.digit( this.numero ), DB.getTKMark(this.mark).getBitmap() );
			else 
			    Printer.qrCode( Str.digit( this.numero ), null);    
		}else if( Empresa.ticketIdentity() == 1 ){
			Printer.line();
			Printer.barCode( Str.digit( this.numero ) );
			Printer.line();
		}
			
		// Three blank lines feed the paper past the cutter before the buffer is sent.
		Printer.line();
		Printer.line();
		Printer.line();
		
		Printer.print( App.Bluetooth() );
	}
	
	public final void header()
	{
		Printer.line();
		Printer.center();

		// The logo prints only when it is both cached and present.
		if( LogoTicket.isCached() && LogoTicket.exists() )
		{
			Bitmap bmp = LogoTicket.bitmap();
			Printer.printImage( bmp );
		}
		
		// The blank line after the logo is skipped on UNISOC devices.
		if( ! Device.isUNISOC() )
			Printer.line();
		
		Printer.center();
		Printer.setFontB();
		this.drawEmpresa();
		Printer.setFontC();
		this.drawEslogan();

		if( is_copy )
			this.drawCopyLabel();
		
		// The labelled layout is used for demo companies and ticket formats 1 and 3. Every other
		// format prints bare date, seller and number lines.
		if( Empresa.isDemo() || Config.ticketFormato() == 1 || Config.ticketFormato() == 3 )
		{
			Printer.left();
			Printer.line();
			
			// Label column of 9, a space, and a right-aligned value column of 22, for 32
			// characters in all. On 80mm the value column grows to 37, for 47 characters.
			int size1 = 9;
			int size2 = 22;
			
			if( "80mm".equals( App.getPrinterTipo() ) )
				size2 = 37;
			
			if( Empresa.ticketShowVendedor() )
				Printer.addLine( String.format( "%-"+size1+"s %"+size2+"s", Str.padRight( Co.get(R.string.vendedor).toUpperCase(), size1 ), Str.padLeft( Vendedor.nombre(), size2 ) ) );

			Printer.addLine( String.format( "%-"+size1+"s %"+size2+"s", Str.padRight( Co.get(R.string.ticket).toUpperCase(), size1 ), Str.padLeft( this.numero, size2 ) ) );
			
			// In demo mode fecha is split: the first 10 characters are printed as the date and the
			// rest as the time. This needs fecha to be at least 10 characters long.
			if( Empresa.isDemo() )
			{
				Printer.addLine( String.format( "%-"+size1+"s %"+size2+"s", Str.padRight( Co.get(R.string.fecha).toUpperCase(), size1 ), Str.padLeft( this.fecha.substring( 0, 10 ), size2 ) ) );
				Printer.addLine( String.format( "%-"+size1+"s %"+size2+"s", Str.padRight( Co.get(R.string.hora).toUpperCase(), size1 ), Str.padLeft( this.fecha.substring( 10 ), size2 ) ) );
			}
			else
			{
				Printer.addLine( String.format( "%-"+size1+"s %"+size2+"s", Str.padRight( Co.get(R.string.fecha).toUpperCase(), size1 ), Str.padLeft( this.fecha, size2 ) ) );	
			}
			
			if( Empresa.ticketShowTelefono() )
				Printer.addLine( String.format( "%-"+size1+"s %"+size2+"s", Str.padRight( Co.get(R.string.telefono).toUpperCase(), size1 ), Str.padLeft( Empresa.getTelefono(), size2 ) ) );
		}
		else
		{
			Printer.addLine( String.format( "%s", this.fecha ) );
			if( Empresa.ticketShowVendedor() )
				Printer.addLine( String.format( "%s", Vendedor.nombre() ) );
			
			Printer.line();
			Printer.setFontB();
			Printer.addLine( String.format( "%s", this.numero ) );
		}
	}
	
	public final void body()
	{
		// Layout codes: 2 is columns per lottery, 4 is detail merged across lotteries, 5 is
		// columns merged across lotteries, and any other value is detail per lottery.
		if( Config.ticketFormatoJugadas() == 2 )
			jugadasColumnas();
		else if( Config.ticketFormatoJugadas() == 4 )
			jugadasDetalleAbreviado();
		else if( Config.ticketFormatoJugadas() == 5 )
			jugadasColumnasAbreviado();
		else
			jugadasDetalle();
	}
	
	public final void drawEmpresa()
	{
		// Wrap width is 30 unless the company sets a positive line length.
		int line_lenght = 30;
		
		if( Empresa.getLineNombre() > 0 )
			line_lenght = Empresa.getLineNombre();
		
		Printer.boldOn();
		// Wrap the text into lines of at most line_lenght characters
		Matcher m = Pattern.compile("(?s)(.{1,"+line_lenght+"}(\\s|$)|\\S{"+(line_lenght+1)+"}|\\S+$)").matcher(Empresa.getNombre());
        while (m.find()) 
            Printer.addLine( String.format("%s", m.group(1) ) );
        Printer.boldOff();
	}
	
	public final void drawEslogan()
	{
		int line_lenght = 30;
		if( Empresa.getLineEslogan() > 0 )
			line_lenght = Empresa.getLineEslogan();
		
		Matcher m = Pattern.compile("(?s)(.{1,"+line_lenght+"}(\\s|$)|\\S{"+(line_lenght+1)+"}|\\S+$)").matcher(Empresa.getEslogan());
        while (m.find()) 
            Printer.addLine( String.format("%s", m.group(1) ) );
	}

	public final void drawCopyLabel()
	{
		Printer.addLine( String.format( "%s", "* " + Co.get(R.string.copia) ).toUpperCase() + " *" );
	}
	
	public final void drawDivisor()
	{
		Printer.setFontC();
		Printer.addLine( this.divisor );
	}
	
	public final void jugadasDetalle()
	{
		Printer.left();
		// The lottery order comes from getListFromJugadas. Each lottery gets a rule and its name,
		// then its plays in list order.
		List<Loteria> loterias = Loterias.getListFromJugadas( this.jugadas );
		for( Loteria loteria : loterias )
		{
			this.drawDivisor();
			this.loteria( loteria );
			
			for( Object obj : this.jugadas )
			{
				Jugada jugada = (Jugada) obj;
				if( jugada.isLoteria() == false && jugada.getLoteriaId() == loteria.id )
					this.jugadasDetalleWrite( jugada );
			}
		}
		
		Printer.setFontC();
	}
	
	public final void jugadasDetalleAbreviado()
	{
		Printer.left();
		Printer.setFontC();

		// items_jugadas keeps the first play for each key, and items_loterias collects every
		// lottery id that key appears under. Insertion order is kept, so output follows the order
		// of the plays.
		LinkedHashMap<String, Jugada> items_jugadas = new LinkedHashMap<>();
		LinkedHashMap<String, List<Integer>> items_loterias = new LinkedHashMap<>();

		for( Object obj : this.jugadas )
		{
			Jugada jugada = (Jugada) obj;

			if( jugada.isLoteria() )
				continue;

			String monto = jugada.getMontoStr();
			// Plays with the same combination, number, amount and bonus share a key and are
			// printed once, whatever lottery they belong to.
			String key = jugada.getCombinacion() + ",,," + jugada.getNumeroStr() + ",,," + monto + ",,," + jugada.getBonoStr();
			if( items_jugadas.containsKey( key ) == false )
				items_jugadas.put( key, jugada );

			if( items_loterias.containsKey( key ) == false )
			{
				List<Integer> list = new ArrayList<>();
				items_loterias.put( key, list );
			}
			items_loterias.get( key ).add( jugada.getLoteriaId() );
		}

		// Keys are regrouped by their joined lottery-id list. For example, number 12 and number 34
		// both played on lotteries 1 and 2 end up under "1,2". They are printed once below both
		// lottery names.
		Map<String, List<Jugada>> items_loterias_jugadas = new LinkedHashMap<>();
		for ( Map.Entry<String, List<Integer>> row : items_loterias.entrySet()) 
		{
			String key = row.getKey();
			List<Integer> loterias_id = row.getValue();

			String loterias_key = loterias_id.stream().map(Object::toString).collect(Collectors.joining(","));
	        if( items_loterias_jugadas.containsKey( loterias_key ) == false )
	        {
				List<Jugada> list = new ArrayList<>();
				items_loterias_jugadas.put( loterias_key, list );
	        }

			items_loterias_jugadas.get( loterias_key ).add( items_jugadas.get( key ) );
		}

		this.drawDivisor();

		int i=0;
		for ( Map.Entry<String, List<Jugada>> row : items_loterias_jugadas.entrySet()) 
		{
			i++;
			// A blank line separates each lottery group after the first.
			if( i > 1 )
				Printer.line();

			String item_key = row.getKey();
			List<Jugada> item_jugadas = row.getValue();

			List<String> loterias_id_str = Util.splitByChar( item_key, "," );
			for( String loteria_id_str : loterias_id_str )
			{
				// The ids come back from the joined key as strings and are parsed to look up each
				// lottery's name.
				Loteria lm = Loterias.get( Integer.parseInt( loteria_id_str ) );
				this.loteria( lm );
			}
			
			for( Jugada jm : item_jugadas )
				this.jugadasDetalleWrite( jm );
		}
	}
	
	public final void jugadasDetalleWrite( Jugada jugada )
	{
		// Company font size 1 uses font A and narrower columns. Otherwise the config font size
		// picks D (2), C (1) or B (any other value).
		if( Empresa.getTicketFontsize() == 1 )
		{
			Printer.setFontA();
			
			// 80mm rows are combination, number and amount in 10+7+7 columns.
			if( "80mm".equals( App.getPrinterTipo() ) )
				Printer.addLine( String.format("%-10s%-7s%7s", Str.padRight( jugada.getCombinacionStr(), 10 ), Str.padRight( jugada.getNumeroStr(), 7 ), Str.padLeft( jugada.getMontoStr(), 7 ) ) );
			else
			{
				// Redoblona plays keep the combination column (10+10+12). Other plays on smaller
				// printers show only number and amount (8+8).
				if( Combinaciones.isJugadaArgentinaRedoblona( jugada.combinacion ) )
					Printer.addLine( String.format("%-10s%-10s%12s", Str.padRight( jugada.getCombinacionStr(), 10 ), Str.padRight( jugada.getNumeroStr(), 10 ), Str.padLeft( jugada.getMontoStr(), 12 ) ) );
				else
					Printer.addLine( String.format("%-8s%8s", Str.padRight( jugada.getNumeroStr(), 8 ), Str.padLeft( jugada.getMontoStr(), 8 ) ) );
			}
		}
		else
		{
			if( Config.ticketFormatoFontSize() == 2 )
				Printer.setFontD();
			else if( Config.ticketFormatoFontSize() == 1 )
				Printer.setFontC();
			else
				Printer.setFontB();
			
			// Larger fonts on 80mm use 20+15+12 columns. On other printers, redoblona plays use
			// 10+10+12 and the rest use 14+9+9.
			if( "80mm".equals( App.getPrinterTipo() ) )
				Printer.addLine( String.format("%-20s%-15s%12s", Str.padRight( jugada.getCombinacionStr(), 20 ), Str.padRight( jugada.getNumeroStr(), 15 ), Str.padLeft( jugada.getMontoStr(), 12 ) ) );
			else
			{
				if( Combinaciones.isJugadaArgentinaRedoblona( jugada.combinacion ) )
					Printer.addLine( String.format("%-10s%-10s%12s", Str.padRight( jugada.getCombinacionStr(), 10 ), Str.padRight( jugada.getNumeroStr(), 10 ), Str.padLeft( jugada.getMontoStr(), 12 ) ) );
				else
					Printer.addLine( String.format("%-14s%-9s%9s", Util.padRight( jugada.getCombinacionStr(), 14 ), Str.padRight( jugada.getNumeroStr(), 9 ), Str.padLeft( jugada.getMontoStr(), 9 ) ) );
			}
		}
	}
	
	public final void jugadasColumnas()
	{
		Printer.left();
		Printer.setFontC();

		List<Loteria> loterias = Loterias.getListFromJugadas( this.jugadas );
		for( Loteria loteria : loterias )
		{
			// A half-filled row left by the previous lottery is ended before the next rule.
			if( this.jugada_draw_count > 0 )
				Printer.line();
			
			// Each lottery starts its grid in the left column.
			this.jugada_draw_count = 0;
			this.drawDivisor();
			this.loteria( loteria );
			
			for( Object obj : this.jugadas )
			{
				Jugada jugada = (Jugada) obj;
				if( jugada.isLoteria() == false && jugada.getLoteriaId() == loteria.id  )
					this.jugadasColumnasWrite( jugada );
			}				
		}

		// Ends a final row that holds only one play.
		if( this.jugada_draw_count > 0 )
			Printer.line();
	}
	
	public final void jugadasColumnasAbreviado()
	{
		Printer.left();
		Printer.setFontC();

		LinkedHashMap<String, Jugada> items_jugadas = new LinkedHashMap<>();
		LinkedHashMap<String, List<Integer>> items_loterias = new LinkedHashMap<>();

		for( Object obj : this.jugadas )
		{
			Jugada jugada = (Jugada) obj;

			if( jugada.isLoteria() )
				continue;

			String monto = jugada.getMontoStr();
			// The same grouping as the merged detail layout, but the key fields are joined with a
			// single comma.
			String key = jugada.getCombinacion() + "," + jugada.getNumeroStr() + "," + monto + "," + jugada.getBonoStr();
			if( items_jugadas.containsKey( key ) == false )
				items_jugadas.put( key, jugada );

			if( items_loterias.containsKey( key ) == false )
			{
				List<Integer> list = new ArrayList<>();
				items_loterias.put( key, list );
			}
			items_loterias.get( key ).add( jugada.getLoteriaId() );
		}

		// Group the plays by the list of lotteries they belong to
		Map<String, List<Jugada>> items_loterias_jugadas = new LinkedHashMap<>();
		for ( Map.Entry<String, List<Integer>> row : items_loterias.entrySet()) 
		{
			String key = row.getKey();
			List<Integer> loterias_id = row.getValue();

			String loterias_key = loterias_id.stream().map(Object::toString).collect(Collectors.joining(","));
	        if( items_loterias_jugadas.containsKey( loterias_key ) == false )
	        {
				List<Jugada> list = new ArrayList<>();
				items_loterias_jugadas.put( loterias_key, list );
	        }

			items_loterias_jugadas.get( loterias_key ).add( items_jugadas.get( key ) );
		}

		int i=0;
		for ( Map.Entry<String, List<Jugada>> row : items_loterias_jugadas.entrySet()) 
		{
			i++;
			if( i > 1 )
				Printer.line();

			String item_key = row.getKey();
			List<Jugada> item_jugadas = row.getValue();

			this.drawDivisor();

			List<String> loterias_id_str = Util.splitByChar( item_key, "," );
			for( String loteria_id_str : loterias_id_str )
			{
				Loteria lm = Loterias.get( Integer.parseInt( loteria_id_str ) );
				this.loteria( lm );
			}
			
			// Each merged group restarts in the left column. Any half row from the previous group
			// has already been ended by the blank line printed for i > 1.
			this.jugada_draw_count = 0;
			Printer.setFontC();
			// Column titles for the two plays on a row: 8+7, a 2-space gap, then 8+7, matching the
			// widths jugadasColumnasWrite uses on smaller printers.
			Printer.addLine( String.format("%-8s%7s%-2s%-8s%7s", Str.padRight( App.getString(R.string.jugada).toUpperCase(), 8 ), Str.padLeft( App.getString(R.string.monto).toUpperCase(), 7 ), Str.padLeft( " ", 2 ), Str.padRight( App.getString(R.string.jugada).toUpperCase(), 8 ), Str.padLeft( App.getString(R.string.monto).toUpperCase(), 7 ) ) );
				
			for( Jugada jm : item_jugadas )
				this.jugadasColumnasWrite( jm );
		}

		if( this.jugada_draw_count > 0 )
			Printer.line();
	}
	
	public final void jugadasColumnasWrite( Jugada jugada )
	{
		Printer.setFontB();
		
		
		// The first play of a row is written with addText and no line break, padded with a
		// trailing gap (6 on 80mm, 2 otherwise). The second play closes the row with line() and
		// resets the toggle to 0.
		if( this.jugada_draw_count == 0 )
		{
			this.jugada_draw_count++;
			if( "80mm".equals( App.getPrinterTipo() ) )
				Printer.addText( String.format("%-10s%10s%6s", Str.padRight( jugada.getNumeroStr(), 10 ), Str.padLeft( jugada.getMontoStr(), 10 ), "" ) );
			else
				Printer.addText( String.format("%-8s%7s%2s", Str.padRight( jugada.getNumeroStr(),   8 ), Str.padLeft( jugada.getMontoStr(), 7 ), "" ) );
		}
		else
		{
			this.jugada_draw_count = 0;
			
			if( "80mm".equals( App.getPrinterTipo() ) )
				Printer.addText( String.format("%-10s%10s", Str.padRight( jugada.getNumeroStr(), 10 ), Str.padLeft( jugada.getMontoStr(), 10 ) ) );
			else
				Printer.addText( String.format("%-8s%7s",   Str.padRight( jugada.getNumeroStr(),  8 ), Str.padLeft( jugada.getMontoStr(), 7 ) ) );
			
			Printer.line();
		}
	}
	
	public void loteria( Loteria loteria )
	{
		Printer.setFontB();
		Printer.addLine( String.format("%s", loteria.getNombre() ));
	}
	
	public void footer()
	{
		this.drawDivisor();
		Printer.left();
		Printer.setFontC();

		// The play count is zero-padded to three digits, so 7 becomes "007".
		String total_jugadas_str = String.valueOf( this.tjugadas );
		total_jugadas_str = "000".substring( total_jugadas_str.length() ) + total_jugadas_str;
		
		String total_str = Co.get(R.string.total)+":";
		
		if( "80mm".equals( App.getPrinterTipo() ) )
		{
			// A discount is shown only when both bono_id and bono are positive. The total printed
			// is tmonto minus bono; for example 100 - 10 prints 90, with the currency prefix.
			if( this.bono_id > 0 && this.bono > 0 )
			{
				double total_con_descuento = this.tmonto - this.bono;
				Printer.setFontC();
				Printer.addLine( String.format("%-20s %25s", Co.get(R.string.sub_total).toUpperCase()+":", Util.money( this.tmonto ) ) );
				Printer.addLine( String.format("%-20s %25s", Co.get(R.string.bono).toUpperCase()+":", Util.money( this.bono ) ) );
				Printer.setFontB();
				Printer.addLine( String.format("%-20s %25s", Co.get(R.string.total).toUpperCase()+":", Empresa.moneda() + " " + Util.money( total_con_descuento ) ) );
			}
			else
			{
				Printer.setFontB();
				Printer.addLine( String.format("%-20s %-10s %15s", Co.get(R.string.total)+":".toUpperCase(), total_jugadas_str, Util.money( this.tmonto ) ) );
			}
		}		
		else
		{
			if( this.bono_id > 0 && this.bono > 0 )
			{
				double total_con_descuento = this.tmonto - this.bono;
				Printer.setFontC();
				Printer.addLine( String.format("%-11s %20s", Str.padLeft( Co.get(R.string.sub_total).toUpperCase(), 11 ), Str.padLeft( Util.money( this.tmonto ), 20 ) ) );
				Printer.addLine( String.format("%-11s %20s", Str.padLeft( Co.get(R.string.bono).toUpperCase().toUpperCase(), 11 ), Str.padLeft( Util.money( this.bono ), 20 ) ) );
				Printer.setFontB();
				Printer.addLine( String.format("%-11s %20s",Str.padLeft( Co.get(R.string.total).toUpperCase(), 11 ),Str.padLeft( Empresa.moneda() + " " + Util.money( total_con_descuento ), 20 ) ) );
			}
			else
			{
				Printer.setFontB();

				// Demo tickets print only the amount, with blanks where the label and count would
				// go.
				if( Empresa.isDemo() )
					Printer.addLine( String.format("%-7s%-5s%20s", Str.padRight( " ", 7 ), Str.padLeft( " ", 5 ), Str.padLeft( Util.money( this.tmonto ), 20 ) ) );
				else
					Printer.addLine( String.format("%-7s%-5s%20s", Str.padRight( total_str, 7 ), Str.padLeft( total_jugadas_str, 5 ), Str.padLeft( Util.money( this.tmonto ), 20 ) ) );				
			}
		}
		
		Printer.line();
	}
	
	public void pie()
	{
		Printer.setFontC();
		int line_lenght = 30;
		Printer.center();
		
		// With no footer text the method returns early, after font and alignment are already set.
		List<String> pies = Empresa.getPie();
		if( pies == null )
			return;
		
		for( String pie : pies )
		{
			// Each footer entry is wrapped on its own at a fixed width of 30, using the same
			// pattern as the company name.
			Matcher m = Pattern.compile("(?s)(.{1,"+line_lenght+"}(\\s|$)|\\S{"+(line_lenght+1)+"}|\\S+$)").matcher(pie);
	        while (m.find()) 
	            Printer.addLine( String.format("%s", m.group(1) ) );
		}
	}
}
