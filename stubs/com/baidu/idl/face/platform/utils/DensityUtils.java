/* Stand-in for the Baidu face SDK (licensed vision SDK, not rebuilt): dp to px helper. */
package com.baidu.idl.face.platform.utils;

import android.content.Context;

public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
