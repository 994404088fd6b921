/*
 * Keeps a table of numbered app sounds and plays them on request. init releases any earlier
 * SoundPool, creates a new one with four streams and loads every raw resource listed in soundRes,
 * mapping each sound number to the sample ID that SoundPool.load returns. play looks up that ID
 * and, if it is found, plays the clip through a fresh MediaPlayer that releases itself on
 * completion. If the pool has not been created yet, play calls init with the stored context
 * instead of playing. ouload unloads the mapped samples through the pool, so it has to run while
 * the pool still exists, before release closes it.
 */
package com.obdenix.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.obdenix.activity.R;

import java.util.HashMap;
import java.util.Iterator;

public class QSoundMgr
{
	public static final String TAG = "SoundManager";
	
	public static final int SOUND_ORDER1 = 1;
	public static final int SOUND_ORDER2 = 2;
	public static final int SOUND_ORDER3 = 3;
	public static final int SOUND_ORDER4 = 4;
	public static final int SOUND_GPS = 5;
	public static final int SOUND_COUNTING = 6;
	public static final int SOUND_DONE = 7;
	public static final int SOUND_KEY = 8;
	public static final int SOUND_LOGIN = 9;
	public static final int SOUND_MSG = 10;
	public static final int SOUND_AUTOORDER_FAIL = 11;
	public static final int SOUND_ORDER_COUNT = 12;
	
	// 사운드 번호와 리소스 ID 쌍
	int soundRes[] = 
	{
		SOUND_ORDER1, R.raw.sound_order1 
		, SOUND_ORDER2, R.raw.sound_order2 
		, SOUND_ORDER3, R.raw.sound_order3 
		, SOUND_ORDER4, R.raw.sound_order4 
		, SOUND_GPS, R.raw.sound_gps 
		, SOUND_COUNTING, R.raw.sound_counting 
		, SOUND_DONE, R.raw.sound_done 
		, SOUND_KEY, R.raw.sound_key 
		, SOUND_LOGIN, R.raw.sound_login 
		, SOUND_MSG, R.raw.sound_msg 
		, SOUND_AUTOORDER_FAIL, R.raw.sound_autoorder_fail
		, SOUND_ORDER_COUNT, R.raw.sound_ordercount
		};
	
	/**
	 * Holds the same raw resources in the same order as the pairs in soundRes. play indexes it
	 * with the looked-up value minus one, so a value of 1 selects position 0.
	 */
	int soundResRaw[] = 
	{
		R.raw.sound_order1 
		, R.raw.sound_order2 
		, R.raw.sound_order3 
		, R.raw.sound_order4 
		, R.raw.sound_gps 
		, R.raw.sound_counting 
		, R.raw.sound_done 
		, R.raw.sound_key 
		, R.raw.sound_login 
		, R.raw.sound_msg 
		, R.raw.sound_autoorder_fail
		, R.raw.sound_ordercount
		};
	
	/**
	 * Passed to SoundPool as the maximum number of streams that can play at once.
	 */
	private final int SOUNDPOOL_STREAMS = 4;
	
	/**
	 * Maps a sound number to the sample ID that SoundPool.load returned for it. It stays null
	 * until init runs and is set back to null by ouload.
	 */
	private HashMap<Integer, Integer> m_SoundPoolMap;
	private Context	m_Context;
	private SoundPool	m_SoundPool;
	
	/**
	 * The object cannot play anything until init supplies a context and builds the pool.
	 */
	public QSoundMgr()
	{
		m_Context	= null;
		m_SoundPool = null;
	}
	
	public void init(Context context)
	{
		m_Context=context;
        Log.v(TAG, "[SoundManager] Init");
        
        // Closes any pool left by an earlier init, so that calling init again does not leave the
        // old pool open.
        release();        
        
        // The last argument is the sample-rate converter quality. Streams use the music audio
        // stream.
        m_SoundPool			= new SoundPool(SOUNDPOOL_STREAMS, AudioManager.STREAM_MUSIC, 0);
        m_SoundPoolMap		= new HashMap<Integer, Integer>();
        
        // soundRes holds pairs, so the loop runs length >> 1 times. Index nCtr << 1 is the sound
        // number and the next index is its resource; for example, nCtr 2 reads index 4
        // (SOUND_ORDER3) and index 5 (R.raw.sound_order3).
        for(int nCtr=0;nCtr < (soundRes.length >> 1);nCtr++)
        {
        	m_SoundPoolMap.put(soundRes[nCtr<<1], m_SoundPool.load(m_Context, soundRes[(nCtr<<1)+1], 1));
			Log.v(TAG, "[SoundManager] Load: "+ soundRes[nCtr<<1] + " ID: "+m_SoundPoolMap.get(soundRes[nCtr<<1]));
        }
       
        Log.v(TAG, "[SoundManager] Init Finished");
	}
	
	public void play(int nSound) 
	{
		try
		{	
			if (m_SoundPool != null)
			{
				Log.d(TAG, "Playing Sound "+ nSound);
		        // The value is null for a sound number that init did not load, and in that case
		        // nothing plays.
		        Integer value				= m_SoundPoolMap.get(nSound);
		        
		        if (value != null) 
		        {
		        	// Each call creates a separate MediaPlayer, so sounds can overlap; the
		        	// listener below is the only place where these players are freed.
		        	MediaPlayer mediaPlayer = MediaPlayer.create(m_Context, soundResRaw[value-1]);
		        	mediaPlayer.setLooping(false);
		        	mediaPlayer.seekTo(0);
		        	mediaPlayer.setVolume(100,100);
		        	mediaPlayer.start();
		        	mediaPlayer.setOnCompletionListener (new MediaPlayer.OnCompletionListener() {
		        		@Override
		        		public void onCompletion(MediaPlayer mp)
		        		{
		        			// Frees the player once playback ends, because nothing else keeps a
		        			// reference to it.
		        			mp.release();
		        		}
		        	});
		        }
			}
			else
			{
				// On this path the pool is only re-created; the requested sound is not played on
				// this call.
				init(m_Context);
				Log.d(TAG, "Playing Sound Not Sound "+ nSound);
			}
		}
		catch (Throwable e) 
		{

		}
    }
	
	public void ouload()
	{
		if (m_SoundPoolMap != null)
		{
        	Iterator iter	= m_SoundPoolMap.values().iterator();
        	
        	while (iter.hasNext())
        	{
        		int value	= (Integer)iter.next();
        		m_SoundPool.unload(value);
        		
        		Log.d(TAG, "[SoundManager] Destroy Sound Id "+ value);
        	}
        	
        	// Clearing the map makes a second call here do nothing.
        	m_SoundPoolMap = null;

		}
	}
	
	public void release()
	{
		if (m_SoundPool != null)
		{
	        Log.d(TAG, "Closing SoundPool");
	        m_SoundPool.release();
	        // Nulling the field lets init and play detect that no pool exists.
	        m_SoundPool	= null;
	        Log.d(TAG, "SoundPool Closed");
		}
    }
}
