/*
 * Keeps static audio state that a broadcast receiver fills in: once awaitingAudio is set, the next
 * Paused event stores its parcelable AudioItem in currentAudio and clears the flag.
 */
package com.sys.majlisunnoor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	
	static AudioItem currentAudio;
	static boolean awaitingAudio;
	static AudioServiceReceiver audioReceiver;
	
	public static class AudioServiceReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
		    if (intent != null) {
		    	String action = intent.getAction();
		    	if ("".equals(action)) {
		    		String eventType = intent.getStringExtra("");
		    		// An event name that isn't an AudioBroadcast.EventType constant, or a missing
		    		// name, makes valueOf throw.
		    		switch (AudioBroadcast.EventType.valueOf(eventType)) {
		    			case Paused:
		    				if (awaitingAudio) {
		    					currentAudio = intent.getParcelableExtra("");
		    					awaitingAudio = false;
		    				}
		    				break;
		    			default:
		    				break;
		    		}
		    	}
		    }
		 }
	}
}
