package com.zalsanor.baseprojectui.eventViewControllers;

import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;

import com.zalsanor.baseprojectui.interfaces.ShakeListener;
import com.zalsanor.baseprojectui.structures.eventControllers.EventBaseConfig;
import com.zalsanor.baseprojectui.structures.eventControllers.ShakeAction;
import com.zalsanor.baseprojectui.structures.eventControllers.ShakeConfig;

/**********************************************************************************************
 * 					**** ShakeEvent Class ****
 *	This class inherits from HtmlEvent, to show an Webview view, with HTML content and 
 *  Javascript. Also, this class implements a listener, to detect when device is shaked and
 *  perform an action related to the position in the video.
 **********************************************************************************************/

public class ShakeEvent extends HtmlEvent implements ShakeListener.OnShakeListener {

	// ----------------------------------------------------------
	// MARK: - Class Constants
	// ----------------------------------------------------------

	private static final String className =  ShakeEvent.class.getSimpleName();
	
	// ----------------------------------------------------------
	// MARK: - Instance Members
	// ----------------------------------------------------------
	
	private ShakeListener shakeListener;
	private Vibrator vibrator;
	private ShakeConfig shakeConfig;
	
	// ----------------------------------------------------------
	// MARK: - Life cicle
	// ----------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		this.vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		this.shakeListener = new ShakeListener(this);
		this.shakeListener.setOnShakeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.shakeListener != null) {
			this.shakeListener.resume();
		}
	}

	@Override
	protected void onPause() {
		// The sensor listens only while the screen is in front.
		if (this.shakeListener != null) {
			this.shakeListener.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// The listener is paused and dropped before leaving so later shakes trigger nothing.
		if (this.shakeListener != null) {
			this.shakeListener.pause();
			this.shakeListener = null;
		}
		super.onBackPressed();
	}

	// ----------------------------------------------------------
	// MARK: - Shake listener
	// ----------------------------------------------------------
	
	@Override
	public void onShake() {
		
		// Shakes that arrive before the config are ignored.
		if (shakeConfig != null && shakeConfig.actions != null) {
			double currentTime = this.syncroEngine.getCurrentSyncroTime();
			// Launch only the first not yet launched action active at the current time
			for (ShakeAction shakeAction : shakeConfig.actions) {
				// Both bounds are exclusive. With start 10 and end 20, time 10.5 matches but 10
				// and 20 do not.
				if (currentTime < shakeAction.end && currentTime > shakeAction.start) {
					// The flag is kept on the config's action, so each action fires at most once.
					if (shakeAction.launched == false) {
						// A 100 ms vibration confirms the shake.
						this.vibrator.vibrate(100);
						this.injectJavascript(shakeAction.action);
						shakeAction.launched = true;
						break;
					}
				}
			}
		}
	}

	@Override
	protected void updateWithConfig(@NonNull EventBaseConfig eventConfig) {
		shakeConfig = (ShakeConfig)eventConfig;
	}

	@Override
	protected Class<? extends EventBaseConfig> getConfigClass() {
		return ShakeConfig.class;
	}

}
