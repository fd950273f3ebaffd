/*
 * Shows a set of bitmaps in a ViewFlipper and rotates them on a timer. setImages or setDrawables
 * builds the flipper and plays a fade-and-rise intro. setStyle then loads item 0 through the
 * adapter, adds the flipper to this layout with one of three transition styles and starts the
 * Timer. The adapter, request task, interval and durations must therefore be set, and setImages
 * called, before setStyle. Each tick runs ImageRotateTask off the UI thread, which advances
 * currentIndex and messages ImageSwitchHandler to change the image; detaching from the window
 * cancels the timer.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.Timer;

public class AdBannerView extends RelativeLayout {	
    BannerRequestTask requestTask;
    BannerAdapter adapter;
    FlipperTranslateAnimator slideAnimatorAlt;
    FlipAnimations flipAnimatorAlt;
    FlipperScaleAnimator scaleAnimatorAlt;
    public static final int STYLE_SCALE = 1;
    public static final int STYLE_SLIDE = 2;
    public static final int STYLE_FLIP = 3;
    /**
     * Written by onWindowFocusChanged and read on the timer thread by ImageRotateTask, which skips
     * its ticks while this is false.
     */
    boolean hasFocus = true;
    public boolean animationEnabled = true;
    /**
     * Index of the image shown. ImageRotateTask wraps it from the last bitmap back to 0, and
     * BannerClickListener reports it on click.
     */
    int currentIndex = 0;
    /**
     * A loop counter kept as a field and shared by setDrawables and setImages; setDrawables
     * finishes its own loop before it calls setImages, so the two uses do not overlap.
     */
    private int loopIndex;
    private int interval;
    private FlipperTranslateAnimator slideAnimator;
    private FlipAnimations flipAnimator;
    private FlipperScaleAnimator scaleAnimator;
    /**
     * Per-image duration copied from the array given to setImages; only getCurrentDuration reads
     * it, and rotation itself follows interval.
     */
    private int[] durationArray;
    int inDuration;
    int outDuration;
    /**
     * The style ImageSwitchHandler last drew at random, 1 to 3.
     */
    int randomStyle;
    private int currentDuration;
    Bitmap[] bitmaps;
    ViewFlipper flipper = null;
    private ImageView[] imageViews = null;
    private View overlayView;
    /**
     * One Timer per view. Once onDetachedFromWindow has cancelled it, it cannot be scheduled
     * again.
     */
    Timer timer = new Timer();
    /**
     * Created in startAutoRotate on the thread that calls setStyle, so the handler's showNext runs
     * on that thread's looper and not on the timer thread.
     */
    Handler handler;

    public AdBannerView(Context context) {
        super(context);
    }
    
    /**
     * Works only for a BitmapDrawable; any other drawable throws ClassCastException.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        return ((BitmapDrawable)drawable).getBitmap();
    }
    
    private void setBitmaps(Bitmap[] bitmapArray) {
        bitmaps = bitmapArray;
    }
 
    private void playIntroAnimation() {
    	AnimationSet set = new AnimationSet(true);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f );
         
        fadeIn.setDuration(1000);
        set.addAnimation(fadeIn);
        
        // Raises the flipper from 50 pixels below its place up to it, over the same second as the
        // fade.
        TranslateAnimation translate = new TranslateAnimation(0, 0, 50, 0 );
        translate.setInterpolator(new AccelerateDecelerateInterpolator());
        translate.setDuration(1000);
        
        set.addAnimation(translate);
        
        flipper.startAnimation(set);
        
        // Clicks on any image go to BannerClickListener, which reports the current index to the
        // adapter.
        flipper.setOnClickListener(new BannerClickListener(this));
    }
    
    private void startFlipStyle() {
    	flipAnimator = new FlipAnimations();
    	setupFlipper();
    	flipAnimator.setFlipAnimations(flipper, inDuration, outDuration);
    	startAutoRotate();
    }
    
    private void startSlideStyle() {
    	slideAnimator = new FlipperTranslateAnimator();
    	setupFlipper();
        slideAnimator.applyTranslateAnimation(flipper, inDuration, outDuration);
        startAutoRotate();
    }
    
    private void startScaleStyle() {
    	scaleAnimator = new FlipperScaleAnimator();
    	setupFlipper();
        scaleAnimator.applyScaleAnimation(flipper, inDuration, outDuration);
        startAutoRotate();
    }
    
    private void setupFlipper() {
    	flipper.setMinimumHeight(LayoutParams.WRAP_CONTENT);
        flipper.setMinimumWidth(LayoutParams.FILL_PARENT);    
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // setStyle must run only once per flipper, because addView throws IllegalStateException
        // for a view that already has a parent.
        this.addView(flipper, params);    
    }
    
    private void startAutoRotate() {
    	// Interval must be positive, since Timer rejects a period of zero. For example, with
    	// interval 5000 the first switch comes after five seconds and one follows every five
    	// seconds at a fixed rate, whatever durationArray holds.
    	timer.scheduleAtFixedRate(new ImageRotateTask(this), interval, interval);
        handler = new ImageSwitchHandler(this);
    }
    
    public void setCurrentIndex(int index) {
    	currentIndex = index;
    }
    
    public void setImages(Context context, Bitmap[] bitmapArray, int[] durationMsArray) {
    	flipper = new ViewFlipper(context);
    	
        setBitmaps(bitmapArray);
        imageViews = null;
        // imageViews and durationArray are rebuilt on every call. durationMsArray must be at least
        // as long as bitmapArray, or the copy below throws.
        imageViews = new ImageView[bitmapArray.length];
        durationArray = new int[durationMsArray.length];
        for (loopIndex = 0; loopIndex < bitmapArray.length; loopIndex++) {
            imageViews[loopIndex] = null;
        }
        for (loopIndex = 0; loopIndex < bitmapArray.length; loopIndex++) {
            imageViews[loopIndex] = new ImageView(context);
            imageViews[loopIndex].setImageBitmap(bitmapArray[loopIndex]);
            durationArray[loopIndex] = durationMsArray[loopIndex];
            flipper.addView(imageViews[loopIndex]);
        }
        // The flipper is not yet in the layout at this point; setStyle adds it.
        playIntroAnimation();
    }
    
    public void setDrawables(Context context, Drawable[] drawableArray, int[] durationMsArray) {      
        Bitmap[] bitmapArray = new Bitmap[drawableArray.length];      
        // These ImageViews are replaced when setImages rebuilds imageViews for the same bitmaps.
        imageViews = new ImageView[drawableArray.length];
        for (loopIndex = 0; loopIndex < drawableArray.length; loopIndex++) {
            imageViews[loopIndex] = new ImageView(context);
            bitmapArray[loopIndex] = toBitmap(drawableArray[loopIndex]);
        }      
        setImages(context, bitmapArray, durationMsArray);
    }
    
    public void setOverlayView(View view) {
    	overlayView = view;
    }
    
    public void setRequestTask(BannerRequestTask task) {
        requestTask = task;
    }
    
    public void setAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
    }    
    
    public boolean isInFocus() {
    	return hasFocus;
    }

    public BannerAdapter getAdapter() {
        return adapter;
    }

    public void setInterval(int intervalMs) {
        interval = intervalMs;
    }
    
    public int getCurrentIndex() {
    	return currentIndex;
    }
    
    public void setInDuration(int durationMs) {
    	inDuration = durationMs; 
    }
    
    public int getCurrentDuration() {
    	// Stores the current image's duration in currentDuration and returns it. This throws if
    	// setImages has not run, because durationArray is still null.
    	currentDuration = durationArray[currentIndex];
    	return currentDuration;
    }

    public void setOutDuration(int durationMs) {
    	outDuration = durationMs;  
    }
    
    public int getInterval() {
    	return interval;
    }
    
    public void setStyle(int style) {
        // Item 0 is loaded before any transition starts, which matches the initial currentIndex of
        // 0.
        adapter.loadItem(0, requestTask);
        switch (style) {
            case STYLE_SCALE: {
                startScaleStyle();
                break;
            }
            case STYLE_SLIDE: {
                startSlideStyle();
                break;
            }
            case STYLE_FLIP: {
                startFlipStyle();
                break;
            }
            // Any unknown style, for example 0, falls back to the flip style.
            default: {
                startFlipStyle();
                break;
            }
        }
    }
    
    public int getInDuration() { 
    	return inDuration; 
    }
    
    public int getOutDuration() { 
    	return outDuration; 
    }
    
    public View getOverlayView() {
    	return overlayView;
    }
    
    @Override  
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            hasFocus = true;
        } else {
            hasFocus = false;
        }      
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * A banner taken off its window, or whose screen has closed, rotates no more.
     */
    @Override
    protected void onDetachedFromWindow() {
        timer.cancel();
        super.onDetachedFromWindow();
    }
}
