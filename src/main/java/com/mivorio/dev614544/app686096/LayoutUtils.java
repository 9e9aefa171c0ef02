package com.mivorio.dev614544.app686096;

import android.content.Context;

public class LayoutUtils {
    public static boolean useDynamicColumns(Context context) {
        return context.getResources().getBoolean(R.bool.use_dynamic_columns);
    }

    /** The width in pixels that the grid's columns together aim at. */
    public static int getBaseWidth(Context context) {
        // With a 360 px base, a 320 px screen gets two 160 px columns.
        return context.getResources().getDimensionPixelSize(R.dimen.grid_base_width);
    }
}
