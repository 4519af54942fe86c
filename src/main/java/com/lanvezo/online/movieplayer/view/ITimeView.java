/*
 * Contract for a view that can cancel its own pending timed tasks.
 */
package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IViewBase;

public interface ITimeView extends IViewBase {
	void clearMessageTask();
}
