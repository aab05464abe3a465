package kotlin.streams.jdk8;

import android.content.ClipData;
import android.view.View;

/**
 * Written for this project (the first commit calls it but has no file): the API 24 outlines the
 * code names kotlin.streams.jdk8.a_2, called only after an SDK check.
 */
public final class a_2 {

    private a_2() {
    }

    // View.startDragAndDrop (API 24) with no local state and no flags
    public static boolean o(View view, ClipData data, View.DragShadowBuilder shadow) {
        return view.startDragAndDrop(data, shadow, null, 0);
    }

    // View.performContextClick(x, y) (API 24)
    public static boolean p(View view, float x, float y) {
        return view.performContextClick(x, y);
    }
}
