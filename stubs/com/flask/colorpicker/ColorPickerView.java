// Stand-in for the colour picker library's ColorPickerView, written for this app's calls: the app
// names only WHEEL_TYPE.FLOWER. The view itself is the dialog's palette: density columns of hues in
// three shades plus a row of greys from white to black; tapping a swatch selects its opaque colour,
// shown in the preview strip below.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {
    private final View preview;
    private OnColorSelectedListener listener;
    private int selectedColor;

    public enum WHEEL_TYPE {
        FLOWER
    }

    public ColorPickerView(Context context, int initialColor, int density) {
        super(context);
        setOrientation(VERTICAL);
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        setPadding(size / 2, size / 2, size / 2, size / 2);
        float[][] shades = {{1f, 0.4f}, {1f, 1f}, {0.5f, 1f}};
        for (float[] shade : shades) {
            LinearLayout row = newRow(size);
            for (int i = 0; i < density; i++) {
                addSwatch(row, Color.HSVToColor(new float[]{360f * i / density, shade[0], shade[1]}));
            }
        }
        LinearLayout greys = newRow(size);
        for (int i = 0; i < density; i++) {
            int v = 255 - 255 * i / Math.max(1, density - 1);
            addSwatch(greys, Color.rgb(v, v, v));
        }
        preview = new View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        selectedColor = initialColor;
        preview.setBackgroundColor(initialColor);
    }

    private LinearLayout newRow(int size) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        return row;
    }

    private void addSwatch(LinearLayout row, final int color) {
        View swatch = new View(getContext());
        swatch.setBackgroundColor(color);
        swatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedColor = color;
                preview.setBackgroundColor(color);
                if (listener != null) {
                    listener.onColorSelected(color);
                }
            }
        });
        row.addView(swatch, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }
}
