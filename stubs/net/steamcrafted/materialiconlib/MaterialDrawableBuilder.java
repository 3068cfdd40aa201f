/*
 * Stand-in for the Material icon library's MaterialDrawableBuilder, which no registry serves: the
 * drawable it builds paints one plain solid circle in the set colour at the set size.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class MaterialDrawableBuilder {

    /**
     * Holds only these twelve icons, while the library's enum lists its whole icon set.
     */
    public enum IconValue {
        ARROW_DOWN, ARROW_UP, CAR, CASH_MULTIPLE, FOOD, GIFT, HOME, MOVIE, PLUS, POUND_BOX, SHOPPING, TAG
    }

    private final Context context;
    private IconValue icon;
    private int color = Color.BLACK;
    private int sizeDp = 24;

    private MaterialDrawableBuilder(Context context) {
        this.context = context;
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    public MaterialDrawableBuilder setIcon(IconValue icon) {
        this.icon = icon;
        return this;
    }

    public MaterialDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public MaterialDrawableBuilder setSizeDp(int sizeDp) {
        this.sizeDp = sizeDp;
        return this;
    }

    public Drawable build() {
        if (icon == null) {
            throw new IllegalArgumentException("No icon provided!");
        }
        int size = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        return drawable;
    }
}
