package app.raster;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.PerspectiveTransform;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GridSampler;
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
    grid = new BorderDetector(bitmap, 10, bitmap.getWidth() / 2,  bitmap.getHeight() / 2);
  }

  /**
   * Samples the quadrilateral spanned by the four corner points into a grid of the given dimensions.
   */
  public static BitMatrix renderCell(BitMatrix image, ResultPoint door, ResultPoint right, ResultPoint left, ResultPoint bottom, int size, int offset) throws NotFoundException {

    float tright = door.getX();
    float dright = door.getY();
    float xright = right.getX();
    float yright = right.getY();
    float xleft = left.getX();
    float yleft = left.getY();
    float tleft = bottom.getX();
    float dleft = bottom.getY();

    // Destination corners sit on pixel centres of a size-wide, offset-high grid, in the order
    // door, bottom, left, right. Reordering the source points turns or mirrors the sampled result.
    return GridSampler.getInstance().sampleGrid(image, size, offset, PerspectiveTransform.quadrilateralToQuadrilateral(0.5f, 0.5f, size - 0.5f, 0.5f,
        size - 0.5f, offset - 0.5f, 0.5f, offset - 0.5f, tright, dright, tleft, dleft, xleft, yleft, xright, yright));
  }


  public boolean isInside(ResultPoint p) {
    return p.getX()>=0 && p.getX()< bitmap.getWidth() && p.getY()> 0 && p.getY()< bitmap.getHeight();
  }

  public ScoredLine countCrossings(ResultPoint from, ResultPoint to) {
    // Walks the line with Bresenham's algorithm and counts the colour transitions along it.

    int x0 = (int) from.getX();
    int y0 = (int) from.getY();
    int x1 = (int) to.getX();
    int y1 = (int) to.getY();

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
