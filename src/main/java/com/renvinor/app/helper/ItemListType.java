/*
 * Gson TypeToken that fixes List<Item> for reading JSON arrays.
 */
package com.renvinor.app.helper;

import com.google.gson.reflect.TypeToken;
import java.util.List;

import c5.Item;

class ItemListType extends TypeToken<List<Item>> {
}
