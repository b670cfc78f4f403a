package com.renvinor.app.pagosp;

import java.util.Map;

/**
 * Same captured type, used for each group's pago map.
 */
class MapTypeToken extends n3.a_2<Map<String, String>> {
}
