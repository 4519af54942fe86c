package com.lanvezo.ott.mediaplayer.v2;

import com.lanvezo.ott.mediaplayer.utils;

/**
 * Tracks the current PlayerState, starting at CLOSED. Its methods are not synchronized.
 */
public class PlayerStateMachine
{
	private final String TAG = "PlayerStateMachine";

	private PlayerState mCurState = null;

	/**
	 * True only when the latest Transition left the state unchanged. It is cleared at the start of
	 * every Transition.
	 */
	public boolean isChangeToSelf()
	{
		return mChangeToSelf;
	}

	private boolean mChangeToSelf = false;

	/**
	 * Instantiates a new Player state machine.
	 */
	public PlayerStateMachine()
	{
		mCurState = PlayerState.CLOSED;
	}

	/**
	 * Transition player state.
	 *
	 * @param action the action
	 * @return the player state
	 */
	public PlayerState Transition(PlayerAction action)
	{
		utils.LOGD(TAG, "Enter Transition, state=" + getStateValue() + ",action=" + action);
		mChangeToSelf = false;
		if( mCurState != null )
		{
			PlayerState step = mCurState.doAction(action);
			// A null step counts as not equal, so a rejected action replaces the current state
			// with null. From then on Transition does nothing and getStateValue reports 0, until
			// resetState is called.
			mChangeToSelf = MediaPlayerUtils.isEqualState(step, mCurState);
			if( !mChangeToSelf )
			{
				mCurState = step;
			}
		}
		utils.LOGD(TAG, "leave Transition, state=" + getStateValue() + ",mChangeToSelf=" + mChangeToSelf);
		return mCurState;
	}

	/**
	 * Gets state value.
	 *
	 * @return the state value
	 */
	public int getStateValue()
	{
		utils.LOGD(TAG, "Enter getStateValue mCurState=" + mCurState);
		int state = 0;
		if( mCurState != null )
		{
			state = mCurState.getStateValue();
		}
		utils.LOGD(TAG, "leave getStateValue state=" + state);
		return state;
	}

	/**
	 * Reset state boolean.
	 *
	 * @param state the state
	 * @return the boolean
	 */
	public boolean resetState(PlayerState state)
	{
		utils.LOGD(TAG, "Enter resetState state=" + state + ", mCurState=" + mCurState);
		// A null argument is refused and the current state is kept. This is the only way to
		// recover from a null state.
		if( state != null )
		{
			mCurState = state;
			utils.LOGD(TAG, "leave resetState mCurState=" + state);
			return true;
		}
		else
		{
			utils.LOGD(TAG, "leave resetState mCurState=" + state);
			return false;
		}
	}

	/**
	 * Gets state.
	 *
	 * @return the state
	 */
	public PlayerState getState()
	{
		return mCurState;
	}

}
