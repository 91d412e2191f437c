/*
 * Interface whose implementers accept padding values and a background Drawable, and report a
 * rotated state as a boolean.
 */
package shadow;

import android.graphics.drawable.Drawable;

public interface ShadowCallback
{
    void setPadding(int left, int top, int right, int bottom);

    void setBackground(Drawable drawable);

    boolean isRotated();
}
