/*
 * Callback for a click on a widget inside a list row, giving the row view, the widget, the row
 * position and a which code.
 */
package com.bralazo.job.adapter;

import android.view.View;

public interface ListItemClickHelp {
	void onClick(View item,View widget,int position,int which);
	
}
