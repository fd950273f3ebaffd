/*
 * Factory for Android views whose sizes come from the shared screen metrics in AppDriverConstants
 * and from image dimensions in AppDriverConstants.layoutConfig, mostly passed through
 * SdkUtils.scaleForDensity. The constructor builds four LayoutParams templates, and factories copy
 * a template before adding rules, margins, weight or gravity, so the templates stay unchanged.
 * Several views find each other through fixed IDs inside a RelativeLayout: the title label sits
 * left of the price view, the trailing icon left of the title, and the badge icon left of the
 * badge text. Those pairs only line up when added as siblings of the same RelativeLayout.
 * layoutConfig and SCREEN_WIDTH must be set before construction, because the constructor already
 * reads both.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/*
 * This class is basically a factory for views that use the screen size information.
 */
public class ViewBuilder {
	
	//set scale so that layouts with padding and size defined as fractions will be calculated correctly.
	private float scale = 1.0f;
	int firstViewId = 3533;
	int secondViewId = 3534;
	Context context;
	float density;
	/**
	 * Fixed IDs let LEFT_OF rules in other factories anchor to these views without holding a
	 * reference to them.
	 */
	private static final int PRICE_VIEW_ID = 4776;
	private static final int TITLE_VIEW_ID = 4775;
	
	/*
	 * 
	 * Create instance of ViewBuilder here
	 *
	*/
	public ViewBuilder(Context c)
	{
		//set the variables
		context = c;
		// Density comes from the resources' display metrics; getDensity below asks the activity's
		// window instead.
		density = context.getResources().getDisplayMetrics().density;
		// FILL_PARENT has the same value as MATCH_PARENT.
		wrapParams = new LinearLayout.LayoutParams(
	            		LinearLayout.LayoutParams.WRAP_CONTENT,
	                    LinearLayout.LayoutParams.WRAP_CONTENT );
		matchParams=new LinearLayout.LayoutParams(
				        LinearLayout.LayoutParams.FILL_PARENT,
				        LinearLayout.LayoutParams.FILL_PARENT); 
		
		matchWidthWrapHeight=new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.FILL_PARENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
		
		wrapMatchHeight =new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT,
		                LinearLayout.LayoutParams.FILL_PARENT);
		// The float cast avoids integer division: SCREEN_WIDTH 720 gives 720 / 480 = 1.5,
		// SCREEN_WIDTH 320 gives about 0.667, and SCREEN_WIDTH 0 gives 0.
		scale = AppDriverConstants.SCREEN_WIDTH / ((float) AppDriverConstants.REFERENCE_WIDTH);
		// Must follow the scale assignment, because computeSideMargin multiplies by scale; it also
		// stores sideMargin itself before returning it.
		sideMargin = this.computeSideMargin();
		// Unscaled base spacing of 18; most factories pass it, or a multiple of it, through
		// scaleForDensity before using it as pixels.
		basePadding = 18;
	}
	
	//wrapping the value obtaining from asset to reflect on different phones
	//Based on the screen width.
	public static float scaleForDisplay(float in)
	{
		// Widths of 480 and up multiply by 1.5, widths from 240 to 319 by 0.75, and any other
		// width (320 to 479, or below 240) returns the input unchanged. Input 100 becomes 150 at
		// 480, 75 at 240, and stays 100 at 320.
		if(AppDriverConstants.SCREEN_WIDTH >=480)
			in = in * 1.5f;
		else if(AppDriverConstants.SCREEN_WIDTH < 320 && AppDriverConstants.SCREEN_WIDTH >= 240)
			in = in * .75f;
		return in;
	}
	
	/////////// LAYOUT CALCULATIONS //////////////////////

	/**
	 * This will get the side margin between the screen and the content of the window,
	 * based on the scaled width of the left image.
	 * @return the number of pixels wide the margin should be.
	 */
   private int computeSideMargin()
   {
       // Twice the scaled AppListType02A width, truncated to int. With SCREEN_WIDTH 720 (scale
       // 1.5) and an image width of 200, actual is 600.
       int actual = (int) (this.scale * AppDriverConstants.layoutConfig.getAppListType02A().getWidth() * 2);
       // Half of what is left across the screen, so 720 and 600 give a margin of 60; it turns
       // negative when the doubled image is wider than the screen.
       sideMargin = (AppDriverConstants.SCREEN_WIDTH - actual) / 2;
       return sideMargin;
   }
    
    int sideMargin;
    int basePadding;
    LinearLayout.LayoutParams wrapParams;
    LinearLayout.LayoutParams matchParams;
    LinearLayout.LayoutParams matchWidthWrapHeight;
    LinearLayout.LayoutParams wrapMatchHeight;
    
    
    ///// CONTAINER VIEWS AND COMMON EXCLUSIVE TYPES CREATION///////////////
    
    /**
     * Creates a vertical layout that fills its parent.
     * @return The new view that was created.
     */
    public LinearLayout createColumnLayout()
    {
    	LinearLayout col = new LinearLayout(context);
    	col.setOrientation(LinearLayout.VERTICAL);
    	col.setLayoutParams(
            		new android.widget.LinearLayout.LayoutParams(matchParams));  
    	return col;
    }
	
	public RelativeLayout createHeaderLayout()
	{
		RelativeLayout headerLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(matchParams);
		// Top margin of 15 density-scaled. Weight 1.8 only matters inside a LinearLayout parent,
		// where it shares leftover space in proportion to its siblings' weights.
		headerParams.setMargins(0, SdkUtils.scaleForDensity(15), 0, 0);
		headerParams.weight = 1.8f;
		headerLayout.setLayoutParams(headerParams);
		return headerLayout;
	}
	
	public TextView createTitleText()
	{
		TextView lText = new TextView(context);
		RelativeLayout.LayoutParams lTextParams = new RelativeLayout.LayoutParams(wrapParams);
		// The 1 acts as a true flag, because RelativeLayout's boolean rules only test for a
		// non-zero value.
		lTextParams.addRule(RelativeLayout.CENTER_VERTICAL,1);
		lText.setLayoutParams(lTextParams);
		lText.setTextSize(16);
		lText.setTextColor(Color.BLACK);
		return lText;
	}
	
	public RelativeLayout createSubtitleContainer()
	{
		RelativeLayout topRightFrame = new RelativeLayout(context);
		LinearLayout.LayoutParams topRightParams = new LinearLayout.LayoutParams(matchParams);
		topRightParams.weight = 1.2f;
		topRightFrame.setLayoutParams(topRightParams);
		return topRightFrame;
	}
	
	/**
	 * Method provided to easily create a row which can contain other views in a horizontal arrangement.
	 * The row has relative layout parameters.
	 * @return The new view that was created
	 */
	
	public LinearLayout createRowLayout()
	{
		LinearLayout row = new LinearLayout(context);
		// The view is a LinearLayout, but its params are RelativeLayout params copied from the
		// fill template, which suits a RelativeLayout parent.
		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(matchParams);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(rowParams);
		return row;
	}
	
	public RelativeLayout createLargeContainer()
	{
		RelativeLayout bottomLeftFrame = new RelativeLayout(context);
		LinearLayout.LayoutParams bottomLeftParams = new LinearLayout.LayoutParams(matchParams);
		bottomLeftParams.weight = 2f;
		bottomLeftFrame.setLayoutParams(bottomLeftParams);
		return bottomLeftFrame;
	}

	public ImageView createIconView()
	{
		ImageView image = new ImageView(context);
		
		// Sized from the FreeLabel image's dimensions, density-scaled. The explicit width and
		// height are carried into RelativeLayout params through an intermediate LinearLayout
		// params.
		int widthSize = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getFreeLabel().getWidth());
		int heightSize = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getFreeLabel().getHeight());
		
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams
				(new LinearLayout.LayoutParams(widthSize, heightSize));
		imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,1);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL,1);
		image.setLayoutParams(imageParams);
		return image;
	}
    
    public TextView createSubText()
    {
        TextView dText = new TextView(context);
    	
    	RelativeLayout.LayoutParams dTextParams = new RelativeLayout.LayoutParams(wrapParams);
		dTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,1);
		dTextParams.addRule(RelativeLayout.CENTER_VERTICAL,1);
		// Left margin of 25 and bottom margin of 10, both density-scaled, on top of left alignment
		// and vertical centering.
		dTextParams.setMargins(SdkUtils.scaleForDensity(25), 0, 0, SdkUtils.scaleForDensity(10));
		dText.setLayoutParams(dTextParams);
		dText.setTextSize(12);
		return dText;
    }
	
	public RelativeLayout createContentContainer()
	{
		RelativeLayout topLeftFrame = new RelativeLayout(context);
		LinearLayout.LayoutParams topLeftParams = new LinearLayout.LayoutParams(matchParams);
		topLeftParams.weight = 1f;
		topLeftFrame.setLayoutParams(topLeftParams);
		return topLeftFrame;
	}
    
	public TextView createPriceView()
	{
		RelativeLayout.LayoutParams vPriceParams = new RelativeLayout.LayoutParams(wrapParams);
		vPriceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
		vPriceParams.addRule(RelativeLayout.CENTER_VERTICAL,1);
		vPriceParams.setMargins(0, 0, SdkUtils.scaleForDensity(5), 0);
	 
		TextView priceView = new TextView(context);
		// This ID is what createTitleLabel's LEFT_OF rule points at.
		priceView.setId(PRICE_VIEW_ID);
		priceView.setTextColor(Color.BLACK);
		priceView.setTextSize(14); 
		priceView.setText(SdkStrings.getLabelOrEmpty());
		priceView.setLayoutParams(vPriceParams);
		return priceView;
	}
	
	public TextView createTitleLabel()
	{
		RelativeLayout.LayoutParams vNameParams = new RelativeLayout.LayoutParams(wrapParams);
		// Keeps the name just left of the price view; the rule only resolves when the price view
		// is a sibling in the same RelativeLayout.
		vNameParams.addRule(RelativeLayout.LEFT_OF, PRICE_VIEW_ID);
		vNameParams.addRule(RelativeLayout.CENTER_VERTICAL,1);
		vNameParams.setMargins(SdkUtils.scaleForDensity(5), 0, SdkUtils.scaleForDensity(5), 0);
	 
		TextView nameView = new TextView(context);
		nameView.setId(TITLE_VIEW_ID);
		nameView.setTextSize(14);
		// Bold is faked on the paint, so the default typeface is kept.
		nameView.getPaint().setFakeBoldText(true);
		nameView.setLayoutParams(vNameParams); 
        return nameView;
	}
	
	public ImageView createTrailingIconView()
	{
        // Sized from the PointBlue image. Anchored left of the title label, which gives a
        // right-to-left chain of price, title, icon.
        int widthSize = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getPointBlue().getWidth());
        int heightSize = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getPointBlue().getHeight());
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
        		new LinearLayout.LayoutParams(widthSize, heightSize));
		iconParams.addRule(RelativeLayout.LEFT_OF, TITLE_VIEW_ID);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL,1);
		ImageView icon = new ImageView(context);
		icon.setLayoutParams(iconParams);
		return icon;
	}
	
	public RelativeLayout createCenteredContainer()
	{
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(wrapParams);
		RelativeLayout textOuter = new RelativeLayout(context);
		textParams.gravity = Gravity.CENTER;
		// Bottom margin of basePadding/2, which is integer 9 before density scaling.
		textParams.setMargins(0, 0, 0, SdkUtils.scaleForDensity(basePadding/2));
		textOuter.setLayoutParams(textParams);
		return textOuter;
	}
	
    
    public Button createButton()
    {
        Button b = new Button(context);
        
    	// Full screen width less twice the scaled base padding, so it lines up with the other
    	// content-width containers.
    	int defaultWidth = this.computeContentWidth();
        // Height taken from the DownloadButton11 image.
        int defaultHeight = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getDownloadButton11().getHeight());
        b.setLayoutParams(new LinearLayout.LayoutParams(defaultWidth, defaultHeight));
        return b;
    }
	
    
    public TextView createCenteredText()
    {
    	TextView textView = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(wrapParams);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT,1);
		textView.setTextSize(16);
		textView.setLayoutParams(textParams);
		textView.setTextColor(Color.WHITE);
		return textView;
    }
	
	public RelativeLayout createCenteredRow()
	{
		int defaultWidth = this.computeContentWidth();
		// Width is the content width (screen minus scaleForDensity(36)), and the side margins add
		// scaleForDensity(18) on each side. Together they span roughly the full screen width, give
		// or take rounding in the scaling.
		int defaultHeight = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getBannerBg().getHeight());
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
		mainParams.gravity = Gravity.CENTER;
		mainParams.setMargins(SdkUtils.scaleForDensity(basePadding), 0, SdkUtils.scaleForDensity(basePadding), 0);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(mainParams);
		return relativeLayout;
	}
	
	public TextView createLeadingText()
	{
        RelativeLayout.LayoutParams vLeftParams = new RelativeLayout.LayoutParams(wrapParams);
        vLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,1);
        vLeftParams.addRule(RelativeLayout.CENTER_VERTICAL,1);
        
        TextView titleView = new TextView(context);
        
        titleView.setLayoutParams(vLeftParams);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        return titleView;
	}
	
	public RelativeLayout createDescriptionText()
	{
		int defaultWidth = this.computeContentWidth();
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(defaultWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerParams.gravity = Gravity.CENTER;
		// Bottom margin is basePadding as raw pixels (18), without density scaling.
		headerParams.setMargins(0, 0, 0, basePadding);
		RelativeLayout textOuter = new RelativeLayout(context);
		textOuter.setBackgroundColor(Color.WHITE);
		textOuter.setLayoutParams(headerParams);
		return textOuter;
	}
	
	public TextView createCenteredTextView()
	{
		RelativeLayout.LayoutParams vLeftParams = new RelativeLayout.LayoutParams(wrapParams);
        vLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,1);
        vLeftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,1);
        
        TextView notice = new TextView(context);
		notice.setPadding(SdkUtils.scaleForDensity(basePadding), SdkUtils.scaleForDensity(basePadding), SdkUtils.scaleForDensity(basePadding), SdkUtils.scaleForDensity(basePadding));
		// Both strings are wrapped in white font tags. Those spans override the black default set
		// just below, so the visible text is white, with two line breaks between the notices.
		notice.setText(Html.fromHtml("<font color=#ffffff>"
				+ SdkStrings.rewardInstallNotice() + "</font>"
				+ "<font color=#ffffff><br><br>" + SdkStrings.rewardConditionNote() + "</font>"));
		notice.setTextColor(Color.BLACK);
		notice.setLayoutParams(vLeftParams);
		return notice;
	}
	
	public RelativeLayout createLeadingWhiteText()
	{
        int defaultWidth = this.computeContentWidth();
        // Same size and gravity as createCenteredRow, but without side margins.
        int defaultHeight = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getBannerBg().getHeight());
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
        mainParams.gravity = Gravity.CENTER;
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(mainParams);
        return relativeLayout;
	}
	
	
	public TextView createWhiteColumn()
	{
		RelativeLayout.LayoutParams vLeftParams = new RelativeLayout.LayoutParams(wrapParams);
        vLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,1);
        vLeftParams.addRule(RelativeLayout.CENTER_VERTICAL,1);
        
        TextView notice = new TextView(context);
		notice.setTextColor(Color.WHITE);
		notice.setTextSize(16);
		notice.setLayoutParams(vLeftParams);
		return notice;
	}
    
    public LinearLayout createPaddedText()
    {
    	int defaultWidth = this.computeContentWidth();
    	// Content width with height following the children; its vertical orientation stacks them
    	// on a white background.
    	LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(defaultWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		headerParams.gravity = Gravity.CENTER;
		LinearLayout textOuter = new LinearLayout(context);
		textOuter.setOrientation(LinearLayout.VERTICAL);
		textOuter.setBackgroundColor(Color.WHITE);
		textOuter.setLayoutParams(headerParams);
		return textOuter;
    }
    
    public TextView createPlainLayout()
    {
    	TextView textView= new TextView((context));
        textView.setBackgroundColor(Color.WHITE);
        // Density-scaled basePadding on all four sides.
        textView.setPadding(SdkUtils.scaleForDensity(basePadding), SdkUtils.scaleForDensity(basePadding), SdkUtils.scaleForDensity(basePadding), SdkUtils.scaleForDensity(basePadding));
        textView.setTextColor(Color.BLACK);
        return textView;
    }
    
	public RelativeLayout createCenteredLayout()
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(matchParams);
		RelativeLayout layout  = new RelativeLayout(context);
		layout.setLayoutParams(layoutParams);
        return layout;
	}
	
    
    public ImageView createCenteredImage()
    {
    	ImageView image = new ImageView(context);
    	LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(wrapParams);
        imgParams.setMargins(SdkUtils.scaleForDensity(basePadding), 0, SdkUtils.scaleForDensity(basePadding), SdkUtils.scaleForDensity(basePadding));
    	imgParams.gravity = Gravity.CENTER;
    	image.setLayoutParams(imgParams);
    	return image;
    }
    
    public ImageView createFitImage()
    {
        
        ImageView image= new ImageView(context);
        image.setLayoutParams(new android.widget.LinearLayout.LayoutParams(matchParams));
        // FIT_CENTER keeps the image's aspect ratio and centers it within the filled bounds.
        image.setScaleType(ScaleType.FIT_CENTER);
        return image;
    }
   
    public float getDensity()
    {
    	DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	return metrics.density;
    }
    
    /**
     * Creates a centered progress view.
	 * @return The new view that was created.
     */
    
    public ProgressBar createGaugeProgress()
    {
		// Uses the platform's default indeterminate spinner style.
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyle);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(wrapParams);
		progressParams.gravity = Gravity.CENTER;
		progress.setLayoutParams(progressParams);
		return progress;
    }
    public LinearLayout createScreenColumn()
    {
        LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
				(new LinearLayout.LayoutParams(AppDriverConstants.SCREEN_WIDTH,LinearLayout.LayoutParams.WRAP_CONTENT)); 
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(layoutParams);
        return layout;
    }
    public MarqueeLayout createGauge()
    {
        MarqueeLayout gauge = new MarqueeLayout(context, 6);
        gauge.setInterval(600);
        // One third of the screen height, using integer division: 800 gives 266.
        int emptyPadding = AppDriverConstants.SCREEN_HEIGHT/3;
        gauge.setPadding(0, emptyPadding, 0, 0);  
        return gauge;
    }
    
    
    public LinearLayout createRowContainer()
    {
        int defaultWidth = AppDriverConstants.SCREEN_WIDTH;
        // Full screen width, with a height taken from the MenuBg image.
        int defaultHeight = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getMenuBg().getHeight());
        LinearLayout row = new LinearLayout(context);
		row.setLayoutParams(new LinearLayout.LayoutParams(defaultWidth, defaultHeight));
		row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }
    
   
    public RelativeLayout createFillLayout()
    {
        RelativeLayout rowSpread = new RelativeLayout(context);
		// Wraps its width to its content and fills the parent's height.
		rowSpread.setLayoutParams(new android.widget.LinearLayout.LayoutParams(wrapMatchHeight));
		return rowSpread;
    }
    
    public ImageButton createImageButton()
    {
        ImageButton btnBack  = new ImageButton(context);
		int backWidthSize = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getButtonBack01().getWidth());
		int backHeightSize = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getButtonBack01().getHeight());
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(new LinearLayout.LayoutParams(backWidthSize, backHeightSize));
		backParams.addRule(RelativeLayout.CENTER_VERTICAL,1);
		// The back button is vertically centered with a 6 density-scaled left margin and sized
		// from the ButtonBack01 image.
		backParams.setMargins(SdkUtils.scaleForDensity(6), 0, 0, 0);
		btnBack.setLayoutParams(backParams);
        return btnBack;
    }
    
    
    public RelativeLayout createFilledContainer()
    {
        RelativeLayout mainLayout = new RelativeLayout(context);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(wrapMatchHeight));    
        return mainLayout;
    }
    
    public TextView createFilledText()
    {
        TextView textCenter= new TextView(context);
        RelativeLayout.LayoutParams textCenterParams = new RelativeLayout.LayoutParams(wrapParams);
		textCenterParams.addRule(RelativeLayout.CENTER_IN_PARENT,1);
		textCenter.setLayoutParams(textCenterParams);
        return textCenter;
    }
    
    public RelativeLayout createFilledRelative()
    {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(wrapMatchHeight));
		return relativeLayout;
    }
    
    public LinearLayout createFrameColumn()
    {
		LinearLayout container = new LinearLayout(context);
		// A LinearLayout given RelativeLayout params; only the template's width and height are
		// carried over.
		container.setLayoutParams(new RelativeLayout.LayoutParams(wrapMatchHeight));
		container.setOrientation(LinearLayout.VERTICAL);
		return container;
    }
    
    public RelativeLayout createWeightedFill()
    {
        RelativeLayout leftLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(wrapMatchHeight);
		// With weight 1 and wrapped width, sibling layouts of equal weight split the leftover row
		// width equally.
		leftParams.weight = 1.0f;
		leftLayout.setLayoutParams(leftParams);
		return leftLayout;
    }
    
	public RelativeLayout createWeightedContainer()
	{
        RelativeLayout rightLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(wrapMatchHeight);
		// Same weight as createWeightedFill, so the two split spare width evenly when placed side
		// by side.
		menuParams.weight = 1.0f;
		rightLayout.setLayoutParams(menuParams);
		return rightLayout;
	}
    
    
    public TextView createHiddenText()
    {
    	TextView currentPoint = new TextView(context);
        currentPoint.setText(SdkStrings.currentLabel());
        currentPoint.setTextColor(Color.WHITE);
        // GONE takes no layout space until the caller makes it visible.
        currentPoint.setVisibility(View.GONE);
        RelativeLayout.LayoutParams currentpointParam = new RelativeLayout.LayoutParams(wrapParams);
        currentpointParam.addRule(RelativeLayout.CENTER_VERTICAL,1);
        currentpointParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
        currentPoint.setPadding(0, 0, SdkUtils.scaleForDensity(10), 0);
        currentPoint.setTextSize(14);
        currentPoint.setLayoutParams(currentpointParam);
        return currentPoint;
    }
    
    public ImageView createBadgeIcon() 
    {
        ImageView menuPointIcon = new ImageView(context);
        
		int defaultWidth = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getPointBlue().getWidth());
		int defaultHeight = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getPointBlue().getHeight());
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
        		new LinearLayout.LayoutParams(defaultWidth, defaultHeight));
        // Pinned to the parent's top and placed left of the view whose ID createBadgeText assigns.
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,1);
        iconParams.addRule(RelativeLayout.LEFT_OF,47758);


        menuPointIcon.setLayoutParams(iconParams);
        return menuPointIcon;
    }
    
    public TextView createBadgeText()
    {
    	TextView currentPointShow = new TextView(context);
    	// The text is SdkUtils.padNumber applied to the points stored for this context, with the
    	// argument 4.
    	currentPointShow.setText(SdkUtils.padNumber(PointManager.getPoints(context), 4));
        RelativeLayout.LayoutParams currentpointShowParam = new RelativeLayout.LayoutParams(wrapParams);
        currentpointShowParam.addRule(RelativeLayout.CENTER_VERTICAL,1);
        currentpointShowParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
        // This ID is the anchor of createBadgeIcon's LEFT_OF rule.
        currentPointShow.setId(47758);
        currentPointShow.setTextSize(15);
        currentPointShow.setPadding(SdkUtils.scaleForDensity(10), 0, SdkUtils.scaleForDensity(10), SdkUtils.scaleForDensity(3));
        
        currentPointShow.setLayoutParams(currentpointShowParam);
        return currentPointShow;
    }
    
    public LinearLayout createHorizontalCenter()
    {
        LinearLayout totalHeader = new LinearLayout(context);
        LinearLayout.LayoutParams totalHeaderParams = new LinearLayout.LayoutParams(wrapMatchHeight);
        totalHeaderParams.gravity = Gravity.CENTER;

        totalHeader.setOrientation(LinearLayout.HORIZONTAL);
		totalHeader.setLayoutParams(totalHeaderParams);
        return totalHeader;
    }

    public ImageView createRightIcon()
    {
        int defaultWidth = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getAppListType01A().getWidth());
        int defaultHeight = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getAppListType01A().getHeight());
        LinearLayout.LayoutParams rightImageParams = new LinearLayout.LayoutParams(
        		new LinearLayout.LayoutParams(defaultWidth,defaultHeight));
		// Sized from the AppListType01A image and pushed to the right edge of a vertical
		// LinearLayout parent.
		rightImageParams.gravity = Gravity.RIGHT;
		ImageView rightImage = new ImageView(context);
		rightImage.setLayoutParams(rightImageParams);
        return rightImage;
    }
    
    public ImageView createLeftIcon()
    {
        int widthSize = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getAppListType02A().getWidth());
        int heightSize = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getAppListType02A().getHeight());
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
        		new LinearLayout.LayoutParams(widthSize,heightSize));
		// Sized from AppListType02A, the same image computeSideMargin measures.
		leftParams.gravity = Gravity.LEFT;
		ImageView leftImage = new ImageView(context);
		leftImage.setLayoutParams(leftParams);
		return leftImage;
        
    }
    
	public AdListView createCustomView()
	{
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
		        android.view.ViewGroup.LayoutParams.FILL_PARENT, 
		        android.view.ViewGroup.LayoutParams.FILL_PARENT);    
		AdListView customList =new AdListView(context);
		customList.setLayoutParams(listParams);
		return customList;
	}
	
	/**
     * This will get what the width of the content placed inside a row should be.
     * @return the number of pixels wide the content should be
     */
    public int computeContentWidth()
    {
        // Example: with SCREEN_WIDTH 720 and scaleForDensity(36) returning 72, the content width
        // is 648.
        int actual = AppDriverConstants.SCREEN_WIDTH - SdkUtils.scaleForDensity(basePadding*2);
        return actual;       
    }
	
	/**
	 * Creates a ScrollView in memory
	 * @return ScrollView that fills its viewport
	 */
	public ScrollView createScrollView()
	{
		ScrollView scrollView = new ScrollView(context);
		// fillViewport stretches a shorter child to the ScrollView's full height.
		scrollView.setFillViewport(true);	
		return scrollView;
	}
    
	public LinearLayout createFrameLayout()
	{
		LinearLayout framecontent = new LinearLayout(context);
		// FrameLayout params copied from the fill template, so this column fills a FrameLayout
		// parent.
		FrameLayout.LayoutParams framecontentParams = new FrameLayout.LayoutParams(matchParams);
		framecontent.setLayoutParams(framecontentParams);  
		framecontent.setOrientation(LinearLayout.VERTICAL);
		return framecontent;
	}
	
	public int computeCenteredOffset()
	{
        int width = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getSingleItemBk().getWidth());
        // Centers the scaled SingleItemBk width on the screen: 720 and 600 give 60, and a wider
        // image gives a negative offset.
        int offset = (AppDriverConstants.SCREEN_WIDTH - width) / 2;
        return offset;
	}
	public LinearLayout createRedBar()
	{
		LinearLayout progressBarContainer = new LinearLayout(context);
		progressBarContainer.setOrientation(LinearLayout.HORIZONTAL);
		progressBarContainer.setBackgroundColor(Color.RED);
		int defaultWidth = this.computeContentWidth();
		// Height taken from SingleItemBk, with a red background, content width and a
		// density-scaled basePadding top margin.
		int defaultHeight = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getSingleItemBk().getHeight());
		LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
		pParams.gravity = Gravity.CENTER;
		pParams.setMargins(0, SdkUtils.scaleForDensity(basePadding), 0, 0);
		progressBarContainer.setLayoutParams(pParams);
		return progressBarContainer;
	}
	
	public RelativeLayout createPaddedLayout()
	{
		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(wrapMatchHeight));    
		// Horizontal padding of 20 density-scaled on each side, with no vertical padding.
		titleLayout.setPadding(SdkUtils.scaleForDensity(20), 0, SdkUtils.scaleForDensity(20), 0);	
		return titleLayout;
	}
	
	public ImageView createLogoView()
	{
		ImageView logoView = new ImageView(context);    		
		RelativeLayout.LayoutParams logoViewParams = new RelativeLayout.LayoutParams
				(new LinearLayout.LayoutParams(SdkUtils.scaleForDensity(84), SdkUtils.scaleForDensity(84)));
		logoViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,1);
		logoViewParams.setMargins(0, SdkUtils.scaleForDensity(12), 0, 0);
		logoView.setLayoutParams(logoViewParams);
		return logoView;
	}
}
