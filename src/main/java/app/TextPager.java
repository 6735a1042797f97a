/*
 * Draws text onto a MIDP Graphics in a 240 by 320 area and keeps all progress in static fields.
 * drawPagedText wraps a string with GameUtil.font on its first call after reset and splits the
 * lines into pages with paginate. On every later call it draws the current page with one more
 * character of the current line visible, and isPageDone, showAllLines and nextPage let the caller
 * step through the pages. drawBlackBars and scrollCredits both advance the one shared slideOffset
 * by 2 pixels per call, so resetSlide is needed between them. drawListPage, prevListPage and
 * nextListPage page a string array by a separate list-page counter.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPager
{
    /**
     * Pixel counter shared by drawBlackBars and scrollCredits; each adds 2 per call, so it must be
     * reset with resetSlide before switching from one effect to the other.
     */
    private static int slideOffset;
    
    /**
     * Number of characters of the current line already shown; drawPagedText raises it by one per
     * call.
     */
    private static int revealedChars;
    
    /**
     * Index of the line being revealed on the current page; every line before it is drawn in full.
     * Being a byte, it relies on a page having at most 127 lines.
     */
    private static byte currentLine;
    
    /**
     * Index into pages of the page on screen; nextPage only moves it forward.
     */
    private static byte currentPage;
    
    /**
     * Set by reset; when true, the next rebuild of pages shows the whole first page at once, and
     * then the flag is cleared.
     */
    private static boolean revealAll;
    
    /**
     * Wrapped text split into pages of lines; null means drawPagedText must wrap and paginate its
     * text on its next call.
     */
    private static String[][] pages;
    
    /**
     * Zero-based page shown by drawListPage; listPageCount is recomputed by each drawListPage call
     * and bounds nextListPage.
     */
    private static int listPage;
    
    private static int listPageCount;
    
    /**
     * Fills black bars of height slideOffset at the top and bottom of the 240x320 area, then grows
     * them by 2. It returns true once the offset exceeds 80, which, starting from zero, is the
     * 42nd call, with bars 82 pixels high.
     */
    public static boolean drawBlackBars(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, slideOffset);
        g.fillRect(0, 320 - slideOffset, 240, slideOffset);
        if (slideOffset > 80)
            return true;
        slideOffset += 2;
        return false;
    }
    
    public static void resetSlide() {
        slideOffset = 0;
    }
    
    /**
     * Draws lines centred at x 120 from y 300 - slideOffset, 20 pixels apart, so the block rises 2
     * pixels per call. It returns true without drawing once 300 - slideOffset + 20 per line is no
     * longer below offset. With 10 lines and offset 40, that happens when slideOffset reaches 460,
     * after 230 calls.
     */
    public static boolean scrollCredits(Graphics g, String[] lines, int offset, boolean drawFrame) {
        g.setColor(0xffffff);
        // Font.getFont(0, 0, 8) is the system face, plain style, small size.
        g.setFont(Font.getFont(0, 0, 8));
        if (300 - slideOffset + lines.length * 20 > offset) {
            for (int j = 0; j < lines.length; j++) {
                g.setColor(0xffffff);
                g.drawString(lines[j], 120, (300 - slideOffset + j * 20), 17);
            }
        } else
            return true;
        slideOffset += 2;
        // The top band of height offset is blacked out after the text, so lines scrolling into it
        // are hidden; the frame is drawn last, on top.
        g.setColor(0);
        g.fillRect(0, 0, 240, offset);
        if (drawFrame)
            DrawUtil.drawNestedFrame(g, 0, 0, 240, 320, 0, 0xc89830, 0x8c8000);
        return false;
    }
    
    public static void drawPagedText(final Graphics g, final String text, final int color, final int x, final int y, final int maxWidth, final int maxHeight) {
        // Wrapping and pagination happen only while pages is null; later calls ignore text and
        // only advance the reveal, so a new string needs reset first.
        if (TextPager.pages == null) {
            String[] wrapped;
            if (text == null) {
                wrapped = null;
            } else {
                Font font = GameUtil.font;
                int lineWidth = maxWidth;
                // a line always has room for at least one full-width character
                if (lineWidth < font.charWidth('\u54c8')) {
                    lineWidth = font.charWidth('\u54c8');
                }
                String rest = text;
                int pos = 0;
                int usedWidth = 0;
                Vector lines = new Vector();
                // Control characters are edited out of rest and the loop continues at the same
                // pos. A line is cut by taking rest.substring(0, pos) and restarting with pos and
                // usedWidth at zero.
                while (rest.length() > pos) {
                    char ch = rest.charAt(pos);
                    switch (ch) {
                        case '\b': {
                            StringBuffer buffer = new StringBuffer(rest);
                            buffer.deleteCharAt(pos);
                            rest = buffer.toString();
                            continue;
                        }
                        case '\t': {
                            StringBuffer buffer = new StringBuffer(rest);
                            buffer.deleteCharAt(pos);
                            // A tab becomes two U+3000 characters, which are then measured like
                            // any other character.
                            buffer.insert(pos, "\u3000\u3000");
                            rest = buffer.toString();
                            continue;
                        }
                        case '\n':
                            lines.addElement(rest.substring(0, pos));
                            rest = rest.substring(pos + 1);
                            usedWidth = 0;
                            pos = 0;
                            continue;
                        case '\f': {
                            // Text before a form feed is closed as its own line first, so the
                            // marker always stands alone between lines.
                            if (pos > 0) {
                                lines.addElement(rest.substring(0, pos));
                                rest = rest.substring(pos);
                                usedWidth = 0;
                                pos = 0;
                            }
                            StringBuffer buffer = new StringBuffer(rest);
                            buffer.deleteCharAt(pos);
                            rest = buffer.toString();
                            // page-break marker, handled by paginate
                            lines.addElement("\u4e0b\u4e00\u9875");
                            continue;
                        }
                        case '\r': {
                            StringBuffer buffer = new StringBuffer(rest);
                            buffer.deleteCharAt(pos);
                            rest = buffer.toString();
                            continue;
                        }
                        default:
                            // A line ends before the first character that would push it past
                            // lineWidth. For example, lineWidth 100 with 12-pixel characters takes
                            // 8 characters (96 pixels), and the ninth starts the next line. The
                            // minimum width set above lets any character no wider than the
                            // reference one fit on an empty line, so this cut always makes
                            // progress.
                            if (usedWidth + font.charWidth(ch) > lineWidth) {
                                lines.addElement(rest.substring(0, pos));
                                rest = rest.substring(pos);
                                usedWidth = 0;
                                pos = 0;
                                continue;
                            }
                            usedWidth += font.charWidth(ch);
                            pos++;
                            continue;
                    }
                }
                // The remaining text becomes the last line, even when it is empty after a trailing
                // newline.
                lines.addElement(rest);
                wrapped = new String[lines.size()];
                lines.copyInto(wrapped);
            }
            // Lines per page is how many font heights fit in maxHeight; for example, 100 / 16
            // gives 6.
            TextPager.pages = paginate(wrapped, maxHeight / GameUtil.getFontHeight());
            TextPager.currentPage = 0;
            TextPager.currentLine = 0;
            TextPager.revealedChars = 0;
            if (revealAll) {
                showAllLines();
            }
            TextPager.revealAll = false;
        }
        // revealed is read before the counters change, so this call draws the state from before
        // its own increment.
        int revealed = TextPager.revealedChars;
        g.setFont(GameUtil.font);
        g.setColor(color);
        for (int j = 0; j < TextPager.pages[TextPager.currentPage].length; ++j) {
            if (j < TextPager.currentLine) {
                g.drawString(TextPager.pages[TextPager.currentPage][j], x, y + GameUtil.getFontHeight() * j, 20);
            }
        }
        // the current line is revealed one character per call
        if (TextPager.currentLine < TextPager.pages[TextPager.currentPage].length) {
            if (revealed > 0) {
                g.drawSubstring(TextPager.pages[TextPager.currentPage][TextPager.currentLine], 0, revealed, x, y + GameUtil.getFontHeight() * TextPager.currentLine, 20);
            }
            // A line of length 3 is shown with 0, 1, 2 and then 3 characters over four calls. The
            // call that shows all 3 moves currentLine on and clears the counter, and after that
            // the line is drawn by the loop above.
            if (revealed < TextPager.pages[TextPager.currentPage][TextPager.currentLine].length()) {
                ++TextPager.revealedChars;
            } else {
                TextPager.revealedChars = 0;
                ++TextPager.currentLine;
            }
        }
    }
    
    public static void drawTextBox(Graphics g, String text, int x, int y, int width, int maxHeight, boolean unused, int color) {
        try {
            // The line width is width minus the width of one measured glyph minus 6, and x centres
            // that box in 240. For example, width 200 and a 12-pixel glyph give a line width of
            // 182 and x = (240 - 186 + 6) >> 1 = 30. Any exception from drawing is caught and
            // printed.
            drawPagedText(g, text, color, (240 - (width - 2 - GameUtil.font.stringWidth("\u8fdb")) + 6) >> 1, y, width - GameUtil.font.stringWidth("\u8fdb") - 6, maxHeight);
        } catch (Exception msg) {
            System.out.println("drawPrint \u51fa\u9519= " + msg);
        }
    }
    
    /**
     * Makes every line of the current page visible at once; it does nothing while pages is null.
     * The cast stores the count in the byte field.
     */
    public static void showAllLines() {
        if (TextPager.pages == null) {
            return;
        }
        TextPager.currentLine = (byte)TextPager.pages[TextPager.currentPage].length;
    }
    
    /**
     * True only when pages exist and every line of the current page has been fully revealed.
     */
    public static boolean isPageDone() {
        if (TextPager.pages != null) {
            if (TextPager.currentLine >= TextPager.pages[TextPager.currentPage].length) {
                return true;
            }
            return false;
        }
        return false;
    }
    
    /**
     * Needs pages already built by drawPagedText. It moves to the next page and restarts the
     * reveal there; on the last page it changes nothing and returns false.
     */
    public static boolean nextPage() {
        if (TextPager.currentPage < TextPager.pages.length - 1) {
            ++TextPager.currentPage;
            TextPager.revealedChars = 0;
            TextPager.currentLine = 0;
            return true;
        }
        return false;
    }
    
    /**
     * Drops the current pages so the next drawPagedText call wraps its text again; showAll makes
     * that first page appear in full at once.
     */
    public static void reset(boolean showAll) {
        TextPager.pages = null;
        TextPager.revealAll = showAll;
    }
    
    // a page ends after maxLines lines, at the last line, or at a page-break marker
    private static String[][] paginate(final String[] lines, final int maxLines) {
        // Two passes apply the same rules: the first counts pages so the array can be sized, the
        // second fills them. Example with maxLines 2 and lines a, b, marker, c, d, e: a and b
        // close page 1, and the marker is skipped because no line is pending. Then c and d close
        // page 2, and e closes page 3 as the last line.
        final Vector currentPage = new Vector();
        int pageCount = 0;
        int lineCount = 0;
        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].equals("\u4e0b\u4e00\u9875")) {
                // A marker with no pending lines, at the start or right after a page closed, is
                // dropped, so no page is empty.
                if (lineCount == 0) {
                    continue;
                }
            } else {
                ++lineCount;
                // lineCount returns to zero whenever a page closes, so this test is just lineCount
                // reaching maxLines.
                if (lineCount % maxLines != 0 && i != lines.length - 1) {
                    continue;
                }
            }
            ++pageCount;
            lineCount = 0;
        }
        // At least one page is allocated even when no line closes a page, for example when the
        // input holds only markers.
        if (pageCount == 0) {
            pageCount = 1;
        }
        final String[][] resultPages = new String[pageCount][];
        int pageIndex = 0;
        lineCount = 0;
        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].equals("\u4e0b\u4e00\u9875")) {
                if (lineCount == 0) {
                    continue;
                }
            } else {
                ++lineCount;
                currentPage.addElement(lines[i]);
                if (lineCount % maxLines != 0 && i != lines.length - 1) {
                    continue;
                }
            }
            // Reached when a page closes: the collected lines are copied into a new array, and the
            // vector is emptied for the next page.
            resultPages[pageIndex] = new String[currentPage.size()];
            currentPage.copyInto(resultPages[pageIndex]);
            currentPage.removeAllElements();
            ++pageIndex;
            lineCount = 0;
        }
        System.gc();
        return resultPages;
    }
    
    public static void drawOutlinedText(final Graphics g, final String text, int x, final int y, final int textColor, final int outlineColor, final int anchor) {
        // An x of -1 centres the text in the 240-pixel width; for example, a 100-pixel string gets
        // x = 70.
        if (x == -1) {
            x = (240 - GameUtil.font.stringWidth(text)) / 2;
        }
        g.setFont(GameUtil.font);
        // The clip is reset to the full 240x320 area so that a clip set earlier cannot cut the
        // text.
        g.setClip(0, 0, 240, 320);
        // A negative outlineColor skips the outline. Otherwise the text is drawn one pixel left,
        // right, up and down in that colour before the main text goes on top.
        if (outlineColor >= 0) {
            g.setColor(outlineColor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x, y + 1, anchor);
            g.drawString(text, x, y - 1, anchor);
        }
        g.setColor(textColor);
        g.drawString(text, x, y, anchor);
    }
    
    /**
     * Works like drawOutlinedText but keeps whatever clip the caller has set.
     */
    public static void drawOutlinedTextNoClip(final Graphics g, final String text, int x, final int y, final int textColor, final int outlineColor, final int anchor) {
        if (x == -1) {
            x = (240 - GameUtil.font.stringWidth(text)) / 2;
        }
        g.setFont(GameUtil.font);
        if (outlineColor >= 0) {
            g.setColor(outlineColor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x, y + 1, anchor);
            g.drawString(text, x, y - 1, anchor);
        }
        g.setColor(textColor);
        g.drawString(text, x, y, anchor);
    }
    
    public static void drawTwoLabels(final Graphics g, final String leftText, final String rightText, final int leftX, final int rightX, final int y, final int unused1, final int unused2) {
        // Both labels use the same colours on one row. 0x24 is BOTTOM|LEFT, so leftText starts at
        // leftX; 0x28 is BOTTOM|RIGHT, so rightText ends at rightX.
        drawOutlinedText(g, leftText, leftX, y, 15597476, 6362880, 0x24);
        drawOutlinedText(g, rightText, rightX, y, 15597476, 6362880, 0x28);
    }
    
    public static void drawListPage(final Graphics g, final String[] lines, final int unused1, final int unused2, final Image unused3, final Image unused4) {
        int count = 0;
        // Items per page is the number of rows of font height plus 2 that fit in 220 pixels, minus
        // one; a 16-pixel font gives 220 / 18 - 1 = 11.
        int itemsPerPage = 220 / (GameUtil.getFontHeight() + 2) - 1;
        // The page count is lines.length divided by itemsPerPage, rounded up: 25 lines at 11 per
        // page give 3 pages.
        if (lines.length % itemsPerPage == 0) {
            TextPager.listPageCount = lines.length / itemsPerPage;
        } else {
            TextPager.listPageCount = lines.length / itemsPerPage + 1;
        }
        // The last page draws only the leftover lines. On page index 2 of 25 lines, 3 * 11 = 33 >=
        // 25, so count is 25 - 22 = 3.
        if ((TextPager.listPage + 1) * itemsPerPage >= lines.length) {
            count = lines.length - itemsPerPage * TextPager.listPage;
        } else {
            count = itemsPerPage;
        }
        g.setFont(GameUtil.font);
        for (int k = 0; k < count; ++k) {
            g.setColor(0xffffff);
            g.drawString(lines[k + TextPager.listPage * itemsPerPage], 120, 50 + k * (GameUtil.getFontHeight() + 2), 17);
        }
        // The label is one-based, such as "3/3", and is drawn near the bottom edge.
        String pageNum = String.valueOf(TextPager.listPage + 1) + "/" + TextPager.listPageCount;
        drawOutlinedText(g, pageNum, 120, 320 - GameUtil.getFontHeight() - 5, 15597476, 6362880, 20);
    }
    
    public static void prevListPage() {
        if (TextPager.listPage > 0) {
            --TextPager.listPage;
        }
    }
    
    public static void nextListPage() {
        // The bound comes from the latest drawListPage call, so the list must have been drawn
        // before this limit applies.
        if (TextPager.listPage < TextPager.listPageCount - 1) {
            ++TextPager.listPage;
        }
    }
    
    public static void resetListPage() {
        TextPager.listPage = 0;
    }
    
    static {
        TextPager.slideOffset = 0;
        TextPager.listPage = 0;
        TextPager.listPageCount = 0;
    }
}
