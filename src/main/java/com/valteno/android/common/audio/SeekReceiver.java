/*
 * Receiver for the seek bar action that passes each intent to the service's seekFromIntent, which
 * reads the seekpos extra.
 */
package com.valteno.android.common.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SeekReceiver extends BroadcastReceiver 
{
	final WDTAudioPlaybackService service;
	
	SeekReceiver (WDTAudioPlaybackService service)
	{
		this.service = service;
	}

	@Override
	public void onReceive (Context context, Intent intent) 
	{
		this.service.seekFromIntent (intent);
	}

}
