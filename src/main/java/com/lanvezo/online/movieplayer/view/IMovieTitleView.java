/*
 * Marker type for the movie title view, adding no members of its own.
 */
package com.lanvezo.online.movieplayer.view;

import com.lanvezo.baseplayer.view.IViewBase;

public interface IMovieTitleView extends IViewBase {

}
