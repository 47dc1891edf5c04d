/*
 * Overlays a push banner at the top of an activity's window and removes it after a delay.
 * showNotificationView adds the view to the activity's WindowManager and schedules
 * RemoveNotificationRunnable on the handler. The runnable slides the first child upward, and the
 * animation's end removes the view. pause cancels the pending removal and takes the view down at
 * once. mNotificationView being non-null marks a banner as showing, and it is read and changed
 * under the instance lock.
 */
package jp.quatenex.lineplay.android.front.push.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.lineplay.android.front.push.data.PushData;
import jp.quatenex.lineplay.android.opengl.util.PixelUtil;

public class OnlinePushShowingHelper {
	// 푸시가 열린 후 삭제 애니메이션까지의 시간을 설정
	private static final long NOTI_DUE = 2000l;
	// 푸시 삭제 애니메이션의 시간을 설정
	private static final long NOTI_ANIMATION_DUE = 500l;
	
	/**
	 * Created in the constructor, so the helper must be built on a thread with a Looper. Runnables
	 * then run on that thread.
	 */
	private Handler mHandler;
	/**
	 * Non-null exactly while a banner is attached, which is what the duplicate check and every
	 * removal path test.
	 */
	private LinearLayout mNotificationView;
	private RemoveNotificationRunnable mRemoveNotiRunnable;
	
	public OnlinePushShowingHelper() {
		mHandler = new Handler();
		mRemoveNotiRunnable = new RemoveNotificationRunnable();
	}
	
	/**
	 * 실시간 푸시: 화면상단에 푸시 표시후 수초후 삭제
	 * @param activity		푸시를 받은 액티비티 
	 * @param push			푸시 데이터
	 */
	@TargetApi(8)
	public synchronized void showNotificationView(Activity activity, PushData push) {
		// 푸시 문구가 없는 경우
		if (StringUtils.isEmpty(push.getContent())) {
			// Pushes with empty content are dropped, and no banner appears.
			return;
		}
		
		// 이미 화면에 표시가 되는 경우
		if (mNotificationView != null) {
			// A push arriving while a banner is up is dropped, not queued.
			return;
		}
		
		WindowManager wm = activity.getWindowManager();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        params.y = 0;
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // NOT_FOCUSABLE leaves key focus with the activity beneath. LAYOUT_IN_SCREEN lets the
        // banner sit at the very top of the screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = PixelFormat.TRANSLUCENT;
        
        makeNotificationView(activity, push);
        
        wm.addView(mNotificationView, params);
        
        // The banner stays for 2000 ms, then slides out over 500 ms, so it is gone about 2.5 s
        // after it appears.
        mHandler.postDelayed(mRemoveNotiRunnable, NOTI_DUE);
	}
	
	/**
	 * Removing the scheduled runnable first stops a pending animation from running after the view
	 * is gone.
	 */
	public void pause(Activity activity) {
		mHandler.removeCallbacks(mRemoveNotiRunnable);
		removeNotificationView();
	}
	
	private synchronized void startRemoveAnimation() {
		if (mNotificationView == null) {
			return;
		}
		
		Context context = mNotificationView.getContext();
		View target = mNotificationView.getChildAt(0);

		// With no child there is nothing to animate, and the banner stays until pause removes it.
		if (target == null) {
			return;
		}
		
		// 위로 밀어 올리는 애니메이션 종료 후 뷰 삭제
		TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, -PixelUtil.dipToPixel(context, 37.33f));
		animation.setDuration(NOTI_ANIMATION_DUE);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				removeNotificationView();
			}
		});
		
		target.startAnimation(animation);
	}
	
	private synchronized void removeNotificationView() {
		if (mNotificationView == null) {
			return;
		}
		
		// The cast relies on the banner having been built with the activity as its context.
		Activity activity = (Activity) mNotificationView.getContext();
		WindowManager wm = activity.getWindowManager();
		wm.removeView(mNotificationView);
		mNotificationView = null;
		// Cancels any still-pending removal so it cannot run against a banner that is already
		// detached.
		mHandler.removeCallbacks(mRemoveNotiRunnable);
	}
	
	private void makeNotificationView(Activity activity, PushData push) {
	}

	/**
	 * Posted with a delay by showNotificationView. It runs on the handler's thread and starts the
	 * slide-out.
	 */
	class RemoveNotificationRunnable implements Runnable {
		public void run() {
			startRemoveAnimation();
		}
	}
}
