package app.raster;

import app.bits.BitMatrix;
import app.bits.PerspectiveTransform;
import app.result.FormatException;
import app.result.ResultPoint;
import app.util.Sampler;
import app.vision.BorderDetector;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

/**
 * Helper for locating and sampling a square code inside a {@link BitMatrix}.
 */
public final class Rasterizer  {

  public final BitMatrix bitmap;
  public final BorderDetector grid;

  /**
   * Keeps the image and sets up a {@link BorderDetector} centred on it.
   */
  public Rasterizer(BitMatrix bitmap) throws FormatException {
    this.bitmap = bitmap;
    // The detector starts at the image centre, rounded down: a 5x7 image gives (2, 3).
    grid = new BorderDetector(bitmap, 10, bitmap.width / 2,  bitmap.height / 2);
  }

  /**
   * Samples the quadrilateral spanned by the four corner points into a grid of the given dimensions.
   */
  public static BitMatrix renderCell(BitMatrix image, ResultPoint door, ResultPoint right, ResultPoint left, ResultPoint bottom, int size, int offset) throws FormatException {

    float tright = door.x;
    float dright = door.y;
    float xright = right.x;
    float yright = right.y;
    float xleft = left.x;
    float yleft = left.y;
    float tleft = bottom.x;
    float dleft = bottom.y;

    // Destination corners sit on pixel centres of a size-wide, offset-high grid, in the order
    // door, bottom, left, right. Reordering the source points turns or mirrors the sampled result.
    return Sampler.sample(image, size, offset, PerspectiveTransform.create(0.5f, 0.5f, size - 0.5f, 0.5f,
        size - 0.5f, offset - 0.5f, 0.5f, offset - 0.5f, tright, dright, tleft, dleft, xleft, yleft, xright, yright));
  }


  public boolean isInside(ResultPoint p) {
    return p.x>=0 && p.x< bitmap.width && p.y> 0 && p.y< bitmap.height;
  }

  public ScoredLine countCrossings(ResultPoint from, ResultPoint to) {
    // Walks the line with Bresenham's algorithm and counts the colour transitions along it.

    int x0 = (int) from.x;
    int y0 = (int) from.y;
    int x1 = (int) to.x;
    int y1 = (int) to.y;

    // Swapping the axes makes the loop always step along the longer axis, so steep lines get one
    // sample per row instead of leaving gaps.
    boolean steep = Math.abs(y1 - y0) > Math.abs(x1 - x0);

    if (steep) {
      int temp = x0;
      x0 = y0;
      y0 = temp;
      temp = x1;
      x1 = y1;
      y1 = temp;
    }

    int dx = Math.abs(x1 - x0);
    int dy = Math.abs(y1 - y0);
    // Starting at -dx/2 makes the minor axis step near the halfway point. From (0,0) to (4,1) the
    // error runs -2, -1, 0, 1, so y moves on the third step.
    int error = -dx / 2;
    int ystep = y0 < y1 ? 1 : -1;
    int xstep = x0 < x1 ? 1 : -1;
    // Seeds the colour from the start pixel (0 for set, 1 for unset), so the first sample never
    // counts as a transition.
    int last = bitmap.get(steep ? y0 : x0, steep ? x0 : y0) ? 0 : 1;
    int transitions = 0;
    // The end pixel is not sampled, and equal start and end points give 0 transitions.
    for (int x = x0, y = y0; x != x1; x += xstep) {
      // Undoes the axis swap so the image is read as (x, y).
      int real = steep ? y : x;
      int imaginary = steep ? x : y;
      if ((bitmap.get(real, imaginary) ? 0 : 1) != last) {
        transitions++;
        last ^= 1;
      }
      error += dy;
      if (error > 0) {
        // Stops once y has reached y1 instead of stepping past it.
        if (y == y1) {
          break;
        }
        y += ystep;
        error -= dx;
      }
    }

    return new ScoredLine(from, to, transitions);
  }


  /**
   * A missing key counts as 0, so the first call stores 1.
   */
  public static void increment(Map<ResultPoint, Integer> table, ResultPoint key) {
    Integer value = table.get(key);
    table.put(key, value == null ? 1 : value + 1);
  }

  /**
   * A line between two points together with the number of colour transitions along it.
   */
  public static final class ScoredLine {
    public final int crossings;
    public final ResultPoint end;
    public final ResultPoint start;

    public ScoredLine(ResultPoint start, ResultPoint end, int transitions) {
      this.start = start;
      this.end = end;
      this.crossings = transitions;
    }
    @Override
    public String toString() {
      return start + "/" + end + "/" + crossings;
    }
  }

  /**
   * A Comparator that orders {@link ScoredLine}s by ascending number of transitions.
   */
  public static final class CrossingComparator implements Serializable, Comparator {
    @Override
    public int compare(Object arg1, Object arg2) {
      ScoredLine aLine = (ScoredLine)arg1;
      ScoredLine bLine = (ScoredLine)arg2;
      // Lines with fewer crossings sort first.
      return aLine.crossings - bLine.crossings;
    }
  }


}
