/*
 * Playback states as a table-driven machine. Each constant overrides doAction to map a
 * PlayerAction to the next state, and overrides getStateValue to give a fixed number.
 * PlayerStateMachine.Transition calls doAction on its current state and adopts the result unless
 * it equals that state. Actions a state does not list fall through to dealDefaultAction, so CLOSE
 * reaches CLOSED from every state and ERROR reaches ERROR from every state but CLOSED. Any other
 * unlisted action yields null.
 */
package com.lanvezo.ott.mediaplayer.v2;

public enum PlayerState
{
	/**
	 * Closed player state.
	 */
	CLOSED
			{
				// Unlike the other states, CLOSED does not call dealDefaultAction. PLAY or PRELOAD
				// leads to CONNECTING, CLOSE keeps CLOSED, and every other action, ACTION_ERROR
				// included, returns null.
				PlayerState doAction(PlayerAction action)
				{
					PlayerState newStatus = null;
					if( action == PlayerAction.ACTION_PLAY || action == PlayerAction.ACTION_PRELOAD )
					{
						newStatus = CONNECTING;
					}
					else
						if( action == PlayerAction.ACTION_CLOSE )
						{
							newStatus = CLOSED;
						}
					return newStatus;
				}

				// Each getStateValue equals the constant's declaration position: 0 for CLOSED up
				// to 9 for ERROR. Reordering the constants without changing these numbers makes
				// value and ordinal disagree.
				int getStateValue()
				{
					return 0;
				}
			},

	/**
	 * Connecting player state.
	 */
	CONNECTING
			{
				// Either BUFFER_END or PREPARED starts playback. PLAY, PRELOAD and PAUSE while
				// connecting are absorbed and leave the state unchanged. SEEK and COMPLETION are
				// not listed and return null.
				public PlayerState doAction(PlayerAction action)
				{
					PlayerState newStatus = this;
					if( action == PlayerAction.ACTION_BUFFER_END || action == PlayerAction.ACTION_PREPARED )
					{
						newStatus = PLAYING;
					}
					else
						if( action == PlayerAction.ACTION_STOP )
						{
							newStatus = STOPED;
						}
						else
							if( action == PlayerAction.ACTION_PLAY || action == PlayerAction.ACTION_PRELOAD
									|| action == PlayerAction.ACTION_PAUSE )
							{
								newStatus = CONNECTING;
							}
							else
							{
								newStatus = dealDefaultAction(action);
							}
					return newStatus;
				}

				int getStateValue()
				{
					return 1;
				}
			},
	/**
	 * Buffering player state.
	 */
	BUFFERING
			{
				// Buffering ends in PLAYING on BUFFER_END, PREPARED, SEEK_COMPLETE or UNPAUSE.
				// PAUSE is absorbed here, so a pause during buffering is never recorded as PAUSED.
				PlayerState doAction(PlayerAction action)
				{
					PlayerState newStatus = this;
					if( action == PlayerAction.ACTION_BUFFER_END || action == PlayerAction.ACTION_PREPARED
							|| action == PlayerAction.ACTION_SEEK_COMPLETE || action == PlayerAction.ACTION_UNPAUSE )
					{
						newStatus = PLAYING;
					}
					else
						if( action == PlayerAction.ACTION_STOP )
						{
							newStatus = STOPED;
						}
						else
							if( action == PlayerAction.ACTION_SEEK )
							{
								newStatus = SEEKING;
							}
							else
								if( action == PlayerAction.ACTION_COMPLETION )
								{
									newStatus = END;
								}
								else
									if( action == PlayerAction.ACTION_BUFFER_START || action == PlayerAction.ACTION_PLAY
											|| action == PlayerAction.ACTION_PAUSE )
									{
										newStatus = BUFFERING;
									}
									else
									{
										newStatus = dealDefaultAction(action);
									}
					return newStatus;
				}

				int getStateValue()
				{
					return 2;
				}
			},
	/**
	 * Playing player state.
	 */
	PLAYING
			{
				// PREPARED, SEEK_COMPLETE and PLAY are all absorbed by the first test. For
				// example, BUFFER_START while playing moves to BUFFERING, while BUFFER_END or
				// UNPAUSE, not listed, returns null.
				PlayerState doAction(PlayerAction action)
				{
					PlayerState newStatus = this;
					if( action == PlayerAction.ACTION_PREPARED || action == PlayerAction.ACTION_SEEK_COMPLETE
							|| action == PlayerAction.ACTION_PLAY )
					{
						newStatus = this;
					}
					else
						if( action == PlayerAction.ACTION_PAUSE )
						{
							newStatus = PAUSED;
						}
						else
							if( action == PlayerAction.ACTION_BUFFER_START )
							{
								newStatus = BUFFERING;
							}
							else
								if( action == PlayerAction.ACTION_STOP )
								{
									newStatus = STOPED;
								}
								else
									if( action == PlayerAction.ACTION_COMPLETION )
									{
										newStatus = END;
									}
									else
										if( action == PlayerAction.ACTION_SEEK )
										{
											newStatus = SEEKING;
										}
										else
											if( action == PlayerAction.ACTION_PLAY )
											{
												newStatus = PLAYING;
											}
											else
											{
												newStatus = dealDefaultAction(action);
											}
					return newStatus;
				}

				int getStateValue()
				{
					return 3;
				}
			},
	/**
	 * Paused player state.
	 */
	PAUSED
			{
				// A seek that completes while paused goes to BUFFERING, not PLAYING. Playback then
				// resumes only after a later BUFFER_END, PREPARED, SEEK_COMPLETE or UNPAUSE
				// handled by BUFFERING.
				PlayerState doAction(PlayerAction action)
				{
					PlayerState newStatus = this;
					if( action == PlayerAction.ACTION_SEEK_COMPLETE )
					{
						newStatus = BUFFERING;
					}
					else
						if( action == PlayerAction.ACTION_UNPAUSE )
						{
							newStatus = PLAYING;
						}
						else
							if( action == PlayerAction.ACTION_STOP )
							{
								newStatus = STOPED;
							}
							else
								if( action == PlayerAction.ACTION_SEEK )
								{
									newStatus = SEEKING;
								}
								else
									if( action == PlayerAction.ACTION_COMPLETION )
									{
										newStatus = END;
									}
									else
										if( action == PlayerAction.ACTION_PAUSE )
										{
											newStatus = PAUSED;
										}
										else
										{
											newStatus = dealDefaultAction(action);
										}
					return newStatus;
				}

				int getStateValue()
				{
					return 4;
				}

			},

	/**
	 * Stoped player state.
	 */
	STOPED
			{
				// From STOPED, only PLAY or PRELOAD restart through CONNECTING. URL_INVAILD maps
				// to ERROR, while STOP and PAUSE are absorbed.
				PlayerState doAction(PlayerAction action)
				{
					PlayerState newStatus = this;
					if( action == PlayerAction.ACTION_PLAY || action == PlayerAction.ACTION_PRELOAD )
					{
						newStatus = CONNECTING;
					}
					else
						if( action == PlayerAction.ACTION_URL_INVAILD )
						{
							newStatus = ERROR;
						}
						else
							if( action == PlayerAction.ACTION_STOP || action == PlayerAction.ACTION_PAUSE )
							{
								newStatus = STOPED;
							}
							else
							{
								newStatus = dealDefaultAction(action);
							}
					return newStatus;
				}

				int getStateValue()
				{
					return 5;
				}
			},
	/**
	 * End player state.
	 */
	END
			{
				// END can move back to BUFFERING on BUFFER_START or restart on PLAY or PRELOAD.
				// PAUSE and a repeated COMPLETION keep END.
				PlayerState doAction(PlayerAction action)
				{
					PlayerState newStatus = this;
					if( action == PlayerAction.ACTION_PLAY || action == PlayerAction.ACTION_PRELOAD )
					{
						newStatus = CONNECTING;
					}
					else
						if( action == PlayerAction.ACTION_BUFFER_START )
						{
							newStatus = BUFFERING;
						}
						else
							if( action == PlayerAction.ACTION_URL_INVAILD )
							{
								newStatus = ERROR;
							}
							else
								if( action == PlayerAction.ACTION_COMPLETION || action == PlayerAction.ACTION_PAUSE )
								{
									newStatus = END;
								}
								else
								{
									newStatus = dealDefaultAction(action);
								}
					return newStatus;
				}

				int getStateValue()
				{
					return 6;
				}
			},

	/**
	 * Seeking player state.
	 */
	SEEKING
			{
				// PRELOAD from SEEKING restarts at CONNECTING, and SEEK_COMPLETE goes straight to
				// PLAYING. A repeated SEEK or a PAUSE keeps SEEKING.
				PlayerState doAction(PlayerAction action)
				{
					PlayerState newStatus = this;
					if( action == PlayerAction.ACTION_PRELOAD )
					{
						newStatus = CONNECTING;
					}
					else
						if( action == PlayerAction.ACTION_BUFFER_START )
						{
							newStatus = BUFFERING;
						}
						else
							if( action == PlayerAction.ACTION_STOP )
							{
								newStatus = STOPED;
							}
							else
								if( action == PlayerAction.ACTION_URL_INVAILD )
								{
									newStatus = ERROR;
								}
								else
									if( action == PlayerAction.ACTION_SEEK_COMPLETE )
									{
										newStatus = PLAYING;
									}
									else
										if( action == PlayerAction.ACTION_SEEK || action == PlayerAction.ACTION_PAUSE )
										{
											newStatus = SEEKING;
										}
										else
											if( action == PlayerAction.ACTION_COMPLETION )
											{
												newStatus = END;
											}
											else
											{
												newStatus = dealDefaultAction(action);
											}
					return newStatus;
				}

				int getStateValue()
				{
					return 7;
				}
			},

	/**
	 * Buffered player state.
	 */
	BUFFERED
			{
				// No action keeps BUFFERED. For example, PAUSE or UNPAUSE here falls through to
				// dealDefaultAction and returns null.
				PlayerState doAction(PlayerAction action)
				{
					PlayerState newStatus = this;
					if( action == PlayerAction.ACTION_PRELOAD || action == PlayerAction.ACTION_PLAY )
					{
						newStatus = CONNECTING;
					}
					else
						if( action == PlayerAction.ACTION_BUFFER_START )
						{
							newStatus = BUFFERING;
						}
						else
							if( action == PlayerAction.ACTION_STOP )
							{
								newStatus = STOPED;
							}
							else
								if( action == PlayerAction.ACTION_URL_INVAILD )
								{
									newStatus = ERROR;
								}
								else
									if( action == PlayerAction.ACTION_SEEK )
									{
										newStatus = SEEKING;
									}
									else
										if( action == PlayerAction.ACTION_COMPLETION )
										{
											newStatus = END;
										}
										else
										{
											newStatus = dealDefaultAction(action);
										}
					return newStatus;
				}

				int getStateValue()
				{
					return 8;
				}

			},
	/**
	 * Error player state.
	 */
	ERROR
			{
				// Leaving ERROR needs PLAY or PRELOAD. A repeated ACTION_ERROR keeps ERROR through
				// dealDefaultAction, and CLOSE still reaches CLOSED.
				PlayerState doAction(PlayerAction action)
				{
					PlayerState newStatus = this;
					if( action == PlayerAction.ACTION_PLAY || action == PlayerAction.ACTION_PRELOAD )
					{
						newStatus = CONNECTING;
					}
					else
					{
						newStatus = dealDefaultAction(action);
					}
					return newStatus;
				}

				int getStateValue()
				{
					return 9;
				}

			};

	private PlayerState()
	{

	}

	/**
	 * Implemented by every constant. It may return null, so a caller must check the result before
	 * using it as a state.
	 */
	abstract PlayerState doAction(PlayerAction action);

	/**
	 * Fixed numeric code for the state, read through PlayerStateMachine.getStateValue when
	 * logging.
	 */
	abstract int getStateValue();

	/**
	 * Shared fallback for actions a state does not list. CLOSE gives CLOSED, ERROR gives ERROR,
	 * and any other action gives null. That null replaces the caller's initial newStatus of this.
	 */
	PlayerState dealDefaultAction(PlayerAction action)
	{
		PlayerState newStatus = null;
		if( action == PlayerAction.ACTION_CLOSE )
		{
			newStatus = CLOSED;
		}
		else
			if( action == PlayerAction.ACTION_ERROR )
			{
				newStatus = ERROR;
			}
		return newStatus;
	}
}
