/*
 * Pairs a byte array with a count and a kind tag: the size constructor makes a zero-count array of
 * kind 1, and the other stores the given bytes, count and kind as passed.
 */
package app.qrcode;

public final class ByteBlock
{
  public final int kind;
  public final byte[] data;
  public int count;
  
  public ByteBlock(int size)
  {
    this.kind = 1;
    this.data = new byte[size];
    this.count = 0;
  }
  
  public ByteBlock(byte[] bytes, int count, int kind)
  {
    this.kind = kind;
    this.data = bytes;
    this.count = count;
  }

  public int count()
  {
    // every kind reports the same count
    switch (this.kind)
    {
      case 0:
        return this.count;
      default:
        return this.count;
    }
  }
}
