package com.renvinor.app.helper;

import java.util.List;

/**
 * Fixes List<List<String>> for getNestedList.
 */
class NestedStringListType extends n3.a_2<List<List<String>>> {
}
