package com.naver.labs.video.lib;

/**
 * Codes 0 to 23 have the same numbers and meanings as VideoEngine's ENGINE_ERR_ constants, so a
 * value from either set can be read against the other. The negative codes -1 to -5 cover
 * engine-level conditions and have no ENGINE_ERR_ counterpart. Keep both lists in step when adding
 * or renumbering.
 */
public class ErrorCode {

    /** 아무런 에러가 없는 상태 */
    public static final int ERROR_NONE = 0;

    /** 인자가 적합하지 않은 경우 */
    public static final int ERROR_INVALID_PARAM = 1;

    /** 지원되지 않는 기능인 경우 */
    public static final int ERROR_NOT_SUPPORT = 2;

    /** 사용자가 작업을 취소한 경우 */
    public static final int ERROR_USER_ABORT = 3;

    /** 스레드 생성 실패 */
    public static final int ERROR_CREATETHREAD = 4;

    /** 이미 작업중인 경우 */
    public static final int ERROR_RUNNING = 5;

    /** input 영상이 읽기 실패인 경우 */
    public static final int ERROR_FILE_READ = 6;

    /** 메모리 할당 실패인 경우 */
    public static final int ERROR_MEMALLOC_FAILED = 7;

    /** input container 가 인식 실패인 경우 */
    public static final int ERROR_UNKNOWN_INPUTFORMAT = 8;

    /** input 영상 open 실패인 경우 */
    public static final int ERROR_OPEN_INPUTFORMAT = 9;

    /** video 인코딩 관련 초기화 실패인 경우 */
    public static final int ERROR_VIDEO_INIT_FAILED = 10;

    /** audio 인코딩 관련 초기화 실패인 경우 */
    public static final int ERROR_AUDIO_INIT_FAILED = 11;

    /** output file open 실패인 경우 */
    public static final int ERROR_FILE_CANNOT_CREATED = 12;

    /** output 스트림에 패킷 write 중 실패한 경우 */
    public static final int ERROR_PACKET_WRITE_FAILED = 13;

    /** 스트림 처리 실패인 경우 */
    public static final int ERROR_TWISTSTREAM_FAILED = 14;

    /** combine 작업에 적합하지 않은 mp4 파일 입력 */
    public static final int ERROR_CAPTURE_NOTREADY = 15;

    /** truncate 시 추출 범위를 벗어난 경우 */
    public static final int ERROR_CAPTURE_OUTOFRANGE = 16;

    /** Combine 할 mp4 들의 비디오 코덱이 일치하지 않는 경우 */
    public static final int ERROR_COMBINE_NOTSAME_VCODECID = 17;

    /** Combine 할 mp4 들의 오디오 코덱이 일치하지 않는 경우 */
    public static final int ERROR_COMBINE_NOTSAME_ACODECID = 18;

    /** Combine 할 mp4 들의 프로파일이 일치 하지 않는 경우*/
    public static final int ERROR_COMBINE_NOTSAME_PROFILE = 19;

    /** Combine 할 mp4 들의 비디오 사이즈가 일치 하지 않는 경우*/
    public static final int ERROR_COMBINE_NOTSAME_VIDEOSIZE = 20;

    /** Combine 할 mp4 들의 레벨이 일치 하지 않는 경우*/
    public static final int ERROR_COMBINE_NOTSAME_LEVEL = 21;

    /** Combine 할 mp4 들의 refs 값이 일치하지 않는 경우*/
    public static final int ERROR_COMBINE_NOTSAME_REFS = 22;

    /** Combine 할 mp4 들의 bframes 값이 일치하지 않는 경우*/
    public static final int ERROR_COMBINE_NOTSAME_BFRAMES = 23;


    /** 이미 동영상 엔진을 사용중인 경우 */
    public static final int ERROR_ALREADY_OPENED = -4;

    /** 용량 확보 실패인 경우 */
    public static final int ERROR_NOT_ENOUGH_SPACE = -3;

    /** 현재 사용할수 없는 디바이스 인 경우 */
    public static final int ERROR_UNSUPPORTED_PLATFORM = -2;

    /** 내부 처리 에러 */
    public static final int ERROR_INTERNAL = -1;

    /** 동영상 엔진이 열려있지 않은 경우 */
    public static final int ERROR_NOT_OPENED = -5;

}
