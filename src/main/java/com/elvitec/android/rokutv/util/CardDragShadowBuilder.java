package com.elvitec.android.rokutv.util;

import android.view.View;

/**
 * The drag shadow of an app
 * card or a shortcut slot (app.fragment.AppListAdapter, DragStartListener). The framework builder
 * draws the view itself, with the touch point at its centre.
 */
public final class CardDragShadowBuilder extends View.DragShadowBuilder {

    public CardDragShadowBuilder(View view) {
        super(view);
    }
}
