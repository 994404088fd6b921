/*
 * A dialog preference that sets one audio stream's volume with a SeekBar, the music stream unless
 * setStreamType picks another. Each time the dialog opens, the bar is rebuilt with the stream's
 * current maximum and volume. The volume is written only when the dialog closes with the positive
 * button. Flags 0 set it without showing the system volume panel.
 */
package com.obdenix.preference;

import android.content.Context;
import android.media.AudioManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * 음량 설정: setStreamType 으로 받은 스트림의 음량을 SeekBar 로 바꾼다.
 */
public class QVolumePreference extends DialogPreference {

	private int m_nStreamType = AudioManager.STREAM_MUSIC;
	private SeekBar m_SeekBar;

	public QVolumePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPositiveButtonText("확인");
		setNegativeButtonText("취소");
	}

	public void setStreamType(int streamType) {
		m_nStreamType = streamType;
	}

	@Override
	protected View onCreateDialogView() {
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		m_SeekBar = new SeekBar(getContext());
		m_SeekBar.setMax(am.getStreamMaxVolume(m_nStreamType));
		m_SeekBar.setProgress(am.getStreamVolume(m_nStreamType));
		return m_SeekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			// Uses the stream type current at close, so setStreamType must not change between
			// opening and closing the dialog.
			am.setStreamVolume(m_nStreamType, m_SeekBar.getProgress(), 0);
		}
	}
}
