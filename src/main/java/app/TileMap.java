/*
 * Loads a two-layer tile map and its two tile sheets, draws the visible part through a wrapping
 * off-screen buffer, and answers tile-type queries for map cells. loadMap reads the map size, tile
 * size and tile bytes from a resource. loadSheets then sizes the buffer from the current tile size
 * and loads the sheets, so it belongs after loadMap. drawMap redraws into the buffer only the tile
 * columns and rows that scrolled into view, tracked by the cached tile bounds, and then copies the
 * buffer to the target in up to four clipped pieces. loadLayerImages and drawLayerImages add extra
 * images at fixed map positions for some map type and region pairs.
 */
package app;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap
{
    /**
     * Two layers of two bytes per cell, in row-major order. The first half is drawn on top from
     * sheets[0]; the half starting at layer2Offset is drawn first, from sheets[1].
     */
    private static byte[] mapData;
    
    public static int mapWidth;
    
    public static int mapHeight;
    
    /**
     * Byte offset of the second layer, equal to the size of one layer: 2 * mapWidth * mapHeight.
     */
    private static int layer2Offset;
    
    /**
     * Tiles per row in sheets[0] and sheets[1], used to turn a tile number into a source position.
     */
    private static int[] sheetColumns;
    
    /**
     * Off-screen image used as a ring buffer: map pixel (x, y) lives at (x mod bufferWidth, y mod
     * bufferHeight), so scrolling only needs new tiles drawn over stale ones.
     */
    private static Image mapBuffer;
    
    private static Graphics bufferGraphics;
    
    /**
     * Nokia DirectGraphics for the buffer, used only for mirrored tiles.
     */
    private static DirectGraphics directGraphics;
    
    private static int bufferWidth;
    
    private static int bufferHeight;
    
    /**
     * Pixel size of one tile, read from the map header by loadMap; the buffer size and sheet
     * columns depend on it.
     */
    public static int tileWidth;
    
    public static int tileHeight;
    
    /**
     * Tile column and row range last drawn into the buffer; drawMap compares the new view against
     * these to find what to redraw.
     */
    private static int cachedLeftTile;
    
    private static int cachedRightTile;
    
    private static int cachedTopTile;
    
    private static int cachedBottomTile;
    
    private static boolean loaded;
    
    /**
     * When true, the next drawMap fills the whole visible tile range into the buffer and clears
     * the flag; the cached bounds only mean something after that.
     */
    public static boolean firstFrame;
    
    private static Image[] sheets;
    
    /**
     * Extra images loaded per map type and region; once loaded, they stay until releaseImages
     * clears them.
     */
    private static Image[] layerImages;
    
    /**
     * Source position of the tile being drawn. getTileFlags rewrites it for mirrored tiles, which
     * is why these are fields rather than locals.
     */
    private static int drawTileX;
    
    private static int drawTileY;
    
    public static void loadLayerImages(int mapType, int mapRegion) {
        // Loads images only when none are loaded, choosing files and their count by mapType and
        // mapRegion; pairs not listed leave layerImages null. drawLayerImages indexes this array
        // assuming the same pair was used here.
        switch (mapType) {
            case 5: // '\005'
                // For type 5, only region 2 loads an image; the fall-through into default simply
                // returns.
                if (layerImages == null) {
                    switch(mapRegion)
                    {
                    case 2: // '\002'
                        layerImages = new Image[1];
                        layerImages[0] = DrawUtil.loadImage("/map5/map0.png");
                        break;

                    case 1: // '\001'
                    default:
                        return;
                    }
                }
                // fall through
            default:
                return;

            case 8: // '\b'
                if (layerImages == null) {
                    switch(mapRegion) {
                    case 2: // '\002'
                        layerImages = new Image[1];
                        layerImages[0] = DrawUtil.loadImage("/map5/map0.png");
                        break;

                    case 3: // '\003'
                        layerImages = new Image[2];
                        layerImages[0] = DrawUtil.loadImage("/map5/map1.png");
                        layerImages[1] = DrawUtil.loadImage("/map5/map2.png");
                        break;
                    }
                }
                return;

            case 6: // '\006'
                if (layerImages == null) {
                    switch(mapRegion) {
                    case 2: // '\002'
                        layerImages = new Image[3];
                        layerImages[0] = DrawUtil.loadImage("/map5/map0.png");
                        layerImages[1] = DrawUtil.loadImage("/map5/map2.png");
                        layerImages[2] = DrawUtil.loadImage("/map5/map3.png");
                        break;

                    case 3: // '\003'
                        layerImages = new Image[1];
                        layerImages[0] = DrawUtil.loadImage("/map5/map3.png");
                        break;
                    }
                }
                return;

            case 7: // '\007'
                if (layerImages == null) {
                    switch(mapRegion) {
                    case 1: // '\001'
                        layerImages = new Image[1];
                        layerImages[0] = DrawUtil.loadImage("/map5/map1.png");
                        break;

                    case 3: // '\003'
                        layerImages = new Image[2];
                        layerImages[0] = DrawUtil.loadImage("/map5/map1.png");
                        layerImages[1] = DrawUtil.loadImage("/map5/map2.png");
                        break;

                    case 4: // '\004'
                        layerImages = new Image[2];
                        layerImages[0] = DrawUtil.loadImage("/map5/map3.png");
                        layerImages[1] = DrawUtil.loadImage("/map5/map5.png");
                        break;
                    }
                }
                return;

            case 9: // '\t'
                if (layerImages == null) {
                    switch(mapRegion) {
                    case 5: // '\005'
                        layerImages = new Image[1];
                        layerImages[0] = DrawUtil.loadImage("/map5/map1.png");
                        break;

                    case 3: // '\003'
                        layerImages = new Image[2];
                        layerImages[0] = DrawUtil.loadImage("/map5/map0.png");
                        layerImages[1] = DrawUtil.loadImage("/map5/map3.png");
                        break;
                    }
                }
                return;

            case 4: // '\004'
                if (layerImages == null) {
                    layerImages = new Image[1];
                    layerImages[0] = DrawUtil.loadImage("/map5/map4.png");
                }
                return;

            case 11: // '\013'
                // Type 11 loads one image whatever the region; drawLayerImages repeats it several
                // times along map y 304.
                if (layerImages == null) {
                    layerImages = new Image[1];
                    layerImages[0] = DrawUtil.loadImage("/map11/zhutai.png");
                }
                return;

            case 18: // '\022'
                if (layerImages == null) {
                    switch (mapRegion) {
                    case 6: // '\006'
                        layerImages = new Image[1];
                        layerImages[0] = DrawUtil.loadImage("/map14/dasai.png");
                        break;
                    }
                }
                return;
        }
    }

    public static void drawLayerImages(Graphics g, int mapType, int mapRegion, int viewX, int viewY) {
        DrawUtil.resetClip(g);
        // Each image is drawn at a fixed map coordinate shifted by the view; for example, type 4
        // draws at (208 - viewX, 110 - viewY). Anchor 0 is treated as top-left by MIDP.
        switch (mapType) {
            case 5: // '\005'
                if (layerImages != null) {
                    switch (mapRegion) {
                        case 2: // '\002'
                            g.drawImage(layerImages[0], 205 - viewX, 0 - viewY, 0);
                            break;
                    }
                }
                return;

            case 8: // '\b'
                if (layerImages != null) {
                    switch (mapRegion) {
                        case 2: // '\002'
                            g.drawImage(layerImages[0], 59 - viewX, 0 - viewY, 0);
                            break;

                        case 3: // '\003'
                            g.drawImage(layerImages[0], 267 - viewX, 0 - viewY, 0);
                            g.drawImage(layerImages[1], 603 - viewX, 0 - viewY, 0);
                            break;
                    }
                }
                return;

            case 6: // '\006'
                if (layerImages != null) {
                    switch (mapRegion) {
                        case 2: // '\002'
                            // Indices 0 to 2 match the three images loaded for type 6, region 2.
                            g.drawImage(layerImages[0], 107 - viewX, 0 - viewY, 0);
                            g.drawImage(layerImages[2], 170 - viewX, 48 - viewY, 0);
                            g.drawImage(layerImages[2], 562 - viewX, 60 - viewY, 0);
                            g.drawImage(layerImages[1], 490 - viewX, 0 - viewY, 0);
                            break;

                        case 3: // '\003'
                            g.drawImage(layerImages[0], 491 - viewX, 69 - viewY, 0);
                            break;
                    }
                }
                return;

            case 7: // '\007'
                if (layerImages != null) {
                    switch (mapRegion) {
                        case 1: // '\001'
                            g.drawImage(layerImages[0], 203 - viewX, 0 - viewY, 0);
                            break;

                        case 3: // '\003'
                            g.drawImage(layerImages[0], 235 - viewX, 5 - viewY, 0);
                            g.drawImage(layerImages[1], 603 - viewX, 0 - viewY, 0);
                            break;

                        case 4: // '\004'
                            g.drawImage(layerImages[0], 11 - viewX, 58 - viewY, 0);
                            g.drawImage(layerImages[1], 286 - viewX, 114 - viewY, 0);
                            break;
                    }
                }
                return;

            case 9: // '\t'
                if (layerImages != null) {
                    switch (mapRegion) {
                        case 5: // '\005'
                            g.drawImage(layerImages[0], 123 - viewX, 0 - viewY, 0);
                            break;

                        case 3: // '\003'
                            g.drawImage(layerImages[0], 603 - viewX, 0 - viewY, 0);
                            g.drawImage(layerImages[1], 60 - viewX, 22 - viewY, 0);
                            break;
                    }
                }
                return;

            case 4: // '\004'
                if (layerImages != null) {
                    g.drawImage(layerImages[0], 208 - viewX, 110 - viewY, 0);
                }
                return;

            case 11: // '\013'
                if (layerImages != null) {
                    switch (mapRegion) {
                        case 4: // '\004'
                            // Each region draws the same image several times at map y 304; only
                            // the x positions differ.
                            g.drawImage(layerImages[0], 119 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 249 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 379 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 509 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 628 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 759 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 890 - viewX, 304 - viewY, 0);
                            break;

                        case 1: // '\001'
                            g.drawImage(layerImages[0], 136 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 264 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 395 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 524 - viewX, 304 - viewY, 0);
                            break;

                        case 3: // '\003'
                            g.drawImage(layerImages[0], 118 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 245 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 376 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 506 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 633 - viewX, 304 - viewY, 0);
                            break;

                        case 2: // '\002'
                            g.drawImage(layerImages[0], 101 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 231 - viewX, 304 - viewY, 0);
                            g.drawImage(layerImages[0], 361 - viewX, 304 - viewY, 0);
                            break;
                    }
                }
                return;

            case 18: // '\022'
                if (layerImages != null) {
                    switch (mapRegion) {
                        case 6: // '\006'
                            g.drawImage(layerImages[0], 24 - viewX, 110 - viewY, 0);
                            break;
                    }
                }
                return;

            case 10: // '\n'
            case 12: // '\f'
            case 13: // '\r'
            case 14: // '\016'
            case 15: // '\017'
            case 16: // '\020'
            case 17: // '\021'
            default:
                return;
        }
    }

    public TileMap()
    {
    }

    public static void loadSheets(String layer1, String layer2) {
        // the off-screen buffer is one screen plus two tiles, rounded to whole tiles
        bufferWidth = 240 + (tileWidth << 1) & ~(tileWidth - 1);
        // By operator precedence both sizes are (screen + 2 tiles) & ~(tile - 1), which rounds
        // down to a tile multiple when the tile size is a power of two; 16-pixel tiles give 272 by
        // 352.
        bufferHeight = 320 + (tileHeight << 1) & ~(tileHeight - 1);
        // The buffer and its Graphics are recreated on every call, so tileWidth and tileHeight
        // must already hold the map's values.
        mapBuffer = Image.createImage(bufferWidth, bufferHeight);
        bufferGraphics = mapBuffer.getGraphics();
        directGraphics = DirectUtils.getDirectGraphics(bufferGraphics);
        try {
            sheets[0] = Image.createImage(layer1);
            sheets[1] = Image.createImage(layer2);
            sheetColumns[0] = sheets[0].getWidth() / tileWidth;
            sheetColumns[1] = sheets[1].getWidth() / tileWidth;
        } catch (IOException ioexception) {
            return;
        }
    }

    public static void releaseImages() {
        // After this, drawMap needs loadSheets again, since the buffer and sheets are gone; a null
        // layerImages lets loadLayerImages load again.
        mapBuffer = null;
        sheets[0] = null;
        sheets[1] = null;
        layerImages = null;
        System.gc();
    }

    public static void loadMap(String mapPath) {
        // The stream starts with four unsigned 16-bit values: map width and height in tiles, then
        // tile width and height in pixels, followed by both layers. On any exception the message
        // is printed, and fields read so far keep their new values.
        try {
            // The lookup goes through String's class, so a path without a leading slash would
            // resolve inside the java/lang package.
            InputStream in = "a".getClass().getResourceAsStream(mapPath);
            mapWidth = StreamReader.readUnsignedShort(in);
            mapHeight = StreamReader.readUnsignedShort(in);
            tileWidth = StreamReader.readUnsignedShort(in);
            tileHeight = StreamReader.readUnsignedShort(in);
            // two bytes per tile and layer; the second layer follows the first
            int len = mapHeight * mapWidth << 1;
            // For example, a 30 by 20 map gives len 1200 and a 2400-byte mapData, with the second
            // layer starting at byte 1200.
            layer2Offset = len;
            mapData = new byte[len << 1];
            StreamReader.readFully(in, mapData, 0, mapData.length);
            in.close();
        } catch (Exception ed) {
            System.out.println("Map_err" + ed);
        }
    }

    public static void drawMap(int viewX, int viewY, Graphics g) {
        // The range spans 240 / tileWidth + 1 columns past the first; with 16-pixel tiles, viewX
        // 100 gives columns 6 to 22, and rows follow the same rule over 320.
        int col = viewX / tileWidth;
        int drawRight = col + 240 / tileWidth + 1;
        int row = viewY / tileHeight;
        int drawBottom = row + 320 / tileHeight + 1;
        if (firstFrame) {
            firstFrame = false;
            // The first frame draws the whole range and sets the cached bounds that the
            // incremental passes below depend on.
            drawTiles(bufferGraphics, col, row, drawRight, drawBottom);
            cachedLeftTile = col;
            cachedRightTile = drawRight;
            cachedTopTile = row;
            cachedBottomTile = drawBottom;
        }
        // only the columns and rows that scrolled into view are redrawn
        if (cachedLeftTile != col) {
            int startCol, endCol;
            // Moving right draws from just past the old right edge to the new one, and moving left
            // draws from the new left edge to just before the old one. Each strip uses the new
            // range of the other axis, so a diagonal move is covered by the two passes together.
            if (cachedLeftTile < col) {
                startCol = cachedRightTile + 1;
                endCol = drawRight;
            } else {
                startCol = col;
                endCol = cachedLeftTile - 1;
            }
            drawTiles(bufferGraphics, startCol, row, endCol, drawBottom);
            cachedLeftTile = col;
            cachedRightTile = drawRight;
        }
        if (cachedTopTile != row) {
            int startRow, endRow;
            if (cachedTopTile < row) {
                startRow = cachedBottomTile + 1;
                endRow = drawBottom;
            } else {
                startRow = row;
                endRow = cachedTopTile - 1;
            }
            drawTiles(bufferGraphics, col, startRow, drawRight, endRow);
            cachedTopTile = row;
            cachedBottomTile = drawBottom;
        }
        // the buffer wraps around, so the view may come in up to four pieces
        int sx = viewX % bufferWidth;
        int sy = viewY % bufferHeight;
        int ex = (viewX + 240) % bufferWidth;
        int ey = (viewY + 320) % bufferHeight;
        // The four cases are no wrap, a vertical wrap only, a horizontal wrap only, or both, where
        // the four corners come from the four buffer quadrants.
        if (ex > sx) {
            if (ey > sy)
                drawClippedTiles(g, sx, sy, 240, 320, 0, 0);
            else {
                drawClippedTiles(g, sx, sy, 240, 320 - ey, 0, 0);
                drawClippedTiles(g, sx, 0, 240, ey, 0, 320 - ey);
            }
        } else if (ey > sy) {
            drawClippedTiles(g, sx, sy, 240 - ex, 320, 0, 0);
            drawClippedTiles(g, 0, sy, ex, 320, 240 - ex, 0);
        } else {
            drawClippedTiles(g, sx, sy, 240 - ex, 320 - ey, 0, 0);
            drawClippedTiles(g, sx, 0, 240 - ex, ey, 0, 320 - ey);
            drawClippedTiles(g, 0, sy, ex, 320 - ey, 240 - ex, 0);
            drawClippedTiles(g, 0, 0, ex, ey, 240 - ex, 320 - ey);
        }
    }

    private static void drawClippedTiles(Graphics graphics, int clipX, int clipY, int clipWidth, int clipHeight, int drawX, int drawY) {
        // Restricts drawing to the target rectangle and draws the whole buffer shifted so that
        // buffer point (clipX, clipY) lands at (drawX, drawY); anchor 20 is TOP|LEFT.
        graphics.setClip(drawX, drawY, clipWidth, clipHeight);
        graphics.clipRect(drawX, drawY, clipWidth, clipHeight);
        graphics.drawImage(mapBuffer, drawX - clipX, drawY - clipY, 20);
    }

    private static void drawTiles(Graphics graphics, int startCol, int startRow, int endCol, int endRow) {
        // Draws the inclusive column and row ranges into the buffer at wrapped positions. Cells
        // outside the map draw nothing, leaving earlier buffer content there. The start positions
        // wrap by modulo, and each step then adds a tile and subtracts the buffer size on
        // overflow.
        int screenY = startRow * tileHeight % bufferHeight;
        DirectGraphics dg = directGraphics;
        for (int mapRow = startRow; mapRow <= endRow; mapRow++) {
            int screenX = startCol * tileWidth % bufferWidth;
            for (int mapCol = startCol; mapCol <= endCol; mapCol++) {
                int tileIndex = mapCol >= 0 && mapCol < mapWidth && mapRow >= 0 && mapRow < mapHeight ? (mapRow * mapWidth + mapCol) << 1 : -1;
                // The clip is a single tile cell, so drawing the whole sheet offset by the tile's
                // source position leaves only that tile visible.
                graphics.setClip(screenX, screenY, tileWidth, tileHeight);
                if (tileIndex != -1) {
                    // layer 0 is read from the second half of mapData and drawn from sheets[1]
                    for (byte layer = 0; layer <= 1; layer++) {
                        // Layer 0 is drawn before layer 1, so the first half of mapData ends up on
                        // top of the second.
                        int offset = layer < 1 ? layer2Offset : 0;
                        byte tileId = mapData[tileIndex + offset];
                        // A first byte of -1 (0xFF) marks an empty cell in that layer.
                        if (tileId != -1) {
                            int columns = layer == 1 ? sheetColumns[0] : sheetColumns[1];
                            // The tile number is the second byte plus bit 0 of the first byte as
                            // bit 8, giving 0 to 511. For example, first byte 1 and second byte 4
                            // give 260, which with 16 columns of 16-pixel tiles sits at source
                            // (64, 256).
                            int tile = ((mapData[tileIndex + offset + 1] & 255) + ((tileId & 1) << 8));
                            int srcX = (tile % columns) * tileWidth;
                            int srcY = (tile / columns) * tileHeight;
                            drawTileX = srcX;
                            drawTileY = srcY;
                            if (layer > 0) {
                                // Bits 0x40 and 0x80 of the first byte select mirroring; without
                                // them the plain Graphics draw is used.
                                if ((tileId & 0xc0) == 0) {
                                    graphics.drawImage(sheets[0], screenX - srcX, screenY - srcY, 20);
                                } else {
                                    int flags = getTileFlags(tileId, sheets[0].getWidth(), sheets[0].getHeight());
                                    dg.drawImage(sheets[0], screenX - drawTileX, screenY - drawTileY, 20, flags);
                                }
                            } else if ((tileId & 0xc0) == 0) {
                                graphics.drawImage(sheets[1], screenX - srcX, screenY - srcY, 20);
                            } else {
                                int flags = getTileFlags(tileId, sheets[1].getWidth(), sheets[1].getHeight());
                                dg.drawImage(sheets[1], screenX - drawTileX, screenY - drawTileY, 20, flags);
                            }
                        }
                    }
                }
                screenX += tileWidth;
                if (screenX >= bufferWidth)
                    screenX -= bufferWidth;
            }
            screenY += tileHeight;
            if (screenY >= bufferHeight)
                screenY -= bufferHeight;
        }
    }

    // bits 0x40 and 0x80 mirror the tile; the source position is mirrored to match
    private static int getTileFlags(int tileValue, int imageWidth, int imageHeight) {
        // With GameUtil.enabled, the flags are the DirectGraphics values ROTATE_180 (180),
        // FLIP_HORIZONTAL (8192) and FLIP_VERTICAL (16384); otherwise 3, 2 and 1 are used.
        int flags = 0;
        if ((tileValue & 0x40) != 0) {
            if ((tileValue & 0x80) != 0) {
                flags |= GameUtil.enabled ? 180 : 3;
                // The sheet is drawn flipped as a whole, so the tile's source position is mirrored
                // too: in a 128-pixel-wide sheet, a 16-pixel tile at x 32 is found at 128 - 32 -
                // 16 = 80.
                drawTileX = imageWidth - drawTileX - tileWidth;
                drawTileY = imageHeight - drawTileY - tileHeight;
            } else {
                flags |= GameUtil.enabled ? 8192 : 2;
                drawTileX = imageWidth - drawTileX - tileWidth;
            }
        } else if ((tileValue & 0x80) != 0) {
            flags |= GameUtil.enabled ? 16384 : 1;
            drawTileY = imageHeight - drawTileY - tileHeight;
        }
        return flags;
    }

    public static byte getTileType(int col, int row) {
        // Columns outside the map give 1 and rows outside give 3, with the column check made
        // first.
        if (col < 0 || col >= mapWidth)
            return 1;
        if (row < 0 || row >= mapHeight)
            return 3;
        // Because << binds looser than +, the index is 2 * (row * mapWidth + col), the cell's
        // first byte in the first half. Bits 1 to 5 are taken, leaving out tile-number bit 0 and
        // the mirror bits. Then 2 becomes 1 and 1 becomes 3, so byte 0x04 yields 2 and then 1.
        byte tileType = (byte) ((mapData[row * mapWidth + col << 1] & 62) >> 1);
        if (tileType == 2)
            tileType = 1;
        else if (tileType == 1)
            tileType = 3;
        return tileType;
    }

    static {
        // Tile size defaults to 16 until loadMap reads the real one, and firstFrame starts true so
        // that the first drawMap fills the buffer.
        mapWidth = 0;
        mapHeight = 0;
        sheetColumns = new int[2];
        tileWidth = 16;
        tileHeight = 16;
        loaded = false;
        firstFrame = true;
        sheets = new Image[2];
        layerImages = null;
    }
}
