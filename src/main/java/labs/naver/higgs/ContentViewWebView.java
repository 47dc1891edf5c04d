package labs.naver.higgs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import org.chromium.content.browser.ContentViewRenderView;

/**
 * Shows render output in a SurfaceView or a TextureView, chosen once in the constructor. Surface
 * life-cycle events go to the attached ContentViewRenderView.
 */
public class ContentViewWebView extends FrameLayout {

	/**
	 * One implementation per output view type. Each caches the last surface, so a render view
	 * attached later can still be given it.
	 */
	private interface HiggsOutputContext {
		void setContentViewRenderView(ContentViewRenderView contentViewRenderView);
		void onSurfaceCreated(Surface surface);
		void onSurfaceChanged(Surface surface, int format, int width, int height);
		void onSurfaceDestroyed(Surface surface);
		void onShow();
		void onHide();
	}
	
	/**
	 * Holds the last surfaceChanged arguments, which onShow replays.
	 */
	private class HiggsSurfaceHolder {
		public Surface mSurface;
		public int mFormat;
		public int mWidth;
		public int mHeight;

		HiggsSurfaceHolder(Surface surface, int format, int width,
				int height) {
			super();
			mSurface = surface;
			mFormat = format;
			mWidth = width;
			mHeight = height;
		}
	}
	
	private class SurfaceViewOutputContext implements HiggsOutputContext {
		private boolean mIsAttached;

		private ContentViewRenderView mContentViewRenderView;
		private SurfaceView mSurfaceView;
		private HiggsSurfaceHolder mHiggsSurfaceHolder; 

		SurfaceViewOutputContext(SurfaceView surfaceView) {
			mSurfaceView = surfaceView;
			mIsAttached = false;
		}

		@Override
		public void setContentViewRenderView(
				ContentViewRenderView contentViewRenderView) {
			mContentViewRenderView = contentViewRenderView;
			// Attaching binds the SurfaceView at once. mIsAttached becomes true only after a
			// surface is created, or after onShow replays the cached one. Passing null marks the
			// context detached, so the next onShow replays.
			if (mContentViewRenderView != null) {
				mContentViewRenderView.attachOutputSurface(mSurfaceView);
			} else {
				mIsAttached = false;
			}
		}

		@Override
		public void onSurfaceCreated(Surface surface) {
			if (mContentViewRenderView != null) {
				mContentViewRenderView.onSurfaceCreated(surface);
				mIsAttached = true;
			}
		}

		@Override
		public void onSurfaceChanged(Surface surface, int format, int width,
				int height) {
			if (mContentViewRenderView != null) {
				mContentViewRenderView.onSurfaceChanged(surface, format, width,
						height);
			}
			// Cached even without a render view, so a render view set later can be fed this
			// surface by onShow.
			mHiggsSurfaceHolder = new HiggsSurfaceHolder(surface, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(Surface surface) {
			if (mContentViewRenderView != null) {
				mContentViewRenderView.onSurfaceDestroyed(surface);
			}
			// With no cached surface, onShow does nothing until a new surface arrives.
			mHiggsSurfaceHolder = null;
		}

		@Override
		public void onShow() {
			if (mContentViewRenderView == null) {
				return;
			}
			// Replays create, then change, in the same order as the live callbacks. It is skipped
			// when already attached or when no surface exists yet.
			if (!mIsAttached && mHiggsSurfaceHolder != null) {
				mContentViewRenderView.attachOutputSurface(mSurfaceView);
				mContentViewRenderView.onSurfaceCreated(mHiggsSurfaceHolder.mSurface);
				mContentViewRenderView.onSurfaceChanged(mHiggsSurfaceHolder.mSurface,
						mHiggsSurfaceHolder.mFormat,
						mHiggsSurfaceHolder.mWidth,
						mHiggsSurfaceHolder.mHeight);
				mIsAttached = true;
			}
		}

		/**
		 * Hiding does not clear mIsAttached, so a hide and show with the same render view replays
		 * nothing.
		 */
		@Override
		public void onHide() {
		}
	}

	/**
	 * Unlike the SurfaceView variant, this one never calls attachOutputSurface, on attach or on
	 * replay.
	 */
	private class TextureViewOutputContext implements HiggsOutputContext {
		private boolean mIsAttached = false;
		
		private ContentViewRenderView mContentViewRenderView;
		private HiggsSurfaceHolder mHiggsSurfaceHolder; 
		
		TextureViewOutputContext() {
			
		}
		@Override
		public void setContentViewRenderView(
				ContentViewRenderView contentViewRenderView) {
			mContentViewRenderView = contentViewRenderView;
			if (mContentViewRenderView == null) {
				mIsAttached = false;
			}
		}

		@Override
		public void onSurfaceCreated(Surface surface) {
			if (mContentViewRenderView != null) {
				mContentViewRenderView.onSurfaceCreated(surface);
				mIsAttached = true;
			}
		}

		@Override
		public void onSurfaceChanged(Surface surface, int format, int width,
				int height) {
			if (mContentViewRenderView != null) {
				mContentViewRenderView.onSurfaceChanged(surface, format, width,
						height);
			}
			mHiggsSurfaceHolder = new HiggsSurfaceHolder(surface, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(Surface surface) {
			if (mContentViewRenderView != null) {
				mContentViewRenderView.onSurfaceDestroyed(surface);
			}
			mHiggsSurfaceHolder = null;
		}

		@Override
		public void onShow() {
			if (mContentViewRenderView == null) {
				return;
			}
			if (!mIsAttached && mHiggsSurfaceHolder != null) {
				mContentViewRenderView.onSurfaceCreated(mHiggsSurfaceHolder.mSurface);
				mContentViewRenderView.onSurfaceChanged(mHiggsSurfaceHolder.mSurface, 
						mHiggsSurfaceHolder.mFormat, 
						mHiggsSurfaceHolder.mWidth,
						mHiggsSurfaceHolder.mHeight);
				mIsAttached = true;
			}
		}

		@Override
		public void onHide() {
		}
	}
	
	private HiggsOutputContext mHiggsOutputContext;
	
	private SurfaceView mSurfaceView;
	private SurfaceHolder.Callback mSurfaceCallback;
	
	private TextureView mTextureView;
	private Surface mSurface;
	
	public ContentViewWebView(Context context) {
		super(context);
		if (Configurations.isSurfaceViewEnabled()) {
			initSurfaceView(context);
		} else {
			initTextureView(context);
		}
	}
	
	public void setContentViewRenderView(ContentViewRenderView contentViewRenderView) {
		// Both init paths set mHiggsOutputContext, so these delegates never see null.
		mHiggsOutputContext.setContentViewRenderView(contentViewRenderView);
	}
	
	public void onShow() {
		mHiggsOutputContext.onShow();
	}
	
	public void onHide() {
		mHiggsOutputContext.onHide();
	}
	
	private void initSurfaceView(Context context) {
		mSurfaceView = new SurfaceView(getContext());
		// Places this surface above ordinary SurfaceViews in the window, but still behind the
		// window itself.
		mSurfaceView.setZOrderMediaOverlay(true);
		
		mSurfaceCallback = new SurfaceHolder.Callback() {

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				mHiggsOutputContext.onSurfaceChanged(holder.getSurface(), format, width, height);
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Sets an opaque white background when the surface appears.
				mSurfaceView.setBackgroundColor(Color.WHITE);
				mHiggsOutputContext.onSurfaceCreated(holder.getSurface());
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mHiggsOutputContext.onSurfaceDestroyed(holder.getSurface());
			}};
		mSurfaceView.getHolder().addCallback(mSurfaceCallback);
		addView(mSurfaceView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT
				));
		mHiggsOutputContext = new SurfaceViewOutputContext(mSurfaceView);
	}
	
	private void initTextureView(Context context) {
		mTextureView = new TextureView(context);
		mTextureView.setBackgroundColor(Color.WHITE);
		mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
					int height) {
				// This Surface is owned here and released in onSurfaceTextureDestroyed.
				mSurface = new Surface(surface);
				mHiggsOutputContext.onSurfaceCreated(mSurface);
				// TextureView gives the size only with availability, so a size change is reported
				// right after creation.
				onSurfaceTextureSizeChanged(surface, width, height);
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
					int height) {
				// The texture callback supplies no pixel format, so a fixed 1 is always passed.
				mHiggsOutputContext.onSurfaceChanged(mSurface, 1, width, height);
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				// The render view is told first, then the Surface is released. Returning true lets
				// TextureView release the SurfaceTexture itself.
				mHiggsOutputContext.onSurfaceDestroyed(mSurface);
				mSurface.release();
				mSurface = null;
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}});
		addView(mTextureView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT
			));
		mHiggsOutputContext = new TextureViewOutputContext();
	}
}
