/*
 * Drives an indicator overlay with a touch-lock area and two alternative panels, a spinning image
 * and a text message. setIndicatorLayout must run first: it looks up the child views, scales the
 * spinner image from assets to the screen resolution and starts its rotation. showIndicator
 * records the type, positions and sizes the lock area, sets the text and makes the overlay
 * visible. setVisibility then shows only the panel that matches the stored type. Visibility and
 * the back-key flag are kept in fields, so callers can query them without touching views.
 */
package com.veldemex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import jp.quatenex.lineplay.android.R;

public class ArtsSystemIndicator
{
	public enum IndicatorType
	{
		/**
		 * NONE shows the overlay and lock area with neither panel.
		 */
		NONE, LOADING, TEXT_LOADING,
	}

	/**
	 * setIndicatorText and setVisibility both branch on this field, so it must be set before
	 * either of them runs.
	 */
	private IndicatorType		mType			= IndicatorType.NONE;
	private int					mVisible		= View.INVISIBLE;
	
	private boolean				mUseBackKey		= false;
	
	private RelativeLayout		mIndicator				= null;
	private RelativeLayout		mTouchLockLayout		= null;

	private RelativeLayout		mTextLoadingLayout		= null;
	private TextView			mTextLoadingTextView	= null;

	private RelativeLayout		mLoadingLayout			= null;
	private ImageView			mLoadingLayoutImg		= null;

	/**
	 * _resolution is read by setLoadingImg, so it must be non-null whenever the layer is given.
	 */
	public void setIndicatorLayout( Context _context, RelativeLayout _mIndicator, Point _resolution )
	{
		mIndicator = _mIndicator;
		if ( mIndicator != null )
		{
			mTouchLockLayout = (RelativeLayout) mIndicator.findViewById( R.id.lock_layout );

			mLoadingLayout = (RelativeLayout) mIndicator.findViewById( R.id.loadingIndicator_layout );
			mLoadingLayoutImg = (ImageView) mIndicator.findViewById( R.id.loadingIndicator_LoadingImg );

			mTextLoadingLayout = (RelativeLayout) mIndicator.findViewById( R.id.textLoadingIndicator_layout );
			mTextLoadingTextView = (TextView) mIndicator.findViewById( R.id.textLoadingIndicator_text );
			
			String indicatorImgFileName = "loading_deco_s.png";
			setLoadingImg( _context, _resolution, mLoadingLayoutImg, indicatorImgFileName );

			Animation animation = AnimationUtils.loadAnimation( _context, R.anim.rotate_animation );
			if ( animation != null )
				mLoadingLayoutImg.startAnimation( animation );
		}
	}

	/**
	 * Picks an asset folder and base size by screen width, works out a uniform scale from the
	 * screen to that base, rounds the scaled size up to whole pixels, and applies the resulting
	 * per-axis ratios to the decoded bitmap.
	 */
	public void setLoadingImg( Context _context, Point _resolution, ImageView _target, String _fileName )
	{
		float m_miniResolutionWidth = 640.f;
		float m_miniResolutionHeight = 960.f;
		String dirName = "en/UIResource/UIImage_hd/";

		// Screens narrower than 640 px use the low-res folder and a 320x480 base. For example, a
		// screen 480 px wide picks UIImage with that base.
		if ( _resolution.x < m_miniResolutionWidth )
		{
			m_miniResolutionWidth = 320.f;
			m_miniResolutionHeight = 480.f;
			dirName = "en/UIResource/UIImage/";
		}
		String filePath = dirName + _fileName;
		
		InputStream imgStream = null;
		try
		{
			// On failure imgStream stays null. The ratio math still runs, but no bitmap is set at
			// the end.
			imgStream = _context.getAssets().open( filePath );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}

		float fScreenRatio = (float) _resolution.x / (float) (_resolution.y);

		final float fRatioDiff = 0.67f;
		float fWidthImgRatio = _resolution.x / m_miniResolutionWidth;
		float fHeightImgRatio = _resolution.y / m_miniResolutionHeight;

		// Screens wider than 0.67 (width/height) use the smaller of the two ratios, so the base
		// fits. For example, 1536x2048 gives 2.4 and 2.13, and 2.13 is used.
		if ( fScreenRatio > fRatioDiff )
		{
			if ( fWidthImgRatio > fHeightImgRatio )
			{
				fWidthImgRatio = fHeightImgRatio;
			}
		}
		else
		{
			// Tall screens: stretch the base height so it covers the screen at the width ratio
			float fDivisionValue = _resolution.y / fWidthImgRatio;
			// For example, 720x1280 gives a width ratio of 1.125. 1280 / 1.125 = 1137.78, which is
			// rounded up to a base height of 1138.
			int nWhole = (int) fDivisionValue;

			m_miniResolutionHeight = nWhole;
			if ( fDivisionValue > nWhole )
				m_miniResolutionHeight += 1.0f;
		}

		float fScaledWidth = m_miniResolutionWidth * fWidthImgRatio;
		float fScaledHeight = m_miniResolutionHeight * fWidthImgRatio;
		// Both axes start from the width ratio. The rounding below can then adjust each axis on
		// its own.
		fHeightImgRatio = fWidthImgRatio;

		// Continuing 720x1280: the width 640 * 1.125 = 720 is exact and keeps 1.125. The height
		// 1138 * 1.125 = 1280.25 becomes 1281, so the height ratio becomes 1281 / 1138, about
		// 1.1257.
		int nScaledWidth = (int) (fScaledWidth);
		if ( ((float) nScaledWidth) != fScaledWidth )
		{
			nScaledWidth += 1;
			// 1을 더해준 만큼 resize되기 때문에 m_fWidthImgRatio도 갱신해주어야 함.
			fWidthImgRatio = nScaledWidth / m_miniResolutionWidth;
		}
		fScaledWidth = (float) nScaledWidth;

		int nScaledHeight = (int) fScaledHeight;
		if ( ((float) nScaledHeight) != fScaledHeight )
		{
			nScaledHeight += 1;

			fHeightImgRatio = nScaledHeight / m_miniResolutionHeight;
		}
		fScaledHeight = (float) nScaledHeight;

		float m_fX = (_resolution.x - fScaledWidth) / 2.0f;
		float m_fY = (_resolution.y - fScaledHeight) / 2.0f;

		int nMod = ((int) m_fX) % 2;

		m_fX = nMod;

		if ( m_fY > 0.0f )
			m_fY = 1.0f;
		else if ( m_fY == 0.0f )
			m_fY = 0.0f;
		else
			m_fY = -1.0f;

		if ( imgStream != null )
		{
			// The stream is closed right after decoding. The image view's layout size is then set
			// to the scaled bitmap's exact pixel size.
			Bitmap bitmap = BitmapFactory.decodeStream( imgStream );
			try
			{
				imgStream.close();
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}

			if ( bitmap != null )
			{
				bitmap = Bitmap.createScaledBitmap( bitmap, (int) (bitmap.getWidth() * fWidthImgRatio),
						(int) (bitmap.getHeight() * fHeightImgRatio), true );
				if ( bitmap != null )
				{
					_target.setImageBitmap( bitmap );
					ViewGroup.LayoutParams lParams = _target.getLayoutParams();
					lParams.width = bitmap.getWidth();
					lParams.height = bitmap.getHeight();
					_target.setLayoutParams( lParams );
					_target.refreshDrawableState();
				}
			}
		}
	}

	public void showIndicator( IndicatorType _type, boolean _useBackKey, int _x, int _y, Camera.Size _lock, String _text )
	{
		// The Camera.Size is used only as a width and height pair.
		showIndicator( _type, _useBackKey, _x, _y, _lock.width, _lock.height, _text );
	}

	public void showIndicator( IndicatorType _type, boolean _useBackKey, int _x, int _y, int _lockWidth, int _lockHeight, String _text )
	{
		mType = _type;

		setIndicatorPos( _x, _y );
		setUseBackKey( _useBackKey );
		setTouchLockSize( _lockWidth, _lockHeight );
		setIndicatorText( _text );

		setVisibility( View.VISIBLE );
	}

	public void hideIndicator()
	{
		setVisibility( View.INVISIBLE );
	}

	public void setVisibility( int _visibility )
	{
		mVisible = _visibility;

		if ( mIndicator != null )
		{
			mIndicator.setVisibility( _visibility );

			if ( _visibility == View.VISIBLE )
			{
				// Both panels are hidden first, so a change of type between calls never leaves the
				// previous panel showing.
				if ( mLoadingLayout != null )
					mLoadingLayout.setVisibility( View.INVISIBLE );
				if ( mTextLoadingLayout != null )
					mTextLoadingLayout.setVisibility( View.INVISIBLE );

				switch ( mType )
				{
					case TEXT_LOADING:
					{
						if ( mTextLoadingLayout != null )
							mTextLoadingLayout.setVisibility( View.VISIBLE );
						break;
					}
					case LOADING:
					{
						if ( mLoadingLayout != null )
						{
							mLoadingLayout.setVisibility( View.VISIBLE );
						}
						break;
					}
					default:
						break;
				}
			}
		}
	}

	/**
	 * Returns the last value passed to setVisibility, even if no overlay was bound.
	 */
	public int getVisibility()
	{
		return mVisible;
	}

	public void setUseBackKey( boolean _useBackKey )
	{
		mUseBackKey = _useBackKey;
	}

	public boolean getUseBackKey()
	{
		return mUseBackKey;
	}

	public void setTouchLockSize( Camera.Size _lock )
	{
		setTouchLockSize( _lock.width, _lock.height );
	}

	public void setIndicatorPos( int _x, int _y )
	{
		if ( mTouchLockLayout != null )
		{
			// The cast assumes the lock area sits in a RelativeLayout; the margins offset it from
			// the parent's top-left corner.
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mTouchLockLayout.getLayoutParams();
			if ( lParams != null )
			{
				lParams.leftMargin = _x;
				lParams.topMargin = _y;

				mTouchLockLayout.setLayoutParams( lParams );
			}
		}
	}

	public void setTouchLockSize( int _lockWidth, int _lockHeight )
	{
		if ( mTouchLockLayout != null )
		{
			ViewGroup.LayoutParams lParams = mTouchLockLayout.getLayoutParams();
			if ( lParams != null )
			{
				lParams.width = _lockWidth;
				lParams.height = _lockHeight;
				mTouchLockLayout.setLayoutParams( lParams );
			}
		}
	}

	public void setIndicatorText( String text )
	{
		// Text is applied only for TEXT_LOADING and is dropped for other types, so mType must
		// already be set.
		if ( mType == IndicatorType.TEXT_LOADING )
		{
			if ( mTextLoadingTextView != null )
			{
				mTextLoadingTextView.setText( text );
			}
		}
	}
}
