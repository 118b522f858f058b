/*
 * Builds each menu screen of the game as a MenuData value: a title, a vertical offset, a version
 * flag, a list of layout widgets and a MenuState tag. Static factory methods fill the widget
 * lists. Each widget's click action does one of three things: builds the next MenuData and hands
 * it with an Intent to MenuControl.addMenu, writes choices to the SharedPreferences from
 * Control.getSettings, or starts a game. The menus write choices under keys prefixed "settings_"
 * and read the saved game's summary from keys without that prefix. Two confirmation dialogs are
 * built once by initialize, so it must run before any click action shows them.
 */
package pt.renrerel.the24game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import pt.renrerel.the24game.layout.MenuControl;
import pt.renrerel.the24game.layout.MyClickAction;
import pt.renrerel.the24game.layout.The24GameButton;
import pt.renrerel.the24game.layout.The24GameCheckbox;
import pt.renrerel.the24game.layout.The24GameLabel;
import pt.renrerel.the24game.layout.The24GameLayout;
import pt.renrerel.the24game.objects.Control;
import pt.renrerel.the24game.statistics.Statistics;
import pt.renrerel.the24game.utilities.Utilities;

public class MenuData {

    /**
     * Screen tags. getState maps only MainMenu, Settings, PlayMenu, ContinueMenu, DifficultyMenu,
     * StatisticsMenu, StatTAMenu and StatTATimeMenu to factories, and yields null for the others.
     */
    public static enum MenuState {
        MainMenu, Settings, PlayMenu, ContinueMenu, DifficultyMenu, TimeMenu, StatisticsMenu, StarsMenu, StatTATimeMenu, StatTAMenu, StatTrainingMenu, Game, ChangeSettingsMenu
    };

    /**
     * Time attack durations in milliseconds, so 300000 is five minutes. Entry i pairs with
     * TIME_ATTACK_TEXT[i]. Loops take their bound from the text array and index this one with it,
     * so both arrays must keep the same length and order.
     */
    public static long[] TIME_ATTACK_TIMES = {300000L, 600000L, 900000L, 1800000L};
    /**
     * Button and title labels for each duration, in the same order as TIME_ATTACK_TIMES.
     */
    private static String[] TIME_ATTACK_TEXT = {"5 minutes", "10 minutes", "15 minutes", "30 minutes"};

    /**
     * Widgets drawn for this screen; null for the Game state entries built by the game-starting
     * helpers.
     */
    public final List<The24GameLayout> layouts;
    public final String title;
    /**
     * Title split on line breaks so each line can be drawn separately; "A\nB" gives {"A", "B"},
     * and a null title gives null.
     */
    public final String[] titleLines;
    /**
     * Vertical start value; every factory here passes YTOP.
     */
    public final double yTop;
    /**
     * Only the main menu sets this to true.
     */
    public final boolean versionVisible;
    /**
     * Tag used by toString and by getState to rebuild a screen.
     */
    public final MenuState menuState;

    private static final double YTOP = 0.25;

    public MenuData(String title, double yTop, boolean versionVisible,
            List<The24GameLayout> layouts, MenuState menuState) {
        this.title = title;
        this.titleLines = (title == null) ? null : title.split("\n");
        this.yTop = yTop;
        this.layouts = layouts;
        this.versionVisible = versionVisible;
        this.menuState = menuState;
    }

    @Override
    public String toString() {
        return menuState.toString();
    }

    /**
     * Built by initialize and null until it runs, so showing a dialog earlier would throw a
     * NullPointerException.
     */
    private static AlertDialog newGameAlert;
    private static AlertDialog resetStatsAlert;

    /**
     * Creates both confirmation dialogs bound to the given activity. setCancelable(false) means
     * only the buttons close them, so each button cancels the dialog itself.
     */
    public static void initialize(final Activity activity) {
        AlertDialog.Builder newGameAlertBuilder = new AlertDialog.Builder(
                activity);
        newGameAlertBuilder
                .setMessage("This will override your currently saved progress.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Starts the new game, which overwrites the saved progress, and only then
                        // dismisses the dialog.
                        createNewGame();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        newGameAlert = newGameAlertBuilder.create();

        AlertDialog.Builder resetStatsAlertBuilder = new AlertDialog.Builder(
                activity);
        resetStatsAlertBuilder
                .setMessage(
                        "Are you sure you want to reset all the ranking data?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Clears the stored rankings, then steps back from the ranking
                                // menu, whose button enabled states were computed from the data
                                // just cleared.
                                Statistics.clearStatistics();
                                MenuControl.menuBack();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        resetStatsAlert = resetStatsAlertBuilder.create();
    }

    /**
     * Maps a state tag to its factory. The intent is forwarded to the factories that take one, and
     * any unmapped state returns the initial null.
     */
    public static MenuData getState(final Activity activity,
            MenuState menuState, Intent intent) {
        MenuData menu = null;

        if (menuState == MenuState.MainMenu) {
            menu = getMain(activity);
        } else if (menuState == MenuState.Settings) {
            menu = getSettings(activity, intent);
        } else if (menuState == MenuState.PlayMenu) {
            menu = getPlay(activity, intent);
        } else if (menuState == MenuState.ContinueMenu) {
            menu = getContinueNewGameMenu(activity);
        } else if (menuState == MenuState.DifficultyMenu) {
            menu = getDifficulty(activity, intent);
        }
        else if(menuState == MenuState.StatisticsMenu) {
            menu = getStatMenu(activity, intent);
        }
        else if(menuState == MenuState.StatTAMenu) {
            menu = getStatTAMenu(activity, intent);
        } else if(menuState == MenuState.StatTATimeMenu) {
            menu = getStatTATimeMenu(activity, intent);
        }

        return menu;
    }

    /**
     * Each sub-menu button creates a fresh empty Intent and pushes the screen it builds. The
     * Instructions button and the label under it share one action, so tapping either opens the
     * same web page.
     */
    private static MenuData getMain(final Activity activity) {
        List<The24GameLayout> layouts = new ArrayList<The24GameLayout>();
        layouts.add(new The24GameButton("Play", true,
                new MyClickAction() {

                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        MenuControl.addMenu(getPlay(activity, intent), intent);
                    }
                }));
        layouts.add(new The24GameButton("Settings", true,
                new MyClickAction() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        MenuControl.addMenu(getSettings(activity, intent), intent);
                    }
                }));
        layouts.add(new The24GameButton("Ranking", rankingExists(), new MyClickAction() {
            @Override
            public void run() {
                Intent intent = new Intent();
                MenuControl.addMenu(getStatMenu(activity, intent), intent);
            }
        }));
        layouts.add(new The24GameButton("Remove Ads", true, new MyClickAction() {
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=pt.renrerel.pro.the24game"));
                activity.startActivity(intent);
            }
        }));

        MyClickAction myClickAction = new MyClickAction() {

            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://en.m.wikipedia.org/wiki/24_Game"));
                activity.startActivity(intent);
            }
        };

        // NO_BOTTOM_PADDING keeps the button and the label below it together as one visual group.
        layouts.add(new The24GameButton("Instructions", true, myClickAction, The24GameLayout.NO_BOTTOM_PADDING));
        layouts.add(new The24GameLabel("(Wikipedia link)", true, myClickAction, The24GameLayout.NO_BOTTOM_PADDING));


        return new MenuData("The 24 Game", YTOP, true, layouts, MenuState.MainMenu);
    }

    /**
     * Returns true in every case, so the Ranking button is always enabled.
     */
    private static boolean rankingExists() {
        return true;
    }

    /**
     * Looks only at the first entry of the training points list. The ranking screens also stop
     * listing at the first zero, so a zero there means nothing is shown. The array must have at
     * least one element.
     */
    private static boolean trainingStatExists() {
        boolean exists = false;

        int[] pointsList = Statistics.getPointsTraining();
        if(pointsList[0] > 0) {
            exists = true;
        }

        return exists;
    }

    /**
     * True as soon as any duration has a non-zero first entry; the loop breaks at the first match.
     */
    private static boolean timeAttackStatExists() {
        boolean exists = false;

        for(long time : TIME_ATTACK_TIMES) {
            int[] pointsList = Statistics.getPointsTimeAttack(time);
            if(pointsList[0] > 0) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Quick Game starts a game at once. The other two buttons first store the game type in Control
     * because getContinueNewGameMenu reads Control.getGameType for its title and its time line.
     */
    private static MenuData getPlay(final Activity activity, final Intent intent) {
        List<The24GameLayout> layouts = new ArrayList<The24GameLayout>();
        layouts.add(new The24GameButton("Quick Game", true,
                new MyClickAction() {

                    @Override
                    public void run() {
                        createQuickNewGame();
                    }
                }
        ));

        layouts.add(new The24GameButton(Control.GameType.NormalGame.text, true,
                new MyClickAction() {

                    @Override
                    public void run() {
                        Control.setGameType(Control.GameType.NormalGame);
                        MenuControl.addMenu(getContinueNewGameMenu(activity), null);
                    }
                }));

        layouts.add(new The24GameButton(Control.GameType.TimeAttack.text, true,
                new MyClickAction() {

                    @Override
                    public void run() {
                        Control.setGameType(Control.GameType.TimeAttack);
                        MenuControl.addMenu(getContinueNewGameMenu(activity), null);
                    }
                }));
        return new MenuData("The 24 Game", YTOP, false, layouts, MenuState.PlayMenu);
    }

    /**
     * Each checkbox starts from the current Control value. The checkbox is created with an empty
     * action and given its real action afterwards, because that action must refer to the checkbox
     * itself. When it runs, the action reads isChecked and maps it to one of two Control values.
     */
    private static MenuData getSettings(Activity activity, Intent intent) {
        List<The24GameLayout> layouts = new ArrayList<The24GameLayout>();

        boolean lowQuality = Control.getQualityLevel() == Control.QualityLevel.LowQuality;

        final The24GameCheckbox checkboxQuality = new The24GameCheckbox("Low Quality", true, lowQuality, MyClickAction.EMPTY, 25, 0);
        MyClickAction qualityClickAction = new MyClickAction() {

            @Override
            public void run() {
                if(checkboxQuality.isChecked()) {
                    Control.setQualityLevel(Control.QualityLevel.LowQuality);
                } else {
                    Control.setQualityLevel(Control.QualityLevel.NormalQuality);
                }
            }
        };
        checkboxQuality.setClickAction(qualityClickAction);
        layouts.add(checkboxQuality);

        boolean operatorsOnBottom = Control.getInterfaceType() == Control.InterfaceType.OperatorsOnBottom;

        final The24GameCheckbox checkboxInterfaceType =
                new The24GameCheckbox("Operators on Bottom", true, operatorsOnBottom, MyClickAction.EMPTY, 25, 0);
        MyClickAction interfaceTypeClickAction = new MyClickAction() {

            @Override
            public void run() {
                if(checkboxInterfaceType.isChecked()) {
                    Control.setInterfaceType(Control.InterfaceType.OperatorsOnBottom);
                } else {
                    Control.setInterfaceType(Control.InterfaceType.Original);
                }
            }
        };
        checkboxInterfaceType.setClickAction(interfaceTypeClickAction);
        layouts.add(checkboxInterfaceType);

        return new MenuData("Settings", YTOP, false, layouts, MenuState.Settings);
    }

    /**
     * Summarises the saved game from unprefixed preference keys. The presence of "finished"
     * decides whether the summary labels appear at all; its stored value decides whether Continue
     * is enabled.
     */
    private static MenuData getContinueNewGameMenu(final Activity activity) {

        Control.GameType gameType = Control.getGameType();
        SharedPreferences settings = Control.getSettings();

        boolean existsSave = settings.contains("finished");
        final boolean continueEnabled = settings.getBoolean("finished", false);

        // Difficulty is stored as an enum ordinal, defaulting to SingleDigits. An ordinal outside
        // the enum's range would throw ArrayIndexOutOfBoundsException.
        String gameTypeText = "Type: " + Control.Difficulty.values()[settings.getInt("difficulty",
                Control.Difficulty.SingleDigits.ordinal())].text;

        String pointsText = "Points: " + settings.getInt("points", 0);
        String timeText = "";

        int totalGames = settings.getInt("total_cards", 0);
        // game_index is zero-based. With game_index 4 and total_cards 10 this shows "Current Card:
        // 5/10". With game_index 10 of 10, atualGame becomes 11 and the text is "Finished all 10
        // cards".
        int atualGame = settings.getInt("game_index", 0) + 1;
        String cardText;

        if (atualGame > totalGames) {
            cardText = "Finished all " + totalGames + " cards";
        } else {
            cardText = "Current Card: " + atualGame + "/" + totalGames;
        }

        // For a normal game the time is the elapsed total_time + last_time. For time attack it is
        // the remainder: 300000 - (200000 + 50000) = 50000. max clamps an overrun to zero. Any
        // other type keeps 0 and an empty prefix.
        long totalTime = 0l;
        if(gameType == Control.GameType.NormalGame) {
            totalTime = settings.getLong("total_time", 0) +
                    settings.getLong("last_time", 0);
                timeText = "Time: ";
        } else if(gameType == Control.GameType.TimeAttack) {
            totalTime = settings.getLong("initial_time_attack", 0) - (settings.getLong("total_time", 0) + settings.getLong("last_time", 0));
            timeText = "Time Left: ";
        }
        timeText += Utilities.getTime(Math.max(totalTime, 0L));

        List<The24GameLayout> layouts = new ArrayList<The24GameLayout>();

        // The summary labels appear only when a save exists; the three buttons are always added.
        if (existsSave) {
            layouts.add(new The24GameLabel(gameTypeText));
            layouts.add(new The24GameLabel(cardText));
            layouts.add(new The24GameLabel(pointsText + "     " + timeText));
        }

        layouts.add(new The24GameButton("Continue Game", continueEnabled,
                new MyClickAction() {

                    @Override
                    public void run() {
                        continueGame();
                    }
                }, The24GameLayout.HALF_TOP_PADDING));

        layouts.add(new The24GameButton("New Game", true,
                new MyClickAction() {

                    @Override
                    public void run() {
                        // continueEnabled is captured when the menu is built. The overwrite
                        // warning appears only when a continuable save would be lost; otherwise
                        // the game starts directly.
                        if (continueEnabled) {
                            newGameAlert.show();
                        } else {
                            createNewGame();
                        }
                    }
                }));

        layouts.add(new The24GameButton("Change Difficulty", true,
                new MyClickAction() {

                    @Override
                    public void run() {
                        // Goes to the difficulty menu for a normal game or the time menu for time
                        // attack; other types do nothing.
                        doChangeSettings(activity);
                    }
                }));

        return new MenuData(gameType.text, YTOP, false,
                layouts, MenuState.ContinueMenu);
    }

    /**
     * Each button stores its difficulty's ordinal under settings_difficulty and then opens the
     * stars menu, which reads that key to count cards. The Integers button stores MinusDigits. The
     * "finish" extra is added to the same Intent object this menu received, and that Intent is
     * passed on with the next menu.
     */
    private static MenuData getDifficulty(final Activity activity, final Intent intent) {
        List<The24GameLayout> layouts = new ArrayList<The24GameLayout>();
        layouts.add(new The24GameButton("Single Digits", true,
                new MyClickAction() {
                    @Override
                    public void run() {
                        SharedPreferences.Editor editor = Control.getSettings().edit();
                        editor.putInt("settings_difficulty", Control.Difficulty.SingleDigits.ordinal());
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so getStarsMenu, called right after, already sees the new
                        // difficulty.
                        editor.apply();
                        intent.putExtra("finish", true);
                        MenuControl.addMenu(getStarsMenu(activity), intent);
                    }
                }));
        layouts.add(new The24GameButton("Double Digits", true,
                new MyClickAction() {
                    @Override
                    public void run() {
                        SharedPreferences.Editor editor = Control.getSettings().edit();
                        editor.putInt("settings_difficulty", Control.Difficulty.DoubleDigits.ordinal());
                        editor.apply();
                        intent.putExtra("finish", true);
                        MenuControl.addMenu(getStarsMenu(activity), intent);
                    }
                }));
        layouts.add(new The24GameButton("Integers", true,
                new MyClickAction() {
                    @Override
                    public void run() {
                        SharedPreferences.Editor editor = Control.getSettings().edit();
                        editor.putInt("settings_difficulty", Control.Difficulty.MinusDigits.ordinal());
                        editor.apply();
                        intent.putExtra("finish", true);
                        MenuControl.addMenu(getStarsMenu(activity), intent);
                    }
                }));

        return new MenuData("Difficulty", YTOP, false, layouts, MenuState.DifficultyMenu);
    }

    /**
     * Lists one button per duration. A click stores the duration under
     * settings_initial_time_attack and continues to the difficulty menu with the same Intent, so
     * the extras keep building up on one object. For a recorded best of 7, a "( Best: 7 stars )"
     * label follows the button.
     */
    private static MenuData getTime(final Activity activity, final Intent intent) {
        List<The24GameLayout> layouts = new ArrayList<The24GameLayout>();
        for(int i = 0; i < TIME_ATTACK_TEXT.length; ++i) {
            final int timeIndex = i;
            final int[] pointsList = Statistics.getPointsTimeAttack(TIME_ATTACK_TIMES[timeIndex]);

            // Durations with a recorded best use other layout flags and get a label below.
            int layoutFlags = (pointsList[0] > 0) ? The24GameLayout.NO_BOTTOM_PADDING : 0;

            MyClickAction clickAction = new MyClickAction() {
                @Override
                public void run() {
                    final SharedPreferences.Editor editor = Control.getSettings().edit();
                    editor.putLong("settings_initial_time_attack", TIME_ATTACK_TIMES[timeIndex]);
                    editor.apply();
                    intent.putExtra("finish", true);
                    MenuControl.addMenu(getDifficulty(activity, intent), intent);
                }
            };

            layouts.add(new The24GameButton(TIME_ATTACK_TEXT[timeIndex], true,
                    clickAction, layoutFlags));

            if(pointsList[0] > 0) {
                String bestText = "( Best: " + pointsList[0] + " stars )";
                // The label reuses the button's action, so tapping it chooses the same duration.
                layouts.add(new The24GameLabel(bestText, true, clickAction));

            }
        }

        return new MenuData("Choose Time", YTOP, false, layouts, MenuState.TimeMenu);
    }

    /**
     * Control.newGame takes no arguments here. The pushed MenuData has null title and layouts and
     * only marks the Game state, and the Intent carries the "finishall" extra.
     */
    private static void createNewGame() {
        Control.newGame();
        Intent intent = new Intent();
        intent.putExtra("finishall", true);
        MenuControl.addMenu(new MenuData(null, YTOP, false, null,
                MenuState.Game), intent);
    }

    /**
     * Forces a normal game and passes fixed arguments to Control.newGame instead of menu choices,
     * so no difficulty or star menu is shown first.
     */
    private static void createQuickNewGame() {
        Control.setGameType(Control.GameType.NormalGame);
        Control.newGame(Control.Difficulty.SingleDigits, new boolean[] {false, true, true, false}, 0);
        Intent intent = new Intent();
        intent.putExtra("finishall", true);
        MenuControl.addMenu(new MenuData(null, YTOP, false, null,
                MenuState.Game), intent);
    }

    private static void continueGame() {
        // Resets Control before loading the saved player data, so the loaded values are written
        // last.
        Control.resetAll();
        Control.loadPlayerData();
        Intent intent = new Intent();
        intent.putExtra("finishall", true);
        MenuControl.addMenu(new MenuData(null, YTOP, false, null,
                MenuState.Game), intent);
    }

    private static void doChangeSettings(Activity activity) {
        Intent intent = new Intent();

        if (Control.getGameType() == Control.GameType.NormalGame) {
            MenuControl.addMenu(getDifficulty(activity, intent), intent);
        } else if (Control.getGameType() == Control.GameType.TimeAttack) {
            MenuControl.addMenu(getTime(activity, intent), intent);
        }
    }

    /**
     * Each game-type button is enabled only when its statistics have a non-zero first entry. Reset
     * goes through the confirmation dialog.
     */
    private static MenuData getStatMenu(final Activity activity, Intent intent) {
        List<The24GameLayout> layouts = new ArrayList<The24GameLayout>();

        layouts.add(new The24GameButton(Control.GameType.NormalGame.text, trainingStatExists(), new MyClickAction() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // The GameType enum travels as a Serializable extra.
                intent.putExtra("type", Control.GameType.NormalGame);
                MenuControl.addMenu(getStatTraining(activity, intent), intent);
            }
        }));

        layouts.add(new The24GameButton(Control.GameType.TimeAttack.text, timeAttackStatExists(), new MyClickAction() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("type", Control.GameType.TimeAttack);
                MenuControl.addMenu(getStatTATimeMenu(activity, intent), intent);
            }
        }));

        layouts.add(new The24GameButton("Reset Ranking", true, new MyClickAction() {
            @Override
            public void run() {
                resetStatsAlert.show();
            }
        }));

        return new MenuData("Ranking", YTOP, false, layouts, MenuState.StatisticsMenu);
    }

    /**
     * A duration's button is enabled only when it has a recorded first entry. A click writes the
     * label and the duration into the shared Intent, and getStatTAMenu reads them back. A later
     * click overwrites those extras on the same object.
     */
    private static MenuData getStatTATimeMenu(final Activity activity, final Intent intent) {
        List<The24GameLayout> layouts = new ArrayList<The24GameLayout>();

        for(int i = 0; i < TIME_ATTACK_TEXT.length; ++i) {
            final int timeIndex = i;
            int[] pointsList = Statistics.getPointsTimeAttack(TIME_ATTACK_TIMES[timeIndex]);

            layouts.add(new The24GameButton(TIME_ATTACK_TEXT[timeIndex], pointsList[0] > 0, new MyClickAction() {
                @Override
                public void run() {
                    intent.putExtra("text", TIME_ATTACK_TEXT[timeIndex]);
                    intent.putExtra("time", TIME_ATTACK_TIMES[timeIndex]);
                    MenuControl.addMenu(getStatTAMenu(activity, intent), intent);
                }
            }));
        }

        return new MenuData("Choose Time", YTOP, false, layouts, MenuState.StatTATimeMenu);
    }

    /**
     * Lists the stored results in order and stops at the first zero. Points {5, 1, 0} give "1.   5
     * Stars" and "2.   1 Star". The entries are disabled buttons with no action and only display
     * data.
     */
    private static MenuData getStatTraining(final Activity activity, final Intent intent) {
        List<The24GameLayout> layouts = new ArrayList<The24GameLayout>();

        int[] pointsList = Statistics.getPointsTraining();
        for(int i = 0; i < pointsList.length; ++i) {
            final int index = i + 1;
            final int stars = pointsList[i];
            if(stars == 0) {
                break;
            }
            String starsWord = (stars == 1) ? "Star" : "Stars";

            layouts.add(new The24GameButton(index + ".   " + stars + " " + starsWord, false, null));
        }

        return new MenuData(Control.GameType.NormalGame.text, YTOP, false, layouts, MenuState.StatTrainingMenu);
    }

    private static MenuData getStatTAMenu(final Activity activity, final Intent intent) {
        List<The24GameLayout> layouts = new ArrayList<The24GameLayout>();

        // Reads the duration chosen in getStatTATimeMenu, defaulting to 0 when the extra is
        // absent.
        int[] pointsList = Statistics.getPointsTimeAttack(intent.getLongExtra("time", 0));
        for(int i = 0; i < pointsList.length; ++i) {
            final int index = i + 1;
            final int stars = pointsList[i];
            if(stars == 0) {
                break;
            }
            String starsWord = (stars == 1) ? "Star" : "Stars";

            layouts.add(new The24GameButton(index + ".   " + stars + " " + starsWord, false, null));
        }

        // The title is the duration label stored next to the time, for example "10 minutes".
        String timeText = intent.getExtras().getString("text");

        return new MenuData(timeText, YTOP, false, layouts, MenuState.StatTAMenu);
    }

    /**
     * Counts the cards per star category for the difficulty stored under settings_difficulty;
     * countPoints needs at least four entries. Index 0, "Unclass.", never gets a checkbox because
     * the loops start at 1, so checkStars[0] stays null.
     */
    private static MenuData getStarsMenu(final Activity activity) {
        List<The24GameLayout> layouts = new ArrayList<The24GameLayout>();

        final SharedPreferences settings = Control.getSettings();
        final int[] countPoints = Control.getGamesDataCountPoints(
                Control.Difficulty.values()[settings.getInt("settings_difficulty", 0)]);

        final String[] stringStar = new String[] { "Unclass.", "1 Star", "2 Stars", "3 Stars" };
        final boolean[] defValue = new boolean[] {false, true, true, true};

        final The24GameCheckbox[] checkStars = new The24GameCheckbox[4];

        for(int i = 1; i < checkStars.length; ++i) {
            // With countPoints {2, 0, 5, 8}, "1 Star (0)" is disabled and unchecked, and "2 Stars
            // (5)" starts checked unless it was saved as false.
            final String text = stringStar[i] + " (" + countPoints[i] + ")";

            final boolean enabled = (countPoints[i] > 0);
            // Stored choices default to true for the three star categories. A category with no
            // cards is never checked, whatever was stored.
            final boolean checked = (enabled && settings.getBoolean("settings_star" + i, defValue[i]));

            checkStars[i] = new The24GameCheckbox(text, enabled, checked, MyClickAction.EMPTY, -1, 0);
            layouts.add(checkStars[i]);
        }

        final The24GameButton saveButton = new The24GameButton("Save Settings", true, new MyClickAction() {

            @Override
            public void run() {
                final SharedPreferences.Editor editor = settings.edit();
                for(int i = 0; i < checkStars.length; ++i) {
                    // Writes all four keys. settings_star0 always gets false because its checkbox
                    // is null.
                    editor.putBoolean("settings_star" + i, checkStars[i] != null && checkStars[i].isChecked());
                }
                editor.apply();

                MenuControl.menuBack();
            }
        }, 0);
        layouts.add(saveButton);

        // Save is only possible while at least one star category is checked
        final MyClickAction myClickAction = new MyClickAction() {

            @Override
            public void run() {
                // ORs every checkbox's state; if none is checked the save button ends disabled.
                saveButton.enabled = false;
                for(int i = 0; i < checkStars.length; ++i) {
                    saveButton.enabled = (saveButton.enabled || (checkStars[i] != null && checkStars[i].isChecked()));
                }
            }
        };

        for(int i = 1; i < checkStars.length; ++i) {
            // Each checkbox gets its own copy of the recompute action, replacing the empty one it
            // was built with.
            checkStars[i].setClickAction(MyClickAction.copy(myClickAction));
        }
        // Runs once at build time so the save button's initial state matches the initial checks.
        // For example, when every category has zero cards, no box is checked and saving starts
        // disabled.
        myClickAction.run();

        return new MenuData("Choose Stars", YTOP, false, layouts, MenuState.StarsMenu);
    }
}
