/*
 * Runs the canvas-drawn menu screens from static state. initialize sets scaling once and resets
 * the menu stack for each activity; addMenu and menuBack push and pop MenuData screens; changeMAX
 * stores the surface size and builds the paints; calcRects then stacks the current screen's
 * layouts vertically below the title. Touch events select and click those layouts, while update
 * and draw advance the background numbers animation and paint background, title, layouts and
 * version text. Layout and drawing do nothing until changeMAX has run and a menu is present, and
 * every public method except getMenuState is synchronized on the class.
 */
package pt.renrerel.the24game.layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;

import java.util.Stack;

import pt.renrerel.the24game.activity.ControlActivity;
import pt.renrerel.the24game.activity.MenuData;
import pt.renrerel.the24game.activity.MenuData.MenuState;
import pt.renrerel.the24game.objects.Control;
import pt.renrerel.the24game.objects.Control.QualityLevel;
import pt.renrerel.the24game.utilities.Draw;

public final class MenuControl {
	
	// Misc.
	public static final int COLOR_WHITE = Color.WHITE;
	public static final int COLOR_BLACK = Color.BLACK;
	public static final int COLOR_YELLOW = Color.parseColor("#e9af32");
	public static final int COLOR_ORANGE = Color.parseColor("#e07628");
	public static final int COLOR_BLUE = Color.parseColor("#0a224e");
	public static final int COLOR_RED = Color.parseColor("#bf381a");
	public static final int COLOR_CYAN = Color.parseColor("#a0d8f1");
	public static final int COLOR_GRAY = Color.parseColor("#c0c0c0");
	public static final int COLOR_DARKGRAY = Color.parseColor("#666666");
	public static final int COLOR_BACKGROUND = COLOR_CYAN;
	
	private static final int COLOR_TITLE = COLOR_ORANGE;
	private static final int COLOR_INFO = COLOR_BLACK;
	private static final int COLOR_TITLE_BACKGROUND = COLOR_BLACK;
	/**
	 * Scale factor taken from screen density and raised to a floor set by the pixel count. It is
	 * applied once to the sizes below and passed to the widget classes.
	 */
	private static double SCREEN_SUPPORT_MULTIPLIER;
	
	/**
	 * Current drawing surface width and height, set by changeMAX.
	 */
	private static int MAXX, MAXY;
	private static int STROKE_WIDTH = 5;
	private static int TITLE_SIZE = 45;
	private static int INFO_SIZE = 25;
	private static int INFO_PADDING = 5;
	private static int TITLE_MULTIPLELINE_PADDING = 8;
	
	/**
	 * isInitialized guards the one-time scaling. isInitializedRects stays false until changeMAX
	 * has set sizes and paints, and calcRects, update and draw wait for it.
	 */
	private static boolean isInitialized = false;
	private static boolean isInitializedRects = false;
	
	private static MenuData menuData;
	/**
	 * Back stack of screens shown. After addMenu or menuBack, its top entry is the current
	 * menuData.
	 */
	private static Stack<MenuData> menuStack;
	private static MenuState menuState;
	private static Rect backgroundArea;
	private static Rect buttonsArea;
	private static Rect titleArea;
	private static Paint backgroundPaint;
	private static Paint titlePaint;
	private static Paint titleBackPaint;
	private static Paint infoPaint;
	/**
	 * Layout highlighted by the last down or move touch; it is cleared at the start of each touch
	 * event.
	 */
	private static The24GameLayout lastSelected;
	
	private static NumbersAnimation numbersAnimation;

	private static Activity activity;
	
	private MenuControl() {}
	
	public synchronized static void initialize(Activity activity) {
		MenuControl.activity = activity;
		
		// Scaling runs only once; the activity reference and the menu stack are renewed on every call.
		if (!isInitialized) {
			
			try {
				DisplayMetrics dm = new DisplayMetrics();
				Display display = activity.getWindowManager().getDefaultDisplay();
				display.getMetrics(dm);
				SCREEN_SUPPORT_MULTIPLIER = dm.density;
				// 1280x720 is 921,600 pixels, at least 960*720 = 691,200, so the factor becomes at
				// least 2.0 even at a lower density.
				int dim = dm.widthPixels*dm.heightPixels;
				if (dim >= 960*720) {
					SCREEN_SUPPORT_MULTIPLIER = Math.max(SCREEN_SUPPORT_MULTIPLIER, 2.0);
				}
				else if (dim >= 640*480) {
					SCREEN_SUPPORT_MULTIPLIER = Math.max(SCREEN_SUPPORT_MULTIPLIER, 1.5);
				}
				else if (dim >= 400*376) {
					SCREEN_SUPPORT_MULTIPLIER = Math.max(SCREEN_SUPPORT_MULTIPLIER, 1.0);
				}
				else {
					SCREEN_SUPPORT_MULTIPLIER = Math.max(SCREEN_SUPPORT_MULTIPLIER, 0.75);
				}
			}
			catch (Exception e) {
				// If the display metrics can't be read, scaling falls back to 1.
				SCREEN_SUPPORT_MULTIPLIER = 1;
			}
			// The compound assignment casts back to int and truncates: 45 * 1.5 = 67.5 becomes a
			// title size of 67.
			TITLE_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
			INFO_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
			INFO_PADDING *= SCREEN_SUPPORT_MULTIPLIER;
			TITLE_MULTIPLELINE_PADDING *= SCREEN_SUPPORT_MULTIPLIER;
			STROKE_WIDTH *= SCREEN_SUPPORT_MULTIPLIER;
			
			// The widget classes get the same factor so their sizes match the menu's.
			The24GameButton.initialize(SCREEN_SUPPORT_MULTIPLIER);
			The24GameLabel.initialize(SCREEN_SUPPORT_MULTIPLIER);
			The24GameCheckbox.initializeMultiplier(SCREEN_SUPPORT_MULTIPLIER);
			The24GameBinaryCheckbox.initializeMultiplier(SCREEN_SUPPORT_MULTIPLIER);
			NumbersAnimation.initialize(SCREEN_SUPPORT_MULTIPLIER);
			
			numbersAnimation = new NumbersAnimation(25, 1, 24);
			
			isInitialized = true;
		}
		// Each start of the activity begins with an empty menu stack, so back on its main menu closes it.
		menuData = null;
		lastSelected = null;
		menuStack = new Stack<MenuData>();
	}

	public synchronized static void addMenu(MenuData menuData, Intent i) {
		// A "finish" extra replaces the current top screen with the new one. "finishall" unwinds
		// to the root screen first, so the new screen sits directly above it.
		if (i != null && i.getBooleanExtra("finish", false)) {
			menuStack.pop();
		}
		else if (i != null && i.getBooleanExtra("finishall", false)) {
			while (menuStack.size() > 1)
				menuStack.pop();
		}
		
		// The new screen becomes current and is laid out at once if the sizes are already known.
		menuStack.add(menuData);
		MenuControl.menuData = menuData;
		menuState = MenuControl.menuData.menuState;
		calcRects();
	}
	
	public synchronized static void menuBack() {
		// With only the root screen left, back closes the activity instead of popping.
		if (menuStack.size() == 1) {
			ControlActivity.activityFinish(activity);
		}
		else {
			menuStack.pop();
			menuData = menuStack.peek();
			menuState = menuData.menuState;
			calcRects();
		}
	}

	public synchronized static void changeMAX(int width, int height) {
		MAXX = width;
		MAXY = height;
		
		// The paints are rebuilt here from the already scaled sizes, so initialize must have run
		// first.
		backgroundArea = new Rect(0, 0, MAXX, MAXY);
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Style.FILL);
		backgroundPaint.setColor(COLOR_BACKGROUND);

		Typeface typeface = Typeface.SERIF;
		// titleBackPaint strokes the outline and titlePaint fills it; drawTitle uses both on the
		// same text to get outlined letters.
		titleBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titleBackPaint.setStyle(Style.STROKE);
		titleBackPaint.setStrokeWidth(STROKE_WIDTH);
		titleBackPaint.setColor(COLOR_TITLE_BACKGROUND);
		titleBackPaint.setTextSize(TITLE_SIZE);
		titleBackPaint.setTextAlign(Align.CENTER);
		titleBackPaint.setTypeface(typeface);
		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setStyle(Style.FILL);
		titlePaint.setColor(COLOR_TITLE);
		titlePaint.setTextSize(TITLE_SIZE);
		titlePaint.setTextAlign(Align.CENTER);
		titlePaint.setTypeface(typeface);
		infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		infoPaint.setStyle(Style.FILL);
		infoPaint.setColor(COLOR_INFO);
		infoPaint.setTextSize(INFO_SIZE);
		infoPaint.setTextAlign(Align.CENTER);
		
		// The widget classes receive the new bounds before calcRects below sets each layout's
		// rectangle and calls its update.
		The24GameButton.changeMAX(MAXX, MAXY);
		The24GameLabel.changeMAX(MAXX, MAXY);
		The24GameCheckbox.changeMAX(MAXX, MAXY);
		The24GameBinaryCheckbox.changeMAX(MAXX, MAXY);
		
		// NumbersAnimation
		if (Control.getQualityLevel() == QualityLevel.NormalQuality)
			numbersAnimation.changeMAX(MAXX, MAXY);
		
		isInitializedRects = true;
		calcRects();
	}
	
	private synchronized static void calcRects() {
		// Game screens are not laid out here. Layout needs both the sizes and a current screen.
		if (!isInitializedRects || menuData == null || menuState == null
				|| menuState == MenuState.Game)
			return;
		
		// Reserves a bottom strip for the version line, or just INFO_PADDING when it is hidden.
		int versionSize;
		if (menuData.versionVisible)
			versionSize = Draw.getStrHeight(infoPaint) + INFO_PADDING*2;
		else
			versionSize = INFO_PADDING;
		// The widgets start at the yTop fraction of the height (0.3 of 800 is 240), and the title
		// gets everything above that.
		buttonsArea = new Rect(0, (int) (MAXY*menuData.yTop),
				MAXX, MAXY - versionSize);
		titleArea = new Rect(0, 0, MAXX, buttonsArea.top);
		
		int minusPad = 0;
		int y;
		boolean canCompress;
		// Sums half of each layout's height and padding. Each pass cuts every padding by one more
		// pixel, until the stack fits or no padding is left. Two layouts 100 high with paddings of
		// 10 in a 200 area total 240 at first and fit once minusPad reaches 10, where the total is
		// exactly 200. Integer halving drops a pixel for each odd value.
		do {
			y = 0;
			canCompress = false;
			for (The24GameLayout layout: menuData.layouts) {
				int paddingTop = Math.max(layout.getTopPadding()-minusPad, 0);
				int paddingBottom = Math.max(layout.getBottomPadding()-minusPad, 0);
				if (paddingTop > 0 || paddingBottom > 0)
					canCompress = true;
				// Half the height of the layout + half the paddding
				y += layout.getHeight()/2 + (paddingTop + paddingBottom)/2;
			}
			
			if (y*2 > buttonsArea.height())
				minusPad++;
		} while (y*2 > buttonsArea.height() && canCompress); // try to compress padding
		
		// y holds half the total height, so starting this far above the centre centres the stack
		// in the buttons area.
		y = buttonsArea.centerY() - y;
		
		
		// Gives each layout its rectangle, padding included, stacked top to bottom with the same
		// reduced padding as the measuring pass, and lets it reposition its content through
		// update.
		for (The24GameLayout layout: menuData.layouts) {
			int height = layout.getHeight();
			int paddingTop = Math.max(layout.getTopPadding()-minusPad, 0);
			int paddingBottom = Math.max(layout.getBottomPadding()-minusPad, 0);
			layout.rect.set(
					buttonsArea.left,
					y,
					buttonsArea.right,
					y + height + paddingTop + paddingBottom);
			layout.update();
			y += height + paddingTop + paddingBottom;
		}
	}
	
	@SuppressWarnings("deprecation")
	public synchronized static void onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		
		// Selection is cleared on every event, so a highlight lasts only while the finger stays on
		// an enabled layout.
		if (lastSelected != null) {
			lastSelected.setSelected(false);
		}
		
		for (The24GameLayout layout: menuData.layouts) {
			if (layout.enabled && layout.rect.contains(x, y)) {
				// Down or move highlights the layout. Up over the same layout runs its click and
				// removes the highlight. Other actions only clear it.
				if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
					layout.setSelected(true);
					lastSelected = layout;
				}
				else if (action == MotionEvent.ACTION_UP) {
					layout.doClickAction();
					layout.setSelected(false);
				}
			}
		}
	}

	/**
	 * Only the animation moves over time, and it advances only at normal quality, which is also
	 * when it is sized and drawn.
	 */
	public static synchronized void update(double timeElapsed) {
		if (!isInitializedRects)
			return;
		if (Control.getQualityLevel() == QualityLevel.NormalQuality)
			numbersAnimation.update(timeElapsed);
	}

	/**
	 * The call order sets the stacking: background and numbers first, then title, widgets and
	 * version text on top.
	 */
	public synchronized static void draw(Canvas canvas) {
		if (menuData == null || !isInitializedRects)
			return;
		
		drawBackground(canvas);
		
		drawTitle(canvas);

		drawButtons(canvas);
		
		drawInfo(canvas);
	}

	private synchronized static void drawBackground(Canvas canvas) {
		canvas.drawRect(backgroundArea, backgroundPaint);
		if (Control.getQualityLevel() == QualityLevel.NormalQuality)
			drawNumbers(canvas);
	}
	
	private synchronized static void drawNumbers(Canvas canvas) {
		if (Control.getQualityLevel() == QualityLevel.NormalQuality) {
			numbersAnimation.draw(canvas);
		}
	}

	private synchronized static void drawTitle(Canvas canvas) {
		if (menuData.titleLines != null) {
			// A single-line title draws menuData.title, centred vertically by half the text
			// height. A two-line title puts the first baseline above centre and the second a text
			// height plus padding below it. Titles with more lines are not drawn.
			if (menuData.titleLines.length == 1) {
				canvas.drawText(menuData.title,
						titleArea.centerX(),
						titleArea.centerY() + Draw.getStrHeight(titlePaint)/2,
						titleBackPaint);
				canvas.drawText(menuData.title,
						titleArea.centerX(),
						titleArea.centerY() + Draw.getStrHeight(titlePaint)/2,
						titlePaint);
			}
			else if (menuData.titleLines.length == 2) {
				canvas.drawText(menuData.titleLines[0],
						titleArea.centerX(),
						titleArea.centerY() - TITLE_MULTIPLELINE_PADDING,
						titleBackPaint);
				canvas.drawText(menuData.titleLines[0],
						titleArea.centerX(),
						titleArea.centerY() - TITLE_MULTIPLELINE_PADDING,
						titlePaint);
				canvas.drawText(menuData.titleLines[1],
						titleArea.centerX(),
						titleArea.centerY() + Draw.getStrHeight(titlePaint) + TITLE_MULTIPLELINE_PADDING,
						titleBackPaint);
				canvas.drawText(menuData.titleLines[1],
						titleArea.centerX(),
						titleArea.centerY() + Draw.getStrHeight(titlePaint) + TITLE_MULTIPLELINE_PADDING,
						titlePaint);
			}
		}
	}

	private synchronized static void drawButtons(Canvas canvas) {
		if (menuData == null || menuData.layouts == null)
			return;
		
		for (The24GameLayout layout: menuData.layouts) {
			layout.drawLayout(canvas);
		}
	}
	
	private synchronized static void drawInfo(Canvas canvas) {
		if (menuData.versionVisible) {
			// Centres the version text horizontally with its baseline INFO_PADDING above the
			// bottom edge, inside the strip calcRects reserved.
			canvas.drawText(Control.getVersion(),
					MAXX/2,
					MAXY - INFO_PADDING,
					infoPaint);
		}
	}

	public static MenuState getMenuState() {
		return menuState;
	}
}
