package com.naver.labs.video.lib;

/**
 * Type constants identify the job. VideoEngine always passes 0, and calls these methods from its
 * Timer thread.
 */
public interface VideoEngineListener {
	
	public static final int TYPE_COMBINE 	= 0;
	public static final int TYPE_ENCODE 	= 1;
	public static final int TYPE_TRUNCATE	= 2;
	
	/**
	 * 작업 상태가 진행 중 또는 종료 상태인지 확인하는데 사용한다.
	 */
	public enum STATUS {
		PROGRESSING, COMPLETE
	}

	/**
	 * 동영상 처리 작업의 진행률을 알려 준다.
	 * 
	 * @param type 어떤 작업(콤바인, 트렁케이트, 인코딩) 인가
	 * @param status 작업 상태
	 * @param progress 작업 진행률
	 */
	public void onProgress(int type, final STATUS status, int progress);

	/**
	 * 동영상 처리 작업의 에러 발생을 알려 준다
	 * 
	 * @param type 어떤 작업(콤바인, 트렁케이트, 인코딩) 인가
	 * @param error 발생된 에러의 코드
	 */
	public void onError(int type, int error);

}
