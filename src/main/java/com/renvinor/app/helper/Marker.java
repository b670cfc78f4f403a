/*
 * Declares a public interface with no members, so implementing it adds no methods.
 */
package com.renvinor.app.helper;

public interface Marker {
}
