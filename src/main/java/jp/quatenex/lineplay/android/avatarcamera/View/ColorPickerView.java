/*
 * Turns touches on an inflated color bar image into ARGB colors for a listener. onLayout records
 * the bar's on-screen rectangle and takes a bitmap snapshot of it. The touch listener set in init
 * maps each raw screen touch into that snapshot, reads the pixel and hands it to the listener
 * registered with setOnColorChangeListner. During a drag it also turns off the system touch-sound
 * setting, and on release it writes back the value read in init, so init's read must come before
 * any touch.
 */
package jp.quatenex.lineplay.android.avatarcamera.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.avatarcamera.Utils.BitmapUtil;

public class ColorPickerView extends RelativeLayout {
    private final static String TAG = ColorPickerView.class.getSimpleName();
    private final static boolean DEBUG = false;

    public interface OnColorChangeListener {
        void onColorChange(int nColor);
    }

    private ImageView ivColor;
    private ImageView ivBorder;
    private RectF rectColorBar = new RectF( );
    private Bitmap bmpColorPicker = null;

	private OnColorChangeListener penColorChangedListener = null;
	/**
	 * Returning true consumes the whole gesture, so MOVE and UP keep arriving. A color is reported
	 * on DOWN, MOVE, UP and CANCEL alike, not only on release.
	 */
	private OnTouchListener ivColorTouchListener = new OnTouchListener() {
		private boolean isPointerOutOfView(int x, int y) {
			if(x<0)return true;
			else if(x>getWidth()-1) return true;
            else if(y<0) return true;
            else if(y>getHeight()-1) return true;
			
			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

            final int action = event.getAction( );
            // Raw coordinates are screen positions, like the rectColorBar filled in onLayout, so
            // the offset into the snapshot is a plain subtraction.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            
            // Whenever x lies over the bar, y snaps to the bar's middle, so a finger drifting
            // above or below it still samples a color. Example: for a bar spanning x 100 to 600
            // and y 1500 to 1540, a touch at (250, 1470) gets y 1520 and reads pixel (150, 20).
            if( rectColorBar.left <= x && rectColorBar.right > x ){
            	y = (int) rectColorBar.centerY();
            }

            switch (action) {
            case MotionEvent.ACTION_DOWN: 
                try
                {
                    // If the setting is absent this throws SettingNotFoundException; nothing is
                    // changed, and the event still goes on to color sampling below.
                    int isTouchSoundEnabled = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
                    // mute the touch sound while the picker is being dragged
                    if( isTouchSoundEnabled == 1 )
                    {
                        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0 );
                    }
                    Log.d("GONY", "ColorPickerView ACTION_DOWN isTouchSoundEnabled == " + isTouchSoundEnabled );
                }
                catch(Settings.SettingNotFoundException e)
                {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_MOVE :
                break;
            case MotionEvent.ACTION_UP :
            case MotionEvent.ACTION_CANCEL :
                try
                {
                    // restore the touch sound setting read at init
                    int isTouchSoundEnabled = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
                    // The setting is written only when the current value differs from
                    // mIsTouchSoundEnabled. That field holds the value read once in init, or 0 if
                    // that read failed.
                    if( isTouchSoundEnabled != mIsTouchSoundEnabled )
                        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, mIsTouchSoundEnabled );
                    Log.d("GONY", "ColorPickerView ACTION_DOWN isTouchSoundEnabled == " + isTouchSoundEnabled );
                }
                catch(Settings.SettingNotFoundException e)
                {
                    e.printStackTrace();
                }
                break;
            default :
                break;
            }

            try {

                // getPixel throws for coordinates outside the snapshot, and the call fails when
                // bmpColorPicker is still null before the first layout or when no listener is set.
                // The catch swallows all of these, so such events report no color.
                int color = bmpColorPicker.getPixel(x - (int) rectColorBar.left, y - (int) rectColorBar.top);
                penColorChangedListener.onColorChange( color );

            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
	};
    private Context mContext;
    private int mIsTouchSoundEnabled;

	/**
	 * This constructor sets mContext and calls init, wiring the picker like the attribute
	 * constructors.
	 */
	public ColorPickerView(Context context) {
		super(context);
		mContext = context;
		init();
	}

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mContext is set before init because init reads the sound setting through it.
        mContext = context;
        init();
    }

	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() { 
		inflate(getContext(), R.layout.avatar_camera_view_color_picker, this);
		
		ivColor = (ImageView) findViewById(R.id.ivColor);
		ivBorder = (ImageView) findViewById(R.id.ivBorder);
        Log.d("GONY", "ColorPickerView init" );
        try
        {
            mIsTouchSoundEnabled = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
            Log.d("GONY", "ColorPickerView init mIsTouchSoundEnabled == " + mIsTouchSoundEnabled );
        }
        catch(Settings.SettingNotFoundException e )
        {
            e.printStackTrace();
        }
        setOnTouchListener(ivColorTouchListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int locationColor[] = new int[2];
        ivColor.getLocationOnScreen( locationColor );
        // Screen coordinates are stored because onTouch compares them against raw event positions;
        // each layout pass refreshes them.
        rectColorBar.left = locationColor[0];
        rectColorBar.top = locationColor[1];
        rectColorBar.right = rectColorBar.left + ivColor.getWidth();
        rectColorBar.bottom = rectColorBar.top + ivColor.getHeight();

        // The snapshot is retaken on each layout, so pixel lookups follow the bar as it is
        // currently laid out.
        bmpColorPicker = BitmapUtil.viewToBitmap(ivColor);

    }

	public void setOnColorChangeListner(OnColorChangeListener penColorChangedListener)
	{
		this.penColorChangedListener = penColorChangedListener;
	}
	

}
