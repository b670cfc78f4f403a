/*
 * Base type that only stores a fixed integer index, set at construction.
 */
package app.carousel;

public abstract class IndexedItem {
  public final int index;

  public IndexedItem(int index) {
    this.index = index;
  }
}
