/*
 * Runs the whole game on one GameCanvas. A worker thread started by startGame loops in run(), and
 * each frame may spawn an enemy wave, advance the stage clock and actors, resolve collisions and
 * poll held direction keys. It then draws the screen chosen by the integer state and pads the
 * frame to BaseMIDlet.frameDelay. keyPressed reads the same state to move menus, buy or equip
 * items, and start loader threads, each after loadEnergyImage and a switch to loading state 5;
 * those threads use the static helpers to load and free images, build enemies, hero and boss, and
 * flip the play flags. Progress lives in fields that saveGame and loadGame copy to and from seven
 * records of one record store, and most methods share the scratch arrays tmpInts, tmpImages and
 * textBuffers.
 */
package com.alrivia.dragonknight.source;

import com.alrivia.rd.midlet.BaseMIDlet;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import unnamed.ImageUtil;
import unnamed.MidiPlayer;
import unnamed.RandomUtil;
import unnamed.TextUtil;

/**
 * 恐龙骑士游戏主画布类
 * 负责所有游戏逻辑、渲染、输入处理和状态管理线程
 */
public final class GameView
extends GameCanvas
implements Runnable {
    /**
     * Static, and set by each constructor call. In this class it is used only by the title menu's
     * quit row, which saves progress first and then calls quit().
     */
    private static DragonKnightMIDlet midlet;
    /**
     * volatile, so the loop test in run() on the worker thread sees the thread that startGame last
     * stored, even though startGame runs on a different thread.
     */
    private volatile Thread gameThread;
    /**
     * Taken once in the constructor, after full-screen mode is switched on. Every draw helper
     * paints into this buffer, and nothing reaches the display until run() calls flushGraphics at
     * the end of the frame.
     */
    private Graphics graphics;
    /**
     * Driven only by playMusic, which stops the current tune before loading another, so at most
     * one MIDI file is playing at a time.
     */
    private MidiPlayer midiPlayer = new MidiPlayer();
    /**
     * Keeps the repeating GarbageCollectTask for the life of the view. The item effect timers are
     * kept separately in itemTimers, so each can be cancelled on its own.
     */
    private Timer timer;
    /**
     * [0] holds the attack boost timer and [1] the item 3 timer. Each is cancelled and replaced on
     * reuse.
     */
    public Timer[] itemTimers = new Timer[2];
    /**
     * When false, keyPressed returns at once and every key is ignored. disableInput and the stage
     * 5 ending clear it, and drawTypedText sets it again when its text is fully revealed, so a
     * typed screen can't be skipped before it ends.
     */
    private boolean inputEnabled = true;
    /**
     * Gates the wave step at the top of run(). Pause and resume only change it when enemyGroupA
     * exists, so a stage built without groups keeps spawning off through a pause.
     */
    private boolean spawnEnabled;
    /**
     * Package-private. Once the boss is beaten, run() sees that condition on every later frame,
     * and this flag stops playMusic from being called again on each of them.
     */
    boolean musicPending = true;
    /**
     * Gates all four collision passes in run(). Pause and releaseGameImages turn it off, so
     * nothing can hit while play is halted or the actors are being released.
     */
    private boolean collisionEnabled;
    /**
     * Static. While true, run() advances the map scroll, the stage clock and the boss trigger, and
     * updates the hero, the boss and every enemy group.
     */
    static boolean stageStarted;
    /**
     * When true, run() feeds held direction keys back into keyPressed on each frame. It is on
     * during live play and on the help screen, where held up and down scroll the text.
     */
    private boolean keyPollEnabled;
    /**
     * Set by randomDrop. run() draws the item-gained banner while it is true and clears it once
     * messageTimer reaches 20.
     */
    private boolean messageShowing;
    /**
     * The player's sound choice from the options screens. playMusic only loads a tune when this is
     * true; otherwise it leaves everything stopped.
     */
    private boolean musicOn;
    /**
     * True after midiPlayer has been told to play, so playMusic knows it must stop the current
     * tune before starting another one or going silent.
     */
    private boolean musicPlaying;
    /**
     * One flag per item type, 0 to 5. useItem sets the flag of the item used, and run() animates
     * the matching effect. Other classes reach the same array through getEffectPlaying.
     */
    private boolean[] effectPlaying = new boolean[6];
    /**
     * Set by the 0 key once rage is full. run() then steps specialAttackFrame on each play frame
     * and clears this flag itself at frame 24.
     */
    private boolean specialAttackActive;
    /**
     * Static. Set on the first play frame past tick 50, and nothing in this class clears it, so
     * initHero then starts every later stage with the hero already firing.
     */
    public static boolean autoFire;
    /**
     * Static. While true, run() skips enemy bullet checks, ram checks and the boss's
     * collidePlayer, while the hero's own bullets still land and kill.
     */
    public static boolean freezeEnemies;
    /**
     * Static, so other classes can reach the hero. releaseGameImages sets it to null, which makes
     * the next initHero build a new sprite for the next stage.
     */
    public static PlayerSprite hero;
    /**
     * The current stage boss, built by createBoss. It counts as beaten once isOutOfPlay() is true;
     * run() then stops updating and drawing it and moves to the results screen.
     */
    private BossBase boss;
    /**
     * The four wave groups, built by createStageEnemies and set to null by clearEnemyGroups. Every
     * helper that walks a group checks it for null first, so they may be absent outside a stage.
     */
    private BossBase[] enemyGroupA;
    private BossBase[] enemyGroupB;
    private BossBase[] enemyGroupC;
    private BossBase[] enemyGroupD;
    /**
     * state selects both the frame drawn by run() and the key handling. It starts at 16, the logo.
     * 5 is the loading screen, which every worker thread start switches to first.
     */
    private int state = 16;
    /**
     * Runs 1 to 6 and is used as stage - 1 to index names, dialogue, marker tables and
     * unlockedStages. Stage select itself only cycles 1 to 5.
     */
    private int stage = 1;
    /**
     * The selected shop tab, in both the gold shop and the NTD shop: 0 weapons, 1 armor, 2 items.
     * Left and right wrap it within 0 to 2 and put the cursor back on row 0.
     */
    private int shopTab;
    /**
     * One cursor shared by the equip list, the gold shop list and the NTD shop list. Each screen
     * that opens, or changes tab, sets it back to 0, because the row ranges differ: 0 to 5 for
     * items, 0 to 3 for gold-shop gear and 0 to 4 for NTD gear.
     */
    private int menuRow;
    /**
     * Width in pixels of the loading bar in state 5. Loader threads read and set it through
     * getLoadProgress and setLoadProgress, and the release helpers add 10 per step.
     */
    private int loadProgress;
    /**
     * Index of the dialogue line shown in state 6. keyPressed advances it and puts it back to 0
     * once the last line of the stage is passed.
     */
    private int dialogueLine;
    /**
     * Which item slot the status screen targets, 0 for slot A and 1 for slot B. equipItem reads it
     * to pick the slot to fill.
     */
    private int menuOption;
    /**
     * Item type of the most recent drop, used to name the item in the item-gained banner.
     */
    private int dropIndex;
    /**
     * Index of the highlighted title-menu entry, 0 to 6. run() draws textImages at this index, and
     * the select key acts on it in state 15.
     */
    private int titleRow;
    /**
     * How many characters of the current typed text are shown. drawTypedText raises it by one
     * every second frame until it reaches the text length.
     */
    private int typedChars;
    /**
     * Row on the system menu: 0 opens music settings and 1 saves and returns to the main menu. Any
     * choice puts it back to 0.
     */
    private int systemMenuRow;
    /**
     * 0 means sound on and 1 sound off. The options screens highlight it, and the select key turns
     * it into musicOn.
     */
    private int soundChoice;
    /**
     * Credits scroll offset. It counts down by one per frame from 0 to -500 and is then set back
     * to 0.
     */
    private int creditsOffset;
    /**
     * Alternates 0 and 1 in drawTypedText. It both paces the typing and blinks the continue arrow.
     */
    private int typeTick;
    /**
     * Per-effect animation counters. effectFrame1 serves item 0, effectFrame2 items 1 and 2,
     * effectFrame3 item 3, effectFrame4 item 4 and effectFrame5 item 5.
     */
    private int effectFrame5;
    private int effectFrame4;
    private int effectFrame3;
    private int effectFrame2;
    private int effectFrame1;
    /**
     * Step of the special attack, 0 to 24, advanced once per drawn play frame by run().
     */
    private int specialAttackFrame;
    /**
     * Frames for which the item-gained banner has been shown. It counts up to 20.
     */
    private int messageTimer;
    /**
     * Step of the loading dots animation, 0 to 6.
     */
    private int dotsFrame;
    /**
     * Enemies put back in play during the stage. The results screen shows it and uses it as the
     * denominator of the hit rate.
     */
    private int enemyCount;
    /**
     * Explosions that ran to their last frame. The results screen shows it and pays the per-kill
     * bonus on it.
     */
    private int hitCount;
    /**
     * Top edge of the scrolling map in screen pixels. It grows by one per frame and wraps upward
     * by one map height.
     */
    private int mapScrollY;
    /**
     * The stage clock, in frames. It drives the stage name banner (ticks 10 to 50), auto-fire
     * (after 50), the wave spawns and the boss trigger at 2924.
     */
    private int stageTick;
    /**
     * gold is kept between 0 and 999999999 by every purchase and kill path, matching the nine
     * digits of drawGold.
     */
    public static int gold = 10000;
    /**
     * Static. Enemy bullets and rams lower it, and item 5 and initHero refill it. At zero or
     * below, the hero is marked dead.
     */
    public static int heroHp;
    /**
     * Spent by item use. Each item's MP cost is checked against it before the item takes effect.
     */
    private int heroMp;
    /**
     * Static. The 0 key's special attack needs it at 100 or more. Item 4 sets it to 100, and the
     * attack and initHero set it back to 0.
     */
    public static int rage;
    /**
     * Current weapon index into weaponNames and weaponPrices. buyItem refunds half of weaponPrices
     * at this index before replacing it, and initHero turns it into attack power.
     */
    private int weaponLevel;
    /**
     * Current armor index into armorNames and armorPrices. initHero maps it to damageReduction,
     * and buyItem refunds half its price on a new purchase.
     */
    private int armorLevel;
    /**
     * -1 means the slot is empty. Otherwise it is an itemCounts index. Slot A fires on '*' and
     * slot B on '#'.
     */
    private int equippedItemA = -1;
    private int equippedItemB = -1;
    /**
     * Per-stage limits set by initHero. Item 5 refills HP and MP to these values.
     */
    private int maxHp;
    private int maxMp;
    /**
     * Owned count of each item type, 0 to 5. Buying, NTD grants and drops all stop at 99, and each
     * use lowers the count by one.
     */
    private int[] itemCounts = new int[6];
    /**
     * Indexed stage - 1, with 1 meaning playable. It is saved as record 7, and loadGame and
     * loadOrCreateSave replace the whole array when they read it back.
     */
    private int[] unlockedStages;
    /**
     * HP and MP per bar pixel, set by initHero. run() divides the current values by these to get
     * the clip width of each bar.
     */
    private int hpBarUnit;
    private int mpBarUnit;
    /**
     * Scratch text builders. Each use creates textBuffers[0], reads it and sets it back to null
     * within the same draw step.
     */
    private StringBuffer[] textBuffers;
    /**
     * tmpInts is one shared scratch array used by nearly every method, and by the static helpers
     * through view.tmpInts. Each user sets the slots it reads before reading them, with two
     * exceptions. In state 16, tmpInts[0] is the logo frame counter and starts at 0 from
     * construction. In state 24, tmpInts[4] is the help scroll offset and is set to 0 when help
     * opens. Nothing that runs in those states may write those slots.
     */
    private int[] tmpInts;
    /**
     * tmpChars[0] holds the digit character that drawGold is about to map to an image.
     */
    private char[] tmpChars;
    /**
     * tmpImages[0] holds a freshly loaded sheet, or the image about to be drawn, and is set to
     * null after each use so it keeps no image alive.
     */
    private Image[] tmpImages;
    /**
     * Logos 1 and 2 are shown by state 16 at start-up. Logos 3 and 4 belong to the credits and are
     * loaded and released with them.
     */
    private Image logoImage1;
    private Image logoImage2;
    private Image logoImage3;
    private Image logoImage4;
    /**
     * HUD and status-screen images. loadHudImages sets all of them, and releaseGameImages sets
     * them to null at the end of a stage.
     */
    private Image hudFrame;
    private Image hpFrame;
    private Image hpBack;
    private Image hpFill;
    private Image mpFill;
    /**
     * Backdrop of the help screen and the NTD shop, loaded by loadMenuBackground.
     */
    private Image menuBackground;
    /**
     * Shared by two screens. loadMapImages puts the stage map here and loadShopImages the shop
     * backdrop, so whichever ran last is what the map states and the gold shop draw.
     */
    private Image mapBackground;
    /**
     * Marker drawn on the map for an unlocked stage. mapSys04Alt is drawn instead for a locked
     * stage.
     */
    private Image mapSys04;
    private Image mapSys04Alt;
    /**
     * Portraits beside the shop lists, one per tab. heroPortrait2 is also set by loadMapImages
     * from a different file, so the last loader to run decides which picture it holds.
     */
    private Image heroPortrait2;
    private Image heroPortrait3;
    private Image heroPortrait1;
    /**
     * Six tab images. Even indexes hold the plain look and odd indexes the selected look, in pairs
     * for tabs 0, 1 and 2.
     */
    private Image[] shopTabImages;
    /**
     * Panel image drawn behind prompts, hints and lists. loadMapImages and loadShopImages both set
     * it.
     */
    private Image mapSys03;
    /**
     * Drawn at the bottom-left, behind the dialogue text, in state 6.
     */
    private Image pauseIcon;
    /**
     * Loaded from the same energy.png file as energyImage, but held in its own field for the HUD
     * rage bar, so releaseUnusedImages clearing energyImage does not blank the HUD.
     */
    private Image energyBar;
    /**
     * The menu cursor. loadShopImages and loadHudImages both set it, and releaseShopImages and
     * releaseGameImages both clear it.
     */
    private Image cursorImage;
    /**
     * Frame drawn around the item slot that menuOption selects on the status screen.
     */
    private Image stageFrame;
    private Image menuBack1;
    private Image menuBack2;
    /**
     * Game-over picture. loadGameOverImages picks the file by stage.
     */
    private Image gameOverImage;
    /**
     * Panel drawn behind the results text in state 14.
     */
    private Image sysIcon14;
    /**
     * Title screen picture for states 15, 28 and 32.
     */
    private Image coverImage;
    /**
     * The seven title-menu label images, indexed by titleRow.
     */
    private Image[] textImages;
    /**
     * Prologue picture for state 17.
     */
    private Image introImage;
    /**
     * Continue arrow blinked by drawTypedText. The intro, ending and game-over loaders each load
     * it, and their release helpers each clear it.
     */
    private Image arrowImage;
    /**
     * Ending picture for state 22. loadEndImages picks the file by stage.
     */
    private Image endImage;
    /**
     * Label images drawn in the bottom corners of menu screens. loadGameUiImages sets them and
     * releaseGameUiImages clears them.
     */
    private Image sys01Image;
    private Image sys02Image;
    private Image sys07Image;
    private Image sys10Image;
    private Image sys17Image;
    private Image sys17AltImage;
    private Image sys15Image;
    private Image sys16Image;
    /**
     * Digit images 0 to 9 and the unit mark, which drawGold puts together into the gold figure.
     */
    private Image digit0Image;
    private Image digit1Image;
    private Image digit2Image;
    private Image digit3Image;
    private Image digit4Image;
    private Image digit5Image;
    private Image digit6Image;
    private Image digit7Image;
    private Image digit8Image;
    private Image digit9Image;
    private Image digitUnitImage;
    /**
     * Icon drawn in a HUD item slot while that slot holds an item with a count above 0.
     */
    private Image itemIcon;
    /**
     * Item effect frames. heroEffectImages is drawn for items 4 and 5, heroEffectImages2 for items
     * 1 to 3 and heroEffectImages3 for item 0.
     */
    private Image[] heroEffectImages;
    private Image[] heroEffectImages2;
    private Image[] heroEffectImages3;
    /**
     * One-element array that holds the scrolling map of the current stage.
     */
    private Image[] mapImages;
    /**
     * The six explosion frames, played in index order by drawExplosions.
     */
    private Image[] explosionImages;
    /**
     * Picture drawn at the top of the credits screen.
     */
    private Image loadingImage;
    /**
     * Loading bar image for state 5. loadEnergyImage sets it and releaseUnusedImages clears it.
     */
    private Image energyImage;
    /**
     * Special attack images. bulletEffectImages holds the three charge frames and
     * bulletEffectImages2 the three strike frames.
     */
    private Image[] bulletEffectImages;
    private Image[] bulletEffectImages2;

    /**
     * Builds the canvas in full-screen mode, takes its off-screen Graphics, starts the repeating
     * garbage-collect timer and loads the two start-up logos. No frame is drawn until startGame
     * starts the worker thread.
     */
    public GameView(DragonKnightMIDlet owner) {
        // Passing false keeps key events flowing to keyPressed, keyRepeated and keyReleased. The
        // held-key polling in run() reads getKeyStates in addition to those events.
        super(false);
        unlockedStages = new int[6];
        // Stage 1 starts unlocked, with 1 meaning playable. This matches resetProgress.
        unlockedStages[0] = 1;
        textBuffers = new StringBuffer[2];
        tmpInts = new int[5];
        tmpChars = new char[2];
        tmpImages = new Image[2];
        // Full-screen mode gives the whole display to the canvas. This class draws its own labels
        // in the bottom corners instead.
        setFullScreenMode(true);
        graphics = getGraphics();
        midlet = owner;
        timer = new Timer();
        // This runs GarbageCollectTask every 40 seconds, with the first run after 40 seconds.
        timer.schedule(new GarbageCollectTask(this), 40000L, 40000L);
        // Logos 1 and 2 are loaded here because state starts at 16, whose frames draw them before
        // any loader thread has run.
        logoImage1 = ImageUtil.loadImage("/pic/company/company_logo1.png");
        logoImage2 = ImageUtil.loadImage("/pic/company/company_logo2.png");
    }

    /**
     * Frame loop of the worker thread that startGame creates. Within one frame the order is spawn,
     * update, collide, poll keys, draw, flush, then wait out the rest of the frame time.
     */
    public final void run() {
        // Captured once, so the loop test can tell whether startGame has since stored a newer
        // thread.
        Thread currentThread = Thread.currentThread();
        // The loop ends when gameThread no longer refers to this thread. Calling startGame
        // again makes the old loop exit at its next check.
        while (currentThread == gameThread) {
            try {
                // Frame start time. The end of the loop compares against it to pad the frame.
                long lastTime = System.currentTimeMillis();
                // Respawn enemy groups at fixed intervals
                if (spawnEnabled) {
                    // The group chosen for this wave. The do loop below keeps rolling until it
                    // holds a group that may spawn.
                    BossBase[] enemyGroup = null;
                    switch (stage) {
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            // This is the last tick at which waves may spawn. It sits below the
                            // 2924 boss tick, so the screen can empty before the boss arrives.
                            tmpInts[4] = 2600;
                            break;
                        case 2:
                            tmpInts[4] = 2500;
                            break;
                        default:
                            break;
                    }
                    // A spawn happens on every 70th tick after 50 and up to the stage limit. At
                    // 2600 that is ticks 70, 140, ..., 2590, which makes 37 waves. At stage 2's
                    // 2500 the last wave is 2450, which makes 35.
                    if (stageTick > 50 && stageTick <= tmpInts[4] && stageTick % 70 == 0) {
                        boolean canSpawn;
                        do {
                            canSpawn = true;
                            // Each roll from 0 to 3 maps to one of the four groups, A to D.
                            switch (RandomUtil.randomBelow(4)) {
                                case 0:
                                    enemyGroup = enemyGroupA;
                                    break;
                                case 1:
                                    enemyGroup = enemyGroupB;
                                    break;
                                case 2:
                                    enemyGroup = enemyGroupC;
                                    break;
                                case 3:
                                    enemyGroup = enemyGroupD;
                                    break;
                                default:
                                    break;
                            }
                            // Only a two-enemy group is checked: it is re-rolled while any of its
                            // bullets is still flying. Groups C and D are always six long
                            // (createStageEnemies), and a six-long group always passes. So the
                            // loop ends as soon as the dice land on one of them.
                            tmpInts[1] = enemyGroup.length - 1;
                            if (tmpInts[1] == 1) {
                                // tmpInts[1] walks the group's members and tmpInts[2] their
                                // bullets. The first active bullet found blocks the group, and the
                                // outer loop rolls again.
                                while (tmpInts[1] >= 0) {
                                    ActiveSprite[] enemyBullets = enemyGroup[tmpInts[1]].getBullets();
                                    tmpInts[2] = enemyBullets.length - 1;
                                    while (tmpInts[2] >= 0) {
                                        if (enemyBullets[tmpInts[2]].isActive()) {
                                            canSpawn = false;
                                            break;
                                        }
                                        tmpInts[2]--;
                                    }
                                    if (!canSpawn) {
                                        break;
                                    }
                                    tmpInts[1]--;
                                }
                            }
                        } while (!canSpawn);
                        // Every out-of-play member of the chosen group gets respawn() and is put
                        // back in play. Members still alive are left alone. enemyCount counts each
                        // revival, and it is the denominator of the hit rate on the results
                        // screen.
                        tmpInts[0] = enemyGroup.length - 1;
                        while (tmpInts[0] >= 0) {
                            if (enemyGroup[tmpInts[0]].isOutOfPlay()) {
                                // respawn() is called while the member is still out of play, and
                                // only then is it switched back in. From the next check on,
                                // collisions and drawing treat it as live.
                                enemyGroup[tmpInts[0]].respawn();
                                enemyGroup[tmpInts[0]].setOutOfPlay(false);
                                enemyCount++;
                            }
                            tmpInts[0]--;
                        }
                    }
                }
                // Scroll the map, bring in the boss and update all actors
                if (stageStarted) {
                    switch (stage) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            tmpInts[4] = 2924;
                            break;
                        default:
                            break;
                    }
                    // The boss sequence fires once. It needs state 0 at tick 2924, and the
                    // increment to 2925 keeps it from firing again. Scrolling stops at 2924, so if
                    // the hero is in another state at that moment, the trigger waits there until
                    // state 0 returns.
                    if (state == 0 && stageTick == tmpInts[4]) {
                        stageTick++;
                        // loadEnergyImage must run before state 5, because the loading screen draws
                        // energyImage.
                        loadEnergyImage();
                        state = 5;
                        // State 5 is set before the thread starts, so from the next frame the
                        // loading screen is drawn while SaveLoadThread runs.
                        new SaveLoadThread(this).start();
                    }
                    // The hero is updated on each frame while stageStarted is true, before the
                    // boss and the enemy groups.
                    hero.update();
                    // From tick 50 on, the hero fires on every frame.
                    if (stageTick > 50) {
                        // autoFire is static and stays true after this point, so initHero also
                        // starts the next stages with firing on.
                        autoFire = true;
                        hero.setFiring(true);
                    }
                    if (hero != null && hero.isDead()) {
                        state = 12;
                    }
                    // The boss counts as beaten when isOutOfPlay() turns true. The state 5 check
                    // keeps a beaten boss from overwriting the loading screen with results.
                    // musicPending makes the clear tune start only on the first such frame.
                    if (boss != null && boss.isOutOfPlay() && state != 5) {
                        state = 14;
                        if (musicPending) {
                            playMusic();
                            musicPending = false;
                        }
                    }
                    switch (stage) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            // Scrolling and the stage clock stop at 2924, the boss tick.
                            if (stageTick <= 2923) {
                                // This step wraps the scroll. When the map top reaches
                                // screenHeight - 10, it jumps up by one map height, so the scroll
                                // repeats without a gap. For example, with a 220-pixel screen and
                                // a 400-pixel map, 210 becomes -190.
                                if (mapScrollY == DragonKnightMIDlet.screenHeight - 10) {
                                    mapScrollY = DragonKnightMIDlet.screenHeight - 10 - mapImages[0].getHeight();
                                }
                                mapScrollY++;
                                stageTick++;
                            }
                            break;
                        default:
                            break;
                    }
                    // The boss moves and is drawn only while still in play.
                    if (boss != null && !boss.isOutOfPlay()) {
                        boss.update();
                    }
                    if (enemyGroupA != null) {
                        // Groups are updated in order A to D. Each call reuses tmpInts[0] as its
                        // index.
                        updateEnemies(enemyGroupA);
                    }
                    if (enemyGroupB != null) {
                        updateEnemies(enemyGroupB);
                    }
                    if (enemyGroupC != null) {
                        updateEnemies(enemyGroupC);
                    }
                    if (enemyGroupD != null) {
                        updateEnemies(enemyGroupD);
                    }
                }
                // Check collisions
                if (collisionEnabled) {
                    // While item 3 is active, enemy bullets and rams cannot hurt the hero. The
                    // hero's own bullets and the boss taking hits still run.
                    if (!freezeEnemies) {
                        // Enemy bullets are checked before rams. If a bullet kills the hero in
                        // this frame, handleEnemyCollision then passes over every ram, because it
                        // tests hero.isDead() first.
                        handleEnemyBullets(enemyGroupA);
                        handleEnemyBullets(enemyGroupB);
                        handleEnemyBullets(enemyGroupC);
                        handleEnemyBullets(enemyGroupD);
                        handleEnemyCollision(enemyGroupA);
                        handleEnemyCollision(enemyGroupB);
                        handleEnemyCollision(enemyGroupC);
                        handleEnemyCollision(enemyGroupD);
                    }
                    // The hero's bullets are checked against every group even while freezeEnemies
                    // is on, so kills, gold and drops still happen under item 3.
                    handlePlayerBullets(enemyGroupA);
                    handlePlayerBullets(enemyGroupB);
                    handlePlayerBullets(enemyGroupC);
                    handlePlayerBullets(enemyGroupD);
                    // The boss takes hero bullets and rams only while its health is above 0.
                    if (boss != null && boss.getHealth() > 0) {
                        boss.collideBullets(hero);
                        if (!freezeEnemies) {
                            boss.collidePlayer(hero);
                        }
                    }
                }
                // Handle continuous key polling for directional movement
                if (keyPollEnabled) {
                    // The bits are the GameCanvas LEFT, RIGHT, UP and DOWN pressed flags. They are
                    // fed back through keyPressed as -3, -4, -1 and -2, the same codes the
                    // movement branches accept. That way a held key moves the hero every frame.
                    // Only one direction is applied per frame, in the order left, right, up, down.
                    int keyState = getKeyStates();
                    if ((keyState & LEFT_PRESSED) != 0) {
                        keyPressed(-3);
                    } else if ((keyState & RIGHT_PRESSED) != 0) {
                        keyPressed(-4);
                    } else if ((keyState & UP_PRESSED) != 0) {
                        keyPressed(-1);
                    } else if ((keyState & DOWN_PRESSED) != 0) {
                        keyPressed(-2);
                    }
                }
                // Render current frame
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, DragonKnightMIDlet.screenWidth, DragonKnightMIDlet.screenHeight);
                graphics.setColor(0);
                graphics.setFont(TextUtil.smallFont);
                // The screen drawn depends on state. Play states 0, 6, 12 and 14 share the map,
                // actors and HUD, and add the dialogue (6) or the results (14) on top.
                switch (state) {
                    case 0:
                    case 6:
                    case 12:
                    case 14: {
                        switch (stage) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                // The map is drawn first, so every actor and HUD element lands
                                // over it.
                                ImageUtil.drawImage(graphics, mapImages[0], 0, mapScrollY);
                                // A second copy is drawn one map height higher while the first
                                // copy's top edge is on screen. This fills the band above it.
                                if (mapScrollY >= 0 && mapScrollY <= DragonKnightMIDlet.screenHeight) {
                                    ImageUtil.drawImage(graphics, mapImages[0], 0, mapScrollY - mapImages[0].getHeight());
                                }
                                break;
                            default:
                                break;
                        }
                        if (boss != null && !boss.isOutOfPlay()) {
                            // The boss is drawn only while it is still in play.
                            boss.paintAll(graphics);
                        }
                        // The hero is drawn even when dead, but the item effects below are drawn
                        // only for a living hero.
                        hero.paintPlayer(graphics);
                        if (!hero.isDead()) {
                            // Item 0's effect is drawn at a fixed screen spot for 4 frames and
                            // then switches off.
                            if (effectPlaying[0]) {
                                // Item 0's effect is fixed to the screen at (50, 40), not to the
                                // hero's position.
                                ImageUtil.drawImage(graphics, heroEffectImages3[effectFrame1], 50, 40);
                                effectFrame1++;
                                if (effectFrame1 == 4) {
                                    effectFrame1 = 0;
                                    effectPlaying[0] = false;
                                }
                            }
                            // Effects 1 to 3 loop every 5 frames, and nothing in this loop clears
                            // their flags. Effects 0, 4 and 5 play once.
                            if (effectPlaying[1] || effectPlaying[2]) {
                                // The two draw offsets follow the two hero sheets. isOnDragon is
                                // false only for the stage 6 hero, which is drawn further left.
                                if (hero.isOnDragon()) {
                                    ImageUtil.drawImage(graphics, heroEffectImages2[effectFrame2], hero.getX(), hero.getY() + 10);
                                } else {
                                    ImageUtil.drawImage(graphics, heroEffectImages2[effectFrame2], hero.getX() - 15, hero.getY() + 10);
                                }
                                effectFrame2++;
                                if (effectFrame2 == 5) {
                                    effectFrame2 = 0;
                                }
                            }
                            if (effectPlaying[3]) {
                                if (hero.isOnDragon()) {
                                    ImageUtil.drawImage(graphics, heroEffectImages2[effectFrame3], hero.getX(), hero.getY() + 10);
                                } else {
                                    ImageUtil.drawImage(graphics, heroEffectImages2[effectFrame3], hero.getX() - 15, hero.getY() + 10);
                                }
                                effectFrame3++;
                                if (effectFrame3 == 5) {
                                    effectFrame3 = 0;
                                }
                            }
                            if (effectPlaying[4]) {
                                if (hero.isOnDragon()) {
                                    ImageUtil.drawImage(graphics, heroEffectImages[effectFrame4], hero.getX() - 9, hero.getY() - 10);
                                } else {
                                    ImageUtil.drawImage(graphics, heroEffectImages[effectFrame4], hero.getX() - 23, hero.getY() - 10);
                                }
                                effectFrame4++;
                                if (effectFrame4 == 4) {
                                    effectFrame4 = 0;
                                    effectPlaying[4] = false;
                                }
                            }
                            if (effectPlaying[5]) {
                                if (hero.isOnDragon()) {
                                    ImageUtil.drawImage(graphics, heroEffectImages[effectFrame5], hero.getX() - 9, hero.getY() - 10);
                                } else {
                                    ImageUtil.drawImage(graphics, heroEffectImages[effectFrame5], hero.getX() - 23, hero.getY() - 10);
                                }
                                effectFrame5++;
                                if (effectFrame5 == 4) {
                                    effectFrame5 = 0;
                                    effectPlaying[5] = false;
                                }
                            }
                        }
                        // Enemies are drawn after the hero and the effects, and explosions after
                        // the enemies, so each later layer covers the earlier ones.
                        drawEnemies(enemyGroupA);
                        drawEnemies(enemyGroupB);
                        drawEnemies(enemyGroupC);
                        drawEnemies(enemyGroupD);
                        drawExplosions(enemyGroupA);
                        drawExplosions(enemyGroupB);
                        drawExplosions(enemyGroupC);
                        drawExplosions(enemyGroupD);
                        // This is the special attack timeline. Frames 0 to 2 play the three charge
                        // images. From frame 3 to frame 24, the last charge image stays up, a new
                        // strike lands every 3 frames, and every on-screen enemy is destroyed each
                        // frame. Frame 24 resets it, so the whole attack takes 25 frames.
                        if (specialAttackActive) {
                            if (specialAttackFrame > 2) {
                                // From frame 3 on, the last charge image stays on screen beneath
                                // the strikes.
                                ImageUtil.drawImage(graphics, bulletEffectImages[2], 16, 25);
                                switch (specialAttackFrame) {
                                    case 3:
                                        // Each strike spot steps through strike images 0, 1 and 2,
                                        // three frames apart. For example, the spot at (108, -174)
                                        // shows image 0 at frame 3, image 1 at frame 6 and image 2
                                        // at frame 9, and then nothing.
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[0], 108, -174);
                                        break;
                                    case 6:
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[1], 108, -174);
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[0], 19, -194);
                                        break;
                                    case 9:
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[2], 108, -174);
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[1], 19, -194);
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[0], 102, -55);
                                        break;
                                    case 12:
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[2], 19, -194);
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[1], 102, -55);
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[0], 59, -130);
                                        break;
                                    case 15:
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[2], 102, -55);
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[1], 59, -130);
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[0], -11, -72);
                                        break;
                                    case 18:
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[2], 59, -130);
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[1], -11, -72);
                                        break;
                                    case 21:
                                        ImageUtil.drawImage(graphics, bulletEffectImages2[2], -11, -72);
                                        break;
                                    default:
                                        break;
                                }
                                // flash the whole screen on every other strike
                                if (specialAttackFrame == 3 || specialAttackFrame == 9 || specialAttackFrame == 15 || specialAttackFrame == 21) {
                                    graphics.setColor(16777215);
                                    graphics.fillRect(0, 0, DragonKnightMIDlet.screenWidth, DragonKnightMIDlet.screenHeight);
                                    graphics.setColor(0);
                                }
                                // destroyEnemies also pays the reward of each enemy still in play
                                // and clears every enemy bullet, on every one of these frames.
                                destroyEnemies(enemyGroupA);
                                destroyEnemies(enemyGroupB);
                                destroyEnemies(enemyGroupC);
                                destroyEnemies(enemyGroupD);
                                if (specialAttackFrame == 24) {
                                    specialAttackFrame = 0;
                                    specialAttackActive = false;
                                } else {
                                    specialAttackFrame++;
                                }
                            } else {
                                // Frames 0 to 2 show charge images 0 to 2 in order.
                                ImageUtil.drawImage(graphics, bulletEffectImages[specialAttackFrame], 16, 25);
                                specialAttackFrame++;
                            }
                        }
                        // The HUD frame is placed against the bottom edge of the screen.
                        ImageUtil.drawImage(graphics, hudFrame, 0, DragonKnightMIDlet.screenHeight - hudFrame.getHeight() + 1);
                        ImageUtil.drawImage(graphics, sys07Image, 137, 204);
                        // The rage bar is clipped to rage pixels, 0 to 100. It is full when the
                        // special attack key becomes active.
                        graphics.setClip(37, 202, rage, 2);
                        ImageUtil.drawImage(graphics, energyBar, 37, 202);
                        graphics.setClip(0, 0, DragonKnightMIDlet.screenWidth, DragonKnightMIDlet.screenHeight);
                        ImageUtil.drawImage(graphics, hpFrame, 4, 171);
                        // Slot A's icon is drawn on the left and slot B's on the right, each only
                        // if the slot is set and its item count is above 0.
                        if (equippedItemA != -1 && itemCounts[equippedItemA] > 0) {
                            ImageUtil.drawImage(graphics, itemIcon, 10, 174);
                        }
                        ImageUtil.drawImage(graphics, hpFrame, 147, 171);
                        if (equippedItemB != -1 && itemCounts[equippedItemB] > 0) {
                            ImageUtil.drawImage(graphics, itemIcon, 153, 174);
                        }
                        // hpBack is the empty bar frame. The HP and MP fills are clipped and drawn
                        // on top of it.
                        ImageUtil.drawImage(graphics, hpBack, 1, 5);
                        // The HP and MP bars are clipped to current value divided by the per-pixel
                        // unit from initHero.
                        graphics.setClip(14, 5, heroHp / hpBarUnit, 5);
                        ImageUtil.drawImage(graphics, hpFill, 14, 5);
                        graphics.setClip(14, 11, heroMp / mpBarUnit, 11);
                        ImageUtil.drawImage(graphics, mpFill, 14, 11);
                        // The clip is restored before anything else is drawn, or drawGold and the
                        // banners would be cut to the MP bar's area.
                        graphics.setClip(0, 0, DragonKnightMIDlet.screenWidth, DragonKnightMIDlet.screenHeight);
                        // In play states, drawGold draws the figure at y 5, the top of the screen.
                        drawGold();
                        // The stage name banner shows from tick 10 to tick 50, before spawning and
                        // auto-fire begin.
                        if (stageTick >= 10 && stageTick <= 50) {
                            drawMessage(TextStrings.stageNames[stage - 1], 1);
                        }
                        // The banner shows for 20 frames, while messageTimer runs 0 to 19. The
                        // 21st frame draws nothing and clears the flag.
                        if (messageShowing) {
                            if (messageTimer < 20) {
                                // Mode 3 starts the longer item-gained line further to the left.
                                drawMessage(TextStrings.itemObtainedPrefix + TextStrings.itemNames[dropIndex], 3);
                                messageTimer++;
                            } else {
                                messageTimer = 0;
                                messageShowing = false;
                            }
                        }
                        // dialogueLine picks the dialogue line. Stage 6 has four lines, 0 to 3, and
                        // the others have three. keyPressed moves on at 4 or 3.
                        if (state == 6) {
                            ImageUtil.drawImage(graphics, pauseIcon, -10, DragonKnightMIDlet.screenHeight - pauseIcon.getHeight());
                            // A new buffer is built on each frame and set back to null after
                            // drawing.
                            textBuffers[0] = new StringBuffer();
                            switch (stage) {
                                case 1:
                                    // Stages 1 to 5 run boss, hero, boss. The speaker is
                                    // dialogueSpeakers[stage], and the lines come from
                                    // bossDialogue[stage - 1] and heroDialogue[stage - 1].
                                    switch (dialogueLine) {
                                        case 0:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[1]).append(":").append(TextStrings.bossDialogue[0][0]);
                                            break;
                                        case 1:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[0]).append(":").append(TextStrings.heroDialogue[0]);
                                            break;
                                        case 2:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[1]).append(":").append(TextStrings.bossDialogue[0][1]);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 2:
                                    switch (dialogueLine) {
                                        case 0:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[2]).append(":").append(TextStrings.bossDialogue[1][0]);
                                            break;
                                        case 1:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[0]).append(":").append(TextStrings.heroDialogue[1]);
                                            break;
                                        case 2:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[2]).append(":").append(TextStrings.bossDialogue[1][1]);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 3:
                                    switch (dialogueLine) {
                                        case 0:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[3]).append(":").append(TextStrings.bossDialogue[2][0]);
                                            break;
                                        case 1:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[0]).append(":").append(TextStrings.heroDialogue[2]);
                                            break;
                                        case 2:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[3]).append(":").append(TextStrings.bossDialogue[2][1]);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 4:
                                    switch (dialogueLine) {
                                        case 0:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[4]).append(":").append(TextStrings.bossDialogue[3][0]);
                                            break;
                                        case 1:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[0]).append(":").append(TextStrings.heroDialogue[3]);
                                            break;
                                        case 2:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[4]).append(":").append(TextStrings.bossDialogue[3][1]);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 5:
                                    switch (dialogueLine) {
                                        case 0:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[5]).append(":").append(TextStrings.bossDialogue[4][0]);
                                            break;
                                        case 1:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[0]).append(":").append(TextStrings.heroDialogue[4]);
                                            break;
                                        case 2:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[5]).append(":").append(TextStrings.bossDialogue[4][1]);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                case 6:
                                    // Stage 6 runs hero, boss, hero, boss, with heroDialogue[6]
                                    // shown before heroDialogue[5].
                                    switch (dialogueLine) {
                                        case 0:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[0]).append(":").append(TextStrings.heroDialogue[6]);
                                            break;
                                        case 1:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[6]).append(":").append(TextStrings.bossDialogue[5][0]);
                                            break;
                                        case 2:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[0]).append(":").append(TextStrings.heroDialogue[5]);
                                            break;
                                        case 3:
                                            textBuffers[0].append(TextStrings.dialogueSpeakers[6]).append(":").append(TextStrings.bossDialogue[5][1]);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            TextUtil.drawWrappedText(graphics, textBuffers[0].toString(), 9, 180, 11, TextUtil.cjkCharWidth, TextUtil.fontHeight);
                            ImageUtil.drawImage(graphics, sys02Image, DragonKnightMIDlet.screenWidth - sys02Image.getWidth(), DragonKnightMIDlet.screenHeight - sys02Image.getHeight());
                            textBuffers[0] = null;
                        }
                        if (state == 14) {
                            ImageUtil.drawImage(graphics, sysIcon14, 7, 30);
                            // Labels sit at x 20 and values at x 113, one font height per row from
                            // y 80. Row 5 is left blank before the total on row 6.
                            tmpInts[0] = 20;
                            tmpInts[1] = 80;
                            graphics.setColor(16777215);
                            TextUtil.drawSpacedText(graphics, TextStrings.enemyCountLabel, tmpInts[0], tmpInts[1], TextUtil.cjkCharWidth);
                            TextUtil.drawSpacedText(graphics, TextStrings.enemiesKilledLabel, tmpInts[0], tmpInts[1] + 1 * TextUtil.fontHeight, TextUtil.cjkCharWidth);
                            TextUtil.drawSpacedText(graphics, TextStrings.killRateLabel, tmpInts[0], tmpInts[1] + 2 * TextUtil.fontHeight, TextUtil.cjkCharWidth);
                            TextUtil.drawSpacedText(graphics, TextStrings.enemyKillRewardLabel, tmpInts[0], tmpInts[1] + 3 * TextUtil.fontHeight, TextUtil.cjkCharWidth);
                            TextUtil.drawSpacedText(graphics, TextStrings.bossKillRewardLabel, tmpInts[0], tmpInts[1] + 4 * TextUtil.fontHeight, TextUtil.cjkCharWidth);
                            TextUtil.drawSpacedText(graphics, TextStrings.totalCoinsLabel, tmpInts[0], tmpInts[1] + 6 * TextUtil.fontHeight, TextUtil.cjkCharWidth);
                            tmpInts[0] = 113;
                            // Rows 0 and 1 are the revived and finished-explosion counts for this
                            // stage.
                            TextUtil.drawSpacedText(graphics, String.valueOf(enemyCount), tmpInts[0], tmpInts[1], TextUtil.digitCharWidth);
                            TextUtil.drawSpacedText(graphics, String.valueOf(hitCount), tmpInts[0], tmpInts[1] + 1 * TextUtil.fontHeight, TextUtil.digitCharWidth);
                            // The hit rate is integer percent of finished explosions over revived
                            // enemies. For example, 30 of 37 gives 81.
                            TextUtil.drawSpacedText(graphics, String.valueOf(hitCount * 100 / enemyCount), tmpInts[0], tmpInts[1] + 2 * TextUtil.fontHeight, TextUtil.digitCharWidth);
                            // Row 4 is the boss reward. Row 3 is drawn once the per-kill rate has
                            // been chosen below.
                            TextUtil.drawSpacedText(graphics, String.valueOf(boss.getReward()), tmpInts[0], tmpInts[1] + 4 * TextUtil.fontHeight, TextUtil.digitCharWidth);
                            switch (stage) {
                                case 1:
                                    // The per-kill bonus rate by stage is 20, 40, 50, 60, 90 and
                                    // 100 for stages 1 to 6.
                                    tmpInts[2] = 20;
                                    break;
                                case 2:
                                    tmpInts[2] = 40;
                                    break;
                                case 3:
                                    tmpInts[2] = 50;
                                    break;
                                case 4:
                                    tmpInts[2] = 60;
                                    break;
                                case 5:
                                    tmpInts[2] = 90;
                                    break;
                                case 6:
                                    tmpInts[2] = 100;
                                    break;
                                default:
                                    break;
                            }
                            // The kill bonus is finished explosions times the stage rate. For
                            // example, 30 kills on stage 3 give 1500. The total adds
                            // boss.getReward(), shown as the boss bonus.
                            TextUtil.drawSpacedText(graphics, String.valueOf(hitCount * tmpInts[2]), tmpInts[0], tmpInts[1] + 3 * TextUtil.fontHeight, TextUtil.digitCharWidth);
                            TextUtil.drawSpacedText(graphics, String.valueOf(hitCount * tmpInts[2] + boss.getReward()), tmpInts[0], tmpInts[1] + 6 * TextUtil.fontHeight, TextUtil.digitCharWidth);
                            // The unit column is at x 158: a percent sign for the hit rate and G
                            // for each gold row.
                            tmpInts[0] = 158;
                            TextUtil.drawSpacedText(graphics, "%", tmpInts[0], tmpInts[1] + 2 * TextUtil.fontHeight, TextUtil.asciiCharWidth);
                            TextUtil.drawSpacedText(graphics, "G", tmpInts[0], tmpInts[1] + 3 * TextUtil.fontHeight, TextUtil.asciiCharWidth);
                            TextUtil.drawSpacedText(graphics, "G", tmpInts[0], tmpInts[1] + 4 * TextUtil.fontHeight, TextUtil.asciiCharWidth);
                            TextUtil.drawSpacedText(graphics, "G", tmpInts[0], tmpInts[1] + 6 * TextUtil.fontHeight, TextUtil.asciiCharWidth);
                            graphics.setColor(0);
                        }
                        break;
                    }
                    case 1:
                    case 7:
                    case 8: {
                        // Status screen for the pause menu (1), the equip list (7) and the
                        // cannot-equip message (8). It shows HP, MP, gold, attack, defense, the
                        // gear names and both item slots.
                        fillBackground();
                        tmpInts[1] = 143;
                        tmpInts[0] = 11;
                        TextUtil.drawSpacedText(graphics, TextStrings.hpLabel, tmpInts[0], tmpInts[1], TextUtil.cjkCharWidth);
                        TextUtil.drawSpacedText(graphics, TextStrings.mpLabel, tmpInts[0], tmpInts[1] + TextUtil.fontHeight, TextUtil.cjkCharWidth);
                        TextUtil.drawSpacedText(graphics, TextStrings.moneyLabel, tmpInts[0], tmpInts[1] + (TextUtil.fontHeight << 1), TextUtil.cjkCharWidth);
                        tmpInts[0] = 60;
                        TextUtil.drawSpacedText(graphics, String.valueOf(heroHp), tmpInts[0], tmpInts[1], TextUtil.digitCharWidth);
                        TextUtil.drawSpacedText(graphics, String.valueOf(heroMp), tmpInts[0], tmpInts[1] + TextUtil.fontHeight, TextUtil.digitCharWidth);
                        TextUtil.drawSpacedText(graphics, String.valueOf(gold), tmpInts[0], tmpInts[1] + (TextUtil.fontHeight << 1), TextUtil.digitCharWidth);
                        tmpInts[0] = 103;
                        TextUtil.drawSpacedText(graphics, TextStrings.attackLabel, tmpInts[0], tmpInts[1], TextUtil.cjkCharWidth);
                        TextUtil.drawSpacedText(graphics, TextStrings.defenseLabel, tmpInts[0], tmpInts[1] + TextUtil.fontHeight, TextUtil.cjkCharWidth);
                        tmpInts[0] = 153;
                        TextUtil.drawSpacedText(graphics, String.valueOf(PlayerSprite.attackPower), tmpInts[0], tmpInts[1], TextUtil.digitCharWidth);
                        TextUtil.drawSpacedText(graphics, String.valueOf((int) (PlayerSprite.damageReduction * 100.0f)), tmpInts[0], tmpInts[1] + TextUtil.fontHeight, TextUtil.digitCharWidth);
                        tmpInts[0] = 85;
                        tmpInts[1] = 20;
                        TextUtil.drawSpacedText(graphics, TextStrings.weaponNames[weaponLevel], tmpInts[0], tmpInts[1], TextUtil.cjkCharWidth);
                        tmpInts[1] = 50;
                        TextUtil.drawSpacedText(graphics, TextStrings.armorNames[armorLevel], tmpInts[0], tmpInts[1], TextUtil.cjkCharWidth);
                        // A slot name is drawn only for a set slot, since -1 has no entry in
                        // itemNames.
                        if (equippedItemA >= 0) {
                            tmpInts[1] = 80;
                            TextUtil.drawSpacedText(graphics, TextStrings.itemNames[equippedItemA], tmpInts[0], tmpInts[1], TextUtil.cjkCharWidth);
                        }
                        if (equippedItemB >= 0) {
                            tmpInts[1] = 110;
                            TextUtil.drawSpacedText(graphics, TextStrings.itemNames[equippedItemB], tmpInts[0], tmpInts[1], TextUtil.cjkCharWidth);
                        }
                        tmpInts[0] = 70;
                        // menuOption picks slot A (0) or slot B (1). The frame is drawn over the
                        // row of that slot.
                        switch (menuOption) {
                            case 0:
                                tmpInts[1] = 61;
                                break;
                            case 1:
                                tmpInts[1] = 91;
                                break;
                            default:
                                break;
                        }
                        // stageFrame marks the slot that menuOption targets, at y 61 for slot A or
                        // 91 for slot B.
                        ImageUtil.drawImage(graphics, stageFrame, tmpInts[0], tmpInts[1]);
                        tmpInts[0] = 10;
                        tmpInts[1] = 20;
                        TextUtil.drawSpacedText(graphics, TextStrings.weaponsOwnedLabel, tmpInts[0], tmpInts[1], TextUtil.cjkCharWidth);
                        tmpInts[1] = 50;
                        TextUtil.drawSpacedText(graphics, TextStrings.armorOwnedLabel, tmpInts[0], tmpInts[1], TextUtil.cjkCharWidth);
                        tmpInts[1] = 80;
                        TextUtil.drawSpacedText(graphics, TextStrings.leftItemLabel, tmpInts[0], tmpInts[1], TextUtil.cjkCharWidth);
                        tmpInts[1] = 110;
                        TextUtil.drawSpacedText(graphics, TextStrings.rightItemLabel, tmpInts[0], tmpInts[1], TextUtil.cjkCharWidth);
                        // The overlays depend on state: labels for 1, the item list for 7 and the
                        // message for 8.
                        if (state == 1) {
                            ImageUtil.drawImage(graphics, sys10Image, 0, DragonKnightMIDlet.screenHeight - sys01Image.getHeight());
                            ImageUtil.drawImage(graphics, sys01Image, DragonKnightMIDlet.screenWidth - sys10Image.getWidth(), DragonKnightMIDlet.screenHeight - sys10Image.getHeight());
                        }
                        if (state == 7) {
                            drawItemSelect();
                            drawBottomLeftAndRight();
                        }
                        if (state == 8) {
                            drawMessage(TextStrings.cannotEquipMessage, 2);
                            drawBottomLeftAndRight();
                        }
                        break;
                    }
                    case 2:
                    case 30: {
                        fillBackground();
                        // The cursor sits at y 93 for row 0, or one font height lower for row 1.
                        tmpInts[0] = 35;
                        tmpInts[1] = 93;
                        if (systemMenuRow != 0) {
                            tmpInts[1] += TextUtil.fontHeight;
                        }
                        ImageUtil.drawImage(graphics, cursorImage, tmpInts[0], tmpInts[1]);
                        TextUtil.drawSpacedText(graphics, TextStrings.musicSettingsLabel, 65, 100, TextUtil.cjkCharWidth);
                        TextUtil.drawSpacedText(graphics, TextStrings.backToMainMenuLabel, 65, 100 + TextUtil.fontHeight, TextUtil.cjkCharWidth);
                        drawBottomLeftAndRight();
                        // In state 30 the options panel is drawn over the whole system menu.
                        if (state == 30) {
                            drawOptions();
                        }
                        break;
                    }
                    case 3:
                    case 18:
                    case 20:
                    case 21: {
                        // Stage select (3), its hint (18), the locked message (20) and the enter
                        // prompt (21) all draw over the map picture.
                        ImageUtil.drawImage(graphics, mapBackground, 0, 0);
                        // Marker position of each stage on the map picture.
                        switch (stage) {
                            case 1:
                                tmpInts[0] = 15;
                                tmpInts[1] = 67;
                                break;
                            case 2:
                                tmpInts[0] = 1;
                                tmpInts[1] = 111;
                                break;
                            case 3:
                                tmpInts[0] = 24;
                                tmpInts[1] = 142;
                                break;
                            case 4:
                                tmpInts[0] = 111;
                                tmpInts[1] = 118;
                                break;
                            case 5:
                                tmpInts[0] = 81;
                                tmpInts[1] = 111;
                                break;
                            default:
                                break;
                        }
                        // stage is 1 to 5 here, the range state 3 cycles through. The marker table
                        // has no position for 6.
                        if (unlockedStages[stage - 1] == 1) {
                            ImageUtil.drawImage(graphics, mapSys04, tmpInts[0], tmpInts[1]);
                        } else {
                            ImageUtil.drawImage(graphics, mapSys04Alt, tmpInts[0], tmpInts[1]);
                        }
                        graphics.setColor(16777215);
                        // Chapter number and title of the highlighted stage, at y 30.
                        TextUtil.drawSpacedText(graphics, TextStrings.chapterNumbers[stage - 1], 40, 30, TextUtil.cjkCharWidth);
                        TextUtil.drawSpacedText(graphics, TextStrings.chapterTitles[stage - 1], 90, 30, TextUtil.cjkCharWidth);
                        // The intro line shows only in states 3 and 18. States 20 and 21 put their
                        // own message in the same place.
                        if (state != 20 && state != 21) {
                            TextUtil.drawWrappedText(graphics, TextStrings.stageIntroLines[stage - 1], 9, 175, 11, TextUtil.cjkCharWidth, TextUtil.fontHeight);
                        }
                        if (state == 20) {
                            TextUtil.drawWrappedText(graphics, TextStrings.stageLockedMessage, 9, 175, 11, TextUtil.cjkCharWidth, TextUtil.fontHeight);
                        }
                        if (state == 21) {
                            TextUtil.drawWrappedText(graphics, TextStrings.enterLabel + TextStrings.stageNames[stage - 1] + "?", 9, 175, 11, TextUtil.cjkCharWidth, TextUtil.fontHeight);
                        }
                        graphics.setColor(0);
                        if (state == 3 || state == 18) {
                            ImageUtil.drawImage(graphics, sys17Image, 0, DragonKnightMIDlet.screenHeight - sys01Image.getHeight());
                            ImageUtil.drawImage(graphics, sys17AltImage, DragonKnightMIDlet.screenWidth - sys10Image.getWidth(), DragonKnightMIDlet.screenHeight - sys10Image.getHeight());
                        }
                        if (state == 18) {
                            // State 18 adds a hint panel over the middle of the map.
                            ImageUtil.drawImage(graphics, mapSys03, 0, 90);
                            graphics.setColor(16777215);
                            TextUtil.drawWrappedText(graphics, TextStrings.stageSelectHint, 9, 110, 11, TextUtil.cjkCharWidth, TextUtil.fontHeight);
                            graphics.setColor(0);
                        }
                        if (state == 20) {
                            drawBottomLeftOnly();
                        }
                        if (state == 21) {
                            drawBottomLeftAndRight();
                        }
                        break;
                    }
                    case 4:
                    case 9:
                    case 10:
                    case 11:
                    case 19:
                        // Gold shop states: the front (4), purchase confirm (9), not enough gold
                        // (10), stack full (11) and the list (19).
                        drawShop();
                        drawGold();
                        if (state == 4) {
                            // On stage 6 the right-hand label is sys17Image instead of sys16Image.
                            // In that case -7 goes straight to GameInitThread.
                            if (stage != 6) {
                                ImageUtil.drawImage(graphics, sys15Image, 0, DragonKnightMIDlet.screenHeight - sys01Image.getHeight());
                                ImageUtil.drawImage(graphics, sys16Image, DragonKnightMIDlet.screenWidth - sys10Image.getWidth(), DragonKnightMIDlet.screenHeight - sys10Image.getHeight());
                            } else {
                                ImageUtil.drawImage(graphics, sys15Image, 0, DragonKnightMIDlet.screenHeight - sys01Image.getHeight());
                                ImageUtil.drawImage(graphics, sys17Image, DragonKnightMIDlet.screenWidth - sys10Image.getWidth(), DragonKnightMIDlet.screenHeight - sys10Image.getHeight());
                            }
                        }
                        if (state == 9) {
                            drawBottomLeftAndRight();
                        }
                        if (state == 10 || state == 11) {
                            drawBottomLeftOnly();
                        }
                        if (state == 19) {
                            drawBottomBar();
                        }
                        break;
                    case 5:
                        // The loading screen is filled with black, the colour set at the start of
                        // the frame.
                        graphics.fillRect(0, 0, DragonKnightMIDlet.screenWidth, DragonKnightMIDlet.screenHeight);
                        graphics.setColor(16777215);
                        // The loading text is drawn at x 35 and the dots after it at x 123.
                        TextUtil.drawSpacedText(graphics, TextStrings.loadingText, 35, 115, TextUtil.asciiCharWidth);
                        textBuffers[0] = new StringBuffer();
                        // The dots cycle one, two and three dots, two frames each, then one blank
                        // frame as 6 resets the count.
                        switch (dotsFrame) {
                            case 0:
                            case 1:
                                textBuffers[0].append(".");
                                dotsFrame++;
                                break;
                            case 2:
                            case 3:
                                textBuffers[0].append("..");
                                dotsFrame++;
                                break;
                            case 4:
                            case 5:
                                textBuffers[0].append("...");
                                dotsFrame++;
                                break;
                            case 6:
                            case 7:
                                dotsFrame = 0;
                                break;
                            default:
                                break;
                        }
                        TextUtil.drawSpacedText(graphics, textBuffers[0].toString(), 123, 115, TextUtil.asciiCharWidth);
                        // loadProgress is the bar width in pixels. Each release step in the
                        // loading threads adds 10.
                        graphics.setClip(37, 140, loadProgress, 2);
                        ImageUtil.drawImage(graphics, energyImage, 37, 140);
                        graphics.setClip(0, 0, DragonKnightMIDlet.screenWidth, DragonKnightMIDlet.screenHeight);
                        graphics.setColor(0);
                        textBuffers[0] = null;
                        break;
                    case 13:
                        // Game over: the picture chosen by loadGameOverImages, then text chosen by
                        // stage the same way.
                        ImageUtil.drawImage(graphics, gameOverImage, 0, 0);
                        if (stage != 6) {
                            drawTypedText(TextStrings.gameOverTexts[0], 8, 165);
                            break;
                        }
                        drawTypedText(TextStrings.gameOverTexts[1], 8, 165);
                        break;
                    case 15:
                    case 28:
                    case 32:
                        ImageUtil.drawImage(graphics, coverImage, 0, 0);
                        // The label of the highlighted title row is drawn at (55, 168).
                        ImageUtil.drawImage(graphics, textImages[titleRow], 55, 168);
                        if (state == 28) {
                            drawOptions();
                        }
                        if (state == 32) {
                            // State 32 draws the overwrite prompt in a grey band across the middle
                            // of the title.
                            graphics.setColor(51, 51, 51);
                            graphics.fillRect(0, 80, DragonKnightMIDlet.screenWidth, 40);
                            graphics.setColor(16777215);
                            TextUtil.drawWrappedText(graphics, TextStrings.newGameOverwritePrompt, 33, 96, 8, TextUtil.cjkCharWidth, TextUtil.fontHeight);
                            graphics.setColor(0);
                            drawBottomLeftAndRight();
                        }
                        break;
                    case 16:
                        // tmpInts[0] counts frames. The first logo shows for 0 to 39 and the
                        // second for 40 to 79. At 80 loading starts and the state leaves 16.
                        if (tmpInts[0] >= 0 && tmpInts[0] < 40) {
                            ImageUtil.drawImage(graphics, logoImage1, 0, 0);
                        }
                        if (tmpInts[0] >= 40 && tmpInts[0] < 80) {
                            ImageUtil.drawImage(graphics, logoImage2, 30, 67);
                        }
                        // tmpInts[0] is still incremented once more after this, but case 16 no
                        // longer runs, so loading starts only once.
                        if (tmpInts[0] == 80) {
                            loadEnergyImage();
                            state = 5;
                            new StageTwoThread(this).start();
                        }
                        tmpInts[0]++;
                        break;
                    case 17:
                        // The prologue: a black fill, the picture, then text revealed by
                        // drawTypedText.
                        graphics.fillRect(0, 0, DragonKnightMIDlet.screenWidth, DragonKnightMIDlet.screenHeight);
                        ImageUtil.drawImage(graphics, introImage, 0, 0);
                        drawTypedText(TextStrings.prologueText, 8, 108);
                        break;
                    case 22:
                        graphics.fillRect(0, 0, DragonKnightMIDlet.screenWidth, DragonKnightMIDlet.screenHeight);
                        ImageUtil.drawImage(graphics, endImage, 0, 0);
                        // Stage 5 gets ending text 0 at y 160. Any other stage gets ending text 2
                        // at y 170, matching the picture that loadEndImages chose.
                        if (stage == 5) {
                            drawTypedText(TextStrings.endingTexts[0], 8, 160);
                            break;
                        }
                        drawTypedText(TextStrings.endingTexts[2], 8, 170);
                        break;
                    case 23:
                        graphics.fillRect(0, 0, DragonKnightMIDlet.screenWidth, DragonKnightMIDlet.screenHeight);
                        // Epilogue text, reached only from the stage 5 ending.
                        drawTypedText(TextStrings.endingTexts[1], 8, 130);
                        break;
                    case 24:
                        drawBackground();
                        // drawHelp reads its scroll offset from tmpInts[4].
                        drawHelp();
                        ImageUtil.drawImage(graphics, sys01Image, DragonKnightMIDlet.screenWidth - sys02Image.getWidth(), DragonKnightMIDlet.screenHeight - sys02Image.getHeight());
                        break;
                    case 25:
                    case 26:
                    case 27:
                        drawBackground();
                        // NTD shop states: the list (25), the purchase prompt (26) and the
                        // stack-full message (27).
                        drawNtdShop();
                        if (state == 25) {
                            drawBottomBar();
                        }
                        if (state == 26) {
                            ImageUtil.drawImage(graphics, mapSys03, 0, 118);
                            graphics.setColor(16777215);
                            String[] ntdPrices = null;
                            switch (shopTab) {
                                case 0:
                                    ntdPrices = TextStrings.weaponNtdPrices;
                                    break;
                                case 1:
                                    ntdPrices = TextStrings.armorNtdPrices;
                                    break;
                                case 2:
                                    ntdPrices = TextStrings.itemNtdPrices;
                                    break;
                                default:
                                    break;
                            }
                            // Weapon and armor prices are read one index after the row, the same
                            // shift drawNtdShop uses. Item prices use the row directly.
                            if (shopTab != 2) {
                                TextUtil.drawWrappedText(graphics, TextStrings.purchasePromptParts[0] + ntdPrices[menuRow + 1] + TextStrings.purchasePromptParts[1], 31, 150, 12, TextUtil.cjkCharWidth, TextUtil.fontHeight);
                            } else {
                                TextUtil.drawWrappedText(graphics, TextStrings.purchasePromptParts[0] + ntdPrices[menuRow] + TextStrings.purchasePromptParts[1], 31, 150, 12, TextUtil.cjkCharWidth, TextUtil.fontHeight);
                            }
                            graphics.setColor(0);
                            drawBottomLeftAndRight();
                        }
                        if (state == 27) {
                            drawBottomLeftOnly();
                        }
                        break;
                    case 29:
                        drawOptions();
                        break;
                    case 31:
                        drawCredits();
                        break;
                    default:
                        break;
                }
                // Shows the finished buffer on the display.
                flushGraphics();
                long frameTime = System.currentTimeMillis() - lastTime;
                // Each frame is padded to BaseMIDlet.frameDelay milliseconds. wait() needs the
                // monitor, hence the synchronized block. A frame that ran long skips the wait and
                // only yields.
                if (frameTime < BaseMIDlet.frameDelay) {
                    synchronized (this) {
                        wait(BaseMIDlet.frameDelay - frameTime);
                        // continue skips Thread.yield, since the wait has already given up the
                        // processor.
                        continue;
                    }
                }
                Thread.yield();
            }
            catch (Exception e) {
                // Any exception in a frame is printed, and the loop goes on with the next frame.
                e.printStackTrace();
            }
        }
    }

    /**
     * In this handler, keypad keys are matched by their Canvas codes, KEY_NUM0 to KEY_NUM9, KEY_STAR
     * and KEY_POUND. The negative codes -1 to -4 are the ones the polling
     * step in run() produces for up, down, left and right. Nothing is handled while inputEnabled
     * is false.
     */
    protected final void keyPressed(int key) {
        if (!inputEnabled) {
            return;
        }
        // States with no case here, such as 5 (loading), 16 (logo) and 31 (credits), ignore keys.
        switch (state) {
            case 0: {
                // -7 pauses. All four frame-driven systems stop while the menu shows. Spawning is
                // only restored if the stage has enemy groups.
                if (key == -7) {
                    stageStarted = false;
                    keyPollEnabled = false;
                    collisionEnabled = false;
                    if (enemyGroupA != null) {
                        spawnEnabled = false;
                    }
                    state = 1;
                }
                // Movement is locked once the boss reports isHoldingHero().
                if ((key == -3 || key == KEY_NUM4) && (boss == null || !boss.isHoldingHero())) {
                    // hero.handleKey receives the raw key code, so both the negative direction
                    // codes and the keypad digits reach it.
                    hero.handleKey(key);
                }
                if ((key == -4 || key == KEY_NUM6) && (boss == null || !boss.isHoldingHero())) {
                    hero.handleKey(key);
                }
                if ((key == -1 || key == KEY_NUM2) && (boss == null || !boss.isHoldingHero())) {
                    hero.handleKey(key);
                }
                if ((key == -2 || key == KEY_NUM8) && (boss == null || !boss.isHoldingHero())) {
                    hero.handleKey(key);
                }
                // The centre key or 5 turns firing on. No key handler in this class turns it off.
                if (key == -5 || key == KEY_NUM5) {
                    hero.setFiring(true);
                }
                if (key == KEY_STAR) {
                    // '*' uses slot A's item and tells useItem it came from slot 1, so that slot
                    // is the one emptied when the count runs out.
                    useItem(equippedItemA, 1);
                }
                if (key == KEY_POUND) {
                    useItem(equippedItemB, 2);
                }
                if (key == KEY_NUM0) {
                    // special attack once the rage bar is full
                    if (rage >= 100) {
                        // The special attack removes a fifth of the boss's current health, not of
                        // its maximum. 30000 becomes 24000, then 19200. rage is emptied and the
                        // 25-frame attack starts.
                        reduceBossHp();
                        specialAttackFrame = 0;
                        rage = 0;
                        specialAttackActive = true;
                    }
                }
                break;
            }
            case 1: {
                // -7 again resumes play, turning back on each flag the pause turned off.
                if (key == -7) {
                    stageStarted = true;
                    keyPollEnabled = true;
                    collisionEnabled = true;
                    if (enemyGroupA != null) {
                        spawnEnabled = true;
                    }
                    state = 0;
                }
                // -6 opens the system menu.
                if (key == -6) {
                    state = 2;
                }
                // With only two slots, up and down both simply flip menuOption.
                if (key == -1 || key == KEY_NUM2) {
                    if (menuOption == 0) {
                        menuOption = 1;
                    } else menuOption = 0;
                }
                if (key == -2 || key == KEY_NUM8) {
                    if (menuOption == 1) {
                        menuOption = 0;
                    } else menuOption = 1;
                }
                if (key == -5 || key == KEY_NUM5) {
                    // The equip list always opens on its first row.
                    menuRow = 0;
                    state = 7;
                }
                break;
            }
            case 2: {
                if (key == -7) {
                    systemMenuRow = 0;
                    state = 1;
                }
                // -6 and the select key do the same thing on the system menu.
                if (key == -6) {
                    if (systemMenuRow == 0) {
                        state = 30;
                    } else {
                        // Progress is saved before LevelOneScript starts, so leaving to the main
                        // menu keeps gold, gear and items.
                        saveGame();
                        loadEnergyImage();
                        state = 5;
                        new LevelOneScript(this).start();
                    }
                    // Reset so the system menu reopens on its first row.
                    systemMenuRow = 0;
                }
                if (key == -5 || key == KEY_NUM5) {
                    if (systemMenuRow == 0) {
                        state = 30;
                    } else {
                        saveGame();
                        loadEnergyImage();
                        state = 5;
                        new LevelOneScript(this).start();
                    }
                    systemMenuRow = 0;
                }
                if (key == -1 || key == KEY_NUM2) {
                    if (systemMenuRow == 0) {
                        systemMenuRow = 1;
                    } else systemMenuRow = 0;
                }
                if (key == -2 || key == KEY_NUM8) {
                    if (systemMenuRow == 1) {
                        systemMenuRow = 0;
                    } else systemMenuRow = 1;
                }
                break;
            }
            case 3: {
                // Left from stage 1 wraps to 5 and right from stage 5 wraps to 1, so stage 6 is
                // never picked here.
                if (key == -3 || key == KEY_NUM4) {
                    if (stage == 1) {
                        stage = 5;
                    } else stage--;
                }
                if (key == -4 || key == KEY_NUM6) {
                    if (stage == 5) {
                        stage = 1;
                    } else stage++;
                }
                // Select and -6 both ask to enter the highlighted stage.
                if (key == -5 || key == KEY_NUM5) {
                    state = 21;
                }
                if (key == -6) {
                    state = 21;
                }
                // -7 leaves stage select through StageLoadThread.
                if (key == -7) {
                    loadEnergyImage();
                    state = 5;
                    new StageLoadThread(this).start();
                }
                break;
            }
            case 4: {
                // Changing tab resets menuRow. A row valid on the item tab, up to 5, would point
                // past the weapon and armor rows, 0 to 3, which are read at menuRow + 1.
                if (key == -3 || key == KEY_NUM4) {
                    if (shopTab == 0) {
                        shopTab = 2;
                    } else shopTab--;
                    menuRow = 0;
                }
                if (key == -4 || key == KEY_NUM6) {
                    if (shopTab == 2) {
                        shopTab = 0;
                    } else shopTab++;
                    menuRow = 0;
                }
                // -6 and select both open the list of the current tab.
                if (key == -6) {
                    state = 19;
                }
                if (key == -7) {
                    // Leaving the shop with -7: stages 1 to 5 go through StorySequenceThread, and
                    // stage 6 goes straight to GameInitThread.
                    if (stage != 6) {
                        loadEnergyImage();
                        state = 5;
                        new StorySequenceThread(this).start();
                    } else {
                        loadEnergyImage();
                        state = 5;
                        new GameInitThread(this).start();
                    }
                }
                if (key == -5 || key == KEY_NUM5) {
                    state = 19;
                }
                break;
            }
            case 6: {
                if (key == -7) {
                    // Either -7 or select moves to the next dialogue line.
                    dialogueLine++;
                }
                if (key == -5 || key == KEY_NUM5) {
                    dialogueLine++;
                }
                switch (stage) {
                    case 6:
                        // Stage 6 has four dialogue lines and the others have three. After the
                        // last line, play resumes with all systems on except spawning.
                        if (dialogueLine == 4) {
                            dialogueLine = 0;
                            state = 0;
                            stageStarted = true;
                            keyPollEnabled = true;
                            collisionEnabled = true;
                        }
                        break;
                    default:
                        if (dialogueLine == 3) {
                            dialogueLine = 0;
                            state = 0;
                            stageStarted = true;
                            keyPollEnabled = true;
                            collisionEnabled = true;
                        }
                        break;
                }
                break;
            }
            case 7: {
                if (key == -6) {
                    // -6 and select both try to equip the highlighted item into the slot chosen by
                    // menuOption.
                    equipItem();
                }
                if (key == -7) {
                    // -7 returns to the status screen without equipping anything.
                    state = 1;
                }
                if (key == -5 || key == KEY_NUM5) {
                    equipItem();
                }
                if (key == -1 || key == KEY_NUM2) {
                    if (menuRow == 0) {
                        // The item list has six rows, 0 to 5, matching itemCounts.
                        menuRow = 5;
                    } else menuRow--;
                }
                if (key == -2 || key == KEY_NUM8) {
                    if (menuRow == 5) {
                        menuRow = 0;
                    } else menuRow++;
                }
                break;
            }
            case 8: {
                // Leaving the message: -6 and select go back to the status screen, and -7 goes
                // back to the item list at row 0.
                if (key == -6) {
                    state = 1;
                }
                if (key == -7) {
                    menuRow = 0;
                    state = 7;
                }
                if (key == -5 || key == KEY_NUM5) {
                    state = 1;
                }
                break;
            }
            case 9: {
                if (key == -6) {
                    // buyItem sets the next state itself (4, 10 or 11). menuRow is reset for the
                    // screen that follows.
                    buyItem(shopTab, menuRow);
                    menuRow = 0;
                }
                if (key == -7) {
                    // -7 cancels the purchase and returns to the shop front.
                    menuRow = 0;
                    state = 4;
                }
                if (key == -5 || key == KEY_NUM5) {
                    buyItem(shopTab, menuRow);
                    menuRow = 0;
                }
                break;
            }
            case 10:
            case 11: {
                // Either key returns to the shop front from the not-enough-gold and stack-full
                // messages.
                if (key == -6) {
                    menuRow = 0;
                    state = 4;
                }
                if (key == -5 || key == KEY_NUM5) {
                    menuRow = 0;
                    state = 4;
                }
                break;
            }
            case 12: {
                // After the hero dies, select hands over to BattleSequenceThread.
                if (key == -5 || key == KEY_NUM5) {
                    loadEnergyImage();
                    state = 5;
                    new BattleSequenceThread(this).start();
                }
                break;
            }
            case 13: {
                if (key == -5 || key == KEY_NUM5) {
                    // Both game-over routes save first. Stages 1 to 5 go to StartThread and stage
                    // 6 to IntroSequenceThread.
                    if (stage != 6) {
                        saveGame();
                        loadEnergyImage();
                        state = 5;
                        new StartThread(this).start();
                        break;
                    }
                    saveGame();
                    loadEnergyImage();
                    state = 5;
                    new IntroSequenceThread(this).start();
                }
                break;
            }
            case 14: {
                if (key == -5 || key == KEY_NUM5) {
                    if (stage != 6 && stage != 5) {
                        // unlockedStages is indexed stage - 1, so [stage] is the next stage.
                        // Clearing stage 5 or 6 unlocks index 5, stage 6, and takes the final
                        // route.
                        unlockedStages[stage] = 1;
                        saveGame();
                        loadEnergyImage();
                        state = 5;
                        new SceneLoadThread(this).start();
                        break;
                    }
                    unlockedStages[5] = 1;
                    saveGame();
                    loadEnergyImage();
                    state = 5;
                    new ResultLoadThread(this).start();
                }
                break;
            }
            case 15: {
                // entries 2 and 5 of the title menu are skipped
                if (key == -3 || key == KEY_NUM4) {
                    if (titleRow == 0) {
                        // The left and right keys here step over rows 2 and 5, so titleRow only
                        // takes 0, 1, 3, 4 or 6 this way.
                        titleRow = 6;
                    } else {
                        titleRow--;
                        if (titleRow == 2) {
                            titleRow--;
                        }
                        if (titleRow == 5) {
                            titleRow--;
                        }
                    }
                }
                if (key == -4 || key == KEY_NUM6) {
                    if (titleRow == 6) {
                        titleRow = 0;
                    } else {
                        titleRow++;
                        if (titleRow == 2) {
                            titleRow++;
                        }
                        if (titleRow == 5) {
                            titleRow++;
                        }
                    }
                }
                if (key == -5 || key == KEY_NUM5) {
                    switch (titleRow) {
                        case 0:
                            // New game goes through the overwrite prompt, state 32, before
                            // anything else happens.
                            state = 32;
                            break;
                        case 1: {
                            // loadGame fills the fields before the thread starts, so the thread
                            // sees the saved progress.
                            loadGame();
                            loadEnergyImage();
                            state = 5;
                            new PhaseLoadThread(this).start();
                            break;
                        }
                        case 2: {
                            loadGame();
                            loadEnergyImage();
                            state = 5;
                            new StageOneThread(this).start();
                            break;
                        }
                        case 3:
                            // Help opens with its scroll offset (tmpInts[4]) at 0. Polling is
                            // switched on so held up and down keys scroll.
                            tmpInts[4] = 0;
                            state = 24;
                            keyPollEnabled = true;
                            break;
                        case 4:
                            // Row 4 opens the sound options from the title, state 28.
                            state = 28;
                            break;
                        case 5:
                            // The NTD shop opens on tab 0, row 0.
                            shopTab = 0;
                            menuRow = 0;
                            state = 25;
                            break;
                        case 6:
                            // Progress is saved before the MIDlet quits.
                            saveGame();
                            midlet.quit();
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case 17: {
                // Select on the prologue moves on through MenuLoadThread. Keys only get here while
                // inputEnabled is true.
                if (key == -5 || key == KEY_NUM5) {
                    loadEnergyImage();
                    state = 5;
                    new MenuLoadThread(this).start();
                }
                break;
            }
            case 18: {
                // Any key closes the hint and returns to stage select.
                state = 3;
                break;
            }
            case 19: {
                if (key == -6) {
                    // -6 or select asks to confirm the highlighted row, state 9.
                    state = 9;
                }
                if (key == -7) {
                    // -7 goes back to the shop front with the cursor reset.
                    menuRow = 0;
                    state = 4;
                }
                if (key == -1 || key == KEY_NUM2) {
                    // The item tab has six rows, 0 to 5. The weapon and armor tabs have four, 0 to
                    // 3, shown from list index 1.
                    if (shopTab == 2) {
                        if (menuRow == 0) {
                            menuRow = 5;
                        } else menuRow--;
                    } else if (menuRow == 0) {
                        menuRow = 3;
                    } else menuRow--;
                }
                if (key == -2 || key == KEY_NUM8) {
                    if (shopTab == 2) {
                        if (menuRow == 5) {
                            menuRow = 0;
                        } else menuRow++;
                    } else if (menuRow == 3) {
                        menuRow = 0;
                    } else menuRow++;
                }
                if (key == -5 || key == KEY_NUM5) {
                    state = 9;
                }
                break;
            }
            case 20: {
                // Either key returns to stage select, set back to stage 1.
                if (key == -6) {
                    stage = 1;
                    state = 3;
                }
                if (key == -5 || key == KEY_NUM5) {
                    stage = 1;
                    state = 3;
                }
                break;
            }
            case 21: {
                if (key == -6) {
                    // Only an unlocked stage starts, through GameInitThread. A locked one shows
                    // the locked message, state 20.
                    if (unlockedStages[stage - 1] == 1) {
                        loadEnergyImage();
                        state = 5;
                        new GameInitThread(this).start();
                    } else {
                        state = 20;
                    }
                }
                if (key == -7) {
                    // -7 cancels and puts the selection back on stage 1.
                    stage = 1;
                    state = 3;
                }
                if (key == -5 || key == KEY_NUM5) {
                    if (unlockedStages[stage - 1] == 1) {
                        loadEnergyImage();
                        state = 5;
                        new GameInitThread(this).start();
                        break;
                    }
                    state = 20;
                }
                break;
            }
            case 22: {
                // After the stage 5 ending, select moves to the epilogue (23) with typing
                // restarted and input off. After any other ending it starts BonusStageScript.
                if ((key == -5 || key == KEY_NUM5) && stage == 5) {
                    typeTick = 0;
                    typedChars = 0;
                    inputEnabled = false;
                    state = 23;
                } else if (key == -5 || key == KEY_NUM5) {
                    loadEnergyImage();
                    state = 5;
                    new BonusStageScript(this).start();
                }
                break;
            }
            case 23: {
                if (key == -5 || key == KEY_NUM5) {
                    loadEnergyImage();
                    state = 5;
                    new FinalSequenceThread(this).start();
                }
                break;
            }
            case 24: {
                if (key == -7) {
                    // Leaving help turns polling off again and returns to the title at row 0.
                    keyPollEnabled = false;
                    titleRow = 0;
                    state = 15;
                }
                // The help scroll moves in steps of 5 and stays between 0 and -95.
                if ((key == -1 || key == KEY_NUM2) && tmpInts[4] < 0) {
                    tmpInts[4] += 5;
                }
                if ((key == -2 || key == KEY_NUM8) && tmpInts[4] >= -90) {
                    tmpInts[4] -= 5;
                }
                break;
            }
            case 25: {
                // -6 or select opens the purchase prompt for the highlighted row.
                if (key == -5 || key == KEY_NUM5) {
                    state = 26;
                }
                if (key == -6) {
                    state = 26;
                }
                if (key == -7) {
                    // -7 leaves the NTD shop for the title at row 0.
                    titleRow = 0;
                    state = 15;
                }
                // The NTD shop's weapon and armor tabs have five rows, 0 to 4, one more than the
                // gold shop. Item rows are 0 to 5.
                if (key == -1 || key == KEY_NUM2) {
                    if (shopTab == 2) {
                        if (menuRow == 0) {
                            menuRow = 5;
                        } else menuRow--;
                    } else if (menuRow == 0) {
                        menuRow = 4;
                    } else menuRow--;
                }
                if (key == -2 || key == KEY_NUM8) {
                    if (shopTab == 2) {
                        if (menuRow == 5) {
                            menuRow = 0;
                        } else menuRow++;
                    } else if (menuRow == 4) {
                        menuRow = 0;
                    } else menuRow++;
                }
                if (key == -3 || key == KEY_NUM4) {
                    // Tabs wrap within 0 to 2, and each change puts the cursor on row 0.
                    if (shopTab == 0) {
                        shopTab = 2;
                    } else shopTab--;
                    menuRow = 0;
                }
                if (key == -4 || key == KEY_NUM6) {
                    if (shopTab == 2) {
                        shopTab = 0;
                    } else shopTab++;
                    menuRow = 0;
                }
                break;
            }
            case 26: {
                if (key == -7) {
                    // -7 cancels back to the list on tab 0.
                    shopTab = 0;
                    menuRow = 0;
                    state = 25;
                }
                if (key == -6) {
                    // grantNtdItem sets the next state itself: 25 on success, or 27 when the item
                    // stack is full.
                    grantNtdItem(shopTab, menuRow);
                }
                if (key == -5 || key == KEY_NUM5) {
                    grantNtdItem(shopTab, menuRow);
                }
                break;
            }
            case 27: {
                if (key == -6) {
                    // Either key closes the stack-full message and returns to the list on tab 0.
                    shopTab = 0;
                    menuRow = 0;
                    state = 25;
                }
                if (key == -5 || key == KEY_NUM5) {
                    shopTab = 0;
                    menuRow = 0;
                    state = 25;
                }
                break;
            }
            case 28:
            case 29:
            case 30: {
                if (key == -3 || key == KEY_NUM4) {
                    // Left picks sound on and right picks sound off.
                    soundChoice = 0;
                }
                if (key == -4 || key == KEY_NUM6) {
                    soundChoice = 1;
                }
                // soundChoice 0 means sound on. state is set to the menu being returned to
                // before playMusic, because playMusic picks the tune from state.
                if (key == -5 || key == KEY_NUM5) {
                    if (soundChoice == 0) {
                        musicOn = true;
                    } else musicOn = false;
                    // titleRow is reset on either route, so the title reopens on its first row.
                    titleRow = 0;
                    if (state == 30) {
                        state = 2;
                    } else {
                        state = 15;
                    }
                    playMusic();
                }
                break;
            }
            case 32: {
                if (key == -7) {
                    // -7 backs out to the title without starting anything.
                    state = 15;
                }
                if (key == -6) {
                    // -6 confirms the new game and starts LevelThreeScript.
                    loadEnergyImage();
                    state = 5;
                    new LevelThreeScript(this).start();
                }
                // -5 and '5' fall through to the same start as -6.
                if (key != -5 && key != KEY_NUM5) {
                    break;
                }
                loadEnergyImage();
                state = 5;
                new LevelThreeScript(this).start();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Held and released keys are only passed to the hero. Menus ignore them.
     */
    protected final void keyRepeated(int key) {
        if (hero != null) {
            hero.setHeldKey(key);
        }
    }

    protected final void keyReleased(int key) {
        if (hero != null) {
            hero.setHeldKey(0);
        }
    }

    /**
     * The credits scroll up one pixel per frame from just below the screen, clipped to y 160 and
     * below. Roles and names advance by one font height plus 20 per line.
     */
    private void drawCredits() {
        // A grey backdrop, then the credits picture at the top. The picture is drawn before the
        // clip is set, so it stays whole.
        graphics.setColor(51, 51, 51);
        graphics.fillRect(0, 0, DragonKnightMIDlet.screenWidth, DragonKnightMIDlet.screenHeight);
        ImageUtil.drawImage(graphics, loadingImage, 12, 25);
        // From here on, only y 160 and below is painted, so scrolling text vanishes as it passes
        // that line.
        graphics.setClip(0, 160, DragonKnightMIDlet.screenWidth, DragonKnightMIDlet.screenHeight);
        graphics.setColor(16777215);
        int y = DragonKnightMIDlet.screenHeight + 10;
        for (int i = 0; i < TextStrings.creditsRoles.length; i++) {
            // Role i lands at screenHeight + 10 + i * (fontHeight + 20) + creditsOffset, because y
            // gains 20 after each line and the i * fontHeight term adds the rest.
            TextUtil.drawSpacedText(graphics, TextStrings.creditsRoles[i], 20, y + i * TextUtil.fontHeight + creditsOffset, TextUtil.cjkCharWidth);
            y += 20;
        }
        int nameY = DragonKnightMIDlet.screenHeight + 10;
        for (int i = 0; i < TextStrings.creditsNames.length; i++) {
            // Name 1 is drawn with ASCII spacing, and every other name uses CJK spacing.
            if (i == 1) {
                TextUtil.drawSpacedText(graphics, TextStrings.creditsNames[i], 100, nameY + i * TextUtil.fontHeight + creditsOffset, TextUtil.asciiCharWidth);
            } else {
                TextUtil.drawSpacedText(graphics, TextStrings.creditsNames[i], 100, nameY + i * TextUtil.fontHeight + creditsOffset, TextUtil.cjkCharWidth);
            }
            nameY += 20;
            if (i == TextStrings.creditsNames.length - 1) {
                // After the last name, nameY also gains i * fontHeight, so it catches up with the
                // last name's drawn position, and the logos start below it.
                nameY += i * TextUtil.fontHeight;
            }
        }
        nameY += 20;
        ImageUtil.drawImage(graphics, logoImage3, 26, nameY + creditsOffset);
        nameY += 60;
        ImageUtil.drawImage(graphics, logoImage4, 37, nameY + creditsOffset);
        nameY += 120;
        TextUtil.drawSpacedText(graphics, TextStrings.copyrightText, 10, nameY + creditsOffset, TextUtil.asciiCharWidth);
        graphics.setClip(0, 0, DragonKnightMIDlet.screenWidth, DragonKnightMIDlet.screenHeight);
        // After 500 frames the loop itself sleeps 5 seconds inside this draw call, so the screen
        // holds before the next script starts.
        if (creditsOffset == -500) {
            creditsOffset = 0;
            try {
                Thread.sleep(5000L);
                loadEnergyImage();
                state = 5;
                // LevelFourScript takes over behind the loading screen.
                new LevelFourScript(this).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            creditsOffset--;
        }
        graphics.setColor(0);
    }

    /**
     * Full-screen sound options panel for states 28, 29 and 30, drawn over the title or the system
     * menu.
     */
    private void drawOptions() {
        graphics.setColor(51, 51, 51);
        graphics.fillRect(0, 0, DragonKnightMIDlet.screenWidth, DragonKnightMIDlet.screenHeight);
        graphics.setColor(16777215);
        TextUtil.drawSpacedText(graphics, TextStrings.musicPrompt, 48, 100, TextUtil.cjkCharWidth);
        // The chosen setting is drawn outlined and the other one plain.
        if (soundChoice == 0) {
            TextUtil.drawOutlinedText(graphics, TextStrings.soundOnLabel, 70, 140, TextUtil.cjkCharWidth, 16753920, 16777215);
        } else {
            TextUtil.drawSpacedText(graphics, TextStrings.soundOnLabel, 70, 140, TextUtil.cjkCharWidth);
        }
        if (soundChoice == 1) {
            TextUtil.drawOutlinedText(graphics, TextStrings.soundOffLabel, 110, 140, TextUtil.cjkCharWidth, 16753920, 16777215);
        } else {
            TextUtil.drawSpacedText(graphics, TextStrings.soundOffLabel, 110, 140, TextUtil.cjkCharWidth);
        }
        graphics.setColor(0);
    }

    /**
     * Solid backdrop for the status and system menus, states 1, 2, 7, 8 and 30.
     */
    private void fillBackground() {
        graphics.setColor(173, 152, 109);
        graphics.fillRect(0, 0, DragonKnightMIDlet.screenWidth, DragonKnightMIDlet.screenHeight);
        graphics.setColor(0);
    }

    /**
     * This draws the NTD shop, states 25 to 27. Tab images come in pairs: odd indexes are the
     * selected look.
     */
    private void drawNtdShop() {
        if (shopTab == 0) {
            ImageUtil.drawImage(graphics, shopTabImages[1], 3, 60);
        } else {
            ImageUtil.drawImage(graphics, shopTabImages[0], 3, 60);
        }
        if (shopTab == 1) {
            ImageUtil.drawImage(graphics, shopTabImages[3], 82, 60);
        } else {
            ImageUtil.drawImage(graphics, shopTabImages[2], 82, 60);
        }
        if (shopTab == 2) {
            ImageUtil.drawImage(graphics, shopTabImages[5], 160, 60);
        } else {
            ImageUtil.drawImage(graphics, shopTabImages[4], 160, 60);
        }
        // Two panels: one behind the list and one behind the description.
        ImageUtil.drawImage(graphics, mapSys03, 0, 118);
        ImageUtil.drawImage(graphics, mapSys03, 0, 210);
        graphics.setColor(16777215);
        // The NTD shop's title is shopTitles[1]. The gold shop uses shopTitles[0].
        TextUtil.drawSpacedText(graphics, TextStrings.shopTitles[1], 15, 45, TextUtil.cjkCharWidth);
        if (shopTab == 0) {
            // Each tab shows its own portrait at the bottom-left.
            ImageUtil.drawImage(graphics, heroPortrait2, 0, 217);
            // Three columns: names at x 50, prices at x 150 and the NTD mark at x 200, from y 139.
            // tmpInts[4] counts lines and is reset before each column, and tmpInts[3], the end
            // index, is set once and reused.
            tmpInts[0] = 50;
            tmpInts[1] = 139;
            tmpInts[4] = 0;
            // The lists page at four rows. Rows 0 to 3 show the first page and rows 4 and 5 the
            // next. For weapons and armor the second page holds only index 5.
            if (menuRow != 4 && menuRow != 5) {
                tmpInts[2] = 1;
                tmpInts[3] = 5;
            } else {
                tmpInts[2] = 5;
                tmpInts[3] = 6;
            }
            while (tmpInts[2] < tmpInts[3]) {
                TextUtil.drawSpacedText(graphics, TextStrings.weaponNames[tmpInts[2]], tmpInts[0], tmpInts[1] + TextUtil.fontHeight * tmpInts[4], TextUtil.cjkCharWidth);
                tmpInts[4]++;
                tmpInts[2]++;
            }
            tmpInts[0] = 150;
            tmpInts[4] = 0;
            if (menuRow != 4 && menuRow != 5) {
                tmpInts[2] = 1;
            } else {
                tmpInts[2] = 5;
            }
            while (tmpInts[2] < tmpInts[3]) {
                TextUtil.drawSpacedText(graphics, TextStrings.weaponNtdPrices[tmpInts[2]], tmpInts[0], tmpInts[1] + TextUtil.fontHeight * tmpInts[4], TextUtil.digitCharWidth);
                tmpInts[4]++;
                tmpInts[2]++;
            }
            tmpInts[0] = 200;
            tmpInts[4] = 0;
            if (menuRow != 4 && menuRow != 5) {
                tmpInts[2] = 1;
            } else {
                tmpInts[2] = 5;
            }
            while (tmpInts[2] < tmpInts[3]) {
                TextUtil.drawSpacedText(graphics, "NTD", tmpInts[0], tmpInts[1] + TextUtil.fontHeight * tmpInts[4], TextUtil.asciiCharWidth);
                tmpInts[4]++;
                tmpInts[2]++;
            }
            // In state 27 the description space shows the stack-full text instead.
            if (state != 27) {
                tmpInts[0] = 80;
                tmpInts[1] = 250;
                // Descriptions use menuRow + 1 for weapons and armor, the same shift as the names.
                TextUtil.drawWrappedText(graphics, TextStrings.weaponDescriptions[menuRow + 1], tmpInts[0], tmpInts[1], 10, TextUtil.cjkCharWidth, TextUtil.fontHeight);
            }
        }
        if (shopTab == 1) {
            ImageUtil.drawImage(graphics, heroPortrait3, 0, 217);
            tmpInts[0] = 50;
            tmpInts[1] = 139;
            tmpInts[4] = 0;
            if (menuRow != 4 && menuRow != 5) {
                tmpInts[2] = 1;
                tmpInts[3] = 5;
            } else {
                tmpInts[2] = 5;
                tmpInts[3] = 6;
            }
            while (tmpInts[2] < tmpInts[3]) {
                TextUtil.drawSpacedText(graphics, TextStrings.armorNames[tmpInts[2]], tmpInts[0], tmpInts[1] + TextUtil.fontHeight * tmpInts[4], TextUtil.cjkCharWidth);
                tmpInts[4]++;
                tmpInts[2]++;
            }
            tmpInts[0] = 150;
            tmpInts[4] = 0;
            if (menuRow != 4 && menuRow != 5) {
                tmpInts[2] = 1;
            } else {
                tmpInts[2] = 5;
            }
            while (tmpInts[2] < tmpInts[3]) {
                TextUtil.drawSpacedText(graphics, TextStrings.armorNtdPrices[tmpInts[2]], tmpInts[0], tmpInts[1] + TextUtil.fontHeight * tmpInts[4], TextUtil.digitCharWidth);
                tmpInts[4]++;
                tmpInts[2]++;
            }
            tmpInts[0] = 200;
            tmpInts[4] = 0;
            if (menuRow != 4 && menuRow != 5) {
                tmpInts[2] = 1;
            } else {
                tmpInts[2] = 5;
            }
            while (tmpInts[2] < tmpInts[3]) {
                TextUtil.drawSpacedText(graphics, "NTD", tmpInts[0], tmpInts[1] + TextUtil.fontHeight * tmpInts[4], TextUtil.asciiCharWidth);
                tmpInts[4]++;
                tmpInts[2]++;
            }
            if (state != 27) {
                tmpInts[0] = 80;
                tmpInts[1] = 250;
                TextUtil.drawWrappedText(graphics, TextStrings.armorDescriptions[menuRow + 1], tmpInts[0], tmpInts[1], 10, TextUtil.cjkCharWidth, TextUtil.fontHeight);
            }
        }
        if (shopTab == 2) {
            ImageUtil.drawImage(graphics, heroPortrait1, 0, 217);
            // The item tab starts at index 0, with the first page 0 to 3 and the second 4 and 5.
            tmpInts[0] = 50;
            tmpInts[1] = 139;
            tmpInts[4] = 0;
            if (menuRow != 4 && menuRow != 5) {
                tmpInts[2] = 0;
                tmpInts[3] = 4;
            } else {
                tmpInts[2] = 4;
                tmpInts[3] = 6;
            }
            while (tmpInts[2] < tmpInts[3]) {
                TextUtil.drawSpacedText(graphics, TextStrings.itemNames[tmpInts[2]], tmpInts[0], tmpInts[1] + TextUtil.fontHeight * tmpInts[4], TextUtil.cjkCharWidth);
                tmpInts[4]++;
                tmpInts[2]++;
            }
            tmpInts[0] = 150;
            tmpInts[4] = 0;
            if (menuRow != 4 && menuRow != 5) {
                tmpInts[2] = 0;
            } else {
                tmpInts[2] = 4;
            }
            while (tmpInts[2] < tmpInts[3]) {
                TextUtil.drawSpacedText(graphics, TextStrings.itemNtdPrices[tmpInts[2]], tmpInts[0], tmpInts[1] + TextUtil.fontHeight * tmpInts[4], TextUtil.digitCharWidth);
                tmpInts[4]++;
                tmpInts[2]++;
            }
            tmpInts[0] = 200;
            tmpInts[4] = 0;
            if (menuRow != 4 && menuRow != 5) {
                tmpInts[2] = 0;
            } else {
                tmpInts[2] = 4;
            }
            while (tmpInts[2] < tmpInts[3]) {
                TextUtil.drawSpacedText(graphics, "NTD", tmpInts[0], tmpInts[1] + TextUtil.fontHeight * tmpInts[4], TextUtil.asciiCharWidth);
                tmpInts[4]++;
                tmpInts[2]++;
            }
            if (state != 27) {
                tmpInts[0] = 80;
                tmpInts[1] = 250;
                TextUtil.drawWrappedText(graphics, TextStrings.itemDescriptions[menuRow], tmpInts[0], tmpInts[1], 10, TextUtil.cjkCharWidth, TextUtil.fontHeight);
            }
        }
        // The cursor sits at x 15, y 130, which is 9 pixels above the first list line at y 139.
        tmpInts[0] = 15;
        tmpInts[1] = 130;
        // The cursor row is menuRow within its page, so 4 and 5 sit on the first two lines.
        switch (menuRow) {
            case 0:
            case 4:
                break;
            case 1:
            case 5:
                tmpInts[1] += 1 * TextUtil.fontHeight;
                break;
            case 2:
                tmpInts[1] += 2 * TextUtil.fontHeight;
                break;
            case 3:
                tmpInts[1] += 3 * TextUtil.fontHeight;
                break;
            default:
                break;
        }
        ImageUtil.drawImage(graphics, cursorImage, tmpInts[0], tmpInts[1]);
        if (state == 27) {
            tmpInts[0] = 85;
            tmpInts[1] = 250;
            // The stack-full text at x 85 takes the description's place.
            TextUtil.drawWrappedText(graphics, TextStrings.itemFullText, tmpInts[0], tmpInts[1], 10, TextUtil.cjkCharWidth, TextUtil.fontHeight);
        }
        graphics.setColor(0);
    }

    /**
     * The control lines start below the last help line, and all lines shift by the scroll offset
     * in tmpInts[4]. Control lines 5 and 7 use digit and ASCII widths.
     */
    private void drawHelp() {
        tmpInts[0] = 8;
        tmpInts[1] = 20;
        tmpInts[2] = 0;
        while (tmpInts[2] < TextStrings.helpTexts.length) {
            TextUtil.drawSpacedText(graphics, TextStrings.helpTexts[tmpInts[2]], tmpInts[0], tmpInts[1] + tmpInts[2] * TextUtil.fontHeight + tmpInts[4], TextUtil.cjkCharWidth);
            if (tmpInts[2] == TextStrings.helpTexts.length - 1) {
                // For example, with 10 help lines, publisher line k is drawn at 20 + (10 + k) *
                // fontHeight + the scroll offset.
                tmpInts[1] += (tmpInts[2] + 1) * TextUtil.fontHeight;
            }
            tmpInts[2]++;
        }
        // tmpInts[2] is reset so the publisher lines count from 0 again.
        tmpInts[2] = 0;
        while (tmpInts[2] < TextStrings.publisherInfo.length) {
            if (tmpInts[2] == 5) {
                TextUtil.drawSpacedText(graphics, TextStrings.publisherInfo[tmpInts[2]], tmpInts[0], tmpInts[1] + tmpInts[2] * TextUtil.fontHeight + tmpInts[4], TextUtil.digitCharWidth);
            } else if (tmpInts[2] == 7) {
                TextUtil.drawSpacedText(graphics, TextStrings.publisherInfo[tmpInts[2]], tmpInts[0], tmpInts[1] + tmpInts[2] * TextUtil.fontHeight + tmpInts[4], TextUtil.asciiCharWidth);
            } else {
                TextUtil.drawSpacedText(graphics, TextStrings.publisherInfo[tmpInts[2]], tmpInts[0], tmpInts[1] + tmpInts[2] * TextUtil.fontHeight + tmpInts[4], TextUtil.cjkCharWidth);
            }
            tmpInts[2]++;
        }
    }

    /**
     * The item list is drawn in itemCounts order. The cursor row and description follow menuRow, 0
     * to 5.
     */
    private void drawItemSelect() {
        // Two backdrops: the list panel at y 20 and the description panel at y 120.
        ImageUtil.drawImage(graphics, menuBack1, 0, 20);
        ImageUtil.drawImage(graphics, menuBack2, 0, 120);
        graphics.setColor(16777215);
        TextUtil.drawSpacedText(graphics, TextStrings.selectEquipPrompt, 26, 35, TextUtil.cjkCharWidth);
        tmpInts[0] = TextStrings.itemNames.length - 1;
        while (tmpInts[0] >= 0) {
            // Row i is at y 55 + i * fontHeight, with the name at x 40 and the owned count at x
            // 145.
            TextUtil.drawSpacedText(graphics, TextStrings.itemNames[tmpInts[0]], 40, 55 + TextUtil.fontHeight * tmpInts[0], TextUtil.cjkCharWidth);
            TextUtil.drawSpacedText(graphics, String.valueOf(itemCounts[tmpInts[0]]), 145, 55 + TextUtil.fontHeight * tmpInts[0], TextUtil.digitCharWidth);
            tmpInts[0]--;
        }
        // The cursor starts at y 46, 9 pixels above row 0, and drops one font height per row.
        tmpInts[0] = 10;
        tmpInts[1] = 46;
        switch (menuRow) {
            case 0:
                break;
            case 1:
                tmpInts[1] += 1 * TextUtil.fontHeight;
                break;
            case 2:
                tmpInts[1] += 2 * TextUtil.fontHeight;
                break;
            case 3:
                tmpInts[1] += 3 * TextUtil.fontHeight;
                break;
            case 4:
                tmpInts[1] += 4 * TextUtil.fontHeight;
                break;
            case 5:
                tmpInts[1] += 5 * TextUtil.fontHeight;
                break;
            default:
                break;
        }
        ImageUtil.drawImage(graphics, cursorImage, tmpInts[0], tmpInts[1]);
        tmpInts[0] = 17;
        tmpInts[1] = 162;
        // The description of the highlighted item, at (17, 162).
        TextUtil.drawWrappedText(graphics, TextStrings.itemDescriptions[menuRow], tmpInts[0], tmpInts[1], 10, TextUtil.cjkCharWidth, TextUtil.fontHeight);
        graphics.setColor(0);
    }

    // Plays the explosion animation of defeated enemies
    private void drawExplosions(BossBase[] enemies) {
        if (enemies != null) {
            tmpInts[0] = enemies.length - 1;
            while (tmpInts[0] >= 0) {
                // Here the exploding flag marks a running explosion, and getExplosionFrame() is its
                // frame index, 0 to 5. Each frame draws the current explosion image and stores the
                // next index. Frame 5 ends the explosion and is the only place hitCount grows. A
                // kill therefore counts about six frames after it happens.
                if (enemies[tmpInts[0]].isExploding()) {
                    switch (enemies[tmpInts[0]].getExplosionFrame()) {
                        case 0:
                            tmpImages[0] = explosionImages[0];
                            tmpInts[1] = 1;
                            break;
                        case 1:
                            tmpImages[0] = explosionImages[1];
                            tmpInts[1] = 2;
                            break;
                        case 2:
                            tmpImages[0] = explosionImages[2];
                            tmpInts[1] = 3;
                            break;
                        case 3:
                            tmpImages[0] = explosionImages[3];
                            tmpInts[1] = 4;
                            break;
                        case 4:
                            tmpImages[0] = explosionImages[4];
                            tmpInts[1] = 5;
                            break;
                        case 5:
                            tmpImages[0] = explosionImages[5];
                            tmpInts[1] = 0;
                            // Only frame 5 clears the flag. After that the enemy is neither drawn
                            // here nor hit by anything, until the spawn step revives its group.
                            enemies[tmpInts[0]].setExploding(false);
                            hitCount++;
                            break;
                        default:
                            break;
                    }
                    // The next frame index is stored before drawing, so the following frame shows
                    // the next image. After frame 5 it is stored as 0.
                    enemies[tmpInts[0]].setExplosionFrame(tmpInts[1]);
                    // Drawn at the position saved when the enemy died, not at its current
                    // position.
                    ImageUtil.drawImage(graphics, tmpImages[0], enemies[tmpInts[0]].getDeathPosition()[0], enemies[tmpInts[0]].getDeathPosition()[1]);
                }
                tmpInts[0]--;
            }
            // tmpImages[0] is cleared so it holds no image after the pass.
            tmpImages[0] = null;
        }
    }

    /**
     * Mode picks the text start x: 65 for the stage name, 42 for the item-unavailable text and 10
     * for the longer item-gained line.
     */
    private void drawMessage(String text, int mode) {
        graphics.setColor(51, 51, 51);
        // A grey band from y 100 to 120 sits behind the text, which is drawn at y 115.
        graphics.fillRect(0, 100, DragonKnightMIDlet.screenWidth, 20);
        graphics.setColor(16777215);
        switch (mode) {
            case 1:
                tmpInts[0] = 65;
                break;
            case 2:
                tmpInts[0] = 42;
                break;
            case 3:
                tmpInts[0] = 10;
                break;
            default:
                break;
        }
        tmpInts[1] = 115;
        TextUtil.drawSpacedText(graphics, text, tmpInts[0], tmpInts[1], TextUtil.cjkCharWidth);
        graphics.setColor(0);
    }

    private void drawShop() {
        // mapBackground holds the shop backdrop here, as set by loadShopImages.
        ImageUtil.drawImage(graphics, mapBackground, 0, 0);
        // The tabs sit at x 3, 60 and 118. The selected tab uses its odd-index image.
        if (shopTab == 0) {
            ImageUtil.drawImage(graphics, shopTabImages[1], 3, 35);
        } else {
            ImageUtil.drawImage(graphics, shopTabImages[0], 3, 35);
        }
        if (shopTab == 1) {
            ImageUtil.drawImage(graphics, shopTabImages[3], 60, 35);
        } else {
            ImageUtil.drawImage(graphics, shopTabImages[2], 60, 35);
        }
        if (shopTab == 2) {
            ImageUtil.drawImage(graphics, shopTabImages[5], 118, 35);
        } else {
            ImageUtil.drawImage(graphics, shopTabImages[4], 118, 35);
        }
        // The list panel is drawn only in state 19, the list itself.
        if (state == 19) {
            ImageUtil.drawImage(graphics, mapSys03, 0, 70);
        }
        graphics.setColor(16777215);
        TextUtil.drawSpacedText(graphics, TextStrings.shopTitles[0], 10, 25, TextUtil.cjkCharWidth);
        if (shopTab == 0) {
            // The tab's portrait at (4, 143).
            ImageUtil.drawImage(graphics, heroPortrait2, 4, 143);
            if (state == 19) {
                tmpInts[0] = 30;
                tmpInts[1] = 80;
                // The gold shop lists weapon and armor indexes 1 to length - 2, so the first and
                // last entries are never offered for gold.
                tmpInts[3] = TextStrings.weaponNames.length - 1;
                tmpInts[2] = 1;
                while (tmpInts[2] < tmpInts[3]) {
                    // Weapon index i is drawn at y 80 + (i - 1) * fontHeight, so index 1 takes the
                    // first line and row menuRow shows index menuRow + 1.
                    TextUtil.drawSpacedText(graphics, TextStrings.weaponNames[tmpInts[2]], tmpInts[0], tmpInts[1] + TextUtil.fontHeight * (tmpInts[2] - 1), TextUtil.cjkCharWidth);
                    tmpInts[2]++;
                }
                tmpInts[0] = 120;
                // tmpInts[3] now comes from the price list and is reused for the G column.
                tmpInts[3] = TextStrings.weaponPrices.length - 1;
                tmpInts[2] = 1;
                while (tmpInts[2] < tmpInts[3]) {
                    TextUtil.drawSpacedText(graphics, TextStrings.weaponPrices[tmpInts[2]], tmpInts[0], tmpInts[1] + TextUtil.fontHeight * (tmpInts[2] - 1), TextUtil.digitCharWidth);
                    tmpInts[2]++;
                }
                tmpInts[0] = 170;
                tmpInts[2] = 1;
                while (tmpInts[2] < tmpInts[3]) {
                    TextUtil.drawSpacedText(graphics, "G", tmpInts[0], tmpInts[1] + TextUtil.fontHeight * (tmpInts[2] - 1), TextUtil.asciiCharWidth);
                    tmpInts[2]++;
                }
                tmpInts[0] = 67;
                tmpInts[1] = 160;
                // Description of the highlighted row, shifted by one like the names.
                TextUtil.drawWrappedText(graphics, TextStrings.weaponDescriptions[menuRow + 1], tmpInts[0], tmpInts[1], 7, TextUtil.cjkCharWidth, TextUtil.fontHeight);
            }
        }
        if (shopTab == 1) {
            ImageUtil.drawImage(graphics, heroPortrait3, 4, 143);
            if (state == 19) {
                tmpInts[0] = 30;
                tmpInts[1] = 80;
                tmpInts[3] = TextStrings.armorNames.length - 1;
                tmpInts[2] = 1;
                while (tmpInts[2] < tmpInts[3]) {
                    TextUtil.drawSpacedText(graphics, TextStrings.armorNames[tmpInts[2]], tmpInts[0], tmpInts[1] + TextUtil.fontHeight * (tmpInts[2] - 1), TextUtil.cjkCharWidth);
                    tmpInts[2]++;
                }
                tmpInts[0] = 120;
                tmpInts[3] = TextStrings.armorPrices.length - 1;
                tmpInts[2] = 1;
                while (tmpInts[2] < tmpInts[3]) {
                    TextUtil.drawSpacedText(graphics, TextStrings.armorPrices[tmpInts[2]], tmpInts[0], tmpInts[1] + TextUtil.fontHeight * (tmpInts[2] - 1), TextUtil.digitCharWidth);
                    tmpInts[2]++;
                }
                tmpInts[0] = 170;
                tmpInts[2] = 1;
                while (tmpInts[2] < tmpInts[3]) {
                    TextUtil.drawSpacedText(graphics, "G", tmpInts[0], tmpInts[1] + TextUtil.fontHeight * (tmpInts[2] - 1), TextUtil.asciiCharWidth);
                    tmpInts[2]++;
                }
                tmpInts[0] = 67;
                tmpInts[1] = 160;
                TextUtil.drawWrappedText(graphics, TextStrings.armorDescriptions[menuRow + 1], tmpInts[0], tmpInts[1], 7, TextUtil.cjkCharWidth, TextUtil.fontHeight);
            }
        }
        if (shopTab == 2) {
            ImageUtil.drawImage(graphics, heroPortrait1, 4, 143);
            if (state == 19) {
                tmpInts[0] = 30;
                tmpInts[1] = 80;
                tmpInts[4] = 0;
                // Item rows page the same way as in drawNtdShop: 0 to 3, then 4 and 5.
                if (menuRow != 4 && menuRow != 5) {
                    tmpInts[2] = 0;
                    tmpInts[3] = 4;
                } else {
                    tmpInts[2] = 4;
                    tmpInts[3] = 6;
                }
                while (tmpInts[2] < tmpInts[3]) {
                    TextUtil.drawSpacedText(graphics, TextStrings.itemNames[tmpInts[2]], tmpInts[0], tmpInts[1] + TextUtil.fontHeight * tmpInts[4], TextUtil.cjkCharWidth);
                    tmpInts[4]++;
                    tmpInts[2]++;
                }
                tmpInts[0] = 120;
                tmpInts[4] = 0;
                if (menuRow != 4 && menuRow != 5) {
                    tmpInts[2] = 0;
                } else {
                    tmpInts[2] = 4;
                }
                while (tmpInts[2] < tmpInts[3]) {
                    TextUtil.drawSpacedText(graphics, TextStrings.itemPrices[tmpInts[2]], tmpInts[0], tmpInts[1] + TextUtil.fontHeight * tmpInts[4], TextUtil.digitCharWidth);
                    tmpInts[4]++;
                    tmpInts[2]++;
                }
                tmpInts[0] = 170;
                tmpInts[4] = 0;
                if (menuRow != 4 && menuRow != 5) {
                    tmpInts[2] = 0;
                } else {
                    tmpInts[2] = 4;
                }
                while (tmpInts[2] < tmpInts[3]) {
                    TextUtil.drawSpacedText(graphics, "G", tmpInts[0], tmpInts[1] + TextUtil.fontHeight * tmpInts[4], TextUtil.asciiCharWidth);
                    tmpInts[4]++;
                    tmpInts[2]++;
                }
                tmpInts[0] = 67;
                tmpInts[1] = 160;
                TextUtil.drawWrappedText(graphics, TextStrings.itemDescriptions[menuRow], tmpInts[0], tmpInts[1], 7, TextUtil.cjkCharWidth, TextUtil.fontHeight);
            }
        }
        if (state == 19) {
            // The cursor sits at x 5, y 73 for the first line, 7 pixels above the text. Rows 4 and
            // 5 reuse the first two lines.
            tmpInts[0] = 5;
            tmpInts[1] = 73;
            switch (menuRow) {
                case 0:
                case 4:
                    break;
                case 1:
                case 5:
                    tmpInts[1] += 1 * TextUtil.fontHeight;
                    break;
                case 2:
                    tmpInts[1] += 2 * TextUtil.fontHeight;
                    break;
                case 3:
                    tmpInts[1] += 3 * TextUtil.fontHeight;
                    break;
                default:
                    break;
            }
            ImageUtil.drawImage(graphics, cursorImage, tmpInts[0], tmpInts[1]);
        }
        if (state == 4) {
            // The front shows the greeting for the current tab. States 9, 10 and 11 replace it
            // with the confirm, not-enough-gold or stack-full text.
            tmpInts[0] = 67;
            tmpInts[1] = 160;
            TextUtil.drawWrappedText(graphics, TextStrings.shopkeeperGreetings[shopTab], tmpInts[0], tmpInts[1], 7, TextUtil.cjkCharWidth, TextUtil.fontHeight);
        }
        if (state == 9) {
            tmpInts[0] = 67;
            tmpInts[1] = 160;
            TextUtil.drawWrappedText(graphics, TextStrings.confirmPurchasePrompt, tmpInts[0], tmpInts[1], 7, TextUtil.cjkCharWidth, TextUtil.fontHeight);
        }
        if (state == 10) {
            tmpInts[0] = 67;
            tmpInts[1] = 160;
            TextUtil.drawWrappedText(graphics, TextStrings.insufficientFundsMessage, tmpInts[0], tmpInts[1], 7, TextUtil.cjkCharWidth, TextUtil.fontHeight);
        }
        if (state == 11) {
            tmpInts[0] = 67;
            tmpInts[1] = 160;
            TextUtil.drawWrappedText(graphics, TextStrings.itemFullText, tmpInts[0], tmpInts[1], 7, TextUtil.cjkCharWidth, TextUtil.fontHeight);
        }
        graphics.setColor(0);
    }

    /**
     * Label pair for the two shop lists, states 19 and 25.
     */
    private void drawBottomBar() {
        ImageUtil.drawImage(graphics, sys15Image, 0, DragonKnightMIDlet.screenHeight - sys01Image.getHeight());
        ImageUtil.drawImage(graphics, sys01Image, DragonKnightMIDlet.screenWidth - sys10Image.getWidth(), DragonKnightMIDlet.screenHeight - sys10Image.getHeight());
    }

    /**
     * Label pair for the confirm and message screens: states 2, 7, 8, 9, 21, 26, 30 and 32.
     */
    private void drawBottomLeftAndRight() {
        ImageUtil.drawImage(graphics, sys02Image, 0, DragonKnightMIDlet.screenHeight - sys01Image.getHeight());
        ImageUtil.drawImage(graphics, sys01Image, DragonKnightMIDlet.screenWidth - sys02Image.getWidth(), DragonKnightMIDlet.screenHeight - sys02Image.getHeight());
    }

    /**
     * Left label only, for screens with a single way out: states 10, 11, 20 and 27.
     */
    private void drawBottomLeftOnly() {
        ImageUtil.drawImage(graphics, sys02Image, 0, DragonKnightMIDlet.screenHeight - sys01Image.getHeight());
    }

    /**
     * Backdrop for help (24) and the NTD shop (25 to 27).
     */
    private void drawBackground() {
        ImageUtil.drawImage(graphics, menuBackground, 0, 0);
    }

    // Draws the gold amount as nine image digits
    private void drawGold() {
        // Nine digit slots 8 pixels apart start at x 94, with leading zeros. gold of 0 or less
        // shows as 0. For example, 10000 gives four zeros at x 94 to 118, digits at x 126 to 158
        // and the unit mark at x 166.
        textBuffers[0] = new StringBuffer();
        if (gold > 0) {
            textBuffers[0].append(gold);
        } else {
            textBuffers[0].append(0);
        }
        tmpInts[0] = 94;
        tmpInts[1] = 0;
        tmpInts[2] = 9;
        while (tmpInts[2] > 0) {
            // Slots to the left of the number's first digit are filled with zero images.
            if (tmpInts[2] > textBuffers[0].length()) {
                // In play states the figure sits at y 5 in the HUD. Elsewhere it sits at y 17.
                if (state != 0 && state != 6 && state != 12 && state != 14) {
                    ImageUtil.drawImage(graphics, digit0Image, tmpInts[0], 17);
                } else {
                    ImageUtil.drawImage(graphics, digit0Image, tmpInts[0], 5);
                }
            } else {
                // tmpInts[1] reads the number's digits left to right as the slots reach them.
                tmpChars[0] = textBuffers[0].charAt(tmpInts[1]);
                tmpInts[1]++;
                switch (tmpChars[0]) {
                    case '0':
                        tmpImages[0] = digit0Image;
                        break;
                    case '1':
                        tmpImages[0] = digit1Image;
                        break;
                    case '2':
                        tmpImages[0] = digit2Image;
                        break;
                    case '3':
                        tmpImages[0] = digit3Image;
                        break;
                    case '4':
                        tmpImages[0] = digit4Image;
                        break;
                    case '5':
                        tmpImages[0] = digit5Image;
                        break;
                    case '6':
                        tmpImages[0] = digit6Image;
                        break;
                    case '7':
                        tmpImages[0] = digit7Image;
                        break;
                    case '8':
                        tmpImages[0] = digit8Image;
                        break;
                    case '9':
                        tmpImages[0] = digit9Image;
                        break;
                    default:
                        break;
                }
                if (state != 0 && state != 6 && state != 12 && state != 14) {
                    ImageUtil.drawImage(graphics, tmpImages[0], tmpInts[0], 17);
                } else {
                    ImageUtil.drawImage(graphics, tmpImages[0], tmpInts[0], 5);
                }
                tmpImages[0] = null;
            }
            // Every slot advances 8 pixels, whichever image was drawn.
            tmpInts[0] += 8;
            tmpInts[2]--;
        }
        textBuffers[0] = null;
        if (state != 0 && state != 6 && state != 12 && state != 14) {
            ImageUtil.drawImage(graphics, digitUnitImage, tmpInts[0], 17);
            return;
        }
        ImageUtil.drawImage(graphics, digitUnitImage, tmpInts[0], 5);
    }

    private void drawEnemies(BossBase[] enemies) {
        if (enemies != null) {
            tmpInts[0] = enemies.length - 1;
            while (tmpInts[0] >= 0) {
                // paintAll is called on every member, in or out of play.
                enemies[tmpInts[0]].paintAll(graphics);
                tmpInts[0]--;
            }
        }
    }

    /**
     * Equipping needs at least one of the item, and an item may sit in only one slot. menuOption 0
     * targets slot A and 1 targets slot B. Any refusal goes to state 8, the item-unavailable
     * message.
     */
    private void equipItem() {
        // A type with none owned is refused before either slot is checked.
        if (itemCounts[menuRow] > 0) {
            switch (menuOption) {
                case 0:
                    if (equippedItemB != menuRow) {
                        equippedItemA = menuRow;
                        state = 1;
                        return;
                    }
                    state = 8;
                    return;
                case 1:
                    if (equippedItemA != menuRow) {
                        equippedItemB = menuRow;
                        state = 1;
                        return;
                    }
                    state = 8;
                    break;
                default:
                    break;
            }
            return;
        }
        state = 8;
    }

    /**
     * A value of 0 to 5 from randomBelow picks that item type. Every other value maps to 6, which
     * means no drop.
     */
    private void randomDrop() {
        // Six of the hundred possible values give a drop, one for each item type.
        switch (RandomUtil.randomBelow(100)) {
            case 0:
                tmpInts[0] = 0;
                break;
            case 1:
                tmpInts[0] = 1;
                break;
            case 2:
                tmpInts[0] = 2;
                break;
            case 3:
                tmpInts[0] = 3;
                break;
            case 4:
                tmpInts[0] = 4;
                break;
            case 5:
                tmpInts[0] = 5;
                break;
            default:
                tmpInts[0] = 6;
                break;
        }
        // A drop is skipped at 99. Otherwise it shows the item-gained banner for 20 frames.
        if (tmpInts[0] < 6 && itemCounts[tmpInts[0]] < 99) {
            itemCounts[tmpInts[0]]++;
            // dropIndex names the item in the banner, and the timer restarts so the banner shows
            // its full 20 frames.
            dropIndex = tmpInts[0];
            messageTimer = 0;
            messageShowing = true;
        }
    }

    // Reveals the text one character every two frames and re-enables input when done
    private void drawTypedText(String text, int x, int yPos) {
        // typeTick alternates 0 and 1. The next character is revealed on each tick of 1, so 10
        // characters take 20 frames.
        graphics.setColor(16777215);
        if (typeTick == 1) {
            if (typedChars < text.length()) {
                typedChars++;
            }
            typeTick = 0;
        } else {
            typeTick++;
        }
        // Input comes back only once the whole text is shown. Before that, keyPressed returns
        // straight away.
        if (typedChars == text.length()) {
            inputEnabled = true;
        }
        // Once the text is complete, the continue arrow blinks on alternate frames.
        if (inputEnabled && typeTick == 1) {
            ImageUtil.drawImage(graphics, arrowImage, DragonKnightMIDlet.screenWidth - arrowImage.getWidth(), DragonKnightMIDlet.screenHeight - arrowImage.getHeight());
        }
        TextUtil.drawGridText(graphics, text, 1, typedChars, 11, x, yPos, TextUtil.cjkCharWidth, TextUtil.fontHeight);
        graphics.setColor(0);
    }

    /**
     * Any current tune is stopped first. The new tune is chosen from state, so callers set state
     * before calling. States with no tune listed end up silent.
     */
    private void playMusic() {
        if (musicPlaying) {
            midiPlayer.stopMusic();
            musicPlaying = false;
        }
        if (musicOn) {
            switch (state) {
                // The game tune covers play, the system menu and dialogue. So leaving the sound
                // options for the system menu (state 30 to 2) plays it again, and leaving them for
                // the title (state 15) plays the title tune.
                case 0:
                case 2:
                case 6:
                    midiPlayer.load("/midi/gameing.mid");
                    midiPlayer.play();
                    musicPlaying = true;
                    return;
                case 4:
                    midiPlayer.load("/midi/shop.mid");
                    midiPlayer.play();
                    musicPlaying = true;
                    return;
                // The game-over tune.
                case 13:
                    midiPlayer.load("/midi/die.mid");
                    midiPlayer.play();
                    musicPlaying = true;
                    break;
                // Stage results and endings share the clear tune.
                case 14:
                case 22:
                    midiPlayer.load("/midi/clearStage.mid");
                    midiPlayer.play();
                    musicPlaying = true;
                    return;
                case 15:
                    midiPlayer.load("/midi/title.mid");
                    midiPlayer.play();
                    musicPlaying = true;
                    return;
                case 18:
                    midiPlayer.load("/midi/selectStage.mid");
                    midiPlayer.play();
                    musicPlaying = true;
                    return;
                default:
                    break;
            }
            return;
        }
        if (musicPlaying) {
            midiPlayer.stopMusic();
            musicPlaying = false;
        }
    }

    // Grants an NTD shop purchase
    private void grantNtdItem(int itemSlot, int itemIndex) {
        // This grants an NTD purchase. No gold is checked or spent. Weapon and armor rows are
        // shifted by one to match the NTD price list that drawNtdShop shows.
        if (itemSlot != 2) {
            itemIndex++;
        }
        switch (itemSlot) {
            case 0:
                // Index 5 is the last row of the weapon and armor tabs. It sets both weapon and
                // armor to level 4.
                if (itemIndex == 5) {
                    weaponLevel = 4;
                    armorLevel = 4;
                } else {
                    weaponLevel = itemIndex + 1;
                }
                // Back to the NTD shop list.
                state = 25;
                return;
            case 1:
                if (itemIndex == 5) {
                    weaponLevel = 4;
                    armorLevel = 4;
                } else {
                    armorLevel = itemIndex + 1;
                }
                state = 25;
                return;
            case 2:
                // Item counts share the 99 cap with buyItem. A full stack goes to state 27
                // instead.
                if (itemCounts[itemIndex] < 99) {
                    itemCounts[itemIndex]++;
                    state = 25;
                    return;
                }
                // The stack-full message. Nothing is granted.
                state = 27;
                break;
            default:
                break;
        }
    }

    // Buys with gold; old weapon or armor is sold back for half its price. This runs on the key
    // thread, so the price is kept in locals: drawGold uses textBuffers[0] and tmpInts[0].
    private void buyItem(int itemSlot, int itemIndex) {
        // Built fresh for each call, instead of using the shared textBuffers[0].
        StringBuffer price = new StringBuffer();
        switch (itemSlot) {
            case 0:
                // Weapon and armor prices are read at itemIndex + 1. Index 0 is the starting gear,
                // which is never listed. Items use itemIndex directly.
                price.append(TextStrings.weaponPrices[itemIndex + 1]);
                break;
            case 1:
                price.append(TextStrings.armorPrices[itemIndex + 1]);
                break;
            case 2:
                price.append(TextStrings.itemPrices[itemIndex]);
                break;
            default:
                break;
        }
        // Prices are stored as strings and parsed here, so each price entry must be a plain
        // decimal number.
        int cost = Integer.parseInt(price.toString());
        // Without enough gold nothing changes except the state, which goes to 10.
        if (gold >= cost) {
            switch (itemSlot) {
                case 0:
                    // The affordability check uses the full price. Half the price of the current
                    // gear is then refunded. For example, holding a 400 G weapon and buying a 1000
                    // G one needs 1000 G but costs 800 net.
                    gold = gold - cost + Integer.parseInt(TextStrings.weaponPrices[weaponLevel]) / 2;
                    // The row shown as menuRow is index menuRow + 1, so the new level matches the
                    // entry bought.
                    weaponLevel = itemIndex + 1;
                    state = 4;
                    break;
                case 1:
                    gold = gold - cost + Integer.parseInt(TextStrings.armorPrices[armorLevel]) / 2;
                    armorLevel = itemIndex + 1;
                    state = 4;
                    break;
                case 2:
                    // A full stack of 99 goes to state 11, the full message, and takes no gold.
                    if (itemCounts[itemIndex] < 99) {
                        gold -= cost;
                        itemCounts[itemIndex]++;
                        state = 4;
                        break;
                    }
                    state = 11;
                    break;
                default:
                    break;
            }
        } else {
            // Not enough gold: the not-enough-gold message, state 10.
            state = 10;
        }
        // gold is kept within 0 and 999999999 to fit drawGold's nine digit slots.
        if (gold > 999999999) {
            gold = 999999999;
        }
        if (gold < 0) {
            gold = 0;
        }
    }

    private void useItem(int itemType, int slot) {
        // Stays 0 for -1, an empty slot, and for item 5.
        int cost = 0;
        switch (itemType) {
            case 0:
                cost = 500;
                break;
            case 1:
                cost = 100;
                break;
            case 2:
                cost = 200;
                break;
            case 3:
                cost = 300;
                break;
            case 4:
                cost = 500;
                break;
            case 5:
                cost = 0;
                break;
            default:
                break;
        }
        // The cost test runs first. An empty slot (-1) has cost 0 and passes it, so the itemType
        // >= 0 test is what keeps itemCounts[-1] from being read. Costs are in MP: 500, 100, 200,
        // 300, 500 and 0 for types 0 to 5.
        if (heroMp >= cost && itemType >= 0 && itemCounts[itemType] > 0) {
            switch (itemType) {
                case 0:
                    // Item 0 clears every enemy group, cuts a fifth off the boss's current health
                    // and restarts effect 0.
                    heroMp -= 500;
                    destroyEnemies(enemyGroupA);
                    destroyEnemies(enemyGroupB);
                    destroyEnemies(enemyGroupC);
                    destroyEnemies(enemyGroupD);
                    reduceBossHp();
                    effectFrame1 = 0;
                    break;
                case 1:
                case 2:
                    // setAttackPowerForLevel runs before the multiplier, so the boost is applied to the
                    // value it sets for the current weapon level. For example, 80 becomes 100 at
                    // 1.25 and 120 at 1.5.
                    PlayerSprite.setAttackPowerForLevel(weaponLevel);
                    if (itemType == 1) {
                        heroMp -= 100;
                        PlayerSprite.attackPower = (int) (PlayerSprite.attackPower * 1.25);
                        // The two boosts share one animation and one timer. Using one switches off
                        // the other's flag, and effectPlaying[itemType] is then set for the new
                        // one.
                        effectPlaying[2] = false;
                    } else {
                        heroMp -= 200;
                        PlayerSprite.attackPower = (int) (PlayerSprite.attackPower * 1.5);
                        effectPlaying[1] = false;
                    }
                    effectFrame2 = 0;
                    // An earlier boost timer is cancelled first, so the 5-second StopSequenceTask
                    // always counts from the latest use.
                    if (itemTimers[0] != null) {
                        itemTimers[0].cancel();
                        itemTimers[0] = null;
                    }
                    itemTimers[0] = new Timer();
                    itemTimers[0].schedule(new StopSequenceTask(this), 5000L);
                    break;
                case 3:
                    heroMp -= 300;
                    // freezeEnemies is cleared from StopTimerTask, scheduled 5 seconds later. A
                    // second use restarts that timer.
                    freezeEnemies = true;
                    effectFrame3 = 0;
                    if (itemTimers[1] != null) {
                        itemTimers[1].cancel();
                        itemTimers[1] = null;
                    }
                    itemTimers[1] = new Timer();
                    itemTimers[1].schedule(new StopTimerTask(this), 5000L);
                    break;
                case 4:
                    heroMp -= 500;
                    // Item 4 fills rage, which arms the 0 key's special attack.
                    rage = 100;
                    effectFrame4 = 0;
                    break;
                case 5:
                    // Item 5 costs no MP and refills HP and MP to the stage maximum.
                    heroHp = maxHp;
                    heroMp = maxMp;
                    effectFrame5 = 0;
                    break;
                default:
                    break;
            }
            // effectPlaying is indexed by item type, and run() reads the same indexes for the
            // animations.
            effectPlaying[itemType] = true;
            // One of the item is used up.
            itemCounts[itemType]--;
            // When the last item of a type is used up, the slot that fired it is emptied. slot 1
            // is equippedItemA and slot 2 is equippedItemB.
            if (itemCounts[itemType] == 0) {
                if (slot == 1) {
                    equippedItemA = -1;
                    return;
                }
                equippedItemB = -1;
            }
        }
    }

    /**
     * Record IDs 1 to 7 hold gold, weapon, armor, slot A, slot B, item counts and unlocked stages,
     * in that order. Numbers are stored as decimal text and arrays as comma-joined ints. The same
     * order is used by loadGame and loadOrCreateSave.
     */
    private void saveGame() {
        try {
            // Passing false means the store must already exist; loadOrCreateSave is the method
            // here that creates it. If it is missing, openRecordStore throws, the error is printed
            // and nothing is saved.
            RecordStore store = RecordStore.openRecordStore("DragonKnight", false);
            // setRecord catches its own errors, so one failed record does not stop the others from
            // being written.
            setRecord(1, store, String.valueOf(gold));
            setRecord(2, store, String.valueOf(weaponLevel));
            setRecord(3, store, String.valueOf(armorLevel));
            setRecord(4, store, String.valueOf(equippedItemA));
            setRecord(5, store, String.valueOf(equippedItemB));
            setRecord(6, store, TextUtil.join(itemCounts, ","));
            setRecord(7, store, TextUtil.join(unlockedStages, ","));
            // The store is closed only when all seven writes have been reached.
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If any record fails to read or parse, the fields before it stay loaded and the rest keep
     * their old values.
     */
    private void loadGame() {
        try {
            RecordStore store = RecordStore.openRecordStore("DragonKnight", false);
            // Records are decoded with the platform default encoding, the same one getBytes used
            // when they were written.
            gold = Integer.parseInt(new String(store.getRecord(1)));
            weaponLevel = Integer.parseInt(new String(store.getRecord(2)));
            armorLevel = Integer.parseInt(new String(store.getRecord(3)));
            equippedItemA = Integer.parseInt(new String(store.getRecord(4)));
            equippedItemB = Integer.parseInt(new String(store.getRecord(5)));
            // Both arrays are replaced outright with whatever splitToInts returns.
            itemCounts = TextUtil.splitToInts(new String(store.getRecord(6)), ",");
            unlockedStages = TextUtil.splitToInts(new String(store.getRecord(7)), ",");
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void addRecord(RecordStore store, String value) {
        try {
            // Appends a new record. The store assigns the next record ID.
            store.addRecord(value.getBytes(), 0, value.getBytes().length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setRecord(int recordId, RecordStore store, String value) {
        try {
            // Overwrites the record with this ID. A missing ID throws, and the error is printed
            // here.
            store.setRecord(recordId, value.getBytes(), 0, value.getBytes().length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Enemy bullets hitting the hero
    private void handleEnemyBullets(BossBase[] enemies) {
        if (enemies != null) {
            // Base damage per bullet rises by 50 per stage, from 50 to 300.
            switch (stage) {
                case 1:
                    tmpInts[2] = 50;
                    break;
                case 2:
                    tmpInts[2] = 100;
                    break;
                case 3:
                    tmpInts[2] = 150;
                    break;
                case 4:
                    tmpInts[2] = 200;
                    break;
                case 5:
                    tmpInts[2] = 250;
                    break;
                case 6:
                    tmpInts[2] = 300;
                    break;
                default:
                    break;
            }
            // The armor share is taken off the stage's base bullet damage. For example, stage 4
            // base 200 with damageReduction 0.25 gives 150. The int and float result is truncated: 150
            // at 0.15 gives 127.
            tmpInts[2] = (int) (tmpInts[2] - tmpInts[2] * PlayerSprite.damageReduction);
            tmpInts[0] = enemies.length - 1;
            while (tmpInts[0] >= 0) {
                // Members without a bullet array are skipped.
                if (enemies[tmpInts[0]].getBullets() != null) {
                    ActiveSprite[] bullets = enemies[tmpInts[0]].getBullets();
                    tmpInts[1] = bullets.length - 1;
                    while (tmpInts[1] >= 0) {
                        // A bullet is tested only while it is active and the hero is alive.
                        if (bullets[tmpInts[1]].isActive() && !hero.isDead() && hero.collidesWith(bullets[tmpInts[1]], true)) {
                            // The bullet is switched off on a hit, so it cannot hurt the hero
                            // twice.
                            bullets[tmpInts[1]].setActive(false);
                            heroHp -= tmpInts[2];
                            hero.setHurt(true);
                        }
                        // The death check runs after every bullet, so the hero dies on the hit
                        // that takes heroHp to zero or below.
                        if (heroHp <= 0) {
                            hero.setDead(true);
                        }
                        tmpInts[1]--;
                    }
                }
                tmpInts[0]--;
            }
        }
    }

    // Hero bullets hitting enemies
    private void handlePlayerBullets(BossBase[] enemies) {
        if (enemies != null) {
            // The hero's bullet array is read once and tested against every live member.
            ActiveSprite[] bullets = hero.getBullets();
            tmpInts[1] = enemies.length - 1;
            while (tmpInts[1] >= 0) {
                // For BossBase, isOutOfPlay() true means the enemy is out of play. Bullets and rams
                // skip it, and setOutOfPlay(true) is how a kill is recorded. setOutOfPlay(false) in
                // the spawn step is what puts it back in play.
                if (!enemies[tmpInts[1]].isOutOfPlay()) {
                    tmpInts[0] = bullets.length - 1;
                    // The scan ends with the kill, so no other bullet pays for the same enemy, and
                    // randomDrop's use of tmpInts[0] cannot send it back over the bullets.
                    while (tmpInts[0] >= 0 && !enemies[tmpInts[1]].isOutOfPlay()) {
                        if (bullets[tmpInts[0]].isActive() && bullets[tmpInts[0]].collidesWith(enemies[tmpInts[1]], true)) {
                            bullets[tmpInts[0]].setActive(false);
                            // One bullet takes attackPower off the enemy's health. attackPower is
                            // shown as attack on the status screen, and the boost items scale it.
                            enemies[tmpInts[1]].setHealth(enemies[tmpInts[1]].getHealth() - PlayerSprite.attackPower);
                            enemies[tmpInts[1]].setHit(true);
                            if (enemies[tmpInts[1]].getHealth() <= 0) {
                                // A kill does four things: it takes the enemy out of play, starts
                                // its explosion through the exploding flag, pins the explosion
                                // at the death spot, and pays getReward() in gold. The gold is then
                                // capped at nine digits for drawGold.
                                enemies[tmpInts[1]].setOutOfPlay(true);
                                enemies[tmpInts[1]].setExploding(true);
                                enemies[tmpInts[1]].setDeathPosition(enemies[tmpInts[1]].getX(), enemies[tmpInts[1]].getY());
                                gold += enemies[tmpInts[1]].getReward();
                                if (gold > 999999999) {
                                    gold = 999999999;
                                }
                                randomDrop();
                            }
                        }
                        tmpInts[0]--;
                    }
                }
                tmpInts[1]--;
            }
        }
    }

    // Enemies ramming the hero
    private void handleEnemyCollision(BossBase[] enemies) {
        // No rams are checked once the hero is dead.
        if (enemies != null && !hero.isDead()) {
            tmpInts[1] = enemies.length - 1;
            while (tmpInts[1] >= 0) {
                if (!enemies[tmpInts[1]].isOutOfPlay() && enemies[tmpInts[1]].collidesWith(hero, true)) {
                    // A ram records the kill the same way a bullet does: out of play, exploding,
                    // death spot saved and reward paid.
                    enemies[tmpInts[1]].setOutOfPlay(true);
                    enemies[tmpInts[1]].setExploding(true);
                    enemies[tmpInts[1]].setDeathPosition(enemies[tmpInts[1]].getX(), enemies[tmpInts[1]].getY());
                    gold += enemies[tmpInts[1]].getReward();
                    hero.setHurt(true);
                    // A ram kills the enemy and costs 500 HP, less the armor share. For example,
                    // damageReduction 0.5 leaves 250.
                    heroHp = (int) (heroHp - (500.0F - 500.0F * PlayerSprite.damageReduction));
                    if (gold > 999999999) {
                        gold = 999999999;
                    }
                    // A ram only drops an item if the hero survives it.
                    if (heroHp <= 0) {
                        hero.setDead(true);
                    } else {
                        randomDrop();
                    }
                }
                tmpInts[1]--;
            }
        }
    }

    private void reduceBossHp() {
        if (boss != null) {
            // The cut is (int)(health * 0.2). At 4 health or less that rounds down to 0, so this
            // alone never finishes the boss.
            boss.setHealth(boss.getHealth() - (int) (boss.getHealth() * 0.2));
        }
    }

    // Destroys every living enemy and clears their bullets. Item 0 calls this from the key thread,
    // so it keeps its loop indexes local instead of in tmpInts, which the frame loop is using.
    private void destroyEnemies(BossBase[] enemies) {
        if (enemies != null) {
            int i = enemies.length - 1;
            while (i >= 0) {
                if (!enemies[i].isOutOfPlay()) {
                    enemies[i].setOutOfPlay(true);
                    enemies[i].setExploding(true);
                    enemies[i].setDeathPosition(enemies[i].getX(), enemies[i].getY());
                    gold += enemies[i].getReward();
                    if (gold > 999999999) {
                        gold = 999999999;
                    }
                }
                // Enemy bullets are cleared even for enemies already out of play, so nothing is
                // left flying.
                if (enemies[i].getBullets() != null) {
                    ActiveSprite[] bullets = enemies[i].getBullets();
                    int j = bullets.length - 1;
                    while (j >= 0) {
                        if (bullets[j].isActive()) {
                            bullets[j].setActive(false);
                        }
                        j--;
                    }
                }
                i--;
            }
        }
    }

    private void updateEnemies(BossBase[] enemies) {
        if (enemies != null) {
            tmpInts[0] = enemies.length - 1;
            while (tmpInts[0] >= 0) {
                // update() is called on every member, whether in play or not.
                enemies[tmpInts[0]].update();
                tmpInts[0]--;
            }
        }
    }

    /**
     * The health argument is not read: every enemy starts at 600 health. Each strip is a 120×30
     * row of enemy.png, cut into 24×30 frames.
     */
    private void createEnemies(BossBase[] enemies, int health, int reward, int enemyType) {
        tmpInts[0] = enemies.length - 1;
        // Each type reads its own 30-pixel row of enemy.png. Types 1 to 7 use y 30, 60, 120, 150,
        // 180, 240 and 0.
        switch (enemyType) {
            case 1:
                tmpImages[0] = ImageUtil.loadRegion("/pic/enemy/enemy.png", 0, 30, 120, 30);
                break;
            case 2:
                tmpImages[0] = ImageUtil.loadRegion("/pic/enemy/enemy.png", 0, 60, 120, 30);
                break;
            case 3:
                tmpImages[0] = ImageUtil.loadRegion("/pic/enemy/enemy.png", 0, 120, 120, 30);
                break;
            case 4:
                tmpImages[0] = ImageUtil.loadRegion("/pic/enemy/enemy.png", 0, 150, 120, 30);
                break;
            case 5:
                tmpImages[0] = ImageUtil.loadRegion("/pic/enemy/enemy.png", 0, 180, 120, 30);
                break;
            case 6:
                tmpImages[0] = ImageUtil.loadRegion("/pic/enemy/enemy.png", 0, 240, 120, 30);
                break;
            case 7:
                tmpImages[0] = ImageUtil.loadRegion("/pic/enemy/enemy.png", 0, 0, 120, 30);
                break;
            default:
                break;
        }
        // Members are built from the last index down to 0.
        while (tmpInts[0] >= 0) {
            switch (enemyType) {
                case 1:
                    // Types 1, 2, 6 and 7 get the member's array index. Types 3 and 4 get a start
                    // point instead, and type 5 gets both.
                    enemies[tmpInts[0]] = new AimingShooter2(tmpImages[0], 24, 30, tmpInts[0]);
                    break;
                case 2:
                    enemies[tmpInts[0]] = new RingShooter(tmpImages[0], 24, 30, tmpInts[0]);
                    break;
                case 3:
                    // Types 3, 4 and 5 take a fixed start point per array index. Only indexes 0 to
                    // 5 have one, so those groups must hold at most six.
                    switch (tmpInts[0]) {
                        case 0:
                            tmpInts[2] = 125;
                            tmpInts[3] = -83;
                            break;
                        case 1:
                            tmpInts[2] = 100;
                            tmpInts[3] = -43;
                            break;
                        case 2:
                            tmpInts[2] = 145;
                            tmpInts[3] = -120;
                            break;
                        case 3:
                            tmpInts[2] = 37;
                            tmpInts[3] = -68;
                            break;
                        case 4:
                            tmpInts[2] = 72;
                            tmpInts[3] = -89;
                            break;
                        case 5:
                            tmpInts[2] = 15;
                            tmpInts[3] = -113;
                            break;
                        default:
                            break;
                    }
                    enemies[tmpInts[0]] = new CoinSprite(tmpImages[0], 24, 30, tmpInts[2], tmpInts[3]);
                    break;
                case 4:
                    switch (tmpInts[0]) {
                        case 0:
                            tmpInts[2] = 138;
                            tmpInts[3] = -112;
                            break;
                        case 1:
                            tmpInts[2] = 91;
                            tmpInts[3] = -109;
                            break;
                        case 2:
                            tmpInts[2] = 120;
                            tmpInts[3] = -58;
                            break;
                        case 3:
                            tmpInts[2] = 48;
                            tmpInts[3] = -88;
                            break;
                        case 4:
                            tmpInts[2] = 64;
                            tmpInts[3] = -40;
                            break;
                        case 5:
                            tmpInts[2] = 12;
                            tmpInts[3] = -108;
                            break;
                        default:
                            break;
                    }
                    enemies[tmpInts[0]] = new DiveShooter(tmpImages[0], 24, 30, tmpInts[2], tmpInts[3]);
                    break;
                case 5:
                    switch (tmpInts[0]) {
                        case 0:
                            tmpInts[2] = -26;
                            tmpInts[3] = 10;
                            break;
                        case 1:
                            tmpInts[2] = -26;
                            tmpInts[3] = 92;
                            break;
                        case 2:
                            tmpInts[2] = -26;
                            tmpInts[3] = 170;
                            break;
                        case 3:
                            tmpInts[2] = 177;
                            tmpInts[3] = 168;
                            break;
                        case 4:
                            tmpInts[2] = 177;
                            tmpInts[3] = 92;
                            break;
                        case 5:
                            tmpInts[2] = 177;
                            tmpInts[3] = 12;
                            break;
                        default:
                            break;
                    }
                    enemies[tmpInts[0]] = new AimingShooter(tmpImages[0], 24, 30, tmpInts[2], tmpInts[3], tmpInts[0]);
                    break;
                case 6:
                    enemies[tmpInts[0]] = new CurveShooter(tmpImages[0], 24, 30, tmpInts[0]);
                    break;
                case 7:
                    enemies[tmpInts[0]] = new ScatterShooter(tmpImages[0], 24, 30, tmpInts[0]);
                    break;
                default:
                    break;
            }
            // Every member starts with 600 health and 600 maximum, frame 0 and the stage reward.
            enemies[tmpInts[0]].setHealth(600);
            enemies[tmpInts[0]].setMaxHealth(600);
            enemies[tmpInts[0]].setFrame(0);
            enemies[tmpInts[0]].setReward(reward);
            tmpInts[0]--;
        }
        tmpImages[0] = null;
    }

    private void clearEnemyGroups() {
        // With the groups null, every pass in run() skips them through its null check.
        enemyGroupA = null;
        enemyGroupB = null;
        enemyGroupC = null;
        enemyGroupD = null;
    }

    private void releaseGameUiImages() {
        sys01Image = null;
        sys02Image = null;
        sys07Image = null;
        sys10Image = null;
        sys17Image = null;
        sys17AltImage = null;
        sys15Image = null;
        sys16Image = null;
    }

    private void releaseShopImages() {
        // This also clears mapBackground, mapSys03 and heroPortrait2, which loadMapImages sets
        // too.
        mapBackground = null;
        heroPortrait2 = null;
        heroPortrait3 = null;
        heroPortrait1 = null;
        cursorImage = null;
        shopTabImages = null;
        mapSys03 = null;
    }

    // Loads the loading-screen progress bar
    private void loadEnergyImage() {
        // This must run before every switch to state 5. releaseUnusedImages clears energyImage
        // after each load, and the loading screen draws it.
        energyImage = ImageUtil.loadImage("/pic/loading/energy.png");
    }

    private void releaseDigitImages() {
        digit0Image = null;
        digit1Image = null;
        digit2Image = null;
        digit3Image = null;
        digit4Image = null;
        digit5Image = null;
        digit6Image = null;
        digit7Image = null;
        digit8Image = null;
        digit9Image = null;
        digitUnitImage = null;
    }

    /**
     * Replacing gameThread is what stops any earlier loop in run().
     */
    public final synchronized void startGame() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Releases the prologue images. arrowImage is shared with the ending and game-over screens.
     */
    static void releaseIntroImages(GameView view) {
        view.introImage = null;
        view.arrowImage = null;
    }

    /**
     * Loader threads read and set the loading bar through this getter and setLoadProgress.
     */
    static int getLoadProgress(GameView view) {
        return view.loadProgress;
    }

    static void setLoadProgress(GameView view, int progress) {
        view.loadProgress = progress;
    }

    /**
     * Map screen images. mapBackground, heroPortrait2 and mapSys03 are also written by
     * loadShopImages, so the later of the two decides what those fields hold.
     */
    static void loadMapImages(GameView view) {
        view.mapBackground = ImageUtil.loadImage("/pic/map/map.png");
        view.mapSys04 = ImageUtil.loadImage("/pic/map/sys04.png");
        view.mapSys04Alt = ImageUtil.loadImage("/pic/map/sys04_1.png");
        view.heroPortrait2 = ImageUtil.loadImage("/pic/role/hero_h4.png");
        view.mapSys03 = ImageUtil.loadImage("/pic/map/sys03.png");
    }

    /**
     * Label images for the menus.
     */
    static void loadGameUiImages(GameView view) {
        view.sys01Image = ImageUtil.loadImage("/pic/gameui/sys01.png");
        view.sys02Image = ImageUtil.loadImage("/pic/gameui/sys02.png");
        ImageUtil.loadImage("/pic/gameui/sys06.png");
        view.sys07Image = ImageUtil.loadImage("/pic/gameui/sys07.png");
        view.sys10Image = ImageUtil.loadImage("/pic/gameui/sys10.png");
        view.sys17Image = ImageUtil.loadImage("/pic/gameui/sys17.png");
        view.sys17AltImage = ImageUtil.loadImage("/pic/gameui/sys17_1.png");
        view.sys15Image = ImageUtil.loadImage("/pic/gameui/sys15.png");
        view.sys16Image = ImageUtil.loadImage("/pic/gameui/sys16.png");
    }

    /**
     * Lets loader threads choose the next screen once their work is done.
     */
    static void setState(GameView view, int newState) {
        view.state = newState;
    }

    static void setStage(GameView view, int newStage) {
        view.stage = newStage;
    }

    /**
     * playMusic picks the tune from state, so callers set state before this.
     */
    static void resumeMusic(GameView view) {
        view.playMusic();
    }

    static void releaseUnusedImages(GameView view) {
        // loadingImage is kept while the credits run (state 31), because drawCredits draws it.
        if (view.state != 31) {
            view.loadingImage = null;
        }
        view.energyImage = null;
    }

    static void releaseCoverImages(GameView view) {
        view.coverImage = null;
        view.textImages = null;
        // The loading bar moves on by 20 across this release.
        view.loadProgress += 10;
        view.releaseGameUiImages();
        view.menuBackground = null;
        view.releaseShopImages();
        view.loadProgress += 10;
    }

    /**
     * The prologue picture and the continue arrow.
     */
    static void loadIntroImages(GameView view) {
        view.introImage = ImageUtil.loadImage("/pic/gameui/intro.png");
        view.arrowImage = ImageUtil.loadImage("/pic/gameui/aar.png");
    }

    /**
     * These are the same defaults the constructor sets for a first run: 10000 gold and only stage
     * 1 unlocked.
     */
    static void resetProgress(GameView view) {
        // Fresh arrays are created rather than clearing the old ones.
        gold = 10000;
        view.weaponLevel = 0;
        view.armorLevel = 0;
        view.equippedItemA = -1;
        view.equippedItemB = -1;
        view.itemCounts = new int[6];
        int[] unlocked = new int[6];
        unlocked[0] = 1;
        view.unlockedStages = unlocked;
    }

    /**
     * Here and in the other reset helpers, the value argument is not read. The field is always set
     * to 0.
     */
    static void resetTypeTick(GameView view, int value) {
        view.typeTick = 0;
    }

    static void resetTypedChars(GameView view, int value) {
        view.typedChars = 0;
    }

    /**
     * The argument is not read: input is always switched off. drawTypedText switches it back on
     * when its text is fully shown.
     */
    static void disableInput(GameView view, boolean value) {
        view.inputEnabled = false;
    }

    /**
     * Releases the ending picture and the shared continue arrow.
     */
    static void releaseEndImages(GameView view) {
        view.endImage = null;
        view.arrowImage = null;
    }

    /**
     * Credits images: the top picture and logos 3 and 4.
     */
    static void loadCreditsImages(GameView view) {
        view.loadingImage = ImageUtil.loadImage("/pic/loading/loading.png");
        view.logoImage3 = ImageUtil.loadImage("/pic/company/company_logo3.png");
        view.logoImage4 = ImageUtil.loadImage("/pic/company/company_logo4.png");
    }

    static void releaseCreditsLogos(GameView view) {
        view.logoImage3 = null;
        view.logoImage4 = null;
    }

    // Reads the unlocked stages, or creates the record store with default values
    static void loadOrCreateSave(GameView view) {
        try {
            RecordStore store;
            try {
                // Passing false opens only an existing store. On a first run it throws, and the
                // catch below creates the store.
                store = RecordStore.openRecordStore("DragonKnight", false);
                // If the store exists but record 7 cannot be read, unlockedStages keeps its
                // current value.
                try {
                    view.unlockedStages = TextUtil.splitToInts(new String(store.getRecord(7)), ",");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // In a new store, MIDP numbers records from 1, so these seven adds must stay in
                // this order to get IDs 1 to 7 for setRecord and getRecord.
                store = RecordStore.openRecordStore("DragonKnight", true);
                addRecord(store, String.valueOf(gold));
                addRecord(store, String.valueOf(view.weaponLevel));
                addRecord(store, String.valueOf(view.armorLevel));
                addRecord(store, String.valueOf(view.equippedItemA));
                addRecord(store, String.valueOf(view.equippedItemB));
                addRecord(store, TextUtil.join(view.itemCounts, ","));
                addRecord(store, TextUtil.join(view.unlockedStages, ","));
            }
            // Closes whichever store was opened.
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void loadCoverImage(GameView view) {
        view.coverImage = ImageUtil.loadImage("/pic/gameui/cover.png");
    }

    /**
     * The seven title-menu labels are 69×15 slices of text.png, indexed by titleRow.
     */
    static void loadTextImages(GameView view) {
        view.textImages = new Image[7];
        // Slices are taken last to first, all at x 6, at y 2, 18, 35, 51, 68, 84 and 101.
        view.tmpInts[0] = view.textImages.length - 1;
        view.tmpInts[3] = 69;
        view.tmpInts[4] = 15;
        while (view.tmpInts[0] >= 0) {
            switch (view.tmpInts[0]) {
                case 0:
                    view.tmpInts[1] = 6;
                    view.tmpInts[2] = 2;
                    break;
                case 1:
                    view.tmpInts[1] = 6;
                    view.tmpInts[2] = 18;
                    break;
                case 2:
                    view.tmpInts[1] = 6;
                    view.tmpInts[2] = 35;
                    break;
                case 3:
                    view.tmpInts[1] = 6;
                    view.tmpInts[2] = 51;
                    break;
                case 4:
                    view.tmpInts[1] = 6;
                    view.tmpInts[2] = 68;
                    break;
                case 5:
                    view.tmpInts[1] = 6;
                    view.tmpInts[2] = 84;
                    break;
                case 6:
                    view.tmpInts[1] = 6;
                    view.tmpInts[2] = 101;
                    break;
                default:
                    break;
            }
            view.textImages[view.tmpInts[0]] = ImageUtil.loadRegion("/pic/gameui/text.png", view.tmpInts[1], view.tmpInts[2], view.tmpInts[3], view.tmpInts[4]);
            view.tmpInts[0]--;
        }
    }

    static void loadShopImages(GameView view) {
        view.mapBackground = ImageUtil.loadImage("/pic/map/shop.png");
        view.heroPortrait2 = ImageUtil.loadImage("/pic/role/hero_h1.png");
        view.heroPortrait3 = ImageUtil.loadImage("/pic/role/hero_h2.png");
        view.heroPortrait1 = ImageUtil.loadImage("/pic/role/hero_h3.png");
        view.cursorImage = ImageUtil.loadImage("/pic/gameui/mouse.png");
        // Even slots are the plain tab looks from shop1.png and odd slots the selected looks from
        // shop2.png, three tabs each.
        view.shopTabImages = new Image[6];
        view.shopTabImages[0] = ImageUtil.loadRegion("/pic/map/shop1.png", 0, 0, 57, 24);
        view.shopTabImages[1] = ImageUtil.loadRegion("/pic/map/shop2.png", 0, 0, 57, 24);
        view.shopTabImages[2] = ImageUtil.loadRegion("/pic/map/shop1.png", 57, 0, 57, 24);
        view.shopTabImages[3] = ImageUtil.loadRegion("/pic/map/shop2.png", 57, 0, 57, 24);
        view.shopTabImages[4] = ImageUtil.loadRegion("/pic/map/shop1.png", 115, 0, 57, 24);
        view.shopTabImages[5] = ImageUtil.loadRegion("/pic/map/shop2.png", 115, 0, 57, 24);
        view.mapSys03 = ImageUtil.loadImage("/pic/map/sys03.png");
    }

    static void loadMenuBackground(GameView view) {
        view.menuBackground = ImageUtil.loadImage("/pic/gameui/sys00.png");
    }

    static void resetTitleRow(GameView view, int value) {
        view.titleRow = 0;
    }

    static void releaseShopImages(GameView view) {
        view.releaseShopImages();
    }

    static void releaseDigits(GameView view) {
        view.releaseDigitImages();
    }

    static void loadDigitImages(GameView view) {
        // The digit slices are 6 or 7 pixels wide. drawGold steps 8 pixels whatever the width.
        view.digit0Image = ImageUtil.loadRegion("/pic/gameui/NO.png", 0, 0, 7, 10);
        view.digit1Image = ImageUtil.loadRegion("/pic/gameui/NO.png", 7, 0, 6, 10);
        view.digit2Image = ImageUtil.loadRegion("/pic/gameui/NO.png", 14, 0, 7, 10);
        view.digit3Image = ImageUtil.loadRegion("/pic/gameui/NO.png", 22, 0, 7, 10);
        view.digit4Image = ImageUtil.loadRegion("/pic/gameui/NO.png", 29, 0, 7, 10);
        view.digit5Image = ImageUtil.loadRegion("/pic/gameui/NO.png", 36, 0, 7, 10);
        view.digit6Image = ImageUtil.loadRegion("/pic/gameui/NO.png", 43, 0, 7, 10);
        view.digit7Image = ImageUtil.loadRegion("/pic/gameui/NO.png", 51, 0, 7, 10);
        view.digit8Image = ImageUtil.loadRegion("/pic/gameui/NO.png", 58, 0, 7, 10);
        view.digit9Image = ImageUtil.loadRegion("/pic/gameui/NO.png", 65, 0, 7, 10);
        view.digitUnitImage = ImageUtil.loadRegion("/pic/gameui/NO.png", 72, 0, 9, 10);
        ImageUtil.loadRegion("/pic/gameui/item.png", 64, 0, 20, 25);
    }

    static void resetShopTab(GameView view, int value) {
        view.shopTab = 0;
    }

    static void resetMenuRow(GameView view, int value) {
        view.menuRow = 0;
    }

    /**
     * The flags are cleared before anything is released, so run() stops updating, colliding and
     * polling before the arrays and the hero become null. Each step adds 10 to the loading bar, 70
     * in all.
     */
    static void releaseGameImages(GameView view) {
        stageStarted = false;
        view.keyPollEnabled = false;
        view.collisionEnabled = false;
        view.spawnEnabled = false;
        view.loadProgress += 10;
        view.hudFrame = null;
        view.hpFrame = null;
        view.hpBack = null;
        view.hpFill = null;
        view.mpFill = null;
        view.pauseIcon = null;
        view.stageFrame = null;
        view.menuBack1 = null;
        view.menuBack2 = null;
        view.cursorImage = null;
        view.itemIcon = null;
        view.energyBar = null;
        view.sysIcon14 = null;
        view.loadProgress += 10;
        view.releaseDigitImages();
        view.releaseGameUiImages();
        view.loadProgress += 10;
        view.mapImages = null;
        view.loadProgress += 10;
        view.explosionImages = null;
        view.heroEffectImages = null;
        view.heroEffectImages2 = null;
        view.heroEffectImages3 = null;
        view.loadProgress += 10;
        view.bulletEffectImages = null;
        view.bulletEffectImages2 = null;
        view.clearEnemyGroups();
        view.loadProgress += 10;
        // Clearing hero makes the next initHero build a new one. This is how stage 6 gets its own
        // sprite sheet.
        hero = null;
        // A boss still alive releases its sprites and stops its timers here. A beaten one did so
        // when it fell.
        if (view.boss != null && view.boss.getHealth() > 0) {
            view.boss.unload();
        }
        view.boss = null;
        view.cursorImage = null;
        view.loadProgress += 10;
    }

    /**
     * The ending picture follows the stage: end.png for stage 5 and end1.png otherwise, matching
     * the text run() picks.
     */
    static void loadEndImages(GameView view) {
        if (view.stage == 5) {
            view.endImage = ImageUtil.loadImage("/pic/gameui/end.png");
        } else {
            view.endImage = ImageUtil.loadImage("/pic/gameui/end1.png");
        }
        view.arrowImage = ImageUtil.loadImage("/pic/gameui/aar.png");
    }

    static void releaseLogoImages(GameView view) {
        view.logoImage1 = null;
        view.logoImage2 = null;
    }

    static void releaseGameOverImages(GameView view) {
        view.gameOverImage = null;
        view.arrowImage = null;
    }

    /**
     * Stage 6 gets its own game-over picture, matching run()'s choice of gameOverTexts[1].
     */
    static void loadGameOverImages(GameView view) {
        if (view.stage != 6) {
            view.gameOverImage = ImageUtil.loadImage("/pic/gameui/end2.png");
        } else {
            view.gameOverImage = ImageUtil.loadImage("/pic/gameui/end3.png");
        }
        view.arrowImage = ImageUtil.loadImage("/pic/gameui/aar.png");
    }

    /**
     * Releases the map screen images, including fields that loadShopImages also sets.
     */
    static void releaseMapImages(GameView view) {
        view.mapBackground = null;
        view.mapSys04 = null;
        view.mapSys04Alt = null;
        view.heroPortrait2 = null;
        view.mapSys03 = null;
    }

    /**
     * hp.png is split into the 92×13 empty bar and two 79×5 fills, HP at y 0 and MP at y 6.
     */
    static void loadHudImages(GameView view) {
        view.hudFrame = ImageUtil.loadImage("/pic/gameui/sys09.png");
        view.hpFrame = ImageUtil.loadImage("/pic/gameui/sys05.png");
        view.hpBack = ImageUtil.loadRegion("/pic/gameui/hp.png", 0, 0, 92, 13);
        view.hpFill = ImageUtil.loadRegion("/pic/gameui/hp.png", 93, 0, 79, 5);
        view.mpFill = ImageUtil.loadRegion("/pic/gameui/hp.png", 93, 6, 79, 5);
        view.pauseIcon = ImageUtil.loadImage("/pic/gameui/sys11.png");
        view.stageFrame = ImageUtil.loadImage("/pic/gameui/sys08.png");
        view.menuBack1 = ImageUtil.loadImage("/pic/gameui/sys13.png");
        view.menuBack2 = ImageUtil.loadImage("/pic/map/sys03.png");
        // The cursor is loaded here too, because the equip list and the system menu draw
        // cursorImage during a stage.
        view.cursorImage = ImageUtil.loadImage("/pic/gameui/mouse.png");
        view.itemIcon = ImageUtil.loadRegion("/pic/gameui/item.png", 107, 3, 14, 20);
        view.energyBar = ImageUtil.loadImage("/pic/loading/energy.png");
        view.sysIcon14 = ImageUtil.loadImage("/pic/gameui/sys14.png");
    }

    static void loadStageBackground(GameView view) {
        // One map per stage. Any other stage value leaves mapImages[0] null.
        view.mapImages = new Image[1];
        switch (view.stage) {
            case 1:
                view.mapImages[0] = ImageUtil.loadImage("/pic/map/Map_glass.png");
                return;
            case 2:
                view.mapImages[0] = ImageUtil.loadImage("/pic/map/Map_jun.png");
                return;
            case 3:
                view.mapImages[0] = ImageUtil.loadImage("/pic/map/Map_des.png");
                return;
            case 4:
                view.mapImages[0] = ImageUtil.loadImage("/pic/map/Map_vill.png");
                return;
            case 5:
                view.mapImages[0] = ImageUtil.loadImage("/pic/map/Map_temp.png");
                return;
            case 6:
                view.mapImages[0] = ImageUtil.loadImage("/pic/map/Map_final.png");
                break;
            default:
                break;
        }
    }

    /**
     * The six explosion frames shrink from 51×49 to 24×26, played in index order by
     * drawExplosions.
     */
    static void loadExplosionImages(GameView view) {
        view.explosionImages = new Image[6];
        // Frames are cut last to first, all from y 0, at x 0, 52, 100, 144, 185 and 218.
        view.tmpInts[0] = view.explosionImages.length - 1;
        while (view.tmpInts[0] >= 0) {
            switch (view.tmpInts[0]) {
                case 0:
                    view.tmpInts[1] = 0;
                    view.tmpInts[2] = 0;
                    view.tmpInts[3] = 51;
                    view.tmpInts[4] = 49;
                    break;
                case 1:
                    view.tmpInts[1] = 52;
                    view.tmpInts[2] = 0;
                    view.tmpInts[3] = 47;
                    view.tmpInts[4] = 45;
                    break;
                case 2:
                    view.tmpInts[1] = 100;
                    view.tmpInts[2] = 0;
                    view.tmpInts[3] = 44;
                    view.tmpInts[4] = 43;
                    break;
                case 3:
                    view.tmpInts[1] = 144;
                    view.tmpInts[2] = 0;
                    view.tmpInts[3] = 41;
                    view.tmpInts[4] = 40;
                    break;
                case 4:
                    view.tmpInts[1] = 185;
                    view.tmpInts[2] = 0;
                    view.tmpInts[3] = 33;
                    view.tmpInts[4] = 34;
                    break;
                case 5:
                    view.tmpInts[1] = 218;
                    view.tmpInts[2] = 0;
                    view.tmpInts[3] = 24;
                    view.tmpInts[4] = 26;
                    break;
                default:
                    break;
            }
            view.explosionImages[view.tmpInts[0]] = ImageUtil.loadRegion("/pic/enemy/explosion.png", view.tmpInts[1], view.tmpInts[2], view.tmpInts[3], view.tmpInts[4]);
            view.tmpInts[0]--;
        }
    }

    /**
     * The three sheets hold 4, 5 and 4 frames. They are drawn for items 4 and 5, items 1 to 3, and
     * item 0.
     */
    static void loadItemEffectImages(GameView view) {
        view.heroEffectImages = new Image[4];
        view.tmpInts[0] = view.heroEffectImages.length - 1;
        // Every effect frame is cut from y 0.
        view.tmpInts[2] = 0;
        while (view.tmpInts[0] >= 0) {
            switch (view.tmpInts[0]) {
                case 0:
                    view.tmpInts[1] = 0;
                    break;
                case 1:
                    view.tmpInts[1] = 68;
                    break;
                case 2:
                    view.tmpInts[1] = 136;
                    break;
                case 3:
                    view.tmpInts[1] = 204;
                    break;
                default:
                    break;
            }
            // spe4.png frames are 68×72, spaced 68 apart.
            view.heroEffectImages[view.tmpInts[0]] = ImageUtil.loadRegion("/pic/itemeffect/spe4.png", view.tmpInts[1], view.tmpInts[2], 68, 72);
            view.tmpInts[0]--;
        }
        view.heroEffectImages2 = new Image[5];
        view.tmpInts[0] = view.heroEffectImages2.length - 1;
        while (view.tmpInts[0] >= 0) {
            switch (view.tmpInts[0]) {
                case 0:
                    view.tmpInts[1] = 0;
                    break;
                case 1:
                    view.tmpInts[1] = 54;
                    break;
                case 2:
                    view.tmpInts[1] = 108;
                    break;
                case 3:
                    view.tmpInts[1] = 162;
                    break;
                case 4:
                    view.tmpInts[1] = 216;
                    break;
                default:
                    break;
            }
            // spe5.png frames are 54×29, spaced 54 apart.
            view.heroEffectImages2[view.tmpInts[0]] = ImageUtil.loadRegion("/pic/itemeffect/spe5.png", view.tmpInts[1], view.tmpInts[2], 54, 29);
            view.tmpInts[0]--;
        }
        view.heroEffectImages3 = new Image[4];
        view.tmpInts[0] = view.heroEffectImages3.length - 1;
        while (view.tmpInts[0] >= 0) {
            switch (view.tmpInts[0]) {
                case 0:
                    view.tmpInts[1] = 0;
                    break;
                case 1:
                    view.tmpInts[1] = 74;
                    break;
                case 2:
                    view.tmpInts[1] = 148;
                    break;
                case 3:
                    view.tmpInts[1] = 222;
                    break;
                default:
                    break;
            }
            // spe1.png frames are 74×96, spaced 74 apart.
            view.heroEffectImages3[view.tmpInts[0]] = ImageUtil.loadRegion("/pic/itemeffect/spe1.png", view.tmpInts[1], view.tmpInts[2], 74, 96);
            view.tmpInts[0]--;
        }
    }

    /**
     * Three 144×144 charge frames and three 60×256 strike frames. The strikes are drawn at
     * negative y, so only their lower part shows.
     */
    static void loadSpecialAttackImages(GameView view) {
        view.bulletEffectImages = new Image[3];
        view.tmpInts[0] = view.bulletEffectImages.length - 1;
        view.tmpInts[2] = 0;
        while (view.tmpInts[0] >= 0) {
            switch (view.tmpInts[0]) {
                case 0:
                    view.tmpInts[1] = 0;
                    break;
                case 1:
                    view.tmpInts[1] = 144;
                    break;
                case 2:
                    view.tmpInts[1] = 288;
                    break;
                default:
                    break;
            }
            // Charge frames are 144 apart in spe3.png.
            view.bulletEffectImages[view.tmpInts[0]] = ImageUtil.loadRegion("/pic/bullet/spe3.png", view.tmpInts[1], view.tmpInts[2], 144, 144);
            view.tmpInts[0]--;
        }
        view.bulletEffectImages2 = new Image[3];
        view.tmpInts[0] = view.bulletEffectImages2.length - 1;
        while (view.tmpInts[0] >= 0) {
            switch (view.tmpInts[0]) {
                case 0:
                    view.tmpInts[1] = 0;
                    break;
                case 1:
                    view.tmpInts[1] = 60;
                    break;
                case 2:
                    view.tmpInts[1] = 120;
                    break;
                default:
                    break;
            }
            view.bulletEffectImages2[view.tmpInts[0]] = ImageUtil.loadRegion("/pic/bullet/spe2.png", view.tmpInts[1], view.tmpInts[2], 60, 256);
            view.tmpInts[0]--;
        }
    }

    /**
     * Group D is always six long and groups A to C are two or six. The reward per kill rises with
     * the stage, 100 to 400.
     */
    static void createStageEnemies(GameView view) {
        // Group D is six long on every stage, so it is allocated before the stage switch.
        view.enemyGroupD = new BossBase[6];
        int reward = 0;
        switch (view.stage) {
            case 1:
                reward = 100;
                break;
            case 2:
                reward = 150;
                break;
            case 3:
                reward = 200;
                break;
            case 4:
                reward = 250;
                break;
            case 5:
                reward = 300;
                break;
            case 6:
                reward = 400;
                break;
            default:
                break;
        }
        // Stages 1, 2 and 6 use two-member A and B groups, stages 4 and 5 a two-member A group,
        // and stage 3 six members in every group. The last argument picks the enemy type.
        switch (view.stage) {
            case 1:
                view.enemyGroupA = new BossBase[2];
                view.enemyGroupB = new BossBase[2];
                view.enemyGroupC = new BossBase[6];
                view.createEnemies(view.enemyGroupA, 600, reward, 1);
                view.createEnemies(view.enemyGroupB, 600, reward, 2);
                view.createEnemies(view.enemyGroupC, 600, reward, 3);
                view.createEnemies(view.enemyGroupD, 600, reward, 5);
                return;
            case 2:
                view.enemyGroupA = new BossBase[2];
                view.enemyGroupB = new BossBase[2];
                view.enemyGroupC = new BossBase[6];
                view.createEnemies(view.enemyGroupA, 600, reward, 1);
                view.createEnemies(view.enemyGroupB, 600, reward, 2);
                view.createEnemies(view.enemyGroupC, 600, reward, 3);
                view.createEnemies(view.enemyGroupD, 600, reward, 4);
                return;
            case 3:
                view.enemyGroupA = new BossBase[6];
                view.enemyGroupB = new BossBase[6];
                view.enemyGroupC = new BossBase[6];
                view.createEnemies(view.enemyGroupA, 600, reward, 3);
                view.createEnemies(view.enemyGroupB, 600, reward, 4);
                view.createEnemies(view.enemyGroupC, 600, reward, 5);
                view.createEnemies(view.enemyGroupD, 600, reward, 6);
                return;
            case 4:
                view.enemyGroupA = new BossBase[2];
                view.enemyGroupB = new BossBase[6];
                view.enemyGroupC = new BossBase[6];
                view.createEnemies(view.enemyGroupA, 600, reward, 2);
                view.createEnemies(view.enemyGroupB, 600, reward, 3);
                view.createEnemies(view.enemyGroupC, 600, reward, 5);
                view.createEnemies(view.enemyGroupD, 600, reward, 6);
                return;
            case 5:
                view.enemyGroupA = new BossBase[2];
                view.enemyGroupB = new BossBase[6];
                view.enemyGroupC = new BossBase[6];
                view.createEnemies(view.enemyGroupA, 600, reward, 7);
                view.createEnemies(view.enemyGroupB, 600, reward, 5);
                view.createEnemies(view.enemyGroupC, 600, reward, 6);
                view.createEnemies(view.enemyGroupD, 600, reward, 3);
                return;
            case 6:
                view.enemyGroupA = new BossBase[2];
                view.enemyGroupB = new BossBase[2];
                view.enemyGroupC = new BossBase[6];
                view.createEnemies(view.enemyGroupA, 600, reward, 2);
                view.createEnemies(view.enemyGroupB, 600, reward, 7);
                view.createEnemies(view.enemyGroupC, 600, reward, 3);
                view.createEnemies(view.enemyGroupD, 600, reward, 5);
                break;
            default:
                break;
        }
    }

    /**
     * Max HP and MP come from the stage, and both are refilled to full. The hero sprite is only
     * built when none exists.
     */
    static void initHero(GameView view) {
        // Stages 5 and 6 share the highest limits, 9999 HP and 7000 MP.
        switch (view.stage) {
            case 1:
                view.maxHp = 5000;
                view.maxMp = 1000;
                break;
            case 2:
                view.maxHp = 6000;
                view.maxMp = 3000;
                break;
            case 3:
                view.maxHp = 7000;
                view.maxMp = 5000;
                break;
            case 4:
                view.maxHp = 8500;
                view.maxMp = 6000;
                break;
            case 5:
            case 6:
                view.maxHp = 9999;
                view.maxMp = 7000;
                break;
            default:
                break;
        }
        // Both bars start full.
        heroHp = view.maxHp;
        view.heroMp = view.maxMp;
        // This is the size of one pixel of the bar, so a full bar is about 77 pixels wide. For
        // example, 5000 / 77 = 64 and 5000 / 64 = 78 pixels. 8500 / 77 = 110 and 8500 / 110 = 77.
        view.hpBarUnit = heroHp / 77;
        view.mpBarUnit = view.heroMp / 77;
        // An existing hero is kept and only reset below. releaseGameImages clears it between
        // stages.
        if (hero == null) {
            switch (view.stage) {
                case 6:
                    view.tmpImages[0] = ImageUtil.loadImage("/pic/player/hero.png");
                    // The stage 6 sheet has three frames per row and the dragon sheet has two.
                    // Each has its own hit box and its own draw offset, read through isOnDragon.
                    hero = new PlayerSprite(view.tmpImages[0], view.tmpImages[0].getWidth() / 3, view.tmpImages[0].getHeight());
                    hero.defineCollisionRectangle(21, 9, 17, 31);
                    hero.setOnDragon(false);
                    break;
                default:
                    view.tmpImages[0] = ImageUtil.loadImage("/pic/player/hero_dragon.png");
                    hero = new PlayerSprite(view.tmpImages[0], view.tmpImages[0].getWidth() / 2, view.tmpImages[0].getHeight());
                    hero.defineCollisionRectangle(20, 8, 13, 24);
                    hero.setOnDragon(true);
                    break;
            }
        }
        view.tmpImages[0] = null;
        // The start point, also used by resetHeroPosition.
        hero.setPosition(63, 155);
        // The weapon level goes both to the sprite and to the shared attack power.
        hero.setWeaponLevel(view.weaponLevel);
        PlayerSprite.setAttackPowerForLevel(view.weaponLevel);
        // Armor level sets the share of incoming damage removed: 0, 5, 15, 25 and 50 percent. The
        // status screen shows it times 100 as defense.
        switch (view.armorLevel) {
            case 0:
                PlayerSprite.damageReduction = 0.0F;
                break;
            case 1:
                PlayerSprite.damageReduction = 0.05F;
                break;
            case 2:
                PlayerSprite.damageReduction = 0.15F;
                break;
            case 3:
                PlayerSprite.damageReduction = 0.25F;
                break;
            case 4:
                PlayerSprite.damageReduction = 0.5F;
                break;
            default:
                break;
        }
        // Each stage begins with an empty rage bar.
        rage = 0;
        // Once autoFire is set, after tick 50 of any stage, every later stage starts firing at
        // once.
        if (autoFire) {
            hero.setFiring(true);
            return;
        }
        hero.setFiring(false);
    }

    /**
     * This restarts both the scroll position and the stage clock that drives spawns and the boss
     * tick.
     */
    static void resetScroll(GameView view) {
        view.mapScrollY = 0;
        view.stageTick = 0;
        switch (view.stage) {
            case 1: {
                int[] pattern = new int[60];
                pattern[0] = 7;
                pattern[1] = 6;
                pattern[2] = 5;
                pattern[3] = 4;
                pattern[4] = 3;
                pattern[5] = 1;
                pattern[7] = 2;
                pattern[8] = 1;
                pattern[10] = 2;
                pattern[15] = 1;
                pattern[16] = 2;
                pattern[19] = 1;
                pattern[20] = 2;
                pattern[21] = 1;
                pattern[24] = 2;
                pattern[25] = 1;
                pattern[26] = 2;
                pattern[29] = 1;
                pattern[30] = 2;
                pattern[35] = 1;
                pattern[36] = 2;
                pattern[39] = 1;
                pattern[40] = 7;
                pattern[41] = 6;
                pattern[42] = 5;
                pattern[43] = 4;
                pattern[44] = 3;
                pattern[45] = 1;
                pattern[47] = 2;
                pattern[48] = 1;
                pattern[50] = 2;
                pattern[55] = 1;
                pattern[56] = 2;
                pattern[59] = 1;
                return;
            }
            case 2: {
                int[] pattern = new int[30];
                pattern[0] = 1;
                pattern[25] = 3;
                pattern[26] = 2;
                pattern[27] = 2;
                pattern[28] = 2;
                pattern[29] = 2;
                return;
            }
            case 3: {
                int[] pattern = new int[60];
                pattern[1] = 5;
                pattern[3] = 6;
                pattern[8] = 4;
                pattern[11] = 1;
                pattern[13] = 6;
                pattern[17] = 3;
                pattern[21] = 5;
                pattern[23] = 2;
                pattern[27] = 2;
                pattern[28] = 1;
                pattern[31] = 1;
                pattern[33] = 6;
                pattern[37] = 3;
                pattern[41] = 5;
                pattern[43] = 6;
                pattern[48] = 4;
                pattern[51] = 1;
                pattern[53] = 6;
                pattern[57] = 3;
                return;
            }
            case 5: {
                int[] pattern = new int[60];
                pattern[1] = 1;
                pattern[3] = 5;
                pattern[7] = 3;
                pattern[11] = 1;
                pattern[13] = 5;
                pattern[17] = 3;
                pattern[21] = 5;
                pattern[23] = 5;
                pattern[28] = 4;
                pattern[31] = 1;
                pattern[33] = 5;
                pattern[37] = 3;
                pattern[41] = 5;
                pattern[43] = 2;
                pattern[47] = 2;
                pattern[48] = 1;
                pattern[51] = 1;
                pattern[53] = 5;
                pattern[57] = 3;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Lets another class supply the menu cursor image.
     */
    static void setCursorImage(GameView view, Image cursor) {
        view.cursorImage = cursor;
    }

    static void resetEffectFrame5(GameView view, int value) {
        view.effectFrame5 = 0;
    }

    static void resetEffectFrame4(GameView view, int value) {
        view.effectFrame4 = 0;
    }

    static void resetEffectFrame3(GameView view, int value) {
        view.effectFrame3 = 0;
    }

    static void resetEffectFrame2(GameView view, int value) {
        view.effectFrame2 = 0;
    }

    static void resetEffectFrame1(GameView view, int value) {
        view.effectFrame1 = 0;
    }

    /**
     * Clears one of the per-stage counters that the results screen reports.
     */
    static void resetEnemyCount(GameView view, int value) {
        view.enemyCount = 0;
    }

    static void resetHitCount(GameView view, int value) {
        view.hitCount = 0;
    }

    /**
     * The view argument is not used, because stageStarted is static.
     */
    static void setStageStarted(GameView view, boolean started) {
        stageStarted = started;
    }

    static void setKeyPollEnabled(GameView view, boolean enabled) {
        view.keyPollEnabled = enabled;
    }

    static void setCollisionEnabled(GameView view, boolean enabled) {
        view.collisionEnabled = enabled;
    }

    static void setSpawnEnabled(GameView view, boolean enabled) {
        view.spawnEnabled = enabled;
    }

    /**
     * Drops all four wave groups through clearEnemyGroups.
     */
    static void clearEnemies(GameView view) {
        view.clearEnemyGroups();
    }

    /**
     * Boss health and reward by stage. For example, stage 1 has 30000 health and 10000 reward, and
     * stage 6 pays 0. Bosses 1 to 4 use two-frame sheets and bosses 5 and 6 a single frame.
     */
    static void createBoss(GameView view) {
        switch (view.stage) {
            case 1:
                view.tmpInts[0] = 30000;
                view.tmpInts[1] = 10000;
                view.tmpInts[2] = 1;
                break;
            case 2:
                view.tmpInts[0] = 40000;
                view.tmpInts[1] = 20000;
                view.tmpInts[2] = 2;
                break;
            case 3:
                view.tmpInts[0] = 50000;
                view.tmpInts[1] = 30000;
                view.tmpInts[2] = 3;
                break;
            case 4:
                view.tmpInts[0] = 60000;
                view.tmpInts[1] = 50000;
                view.tmpInts[2] = 4;
                break;
            case 5:
                view.tmpInts[0] = 70000;
                view.tmpInts[1] = 100000;
                view.tmpInts[2] = 5;
                break;
            case 6:
                view.tmpInts[0] = 80000;
                view.tmpInts[1] = 0;
                view.tmpInts[2] = 6;
                break;
            default:
                break;
        }
        // Health and reward are copied to locals before the boss sheet is loaded and the boss is
        // built.
        int bossHealth = view.tmpInts[0];
        int reward = view.tmpInts[1];
        switch (view.tmpInts[2]) {
            case 1:
                view.tmpImages[0] = ImageUtil.loadRegion("/pic/boss/boss1/boss1_action1.png", 0, 0, 186, 86);
                view.boss = new Boss1(view.tmpImages[0], view.tmpImages[0].getWidth() / 2, view.tmpImages[0].getHeight());
                break;
            case 2:
                view.tmpImages[0] = ImageUtil.loadRegion("/pic/boss/boss2/boss2_action1.png", 0, 0, 280, 78);
                view.boss = new EntangleBoss(view.tmpImages[0], view.tmpImages[0].getWidth() / 2, view.tmpImages[0].getHeight());
                break;
            case 3:
                view.tmpImages[0] = ImageUtil.loadRegion("/pic/boss/boss3/boss3_action1.png", 0, 0, 136, 95);
                view.boss = new Boss3Sprite(view.tmpImages[0], view.tmpImages[0].getWidth() / 2, view.tmpImages[0].getHeight());
                break;
            case 4:
                view.tmpImages[0] = ImageUtil.loadRegion("/pic/boss/boss4/boss4_action1.png", 0, 0, 136, 69);
                view.boss = new Boss4(view.tmpImages[0], view.tmpImages[0].getWidth() / 2, view.tmpImages[0].getHeight());
                break;
            case 5:
                view.tmpImages[0] = ImageUtil.loadRegion("/pic/boss/boss5/boss5_body.png", 0, 0, 152, 60);
                view.boss = new Boss5(view.tmpImages[0], view.tmpImages[0].getWidth(), view.tmpImages[0].getHeight());
                break;
            case 6:
                view.tmpImages[0] = ImageUtil.loadRegion("/pic/boss/boss6/tu.png", 0, 0, 960, 170);
                view.boss = new Boss6(view.tmpImages[0], view.tmpImages[0].getWidth(), view.tmpImages[0].getHeight());
                break;
            default:
                break;
        }
        // The boss gets its health, maximum health, frame 0 and reward before load() is called.
        view.boss.setHealth(bossHealth);
        view.boss.setMaxHealth(bossHealth);
        view.boss.setFrame(0);
        view.boss.setReward(reward);
        view.boss.load();
        view.tmpImages[0] = null;
    }

    /**
     * This puts the hero back at the same start point initHero uses and clears every hero bullet.
     */
    static void resetHeroPosition(GameView view) {
        hero.setPosition(63, 155);
        // Every hero bullet is switched off, so none carry over.
        ActiveSprite[] bullets = hero.getBullets();
        view.tmpInts[0] = bullets.length - 1;
        while (view.tmpInts[0] >= 0) {
            bullets[view.tmpInts[0]].setActive(false);
            view.tmpInts[0]--;
        }
    }

    /**
     * This returns the live array, so changes made by the caller are seen by run().
     */
    static boolean[] getEffectPlaying(GameView view) {
        return view.effectPlaying;
    }

    /**
     * Lets other classes read the weapon level.
     */
    static int getWeaponLevel(GameView view) {
        return view.weaponLevel;
    }
}
