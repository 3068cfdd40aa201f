/*
 * Radio button that can take its button tint from three theme colours (activated, normal and
 * highlight) instead of a fixed tint. The constructor wraps the context in the Material theme
 * overlay, applies any buttonTint set in XML and reads the useMaterialThemeColors flag. When the
 * view is attached, that flag turns on the theme tint only if no tint has been set.
 * setUseMaterialThemeColors switches it later, and the tint list is built once and cached.
 */
package app.ui.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialResources;

import com.google.android.material.internal.ThemeEnforcement;

/**
 * RadioButton that can tint its button with colours taken from the current theme.
 */
public class MaterialRadioButton extends AppCompatRadioButton {

  /**
   * Order matters here. The colours built in getMaterialThemeColorsTintList are matched to these
   * rows by index, and a ColorStateList picks the first row whose states match. A minus sign means
   * the state must be absent.
   */
  private static final int[][] DEFAULT_STATES =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  /**
   * Fallback style for attributes set neither in XML nor by the theme; the theme overlay wrapping
   * also uses it.
   */
  private static final int DEFAULT_STYLE = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

  private ColorStateList materialColors;
  private boolean useMaterialThemeColors;

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.radioButtonStyle);
  }

  public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(com.google.android.material.theme.overlay.MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEFAULT_STYLE), attrs, defStyleAttr);
    // Reassigned so that later attribute lookups use the overlay-wrapped context that super
    // received.
    context = getContext();

    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(
            context,
            attrs,
            R.styleable.MaterialRadioButton,
            defStyleAttr,
            DEFAULT_STYLE);

    // An explicit buttonTint takes priority over theme colours, because onAttachedToWindow applies
    // them only when no tint list is set.
    if (a.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(
          this, MaterialResources.getColorStateList(context, a, R.styleable.MaterialRadioButton_buttonTint));
    }
    useMaterialThemeColors = a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

    a.recycle();
  }

  /**
   * Built lazily on first use and cached, so the three theme colours are read only once per view.
   */
  private ColorStateList getMaterialThemeColorsTintList() {
    if (materialColors == null) {
      int controlActivated = MaterialColors.getColor(
          this, R.attr.colorControlActivated);
      int controlNormal = MaterialColors.getColor(
          this, R.attr.colorControlNormal);
      int controlHighlight = MaterialColors.getColor(
          this, R.attr.colorControlHighlight);

      // One colour per entry of DEFAULT_STATES, layered over controlHighlight
      int[][] states = DEFAULT_STATES;
      int[] colors = new int[states.length];
      int i = 0;
      // Enabled and checked: the activated colour at full alpha, layered over the highlight
      // colour.
      colors[i++] =
          MaterialColors.layer(
              controlHighlight, controlActivated, 1f);
      // Enabled and unchecked: the normal colour at 54% alpha.
      colors[i++] =
          MaterialColors.layer(
              controlHighlight, controlNormal, 0.54f);
      // Both disabled rows, checked or not, share the normal colour at 38% alpha.
      colors[i++] =
          MaterialColors.layer(
              controlHighlight, controlNormal, 0.38f);
      colors[i] =
          MaterialColors.layer(
              controlHighlight, controlNormal, 0.38f);

      materialColors = new ColorStateList(states, colors);
    }
    return materialColors;
  }


  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (useMaterialThemeColors) {
      // Leaves a tint set from XML or from code in place.
      if (CompoundButtonCompat.getButtonTintList(this) == null) {
        setUseMaterialThemeColors(true);
      }
    }
  }

  /**
   * Applies the theme-derived tint list if <code>true</code>, otherwise clears the button tint.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    // Passing false sets the button tint to null, which also removes any buttonTint applied from
    // XML.
    this.useMaterialThemeColors = useMaterialThemeColors;
    CompoundButtonCompat.setButtonTintList(this,
        useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
