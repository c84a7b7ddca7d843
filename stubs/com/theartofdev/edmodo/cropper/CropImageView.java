// Stand-in for the image cropper library's CropImageView, written for this app's calls: an ImageView
// inflated from XML that draws a crop frame over its bitmap. The frame is the largest centred
// rectangle of the aspect ratio set by setAspectRatio (the whole bitmap when the ratio is not fixed);
// dragging moves it. getCroppedImage() returns the part of the current bitmap inside the frame.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView here, while the library's CropImageView is a FrameLayout holding its own image view
 * and a separate crop overlay.
 */
public class CropImageView extends ImageView {
    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private Rect frame;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x88000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        frame = null;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        frame = null;
        invalidate();
    }

    /**
     * The ratio is used only after setFixedAspectRatio(true), whereas the library's setAspectRatio
     * also turns the fixed ratio on.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        frame = null;
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = getFrame();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    // The frame in bitmap pixels.
    private Rect getFrame() {
        if (frame == null) {
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            int fw = bw;
            int fh = bh;
            if (fixedAspectRatio) {
                if ((long) bw * aspectRatioY > (long) bh * aspectRatioX) {
                    fw = Math.max(1, (int) ((long) bh * aspectRatioX / aspectRatioY));
                } else {
                    fh = Math.max(1, (int) ((long) bw * aspectRatioY / aspectRatioX));
                }
            }
            int left = (bw - fw) / 2;
            int top = (bh - fh) / 2;
            frame = new Rect(left, top, left + fw, top + fh);
        }
        return frame;
    }

    // Where the whole bitmap is drawn, in view coordinates.
    private RectF getImageRect() {
        Drawable d = getDrawable();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF image = getImageRect();
        float scale = image.width() / bitmap.getWidth();
        Rect r = getFrame();
        RectF f = new RectF(image.left + r.left * scale, image.top + r.top * scale,
                image.left + r.right * scale, image.top + r.bottom * scale);
        canvas.drawRect(image.left, image.top, image.right, f.top, shadePaint);
        canvas.drawRect(image.left, f.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, f.top, f.left, f.bottom, shadePaint);
        canvas.drawRect(f.right, f.top, image.right, f.bottom, shadePaint);
        canvas.drawRect(f, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            // Dragging only moves the frame, and its size stays as getFrame set it from the bitmap
            // and ratio, unlike the library, where dragging an edge or corner resizes the crop
            // window.
            case MotionEvent.ACTION_MOVE:
                float scale = getImageRect().width() / bitmap.getWidth();
                Rect r = getFrame();
                int dx = (int) ((event.getX() - lastX) / scale);
                int dy = (int) ((event.getY() - lastY) / scale);
                dx = Math.max(-r.left, Math.min(bitmap.getWidth() - r.right, dx));
                dy = Math.max(-r.top, Math.min(bitmap.getHeight() - r.bottom, dy));
                r.offset(dx, dy);
                lastX += dx * scale;
                lastY += dy * scale;
                invalidate();
                return true;
        }
        return true;
    }
}
