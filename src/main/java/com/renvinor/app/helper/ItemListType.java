package com.renvinor.app.helper;

import java.util.List;

import c5.Item;

/**
 * Fixes the type argument List<Item> in the supertype's generic signature.
 */
class ItemListType extends n3.a_2<List<Item>> {
}
