/*
 * Static helpers that convert dp to pixels and measure the distance between points.
 */
package com.game.sdk.util;

import android.content.Context;
import android.graphics.PointF;

public class DensityUtil {
  /** Converts dp to whole pixels for the screen's density. */
  public static int dip2px(Context context, float dpValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel: at hdpi density 1.5, 5dp is 7.5
    // and becomes 8px.
    return (int) (dpValue * scale + 0.5f);
  }

  /** The distance between two points, in pixels. */
  public static float distance(PointF a, PointF b) {
    return (float) Math.hypot(b.x - a.x, b.y - a.y);
  }
}
