/*
 * Holds a fixed table of symbol versions, each with a width and height, two further sizes named
 * ecWidth and ecHeight, and a CacheHolder describing its block groups. The constructor derives
 * totalCapacity from those block groups, so each entry in VERSIONS carries it precomputed.
 * toString prints only the version number.
 */
package app.qrcode;

import app.adapter.CacheHolder;

import barcode.EcBlockGroup;

public final class QrVersion
{
  /**
   * Thirty entries in version order, so index i holds version i + 1; versions 1 to 24 have equal
   * width and height, while 25 to 30 do not.
   */
  public static final QrVersion[] VERSIONS = new QrVersion[]
  {
    new QrVersion(1, 10, 10, 8, 8, new CacheHolder(5, new EcBlockGroup(1, 3))),
    new QrVersion(2, 12, 12, 10, 10, new CacheHolder(7, new EcBlockGroup(1, 5))),
    new QrVersion(3, 14, 14, 12, 12, new CacheHolder(10, new EcBlockGroup(1, 8))),
    new QrVersion(4, 16, 16, 14, 14, new CacheHolder(12, new EcBlockGroup(1, 12))),
    new QrVersion(5, 18, 18, 16, 16, new CacheHolder(14, new EcBlockGroup(1, 18))),
    new QrVersion(6, 20, 20, 18, 18, new CacheHolder(18, new EcBlockGroup(1, 22))),
    new QrVersion(7, 22, 22, 20, 20, new CacheHolder(20, new EcBlockGroup(1, 30))),
    new QrVersion(8, 24, 24, 22, 22, new CacheHolder(24, new EcBlockGroup(1, 36))),
    new QrVersion(9, 26, 26, 24, 24, new CacheHolder(28, new EcBlockGroup(1, 44))),
    new QrVersion(10, 32, 32, 14, 14, new CacheHolder(36, new EcBlockGroup(1, 62))),
    new QrVersion(11, 36, 36, 16, 16, new CacheHolder(42, new EcBlockGroup(1, 86))),
    new QrVersion(12, 40, 40, 18, 18, new CacheHolder(48, new EcBlockGroup(1, 114))),
    new QrVersion(13, 44, 44, 20, 20, new CacheHolder(56, new EcBlockGroup(1, 144))),
    new QrVersion(14, 48, 48, 22, 22, new CacheHolder(68, new EcBlockGroup(1, 174))),
    new QrVersion(15, 52, 52, 24, 24, new CacheHolder(42, new EcBlockGroup(2, 102))),
    new QrVersion(16, 64, 64, 14, 14, new CacheHolder(56, new EcBlockGroup(2, 140))),
    new QrVersion(17, 72, 72, 16, 16, new CacheHolder(36, new EcBlockGroup(4, 92))),
    new QrVersion(18, 80, 80, 18, 18, new CacheHolder(48, new EcBlockGroup(4, 114))),
    new QrVersion(19, 88, 88, 20, 20, new CacheHolder(56, new EcBlockGroup(4, 144))),
    new QrVersion(20, 96, 96, 22, 22, new CacheHolder(68, new EcBlockGroup(4, 174))),
    new QrVersion(21, 104, 104, 24, 24, new CacheHolder(56, new EcBlockGroup(6, 136))),
    new QrVersion(22, 120, 120, 18, 18, new CacheHolder(68, new EcBlockGroup(6, 175))),
    new QrVersion(23, 132, 132, 20, 20, new CacheHolder(62, new EcBlockGroup(8, 163))),
    new QrVersion(24, 144, 144, 22, 22, new CacheHolder(62, new EcBlockGroup(8, 156), new EcBlockGroup(2, 155))),

    // rectangular

    new QrVersion(25, 8, 18, 6, 16, new CacheHolder(7, new EcBlockGroup(1, 5))),
    new QrVersion(26, 8, 32, 6, 14, new CacheHolder(11, new EcBlockGroup(1, 10))),
    new QrVersion(27, 12, 26, 10, 24, new CacheHolder(14, new EcBlockGroup(1, 16))),
    new QrVersion(28, 12, 36, 10, 16, new CacheHolder(18, new EcBlockGroup(1, 22))),
    new QrVersion(29, 16, 36, 14, 16, new CacheHolder(24, new EcBlockGroup(1, 32))),
    new QrVersion(30, 16, 48, 14, 22, new CacheHolder(28, new EcBlockGroup(1, 49))),
  };

  /**
   * Matches the entry's position in VERSIONS plus one, and is all toString returns.
   */
  public final int version;
  public final int width;
  public final int height;
  public final int ecWidth;
  public final int ecHeight;
  /**
   * The constructor reads only its ecCodewordsPerBlock and groups from this.
   */
  public final CacheHolder blockGroups;
  /**
   * Sum over all block groups, fixed at construction.
   */
  public final int totalCapacity;

  public QrVersion(
    final int version,
    final int width,
    final int height,
    final int ecWidth,
    final int ecHeight,
    final CacheHolder blockGroups)
  {
    this.version = version;
    this.width = width;
    this.height = height;
    this.ecWidth = ecWidth;
    this.ecHeight = ecHeight;
    this.blockGroups = blockGroups;

    final int ecCodewordsPerBlock = blockGroups.ecCodewordsPerBlock;
    // Any other array type stored in groups makes this cast throw ClassCastException, which in the
    // static table would surface as ExceptionInInitializerError.
    final EcBlockGroup[] groups = (EcBlockGroup[]) blockGroups.groups;

    int total = 0;
    final int length = groups.length;
    for (int idx = 0; idx < length; idx++)
    {
      final EcBlockGroup g = groups[idx];

      // Each group adds count blocks, each holding its data codewords plus the shared per-block
      // error-correction count; a group with count 2 and dataCodewordsPerBlock 10, with
      // ecCodewordsPerBlock 5, adds 2 * (10 + 5) = 30, and a second group adds its own product.
      total += g.count() * (g.dataCodewordsPerBlock() + ecCodewordsPerBlock);
    }
    totalCapacity = total;
  }

  @Override
  public String toString() {
    return String.valueOf(version);
  }
}
