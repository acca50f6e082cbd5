/*
 * A LinearLayout that records the canvas's largest allowed bitmap width and height in
 * TextureLimits during its first draw. The constructors turn drawing on so onDraw runs; after one
 * pass onDraw sets willNotDraw back to true, so later frames skip it. The limits are recorded only
 * on hardware-accelerated canvases from Ice Cream Sandwich on; otherwise TextureLimits is left
 * unchanged.
 */
package com.mivorio.dev648834.app807580;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (canvas.isHardwareAccelerated()) {
                TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
                TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
            }
        }
        setWillNotDraw(true);

    }
}
