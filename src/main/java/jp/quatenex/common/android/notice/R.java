package jp.quatenex.common.android.notice;

/** 
 *    모듈에서 사용하는 리소스 ID 상수를 정의한다.
 */
public final class R {
	private R() {};
	
	public static final class string {
		private string() {};
		
        public static final int app_name                   = 2131820589;
        public static final int hello_world                = 2131820778;
        public static final int menu_settings            = 2131820820;
    }
	
	public static final class drawable{
		private drawable() {};
		
		public static final int ic_launcher = 2131231026;
		public static final int v2_img_topbar_bg = 2131231131;
	}
}
