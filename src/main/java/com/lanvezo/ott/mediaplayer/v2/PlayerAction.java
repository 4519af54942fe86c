package com.lanvezo.ott.mediaplayer.v2;

public enum PlayerAction
{
	/**
	 * Action buffer end player action.
	 */
	ACTION_BUFFER_END,
	/**
	 * Action play player action.
	 */
	ACTION_PLAY,
	/**
	 * Action close player action.
	 */
	ACTION_CLOSE,
	/**
	 * Action preload player action.
	 */
	ACTION_PRELOAD,
	/**
	 * Action prepared player action.
	 */
	ACTION_PREPARED,
	/**
	 * Action buffer start player action.
	 */
	ACTION_BUFFER_START,
	/**
	 * Action url invaild player action.
	 */
	ACTION_URL_INVAILD,
	/**
	 * Action completion player action.
	 */
	ACTION_COMPLETION,
	/**
	 * Action seek complete player action.
	 */
	ACTION_SEEK_COMPLETE,
	/**
	 * Action unpause player action.
	 */
	ACTION_UNPAUSE,
	/**
	 * Action pause player action.
	 */
	ACTION_PAUSE,
	/**
	 * Action stop player action.
	 */
	ACTION_STOP,
	/**
	 * Action seek player action.
	 */
	ACTION_SEEK,
	/**
	 * Action error media player action.
	 */
	ACTION_ERROR;

	private PlayerAction()
	{

	}
}
