package com.valteno.android.common.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

import unnamed.ActivityNavigator;
import unnamed.ThreadUtil;

/**
 * A Singleton wrapper around the Android TTS API (OnInitListener), with callback support.
 *
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public final class TtsSpeaker implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static TtsSpeaker instance;

	private TextToSpeech tts;
	/**
	 * Weak so the singleton does not hold the context alive. If the context is gone, onInit skips
	 * the install prompt.
	 */
	private WeakReference<Context> contextRef;

	// Whether tts engine is ready and completely OK to use
	private boolean ready;

	private SpeechCompletionCallback callback;
	private String currentId;
	private String[] segments;
	private int segmentIndex;
	private boolean cancelled;

	/**
	 * @return the instance
	 */
	public static synchronized TtsSpeaker getInstance() {
		if (instance == null) {
			instance = new TtsSpeaker();
			instance.resetReady();
		}
		return instance;
	}

	// private constructor because singleton
	private TtsSpeaker() {}

	private void resetReady() {
		ready = false;
	}

	public void init(Context context)
	{		
		contextRef = new WeakReference<Context>(context);

		// The engine is created once. Later init calls only replace the context reference.
		if (null == this.tts)
		{
			this.tts = new TextToSpeech(context, this);
		}		
	}

	// middle-man init listener
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// set US English country code as default
			int result = this.tts.setLanguage(Locale.US);

			// Ready only if init succeeded and US English is available. Otherwise the user is sent
			// to install voice data, with NEW_TASK because the context may not be an activity.
			ready = true;
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				ready = false;
				// language data is missing or unsupported
				// send user to download
				Intent installIntent = new Intent();
				installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				final Context context = contextRef.get();
				if (null != context) {
					context.startActivity(installIntent);
				}
			}
			this.tts.setOnUtteranceCompletedListener(this);
		}
	}

	public boolean isReady() {
		return (null != this.tts) && this.ready;
	}

	private void speakCurrentSegment(final String id) {
		// An out-of-range index speaks nothing.
		if (segments != null && segments.length > segmentIndex) {
			reportSegmentProgress();

			final HashMap<String, String> params = new HashMap<String, String>();
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, id);
			final String segment = segments[segmentIndex];
			// QUEUE_FLUSH drops queued speech, so one segment plays at a time and each completion
			// triggers the next.
			this.tts.speak(segment, TextToSpeech.QUEUE_FLUSH, params);
		}
	}

	private void stopSpeaking() {
		this.tts.stop();
	}

	public void splitSegments(final String fullText) {
		// Splits at a period followed by whitespace, dropping both. For example "Rain. Wind
		// ahead." gives "Rain" and "Wind ahead.". A null text throws.
		segments = fullText.split("\\.\\s");
	}

	/**
	 * Speak a long string of text, cancels any current playback
	 *
	 * @param fullText
	 * @param id
	 * @param callback
	 */
	public void speak(final String fullText, final String id, final SpeechCompletionCallback callback) {
		// Does nothing if not ready or if id is null.
		if (!isReady() || id == null) return;
		if (tts.isSpeaking()) stopSpeaking();
		// The same id as the current one resumes at segmentIndex. Any other id re-splits and
		// starts at 0.
		if (!isCurrentUtterance(id)) {
			splitSegments(fullText);
			segmentIndex = 0;
		}

		currentId = id;
		this.callback = callback;
		this.cancelled = false;
		speakCurrentSegment(id);
	}

	private boolean isCurrentUtterance(String id) {
		return id.equals(currentId);
	}

	/**
	 * Cancels any current speech
	 *
	 * @param id
	 */
	public void cancel(final String id) {
		// Sets cancelled so a late completion does not advance. segmentIndex and currentId are
		// kept, so speak with the same id resumes the interrupted segment.
		if (!isReady()) return;
		stopSpeaking();
		cancelled = true;
	}

	private void notifyCallbackAndClear() {
		if (callback != null) callback.onSpeechCompleted(currentId);
		// Clearing currentId makes a later speak with the same id start over from segment 0.
		currentId = null;
		callback = null;
	}

	final void onSegmentDone(final String id) {
		if (!cancelled) {
			segmentIndex++;
			// For example, with 3 segments the index goes 1, 2, then 3 reports completion.
			if (segments.length > segmentIndex) {
				speakCurrentSegment(id);
			} else {
				reportSpeechCompleted();
				notifyCallbackAndClear();
			}
		}
	}

	/**
	 * Advances to the next segment once the current utterance has completed
	 *
	 * @param id
	 */
	@Override
	public void onUtteranceCompleted(final String id) {
		// Completions for other ids are ignored. The advance is posted through ThreadUtil.post
		// rather than run inside this engine callback.
		if (isCurrentUtterance(id)) {
			ThreadUtil.post(new SegmentAdvancer(this, id));
		}
	}

	public interface SpeechCompletionCallback {
		public void onSpeechCompleted(String id);
	}

	private void reportSegmentProgress()
	{
		// Segment number is 1-based; for example 2 of 5.
		ActivityNavigator.sendProgressBroadcast("ttsSpeechSegmentNum", (segmentIndex + 1), segments.length);
	}

	private void reportSpeechCompleted()
	{
		ActivityNavigator.sendEventBroadcast("ttsSpeechCompleted");
	}
}
