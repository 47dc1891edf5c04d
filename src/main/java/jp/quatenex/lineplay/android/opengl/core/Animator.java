package jp.quatenex.lineplay.android.opengl.core;

/**
 * Renderable 객체의 애니매이션을 관리하는 객체.
 * Material 이나 Position 객체를 강제로 조작함으로써 Renderable 객체에 애니매이션 효과를 부여한다.
 * 주의 ) 항목에 있는 메소드와 필드 등은 애니매이터를 implement 하는 경우에 한해 오버라이드로 사용한다.
 *
 */
public abstract class Animator {

	protected static final int STATE_PAUSED = 1;
	protected static final int STATE_RUNNING = 2;
	
	/**
	 * New animators stay paused until start(). They also return to paused after completing.
	 */
	protected int mState = STATE_PAUSED;
	
	/**
	 * Time added to the next doAnimate step even while paused, then cleared.
	 */
	protected long mQueryedOffset;
	protected boolean mIsStartedNow = false;
	protected boolean mIsFoward = true;
	private long mLastOverTime;
	
	private boolean mIsRestoreStateAfterAnimate = false;
	private Material mStoredMaterial;
	private Position mStoredPosition;
	
	private AnimatorListener mListener;
	
	/**
	 * 애니매이션 시작시 발생되는 이벤트
	 * @param renderer 
	 * @param renderable 해당 애니매이터가 적용된 객체
	 * @param diffTime 시간 오프셋 이 값이 크게 지정되면 한번에 애니매이션을 실행시키는게 아니라 해당 시간을 미리 진행시킨 효과를 나타낸다
	 */
	public void onStart(GLRenderer renderer, Renderable renderable, long diffTime) {
		
	}
	
	/**
	 * 애니매이션 종료시 발생되는 이벤트
	 * @param renderer
	 * @param renderable 해당 애니매이터가 적용된 객체
	 * @param overTime 이 값이 0 이 아닐 경우 애니매이터가 설정한 시간을 초과해서 애니매이션 시간이 진행된 것을 의미한다.
	 */
	public void onComplete(GLRenderer renderer, Renderable renderable, long overTime) {
		
	}
	
	public void onDetatched(Renderable renderable) {
		if (mListener != null) {
			mListener.onDetatched(renderable);
		}
	}
	
	/**
	 * 애니매이션이 실행되는 객체에 대한 액션을 전달하는 리스너를 설정한다
	 * @param listener
	 */
	public void setOnAnimateListener(AnimatorListener listener) {
		mListener = listener;
	}
	
	/**
	 * 애니매이션을 시작시킨다
	 */
	public final synchronized void start() {
		mIsStartedNow = true;
		mIsFoward = true;
		mState = STATE_RUNNING;
		mLastOverTime = 0;
	}
	
	/**
	 * 애니매이션을 정지시킨다.
	 */
	public final synchronized void pause() {
		mState = STATE_PAUSED;
	}
	
	/**
	 * 애니매이션을 다시 진행시킨다
	 */
	public final synchronized void resume() {
		mState = STATE_RUNNING;
	}
	
	/**
	 * 애니매이션을 진행시킬 방향을 설정한다.
	 * @param foward true 면 현재의 시간으로부터 애니매이션이 아직 지나지 않은 위치로 시간이 진행된다
	 * @see Animator#offsetFromCurrent(long)
	 */
	public final synchronized void setDirection(boolean foward) {
		mIsFoward = foward;
	}
	
	/**
	 * 애니매이션이 진행되려는 방향을 알려준다.
	 * @return true 면 애니매이션이 실제 객체에 적용되어 가는 방향임
	 * @see Animator#setDirection(boolean)
	 */
	public final synchronized boolean getDirection() {
		return mIsFoward;
	}
	
	/**
	 * 다음 업데이트시 진행될 시간을 변경한다. 애니매이션이 좌표를 변경한 후 처리되기에 현재 위치를 기준으로 값을 조정한다
	 * 이 메소드를 반복해서 사용하면 내부적으로 offset 값이 더해진다.
	 * 명시적으로 애니매이션 시작시 offset 시간에서부터 실행되도록 시간을 점프하고 싶을 때도 사용한다.
	 * @param offset
	 */
	public synchronized void offsetFromCurrent(long offset) {
		mQueryedOffset += offset;
	}
	
	/**
	 * true 일 경우 애니매이션이 끝난 후 객체의 좌표 및 재질 상태를 애니매이션이 걸리일 시작 전 상태로 복귀시킨다.
	 * 주의) 단일 Animator 인스턴스를 this 이외의 객체에 적용할 경우에는 Animator 객체는 얕은 복사가 되므로 해당 메소드 결과값이 공유되게 된다.
	 * 따라서 여러개의 객체에 사용할 경우, 객체마다 별도의 Animator 인스턴스를 사용해야 제대로 동작한다.
	 * @param enable
	 */
	public final void enableRestorePositionAfterAnimation(boolean enable) {
		mIsRestoreStateAfterAnimate = enable;
	}
	
	/**
	 * The first start stores copies. If copies are still held because the last run never
	 * completed, the renderable is reset to them instead.
	 */
	protected void saveState(Renderable renderable) {
		if (mIsRestoreStateAfterAnimate) {
			if (mStoredPosition == null) {
				mStoredPosition = renderable.mPosition.clone();
			} else {
				renderable.mPosition = mStoredPosition.clone();
			}
			
			if (mStoredMaterial == null) {
				mStoredMaterial = renderable.mMaterial.clone();
			} else {
				renderable.mMaterial = mStoredMaterial.clone();
			}
		}
	}
	
	/**
	 * Requires saveState to have run with the flag on, or the stored copies are null. Clearing
	 * them lets the next start save fresh state.
	 */
	protected void restoreState(Renderable renderable) {
		if (mIsRestoreStateAfterAnimate) {
			renderable.mPosition = mStoredPosition.clone();
			mStoredPosition = null;

			renderable.mMaterial = mStoredMaterial.clone();
			mStoredMaterial = null;
		}
	}
	
	/**
	 * 실제 애니매이션 로직을 적용시키는 처리 메소드.
	 * 주의 ) 리턴 값은 애니매이션이 종료되었다면, 시간을 무한히 진행 시키지 않기 위해서 넘어버린 시간을 리턴한다.
	 * @param diffTime 이전 계산 후의 진행시간.
	 * @param renderer 
	 * @param renderable 해당 애니매이터가 달려있는 객체
	 * @return 애니매이션이 종료되었다면, 넘어버린 시간. 종료되지 않았으면 0 
	 */
	abstract public long onAnimate(long diffTime, GLRenderer renderer, Renderable renderable);
	
	/**
	 * 현재 애니매이션이 진행되고 있는지 여부를 알려준다.
	 * @return 실행되고 있다면 true. 종료되었거나, 멈춘 상태라면 false
	 */
	public boolean isRunning() {
		// Also false after completion, because completion sets the state to paused.
		return mState == STATE_RUNNING;
	}
	
	/**
	 * A paused animator still applies a queued offset. The return value stays at the last overtime
	 * until start() resets it.
	 */
	public synchronized long doAnimate(long elapsedTime, GLRenderer renderer, Renderable renderable) {
		long diff = 0;
		
		if (mState == STATE_RUNNING) {
			if (mIsFoward) {
				 diff = elapsedTime;
			 } else {
				 diff = -elapsedTime;
			 }
		}
		

		diff += mQueryedOffset;
		mQueryedOffset = 0;
		
		if (mIsStartedNow) {
			saveState(renderable);
			onStart(renderer, renderable, diff);	// start 이벤트 발생 전에 상태 백업 실행시켜야 하기때문에..
			
			
			if (mListener != null) {
				mListener.onStart(renderer, renderable, diff);
			}
			
			mIsStartedNow = false;
		}

		// With no time and no offset, onAnimate is skipped entirely, so paused animators cost
		// nothing.
		if (diff != 0) {
			mLastOverTime = onAnimate(diff, renderer, renderable);
			
			if (mLastOverTime != 0) {
				onComplete(renderer, renderable, mLastOverTime);
				
				if (mListener != null) {
					mListener.onComplete(renderer, renderable, mLastOverTime);
				}
				
				restoreState(renderable);	// complete 이벤트 이후에 상태 복구가 되도록..
				// Needs start() to run again.
				mState = STATE_PAUSED;
			}
		} 
		
		return mLastOverTime;
	}

}
