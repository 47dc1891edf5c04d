/*
 * Holds one recording option, whether audio is encoded; it starts on and setAudio switches it.
 */
package com.naver.labs.record.lib;

/* Audio option*/
public class NLGRecordingInfo$NLGAudioInfo {
	boolean audioEncode = true;
	
	public NLGRecordingInfo$NLGAudioInfo(NLGRecordingInfo info) {
	}
	
	public boolean isAudioEncode() {
		return audioEncode;
	}

	public void setAudio( boolean isOn ) {
		audioEncode = isOn;
	}
}
