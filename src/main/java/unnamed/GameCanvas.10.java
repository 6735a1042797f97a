package unnamed;

import app.MusicPlayer;
import app.TileMap;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    public static byte[] levelData;
    public static boolean ready;
    public static boolean busy;
    public static boolean busy2;
    public static byte[] progressFlags;
    private byte[] gridMarks;
    public MusicPlayer musicPlayer;
    public byte screenState;
    public static Graphics graphics;
    public byte stage;
    public byte level;
    public static byte mode;
    public byte[] bufferBytes;
    private byte byteC;
    public static int activeSlot;
    public static int count;
    private static int dialogX;
    private static int dialogY;
    public static byte activeStage;

    // Checks the active actor's position against the map edges and scene triggers and
    // moves to the next room of the stage, or leaves the stage when its exit is reached.
    private void updateStage() {
        Actor actor = Board.sprites[activeSlot];
        switch (stage) {
            case 1:
                if ((bufferBytes[0] == 1 && gridMarks[0] == 0 && gridMarks[1] == 0 && gridMarks[2] == 0 && gridMarks[3] == 2 || bufferBytes[0] == 2 || bufferBytes[0] == 3 || bufferBytes[0] == 4) && (actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                    screenState = 27;
                    dialogX = -1;
                    dialogY = -1;
                    if (bufferBytes[0] == 1 && activeStage == 3) {
                        byteC = 4;
                    } else if (bufferBytes[0] == 2) {
                        if (activeStage == 5) {
                            byteC = 5;
                        }
                    } else if (bufferBytes[0] == 3 && activeStage == 6) {
                        byteC = 7;
                    }
                    level = 1;
                    return;
                }
                break;
            case 2:
                if (level == 1) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] / 2 > 68 * 8 && (actor.xPos >> 8) + actor.hitBox[2] / 2 < 77 * 8 + 7 && actor.yPos >> 8 < 227) {
                        screenState = 13;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                }
                if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    if (actor.xPos >> 8 > 303 && actor.xPos >> 8 < 400 && actor.yPos >> 8 > 280) {
                        screenState = 13;
                        fillColorRect(582, 251, Board.spriteSheetA, Board.sheetIndex);
                        saveCellFlags();
                        level = 1;
                        return;
                    }
                    progressFlags[3] = -1;
                    return;
                } else if (level == 3 && bufferBytes[1] == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        level = 1;
                        clearCellFlags();
                    }
                    if (actor.xPos >> 8 < 8 * 2) {
                        screenState = 13;
                        dialogX = 856;
                        dialogY = 246;
                        fillColorRect(856, 246, Board.spriteSheetA, Board.sheetIndex);
                        saveCellFlags();
                        level = 2;
                        return;
                    }
                }
                break;
            case 3:
                if (level == 1) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                } else if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        fillColorRect(860, 210, Board.spriteSheetA, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    if (actor.xPos >> 8 > 593 && actor.xPos >> 8 < 675 && actor.yPos >> 8 > 268) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 4;
                        return;
                    }
                    break;
                } else if (level == 3) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        fillColorRect(598, 200, Board.spriteSheetA, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    break;
                } else if (level == 4 && bufferBytes[2] == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        level = 1;
                        progressFlags[6] = -1;
                        clearCellFlags();
                        return;
                    }
                    if (actor.xPos >> 8 < 10 * 8 + 4 && actor.yPos >> 8 < 23 * 8) {
                        screenState = 13;
                        fillColorRect(598, 200, Board.spriteSheetA, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 2;
                        return;
                    }
                }
                break;
            case 4:
                if (bufferBytes[3] == 2 && actor.xPos >> 8 > 136 + 7 && actor.xPos >> 8 < 214 + 15 && actor.yPos >> 8 > 267) {
                    screenState = 27;
                    dialogX = -1;
                    dialogY = -1;
                    level = 1;
                    clearCellFlags();
                    return;
                }
                break;
            case 5:
                if (level == 1) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                }
                if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > 13 * TileMap.tileWidth && actor.yPos >> 8 < 203) {
                        screenState = 13;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 0) {
                        screenState = 13;
                        fillColorRect(267, 236, Board.spriteSheetA, Board.sheetIndex);
                        saveCellFlags();
                        level = 1;
                        return;
                    }
                    break;
                }
                if (level == 3) {
                    if (actor.xPos >> 8 > 21 * TileMap.tileWidth && actor.xPos >> 8 < 26 * TileMap.tileWidth && actor.yPos >> 8 < 189) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        byteC = 1;
                        level = 1;
                        clearCellFlags();
                    }
                    if (actor.xPos >> 8 > 24 && actor.xPos >> 8 < 133 && actor.yPos >> 8 > 277) {
                        screenState = 13;
                        fillColorRect(260, 210, Board.spriteSheetA, Board.sheetIndex);
                        saveCellFlags();
                        level = 2;
                        return;
                    }
                    break;
                }
                break;
            case 6:
                if (level == 1) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                } else if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        fillColorRect(62, 240, Board.spriteSheetB, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[2] < 10 * 8 && (actor.yPos >> 8) + actor.hitBox[3] > 282) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                } else if (level == 3) {
                    if (actor.xPos >> 8 < 10 * 8 && actor.yPos >> 8 > 283) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        byteC = 6;
                        level = 1;
                        progressFlags[6] = -1;
                        clearCellFlags();
                    }
                    if (actor.xPos >> 8 > 490 && actor.xPos >> 8 < 598 && actor.yPos >> 8 < 200) {
                        screenState = 13;
                        fillColorRect(62, 231, Board.spriteSheetB, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 2;
                        return;
                    }
                    break;
                } else {
                    break;
                }
            case 7:
                if (level == 1) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                }
                if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        fillColorRect(62, 240, Board.spriteSheetB, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                } else if (level == 3) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        fillColorRect(62, 240, Board.spriteSheetB, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    if (actor.xPos >> 8 < 11 * 8 + 5 && actor.yPos >> 8 > 280) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                } else if (level == 4) {
                    if (actor.xPos >> 8 > 219 && actor.xPos >> 8 < 287 && actor.yPos >> 8 < 194) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        byteC = 2;
                        level = 1;
                        progressFlags[6] = -1;
                        clearCellFlags();
                        return;
                    }
                    if (actor.xPos >> 8 < 11 * 8 + 5 && actor.yPos >> 8 < 194) {
                        screenState = 13;
                        fillColorRect(62, 200, Board.spriteSheetB, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    break;
                } else {
                    break;
                }
            case 8:
                if (level == 1) {
                    if (actor.xPos >> 8 > 509 && actor.xPos >> 8 < 573 && actor.yPos >> 8 > 274) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                }
                if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 4;
                        return;
                    }
                    if (actor.xPos >> 8 > 7 * 8 && actor.xPos >> 8 < 152 && actor.yPos >> 8 < 200) {
                        screenState = 13;
                        fillColorRect(530, 230, Board.spriteSheetA, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 1;
                        return;
                    }
                    if (actor.xPos >> 8 > 152 && actor.xPos >> 8 < 220 && actor.yPos >> 8 > 277) {
                        screenState = 13;
                        mode = 2;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 3;
                        return;
                    }
                    break;
                }
                if (level == 3) {
                    if (actor.xPos >> 8 > 265 && actor.xPos >> 8 < 360 && actor.yPos >> 8 < 200) {
                        screenState = 13;
                        fillColorRect(208, 215, Board.spriteSheetA, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 2;
                        return;
                    }
                    if (actor.xPos >> 8 > 600 && actor.xPos >> 8 < 693 && actor.yPos >> 8 < 200) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 4;
                        return;
                    }
                    mode = (byte) 255;
                    break;
                } else if (level == 4) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        progressFlags[6] = -1;
                        byteC = 8;
                        clearCellFlags();
                        level = 1;
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        fillColorRect(208, 215, Board.spriteSheetA, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 2;
                        return;
                    }
                    if (actor.xPos >> 8 > 152 && actor.xPos >> 8 < 224 && actor.yPos >> 8 > 277) {
                        screenState = 13;
                        mode = 4;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 3;
                        return;
                    }
                    break;
                } else {
                    break;
                }
            case 9:
                if (level == 1) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                } else if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        fillColorRect(240, 230, Board.spriteSheetA, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    } else if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                } else if (level == 3) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        fillColorRect(300, 230, Board.spriteSheetA, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    if (actor.xPos >> 8 > 605 && actor.yPos >> 8 < 200) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 4;
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 5;
                        return;
                    }
                    break;
                } else if (level == 4) {
                    if (actor.xPos >> 8 > 504 && actor.xPos >> 8 < 588 && actor.yPos >> 8 > 272) {
                        screenState = 13;
                        fillColorRect(613, 222, Board.spriteSheetA, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 3;
                        return;
                    }
                    break;
                } else if (level == 5) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        fillColorRect(613, 222, Board.spriteSheetA, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 3;
                        return;
                    }
                    if (actor.xPos >> 8 > 120 && actor.yPos >> 8 < 200) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        level = 1;
                        progressFlags[6] = -1;
                        byteC = 3;
                        clearCellFlags();
                        return;
                    }
                    break;
                } else {
                    break;
                }
            case 10:
                if (actor.xPos >> 8 > 399 && (actor.yPos >> 8) + actor.hitBox[3] > 266) {
                    screenState = 27;
                    dialogX = -1;
                    dialogY = -1;
                    if (bufferBytes[9] == 1 && activeStage == 8) {
                        byteC = 13;
                    } else if (bufferBytes[9] == 2 && activeStage == 9) {
                        byteC = 14;
                    } else if (bufferBytes[9] == 3 && activeStage == 11) {
                        byteC = 16;
                    }
                    level = 1;
                    return;
                }
                break;
            case 11:
            case 21:
                if (level == 1) {
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                }
                if (level == 2) {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        fillColorRect(538, 243, Board.spriteSheetA, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    if (actor.xPos >> 8 > 494 && actor.yPos >> 8 > 292) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level + 1);
                        return;
                    }
                    break;
                }
                if (level == 3) {
                    if (actor.xPos >> 8 < 134 && actor.yPos >> 8 < 212) {
                        screenState = 13;
                        fillColorRect(545, 245, 368, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = (byte) (level - 1);
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 13;
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 4;
                        return;
                    }
                    break;
                }
                if (level != 4 || stage == 20 || bufferBytes[10] != 2) {
                    break;
                } else {
                    if ((actor.xPos >> 8) + actor.hitBox[0] < 8 * 2) {
                        screenState = 13;
                        fillColorRect(899, 244, Board.spriteSheetA, Board.sheetIndex);
                        progressFlags[6] = -1;
                        saveCellFlags();
                        level = 3;
                        return;
                    }
                    if ((actor.xPos >> 8) + actor.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                        screenState = 27;
                        dialogX = -1;
                        dialogY = -1;
                        level = 1;
                        progressFlags[6] = -1;
                        clearCellFlags();
                        return;
                    }
                    break;
                }
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                final Actor current = actor;
                final GameCanvas canvas = this;
                switch (stage) {
                    case 12:
                        if (canvas.level == 1) {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            }
                        } else if (canvas.level == 2 && canvas.bufferBytes[11] == 2) {
                            if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                fillColorRect(864, 239, Board.spriteSheetA, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 27;
                                dialogX = -1;
                                dialogY = -1;
                                canvas.level = 1;
                                progressFlags[6] = -1;
                                canvas.byteC = 9;
                                canvas.clearCellFlags();
                                return;
                            }
                        }
                        break;
                    case 14:
                        if (canvas.level == 1) {
                            if (current.xPos >> 8 > 223 && current.xPos >> 8 < 286 && current.yPos >> 8 > 262) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            }
                        } else if (canvas.level == 2) {
                            if (current.xPos >> 8 > 638 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                fillColorRect(240, 239, Board.spriteSheetA, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 3) {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                fillColorRect(62, 223, Board.spriteSheetB, 0);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if (current.xPos >> 8 > 225 && current.xPos >> 8 < 289 && current.yPos >> 8 > 266) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level != 4) {
                            break;
                        } else {
                            if (current.xPos >> 8 > 799 && current.xPos >> 8 < 877 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                fillColorRect(246, 222, Board.spriteSheetA, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 3;
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 27;
                                dialogX = -1;
                                dialogY = -1;
                                canvas.level = 1;
                                progressFlags[6] = -1;
                                canvas.byteC = 10;
                                canvas.clearCellFlags();
                                return;
                            } else {
                                break;
                            }
                        }
                        break;
                    case 15:
                        if (canvas.level == 1) {
                            if (current.xPos >> 8 > 594 && current.xPos >> 8 < 671 && current.yPos >> 8 > 262) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            }
                        } else if (canvas.level == 2) {
                            if (current.xPos >> 8 > 608 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                fillColorRect(635, 210, Board.spriteSheetA, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if (current.xPos >> 8 > 36 && current.xPos >> 8 < 109 && current.yPos >> 8 > 262) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 3) {
                            if (current.xPos >> 8 > 607 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                fillColorRect(70, 215, Board.spriteSheetB, 0);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level != 4) {
                            break;
                        } else {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                fillColorRect(75, 222, Board.spriteSheetB, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 3;
                                return;
                            } else if (current.xPos >> 8 < 109 && current.yPos >> 8 > 262) {
                                canvas.screenState = 27;
                                dialogX = -1;
                                dialogY = -1;
                                canvas.level = 1;
                                progressFlags[6] = -1;
                                canvas.byteC = 15;
                                canvas.clearCellFlags();
                                return;
                            } else {
                                break;
                            }
                        }
                        break;
                    case 16:
                        if (canvas.level == 1) {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            }
                        } else if (canvas.level == 2) {
                            if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                fillColorRect(644, 216, Board.spriteSheetB, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if (current.xPos >> 8 > 595 && current.xPos >> 8 < 673 && current.yPos >> 8 > 266) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 3;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 3) {
                            if (current.xPos >> 8 > 609 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                fillColorRect(624, 220, Board.spriteSheetB, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 4) {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                fillColorRect(83, 221, Board.spriteSheetB, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 3;
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 5;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level != 5) {
                            break;
                        } else {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                fillColorRect(92, 220, Board.spriteSheetB, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                return;
                            } else if (current.xPos >> 8 > 39 && current.xPos >> 8 < 105 && current.yPos >> 8 < 200) {
                                canvas.screenState = 27;
                                dialogX = -1;
                                dialogY = -1;
                                canvas.level = 1;
                                progressFlags[6] = -1;
                                canvas.byteC = 11;
                                canvas.clearCellFlags();
                                return;
                            } else {
                                break;
                            }
                        }
                        break;
                    case 17:
                        if (canvas.level == 1) {
                            if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            }
                        } else if (canvas.level == 2) {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                fillColorRect(102, 213, Board.spriteSheetB, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if (current.xPos >> 8 < 108 && current.yPos >> 8 > 266) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                return;
                            } else if (current.xPos >> 8 > 214 && current.xPos >> 8 < 320 && current.yPos >> 8 > 266) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 3;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 3) {
                            if (current.xPos >> 8 > 110 && current.xPos >> 8 < 207 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                fillColorRect(266, 228, Board.spriteSheetB, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 4) {
                            if (current.xPos >> 8 > 174 && current.xPos >> 8 < 270 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                fillColorRect(60, 233, Board.spriteSheetB, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 2;
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 5;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 5) {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                fillColorRect(92, 220, Board.spriteSheetB, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 27;
                                dialogX = -1;
                                dialogY = -1;
                                canvas.level = 1;
                                progressFlags[6] = -1;
                                canvas.byteC = 17;
                                canvas.clearCellFlags();
                                return;
                            }
                        }
                        break;
                    case 18:
                        if (canvas.level == 1) {
                            if (current.xPos >> 8 > 210 && current.xPos >> 8 < 292 && current.yPos >> 8 > 262) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 2;
                                mode = 1;
                                return;
                            } else if (current.xPos >> 8 > 179 && current.xPos >> 8 < 259 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                mode = 1;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 2) {
                            if (current.xPos >> 8 > 57 && current.xPos >> 8 < 160 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                fillColorRect(251, 222, Board.spriteSheetA, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level - 1);
                                return;
                            } else if (current.xPos >> 8 > 24 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = (byte) (canvas.level + 1);
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 3) {
                            if ((current.xPos >> 8) + current.hitBox[2] > TileMap.mapWidth * TileMap.tileWidth - 8 * 2) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 5;
                                return;
                            } else if (current.xPos >> 8 < 111 && current.yPos >> 8 > 266) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 2;
                                mode = 2;
                                return;
                            } else if (current.xPos >> 8 > 64 && current.xPos >> 8 < 174 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 4;
                                mode = 2;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 4) {
                            if (current.xPos >> 8 < 111 && current.yPos >> 8 > 264) {
                                canvas.screenState = 13;
                                fillColorRect(251, 222, Board.spriteSheetA, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 1;
                                return;
                            } else if (current.xPos >> 8 > 837 && current.yPos >> 8 > 264) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 3;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 5) {
                            if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 13;
                                fillColorRect(876, 206, Board.spriteSheetA, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 3;
                                return;
                            } else if (current.xPos >> 8 > 114 && current.xPos >> 8 < 206 && current.yPos >> 8 < 200) {
                                canvas.screenState = 13;
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 6;
                                return;
                            } else {
                                break;
                            }
                        } else if (canvas.level == 6) {
                            if (current.xPos >> 8 > 595 && current.yPos >> 8 > 261) {
                                canvas.screenState = 13;
                                fillColorRect(163, 210, Board.spriteSheetA, Board.sheetIndex);
                                progressFlags[6] = -1;
                                canvas.saveCellFlags();
                                canvas.level = 5;
                                return;
                            } else if ((current.xPos >> 8) + current.hitBox[0] < 8 * 2) {
                                canvas.screenState = 27;
                                dialogX = -1;
                                dialogY = -1;
                                canvas.level = 1;
                                progressFlags[6] = -1;
                                canvas.byteC = 12;
                                canvas.clearCellFlags();
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                return;
        }
    }
}
