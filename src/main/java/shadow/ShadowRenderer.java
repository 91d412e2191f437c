/*
 * Paints soft shadows for rounded shapes. drawCorner fills a pie slice with a radial gradient, and
 * drawEdge fills a rectangle with a vertical linear gradient. Both apply a caller-supplied Matrix
 * between canvas save and restore. The three colors derived in setColors feed both gradients. The
 * static color and stop arrays are shared by every instance and refilled on each draw call. Both
 * draw methods change the RectF they are given in place.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {

  /**
   * drawEdge fills this just before each LinearGradient is built; because it is static, all
   * instances share it.
   */
  private static final int[] shadowColors = new int[3];
  private static final float[] shadowStops = {0f, 0.5f, 1f};
  private static final int[] radialColors = new int[4];
  /**
   * Slots 1 and 2 are rewritten on every drawCorner call, while slots 0 and 3 stay at 0 and 1.
   */
  private static final float[] radialStops = {0f, 0f, 0.5f, 1f};

  private final Path cornerPath = new Path();
  private final Paint cornerShadowPaint;
  private final Paint edgeShadowPaint;

  private Paint cornerPaint = new Paint();
  private final Paint edgePaint = new Paint();
  private int startColor;
  private int midColor;
  private int endColor;

  public ShadowRenderer() {
    this(Color.BLACK);
  }

  public ShadowRenderer(int shadowColor) {
    // This runs before cornerShadowPaint exists, so it may only touch edgePaint, which its field
    // initializer has already created.
    setColors(shadowColor);

    cornerPaint.setColor(Color.TRANSPARENT);

    cornerShadowPaint = new Paint(Paint.DITHER_FLAG);
    cornerShadowPaint.setStyle(Paint.Style.FILL);

    // The copy constructor takes over the dither flag and FILL style set just above.
    edgeShadowPaint = new Paint(cornerShadowPaint);
  }

  public void setColors(int shadowColor) {
    // Same color with decreasing alpha for the start, middle and end of the gradient.
    startColor = ColorUtils.setAlphaComponent(shadowColor, 68);
    midColor = ColorUtils.setAlphaComponent(shadowColor, 20);
    endColor = ColorUtils.setAlphaComponent(shadowColor, 0);
    edgePaint.setColor(startColor);
  }

  public void drawCorner(
      Canvas canvas,
      Matrix matrix,
      RectF bounds,
      int maxShadowSize,
      float startAngle,
      float sweepAngle) {
    // A negative sweep selects the inverse branch: no wedge path is built, bounds is not grown,
    // and the color order is reversed so the darkest color sits at the outer rim.
    boolean inverse = sweepAngle < 0;
    final Path arcPath = cornerPath;

    if (inverse) {
      radialColors[0] = Color.TRANSPARENT;
      radialColors[1] = endColor;
      radialColors[2] = midColor;
      radialColors[3] = startColor;
    } else {
      // Reset the path.
      arcPath.rewind();
      arcPath.moveTo(bounds.centerX(), bounds.centerY());
      arcPath.arcTo(bounds, startAngle, sweepAngle);
      arcPath.close();

      // Grows the caller's RectF by maxShadowSize on every side, so the caller sees the enlarged
      // rect after return.
      bounds.inset(-maxShadowSize, -maxShadowSize);
      radialColors[0] = Color.TRANSPARENT;
      radialColors[1] = startColor;
      radialColors[2] = midColor;
      radialColors[3] = endColor;
    }

    float radius = bounds.width() / 2f;
    // Guards the division below; returning here happens before canvas.save, so the canvas is left
    // untouched.
    if (radius <= 0f) {
      return;
    }
    // Example: an original rect 20 wide with maxShadowSize 10 becomes 40 wide, so the radius is
    // 20. centerOffset is 1 - 10/20 = 0.5 and the next line gives 0.75, so the stops are 0, 0.5,
    // 0.75, 1: transparent inside the original corner, then fading to endColor at the rim.
    float centerOffset = 1f - maxShadowSize / radius;
    float cornerShaderOuterCenterFraction = centerOffset + (1f - centerOffset)/2f;
    radialStops[1] = centerOffset;
    radialStops[2] = cornerShaderOuterCenterFraction;
    cornerShadowPaint.setShader(
        new RadialGradient(
            bounds.centerX(), bounds.centerY(), radius, radialColors, radialStops, Shader.TileMode.CLAMP));
    canvas.save();
    canvas.concat(matrix);
    if (!inverse) {
      // Cuts the wedge out of the clip so the shadow is not painted over the shape's own corner.
      canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
      canvas.drawPath(arcPath, cornerPaint);
    }
    // Passing true for useCenter draws a filled pie slice from the center outward.
    canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerShadowPaint);
    canvas.restore();
  }

  public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int maxShadowSize) {
    // Example: top 100, bottom 110 and size 8 give bottom 118, and the offset then makes top 92,
    // bottom 110. The strip grows upward by maxShadowSize and keeps its bottom edge.
    bounds.bottom += maxShadowSize;
    bounds.offset(0, -maxShadowSize);
    shadowColors[0] = endColor;
    shadowColors[1] = midColor;
    shadowColors[2] = startColor;
    // The gradient runs top to bottom from endColor to startColor, so the darkest part lies along
    // the bottom edge.
    edgeShadowPaint.setShader(
        new LinearGradient(
            bounds.left,
            bounds.top,
            bounds.left,
            bounds.bottom,
            shadowColors,
            shadowStops,
            Shader.TileMode.CLAMP));
    canvas.save();
    canvas.concat(matrix);
    canvas.drawRect(bounds, edgeShadowPaint);
    canvas.restore();
  }

  public Paint getShadowPaint() {
    // Returns edgePaint, whose color setColors keeps equal to startColor.
    return edgePaint;
  }
}
