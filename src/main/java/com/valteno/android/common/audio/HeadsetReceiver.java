/*
 * Headset plug receiver for the playback service: it records plug transitions in the service's
 * headsetState and, whenever that state is 0, stops playback and the service itself.
 */
package com.valteno.android.common.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HeadsetReceiver extends BroadcastReceiver
{
	final WDTAudioPlaybackService service;
	
	private boolean plugged = false;
	
	HeadsetReceiver (WDTAudioPlaybackService service)
	{
		this.service = service;
	}

	@Override
	public void onReceive (Context context, Intent intent)
	{	    
    	// plugged holds the last reported state, so only a change flips headsetState; for example,
    	// plugged true and a state extra of 0 gives headsetState 0.
    	if (intent.hasExtra("state"))
    	{
	    	if ((this.plugged) && (0 == intent.getIntExtra("state", 0)))
	    	{
	    		this.plugged = false;
	    		this.service.headsetState = 0;
	    	}
	    	else if ((false == this.plugged) && (1 == intent.getIntExtra("state", 0)))
	    	{
	    		this.plugged = true;
	    		this.service.headsetState = 1;
	    	}
    	}
	    	
    	// Checked on every broadcast, including ones without a state extra, so any broadcast after
    	// an unplug stops again.
    	switch (this.service.headsetState)
    	{
    		case 0:
    		{
    			this.stopAndRelease();
    		}
    		
    		break;
    	}

	}
	
	private void stopAndRelease ()
	{
		WDTAudioPlaybackService.stopPlayback ();
		this.service.stopSelf ();
	}
}
