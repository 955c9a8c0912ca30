/*
 * Runnable that hands a completed utterance id back to TtsSpeaker.onSegmentDone, which starts the
 * next segment or finishes.
 */
package com.valteno.android.common.audio;

class SegmentAdvancer implements Runnable
{
	final TtsSpeaker speaker;
	final String utteranceId;
	
	SegmentAdvancer (TtsSpeaker speaker, String utteranceId)
	{
		this.speaker = speaker;
		this.utteranceId = utteranceId;
	}

	@Override
	public void run()
	{
		this.speaker.onSegmentDone(this.utteranceId);
	}
}
