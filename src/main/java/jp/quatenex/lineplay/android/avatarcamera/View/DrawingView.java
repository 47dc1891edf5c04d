/*
 * Keeps a transparent ARGB bitmap, sized in onSizeChanged, plus one Path and one Paint shared by
 * pen and eraser. A stroke runs startDrawing, then drawing for each move, then endDrawing. Pen
 * segments build up in the path, which onDraw paints over the bitmap until endDrawing commits it;
 * eraser segments in CLEAR mode go into the bitmap at once. eraseAll, reset and endDrawing use
 * mCanvas, so they need a first size change to have happened.
 */
package jp.quatenex.lineplay.android.avatarcamera.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import java.io.OutputStream;

import jp.quatenex.lineplay.android.util.DPUtils;

public class DrawingView extends View {
    public static final int DEF_PEN_WIDTH_IN_DP = 10;
    public static final int DEF_PEN_COLOR = 0xFFFF0000;
    public static final int DEF_ERASER_WIDTH_DP = 20;
    
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private final Paint mPaint = new Paint(Paint.DITHER_FLAG);
    private Path path = new Path();
    private float lastX, lastY;
    /**
     * A move shorter than 4 pixels on both axes adds no curve and leaves the last point unchanged.
     */
    private static final int TOUCH_TOLERANCE = 4;
    /**
     * Reapplied by restorePen, whose setPenColor call also clears the eraser's transfer mode.
     */
    private int currentPenColor;
    boolean bEraserMode = false;
    float dX;
    float dY;
    
    public DrawingView(Context context) {
        super(context);
        init();
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {        
        setPenColor( DEF_PEN_COLOR );        
        // The width of 10 here and in restorePen is in pixels; only setPenWidth converts from dp.
        mPaint.setStrokeWidth( 10 );
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);      
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        
        lastX = -1;
        lastY = -1;
        bEraserMode = false;
        
    }

    public void reset() {
        init();
        //clear bitmap
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }
    
    public void setPenColor( int color )
    {
        // Clearing the transfer mode takes the paint out of eraser drawing on any color change,
        // while bEraserMode keeps its value.
        mPaint.setXfermode(null);    
        mPaint.setColor(color);
        currentPenColor = color;
    }
    
    public int getPenColor( )
    {        
        return currentPenColor;
    }      
        
    public void restorePen() {
        setPenColor( currentPenColor );
        mPaint.setStrokeWidth(10);
        bEraserMode = false;
    }
    
    public void setPenEraseColor() {
        // CLEAR makes stroked pixels transparent whatever the paint color, so currentPenColor
        // stays as it was.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        bEraserMode = true;
    }
    
    
    public void setPenWidth( int dp ) {
        mPaint.setStrokeWidth( DPUtils.dpToPixels( getContext() , dp ) );
    }

    public void eraseAll() {
        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        invalidate();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // Each size change replaces the old bitmap with a new empty one, so earlier strokes are
        // not carried over.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        mBitmap = bitmap;
        mCanvas = canvas;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if( mBitmap == null ) return;

        canvas.drawColor(Color.TRANSPARENT);
        // The committed bitmap is drawn first and the live path on top, so the stroke in progress
        // shows before it is committed.
        canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.drawPath(path, mPaint);
    }

    public void startDrawing( float x, float y )
    {
        lastX = x;
        lastY = y;
        path.reset();
        path.moveTo(lastX, lastY);
        invalidate();
    }
    public void drawing( float x, float y )
    {
        dX = Math.abs(x - lastX);
        dY = Math.abs(y - lastY);
        if (dX >= TOUCH_TOLERANCE || dY >= TOUCH_TOLERANCE) {              
            // The curve uses the last point as its control and ends midway to the new one, which
            // smooths the line. Example: from last (100, 100) to new (110, 104), dX 10 passes, the
            // curve ends at (105, 102) and the last point becomes (110, 104); a move to (102, 103)
            // instead adds nothing.
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
        
        // the eraser commits each segment to the bitmap immediately
        if( bEraserMode )
        {
            path.lineTo(lastX, lastY);
            mCanvas.drawPath( path, mPaint );
            path.reset();
            // After an accepted move lastX equals x, so the next path starts at the pointer. Below
            // tolerance it starts halfway between the pointer and the last accepted point.
            path.moveTo( ( x+lastX )/2 , ( y+lastY )/2  );
        }
        
        invalidate();
    }
    public void endDrawing( float x, float y )
    {
        // The path is reset after committing so onDraw does not draw it a second time over the
        // bitmap. An already reset path gets no line, as lineTo would start it at (0,0).
        if( !path.isEmpty() )
            path.lineTo(x, y);
        mCanvas.drawPath( path, mPaint );
        path.reset();
        invalidate();  
    }

    public boolean Save(OutputStream os) {
        // The stream is neither flushed nor closed here; the caller owns it.
        boolean bResult = false;
        
        try {
            // JPEG carries no alpha channel, so the bitmap's transparency is not kept. The result
            // reflects compress's own return value, and is false if an exception was thrown.
            bResult = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            invalidate();
        }catch( Exception e ) {
        }
        
        return bResult;
    }
}
