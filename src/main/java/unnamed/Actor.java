/*
 * Drives every actor in a level: the player's forms, enemies, bosses, props and story characters
 * all share this class and are told apart by kind. readState loads an actor from a 16-byte spawn
 * record. On each call, update moves the actor through the tile map in fixed-point sub-steps and
 * then runs a state machine for its kind, keyed on the current animation action. render draws the
 * actor and advances its animation, which sets the frameEnded latch the state machines wait on.
 * Input arrives through tryAction and its siblings, and combat flows through isHittingTarget,
 * checkCollisionAndHit, takeDamage and applyHit. All of these read and write the shared
 * SpriteManager.sprites array and the global story flags and counters in GameCanvas.
 */
package unnamed;

import app.DrawUtil;
import app.GameUtil;
import app.StreamReader;
import app.TileMap;
import java.io.InputStream;

public final class Actor {
    /**
     * Owning canvas. It supplies stage, level and bufferBytes, and it provides the game callbacks
     * (onHit, spawnItem, addReputation and others) that the state machines call.
     */
    private GameCanvas game = null;
    /**
     * Animation sheet for this actor, taken from SpriteManager.layers[kind] by readState.
     * setAction, render and both box builders index it by action and frame, so it must be set
     * before any of them runs. resetState leaves it null.
     */
    private SpriteSheet animData = null;
    /**
     * Separate sheet used for the hit spark and other overlays drawn on top of the actor. Its
     * effectActive flag is cleared wherever the actor is hidden, switched away or respawned.
     */
    SpriteSheet effects = new SpriteSheet();
    /**
     * Four bits from the spawn record's flag byte. flags[0] mirrors the sprite horizontally and
     * flags[1] vertically. flags[2] and flags[3] are cleared together wherever an actor is removed
     * or hidden, and flags[3] also gates carryActors and isTouchingPlayer.
     */
    public boolean[] flags;
    /**
     * Body box of the current frame as left, top, right and bottom pixel offsets from the actor's
     * position, already mirrored for flags[0]. updateHitBox rebuilds it on every action change and
     * every facing change.
     */
    public int[] hitBox;
    /**
     * Two extra bytes from the spawn record. groupFlags[0] picks the item that dropItem(1) spawns,
     * and it holds a stage 5 scripted enemy idle while it is 0.
     */
    private int[] groupFlags;
    /**
     * Position in 24.8 fixed point, so the pixel coordinate is xPos >> 8; pixel 100 is stored as
     * 25600. yPos uses the same form, and its pixel value also serves as depth in the reach tests.
     */
    public int xPos;
    public int yPos;
    /**
     * Spawn point in the same fixed-point form, read from the record. Scripted walks stop when
     * xPos comes back to targetX, and handleDeath moves respawning enemies back to (targetX,
     * targetY).
     */
    public int targetX;
    public int targetY;
    /**
     * Velocity per tick in fixed point. update caps it at 4096, which is 16 pixels. setAction
     * reloads it from the sheet's offsets table when bit 1 of its flags argument is set.
     */
    public int velX;
    public int velY;
    /**
     * Current animation action, an index into animData. The value -1 means the actor is hidden and
     * has no frame. Nearly every state machine in this class switches on this value.
     */
    public int action;
    /**
     * Sprite type. It indexes SpriteManager.layers and selects the branch of update, the stat
     * formula in readState and most combat rules.
     */
    public int kind;
    /**
     * Frame index being drawn, read from the action's sequence and masked to 0..255; it is -1
     * while the actor is hidden.
     */
    private int frame;
    /**
     * Ticks spent on the current frame. Because it is a byte, a frame duration above 127 would
     * wrap it negative, and render only advances it while it is 0 or more.
     */
    private byte frameTick;
    /**
     * Position within the current action's frame sequence. It wraps to 0 once it reaches
     * pieceCounts[action].
     */
    private int frameSeq;
    /**
     * Acceleration added to the velocity after each move. setFacing mirrors it together with the
     * velocity.
     */
    private int accelX;
    private int accelY;
    /**
     * General counter whose meaning depends on kind and action. It serves as the switch handshake
     * step, an idle wait, a juggle hang, or a combo count that other actors read through
     * attacker.timer.
     */
    private int timer;
    /**
     * Ticks an enemy has spent walking while still out of reach, counted up to 20 before it gives
     * up and idles.
     */
    private int cooldown;
    private boolean dead;
    /**
     * Set when the action's sequence wraps for the first time, and kept true until the next
     * setAction. It therefore means the action has played through at least once, not that the last
     * frame is showing.
     */
    private boolean frameEnded;
    /**
     * Set when counterAttack picks a move, and cleared by update's lock timer. While it is set,
     * counterAttack only rolls the plain actions 1 to 3.
     */
    private boolean attacking;
    /**
     * Hit points. savedHp keeps the value set at spawn so that handleDeath can restore it when the
     * enemy respawns.
     */
    public int hp;
    public int savedHp;
    /**
     * Per-actor script phase read from the record. Story code tests and sets it, and handleDeath
     * remaps 8 to 6 and 9 to 7 on respawn.
     */
    public int phase;
    /**
     * Holds a pixel row, not a column: the yPos >> 8 recorded by markStop when the actor left the
     * ground. While hasStopX is set, the shadow, the horizontal tile checks and every landing use
     * this row. The value 0 means no row is stored.
     */
    public int stopX;
    /**
     * Ticks a boss has spent in guard action 43. After more than 20 of them with no fresh hit and
     * a finished loop, it returns to idle.
     */
    private int idleCount;
    /**
     * Hit counter with several uses. Props of kinds 11, 13, 23 and 25 break on the fourth hit,
     * kind 24 reacts after four hits, registerHit counts hits on kind-4 objects, and kind 18
     * counts training hits.
     */
    private int hitCount;
    public byte pose;
    /**
     * Ticks since counterAttack set attacking. update clears attacking once this passes 20, or 60
     * for kinds 37 and 39.
     */
    private int attackLockTimer;
    /**
     * Special move id (1, 3 or 7) that beginAttack stores on the slot-5 actor. The kind 43 branch
     * of update reads it when its animation ends and then resets it to 0.
     */
    private int pendingSelection;
    /**
     * Movement offsets written by setState from key input, with their sign following the direction
     * pressed. setFacing negates offsetX along with the other horizontal state.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Depth tolerance in pixels, re-rolled as 3 plus randomInt(7) by most update branches.
     * isOutOfReach, isOutOfDepth and chaseTarget use it as the y band within which two actors
     * count as level with each other.
     */
    private int thinkTimer;
    /**
     * Set when this actor was just struck, or for kind 30 when its grab connected. Story checks
     * and handleDeath read it, and kind 30's grab action 49 waits on it.
     */
    public boolean interacting;

    /**
     * Full hit points from readState's stat formula. counterAttack compares hp against fractions
     * of this value to choose boss moves.
     */
    private int maxHp;
    /**
     * Value passed in by readState's caller. It is handed to needsSwitch and showTalkPrompt to
     * identify this actor.
     */
    private int spawnArg;
    /**
     * Ticks during which checkCollisionAndHit ignores further hits: 6 after an early-action hit
     * from kinds 1 to 3, otherwise 4. update counts it down once per call.
     */
    private int stunTimer;
    /**
     * Attack box of the current frame, in the same left, top, right, bottom form as hitBox. It is
     * all zero when the frame has no attack.
     */
    private int attackHitBox[];
    public static byte[] scriptData;
    /**
     * Tile type met on each side during the last move, or -1 when none was met. Landing code
     * treats a bottomTile of 5, 7, 8 or 10 as a reason to drop the stored row instead of snapping
     * to it.
     */
    private int topTile;
    private int bottomTile;
    private int leftTile;
    private int rightTile;
    /**
     * True while stopX holds a recorded ground row.
     */
    private boolean hasStopX;
    /**
     * Damage dealt to the player per hit. applyHit subtracts GameCanvas.getDefense() from it
     * before applying it.
     */
    int attackPower;
    /**
     * Subtracted from incoming damage in takeDamage for most attacks.
     */
    private int defense;
    /**
     * Reputation that handleDeath grants when this enemy is beaten.
     */
    private int killReward;

    /**
     * Sets defaults for a blank actor and allocates the fixed-size arrays. resetState and
     * readState only overwrite elements of these arrays, so the sizes of 4 and 2 must match what
     * they write.
     */
    public Actor(GameCanvas canvas) {
        maxHp = 0;
        offsetX = 44;
        offsetY = -50;
        pose = 0;

        attackLockTimer = 0;
        attacking = false;
        idleCount = 0;
        pendingSelection = -1;
        interacting = false;
        savedHp = 0;
        thinkTimer = 0;
        stopX = 0;
        hasStopX = false;

        game = canvas;
        flags = new boolean[4];
        hitBox = new int[4];
        attackHitBox = new int[4];
        groupFlags = new int[2];
    }

    /**
     * Reads the sprite table: an unsigned 16-bit count followed by that many SpriteSheet records,
     * each parsed in turn by SpriteSheet.load. readState later picks layers[kind], so every kind
     * used in spawn data must be below this count. The array is assigned before the loop, so if a
     * record fails to parse, the exception is printed and the remaining entries stay null.
     */
    public void loadSpriteTable() {
        try {
            InputStream in = GameCanvas.loadResource(getClass(), "/a.bin");
            int count;
            SpriteManager.layers = new SpriteSheet[count = StreamReader.readUnsignedShort(in)];
            for (int i = 0; i < count; i++) {
                SpriteSheet spr = new SpriteSheet();
                SpriteManager.layers[i] = spr;
                spr.load(in);
            }
            in.close();
        } catch (Exception e) {
            System.out.println("\u8bfb\u53d6\u7cbe\u7075\u72b6\u6001\u6570\u636e\u9519\u8bef" + e);
        }
    }

    /**
     * Each loader below fills one GameCanvas image field only when it is still null. Calling one
     * again for a later stage therefore costs nothing until releaseImages clears the field.
     */
    private static void loadMenuImage() {
        if (GameCanvas.blinkImage == null)
            GameCanvas.blinkImage = DrawUtil.loadImage("/menu/5.png");
    }

    private static void loadXiaomanImage() {
        if (GameCanvas.xiaomanImage == null)
            GameCanvas.xiaomanImage = DrawUtil.loadImage("/enemy/xiaoman.png");
    }

    private static void loadBulaierImage() {
        if (GameCanvas.bulaierImage == null)
            GameCanvas.bulaierImage = DrawUtil.loadImage("/enemy/bulaier.png");
    }

    private static void loadEnemy1Image() {
        if (GameCanvas.enemy1Image == null)
            GameCanvas.enemy1Image = DrawUtil.loadImage("/enemy/enemy1.png");
    }

    private static void loadTaiquandaoNanImage() {
        if (GameCanvas.taiquandaonanImage == null)
            GameCanvas.taiquandaonanImage = DrawUtil.loadImage("/enemy/taiquandaonan.png");
    }

    private static void loadJianshenImages() {
        if (GameCanvas.jianshenImage == null)
            GameCanvas.jianshenImage = DrawUtil.loadImage("/enemy/jianshen.png");
        if (GameCanvas.shadaiImage == null)
            GameCanvas.shadaiImage = DrawUtil.loadImage("/enemy/shadai.png");
    }

    private static void loadMuxiangImage() {
        if (GameCanvas.muxiangImage == null)
            GameCanvas.muxiangImage = DrawUtil.loadImage("/enemy/muxiang.png");
    }

    /**
     * Callers that need /enemy/dawei.png must read it from GameCanvas.doorImage, the field this
     * loader fills.
     */
    private static void loadDaweiImage() {
        if (GameCanvas.doorImage == null)
            GameCanvas.doorImage = DrawUtil.loadImage("/enemy/dawei.png");
    }

    private static void loadPuzhengyiImage() {
        if (GameCanvas.puzhengyiImage == null)
            GameCanvas.puzhengyiImage = DrawUtil.loadImage("/enemy/puzhengyi.png");
    }

    private static void loadWanglichaoImage() {
        if (GameCanvas.wanglichaoImage == null)
            GameCanvas.wanglichaoImage = DrawUtil.loadImage("/enemy/wanglichao.png");
    }

    /**
     * Callers that need /enemy/yulian.png find it in GameCanvas.gearImage.
     */
    private static void loadYulianImage() {
        if (GameCanvas.gearImage == null)
            GameCanvas.gearImage = DrawUtil.loadImage("/enemy/yulian.png");
    }

    private static void loadLindaImage() {
        if (GameCanvas.lindaImage == null)
            GameCanvas.lindaImage = DrawUtil.loadImage("/enemy/linda.png");
    }

    private static void loadDipiImage() {
        if (GameCanvas.dipiImage == null)
            GameCanvas.dipiImage = DrawUtil.loadImage("/enemy/dipi.png");
    }

    private static void loadHeibangImage() {
        if (GameCanvas.heibangImage == null)
            GameCanvas.heibangImage = DrawUtil.loadImage("/enemy/heibang.png");
    }

    private static void loadTaiquandaoNvImage() {
        if (GameCanvas.taiquandaonvImage == null)
            GameCanvas.taiquandaonvImage = DrawUtil.loadImage("/enemy/taiquandaonv.png");
    }

    /**
     * Either path may be null to leave that portrait field as it is. Each field is loaded only
     * once until it is cleared.
     */
    private static void loadTouxiangImages(String pathA, String pathB) {
        if (pathA != null && GameCanvas.bottomRightImage == null)
            GameCanvas.bottomRightImage = DrawUtil.loadImage(pathA);
        if (pathB != null && GameCanvas.secondPortraitImage == null)
            GameCanvas.secondPortraitImage = DrawUtil.loadImage(pathB);
    }

    /**
     * Loads the images the current stage needs. The shared player, shadow, effect and portrait
     * images load first, then a per-stage set chosen by game.stage, game.level and sometimes a
     * bufferBytes entry. Nothing is unloaded here, so images from an earlier stage stay until
     * releaseImages. Stages 2 and 19 leave the switch with break and also get the shared tail
     * after it; every other listed stage returns.
     */
    public void loadStageImages() {
        if (GameCanvas.shadowImage == null)
            GameCanvas.shadowImage = DrawUtil.loadImage("/yinying.png");
        if (GameCanvas.playerImage == null)
            GameCanvas.playerImage = DrawUtil.loadImage("/player.png");
        if (GameCanvas.player1Image == null)
            GameCanvas.player1Image = DrawUtil.loadImage("/player1.png");
        if (GameCanvas.player2Image == null)
            GameCanvas.player2Image = DrawUtil.loadImage("/player2.png");
        if (GameCanvas.player3Image == null)
            GameCanvas.player3Image = DrawUtil.loadImage("/player3.png");
        if (GameCanvas.player4Image == null)
            GameCanvas.player4Image = DrawUtil.loadImage("/player4.png");
        if (GameCanvas.guangxiaoImage == null)
            GameCanvas.guangxiaoImage = DrawUtil.loadImage("/enemy/guangxiao.png");
        if (GameCanvas.xiaolongPortraitImage == null)
            GameCanvas.xiaolongPortraitImage = DrawUtil.loadImage("/touxiang/xiaolong.png");

        switch (game.stage) {
            case 1:
                // Stage 1's set depends on bufferBytes[0]. Values 0 and 4 add their own enemies
                // and portraits, and any other value loads only the shared portrait.
                if (game.bufferBytes[0] == 0) {
                    if (GameCanvas.mubanImage == null)
                        GameCanvas.mubanImage = DrawUtil.loadImage("/enemy/muban.png");
                    loadWanglichaoImage();
                    try {
                        loadTouxiangImages("/touxiang/yewen.png", null);
                    } catch (Exception e) {
                        System.out.println("dddddddddddddddddddddd = " + e);
                    }
                } else if (game.bufferBytes[0] == 4) {
                    loadMenuImage();
                    loadLindaImage();
                    loadTouxiangImages("/touxiang/yewen.png", "/touxiang/linda.png");
                } else {
                    loadTouxiangImages("/touxiang/yewen.png", null);
                }
                if (GameCanvas.yewenImage == null)
                    GameCanvas.yewenImage = DrawUtil.loadImage("/enemy/yewen.png");
                if (GameCanvas.muzhuangImage == null)
                    GameCanvas.muzhuangImage = DrawUtil.loadImage("/enemy/muzhuang.png");
                return;

            case 2:
                loadTouxiangImages("/touxiang/xiaomanx.png", null);
                // Levels 1 and 3 of stage 2 add two enemy images. Every level then continues to
                // the shared tail after the switch.
                if (game.level == 1 || game.level == 3) {
                    loadXiaomanImage();
                    loadBulaierImage();
                }
                break;

            case 3:
                loadEnemy1Image();
                if (GameCanvas.quanjingshounvImage == null)
                    GameCanvas.quanjingshounvImage = DrawUtil.loadImage("/enemy/quanjingshounv.png");
                loadJianshenImages();
                loadMuxiangImage();
                if (game.level == 4)
                    loadDaweiImage();
                return;

            case 4:
                // Stage 4 adds these three images only when bufferBytes[3] is 1, the same value
                // that picks script4_1 in loadStageScript.
                if (game.bufferBytes[3] == 1) {
                    if (GameCanvas.linlaobanImage == null)
                        GameCanvas.linlaobanImage = DrawUtil.loadImage("/enemy/linlaoban.png");
                    loadWanglichaoImage();
                    if (GameCanvas.jiantouImage == null)
                        GameCanvas.jiantouImage = DrawUtil.loadImage("/enemy/jiantou.png");
                }
                loadDipiImage();
                return;

            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // Stages 5 to 9 share one set. Only stage 5 at level 3 adds wutingImage.
                if (game.stage == 5 && game.level == 3 && GameCanvas.wutingImage == null)
                    GameCanvas.wutingImage = DrawUtil.loadImage("/enemy/wuting.png");
                loadDipiImage();
                loadMuxiangImage();
                return;

            case 10:
                loadTouxiangImages("/touxiang/mucun.png", "/touxiang/linda.png");
                loadEnemy1Image();
                // heibangAltImage holds its own copy of /enemy/heibang.png, separate from the copy
                // heibangImage may hold, and releaseImages clears each field separately.
                if (GameCanvas.heibangAltImage == null)
                    GameCanvas.heibangAltImage = DrawUtil.loadImage("/enemy/heibang.png");
                loadLindaImage();
                if (GameCanvas.mucunImage == null)
                    GameCanvas.mucunImage = DrawUtil.loadImage("/enemy/mucun.png");
                loadJianshenImages();
                loadMenuImage();
                return;

            case 11:
            // Stage 21 loads the same set as stage 11, and at level 4 it also adds the portrait
            // and two extra enemies.
            case 21:
                loadHeibangImage();
                if (GameCanvas.flowerpotImage == null)
                    GameCanvas.flowerpotImage = DrawUtil.loadImage("/enemy/flowerpot.png");
                if (game.level == 4) {
                    loadTouxiangImages("/touxiang/xiaomu.png", null);
                    loadXiaomanImage();
                    loadYulianImage();
                }
                return;

            case 12:
                loadTaiquandaoNanImage();
                loadTaiquandaoNvImage();
                loadJianshenImages();
                loadMuxiangImage();
                if (game.level == 2)
                    loadPuzhengyiImage();
                return;

            case 13:
                // Stage 13 always loads the countdown image, then a set chosen by bufferBytes[12]
                // (1, 2 or 3). Any other value adds nothing more.
                if (GameCanvas.countdownImage == null)
                    GameCanvas.countdownImage = DrawUtil.loadImage("/enemy/321.png");
                if (game.bufferBytes[12] == 1) {
                    loadDaweiImage();
                    loadBulaierImage();
                    loadWanglichaoImage();
                } else if (game.bufferBytes[12] == 2) {
                    loadYulianImage();
                    loadPuzhengyiImage();
                } else if (game.bufferBytes[12] == 3) {
                    loadTouxiangImages(null, "/touxiang/linda.png");
                    if (GameCanvas.laolishiImage == null)
                        GameCanvas.laolishiImage = DrawUtil.loadImage("/enemy/laolishi.png");
                    loadLindaImage();
                }
                return;

            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                // Stages 14 to 18 share one set; stage 14 at level 4 also adds heibangImage.
                if (game.stage == 14 && game.level == 4)
                    loadHeibangImage();
                if (GameCanvas.usadipiImage == null)
                    GameCanvas.usadipiImage = DrawUtil.loadImage("/enemy/usadipi.png");
                if (GameCanvas.dianxianganImage == null)
                    GameCanvas.dianxianganImage = DrawUtil.loadImage("/enemy/dianxiangan.png");
                if (GameCanvas.lajitImage == null)
                    GameCanvas.lajitImage = DrawUtil.loadImage("/enemy/lajit.png");
                if (GameCanvas.honglvdImage == null)
                    GameCanvas.honglvdImage = DrawUtil.loadImage("/enemy/honglvd.png");
                if (GameCanvas.xiaofangsImage == null)
                    GameCanvas.xiaofangsImage = DrawUtil.loadImage("/enemy/xiaofangs.png");
                return;

            case 19:
                break;

            case 20:
                loadTaiquandaoNanImage();
                loadTaiquandaoNvImage();
                loadPuzhengyiImage();
                return;

            default:
                return;
        }
        // Stages 2 and 19 also share these images
        if (GameCanvas.usadipiAltImage == null)
            GameCanvas.usadipiAltImage = DrawUtil.loadImage("/enemy/usadipi.png");
        loadDipiImage();
        if (GameCanvas.lightImage == null)
            GameCanvas.lightImage = DrawUtil.loadImage("/enemy/light.png");
        if (GameCanvas.tableImage == null)
            GameCanvas.tableImage = DrawUtil.loadImage("/enemy/table.png");
    }

    /**
     * Drops the references to almost every stage image, including hudImages, and then requests
     * garbage collection. secondPortraitImage and jiantouImage are not among the fields cleared,
     * so they stay loaded across this call and are reused by the next loader calls. The null
     * checks only skip assigning null to a field that is already null.
     */
    public static void releaseImages() {
        if (GameCanvas.guangxiaoImage != null)
            GameCanvas.guangxiaoImage = null;
        if (GameCanvas.countdownImage != null)
            GameCanvas.countdownImage = null;
        if (GameCanvas.xiaolongPortraitImage != null)
            GameCanvas.xiaolongPortraitImage = null;
        if (GameCanvas.bottomRightImage != null)
            GameCanvas.bottomRightImage = null;
        if (GameCanvas.usadipiImage != null)
            GameCanvas.usadipiImage = null;
        if (GameCanvas.taiquandaonvImage != null)
            GameCanvas.taiquandaonvImage = null;
        if (GameCanvas.heibangImage != null)
            GameCanvas.heibangImage = null;
        if (GameCanvas.quanjingshounvImage != null)
            GameCanvas.quanjingshounvImage = null;
        if (GameCanvas.blinkImage != null)
            GameCanvas.blinkImage = null;
        if (GameCanvas.wutingImage != null)
            GameCanvas.wutingImage = null;
        if (GameCanvas.dipiImage != null)
            GameCanvas.dipiImage = null;
        if (GameCanvas.usadipiAltImage != null)
            GameCanvas.usadipiAltImage = null;
        if (GameCanvas.laolishiImage != null)
            GameCanvas.laolishiImage = null;
        if (GameCanvas.heibangAltImage != null)
            GameCanvas.heibangAltImage = null;
        if (GameCanvas.puzhengyiImage != null)
            GameCanvas.puzhengyiImage = null;
        if (GameCanvas.gearImage != null)
            GameCanvas.gearImage = null;
        if (GameCanvas.flowerpotImage != null)
            GameCanvas.flowerpotImage = null;
        if (GameCanvas.hudImages != null)
            GameCanvas.hudImages = null;
        if (GameCanvas.shadowImage != null)
            GameCanvas.shadowImage = null;
        if (GameCanvas.playerImage != null)
            GameCanvas.playerImage = null;
        if (GameCanvas.player1Image != null)
            GameCanvas.player1Image = null;
        if (GameCanvas.player2Image != null)
            GameCanvas.player2Image = null;
        if (GameCanvas.player3Image != null)
            GameCanvas.player3Image = null;
        if (GameCanvas.player4Image != null)
            GameCanvas.player4Image = null;
        if (GameCanvas.muzhuangImage != null)
            GameCanvas.muzhuangImage = null;
        if (GameCanvas.mubanImage != null)
            GameCanvas.mubanImage = null;
        if (GameCanvas.yewenImage != null)
            GameCanvas.yewenImage = null;
        if (GameCanvas.enemy1Image != null)
            GameCanvas.enemy1Image = null;
        if (GameCanvas.taiquandaonanImage != null)
            GameCanvas.taiquandaonanImage = null;
        if (GameCanvas.lightImage != null)
            GameCanvas.lightImage = null;
        if (GameCanvas.tableImage != null)
            GameCanvas.tableImage = null;
        if (GameCanvas.xiaomanImage != null)
            GameCanvas.xiaomanImage = null;
        if (GameCanvas.bulaierImage != null)
            GameCanvas.bulaierImage = null;
        if (GameCanvas.muxiangImage != null)
            GameCanvas.muxiangImage = null;
        if (GameCanvas.jianshenImage != null)
            GameCanvas.jianshenImage = null;
        if (GameCanvas.shadaiImage != null)
            GameCanvas.shadaiImage = null;
        if (GameCanvas.doorImage != null)
            GameCanvas.doorImage = null;
        if (GameCanvas.linlaobanImage != null)
            GameCanvas.linlaobanImage = null;
        if (GameCanvas.wanglichaoImage != null)
            GameCanvas.wanglichaoImage = null;
        if (GameCanvas.lindaImage != null)
            GameCanvas.lindaImage = null;
        if (GameCanvas.mucunImage != null)
            GameCanvas.mucunImage = null;
        if (GameCanvas.dianxianganImage != null)
            GameCanvas.dianxianganImage = null;
        if (GameCanvas.lajitImage != null)
            GameCanvas.lajitImage = null;
        if (GameCanvas.honglvdImage != null)
            GameCanvas.honglvdImage = null;
        if (GameCanvas.xiaofangsImage != null)
            GameCanvas.xiaofangsImage = null;
        // System.gc() is only a request; an image is reclaimed only once nothing else still refers
        // to it.
        System.gc();
    }

    /**
     * Loads the stage script through SpriteSheet.loadData, choosing the file by game.stage,
     * game.level and, for some stages, a bufferBytes entry. Combinations not listed make no
     * loadData call at all. Examples are stage 4 with bufferBytes[3] neither 1 nor 2, stage 12 at
     * level 2 with bufferBytes[11] neither 1 nor 2, and stage 3 at level 5.
     */
    public void loadStageScript() {
        switch (game.stage) {
            case 1:
                if (game.bufferBytes[0] == 0)
                    SpriteSheet.loadData("/script/script1-0.bin");
                else if (game.bufferBytes[0] == 4)
                    SpriteSheet.loadData("/script/script1-4.bin");
                else
                    SpriteSheet.loadData("/script/script1-xx.bin");
                break;
            case 2:
                if (game.level == 1) {
                    if (game.bufferBytes[1] == 1)
                        SpriteSheet.loadData("/script/script2_1_1.bin");
                    else
                        SpriteSheet.loadData("/script/script2_1_2.bin");
                } else if (game.level == 2) {
                    SpriteSheet.loadData("/script/script2_2.bin");
                } else if (game.level == 3) {
                    if (game.bufferBytes[1] == 1)
                        SpriteSheet.loadData("/script/script2_3_1.bin");
                    else
                        SpriteSheet.loadData("/script/script2_3_2.bin");
                }
                break;
            case 3:
                // Levels 1 to 3 build the file name from the level number, so level 2 loads
                // /script/script3_2.bin.
                if (game.level == 1 || game.level == 2 || game.level == 3)
                    SpriteSheet.loadData(
                            "/script/script3_" + game.level + ".bin");
                else if (game.level == 4) {
                    if (game.bufferBytes[2] == 1)
                        SpriteSheet.loadData("/script/script3_4_1.bin");
                    else
                        SpriteSheet.loadData("/script/script3_4_2.bin");
                }
                break;
            case 4:
                if (game.bufferBytes[3] == 1)
                    SpriteSheet.loadData("/script/script4_1.bin");
                else if (game.bufferBytes[3] == 2)
                    SpriteSheet.loadData("/script/script4_2.bin");
                break;
            case 5:
                // Stages 5 and 6 name their files with a dash, and stages 7 to 9 and 14 to 18 with
                // an underscore. For example, stage 6 at level 2 loads /script/script6-2.bin.
                SpriteSheet.loadData("/script/script5-" + game.level
                        + ".bin");
                break;
            case 6:
                SpriteSheet.loadData("/script/script6-" + game.level
                        + ".bin");
                break;
            case 7:
                SpriteSheet.loadData("/script/script7_" + game.level
                        + ".bin");
                break;
            case 8:
                SpriteSheet.loadData("/script/script8_" + game.level
                        + ".bin");
                break;
            case 9:
                SpriteSheet.loadData("/script/script9_" + game.level
                        + ".bin");
                break;
            case 10:
                SpriteSheet.loadData("/script/script10_1.bin");
                break;
            case 11:
            case 21:
                if (game.level == 1 || game.level == 2 || game.level == 3)
                    SpriteSheet.loadData(
                            "/script/script11_" + game.level + ".bin");
                else if (game.level == 4) {
                    // Stage 21 at level 4 always takes the _4_1 file, which is the same one stage
                    // 11 takes when bufferBytes[10] is 1.
                    if (game.stage == 21)
                        SpriteSheet.loadData("/script/script11_4_1.bin");
                    else if (game.bufferBytes[10] == 1)
                        SpriteSheet.loadData("/script/script11_4_1.bin");
                    else
                        SpriteSheet.loadData("/script/script11_4_2.bin");
                }
                break;
            case 12:
                if (game.level == 1)
                    SpriteSheet.loadData("/script/script12_1.bin");
                else if (game.level == 2) {
                    if (game.bufferBytes[11] == 1)
                        SpriteSheet.loadData("/script/script12_2_1.bin");
                    else if (game.bufferBytes[11] == 2)
                        SpriteSheet.loadData("/script/script12_2_2.bin");
                }
                break;
            case 13:
                if (game.bufferBytes[12] == 1)
                    SpriteSheet.loadData("/script/script13_1.bin");
                else if (game.bufferBytes[12] == 2)
                    SpriteSheet.loadData("/script/script13_2.bin");
                else if (game.bufferBytes[12] == 3)
                    SpriteSheet.loadData("/script/script13_3.bin");
                break;
            case 14:
                SpriteSheet.loadData("/script/script14_" + game.level
                        + ".bin");
                break;
            case 15:
                SpriteSheet.loadData("/script/script15_" + game.level
                        + ".bin");
                break;
            case 16:
                SpriteSheet.loadData("/script/script16_" + game.level
                        + ".bin");
                break;
            case 17:
                SpriteSheet.loadData("/script/script17_" + game.level
                        + ".bin");
                break;
            case 18:
                SpriteSheet.loadData("/script/script18_" + game.level
                        + ".bin");
                break;
            case 19:
                SpriteSheet.loadData("/script/script19_1.bin");
                break;
            case 20:
                SpriteSheet.loadData("/script/script20_1.bin");
                break;
        }
    }

    /**
     * Returns the actor to a blank state before reuse. It clears stats, counters, motion, boxes
     * and flags, hides the actor with action -1, and detaches its animation sheet. It also zeroes
     * the global GameCanvas.defeatCount, so resetting any single actor resets that shared count.
     * Because animData ends up null, readState must run before setAction, render or either box
     * builder touches this actor again.
     */
    public void resetState() {
        attackPower = 0;
        defense = 0;
        killReward = 0;
        spawnArg = 0;
        maxHp = 0;
        pose = 0;
        hitCount = 0;
        attackLockTimer = 0;
        attacking = false;
        idleCount = 0;
        interacting = false;
        thinkTimer = 0;
        stopX = 0;
        hasStopX = false;
        GameCanvas.defeatCount = 0;
        attackPower = 0;
        thinkTimer = 0;
        animData = null;
        xPos = 0;
        yPos = 0;
        velX = 0;
        velY = 0;
        accelX = 0;
        accelY = 0;
        timer = 0;
        for (int i = 0; i < 4; i++) {
            flags[i] = false;
            hitBox[i] = 0;
            attackHitBox[i] = 0;
        }
        frame = 0;
        frameTick = 0;
        action = -1;
        frameSeq = 0;
        kind = 0;
        cooldown = 0;
        dead = false;
        frameEnded = false;
        stunTimer = 0;
        effects.effectActive = false;
    }

    /**
     * Loads this actor from one 16-byte spawn record starting at offset. The fields are kind,
     * action, a flag byte, hp, phase, two group bytes, four unsigned 16-bit coordinates (x, y,
     * target x, target y) and an attack byte. The offset only advances locally, so the caller must
     * step 16 bytes to reach the next record. Enemy and boss kinds then get hp, attack, defense
     * and reward from formulas scaled by the stage's difficulty, and the starting action is
     * applied with its velocities.
     */
    public void readState(byte[] data, int offset, int spawnTag) {
        effects.effectActive = false;
        spawnArg = spawnTag;
        kind = data[offset++];
        animData = SpriteManager.layers[kind];
        action = data[offset++];
        byte flagByte = data[offset++];
        // Bit 0 of the flag byte mirrors horizontally and bit 1 vertically, while bits 2 and 3
        // become flags[2] and flags[3]. For example, a flag byte of 9 sets flags[0] and flags[3].
        flags[0] = (flagByte & 1) != 0;
        flags[1] = (flagByte & 2) != 0;
        flags[2] = (flagByte & 4) != 0;
        flags[3] = (flagByte & 8) != 0;
        // Offsets start out matching the mirroring: -44 or 44 horizontally, and -50 or 50 by the
        // vertical bit.
        offsetX = flags[0] ? -44 : 44;
        offsetY = flags[1] ? -50 : 50;
        // Masked to 0..255, so a stored byte of -56 reads as 200. Enemy and boss kinds below
        // overwrite this value.
        hp = data[offset++] & 255;
        phase = data[offset++];
        groupFlags[0] = data[offset++];
        groupFlags[1] = data[offset++];
        // Coordinates are stored as whole pixels and shifted into 24.8 fixed point, so a stored
        // 120 becomes 30720.
        xPos = (GameCanvas.readUnsigned(data, offset) << 8);
        offset += 2;
        yPos = (GameCanvas.readUnsigned(data, offset) << 8);
        offset += 2;
        targetX = (GameCanvas.readUnsigned(data, offset) << 8);
        offset += 2;
        targetY = (GameCanvas.readUnsigned(data, offset) << 8);
        offset += 2;
        // The record's last byte is the raw attack power. It is kept only for kinds that none of
        // the formulas below cover.
        attackPower = data[offset];
        defense = 0;
        killReward = 0;
        // Stage 19 triples and stages 20 and 21 double every stat set below; every other stage
        // uses 1.
        int difficulty = 1;
        if (game.stage == 19) difficulty = 3;
        else if (game.stage == 20 || game.stage == 21) difficulty = 2;
        int level = 0;
        // Maps kind to a stat level. Kinds not listed keep level 0, while kind 9 instead gets a
        // fixed 200 hp, the same figure render divides by for its bar.
        switch (kind) {
            case 32:
            case 33:
                level = 1;
                break;
            case 34:
                level = 3;
                break;
            case 35:
            case 6:
                level = 4;
                break;
            case 36:
            case 37:
                level = 6;
                break;
            case 38:
            case 7:
                level = 7;
                break;
            case 39:
            case 40:
                level = 5;
                break;
            case 12:
                level = 7;
                break;
            case 16:
                level = 8;
                break;
            case 18:
                level = 9;
                break;
            case 27:
                level = 10;
                break;
            case 28:
                level = 11;
                break;
            case 30:
                level = 12;
                break;
            case 9:
                hp = 200;
        }
        // Regular enemies get hp of 1000 plus 100 per level and attack of 10 plus 2 per level,
        // each multiplied by difficulty. For kind 36 (level 6) on stage 19 that gives hp 4800,
        // attack 66, defense 18 and a reward of 12.
        if(kind == 32 || kind==33||kind==34||kind==35||kind==36||kind==38||
                kind==40||kind==6||kind==7){
            hp = 1000 + level * 100;
            hp *= difficulty;
            maxHp = 1000 + level * 100;
            maxHp *= difficulty;
            attackPower = 10 + 2 * level;
            attackPower *= difficulty;
            defense = level;
            defense *= difficulty;
            killReward = 4;
            killReward *= difficulty;
        }else if(kind==37||kind==39){
            hp = 1000 + level * 100;
            hp *= difficulty;
            maxHp = 1000 + level * 100;
            maxHp *= difficulty;
            attackPower = 10 + 2 * level;
            attackPower *= difficulty;
            attackPower /= 2;
            defense = level;
            defense *= difficulty;
            killReward = 4;
            killReward *= difficulty;
        }else if (kind == 12 || kind == 16 || kind == 18 || kind == 27
                || kind == 28 || kind == 30) {
            // On stage 1 with bufferBytes[0] of 0, kind 18 gets only the 20000 hp. Its attack
            // stays the record byte, and defense and reward stay 0.
            if (game.stage == 1 && game.bufferBytes[0] == 0
                    && kind == 18) {
                hp = 20000;
                maxHp = 20000;
            } else {
                hp = 500 + 90 * level * level;
                hp *= difficulty;
                maxHp = 500 + 90 * level * level;
                maxHp *= difficulty;
                attackPower = 2 + 2 * level;
                attackPower *= difficulty;
                defense = level;
                defense *= difficulty;
                killReward = 10 * level;
                killReward *= difficulty;
            }
        }
        // savedHp is the value handleDeath restores when it respawns this enemy.
        savedHp = hp;
        // Starts the record's action with flag bit 1, so the sheet's velocities are applied and
        // both boxes are built.
        setAction(action, 1);
    }

    /**
     * Starts animation newAction from its first frame and recomputes both boxes. Bit 1 of flags
     * also loads velocity and acceleration from the sheet's offsets table, four ints per action,
     * negating each axis that flags[0] or flags[1] mirrors. Without that bit the current motion
     * carries on, which is how setAction(x, 0) keeps momentum. Calling it with the current action
     * restarts that action and clears frameEnded.
     */
    public void setAction(int newAction, int flags) {
        frameEnded = false;
        action = newAction;
        // Action -1 hides the actor: there is no frame and no sequence position, and updateHitBox
        // then leaves the box all zero.
        if (action == -1) {
            frame = -1;
            frameSeq = -1;
            updateHitBox();
            return;
        }
        frameSeq = 0;
        frameTick = 0;
        // An exception from a bad action index is printed, and the previous frame value is kept.
        try {
            frame = animData.getPieceX(action,
                    frameSeq);
        } catch (Exception e) {
            System.out.println("bbbbbbbbbbbbbb" + e);
        }
        dead = false;
        updateHitBox();
        updateAttackBox();
        if ((flags & 1) > 0) {
            // Offsets are laid out as velX, velY, accelX, accelY for each action, so action 3
            // reads entries 12 to 15.
            velX = animData.offsets[action << 2];
            if (this.flags[0])
                velX = -velX;

            velY = animData.offsets[(action << 2) + 1];
            if (this.flags[1])
                velY = -velY;

            accelX = animData.offsets[(action << 2)
                    + 2];
            if (this.flags[0])
                accelX = -accelX;

            accelY = animData.offsets[(action << 2)
                    + 3];
            if (this.flags[1])
                accelY = -accelY;

        }
    }

    /**
     * Hands control to the actor in SpriteManager.sprites[stageId]. That actor takes this one's
     * four flags, position and offsetX, and it starts animId. This actor is then hidden: action
     * -1, effect off, and flags[2] and flags[3] cleared. GameCanvas.activeSlot and count both move
     * to the new slot. If that slot is already the active one, only the action changes.
     */
    public void switchToStage(int stageId, int animId) {
        if (GameCanvas.activeSlot == stageId) {
            setAction(animId, 1);
            return;
        }
        GameCanvas.activeSlot = stageId;
        GameCanvas.count = stageId;
        Actor target = SpriteManager.sprites[GameCanvas.activeSlot];
        target.flags[0] = flags[0];
        target.flags[1] = flags[1];
        target.flags[2] = flags[2];
        target.flags[3] = flags[3];
        target.xPos = xPos;
        target.yPos = yPos;
        target.offsetX = offsetX;
        target.setAction(animId, 1);
        flags[2] = false;
        flags[3] = false;
        // action is assigned directly rather than through setAction, so frame, boxes and velocity
        // keep their last values while the actor is hidden.
        action = -1;
        effects.effectActive = false;
    }

    /**
     * Draws the shadow on a 44 by 12 pixel clip centred on (x, y), given in world pixels and
     * shifted by SpriteManager.cx and cy. With the standard MIDP anchors, 10 is RIGHT|VCENTER and
     * 6 is LEFT|VCENTER, so the first draw ends at x and the second, made through directGraphics
     * with the extra argument 180, starts at x. The clip is reset afterwards so later drawing is
     * not cut off.
     */
    private static void drawShadow(int x, int y) {
        GameCanvas.graphics.setClip(x - 22
                - SpriteManager.cx, y - 6 - SpriteManager.cy, 44,
                12);
        GameCanvas.graphics.drawImage(GameCanvas.shadowImage, x
                - SpriteManager.cx, y - SpriteManager.cy, 10);
        GameCanvas.directGraphics.drawImage(GameCanvas.shadowImage, x
                        - SpriteManager.cx, y - SpriteManager.cy, 6,
                180);
        DrawUtil.resetClip(GameCanvas.graphics);
    }

    /**
     * Draws the actor at its pixel position minus the camera arguments, together with its shadow
     * and any effect, then advances its animation by one tick when play allows. The player
     * argument decides whether shadows are drawn and whether frames tick during overlay or dim
     * screens; it need not be this actor.
     */
    public void render(int cameraX, int cameraY, Actor player) {
        int drawX = (xPos >> 8) - cameraX;
        int drawY = (yPos >> 8) - cameraY;
        // Shadows are skipped for every actor while the passed actor is of kind 10, 15, 31 or 41.
        if (player.kind != 10 && player.kind != 15 && player.kind != 31 && player.kind != 41) {
            // While a ground row is stored the shadow stays on that row, so it does not rise with
            // an actor in the air.
            if (hasStopX)
                drawShadow(xPos >> 8, stopX);
            else
                drawShadow(xPos >> 8, yPos >> 8);
        }
        // The kind 9 actor on level 4 of stages 11 and 21 gets a bar above its body box. The red
        // fill is hp * 46 / 200 pixels wide, so 200 hp fills 46 pixels and 100 hp fills 23.
        if ((game.stage == 11 || game.stage == 21) && game.level == 4
                && kind == 9) {
            DrawUtil.drawImageInRect(GameCanvas.graphics,
                    GameCanvas.hudImages[0], (xPos >> 8) - 25
                            - SpriteManager.cx, (yPos >> 8)
                            + hitBox[1] - 10 - SpriteManager.cy, 49, 6,
                    17, 63);
            GameCanvas.graphics.setColor(16711680);
            GameCanvas.graphics.fillRect((xPos >> 8) - 25
                    - SpriteManager.cx + 1, (yPos >> 8)
                    + hitBox[1] - 10 - SpriteManager.cy + 1,
                    hp * 46 / 200, 4);
        }
        // The sheet draws the frame with both mirror flags. Effects are drawn on top and advanced
        // on every call, even when the actor's own animation is paused.
        animData.draw(drawX, drawY,
                flags[0], flags[1], frame);
        effects.drawEffect();
        effects.updateAnimation();
        // Frames advance only on screen state 14 with no cutscene, dialog, finished scene, pending
        // bonus, overlay or dim screen. An overlay still ticks when the passed actor is of kind
        // 42, and a dim screen when it is of kind 43.
        if (game.screenState == 14 && !GameCanvas.cutscenePlaying
                && !GameCanvas.dialogOpen && !GameCanvas.sceneDone
                && !GameCanvas.bonusPending && !GameCanvas.overlayActive
                && !GameCanvas.dimScreen || (GameCanvas.overlayActive && player.kind == 42)
                || (GameCanvas.dimScreen && player.kind == 43)) {
            // Advance the animation by one tick
            if (frame != -1 && frameTick >= 0) {
                frameTick++;
                // getPieceY gives how many ticks the current frame lasts. Once frameTick reaches
                // it the sequence steps on, and wrapping past pieceCounts[action] latches
                // frameEnded.
                if (frameTick >= animData.getPieceY(action, frameSeq)) {
                    frameSeq++;
                    if (frameSeq >= animData.pieceCounts[action]) {
                        frameSeq = 0;
                        frameEnded = true;
                    }

                    // Frames are stored as bytes, so masking with 255 turns a negative stored
                    // value into 128..255.
                    frame = animData.getPieceX(action, frameSeq) & 255;
                    frameTick = 0;
                }
            }
        }
    }

    /**
     * Returns the body box that setAction and setFacing keep current.
     */
    private int[] getHitBox() {
        if (hitBox == null)
            updateHitBox();

        return hitBox;
    }

    /**
     * Fills hitBox from bytes 0 to 3 of the frame's 8-byte record in pixelData: left, top, right,
     * bottom. When flags[0] mirrors the sprite, left and right swap and change sign, so a box
     * running from -10 to 6 becomes -6 to 10. The same array is returned every time, so a caller
     * holding it sees it change on the next rebuild.
     */
    private int[] updateHitBox() {
        for (int i = 0; i < 4; i++)
            hitBox[i] = 0;

        byte pixels[] = animData.pixelData;
        // A hidden actor, or a sheet with no box data, is left with the all-zero box set above.
        if (frame == -1 || pixels == null)
            return hitBox;

        frame &= 255;
        hitBox[1] = pixels[(frame << 3) + 1];
        hitBox[3] = pixels[(frame << 3) + 3];
        if (flags[0]) {
            // The byte cast keeps each negated edge in byte range; only a stored -128 would wrap
            // back to -128.
            hitBox[0] = (byte) -pixels[(frame << 3) + 2];
            hitBox[2] = (byte) -pixels[frame << 3];
        } else {
            hitBox[0] = pixels[frame << 3];
            hitBox[2] = pixels[(frame << 3) + 2];
        }
        return hitBox;
    }

    /**
     * Fills attackHitBox from bytes 4 to 7 of the same 8-byte frame record, mirrored for flags[0]
     * just like the body box. A frame whose left and right attack edges are equal has no attack,
     * and isHittingTarget checks for that first. Like updateHitBox, it returns the shared array.
     */
    private int[] updateAttackBox() {
        byte pixels[] = animData.pixelData;
        for (int i = 0; i < 4; i++)
            attackHitBox[i] = 0;

        if (frame == -1 || pixels == null)
            return attackHitBox;

        pixels[(frame << 3) + 4 + 1] = (byte) pixels[(frame << 3) + 4 + 1];
        pixels[(frame << 3) + 4 + 3] = (byte) pixels[(frame << 3) + 4 + 3];
        if (pixels[(frame << 3) + 4 + 2] > 0)
            pixels[(frame << 3) + 4 + 2] = (byte) pixels[(frame << 3) + 4 + 2];
        if (pixels[(frame << 3) + 4] > 0)
            pixels[(frame << 3) + 4] = (byte) pixels[(frame << 3) + 4];
        attackHitBox[1] = pixels[(frame << 3) + 4 + 1];
        attackHitBox[3] = pixels[(frame << 3) + 4 + 3];
        if (flags[0]) {
            attackHitBox[0] = -pixels[(frame << 3) + 4 + 2];
            attackHitBox[2] = -pixels[(frame << 3) + 4];
        } else {
            attackHitBox[0] = pixels[(frame << 3) + 4];
            attackHitBox[2] = pixels[(frame << 3) + 4 + 2];
        }
        return attackHitBox;
    }

    /**
     * Sets flags[0] to the given value. When the value changes, horizontal velocity, acceleration
     * and offsetX flip sign with it so that current motion turns around, and the body box is
     * rebuilt. The attack box is rebuilt on the next updateAttackBox call, which isHittingTarget
     * makes.
     */
    public void setFacing(boolean facingLeft) {
        if (flags[0] == facingLeft)
            return;
        flags[0] = facingLeft;
        velX = -velX;
        accelX = -accelX;
        offsetX = -offsetX;
        updateHitBox();
    }

    /**
     * Runs one tick for this actor. It expires the enemy attack lock, moves through the tile map
     * in sub-steps, applies acceleration and the speed caps, counts down the stun window, and then
     * runs the state machine for its kind. Most branches wait on frameEnded, which render sets, so
     * an action normally lasts until its animation has played through once.
     */
    public void update() {
        if (GameCanvas.isCheckFailed11())
            return;
        // Only kinds at or above GameCanvas.fixedSlotCount use the attack lock. The post-increment
        // test releases it on the 22nd tick, or the 62nd for kinds 37 and 39.
        if (kind >= GameCanvas.fixedSlotCount && attacking) {
            if (kind == 37 || kind == 39) {
                if (attackLockTimer++ > 60) {
                    attackLockTimer = 0;
                    attacking = false;
                }
            } else if (attackLockTimer++ > 20) {
                attackLockTimer = 0;
                attacking = false;
            }
        }
        if (velX != 0 || velY != 0) {
            // Splits the move into maxDelta equal sub-steps of at most about one tile, so a fast
            // actor cannot pass through a wall in a single tick. For example, with 16-pixel tiles
            // a velX of 4096 (16 pixels) gives 4096 / 16 >> 8 = 1. maxDelta is then 2, and each
            // step moves 2048, which is 8 pixels.
            int absX = Math.abs(velX /
                    TileMap.tileWidth) >> 8;
            int absY = Math.abs(velY /
                    TileMap.tileHeight) >> 8;
            int maxDelta = Math.max(absX, absY) + 1;
            int dx = velX / maxDelta;
            int dy = velY / maxDelta;
            // -1 marks that no tile has been met on that side yet; the probes after the loop fill
            // in any side still unset.
            leftTile = -1;
            rightTile = -1;
            topTile = -1;
            bottomTile = -1;
            // Enemies other than kind 29 drop their horizontal step in two cases. One is a wall
            // just past the edge opposite their mirroring. The other is a point 16 pixels ahead
            // lying beyond minCameraX or maxCameraX + 240. These probes can also snap xPos and
            // record leftTile or rightTile.
            if (kind >= GameCanvas.fixedSlotCount && kind != 29) {
                boolean facingLeft = flags[0];
                if (moveHorizontal(-1, true) && !facingLeft
                        || moveHorizontal(1, true) && facingLeft)
                    dx = 0;
                else {
                    int currentX = xPos >> 8;
                    boolean moveRight = dx > 0;
                    int checkX = currentX + (moveRight ? 16 : -16);
                    if (checkX >= SpriteManager.maxCameraX + 240 && moveRight
                            || checkX <= SpriteManager.minCameraX && !moveRight)
                        dx = 0;
                }
            }
            // Each sub-step moves x and then y and checks the leading edge. A blocking tile zeroes
            // that axis's step for the rest of the loop, while the other axis keeps moving.
            for (int step = 0; step < maxDelta; step++) {
                xPos += dx;
                if (velX != 0) {
                    boolean hit;
                    if (velX > 0)
                        hit = moveHorizontal(1, false);
                    else
                        hit = moveHorizontal(-1, false);
                    if (hit)
                        dx = 0;
                }
                yPos += dy;
                if (velY != 0) {
                    boolean hit;
                    if (velY > 0)
                        hit = moveVertical(1, false);
                    else
                        hit = moveVertical(-1, false);
                    if (hit)
                        dy = 0;
                }
            }

            // dy is also 0 when velY was smaller in size than maxDelta, for instance velY 1 with
            // maxDelta 2, so such small vertical speeds are cleared too. A landing, meaning
            // falling and blocked, also clears the downward acceleration.
            if (dy == 0) {
                if (velY > 0)
                    accelY = 0;

                velY = 0;
            }
            // Sides not met during the move are probed one pixel out, so the four tile fields
            // describe the actor's surroundings after every move.
            if (leftTile == -1)
                moveHorizontal(-1, true);
            if (rightTile == -1)
                moveHorizontal(1, true);
            if (topTile == -1)
                moveVertical(-1, true);
            if (bottomTile == -1)
                moveVertical(1, true);
        }
        // Speed is capped at 4096 (16 pixels per tick) both ways horizontally but only downward
        // vertically; upward speed has no limit here.
        velX += accelX;
        velY += accelY;
        if (velY > 4096)
            velY = 4096;

        if (velX > 4096)
            velX = 4096;
        else if (velX < -4096)
            velX = -4096;

        // Counts down the stun window that checkCollisionAndHit opens.
        if (stunTimer > 0)
            stunTimer--;
        // Per-kind behaviour. Kind 0 and kinds 1 to 3 handle the player's actors, and kinds 1 to 3
        // hand control back to slot 0 through switchToStage(0, ...) when their moves end. The
        // other kinds are enemies, bosses, props and story characters.
        switch (kind) {
            case 0:
                // thinkTimer is re-rolled here and in most branches, so the reach checks use a
                // slightly different depth tolerance on each tick.
                thinkTimer = GameUtil.randomInt(7) + 3;
                // finished is cleared on each tick this branch runs. checkCollisionAndHit sets it
                // again when an action-0 hit from kinds 1 to 3 lands, and kinds 1 to 3 read it to
                // continue their combos.
                GameCanvas.finished = false;
                game.applyEffects(this);
                // Actions 0, 17 and 18 are the idle actions that onStageChange uses for action
                // modes 0, 1 and 2. On some story levels they also advance scripted steps kept in
                // progressFlags.
                switch (action) {
                    case 0:
                    case 17:
                    case 18:
                        // On stage 2 level 1, flag 2 at 1 starts action 2, while 3 and 4 flip the
                        // mirroring and set next screen 25 or 27.
                        if (game.stage == 2 && game.level == 1) {
                            if (GameCanvas.progressFlags[2] == 1) {
                                setAction(2, 1);
                            } else if (GameCanvas.progressFlags[2] == 3) {
                                setFacing(!flags[0]);
                                GameCanvas.setNextScreen(25);
                            } else if (GameCanvas.progressFlags[2] == 4) {
                                setFacing(!flags[0]);
                                GameCanvas.setNextScreen(27);
                            }
                        } else if (game.stage == 3 && game.level == 1) {
                            // The -1 test makes next screen 44 fire only once, because the flag
                            // moves to 1 on the same tick.
                            if (frameEnded && GameCanvas.progressFlags[7] == -1) {
                                GameCanvas.progressFlags[7] = 1;
                                GameCanvas.setNextScreen(44);
                            }
                        } else if (game.stage == 4 && game.bufferBytes[3] == 1) {
                            // On stage 4 with bufferBytes[3] of 1, flag 9 moves from -1 to 0 while
                            // starting action 3. Actions 3 and 4 move it to 1 when they end, and
                            // back here it then sets next screen 59 and moves to 2.
                            if (frameEnded) {
                                if (GameCanvas.progressFlags[9] == -1) {
                                    GameCanvas.progressFlags[9] = 0;
                                    setAction(3, 1);
                                } else if (GameCanvas.progressFlags[9] == 1) {
                                    GameCanvas.setNextScreen(59);
                                    GameCanvas.progressFlags[9] = 2;
                                }
                            }
                        } else if (game.stage == 11 && game.level == 4
                                && game.bufferBytes[10] == 1) {
                            // At progress 2 this clears flags[0] and starts walking (action 1);
                            // the walk case below stops the actor at pixel 814.
                            if (GameCanvas.progressFlags[10] == 2) {
                                flags[0] = false;
                                setAction(1, 1);
                                GameCanvas.progressFlags[10] = 3;
                                // Points the shared count back at the active slot; the result is
                                // not used here.
                                needsSwitchBack();
                            }
                        }
                        break;
                    case 1:
                        if (game.stage == 11 && game.level == 4
                                && game.bufferBytes[10] == 1) {
                            if (GameCanvas.progressFlags[10] == 3
                                    && xPos >> 8 >= 814) {
                                // 208384 is 814 << 8, so the actor is pinned exactly at the column
                                // just tested before next screen 100 is set.
                                xPos = 208384;
                                flags[0] = true;
                                setAction(0, 1);
                                GameCanvas.setNextScreen(100);
                            }
                        }
                        break;
                    case 2:
                        if (game.stage == 2 && game.level == 1) {
                            if (GameCanvas.progressFlags[2] == 1) {
                                setAction(0, 1);
                                GameCanvas.progressFlags[2] = 2;
                                GameCanvas.setNextScreen(23);
                            }
                        }
                        break;
                    case 3:
                    case 4:
                        if (game.stage == 4 && game.bufferBytes[3] == 1) {
                            if (frameEnded && GameCanvas.progressFlags[9] == 0) {
                                GameCanvas.progressFlags[9] = 1;
                                setAction(0, 1);
                            }
                        }
                        break;
                    case 5:
                    case 6:
                        // Knocked-down actions: when they end, the actor dies (action 9) if health
                        // is gone, and otherwise it stands up in the current form through
                        // onStageChange.
                        if (frameEnded) {
                            if (GameCanvas.health <= 0) {
                                setAction(9, 1);
                                break;
                            }
                            onStageChange();
                        }
                        break;
                    // Actions 7 to 12 form one chain: 7 → 8 → 9 → 10 → 11 → 12 → idle, with the
                    // health check at 9.
                    case 7:
                        if (frameEnded)
                            setAction(8, 1);
                        break;
                    case 8:
                        if (frameEnded)
                            setAction(9, 1);
                        break;
                    // If health is still gone when action 9 ends, bonusPending is raised instead
                    // of continuing to 10.
                    case 9:
                        if (frameEnded) {
                            if (GameCanvas.health <= 0) {
                                GameCanvas.bonusPending = true;
                            } else
                                setAction(10, 1);
                        }
                        break;
                    case 10:
                        if (frameEnded)
                            setAction(11, 1);
                        break;
                    case 11:
                        if (frameEnded)
                            setAction(12, 1);
                        break;
                    case 12:
                        if (frameEnded)
                            setAction(0, 1);
                        break;
                    // Action 13 goes on to 16, which this switch leaves alone.
                    case 13:
                        if (frameEnded)
                            setAction(16, 1);
                        break;
                    case 14:
                        if (frameEnded)
                            setAction(0, 1);
                        break;
                    // Action 15 ends by returning to the idle action for the current mode.
                    case 15:
                        if (frameEnded) {
                            setAction(0, 1);
                            onStageChange();
                        }
                        break;
                    case 19:
                    case 20:
                        break;
                    case 22:
                    case 23:
                        if (frameEnded)
                            setAction(action + 1, 1);
                        break;
                    // Action 24 hands over to action 9 and flips the mirroring.
                    case 24:
                        if (frameEnded) {
                            setAction(9, 1);
                            setFacing(!flags[0]);
                        }
                        break;
                }
                break;
            // Kind 1 runs its combo and special chains, each returning to slot 0 with action 0.
            case 1:
                thinkTimer = GameUtil.randomInt(7) + 3;
                switch (action) {
                    case 0:
                        // Combo gate: while fire is held and the last hit connected (finished),
                        // the next hit (action 1) starts on a finished loop at any tick where
                        // GameUtil.tick(20) also holds. Otherwise the form hands control back to
                        // slot 0 once its animation ends.
                        if (GameCanvas.firePressed && GameCanvas.finished) {
                            if (GameUtil.tick(20))
                                if (frameEnded)
                                    setAction(1, 1);
                        } else if (frameEnded) {
                            switchToStage(0, 0);
                        }
                        break;
                    case 1:
                        if (frameEnded)
                            setAction(2, 1);
                        break;
                    case 2:
                        if (frameEnded) {
                            // Ends the combo with action 4 on a roll of 0 (one chance in ten), and
                            // with action 3 otherwise.
                            int attackRoll = GameUtil.randomInt(10);
                            if (attackRoll == 0)
                                setAction(4, 1);
                            else
                                setAction(3, 1);
                        }
                        break;
                    case 3:
                        if (frameEnded) {
                            switchToStage(0, 0);
                            // Clearing finished makes the next combo wait for a fresh connecting
                            // hit.
                            GameCanvas.finished = false;
                        }
                        break;
                    case 4:
                        if (frameEnded)
                            setAction(5, 1);
                        break;
                    case 5:
                        if (frameEnded) {
                            switchToStage(0, 0);
                            GameCanvas.finished = false;
                        }
                        break;
                    case 6:
                        if (frameEnded)
                            setAction(7, 1);
                        break;
                    case 7:
                        if (frameEnded)
                            switchToStage(0, 0);
                        break;
                    case 8:
                    // Actions 8 to 14 each advance one step per finished loop; 14 leads to 15, and
                    // 15 leads to 26.
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        if (frameEnded)
                            setAction(action + 1, 1);
                        break;
                    case 15:
                        if (frameEnded)
                            setAction(26, 1);
                        break;
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                        // Action 22 snaps y back to the stored ground row unless the actor stands
                        // on tile type 5, 7, 8 or 10, then falls through to the shared advance
                        // below.
                        if (action == 22) {
                            if (bottomTile != 5 && bottomTile != 7 && bottomTile != 8 && bottomTile != 10)
                                yPos = stopX << 8;
                        }
                    case 23:
                    case 24:
                    case 25:
                        if (frameEnded)
                            setAction(action + 1, 1);
                        break;
                    // Landing: once y reaches the stored ground row, the actor is snapped onto it,
                    // the row is cleared and control returns to slot 0. On tiles 5, 7, 8 and 10
                    // this happens at once without the snap.
                    case 26:
                        if (bottomTile != 5 && bottomTile != 7 && bottomTile != 8 && bottomTile != 10) {
                            if (yPos >> 8 >= stopX) {
                                yPos = stopX << 8;
                                switchToStage(0, 0);
                                hasStopX = false;
                                stopX = 0;
                            }
                        } else {
                            stopX = 0;
                            hasStopX = false;
                            switchToStage(0, 0);
                        }
                        break;
                    // Action 27 leads to 28, then 6, then 7, and then back to slot 0.
                    case 27:
                        if (frameEnded)
                            setAction(28, 1);
                        break;
                    case 28:
                        if (frameEnded)
                            setAction(6, 1);
                        break;
                    case 29:
                        if (frameEnded)
                            switchToStage(0, 0);
                        break;
                }
                break;
            // Same flow as kind 1, but control returns to slot 0 with action 17, the idle action
            // of mode 1. It also has a longer chain from 10 to 21, with a landing check at 20.
            case 2:
                System.out.println("m_iData = " + action);
                thinkTimer = GameUtil.randomInt(7) + 3;
                switch (action) {
                    case 0:
                        if (GameCanvas.firePressed && GameCanvas.finished) {
                            if (GameUtil.tick(20))
                                if (frameEnded)
                                    setAction(1, 1);
                        } else if (frameEnded) {
                            switchToStage(0, 17);
                        }
                        break;
                    case 1:
                        if (frameEnded)
                            setAction(2, 1);
                        break;
                    case 2:
                        if (frameEnded) {
                            int attackRoll = GameUtil.randomInt(10);
                            if (attackRoll == 0)
                                setAction(4, 1);
                            else
                                setAction(3, 1);
                        }
                        break;
                    // Action 3 goes on through 22 and 23 before returning.
                    case 3:
                        if (frameEnded)
                            setAction(22, 1);
                        break;
                    case 4:
                        if (frameEnded) {
                            switchToStage(0, 17);
                            GameCanvas.finished = false;
                        }
                        break;
                    case 5:
                    case 6:
                        if (frameEnded) {
                            // Action 6 restores the ground row before moving to 7, unless the
                            // actor stands on tile type 5, 7, 8 or 10.
                            if (action == 6) {
                                if (bottomTile != 5 && bottomTile != 7 && bottomTile != 8 && bottomTile != 10)
                                    yPos = stopX << 8;
                            }
                            setAction(action + 1, 1);
                        }
                        break;
                    case 7:
                        if (frameEnded) {
                            switchToStage(0, 17);
                            hasStopX = false;
                            stopX = 0;
                        }
                        break;
                    case 8:
                        if (frameEnded)
                            setAction(action + 1, 1);
                        break;
                    case 9:
                        if (frameEnded)
                            switchToStage(0, 17);
                        break;
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        if (frameEnded)
                            setAction(action + 1, 1);
                        break;
                    case 20:
                        if (bottomTile != 5 && bottomTile != 7 && bottomTile != 8 && bottomTile != 10) {
                            if (yPos >> 8 >= stopX) {
                                yPos = stopX << 8;
                                setAction(action + 1, 1);
                                hasStopX = false;
                                stopX = 0;
                            }
                        } else {
                            stopX = 0;
                            hasStopX = false;
                            setAction(action + 1, 1);
                        }
                        break;
                    case 21:
                        if (frameEnded)
                            switchToStage(0, 17);
                        break;
                    case 22:
                        if (frameEnded)
                            setAction(23, 1);
                        break;
                    case 23:
                        if (frameEnded) {
                            switchToStage(0, 17);
                            GameCanvas.finished = false;
                        }
                        break;
                }
                break;
            // Same shape for kind 3, returning with action 18. Actions 6 and 12 also place and
            // show the slot-4 actor.
            case 3:
                thinkTimer = GameUtil.randomInt(7) + 3;
                switch (action) {
                    case 0:
                        if (GameCanvas.firePressed && GameCanvas.finished) {
                            if (GameUtil.tick(20))
                                if (frameEnded)
                                    setAction(1, 1);
                        } else if (frameEnded) {
                            switchToStage(0, 18);
                        }
                        break;
                    case 1:
                        if (frameEnded)
                            setAction(2, 1);
                        break;
                    case 2:
                        if (frameEnded) {
                            int attackRoll = GameUtil.randomInt(10);
                            if (attackRoll == 0)
                                setAction(4, 1);
                            else
                                setAction(3, 1);
                        }
                        break;
                    case 3:
                    case 5:
                        if (frameEnded) {
                            switchToStage(0, 18);
                            GameCanvas.finished = false;
                        }
                        break;
                    case 4:
                        if (frameEnded)
                            setAction(5, 1);
                        break;
                    case 6:
                    case 12:
                        if (frameEnded) {
                            // Shows the slot-4 actor (flags[2] and flags[3]) at this actor's y, 52
                            // pixels (13312) past its right box edge when unmirrored. When
                            // mirrored it goes to hitBox[2] plus 60 pixels (15360) the other way.
                            // tryAction ignores input while slot 4's flags[2] is set.
                            SpriteManager.sprites[4].flags[2] = true;
                            SpriteManager.sprites[4].flags[3] = true;
                            SpriteManager.sprites[4].yPos = yPos;
                            if (!flags[0]) {
                                SpriteManager.sprites[4].xPos = xPos
                                        + (hitBox[2] << 8) + 13312;
                            } else {
                                SpriteManager.sprites[4].xPos = xPos
                                        - (hitBox[2] << 8) - 15360;
                            }
                            SpriteManager.setShake(5, 4);
                            setAction(13, 1);
                        }
                        break;
                    case 7:
                    case 8:
                    case 11:
                        if (frameEnded)
                            setAction(action + 1, 1);
                        break;
                    case 9:
                    case 13:
                        if (frameEnded)
                            switchToStage(0, 18);
                        break;
                    case 10:
                        if (frameEnded)
                            setAction(14, 1);
                        break;
                    case 14:
                        if (frameEnded)
                            setAction(11, 1);
                        break;
                }
                break;
            // Kinds 4 and 15 keep flags[0] set and hurt the active actor on contact. In action 0
            // they take hits and take part in the camera switch handshake for active stage 0.
            case 4:
            case 15: {
                thinkTimer = GameUtil.randomInt(7) + 3;
                Actor player = SpriteManager.sprites[GameCanvas.activeSlot];
                // isHittingTarget runs on the active actor with this actor as attacker, so it
                // tests this actor's attack box against the active actor's body box.
                if (player.isHittingTarget(this))
                    applyHit(player);
                flags[0] = true;
                switch (action) {
                    case 0:
                        checkCollisionAndHit();
                        if (GameCanvas.switchRequested
                                && GameCanvas.activeStage == 0) {
                            // Handshake: timer stays 0 until needsSwitch(spawnArg) succeeds, then
                            // counts 1 to 5 over the next ticks, then waits for needsSwitchBack
                            // before resetting and clearing the request.
                            if (timer == 0) {
                                if (needsSwitch(spawnArg))
                                    timer = 1;
                            } else if (timer < 5) {
                                timer++;
                            } else if (needsSwitchBack()) {
                                timer = 0;
                                GameCanvas.switchRequested = false;
                            }
                        }
                        break;
                    case 1:
                        if (frameEnded)
                            setAction(0, 1);
                        break;
                }
                break;
            }
            // Kind 5 first carries any overlapping actors, then runs the same handshake for active
            // stage 1. At the end of action 1 it hides, and in phase 1 it also sets sceneDone.
            case 5:
                thinkTimer = GameUtil.randomInt(7) + 3;
                carryActors();
                switch (action) {
                    case 0:
                        checkCollisionAndHit();
                        if (GameCanvas.switchRequested
                                && GameCanvas.activeStage == 1) {
                            if (timer == 0) {
                                if (needsSwitch(spawnArg))
                                    timer = 1;
                            } else if (timer < 5) {
                                timer++;
                            } else if (needsSwitchBack()) {
                                timer = 0;
                                GameCanvas.switchRequested = false;
                            }
                        }
                        break;
                    case 1:
                        if (frameEnded) {
                            effects.effectActive = false;
                            flags[3] = false;
                            flags[2] = false;
                            if (phase == 1) {
                                GameCanvas.sceneDone = true;
                                phase = 0;
                            }
                        }
                        break;
                }
                break;
            // Regular enemies choose their driver from story progress. updateScriptedEnemy runs
            // during scripted stretches of stages 5, 2 and 4, the stage 11 and 21 sequences only
            // set flags[0], and updateEnemy runs otherwise.
            case 6:
            case 7:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                if (GameCanvas.progressFlags[1] < 2
                        && game.stage == 5 && game.level == 1)
                    updateScriptedEnemy();
                else if (GameCanvas.progressFlags[2] == 6
                        && game.stage == 2 && game.level == 1)
                    updateScriptedEnemy();
                else if ((GameCanvas.progressFlags[9] == 6
                        || GameCanvas.progressFlags[9] > 7
                        && GameCanvas.progressFlags[9] < 12 || GameCanvas.progressFlags[9] > 12
                        && GameCanvas.progressFlags[9] < 15) && game.stage == 4
                        && game.bufferBytes[3] == 1)
                    updateScriptedEnemy();
                else if ((GameCanvas.progressFlags[10] > -1 && GameCanvas.progressFlags[10] <= 3
                        && game.stage == 11 && game.level == 4 && game.bufferBytes[10] == 1)
                        || (GameCanvas.progressFlags[6] == 0 && game.stage == 21
                        && game.level == 4)) {
                    // During these sequences the enemy only keeps flags[0] set and does nothing
                    // else.
                    if (!flags[0])
                        setFacing(true);
                } else
                    updateEnemy();
                break;
            // Kind 8 sets next screen 0 once on stage 1 with bufferBytes[0] of 1, moving flag 0
            // off -1.
            case 8:
                thinkTimer = GameUtil.randomInt(7) + 3;
                switch (action) {
                    case 0:
                        if (game.stage == 1 && game.bufferBytes[0] == 1) {
                            if (GameCanvas.progressFlags[0] == -1) {
                                GameCanvas.setNextScreen(0);
                                GameCanvas.progressFlags[0] = 0;
                            }
                        }
                        break;
                }
                break;
            // Kind 9 is scripted. On stage 11 level 4 with bufferBytes[10] of 1 it follows flag
            // 10, and on stage 21 level 4 it runs a one-off switch. Elsewhere, action 2 is an idle
            // that picks one of four moves at random once more than 40 ticks have passed and a
            // loop has finished.
            case 9: {
                thinkTimer = GameUtil.randomInt(7) + 3;
                Actor player = SpriteManager.sprites[GameCanvas.activeSlot];
                if (game.stage == 11 && game.level == 4
                        && game.bufferBytes[10] == 1) {
                    if (GameCanvas.progressFlags[10] == 4) {
                        // Progress 4 becomes 5, with the scene marked done, only once
                        // SpriteManager reports no pending sprite.
                        if (!SpriteManager.hasPendingSprite()) {
                            GameCanvas.progressFlags[10] = 5;
                            GameCanvas.sceneDone = true;
                        }
                    } else if (GameCanvas.progressFlags[10] == 6
                            && !isOutsideField(xPos >> 8)
                            && !isOutsideField(player.xPos >> 8)) {
                        GameCanvas.setNextScreen(103);
                        GameCanvas.progressFlags[10] = 7;
                    }
                } else if (game.stage == 21 && game.level == 4
                        && GameCanvas.progressFlags[14] == 0) {
                    // The tick on which the switch succeeds sets next screen 179 and returns.
                    // Later, once the request is gone, timer 1 switches back and sets flag 14 to
                    // 1, which stops this branch while the flag stays 1.
                    if (GameCanvas.switchRequested) {
                        if (timer == 0 && needsSwitch(spawnArg)) {
                            timer = 1;
                            GameCanvas.switchRequested = false;
                            GameCanvas.setNextScreen(179);
                            return;
                        }
                        // break leaves the kind switch, so the action machine is skipped while the
                        // request is pending.
                        break;
                    }
                    if (timer == 1) {
                        needsSwitchBack();
                        timer = 0;
                        GameCanvas.progressFlags[14] = 1;
                    }
                    break;
                }
                switch (action) {
                    case 0:
                        if (game.stage == 2 && game.level == 3
                                && GameCanvas.progressFlags[5] == 1) {
                            // Jumps to x = SpriteManager.cx, flips toward the active actor if it
                            // lies to the right, and starts action 1.
                            xPos = SpriteManager.cx << 8;
                            if (xPos < player.xPos)
                                setFacing(!flags[0]);
                            setAction(1, 1);
                            GameCanvas.progressFlags[5] = 2;
                        }
                        break;
                    case 1:
                        // Action 1 stops once the left box edge is past SpriteManager.cx, then
                        // sets flag 5 to 3 and next screen 35.
                        if (game.stage == 2 && game.level == 3
                                && GameCanvas.progressFlags[5] == 2
                                && (xPos >> 8) + hitBox[0] - SpriteManager.cx > 0) {
                            setAction(0, 1);
                            GameCanvas.progressFlags[5] = 3;
                            GameCanvas.setNextScreen(35);
                        }
                        break;
                    case 2:
                        // Post-increment: the roll happens once timer has passed 40. Until the
                        // loop also finishes timer keeps rising, and it is reset after the roll.
                        if (timer++ > 40) {
                            if (frameEnded) {
                                // Rolls 0 and 1 both start action 3, with flags[0] cleared or set;
                                // rolls 2 and 3 start actions 4 and 5.
                                int aiRoll = GameUtil.randomInt(4);
                                if (aiRoll == 0) {
                                    setAction(3, 1);
                                    setFacing(false);
                                } else if (aiRoll == 1) {
                                    setAction(3, 1);
                                    setFacing(true);
                                } else if (aiRoll == 2)
                                    setAction(4, 1);
                                else if (aiRoll == 3)
                                    setAction(5, 1);
                                timer = 0;
                            }
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                        if (frameEnded) {
                            // frameEnded stays latched after the first loop, so timer rises every
                            // tick from then on. At 12 the actor idles again without a reset, so
                            // the next roll waits about 30 more ticks.
                            timer++;
                            if (timer >= 12)
                                setAction(2, 1);
                        }
                        break;
                    case 6:
                        if (frameEnded) {
                            // hp of 0 or below goes on to the down chain 7 → 8, which ends by
                            // raising bonusPending.
                            if (hp <= 0)
                                setAction(7, 1);
                            else
                                setAction(2, 1);
                        }
                        break;
                    case 7:
                        if (frameEnded)
                            setAction(8, 1);
                        break;
                    case 8:
                        if (frameEnded)
                            GameCanvas.bonusPending = true;
                        break;
                }
                break;
            }
            // Props of kind 11 take hits only in actions 0 to 2. checkCollisionAndHit moves them
            // into action 3 on the fourth hit, and when it ends they vanish and drop the item
            // chosen by groupFlags[0].
            case 11:
                thinkTimer = GameUtil.randomInt(7) + 3;
                switch (action) {
                    case 0:
                    case 1:
                    case 2:
                        checkCollisionAndHit();
                        break;
                    case 3:
                        if (frameEnded) {
                            effects.effectActive = false;
                            flags[3] = false;
                            flags[2] = false;
                            dropItem(1);
                        }
                        break;
                }
                break;
            // Bosses follow scripts in the stage 11 and 21, stage 12 and stage 1 sequences, and
            // use updateEnemy for actions up to 42. On stage 1 with bufferBytes[0] of 1 at flag 15
            // values 3 and 7 they do nothing at all. Otherwise their special moves (43 and up) run
            // in the block below.
            case 12:
            case 16:
            case 18:
            case 27:
            case 28:
            case 30:
                if ((GameCanvas.progressFlags[10] <= 3
                        && game.stage == 11
                        && game.level == 4 && game.bufferBytes[10] == 1)
                        || (GameCanvas.progressFlags[6] == 0 && game.stage == 21
                        && game.level == 4)) {
                    setFacing(true);
                    updateScriptedEnemy();
                } else if ((GameCanvas.progressFlags[12] > -1 && GameCanvas.progressFlags[12] < 3
                        && game.stage == 12 && game.level == 2 && game.bufferBytes[11] == 1)
                        || (GameCanvas.progressFlags[12] > 3 && GameCanvas.progressFlags[12] < 6
                        && game.stage == 12 && game.level == 2 && game.bufferBytes[11] == 1))
                    updateScriptedEnemy();
                else if ((GameCanvas.progressFlags[15] == 0 || GameCanvas.progressFlags[15] == 10)
                        && game.stage == 1 && game.bufferBytes[0] == 1)
                    updateScriptedEnemy();
                else if (action <= 42
                        && (game.stage != 1 || game.bufferBytes[0] != 1 || (GameCanvas.progressFlags[15] != 3 && GameCanvas.progressFlags[15] != 7)))
                    updateEnemy();
                else if (game.stage == 1
                        && game.bufferBytes[0] == 1
                        && (GameCanvas.progressFlags[15] == 3 || GameCanvas.progressFlags[15] == 7))
                    ;
                else {
                    // Boss special moves
                    thinkTimer = GameUtil.randomInt(7) + 3;
                    // Special moves still hurt the active actor on contact.
                    Actor player = SpriteManager.sprites[GameCanvas.activeSlot];
                    if (player.isHittingTarget(this))
                        applyHit(player);
                    switch (action) {
                        // Guard (43): each tick has a 6-in-10 chance to counter. After more than
                        // 20 ticks with no hit this tick and a finished loop, the boss returns to
                        // idle.
                        case 43:
                            int aiRoll = GameUtil.randomInt(10);
                            if (aiRoll < 6)
                                counterAttack();
                            idleCount++;
                            if (!checkCollisionAndHit()
                                    && idleCount > 20) {
                                if (frameEnded) {
                                    setAction(0, 1);
                                    idleCount = 0;
                                }
                            }
                            break;
                    }
                    // Chains for kinds 12, 16 and 18. Kind 12 runs 44 → 45 → 46 → 0, kind 16 ends
                    // after 44, 45 or 46, and kind 18 runs 44 → 45 → 46 → 47 before landing; 48
                    // ends the move for all three. A hit registered this tick holds the chain for
                    // that tick.
                    if (kind == 12 || kind == 16 || kind == 18) {
                        switch (action) {
                            case 44:
                                if (!checkCollisionAndHit()) {
                                    switch (kind) {
                                        case 12:
                                        case 18:
                                            if (isFrameEnded())
                                                setAction(45, 1);
                                            break;
                                        case 16:
                                            if (isFrameEnded())
                                                setAction(0, 1);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            case 45:
                                if (!checkCollisionAndHit()) {
                                    switch (kind) {
                                        case 12:
                                        case 18:
                                            if (isFrameEnded())
                                                setAction(46, 1);
                                            break;
                                        case 16:
                                            if (isFrameEnded())
                                                setAction(0, 1);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            case 46:
                                switch (kind) {
                                    case 18:
                                        if (isFrameEnded())
                                            setAction(47, 1);
                                        break;
                                    default:
                                        if (isFrameEnded())
                                            setAction(0, 1);
                                        break;
                                }
                                break;
                            case 47:
                                switch (kind) {
                                    case 18:
                                        if (!checkCollisionAndHit())
                                            if (isFrameEnded()) {
                                                // Landing after move 47 on tile type 5, 7, 8 or 10
                                                // keeps the current y; otherwise y snaps to the
                                                // stored ground row.
                                                if (bottomTile == 5 || bottomTile == 7 || bottomTile == 8
                                                        || bottomTile == 10) {
                                                    stopX = 0;
                                                    hasStopX = false;
                                                    setAction(0, 1);
                                                } else {
                                                    yPos = stopX << 8;
                                                    stopX = 0;
                                                    hasStopX = false;
                                                    setAction(0, 1);
                                                }
                                            }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 48:
                                if (!checkCollisionAndHit()) {
                                    if (isFrameEnded())
                                        setAction(0, 1);
                                }
                                break;
                        }
                    } else if (kind == 27) {
                        // Kind 27: 44 and 46 end the move, and 45 leads into 46.
                        switch (action) {
                            case 44:
                            case 46:
                                if (!checkCollisionAndHit()) {
                                    if (isFrameEnded())
                                        setAction(0, 1);
                                }
                                break;
                            case 45:
                                if (!checkCollisionAndHit()) {
                                    if (isFrameEnded())
                                        setAction(46, 1);
                                }
                                break;
                        }
                    } else if (kind == 28) {
                        // Kind 28: 44 to 47 each step to the next action, 48 follows from 47, and
                        // 48 to 50 end the move.
                        switch (action) {
                            case 44:
                            case 45:
                            case 46:
                            case 47:
                                if (!checkCollisionAndHit()) {
                                    if (isFrameEnded())
                                        setAction(action + 1, 1);
                                }
                                break;
                            case 48:
                            case 49:
                            case 50:
                                if (!checkCollisionAndHit()) {
                                    if (isFrameEnded())
                                        setAction(0, 1);
                                }
                                break;
                        }
                    } else if (kind == 30) {
                        // Kind 30 runs 44 → 45 → end and 46 → 47 → 48 → 49, the grab. The grab
                        // waits for interacting before going on through 50 → 51 → 52 → end, and 53
                        // ends at once.
                        switch (action) {
                            case 44:
                            case 46:
                            case 47:
                            case 48:
                            case 50:
                            case 51:
                                if (!checkCollisionAndHit()) {
                                    if (isFrameEnded())
                                        setAction(action + 1, 1);
                                }
                                break;
                            case 45:
                            case 52:
                            case 53:
                                if (!checkCollisionAndHit())
                                    if (isFrameEnded())
                                        setAction(0, 1);
                                break;
                            case 49:
                                // interacting is set by applyHit when grab action 49 catches the
                                // active actor.
                                if (isFrameEnded())
                                    if (interacting) {
                                        setAction(50, 1);
                                        interacting = false;
                                    }
                                break;
                        }
                    }
                }
                break;
            // Kinds 13, 23 and 25 break after the fourth hit like kind 11, but through action 1.
            case 13:
            case 23:
            case 25:
                thinkTimer = GameUtil.randomInt(7) + 3;
                switch (action) {
                    case 0:
                        checkCollisionAndHit();
                        break;
                    case 1:
                        if (frameEnded) {
                            effects.effectActive = false;
                            flags[3] = false;
                            flags[2] = false;
                            dropItem(1);
                        }
                        break;
                }
                break;
            // Stage 4 helper. At flag 9 of 3 it starts walking (flag 4), and it stops and hides
            // once its x is below pixel 182 (flag 5). At flag 16 it sets next screen 79.
            case 17:
                thinkTimer = GameUtil.randomInt(7) + 3;
                switch (action) {
                    case 0:
                        if (game.stage == 4 && game.bufferBytes[3] == 1
                                && GameCanvas.progressFlags[9] == 3) {
                            setAction(1, 1);
                            GameCanvas.progressFlags[9] = 4;
                        } else if (game.stage == 4
                                && game.bufferBytes[3] == 1
                                && GameCanvas.progressFlags[9] == 16) {
                            GameCanvas.setNextScreen(79);
                            GameCanvas.progressFlags[9] = 17;
                        }
                        break;
                    case 1:
                        if (game.stage == 4 && game.bufferBytes[3] == 1) {
                            if (GameCanvas.progressFlags[9] == 4) {
                                if (xPos >> 8 < 182) {
                                    setAction(0, 1);
                                    effects.effectActive = false;
                                    flags[3] = false;
                                    flags[2] = false;
                                    GameCanvas.progressFlags[9] = 5;
                                }
                            }
                        }
                        break;
                }
                break;
            // Story characters. On stages 1 and 10 they offer the talk prompt, and on stage 13
            // with bufferBytes[12] of 3 one of them walks up to the active actor and sets next
            // screen 158.
            case 19:
            case 20: {
                thinkTimer = GameUtil.randomInt(7) + 3;
                Actor player = SpriteManager.sprites[GameCanvas.activeSlot];
                switch (action) {
                    case 0:
                        if (game.stage != 1 && game.stage != 10) {
                            if (game.stage == 13
                                    && GameCanvas.progressFlags[13] == 0
                                    && game.bufferBytes[12] == 3) {
                                setAction(1, 1);
                                GameCanvas.progressFlags[13] = 1;
                            }
                        } else {
                            // The talk prompt needs the active actor to be kind 0 outside action
                            // 15, touching this one, with no confirm dialog, cutscene, dialog,
                            // finished scene or challenge open.
                            if (player.kind == 0
                                    && player.action != 15 && isTouchingPlayer()
                                    && !GameCanvas.confirmDialog
                                    && !GameCanvas.cutscenePlaying
                                    && !GameCanvas.dialogOpen
                                    && !GameCanvas.sceneDone
                                    && !GameCanvas.challengeOpen
                                    && !GameCanvas.challengeDone)
                                GameCanvas.showTalkPrompt(spawnArg);
                            // Kind 20 also sets next screen 165 the first time the kind-0 actor
                            // touches it in actions 0 to 4, guarded by introShown.
                            if (kind == 20
                                    && player.kind == 0 && player.action <= 4
                                    && isTouchingPlayer()) {
                                if (!GameCanvas.introShown) {
                                    GameCanvas.introShown = true;
                                    GameCanvas.setNextScreen(165);
                                }
                            }
                        }
                        break;
                    case 1:
                        if (game.stage == 13
                                && GameCanvas.progressFlags[13] == 1
                                && game.bufferBytes[12] == 3) {
                            // Stops when its left box edge reaches the active actor's x, then
                            // places that edge exactly on it.
                            if (xPos + (hitBox[0] << 8) <= player.xPos) {
                                xPos = player.xPos - (hitBox[0] << 8);
                                setAction(2, 1);
                                GameCanvas.progressFlags[13] = 2;
                            }
                        }
                        break;
                    case 2:
                        if (isFrameEnded())
                            setAction(3, 1);
                        break;
                    case 3:
                        if (isFrameEnded())
                            GameCanvas.setNextScreen(158);
                        break;
                }
                break;
            }
            // Kind 24 hurts the active actor on contact. After checkCollisionAndHit moves it into
            // 1 or 3 on its fourth hit, it rests in 2 or 4 until more than 50 ticks have passed
            // and the loop has finished.
            case 24: {
                thinkTimer = GameUtil.randomInt(7) + 3;
                Actor player = SpriteManager.sprites[GameCanvas.activeSlot];
                if (player.isHittingTarget(this))
                    applyHit(player);
                switch (action) {
                    case 0:
                        checkCollisionAndHit();
                        break;
                    case 1:
                        if (frameEnded)
                            setAction(2, 1);
                        break;
                    case 2:
                    case 4:
                        timer++;
                        if (frameEnded)
                            if (timer > 50) {
                                setAction(0, 1);
                                timer = 0;
                            }
                        break;
                    case 3:
                        if (frameEnded)
                            setAction(4, 1);
                        break;
                }
                break;
            }
            // At the end of each loop the slot-4 actor is hidden again, which releases tryAction's
            // input lock.
            case 26:
                switch (action) {
                    case 0:
                        checkCollisionAndHit();
                        if (frameEnded) {
                            SpriteManager.sprites[4].flags[2] = false;
                            SpriteManager.sprites[4].flags[3] = false;
                            setAction(0, 1);
                        }
                        break;
                }
                break;
            // Stage 10 event. Step 1 walks the actor in until its right edge is inside the span,
            // then sets next screen 144 and step 2. Step 3 sets flags[0] and walks it until its
            // left edge leaves the span, then hides it and sets step 5.
            case 29:
                thinkTimer = GameUtil.randomInt(7) + 3;
                switch (action) {
                    case 0:
                        if (game.stage == 10
                                && !GameCanvas.cutscenePlaying && !GameCanvas.dialogOpen
                                && !GameCanvas.sceneDone) {
                            if (GameCanvas.eventStep == 1)
                                setAction(1, 1);
                            else if (GameCanvas.eventStep == 3) {
                                setFacing(true);
                                setAction(1, 1);
                                GameCanvas.eventStep = 4;
                            }
                        }
                        break;
                    case 1:
                        if (game.stage == 10
                                && !GameCanvas.cutscenePlaying && !GameCanvas.dialogOpen
                                && !GameCanvas.sceneDone) {
                            if (GameCanvas.eventStep == 1) {
                                if (!isOutsideField((xPos >> 8) + hitBox[2])) {
                                    setAction(0, 1);
                                    GameCanvas.setNextScreen(144);
                                    GameCanvas.eventStep = 2;
                                }
                            } else if (GameCanvas.eventStep == 4) {
                                if (isOutsideField((xPos >> 8) + hitBox[0])) {
                                    setFacing(false);
                                    setAction(0, 1);
                                    flags[2] = false;
                                    flags[3] = false;
                                    GameCanvas.eventStep = 5;
                                }
                            }
                        }
                        break;
                }
                break;
            // Overlay actor: when its animation ends it restarts, hides itself and clears
            // overlayActive, which render tests before ticking.
            case 42:
                thinkTimer = GameUtil.randomInt(7) + 3;
                switch (action) {
                    case 0:
                        if (isFrameEnded()) {
                            setAction(0, 1);
                            flags[2] = false;
                            flags[3] = false;
                            GameCanvas.overlayActive = false;
                        }
                        break;
                }
                break;
            // Special-move actor in slot 5, entered through beginAttack with the action mode as
            // its action. When its animation ends it hands control to the form for that mode (slot
            // actionMode + 1) with the move for pendingSelection 1, 3 or 7, then hides and clears
            // dimScreen.
            case 43:
                switch (action) {
                    case 0:
                    case 1:
                    case 2:
                        if (isFrameEnded()) {
                            if (pendingSelection == 1) {
                                // Move 1 for each mode: mode 0 gets slot 1's action 7, mode 1 gets
                                // slot 2's action 5 with a stored row, and mode 2 gets slot 3's
                                // action 6.
                                switch (GameCanvas.actionMode) {
                                    case 0:
                                        switchToStage(GameCanvas.actionMode + 1, 7);
                                        break;
                                    case 1:
                                        switchToStage(GameCanvas.actionMode + 1, 5);
                                        // After the switch, activeSlot is the new form, so
                                        // onStageChangeHelper stores this actor's row as that
                                        // form's ground row.
                                        onStageChangeHelper();
                                        break;
                                    case 2:
                                        switchToStage(GameCanvas.actionMode + 1, 6);
                                        break;
                                }
                            } else if (pendingSelection == 3) {
                                // Move 3 uses actions 8, 8 and 7 for modes 0, 1 and 2.
                                switch (GameCanvas.actionMode) {
                                    case 0:
                                        switchToStage(GameCanvas.actionMode + 1, 8);
                                        onStageChangeHelper();
                                        break;
                                    case 1:
                                        // Mode 1's move 3 also adds 20 strength.
                                        GameCanvas.addStrength(20);
                                        switchToStage(GameCanvas.actionMode + 1, 8);
                                        break;
                                    case 2:
                                        switchToStage(GameCanvas.actionMode + 1, 7);
                                        break;
                                }
                            } else if (pendingSelection == 7) {
                                // Move 7 uses actions 16, 10 and 10; modes 0 and 1 also store a
                                // ground row.
                                switch (GameCanvas.actionMode) {
                                    case 0:
                                        switchToStage(GameCanvas.actionMode + 1, 16);
                                        onStageChangeHelper();
                                        break;
                                    case 1:
                                        switchToStage(GameCanvas.actionMode + 1, 10);
                                        onStageChangeHelper();
                                        break;
                                    case 2:
                                        switchToStage(GameCanvas.actionMode + 1, 10);
                                        break;
                                }
                            }
                            // Hiding this actor and clearing dimScreen lets render tick the rest
                            // of the game again.
                            effects.effectActive = false;
                            flags[3] = false;
                            flags[2] = false;
                            pendingSelection = 0;
                            setAction(0, 1);
                            GameCanvas.dimScreen = false;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Returns control to slot 0 with the idle action of the current mode: 0, 17 or 18. If this
     * actor has a ground row stored, its own y then snaps to that row and the row is cleared. The
     * snap runs after the switch, so it changes this actor, not the slot-0 actor, unless they are
     * the same.
     */
    public void onStageChange() {
        switch (GameCanvas.actionMode) {
            case 0:
                switchToStage(0, 0);
                if (hasStopX && stopX != 0) {
                    yPos = stopX << 8;
                    hasStopX = false;
                    stopX = 0;
                }
                break;
            case 1:
                switchToStage(0, 17);
                if (hasStopX && stopX != 0) {
                    yPos = stopX << 8;
                    hasStopX = false;
                    stopX = 0;
                }
                break;
            case 2:
                switchToStage(0, 18);
                if (hasStopX && stopX != 0) {
                    yPos = stopX << 8;
                    hasStopX = false;
                    stopX = 0;
                }
                break;
        }
    }

    /**
     * Starts a special move: dims the screen, hands control to slot 5 with the action mode as its
     * action, then records the move id on the actor now in the active slot. switchToStage must run
     * first so that pendingSelection lands on slot 5, where the kind 43 branch reads it.
     */
    private static void beginAttack(int i, Actor actor) {
        GameCanvas.dimScreen = true;
        actor.switchToStage(5, GameCanvas.actionMode);
        SpriteManager.sprites[GameCanvas.activeSlot].pendingSelection = i;
    }

    /**
     * Spends energy, except on stage 1 with bufferBytes[0] of 1 where special moves are free. It
     * is also skipped when isCheckFailed11 reports true.
     */
    private void consumeEnergy(int amount) {
        if (GameCanvas.isCheckFailed11())
            return;
        if (game.stage != 1 || game.bufferBytes[0] != 1)
            GameCanvas.energy -= amount;
    }

    /**
     * Handles one key action for the active actor. Story stretches on several stages ignore input
     * entirely, as does any tick when slot 4's flags[2] is set. Key codes then map to special
     * moves (2, 8, 128), direction starts (4, 16, 64, 256 and their combined codes), fire (32) and
     * mode cycling (512), mostly only from actions 0, 1 and 17 to 20.
     */
    public void tryAction(int actionType) {
        // Story gates return early while these progress values hold. For example, stage 2 level 1
        // accepts no input until flag 2 reaches 7, and stage 10 ignores input during event steps 1
        // to 4.
        if (game.stage == 5 && game.level == 1) {
            if (GameCanvas.progressFlags[1] < 2)
                return;
        } else if (game.stage == 2 && game.level == 1) {
            if (GameCanvas.progressFlags[2] < 7)
                return;
        } else if ((game.stage == 3 && game.level == 1)
                && GameCanvas.progressFlags[7] < 1)
            return;
        else if (game.stage == 4 && game.bufferBytes[3] == 1) {
            if (GameCanvas.progressFlags[9] <= 6
                    || GameCanvas.progressFlags[9] >= 8
                    && GameCanvas.progressFlags[9] < 12 || GameCanvas.progressFlags[9] > 12
                    && GameCanvas.progressFlags[9] < 15)
                return;
        } else if (game.stage == 11 && game.level == 4
                && game.bufferBytes[10] == 1) {
            if (GameCanvas.progressFlags[10] > 0
                    && GameCanvas.progressFlags[10] <= 3)
                return;
        } else if ((GameCanvas.progressFlags[12] > -1 && GameCanvas.progressFlags[12] < 3
                && game.stage == 12 && game.level == 2 && game.bufferBytes[11] == 1)
                || (GameCanvas.progressFlags[12] > 3 && GameCanvas.progressFlags[12] < 6
                && game.stage == 12 && game.level == 2 && game.bufferBytes[11] == 1))
            return;
        else if (game.stage == 10 && GameCanvas.eventStep >= 1
                && GameCanvas.eventStep < 5)
            return;
        else if (game.stage == 13
                && (GameCanvas.progressFlags[13] >= 0 && GameCanvas.progressFlags[13] <= 2)
                && game.bufferBytes[12] == 3)
            return;
        else if (((GameCanvas.progressFlags[15] == 0 || GameCanvas.progressFlags[15] == 10)
                && game.stage == 1 && game.bufferBytes[0] == 1))
            return;
        // Slot 4's flags[2] is set by kind 3's actions 6 and 12 and cleared by the kind 26 branch
        // of update.
        if (SpriteManager.sprites[4].flags[2])
            return;
        switch (actionType) {
            case 2:
                switch (action) {
                    case 0:
                    case 1:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                        // Move 1 has no extra requirement in mode 0; modes 1 and 2 need
                        // levelData[3] or levelData[6] to be 0. The levelData index is mode × 3
                        // plus 0, 1 or 2 for keys 2, 8 and 128, so mode 1 with key 128 checks
                        // levelData[5].
                        if (!GameCanvas.dimScreen) {
                            switch (GameCanvas.actionMode) {
                                case 0:
                                    if (GameCanvas.energy > 0) {
                                        consumeEnergy(1);
                                        beginAttack(1, this);
                                    }
                                    break;
                                case 1:
                                    if (GameCanvas.levelData[3] == 0
                                            && GameCanvas.energy > 0) {
                                        consumeEnergy(1);
                                        GameCanvas.addStrength(3);
                                        beginAttack(1, this);
                                    }
                                    break;
                                case 2:
                                    if (GameCanvas.levelData[6] == 0
                                            && GameCanvas.energy > 0) {
                                        // Mode 2 subtracts energy directly rather than through
                                        // consumeEnergy, so consumeEnergy's stage 1 exemption does
                                        // not apply here.
                                        GameCanvas.energy--;
                                        GameCanvas.addStrength(3);
                                        beginAttack(1, this);
                                    }
                                    break;
                            }
                        }
                        break;
                }
                break;
            case 4:
            case 1028:
                switch (action) {
                    case 0:
                    case 17:
                    case 18:
                        // handleKeyPress may set doubleTap. A double tap starts action 19;
                        // otherwise the case falls through to the plain action 3 below, which is
                        // also used from actions 1, 19 and 20.
                        game.handleKeyPress(actionType);
                        game.keyGroup = 2;
                        if (game.doubleTap) {
                            // 1028 & 0x404 is nonzero, so setState sets offsetY to -50.
                            setState(19, 50, 1028, true);
                            game.doubleTap = false;
                            break;
                        }
                    case 1:
                    case 19:
                    case 20:
                        setState(3, 50, 1028, true);
                        break;
                }
                break;
            case 8:
                switch (action) {
                    case 0:
                    case 1:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                        switch (GameCanvas.actionMode) {
                            case 0:
                                if (GameCanvas.levelData[1] == 0
                                        && GameCanvas.energy > 0) {
                                    consumeEnergy(1);
                                    GameCanvas.addStrength(3);
                                    beginAttack(3, this);
                                }
                                break;
                            case 1:
                                if (GameCanvas.levelData[4] == 0
                                        && GameCanvas.energy > 0) {
                                    consumeEnergy(1);
                                    GameCanvas.addStrength(3);
                                    beginAttack(3, this);
                                }
                                break;
                            case 2:
                                if (GameCanvas.levelData[7] == 0
                                        && GameCanvas.energy > 0) {
                                    GameCanvas.energy--;
                                    GameCanvas.addStrength(3);
                                    beginAttack(3, this);
                                }
                                break;
                        }
                        break;
                }
                break;
            case 16:
            case 4112:
                switch (action) {
                    case 0:
                    case 17:
                    case 18:
                        game.handleKeyPress(actionType);
                        game.keyGroup = 0;
                        if (game.doubleTap) {
                            // Key 16 (or 4112) sets flags[0] with offsetX -44 through setState. A
                            // double tap starts action 1, otherwise action 2.
                            setState(1, 44, 4112, true);
                            game.doubleTap = false;
                            break;
                        }
                    case 1:
                    case 19:
                    case 20:
                        setState(2, 44, 4112, true);
                        break;
                }
                break;
            case 32:
            case 16416:
                switch (action) {
                    case 0:
                    case 17:
                    case 18:
                        // Fire from idle sets firePressed and hands control to the current mode's
                        // form in its action 0. From actions 1, 19 or 20 it returns control to
                        // slot 0 with action 15 instead.
                        GameCanvas.firePressed = true;
                        switchToStage(GameCanvas.actionMode + 1, 0);
                        break;
                    case 1:
                    case 19:
                    case 20:
                        switchToStage(0, 15);
                        break;
                }
                break;
            case 64:
            case 8256:
                switch (action) {
                    case 0:
                    case 17:
                    case 18:
                        game.handleKeyPress(actionType);
                        game.keyGroup = 1;
                        if (game.doubleTap) {
                            // Key 64 (or 8256) does the same with flags[0] cleared and offsetX 44.
                            setState(1, 44, 8256, true);
                            game.doubleTap = false;
                            break;
                        }
                    case 1:
                    case 19:
                    case 20:
                        setState(2, 44, 8256, true);
                        break;
                }
                break;
            case 128:
                switch (action) {
                    case 0:
                    case 1:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                        switch (GameCanvas.actionMode) {
                            case 0:
                                // Move 7 needs more than one energy and costs 2.
                                if (GameCanvas.levelData[2] == 0
                                        && GameCanvas.energy > 1) {
                                    consumeEnergy(2);
                                    beginAttack(7, this);
                                }
                                break;
                            case 1:
                                if (GameCanvas.levelData[5] == 0
                                        && GameCanvas.energy > 1) {
                                    consumeEnergy(2);
                                    beginAttack(7, this);
                                }
                                break;
                            case 2:
                                if (GameCanvas.levelData[8] == 0
                                        && GameCanvas.energy > 1) {
                                    GameCanvas.energy -= 2;
                                    beginAttack(7, this);
                                }
                                break;
                        }
                        break;
                }
                break;
            case 256:
            case 2304:
                switch (action) {
                    case 0:
                    case 17:
                    case 18:
                        game.handleKeyPress(actionType);
                        game.keyGroup = 3;
                        // Key 256 (or 2304) sets offsetY to 50 and starts action 20 on a double
                        // tap, otherwise action 4.
                        if (game.doubleTap) {
                            setState(20, 50, 2304, true);
                            game.doubleTap = false;
                            break;
                        }
                    case 1:
                    case 19:
                    case 20:
                        setState(4, 50, 2304, true);
                        break;
                }
                break;
            case 512:
                // Mode cycling is refused during actions 5 to 12, 14 and 21 to 25.
                if (action < 5 || action > 12) {
                    if (action != 14) {
                        if (action < 21 || action > 25) {
                            int mode;
                            // On stage 1 with bufferBytes[0] of 1, flag 15 at 7 or 8 pins the mode
                            // to 1, setting next screen 191 once at 7; at any other flag value the
                            // key is ignored there.
                            if (game.stage == 1
                                    && game.bufferBytes[0] == 1
                                    && (GameCanvas.progressFlags[15] == 7 || GameCanvas.progressFlags[15] == 8)) {
                                if (GameCanvas.progressFlags[15] == 7) {
                                    GameCanvas.setNextScreen(191);
                                    GameCanvas.progressFlags[15] = 8;
                                }
                                mode = 1;
                            } else {
                                if (game.stage == 1
                                        && game.bufferBytes[0] == 1)
                                    return;
                                // Cycles 0 → 1 → … → badgeCount → 0, so with badgeCount 2, mode 2
                                // wraps to 0. The idle action for the new mode then starts at once
                                // through onStageChange.
                                mode = GameCanvas.actionMode + 1 > GameCanvas.badgeCount ? 0
                                        : GameCanvas.actionMode + 1;
                            }
                            GameCanvas.actionMode = (byte) mode;
                            onStageChange();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Re-applies direction for the left and right codes without restarting the animation, but only
     * while the action has bit 8 or bit 16 set. Action 20 passes (20 & 24 = 16), while action 4
     * does not. Fire in action 0 after a connecting hit starts action 1 with the current velocity
     * kept.
     */
    public void tryAttackInput(int actionType) {
        switch (actionType) {
            case 16:
            case 4112:
                if ((action & 24) > 0)
                    setState(action, 44, 4112, false);
                break;
            case 32:
            case 16416:
                switch (action) {
                    case 0:
                        if (GameCanvas.finished)
                            setAction(1, 0);
                        break;
                }
                break;
            case 64:
            case 8256:
                if ((action & 24) > 0)
                    setState(action, 44, 8256, false);
                break;
        }
    }

    /**
     * Same as tryAttackInput, except the direction codes only act in actions 8 to 19.
     */
    public void tryGuardInput(int actionType) {
        switch (actionType) {
            case 16:
            case 4112:
                if (action >= 8 && action <= 19)
                    setState(action, 44, 4112, false);
                break;
            case 32:
            case 16416:
                switch (action) {
                    case 0:
                        if (GameCanvas.finished)
                            setAction(1, 0);
                        break;
                }
                break;
            case 64:
            case 8256:
                if (action >= 8 && action <= 19)
                    setState(action, 44, 8256, false);
                break;
        }
    }

    /**
     * Same checks as tryGuardInput.
     */
    public void tryJumpInput(int actionType) {
        switch (actionType) {
            case 16:
            case 4112:
                if (action >= 8 && action <= 19)
                    setState(action, 44, 4112, false);
                break;
            case 32:
            case 16416:
                switch (action) {
                    case 0:
                        if (GameCanvas.finished)
                            setAction(1, 0);
                        break;
                }
                break;
            case 64:
            case 8256:
                if (action >= 8 && action <= 19)
                    setState(action, 44, 8256, false);
                break;
        }
    }

    /**
     * Ends a walk: in actions 2 to 4, control returns to slot 0 with the current mode's idle
     * action. It is blocked by the same story gates as tryAction, minus the stage 3 level 1 one.
     */
    public void stopWalking() {
        if (game.stage == 5 && game.level == 1) {
            if (GameCanvas.progressFlags[1] < 2)
                return;
        } else if (game.stage == 2 && game.level == 1) {
            if (GameCanvas.progressFlags[2] < 7)
                return;
        } else if (game.stage == 4 && game.bufferBytes[3] == 1) {
            if (GameCanvas.progressFlags[9] <= 6
                    || GameCanvas.progressFlags[9] >= 8
                    && GameCanvas.progressFlags[9] < 12 || GameCanvas.progressFlags[9] > 12
                    && GameCanvas.progressFlags[9] < 15)
                return;
        } else if (game.stage == 11 && game.level == 4
                && game.bufferBytes[10] == 1) {
            if (GameCanvas.progressFlags[10] > 0
                    && GameCanvas.progressFlags[10] <= 3)
                return;
        } else if ((GameCanvas.progressFlags[12] > -1 && GameCanvas.progressFlags[12] < 3
                && game.stage == 12 && game.level == 2 && game.bufferBytes[11] == 1)
                || (GameCanvas.progressFlags[12] > 3 && GameCanvas.progressFlags[12] < 6
                && game.stage == 12 && game.level == 2 && game.bufferBytes[11] == 1))
            return;
        else if (game.stage == 10 && GameCanvas.eventStep >= 1
                && GameCanvas.eventStep < 5)
            return;
        else if (game.stage == 13
                && (GameCanvas.progressFlags[13] >= 0 && GameCanvas.progressFlags[13] <= 2)
                && game.bufferBytes[12] == 3)
            return;
        else if (((GameCanvas.progressFlags[15] == 0 || GameCanvas.progressFlags[15] == 10)
                && game.stage == 1 && game.bufferBytes[0] == 1))
            return;
        // Action 1 is not ended here; only the three walking actions are.
        switch (action) {
            case 2:
            case 3:
            case 4:
                switch (GameCanvas.actionMode) {
                    case 0:
                        switchToStage(0, 0);
                        break;
                    case 1:
                        switchToStage(0, 17);
                        break;
                    case 2:
                        switchToStage(0, 18);
                        break;
                }
                break;
            case 0:
                break;
        }
    }

    /**
     * True on the two stages where the slot-6 actor fights beside the active actor and enemies may
     * target it.
     */
    private boolean isAllyStage() {
        return game.stage == 11 && game.level == 4 && game.bufferBytes[10] == 1
                || game.stage == 21 && game.level == 4;
    }

    /**
     * Normal enemy and boss AI for actions up to 42. First, this enemy's attack box may hurt the
     * active actor and, on ally stages, the slot-6 ally. Idle and walking actions attack when in
     * reach and chase otherwise. Hurt, knockdown, throw and juggle actions run fixed chains that
     * end in getting up (15, 16) or in handleDeath (13, 14, 35). A hit taken this tick, shown by
     * checkCollisionAndHit returning true, usually holds the current step.
     */
    private void updateEnemy() {
        thinkTimer = GameUtil.randomInt(7) + 3;
        Actor player = SpriteManager.sprites[GameCanvas.activeSlot];
        if (player.isHittingTarget(this))
            applyHit(player);
        if (isAllyStage()) {
            Actor ally = SpriteManager.sprites[6];
            // The ally loses this enemy's full attackPower, with no defense, and plays action 6.
            if (ally.isHittingTarget(this) && ally.hp > 0) {
                ally.setAction(6, 1);
                ally.hp -= attackPower;
            }
        }
        switch (action) {
            case 0:
                // On stage 13, a beaten enemy sets next screen 149 whenever the kind-0 actor is in
                // an idle action.
                if (game.stage == 13 && hp <= 0 && player.kind == 0
                        && (player.action == 0 || player.action == 17 || player.action == 18))
                    GameCanvas.setNextScreen(149);
                // On stage 4 at flag 12, an enemy that has not been struck walks toward the last
                // actor in the sprite array instead of the active actor.
                if (!interacting && game.stage == 4 && game.bufferBytes[3] == 1 && GameCanvas.progressFlags[9] == 12) {
                    if (!checkCollisionAndHit())
                        chaseTarget(SpriteManager.sprites[SpriteManager.sprites.length - 1]);
                    return;
                }
                // On stage 2 level 1, progress 0 walks the kind-12 boss in, and progress 6 flips
                // it and walks it out once SpriteManager.allReached(3) holds. From progress 7 on
                // it fights normally.
                if (kind == 12 && game.stage == 2 && game.level == 1) {
                    if (GameCanvas.progressFlags[2] == 0)
                        setAction(1, 1);
                    else if (GameCanvas.progressFlags[2] == 6 && SpriteManager.allReached(3)) {
                        setFacing(!flags[0]);
                        setAction(1, 1);
                    } else if (GameCanvas.progressFlags[2] > 6 && !checkCollisionAndHit()) {
                        if (!isOutOfReach(player))
                            counterAttack();
                        else
                            chaseTarget(player);
                    }
                    return;
                }
                if (kind == 12 && game.stage == 2 && game.level == 3) {
                    // When this boss is beaten and the kind-0 actor idles, the active actor
                    // returns to idle, the scene is marked done, and flag 5 moves from -1 to 0.
                    if (hp <= 0 && player.kind == 0
                            && (player.action == 0 || player.action == 17 || player.action == 18)) {
                        if (GameCanvas.progressFlags[5] == -1) {
                            player.onStageChange();
                            GameCanvas.sceneDone = true;
                            GameCanvas.progressFlags[5] = 0;
                        }
                        return;
                    }
                    if (!checkCollisionAndHit()) {
                        if (!isOutOfReach(player))
                            counterAttack();
                        else
                            chaseTarget(player);
                    }
                    return;
                }
                if (kind == 16 && game.stage == 3 && game.level == 4) {
                    // Sets next screen 47 the first time this boss stands inside the 240-pixel
                    // span while flag 8 is -1.
                    if (GameCanvas.progressFlags[8] == -1 && !isOutsideField(xPos >> 8)) {
                        GameCanvas.progressFlags[8] = 0;
                        GameCanvas.setNextScreen(47);
                    }
                    if (hp <= 0 && player.kind == 0
                            && (player.action == 0 || player.action == 17 || player.action == 18)) {
                        if (GameCanvas.progressFlags[8] == 0) {
                            player.onStageChange();
                            GameCanvas.sceneDone = true;
                            GameCanvas.progressFlags[8] = 1;
                        }
                        return;
                    }
                    if (!checkCollisionAndHit()) {
                        if (!isOutOfReach(player))
                            counterAttack();
                        else
                            chaseTarget(player);
                    }
                    return;
                }
                // Kind 18 has story hooks on stage 4 and on stage 1 with bufferBytes[0] of 1. Each
                // one returns before the normal AI while its flag value holds.
                if (kind == 18) {
                    if (GameCanvas.progressFlags[9] == 14 && game.stage == 4 && game.bufferBytes[3] == 1) {
                        if (SpriteManager.allReached(5)) {
                            player.setFacing(false);
                            GameCanvas.progressFlags[9] = 15;
                            GameCanvas.setNextScreen(78);
                        }
                        return;
                    }
                    if (game.stage == 1 && game.bufferBytes[0] == 1 && GameCanvas.progressFlags[15] == 2) {
                        if (player.kind == 0) {
                            GameCanvas.progressFlags[15] = 3;
                            GameCanvas.setNextScreen(188);
                        }
                        return;
                    }
                    if (game.stage == 1 && game.bufferBytes[0] == 1 && GameCanvas.progressFlags[15] == 5) {
                        if (player.kind == 0) {
                            GameCanvas.progressFlags[15] = 6;
                            GameCanvas.setNextScreen(185);
                        }
                        return;
                    }
                    if (game.stage == 1 && game.bufferBytes[0] == 1 && GameCanvas.progressFlags[15] == 8 && hp < 0) {
                        if (player.kind == 0
                                && (player.action == 0 || player.action == 17 || player.action == 18)) {
                            GameCanvas.progressFlags[15] = 9;
                            GameCanvas.setNextScreen(192);
                        }
                        return;
                    }
                    if (!checkCollisionAndHit()) {
                        if (!isOutOfReach(player))
                            counterAttack();
                        else
                            chaseTarget(player);
                    }
                    return;
                }
                // Regular enemies stay idle on stage 2 level 1 until progress reaches 7.
                if (game.stage == 2 && game.level == 1 && GameCanvas.progressFlags[2] < 7)
                    return;
                if (!checkCollisionAndHit()) {
                    // The slot-6 ally is checked first, so an ally in reach is attacked ahead of
                    // the active actor.
                    if (isAllyStage() && !isOutOfReach(SpriteManager.sprites[6]))
                        counterAttack();
                    else if (!isOutOfReach(player))
                        counterAttack();
                    else
                        chaseTarget(player);
                }
                return;
            case 1:
                if (!interacting && game.stage == 4 && game.bufferBytes[3] == 1 && GameCanvas.progressFlags[9] == 12) {
                    if (!checkCollisionAndHit())
                        if (frameEnded)
                            setAction(0, 1);
                    return;
                }
                // Walking in: at progress 0 the boss stops and sets next screen 22 once its right
                // edge is less than 220 pixels past SpriteManager.cx.
                if (kind == 12 && game.stage == 2 && game.level == 1 && GameCanvas.progressFlags[2] == 0
                        && (xPos >> 8) + hitBox[2] - SpriteManager.cx < 220) {
                    GameCanvas.setNextScreen(22);
                    setAction(0, 1);
                    return;
                }
                if (kind == 12 && game.stage == 2 && game.level == 1 && GameCanvas.progressFlags[2] == 6) {
                    // Walking out: once its left edge is more than 240 pixels past
                    // SpriteManager.cx it hides, progress becomes 7, and the camera bounds are set
                    // to 0 and 240.
                    if ((xPos >> 8) + hitBox[0] - SpriteManager.cx > 240) {
                        flags[2] = false;
                        flags[3] = false;
                        phase = 0;
                        GameCanvas.progressFlags[2] = 7;
                        SpriteManager.setCameraBounds(0, 240);
                    }
                    return;
                }
                if (kind == 18 && GameCanvas.progressFlags[9] == 14 && game.stage == 4 && game.bufferBytes[3] == 1) {
                    // Stops walking once its right edge is back inside the span and x has come
                    // down to targetX.
                    if (!isOutsideField((xPos >> 8) + hitBox[2]) && xPos <= targetX) {
                        phase = 0;
                        setAction(0, 1);
                    }
                    return;
                }
                if (game.stage == 2 && game.level == 1 && GameCanvas.progressFlags[2] < 7)
                    return;
                if (!checkCollisionAndHit()) {
                    if (isAllyStage() && !isOutOfReach(SpriteManager.sprites[6]))
                        counterAttack();
                    else if (!isOutOfReach(player))
                        counterAttack();
                    else if (isOutOfReachX(player)) {
                        if (cooldown < 20)
                            cooldown++;
                        else if (frameEnded) {
                            setAction(0, 1);
                            cooldown = 0;
                        }
                    } else {
                        cooldown = 0;
                        setAction(0, 1);
                    }
                }
                return;
            case 2:
            case 3:
                if (!interacting && game.stage == 4 && game.bufferBytes[3] == 1 && GameCanvas.progressFlags[9] == 12
                        && !checkCollisionAndHit()) {
                    if (frameEnded)
                        setAction(0, 1);
                    return;
                }
                if (!checkCollisionAndHit()) {
                    if (isAllyStage() && !isOutOfReach(SpriteManager.sprites[6]))
                        counterAttack();
                    else if (!isOutOfReach(player))
                        counterAttack();
                    else if (isOutOfDepth(player)) {
                        if (cooldown < 20)
                            cooldown++;
                        else if (frameEnded) {
                            setAction(0, 1);
                            cooldown = 0;
                        }
                    } else {
                        cooldown = 0;
                        setAction(0, 1);
                    }
                }
                return;
            case 4:
                checkCollisionAndHit();
                // While attacking, the enemy keeps turning toward the active actor until the loop
                // ends.
                alignWith(player);
                if (frameEnded)
                    setAction(0, 1);
                return;
            case 5:
                if (!checkCollisionAndHit()) {
                    // Struck while beaten, with the kind-0 actor active, the enemy goes to 11 and
                    // then 13. The test is hp < 0, so exactly 0 counts as alive here.
                    if (hp < 0 && player.kind == 0) {
                        setAction(11, 1);
                        break;
                    }
                    if (frameEnded)
                        setAction(0, 1);
                }
                break;
            case 6:
                break;
            case 7:
                // At the end of launch 7, tiles 5, 7, 8 and 10 drop the stored row and lead to 8.
                // Still above the stored row leads to fall 33, and anything else leads to 8.
                if (frameEnded)
                    if (bottomTile == 5 || bottomTile == 7 || bottomTile == 8 || bottomTile == 10) {
                        stopX = 0;
                        hasStopX = false;
                        setAction(8, 1);
                    } else if (yPos >> 8 < stopX && stopX != 0)
                        setAction(33, 1);
                    else
                        setAction(8, 1);
                return;
            case 8:
                // After the down animation, beaten enemies go to 13 and the rest get up through
                // 15.
                if (frameEnded)
                    if (hp < 0)
                        setAction(13, 1);
                    else
                        setAction(15, 1);
                return;
            case 9:
                // Slam 9 snaps to the ground row, or drops it on tiles 5, 7, 8 and 10, and shakes
                // the screen on every tick until the loop ends.
                if (bottomTile == 5 || bottomTile == 7 || bottomTile == 8 || bottomTile == 10) {
                    stopX = 0;
                    hasStopX = false;
                } else if (yPos >> 8 < stopX && stopX != 0) {
                    yPos = stopX << 8;
                    stopX = 0;
                    hasStopX = false;
                }
                SpriteManager.setShake(1, 6);
                if (frameEnded)
                    setAction(10, 1);
                return;
            case 10:
                if (frameEnded)
                    if (hp < 0)
                        setAction(13, 1);
                    else
                        setAction(16, 1);
                return;
            case 11:
                if (frameEnded)
                    setAction(13, 1);
                return;
            case 12:
                if (frameEnded)
                    setAction(14, 1);
                return;
            case 13:
            case 14:
                // Death animations end in handleDeath, which picks between story outcomes, respawn
                // and removal.
                handleDeath(player);
                return;
            case 15:
            case 16:
                if (frameEnded)
                    setAction(0, 1);
                return;
            case 17:
                if (!checkCollisionAndHit() && frameEnded)
                    setAction(18, 1);
                return;
            case 18:
            case 19:
                if (!checkCollisionAndHit()) {
                    if (frameEnded)
                        setAction(26, 1);
                    return;
                }
                if (frameEnded && action == 20)
                    setAction(22, 1);
                return;
            case 20:
                checkCollisionAndHit();
                if (frameEnded)
                    setAction(22, 1);
                return;
            case 22:
                // Thrown (22): the enemy stops on a wall tile of type 4 or 7 on the right or 6 or
                // 8 on the left, or at either end of the 240-pixel span, where x is clamped back
                // inside.
                if (velX > 0 && (rightTile == 4 || rightTile == 7)) {
                    setAction(23, 1);
                } else if (velX < 0 && (leftTile == 6 || leftTile == 8))
                    setAction(23, 1);
                else if ((xPos >> 8) + hitBox[0] - SpriteManager.cx <= 0) {
                    // The shift binds last, so x becomes (SpriteManager.cx - hitBox[0] / 2) << 8;
                    // at the right end the right edge lands exactly on SpriteManager.cx + 240.
                    xPos = -hitBox[0] / 2 + SpriteManager.cx << 8;
                    setAction(23, 1);
                } else if ((xPos >> 8) + hitBox[2] - SpriteManager.cx >= 240) {
                    xPos = 240 - hitBox[2] + SpriteManager.cx << 8;
                    setAction(23, 1);
                }
                return;
            case 23:
                SpriteManager.setShake(2, 1);
                if (frameEnded)
                    setAction(24, 1);
                return;
            case 24:
                // Falling after the bounce: lands (33) once within 30 pixels above the ground row,
                // or at once on tiles 5, 7, 8 and 10.
                if (bottomTile == 5 || bottomTile == 7 || bottomTile == 8 || bottomTile == 10) {
                    stopX = 0;
                    hasStopX = false;
                    setAction(33, 1);
                } else if (yPos >> 8 >= stopX - 30)
                    setAction(33, 1);
                return;
            case 25:
                if (frameEnded)
                    if (hp < 0)
                        setAction(13, 1);
                    else
                        setAction(15, 1);
                return;
            case 26:
                // Juggle hang: timer counts to 7, and on every 8th tick it resets and checks
                // frameEnded. The enemy falls to 30 only on such a tick after the loop has
                // finished.
                if (!checkCollisionAndHit()) {
                    if (timer < 7) {
                        timer++;
                    } else {
                        timer = 0;
                        if (frameEnded)
                            setAction(30, 1);
                    }
                }
                return;
            case 27:
                if (!checkCollisionAndHit() && frameEnded)
                    setAction(28, 1);
                return;
            case 28:
                if (!checkCollisionAndHit()) {
                    if (timer < 7) {
                        timer++;
                    } else {
                        timer = 0;
                        if (frameEnded)
                            setAction(31, 1);
                    }
                }
                return;
            case 29:
            case 30:
                if (!checkCollisionAndHit()) {
                    // In action mode 2 the juggle goes to 42 instead of to the next step.
                    if (GameCanvas.actionMode == 2) {
                        if (frameEnded)
                            setAction(42, 1);
                    } else if (frameEnded)
                        setAction(action + 1, 1);
                }
                return;
            case 31:
            case 42:
                checkCollisionAndHit();
                // Landing from 31 or 42 snaps to the ground row and leads to 8.
                if (bottomTile == 5 || bottomTile == 7 || bottomTile == 8 || bottomTile == 10) {
                    stopX = 0;
                    hasStopX = false;
                    setAction(8, 1);
                } else if (yPos >> 8 >= stopX) {
                    yPos = stopX << 8;
                    stopX = 0;
                    setAction(8, 1);
                    hasStopX = false;
                }
                return;
            case 32:
                if (!checkCollisionAndHit()) {
                    if (timer < 7) {
                        timer++;
                    } else {
                        timer = 0;
                        if (frameEnded)
                            setAction(30, 1);
                    }
                }
                return;
            case 33:
                if (bottomTile == 5 || bottomTile == 7 || bottomTile == 8 || bottomTile == 10) {
                    stopX = 0;
                    hasStopX = false;
                    setAction(25, 1);
                } else if (yPos >> 8 >= stopX) {
                    yPos = stopX << 8;
                    stopX = 0;
                    hasStopX = false;
                    setAction(25, 1);
                }
                return;
            case 34:
                if (frameEnded)
                    setAction(35, 1);
                return;
            case 35:
                handleDeath(player);
                return;
            case 36:
                if (!checkCollisionAndHit() && frameEnded)
                    setAction(26, 1);
                return;
            case 37:
                // Action 37 clears the ground row when it moves to 10.
                if (frameEnded) {
                    setAction(10, 1);
                    stopX = 0;
                    hasStopX = false;
                }
                return;
            case 38:
                if (!checkCollisionAndHit() && frameEnded)
                    setAction(39, 1);
                return;
            case 39:
                // Action 39 lands like 31, but leads to 5.
                if (!checkCollisionAndHit()) {
                    if (bottomTile == 5 || bottomTile == 7 || bottomTile == 8 || bottomTile == 10) {
                        stopX = 0;
                        hasStopX = false;
                        setAction(5, 1);
                    } else if (yPos >> 8 >= stopX) {
                        yPos = stopX << 8;
                        stopX = 0;
                        hasStopX = false;
                        setAction(5, 1);
                    }
                }
                return;
            case 40:
                if (!checkCollisionAndHit() && frameEnded)
                    setAction(5, 1);
                return;
            case 41:
                if (frameEnded)
                    setAction(30, 1);
                return;
            default:
                return;
        }
        // Reached from actions 5 and 6
        if (!checkCollisionAndHit()) {
            if (hp < 0 && player.kind == 0) {
                setAction(12, 1);
                return;
            }
            if (frameEnded)
                setAction(0, 1);
        }
    }

    /**
     * Resolves a death animation. Story bosses and stage steps hand control back to the active
     * actor's idle. Some training and challenge cases grant the reward, drop an item and respawn
     * the enemy at its spawn point with its spawn hp. These are stage 4 at flag 12 for a struck
     * enemy, stage 12 cases, and stages 19 and 20. Everything else grants the reward, drops an
     * item and hides the enemy.
     */
    private void handleDeath(Actor player) {
        // This story check does not wait for the animation to end.
        if (GameCanvas.progressFlags[9] == 7 && game.stage == 4 && game.bufferBytes[3] == 1 && phase == 3) {
            setAction(0, 1);
            GameCanvas.progressFlags[9] = 8;
            player.onStageChange();
            return;
        }
        if (kind == 12 && game.stage == 2 && game.level == 3 || kind == 16 && game.stage == 3 && game.level == 4
                || kind == 18 && game.stage == 1 && game.bufferBytes[0] == 1 && GameCanvas.progressFlags[15] == 8) {
            if (frameEnded) {
                setAction(0, 1);
                player.onStageChange();
            }
            return;
        }
        // Kind 18 on stage 1 with bufferBytes[0] of 1, outside progress 8, simply stands up again.
        if (kind == 18 && game.stage == 1 && game.bufferBytes[0] == 1 && frameEnded) {
            setAction(0, 1);
            return;
        }
        // On stage 12 level 2 with bufferBytes[11] of 1, the kind 28 boss at flag 6 hands back at
        // once and sets sceneDone.
        if (game.stage == 12 && game.bufferBytes[11] == 1 && game.level == 2 && GameCanvas.progressFlags[12] == 6 && kind == 28) {
            setAction(0, 1);
            player.onStageChange();
            GameCanvas.sceneDone = true;
            return;
        }
        if (frameEnded) {
            // Respawn cases: stage 4 at flag 12 for a struck enemy, stage 12 level 2 at flag 3 or
            // with bufferBytes[11] of 2, and stages 19 and 20.
            if (interacting && game.stage == 4 && game.bufferBytes[3] == 1 && GameCanvas.progressFlags[9] == 12
                    || game.stage == 12 && game.bufferBytes[11] == 1 && game.level == 2 && GameCanvas.progressFlags[12] == 3
                    || game.stage == 12 && game.bufferBytes[11] == 2 && game.level == 2 || game.stage == 19 || game.stage == 20) {
                // Respawn at the start position
                effects.effectActive = false;
                flags[3] = false;
                flags[2] = false;
                game.addReputation(killReward);
                GameCanvas.onEnemyDefeated();
                // A respawned enemy's phase moves from 8 to 6 and from 9 to 7; other phases stay
                // as they are.
                if (phase == 8) {
                    phase = 6;
                } else if (phase == 9) {
                    phase = 7;
                }
                dropItem(0);
                xPos = targetX;
                yPos = targetY;
                hp = savedHp;
                interacting = false;
                setAction(0, 1);
                return;
            }
            // Stage 13 never removes a beaten enemy; it stands up and the active actor returns to
            // idle.
            if (game.stage == 13) {
                setAction(0, 1);
                player.onStageChange();
                return;
            }
            System.out.println(" m_iType =" + kind);
            effects.effectActive = false;
            flags[3] = false;
            flags[2] = false;
            phase = 0;
            game.addReputation(killReward);
            GameCanvas.onEnemyDefeated();
            // On stage 2 level 3 the shared defeat count stops rising at 3.
            if (game.stage == 2 && game.level == 3 && GameCanvas.defeatCount < 3)
                GameCanvas.defeatCount++;
            dropItem(0);
        }
    }

    /**
     * Puts the active actor back in slot 0 in one of the two knocked-down actions, 5 or 6, chosen
     * by an even roll. Kind 0's update then decides between death and getting up.
     */
    private static void knockDown(Actor player) {
        int roll = GameUtil.randomInt(2);
        if (roll == 0) {
            player.switchToStage(0, 5);
            return;
        }
        player.switchToStage(0, 6);
    }

    /**
     * Enemy AI for scripted stretches. It reuses most of updateEnemy's action chains and mixes
     * story steps into idle (0) and walking (1 to 3) for the scripted levels of stages 5, 2, 4,
     * 11, 12 and 1. It never calls handleDeath: a beaten enemy just hides at the end of 13 or 14,
     * with no reward or item. Its hp tests use hp < 0, so 0 counts as alive.
     */
    private void updateScriptedEnemy() {
        thinkTimer = GameUtil.randomInt(7) + 3;
        Actor player = SpriteManager.sprites[GameCanvas.activeSlot];
        if (player.isHittingTarget(this))
            applyHit(player);
        switch (action) {
            case 0:
                if (game.stage == 5) {
                    // A groupFlags[0] of 0 keeps this stage 5 enemy idle until action 8 sets it to
                    // 1.
                    if (groupFlags[0] == 0)
                        return;
                    if (GameCanvas.progressFlags[1] == -1) {
                        setAction(1, 1);
                        GameCanvas.progressFlags[1] = 0;
                        return;
                    }
                } else if (game.stage == 2) {
                    if (GameCanvas.progressFlags[2] == 6)
                        return;
                } else {
                    if (GameCanvas.progressFlags[9] == 8 && game.stage == 4 && game.bufferBytes[3] == 1) {
                        GameCanvas.progressFlags[9] = 9;
                        GameCanvas.setNextScreen(77);
                        return;
                    }
                    if (GameCanvas.progressFlags[9] == 10 && game.stage == 4 && game.bufferBytes[3] == 1) {
                        GameCanvas.progressFlags[9] = 11;
                        setFacing(true);
                        setAction(1, 1);
                        return;
                    }
                    if (GameCanvas.progressFlags[9] == 14 && game.stage == 4 && game.bufferBytes[3] == 1)
                        return;
                    if (game.stage == 11 && game.level == 4 && game.bufferBytes[10] == 1) {
                        if (GameCanvas.progressFlags[10] == 1) {
                            // Only kind 27 runs the switch. It sets next screen 96 once
                            // needsSwitch succeeds, and timer 1 keeps that from repeating.
                            if (GameCanvas.switchRequested && kind == 27 && timer == 0 && needsSwitch(spawnArg)) {
                                timer = 1;
                                GameCanvas.switchRequested = false;
                                GameCanvas.setNextScreen(96);
                            }
                            return;
                        }
                        if (GameCanvas.progressFlags[10] <= 3)
                            return;
                    } else if (game.stage == 12 && game.level == 2 && game.bufferBytes[11] == 1 && kind == 28) {
                        if (GameCanvas.progressFlags[12] == 1) {
                            setFacing(true);
                            setAction(1, 1);
                            GameCanvas.progressFlags[12] = 2;
                        }
                        return;
                    }
                }
                // In reach, the enemy attacks on rolls 0 to 2 of 10 (three chances in ten) and
                // otherwise re-enters idle; out of reach, it chases.
                if (!checkCollisionAndHit()) {
                    if (!isOutOfReach(player)) {
                        if (GameUtil.randomInt(10) <= 2) {
                            setAction(4, 1);
                            return;
                        }
                        setAction(0, 1);
                        return;
                    }
                    chaseTarget(player);
                }
                return;
            case 1:
                if (!checkCollisionAndHit()) {
                    if (game.stage == 12 && game.level == 2 && game.bufferBytes[11] == 1 && kind == 28) {
                        if (GameCanvas.progressFlags[12] == 2) {
                            // Walks off until its left edge leaves the span, then hides with phase
                            // 5 and flag 3.
                            if (isOutsideField((xPos >> 8) + hitBox[0])) {
                                phase = 5;
                                GameCanvas.progressFlags[12] = 3;
                                flags[2] = false;
                                flags[3] = false;
                                return;
                            }
                        } else if (GameCanvas.progressFlags[12] == 5 && !isOutsideField((xPos >> 8) + hitBox[2])) {
                            phase = 0;
                            GameCanvas.progressFlags[12] = 6;
                            setAction(0, 1);
                            player.setFacing(false);
                            player.onStageChange();
                            GameCanvas.setNextScreen(129);
                        }
                        return;
                    }
                    if (game.stage == 1 && game.bufferBytes[0] == 1 && kind == 18) {
                        if (GameCanvas.progressFlags[15] == 0) {
                            // 15360 is 60 << 8, so at progress 0 the boss stops within 60 pixels
                            // of the active actor and sets next screen 182.
                            if (Math.abs(xPos - SpriteManager.sprites[GameCanvas.activeSlot].xPos) <= 15360) {
                                GameCanvas.progressFlags[15] = 1;
                                setAction(0, 1);
                                player.setFacing(true);
                                GameCanvas.setNextScreen(182);
                                return;
                            }
                        } else if (GameCanvas.progressFlags[15] == 10 && isOutsideField((xPos >> 8) + hitBox[0])) {
                            GameCanvas.progressFlags[15] = 11;
                            flags[2] = false;
                            flags[3] = false;
                            GameCanvas.sceneDone = true;
                        }
                        return;
                    }
                    if (!isOutOfReach(player)) {
                        // Stage 5 script: reaching the active actor switches control to slot 1's
                        // action 5 and moves flag 1 to 1.
                        if (GameCanvas.progressFlags[1] == 0 && game.stage == 5) {
                            player.switchToStage(1, 5);
                            GameCanvas.progressFlags[1] = 1;
                            return;
                        }
                        if (GameCanvas.progressFlags[9] == 11 && game.stage == 4 && game.bufferBytes[3] == 1) {
                            // At flag 11, once its right edge passes 16 pixels short of the span's
                            // right end, it hides with phase 4, flag 9 becomes 12, and next screen
                            // 81 is set.
                            if ((xPos >> 8) + hitBox[2] > SpriteManager.cx + 240 - 16) {
                                flags[2] = false;
                                flags[3] = false;
                                phase = 4;
                                GameCanvas.progressFlags[9] = 12;
                                GameCanvas.setNextScreen(81);
                            }
                            return;
                        }
                        // On reaching the active actor, it attacks on rolls 0 to 3 (four chances
                        // in ten) and otherwise idles.
                        if (GameUtil.randomInt(10) <= 3) {
                            setAction(4, 1);
                            return;
                        }
                        setAction(0, 1);
                        return;
                    }
                    if (GameCanvas.progressFlags[1] == 0 && game.stage == 5)
                        return;
                    if (game.stage == 2) {
                        if (GameCanvas.progressFlags[2] == 6) {
                            // Walking back to the spawn point: when it reaches targetX it snaps
                            // there and idles.
                            if (xPos <= targetX) {
                                xPos = targetX;
                                phase = 0;
                                setAction(0, 1);
                            }
                            return;
                        }
                    } else {
                        if (GameCanvas.progressFlags[9] == 6 && game.stage == 4 && game.bufferBytes[3] == 1) {
                            if (xPos <= targetX) {
                                xPos = targetX;
                                setAction(0, 1);
                                GameCanvas.progressFlags[9] = 7;
                                GameCanvas.setNextScreen(70);
                            }
                            return;
                        }
                        if (GameCanvas.progressFlags[9] == 11 && game.stage == 4 && game.bufferBytes[3] == 1) {
                            if ((xPos >> 8) + hitBox[2] > SpriteManager.cx + 240 - 16) {
                                flags[2] = false;
                                flags[3] = false;
                                phase = 4;
                                GameCanvas.progressFlags[9] = 12;
                                GameCanvas.setNextScreen(81);
                            }
                            return;
                        }
                        if (GameCanvas.progressFlags[9] == 14 && game.stage == 4 && game.bufferBytes[3] == 1) {
                            if (xPos <= targetX) {
                                xPos = targetX;
                                phase = 0;
                                setAction(0, 1);
                            }
                            return;
                        }
                    }
                    if (isOutOfReachX(player)) {
                        if (cooldown < 20) {
                            cooldown++;
                            return;
                        }
                        if (frameEnded) {
                            setAction(0, 1);
                            cooldown = 0;
                        }
                        return;
                    }
                    cooldown = 0;
                    setAction(0, 1);
                }
                return;
            case 2:
            case 3:
                if (!checkCollisionAndHit()) {
                    if (!isOutOfReach(player)) {
                        // Stage 5 script from a vertical walk: control goes to slot 1's idle, and
                        // this enemy starts launch 7.
                        if (GameCanvas.progressFlags[1] == 0 && game.stage == 5) {
                            GameCanvas.progressFlags[1] = 1;
                            player.switchToStage(1, 0);
                            setAction(7, 1);
                            return;
                        }
                        if (GameUtil.randomInt(10) <= 3) {
                            setAction(4, 1);
                            return;
                        }
                        setAction(0, 1);
                        return;
                    }
                    if (GameCanvas.progressFlags[1] == 0 && game.stage == 5)
                        return;
                    if (isOutOfDepth(player)) {
                        if (cooldown < 20) {
                            cooldown++;
                            return;
                        }
                        if (frameEnded) {
                            setAction(0, 1);
                            cooldown = 0;
                        }
                        return;
                    }
                    cooldown = 0;
                    setAction(0, 1);
                }
                return;
            case 4:
                checkCollisionAndHit();
                alignWith(player);
                if (frameEnded)
                    setAction(0, 1);
                return;
            case 5:
                if (!checkCollisionAndHit()) {
                    // hp of exactly 0 does not start the death fall here.
                    if (hp < 0) {
                        setAction(11, 1);
                        break;
                    }
                    if (frameEnded)
                        setAction(0, 1);
                }
                break;
            case 6:
                break;
            case 7:
                if (frameEnded) {
                    // Still above the ground row when the launch ends, the enemy falls through 33.
                    if (yPos >> 8 < stopX && stopX != 0) {
                        setAction(33, 1);
                        return;
                    }
                    setAction(8, 1);
                }
                return;
            case 8:
                if (frameEnded) {
                    setAction(15, 1);
                    if (GameCanvas.progressFlags[1] == 1 && game.stage == 5) {
                        // At the end of the scripted down on stage 5 the enemy gains 1100 hp, flag
                        // 1 becomes 2, next screen 19 is set, and groupFlags[0] becomes 1 so that
                        // idle no longer waits.
                        hp += 1100;
                        GameCanvas.progressFlags[1] = 2;
                        GameCanvas.setNextScreen(19);
                        groupFlags[0] = 1;
                    }
                }
                return;
            case 9:
                if (yPos >> 8 < stopX && stopX != 0) {
                    yPos = stopX << 8;
                    stopX = 0;
                    hasStopX = false;
                }
                SpriteManager.setShake(1, 6);
                if (frameEnded)
                    setAction(10, 1);
                return;
            case 10:
                if (frameEnded) {
                    if (hp < 0) {
                        setAction(13, 1);
                        return;
                    }
                    setAction(16, 1);
                }
                return;
            case 11:
                if (frameEnded)
                    setAction(13, 1);
                return;
            case 12:
                if (frameEnded)
                    setAction(14, 1);
                return;
            case 13:
            case 14:
                // Same story hook as at the top of handleDeath.
                if (GameCanvas.progressFlags[9] == 7 && game.stage == 4 && game.bufferBytes[3] == 1 && phase == 3) {
                    setAction(0, 1);
                    GameCanvas.progressFlags[9] = 8;
                    player.onStageChange();
                    return;
                }
                // A beaten scripted enemy only hides, with no reward and no item.
                if (frameEnded) {
                    effects.effectActive = false;
                    flags[3] = false;
                    flags[2] = false;
                }
                return;
            case 15:
            case 16:
                if (frameEnded)
                    setAction(0, 1);
                return;
            case 17:
                if (!checkCollisionAndHit() && frameEnded)
                    setAction(18, 1);
                return;
            case 18:
            case 19:
                if (!checkCollisionAndHit()) {
                    if (frameEnded)
                        setAction(26, 1);
                    return;
                }
                if (action == 20)
                    SpriteManager.setShake(4, 6);
                return;
            case 22:
                if ((xPos >> 8) + hitBox[0] - SpriteManager.cx <= 0) {
                    xPos = -hitBox[0] / 2 + SpriteManager.cx << 8;
                    setAction(23, 1);
                    return;
                }
                if ((xPos >> 8) + hitBox[2] - SpriteManager.cx >= 240) {
                    xPos = 240 - hitBox[2] + SpriteManager.cx << 8;
                    setAction(23, 1);
                }
                return;
            case 23:
                SpriteManager.setShake(1, 6);
                if (frameEnded)
                    setAction(24, 1);
                return;
            case 24:
                // Lands once within 30 pixels above the ground row.
                if (yPos >> 8 >= stopX - 30)
                    setAction(33, 1);
                return;
            case 25:
                if (frameEnded) {
                    if (hp < 0) {
                        setAction(13, 1);
                        return;
                    }
                    setAction(15, 1);
                }
                return;
            case 26:
                if (!checkCollisionAndHit()) {
                    if (timer < 7) {
                        timer++;
                        return;
                    }
                    timer = 0;
                    if (frameEnded)
                        setAction(30, 1);
                }
                return;
            case 27:
                if (!checkCollisionAndHit() && frameEnded)
                    setAction(28, 1);
                return;
            case 28:
                if (!checkCollisionAndHit()) {
                    if (timer < 7) {
                        timer++;
                        return;
                    }
                    timer = 0;
                    if (frameEnded)
                        setAction(31, 1);
                }
                return;
            case 29:
            case 30:
                if (!checkCollisionAndHit() && frameEnded)
                    setAction(action + 1, 1);
                return;
            case 31:
                checkCollisionAndHit();
                if (yPos >> 8 >= stopX) {
                    yPos = stopX << 8;
                    stopX = 0;
                    setAction(8, 1);
                    hasStopX = false;
                }
                return;
            case 32:
                if (!checkCollisionAndHit()) {
                    if (timer < 7) {
                        timer++;
                        return;
                    }
                    timer = 0;
                    if (frameEnded)
                        setAction(30, 1);
                }
                return;
            case 33:
                if (yPos >> 8 >= stopX) {
                    yPos = stopX << 8;
                    stopX = 0;
                    hasStopX = false;
                    setAction(25, 1);
                }
                return;
            default:
                return;
        }
        // Reached from actions 5 and 6
        if (!checkCollisionAndHit()) {
            if (hp < 0) {
                setAction(12, 1);
                return;
            }
            if (frameEnded)
                setAction(0, 1);
        } else if (player.action == 18) {
            // A hit taken during 5 or 6 while the active actor is in action 18 shakes the screen.
            SpriteManager.setShake(4, 6);
        }
    }

    /**
     * type 0 rolls loot. Rolls 0 and 1 of 10 pick from a second roll: 0–2 give item 0, 3 item 4,
     * 4–5 item 2, 6 item 3, 7 item 5, 8 item 6, and 9 nothing. Rolls 3 to 6 give item 7, and 2, 7,
     * 8 and 9 give nothing. Overall, item 7 drops 40 percent of the time and item 0 6 percent.
     * type 1 spawns item groupFlags[0] - 1 unless that is 1. Items appear at the actor's pixel
     * position.
     */
    private void dropItem(int type) {
        if (type == 0) {
            switch (GameUtil.randomInt(10)) {
                case 0:
                case 1:
                    switch (GameUtil.randomInt(10)) {
                        case 0:
                        case 1:
                        case 2:
                            game.spawnItem(0, xPos >> 8, yPos >> 8, 24, 19, 1);
                            break;
                        case 3:
                            game.spawnItem(4, xPos >> 8, yPos >> 8, 24, 19, 1);
                            break;
                        case 4:
                        case 5:
                            game.spawnItem(2, xPos >> 8, yPos >> 8, 24, 19, 1);
                            break;
                        case 6:
                            game.spawnItem(3, xPos >> 8, yPos >> 8, 24, 19, 1);
                            break;
                        case 7:
                            game.spawnItem(5, xPos >> 8, yPos >> 8, 24, 19, 1);
                            break;
                        case 8:
                            game.spawnItem(6, xPos >> 8, yPos >> 8, 24, 19, 1);
                            return;
                        default:
                            return;
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    game.spawnItem(7, xPos >> 8, yPos >> 8, 24, 19, 1);
                    break;
                default:
                    break;
            }
            return;
        }
        if (type == 1 && groupFlags[0] - 1 != 1) {
            game.spawnItem(groupFlags[0] - 1, xPos >> 8, yPos >> 8, 24, 19, 1);
        }
    }

    /**
     * Chooses the next attack. The first call after the lock is released sets attacking and picks
     * a move: non-boss kinds always use action 4, and bosses pick from their special moves with
     * odds that shift as hp falls. While attacking is still set, it rolls a plain action instead:
     * 1 on rolls 0–1, 2 on 2–5 and 3 on 6–9.
     */
    private void counterAttack() {
        if (!attacking) {
            attacking = true;
            if (kind != 12 && kind != 16 && kind != 18 && kind != 27 && kind != 28 && kind != 30) {
                setAction(4, 1);
                return;
            }
            int roll;
            switch (kind) {
                case 12:
                    // Kind 12 at or above 60 percent hp uses only 4; below that it picks 4 or 44
                    // evenly. With maxHp 4910 the threshold is 2946.
                    if (hp >= maxHp * 6 / 10) {
                        setAction(4, 1);
                        return;
                    }
                    roll = GameUtil.randomInt(2);
                    if (roll == 0)
                        setAction(4, 1);
                    else if (roll == 1)
                        setAction(44, 1);
                    return;
                case 16:
                    // (maxHp << 3) / 10 is 80 percent. Kind 16 at or above it uses 4, and between
                    // 50 and 80 percent it uses 4 on seven chances in ten and 44 otherwise. Below
                    // 50 percent it uses 4 on rolls 0–3, 44 on 5–6 and 45 on 7–9.
                    if (hp >= (maxHp << 3) / 10) {
                        setAction(4, 1);
                        return;
                    }
                    if (hp < (maxHp << 3) / 10 && hp > maxHp * 5 / 10) {
                        roll = GameUtil.randomInt(10);
                        if (roll < 7)
                            setAction(4, 1);
                        else
                            setAction(44, 1);
                        return;
                    }
                    roll = GameUtil.randomInt(10);
                    if (roll < 4)
                        setAction(4, 1);
                    else if (roll > 4 && roll < 7)
                        setAction(44, 1);
                    else if (roll >= 7)
                        setAction(45, 1);
                    return;
                case 18:
                    // On stage 1 with bufferBytes[0] of 1, kind 18 always uses its low-hp table.
                    // Move 44 also records the ground row through markStop, and the landing after
                    // move 47 returns to it.
                    if (game.stage == 1 && game.bufferBytes[0] == 1) {
                        roll = GameUtil.randomInt(10);
                        if (roll < 3)
                            setAction(4, 1);
                        else if (roll >= 3 && roll < 7)
                            setAction(48, 1);
                        else if (roll >= 7) {
                            setAction(44, 1);
                            markStop();
                        }
                        return;
                    }
                    if (hp >= (maxHp << 3) / 10) {
                        setAction(4, 1);
                        return;
                    }
                    if (hp < (maxHp << 3) / 10 && hp > maxHp * 5 / 10) {
                        roll = GameUtil.randomInt(10);
                        if (roll < 7)
                            setAction(4, 1);
                        else
                            setAction(48, 1);
                        return;
                    }
                    roll = GameUtil.randomInt(10);
                    if (roll < 3)
                        setAction(4, 1);
                    else if (roll >= 3 && roll < 7)
                        setAction(48, 1);
                    else if (roll >= 7) {
                        setAction(44, 1);
                        markStop();
                    }
                    return;
                case 27:
                    // Kind 27 uses 4 at 90 percent hp or more, and 4 or 44 evenly down to 60
                    // percent. Below that it uses 4, 44 or 45 on three, three and four chances in
                    // ten.
                    if (hp >= maxHp * 9 / 10) {
                        setAction(4, 1);
                        return;
                    }
                    if (hp < maxHp * 9 / 10 && hp > maxHp * 6 / 10) {
                        roll = GameUtil.randomInt(2);
                        if (roll == 0)
                            setAction(4, 1);
                        else
                            setAction(44, 1);
                        return;
                    }
                    roll = GameUtil.randomInt(10);
                    if (roll < 3)
                        setAction(4, 1);
                    else if (roll >= 3 && roll < 6)
                        setAction(44, 1);
                    else if (roll >= 6)
                        setAction(45, 1);
                    return;
                case 28:
                    // Kind 28 uses thresholds of 90 and 70 percent; its lowest band picks 4, 44,
                    // 49 or 50 evenly.
                    if (hp >= maxHp * 9 / 10) {
                        setAction(4, 1);
                        return;
                    }
                    if (hp < maxHp * 9 / 10 && hp > maxHp * 7 / 10) {
                        roll = GameUtil.randomInt(2);
                        if (roll == 0)
                            setAction(4, 1);
                        else
                            setAction(44, 1);
                        return;
                    }
                    roll = GameUtil.randomInt(4);
                    if (roll == 0)
                        setAction(4, 1);
                    else if (roll == 1)
                        setAction(44, 1);
                    else if (roll == 2)
                        setAction(49, 1);
                    else if (roll == 3)
                        setAction(50, 1);
                    return;
                case 30:
                    // Kind 30 splits at 70 percent. Below it, the boss uses 44 on three chances in
                    // ten, 53, 49 and 4 on one each, and 46 on the remaining four.
                    if (hp >= maxHp * 7 / 10) {
                        roll = GameUtil.randomInt(2);
                        if (roll == 0)
                            setAction(4, 1);
                        else
                            setAction(44, 1);
                        return;
                    }
                    roll = GameUtil.randomInt(10);
                    if (roll < 3) {
                        setAction(44, 1);
                        return;
                    }
                    if (roll == 3) {
                        setAction(53, 1);
                        return;
                    }
                    if (roll == 4) {
                        setAction(49, 1);
                        return;
                    }
                    if (roll == 5) {
                        setAction(4, 1);
                        return;
                    }
                    setAction(46, 1);
                    return;
                default:
                    return;
            }
        }
        int roll = GameUtil.randomInt(10);
        if (roll <= 1) {
            setAction(1, 1);
            return;
        }
        if (roll <= 5) {
            setAction(2, 1);
            return;
        }
        if (roll <= 9) {
            setAction(3, 1);
        }
    }

    /**
     * Looks for an actor whose attack overlaps this one (SpriteManager.findAttacker) and applies
     * the hit. A stun window opens, then damage and a reaction follow by the attacker's kind and
     * action, or breakable props count the hit instead. It returns true when a hit was found and
     * not blocked, and callers use that to hold their current step. It returns false when nothing
     * hits, during the stun window, and when isVulnerable blocks.
     */
    private boolean checkCollisionAndHit() {
        if (GameCanvas.isCheckFailed11())
            return false;
        Actor attacker = SpriteManager.findAttacker(this);
        if (attacker == null)
            return false;
        // interacting is set even when the stun window or a guard then rejects the hit.
        interacting = true;
        if (stunTimer != 0)
            return false;
        // Hits from the early actions of kinds 1 to 3 add 3 strength and stun for 6 ticks; every
        // other hit stuns for 4.
        if (attacker.kind == 1 && attacker.action <= 5 || attacker.kind == 2 && attacker.action <= 4
                || attacker.kind == 3 && attacker.action <= 5) {
            GameCanvas.addStrength(3);
            stunTimer = 6;
        } else {
            stunTimer = 4;
        }
        if (kind != 11 && kind != 13 && kind != 23 && kind != 25) {
            if (kind == 24) {
                if (hitCount < 5) {
                    hitCount++;
                    if (hitCount >= 4) {
                        if (attacker.xPos >= xPos)
                            setAction(1, 1);
                        else
                            setAction(3, 1);
                        hitCount = 5;
                    }
                }
            } else {
                // An action-0 hit from a player form sets finished, which lets kinds 1 to 3
                // continue their combo.
                if (attacker.action == 0 && (attacker.kind == 1 || attacker.kind == 2 || attacker.kind == 3))
                    GameCanvas.finished = true;
                switch (attacker.kind) {
                    case 0:
                        // The kind-0 actor only hurts in action 15, dealing 80 damage and launch
                        // 7. Kind 5 and a boss guarding in 43 take no damage from it, and kinds 4
                        // and 15 just play action 1.
                        if (attacker.action == 15) {
                            interacting = true;
                            game.onHit();
                            if (kind != 4 && kind != 15) {
                                if (kind != 5 && action != 43) {
                                    hp -= 80;
                                    setAction(7, 1);
                                }
                            } else {
                                setAction(1, 1);
                            }
                            effects.showHit(xPos >> 8, (yPos >> 8) + hitBox[1] / 2);
                        }
                        break;
                    case 1:
                        game.onHit();
                        switch (attacker.action) {
                            // Kind 1's actions 6 and 7 bypass the guard check. Its other actions,
                            // and every hit from kinds 2 and 3, are blocked while isVulnerable is
                            // false.
                            case 6:
                            case 7:
                                takeDamage(GameCanvas.calcDamage(this));
                                break;
                            default:
                                if (!isVulnerable())
                                    return false;
                                takeDamage(GameCanvas.calcDamage(this));
                                break;
                        }
                        break;
                    case 2:
                        game.onHit();
                        if (!isVulnerable())
                            return false;
                        takeDamage(GameCanvas.calcDamage(this));
                        break;
                    case 3:
                        game.onHit();
                        if (!isVulnerable())
                            return false;
                        takeDamage(GameCanvas.calcDamage(this));
                        break;
                    // A kind 24 attacker knocks this actor into 9 only from actions below 5.
                    case 24:
                        if (action < 5)
                            setAction(9, 1);
                        break;
                    // A kind 26 hit deals a flat 550 damage, launches the actor (41) and records
                    // its ground row; kinds 4 and 15 play action 1 instead.
                    case 26:
                        SpriteManager.setShake(5, 4);
                        game.onHit();
                        if (kind != 4 && kind != 15) {
                            if (kind == 11 && kind == 13 && kind == 23 && kind == 25 && kind == 15)
                                break;
                            hp -= 550;
                            setAction(41, 1);
                            markStop();
                            break;
                        }
                        setAction(1, 1);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Props: every hit resets timer. Kind 11 breaks into 3, and kinds 13, 23 and 25 into
            // 1, on the fourth hit, with flags 0 so that their velocity is kept.
            timer = 0;
            interacting = true;
            switch (kind) {
                case 11:
                    hitCount++;
                    if (hitCount >= 4) {
                        setAction(3, 0);
                        hitCount = 0;
                    }
                    break;
                case 13:
                case 23:
                case 25:
                    hitCount++;
                    if (hitCount >= 4) {
                        setAction(1, 0);
                        hitCount = 0;
                    }
                    break;
                default:
                    break;
            }
            effects.showHit(xPos >> 8, (yPos >> 8) + hitBox[1] / 2);
        }
        return true;
    }

    /**
     * False while a boss guards (43, showing a spark), during kind 18's moves 44 to 47, and during
     * kind 30's moves 44 to 48; true otherwise.
     */
    private boolean isVulnerable() {
        if ((kind == 12 || kind == 16 || kind == 18 || kind == 27 || kind == 28 || kind == 30) && action == 43) {
            effects.showHit(xPos >> 8, (yPos >> 8) + hitBox[1] / 2);
            return false;
        }
        if (kind == 18 && (action == 44 || action == 45 || action == 46 || action == 47))
            return false;
        if (kind == 30 && (action == 44 || action == 45 || action == 46 || action == 47 || action == 48))
            return false;
        return true;
    }

    /**
     * Boss reaction to a hit, applied only outside the listed recovery and special actions. A roll
     * out of 20 decides it: 0 counters with 4, and certain values start guard 43 (5 and 9 for kind
     * 12, and 3, 5 and 9 for the others). Any other roll reacts by attacker kind and by hitType,
     * which takeDamage picks from the attacker's action.
     */
    private void reactToHit(int hitType, Actor attacker) {
        if (kind == 12 && action != 15 && action != 16 && action != 34 || kind == 16 && action != 15 && action != 16
                || kind == 18 && action != 35 && action != 36 && action != 37 && action != 38 && action != 39
                || kind == 27 && action != 44 && action != 45 && action != 46 || kind == 28 && action < 44
                || kind == 30 && action < 44) {
            int roll = GameUtil.randomInt(20);
            if (roll == 0) {
                setAction(4, 1);
                return;
            }
            if (kind == 12 && (roll == 5 || roll == 9) || kind == 16 && (roll == 5 || roll == 9 || roll == 3)) {
                setAction(43, 1);
                return;
            }
            if (kind == 18 && (roll == 5 || roll == 9 || roll == 3)) {
                setAction(43, 1);
                return;
            }
            if ((kind == 27 || kind == 28 || kind == 30) && (roll == 5 || roll == 9 || roll == 3)) {
                setAction(43, 1);
                return;
            }
            // Kind 1 attacker. Type 0 staggers with 5, or launches with 7 from action 31 or when a
            // ground row is stored. Type 1 launches and resets the attacker's combo count. Type 2
            // counts up attacker.timer: hits 1 to 4 stagger with 6, hits 5 to 12 with 5, and later
            // hits get no reaction.
            if (attacker.kind == 1) {
                if (hitType == 0) {
                    if (action == 31) {
                        setAction(7, 1);
                        return;
                    }
                    if (fallIfAirborne())
                        return;
                    setAction(5, 1);
                    return;
                }
                if (hitType == 1) {
                    setAction(7, 1);
                    attacker.timer = 0;
                    return;
                }
                if (hitType == 2) {
                    attacker.timer++;
                    if (attacker.timer <= 4) {
                        if (fallIfAirborne())
                            return;
                        setAction(6, 1);
                        return;
                    }
                    if (attacker.timer <= 12) {
                        if (fallIfAirborne())
                            return;
                        setAction(5, 1);
                    }
                }
            } else if (attacker.kind == 2 || attacker.kind == 3) {
                // Kinds 2 and 3: types 0 and 1 stagger with 5 and 6, or launch when a ground row
                // is stored, and type 2 always launches.
                if (hitType == 0) {
                    if (fallIfAirborne())
                        return;
                    setAction(5, 1);
                    return;
                }
                if (hitType == 1) {
                    if (fallIfAirborne())
                        return;
                    setAction(6, 1);
                    return;
                }
                if (hitType == 2)
                    setAction(7, 1);
            }
        }
    }

    /**
     * Lets this actor's attack land on the active actor. Nothing happens while that actor has a
     * ground row stored or is in a recovery action. Otherwise a knockdown or special reaction is
     * chosen by this actor's kind and action, and boss hits show a spark. Strength rises by 3, and
     * outside stage 1 health drops by attackPower minus GameCanvas.getDefense(). Health at or
     * below 0 switches the active actor to slot 0's action 9 and the music to /music/dead.
     */
    private void applyHit(Actor player) {
        // The active actor cannot be hit while it has a ground row stored, that is, between
        // markStop and its landing.
        if (player.stopX != 0)
            return;
        // Hittable actions are those outside 5 to 11 for kind 0, 0 to 3 for kinds 1 and 2, and 0
        // to 2 for kind 3.
        if (player.kind == 0 && player.action != 5 && player.action != 6 && player.action != 7 && player.action != 9
                && player.action != 8 && player.action != 10 && player.action != 11
                || player.kind == 1 && (player.action == 0 || player.action == 1 || player.action == 2 || player.action == 3)
                || player.kind == 2 && (player.action == 0 || player.action == 1 || player.action == 2 || player.action == 3)
                || player.kind == 3 && (player.action == 0 || player.action == 1 || player.action == 2)) {
            if (GameCanvas.health <= 0) {
                player.switchToStage(0, 9);
                game.musicPlayer.switchTrack("/music/dead", true, 1);
            }
            // Reactions, strength and damage are applied only when GameCanvas.clampHealth()
            // returns 0 or more.
            if (GameCanvas.clampHealth() >= 0) {
                switch (kind) {
                    case 12:
                        switch (action) {
                            case 4:
                                knockDown(player);
                                break;
                            case 45:
                                player.switchToStage(0, 7);
                                break;
                        }
                        break;
                    case 16:
                        switch (action) {
                            case 4:
                                knockDown(player);
                                break;
                            case 44:
                            case 45:
                                player.switchToStage(0, 7);
                                break;
                        }
                        break;
                    case 18:
                        switch (action) {
                            case 4:
                                knockDown(player);
                                break;
                            case 46:
                                try {
                                    player.switchToStage(0, 14);
                                } catch (Exception e) {
                                    System.out.println("\u4e3b\u89d2\u88ab\u8e22\u51fa\u9519" + e);
                                }
                                break;
                            case 48:
                                player.switchToStage(0, 7);
                                break;
                        }
                        break;
                    case 24:
                        player.switchToStage(0, 7);
                        break;
                    case 27:
                        knockDown(player);
                        break;
                    case 28:
                        switch (action) {
                            case 4:
                            case 49:
                                knockDown(player);
                                break;
                            case 47:
                            case 50:
                                player.switchToStage(0, 7);
                                break;
                        }
                        break;
                    case 30:
                        switch (action) {
                            case 4:
                            case 44:
                            case 46:
                            case 47:
                            case 48:
                                knockDown(player);
                                break;
                            case 45:
                            case 53:
                                player.switchToStage(0, 7);
                                break;
                            case 49:
                                // Grab: the active actor is pinned 2 pixels (512) above this boss,
                                // mirrored the same way, in action 25. interacting lets the boss
                                // move on from 49 to 50.
                                interacting = true;
                                player.xPos = xPos;
                                player.yPos = yPos - 512;
                                if (!flags[0])
                                    player.setFacing(false);
                                else
                                    player.setFacing(true);
                                player.switchToStage(0, 25);
                                break;
                            case 50:
                                player.xPos = xPos;
                                player.yPos = yPos - 512;
                                player.switchToStage(0, 21);
                                break;
                            case 51:
                                player.xPos = xPos;
                                player.yPos = yPos - 512;
                                player.switchToStage(0, 22);
                                break;
                        }
                        break;
                    default:
                        knockDown(player);
                        break;
                }
                // Only these boss-like kinds show a spark two thirds of the way down the active
                // actor's body box.
                switch (kind) {
                    case 12:
                    case 16:
                    case 18:
                    case 24:
                    case 27:
                    case 28:
                    case 30:
                        player.effects.showHit(player.xPos >> 8, (player.yPos >> 8) + (player.hitBox[1] << 1) / 3);
                        break;
                }
                GameCanvas.addStrength(3);
                if (game.stage != 1)
                    GameCanvas.health -= attackPower - GameCanvas.getDefense();
                if (GameCanvas.health <= 0) {
                    player.switchToStage(0, 9);
                    game.musicPlayer.switchTrack("/music/dead", true, 1);
                }
            }
        }
    }

    /**
     * Switches to launch 7 when a ground row is stored and reports true, so that callers skip
     * their grounded reaction.
     */
    private boolean fallIfAirborne() {
        if (GameCanvas.isCheckFailed11())
            return false;
        if (stopX != 0) {
            setAction(7, 1);
            return true;
        }
        return false;
    }

    /**
     * Applies a hit from the form in the active slot: hp drops, then a reaction action is chosen
     * from the form's kind and action. Defense reduces damage, except that kind 1 and 3 actions 4
     * and 5 and kind 2 action 4 deal full damage to most kinds and a flat 20 to kinds 12, 16, 18,
     * 27 and 28. Kinds 4 and 15 react with action 1, kind 5 mostly ignores hits, and bosses go
     * through reactToHit. A spark shows at the end in every case.
     */
    private void takeDamage(int damage) {
        Actor player = SpriteManager.sprites[GameCanvas.activeSlot];
        timer = 0;
        interacting = true;
        // Stage 1 training with bufferBytes[0] of 1: at flag 15 of 1 or 4, five hits on kind 18
        // advance the flag to 2 or 5 and return the active actor to idle. The first stage also
        // counts trainingHits.
        if (kind == 18) {
            if (game.stage == 1 && game.bufferBytes[0] == 1 && GameCanvas.progressFlags[15] == 1) {
                hitCount++;
                if (hitCount >= 5) {
                    hitCount = 0;
                    GameCanvas.progressFlags[15] = 2;
                    GameCanvas.trainingHits++;
                    player.onStageChange();
                }
            } else if (game.stage == 1 && game.bufferBytes[0] == 1 && GameCanvas.progressFlags[15] == 4) {
                hitCount++;
                if (hitCount >= 5) {
                    hitCount = 0;
                    GameCanvas.progressFlags[15] = 5;
                    player.onStageChange();
                }
            }
        }
        switch (player.kind) {
            case 1:
                if (player.action != 4 && player.action != 5) {
                    // For example, damage 50 against a defense of 8 removes 42 hp.
                    hp -= damage - defense;
                } else if (kind != 12 && kind != 16 && kind != 18 && kind != 27 && kind != 28) {
                    hp -= damage;
                } else {
                    hp -= 20;
                }
                // Reactions to kind 1's actions: 0 to 2 stagger, 3 and 5 launch, 4 counts a combo,
                // 7 slams (9), and 8 to 20 stagger or launch. From 13 on, most record the ground
                // row and start juggle or throw actions (17, 19, 20, 27, 29, 32).
                switch (player.action) {
                    case 0:
                    case 1:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                registerHit(player);
                                break;
                            case 5:
                                break;
                            case 12:
                            case 16:
                            case 18:
                            case 27:
                            case 28:
                            case 30:
                                reactToHit(0, player);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (action == 31) {
                                    setAction(7, 1);
                                    break;
                                }
                                if (stopX == 0) {
                                    setAction(5, 1);
                                    break;
                                }
                                setAction(7, 1);
                                break;
                        }
                        break;
                    case 2:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                registerHit(player);
                                break;
                            case 5:
                                break;
                            case 12:
                            case 16:
                            case 18:
                            case 27:
                            case 28:
                            case 30:
                                reactToHit(0, player);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (action == 31) {
                                    setAction(7, 1);
                                    break;
                                }
                                if (stopX == 0) {
                                    setAction(6, 1);
                                    break;
                                }
                                setAction(7, 1);
                                break;
                        }
                        break;
                    case 3:
                    case 5:
                        SpriteManager.setShake(2, 1);
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                registerHit(player);
                                break;
                            case 5:
                                break;
                            case 12:
                            case 16:
                            case 18:
                            case 27:
                            case 28:
                            case 30:
                                reactToHit(1, player);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                setAction(7, 1);
                                player.timer = 0;
                                break;
                        }
                        break;
                    case 4:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                registerHit(player);
                                break;
                            case 5:
                                break;
                            case 12:
                            case 16:
                            case 18:
                            case 27:
                            case 28:
                            case 30:
                                reactToHit(2, player);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                // player.timer counts this form's combo hits: the first 4 stagger
                                // with 6, hits 5 to 12 with 5, and later hits leave the action
                                // unchanged.
                                player.timer++;
                                if (player.timer <= 4) {
                                    if (stopX == 0) {
                                        setAction(6, 1);
                                        break;
                                    }
                                    setAction(7, 1);
                                    break;
                                }
                                if (player.timer <= 12) {
                                    if (stopX == 0)
                                        setAction(5, 1);
                                    else
                                        setAction(7, 1);
                                }
                                break;
                        }
                        break;
                    case 7:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 5:
                                // Kind 5 reacts to action 7 only while activeStage is 1.
                                if (GameCanvas.activeStage == 1)
                                    setAction(1, 1);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                setAction(9, 1);
                                break;
                        }
                        break;
                    case 8:
                    case 10:
                    case 12:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 5:
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (!fallIfAirborne())
                                    setAction(5, 1);
                                break;
                        }
                        break;
                    case 9:
                    case 11:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 5:
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (!fallIfAirborne())
                                    setAction(6, 1);
                                break;
                        }
                        break;
                    case 13:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 5:
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                // markStop runs after setAction in some cases and before it in
                                // others; both orders record the row as it stands before the next
                                // move.
                                setAction(27, 1);
                                markStop();
                                break;
                        }
                        break;
                    case 14:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 5:
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                markStop();
                                setAction(32, 1);
                                break;
                        }
                        break;
                    case 15:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 5:
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                markStop();
                                setAction(29, 1);
                                break;
                        }
                        break;
                    case 16:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 5:
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (!fallIfAirborne())
                                    setAction(5, 1);
                                break;
                        }
                        break;
                    case 17:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 5:
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (!fallIfAirborne())
                                    setAction(6, 1);
                                break;
                        }
                        break;
                    case 18:
                        SpriteManager.setShake(2, 1);
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 5:
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (!fallIfAirborne())
                                    setAction(5, 1);
                                break;
                        }
                        break;
                    case 19:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 5:
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (!fallIfAirborne())
                                    setAction(6, 1);
                                break;
                        }
                        break;
                    case 20:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 5:
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (!fallIfAirborne())
                                    setAction(5, 1);
                                break;
                        }
                        break;
                    case 21:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 5:
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                setAction(17, 1);
                                markStop();
                                break;
                        }
                        break;
                    case 23:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 5:
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                markStop();
                                setAction(19, 1);
                                break;
                        }
                        break;
                    case 24:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 5:
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                SpriteManager.setShake(5, 4);
                                markStop();
                                setAction(20, 1);
                                break;
                        }
                        break;
                    // Action 25 sends every kind, including 4, 5 and 15, straight into throw 22
                    // without recording a ground row.
                    case 25:
                        setAction(22, 1);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                // For kind 2, only action 4 bypasses defense.
                if (player.action == 4) {
                    if (kind != 12 && kind != 16 && kind != 18 && kind != 27 && kind != 28) {
                        hp -= damage;
                    } else {
                        hp -= 20;
                    }
                } else {
                    hp -= damage - defense;
                }
                // Reactions to kind 2's actions: 0 to 4 stagger or go through reactToHit, 5 and 10
                // to 19 record the row and launch or juggle, 7 and 9 slam or launch, and 23
                // launches.
                switch (player.action) {
                    case 0:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 12:
                            case 16:
                            case 18:
                            case 27:
                            case 28:
                            case 30:
                                reactToHit(0, player);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (stopX == 0) {
                                    setAction(5, 1);
                                    break;
                                }
                                setAction(7, 1);
                                break;
                        }
                        break;
                    case 1:
                    case 2:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 12:
                            case 16:
                            case 18:
                            case 27:
                            case 28:
                            case 30:
                                reactToHit(1, player);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (stopX == 0) {
                                    setAction(6, 1);
                                    break;
                                }
                                setAction(7, 1);
                                break;
                        }
                        break;
                    case 4:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 12:
                            case 16:
                            case 18:
                            case 27:
                            case 28:
                            case 30:
                                reactToHit(0, player);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                setAction(34, 1);
                                break;
                        }
                        break;
                    case 5:
                        SpriteManager.setShake(2, 1);
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                markStop();
                                setAction(36, 1);
                                break;
                        }
                        break;
                    case 7:
                        SpriteManager.setShake(5, 4);
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                // Kind 2's action 7 first drops the enemy back onto its stored
                                // ground row, then starts 37.
                                if (hasStopX)
                                    yPos = stopX << 8;
                                setAction(37, 1);
                                break;
                        }
                        break;
                    case 8:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (!fallIfAirborne())
                                    setAction(40, 1);
                                break;
                        }
                        break;
                    case 9:
                        SpriteManager.setShake(5, 4);
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                setAction(7, 1);
                                break;
                        }
                        break;
                    case 10:
                    case 11:
                    case 15:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                markStop();
                                setAction(38, 1);
                                break;
                        }
                        break;
                    case 12:
                    case 14:
                    case 16:
                    case 18:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                markStop();
                                setAction(26, 1);
                                break;
                        }
                        break;
                    case 13:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                markStop();
                                setAction(27, 1);
                                break;
                        }
                        break;
                    case 17:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                markStop();
                                setAction(32, 1);
                                break;
                        }
                        break;
                    case 19:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                markStop();
                                setAction(22, 1);
                                break;
                        }
                        break;
                    case 23:
                        SpriteManager.setShake(2, 1);
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 12:
                            case 16:
                            case 18:
                            case 27:
                            case 28:
                            case 30:
                                reactToHit(2, player);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                setAction(7, 1);
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                // Kind 3 uses the same damage rule as kind 1.
                if (player.action != 4 && player.action != 5) {
                    hp -= damage - defense;
                } else if (kind != 12 && kind != 16 && kind != 18 && kind != 27 && kind != 28) {
                    hp -= damage;
                } else {
                    hp -= 20;
                }
                switch (player.action) {
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        if (player.action == 5)
                            SpriteManager.setShake(2, 1);
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 12:
                            case 16:
                            case 18:
                            case 27:
                            case 28:
                            case 30:
                                reactToHit(0, player);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (stopX == 0) {
                                    setAction(5, 1);
                                    break;
                                }
                                setAction(7, 1);
                                break;
                        }
                        break;
                    case 3:
                        SpriteManager.setShake(5, 4);
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                setAction(37, 1);
                                break;
                        }
                        break;
                    case 7:
                    case 9:
                    case 10:
                        if (player.action == 7 || player.action == 9)
                            SpriteManager.setShake(2, 1);
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                // Action 9 always launches with 7; actions 7 and 10 stagger with 5
                                // unless a ground row is stored.
                                if (player.action != 9 && stopX == 0) {
                                    setAction(5, 1);
                                    break;
                                }
                                setAction(7, 1);
                                break;
                        }
                        break;
                    case 11:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (stopX == 0) {
                                    setAction(40, 1);
                                    break;
                                }
                                setAction(7, 1);
                                break;
                        }
                        break;
                    case 14:
                        switch (kind) {
                            case 4:
                                setAction(1, 1);
                                break;
                            case 15:
                                setAction(1, 1);
                                break;
                            default:
                                if (stopX == 0) {
                                    setAction(40, 1);
                                    break;
                                }
                                setAction(7, 1);
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // The spark sits halfway up the body box.
        effects.showHit(xPos >> 8, (yPos >> 8) + hitBox[1] / 2);
    }

    /**
     * Counts hits on a kind-4 object. With activeStage 0, the fourth and any later hit sets
     * sceneDone and returns the active actor to slot 0's action 0.
     */
    private void registerHit(Actor player) {
        hitCount++;
        if (GameCanvas.activeStage == 0 && hitCount >= 4) {
            GameCanvas.sceneDone = true;
            player.switchToStage(0, 0);
        }
    }

    /**
     * Two-step handshake: the first call for a new slot stores it in GameCanvas.count and returns
     * false, and later calls return true once cameraMoved is false. needsSwitchBack runs the same
     * handshake for the active slot.
     */
    private static boolean needsSwitch(int slot) {
        if (GameCanvas.count != slot) {
            GameCanvas.count = slot;
        } else if (!GameCanvas.cameraMoved) {
            return true;
        }
        return false;
    }

    private static boolean needsSwitchBack() {
        if (GameCanvas.count != GameCanvas.activeSlot) {
            GameCanvas.count = GameCanvas.activeSlot;
        } else if (!GameCanvas.cameraMoved) {
            return true;
        }
        return false;
    }

    /**
     * Records the current pixel row as the ground row, once; while a row is stored, further calls
     * keep it. A row of 0 cannot be recorded, because 0 means unset.
     */
    private void markStop() {
        if (stopX != 0)
            return;
        stopX = yPos >> 8;
        hasStopX = true;
    }

    /**
     * Gives the actor in the active slot this actor's row as its ground row, so a form entered
     * from kind 43 lands back on that row.
     */
    private void onStageChangeHelper() {
        SpriteManager.sprites[GameCanvas.activeSlot].stopX = yPos >> 8;
        SpriteManager.sprites[GameCanvas.activeSlot].hasStopX = true;
    }

    /**
     * Returns false (in reach) when the boxes overlap horizontally and their bottom edges lie
     * within each other's depth tolerance. The horizontal overlap is widened by 90 pixels on each
     * side for kinds 37 and 39. It also returns false when isCheckFailed16 reports true.
     */
    private boolean isOutOfReach(Actor target) {
        if (GameCanvas.isCheckFailed16())
            return false;
        int reach = 0;
        if (kind == 37 || kind == 39)
            reach = 90;
        // The depth test accepts this bottom minus the target's bottom anywhere from
        // -target.thinkTimer to +thinkTimer. For example, bottoms of 102 and 100 with tolerances 5
        // and 4 give a difference of 2, which is in reach.
        if (xPos + (hitBox[2] << 8) + (reach << 8) >= target.xPos + (target.hitBox[0] << 8)
                && xPos + (hitBox[0] << 8) - (reach << 8) <= target.xPos + (target.hitBox[2] << 8)
                && (yPos >> 8) + hitBox[3] - thinkTimer <= (target.yPos >> 8) + target.hitBox[3]
                && (yPos >> 8) + hitBox[3] >= (target.yPos >> 8) + target.hitBox[3] - target.thinkTimer)
            return false;
        return true;
    }

    /**
     * The depth half of isOutOfReach on its own.
     */
    private boolean isOutOfDepth(Actor target) {
        if ((yPos >> 8) + hitBox[3] - thinkTimer <= (target.yPos >> 8) + target.hitBox[3]
                && (yPos >> 8) + hitBox[3] >= (target.yPos >> 8) + target.hitBox[3] - target.thinkTimer)
            return false;
        return true;
    }

    /**
     * The horizontal half of isOutOfReach on its own, with the same 90-pixel widening.
     */
    private boolean isOutOfReachX(Actor target) {
        int reach = 0;
        if (kind == 37 || kind == 39)
            reach = 90;
        if (xPos + (hitBox[2] << 8) + (reach << 8) >= target.xPos + (target.hitBox[0] << 8)
                && xPos + (hitBox[0] << 8) - (reach << 8) <= target.xPos + (target.hitBox[2] << 8))
            return false;
        return true;
    }

    /**
     * Acts only once the current loop has finished: it turns toward the target, then on an even
     * roll walks with action 1 if the boxes do not overlap on x. On the other roll it picks action
     * 2 when its y minus thinkTimer is greater than the target's bottom edge, or action 3 when its
     * bottom edge is less than the target's y minus thinkTimer. If the chosen axis already lines
     * up, nothing changes this tick.
     */
    private void chaseTarget(Actor target) {
        if (frameEnded) {
            alignWith(target);
            if (GameUtil.randomInt(2) == 0) {
                if (xPos + (hitBox[2] << 8) < target.xPos + (target.hitBox[0] << 8)) {
                    setAction(1, 1);
                    return;
                }
                if (xPos + (hitBox[0] << 8) > target.xPos + (target.hitBox[2] << 8)) {
                    setAction(1, 1);
                    return;
                }
            } else {
                if ((yPos >> 8) - thinkTimer > (target.yPos >> 8) + target.hitBox[3]) {
                    setAction(2, 1);
                    return;
                }
                if ((yPos >> 8) + hitBox[3] < (target.yPos >> 8) - thinkTimer)
                    setAction(3, 1);
            }
        }
    }

    /**
     * Compares points halfway toward each box's near edge. If this actor's half-right point lies
     * left of the target's half-left point, flags[0] is set, and if its half-left point lies right
     * of the target's half-right point, flags[0] is cleared. Inside that margin the mirroring is
     * kept.
     */
    private void alignWith(Actor target) {
        if (xPos + ((hitBox[2] / 2) << 8) < target.xPos + ((target.hitBox[0] / 2) << 8)) {
            if (!flags[0])
                setFacing(true);
        } else if (xPos + ((hitBox[0] / 2) << 8) > target.xPos + ((target.hitBox[2] / 2) << 8) && flags[0]) {
            setFacing(false);
        }
    }

    /**
     * True unless x lies strictly between SpriteManager.cx and SpriteManager.cx + 240; both ends
     * count as outside.
     */
    private static boolean isOutsideField(int x) {
        if (x < SpriteManager.cx + 240 && x > SpriteManager.cx)
            return false;
        return true;
    }

    /**
     * Called by kind 5 while its flags[3] is set. It pushes overlapping actors of kinds 4, 5, 11,
     * 13, 14 and 15, judged at their next position (position plus velocity). Returns true when it
     * moved any of them.
     */
    private boolean carryActors() {
        if (!flags[3])
            return false;
        int moved = 0;
        for (int n = 0; n < SpriteManager.sprites.length; n++) {
            Actor other = SpriteManager.sprites[n];
            if (other == this || other.kind != 4 && other.kind != 5 && other.kind != 11 && other.kind != 13
                    && other.kind != 14 && other.kind != 15)
                continue;
            if (xPos + (hitBox[0] << 8) < other.xPos + (other.hitBox[2] << 8) + other.velX
                    && xPos + (hitBox[2] << 8) > other.xPos + (other.hitBox[0] << 8) + other.velX
                    && yPos + (hitBox[1] << 8) < other.yPos + (other.hitBox[3] << 8) + other.velY
                    && yPos + (hitBox[3] << 8) > other.yPos + (other.hitBox[1] << 8) + other.velY) {
                // The other actor's action 0 to 3 picks which edge of this box it is set against.
                // It is also nudged 1 pixel (256) along that edge when within 10 pixels (2560) of
                // a corner.
                switch (other.action) {
                    case 0:
                        if (other.xPos < xPos + (hitBox[0] << 8) + 2560)
                            other.xPos -= 256;
                        else if (other.xPos > xPos + (hitBox[2] << 8) - 2560)
                            other.xPos += 256;
                        other.yPos = yPos - (hitBox[1] << 8) + other.velY;
                        moved = 1;
                        break;
                    case 1:
                        if (other.yPos < yPos + (hitBox[1] << 8) + 2560)
                            other.yPos -= 256;
                        else if (other.yPos > yPos + (hitBox[3] << 8) - 2560)
                            other.yPos += 256;
                        other.xPos = xPos - (hitBox[0] << 8) - other.velX - other.velX;
                        moved = 1;
                        break;
                    case 2:
                        if (other.xPos < xPos + (hitBox[0] << 8) + 2560)
                            other.xPos -= 256;
                        else if (other.xPos > xPos + (hitBox[2] << 8) - 2560)
                            other.xPos += 256;
                        other.yPos = yPos + (hitBox[1] << 8) - other.velY;
                        moved = 1;
                        break;
                    case 3:
                        if (other.yPos < yPos + (hitBox[1] << 8) + 2560)
                            other.yPos -= 256;
                        else if (other.yPos > yPos + (hitBox[3] << 8) - 2560)
                            other.yPos += 256;
                        other.xPos = xPos + (hitBox[0] << 8) - other.velX - other.velX;
                        moved = 1;
                        break;
                    default:
                        break;
                }
            }
        }
        if (moved == 1)
            return true;
        return false;
    }

    /**
     * True when flags[3] is set, the two boxes overlap vertically, and they meet horizontally from
     * the side the active actor is on.
     */
    public boolean isTouchingPlayer() {
        if (!flags[3])
            return false;
        Actor player = SpriteManager.sprites[GameCanvas.activeSlot];
        if (yPos + (hitBox[1] << 8) > player.yPos + (player.hitBox[3] << 8))
            return false;
        if (yPos + (hitBox[3] << 8) < player.yPos + (player.hitBox[1] << 8))
            return false;
        // With this actor on the right, the edge is xPos + (left - the active actor's right) in
        // pixels. At x 200 with left -10 and the active actor's right at 8, the edge is 182, so
        // any x from 182 up touches.
        if (xPos > player.xPos) {
            int edge = xPos + (hitBox[0] - player.getHitBox()[2] << 8);
            if (player.xPos >= edge)
                return true;
        } else {
            int edge = xPos + (hitBox[2] - player.getHitBox()[0] << 8);
            if (player.xPos <= edge)
                return true;
        }
        return false;
    }

    /**
     * Tests whether attacker's current attack box overlaps this actor's body box. The attacker's
     * box is rebuilt first, and an attack box with equal left and right edges counts as no attack.
     */
    final boolean isHittingTarget(Actor attacker) {
        int[] attackBox = attacker.updateAttackBox();
        int attackerX = attacker.xPos;
        int attackerY = attacker.yPos;
        if (attackBox[0] != attackBox[2]) {
            int[] box = getHitBox();
            // The shift binds after the subtraction, so dx and dy are pixel offsets of the
            // attacker from this actor.
            int dx = attackerX - xPos >> 8;
            int dy = attackerY - yPos >> 8;
            if (dx + attackBox[0] > box[2] || dy + attackBox[1] > box[3])
                return false;
            // For kinds 11 and 13 the top of the body box is tripled in the vertical test.
            if (kind == 11 || kind == 13) {
                if (dx + attackBox[2] >= box[0] && dy + attackBox[3] >= box[1] * 3)
                    return true;
                return false;
            }
            if (dx + attackBox[2] >= box[0] && dy + attackBox[3] >= box[1])
                return true;
        }
        return false;
    }

    /**
     * True for tile types 4 to 8 and 10, the types that set onSlope in moveHorizontal; types 3 and
     * 9 are not included.
     */
    private static boolean isSlopeTile(int tileX, int tileY) {
        if (TileMap.getTileType(tileX, tileY) != 4 && TileMap.getTileType(tileX, tileY) != 5
                && TileMap.getTileType(tileX, tileY) != 6 && TileMap.getTileType(tileX, tileY) != 7
                && TileMap.getTileType(tileX, tileY) != 8 && TileMap.getTileType(tileX, tileY) != 10)
            return false;
        return true;
    }

    /**
     * Checks the column just past this actor's left (dir -1) or right edge for a blocking tile in
     * its 5-pixel foot band, scanning from the bottom row up. When one is found the actor is
     * snapped flush against it and the tile type is recorded; with probe the column is one pixel
     * further out. While a ground row is stored, the band is taken at that row, and some tile
     * types are passed over without blocking. Returns true when the last tile read is type 3 or
     * above.
     */
    private boolean moveHorizontal(int dir, boolean probe) {
        int px = xPos >> 8;
        int edgeX;
        if (dir == -1) {
            edgeX = px + hitBox[0];
            if (probe)
                edgeX--;
        } else {
            edgeX = px + hitBox[2];
            if (probe)
                edgeX++;
        }
        int tileX;
        // A negative edge maps to column -1 rather than letting the division round toward 0.
        if (edgeX < 0)
            tileX = -1;
        else
            tileX = edgeX / TileMap.tileWidth;
        // With a ground row stored, the rows scanned come from that row rather than from the
        // current y.
        int topY;
        if (hasStopX)
            topY = stopX + hitBox[3] - 5;
        else
            topY = (yPos >> 8) + hitBox[3] - 5;
        int footTopRow = ((yPos >> 8) + hitBox[3] - 5) / TileMap.tileHeight;
        int footBottomRow = ((yPos >> 8) + hitBox[3]) / TileMap.tileHeight;
        int topRow = topY / TileMap.tileHeight;
        int bottomRow;
        if (hasStopX)
            bottomRow = (stopX + hitBox[3]) / TileMap.tileHeight;
        else
            bottomRow = ((yPos >> 8) + hitBox[3]) / TileMap.tileHeight;
        byte tile = 0;
        int onSlope = 0;
        int row = bottomRow;
        // Tile types 3 to 8 and 10 block; the slope test reads the foot band at the current y on
        // every row.
        while (row >= topRow) {
            if (isSlopeTile(tileX, footTopRow) || isSlopeTile(tileX, footBottomRow)
                    || isSlopeTile(tileX, (footTopRow + footBottomRow) / 2))
                onSlope = 1;
            if ((tile = TileMap.getTileType(tileX, row)) != 3 && tile != 4 && tile != 5 && tile != 6 && tile != 7
                    && tile != 8 && tile != 10) {
                row--;
                continue;
            }
            // With a ground row stored, moving left passes tiles 3, 4, 5 and 7, and moving right
            // passes 3, 5, 6 and 8. Any other blocking tile still passes unless a slope lies under
            // the feet.
            if (hasStopX) {
                if (velX < 0 && (tile == 3 || tile == 4 || tile == 5 || tile == 7)) {
                    System.out.println("111111111111111111");
                    return false;
                }
                if (velX > 0 && (tile == 3 || tile == 5 || tile == 6 || tile == 8)) {
                    System.out.println("22222222222222222");
                    return false;
                }
                if (onSlope == 0)
                    return false;
            }
            // Callers pass only -1 or 1, so this branch handles the rightward case.
            if (dir != -1 && (dir != 0 || !flags[0])) {
                if (hasStopX && velX < 0)
                    return false;
                // The right edge goes one pixel before the tile's column. With 16-pixel tiles,
                // tileX 6 and a right offset of 10, x becomes (96 - 1 - 10) << 8, which puts the
                // right edge on pixel 95.
                xPos = tileX * TileMap.tileWidth - 1 - hitBox[2] << 8;
            } else {
                if (hasStopX && velX > 0)
                    return false;
                xPos = (tileX + 1) * TileMap.tileWidth - hitBox[0] << 8;
            }
            // Setting probe here makes a tile found during a normal move get recorded too.
            probe = true;
            break;
        }
        if (probe) {
            if (dir == -1)
                leftTile = tile;
            else if (dir == 1)
                rightTile = tile;
        }
        if (tile >= 3)
            return true;
        return false;
    }

    private boolean moveVertical(int dir, boolean probe) {
        int footY = (yPos >> 8) + hitBox[3] - 5;
        int leftCol = ((xPos >> 8) + hitBox[0]) / TileMap.tileWidth;
        int rightCol = ((xPos >> 8) + hitBox[2]) / TileMap.tileWidth;
        int edgeY = yPos >> 8;
        if (dir < 0) {
            edgeY = footY;
            if (probe)
                edgeY--;
        } else if (dir > 0) {
            edgeY += hitBox[3];
            if (probe)
                edgeY++;
        }
        int row = edgeY / TileMap.tileHeight;
        byte tile = 0;
        int col = leftCol;
        while (col <= rightCol) {
            tile = TileMap.getTileType(col, row);
            byte stopTile = TileMap.getTileType(col, stopX / TileMap.tileHeight);
            if (tile != 3 && tile != 4 && tile != 5 && tile != 6 && tile != 7 && tile != 8 && tile != 10) {
                col++;
                continue;
            }
            if (hasStopX) {
                if (velY < 0)
                    return false;
                if (velY > 0 && tile != 5 && tile != 7 && tile != 8 && tile != 10)
                    return false;
                if (velY > 0 && stopTile != 5 && stopTile != 7 && stopTile != 8 && stopTile != 10)
                    return false;
            }
            if (dir == -1)
                yPos = (row + 1) * TileMap.tileHeight + 5 << 8;
            else if (dir == 1)
                yPos = row * TileMap.tileHeight - 1 - hitBox[3] << 8;
            probe = true;
            break;
        }
        if (probe) {
            if (dir < 0)
                topTile = tile;
            else if (dir > 0)
                bottomTile = tile;
        }
        if (tile == 3)
            return true;
        return false;
    }

    private boolean isFrameEnded() {
        return frameEnded;
    }

    private void setState(int newAction, int speed, int keyMask, boolean apply) {
        if ((keyMask & 0x1010) != 0) {
            flags[0] = true;
            offsetX = -speed;
        } else if ((keyMask & 0x2040) != 0) {
            offsetX = speed;
            flags[0] = false;
        } else if ((keyMask & 0x404) != 0) {
            offsetY = -speed;
        } else if ((keyMask & 0x900) != 0) {
            offsetY = speed;
        }
        timer = 0;
        if (apply)
            setAction(newAction, 1);
    }
}
