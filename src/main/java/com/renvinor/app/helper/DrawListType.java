package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;
import java.util.List;

import com.renvinor.app.sorteos.SorteoHolder;

/**
 * Fixes List<SorteoHolder> for reading the "sorteos" array.
 */
class DrawListType extends TypeToken<List<SorteoHolder>> {
}
