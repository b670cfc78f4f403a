package com.renvinor.app.helper;

import java.util.List;

/**
 * Fixes List<String> for reading the "iconos" array.
 */
class StringListType extends n3.a_2<List<String>> {
}
