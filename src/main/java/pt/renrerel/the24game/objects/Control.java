/*
 * Runs a single-screen game in which four numbers on a card are combined with operators, keeping
 * all state in static fields. initializeGame loads the card lists for each difficulty, the images
 * and the saved interface choices once, and changeMAX then lays out every area, slot shape and
 * paint for the surface size. Touches go through onTouchEvent, which moves a GameState machine
 * between play, operator choice, finished cards, menu, solution viewer, card-turn animation and
 * game over; update checks the Time Attack budget and advances animations, and draw paints the
 * frame from the same state. Progress, points and time go to per-game-type preferences chosen by
 * setGameType, which must run before newGame or loadPlayerData. Listeners hear of each solved card
 * and each ended session.
 */
package pt.renrerel.the24game.objects;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pt.renrerel.the24game.R;
import pt.renrerel.the24game.language.IValue;
import pt.renrerel.the24game.language.RacValue;
import pt.renrerel.the24game.layout.MenuControl;
import pt.renrerel.the24game.layout.NumbersAnimation;
import pt.renrerel.the24game.objects.Game.Operation;
import pt.renrerel.the24game.parser.The24GameParser;
import pt.renrerel.the24game.solver.GameSolutions;
import pt.renrerel.the24game.solver.Solution;
import pt.renrerel.the24game.statistics.CardSolved;
import pt.renrerel.the24game.statistics.GameFinished;
import pt.renrerel.the24game.statistics.StatListenerCard;
import pt.renrerel.the24game.statistics.StatListenerGame;
import pt.renrerel.the24game.utilities.Draw;
import pt.renrerel.the24game.utilities.Utilities;

/**
 * Holds the whole game as static state, so one session exists per process. Most public entry
 * points are synchronized on the class object, so input, update and drawing callers take turns on
 * the shared fields.
 */
public class Control {

    public static final String VERSION = "1.1.1b";
    public static final int VERSIONINT = 4;

    /**
     * The code gets a "gtype:" prefix and names the SharedPreferences file that setGameType opens,
     * so Normal Game and Time Attack each keep their own saved session and settings.
     * initializeGame writes first-run defaults into both files.
     */
    public enum GameType {
        NormalGame("Normal Game", "normal_game"), TimeAttack("Time Attack", "time_attack");

        public final String text;
        public final String code;

        GameType(String text, String code) {
            this.text = text;
            this.code = "gtype:" + code;
        }
    }

    /**
     * Ordinals of these constants are stored in preferences under DIFFICULTY_CODE and
     * SETTINGS_DIFFICULTY_CODE and read back with values()[n], so reordering or inserting
     * constants changes what existing saved data points to. Constants with parsed card lists are
     * keys of gamesDataMap.
     */
    public enum Difficulty {
        SingleDigits("Single Digits", "sd"), DoubleDigits("Double Digits", "dd"), TestesDigits("Testes", "t"), MinusDigits("Integers","minusd");

        public final String text;
        public final String code;
        Difficulty(String text, String code) {
            this.text = text;
            this.code = "diff:" + code;
        }
    }

    /**
     * Stored by ordinal under INTERFACE_TYPE_CODE. Original lets the player pick numbers first and
     * then shows the four operators on the card slots. OperatorsOnBottom keeps a row of four
     * operator cells below the card. changeMAX lays out a different bottom area for each.
     */
    public enum InterfaceType {
        Original, OperatorsOnBottom
    }

    /**
     * Checked every frame by draw. NormalQuality copies the pre-scaled background bitmap, and
     * LowQuality fills the screen with a flat color instead. Stored by ordinal under
     * INTERFACE_QUALITY_CODE.
     */
    public enum QualityLevel {
        NormalQuality, LowQuality
    }

    /**
     * Declaration order matters. The in-game menu reuses the four card slots, so option i is drawn
     * at numPos[i] and chosen when getIndex returns i. That puts Solutions on the top slot, Skip
     * on the right, Main Menu on the bottom and Back on the left.
     */
    public enum MenuOptions {
        Solutions("Solutions"), Skip("Skip"), ExitGame("Main Menu"), Back("Back");

        public final String text;

        MenuOptions(String text) {
            this.text = text;
        }
    }

    /**
     * Both kinds drive the same 90-degree card turn in update and draw. They differ only in
     * drawFinishCardText, which shows "Next" during the FinishedGame turn.
     */
    private enum AnimationType {
        FinishedGame, SkipGame;
    }

    /**
     * Main mode of the screen. View is normal play, and also operator picking in
     * OperatorsOnBottom. ChosingOp is Original's operator step. FinishedWin and FinishedLose wait
     * for a tap on a solved or failed card. Animation turns to the next card. InGameMenu and
     * Solutions are overlays with the clock stopped, and GameOver ends the session.
     */
    private enum GameState {
        View, ChosingOp, FinishedLose, FinishedWin, GameOver, Animation, InGameMenu, Solutions
    }

    /**
     * Sample text that is only measured, never drawn, to give ExtraInfoArea a width that fits a
     * counter of this shape.
     */
    private static final String EXTRA_INFO_TEXT_WIDTH = "888/888";
    public static final String TEST_TEXT_STARS = "888";
    public static final String TEST_TEXT_TIME = "99:59:59";
    private static final int DIFFICULTY_LEVELS = 4;
    /**
     * Format strings for drawInfo. Both are applied with Locale.US, so digits do not change with
     * the device locale.
     */
    private static final String UI_SOLUTIONS_TEXT = "Solution %d/%d";
    private static final String UI_STARS_TEXT = "Stars: %s";

    /**
     * Constant switch read at the top of drawExtraInfo. While false, that method returns before
     * drawing anything, so ExtraInfoArea is laid out but never shown.
     */
    private static final boolean ENABLED_DRAW_EXTRA_INFO = false;

    /**
     * When true, drawInfo shows TEST_TEXT_STARS and TEST_TEXT_TIME instead of the live points and
     * clock.
     */
    public static final boolean TEST_TEXT_MODE = false;
    public static final boolean DEVELOPER_MODE = false;

    private static final String inputTestesDigits = "[6,6,6,6:0;6,6,6,6:0]";

    /**
     * Name of the preferences file shared by both game types. It holds the interface type, the
     * quality level and the first-run flag.
     */
    public static final String GLOBAL_DATA_CODE = "global_data";

    public static final String INTERFACE_TYPE_CODE = "interface_type";
    public static final String INTERFACE_QUALITY_CODE = "quality_level";
    public static final String FISRT_TIME_INITIALIZED_CODE = "first_time_initialized";

    /**
     * Keys inside the per-game-type preferences file chosen by setGameType. savePlayerData writes
     * them and loadPlayerData reads them back to resume a session.
     */
    public static final String POINTS_CODE = "points";
    public static final String TOTAL_TIME_CODE = "total_time";
    public static final String LAST_TIME_CODE = "last_time";
    public static final String INITIAL_TIME_CODE = "initial_time_attack";
    public static final String STARS0_CODE = "star0";
    public static final String STARS1_CODE = "star1";
    public static final String STARS2_CODE = "star2";
    public static final String STARS3_CODE = "star3";
    public static final String TOTAL_CARDS_CODE = "total_cards";
    /**
     * Despite its name, this key stores canContinueGame(), so it is true while the saved session
     * still has cards (and time) left. savePreviousStatistics uses it to decide whether an
     * abandoned session must be reported before a new one starts.
     */
    public static final String GAME_NOT_FINISHED_CODE = "finished";

    /**
     * DIFFICULTY_CODE and GAMES_INDEXLIST_CODE are written together by auxNewGame, so a resumed
     * session reloads the same card list in the same shuffled order. GAME_INDEX_CODE is the
     * position reached in that order.
     */
    public static final String DIFFICULTY_CODE = "difficulty";
    public static final String GAMES_INDEXLIST_CODE = "games_index_list";
    public static final String GAME_INDEX_CODE = "game_index";

    /**
     * Player-chosen defaults for new sessions. initializeGame writes them once on first run, and
     * the no-argument newGame reads them.
     */
    public static final String SETTINGS_DIFFICULTY_CODE = "settings_difficulty";
    public static final String SETTINGS_INITIAL_TIME_CODE = "settings_initial_time_attack";

    public static final String SETTINGS_STARTS_CODE = "settings_star";
    public static final String SETTINGS_STARTS0_CODE = SETTINGS_STARTS_CODE + "0";
    public static final String SETTINGS_STARTS1_CODE = SETTINGS_STARTS_CODE + "1";
    public static final String SETTINGS_STARTS2_CODE = SETTINGS_STARTS_CODE + "2";
    public static final String SETTINGS_STARTS3_CODE = SETTINGS_STARTS_CODE + "3";

    /**
     * Kept so later calls can open preferences and resources. It is replaced on every
     * initializeGame call, even those that return early because setup already ran.
     */
    private static Activity activity;

    /**
     * Base sizes in pixels at multiplier 1, multiplied once by SCREEN_SUPPORT_MULTIPLIER in
     * initializeGame. The compound assignment casts the float product back to int, so 25 × 1.5 =
     * 37.5 is stored as 37.
     */
    private static int INFO_TEXT_SIZE = 25;
    private static int EXTRA_INFO_TEXT_SIZE = 25;
    private static int NUMBERS_PREVIEW_SIZE = 40;
    private static int NUMBERS_SIZE = 40;
    private static int OPERATORS_SIZE = 60;
    private static int MENU_OPTIONS_SIZE = 30;
    private static int GAME_OVER_SIZE = 50;
    private static int FINISHED_CARD_SIZE = 36;
    private static int SOLUTIONS_NEXT_STEP_SIZE = 32;
    private static int OPERATORS_ON_BOTTOM_SIZE = 60;

    /**
     * Distance a finger must travel, after re-touching a lone selected number, before that number
     * is taken back as the start of a drag chain. See the ACTION_MOVE handling in onTouchEvent.
     */
    private static int MIN_DIST = 40;
    private static int RED_MENU_SIZE = 40;
    private static int LINE_BETWEEN_NUMBERS_SIZE = 4;
    private static int DIST_FROM_LINE = 5;
    private static int INFO_PADDING = 8;
    private static int EXTRA_INFO_PADDING = 5;
    private static int NUMBER_PREVIEW_PADDING = 10;
    private static int BOARD_PADDING = 10;
    private static int OPERATORS_ON_BOTTOM_PADDING = 10;
    private static int OPERATORS_ON_BOTTOM_LINE = 3;
    private static int SOLUTIONS_NEXT_STEP_DIST = 8;

    private static final int COLOR_WHITE = Color.WHITE;
    private static final int COLOR_GRAY = Color.GRAY;
    private static final int COLOR_BLACK = Color.BLACK;

    private static final int COLOR_YELLOW = Color.parseColor("#E9AF32");
    private static final int COLOR_ORANGE = Color.parseColor("#E07628");
    private static final int COLOR_BLUE = Color.parseColor("#0A224E");
    private static final int COLOR_RED = Color.parseColor("#BF381A");

    private static final int COLOR_CYAN = Color.parseColor("#A0D8F1");

    /**
     * Each role color below is an alias of a palette color above. changeMAX reads them when it
     * builds the paints.
     */
    private static final int COLOR_INFO_AREA = COLOR_YELLOW;
    private static final int COLOR_EXTRA_INFO_AREA = COLOR_YELLOW;
    private static final int COLOR_NUMBERS_AREA = COLOR_YELLOW;
    private static final int COLOR_NUMBERS_PREVIEW_AREA = COLOR_YELLOW;
    private static final int COLOR_SIGNS_ON_BOTTOM_AREA = COLOR_YELLOW;
    private static final int COLOR_SIGNS_ON_BOTTOM_SELECTED_AREA = COLOR_RED;

    private static final int COLOR_LINES_NUMBERS = COLOR_RED;
    private static final int COLOR_SELECTED_AREA = COLOR_RED;
    private static final int COLOR_STARS_BACKGROUND = COLOR_CYAN;
    private static final int COLOR_TIME_ALMOST_END = COLOR_RED;

    private static final int COLOR_TEXT = COLOR_BLACK;
    private static final int COLOR_SIGNS_ON_BOTTOM_TEXT = COLOR_BLACK;

    private static final String TAG = Control.class.getSimpleName();

    /**
     * Scale for every pixel size and padding. initializeGame sets it to the display density raised
     * to a floor chosen by total pixel count, or to 1 if reading the metrics throws.
     */
    private static float SCREEN_SUPPORT_MULTIPLIER;

    /**
     * Surface size passed to changeMAX, and the side of the square card, which is also the
     * diameter of the round board.
     */
    private static int MAXX, MAXY, BOARD_SIZE;

    private static GameType gameType;

    /**
     * Shuffled deck of indices into gamesDataList for the running session. gameI is the position
     * of the current card in it, and the session ends when gameI reaches games.size().
     */
    private static Games games;
    private static GamesList gamesDataList;
    private static int gameI;
    /**
     * Sum of getPoints() of every solved card this session, shown as "Stars" in the info bar.
     */
    private static int points;
    /**
     * Milliseconds of play already closed off for finished or skipped cards. The current card's
     * time is lastGameTime plus the running segment since dateStart.
     */
    private static long totalTime;
    /**
     * Time budget in milliseconds for Time Attack. The session ends once totalTime plus the
     * current card time reaches it.
     */
    private static long initialTimeAttack;
    private static Difficulty difficulty;
    /**
     * Difficulty whose card list is bound to gamesDataList and games. Null forces the next
     * loadGamesData call to bind.
     */
    private static Difficulty lastLoadedDiff;
    /**
     * dateStart is the wall-clock start of the running timing segment. lastGameTime holds
     * milliseconds of the current card banked from earlier segments, for example before a pause.
     */
    private static long dateStart;
    private static long lastGameTime;

    // GAMES DATA
    private static Map<Difficulty, GamesList> gamesDataMap;

    /**
     * Rebuilt from scratch on each changeMAX call, so text sizes changed there, such as the
     * doubled bottom operator text, do not build up across calls.
     */
    private static Paint extraInfoAreaPaint, extraInfoTextPaint, solutionsNextStepPaint,
            gameBoardPaint, infoAreaPaint, numbersAreaPaint, MenuOptionsPaint,
            numbersAreaSelectedPaint, infoPointsPaint, infoTimePaint, starPaint,
            numbersPreviewAreaPaint, numbersPreviewTextPaint,
            numbersPaint, operatorsPaint, operatorsOnBottomAreaPaint, operatorsOnBottomAreaSelectedPaint, operatorsOnBottomTextPaint,
            operatorsOnBottomLinePaint, backgroundPaint, selectedArrowPaint,
            gameOverPaint, gameOverOutLinePaint, finishedCardPaint;

    /**
     * Four open outlines, one per card slot (0 top, 1 right, 2 bottom, 3 left). They are stroked
     * as dividers and filled to highlight a selection.
     */
    private static Path[] paths;
    private static Rect ExtraInfoArea;
    private static Rect InfoArea;
    private static Rect MenuArea;
    private static Rect MenuImageArea;
    private static Rect ArrowArea;
    private static Rect ArrowImageArea;
    private static Rect CardArea;
    private static Rect StarArea;
    /**
     * STAR_POSITIONS[n - 1] holds the n rectangles where a card worth n points draws its stars.
     */
    private static Rect[][] STAR_POSITIONS;
    private static Rect GameArea;
    private static Rect NumbersPreviewArea;
    private static Rect SignsOnBottomArea;

    /**
     * Clip shape for drawGameBoard, one pixel larger in radius than the board circle it draws.
     */
    private static Path GameAreaCircle;

    /**
     * Hit-test shapes matching paths by index. getIndex uses them for number, operator and menu
     * picks.
     */
    private static Polygon[] polygons;
    /**
     * Chain of selected slot indices; only the first numI entries count. Each slot appears at most
     * once, so a chain holds at most four.
     */
    private static int[] numbers;
    /**
     * Text center of each slot. opPos holds the four bottom operator cells and is filled only in
     * the OperatorsOnBottom layout.
     */
    private static Point[] numPos;
    private static Rect[] opPos;
    private static int numI;
    /**
     * Press position on a lone selected number that was just deselected; -1 means none. A drag of
     * MIN_DIST from here restores that number.
     */
    private static int lastX;
    private static int lastY;
    /**
     * touchDown is true while a press that began on a number is being dragged. touchDownAlt is
     * true when that press added a number to an existing chain, which changes what dragging back
     * over earlier numbers does.
     */
    private static boolean touchDown;
    private static boolean touchDownAlt;
    /**
     * Set after a drag appends a number in the OperatorsOnBottom layout. The next press on a
     * number then starts a new chain instead of extending it.
     */
    private static boolean resetSelected;
    /**
     * lastSelectedOp keeps the operator left selected after a release with fewer than two numbers.
     * Tapping the same cell again then clears it instead of selecting it anew.
     */
    private static Game.Operation selectedOp;
    private static Game.Operation lastSelectedOp;

    /**
     * Which cards enter a new deck, indexed by a card's point value. Entries 0 to 3 are saved and
     * set from settings; entry 4 keeps its initial true.
     */
    private static boolean[] starsOn;
    private static List<StatListenerCard> statCardSolvedList;
    private static List<StatListenerGame> statFinishedGameList;

    private static GameState gameState;

    /**
     * During Animation, previousActiveGame is the card turning away and activeGame the one turning
     * in. draw swaps them briefly because the board and number drawing read activeGame.
     */
    private static Game activeGame, previousActiveGame;
    private static MenuOptions selectedMenuOp;
    private static InterfaceType interfaceType;
    private static QualityLevel qualityLevel;

    private static Bitmap SELECTED_ARROW_DOWN, SELECTED_ARROW_LEFT, SELECTED_ARROW_RIGHT, ARROW_IMAGE;
    private static Bitmap MENU_IMAGE;
    private static Bitmap BACKGROUND_IMAGE;
    private static Bitmap[] STAR_IMAGES;
    /**
     * The per-game-type preferences file and its editor, set by setGameType. They stay null until
     * it runs, so newGame, loadPlayerData and savePlayerData need it first.
     */
    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;

    // SOLUTIONS
    private static int solutionsAnimation;
    /**
     * Which solution is shown, taken modulo the solution count. Each arrow tap adds one, and
     * nextGame sets it back to 0. solutionsAnimation counts the steps already applied, from 0 to
     * 3.
     */
    private static long solutionsIndex;

    // ANIMATIONS
    private static AnimationType animationType;
    /**
     * Runs only in GameOver: update advances it and drawGameOverScreen paints it. changeMAX passes
     * it the surface size.
     */
    private static NumbersAnimation numbersAnimation;

    // Card rotation animation
    private static double angle = 0;

    /**
     * Set as the last step of initializeGame. It stops a second setup, makes changeMAX wait, and
     * makes drawBitmap skip drawing before the bitmaps exist.
     */
    private static volatile boolean isInitialized = false;

    public static String getVersion() {
        return String.format("v%s", VERSION);
    }

    /**
     * Draws only after initializeGame has decoded the images. The background in draw is the one
     * bitmap drawn directly instead.
     */
    private synchronized static void drawBitmap(Canvas canvas, Bitmap bitmap, Rect src, Rect dst,
                                                Paint paint) {
        if (isInitialized) canvas.drawBitmap(bitmap, src, dst, paint);
    }

    /**
     * Runs the setup once per process; later calls only store the new activity. Order matters: the
     * size multiplier must be known before the sizes are scaled. The card lists and Games must
     * exist before resetAll and any newGame. isInitialized is set last so changeMAX waits for all
     * of it.
     */
    public synchronized static void initializeGame(final Activity activity) {
        Control.activity = activity;

        if (isInitialized) return;

        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            SCREEN_SUPPORT_MULTIPLIER = dm.density;

            // Pixel count picks a floor for the multiplier, which keeps the higher of that floor
            // and the density. Example: 1080 × 1920 = 2,073,600 is at least 1280 × 540 = 691,200,
            // so density 1.5 becomes 2 while density 3 stays 3. 800 × 480 = 384,000 falls in the
            // 1.5 band.
            final int dim = dm.widthPixels * dm.heightPixels;
            if (dim >= 1280 * 540) {
                SCREEN_SUPPORT_MULTIPLIER = Math.max(SCREEN_SUPPORT_MULTIPLIER, 2f);
            } else if (dim >= 640 * 480) {
                SCREEN_SUPPORT_MULTIPLIER = Math.max(SCREEN_SUPPORT_MULTIPLIER, 1.5f);
            } else if (dim >= 400 * 376) {
                SCREEN_SUPPORT_MULTIPLIER = Math.max(SCREEN_SUPPORT_MULTIPLIER, 1f);
            } else {
                SCREEN_SUPPORT_MULTIPLIER = Math.max(SCREEN_SUPPORT_MULTIPLIER, 0.75f);
            }

        } catch (Exception e) {
            // If the display metrics cannot be read, sizes stay at their base values.
            System.out.println("dm error");
            SCREEN_SUPPORT_MULTIPLIER = 1;
        }

        // These multiply only on the first call because of the early return above; a second pass
        // would scale the sizes twice.
        INFO_TEXT_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        EXTRA_INFO_TEXT_SIZE *= SCREEN_SUPPORT_MULTIPLIER;

        NUMBERS_PREVIEW_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        NUMBERS_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        OPERATORS_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        MENU_OPTIONS_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        GAME_OVER_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        FINISHED_CARD_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        SOLUTIONS_NEXT_STEP_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        MIN_DIST *= SCREEN_SUPPORT_MULTIPLIER;
        RED_MENU_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        LINE_BETWEEN_NUMBERS_SIZE *= SCREEN_SUPPORT_MULTIPLIER;
        DIST_FROM_LINE *= SCREEN_SUPPORT_MULTIPLIER;
        INFO_PADDING *= SCREEN_SUPPORT_MULTIPLIER;
        EXTRA_INFO_PADDING *= SCREEN_SUPPORT_MULTIPLIER;
        NUMBER_PREVIEW_PADDING *= SCREEN_SUPPORT_MULTIPLIER;
        BOARD_PADDING *= SCREEN_SUPPORT_MULTIPLIER;
        OPERATORS_ON_BOTTOM_PADDING *= SCREEN_SUPPORT_MULTIPLIER;
        OPERATORS_ON_BOTTOM_LINE *= SCREEN_SUPPORT_MULTIPLIER;
        SOLUTIONS_NEXT_STEP_DIST *= SCREEN_SUPPORT_MULTIPLIER;

        // Four entries each, one per card slot.
        numbers = new int[4];

        numPos = new Point[4];
        opPos = new Rect[4];

        // Default game type
        gameType = GameType.NormalGame;

        // Default difficulty
        difficulty = Difficulty.SingleDigits;

        gamesDataMap = new HashMap<>();

        InputStream input;

        // Each difficulty's card list is parsed from a raw resource into gamesDataMap.
        // lastLoadedDiff is cleared so the first loadGamesData binds a list to games.
        input = activity.getResources().openRawResource(R.raw.games_1_9);
        loadGameData(Difficulty.SingleDigits, input);
        input = activity.getResources().openRawResource(R.raw.games_1_20);
        loadGameData(Difficulty.DoubleDigits, input);
        input = activity.getResources().openRawResource(R.raw.games_minus9_9);
        loadGameData(Difficulty.MinusDigits, input);

        games = new Games();
        lastLoadedDiff = null;

        paths = new Path[4];
        for (int k = 0; k < paths.length; k++) {
            paths[k] = new Path();
        }

        polygons = new Polygon[4];

        STAR_POSITIONS = new Rect[4][];

        statCardSolvedList = new ArrayList<>();
        statFinishedGameList = new ArrayList<>();

        numbersAnimation = new NumbersAnimation(30, 24, 24);

        // All point values start enabled until newGame or loadPlayerData sets them.
        starsOn = new boolean[5];
        for (int i = 0; i < starsOn.length; i++) {
            starsOn[i] = true;
        }

        // Starts the clock and puts the screen in View before any session is loaded.
        resetAll();

        Resources res = activity.getResources();

        STAR_IMAGES = new Bitmap[4];
        // One decoded star bitmap is shared by all four entries. drawStars picks entry points − 1.
        STAR_IMAGES[2] = STAR_IMAGES[3] = STAR_IMAGES[0] = STAR_IMAGES[1] = BitmapFactory.decodeResource(res,
                R.drawable.star_gold_256);

        MENU_IMAGE = BitmapFactory.decodeResource(res, R.drawable.menu_red);

        ARROW_IMAGE = BitmapFactory.decodeResource(res, R.drawable.red_arrow);
        SELECTED_ARROW_DOWN = BitmapFactory.decodeResource(res, R.drawable.selected_arrow_down);
        SELECTED_ARROW_RIGHT = BitmapFactory.decodeResource(res, R.drawable.selected_arrow_right);
        SELECTED_ARROW_LEFT = BitmapFactory.decodeResource(res, R.drawable.selected_arrow_left);

        SharedPreferences sharedPreferences = activity.getSharedPreferences(GLOBAL_DATA_CODE, Activity.MODE_PRIVATE);

        // Saved ordinals are turned back into constants. A fresh install gets OperatorsOnBottom
        // and NormalQuality.
        int interfaceTypeN = sharedPreferences.getInt(INTERFACE_TYPE_CODE, InterfaceType.OperatorsOnBottom.ordinal());
        interfaceType = InterfaceType.values()[interfaceTypeN];

        int interfaceQualityN = sharedPreferences.getInt(INTERFACE_QUALITY_CODE, QualityLevel.NormalQuality.ordinal());
        qualityLevel = QualityLevel.values()[interfaceQualityN];

        // First run only. The flag is set, then each game type's file gets default settings:
        // Single Digits, a 5 × 60 × 1000 = 300,000 ms Time Attack budget, 0-point cards off and 1-
        // to 3-point cards on.
        if (!sharedPreferences.getBoolean(FISRT_TIME_INITIALIZED_CODE, false)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(FISRT_TIME_INITIALIZED_CODE, true);
            editor.apply();

            for (GameType gtype : GameType.values()) {
                SharedPreferences settingsTMP = activity.getSharedPreferences(gtype.code, Activity.MODE_PRIVATE);
                SharedPreferences.Editor editorGameType = settingsTMP.edit();
                editorGameType.putInt(SETTINGS_DIFFICULTY_CODE, Difficulty.SingleDigits.ordinal());
                editorGameType.putLong(SETTINGS_INITIAL_TIME_CODE, 5L * 60L * 1000L);
                editorGameType.putBoolean(SETTINGS_STARTS0_CODE, false);
                editorGameType.putBoolean(SETTINGS_STARTS1_CODE, true);
                editorGameType.putBoolean(SETTINGS_STARTS2_CODE, true);
                editorGameType.putBoolean(SETTINGS_STARTS3_CODE, true);
                editorGameType.apply();
            }
        }

        // Set last, after every field above exists.
        isInitialized = true;
    }

    /**
     * Clears selection, input flags, mode and timing for a fresh start. Points, gameI and the deck
     * are left to the caller.
     */
    public synchronized static void resetAll() {
        numI = 0;
        lastX = lastY = -1;
        touchDownAlt = touchDown = false;

        resetSelected = false;

        lastSelectedOp = selectedOp = null;
        gameState = GameState.View;

        totalTime = 0;
        lastGameTime = 0;
        dateStart = System.currentTimeMillis();
    }

    /**
     * Lays out the screen for a surface of the given size: paints, the info bar, the bottom strip
     * for the current interface type, the square card, its four slots and the star positions. It
     * runs again from setInterfaceType because the bottom strip and board size depend on the
     * interface type.
     */
    public synchronized static void changeMAX(int _width, int _height) {
        // Polls every 100 ms until isInitialized is true, letting go of the class lock meanwhile so
        // initializeGame can run. Interruptions are swallowed and the wait continues.
        while (!isInitialized) {
            try {
                Control.class.wait(100);
            } catch (InterruptedException e) {
                // do nothing
            }
        }

        MAXX = _width;
        MAXY = _height;

        Typeface typefaceUgly = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        Typeface typeface = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
        Typeface typefaceBold = Typeface.create(Typeface.SERIF, Typeface.BOLD);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        gameOverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gameOverPaint.setStyle(Paint.Style.FILL);
        gameOverPaint.setTextAlign(Paint.Align.CENTER);
        gameOverPaint.setColor(COLOR_GRAY);
        gameOverPaint.setTextSize(GAME_OVER_SIZE);

        // Copy of gameOverPaint with the same size and centering, so the black stroke lands
        // exactly under the gray fill drawn on top of it.
        gameOverOutLinePaint = new Paint(gameOverPaint);
        gameOverOutLinePaint.setStyle(Paint.Style.STROKE);
        gameOverOutLinePaint.setStrokeWidth(5);
        gameOverOutLinePaint.setColor(COLOR_BLACK);

        finishedCardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        finishedCardPaint.setStyle(Paint.Style.FILL);
        finishedCardPaint.setTextAlign(Paint.Align.CENTER);
        finishedCardPaint.setColor(COLOR_BLACK);
        finishedCardPaint.setTextSize(FINISHED_CARD_SIZE);
        finishedCardPaint.setTypeface(typeface);

        // Copies finishedCardPaint's color, centering and typeface, then changes only the size.
        solutionsNextStepPaint = new Paint(finishedCardPaint);
        solutionsNextStepPaint.setTextSize(SOLUTIONS_NEXT_STEP_SIZE);

        numbersPreviewAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numbersPreviewAreaPaint.setTextSize(NUMBERS_PREVIEW_SIZE);
        numbersPreviewAreaPaint.setStyle(Paint.Style.FILL);
        numbersPreviewAreaPaint.setTextAlign(Paint.Align.CENTER);
        numbersPreviewAreaPaint.setColor(COLOR_NUMBERS_PREVIEW_AREA);

        numbersPreviewTextPaint = new Paint(numbersPreviewAreaPaint);
        numbersPreviewTextPaint.setColor(COLOR_TEXT);
        numbersPreviewTextPaint.setTypeface(typeface);

        numbersPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numbersPaint.setColor(COLOR_TEXT);
        numbersPaint.setTextSize(NUMBERS_SIZE);
        numbersPaint.setTextAlign(Paint.Align.CENTER);
        numbersPaint.setTypeface(typeface);

        operatorsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        operatorsPaint.setTextSize(OPERATORS_SIZE);
        operatorsPaint.setStyle(Paint.Style.FILL);
        operatorsPaint.setColor(COLOR_TEXT);
        operatorsPaint.setTextAlign(Paint.Align.CENTER);
        operatorsPaint.setTypeface(typefaceUgly);

        MenuOptionsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        MenuOptionsPaint.setTextSize(MENU_OPTIONS_SIZE);
        MenuOptionsPaint.setStyle(Paint.Style.FILL);
        MenuOptionsPaint.setColor(COLOR_TEXT);
        MenuOptionsPaint.setTextAlign(Paint.Align.CENTER);
        MenuOptionsPaint.setTypeface(typefaceUgly);

        gameBoardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gameBoardPaint.setColor(COLOR_NUMBERS_AREA);

        numbersAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numbersAreaPaint.setStrokeWidth(LINE_BETWEEN_NUMBERS_SIZE);
        numbersAreaPaint.setStyle(Paint.Style.STROKE);
        numbersAreaPaint.setColor(COLOR_LINES_NUMBERS);

        numbersAreaSelectedPaint = new Paint(numbersAreaPaint);
        numbersAreaSelectedPaint.setStyle(Paint.Style.FILL);
        numbersAreaSelectedPaint.setColor(COLOR_SELECTED_AREA);

        starPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        starPaint.setColor(COLOR_STARS_BACKGROUND);

        infoAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoAreaPaint.setTextSize(INFO_TEXT_SIZE);
        infoAreaPaint.setColor(COLOR_INFO_AREA);

        infoPointsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoPointsPaint.setTextSize(INFO_TEXT_SIZE);
        infoPointsPaint.setColor(COLOR_TEXT);
        infoPointsPaint.setTextAlign(Paint.Align.LEFT);
        infoPointsPaint.setTypeface(typeface);

        infoTimePaint = new Paint(infoPointsPaint);
        infoTimePaint.setTextAlign(Paint.Align.RIGHT);

        extraInfoAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        extraInfoAreaPaint.setColor(COLOR_EXTRA_INFO_AREA);

        extraInfoTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        extraInfoTextPaint.setTextSize(EXTRA_INFO_TEXT_SIZE);
        extraInfoTextPaint.setColor(COLOR_TEXT);
        extraInfoTextPaint.setTextAlign(Paint.Align.CENTER);
        extraInfoTextPaint.setTypeface(typeface);

        operatorsOnBottomAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        operatorsOnBottomAreaPaint.setColor(COLOR_SIGNS_ON_BOTTOM_AREA);

        operatorsOnBottomAreaSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        operatorsOnBottomAreaSelectedPaint.setColor(COLOR_SIGNS_ON_BOTTOM_SELECTED_AREA);

        operatorsOnBottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        operatorsOnBottomTextPaint.setTextSize(OPERATORS_ON_BOTTOM_SIZE);
        operatorsOnBottomTextPaint.setColor(COLOR_SIGNS_ON_BOTTOM_TEXT);
        operatorsOnBottomTextPaint.setTextAlign(Paint.Align.CENTER);

        operatorsOnBottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        operatorsOnBottomLinePaint.setColor(COLOR_RED);
        operatorsOnBottomLinePaint.setStrokeWidth(OPERATORS_ON_BOTTOM_LINE);
        operatorsOnBottomLinePaint.setStyle(Paint.Style.STROKE);

        selectedArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedArrowPaint.setAlpha(190);

        numbersAnimation.changeMAX(MAXX, MAXY);

        Resources res = activity.getResources();

        // Background is scaled to the screen size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false; // Keeps the bitmap from being scaled to the screen density
        Bitmap backgroundImage = BitmapFactory.decodeResource(res, R.drawable.blue_background, opts);
        // The background is scaled once into a bitmap of the surface size, so draw only copies it
        // to (0, 0) each frame. Density 0 on the canvas turns off density scaling when drawing
        // into it.
        BACKGROUND_IMAGE = Bitmap.createBitmap(MAXX, MAXY, Bitmap.Config.ARGB_8888);
        Canvas cacheCanvas = new Canvas(BACKGROUND_IMAGE);
        cacheCanvas.setDensity(0);
        cacheCanvas.drawBitmap(backgroundImage, null, new Rect(0, 0, MAXX, MAXY), backgroundPaint);

        // Bar height is the larger of the text height plus padding on both sides and the menu icon
        // size plus one padding. At multiplier 1 with a text height of 30: max(30 + 16, 40 + 8) =
        // 48.
        int infoAreaMaxHeight = Math.max(Draw.getStrHeight(infoPointsPaint) + 2 * INFO_PADDING, RED_MENU_SIZE
                + INFO_PADDING);

        InfoArea = new Rect(0, 0, MAXX, infoAreaMaxHeight);
        // The image rectangles are inset by padding inside the bar. ArrowArea and MenuArea around
        // them span the full bar height and serve as the larger touch targets.
        ArrowImageArea = new Rect(InfoArea.right - RED_MENU_SIZE - INFO_PADDING / 2, InfoArea.top + INFO_PADDING * 3
                / 2, InfoArea.right - INFO_PADDING / 2, InfoArea.bottom - INFO_PADDING * 3 / 2);
        ArrowArea = new Rect(ArrowImageArea.left - INFO_PADDING / 2, InfoArea.top, InfoArea.right, InfoArea.bottom);
        MenuImageArea = new Rect(InfoArea.left + INFO_PADDING / 2, InfoArea.top + INFO_PADDING / 2, InfoArea.left
                + RED_MENU_SIZE + INFO_PADDING / 2, InfoArea.bottom - INFO_PADDING / 2);
        MenuArea = new Rect(MenuImageArea.left - INFO_PADDING / 2, InfoArea.top, MenuImageArea.right + INFO_PADDING / 2, InfoArea.bottom);

        // Right-aligned box just under the info bar, wide enough for the sample text plus padding.
        ExtraInfoArea = new Rect(MAXX - Draw.getStrWidth(extraInfoTextPaint, EXTRA_INFO_TEXT_WIDTH) - 2
                * EXTRA_INFO_PADDING, InfoArea.bottom, MAXX, InfoArea.bottom + EXTRA_INFO_PADDING * 2
                + Draw.getStrHeight(extraInfoTextPaint));

        // Original reserves a strip at the bottom for the preview of the selected expressions.
        // OperatorsOnBottom reserves a row at least a quarter of the width tall, so each of its
        // four cells is at least square. GameArea is the space left between the bars.
        if (interfaceType == InterfaceType.Original) {
            NumbersPreviewArea = new Rect(0, MAXY - NUMBER_PREVIEW_PADDING * 2 - Draw.getStrHeight(numbersPreviewTextPaint),
                    MAXX, MAXY);

            GameArea = new Rect(0, InfoArea.bottom, MAXX, NumbersPreviewArea.top);

            BOARD_SIZE = Math.min(MAXX, MAXY - InfoArea.height() - NumbersPreviewArea.height()) - BOARD_PADDING * 2;
        } else if (interfaceType == InterfaceType.OperatorsOnBottom) {
            int height = OPERATORS_ON_BOTTOM_PADDING * 2 + Draw.getStrHeight(operatorsOnBottomTextPaint);
            int signsHeight = Math.max(height, MAXX / 4);
            SignsOnBottomArea = new Rect(0, MAXY - signsHeight, MAXX, MAXY);

            GameArea = new Rect(0, InfoArea.bottom, MAXX, SignsOnBottomArea.top);

            // Card side is the smaller of width and free height, less padding on both sides.
            // Example with board padding 10, a 1080 × 1920 screen, a bar 48 tall and an operator
            // row 270 tall: min(1080, 1602) − 20 = 1060.
            BOARD_SIZE = Math.min(MAXX, MAXY - InfoArea.height() - SignsOnBottomArea.height()) - BOARD_PADDING * 2;
        }

        final int SmallerXY = BOARD_SIZE;

        // The card is split into a 3 × 3 grid of middleSize cells. The four slots are trapezoids
        // from each outer edge to the central cell, which holds the stars. With a side of 1060,
        // middleSize is 353.
        final int middleSize = SmallerXY / 3;

        CardArea = new Rect(GameArea.centerX() - SmallerXY / 2, GameArea.centerY() - SmallerXY / 2, GameArea.centerX()
                + SmallerXY / 2, GameArea.centerY() + SmallerXY / 2);

        GameAreaCircle = new Path();
        GameAreaCircle.addCircle(GameArea.exactCenterX(), GameArea.exactCenterY(), BOARD_SIZE / 2f + 1f,
                Path.Direction.CW);

        // Paths are reset before being rebuilt because changeMAX can run again on the same Path
        // objects.
        for (int k = 0; k < paths.length; k++) {
            paths[k].reset();
        }

        // Relative moves on a reset path start at the origin, so the first rMoveTo lands on the
        // absolute corner. Each path runs from one outer corner in to the central cell and back
        // out to the next corner. The outer side is left open, and a fill closes it with a
        // straight edge along the card side.
        paths[0].rMoveTo(CardArea.left, CardArea.top);
        paths[0].rLineTo(+middleSize, +middleSize);
        paths[0].rLineTo(+middleSize, 0);
        paths[0].rLineTo(+middleSize, -middleSize);

        // Right, bottom and left slots follow the same pattern clockwise, each starting at the
        // corner where the previous slot ended.
        paths[1].rMoveTo(CardArea.left + SmallerXY, CardArea.top);
        paths[1].rLineTo(-middleSize, +middleSize);
        paths[1].rLineTo(0, +middleSize);
        paths[1].rLineTo(+middleSize, +middleSize);

        paths[2].rMoveTo(CardArea.left + SmallerXY, CardArea.top + SmallerXY);
        paths[2].rLineTo(-middleSize, -middleSize);
        paths[2].rLineTo(-middleSize, 0);
        paths[2].rLineTo(-middleSize, +middleSize);

        paths[3].rMoveTo(CardArea.left, CardArea.top + SmallerXY);
        paths[3].rLineTo(+middleSize, -middleSize);
        paths[3].rLineTo(0, -middleSize);
        paths[3].rLineTo(-middleSize, -middleSize);

        // The same four trapezoids as closed polygons in card-relative coordinates, in the same
        // slot order as paths. They are then shifted by the card's corner so getIndex tests screen
        // coordinates.
        Point[] poly1 = new Point[4];
        poly1[0] = new Point(0, 0);
        poly1[1] = new Point(middleSize, middleSize);
        poly1[2] = new Point(middleSize * 2, middleSize);
        poly1[3] = new Point(SmallerXY, 0);

        Point[] poly2 = new Point[4];
        poly2[0] = new Point(SmallerXY, 0);
        poly2[1] = new Point(SmallerXY - middleSize, +middleSize);
        poly2[2] = new Point(SmallerXY - middleSize, +middleSize * 2);
        poly2[3] = new Point(SmallerXY, middleSize * 3);

        Point[] poly3 = new Point[4];
        poly3[0] = new Point(SmallerXY, SmallerXY);
        poly3[1] = new Point(SmallerXY - middleSize, SmallerXY - middleSize);
        poly3[2] = new Point(SmallerXY - middleSize * 2, SmallerXY - middleSize);
        poly3[3] = new Point(SmallerXY - middleSize * 3, SmallerXY);

        Point[] poly4 = new Point[4];
        poly4[0] = new Point(0, SmallerXY);
        poly4[1] = new Point(middleSize, SmallerXY - middleSize);
        poly4[2] = new Point(middleSize, SmallerXY - middleSize * 2);
        poly4[3] = new Point(0, SmallerXY - middleSize * 3);

        polygons[0] = new Polygon(poly1);

        polygons[1] = new Polygon(poly2);

        polygons[2] = new Polygon(poly3);

        polygons[3] = new Polygon(poly4);

        for (Polygon poly : polygons) {
            poly.offset(CardArea.left, CardArea.top);
        }

        // Each text center sits midway between the card edge plus padding and the central cell.
        // With middleSize 353 and padding 10, the top slot's center is 10 + (353 − 10) / 2 = 181
        // below the card top.
        numPos[0] = new Point(CardArea.left + SmallerXY / 2, CardArea.top + BOARD_PADDING + (middleSize - BOARD_PADDING)
                / 2);

        numPos[1] = new Point(CardArea.left + middleSize * 2 + (middleSize - BOARD_PADDING) / 2, CardArea.top + SmallerXY / 2);

        numPos[2] = new Point(CardArea.left + SmallerXY / 2, CardArea.top + middleSize * 2 + (middleSize - BOARD_PADDING)
                / 2);

        numPos[3] = new Point(CardArea.left + BOARD_PADDING + (middleSize - BOARD_PADDING) / 2, CardArea.top + SmallerXY / 2);

        // The bottom row is split into four equal cells. Cell i stands for Operation.values()[i]
        // in touch handling and drawing.
        if (interfaceType == InterfaceType.OperatorsOnBottom) {
            int lineXDist = SignsOnBottomArea.width() / 4;
            for (int i = 0; i < opPos.length; i++) {
                opPos[i] = new Rect(lineXDist * i, SignsOnBottomArea.top, (i + 1) * lineXDist, SignsOnBottomArea.bottom);
            }

            // The largest operator glyph box is measured, and if it is under a third of a cell the
            // text size is doubled once. Example: a 270-pixel cell gives a limit of 89.1, so a
            // 40-pixel glyph doubles the size. Because the paint is new on each changeMAX, the
            // doubling never compounds.
            int max = 0;
            for (Operation op : Operation.values()) {
                int width = Draw.getStrWidth(operatorsOnBottomTextPaint, op.opString());
                int height = Draw.getStrHeight(operatorsOnBottomTextPaint, op.opString());
                max = Math.max(max, Math.max(width, height));
            }

            if (max < lineXDist * 0.33) {
                operatorsOnBottomTextPaint.setTextSize(operatorsOnBottomTextPaint.getTextSize() * 2);
            }
        }

        // StarArea is the central grid cell. starSquare is a star-sized box from 1.05 to 1.45 cell
        // widths, and each position is that box shifted by multiples of a quarter cell. One star,
        // shifted a quarter both ways, spans 1.30 to 1.70 and is centered on the cell. Two sit
        // side by side, three form two below and one centered above, and four fill a 2 × 2 grid.
        StarArea = new Rect(CardArea.left + middleSize, CardArea.top + middleSize, CardArea.left + middleSize * 2,
                CardArea.top + middleSize * 2);

        Rect starSquare = new Rect((int) (CardArea.left + 1.05 * middleSize), (int) (CardArea.top + 1.05 * middleSize),
                (int) (CardArea.left + 1.45 * middleSize), (int) (CardArea.top + 1.45 * middleSize));

        int PERC_1STAR = middleSize / 4;

        STAR_POSITIONS[0] = new Rect[1];
        STAR_POSITIONS[0][0] = new Rect(starSquare.left + PERC_1STAR, starSquare.top + PERC_1STAR, starSquare.right + PERC_1STAR,
                starSquare.bottom + PERC_1STAR);

        STAR_POSITIONS[1] = new Rect[2];
        STAR_POSITIONS[1][0] = new Rect(starSquare.left, starSquare.top + PERC_1STAR, starSquare.right, starSquare.bottom + PERC_1STAR);
        STAR_POSITIONS[1][1] = new Rect(starSquare.left + PERC_1STAR * 2, starSquare.top + PERC_1STAR, starSquare.right + PERC_1STAR * 2,
                starSquare.bottom + PERC_1STAR);

        STAR_POSITIONS[2] = new Rect[3];
        STAR_POSITIONS[2][0] = new Rect(starSquare.left, starSquare.top + PERC_1STAR * 2, starSquare.right,
                starSquare.bottom + PERC_1STAR * 2);
        STAR_POSITIONS[2][1] = new Rect(starSquare.left + PERC_1STAR * 2, starSquare.top + PERC_1STAR * 2, starSquare.right + PERC_1STAR * 2,
                starSquare.bottom + PERC_1STAR * 2);
        STAR_POSITIONS[2][2] = new Rect(starSquare.left + PERC_1STAR, starSquare.top, starSquare.right + PERC_1STAR, starSquare.bottom);

        STAR_POSITIONS[3] = new Rect[4];
        STAR_POSITIONS[3][0] = new Rect(starSquare.left, starSquare.top, starSquare.right, starSquare.bottom);
        STAR_POSITIONS[3][1] = new Rect(starSquare.left + PERC_1STAR * 2, starSquare.top, starSquare.right + PERC_1STAR * 2,
                starSquare.bottom);
        STAR_POSITIONS[3][2] = new Rect(starSquare.left, starSquare.top + PERC_1STAR * 2, starSquare.right, starSquare.bottom + PERC_1STAR
                * 2);
        STAR_POSITIONS[3][3] = new Rect(starSquare.left + PERC_1STAR * 2, starSquare.top + PERC_1STAR * 2, starSquare.right + PERC_1STAR * 2,
                starSquare.bottom + PERC_1STAR * 2);
    }

    /**
     * If the stored session could still continue, reloads it so its points and banked time are
     * reported once as finished before a new session overwrites the data. The reported time is
     * totalTime, which leaves out the unfinished card.
     */
    private static void savePreviousStatistics() {
        // first Finish game
        boolean continueEnabled = settings.getBoolean(GAME_NOT_FINISHED_CODE, false);

        if (continueEnabled) {
            // restore game
            loadPlayerData();

            reportGameFinished(totalTime);
        }
    }

    /**
     * Starts a session from the saved settings of the current game type. The 0-point star is
     * forced off whatever the settings say, and the Time Attack budget is read only for that game
     * type.
     */
    public synchronized static void newGame() {
        // first Finish game
        savePreviousStatistics();

        // next load up the new game data
        difficulty = Difficulty.values()[settings.getInt(SETTINGS_DIFFICULTY_CODE, 0)];
        setStar(0, false);
        setStar(1, settings.getBoolean(SETTINGS_STARTS1_CODE, true));
        setStar(2, settings.getBoolean(SETTINGS_STARTS2_CODE, true));
        setStar(3, settings.getBoolean(SETTINGS_STARTS3_CODE, true));
        if (gameType == GameType.TimeAttack) {
            initialTimeAttack = settings.getLong(SETTINGS_INITIAL_TIME_CODE, 0);
        }

        auxNewGame();
    }

    /**
     * Starts a session from explicit choices. stars[i] sets starsOn[i], so stars may have at most
     * five entries. initTimeAttack is in milliseconds and is used only in Time Attack.
     */
    public synchronized static void newGame(Difficulty diff, boolean[] stars, int initTimeAttack) {
        // first Finish game
        savePreviousStatistics();

        // next load up the new game data
        difficulty = diff;
        for (int i = 0; i < stars.length; i++) {
            setStar(i, stars[i]);
        }
        if (gameType == GameType.TimeAttack) {
            initialTimeAttack = initTimeAttack;
        }

        auxNewGame();
    }

    /**
     * Builds the deck: the index of every card in the difficulty's list whose point value is
     * enabled, then shuffled. Example: cards worth 1, 0 and 2 with 0-point cards off give indices
     * 0 and 2 in random order. Points, clock and index restart, and the new order is saved so the
     * session can resume.
     */
    private synchronized static void auxNewGame() {
        loadGamesData(difficulty);

        games.clear();
        for (int i = 0; i < gamesDataList.size(); i++) {
            Game game = gamesDataList.get(i);
            if (starsOn[game.getPoints()]) {
                games.add(i);
            }
        }

        Collections.shuffle(games);

        points = 0;

        resetAll();

        gameI = 0;

        editor.putInt(DIFFICULTY_CODE, difficulty.ordinal());
        editor.putString(GAMES_INDEXLIST_CODE, games.toIndexList());
        editor.apply();

        savePlayerData();

        // An empty deck makes checkActiveGame end the session at once. Otherwise the first card is
        // reset, since the same card object may have been played in an earlier session.
        if (checkActiveGame()) {
            activeGame.reset();
        }
    }

    /**
     * Rebinds gamesDataList and the deck's data source only when the difficulty changes, so
     * repeated calls cost nothing.
     */
    public synchronized static void loadGamesData(Difficulty difficulty) {
        if (lastLoadedDiff == null || lastLoadedDiff != difficulty) {
            lastLoadedDiff = difficulty;
            gamesDataList = gamesDataMap.get(difficulty);
            games.setGameData(gamesDataList);
        }
    }

    private synchronized static void loadGameData(Difficulty diff, String input) {
        addAllGames(diff, The24GameParser.parseGames(input));
    }

    private synchronized static void loadGameData(Difficulty diff, InputStream input) {
        addAllGames(diff, The24GameParser.parseGames(input));
    }

    /**
     * A later call for the same difficulty replaces its list.
     */
    private synchronized static void addAllGames(Difficulty diff, GamesList gamesList) {
        gamesDataMap.put(diff, gamesList);
    }

    /**
     * Writes the running session into the per-game-type file; the two branches differ only in the
     * Time Attack budget. LAST_TIME stores the current card time including the running segment,
     * and the unfinished flag comes from canContinueGame. apply() writes in the background.
     */
    public synchronized static void savePlayerData() {
        if (gameType == GameType.NormalGame) {
            editor.putInt(POINTS_CODE, points);
            editor.putLong(TOTAL_TIME_CODE, totalTime);
            editor.putLong(LAST_TIME_CODE, getCurrentGameTime());
            editor.putInt(GAME_INDEX_CODE, gameI);
            editor.putBoolean(STARS0_CODE, starsOn[0]);
            editor.putBoolean(STARS1_CODE, starsOn[1]);
            editor.putBoolean(STARS2_CODE, starsOn[2]);
            editor.putBoolean(STARS3_CODE, starsOn[3]);
            editor.putInt(TOTAL_CARDS_CODE, games.size());
            editor.putBoolean(GAME_NOT_FINISHED_CODE, canContinueGame());
            editor.apply();
        } else if (gameType == GameType.TimeAttack) {
            editor.putInt(POINTS_CODE, points);
            editor.putLong(TOTAL_TIME_CODE, totalTime);
            editor.putLong(LAST_TIME_CODE, getCurrentGameTime());
            editor.putInt(GAME_INDEX_CODE, gameI);
            editor.putLong(INITIAL_TIME_CODE, initialTimeAttack);
            editor.putBoolean(STARS0_CODE, starsOn[0]);
            editor.putBoolean(STARS1_CODE, starsOn[1]);
            editor.putBoolean(STARS2_CODE, starsOn[2]);
            editor.putBoolean(STARS3_CODE, starsOn[3]);
            editor.putInt(TOTAL_CARDS_CODE, games.size());
            editor.putBoolean(GAME_NOT_FINISHED_CODE, canContinueGame());
            editor.apply();
        }
    }

    /**
     * Returns true while the session can still go on. That means cards
     * remain and, in Time Attack, the elapsed time is below initialTimeAttack. Example: initial
     * 300000, total 120000 plus current 181000 = 301000, which gives false.
     */
    private static boolean canContinueGame() {
        boolean result;

        if (gameType == GameType.NormalGame) {
            result = gameI < games.size();

        } else if (gameType == GameType.TimeAttack) {
            result = gameI < games.size() && initialTimeAttack > totalTime + getCurrentGameTime();

        } else {
            result = false;
        }

        return result;
    }

    /**
     * Restores a saved session only if a card order was stored; otherwise the current fields stay
     * as they are. Either way the difficulty's list is then bound and the current card looked up,
     * which ends the session if the saved index is past the deck.
     */
    public synchronized static void loadPlayerData() {
        if (gameType == GameType.NormalGame) {
            if (settings.contains(GAMES_INDEXLIST_CODE)) {
                points = settings.getInt(POINTS_CODE, 0);
                totalTime = settings.getLong(TOTAL_TIME_CODE, 0);
                lastGameTime = settings.getLong(LAST_TIME_CODE, 0);
                difficulty = Difficulty.values()[settings.getInt(DIFFICULTY_CODE, 0)];
                games.loadGamesIndex(settings.getString(GAMES_INDEXLIST_CODE, ""));
                gameI = settings.getInt(GAME_INDEX_CODE, 0);
                starsOn[0] = settings.getBoolean(STARS0_CODE, false);
                starsOn[1] = settings.getBoolean(STARS1_CODE, true);
                starsOn[2] = settings.getBoolean(STARS2_CODE, true);
                starsOn[3] = settings.getBoolean(STARS3_CODE, true);
            }
        } else if (gameType == GameType.TimeAttack) {
            if (settings.contains(GAMES_INDEXLIST_CODE)) {
                points = settings.getInt(POINTS_CODE, 0);
                totalTime = settings.getLong(TOTAL_TIME_CODE, 0);
                lastGameTime = settings.getLong(LAST_TIME_CODE, 0);
                initialTimeAttack = settings.getLong(INITIAL_TIME_CODE, 0);
                difficulty = Difficulty.values()[settings.getInt(DIFFICULTY_CODE, 0)];
                games.loadGamesIndex(settings.getString(GAMES_INDEXLIST_CODE, ""));
                gameI = settings.getInt(GAME_INDEX_CODE, 0);
                starsOn[0] = settings.getBoolean(STARS0_CODE, false);
                starsOn[1] = settings.getBoolean(STARS1_CODE, true);
                starsOn[2] = settings.getBoolean(STARS2_CODE, true);
                starsOn[3] = settings.getBoolean(STARS3_CODE, true);
            }
        }

        loadGamesData(difficulty);

        checkActiveGame();
    }

    /**
     * Handles one touch event. States that cover the whole board are handled first: Solutions,
     * InGameMenu, FinishedWin and FinishedLose. Branches that return end there; anything else
     * falls through to the selection code for the current interface type, which acts only in View
     * or, for Original, ChosingOp.
     */
    public synchronized static void onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();

        // Solution viewer: a tap on the board applies the next step of the shown solution to the
        // card. Trace: steps 0, 1 and 2 are applied on three taps, the counter reaching 3.
        // getActiveSolution then returns null and the overlay shows "Back", and the fourth tap
        // resets the card and resumes play.
        if (gameState == GameState.Solutions) {
            if (action == MotionEvent.ACTION_DOWN) {
                if (MenuArea.contains(x, y)) {
                    // onBackPressed in this state undoes one operation on the card and returns to
                    // View.
                    onBackPressed();
                    return;
                } else if (ArrowArea.contains(x, y)) {
                    // Moves to the next solution and starts it over on a fresh card.
                    solutionsIndex++;
                    updateActiveSolution();
                    return;
                } else if (GameArea.contains(x, y)) {
                    if (solutionsAnimation == 3) {
                        activeGame.reset();
                        numI = 0;
                        selectedOp = lastSelectedOp = null;
                        unPause();
                    } else {
                        Solution sol = getActiveSolution();
                        if (sol != null) {
                            int[] order = sol.getOrder()[solutionsAnimation];
                            Operation op = sol.getSteps()[solutionsAnimation].op;
                            activeGame.solve(order[0], order[1], op, false);
                        }
                    }
                    solutionsAnimation++;

                    Solution sol = getActiveSolution();
                    if (sol != null) {
                        // After the increment, preselects the operator of the step about to be
                        // shown, or clears it once the steps are done.
                        selectedOp = sol.getSteps()[solutionsAnimation].op;
                    } else {
                        selectedOp = null;
                    }
                    return;
                }
                // Other presses in the viewer are ignored. Moves and releases fall through and do
                // nothing, because the state is not View.
                return;
            }
        } else if (gameState == GameState.InGameMenu) {
            // The menu icon closes the menu.
            if (action == MotionEvent.ACTION_DOWN && MenuArea.contains(x, y)) {
                unPause();
                return;
            }

            // Pressing or dragging highlights the option under the finger. Moving off the board
            // clears it, so releasing there does nothing.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                Integer index = getIndex(x, y);

                if (index == null) {
                    selectedMenuOp = null;
                } else {
                    selectedMenuOp = MenuOptions.values()[index];
                }
                return;
            }

            // Release acts on the highlighted option. Skip leaves the menu inside nextGame, and
            // Main Menu hands control to MenuControl.
            if (action == MotionEvent.ACTION_UP) {
                if (selectedMenuOp != null) {
                    if (selectedMenuOp == MenuOptions.Solutions) {
                        updateActiveSolution();
                        gameState = GameState.Solutions;
                    } else if (selectedMenuOp == MenuOptions.Skip) {
                        nextGame();
                    } else if (selectedMenuOp == MenuOptions.Back) {
                        unPause();
                    } else if (selectedMenuOp == MenuOptions.ExitGame) {
                        MenuControl.menuBack();
                    }
                    selectedMenuOp = null;
                    return;
                }
            }
        } else if (gameState == GameState.FinishedWin) {
            // Any event on the board turns to the next card. Time Attack never waits here, because
            // checkGameFinished starts the turn itself.
            if (GameArea.contains(x, y)) {
                initializeFinishedAnimation();
                return;
            }
        } else if (gameState == GameState.FinishedLose) {

            // The menu icon opens the menu, and any event on the board resets the failed card for
            // another try.
            if (action == MotionEvent.ACTION_DOWN && MenuArea.contains(x, y)) {
                pause();
                return;
            }

            if (GameArea.contains(x, y)) {
                activeGame.reset();
                gameState = GameState.View;
                return;
            }
        }

        // Bottom-operator layout: the operator and the numbers can be picked in either order. The
        // operation is applied on the release that finds at least two numbers and an operator
        // selected.
        if (interfaceType == InterfaceType.OperatorsOnBottom) {
            if (gameState == GameState.View) {
                // Operator row, handled only while no number drag is active. Toggle trace: tapping
                // a cell with no numbers sets selectedOp on press and copies it to lastSelectedOp
                // on release. Tapping the same cell again finds it equal to lastSelectedOp and
                // clears the selection.
                if (!touchDown) {
                    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                        for (int i = 0; i < opPos.length; i++) {
                            if (opPos[i].contains(x, y)) {
                                Operation newSelectedOp = Operation.values()[i];
                                // Double tap handler
                                if (newSelectedOp == lastSelectedOp) {
                                    selectedOp = null;
                                } else {
                                    selectedOp = newSelectedOp;
                                    lastSelectedOp = null;
                                }
                                break;
                            }
                        }
                    } else if (action == MotionEvent.ACTION_UP) {
                        // Double tap handler
                        if (numI >= 2 && selectedOp != null) {
                            solve(selectedOp);
                            checkGameFinished();
                            lastSelectedOp = selectedOp = null;
                        } else {
                            lastSelectedOp = selectedOp;
                        }
                    }
                }

                // Number presses. A press on the lone selected number deselects it but records
                // where it happened, so a drag can take it back. A press on an earlier chain
                // member restarts the chain from it, and a press on a new number appends it and
                // sets touchDownAlt. A press on the last member of a longer chain cuts the chain
                // to that number alone.
                if (action == MotionEvent.ACTION_DOWN) {
                    if (MenuArea.contains(x, y)) {
                        pause();
                    } else {
                        Integer index = getIndex(x, y);
                        if (index != null) {
                            if (activeGame.exists(index)) {
                                // After a drag-built chain, the next number press starts over.
                                if (resetSelected) {
                                    numI = 0;
                                    resetSelected = false;
                                }

                                if (numI == 0) {
                                    touchDown = true;
                                    touchDownAlt = false;
                                    numbers[numI++] = index;
                                } else if (numI == 1 && numbers[0] == index) {
                                    touchDown = true;
                                    touchDownAlt = false;
                                    numI = 0;
                                    lastX = x;
                                    lastY = y;
                                } else if (numbers[numI - 1] != index) {
                                    boolean invalidIndex = false;
                                    for (int i = 0; i < numI - 1; i++) {
                                        if (numbers[i] == index) {
                                            touchDown = true;
                                            touchDownAlt = false;
                                            numI = 1;
                                            numbers[0] = index;
                                            invalidIndex = true;
                                            break;
                                        }
                                    }

                                    if (!invalidIndex) {
                                        touchDown = true;
                                        touchDownAlt = true;
                                        numbers[numI++] = index;
                                    }
                                } else {
                                    numI = 1;
                                    numbers[0] = index;
                                }
                            }
                        }
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    if (touchDown) {
                        touchDownAlt = touchDown = false;
                        // Double tap handler
                        if (numI >= 2 && selectedOp != null) {
                            solve(selectedOp);
                            checkGameFinished();
                            lastSelectedOp = selectedOp = null;
                        }
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Dragging across numbers extends or edits the chain.
                    if (touchDown) {
                        Integer index = getIndex(x, y);
                        if (index != null) {
                            if (activeGame.exists(index)) {
                                // If the chain was emptied by re-touching its lone number, nothing
                                // happens until the finger is MIN_DIST from the press point.
                                // Example at multiplier 1: a 30-pixel drift is ignored, and a
                                // 45-pixel drag restores the pressed number as the chain start.
                                if (numI == 0) {
                                    if (lastX != -1
                                            && lastY != -1
                                            && (Utilities.dist(x, y, lastX, lastY) >= MIN_DIST)) {
                                        numbers[numI++] = getIndex(lastX, lastY);
                                        lastX = lastY = -1;
                                    } else {
                                        return;
                                    }
                                }
                                // Entering a slot that is not the last one. If it is already in
                                // the chain and touchDownAlt is set, the chain becomes a pair from
                                // the current last number to this slot; [a, b] back onto a gives
                                // [b, a]. Otherwise the chain is cut to the first i entries, at
                                // least one. Since the finger stays on the slot, the next move
                                // appends it again, so dragging from c back onto b turns [a, b, c]
                                // into [a, b].
                                if (numI <= 0 || numbers[numI - 1] != index) {
                                    for (int i = 0; i < numI - 1; i++) {
                                        if (numbers[i] == index) {
                                            if (touchDownAlt) {
                                                touchDownAlt = false;
                                                if (numI == 2) {
                                                    numbers[0] = numbers[1];
                                                } else if (numI == 3) {
                                                    numI = 2;
                                                    numbers[0] = numbers[2];
                                                }
                                                numbers[1] = index;
                                                return;
                                            }
                                            numI = i;
                                            if (numI == 0) {
                                                numI = 1;
                                            }
                                            return;
                                        }
                                    }
                                    // Adds a new slot. Each slot appears once, so the chain never
                                    // exceeds four.
                                    numbers[numI++] = index;

                                    resetSelected = true;
                                }
                            }
                        }
                    }
                }
            }
        } else if (interfaceType == InterfaceType.Original) {
            // Original layout: numbers are chosen by pressing and dragging. A release with two or
            // more numbers switches to ChosingOp, where the four slots show operators.
            if (gameState == GameState.View) {
                if (action == MotionEvent.ACTION_UP) {
                    if (touchDown) {
                        touchDownAlt = touchDown = false;

                        if (numI >= 2) {
                            gameState = GameState.ChosingOp;
                        }
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Integer index = getIndex(x, y);

                    if (index != null) {
                        if (activeGame.exists(index)) {
                            // With one number selected, pressing it again deselects it and
                            // remembers the press point, as in the drag rule below; pressing
                            // another number appends it. With any other count, a press starts a
                            // new chain.
                            if (numI == 1) {
                                if (index == numbers[0]) {
                                    touchDown = true;
                                    touchDownAlt = false;
                                    lastX = x;
                                    lastY = y;
                                    numI = 0;
                                } else {
                                    touchDown = true;
                                    touchDownAlt = true;
                                    numbers[numI++] = index;
                                }
                            } else {
                                touchDown = true;
                                touchDownAlt = false;
                                numI = 0;
                                numbers[numI++] = index;
                            }
                        }
                    } else if (MenuArea.contains(x, y)) {
                        pause();
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Same drag rules as the bottom-operator layout, without resetSelected.
                    if (touchDown) {
                        Integer index = getIndex(x, y);
                        if (index != null) {
                            if (activeGame.exists(index)) {
                                if (numI == 0) {
                                    if (lastX != -1
                                            && lastY != -1
                                            && (Utilities.dist(x, y, lastX, lastY) >= MIN_DIST)) {
                                        numbers[numI++] = getIndex(lastX, lastY);
                                        lastX = lastY = -1;
                                    } else {
                                        return;
                                    }
                                }
                                if (numI <= 0 || numbers[numI - 1] != index) {
                                    for (int i = 0; i < numI - 1; i++) {
                                        if (numbers[i] == index) {
                                            if (touchDownAlt) {
                                                touchDownAlt = false;
                                                if (numI == 2) {
                                                    numbers[0] = numbers[1];
                                                } else if (numI == 3) {
                                                    numI = 2;
                                                    numbers[0] = numbers[2];
                                                }
                                                numbers[1] = index;
                                                return;
                                            }
                                            numI = i;
                                            if (numI == 0) {
                                                numI = 1;
                                            }
                                            return;
                                        }
                                    }
                                    numbers[numI++] = index;
                                }
                            }
                        }
                    }
                }
            } else if (gameState == GameState.ChosingOp) {
                if (action == MotionEvent.ACTION_DOWN && MenuArea.contains(x, y)) {
                    pause();
                }

                // In ChosingOp, the slot under the finger picks Operation.values()[index]. A
                // release on a slot applies that operator to the chain, while a release off the
                // card keeps waiting in ChosingOp.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    Integer index = getIndex(x, y);

                    if (index == null) {
                        selectedOp = null;
                    } else {
                        selectedOp = Operation.values()[index];
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    if (selectedOp != null) {
                        solve(selectedOp);

                        // Returns to View unless the card just ended, in which case
                        // checkGameFinished has already set the state.
                        if (!checkGameFinished()) {
                            gameState = GameState.View;
                        }
                        selectedOp = null;
                    }
                }
            }
        }
    }

    /**
     * Starts the turn to the next card. gameI was already advanced, so checkActiveGame sets
     * activeGame to the new card and previousActiveGame to the solved one. When no card is left it
     * ends the session, and GameOver replaces Animation.
     */
    public synchronized static void initializeFinishedAnimation() {
        gameState = GameState.Animation;
        animationType = AnimationType.FinishedGame;
        angle = 0;

        // A card dealt again keeps the numbers it was left with, so it starts afresh here.
        if (checkActiveGame()) {
            activeGame.reset();
        }
    }

    /**
     * Returns solution number solutionsIndex mod count, found by walking the iterator. Returns
     * null when all three steps have been applied or there are no solutions. Example: five
     * solutions and index 7 give the third one.
     */
    private static Solution getActiveSolution() {
        GameSolutions sols = activeGame.getSolutions();
        if (solutionsAnimation < 3 && sols.size() > 0) {
            int n = (int) (solutionsIndex % sols.size());
            Iterator<Solution> iterator = sols.iterator();
            for (int i = 0; i < n; i++)
                iterator.next();
            return iterator.next();
        }
        return null;
    }

    /**
     * Restarts the viewer at step 0 on a fresh card and preselects the first step's operator.
     */
    private static void updateActiveSolution() {
        solutionsAnimation = 0;

        activeGame.reset();

        Solution sol = getActiveSolution();
        if (sol != null) {
            selectedOp = sol.getSteps()[solutionsAnimation].op;
        }
    }

    // Returns the index of the polygon touched, or null if none.
    private static Integer getIndex(int x, int y) {
        for (int i = 0; i < polygons.length; i++) {
            if (polygons[i].isInsidePolygon(x, y)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Paints one frame: background, board, state overlay, then the info bar and bottom strip on
     * top. GameOver paints its own screen instead.
     */
    public synchronized static void draw(Canvas canvas) {
        if (gameState == GameState.GameOver) {
            drawGameOverScreen(canvas);
        } else {
            if (qualityLevel == QualityLevel.NormalQuality) {
                canvas.drawBitmap(BACKGROUND_IMAGE, 0, 0, backgroundPaint);
            } else if (qualityLevel == QualityLevel.LowQuality) {
                canvas.drawColor(MenuControl.COLOR_BACKGROUND);
            }

            if (gameState == GameState.Animation) {
                // The turn pivots about a point above the screen. The old card is drawn rotated by
                // angle, the canvas turns back 90 degrees for the new card, and the last rotate
                // returns the total to zero. At angle 30 the old card sits at 30 degrees and the
                // new one at −60; at 90 the new card is in place.
                canvas.rotate((float) angle, MAXX / 2, -MAXX / 2);
                Game tmpGame = activeGame;
                activeGame = previousActiveGame;
                drawGameBoard(canvas);
                activeGame = tmpGame;
                canvas.rotate(-90f, MAXX / 2, -MAXX / 2);
                drawGameBoard(canvas);
                canvas.rotate(-(float) angle + 90f, MAXX / 2, -MAXX / 2);
            } else {
                drawGameBoard(canvas);
            }

            if (gameState != GameState.GameOver) {
                // The solution viewer and the menu replace the normal number display.
                if (gameState == GameState.Solutions) {
                    drawSolutions(canvas);
                } else if (gameState == GameState.InGameMenu) {
                    drawGameMenu(canvas);
                } else {
                    drawNumbersAndOps(canvas);
                }
            }

            drawInfo(canvas);
            drawExtraInfo(canvas);
            drawNumbersPreview(canvas);
        }
    }

    /**
     * Draws the card numbers plus one arrow for the pair the next step combines, with "Next" and
     * "Step" above and below the center. Once the steps are done, only "Back" is drawn.
     */
    private static void drawSolutions(Canvas canvas) {
        drawNumbers(canvas);

        Solution sol = getActiveSolution();
        if (sol != null) {
            int[] order = sol.getOrder()[solutionsAnimation];
            drawLineBetweenNumbers(canvas, order, 2);

            String nextText = "Next";
            String stepText = "Step";

            canvas.drawText(nextText, GameArea.exactCenterX(), GameArea.exactCenterY() - SOLUTIONS_NEXT_STEP_DIST,
                    solutionsNextStepPaint);

            canvas.drawText(stepText, GameArea.exactCenterX(), GameArea.exactCenterY()
                    + Draw.getStrHeight(solutionsNextStepPaint) + SOLUTIONS_NEXT_STEP_DIST, solutionsNextStepPaint);
        } else {
            String str = "Back";
            canvas.drawText(str, GameArea.exactCenterX(), GameArea.exactCenterY() + Draw.getStrHeight(solutionsNextStepPaint)
                    / 2, solutionsNextStepPaint);
        }
    }

    /**
     * Option i is drawn in slot i, matching the index getIndex returns in the menu.
     */
    public static void drawGameMenu(Canvas canvas) {
        for (int i = 0; i < MenuOptions.values().length; i++) {
            Point point = numPos[i];
            String str = MenuOptions.values()[i].text;
            canvas.drawText(str, point.x, point.y + Draw.getStrHeight(MenuOptionsPaint) / 2, MenuOptionsPaint);
        }
    }

    /**
     * Original's ChosingOp shows operators in place of the numbers. Every other case shows
     * numbers, the finish text and the chain arrows. During Animation the numbers of both cards
     * get the same turn as the board.
     */
    public static void drawNumbersAndOps(Canvas canvas) {
        if (gameState == GameState.ChosingOp && interfaceType == InterfaceType.Original) {
            drawOperators(canvas);
        }

        if (gameState != GameState.ChosingOp || interfaceType == InterfaceType.OperatorsOnBottom) {
            if (gameState == GameState.Animation) {
                canvas.rotate((float) angle, MAXX / 2, -MAXX / 2);
                Game tmpGame = activeGame;
                activeGame = previousActiveGame;
                drawNumbers(canvas);
                activeGame = tmpGame;
                canvas.rotate(-90f, MAXX / 2, -MAXX / 2);
                drawNumbers(canvas);
                canvas.rotate(-(float) angle + 90f, MAXX / 2, -MAXX / 2);
            } else {
                drawNumbers(canvas);
                drawFinishCardText(canvas);
            }

            drawLineBetweenNumbers(canvas, numbers, numI);
        }
    }

    /**
     * Operator i is drawn in slot i, matching how ChosingOp maps a slot to
     * Operation.values()[index].
     */
    public synchronized static void drawOperators(Canvas canvas) {
        for (int i = 0; i < Operation.values().length; i++) {
            Point point = numPos[i];
            String str = Operation.values()[i].opString();

            canvas.drawText(str, point.x, point.y + Draw.getStrHeight(operatorsPaint) / 2, operatorsPaint);
        }
    }

    /**
     * Draws one arrow bitmap across the card for each consecutive pair among the first size
     * entries, turned by quarter turns. Slots run clockwise from 0 (top) to 3 (left). A pair going
     * to the next slot clockwise uses the right arrow turned n1 × 90, the reverse direction uses
     * the left arrow, and opposite slots use the down arrow. Example: 3 → 0 gives (3 + 1) % 4 = 0,
     * a right arrow turned 270 degrees. Each rotate is undone at once.
     */
    public static void drawLineBetweenNumbers(Canvas canvas, int[] numbers, int size) {
        for (int i = 0; i < size - 1; i++) {
            int n1 = numbers[i];
            int n2 = numbers[i + 1];

            if ((n2 + 1) % 4 == n1) {
                // left arrow
                canvas.rotate((3 - n2) * (-90), CardArea.exactCenterX(), CardArea.exactCenterY());
                drawBitmap(canvas, SELECTED_ARROW_LEFT, null, CardArea, selectedArrowPaint);
                canvas.rotate((3 - n2) * (90), CardArea.exactCenterX(), CardArea.exactCenterY());
            } else if ((n1 + 1) % 4 == n2) {
                // right arrow
                canvas.rotate(n1 * (90), CardArea.exactCenterX(), CardArea.exactCenterY());
                drawBitmap(canvas, SELECTED_ARROW_RIGHT, null, CardArea, selectedArrowPaint);
                canvas.rotate(n1 * (-90), CardArea.exactCenterX(), CardArea.exactCenterY());
            } else {
                // arrow to the opposite side
                canvas.rotate(n1 * (90), CardArea.exactCenterX(), CardArea.exactCenterY());
                drawBitmap(canvas, SELECTED_ARROW_DOWN, null, CardArea, selectedArrowPaint);
                canvas.rotate(n1 * (-90), CardArea.exactCenterX(), CardArea.exactCenterY());
            }
        }
    }

    /**
     * Time Attack shows "Time's up!" while a card remains and "You Win!" once the deck is used up.
     * Calling checkActiveGame here has no further effect, since setGameIsOver does nothing in
     * GameOver. The text is stroked in black first and filled on top, with its baseline one text
     * height below the middle.
     */
    public static void drawGameOverScreen(Canvas canvas) {
        canvas.drawColor(COLOR_CYAN);
        numbersAnimation.draw(canvas);

        String str = "";
        if (gameType == GameType.NormalGame) {
            str = "You Win!";
        } else if (gameType == GameType.TimeAttack) {
            if (checkActiveGame()) {
                str = "Time's up!";
            } else {
                str = "You Win!";
            }
        }

        int textY = Draw.getStrHeight(gameOverPaint) + MAXY / 2;
        canvas.drawText(str, MAXX / 2, textY, gameOverOutLinePaint);
        canvas.drawText(str, MAXX / 2, textY, gameOverPaint);

        drawInfo(canvas);
    }

    /**
     * "Next" over a solved card, also during the turn that follows it; "Retry" over a failed one.
     */
    public static void drawFinishCardText(Canvas canvas) {
        if (gameState == GameState.FinishedWin || (gameState == GameState.Animation && animationType == AnimationType.FinishedGame)) {
            String str = "Next";

            canvas.drawText(str, GameArea.exactCenterX(), GameArea.exactCenterY() + Draw.getStrHeight(finishedCardPaint) / 2,
                    finishedCardPaint);
        } else if (gameState == GameState.FinishedLose) {
            String str = "Retry";
            canvas.drawText(str, GameArea.exactCenterX(), GameArea.exactCenterY() + Draw.getStrHeight(finishedCardPaint) / 2,
                    finishedCardPaint);
        }
    }

    /**
     * Reused builder, emptied at the start of each Original preview.
     */
    private static StringBuilder sbDrawNumbersPreview = new StringBuilder();

    /**
     * Bottom strip. Original shows the chosen expressions joined by the selected operator, or by
     * three spaces when none is selected: slots showing "3" and "8" with no operator give "3   8".
     * OperatorsOnBottom draws four outlined cells, the selected operator's in red, with each
     * operator centered.
     */
    public synchronized static void drawNumbersPreview(Canvas canvas) {
        if (gameState == GameState.InGameMenu) {
            return;
        }

        if (interfaceType == InterfaceType.Original) {
            String[] values = activeGame.getExpressionsText();

            canvas.drawRect(NumbersPreviewArea, numbersPreviewAreaPaint);

            sbDrawNumbersPreview.delete(0, sbDrawNumbersPreview.length());

            for (int i = 0; i < numI; i++) {
                sbDrawNumbersPreview.append(values[numbers[i]]);

                if (i < numI - 1) {
                    if (selectedOp == null) {
                        sbDrawNumbersPreview.append("   ");
                    } else {
                        sbDrawNumbersPreview.append(" " + selectedOp.opString() + " ");
                    }
                }
            }

            canvas.drawText(sbDrawNumbersPreview.toString(), NumbersPreviewArea.centerX(), NumbersPreviewArea.bottom
                    - NUMBER_PREVIEW_PADDING, numbersPreviewTextPaint);
        } else if (interfaceType == InterfaceType.OperatorsOnBottom) {
            int lineXDist = SignsOnBottomArea.width() / 4;

            for (int i = 0; i < 4; i++) {
                Paint paint;

                if (selectedOp != null && selectedOp.ordinal() == i) {
                    paint = operatorsOnBottomAreaSelectedPaint;
                } else {
                    paint = operatorsOnBottomAreaPaint;
                }
                paint.setAlpha(255);
                canvas.drawRect(lineXDist * i, SignsOnBottomArea.top, (i + 1) * lineXDist, SignsOnBottomArea.bottom, paint);

                operatorsOnBottomLinePaint.setAlpha(255);
                canvas.drawRect(lineXDist * i, SignsOnBottomArea.top, (i + 1) * lineXDist, SignsOnBottomArea.bottom,
                        operatorsOnBottomLinePaint);
            }

            operatorsOnBottomTextPaint.setAlpha(255);
            Operation[] ops = Operation.values();

            int opHeight = Draw.getStrHeight(operatorsOnBottomTextPaint);
            for (int i = 0; i < ops.length; i++) {
                String opString = ops[i].opString();
                // Cell centers fall at (i + 0.5) cell widths, so 270-pixel cells give 135, 405,
                // 675 and 945. The baseline sits half a text height below the row's middle.
                canvas.drawText(opString, (int) (lineXDist * (i + 0.5)), SignsOnBottomArea.centerY() + opHeight / 2,
                        operatorsOnBottomTextPaint);
            }

        }
    }

    /**
     * Draws each slot still in play; a null expression text marks a consumed slot. Whole values
     * are centered. Other values are drawn as a stacked fraction, with the underlined numerator
     * above the center and the denominator below. A negative fraction gets an underlined space
     * left of the numerator, forming a minus sign. The values must be RacValue instances.
     */
    public synchronized static void drawNumbers(Canvas canvas) {
        String[] values = activeGame.getExpressionsText();
        IValue[] v = activeGame.getValues();

        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (value == null) {
                continue;
            }
            Point point = numPos[i];

            RacValue rValue = (RacValue) v[i];
            if (rValue.isInteger()) {
                canvas.drawText(value, point.x, point.y + Draw.getStrHeight(numbersPaint, value) / 2, numbersPaint);
            } else {
                String divd = "" + Math.abs(rValue.dividend);
                String divs = "" + Math.abs(rValue.divisor);
                int strHeight = Draw.getStrHeight(numbersPaint, divd);
                // The numerator gets one space on each side per digit the denominator has more, so
                // the underline spans both. Example: 3/10 gives " 3 " over "10".
                String divdFilled = fillSpace(divd, divs.length() - divd.length());

                numbersPaint.setUnderlineText(true);
                canvas.drawText(divdFilled, point.x, point.y - DIST_FROM_LINE, numbersPaint);
                numbersPaint.setUnderlineText(false);
                canvas.drawText(divs, point.x, point.y + strHeight + DIST_FROM_LINE, numbersPaint);

                if (rValue.isNegative()) {
                    numbersPaint.setUnderlineText(true);
                    int width = Draw.getStrWidth(numbersPaint, divd) / 2;
                    final float MAGIC_SPACE = 12.5f * SCREEN_SUPPORT_MULTIPLIER;
                    canvas.drawText(" ", point.x - width - MAGIC_SPACE, point.y - DIST_FROM_LINE, numbersPaint);
                    numbersPaint.setUnderlineText(false);
                }
            }
        }
    }

    /**
     * Wraps the text in count spaces on each side; a zero or negative count returns it unchanged.
     * Example: "7" with 2 gives "  7  ".
     */
    private static String fillSpace(String divd, int count) {
        for (int i = 0; i < count; i++) {
            divd = " " + divd + " ";
        }

        return divd;
    }

    /**
     * Draws the round board, clipped so the stars and slot dividers stay inside the circle; save
     * and restore drop the clip before later drawing. A slot is filled red when it is the selected
     * operator in Original's ChosingOp, the last chain number in View, or the highlighted menu
     * option. Every slot is outlined.
     */
    public synchronized static void drawGameBoard(Canvas canvas) {
        canvas.save();

        canvas.drawCircle(GameArea.exactCenterX(), GameArea.exactCenterY(), BOARD_SIZE / 2f, gameBoardPaint);

        canvas.clipPath(GameAreaCircle);

        drawStars(canvas);

        for (int k = 0; k < paths.length; k++) {
            Path p = paths[k];

            boolean isOpSelected = gameState == GameState.ChosingOp && interfaceType == InterfaceType.Original && (selectedOp != null)
                    && (selectedOp.ordinal() == k);

            boolean isNumberSelected = gameState == GameState.View && (numI > 0) && (numbers[numI - 1] == k);

            boolean isMenuOptionSelected = gameState == GameState.InGameMenu && selectedMenuOp != null
                    && selectedMenuOp.ordinal() == k;

            if (isOpSelected || isNumberSelected || isMenuOptionSelected) {
                canvas.drawPath(p, numbersAreaSelectedPaint);
            }

            canvas.drawPath(p, numbersAreaPaint);
        }

        canvas.restore();
    }

    /**
     * The central cell is always filled. Stars are drawn only in View, ChosingOp and Animation,
     * one per card point from 1 to 4, and none for other values.
     */
    public synchronized static void drawStars(Canvas canvas) {
        canvas.drawRect(StarArea, starPaint);

        if (gameState != GameState.View && gameState != GameState.ChosingOp && gameState != GameState.Animation) {
            return;
        }

        int cardPoints = activeGame.getPoints();

        if (cardPoints <= 0 || cardPoints > 4) {
            return;
        }
        Bitmap image = STAR_IMAGES[cardPoints - 1];
        Rect[] positions = STAR_POSITIONS[cardPoints - 1];
        for (Rect pos : positions) {
            drawBitmap(canvas, image, null, pos, starPaint);
        }
    }

    /**
     * Info bar with the menu icon. In the viewer it shows the 1-based solution number over the
     * total, with the arrow only if there is more than one. Otherwise it shows points on the left
     * and time on the right, using the points text height for both baselines. Normal Game shows
     * elapsed time. Time Attack shows the budget minus elapsed time, e.g. 300,000 − (120,000 +
     * 30,000) = 150,000 ms, and nothing in GameOver.
     */
    private synchronized static void drawInfo(Canvas canvas) {
        canvas.drawRect(InfoArea, infoAreaPaint);
        drawBitmap(canvas, MENU_IMAGE, null, MenuImageArea, infoAreaPaint);

        if (gameState == GameState.Solutions) {
            GameSolutions sols = activeGame.getSolutions();
            if (sols.size() > 0) {
                int n = (int) (solutionsIndex % sols.size()) + 1;

                String strSolutions = String.format(Locale.US, UI_SOLUTIONS_TEXT, n, sols.size());
                int strHeight = Draw.getStrHeight(infoPointsPaint, strSolutions);
                canvas.drawText(strSolutions, MenuArea.right + INFO_PADDING, InfoArea.centerY() + strHeight / 2, infoPointsPaint);
                if (sols.size() > 1) {
                    drawBitmap(canvas, ARROW_IMAGE, null, ArrowImageArea, infoAreaPaint);
                }
            }
        } else {
            String strStars = String.format(Locale.US, UI_STARS_TEXT, TEST_TEXT_MODE ? TEST_TEXT_STARS : (points + ""));
            int strHeight = Draw.getStrHeight(infoPointsPaint, strStars);
            canvas.drawText(strStars, MenuArea.right + INFO_PADDING, InfoArea.centerY() + strHeight / 2, infoPointsPaint);

            String timeStr = "";

            if (gameType == GameType.NormalGame) {
                long currentTime = getCurrentGameTime();

                timeStr = TEST_TEXT_MODE ? TEST_TEXT_TIME : (Utilities.getTime(totalTime + currentTime));

            } else if (gameType == GameType.TimeAttack) {
                if (gameState != GameState.GameOver) {
                    long currentTime = getCurrentGameTime();

                    timeStr = TEST_TEXT_MODE ? TEST_TEXT_TIME : (Utilities.getTime(initialTimeAttack - (totalTime + currentTime)));

                }
            }
            canvas.drawText(timeStr, InfoArea.right - INFO_PADDING, InfoArea.centerY() + strHeight / 2, infoTimePaint);
        }
    }

    /**
     * Optional card counter below the info bar: the 1-based card number over the deck size, or a
     * fixed placeholder when showNextNumber is false.
     */
    private static void drawExtraInfo(Canvas canvas) {
        if (!ENABLED_DRAW_EXTRA_INFO) {
            return;
        }
        canvas.drawRect(ExtraInfoArea, extraInfoAreaPaint);
        int x = ExtraInfoArea.centerX();
        int y = ExtraInfoArea.top + EXTRA_INFO_PADDING + Draw.getStrHeight(extraInfoTextPaint);
        String text = (!showNextNumber() ? "0000/0000X" : (gameI + 1) + "/" + games.size());
        canvas.drawText(text, x, y, extraInfoTextPaint);
    }

    private static boolean showNextNumber() {
        return gameState == GameState.InGameMenu || gameState == GameState.View || gameState == GameState.ChosingOp
                || gameState == GameState.FinishedLose || gameState == GameState.Animation;
    }

    /**
     * The clock runs in play, operator choice, the card turn and the finished states, the same for
     * both game types. It stops in the menu, the solution viewer and GameOver.
     */
    public synchronized static boolean timeCounting() {
        boolean result = false;
        if (gameType == GameType.NormalGame) {
            if (gameState == GameState.View || gameState == GameState.ChosingOp || gameState == GameState.Animation
                    || gameState == GameState.FinishedLose || gameState == GameState.FinishedWin) {
                result = true;
            }
        } else if (gameType == GameType.TimeAttack) {
            if (gameState == GameState.View || gameState == GameState.ChosingOp || gameState == GameState.Animation
                    || gameState == GameState.FinishedLose || gameState == GameState.FinishedWin) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Ends Time Attack once elapsed time reaches the budget, then advances the card turn or the
     * game-over animation; nothing moves while the menu is open. The turn adds timeElapsed × 90
     * degrees and stops at 90, so elapsed values summing to 1 complete it, for example 60 calls of
     * 1/60.
     */
    public synchronized static void update(double timeElapsed) {
        if (gameState != GameState.InGameMenu) {
            if (gameType == GameType.TimeAttack) {
                if (totalTime + getCurrentGameTime() >= initialTimeAttack) {
                    setGameIsOver();
                }
            }

            if (gameState == GameState.Animation) {
                if (animationType == AnimationType.FinishedGame || animationType == AnimationType.SkipGame) {
                    angle = Math.min(90, angle + timeElapsed * 90);

                    // When the turn completes, the chain is cleared and play resumes.
                    if (angle == 90) {
                        numI = 0;
                        gameState = GameState.View;
                    }
                }
            } else if (gameState == GameState.GameOver) {
                numbersAnimation.update(timeElapsed);
            }
        }
    }

    /**
     * Applies op along the chain pair by pair: [0, 1, 2] calls solve(0, 1), then solve(1, 2). The
     * last argument is true only for a two-number chain. numI is cleared first, so the selection
     * is gone afterwards.
     */
    private synchronized static void solve(Operation op) {
        int max = numI;
        numI = 0;
        int first = numbers[0];
        for (int i = 1; i < max; i++) {
            int second = numbers[i];
            activeGame.solve(first, second, op, max == 2);
            first = second;
        }
    }

    /**
     * Handles a finished card. A solved card awards points, advances gameI, closes its time into
     * totalTime and restarts the clock, then waits in FinishedWin (Time Attack turns at once). An
     * unsolved card goes to FinishedLose. Progress is saved in both cases, and the result says
     * whether the card finished.
     */
    private synchronized static boolean checkGameFinished() {
        boolean result;

        if (activeGame.gameFinished()) {
            if (activeGame.gameSolved()) {
                // Points and the card's time are reported before the clock is reset, so the
                // listeners get this card's time.
                givePoints();
                gameI++;

                totalTime += getCurrentGameTime();
                lastGameTime = 0;
                dateStart = System.currentTimeMillis();

                gameState = GameState.FinishedWin;

                if (gameType == GameType.TimeAttack) {
                    initializeFinishedAnimation();
                }
            } else {
                gameState = GameState.FinishedLose;
            }
            savePlayerData();

            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Adds the card's points and sends a CardSolved with the current card time to each card
     * listener.
     */
    public static void givePoints() {
        points += activeGame.getPoints();

        long currentGameTime = getCurrentGameTime();

        CardSolved cardSolved = new CardSolved(activeGame, currentGameTime, gameType, difficulty);

        for (StatListenerCard statisticsListener : statCardSolvedList) {
            statisticsListener.reportProgress(cardSolved);
        }
    }

    /**
     * Banked time plus the running segment while the clock runs. Example: 20,000 ms banked and
     * 5,000 ms since dateStart give 25,000 in play and 20,000 in the menu.
     */
    private static long getCurrentGameTime() {
        long timeMillis = lastGameTime;

        if (timeCounting()) {
            timeMillis += System.currentTimeMillis() - dateStart;
        }

        return timeMillis;
    }

    /**
     * Back key. It closes the menu, or leaves GameOver after saving. In View with four expressions
     * it opens the menu when nothing is selected and otherwise clears the selection. In other
     * states except ChosingOp it undoes one operation on the card; in ChosingOp it drops back to
     * View.
     */
    public synchronized static void onBackPressed() {
        if (gameState == GameState.InGameMenu) {
            unPause();
        } else if (gameState == GameState.GameOver) {
            savePlayerData();
            MenuControl.menuBack();
        } else if (gameState == GameState.View && activeGame.nActiveExpressions() == 4) {
            if (numI <= 0 && selectedOp == null) {
                pause();
            } else {
                numI = 0;
                selectedOp = lastSelectedOp = null;
            }
        } else if (gameState != GameState.ChosingOp) {
            // With no card left, checkActiveGame ends the session instead.
            if (checkActiveGame()) {
                activeGame.backOperation();

                numI = 0;
                selectedOp = lastSelectedOp = null;
                gameState = GameState.View;
            }
        } else {
            numI = 0;
            selectedOp = lastSelectedOp = null;
            gameState = GameState.View;
        }
    }

    /**
     * Banks the running segment into lastGameTime only if the clock was running, so entering the
     * menu from a stopped state adds nothing. unPause starts a new segment.
     */
    public synchronized static void pause() {
        if (timeCounting()) {
            doComulateTime();
        }
        selectedMenuOp = null;

        gameState = GameState.InGameMenu;
    }

    /**
     * Adds the time since dateStart unconditionally; callers decide whether the clock was running.
     */
    private synchronized static void doComulateTime() {
        long currentTimeMillis = System.currentTimeMillis();
        lastGameTime += (currentTimeMillis - dateStart);
    }

    /**
     * Only the menu and the solution viewer resume. A new timing segment starts now, since pause
     * already banked the previous one.
     */
    public synchronized static void unPause() {
        if (gameState == GameState.InGameMenu || gameState == GameState.Solutions) {
            dateStart = System.currentTimeMillis();
            gameState = GameState.View;
        }
    }

    /**
     * Skips the current card. After games.skip(gameI), the card now at gameI is reset and becomes
     * active. When gameI is below the last deck index, the skipped card's time is closed into
     * totalTime and a turn animation runs from the card at the end of the deck to the new one.
     * Only the new order is saved here.
     */
    public synchronized static void nextGame() {
        if (gameState != GameState.GameOver && gameState != GameState.Animation) {
            // Leaves the menu first, so the time pause() banked is not counted again.
            unPause();
            numI = 0;
            gameState = GameState.View;

            if (checkActiveGame()) {
                activeGame.reset();
                games.skip(gameI);

                checkActiveGame();
                activeGame.reset();

                if (gameI < games.size() - 1) {
                    totalTime += getCurrentGameTime();
                    lastGameTime = 0;
                    dateStart = System.currentTimeMillis();

                    previousActiveGame = games.getGame(games.size() - 1);
                    gameState = GameState.Animation;
                    animationType = AnimationType.SkipGame;
                    angle = 0;
                    solutionsIndex = 0;
                }
                editor.putString(GAMES_INDEXLIST_CODE, games.toIndexList());
                editor.apply();
            }
        }
    }

    /**
     * Past the end of the deck, it ends the session and returns false. Otherwise it binds
     * activeGame to card gameI and previousActiveGame to the one before, and returns true.
     */
    private synchronized static boolean checkActiveGame() {
        boolean result;
        if (gameI >= games.size()) {
            setGameIsOver();
            result = false;
        } else {
            if (gameI > 0) {
                previousActiveGame = games.getGame(gameI - 1);
            }
            activeGame = games.getGame(gameI);
            result = true;
        }

        return result;
    }

    /**
     * Runs once per session. The reported total is read before the running segment is banked.
     */
    public static void setGameIsOver() {
        if (gameState != GameState.GameOver) {
            long total = totalTime + getCurrentGameTime();
            doComulateTime();

            gameState = GameState.GameOver;

            reportGameFinished(total);
        }
    }

    /**
     * Sends a GameFinished with the final time, budget, points, game type and difficulty to each
     * session listener.
     */
    public static void reportGameFinished(long finalTime) {
        GameFinished gameFinished = new GameFinished(finalTime, initialTimeAttack, points, gameType, difficulty);

        for (StatListenerGame statListenerGame : statFinishedGameList) {
            statListenerGame.reportProgress(gameFinished);
        }
    }

    /**
     * Chooses the preferences file of this game type, which newGame, loadPlayerData and
     * savePlayerData use. It must run after initializeGame and before them.
     */
    public synchronized static void setGameType(GameType gameType) {
        Control.gameType = gameType;

        settings = activity.getSharedPreferences(Control.gameType.code, Activity.MODE_PRIVATE);
        editor = settings.edit();
    }

    public synchronized static int getMaxX() {
        return MAXX;
    }

    public synchronized static int getMaxY() {
        return MAXY;
    }

    public static GameType getGameType() {
        return gameType;
    }

    public synchronized static void addCardSolvedListener(StatListenerCard statListenerCard) {
        statCardSolvedList.add(statListenerCard);
    }

    public synchronized static void addFinishedGameListener(StatListenerGame statListenerGame) {
        statFinishedGameList.add(statListenerGame);
    }

    private synchronized static void setStar(int starN, boolean checked) {
        starsOn[starN] = checked;
    }

    /**
     * Counts come from the difficulty's card list. As a side effect, through loadGamesData, that
     * list becomes the bound one.
     */
    public synchronized static int[] getGamesDataCountPoints(Difficulty diff) {
        loadGamesData(diff);
        return gamesDataList.getCountPoints();
    }

    public synchronized static InterfaceType getInterfaceType() {
        return interfaceType;
    }

    /**
     * Saves the choice and lays the screen out again at the current size. The nested changeMAX
     * call reenters the class lock this thread already holds.
     */
    public synchronized static void setInterfaceType(InterfaceType interfaceType) {
        Control.interfaceType = interfaceType;

        SharedPreferences sharedPreferences = activity.getSharedPreferences(GLOBAL_DATA_CODE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putInt(INTERFACE_TYPE_CODE, interfaceType.ordinal());
        e.apply();

        changeMAX(MAXX, MAXY);
    }

    public synchronized static QualityLevel getQualityLevel() {
        return qualityLevel;
    }

    /**
     * No new layout is needed, since draw checks the level each frame.
     */
    public synchronized static void setQualityLevel(QualityLevel qualityLevel) {
        Control.qualityLevel = qualityLevel;

        SharedPreferences sharedPreferences = activity.getSharedPreferences(GLOBAL_DATA_CODE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putInt(INTERFACE_QUALITY_CODE, qualityLevel.ordinal());
        e.apply();
    }

    public static float getScreenSupportMultiplier() {
        return SCREEN_SUPPORT_MULTIPLIER;
    }

    /**
     * The current game type's preferences file; null before setGameType.
     */
    public static SharedPreferences getSettings() {
        return settings;
    }
}
