/*
 * Reads a text appearance style into fields (size, colours, shadow, style, font family and letter
 * spacing) and applies them to a TextPaint. The typeface is resolved in steps. A font resource is
 * loaded either synchronously or through a ResourcesCompat callback, depending on
 * TextAppearanceConfig, and ensureTypeface builds a fallback from the family name or the generic
 * family index. The fontLoaded flag and the cached typeface are shared by these paths: once
 * fontLoaded is set, loadFontTypeface returns the cached value and loadFont reports it at once.
 * applyTextPaint sets font, colour and shadow in one call.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.resources.TextAppearanceConfig;
import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Text Appearance Configuration
 */

public class TextAppearance {
    public final ColorStateList textColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final ColorStateList shadowColor;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    /**
     * Unlike the other attributes, not final. It is read from android:textSize in pixels, 0 if
     * unset, and applied in applyTypefaceToPaint.
     */
    public float textSize;
    public final int textStyle;
    /**
     * Generic family from android:typeface, defaulting to 1. ensureTypeface maps 1 to sans serif,
     * 2 to serif, 3 to monospace and anything else to the default typeface.
     */
    public final int fontFamilyIndex;
    /**
     * 0 when the family is not a resource reference, which loadFont treats as nothing to fetch.
     */
    private final int fontResId;
    public final String fontFamily;
    /**
     * Set once a load has finished, whether it succeeded or failed; after that the cached typeface
     * is used without retrying.
     */
    private boolean fontLoaded = false;
    private Typeface typeface;

    public TextAppearance(Context context, int id) {

        TypedArray a = context.obtainStyledAttributes(id, R.styleable.TextAppearance);
        textSize = a.getDimension(R.styleable.TextAppearance_android_textSize, 0);
        textColor = MaterialResources.getColorStateList(context, a, R.styleable.TextAppearance_android_textColor);
        MaterialResources.getColorStateList(context, a, R.styleable.TextAppearance_android_textColorHint);
        MaterialResources.getColorStateList(context, a, R.styleable.TextAppearance_android_textColorLink);
        textStyle = a.getInt(R.styleable.TextAppearance_android_textStyle, Typeface.NORMAL);
        fontFamilyIndex = a.getInt(R.styleable.TextAppearance_android_typeface, 1);

        // This local shadows the field set above and holds an attribute index; the field keeps the
        // value read from R.styleable.TextAppearance_android_typeface.
        int fontFamilyIndex = a.hasValue(R.styleable.TextAppearance_fontFamily) ? R.styleable.TextAppearance_fontFamily : R.styleable.TextAppearance_android_fontFamily;

        // The fontFamily attribute is preferred over android:fontFamily when both are present.
        this.fontResId = a.getResourceId(fontFamilyIndex, 0);
        fontFamily = a.getString(fontFamilyIndex);

        a.getBoolean(R.styleable.TextAppearance_textAllCaps, false);

        shadowColor = MaterialResources.getColorStateList(context, a, R.styleable.TextAppearance_android_shadowColor);
        shadowDx = a.getFloat(R.styleable.TextAppearance_android_shadowDx, 0);
        shadowDy = a.getFloat(R.styleable.TextAppearance_android_shadowDy, 0);
        shadowRadius = a.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0);

        a.recycle();

        // Letter spacing is read only on API 21 and up. Below that it is marked absent, so
        // applyTypefaceToPaint skips it.
        if (Build.VERSION.SDK_INT >= 21) {
            TypedArray androidA =
                    context.obtainStyledAttributes(id, R.styleable.MaterialTextAppearance);
            int letterSpacingIndex = R.styleable.MaterialTextAppearance_android_letterSpacing;
            hasLetterSpacing = androidA.hasValue(letterSpacingIndex);
            letterSpacing = androidA.getFloat(letterSpacingIndex, 0);
            androidA.recycle();
        } else {
            hasLetterSpacing = false;
            letterSpacing = 0F;
        }
    }

    /**
     * Only fills a missing typeface. It first tries the family name with textStyle, then, if still
     * null, the generic family index; for example, index 3 with textStyle BOLD gives monospace
     * bold.
     */
    private void ensureTypeface() {
        if (typeface == null) {
            if (this.fontFamily != null) {
                typeface = Typeface.create(this.fontFamily, this.textStyle);
            }
        }

        if (typeface == null) {
            switch (this.fontFamilyIndex) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            typeface = Typeface.create(typeface, this.textStyle);
        }
    }

    /**
     * The context is not consulted; the answer comes from the process-wide setting in
     * TextAppearanceConfig.
     */
    private boolean isFontLoadingSupported(Context context) {

        return TextAppearanceConfig.shouldLoadFontSynchronously();
    }

    /**
     * Returns at least the fallback typeface and never fetches the font resource.
     */
    public Typeface getTypeface() {

        ensureTypeface();

        return typeface;
    }

    public Typeface loadFontTypeface(final Context context) {

        if (fontLoaded) {

            return typeface;
        }

        // A restricted context skips resource loading and goes straight to the fallback below.
        if (!context.isRestricted()) {
            try {
                typeface = ResourcesCompat.getFont(context, fontResId);

                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }

            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            }
        }

        // Also runs after a failed or missing resource, so a typeface is still produced.
        // fontLoaded is then set even though the resource itself did not load.
        ensureTypeface();

        fontLoaded = true;

        return typeface;
    }

    /**
     * Puts the fallback typeface on the paint at once so text can be drawn, then swaps in the
     * loaded font when loadFont reports it, before forwarding to the caller. On failure only the
     * callback is told, and the paint keeps the fallback.
     */
    public void applyFontAsync(final Context context, final TextPaint textPaint,
                               final TextAppearanceFontCallback callback) {

        applyTypefaceToPaint(textPaint, getTypeface());

        loadFont(context, new TextAppearanceFontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {

                applyTypefaceToPaint(textPaint, typeface);

                callback.onFontRetrieved(typeface, fontResolvedSynchronously);
            }

            @Override
            public void onFontRetrievalFailed(int i) {

                callback.onFontRetrievalFailed(i);
            }
        });
    }

    /**
     * Reports through the callback either at once, with fontResolvedSynchronously true, or later
     * from ResourcesCompat.
     */
    public void loadFont(final Context context, final TextAppearanceFontCallback callback) {

        if (isFontLoadingSupported(context)) {
            loadFontTypeface(context);

        } else {
            ensureTypeface();
        }

        // Without a resource id there is nothing to fetch, so the current fallback is delivered
        // immediately.
        if (fontResId == 0) {
            fontLoaded = true;
        }

        if (fontLoaded) {
            callback.onFontRetrieved(typeface, true);

            return;
        }

        try {
            // Reached only in asynchronous mode with a resource id. fontLoaded stays false until
            // one of these callbacks or catches sets it, so another loadFont call made meanwhile
            // starts a second request.
            ResourcesCompat.getFont(context, fontResId, new ResourcesCompat.FontCallback() {
                @Override
                public void onFontRetrievalFailed(int reason) {

                    fontLoaded = true;

                    callback.onFontRetrievalFailed(reason);
                }

                @Override
                public void onFontRetrieved(Typeface typeface) {

                    // The fetched font is restyled with textStyle before caching, as on the
                    // synchronous path.
                    TextAppearance.this.typeface = Typeface.create(typeface, textStyle);
                    fontLoaded = true;

                    callback.onFontRetrieved(TextAppearance.this.typeface, false);
                }
            }, null);
        } catch (Resources.NotFoundException e) {
            fontLoaded = true;
            // This path reports code 1 for a missing resource; the catch below reports -3 for any
            // other exception.
            callback.onFontRetrievalFailed(1);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            fontLoaded = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    public void applyTextPaint(Context context, TextPaint paint,
                               TextAppearanceFontCallback callback) {

        // The font is applied first; the colours below are then resolved against the paint's
        // drawableState.
        applyFont(context, paint, callback);

        ColorStateList textColorStateList = textColor;

        // A null colour list falls back to black. Otherwise the colour for the current drawable
        // state is used, or the list's default if no state matches.
        paint.setColor(
                textColorStateList != null
                        ? textColorStateList.getColorForState(paint.drawableState, textColorStateList.getDefaultColor())
                        : Color.BLACK);

        float shadowRadius = this.shadowRadius;
        float shadowDx = this.shadowDx;
        float shadowDy = this.shadowDy;
        ColorStateList shadowColorStateList = shadowColor;

        // Without a shadow colour the shadow layer is still set, but transparent. Radius and
        // offsets are 0 when the style leaves them unset.
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy,
                shadowColorStateList != null
                        ? shadowColorStateList.getColorForState(paint.drawableState, shadowColorStateList.getDefaultColor())
                        : Color.TRANSPARENT);
    }

    /**
     * In synchronous mode the loaded typeface is set directly and the callback is never called. In
     * asynchronous mode applyFontAsync is used, which does call it.
     */
    public void applyFont(Context context, TextPaint paint,
                          TextAppearanceFontCallback callback) {

        if (isFontLoadingSupported(context)) {
            applyTypefaceToPaint(paint, loadFontTypeface(context));

        } else {
            applyFontAsync(context, paint, callback);
        }
    }

    public void applyTypefaceToPaint(TextPaint paint, Typeface typeFace) {

        paint.setTypeface(typeFace);

        // Styles requested but not provided by the typeface are simulated on the paint
        int fakeStyle = textStyle & ~typeFace.getStyle();

        paint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        paint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);
        paint.setTextSize(textSize);

        // Applied only when the style defined letter spacing; otherwise the paint's existing
        // spacing is left unchanged.
        if (Build.VERSION.SDK_INT >= 21 && hasLetterSpacing) {
            paint.setLetterSpacing(letterSpacing);
        }
    }
}
