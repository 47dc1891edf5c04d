/*
 * Hosts a drawing surface with its tool menu and routes finger movement to it while keeping
 * strokes off the empty letterbox bars. init inflates the layout, wires the buttons, color picker
 * and pen preview to DrawingView, and creates a MoveGestureDetector. onTouchEvent feeds that
 * detector only while the mode flag set by startDrawing is on. The detector's callbacks go through
 * draw, drawing and finishDrawing, which start, extend or end DrawingView strokes depending on
 * whether the point lies in an empty-space bar. Call setSpaceViews or hideSpaceViews first, then
 * setEmptySpaceHitRect, before any drawing touch, since isInEmptySpace reads the rectangles it
 * builds.
 */
package jp.quatenex.lineplay.android.avatarcamera.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.avatarcamera.GestureDetector.MoveGestureDetector;
import jp.quatenex.lineplay.android.avatarcamera.Utils.ViewUtil;

public class DrawingLayout extends RelativeLayout {
    private Context context = null;
    
    private DrawingView drawingView;
    private RelativeLayout layout_draw_menu;
    private TextView btnDrawComplete;
    private ColorPickerView colorPickerView;
    private PenView penView;
    private ImageView btnDrawErase;
    private ImageView btnDrawAgain;
    private ImageView btnEraseAll;
    private View vUpperSpace;
    private View vLowerSpace;
    private View vLeftSpace;
    private View vRightSpace;
    /**
     * Gates onTouchEvent; only startDrawing sets it and only stopDrawing clears it.
     */
    private boolean bDrawingMode = false;

    private OnDrawingCompletedListener drawingCompletedListener = null;
    private ColorPickerView.OnColorChangeListener penColorChangedListener = new ColorPickerView.OnColorChangeListener( ){
        @Override
        public void onColorChange(int nColor) {

            // 0 is fully transparent black in ARGB; ignoring it keeps the pen from ever turning
            // invisible.
            if(nColor==0) return;

            if( drawingView != null )
                drawingView.setPenColor(nColor);

            if( penView != null )
                penView.changePenColor( drawingView.getPenColor() );

            // The draw-again click leaves eraser mode, so picking a color while erasing switches
            // back to the pen in the new color.
            btnDrawAgain.performClick();

        }
    };
    
    private OnClickListener btnDrawCompleteClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            stopDrawing();
            // The listener is called without a null check, so setOnDrawingCompletedListener must
            // have been called before this button can be pressed.
            drawingCompletedListener.onDrawingCompleted();
        }
    };
    
    private OnClickListener btnDrawEraseClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            drawingView.setPenEraseColor();
            // The eraser width goes through setPenWidth's dp-to-pixel conversion, unlike the pen
            // width that restorePen sets.
            drawingView.setPenWidth(DrawingView.DEF_ERASER_WIDTH_DP);
            penView.hidePenColor();
            // Erase and draw-again toggle so that exactly one of the pair is visible; the
            // draw-again listener flips them back.
            btnDrawErase.setVisibility( View.INVISIBLE );
            btnDrawAgain.setVisibility( View.VISIBLE );
        }
    };

    private OnClickListener btnDrawAgainClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // restorePen puts back the remembered color and the 10 pixel width and clears eraser
            // mode, undoing everything the erase click changed.
            drawingView.restorePen();
            penView.changePenColor( drawingView.getPenColor() );
            penView.showPenColor();
            btnDrawErase.setVisibility( View.VISIBLE );
            btnDrawAgain.setVisibility( View.INVISIBLE);

        }
    };

    private OnClickListener btnEraseAllClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            drawingView.eraseAll();
            // Clearing always returns to pen mode, even if the eraser was active.
            btnDrawAgain.performClick();
        }
    };

    private OnClickListener btnPenViewlClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the pen preview acts the same as the draw-again button.
            btnDrawAgain.performClick();
        }
    };

    /**
     * The point handed to DrawingView. onTouchEvent overwrites it after each event, and the move
     * callbacks advance it by the focus delta in between.
     */
    private float mCurrentDrawingPointX, mCurrentDrawingPointY; 
    private MoveGestureDetector mDrawingGesture;
    /**
     * True while the current point lies in an empty-space bar, so drawing can tell which side of a
     * bar edge the previous point was on.
     */
    private boolean bDrawingEmptySpace = false;
    /**
     * Truncated pixel thickness of one top or one left bar. Only the field matching the visible
     * bars is meaningful; setSpaceViews leaves the other with whatever value it had.
     */
    private int mUpperSpaceSize;
    private int mLeftSpaceSize;
    private Rect mLeftRect;
    private Rect mRightRect;
    private Rect mTopRect;
    private Rect mBottomRect;
    private MoveGestureDetector.OnMoveGestureListener mOnDrawingGestureListener = new MoveGestureDetector.OnMoveGestureListener() {

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            // The menu stays hidden while a stroke is drawn and onMoveEnd shows it again.
            layout_draw_menu.setVisibility( View.INVISIBLE );            
            draw();
            return true;
        }

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF delta = detector.getFocusDelta();
            // These callbacks run inside mDrawingGesture.onTouchEvent, before onTouchEvent
            // overwrites the point, so the point still holds the previous event's position.
            // Example: previous (100, 200) plus delta (6, -3) draws to (106, 197).
            mCurrentDrawingPointX = mCurrentDrawingPointX + delta.x;
            mCurrentDrawingPointY = mCurrentDrawingPointY + delta.y; 
            
            drawing();
            
            return true;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
            PointF delta = detector.getFocusDelta();
            mCurrentDrawingPointX = mCurrentDrawingPointX + delta.x;
            mCurrentDrawingPointY = mCurrentDrawingPointY + delta.y; 
            
            // This ends the stroke even if it already ended at a bar edge; in that case endDrawing
            // commits an empty path.
            finishDrawing();                
            layout_draw_menu.setVisibility( View.VISIBLE );            
            return;
        }
    };
    
    public DrawingLayout(Context context) {
        super(context);
    }

    public DrawingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.context = getContext();
        
        inflate(context, R.layout.avatar_camera_drawing, this);        
        
        drawingView = (DrawingView ) this.findViewById( R.id.paint_board_view );
        layout_draw_menu = ( RelativeLayout ) this.findViewById( R.id.layout_draw_menu );
        btnDrawComplete = ( TextView ) this.findViewById( R.id.btnDrawComplete );
        colorPickerView = (ColorPickerView) this.findViewById( R.id.colorPickerView );
        penView = (PenView) this.findViewById( R.id.penView );
        btnDrawErase = (ImageView) this.findViewById( R.id.btnDrawErase );
        btnDrawAgain = (ImageView) this.findViewById( R.id.btnDrawAgain );
        btnEraseAll = (ImageView) this.findViewById( R.id.btnEraseAll );
        vUpperSpace = this.findViewById( R.id.vUpperSpace );
        vLowerSpace = this.findViewById( R.id.vLowerSpace );
        vLeftSpace = this.findViewById( R.id.vLeftSpace );
        vRightSpace = this.findViewById( R.id.vRightSpace );

        btnDrawComplete.setOnClickListener( btnDrawCompleteClickListener );
        btnDrawErase.setOnClickListener( btnDrawEraseClickListener );
        btnDrawAgain.setOnClickListener( btnDrawAgainClickListener );
        btnEraseAll.setOnClickListener( btnEraseAllClickListener );
        penView.setOnClickListener( btnPenViewlClickListener );
        
        layout_draw_menu.setVisibility( View.INVISIBLE );
        colorPickerView.setOnColorChangeListner( penColorChangedListener );

        //처음에는 그리기 금지
        drawingView.setEnabled( false );
        
        mDrawingGesture = new MoveGestureDetector(context, mOnDrawingGestureListener );
    }
    
    public void setSpaceViews(float width, float height) {
        // The context must be an Activity, and the content view must already be laid out, since
        // its size is the base of every ratio below.
        Activity activity = (Activity) context;
        View root = activity.getWindow().findViewById(android.R.id.content);
        float rootWidth = root.getWidth();
        float rootHeight = root.getHeight();            
        
        float widthScale = width/rootWidth;
        float heightScale = height/rootHeight;
        Log.d("GONY", "rootWidth == " + rootWidth + "  rootHeight == " + rootHeight );
        Log.d("GONY", "bitmapWidth == " + width + "  bitmapHeight == " + height );
        Log.d("GONY", "widthRatio == " + widthScale + "  heightRatio == " + heightScale );

        // The larger ratio marks the axis the bitmap fills, and the spare room on the other axis
        // is split into two bars. Example: root 1080x1920 and bitmap 3000x3000 give ratios 2.78
        // and 1.56, so the content is 1080 high and the top and bottom bars are 420 each.
        if( widthScale > heightScale )
        {
            float contentsWidth = rootWidth;
            float contentsHeight = (int)(height/widthScale);
            Log.d("GONY", "contentsWidth == " + contentsWidth + "  contentsHeight == " + contentsHeight );
            
            vLeftSpace.setVisibility(View.GONE);
            vRightSpace.setVisibility(View.GONE);
            vUpperSpace.setVisibility(View.VISIBLE);
            vLowerSpace.setVisibility(View.VISIBLE);

            float horizontalSpaceSize = (rootHeight-contentsHeight)/2f;
            mUpperSpaceSize = (int)horizontalSpaceSize;
            ViewUtil.setWidthAndHeight(vUpperSpace, rootWidth, horizontalSpaceSize ); 
            ViewUtil.setWidthAndHeight(vLowerSpace, rootWidth, horizontalSpaceSize );            
        }
        else
        {
            // Equal ratios also land here and give side bars of zero width. Example: root
            // 1080x1920 and bitmap 1080x2400 give ratios 1.0 and 1.25, a content width of 864 and
            // side bars of 108.
            float contentsWidth = width/heightScale;
            float contentsHeight = rootHeight;
            Log.d("GONY", "contentsWidth == " + contentsWidth + "  contentsHeight == " + contentsHeight );

            vUpperSpace.setVisibility(View.GONE);
            vLowerSpace.setVisibility(View.GONE);            
            vLeftSpace.setVisibility(View.VISIBLE);
            vRightSpace.setVisibility(View.VISIBLE);
            
            
            float verticalSpaceSize = (rootWidth-contentsWidth)/2f;
            mLeftSpaceSize = (int)verticalSpaceSize;
            ViewUtil.setWidthAndHeight(vLeftSpace, verticalSpaceSize, rootHeight );
            ViewUtil.setWidthAndHeight(vRightSpace, verticalSpaceSize, rootHeight );            
        }
    } 
    
    public void hideSpaceViews() {
        vUpperSpace.setVisibility(View.GONE);
        vLowerSpace.setVisibility(View.GONE);
        vLeftSpace.setVisibility(View.GONE);
        vRightSpace.setVisibility(View.GONE);
        
        // With both sizes at zero, a later setEmptySpaceHitRect leaves all four rectangles empty.
        mUpperSpaceSize = 0;
        mLeftSpaceSize = 0; 
    }
    
    public int getUpperSpaceSize() {
        Log.d("GONY", "getUpperSpaceSize == " + mUpperSpaceSize);
        return mUpperSpaceSize;
    }
    
    public int getLeftSpaceSize() {
        Log.d("GONY", "getLeftSpaceSize == " + mLeftSpaceSize);
        return mLeftSpaceSize;
    }
    
    /**
     * Restores the pen and shows the menu like the draw-again button, then turns on touch routing
     * through bDrawingMode.
     */
    public void startDrawing() {
        drawingView.setEnabled(true);
        drawingView.restorePen();
        penView.changePenColor( drawingView.getPenColor() );
        penView.showPenColor();
        btnDrawErase.setVisibility( View.VISIBLE );
        btnDrawAgain.setVisibility( View.INVISIBLE);  
        layout_draw_menu.setVisibility( View.VISIBLE );
        
        bDrawingMode = true;
    }
    
    public void stopDrawing() {
        drawingView.setEnabled(false);   
	 	layout_draw_menu.setVisibility( View.GONE );
        // Once this is false, onTouchEvent stops feeding the gesture detector.
        bDrawingMode = false;
    }
    
    public boolean isbDrawingMode() {
        return bDrawingMode;
    }

    public void setOnDrawingCompletedListener( OnDrawingCompletedListener listener ) {
        this.drawingCompletedListener = listener;
    }

    public interface OnDrawingCompletedListener {
        void onDrawingCompleted();
    }    

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside drawing mode, returning false leaves the touch to other handlers; in drawing
        // mode every event is consumed.
        if( isbDrawingMode() )
        {
            mDrawingGesture.onTouchEvent(event);
            mCurrentDrawingPointX = event.getX();
            mCurrentDrawingPointY = event.getY();
            return true;
        }
        return false;
    }
    
    public void setEmptySpaceHitRect() {
        // A new Rect is empty and contains no point, so the pair of bars not in use never matches
        // in isInEmptySpace.
        mLeftRect = new Rect();
        mRightRect = new Rect();
        mTopRect = new Rect();
        mBottomRect = new Rect();
        
        Activity activity = (Activity) context;
        View root = activity.getWindow().findViewById(android.R.id.content);
        float rootWidth = root.getWidth();
        float rootHeight = root.getHeight();         
        
        // Side bars and top/bottom bars never both apply. The size check skips bars of zero
        // thickness, such as in the equal-ratio case.
        if( vLeftSpace.getVisibility() == View.VISIBLE && mLeftSpaceSize > 0 )
        {
            //total width : 오른쪽 roop세팅을 할 때만 사용함
            mLeftRect.left = 0;
            mLeftRect.top = 0;
            mLeftRect.right = mLeftSpaceSize;
            mLeftRect.bottom = (int)rootHeight;
            
            // Both side bars share one thickness, so the right bar mirrors the left. Example: root
            // width 1080 and bar 108 give x ranges 0 to 108 and 972 to 1080.
            mRightRect.left = (int)(rootWidth-mLeftSpaceSize);
            mRightRect.top = 0;
            mRightRect.right = (int)rootWidth;
            mRightRect.bottom = (int)rootHeight;            
        }
        else if( vUpperSpace.getVisibility() == View.VISIBLE && mUpperSpaceSize > 0 )
        {
            //total height: 아래쪽 roop세팅을 할 때만 사용함
            mTopRect.left = 0;
            mTopRect.top = 0;
            mTopRect.right = (int)rootWidth;
            mTopRect.bottom = mUpperSpaceSize;
            
            mBottomRect.left = 0;
            mBottomRect.top = (int)(rootHeight-mUpperSpaceSize);
            mBottomRect.right = (int)rootWidth;
            mBottomRect.bottom = (int)rootHeight;  
            
        }  
    }
    
    public boolean isInEmptySpace(float x, float y) {
        
        // When every bar is GONE this returns before reading the rectangles, so it also answers
        // after hideSpaceViews when setEmptySpaceHitRect was never called.
        if( vLeftSpace.getVisibility() == View.GONE && 
            vRightSpace.getVisibility() == View.GONE &&
            vUpperSpace.getVisibility() == View.GONE &&
            vLowerSpace.getVisibility() == View.GONE )
            return false;
        
        // The point is truncated to int; Rect.contains then includes the left and top edges but
        // excludes the right and bottom.
        if( mLeftRect.contains((int)x, (int)y) || 
            mRightRect.contains((int)x, (int)y) || 
            mTopRect.contains((int)x, (int)y) || 
            mBottomRect.contains((int)x, (int)y) )  
            return true;

        return false;
    }
    
    private void draw() {
        // A DrawingView stroke starts only outside the bars; inside a bar this only records that
        // the pointer is in empty space.
        if( isInEmptySpace( mCurrentDrawingPointX, mCurrentDrawingPointY ) )
        {
            Log.d("GONY", "draw empty");
            bDrawingEmptySpace = true;
        }
        else
        {
            Log.d("GONY", "draw");
            bDrawingEmptySpace = false;
            drawingView.startDrawing(mCurrentDrawingPointX, mCurrentDrawingPointY);
        }
        
    }
    
    private void drawing() {   

        // There are four cases by old and new position. Bar to content starts a fresh stroke at
        // the current point through draw; bar to bar and content to bar end the stroke; content to
        // content extends it.
        if( !isInEmptySpace( mCurrentDrawingPointX, mCurrentDrawingPointY ) && 
            bDrawingEmptySpace ) {
            //empty->pos
            bDrawingEmptySpace = false;
            draw();
            return;
        }
        
        // Bar to bar: the path was already reset when the pointer entered the bar, so endDrawing
        // commits nothing.
        if( isInEmptySpace( mCurrentDrawingPointX, mCurrentDrawingPointY ) && 
            bDrawingEmptySpace ) {
            //empty->empty
            finishDrawing();
            return;
        }
        
        if( isInEmptySpace( mCurrentDrawingPointX, mCurrentDrawingPointY ) && 
            !bDrawingEmptySpace ) {
            //pos->empty
            bDrawingEmptySpace = true;

            // The stroke's last segment reaches this first point inside the bar before it is
            // committed.
            finishDrawing();
            return;
        }

        // Content to content: the point is passed on, and DrawingView drops moves under its
        // tolerance.
        drawingView.drawing(mCurrentDrawingPointX, mCurrentDrawingPointY);
    }
    
    private void finishDrawing() {        
        drawingView.endDrawing(mCurrentDrawingPointX, mCurrentDrawingPointY);
    }    
}
