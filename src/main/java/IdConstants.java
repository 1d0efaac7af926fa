/**
 * Three fixed lists of integer ids; as interface fields they are public, static and final, but the
 * array contents can still be changed. Every entry of shortIds and extendedIds also appears in
 * allIds, and extendedIds begins with shortIds.
 */
public interface IdConstants {

  public int[] allIds = { 99, 203, 100, 102, 103, 131, 132, 133, 300,
      301, 302, 303, 113, 212, 95, 205, 97, 322, 202, 105, 106, 310, 311, 312, 108,
      109, 104, 110, 117, 118, 219, 121, 119, 115, 135, 323, 201, 240, 122, 128, 129,
      213, 127, 228, 400, 206, 232, 233, 224, 234, 112, 501, 227, 130, 237, 402, 214,
      217, 229, 230, 600, 241, 242, 210, 211, 308, 309, 116, 223, 239, 209, 124, 120,
      114, 304, 107, 500, 123, 305, 134, 324, 403, 314, 602, 404, 317, 601, 407, 221,
      208, 215, 225, 238, 326, 401, 405, 321, 325, 136, 125, 327, 319, 231, 307, 406,
      328 };

  public int[] shortIds = { 99, 107, 500 };

  public int[] extendedIds = { 99, 107, 500, 326, 401, 405, 321, 325 };

}
