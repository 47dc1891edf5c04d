/*
 * Overlays a touch pad area on a WebView and forwards taps on it to page script. The area is given
 * as percentages (0 to 100) of the web view size and stored as fractions. reSizeTouchUVLayout
 * turns those fractions into pixel margins and a size once a web view is set. A pattern number
 * chooses which of two buttons is shown, and a touch-down on the visible button calls onClickBtn,
 * which converts the tap to web-view percentages and loads a javascript: URL. hideTouchLayout
 * drops the web view, so later taps do nothing.
 */
package com.veldemex;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.common.util.CustomLog;

public class ArtsTouchLayout
{
	/**
	 * The touch handlers check this field as well as the button's own visibility.
	 */
	private int					mVisible			= View.INVISIBLE;
	
	private float				mUVX				= 0.0f;
	private float				mUVY				= 0.0f;
	private float				mUVWidth			= 0.0f;
	private float				mUVHeight			= 0.0f;
	/**
	 * Pixel size set by setTouchLayoutSize. Until then it is zero, and the area computes to zero
	 * pixels.
	 */
	private Point				mWebViewSize		= new Point( 0, 0 );
	/**
	 * The area's offset from the web view's left and bottom edges. It is cached with mBtnSize by
	 * reSizeTouchUVLayout for use in onClickBtn.
	 */
	private Point				mBtnPos				= new Point( 0, 0 );
	private Point				mBtnSize			= new Point( 0, 0 );
	WebView						mCurWebView_and		= null;
	
	private RelativeLayout		mTouchLayer			= null;
	private RelativeLayout		mTouchLayout		= null;
	private ImageButton			mTouchRedBtn		= null;
	private ImageButton			mTouchAlphaBtn		= null;
	
	public void initializeLayout( Context _context, RelativeLayout _touchLayer )
	{
		mTouchLayer = _touchLayer;
		if ( mTouchLayer != null )
		{
			mTouchLayout = (RelativeLayout) mTouchLayer.findViewById( R.id.touch_layout );
			
			mTouchRedBtn = (ImageButton) mTouchLayer.findViewById( R.id.touch_btn_red );
			if ( mTouchRedBtn != null )
			{
				mTouchRedBtn.setOnTouchListener( new View.OnTouchListener()
				{
					@Override
					public boolean onTouch( View v, MotionEvent event )
					{
						// The mask strips the pointer index, so a second finger's
						// ACTION_POINTER_DOWN is also recognised.
						final int INPUT_ACTION = event.getAction() & MotionEvent.ACTION_MASK;
						switch ( INPUT_ACTION )
						{
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_POINTER_DOWN:
							{
								if ( mVisible == View.VISIBLE )
								{
									if ( v.getVisibility() == View.VISIBLE )
									{
										// Only positive local coordinates are forwarded, so a
										// touch exactly on the left or top edge is ignored.
										if ( event.getX() > 0 && event.getY() > 0 )
											onClickBtn( event.getX(), event.getY() );
									}
								}
								break;
							}
							default:
								break;
						}
						// Returning false leaves the event unconsumed, so the button's normal
						// press handling still runs.
						return false;
					}
				} );
			}
			
			// Uses the same handler as the red button, so either button forwards identical
			// coordinates.
			mTouchAlphaBtn = (ImageButton) mTouchLayer.findViewById( R.id.touch_btn_alpha );
			if ( mTouchAlphaBtn != null )
			{
				mTouchAlphaBtn.setOnTouchListener( new View.OnTouchListener()
				{
					@Override
					public boolean onTouch( View v, MotionEvent event )
					{
						final int INPUT_ACTION = event.getAction() & MotionEvent.ACTION_MASK;
						switch ( INPUT_ACTION )
						{
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_POINTER_DOWN:
							{
								if ( mVisible == View.VISIBLE )
								{
									if ( v.getVisibility() == View.VISIBLE )
									{
										if ( event.getX() > 0 && event.getY() > 0 )
											onClickBtn( event.getX(), event.getY() );
									}
								}
								break;
							}
							default:
								break;
						}
						return false;
					}
				} );
			}
		}
	}
	
	public void showTouchLayout( WebView _curTouchLayoutWebView, int _touchBtnType, int _uvX, int _uvY, int _uvWidth,
									int _uvHeight )
	{
		mCurWebView_and = _curTouchLayoutWebView;
		// The web view is stored first because reSizeTouchUVLayout does nothing without one.
		setTouchPattern( _touchBtnType );
		setUVInfo( _uvX, _uvY, _uvWidth, _uvHeight );
		reSizeTouchUVLayout();
		setVisibility( View.VISIBLE );
	}
	
	public void hideTouchLayout()
	{
		mCurWebView_and = null;
		setVisibility( View.INVISIBLE );
	}
	
	public void setUVInfo( int _uvX, int _uvY, int _uvWidth, int _uvHeight )
	{
		mUVX = getUVRate( _uvX );
		mUVY = getUVRate( _uvY );
		mUVWidth = getUVRate( _uvWidth );
		mUVHeight = getUVRate( _uvHeight );
	}
	
	public void setVisibility( int _visibility )
	{
		mVisible = _visibility;
		if ( mTouchLayer != null )
			mTouchLayer.setVisibility( _visibility );
	}
	
	public int isVisibility()
	{
		return mVisible;
	}
	
	public void setTouchLayoutSize( int _nvWidth, int _nvHeight )
	{
		mWebViewSize.x = _nvWidth;
		mWebViewSize.y = _nvHeight;
		// Lays the area out again at once if a web view is already set. It can be called before or
		// after showTouchLayout.
		reSizeTouchUVLayout();
	}
	
	public void onClickBtn( final float _x, final float _y )
	{
		if ( mCurWebView_and != null )
		{
			// Converts button-local coordinates to web-view coordinates. The area is placed by its
			// bottom margin, so its top lies at height minus button height minus offset. For
			// example, a 1000x800 view with an area at (100, 50) sized 200x100 and a tap at (20,
			// 30) gives 120 and 680, sent as (12, 85).
			final float CLICK_POS_X = mBtnPos.x + _x;
			final float CLICK_POS_Y = mWebViewSize.y - mBtnSize.y - mBtnPos.y + _y;
			
			String loadUrl = "javascript:LPS.response.touchpadEvent(" + (int) ((CLICK_POS_X * 100) / mWebViewSize.x)
								+ "," + (int) ((CLICK_POS_Y * 100) / mWebViewSize.y) + ")";
			
			CustomLog.d( "=========", "=========touch Load Url :" + loadUrl );
			
			// The default locale's language is sent as Accept-Language with the script URL.
			String langCode = Locale.getDefault().getLanguage();
			
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put( "Accept-Language", langCode );
			if ( mCurWebView_and != null )
				mCurWebView_and.loadUrl( loadUrl, extraHeaders );
		}
	}
	
	public void setTouchPattern( int _touchPattern )
	{
		// 버튼의 종류별 visibility를 False로 세팅해주고,
		// 자식 버튼의 _pattern에 따라 visibility를 True로 변경해 준다.
		if ( mTouchRedBtn != null )
			mTouchRedBtn.setVisibility( View.INVISIBLE );
		if ( mTouchAlphaBtn != null )
			mTouchAlphaBtn.setVisibility( View.INVISIBLE );
		
		// Pattern 0 shows the alpha button and 1 shows the red one. Any other value leaves both
		// hidden.
		switch ( _touchPattern )
		{
			case 0:
			{
				if ( mTouchAlphaBtn != null )
					mTouchAlphaBtn.setVisibility( View.VISIBLE );
				break;
			}
			case 1:
			{
				if ( mTouchRedBtn != null )
					mTouchRedBtn.setVisibility( View.VISIBLE );
				break;
			}
			default:
				break;
		}
	}
	
	public void reSizeTouchUVLayout()
	{
		if ( mCurWebView_and != null )
		{
			// Each fraction is multiplied by the pixel size and truncated; for example, 25% of
			// 1000 px gives 250. Y is applied as a bottom margin, so it counts up from the bottom
			// edge.
			int uvX = (int) (mWebViewSize.x * mUVX);
			int uvY = (int) (mWebViewSize.y * mUVY);
			int uvWidth = (int) (mWebViewSize.x * mUVWidth);
			int uvHeight = (int) (mWebViewSize.y * mUVHeight);
			
			if ( mTouchLayout != null )
			{
				mBtnPos.x = uvX;
				mBtnPos.y = uvY;
				mBtnSize.x = uvWidth;
				mBtnSize.y = uvHeight;
				
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mTouchLayout.getLayoutParams();
				lParams.leftMargin = uvX;
				lParams.bottomMargin = uvY;
				lParams.width = uvWidth;
				lParams.height = uvHeight;
				
				mTouchLayout.setLayoutParams( lParams );
				mTouchLayout.refreshDrawableState();
			}
		}
	}
	
	/**
	 * Clamps the value to 0..100 and divides by 100: 150 gives 1.0, -5 gives 0.0 and 40 gives 0.4.
	 */
	public float getUVRate( int _UVValue )
	{
		float fUVValue = _UVValue;
		if ( fUVValue > 100.0f )
			fUVValue = 100.0f;
		if ( fUVValue < 0.0f )
			fUVValue = 0.0f;
		return (fUVValue / 100.0f);
	}
}
