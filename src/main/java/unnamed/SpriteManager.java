/*
 * Holds every actor of a level in static arrays built from a byte table of 19-byte records, then
 * each tick wakes, updates, depth-sorts and draws them, runs per-stage scripted triggers and moves
 * a clamped, easing camera. loadBuffer must run first: it sizes all per-record arrays from the
 * record count and keeps an untouched copy of the bytes. renderFrame rebuilds actors from that
 * copy, fills empty slots from a spare pool and snaps the camera onto the actor at
 * GameCanvas.count. updateSprites is the per-tick entry that ends in runScript and an eased camera
 * step, and drawSprites paints in the order it builds. The script widens or narrows the camera
 * range with setCameraBounds and resetCameraBounds, releases groups of actors by phase through
 * markKind and activatePhase, and keeps its progress in GameCanvas.progressFlags.
 */
package unnamed;

import app.TileMap;

public final class SpriteManager {
    /**
     * Camera top-left in world pixels. Only moveCamera moves it, and drawing, the wake test in
     * updateSprites and the script's edge placements read it. The view it frames is 240 by 320
     * pixels.
     */
    static int cx = 0;
    static int cy = 0;
    /**
     * Spare actors, one per record. renderFrame lends the first free one to each empty slot in
     * sprites.
     */
    private static Actor[] spritePool;
    /**
     * For each pool entry, the slot index that borrowed it, or -1 while it is free.
     */
    private static short[] slotIndex;
    /**
     * True while the pool entry at the same index is lent out. resetSlots clears every entry.
     */
    private static boolean[] slotUsed;
    /**
     * Scratch copy of the table that actors read their records from. It is refilled from
     * originalBuffer before reads and from savedBuffer by resetFrame.
     */
    private static byte[] workBuffer;
    /**
     * Copy of the table as handed to loadBuffer. In this class only loadBuffer writes it, so
     * renderFrame can always rebuild from the loaded values.
     */
    private static byte[] originalBuffer;
    /**
     * Snapshot that resetFrame restores workBuffer from. renderFrame sets it equal to
     * originalBuffer.
     */
    private static byte[] savedBuffer;
    /**
     * Byte offset of each record inside the buffers, which is the record index times 19.
     */
    private static int[] rowOffset;
    /**
     * Per-record wake box as {left, top, right, bottom} in pixels, fixed at load time from the
     * record's stored position rather than the actor's current one.
     */
    private static int[][] spriteBounds;
    /**
     * Live actor for each record slot, null when empty. Slots below GameCanvas.fixedSlotCount get
     * their own actor in loadBuffer, and the rest are filled from spritePool by renderFrame.
     */
    static Actor[] sprites;
    /**
     * Single extra actor made by the constructor. renderFrame resets it and resetFrame clears its
     * flag 3.
     */
    private static Actor cursorSprite = null;
    /**
     * Number of 19-byte records, which is the length of every per-record array.
     */
    private static int spriteCount;
    /**
     * Layers whose images resetSlots drops and renderFrame has each one select again.
     */
    static SpriteSheet[] layers = null;
    /**
     * Ticks of camera shake still owed on each axis. Odd counts shift the camera by +shakeAmount
     * and even counts by -shakeAmount, so the shifts alternate and cancel in pairs.
     */
    private static int shakeYTicks;
    private static int shakeXTicks;
    /**
     * Slot indices in paint order, back to front. updateSprites rebuilds it only on screen state
     * 14, and drawSprites needs it to be built first.
     */
    private static int[] drawOrder = null;
    /**
     * Running count of non-null slots seen by updateSprites. It sizes the next drawOrder and is
     * zeroed when that array is made.
     */
    private static int visibleCount = 0;
    /**
     * Camera position after the previous moveCamera, compared to set GameCanvas.cameraMoved.
     */
    private static int lastCameraX;
    private static int lastCameraY;
    /**
     * Pixels added or removed per shake tick, set by setShake.
     */
    private static int shakeAmount = 0;
    /**
     * Allowed camera range. moveCamera keeps cx within minCameraX and maxCameraX and keeps cy
     * within 0 and maxCameraY.
     */
    static int minCameraX;
    static int maxCameraX;
    static int minCameraY;
    static int maxCameraY;
    /**
     * Canvas handed to every new Actor and read for screenState, stage, level and bufferBytes.
     */
    private GameCanvas context;

    /**
     * Assigns the static cursorSprite, so building a second manager replaces the cursor actor
     * shared by all code here.
     */
    public SpriteManager(GameCanvas context) {
        this.context = context;
        cursorSprite = new Actor(this.context);
    }

    /**
     * Drops layer images, empties sprite slots above index 1 and marks every pool entry free.
     * Slots 0 and 1 survive whatever GameCanvas.fixedSlotCount is. The last loop indexes slotIndex
     * and slotUsed directly, so loadBuffer must have run first.
     */
    public static void resetSlots() {
        if (layers != null) {
            for (int i = 0; i < layers.length; i++) {
                layers[i].image = null;
            }
        }
        if (sprites != null) {
            for (int i = 0; i < spriteCount; i++) {
                // Index 1 is the last kept slot; for example, with five slots only slots 2, 3 and
                // 4 are cleared.
                if (sprites[i] != null && i > 1) {
                    sprites[i] = null;
                }
            }
        }
        for (int i = 0; i < spriteCount; i++) {
            slotIndex[i] = -1;
            slotUsed[i] = false;
        }
    }

    /**
     * Rebuilds every actor's state from the loaded table. Layers pick their images, both buffers
     * are reset to the loaded bytes, and the cursor and active-slot actors are reset. Each
     * existing actor then reads its record, every empty slot borrows a pool actor and reads its
     * own record, and finally the camera jumps straight onto the actor at GameCanvas.count.
     */
    public static void renderFrame() {
        Actor slot;
        for (int i = 0; i < layers.length; i++) {
            layers[i].selectImage();
        }
        // Refreshing both copies here means a later resetFrame restores this freshly loaded state
        // rather than whatever the buffers held before.
        System.arraycopy(originalBuffer, 0, workBuffer, 0, originalBuffer.length);
        System.arraycopy(originalBuffer, 0, savedBuffer, 0, originalBuffer.length);
        cursorSprite.resetState();
        sprites[GameCanvas.activeSlot].resetState();
        // Each actor reads the record at its own offset; for example, slot 3 reads from byte 57.
        for (int i = 0; i < spriteCount; i++) {
            if ((slot = sprites[i]) != null) {
                slot.readState(workBuffer, rowOffset[i], i);
            }
        }
        // Second pass over the slots fills the gaps left empty. Pool index k and slot index i are
        // independent, which is why slotIndex[k] records i.
        for (int i = 0; i < spriteCount; i++) {
            if (sprites[i] == null) {
                int j = i;
                int k = 0;
                // take the first free actor from the pool
                while (true) {
                    // Linear search from pool entry 0, so lower entries are lent first.
                    if (k < spriteCount) {
                        if (!slotUsed[k]) {
                            slotIndex[k] = (short) i;
                            slotUsed[k] = true;
                            spritePool[k].resetState();
                            slot = spritePool[k];
                            break;
                        }
                        k++;
                    } else {
                        // When every pool entry is already lent, the search ends with no actor.
                        slot = null;
                        break;
                    }
                }
                sprites[j] = slot;
                // workBuffer is recopied before each borrowed actor reads, so each one starts from
                // the loaded bytes whatever earlier reads left in the buffer.
                System.arraycopy(originalBuffer, 0, workBuffer, 0, originalBuffer.length);
                slot.readState(workBuffer, rowOffset[j], j);
            }
        }
        // Passing true makes moveCamera jump straight to the target instead of easing, and it also
        // sets TileMap.firstFrame.
        moveCamera(true, sprites[GameCanvas.count]);
    }

    /**
     * Allocates all per-record state from the first length bytes and returns 0. When
     * GameCanvas.isCheckFailed9() is true it returns 0 at once and leaves the earlier arrays in
     * place. A length of 190 gives 10 records at offsets 0, 19 … 171. A length of 200 also gives
     * 10 records, because the last 10 bytes do not form a whole record.
     */
    public final int loadBuffer(byte[] bytes, int length) {
        if (GameCanvas.isCheckFailed9()) {
            return 0;
        }
        // Fresh arrays on every load, so actors and pool entries from an earlier load are dropped
        // along with them.
        originalBuffer = new byte[length];
        savedBuffer = new byte[length];
        // Integer division, so leftover bytes past the last whole record count for nothing.
        spritePool = new Actor[spriteCount = length / 19];
        slotIndex = new short[spriteCount];
        slotUsed = new boolean[spriteCount];
        for (int i = 0; i < spriteCount; i++) {
            spritePool[i] = new Actor(context);
            slotIndex[i] = -1;
            slotUsed[i] = false;
        }
        workBuffer = new byte[length];
        // Throws IndexOutOfBoundsException when bytes holds fewer than length entries.
        System.arraycopy(bytes, 0, workBuffer, 0, length);
        // originalBuffer keeps the loaded values that renderFrame copies back from.
        System.arraycopy(workBuffer, 0, originalBuffer, 0, length);
        rowOffset = new int[spriteCount];
        sprites = new Actor[spriteCount];
        spriteBounds = new int[spriteCount][];
        int i = 0;
        // each record is 19 bytes; its position is read from offsets 7 and 9
        for (int j = 0; j < spriteCount; j++) {
            int k = j;
            rowOffset[j] = i;
            // Only slots below the fixed count get an actor now; the others stay null until
            // renderFrame lends them pool actors.
            if (k < GameCanvas.fixedSlotCount) {
                sprites[k] = new Actor(context);
            }
            spriteBounds[j] = new int[4];
            // The wake box reaches 20 pixels beyond the stored point on each side; for example, a
            // point at (100, 50) gives {80, 30, 120, 70}.
            spriteBounds[j][0] = (GameCanvas.readUnsigned(workBuffer, i + 7)) - 20;
            spriteBounds[j][1] = (GameCanvas.readUnsigned(workBuffer, i + 9)) - 20;
            spriteBounds[j][2] = (GameCanvas.readUnsigned(workBuffer, i + 7)) + 20;
            spriteBounds[j][3] = (GameCanvas.readUnsigned(workBuffer, i + 9)) + 20;
            i += 19;
        }
        return 0;
    }

    /**
     * Rolls the working bytes back to the last renderFrame snapshot, empties slots above index 1
     * (marking the same index free in slotUsed) and clears the cursor's flag 3.
     */
    static void resetFrame(boolean b) {
        System.arraycopy(savedBuffer, 0, workBuffer, 0, workBuffer.length);
        for (int i = 0; i < spriteCount; i++) {
            if (sprites[i] != null && !sprites[i].equals(sprites) && i > 1) {
                sprites[i] = null;
                slotUsed[i] = false;
            }
        }
        if (cursorSprite != null) {
            cursorSprite.flags[3] = false;
        }
    }

    /**
     * Searches from the highest slot down and returns the first shown actor (flag 3), other than
     * the given one, whose kind is below GameCanvas.fixedSlotCount or is 24 or 26, that
     * actor.isHittingTarget accepts, and that lines up with it. Returns null when none qualifies.
     */
    static Actor findAttacker(Actor actor) {
        for (int i = spriteCount - 1; i >= 0; --i) {
            Actor sprite;
            // The row test shifts the absolute fixed-point difference, so a raw yPos gap up to
            // 2815 still gives 10 and passes. Because && binds tighter than ||, the stopX test
            // within 20 is an alternative that only applies when the caller's stopX is non-zero.
            if ((sprite = sprites[i]) != null && sprite.flags[3] && sprite != actor && (sprite.kind < GameCanvas.fixedSlotCount || sprite.kind == 24 || sprite.kind == 26) && actor.isHittingTarget(sprite) && (Math.abs(sprite.yPos - actor.yPos) >> 8 <= 10 || Math.abs(sprite.stopX - actor.stopX) <= 20 && actor.stopX != 0)) {
                return sprite;
            }
        }
        return null;
    }

    /**
     * Paints the actors listed in drawOrder that have flag 3 set. Kind 42 is drawn with a zero
     * camera offset, so it stays fixed on screen. Kind 43 is held back for a second pass so it
     * lands above everything else. Afterwards the clip covers the full 240 by 320 view again.
     */
    public static void drawSprites() {
        Actor sprite;
        for (int a = 0; a < SpriteManager.drawOrder.length; ++a) {
            if ((sprite = sprites[SpriteManager.drawOrder[a]]) != null && sprite.flags[3]) {
                int curCameraX = cx;
                int curCameraY = cy;
                if (sprite.kind == 42) {
                    sprite.render(0, 0, sprite);
                } else if (sprite.kind != 43) {
                    sprite.render(curCameraX, curCameraY, sprite);
                }
            }
        }
        // Second pass draws only kind 43, keeping drawOrder's relative order among those actors.
        for (int a = 0; a < SpriteManager.drawOrder.length; ++a) {
            if ((sprite = sprites[SpriteManager.drawOrder[a]]) != null && sprite.flags[3]) {
                int curCameraX = cx;
                int curCameraY = cy;
                if (sprite.kind == 43) {
                    sprite.render(curCameraX, curCameraY, sprite);
                }
            }
        }
        // Resets the clip to the whole screen for whatever draws after the sprites.
        GameCanvas.graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Per-tick driver. It wakes dormant actors whose load-time box overlaps the view, updates the
     * ones allowed to move, rebuilds the draw order on screen state 14, and on stages 1 and 10
     * clears GameCanvas.talkReady when no touching actor is found. It then runs the stage script
     * and eases the camera toward the actor at GameCanvas.count.
     */
    public final void updateSprites() {
        Actor sprite;
        // Walks slots from high to low, the same order the script helpers use.
        for (int i = spriteCount - 1; i >= 0; i--) {
            sprite = sprites[i];
            // Overlap between the 240 by 320 view and the wake box. For example, with box left 280
            // and right 320 and cx = 50, the view's right edge 290 reaches 280, so the actor
            // counts as nearby.
            boolean nearby = cx <= spriteBounds[i][2]
                          && cy <= spriteBounds[i][3]
                          && cx + 240 >= spriteBounds[i][0]
                          && cy + 320 >= spriteBounds[i][1];
            // Phase 2 marks an actor waiting to be seen. Once it is in view it gets flags 2 and 3
            // and phase 0, and since phase 0 no longer matches, this happens once.
            if(nearby && sprite != null && sprite.phase == 2) {
                sprite.flags[2] = true;
                sprite.flags[3] = true;
                sprite.phase = 0;
            }
            if (sprite == null) {
                continue;
            }
            // Counts every non-null slot each tick. Only the drawOrder rebuild zeroes it, so ticks
            // without a rebuild keep adding.
            ++SpriteManager.visibleCount;
            // With && binding tighter than ||, ordinary play updates actors with flag 2 only while
            // no cutscene, freeze, overlay or dim is active. An overlay lets only kind 42 update,
            // and a dim screen lets only kind 43 update.
            if (sprite.flags[2] && !GameCanvas.cutscenePlaying && GameCanvas.freezeTimer == 0 && !GameCanvas.overlayActive && !GameCanvas.dimScreen
                || GameCanvas.overlayActive && sprite.kind == 42
                || GameCanvas.dimScreen && sprite.kind == 43) {
                sprite.update();
            }
        }
        // The draw order is rebuilt only in screen state 14; in other states drawSprites reuses
        // the last order.
        if (context.screenState == 14) {
            int curSprite2;
            // Sized from visibleCount, which can be larger than the number of non-null slots, so
            // any unused tail entries stay 0 and point at slot 0.
            SpriteManager.drawOrder = new int[SpriteManager.visibleCount];
            SpriteManager.visibleCount = 0;
            curSprite2 = 0;
            // Fills the order with non-null slot indices in ascending order before sorting.
            for (int b = 0; b < spriteCount; b++) {
                if ((sprite = sprites[b]) != null) {
                    SpriteManager.drawOrder[curSprite2] = b;
                    ++curSprite2;
                }
            }
            // Exchange sort on a depth key: stopX when it is non-zero, otherwise the pixel row
            // yPos >> 8. A larger key moves later, so it is painted over smaller ones. For
            // example, a with stopX 150 against b with stopX 0 and yPos 120 << 8 compares 150 >
            // 120 and swaps, so b draws first.
            for (int a = 0; a < SpriteManager.drawOrder.length; ++a) {
                if (sprites[SpriteManager.drawOrder[a]] != null) {
                    for (int b = a + 1; b < SpriteManager.drawOrder.length; ++b) {
                        if (sprites[SpriteManager.drawOrder[b]] != null) {
                            // Both actors carry a stopX, so stopX alone decides.
                            if (sprites[SpriteManager.drawOrder[a]].stopX != 0 && sprites[SpriteManager.drawOrder[b]].stopX != 0) {
                                if (sprites[SpriteManager.drawOrder[a]].stopX > sprites[SpriteManager.drawOrder[b]].stopX) {
                                    final int drawOrderA = SpriteManager.drawOrder[b];
                                    SpriteManager.drawOrder[b] = SpriteManager.drawOrder[a];
                                    SpriteManager.drawOrder[a] = drawOrderA;
                                }
                            } else if (sprites[SpriteManager.drawOrder[a]].stopX != 0 && sprites[SpriteManager.drawOrder[b]].stopX == 0) {
                                if (sprites[SpriteManager.drawOrder[a]].stopX > sprites[SpriteManager.drawOrder[b]].yPos >> 8) {
                                    final int drawOrderA = SpriteManager.drawOrder[b];
                                    SpriteManager.drawOrder[b] = SpriteManager.drawOrder[a];
                                    SpriteManager.drawOrder[a] = drawOrderA;
                                }
                            } else if (sprites[SpriteManager.drawOrder[a]].stopX == 0 && sprites[SpriteManager.drawOrder[b]].stopX != 0) {
                                if (sprites[SpriteManager.drawOrder[a]].yPos >> 8 > sprites[SpriteManager.drawOrder[b]].stopX) {
                                    final int drawOrderA = SpriteManager.drawOrder[b];
                                    SpriteManager.drawOrder[b] = SpriteManager.drawOrder[a];
                                    SpriteManager.drawOrder[a] = drawOrderA;
                                }
                            } else if (sprites[SpriteManager.drawOrder[a]].stopX == 0 && sprites[SpriteManager.drawOrder[b]].stopX == 0 && sprites[SpriteManager.drawOrder[a]].yPos > sprites[SpriteManager.drawOrder[b]].yPos) {
                                final int drawOrderA = SpriteManager.drawOrder[b];
                                SpriteManager.drawOrder[b] = SpriteManager.drawOrder[a];
                                SpriteManager.drawOrder[a] = drawOrderA;
                            }
                        }
                    }
                }
            }
        }
        // On stages 1 and 10, talkReady stays set only while some actor of kind 8, 19 or 20
        // reports isTouchingPlayer; if the scan finds none, the flag is cleared.
        if (context.stage == 1 || context.stage == 10) {
            boolean onPlatform = false;
            for (int i = spriteCount - 1; i >= 0; --i) {
                // Skips an actor unless its kind is one of 8, 19 or 20 and it is touching; the
                // first match ends the scan.
                if ((sprite = sprites[i]).kind != 8 && sprite.kind != 19 && sprite.kind != 20 || !sprite.isTouchingPlayer()) {
                    continue;
                }
                onPlatform = true;
                break;
            }
            if (!onPlatform) {
                GameCanvas.talkReady = false;
            }
        }
        // The script runs before the camera step, so bounds it changes this tick already limit
        // this tick's movement.
        runScript();
        // Passing false eases the camera through clampStep and applies any pending shake.
        SpriteManager.moveCamera(false, sprites[GameCanvas.count]);
    }

    /**
     * Per-stage, per-level state machine driven by GameCanvas.progressFlags. Most branches repeat
     * two steps. An unlock step waits until hasNearbySprite finds nothing inside the current
     * camera range, then resetCameraBounds opens the whole map. A lock step fires when the hero's
     * x plus a hitBox offset crosses a threshold while probeSprites finds an eligible actor beyond
     * it, then narrows the camera with setCameraBounds. Many stages share slot 6 for this.
     */
    private void runScript() {
        Actor sprite;
        switch (context.stage) {
            // Stage 2 keeps separate progress in slots 2, 3 and 4, one per level.
            case 2:
                Actor hero = sprites[GameCanvas.count];
                // Level 1 only scripts when bufferBytes[1] is 1; otherwise it just opens the
                // camera whenever no actor remains in range.
                if (context.level == 1) {
                    if (context.bufferBytes[1] != 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                        }
                        break;
                    }
                    // Slot 2 advances 7 to 8 (unlock while the hero is left of pixel 240), then 8
                    // to 9 (lock), and then stays at 9, reopening the camera each time the range
                    // is empty.
                    if (GameCanvas.progressFlags[2] == 7) {
                        if (hero.xPos >> 8 < 240 && !hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[2] = 8;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[2] == 8) {
                        // setCameraBounds(cx, map width) pins the left edge at the current camera
                        // x, so the view can only scroll right until the actors beyond x 200 are
                        // handled.
                        if ((hero.xPos >> 8) + hero.hitBox[0] > 200 && probeSprites(1, 200) == 1) {
                            setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                            GameCanvas.progressFlags[2] = 9;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[2] == 9 && !hasNearbySprite()) {
                        resetCameraBounds();
                        break;
                    }
                } else if (context.level == 2) {
                    // Past x 535, phase-1 actors are released every tick; markKind skips actors
                    // already shown, so repeated calls only affect new dormant ones.
                    if ((hero.xPos >> 8) + hero.hitBox[0] > 535) {
                        markKind(1);
                    }
                    // Slot 3 cycles 0, then 1, then 2 and back to 1, locking either rightward or
                    // leftward around x 360 depending on which side has an eligible actor.
                    if (GameCanvas.progressFlags[3] == 0) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[3] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[3] == 1) {
                        if ((hero.xPos >> 8) + hero.hitBox[0] > 360 && probeSprites(1, 360) == 1) {
                            setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                            GameCanvas.progressFlags[3] = 2;
                            break;
                        }
                        // setCameraBounds(0, cx + 240) sets maxCameraX to cx, so the view cannot
                        // move further right while actors left of x 360 remain.
                        if ((hero.xPos >> 8) + hero.hitBox[2] <= 360 && probeSprites(0, 360) == 0) {
                            setCameraBounds(0, cx + 240);
                            GameCanvas.progressFlags[3] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[3] == 2) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[3] = 1;
                            break;
                        }
                    }
                } else if (context.level == 3) {
                    // Level 3: unlocking moves slot 4 from 0 to 1 without leaving the case, so on
                    // that same tick a defeatCount of exactly 3 also releases phase-1 actors.
                    if (GameCanvas.progressFlags[4] == 0) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[4] = 1;
                        }
                        if (GameCanvas.defeatCount == 3) {
                            markKind(1);
                        } else {
                            break;
                        }
                    }
                    else if (GameCanvas.progressFlags[4] == 1) {
                        // Slot 4 locks at x 560, moves to 2, and at 3 stops scripting once the
                        // range is clear.
                        if ((hero.xPos >> 8) + hero.hitBox[0] > 560 && probeSprites(1, 560) == 1) {
                            setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                            GameCanvas.progressFlags[4] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[4] == 2 && !hasNearbySprite()) {
                        resetCameraBounds();
                        GameCanvas.progressFlags[4] = 3;
                        break;
                    }
                }
                break;
            // Stage 3 uses slot 6 for every level, starting from -1.
            case 3:
                hero = sprites[GameCanvas.count];
                // Level 1 alternates unlocks and locks through three segments: the right edge
                // stops at 480 (flag 0 to 1), then at 720 (flag 2 to 3), then at the map end (flag
                // 4 back to -1). For example, bounds (cx, 480) give maxCameraX = 240, so the
                // view's right edge stops at 480.
                if (context.level == 1) {
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[0] > 240 && probeSprites(1, 240) == 1) {
                            setCameraBounds(cx, 480);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2) {
                        if ((hero.xPos >> 8) + hero.hitBox[0] > 480 && probeSprites(1, 480) == 1) {
                            setCameraBounds(cx, 720);
                            GameCanvas.progressFlags[6] = 3;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 3) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 4;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 4 && (hero.xPos >> 8) + hero.hitBox[0] > 720 && probeSprites(1, 720) == 1) {
                        setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                } else if (context.level == 2) {
                    // Level 2 has a single rightward lock at x 320 and then returns to -1, so the
                    // unlock and lock repeat.
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0 && (hero.xPos >> 8) + hero.hitBox[0] > 320 && probeSprites(1, 320) == 1) {
                        setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                } else if (context.level == 3) {
                    // Level 3 locks up to 640 after x 240 and then to the map end after x 500.
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[0] > 240 && probeSprites(1, 240) == 1) {
                            setCameraBounds(cx, 640);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2 && (hero.xPos >> 8) + hero.hitBox[0] > 500 && probeSprites(1, 500) == 1) {
                        setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                } else if (context.level == 4) {
                    // Level 4 has one rightward lock at x 400.
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0 && (hero.xPos >> 8) + hero.hitBox[0] > 400 && probeSprites(1, 400) == 1) {
                        setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                }
                break;
            // Stage 4 scripts only when bufferBytes[3] is 1, using slot 9 as a sequence: 5
            // activates phase-3 actors, 12 runs waves, 13 activates phase 5 and 15 reveals hidden
            // kind-17 actors.
            case 4:
                if (context.bufferBytes[3] == 1) {
                    // activatePhase shows every dynamic actor of phase 3 at once and starts action
                    // (1, 1); slot 9 then moves to 6.
                    if (GameCanvas.progressFlags[9] == 5) {
                        activatePhase(3);
                        GameCanvas.progressFlags[9] = 6;
                        break;
                    }
                    if (GameCanvas.progressFlags[9] == 12) {
                        // Once no eligible actor is active, the next wave is released. Even
                        // waveCount releases phase 6 and odd releases phase 7, so waves 0 to 9
                        // give five of each before slot 9 moves to 13.
                        if (!hasPendingSprite()) {
                            if (GameCanvas.waveCount < 10) {
                                if (GameCanvas.waveCount % 2 == 0) {
                                    markKind(6);
                                    ++GameCanvas.waveCount;
                                    break;
                                }
                                markKind(7);
                                ++GameCanvas.waveCount;
                                break;
                            }
                            else {
                                GameCanvas.progressFlags[9] = 13;
                                GameCanvas.waveCount = 0;
                                break;
                            }
                        }
                        else {
                            // While actors are active, any eligible active one inside the strip
                            // from pixel x 135 to 212 and above row 200 that is not interacting is
                            // taken off the field and counted in enemiesKilled.
                            for (int a = spriteCount - 1; a >= 0; a--) {
                                if ((sprite = sprites[a]) != null && a >= GameCanvas.fixedSlotCount) {
                                    // Besides the usual excluded kinds, kind 4 is skipped here;
                                    // the x test is exclusive, so pixel 134 and 213 lie outside.
                                    if (sprite.flags[2] && sprite.kind != 4 && sprite.kind != 8 && sprite.kind != 9 && sprite.kind != 10 && sprite.kind != 11 && sprite.kind != 13 && sprite.kind != 14 && sprite.kind != 15 && sprite.kind != 17 && sprite.kind != 41 && sprite.kind != 43 && sprite.xPos >> 8 > 134 && sprite.xPos >> 8 < 213 && sprite.yPos >> 8 < 200 && !sprite.interacting) {
                                        sprite.flags[3] = false;
                                        sprite.flags[2] = false;
                                        // markKind turned phase 6 into 8 and 7 into 9; mapping
                                        // them back lets a later markKind(6) or markKind(7)
                                        // release the same actor again.
                                        if (sprite.phase == 8) {
                                            sprite.phase = 6;
                                        }
                                        else if (sprite.phase == 9) {
                                            sprite.phase = 7;
                                        }
                                        // Position goes back to the target point and hp to
                                        // savedHp, so a re-released actor starts fresh.
                                        sprite.xPos = sprite.targetX;
                                        sprite.yPos = sprite.targetY;
                                        sprite.hp = sprite.savedHp;
                                        sprite.setAction(0, 1);
                                        ++GameCanvas.enemiesKilled;
                                        // Every third removal sets bonusPending and zeroes both
                                        // waveCount and the removal counter.
                                        if (GameCanvas.enemiesKilled >= 3) {
                                            GameCanvas.bonusPending = true;
                                            GameCanvas.waveCount = 0;
                                            GameCanvas.enemiesKilled = 0;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    } else if (GameCanvas.progressFlags[9] == 13) {
                        // activatePhase(5) runs once, since slot 9 moves straight to 14.
                        activatePhase(5);
                        GameCanvas.progressFlags[9] = 14;
                        break;
                    } else if (GameCanvas.progressFlags[9] == 15 && !hasPendingSprite()) {
                        // When no eligible actor is active, every hidden dynamic actor of kind 17
                        // is shown and slot 9 becomes 16, so this runs once.
                        for (int a = spriteCount - 1; a >= 0; a--) {
                            if ((sprite = sprites[a]) != null) {
                                if (a >= GameCanvas.fixedSlotCount && !sprite.flags[2]) {
                                    if (sprite.kind == 17) {
                                        sprite.flags[2] = true;
                                        sprite.flags[3] = true;
                                    }
                                }
                            }
                        }
                        GameCanvas.progressFlags[9] = 16;
                        break;
                    }
                }
                break;
            case 5:
                // Level 1 requests screen 195 once the range is clear, using slot 16 so it fires a
                // single time.
                if (context.level == 1) {
                    if (GameCanvas.progressFlags[16] == -1 && !hasNearbySprite()) {
                        GameCanvas.setNextScreen(195);
                        GameCanvas.progressFlags[16] = 0;
                        break;
                    }
                } else if (context.level == 3) {
                    // Level 3 reopens the camera whenever the range is clear and releases phase-1
                    // actors once the hero passes x 260.
                    if (!hasNearbySprite()) {
                        resetCameraBounds();
                    }
                    hero = sprites[GameCanvas.count];
                    if ((hero.xPos >> 8) + hero.hitBox[0] > 260) {
                        markKind(1);
                        break;
                    }
                }
                break;
            // Stage 6 scrolls leftward: thresholds are tested with the hero's hitBox[2] side and
            // probeSprites(0, ...), which looks for actors left of the line.
            case 6:
                hero = sprites[GameCanvas.count];
                if (context.level == 2) {
                    // Left of x 400, phase-1 actors are released each tick; already shown ones are
                    // skipped.
                    if ((hero.xPos >> 8) + hero.hitBox[2] < 400) {
                        markKind(1);
                    }
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        // setCameraBounds(240, cx + 240) keeps the view between world x 240 and
                        // its current position. After this first lock, slot 6 alternates between 1
                        // and 2 and never returns to 0.
                        if ((hero.xPos >> 8) + hero.hitBox[2] < 480 && probeSprites(0, 480) == 0) {
                            setCameraBounds(240, cx + 240);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2 && (hero.xPos >> 8) + hero.hitBox[2] < 360 && probeSprites(0, 360) == 0) {
                        // The second lock allows scrolling all the way to x 0 but not to the right
                        // of the current camera, then returns slot 6 to 1 to wait for the next
                        // clear range.
                        setCameraBounds(0, cx + 240);
                        GameCanvas.progressFlags[6] = 1;
                        break;
                    }
                } else if (context.level == 3) {
                    // Level 3 uses one leftward lock at x 360 and cycles slot 6 between 0 and 1.
                    if ((hero.xPos >> 8) + hero.hitBox[2] < 240) {
                        markKind(1);
                    }
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[2] < 360 && probeSprites(0, 360) == 0) {
                            setCameraBounds(0, cx + 240);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1 && !hasNearbySprite()) {
                        resetCameraBounds();
                        GameCanvas.progressFlags[6] = 0;
                        break;
                    }
                }
                break;
            case 7:
                hero = sprites[GameCanvas.count];
                // Stage 7, level 2 matches the single-lock leftward pattern at x 360, with phase-1
                // release left of x 240.
                if (context.level == 2) {
                    if ((hero.xPos >> 8) + hero.hitBox[2] < 240) {
                        markKind(1);
                    }
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[2] < 360 && probeSprites(0, 360) == 0) {
                            setCameraBounds(0, cx + 240);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1 && !hasNearbySprite()) {
                        resetCameraBounds();
                        GameCanvas.progressFlags[6] = 0;
                        break;
                    }
                } else if (context.level == 3) {
                    // Level 3 uses two leftward locks, at 480 (keeping x 240 as the left limit)
                    // and then at 360, alternating slot 6 between 1 and 2.
                    if ((hero.xPos >> 8) + hero.hitBox[2] < 240) {
                        markKind(1);
                    }
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[2] < 480 && probeSprites(0, 480) == 0) {
                            setCameraBounds(240, cx + 240);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2 && (hero.xPos >> 8) + hero.hitBox[2] < 360 && probeSprites(0, 360) == 0) {
                        setCameraBounds(0, cx + 240);
                        GameCanvas.progressFlags[6] = 1;
                        break;
                    }
                }
                break;
            case 8:
                hero = sprites[GameCanvas.count];
                // Stage 8, level 1 has one rightward lock at x 320.
                if (context.level == 1) {
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0 && (hero.xPos >> 8) + hero.hitBox[0] > 320 && probeSprites(1, 320) == 1) {
                        setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                } else if (context.level == 3) {
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        // Level 3 picks its lock direction from GameCanvas.mode: mode 2 locks
                        // rightward and mode 4 leftward, both at x 480. Other modes never lock.
                        if (GameCanvas.mode == 2) {
                            if ((hero.xPos >> 8) + hero.hitBox[0] > 480 && probeSprites(1, 480) == 1) {
                                setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                                GameCanvas.progressFlags[6] = -1;
                                break;
                            }
                        }
                        else if (GameCanvas.mode == 4 && (hero.xPos >> 8) + hero.hitBox[2] < 480 && probeSprites(0, 480) == 0) {
                            setCameraBounds(0, cx + 240);
                            GameCanvas.progressFlags[6] = -1;
                            break;
                        }
                    }
                } else if (context.level == 4) {
                    // Level 4 releases phase-1 actors whenever the range is clear, and only
                    // advances to 0 once none of them is active; locking at x 240 returns slot 6
                    // to -1, so the cycle repeats.
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            markKind(1);
                            if (!hasPendingSprite()) {
                                GameCanvas.progressFlags[6] = 0;
                                break;
                            }
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1 && (hero.xPos >> 8) + hero.hitBox[0] > 240 && probeSprites(1, 240) == 1) {
                        setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                }
                break;
            case 9:
                hero = sprites[GameCanvas.count];
                // Stage 9, level 3 releases phase-1 actors once the hero's hitBox[2] side passes x
                // 480, and locks rightward up to 480 and then to the map end after x 450.
                if (context.level == 3) {
                    if ((hero.xPos >> 8) + hero.hitBox[2] > 480) {
                        markKind(1);
                    }
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[0] > 240 && probeSprites(1, 240) == 1) {
                            setCameraBounds(cx, 480);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2 && (hero.xPos >> 8) + hero.hitBox[0] > 450 && probeSprites(1, 450) == 1) {
                        setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                } else if (context.level == 4) {
                    // Level 4 has one leftward lock at x 320.
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0 && (hero.xPos >> 8) + hero.hitBox[2] < 320 && probeSprites(0, 320) == 0) {
                        setCameraBounds(0, cx + 240);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                }
                break;
            // Stages 11 and 21 share this branch; at level 4 they split on context.stage.
            case 11:
            case 21:
                hero = sprites[GameCanvas.count];
                if (context.level == 2) {
                    if (GameCanvas.progressFlags[6] == -1 && !hasNearbySprite()) {
                        resetCameraBounds();
                        GameCanvas.progressFlags[6] = 0;
                        break;
                    }
                } else if (context.level == 3) {
                    // Level 3 locks up to 640 after x 250, then to the map end after x 550.
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[0] > 250 && probeSprites(1, 250) == 1) {
                            setCameraBounds(cx, 640);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2 && (hero.xPos >> 8) + hero.hitBox[0] > 550 && probeSprites(1, 550) == 1) {
                        setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                } else if (context.level == 4) {
                    if (context.stage == 21) {
                        // Slot 14 equal to 1 means a challenge is running. Once hasVisibleSprite
                        // finds no eligible actor either active or still waiting with a non-zero
                        // phase, it ends and sets challengeDone.
                        if (GameCanvas.progressFlags[14] == 1 && !hasVisibleSprite()) {
                            GameCanvas.progressFlags[14] = -1;
                            GameCanvas.challengeDone = true;
                        }
                        // The camera only reopens when the challenge has finished or never
                        // started. Because slot 14 was just set to -1 above, the -1 branch can
                        // unlock on the same tick the challenge ends.
                        if (GameCanvas.progressFlags[6] == -1) {
                            if (!hasNearbySprite()) {
                                if (GameCanvas.progressFlags[14] == 1 && !hasVisibleSprite()) {
                                    resetCameraBounds();
                                    GameCanvas.progressFlags[6] = 0;
                                    break;
                                }
                                else if (GameCanvas.progressFlags[14] == -1) {
                                    resetCameraBounds();
                                    GameCanvas.progressFlags[6] = 0;
                                    break;
                                }
                            }
                            break;
                        }
                        else if (GameCanvas.progressFlags[6] == 0 && (hero.xPos >> 8) + hero.hitBox[0] >= 560 && probeSprites(1, 560) == 1) {
                            // At x 560 (inclusive) the camera locks rightward; if no challenge has
                            // begun, slot 14 becomes 0, slot 6's actor is shown, the hero gets
                            // onStageChange and phase-1 actors are released.
                            setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                            GameCanvas.progressFlags[6] = -1;
                            if (GameCanvas.progressFlags[14] == -1) {
                                GameCanvas.progressFlags[14] = 0;
                                GameCanvas.eventTriggered = true;
                                // Relies on slot 6 holding an actor when this runs.
                                sprites[6].flags[2] = true;
                                sprites[6].flags[3] = true;
                                hero.onStageChange();
                                markKind(1);
                                break;
                            }
                        }
                    } else if (context.stage == 11) {
                        // Stage 11: the first unlock moves slot 10 from -1 to 0, arming the
                        // one-time event below.
                        if (GameCanvas.progressFlags[6] == -1) {
                            if (!hasNearbySprite()) {
                                resetCameraBounds();
                                GameCanvas.progressFlags[6] = 0;
                                if (GameCanvas.progressFlags[10] == -1) {
                                    GameCanvas.progressFlags[10] = 0;
                                    break;
                                }
                            }
                            break;
                        } else if (GameCanvas.progressFlags[6] == 0 && (hero.xPos >> 8) + hero.hitBox[0] >= 560 && probeSprites(1, 560) == 1) {
                            setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                            GameCanvas.progressFlags[6] = -1;
                            // The event fires only when bufferBytes[10] is 1 and slot 10 is 0, and
                            // it sets slot 10 to 1 so it runs once.
                            if (context.bufferBytes[10] == 1 && GameCanvas.progressFlags[10] == 0) {
                                GameCanvas.progressFlags[10] = 1;
                                GameCanvas.eventTriggered = true;
                                hero.onStageChange();
                                markKind(1);
                            }
                        }
                    }
                }
                break;
            case 12:
                hero = sprites[GameCanvas.count];
                // Stage 12, level 1 locks up to 640 after x 320, then to the map end after x 600.
                if (context.level == 1) {
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[0] > 320 && probeSprites(1, 320) == 1) {
                            setCameraBounds(cx, 640);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2 && (hero.xPos >> 8) + hero.hitBox[0] > 600 && probeSprites(1, 600) == 1) {
                        setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                } else if (context.level == 2) {
                    // Level 2 with bufferBytes[11] equal to 1 runs a sequence on slot 12: -1 locks
                    // at x 230 and requests screen 125, 3 runs six paired waves, and 4 releases
                    // phase 5 and places those actors at the right edge.
                    if (context.bufferBytes[11] == 1) {
                        if (GameCanvas.progressFlags[12] == -1) {
                            // Slot 12 moves from -1 to 0 here; the value 3 that the waves need is
                            // set by code outside this method.
                            if ((hero.xPos >> 8) + hero.hitBox[0] >= 230 && probeSprites(1, 230) == 1) {
                                setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                                if (context.bufferBytes[11] == 1) {
                                    GameCanvas.progressFlags[12] = 0;
                                    GameCanvas.setNextScreen(125);
                                    hero.onStageChange();
                                }
                            }
                        }
                        if (GameCanvas.progressFlags[12] == 3) {
                            if (!hasPendingSprite()) {
                                // Each wave releases phases 6 and 7 together; after six waves slot
                                // 12 becomes 4 and the counter resets.
                                if (GameCanvas.waveCount < 6) {
                                    markKind(6);
                                    markKind(7);
                                    ++GameCanvas.waveCount;
                                    // Every active eligible actor in phase 8 is placed just left
                                    // of the view and every one in phase 9 just right of it, at
                                    // its target row. For example, with cx 100 and hitBox[2] 12
                                    // the pixel x is 88, stored as 88 << 8.
                                    for (int a = spriteCount - 1; a >= 0; a--) {
                                        if ((sprite = sprites[a]) != null && a >= GameCanvas.fixedSlotCount && sprite.flags[2] && sprite.kind != 13 && sprite.kind != 43) {
                                            if (sprite.phase == 8) {
                                                sprite.xPos = (cx - sprite.hitBox[2]) << 8;
                                            }
                                            else {
                                                if (sprite.phase == 9) {
                                                    sprite.xPos = (cx + 240 - sprite.hitBox[0]) << 8;
                                                }
                                            }
                                            sprite.yPos = sprite.targetY;
                                        }
                                    }
                                    break;
                                }
                                GameCanvas.progressFlags[12] = 4;
                                GameCanvas.waveCount = 0;
                                break;
                            }
                            break;
                        }
                        else if (GameCanvas.progressFlags[12] == 4) {
                            // markKind(5) leaves released actors at phase 0, so the loop below
                            // also moves them, along with any other active phase-0 actor. Each one
                            // is placed at the right screen edge, and setFacing(false) is called
                            // on it.
                            markKind(5);
                            for (int a = spriteCount - 1; a >= 0; a--) {
                                if ((sprite = sprites[a]) != null && a >= GameCanvas.fixedSlotCount && sprite.flags[2] && sprite.kind != 13 && sprite.kind != 43 && sprite.phase == 0) {
                                    sprite.xPos = (cx + 240 - sprite.hitBox[0]) << 8;
                                    sprite.setFacing(false);
                                    GameCanvas.progressFlags[12] = 5;
                                }
                            }
                            break;
                        }
                        break;
                    }
                    else if (context.bufferBytes[11] == 2 && !hasPendingSprite()) {
                        // With bufferBytes[11] equal to 2 the waves run without the lock; when all
                        // six are done, remaining dynamic actors get phase 0 and waveCount goes
                        // back to 0.
                        if (GameCanvas.waveCount < 6) {
                            markKind(6);
                            markKind(7);
                            ++GameCanvas.waveCount;
                            for (int a = spriteCount - 1; a >= 0; a--) {
                                if ((sprite = sprites[a]) != null && a >= GameCanvas.fixedSlotCount && sprite.flags[2] && sprite.kind != 13 && sprite.kind != 43) {
                                    if (sprite.phase == 8) {
                                        sprite.xPos = (cx - sprite.hitBox[2]) << 8;
                                    }
                                    else {
                                        if (sprite.phase == 9) {
                                            sprite.xPos = (cx + 240 - sprite.hitBox[0]) << 8;
                                        }
                                    }
                                    sprite.yPos = sprite.targetY;
                                }
                            }
                            break;
                        }
                        for (int a = spriteCount - 1; a >= 0; a--) {
                            if ((sprite = sprites[a]) != null && a >= GameCanvas.fixedSlotCount && sprite.kind != 13 && sprite.kind != 43) {
                                sprite.phase = 0;
                            }
                        }
                        GameCanvas.waveCount = 0;
                        break;
                    }
                }
                break;
            case 14:
                hero = sprites[GameCanvas.count];
                // Stage 14, level 2 locks leftward at 550 (left limit 240) and then at 320 (left
                // limit 0), returning to -1.
                if (context.level == 2) {
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[2] < 550 && probeSprites(0, 550) == 0) {
                            setCameraBounds(240, cx + 240);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2 && (hero.xPos >> 8) + hero.hitBox[2] < 320 && probeSprites(0, 320) == 0) {
                        setCameraBounds(0, cx + 240);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                }
                else if (context.level == 4) {
                    // Level 4 does not leave the case after its camera steps, so the one-time
                    // request for screen 95 (hero left of x 258) is checked on every tick.
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                        }
                    }
                    else if (GameCanvas.progressFlags[6] == 0) {
                        // The first leftward lock keeps x 480 as the left limit; the second, at
                        // 480, allows down to 0.
                        if ((hero.xPos >> 8) + hero.hitBox[2] < 720 && probeSprites(0, 720) == 0) {
                            setCameraBounds(480, cx + 240);
                            GameCanvas.progressFlags[6] = 1;
                        }
                    }
                    else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                        }
                    }
                    else if (GameCanvas.progressFlags[6] == 2 && (hero.xPos >> 8) + hero.hitBox[2] < 480 && probeSprites(0, 480) == 0) {
                        setCameraBounds(0, cx + 240);
                        GameCanvas.progressFlags[6] = -1;
                    }
                    if (GameCanvas.progressFlags[17] == -1 && (hero.xPos >> 8) + hero.hitBox[0] < 258) {
                        GameCanvas.setNextScreen(95);
                        GameCanvas.progressFlags[17] = 0;
                        break;
                    }
                }
                break;
            case 15:
                hero = sprites[GameCanvas.count];
                // Stage 15, levels 1 and 3 only reopen the camera once; level 2 and 4 use two
                // leftward locks with left limits 240 and 320 respectively.
                if (context.level == 1 || context.level == 3) {
                    if (GameCanvas.progressFlags[6] == -1 && !hasNearbySprite()) {
                        resetCameraBounds();
                        GameCanvas.progressFlags[6] = 0;
                        break;
                    }
                } else if (context.level == 2) {
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[2] < 480 && probeSprites(0, 480) == 0) {
                            setCameraBounds(240, cx + 240);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2 && (hero.xPos >> 8) + hero.hitBox[2] < 240 && probeSprites(0, 240) == 0) {
                        setCameraBounds(0, cx + 240);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                } else if (context.level == 4) {
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[2] < 640 && probeSprites(0, 640) == 0) {
                            setCameraBounds(320, cx + 240);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2 && (hero.xPos >> 8) + hero.hitBox[2] < 320 && probeSprites(0, 320) == 0) {
                        setCameraBounds(0, cx + 240);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                }
                break;
            case 16:
                hero = sprites[GameCanvas.count];
                // Stage 16, levels 3 and 5 reopen once; levels 1 and 2 lock rightward up to 480,
                // then to the map end after x 480.
                if (context.level == 3 || context.level == 5) {
                    if (GameCanvas.progressFlags[6] == -1 && !hasNearbySprite()) {
                        resetCameraBounds();
                        GameCanvas.progressFlags[6] = 0;
                        break;
                    }
                } else if (context.level == 1 || context.level == 2) {
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[0] > 240 && probeSprites(1, 240) == 1) {
                            setCameraBounds(cx, 480);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2 && (hero.xPos >> 8) + hero.hitBox[0] > 480 && probeSprites(1, 480) == 1) {
                        setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                }
                break;
            case 17:
                hero = sprites[GameCanvas.count];
                // Stage 17, levels 1 and 5 reopen once; level 2 locks leftward at 640 (left limit
                // 320) and then at 320.
                if (context.level == 1 || context.level == 5) {
                    if (GameCanvas.progressFlags[6] == -1 && !hasNearbySprite()) {
                        resetCameraBounds();
                        GameCanvas.progressFlags[6] = 0;
                        break;
                    }
                } else if (context.level == 2) {
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[2] < 640 && probeSprites(0, 640) == 0) {
                            setCameraBounds(320, cx + 240);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2 && (hero.xPos >> 8) + hero.hitBox[2] < 320 && probeSprites(0, 320) == 0) {
                        setCameraBounds(0, cx + 240);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                }
                break;
            case 18:
                hero = sprites[GameCanvas.count];
                // Stage 18: level 2 reopens once, level 3 locks up to 560 twice over, and levels 4
                // and 6 use the patterns below.
                if (context.level == 2) {
                    if (GameCanvas.progressFlags[6] == -1 && !hasNearbySprite()) {
                        resetCameraBounds();
                        GameCanvas.progressFlags[6] = 0;
                        break;
                    }
                } else if (context.level == 3) {
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[0] > 240 && probeSprites(1, 240) == 1) {
                            setCameraBounds(cx, 560);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2 && (hero.xPos >> 8) + hero.hitBox[0] > 560 && probeSprites(1, 560) == 1) {
                        setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                        GameCanvas.progressFlags[6] = -1;
                        break;
                    }
                } else if (context.level == 4) {
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        // At level 4, mode 1 locks rightward and mode 2 leftward; the mode 1 step
                        // does not leave the case, but the mode 2 test then fails because mode has
                        // a single value.
                        if (GameCanvas.mode == 1 && (hero.xPos >> 8) + hero.hitBox[0] > 240 && probeSprites(1, 240) == 1) {
                            setCameraBounds(cx, 720);
                            GameCanvas.progressFlags[6] = 1;
                        }
                        if (GameCanvas.mode == 2 && (hero.xPos >> 8) + hero.hitBox[2] < 720 && probeSprites(0, 720) == 0) {
                            setCameraBounds(240, cx + 240);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2) {
                        if (GameCanvas.mode == 1 && (hero.xPos >> 8) + hero.hitBox[0] > 650 && probeSprites(1, 650) == 1) {
                            setCameraBounds(cx, TileMap.mapWidth * TileMap.tileWidth);
                            GameCanvas.progressFlags[6] = -1;
                        }
                        if (GameCanvas.mode == 2 && (hero.xPos >> 8) + hero.hitBox[2] < 320 && probeSprites(0, 320) == 0) {
                            setCameraBounds(0, cx + 240);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    }
                } else if (context.level == 6) {
                    // Level 6 locks leftward at 480 and then at 320, alternating slot 6 between 1
                    // and 2 after the first lock.
                    if (GameCanvas.progressFlags[6] == -1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 0;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 0) {
                        if ((hero.xPos >> 8) + hero.hitBox[2] < 480 && probeSprites(0, 480) == 0) {
                            setCameraBounds(240, cx + 240);
                            GameCanvas.progressFlags[6] = 1;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 1) {
                        if (!hasNearbySprite()) {
                            resetCameraBounds();
                            GameCanvas.progressFlags[6] = 2;
                            break;
                        }
                    } else if (GameCanvas.progressFlags[6] == 2 && (hero.xPos >> 8) + hero.hitBox[2] < 320 && probeSprites(0, 320) == 0) {
                        setCameraBounds(0, cx + 240);
                        GameCanvas.progressFlags[6] = 1;
                        break;
                    }
                }
                break;
            case 19:
            case 20:
                // Stage 19 allows 2 paired waves and stage 20 allows 6.
                int limit = 0;
                if (context.stage == 19) {
                    limit = 2;
                }
                else if (context.stage == 20) {
                    limit = 6;
                }
                // Nothing happens while an eligible actor is active; each clear tick either starts
                // the next wave or moves the sequence to its end.
                if (!hasPendingSprite()) {
                    if (GameCanvas.waveCount < limit) {
                        markKind(6);
                        markKind(7);
                        ++GameCanvas.waveCount;
                        // Places newly released phase-8 actors just left of the view and phase-9
                        // ones just right of it, as in stage 12.
                        for (int a = spriteCount - 1; a >= 0; a--) {
                            if ((sprite = sprites[a]) != null && a >= GameCanvas.fixedSlotCount && sprite.flags[2] && sprite.kind != 13 && sprite.kind != 43) {
                                if (sprite.phase == 8) {
                                    sprite.xPos = (cx - sprite.hitBox[2]) << 8;
                                }
                                else {
                                    if (sprite.phase == 9) {
                                        sprite.xPos = (cx + 240 - sprite.hitBox[0]) << 8;
                                    }
                                }
                                sprite.yPos = sprite.targetY;
                            }
                        }
                        break;
                    }
                    else {
                        // Stage 20 ends one clear tick after its wrap-up: 6 waves, then a tick
                        // that sets waveCount to 10, then this tick sets challengeDone.
                        if (context.stage == 20 && GameCanvas.waveCount == 10) {
                            GameCanvas.waveCount = 0;
                            GameCanvas.challengeDone = true;
                            break;
                        }
                        // Wrap-up releases phase-1 actors and resets the phase of the remaining
                        // dynamic actors to 0.
                        markKind(1);
                        for (int a = spriteCount - 1; a >= 0; a--) {
                            if ((sprite = sprites[a]) != null && a >= GameCanvas.fixedSlotCount && sprite.kind != 13 && sprite.kind != 43) {
                                sprite.phase = 0;
                            }
                        }
                        if (context.stage == 19) {
                            GameCanvas.waveCount = 0;
                            GameCanvas.challengeDone = true;
                            break;
                        }
                        else {
                            if (context.stage == 20) {
                                GameCanvas.waveCount = 10;
                                break;
                            }
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Looks for an active dynamic actor (slot at or above fixedSlotCount, flag 2, kind outside the
     * excluded list) beyond pixel line n. With header 0 it returns 0 when one lies left of n, with
     * header 1 it returns 1 when one lies right of n, and otherwise -1. For example, with header
     * 1, n = 240 and an actor at xPos 300 << 8, it returns 1.
     */
    private static byte probeSprites(final int header, final int n) {
        for (int k = spriteCount - 1; k >= 0; k--) {
            final Actor sprite = sprites[k];
            // The comparisons are strict, so an actor exactly on n does not count on either side.
            if (header == 0) {
                if (sprite != null && k >= GameCanvas.fixedSlotCount && sprite.kind != 8 && sprite.kind != 9 && sprite.kind != 10 && sprite.kind != 11 && sprite.kind != 13 && sprite.kind != 14 && sprite.kind != 15 && sprite.kind != 17 && sprite.kind != 19 && sprite.kind != 20 && sprite.kind != 21 && sprite.kind != 22 && sprite.kind != 23 && sprite.kind != 24 && sprite.kind != 25 && sprite.kind != 29 && sprite.kind != 31 && sprite.kind != 41 && sprite.kind != 43 && sprite.xPos >> 8 < n && sprite.flags[2]) {
                    return 0;
                }
            }
            else if (header == 1 && sprite != null && k >= GameCanvas.fixedSlotCount && sprite.kind != 8 && sprite.kind != 9 && sprite.kind != 10 && sprite.kind != 11 && sprite.kind != 13 && sprite.kind != 14 && sprite.kind != 15 && sprite.kind != 17 && sprite.kind != 19 && sprite.kind != 20 && sprite.kind != 21 && sprite.kind != 22 && sprite.kind != 23 && sprite.kind != 24 && sprite.kind != 25 && sprite.kind != 29 && sprite.kind != 31 && sprite.kind != 41 && sprite.kind != 43 && sprite.xPos >> 8 > n && sprite.flags[2]) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * True when any dynamic actor of a counted kind is active, or is inactive but still has a
     * non-zero phase, meaning it is waiting for a trigger. The condition reduces to flag 2 or a
     * non-zero phase. Kind 4 is excluded here, unlike in probeSprites.
     */
    public static boolean hasVisibleSprite() {
        for (int i = spriteCount - 1; i >= 0; i--) {
            Actor sprite;
            if ((sprite = sprites[i]) != null && i >= GameCanvas.fixedSlotCount && (sprite.flags[2] || !sprite.flags[2] && sprite.phase != 0) && sprite.kind != 4 && sprite.kind != 8 && sprite.kind != 9 && sprite.kind != 10 && sprite.kind != 11 && sprite.kind != 13 && sprite.kind != 14 && sprite.kind != 15 && sprite.kind != 17 && sprite.kind != 19 && sprite.kind != 20 && sprite.kind != 21 && sprite.kind != 22 && sprite.kind != 23 && sprite.kind != 24 && sprite.kind != 25 && sprite.kind != 29 && sprite.kind != 31 && sprite.kind != 41 && sprite.kind != 43) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any dynamic actor of a counted kind has flag 2 set. This is the "wave still
     * running" test, and it excludes kind 4.
     */
    public static boolean hasPendingSprite() {
        for (int i = spriteCount - 1; i >= 0; i--) {
            Actor sprite;
            if ((sprite = sprites[i]) != null && i >= GameCanvas.fixedSlotCount && sprite.flags[2] && sprite.kind != 4 && sprite.kind != 8 && sprite.kind != 9 && sprite.kind != 10 && sprite.kind != 11 && sprite.kind != 13 && sprite.kind != 14 && sprite.kind != 15 && sprite.kind != 17 && sprite.kind != 19 && sprite.kind != 20 && sprite.kind != 21 && sprite.kind != 22 && sprite.kind != 23 && sprite.kind != 24 && sprite.kind != 25 && sprite.kind != 29 && sprite.kind != 31 && sprite.kind != 41 && sprite.kind != 43) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a dynamic actor of a counted kind is active or dormant at phase 2 and its pixel x
     * lies strictly inside the camera's allowed world span, from minCameraX to maxCameraX + 240.
     * For example, bounds 240 and 240 give the span 240 to 480 exclusive. The unlock steps wait
     * for this to turn false.
     */
    private static boolean hasNearbySprite() {
        for (int i = spriteCount - 1; i >= 0; i--) {
            Actor sprite;
            if ((sprite = sprites[i]) != null && i >= GameCanvas.fixedSlotCount && (sprite.flags[2] || sprite.phase == 2) && sprite.kind != 19 && sprite.kind != 20 && sprite.kind != 21 && sprite.kind != 22 && sprite.kind != 23 && sprite.kind != 24 && sprite.kind != 25 && sprite.kind != 29 && sprite.kind != 31 && sprite.kind != 17 && sprite.kind != 13 && sprite.kind != 14 && sprite.kind != 15 && sprite.kind != 11 && sprite.kind != 10 && sprite.kind != 9 && sprite.kind != 8 && sprite.kind != 41 && sprite.kind != 43 && sprite.xPos >> 8 > SpriteManager.minCameraX && sprite.xPos >> 8 < SpriteManager.maxCameraX + 240) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows every dynamic actor whose phase equals the argument, including ones already shown, and
     * starts action (1, 1) on each; the phase is left unchanged.
     */
    public static void activatePhase(int phase) {
        Actor sprite;
        for (int i = spriteCount - 1; i >= 0; i--) {
            if ((sprite = sprites[i]) != null && i >= GameCanvas.fixedSlotCount && sprite.phase == phase) {
                sprite.flags[2] = true;
                sprite.flags[3] = true;
                sprite.setAction(1, 1);
            }
        }
    }

    /**
     * Releases dormant dynamic actors of the given phase, skipping any with flag 2 or 3 already
     * set. Phase 6 becomes 8 and 7 becomes 9, so the wave code can place them at screen edges; any
     * other phase becomes 0. The phase change keeps a repeated call from releasing the same actor
     * twice.
     */
    public static void markKind(int phase) {
        Actor sprite;
        for (int i = spriteCount - 1; i >= 0; i--) {
            if ((sprite = sprites[i]) == null) {
                continue;
            }
            if (i < GameCanvas.fixedSlotCount) {
                continue;
            }
            if (sprite.phase != phase) {
                continue;
            }
            if (sprite.flags[2]) {
                continue;
            }
            if (sprite.flags[3]) {
                continue;
            }
            sprite.flags[2] = true;
            sprite.flags[3] = true;
            if (sprite.phase == 6) {
                sprite.phase = 8;
            }
            else if (sprite.phase == 7) {
                sprite.phase = 9;
            }
            else {
                sprite.phase = 0;
            }
        }
    }

    /**
     * True unless some dynamic actor of phase n is still right of its targetX, comparing raw
     * fixed-point values. With no such actors it returns true.
     */
    public static boolean allReached(int n) {
        for (int i = spriteCount - 1; i >= 0; --i) {
            final Actor sprite;
            if ((sprite = sprites[i]) == null) {
                continue;
            }
            if (i < GameCanvas.fixedSlotCount) {
                continue;
            }
            if (sprite.phase != n) {
                continue;
            }
            if (sprite.xPos <= sprite.targetX) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Aims the camera so the actor sits at the view centre (pixel minus 120 and 160). Actors whose
     * kind is a dynamic one, except kind 43, are centred directly; others are shifted by offsetX
     * and offsetY. When a is true the camera jumps; otherwise it eases through clampStep. It then
     * clamps, keeps the active-slot actor inside the horizontal limits and reports any change in
     * GameCanvas.cameraMoved.
     */
    static void moveCamera(boolean a, Actor actor) {
        int fps = 0;
        int dpillar = 0;
        // For example, an actor at pixel (300, 400) gives a target of (180, 240); from cx = 0 the
        // raw horizontal distance is 180.
        int c = (actor.xPos >> 8) - 120;
        int d = (actor.yPos >> 8) - 160;
        // The test compares the actor's kind, not its slot index, with GameCanvas.fixedSlotCount.
        if (actor.kind >= GameCanvas.fixedSlotCount && actor.kind != 43) {
            fps = c - SpriteManager.cx;
            dpillar = d - SpriteManager.cy;
        } else {
            fps = c + (actor.offsetX - SpriteManager.cx);
            dpillar = d + (actor.offsetY - SpriteManager.cy);
        }
        if (a) {
            TileMap.firstFrame = true;
            SpriteManager.cx += fps;
            SpriteManager.cy += dpillar;
        } else {
            // These locals shadow the static fields and hold only this tick's step, scaled by the
            // actor's pixel velocity.
            int cx = clampStep(fps, actor.velX >> 8);
            int cy = clampStep(dpillar, actor.velY >> 8);
            SpriteManager.cx += cx;
            SpriteManager.cy += cy;
            // Shake is added after easing, so it jitters around the eased position and is clamped
            // with it below.
            if (SpriteManager.shakeYTicks > 0) {
                SpriteManager.cy += ((SpriteManager.shakeYTicks % 2 == 1) ? SpriteManager.shakeAmount : -SpriteManager.shakeAmount);
                SpriteManager.shakeYTicks--;
            }
            if (SpriteManager.shakeXTicks > 0) {
                SpriteManager.cx += ((SpriteManager.shakeXTicks % 2 == 1) ? SpriteManager.shakeAmount : -SpriteManager.shakeAmount);
                SpriteManager.shakeXTicks--;
            }
        }
        // When clamped, the active-slot actor is pushed to stay at least 16 pixels inside the left
        // limit.
        if (SpriteManager.cx < SpriteManager.minCameraX) {
            SpriteManager.cx = SpriteManager.minCameraX;
        }
        if (SpriteManager.sprites[GameCanvas.activeSlot].xPos >> 8 < SpriteManager.minCameraX + 16) {
            SpriteManager.sprites[GameCanvas.activeSlot].xPos = SpriteManager.minCameraX + 16 << 8;
        }
        // The matching right-side push only happens on a tick where the camera had to be clamped
        // at maxCameraX; it keeps the actor 16 pixels inside the view's right edge.
        if (SpriteManager.cx > SpriteManager.maxCameraX) {
            SpriteManager.cx = SpriteManager.maxCameraX;
            if (SpriteManager.sprites[GameCanvas.activeSlot].xPos >> 8 >= SpriteManager.maxCameraX + 240 - 16) {
                SpriteManager.sprites[GameCanvas.activeSlot].xPos = SpriteManager.maxCameraX + 240 - 16 << 8;
            }
        }
        // Vertical clamping uses 0 as the floor, not minCameraY.
        if (SpriteManager.cy <= 0) {
            SpriteManager.cy = 0;
        }
        if (SpriteManager.cy >= SpriteManager.maxCameraY) {
            SpriteManager.cy = SpriteManager.maxCameraY;
        }
        // cameraMoved is true only on ticks where the final position differs from the previous
        // call's.
        if (SpriteManager.lastCameraX != SpriteManager.cx || SpriteManager.lastCameraY != SpriteManager.cy) {
            SpriteManager.lastCameraX = SpriteManager.cx;
            SpriteManager.lastCameraY = SpriteManager.cy;
            GameCanvas.cameraMoved = true;
        } else {
            GameCanvas.cameraMoved = false;
        }
    }

    /**
     * Queues a shakes per axis as 2a ticks of amplitude b. Starting from zero, the ticks alternate
     * minus and plus and cancel out; for example, a = 3 gives 6 ticks with net shift 0.
     */
    static void setShake(int a, int b) {
        // Keeps only whether an odd tick is still owed, so a new shake continues the alternation
        // in step instead of leaving the camera offset.
        SpriteManager.shakeXTicks %= 2;
        SpriteManager.shakeYTicks %= 2;
        final int n = a << 1;
        SpriteManager.shakeXTicks += n;
        SpriteManager.shakeYTicks += n;
        SpriteManager.shakeAmount = b;
    }

    /**
     * Sets the horizontal camera range from the world x of the view's left and right edges. For
     * example, (240, 480) gives min 240 and max 240, holding the camera still horizontally.
     */
    public static void setCameraBounds(int a, int b) {
        // (-1, -1) locks the camera at its current x position
        if (a == -1 && b == -1) {
            SpriteManager.minCameraX = SpriteManager.cx;
            SpriteManager.maxCameraX = SpriteManager.cx;
            return;
        }
        // Negative left edges are raised to 0.
        SpriteManager.minCameraX = a;
        if (a < 0) {
            SpriteManager.minCameraX = 0;
        }
        // Subtracting the 240-pixel view width turns the right edge into the largest camera x; it
        // is capped so the view never passes the map's right end.
        SpriteManager.maxCameraX = b - 240;
        if (SpriteManager.maxCameraX > TileMap.mapWidth * TileMap.tileWidth - 240) {
            SpriteManager.maxCameraX = TileMap.mapWidth * TileMap.tileWidth - 240;
        }
    }

    /**
     * Opens the camera to the whole map, minus one view size on each axis.
     */
    public static void resetCameraBounds() {
        SpriteManager.minCameraX = 0;
        SpriteManager.maxCameraX = TileMap.mapWidth * TileMap.tileWidth - 240;
        SpriteManager.minCameraY = 0;
        SpriteManager.maxCameraY = TileMap.mapHeight * TileMap.tileWidth - 320;
    }

    /**
     * Returns how far the camera moves this tick toward a target rawDelta pixels away when the
     * actor moves velo pixels per tick. A distance within the speed is covered at once. Otherwise
     * the distance beyond the speed is bucketed into steps of 1, 2, 4, 8, 16 or 32, and the speed
     * is added back when it points the same way. A zero distance always returns 0.
     */
    private static int clampStep(int rawDelta, int velo) {
        final int maxMin = 1, maxT1 = 8, maxT2 = 16, maxT3 = 32, maxT4 = 64, maxMax = 128, cap = 32;
        if (Math.abs(rawDelta) <= Math.abs(velo)) {
            return rawDelta;
        }
        int step = rawDelta;
        // Integer division is positive only when the signs match, so the speed is removed only
        // when the actor moves toward the target; since the distance exceeds the speed, the sign
        // of step is kept.
        if (velo != 0 && step / velo > 0) {
            step -= velo;
        }
        if (step > 0) {
            // For example, rawDelta 50 with velo 3 leaves 47, which falls in the 32 to 63 bucket
            // and gives 8, plus 3 for a final step of 11.
            if (step < maxT1) step = maxMin;
            else if (step < maxT2) step = 2;
            else if (step < maxT3) step = 4;
            else if (step < maxT4) step = 8;
            else if (step < maxMax) step = 16;
            else step = cap;
            if (velo > 0) step += velo;
        } else {
            // For example, rawDelta -10 with velo 2 keeps -10, since the signs differ. That falls
            // in the -15 to -8 bucket and gives -2, and the positive speed is not added.
            if (step > -maxT1) step = -maxMin;
            else if (step > -maxT2) step = -2;
            else if (step > -maxT3) step = -4;
            else if (step > -maxT4) step = -8;
            else if (step > -maxMax) step = -16;
            else step = -cap;
            if (velo < 0) step += velo;
        }
        return step;
    }
}
