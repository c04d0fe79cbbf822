/*
 * Finds the four corners of a black shape in a binary image, starting from a small square around a
 * seed point. The constructor fixes and bounds-checks that square. detectCorners pushes each side
 * outward with hasBlackAlongLine until every side rests on an all-white line. It then scans
 * diagonals inward from each corner with findBlackPointOnLine to locate the shape's extreme black
 * pixels. Any side reaching the image edge, or any corner without a black point, raises a
 * FormatException.
 */
package app.vision;

import com.google.zxing.FormatException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.common.detector.MathUtils;

public final class BorderDetector {

    public final BitMatrix image;
    public final int height;
    public final int width;
    /**
     * Starting square edges, inclusive; detectCorners copies them and never changes these fields.
     */
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;

    public BorderDetector(BitMatrix image, int moduleSize, int x, int y) throws FormatException {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        // Integer halving: moduleSize 10 at (50, 40) gives left 45, right 55, top 35, bottom 45;
        // an odd size such as 9 behaves like 8.
        int halfModuleSize = moduleSize / 2;
        this.left = (x - halfModuleSize);
        this.right = (x + halfModuleSize);
        this.top = (y - halfModuleSize);
        this.bottom = (y + halfModuleSize);

        // The whole starting square must lie inside the image, so the first border reads start in
        // bounds.
        if (top < 0 || left < 0 || bottom >= height || right >= width) {
            throw FormatException.getFormatInstance();
        }
    }

    public ResultPoint[] detectCorners() throws FormatException {

        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        // A side counts as initialized once it has met black; until then it keeps moving outward
        // even across white lines.
        boolean rightInit = false;
        boolean bottomInit = false;
        boolean leftInit = false;
        boolean topInit = false;
        boolean found;
        boolean sizeExceeded = false;
        boolean atLeastOneFound = false;
        boolean rectangleFound = true;
        // Grow the rectangle until a full pass finds no black point on its border
        while (rectangleFound) {
            // Reset on each pass; the outer loop repeats only while some side advanced over black,
            // so it ends on a pass where all four borders are white.
            rectangleFound = false;
            found = true;
            // Step 1 - right border
            while ((found || !rightInit)) {
                if (right < width) {
                    found = hasBlackAlongLine(top, bottom, right, false);
                    if (found) {
                        right++;
                        rightInit = true;
                        rectangleFound = true;
                    } else if (!rightInit) {
                        right++;
                    }
                } else {
                    // Exceeds the bounds, so we should stop
                    sizeExceeded = true;
                    break;
                }
            }

            // This check catches a loop that ended by break, and skips the remaining sides for
            // this pass.
            if (right < width ==false) {
                // Exceeds the bounds, so we should stop
                sizeExceeded = true;
            } else {
                // Step 2 - bottom border
                found = true;
                while (found || !bottomInit) {
                    if (bottom < height) {
                        found = hasBlackAlongLine(left, right, bottom, true);
                        if (found) {
                            bottom++;
                            bottomInit = true;
                            rectangleFound = true;
                        } else if (!bottomInit) {
                            bottom++;
                        }
                    } else {
                        // Exceeds the bounds, so we should stop
                        sizeExceeded = true;
                        break;
                    }
                }
                if (bottom < height == false) {
                    // Exceeds the bounds, so we should stop
                    sizeExceeded = true;
                } else {
                    // Step 3 - left border
                    found = true;
                    while (found || !leftInit) {
                        if (left >= 0) {
                            found = hasBlackAlongLine(top, bottom, left, false);
                            if (found) {
                                left--;
                                leftInit = true;
                                rectangleFound = true;
                            } else if (!leftInit) {
                                left--;
                            }
                        } else {
                            // Exceeds the bounds, so we should stop
                            sizeExceeded = true;
                            break;
                        }
                    }
                    if (left >= 0 == false) {
                        // Exceeds the bounds, so we should stop
                        sizeExceeded = true;
                    } else {
                        // Step 4 - top border
                        found = true;
                        while (found || !topInit) {
                            if (top >= 0) {
                                found = hasBlackAlongLine(left, right, top, true);
                                if (found) {
                                    top--;
                                    topInit = true;
                                    rectangleFound = true;
                                } else if (!topInit) {
                                    top--;
                                }
                            } else {
                                // Exceeds the bounds, so we should stop
                                sizeExceeded = true;
                                break;
                            }
                        }
                        if (top >= 0 == false) {
                            // Exceeds the bounds, so we should stop
                            sizeExceeded = true;
                        }
                    }
                }
            }

            // Hitting an edge ends growth at once, and the throw below then rejects the shape.
            if (sizeExceeded) {
                break;
            }

            if (rectangleFound) {
                atLeastOneFound = true;
            }
        }
        if (sizeExceeded || !atLeastOneFound) {
            throw FormatException.getFormatInstance();
        }
        // Width of the final box, used as the diagonal length limit for all four corners.
        int maxSize = right - left;

        ResultPoint pointA = null;
        ResultPoint pointB = null;
        ResultPoint pointC = null;
        ResultPoint pointD = null;
        // For i = 1, 2, ... each diagonal cuts the corner at distance i, so the first hit is the
        // black pixel nearest the bottom-left corner along such diagonals.
        int i = 1;
        while (pointA == null && i < maxSize) {
            // From (left, bottom - i) to (left + i, bottom): for i = 3 that length is about 4.24,
            // giving 4 samples.
            pointA = findBlackPointOnLine(left, bottom - i, left + i, bottom);
            i++;
        }
        if (pointA == null) {
            throw FormatException.getFormatInstance();
        }
        i = 1;
        while (pointC == null && i < maxSize) {
            // Top-left corner, cutting from (left, top + i) to (left + i, top).
            pointC = findBlackPointOnLine(left, top + i, left + i, top);
            i++;
        }
        if (pointC == null) {
            throw FormatException.getFormatInstance();
        }
        i = 1;
        while (pointB == null && i < maxSize) {
            // Top-right and bottom-right use the mirrored diagonals from the right edge.
            pointB = findBlackPointOnLine(right, top + i, right - i, top);
            i++;
        }
        if (pointB == null) {
            throw FormatException.getFormatInstance();
        }
        i = 1;
        while (pointD == null && i < maxSize) {
            pointD = findBlackPointOnLine(right, bottom - i, right - i, bottom);
            i++;
        }
        if (pointD == null) {
            throw FormatException.getFormatInstance();
        }

        float x4 = pointD.getX();
        float y4 = pointD.getY();
        float x1 = pointA.getX();
        float y1 = pointA.getY();
        float x3 = pointB.getX();
        float y3 = pointB.getY();
        float x2 = pointC.getX();
        float y2 = pointC.getY();
        // Results are ordered C, A, B, D: top-left, bottom-left, top-right, bottom-right. When D
        // lies in the left half of the image, a different set of one-pixel offsets is applied.
        if (x4 < width / 2f) {
            return new ResultPoint[]{
                    new ResultPoint(x2 - 1, y2 + 1),
                    new ResultPoint(x1 + 1, y1 + 1),
                    new ResultPoint(x3 - 1, y3 - 1),
                    new ResultPoint(x4 + 1, y4 - 1)
            };
        }
        // Here every point is nudged one pixel toward the box interior, for example top-left moves
        // right and down.
        return new ResultPoint[]{
                new ResultPoint(x2 + 1, y2 + 1),
                new ResultPoint(x1 + 1, y1 - 1),
                new ResultPoint(x3 - 1, y3 + 1),
                new ResultPoint(x4 - 1, y4 - 1)
        };
    }

    // Determines whether there is a black point on the row or column between start and end.
    public boolean hasBlackAlongLine(int start, int end, int staticCoord, boolean horizontal) {
        // Both ends are inclusive, so a line from 35 to 45 checks 11 pixels; the caller must keep
        // both coordinates inside the image.
        int maxValue = end;
        if (horizontal) {
            for (int x = start; x <= maxValue; x++) {
                if (image.get(x, staticCoord)) {
                    return true;
                }
            }
        } else {
            for (int y = start; y <= maxValue; y++) {
                if (image.get(staticCoord, y)) {
                    return true;
                }
            }
        }
        return false;
    }
    public ResultPoint findBlackPointOnLine(
            float startX, float startY, float endX, float endY) {
        // Sample count is the rounded length, giving roughly one-pixel steps. A diagonal with i =
        // 1 has length 1.414, rounds to 1 and checks only its start point.
        int dist = MathUtils.round(MathUtils.distance(startX, startY, endX, endY));
        float xStep = (endX - startX) / dist;
        float yStep = (endY - startY) / dist;

        // The end point itself is never sampled; a zero length skips the loop and returns null.
        for (int i = 0; i < dist; i++) {
            int x = MathUtils.round(startX + i * xStep);
            int y = MathUtils.round(startY + i * yStep);
            if (image.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }
}
