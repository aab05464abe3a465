/*
 * Static helpers that pull fields out of a TV model-name string, either by fixed character
 * position or by splitting it into alternating runs of letters and digits. Each helper catches any
 * exception, including a null input or an index past the end, and returns "0" instead.
 */
package com.connectsdk.samsung;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UtilsTv {
    /**
     * Returns the single character at index 4; for "AB12CD34" that is "C", and a string shorter
     * than five characters yields "0".
     */
    public static String modelId(String modelString) {
        try {
            return modelString.substring(4, 5);
        } catch (Exception e) {
            return "0";
        }
    }

    public static String modelId2020(String modelString) {
        String modelYearPost = "T";
        // Digit set used to split the name into runs; unlike the list in modelSeries, it includes
        // "0".
        List search_int = new ArrayList();
        search_int.add("1");
        search_int.add("2");
        search_int.add("3");
        search_int.add("4");
        search_int.add("5");
        search_int.add("6");
        search_int.add("7");
        search_int.add("8");
        search_int.add("9");
        search_int.add("0");
        try {
            int i = 0;
            // Model name layout: prefix letters, display digits, year letters, series digits, suffix
            String prefix = "";
            // None of the loops checks the length, so a name that ends inside a run makes
            // substring throw and the method returns "0"; "AB12" fails this way in the third loop.
            while (!search_int.contains(modelString.substring(i, i + 1))) {
                prefix = prefix + modelString.charAt(i);
                i++;
            }
            String display = "";
            while (search_int.contains(modelString.substring(i, i + 1))) {
                display = display + modelString.charAt(i);
                i++;
            }
            String modelYearPre = "";
            while (!search_int.contains(modelString.substring(i, i + 1))) {
                modelYearPre = modelYearPre + modelString.charAt(i);
                i++;
            }
            String series = "";
            while (search_int.contains(modelString.substring(i, i + 1))) {
                series = series + modelString.charAt(i);
                i++;
            }
            // Trace for "AB12CD34TXY": prefix "AB", display "12", modelYearPre "CD", series "34",
            // then the remainder "TXY" loses its leading "T", so the result is "CDT".
            String countryCode = modelString.substring(i);
            // The "TS" test must come first because "TS..." also starts with "T"; a remainder with
            // no leading T clears modelYearPost.
            if (countryCode.startsWith("TS")) {
                countryCode = countryCode.substring(2);
                modelYearPost = "TS";
            } else if (countryCode.startsWith("T")) {
                countryCode = countryCode.substring(1);
            } else {
                modelYearPost = "";
            }
            Log.i("UtilsTv", "-------");
            Log.i("UtilsTv", "modelName: " + modelString);
            Log.i("UtilsTv", "prefix: " + prefix);
            Log.i("UtilsTv", "display: " + display);
            Log.i("UtilsTv", "modelYearPre: " + modelYearPre);
            Log.i("UtilsTv", "series: " + series);
            Log.i("UtilsTv", "modelYearPost: " + modelYearPost);
            Log.i("UtilsTv", "countryCode: " + countryCode);
            Log.i("UtilsTv", "-------");
            return modelYearPre + modelYearPost;
        } catch (Exception e) {
            return "0";
        }
    }

    public static String modelSeries(String modelString) {
        try {
            // Index 5 is tried first, then index 6. The first one that is a digit from 1 to 9 is
            // returned, and a "0" there is skipped. For "AB12CD3", index 5 is "D" and index 6
            // gives "3".
            String digit = modelString.substring(5, 6);
            List search_int = new ArrayList();
            search_int.add("1");
            search_int.add("2");
            search_int.add("3");
            search_int.add("4");
            search_int.add("5");
            search_int.add("6");
            search_int.add("7");
            search_int.add("8");
            search_int.add("9");
            if (search_int.contains(digit)) {
                return digit;
            }
            String nextDigit = modelString.substring(6, 7);
            if (search_int.contains(nextDigit)) {
                return nextDigit;
            }
            return "0";
        } catch (Exception e) {
            return "0";
        }
    }
}
