/*
 * A circular progress indicator that fills from the bottom up. The constructor sizes the view from
 * a single diameter attribute and draws three bitmaps once: a solid rectangle, a white disc used
 * as a mask, and a ring. setProgress turns progress into a vertical offset for the rectangle and
 * requests a redraw. onDraw shifts the rectangle down by that offset, keeps only the part inside
 * the disc, then draws the ring on top.
 */
package com.ixbelix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import jui.dro.pol.R;

public class CircleProgress extends View{
	
    private Paint paint;  
    private Bitmap squareBitmap;  
    private Bitmap circleBitmap;  
    private Bitmap circleBorderBitmap;
    
	/**
	 * Read from the max attribute, and 0 when that attribute is absent. setProgress divides by it,
	 * so it must be set above zero before progress is reported.
	 */
	private long max;
	private int percent = 0;  
      
    private int width;  
    private int height;
    /**
     * Vertical pixel offset at which the fill rectangle is drawn: equal to height means empty, 0
     * means full.
     */
    private int fillOffset = 0;
  
    public CircleProgress(Context context, AttributeSet attrs, int defStyle){  
        super(context, attrs, defStyle);  

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress, defStyle, 0);
        
        max = ta.getInt(R.styleable.CircleProgress_max, 0);
        
        // The diameter attribute must be a number with an optional "dip" suffix; a view made in
        // code without it is 48dip, as in the download row. It is truncated to whole dp and
        // converted to pixels: "24.5dip" at density 2.0 gives 48 px.
        String widthAttr = ta.hasValue(R.styleable.CircleProgress_diameter) ? ta.getString(R.styleable.CircleProgress_diameter) : "48dip"; 
        int widthAttrInt = (int) Double.parseDouble(widthAttr.replace("dip", ""));
         
        this.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthAttrInt, this.getResources().getDisplayMetrics());
             
        // Height is read from the same diameter attribute as width, so the view is always square.
        String heightAttr = ta.hasValue(R.styleable.CircleProgress_diameter) ? ta.getString(R.styleable.CircleProgress_diameter) : "48dip"; 
        int heightAttrInt = (int) Double.parseDouble(heightAttr.replace("dip", ""));
         
        this.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightAttrInt, this.getResources().getDisplayMetrics());
        
        squareBitmap = drawSquare(width, height, 2);
        circleBitmap = drawCircle(width, height, 2);
        circleBorderBitmap = drawCircleBorder(width, height, 4);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);
        // Starting at full height pushes the rectangle below the bitmap, so nothing is filled
        // until setProgress is called.
        fillOffset = height;
        
        ta.recycle();
    }  
      
    public CircleProgress(Context context) {  
        this(context, null);  
    }  
  
    public CircleProgress(Context context, AttributeSet attrs) {  
        this(context, attrs, android.R.attr.progressBarStyle);  
    }  
  
        // 绘制圆  
    public Bitmap drawCircle(int width,int height,int strokeWidth){  
        // The radius is reduced by half the stroke width so antialiased edges stay inside the
        // bitmap. With width 48 and strokeWidth 2, the radius is 23.
        Bitmap bitmap = Bitmap.createBitmap(width, height,  
                Bitmap.Config.ARGB_8888);  
        BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        
        Paint paint = new Paint(); // 绘图工具  
        paint.setAntiAlias(true);  
        paint.setShader(mBitmapShader);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);  
        paint.setStrokeWidth(strokeWidth);  // 外圆环宽度  
        Canvas canvas = new Canvas(bitmap);  
        // 外圆半径(宽度比高度大时取高度)  
        float radius = (width > height) ? height / 2f : width / 2f;   
        canvas.drawCircle(width / 2, height / 2, radius-strokeWidth/2, paint);  
          
        return bitmap;  
    }  
    
    /**
     * The ring uses a stroke of 4, so with width 48 the radius is 22 and the stroke spans 20 to
     * 24, reaching the bitmap edge.
     */
    public Bitmap drawCircleBorder(int width, int height, int strokeWidth){
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
        BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);  
        paint.setShader(mBitmapShader);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.progress_circle));  
        paint.setStrokeWidth(strokeWidth);  
        Canvas canvas = new Canvas(bitmap);  
        // 外圆半径(宽度比高度大时取高度)  
        float radius = (width > height) ? height / 2f : width / 2f;   
        canvas.drawCircle(width / 2, height / 2, radius-strokeWidth/2, paint);  
          
        return bitmap;  
    }
    
    /**
     * Fills the whole bitmap in the ring's colour; onDraw moves it vertically to show the level.
     */
    public Bitmap drawSquare(int width, int height, int strokeWidth){
        Bitmap bitmap = Bitmap.createBitmap(width, height,  
                Bitmap.Config.ARGB_8888);  
        BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);  
        paint.setShader(mBitmapShader);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.getResources().getColor(R.color.progress_circle));  
        paint.setStrokeWidth(strokeWidth);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, width, height, paint);
        return bitmap;  
    }
    
    @Override  
    protected void onDraw(Canvas canvas) {
        
        super.onDraw(canvas);
        
        // The offscreen layer confines the DST_IN mask to the rectangle drawn inside it. Drawn
        // straight on the canvas, the mask would also cut into what was already drawn beneath the
        // view.
        int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        
        canvas.drawBitmap(squareBitmap, 0, fillOffset, paint);
        // 设置混合模式        
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN keeps the rectangle's pixels only where the disc is opaque, so the straight top
        // edge of the fill becomes a circular segment.
        canvas.drawBitmap(circleBitmap, 0, 0, paint);
        // 清除混合模式
        paint.setXfermode(null);
        // 恢复保存在图层中的Canvas对象
        canvas.restoreToCount(layer);
        // Drawn after the layer is restored and the mode cleared, so the ring is composited
        // normally over the masked fill.
        canvas.drawBitmap(circleBorderBitmap, 0, 0, paint);
          
    }  
      
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // resolveSize reports the diameter in pixels unless the parent's measure spec forces an
        // exact size or a smaller maximum.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),  
                resolveSize(height, heightMeasureSpec));  
    }  
    
    public void setMax(long max) {
    	this.max = max;
    }
    
    public long getMax() {
    	return this.max;
    }
    
    /**
     * The fraction is truncated to a whole percent, then to whole pixels of offset. With max 200,
     * progress 50 and height 96, percent is 25 and fillOffset is 96 - 24 = 72, so the bottom
     * quarter is filled.
     */
    public void setProgress(long progress) {
    	this.percent = (int) (((double) progress/max)*100);
    	this.fillOffset = height - (int) (((double)this.percent*height)/100);
    	invalidate();
    }
}
