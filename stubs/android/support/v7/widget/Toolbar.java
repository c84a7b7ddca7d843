// Stand-in for the Android support library's Toolbar: the app only declares a field of this type.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing and holds no children, unlike the library's Toolbar.
 */
public class Toolbar extends View {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
