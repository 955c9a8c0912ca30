/*
 * Started service that streams one audio URL through a single static MediaPlayer. onStartCommand
 * takes the intent's data as the source and prepares it asynchronously, onPrepared starts
 * playback, and the progress runnable then broadcasts the position every second until a pause or
 * completion. Playback state lives in static fields, so the static play, pause and stopPlayback
 * calls, the call and headset listeners and the seek receiver all act on the same player.
 * Buffering, completion and errors are reported as int broadcasts on broadcastBufferAction.
 */
package com.valteno.android.common.audio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.IOException;

import com.valteno.android.common.application.WDTBaseApplication;

import unnamed.ActivityNavigator;

public class WDTAudioPlaybackService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
	
	/**
	 * Created in onCreate, or lazily by stopPlayback and startProgressUpdates if they run first;
	 * it carries the progress runnable.
	 */
	static Handler handler;
	
	/**
	 * Built at class load from the application instance, so this class must not load before
	 * WDTBaseApplication.onCreate has run; each action is the package name plus a fixed suffix.
	 */
	public static final String seekProgressAction = WDTBaseApplication.getInstance ().getApplicationContext ().getPackageName () + ".alerts.seekprogress";
	public static final String broadcastBufferAction = WDTBaseApplication.getInstance ().getApplicationContext ().getPackageName () + ".alerts.broadcastbuffer";
	public static final String sendSeekBarAction = WDTBaseApplication.getInstance ().getApplicationContext ().getPackageName () + ".alerts.sendseekbar";

	private static enum PlaybackState { PLAYING, PAUSE, PREPARING, ERROR };
	/**
	 * Starts as PAUSE; PREPARING blocks play until onPrepared, and onDestroy and onError reset it
	 * to PAUSE.
	 */
	private static PlaybackState state = PlaybackState.PAUSE;
	
	private static Intent playbackIntent = null;
	private static String dataSource = null;
	/**
	 * Created at class load, and again by the next service instance once onDestroy released it.
	 */
	static MediaPlayer mediaPlayer = new MediaPlayer ();
	
	static int position = 0;
	static int duration = 0;
	
	private static boolean ready = false;
  
    private static Runnable progressRunnable = new ProgressUpdater ();
    
    /**
     * Codes sent on broadcastBufferAction: 0 buffering, 1 playing, 2 completed, 3 error. Code 0 is
     * sent while PREPARING, 1 once playing.
     */
    private static void broadcastBuffering ()
    {
    	ActivityNavigator.sendIntBroadcast(broadcastBufferAction, WDTAudioPlaybackService.state == PlaybackState.PREPARING ? 0 : 1);
    }
    
    private static void broadcastCompleted ()
    {
    	ActivityNavigator.sendIntBroadcast(WDTAudioPlaybackService.broadcastBufferAction, 2);
    }
    
    private static void broadcastError ()
    {
    	ActivityNavigator.sendIntBroadcast(WDTAudioPlaybackService.broadcastBufferAction, 3);
    }
    
    
    public static boolean isPlaying ()
    {
    	return WDTAudioPlaybackService.state == PlaybackState.PLAYING;
    }
    
    public static void play ()
    {
    	// Ignored while PREPARING, because onPrepared starts the player then, and when the player
    	// has been released to null.
    	if (WDTAudioPlaybackService.state != PlaybackState.PLAYING && WDTAudioPlaybackService.state != PlaybackState.PREPARING && null != mediaPlayer)
    	{
    		mediaPlayer.start ();
    		WDTAudioPlaybackService.state = PlaybackState.PLAYING;
    		WDTAudioPlaybackService.startProgressUpdates ();
    	}
    }
    
    public static void pause ()
    {
    	if (WDTAudioPlaybackService.state == PlaybackState.PLAYING)
    	{
    		if (mediaPlayer.isPlaying ())
    		{
    			mediaPlayer.pause ();
    		}
    	}
    	
    	// Set to PAUSE even when not PLAYING, so a pause during PREPARING keeps onPrepared from
    	// starting the stream.
    	WDTAudioPlaybackService.state = PlaybackState.PAUSE;
    }
    
    public static void stopPlayback ()
    {
    	WDTAudioPlaybackService.pause ();
    	
    	// handler is null until a service instance runs onCreate, so one is made before the
    	// progress runnable is removed.
    	if (null == WDTAudioPlaybackService.handler)
    	{
    		WDTAudioPlaybackService.handler = new Handler ();
    	}

    	WDTAudioPlaybackService.handler.removeCallbacks (progressRunnable);

    }
    
    /**
     * Registered in onStartCommand, and unregistered in onDestroy only if receiverRegistered is
     * set.
     */
    private BroadcastReceiver seekReceiver = new SeekReceiver (this);	
	
	/**
	 * 1 until HeadsetReceiver sees an unplug; 0 makes that receiver stop playback and the service.
	 */
	int headsetState;
	private BroadcastReceiver headsetReceiver = new HeadsetReceiver (this);
		
	private boolean receiverRegistered;
	
	@Override
	public void onCreate ()
	{
		if (null == mediaPlayer)
		{
			mediaPlayer = new MediaPlayer ();
		}
		WDTAudioPlaybackService.handler = new Handler ();
		this.headsetState = 1;
		this.receiverRegistered = false;	
		this.resumeAfterCall = false;
		mediaPlayer.setOnCompletionListener (this);
		mediaPlayer.setOnErrorListener (this);
		mediaPlayer.setOnPreparedListener (this);
		mediaPlayer.setOnBufferingUpdateListener (this);
		mediaPlayer.setOnSeekCompleteListener (this);
		mediaPlayer.setOnInfoListener (this);
		
		// Registered for the service's whole life, which is why onDestroy unregisters it without a
		// check.
		this.registerReceiver (headsetReceiver, new IntentFilter (Intent.ACTION_HEADSET_PLUG));
	}
	
	boolean resumeAfterCall;
	private TelephonyManager telephony;
	private PhoneStateListener phoneListener;
	
	@Override
	public int onStartCommand (Intent intent, int flags, int startID)
	{
		this.registerReceiver (seekReceiver, new IntentFilter (WDTAudioPlaybackService.sendSeekBarAction));
		this.receiverRegistered = true;
				
		// The call listener is registered once per instance, however many start commands arrive.
		if (null == this.phoneListener)
		{
			this.telephony = (TelephonyManager) this.getSystemService (Context.TELEPHONY_SERVICE);
			this.phoneListener = new PhoneCallListener (this);
			this.telephony.listen (this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		
		// The stream to play is the intent's data; buffering starts at once and playback once prepared.
		WDTAudioPlaybackService.playbackIntent = intent;
		// A sticky restart can deliver a null intent; the current source and state are then left
		// as they are.
		if (null != intent && null != intent.getData ())
		{
			WDTAudioPlaybackService.dataSource = intent.getDataString ();
			try
			{
				mediaPlayer.reset ();
				mediaPlayer.setDataSource (WDTAudioPlaybackService.dataSource);
				WDTAudioPlaybackService.state = PlaybackState.PREPARING;
				WDTAudioPlaybackService.broadcastBuffering ();
				mediaPlayer.prepareAsync ();
			}
			catch (IOException e)
			{
				// Routed through onError, so a failed setDataSource gives the same toast, PAUSE
				// state and error code 3 as a player error.
				this.onError (mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
		
		return START_STICKY;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind (Intent intent) 
	{
		return null;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy ()
	{
		super.onDestroy ();
		
		if (null != mediaPlayer)
		{
			if (mediaPlayer.isPlaying ())
			{
				mediaPlayer.stop ();
			}
			
			mediaPlayer.release ();
			// Nulled so that the next onCreate builds a new player and play skips the released
			// one.
			mediaPlayer = null;
			WDTAudioPlaybackService.state = PlaybackState.PAUSE;
		}
		
		if (null != this.phoneListener)
		{
			this.telephony.listen (this.phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		
		this.unregisterReceiver (this.headsetReceiver);
		
		if (this.receiverRegistered)
		{
			this.unregisterReceiver (this.seekReceiver);
		}
		
		// Stops the progress loop, which would otherwise go on reading the now null mediaPlayer.
		WDTAudioPlaybackService.handler.removeCallbacks (progressRunnable);
	}
	
	private static void startProgressUpdates ()
	{
		if (null == WDTAudioPlaybackService.handler)
		{
			WDTAudioPlaybackService.handler = new Handler ();
		}
		
		// Removing first keeps at most one pending progress runnable, so repeated starts still
		// give one update per second.
		WDTAudioPlaybackService.handler.removeCallbacks (progressRunnable);
		WDTAudioPlaybackService.handler.postDelayed (progressRunnable, 1000);
	}
	
	
	public void seekFromIntent (Intent intent)
	{	
		try
		{
			int seekPos = intent.getIntExtra ("seekpos", 0);
			WDTAudioPlaybackService.position = seekPos;
			
			// The position is stored even when paused, but seekTo runs only while playing; an
			// IllegalStateException from the player is dropped.
			if (mediaPlayer.isPlaying ())
			{
				mediaPlayer.seekTo (seekPos);
			}
		}
		catch (IllegalStateException ise)
		{
			
		}
		
	}
	
	@Override
	public void onBufferingUpdate (MediaPlayer player, int percent) 
	{
		
	}

	@Override
	public boolean onInfo (MediaPlayer player, int what, int extra) 
	{
		return false;
	}
	
	@Override
	public void onSeekComplete (MediaPlayer mediaPlayer) 
	{
		// After a seek, the stream restarts through play, which does nothing while PREPARING.
		if (!WDTAudioPlaybackService.mediaPlayer.isPlaying ())
		{
			WDTAudioPlaybackService.play ();
		}
	}

	@Override
	public boolean onError (MediaPlayer mediaPlayer, int error, int extra)
	{
		switch (error)
		{
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			{
				Toast.makeText (this, "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK", Toast.LENGTH_LONG).show();
			}
				
			break;
			
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			{
				Toast.makeText(this, "MEDIA ERROR SERVER DIED", Toast.LENGTH_LONG).show();
			}
			
			break;
			
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			{
				Toast.makeText(this, "MEDIA ERROR UNKNOWN, PLEASE TRY AGAIN", Toast.LENGTH_LONG).show();
			}
			
			break;
		}
		
		// Returning false below makes MediaPlayer call onCompletion next, which sends code 2 and
		// stops progress updates; the direct call from onStartCommand ignores the result.
		WDTAudioPlaybackService.state = PlaybackState.PAUSE;
		WDTAudioPlaybackService.broadcastError ();
		
		return false;
	}
	
	@Override
	public void onPrepared (MediaPlayer mediaPlayer) 
	{		
		// A pause or error during preparation leaves state at PAUSE, so a late prepare does not
		// start playback.
		if (WDTAudioPlaybackService.state == PlaybackState.PREPARING)
		{
			WDTAudioPlaybackService.mediaPlayer.start ();
			WDTAudioPlaybackService.state = PlaybackState.PLAYING;
			// Sent once the state is PLAYING: the buffering is over.
			WDTAudioPlaybackService.broadcastBuffering ();	
			WDTAudioPlaybackService.startProgressUpdates ();
		}
	}

	@Override
	public void onCompletion (MediaPlayer mediaPlayer) 
	{		
		WDTAudioPlaybackService.broadcastCompleted ();
		
		// stopPlayback sets PAUSE and removes the progress runnable; the player itself is not
		// released.
		WDTAudioPlaybackService.stopPlayback ();
	}

}
