/*
 * Empty marker type; VentaAdapter holds one in its listener field.
 */
package com.renvinor.app.ventas;

public interface VentaMarker {}
