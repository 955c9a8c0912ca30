/*
 * Runnable on the service's handler that, while the player is playing, stores position and
 * duration in milliseconds and broadcasts them as counter and mediamax.
 */
package com.valteno.android.common.audio;

import android.os.Bundle;

import unnamed.ActivityNavigator;

// posts the playback progress every second
final class ProgressUpdater implements Runnable
{
	@Override
	public void run()
	{
		if (WDTAudioPlaybackService.mediaPlayer.isPlaying())
		{
			// Event that updates counter
			WDTAudioPlaybackService.position = WDTAudioPlaybackService.mediaPlayer.getCurrentPosition();
			WDTAudioPlaybackService.duration = WDTAudioPlaybackService.mediaPlayer.getDuration();

			Bundle data = new Bundle();
			data.putInt("counter", 	WDTAudioPlaybackService.position);
			data.putInt("mediamax", WDTAudioPlaybackService.duration);

			ActivityNavigator.sendBundleBroadcast(WDTAudioPlaybackService.seekProgressAction, data);
		}

		// Reposted even when nothing is playing, so the loop only ends through
		// handler.removeCallbacks.
		WDTAudioPlaybackService.handler.postDelayed(this, 1000);
	}
}
