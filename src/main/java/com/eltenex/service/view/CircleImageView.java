/*
 * ImageView that clips its drawing to a circle centred in the view, rebuilding a reused Path on
 * every draw.
 */
package com.eltenex.service.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像），按控件宽高中较小的一边裁成圆
 */
public class CircleImageView extends ImageView {

    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 硬件加速下旧系统不支持clipPath
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        // The radius is half the shorter side; a 100x60 view gets a circle of radius 30 centred at
        // (50,30).
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f,
                Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save/restore limits the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
