package barcode.datamatrix;

import ab.BarcodeFormat;
import ab.DecodeHintType;
import ab.Reader;
import ab.Result;
import ab.ResultMetadataType;
import ab.ResultPoint;
import ab.d_2;
import ab.h_2;

import eb.BitMatrix;
import eb.DecoderResult;

import ib.b_2;

import util.ColorUtils;

import z2.BinaryBitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataMatrixReader implements Reader {
  public final b_2 decoder = new b_2(0);
  /**
   * Shared empty array, reported as the point list whenever the PURE_BARCODE hint is present.
   */
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  @Override
  public void reset() {}

  /**
   * Locates and decodes a Data Matrix code in an image.
   *
   * @return the decoded content together with the corner points of the code
   * @throws h_2 if a Data Matrix code cannot be found
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
      throws ab.b_2, d_2, h_2 {
    DecoderResult decoderResult;
    ResultPoint[] points;
    // Only the presence of the PURE_BARCODE key matters, not its value; this path reports no
    // corner points.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = extractPureBits(image.j());
      decoderResult = decoder.b(bits);
      points = NO_POINTS;
    } else {
      jb.a_2 tracer = new jb.a_2(image.j());
      ResultPoint[] cornerPoints = tracer.b.b();
      // Indexing up to 3 requires tracer.b.b() to return at least four points.
      ResultPoint corner0 = cornerPoints[0];
      ResultPoint corner1 = cornerPoints[1];
      ResultPoint corner2 = cornerPoints[2];
      ResultPoint corner3 = cornerPoints[3];

      List<jb.a_2.a_3> scoredLines = new ArrayList<>(4);
      scoredLines.add(tracer.d(corner0, corner1));
      scoredLines.add(tracer.d(corner0, corner2));
      scoredLines.add(tracer.d(corner1, corner3));
      scoredLines.add(tracer.d(corner2, corner3));
      // Only the first two lines in the order set by jb.a_2.b_2 are used to find the shared
      // corner.
      Collections.sort(scoredLines, new jb.a_2.b_2());

      jb.a_2.a_3 firstLine = scoredLines.get(0);
      jb.a_2.a_3 secondLine = scoredLines.get(1);

      // Counts how often each endpoint of the two chosen lines occurs; a point on both lines
      // reaches 2.
      HashMap<ResultPoint, Integer> pointCounts = new HashMap<>();
      jb.a_2.a(pointCounts, firstLine.a);
      jb.a_2.a(pointCounts, firstLine.b);
      jb.a_2.a(pointCounts, secondLine.a);
      jb.a_2.a(pointCounts, secondLine.b);

      ResultPoint topLeft = null;
      ResultPoint topRight = null;
      ResultPoint bottomLeft = null;

      // The point counted twice becomes topRight. The others follow HashMap iteration order, which
      // is unspecified, so topLeft and bottomLeft may arrive swapped; both are read back after
      // ResultPoint.b.
      for (Map.Entry<ResultPoint, Integer> entry : pointCounts.entrySet()) {
        ResultPoint point = entry.getKey();
        int count = entry.getValue().intValue();
        if (count == 2) {
          topRight = point;
        } else if (topLeft == null) {
          topLeft = point;
        } else {
          bottomLeft = point;
        }
      }

      // Fails unless the two lines give one shared point plus two other endpoints.
      if (topLeft == null || topRight == null || bottomLeft == null) {
        throw h_2.c;
      }

      ResultPoint[] orderedCorners = new ResultPoint[3];
      orderedCorners[0] = topLeft;
      orderedCorners[1] = topRight;
      orderedCorners[2] = bottomLeft;
      ResultPoint.b(orderedCorners);
      topLeft = orderedCorners[0];
      topRight = orderedCorners[1];
      bottomLeft = orderedCorners[2];

      // corner0 becomes the first of the four traced corners that is not an endpoint of either
      // chosen line; if corner0 itself is not one, it stays.
      if (pointCounts.containsKey(corner0)) {
        if (pointCounts.containsKey(corner1)) {
          if (pointCounts.containsKey(corner2)) {
            corner0 = corner3;
          } else {
            corner0 = corner2;
          }
        } else {
          corner0 = corner1;
        }
      }

      // Odd counts are rounded up to even and then 2 is added, so 9 becomes 12 and 10 also becomes
      // 12.
      int topLeftCrossings = tracer.d(bottomLeft, corner0).c;
      if ((topLeftCrossings & 1) == 1) {
        topLeftCrossings++;
      }
      topLeftCrossings   += 2;

      int leftTopCrossings = tracer.d(topLeft, corner0).c;
      if ((leftTopCrossings & 1) == 1) {
        leftTopCrossings += 1;
      }
      leftTopCrossings += 2;

      BitMatrix gridSample;

      // Square when neither count reaches 7/4 of the other: 12 and 20 pass (48 < 140, 80 < 84), 12
      // and 22 do not (88 is not below 84).
      if (topLeftCrossings * 4 < (leftTopCrossings * 7)
          && leftTopCrossings * 4 < (topLeftCrossings * 7)) {
        // Square symbol: both sides are sampled with the smaller dimension
        int dimension = Math.min(leftTopCrossings, topLeftCrossings);
        float dimensionF = dimension;

        // Top edge length per unit of dimension, e.g. an edge of 100 over dimension 20 gives 5.
        float leftTopF = ColorUtils.round(ResultPoint.a(topRight, topLeft)) / dimensionF;
        int leftBottomCrossings = ColorUtils.round(ResultPoint.a(bottomLeft, corner0));
        float leftTopDiffX = corner0.a - bottomLeft.a;
        float leftTopDiffY = corner0.b - bottomLeft.b;
        // Candidate that pushes corner0 further along the bottomLeft-to-corner0 direction by
        // leftTopF: with a 95-unit x offset and leftTopF 5, corner0 moves 5 in x.
        ResultPoint correctedBottomLeftPoint = new ResultPoint(
            leftTopDiffX / leftBottomCrossings * leftTopF + corner0.a,
            leftTopF * (leftTopDiffY / leftBottomCrossings) + corner0.b);

        // Same extension along the topLeft-to-corner0 direction, scaled by the topRight-bottomLeft
        // length over the dimension.
        float topLeftF = ColorUtils.round(ResultPoint.a(topRight, bottomLeft)) / dimensionF;
        int topBottomCrossings = ColorUtils.round(ResultPoint.a(topLeft, corner0));
        float topBottomDiffX = corner0.a - topLeft.a;
        float topBottomDiffY = corner0.b - topLeft.b;
        ResultPoint correctedTopRightPoint = new ResultPoint(
            topBottomDiffX / topBottomCrossings * topLeftF + corner0.a,
            topLeftF * (topBottomDiffY / topBottomCrossings) + corner0.b);

        // If only one candidate passes tracer.b, it is used; if neither does, corner0 stays. If
        // both pass, the one whose two counts differ least wins, and ties go to
        // correctedBottomLeftPoint.
        if (!tracer.b(correctedBottomLeftPoint)) {
          if (!tracer.b(correctedTopRightPoint)) {
            correctedTopRightPoint = null;
          }
        } else if (!tracer.b(correctedTopRightPoint)
            || Math.abs(tracer.d(bottomLeft, correctedBottomLeftPoint).c
                - tracer.d(topLeft, correctedBottomLeftPoint).c)
            <= Math.abs(tracer.d(bottomLeft, correctedTopRightPoint).c
                - tracer.d(topLeft, correctedTopRightPoint).c)) {
          correctedTopRightPoint = correctedBottomLeftPoint;
        }

        if (correctedTopRightPoint != null) {
          corner0 = correctedTopRightPoint;
        }

        // One more than the larger count, rounded up to even: 17 gives 18, 18 gives 20. Both sides
        // use this value.
        int dimensionCorrected = Math.max(tracer.d(bottomLeft, corner0).c,
            tracer.d(topLeft, corner0).c) + 1;
        if ((dimensionCorrected & 1) == 1) {
          dimensionCorrected++;
        }

        BitMatrix bitMatrix = tracer.a;
        gridSample = jb.a_2.c(bitMatrix, bottomLeft, topRight,
            topLeft, corner0, dimensionCorrected, dimensionCorrected);
      } else {
        // Rectangular symbol: each side keeps its own dimension
        float leftTopF = (float) ColorUtils.round(ResultPoint.a(topRight, topLeft)) / topLeftCrossings;
        int leftBottomCrossings = ColorUtils.round(ResultPoint.a(bottomLeft, corner0));
        float leftTopDiffX = corner0.a - bottomLeft.a;
        float leftTopDiffY = corner0.b - bottomLeft.b;
        ResultPoint correctedBottomLeftPoint = new ResultPoint(
            leftTopDiffX / leftBottomCrossings * leftTopF + corner0.a,
            leftTopF * (leftTopDiffY / leftBottomCrossings) + corner0.b);

        float topLeftF = (float) ColorUtils.round(ResultPoint.a(topRight, bottomLeft)) / leftTopCrossings;
        int topBottomCrossings = ColorUtils.round(ResultPoint.a(topLeft, corner0));
        float topBottomDiffX = corner0.a - topLeft.a;
        float topBottomDiffY = corner0.b - topLeft.b;
        ResultPoint correctedTopRightPoint = new ResultPoint(
            topBottomDiffX / topBottomCrossings * topLeftF + corner0.a,
            topLeftF * (topBottomDiffY / topBottomCrossings) + corner0.b);

        // Same choice as in the square case, but each candidate is scored by how far its counts
        // lie from the two expected counts; ties again go to correctedBottomLeftPoint.
        if (!tracer.b(correctedBottomLeftPoint)) {
          if (!tracer.b(correctedTopRightPoint)) {
            correctedTopRightPoint = null;
          }
        } else if (tracer.b(correctedTopRightPoint)) {
          int differenceLeft = Math.abs(topLeftCrossings - tracer.d(bottomLeft, correctedBottomLeftPoint).c)
              + Math.abs(leftTopCrossings - tracer.d(topLeft, correctedBottomLeftPoint).c);
          int differenceRight = Math.abs(topLeftCrossings - tracer.d(bottomLeft, correctedTopRightPoint).c)
              + Math.abs(leftTopCrossings - tracer.d(topLeft, correctedTopRightPoint).c);
          if (differenceLeft <= differenceRight) {
            correctedTopRightPoint = correctedBottomLeftPoint;
          }
        } else {
          correctedTopRightPoint = correctedBottomLeftPoint;
        }

        if (correctedTopRightPoint != null) {
          corner0 = correctedTopRightPoint;
        }

        // Each side keeps its own count, rounded up to even, without the +1 used in the square
        // case.
        int crossingsLeftBottom = tracer.d(bottomLeft, corner0).c;
        int crossingsTopBottom = tracer.d(topLeft, corner0).c;
        if ((crossingsLeftBottom & 1) == 1) {
          crossingsLeftBottom++;
        }
        if ((crossingsTopBottom & 1) == 1) {
          crossingsTopBottom++;
        }

        BitMatrix bitMatrix = tracer.a;
        gridSample = jb.a_2.c(bitMatrix, bottomLeft, topRight,
            topLeft, corner0, crossingsLeftBottom, crossingsTopBottom);
      }
      // Same corner order as passed to jb.a_2.c.
      points = new ResultPoint[] { bottomLeft, topRight, topLeft, corner0 };

      // Now actually decode the gridSample region we pulled out from the original full res barcode
      decoderResult = decoder.b(gridSample);
    }
    Result result = new Result(decoderResult.c, decoderResult.a, points, BarcodeFormat.DATA_MATRIX);

    // Metadata is attached only when the decoder result carries it.
    List<byte[]> byteSegments = decoderResult.d;
    if (byteSegments != null) {
      result.b(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.e;
    if (ecLevel != null) {
      result.b(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  /**
   * Samples the image as a grid, using the length of the first run from the top-left corner as the
   * cell size.
   */
  private static BitMatrix extractPureBits(BitMatrix image) throws h_2 {

    // Both arrays are read as [x, y]; null from either means there is nothing to sample.
    int[] leftTopBlack = image.h();
    int[] rightBottomBlack = image.f();
    if (leftTopBlack == null || rightBottomBlack == null) {
      throw h_2.c;
    }

    int width = image.a;
    int left = leftTopBlack[0];
    int top = leftTopBlack[1];
    int x = left;
    int y = top;
    // A run that reaches the right edge gives no cell size, so decoding fails.
    while (x < width && image.c(x, y)) {
      x++;
    }
    if (x == width) {
      throw h_2.c;
    }

    int moduleSize = x - left;
    // Zero when image.c is already false at the starting pixel.
    if (moduleSize == 0) {
      throw h_2.c;
    }

    int right = rightBottomBlack[0];
    int bottom = rightBottomBlack[1];

    // Integer division drops a partial cell: a span from 10 to 109 with moduleSize 10 gives (109 -
    // 10 + 1) / 10 = 10.
    int matrixSize = (right - left + 1) / moduleSize;
    int matrixSize2 = (bottom - top + 1) / moduleSize;
    if (matrixSize <= 0 || matrixSize2 <= 0) {
      throw h_2.c;
    }

    // Samples at cell centres; with moduleSize 10 the first sample lies 5 pixels in from left and
    // top.
    int left2 = left + (moduleSize / 2);
    int top2 = top + (moduleSize / 2);

    BitMatrix bits = new BitMatrix(matrixSize, matrixSize2);

    for (int iY = 0; iY < matrixSize2; iY++) {
      int iOffset = top2 + iY * moduleSize;
      for (int iX = 0; iX < matrixSize; iX++) {
        if (image.c(left2 + iX * moduleSize, iOffset)) {
          bits.j(iX, iY);
        }
      }
    }
    return bits;
  }
}
