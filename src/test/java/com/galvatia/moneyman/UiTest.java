/*
 * Checks two custom widgets against the Material theme of a running activity. TextAppearance loads
 * the Headline6 style into a TextPaint, and MaterialRadioButton switches to a theme-derived button
 * tint when asked. AboutActivity is started only to supply a themed context.
 */
package com.galvatia.moneyman;

import static com.galvatia.moneyman.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.core.widget.CompoundButtonCompat;

import app.ui.radio.MaterialRadioButton;
import app.ui.text.TextAppearance;

import com.galvatia.moneyman.activities.AboutActivity;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.TextAppearanceFontCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiTest {

    @Test
    public void textAppearanceAppliesSizeColourTypefaceAndLetterSpacingToAPaint() {
        AboutActivity themed = start(AboutActivity.class);
        TextPaint paint = new TextPaint();
        // A one-element array lets the anonymous callback store the typeface it receives.
        Typeface[] delivered = new Typeface[1];
        new TextAppearance(themed, com.google.android.material.R.style.TextAppearance_MaterialComponents_Headline6)
                .applyTextPaint(themed, paint, new TextAppearanceFontCallback() {
                    @Override
                    public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                        delivered[0] = typeface;
                    }

                    @Override
                    public void onFontRetrievalFailed(int reason) {
                    }
                });
        // Headline6 is 20sp, converted to pixels through the display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, themed.getResources().getDisplayMetrics()),
                paint.getTextSize(), 0.01);
        TypedValue primary = new TypedValue();
        // The expected colour is resolved from the theme's textColorPrimary rather than fixed.
        themed.getTheme().resolveAttribute(android.R.attr.textColorPrimary, primary, true);
        assertEquals(themed.getColorStateList(primary.resourceId).getDefaultColor(), paint.getColor());
        // The font callback must have fired, and the paint must use the same typeface it
        // delivered.
        assertNotNull(delivered[0]);
        assertEquals(delivered[0], paint.getTypeface());
        assertEquals(0.0125f, paint.getLetterSpacing(), 0.0001);
    }

    @Test
    public void materialRadioButtonTakesTheThemesTintWhenAskedTo() {
        AboutActivity themed = start(AboutActivity.class);
        MaterialRadioButton radio = (MaterialRadioButton) themed.getLayoutInflater()
                .inflate(R.layout.layout_add_category, null).findViewById(R.id.radio_income);
        // Freshly inflated, the radio carries no button tint of its own.
        assertNull(CompoundButtonCompat.getButtonTintList(radio));
        radio.setUseMaterialThemeColors(true);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(radio);
        // The checked and enabled state must take the theme's colorControlActivated.
        int activated = MaterialColors.getColor(radio, com.google.android.material.R.attr.colorControlActivated);
        assertEquals(activated, tint.getColorForState(
                new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
    }
}
