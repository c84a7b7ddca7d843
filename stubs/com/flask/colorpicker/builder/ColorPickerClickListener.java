// Stand-in for the colour picker library's ColorPickerClickListener: the positive button's listener,
// handed the chosen opaque ARGB colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
