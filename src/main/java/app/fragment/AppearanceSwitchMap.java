/*
 * Maps each str_appearance constant's ordinal to a fixed case number (DAY to 1, NIGHT to 2, SYSTEM
 * to 3), so switches can branch on small stable integers.
 */
package app.fragment;

import com.elvitec.android.rokutv.struct.settings.str_appearance;

// Ordinal lookup table for switches over str_appearance
public abstract class AppearanceSwitchMap {
  public static final int[] $SwitchMap$com$elvitec$android$rokutv$struct$settings$str_appearance
      = new int[str_appearance.values().length];

  static {
    // Each assignment is guarded on its own. If a constant is missing at runtime, NoSuchFieldError
    // is swallowed and its slot keeps the default 0, while the other entries are still filled.
    try {
      $SwitchMap$com$elvitec$android$rokutv$struct$settings$str_appearance
          [str_appearance.DAY.ordinal()] = 1;
    } catch (NoSuchFieldError e) { }
    try {
      $SwitchMap$com$elvitec$android$rokutv$struct$settings$str_appearance
          [str_appearance.NIGHT.ordinal()] = 2;
    } catch (NoSuchFieldError e) { }
    try {
      $SwitchMap$com$elvitec$android$rokutv$struct$settings$str_appearance
          [str_appearance.SYSTEM.ordinal()] = 3;
    } catch (NoSuchFieldError e) { }
  }
}
