/*
 * Shows an ad creative stored as a local file, either as a still bitmap scaled to the view or as a
 * looping GIF played through Movie, and reports taps to an AdStatusListener. setSource stores the
 * path and the segment arrays and loads by suffix: ".ots" loads a bitmap and ".gs" loads a GIF.
 * Loading needs a nonzero view size, so the one-shot global layout listener set up in init repeats
 * the load once the view has a size. Decoded bitmaps and raw GIF bytes are shared through
 * ImageCache, keyed by path. A tap counts as a click only when the finger stayed within the touch
 * slop, lifted within 1500 ms, and landed in a clickable segment.
 */
package com.cyrovio.ads.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;

import com.cyrovio.ads.listener.AdStatusListener;
import com.cyrovio.ads.log.LogUtil;
import com.cyrovio.ads.util.AdUtil;
import com.cyrovio.ads.util.DeviceUtil;
import com.cyrovio.ads.util.ImageCache;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AdImageView extends ImageView{
	/** 图片或Gif的本地保存路径 */
	String path;
	/** 可点击区域，由多个分段组成 */
	private boolean[] clickableSegments;
	/** 各分段高度与整个Banner高度的比例 */
	private float[] segmentRatios;
	private Bitmap bitmap;
	
	private ImageCache cache;  
	/** 判断点击时间 */
	private final int clickTimeout = 1500;
	
	int viewWidth;
	int viewHeight;
	private AdStatusListener listener = null;
	
	private int adType = AdUtil.AD_TYPE_BANNER;
	
	private Movie movie = null;  
	private long movieStartTime = 0;
	private float movieWidth = 0 , movieHeight = 0;
	/** 按下时候的屏幕位置坐标 */
	private float downX = 0;
	private float downY = 0;
	private float touchSlop = 5f;
	/** 该参数标示是否有效触发该动作。在手指按在Banner上移动一定距离后，则不会触发banner点击事件 */
	private boolean moved = false;
	/** 触发down事件的时间，在判断手指up事件是否有效触发该动作时用到。如超过一定时间，则不会触发banner点击事件 */
	private long downTime = 0;
	
	public AdImageView(Context context, int adType) {
		super(context);
		this.adType = adType;
		init();
	}
	
	/**
	 * The division is integer, so Math.round only sees an already truncated value: an image 1200
	 * wide and 800 high, shown in a 400x300 view, gives 800/300 = 2. Callers must pass nonzero
	 * sizes, or the division throws.
	 */
	private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	  
		final int height = options.outHeight;  
		final int width = options.outWidth;  
		int inSampleSize = 1;  
		
		if (height > reqHeight || width > reqWidth) {  
			
			if (width > height) {  
				inSampleSize = Math.round(height / reqHeight);  
			} else {  
				inSampleSize = Math.round(width / reqWidth);  
			}
		}  
		return inSampleSize;  
	}  
	
	/**
	 * Decodes in two passes. The first pass reads only outWidth and outHeight to choose the sample
	 * size, and the second decodes the pixels at that reduced size.
	 */
	private Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		LogUtil.log("从本地保存路径读取bitmap");
		final BitmapFactory.Options options = new BitmapFactory.Options();  
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		LogUtil.log("sample size:" + options.inSampleSize);
		return BitmapFactory.decodeFile(path, options);  
	}  
  
	/**
	 * 判断是否点击到可点击的区域
	 */
	private boolean isInClickableArea(float x, float y){

		// The segments stack top to bottom, and each one is ratio × viewHeight tall. With ratios
		// {0.5, 0.5}, clickable {false, true} and viewHeight 200, only y from 100 to 200 hits, so
		// y=150 returns true and y=50 returns false. Bounds are strict.
		try{
			LogUtil.log("点击点：" + x + "," + y);
			// Without segment data the whole view counts as clickable.
			if(segmentRatios == null || clickableSegments == null){
				return true;
			}
			
			int len = segmentRatios.length;
			float currentStart = 0, currentEnd = 0;
			for(int i = 0; i < len; i++){
				
				currentEnd = currentStart + segmentRatios[i] * viewHeight;
				// 判断是否处于可点击区域
				if(clickableSegments[i]){
					
					// 这些判断条件全了，才返回true，单纯Y坐标满足是没用的
					if(x > 0 && x < viewWidth && y > currentStart && y < currentEnd ){
						return true;
					}
				}
				// 更新起始点
				currentStart = currentEnd;
			}
		}catch (Exception e) {
			LogUtil.log("判断可点击区域发生异常：" + e.getMessage());
			// Any exception here, such as a clickable array shorter than the ratios, also counts
			// as a hit.
			return true;
		}
		
		return false;
	}
  
	private InputStream openGifStream(String gifPath){
		
		LogUtil.log("从本地保存路径中读取Gif文件");
		// Returns null when the file cannot be opened, and loadGif checks for that before reading.
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(gifPath);
		} catch (FileNotFoundException e) {
			LogUtil.log("从本地保存路径中读取gif失败");
			e.printStackTrace();
		}
		return fis;
	}
	
	/**
	 * Sets FIT_XY, so a bitmap stretches to fill the view. The layout listener registered here
	 * supplies the size that both loaders wait for.
	 */
	private void init(){
		cache = ImageCache.getInstance(getContext());
		setScaleType(ScaleType.FIT_XY);
		scaleTouchSlop();
		
		// add global layout listener to get the android view layout size
		getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			public void onGlobalLayout() {
				// update the imageview's size to respect later process
				viewWidth = getWidth();
				viewHeight = getHeight();
				
				// Returning before the removal keeps the listener registered, so it runs again on
				// the next layout until the view has a real size.
				if(viewWidth <= 0 || viewHeight <= 0){
					return;
				}
				
				LogUtil.log("广告图展示布局大小：" + viewWidth + "," + viewHeight);
				if(path != null){
					if(path.endsWith(".gs")){
						loadGif();
					}else if(path.endsWith(".ots")){
						loadBitmap();
					}
				}
				
				// Removed after the first sized layout, so later size changes do not trigger
				// another load.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
	
	/** 加载BitmapView */
	final void loadBitmap(){

		// A bitmap that is already held is kept, so a later setSource with another path does not
		// replace it.
		if(bitmap != null){
			// bitmap已经存在，表示已经展示，不再重新加载
			LogUtil.log("展示的bitmap已经存在");
			return;
		}
		
		// The size check also keeps calculateSampleSize from dividing by zero.
		if(!TextUtils.isEmpty(path) && viewWidth > 0 && viewHeight > 0){
			
			bitmap = cache.getBitmap(path);
			if(bitmap == null){
				bitmap = decodeSampledBitmap(path, viewWidth, viewHeight);
				if(bitmap != null)
				cache.putBitmap(path, bitmap);
			}
			if(bitmap != null)
			setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Converts the 5 dp default into pixels in place. It must run only once, and init is its only
	 * caller.
	 */
	private void scaleTouchSlop(){
		touchSlop = DeviceUtil.dipToPx(getContext(), touchSlop);
	}
  
	/** 设置广告状态监听 */
	public AdImageView setListener(AdStatusListener listener){
		this.listener = listener;
		return this;
	}
	
	@SuppressLint("NewApi")
	public void loadGif(){
		
	  	// Movie drawing is not supported on hardware-accelerated canvases, so the view switches to
	  	// a software layer on API 11 and above.
	  	int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if(currentapiVersion >= 11){
         	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        if(movie != null){
        	LogUtil.log("展示的Gif已经存在");
		}
		if(TextUtils.isEmpty(path) || viewWidth <= 0 || viewHeight <= 0){
			LogUtil.log("mBitmapPath 为null");
			return;
		}
		
		// Raw bytes are cached rather than the Movie, and each call decodes them again.
		byte[] gifBytes = cache.getBytes(path);
		if (gifBytes == null) {
			LogUtil.log("mBitmapPath位置：" + path);
			InputStream is = openGifStream(path);
			if(is != null){
				gifBytes = readAll(is);
				cache.putBytes(path, gifBytes);
			}
		} else {
			LogUtil.log("从缓存中读取gif的byte数组成功");
		}
		
		if (gifBytes != null) {
			try {
				// The movie's own width and height are kept so that drawFrame can stretch it to
				// the view.
				movie = Movie.decodeByteArray(gifBytes, 0, gifBytes.length);
				if (movie != null) {
					movieWidth = movie.width();
					movieHeight = movie.height();
					LogUtil.log("Gif动画解码成功");
				} else {
					LogUtil.log("Gif动画解码为null");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	public void setPath(String path) {
		// No segment data is passed, so the whole view stays clickable.
		setSource(path, null, null);
	}
  
	/**
	 * 设置图片路径及可点击区域，并按后缀加载图片或Gif
	 */
	public void setSource(String source, float[] ratios, boolean[] clickable){
		
		// The source must be non-null because endsWith is called on it. A path with any other
		// suffix is stored but loads nothing.
		path = source;
		this.segmentRatios = ratios;
		this.clickableSegments = clickable;
		if(path.endsWith(".ots")){
			loadBitmap();
		}else if(path.endsWith(".gs")){
			loadGif();
		}
	}
  
	/**
	 * Picks the frame from wall time: elapsed time modulo duration. With a duration of 800 ms, a
	 * start at 10000 and now at 10900, the relative time is 100. Because 900 ≥ 800, the start
	 * resets to 0 and is taken again on the next frame. A duration of 0 is treated as 1000 ms.
	 */
	protected boolean drawFrame(Canvas canvas) {  
	  
		LogUtil.log("play Movie");
		long now = 0;  
		now = android.os.SystemClock.uptimeMillis();  
		int duration = movie.duration();
		if(movieStartTime == 0){
			movieStartTime = now;
		}
		if(duration == 0){
			duration = 1000;
		}
		int mRelTime = (int)((now - movieStartTime) % duration);
		movie.setTime(mRelTime);
		
		// Scaling by view size over movie size stretches the GIF to fill the view, the same way
		// FIT_XY does for bitmaps.
		canvas.scale(viewWidth / movieWidth, viewHeight / movieHeight);
		movie.draw(canvas, 0f, 0f);
		// 如果播放完毕一次，达到一次循环，
		boolean loopFinished = false;
		if(now - movieStartTime >= duration){
			movieStartTime = 0;
			loopFinished = true;
		}
		return loopFinished;
	}
  
	/**
	 * Copies the stream in 1 KB chunks and closes both streams. It returns null if a read fails.
	 */
	public byte[] readAll(InputStream input) {
		
		byte[] result = null;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n = 0;
			while (-1 != (n = input.read(buffer))) {
				output.write(buffer, 0, n);
			}
			output.close();
			input.close();
			result = output.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Always returns true without calling super, so ImageView's own touch and click handling never
	 * sees these events.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            moved = false;
            downTime = System.currentTimeMillis();
            break;
        // The moved flag is sticky: once the finger leaves the slop square, returning to the start
        // point does not clear it.
        case MotionEvent.ACTION_MOVE:
            float xx = event.getX();
            float yy = event.getY();
            // 超过一定的移动，则判定为不是有效的点击
            if(moved || Math.abs(xx - downX) > touchSlop ||
                    Math.abs(yy - downY) > touchSlop){
                moved = true;
            }else{
                moved = false;
            }
            break;
        case MotionEvent.ACTION_UP:
            // All three conditions must hold: no drag, lifted within clickTimeout ms of the down
            // event, and a point inside a clickable segment.
            boolean valid = (!moved);
            if (valid && System.currentTimeMillis() - downTime <= clickTimeout
            		&& isInClickableArea(event.getX(), event.getY())) {
				LogUtil.log("点击命中");
				if (listener != null) {
					listener.onAdClick();
				}
            }
            break;
            default:
            	break;
        }
		return true;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LogUtil.log("广告ImageView attach to window");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil.log("广告ImageView detach from window");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// When a movie exists, each draw renders the current frame and invalidates, which
		// schedules the next draw and keeps the GIF animating. The drawFrame result is ignored.
		if(movie == null){
			super.onDraw(canvas);
		}else{
			 drawFrame(canvas);
			 invalidate();
		}
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
