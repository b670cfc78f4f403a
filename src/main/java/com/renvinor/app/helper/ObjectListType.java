package com.renvinor.app.helper;

import java.util.List;

/**
 * Fixes the type argument List<Object> in the supertype's generic signature.
 */
class ObjectListType extends n3.a_2<List<Object>> {
}
