/*
 * Supplies the widget grid with its RemoteViews factory and passes the application context and the
 * requesting intent, which carries the widget id, to WidgetGridFactory.
 */
package com.elvitec.android.rokutv.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import views.WidgetGridFactory;

public class GridWidgetService extends RemoteViewsService {

	@Override
	public final RemoteViewsFactory onGetViewFactory(Intent intent) {
		return (new WidgetGridFactory(
				this.getApplicationContext(),
				intent));
	}

}
