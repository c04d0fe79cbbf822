/*
 * Finds and decodes a Data Matrix symbol in a binarized image. With the PURE_BARCODE hint,
 * extractPureBits reads the grid straight from the image, measuring the module size from the
 * top-left black pixel. Without it, Rasterizer proposes four corners and transition counts along
 * their edges pick three ordered corners. A fourth corner is then derived and refined, and a
 * module grid is sampled. Both paths hand their grid to the shared zxing Decoder. The Result
 * carries the text, the raw bytes, the corner points and any byte-segment or error-correction
 * metadata.
 */
package barcode.datamatrix;

import app.raster.Rasterizer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.datamatrix.decoder.Decoder;

import com.google.zxing.common.detector.MathUtils;

import com.google.zxing.BinaryBitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataMatrixReader implements Reader {
  /**
   * Shared by both paths; it turns a sampled module grid into text, raw bytes and optional
   * metadata.
   */
  public final Decoder decoder = new Decoder();
  /**
   * Returned as the corner points on the pure-barcode path, because that path detects no corners.
   */
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  /**
   * No state is kept between calls, so there is nothing to reset.
   */
  @Override
  public void reset() {}

  @Override
  public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
    // Null hints always send the call down the corner-detecting path below.
    return decode(image, null);
  }

  /**
   * Locates and decodes a Data Matrix code in an image.
   *
   * @return the decoded content together with the corner points of the code
   * @throws h_2 if a Data Matrix code cannot be found
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
      throws ChecksumException, FormatException, NotFoundException {
    DecoderResult decoderResult;
    ResultPoint[] points;
    // Only the presence of the PURE_BARCODE key is tested; its value is ignored.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = extractPureBits(image.getBlackMatrix());
      decoderResult = decoder.decode(bits);
      points = NO_POINTS;
    } else {
      // Indexing up to [3] requires detectCorners to return at least four points, which are read
      // as corner0 to corner3.
      Rasterizer tracer = new Rasterizer(image.getBlackMatrix());
      ResultPoint[] cornerPoints = tracer.grid.detectCorners();
      ResultPoint corner0 = cornerPoints[0];
      ResultPoint corner1 = cornerPoints[1];
      ResultPoint corner2 = cornerPoints[2];
      ResultPoint corner3 = cornerPoints[3];

      // The four candidate edges are corner0-corner1, corner0-corner2, corner1-corner3 and
      // corner2-corner3, each scored by its transition count. Only the two lines that sort first
      // under CrossingComparator are used further.
      List<Rasterizer.ScoredLine> scoredLines = new ArrayList<>(4);
      scoredLines.add(tracer.countCrossings(corner0, corner1));
      scoredLines.add(tracer.countCrossings(corner0, corner2));
      scoredLines.add(tracer.countCrossings(corner1, corner3));
      scoredLines.add(tracer.countCrossings(corner2, corner3));
      Collections.sort(scoredLines, new Rasterizer.CrossingComparator());

      Rasterizer.ScoredLine firstLine = scoredLines.get(0);
      Rasterizer.ScoredLine secondLine = scoredLines.get(1);

      // Each end of the two chosen lines is counted. When the lines share an end, that point gets
      // 2 and the other two ends get 1, giving three entries.
      HashMap<ResultPoint, Integer> pointCounts = new HashMap<>();
      Rasterizer.increment(pointCounts, firstLine.start);
      Rasterizer.increment(pointCounts, firstLine.end);
      Rasterizer.increment(pointCounts, secondLine.start);
      Rasterizer.increment(pointCounts, secondLine.end);

      ResultPoint topLeft = null;
      ResultPoint topRight = null;
      ResultPoint bottomLeft = null;

      // The shared point goes into topRight, and the two single ends go into topLeft and
      // bottomLeft in map iteration order; the reordering below fixes their roles by geometry.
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

      // Lines with no shared end leave no count of 2, so no symbol corner is reported.
      if (topLeft == null || topRight == null || bottomLeft == null) {
        throw NotFoundException.getNotFoundInstance();
      }

      ResultPoint[] orderedCorners = new ResultPoint[3];
      orderedCorners[0] = topLeft;
      orderedCorners[1] = topRight;
      orderedCorners[2] = bottomLeft;
      // orderBestPatterns puts the vertex opposite the longest side in slot 1 and orders the other
      // two by the sign of their cross product, so the names below follow geometry rather than map
      // order.
      ResultPoint.orderBestPatterns(orderedCorners);
      topLeft = orderedCorners[0];
      topRight = orderedCorners[1];
      bottomLeft = orderedCorners[2];

      // corner0 is reused as the fourth corner. It becomes the first of corner0, corner1 and
      // corner2 that is not an end of either chosen line, falling through to corner3 when all
      // three are.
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

      // Transition counts along the two open sides give module counts. Each is rounded up to even
      // and then raised by 2, so 15 becomes 16 then 18, and 12 becomes 14.
      int topLeftCrossings = tracer.countCrossings(bottomLeft, corner0).crossings;
      if ((topLeftCrossings & 1) == 1) {
        topLeftCrossings++;
      }
      topLeftCrossings   += 2;

      int leftTopCrossings = tracer.countCrossings(topLeft, corner0).crossings;
      if ((leftTopCrossings & 1) == 1) {
        leftTopCrossings += 1;
      }
      leftTopCrossings += 2;

      BitMatrix gridSample;

      // The symbol counts as square when neither count exceeds 7/4 of the other. Counts 18 and 12
      // pass (72 < 84 and 48 < 126), while 18 and 10 fail because 72 is not below 70.
      if (topLeftCrossings * 4 < (leftTopCrossings * 7)
          && leftTopCrossings * 4 < (topLeftCrossings * 7)) {
        // Square symbol: both sides are sampled with the smaller dimension
        int dimension = Math.min(leftTopCrossings, topLeftCrossings);
        float dimensionF = dimension;

        // Module size along one side is the rounded topRight-to-topLeft distance divided by the
        // module count; a distance of 90 with a dimension of 18 gives 5.
        float leftTopF = MathUtils.round(ResultPoint.distance(topRight, topLeft)) / dimensionF;
        int leftBottomCrossings = MathUtils.round(ResultPoint.distance(bottomLeft, corner0));
        float leftTopDiffX = corner0.getX() - bottomLeft.getX();
        float leftTopDiffY = corner0.getY() - bottomLeft.getY();
        // First candidate for the fourth corner: corner0 pushed one module further along the
        // bottomLeft-to-corner0 direction. The difference vector divided by its rounded length
        // acts as a unit vector.
        ResultPoint correctedBottomLeftPoint = new ResultPoint(
            leftTopDiffX / leftBottomCrossings * leftTopF + corner0.getX(),
            leftTopF * (leftTopDiffY / leftBottomCrossings) + corner0.getY());

        float topLeftF = MathUtils.round(ResultPoint.distance(topRight, bottomLeft)) / dimensionF;
        int topBottomCrossings = MathUtils.round(ResultPoint.distance(topLeft, corner0));
        float topBottomDiffX = corner0.getX() - topLeft.getX();
        float topBottomDiffY = corner0.getY() - topLeft.getY();
        // Second candidate: corner0 pushed one module along the topLeft-to-corner0 direction,
        // using a module size taken from the topRight-to-bottomLeft distance.
        ResultPoint correctedTopRightPoint = new ResultPoint(
            topBottomDiffX / topBottomCrossings * topLeftF + corner0.getX(),
            topLeftF * (topBottomDiffY / topBottomCrossings) + corner0.getY());

        // If the first candidate lies outside the image, the second is kept only when it is
        // inside; otherwise neither is used. If the first is inside, it wins when the second is
        // outside or when its two transition counts differ by no more than the second's, so ties
        // go to the first.
        if (!tracer.isInside(correctedBottomLeftPoint)) {
          if (!tracer.isInside(correctedTopRightPoint)) {
            correctedTopRightPoint = null;
          }
        } else if (!tracer.isInside(correctedTopRightPoint)
            || Math.abs(tracer.countCrossings(bottomLeft, correctedBottomLeftPoint).crossings
                - tracer.countCrossings(topLeft, correctedBottomLeftPoint).crossings)
            <= Math.abs(tracer.countCrossings(bottomLeft, correctedTopRightPoint).crossings
                - tracer.countCrossings(topLeft, correctedTopRightPoint).crossings)) {
          correctedTopRightPoint = correctedBottomLeftPoint;
        }

        // When no candidate lies inside the image, corner0 keeps its detected position.
        if (correctedTopRightPoint != null) {
          corner0 = correctedTopRightPoint;
        }

        // Grid size is the larger transition count plus one, rounded up to even: a maximum of 13
        // gives 14, and 14 gives 16. The same value is used for both grid sides.
        int dimensionCorrected = Math.max(tracer.countCrossings(bottomLeft, corner0).crossings,
            tracer.countCrossings(topLeft, corner0).crossings) + 1;
        if ((dimensionCorrected & 1) == 1) {
          dimensionCorrected++;
        }

        BitMatrix bitMatrix = tracer.bitmap;
        gridSample = Rasterizer.renderCell(bitMatrix, bottomLeft, topRight,
            topLeft, corner0, dimensionCorrected, dimensionCorrected);
      } else {
        // Rectangular symbol: each side keeps its own dimension
        float leftTopF = (float) MathUtils.round(ResultPoint.distance(topRight, topLeft)) / topLeftCrossings;
        int leftBottomCrossings = MathUtils.round(ResultPoint.distance(bottomLeft, corner0));
        float leftTopDiffX = corner0.getX() - bottomLeft.getX();
        float leftTopDiffY = corner0.getY() - bottomLeft.getY();
        ResultPoint correctedBottomLeftPoint = new ResultPoint(
            leftTopDiffX / leftBottomCrossings * leftTopF + corner0.getX(),
            leftTopF * (leftTopDiffY / leftBottomCrossings) + corner0.getY());

        float topLeftF = (float) MathUtils.round(ResultPoint.distance(topRight, bottomLeft)) / leftTopCrossings;
        int topBottomCrossings = MathUtils.round(ResultPoint.distance(topLeft, corner0));
        float topBottomDiffX = corner0.getX() - topLeft.getX();
        float topBottomDiffY = corner0.getY() - topLeft.getY();
        ResultPoint correctedTopRightPoint = new ResultPoint(
            topBottomDiffX / topBottomCrossings * topLeftF + corner0.getX(),
            topLeftF * (topBottomDiffY / topBottomCrossings) + corner0.getY());

        if (!tracer.isInside(correctedBottomLeftPoint)) {
          if (!tracer.isInside(correctedTopRightPoint)) {
            correctedTopRightPoint = null;
          }
        } else if (tracer.isInside(correctedTopRightPoint)) {
          // Each candidate is scored by how far its transition counts from bottomLeft and topLeft
          // stray from the counts measured earlier. The smaller total wins, and a tie keeps the
          // first candidate.
          int differenceLeft = Math.abs(topLeftCrossings - tracer.countCrossings(bottomLeft, correctedBottomLeftPoint).crossings)
              + Math.abs(leftTopCrossings - tracer.countCrossings(topLeft, correctedBottomLeftPoint).crossings);
          int differenceRight = Math.abs(topLeftCrossings - tracer.countCrossings(bottomLeft, correctedTopRightPoint).crossings)
              + Math.abs(leftTopCrossings - tracer.countCrossings(topLeft, correctedTopRightPoint).crossings);
          if (differenceLeft <= differenceRight) {
            correctedTopRightPoint = correctedBottomLeftPoint;
          }
        } else {
          // Only the first candidate is inside the image, so it is chosen.
          correctedTopRightPoint = correctedBottomLeftPoint;
        }

        if (correctedTopRightPoint != null) {
          corner0 = correctedTopRightPoint;
        }

        // Unlike the square case, each side keeps its own count, rounded up to even with no extra
        // one added: 17 and 31 become 18 and 32.
        int crossingsLeftBottom = tracer.countCrossings(bottomLeft, corner0).crossings;
        int crossingsTopBottom = tracer.countCrossings(topLeft, corner0).crossings;
        if ((crossingsLeftBottom & 1) == 1) {
          crossingsLeftBottom++;
        }
        if ((crossingsTopBottom & 1) == 1) {
          crossingsTopBottom++;
        }

        BitMatrix bitMatrix = tracer.bitmap;
        gridSample = Rasterizer.renderCell(bitMatrix, bottomLeft, topRight,
            topLeft, corner0, crossingsLeftBottom, crossingsTopBottom);
      }
      // Corner points reported in the Result, in this order.
      points = new ResultPoint[] { bottomLeft, topRight, topLeft, corner0 };

      // Now actually decode the gridSample region we pulled out from the original full res barcode
      decoderResult = decoder.decode(gridSample);
    }
    // Both paths meet here; decoder failures propagate as ChecksumException or FormatException.
    Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.DATA_MATRIX);

    // Metadata entries are added only when the decoder supplied them.
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  /**
   * Samples an unrotated, tightly cropped symbol directly. The module size is the length of the
   * first black run on the top row, starting at the top-left black pixel, and the grid spans from
   * there to the bottom-right black pixel.
   */
  private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {

    int[] leftTopBlack = image.getTopLeftOnBit();
    int[] rightBottomBlack = image.getBottomRightOnBit();
    // An image with no black pixels has no symbol to sample.
    if (leftTopBlack == null || rightBottomBlack == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    int width = image.getWidth();
    int left = leftTopBlack[0];
    int top = leftTopBlack[1];
    int x = left;
    int y = top;
    while (x < width && image.get(x, y)) {
      x++;
    }
    // A run that reaches the right edge leaves the module size unmeasurable.
    if (x == width) {
      throw NotFoundException.getNotFoundInstance();
    }

    int moduleSize = x - left;
    if (moduleSize == 0) {
      throw NotFoundException.getNotFoundInstance();
    }

    int right = rightBottomBlack[0];
    int bottom = rightBottomBlack[1];

    // Modules per axis: with left 10, right 89 and a module of 4, (89 - 10 + 1) / 4 gives 20
    // columns.
    int matrixSize = (right - left + 1) / moduleSize;
    int matrixSize2 = (bottom - top + 1) / moduleSize;
    if (matrixSize <= 0 || matrixSize2 <= 0) {
      throw NotFoundException.getNotFoundInstance();
    }

    // Sampling starts half a module in, so each read hits a module centre: with left 10 and a
    // module of 4, columns are read at x = 12, 16, 20 and so on.
    int left2 = left + (moduleSize / 2);
    int top2 = top + (moduleSize / 2);

    BitMatrix bits = new BitMatrix(matrixSize, matrixSize2);

    for (int iY = 0; iY < matrixSize2; iY++) {
      int iOffset = top2 + iY * moduleSize;
      for (int iX = 0; iX < matrixSize; iX++) {
        if (image.get(left2 + iX * moduleSize, iOffset)) {
          bits.set(iX, iY);
        }
      }
    }
    return bits;
  }
}
