/*
 * Static helpers title-case text, set the MIUI dark status-bar flag through reflection, and detect
 * a VPN from network interface names. The dp and px conversions are instance methods because they
 * read display metrics through the stored context.
 */
package com.elvitec.android.rokutv.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

public final class SystemUtils {

    // Context to work in
    public final Context context;

    public SystemUtils(Context context) {
        this.context = context;
    }

    // Helper to convert string in Title case
    public static String toTitleCase(String str) {
        // Null and empty input come back unchanged, so null never reaches toCharArray.
        if (TextUtils.isEmpty(str)) return str;

        StringBuilder titleCase = new StringBuilder();
        boolean nextTitleCase = true;

        for (char c : str.toCharArray()) {
            // Whitespace arms the flag, and the first letter after it is uppercased. Non-letters
            // pass without clearing the flag, so "2nd place" becomes "2Nd Place". Letters that are
            // already uppercase are never lowered, so "hELLO" becomes "HELLO".
            if (Character.isWhitespace(c)) {
                nextTitleCase = true;
            } else if (nextTitleCase && Character.isLetter(c)) {
                c = Character.toUpperCase(c);
                nextTitleCase = false;
            }

            titleCase.append(c);
        }

        return titleCase.toString();
    }

    // Only has an effect on MIUI, elsewhere the lookup fails silently
    public static void setStatusBarDarkMode(Activity activity, boolean isDarkMode) {
        // The setter is looked up on the runtime window class, because the platform Window type
        // declares no setExtraFlags.
        Class clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

            // setExtraFlags takes a value and a mask. Passing darkModeFlag as the mask changes
            // only that bit: it is set for dark mode and cleared with 0 otherwise.
            extraFlagField.invoke(activity.getWindow(), isDarkMode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception ignored) {
        }
    }

    // check if vpn is active
    public static boolean isVpnActive() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            String iface;
            for (NetworkInterface networkInterface : interfaces) {
                iface = "";
                // An interface that is down keeps the empty name, so it can never match.
                if (networkInterface.isUp()) {
                    iface = networkInterface.getName();
                }
                // This is a substring test, so a name such as tun0 or ppp1 also counts.
                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return false;
    }

    // DP to PX
    public float dpToPx(float dp) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    // PX to DP
    public float pxToDp(float px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // densityDpi divided by the 160 dpi baseline gives the scale, so at 320 dpi, 100 px
        // becomes 50 dp. dpToPx instead scales by the metrics' density field through TypedValue.
        return px / (displayMetrics.densityDpi / 160f);
    }
}
