/*
 * Call state listener registered by the playback service: a ringing or active call pauses playback
 * that was playing and sets resumeAfterCall. Returning to idle restarts playback only when that
 * flag is set.
 */
package com.valteno.android.common.audio;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneCallListener extends PhoneStateListener
{
	final WDTAudioPlaybackService service;
	
	PhoneCallListener (WDTAudioPlaybackService service)
	{
		this.service = service;
	}

	@Override
	public void onCallStateChanged (int state, String incomingNumber)
	{
		switch (state)
		{
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
			{
		        if (null != WDTAudioPlaybackService.mediaPlayer)
		        {
		        	if (WDTAudioPlaybackService.isPlaying ())
		        	{
		        		WDTAudioPlaybackService.pause ();
		        		service.resumeAfterCall = true;
		        	}
		        }
			}
			
			break;

			case TelephonyManager.CALL_STATE_IDLE:
			{
		        if (null != WDTAudioPlaybackService.mediaPlayer)
		        {
		        	// Clearing the flag first means a later idle state with no new interruption
		        	// does not restart playback.
		        	if (service.resumeAfterCall)
		        	{
		        		service.resumeAfterCall = false;
		        		WDTAudioPlaybackService.play ();
		        	}
		        }
			}
		}
	}
}
