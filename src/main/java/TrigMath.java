/**
 * Integer geometry helpers: degree angles between points, distances, array max and min, and
 * positions on a circle taken from a fixed-point cosine table. cosine folds any degree into 0 to
 * 90 for the table lookup, and offsetX and offsetY scale its result down by 10000. easeTable is
 * filled once when the class loads.
 */
public final class TrigMath {
    /**
     * Indexed by whole degrees 0 to 90 through cosine; callers divide the looked-up values by
     * 10000.
     */
    private static short[] cosTable = {10000, 9998, 9993, 9986, 9975, 9961, 9945, 9925, 9902, 9876, 9848, 9816, 9781, 9743,
            9702, 9659, 9612, 9563, 9510, 9455, 9396, 9335, 9271, 9205, 9135, 9063, 8987, 8910, 8829,
            8746, 8660, 8571, 8480, 8386, 8290, 8191, 8090, 7986, 7880, 7771, 7660, 7547, 7431, 7313,
            7193, 7071, 6946, 6819, 6691, 6560, 6427, 6293, 6156, 6018, 5877, 5735, 5591, 5446, 5299,
            5150, 5000, 4848, 4694, 4539, 4383, 4226, 4067, 3907, 3746, 3583, 3420, 3255, 3090, 2923,
            2756, 2588, 2419, 2249, 2079, 1908, 1736, 1564, 1391, 1218, 1045, 871, 697, 523, 348, 174,
            0
    };

    static int[] easeTable;

    static {
        easeTable = new int[256];
        for (int i = 0; i < 256; i++) {
            // Rises along half a cosine wave from 0 at i = 0 to 128 at i = 255, since 64 - 64 *
            // cos(pi) = 128.
            easeTable[i] = (int) Math.round(64.0 - 64.0 * Math.cos(Math.PI * i / 255.0));
        }
    }

    public static int max(int[] is) {
        // Starting at 0 means an empty array, or one with only negative values, yields 0.
        int i = 0;
        for (int j = 0; j < is.length; j++) {
            if (is[j] > i)
                i = is[j];
        }
        return i;
    }

    public static int min(int[] is) {
        // Starting at 99999 means an empty array, or one with only larger values, yields 99999.
        int i = 99999;
        for (int j = 0; j < is.length; j++) {
            if (is[j] < i)
                i = is[j];
        }
        return i;
    }

    public static int distance(int a, int b, int c, int d) {
        float e = a - c;
        float f = b - d;
        // Computed in float and truncated; points 3 and 4 apart on the two axes give 5.
        return (int) Math.sqrt(e * e + f * f);
    }


    public static int angle(int x, int y, int s, int t) {
        int x_arc = x - s;
        int y_arc = y - t;
        int dx = x_arc;
        int dy = y_arc;
        x_arc = Math.abs(x_arc);
        y_arc = Math.abs(y_arc);

        // The signs of dx and dy pick the quadrant, and the first-quadrant estimate is mirrored
        // into it; dx = -1, dy = 1 gives 180 - 45 = 135.
        if (dx >= 0 && dy >= 0)
            return approximateAngle(x_arc, y_arc);
        else if (dx < 0 && dy <= 0)
            return 180 + approximateAngle(x_arc, y_arc);
        else if (dx < 0 && dy > 0)
            return 180 - approximateAngle(x_arc, y_arc);
        else
            return 360 - approximateAngle(x_arc, y_arc);
    }

    // Returns 0 when the result falls outside [0, 2 * centerX).
    public static int offsetX(int i, int angle, int centerX) {
        // Subtracting 90 shifts the lookup a quarter turn, so X follows the sine of angle while
        // offsetY follows its cosine; a result of exactly 0 or 2 * centerX also returns 0.
        int x = centerX + i * cosine(angle - 90) / 10000;
        if (x <= 0 || x >= centerX * 2)
            return 0;
        else
            return x;
    }

    public static int offsetY(int i, int angle, int centerY) {
        int y = centerY + i * cosine(angle) / 10000;
        if (y <= 0 || y >= centerY * 2)
            return 0;
        else
            return y;
    }

    private static int approximateAngle(int a, int b) {


        if (a < b) {
            // A linear estimate rather than an arctangent, reaching 45 when a equals b; a = 1, b =
            // 2 gives 90 - 45 / 2 = 90 - 22 = 68.
            long degrees = 45L * a / b;
            return (int) (90 - degrees);
        } else {
            // When both are zero, the same point, it returns 0 instead of dividing by zero.
            if (b == 0)
                return 0;
            long degrees = 45L * b / a;
            return (int) (degrees);
        }
    }

    private static int cosine(int x) {
        // Java's % keeps the sign, so negative angles are raised by adding 360; -90 becomes 270
        // and reads cosTable[90].
        x %= 360;
        while (x < 0) {
            x += 360;
        }
        if (x <= 180) {
            if (x < 90) {
                return cosTable[x];
            } else {
                return -cosTable[180 - x];
            }
        } else {
            if (x < 270) {
                return -cosTable[x - 180];
            } else {
                return cosTable[360 - x];
            }
        }
    }
}
