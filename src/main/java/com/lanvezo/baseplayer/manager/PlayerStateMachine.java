/*
 * Keeps the current playback state of a player page and forwards player events to it. Six state
 * objects are built from the shared IBaseControl, and each is registered as an observer of this
 * Observable. setState records the chosen state and broadcasts a PlayerStateAndParams to every
 * registered observer, which includes all six. Event methods such as pause or seek delegate only
 * to the current state, and they turn a missing state or any exception into false. destoryStates
 * detaches the control from each state and unregisters them all, after which initStates can
 * rebuild them.
 */
package com.lanvezo.baseplayer.manager;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Observable;

public class PlayerStateMachine extends Observable {
	// 播放页面状态
	private PlayerState STATE_PLAYING = null;// 播放页面正常播放状态
	private PlayerState STATE_BUFFERING = null;// 播放页面正在缓冲状态状态
	private PlayerState STATE_INIT = null;// 初始状态
	private PlayerState STATE_END = null;// 结束状态
	private PlayerState STATE_ERROR= null;// 出错状态
	private PlayerState STATE_PAUSED = null;//暂停播放状态

	private IBaseControl mBaseControl = null;
	/**
	 * The state chosen by the last setState; it stays null until then, so every event method
	 * returns false before the first setState.
	 */
	private PlayerState mCurState = null;


	/**
	 * The states are created here, so getStatebyMode can return them right after construction.
	 */
	public PlayerStateMachine(IBaseControl baseControl) {
		mBaseControl = baseControl;
		initStates();
		
	}

	/**
	 * 初始化各种状态的动作
	 */
	public void initStates() {
		
		// Each state is created and registered only while its field is null, so a repeated call
		// changes nothing, and a call after destoryStates builds fresh instances.
		if (STATE_PLAYING == null) {
            STATE_PLAYING = new PlayerPlaying(mBaseControl);
            addObserver(STATE_PLAYING);
		}

		if (STATE_BUFFERING == null) {
            STATE_BUFFERING = new PlayerBuffering(mBaseControl);
            addObserver(STATE_BUFFERING);
		}

		if (STATE_INIT == null) {
            STATE_INIT = new PlayerInit(mBaseControl);
            addObserver(STATE_INIT);
		}
		
		if (STATE_END == null) {
            STATE_END = new PlayerEnd(mBaseControl);
            addObserver(STATE_END);
		}

		if (STATE_ERROR == null) {
            STATE_ERROR = new PlayerError(mBaseControl);
            addObserver(STATE_ERROR);
		}
		
		if (STATE_PAUSED == null) {
            STATE_PAUSED = new PlayerPaused(mBaseControl);
            addObserver(STATE_PAUSED);
		}
	}

	public void destoryStates() {
		if (STATE_PLAYING != null) {
			// Each state drops its reference to the page control before the field itself is
			// released.
			STATE_PLAYING.setBaseControl(null);
			STATE_PLAYING = null;
		}

		if (STATE_BUFFERING != null) {
			STATE_BUFFERING.setBaseControl(null);
			STATE_BUFFERING = null;
		}

		if (STATE_END != null) {
			STATE_END.setBaseControl(null);
			STATE_END = null;
		}

		if (STATE_ERROR != null) {
			STATE_ERROR.setBaseControl(null);
			STATE_ERROR = null;
		}
		
		if (STATE_INIT != null) {
			STATE_INIT.setBaseControl(null);
			STATE_INIT = null;
		}

		if (STATE_PAUSED != null) {
			STATE_PAUSED.setBaseControl(null);
			STATE_PAUSED = null;
		}

        // Unregisters every observer, including any added outside this class, so a later setState
        // notifies nobody until initStates runs again.
        deleteObservers();
		
	}
	
	
	
	/**
	 * 根据状态动作 改变当前状态动作 
	 */
	public void setState(PlayerState player_state){
		// Passes null params, so observers receive a PlayerStateAndParams that carries no extra
		// parameters.
		setState(new PlayerStateAndParams(player_state,null));
	}
	
	/**
	 * 设置当前状态并通知所有状态观察者
	 */
	public void setState(PlayerStateAndParams playerState_params){
		try {
			// mCurState is assigned before notification, so if an observer throws, the new state
			// is already current and the exception is only printed. A null argument throws here
			// and leaves the previous state in place.
			mCurState = playerState_params.getPlayerState();
			// Observable skips notifyObservers unless setChanged was called first.
			setChanged();
			notifyObservers(playerState_params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public PlayerState getState(){
		return mCurState;
	}
	
	/**
	 * Maps modes to states: 0 is playing, 1 buffering, 2 paused, 3 init, 4 end and 5 error. Any
	 * other value, or a mode whose state was destroyed, gives null.
	 */
	public PlayerState getStatebyMode(int stateMode){
		PlayerState state=null;
		switch (stateMode) {
		case 0:
			state=STATE_PLAYING ;
			break;
		case 1:
			state=STATE_BUFFERING ;
			break;
		case 2:
			state=STATE_PAUSED ;
			break;

		case 3:
			state=STATE_INIT ;
			break;

		case 4:
			state=STATE_END ;
			break;

		case 5:
			state=STATE_ERROR ;
			break;

		default:

			break;
		}
		return state;
		
	}
	
	

	/**
	 * Each event method follows this pattern: it logs, delegates to the current state and returns
	 * that state's result. It returns false when there is no current state or when the call
	 * throws.
	 */
	public boolean buffering() {
		LogUtils.debug("PlayerStateMachine", "buffering mCurState = "+ mCurState, new Object[0]);
		boolean resultOk=false;
		try {
			if(mCurState != null){
                resultOk= mCurState.buffering();
				}
			 } catch (Exception e) {
				e.printStackTrace();
			 }
		return resultOk;
	}

	public boolean pause() {
		LogUtils.debug("PlayerStateMachine", "pause mCurState = "+ mCurState, new Object[0]);
		boolean resultOk=false;
		try {
			if(mCurState != null){
				resultOk= mCurState.pause();
				}
			 } catch (Exception e) {
				e.printStackTrace();
			 }
		return resultOk;
	}

	public boolean playing(IBesTVMPEventListener.BesTVMediaPlayerEvent evt, IOTVMediaPlayer mMediaPlayer) {
		LogUtils.debug("PlayerStateMachine", "playing mCurState = "+ mCurState, new Object[0]);
		boolean resultOk=false;
		try {
			if(mCurState != null){
				resultOk= mCurState.playing(evt,mMediaPlayer);
				}
			 } catch (Exception e) {
				e.printStackTrace();
			 }
		return resultOk;
	}

	public boolean end() {
		LogUtils.debug("PlayerStateMachine", "end mCurState = "+ mCurState, new Object[0]);
		boolean resultOk=false;
		try {
			if(mCurState != null){
				resultOk= mCurState.end();
				}
			 } catch (Exception e) {
				e.printStackTrace();
			 }
		return resultOk;
	}
	
	public boolean errorHandler(int what,int extra) {
		LogUtils.debug("PlayerStateMachine", "errorHandler mCurState = "+ mCurState, new Object[0]);
		boolean resultOk=false;
		try {
			if(mCurState != null){
                resultOk= mCurState.errorHandler(what, extra);
				}
			 } catch (Exception e) {
				e.printStackTrace();
			 }
		return resultOk;
	}

	public boolean seek(boolean seeking) {
		LogUtils.debug("PlayerStateMachine", "seek mCurState = "+ mCurState, new Object[0]);
		boolean resultOk=false;
		try {
			if(mCurState != null){
				resultOk= mCurState.seek(seeking);
				}
			 } catch (Exception e) {
				e.printStackTrace();
			 }
		return resultOk;
	}
	
	public boolean seekEnd() {
		LogUtils.debug("PlayerStateMachine", "seekEnd mCurState = "+ mCurState, new Object[0]);
		boolean resultOk=false;
		try {
			if(mCurState != null){
				resultOk= mCurState.seekEnd();
				}
			 } catch (Exception e) {
				e.printStackTrace();
			 }
		return resultOk;
	}
	
	public boolean reset() {
		LogUtils.debug("PlayerStateMachine", "reset mCurState = "+ mCurState, new Object[0]);
		boolean resultOk=false;
		try {
			if(mCurState != null){
				resultOk= mCurState.reset();
				}
			 } catch (Exception e) {
				e.printStackTrace();
			 }
		return resultOk;
	}
	
	/**
	 * Resets only the end state, whatever state is current.
	 */
	public void resetEnd() {
		try{
			if(STATE_END != null){
				STATE_END.reset();
				}
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		
	}
	
	/**
	 * Resets every live state in declaration order, regardless of which one is current. An
	 * exception from one state skips the resets after it.
	 */
	public void resetAll() {
		try{
			if(STATE_PLAYING != null){
				STATE_PLAYING.reset();
				}
			if(STATE_BUFFERING != null){
				STATE_BUFFERING.reset();
				}
			if(STATE_INIT != null){
				STATE_INIT.reset();
				}
			if(STATE_END != null){
				STATE_END.reset();
				}
			if(STATE_ERROR != null){
				STATE_ERROR.reset();
				}
			if(STATE_PAUSED != null){
				STATE_PAUSED.reset();
				}
		 } catch (Exception e) {
			e.printStackTrace();
		 }
		
	}
}
