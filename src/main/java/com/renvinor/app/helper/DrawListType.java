package com.renvinor.app.helper;

import java.util.List;

import n5.Draw;

/**
 * Fixes List<Draw> for reading the "sorteos" array.
 */
class DrawListType extends n3.a_2<List<Draw>> {
}
