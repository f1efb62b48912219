/*
 * Draws the letter grid on a white background with coloured bands over found words and over the
 * current selection, and maps touches to clamped 1-based cells that it passes to Main. Cell size,
 * view size and radii are static, so all instances share them. drawBoard measures the canvas once,
 * and again only after resetSizing. On every draw it then reloads the font sizes, lets
 * updateFontSize set the text size and radii, and paints the background, the found-word bands, the
 * selection band and the letters, in that order.
 */
package com.bellatro.wordsearchfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;
import android.view.MotionEvent;
import android.view.View;

class WordSearchView extends View {
    /**
     * Pixel size of one cell; these starting values apply only until drawBoard sizes the grid from
     * the canvas.
     */
    private static float cellWidth = 22.0f;
    private static float cellHeight = 16.0f;
    /**
     * Band half-widths and tip radii; updateFontSize overwrites both from the measured "W" before
     * any segment is drawn.
     */
    private static float dotRadiusLandscape = cellWidth / 3;
    private static float dotRadiusPortrait = cellWidth / 4;
    private static float halfCellWidth = cellWidth / 2;
    private static float halfCellHeight = cellHeight / 2;
    /**
     * 0.707 is about 1/√2, so these offsets put a diagonal band's corners on its tip circle at 45
     * degrees; each Alt value uses the same formula as its partner.
     */
    private static float diagOffsetLandscape = dotRadiusLandscape * 0.707f;
    private static float diagOffsetLandscapeAlt = dotRadiusLandscape * 0.707f;
    private static float diagOffsetPortrait = dotRadiusPortrait * 0.707f;
    private static float diagOffsetPortraitAlt = dotRadiusPortrait * 0.707f;
    private static final Rect clipBounds = new Rect();
    /**
     * Static, so one resetSizing call makes the next drawBoard of any instance measure again.
     */
    private static boolean needsSizing = true;
    static float viewWidth = 0.0f;
    static float viewHeight = 0.0f;
    private ShapeDrawable background = null;
    /**
     * One oval and one path are reused for every segment, with colour and bounds set again for
     * each draw.
     */
    private final ShapeDrawable dotShape = new ShapeDrawable(new OvalShape());
    private final Path linePath = new Path();
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    /**
     * Bounds of a "W" at the current text size, set in updateFontSize and read by drawLetters for
     * vertical centring.
     */
    private final Rect textBounds = new Rect();
    private int fontSizeVSmall;
    private int fontSizeSmall;
    private int fontSizeMid;
    private int fontSizeLarge;

    // onDraw helpers

    private int drawFoundWords(Canvas canvas) {
        // Found word i is drawn in palette colour i, and the count is returned so the selection
        // takes the next colour: with three found words it uses colours 0 to 2 and returns 3.
        int paletteIndex = 0;
        for (int i = 0; i < GameState.board.foundCount; ++i) {
            drawSegment(GameState.board.pathStartRow[i], GameState.board.pathStartCol[i],
                    GameState.board.pathEndRow[i], GameState.board.pathEndCol[i],
                    paletteColor(paletteIndex++), canvas);
        }
        return paletteIndex;
    }

    private void drawHighlight(Canvas canvas, int paletteIndex) {
        // Coordinates are 1-based, so any value of 0 or below counts as no selection and nothing
        // is drawn.
        if (GameState.board.originRow <= 0 || GameState.board.originCol <= 0
                || GameState.board.targetRow <= 0 || GameState.board.targetCol <= 0) {
            return;
        }
        drawSegment(GameState.board.originRow, GameState.board.originCol,
                GameState.board.targetRow, GameState.board.targetCol,
                paletteColor(paletteIndex), canvas);
    }

    private void drawLetters(Canvas canvas) {
        // Centres the glyph height in the cell: with cellHeight 40 and a W 20 pixels tall, the
        // offset is 10, so row 1's baseline sits at 30 and the glyph spans 10 to 30.
        final float baselineOffset = (cellHeight - textBounds.height()) / 2.0f;
        float currentY = cellHeight + 0.0f;
        for (int row = 1; row <= GameState.board.getRows(); ++row) {
            // Starts at the centre of column 1; each letter is shifted left by half its measured
            // width so that it is centred on that x.
            float currentX = halfCellWidth + 0.0f;
            for (int col = 1; col <= GameState.board.getCols(); ++col) {
                final String letter = String.valueOf(GameState.board.getCell(row, col));
                canvas.drawText(letter, currentX - textPaint.measureText(letter) / 2.0f, currentY - baselineOffset, textPaint);
                currentX += cellWidth;
            }
            currentY += cellHeight;
        }
    }

    private int paletteColor(int paletteIndex) {
        // Past the 16 base colours, index / 16 picks a channel shift and index % 16 picks the base
        // colour; index 17 gives cycle 1 and base 1, and subtracts 0x100000, which is 0x10 in the
        // red byte position.
        if (paletteIndex >= highlightColors.length) {
            final int cycle = paletteIndex / highlightColors.length;
            final int index = paletteIndex % highlightColors.length;
            switch (cycle) {
                case 0:
                case 1:
                    return highlightColors[index] - 0x100000;
                case 2:
                    return highlightColors[index] - 0x1000;
                case 3:
                    return highlightColors[index] - 0x10;
                case 4:
                    return highlightColors[index] + 0x100000;
                case 5:
                    return highlightColors[index] + 0x1000;
                case 6:
                    return highlightColors[index] + 0x10;
                default:
                    // Cycles 7 and above all add 0x10 in each of the red, green and blue
                    // positions.
                    return highlightColors[index] + 0x101010;
            }
        } else {
            return highlightColors[paletteIndex];
        }
    }

    // Highlight colours for found words; later words use shifted variants
    private final static int[] highlightColors = {
            -5323057, -2185820, -38559, -19641, -6918186, -8937781,
            -16531396, -3158076, -6254509, -3434039, -8921737, -11812,
            -5005643, -5137191, -746814, -131770
    };

    private void updateFontSize() {
        // Picks a base size from the larger board side: tablets step down above 11 and again above
        // 15, phones above 11 and above 13, with a separate choice for portrait and landscape at
        // each step.
        int maxSize = Math.max(GameState.board.rows, GameState.board.cols);
        int fontSize;
        if (Main.isTablet600 || Main.isTablet720) {
            fontSize = maxSize > 15 ? (Main.isPortrait ? fontSizeSmall : fontSizeVSmall)
                    : (maxSize > 11 ? (Main.isPortrait ? fontSizeMid : fontSizeSmall)
                    : (Main.isPortrait ? fontSizeLarge : fontSizeSmall));
        } else {
            fontSize = maxSize > 13 ? (Main.isPortrait ? fontSizeSmall : fontSizeVSmall)
                    : (maxSize > 11 ? (Main.isPortrait ? fontSizeMid : fontSizeSmall)
                    : (Main.isPortrait ? fontSizeLarge : fontSizeSmall));
        }
        // A base of 30 with textSizeIndex -2 gives 28, and the result is always held between 12
        // and 128.
        fontSize = Math.min(Math.max(fontSize + GameState.textSizeIndex, 12), 128);
        textPaint.setTextSize(fontSize);
        textPaint.setFakeBoldText(false);
        textPaint.setColor(Color.BLUE);
        // The radii come from this "W" using integer division, so a height of 21 gives 21 * 3 / 4
        // = 15.
        textPaint.getTextBounds("W", 0, 1, textBounds);
        // In landscape the two fields swap, so drawSegment, which picks its field by orientation,
        // uses three quarters of the W height for every band; in portrait, vertical bands use half
        // its width.
        if (Main.isPortrait) {
            dotRadiusLandscape = textBounds.height() * 3 / 4;
            dotRadiusPortrait = textBounds.width() / 2;
        } else {
            dotRadiusPortrait = textBounds.height() * 3 / 4;
            dotRadiusLandscape = textBounds.width() / 2;
        }
        diagOffsetLandscape = dotRadiusLandscape * 0.707f;
        diagOffsetLandscapeAlt = dotRadiusLandscape * 0.707f;
        diagOffsetPortrait = dotRadiusPortrait * 0.707f;
        diagOffsetPortraitAlt = dotRadiusPortrait * 0.707f;
    }


    private void initBackground() {
        // The path spans 17 cells at the current static cell size, but PathShape scales it to the
        // bounds set in drawBoard, so it fills the whole view.
        float w = cellWidth * 17;
        float h = cellHeight * 17;
        Path bgPath = new Path();
        bgPath.moveTo(0, h);
        bgPath.lineTo(w, h);
        bgPath.lineTo(w, 0);
        bgPath.lineTo(0, 0);
        bgPath.close();
        background = new ShapeDrawable(new PathShape(bgPath, w, h));
        background.getPaint().setColor(Color.WHITE);
    }

    WordSearchView(Context activity) {
        super(activity);
        // Only the background is built here; cell sizes come from drawBoard.
        initBackground();
    }

    private void drawSegment(int row1, int col1, int row2, int col2, int color, Canvas canvas) {
        // Each end maps to its cell centre, so column 3 with 40-pixel cells gives x = 2 * 40 + 20
        // = 100.
        float x1 = (col1 - 1) * cellWidth + 0 + halfCellWidth;
        float y1 = 0 + row1 * cellHeight - halfCellHeight;
        float x2 = (col2 - 1) * cellWidth + 0 + halfCellWidth;
        float y2 = 0 + row2 * cellHeight - halfCellHeight;
        // Vertical bands always use this radius; the horizontal and diagonal cases may replace it
        // below.
        float radius = dotRadiusPortrait;
        float ax, ay;
        float bx, by;
        float cx, cy;
        float dx, dy;

        if (col1 == col2) { // vertical
            if (Main.isPortrait) {
                // Lengthen the segment a little at both ends
                if (y1 > y2) {
                    // These shifted ends also move the tip circles, because the dots are drawn at
                    // y1 and y2.
                    y1 += 10;
                    y2 -= 10;
                } else {
                    y1 -= 10;
                    y2 += 10;
                }
            }
            // Corners A and B run along one side of the line and C and D come back along the
            // other, giving a rectangle radius wide on each side.
            ax = x1 - radius - 0.5f;
            ay = y1;
            bx = ax;
            by = y2;
            cx = x1 + radius;
            cy = y2;
            dx = cx;
            dy = y1;
        } else if (row1 == row2) { // horizontal
            if (Main.isPortrait) {
                radius = dotRadiusLandscape;
            }
            ax = x1;
            ay = y1 + radius;
            bx = x2;
            by = y2 + radius;
            cx = x2;
            cy = y2 - radius;
            dx = x1;
            dy = y1 - radius;
        } else { // diagonal
            float dr = dotRadiusPortrait;
            float dOffset = diagOffsetPortrait;
            float dOffsetAlt = diagOffsetPortraitAlt;
            if (Main.isPortrait) {
                dr = dotRadiusLandscape;
                dOffset = diagOffsetLandscape;
                dOffsetAlt = diagOffsetLandscapeAlt;
            }

            // The swap only feeds the direction test: x1 to y2 were computed before it and the
            // band is symmetric about its line, so the shape is the same either way.
            if (row1 > row2) { // order the cells top-down to find the direction
                int tmp = row1;
                row1 = row2;
                row2 = tmp;
                tmp = col1;
                col1 = col2;
                col2 = tmp;
            }

            // After the swap row1 < row2, so this branch is the down-right diagonal and the else
            // branch is the down-left one; each offsets its corners perpendicular to the line.
            if (col1 < col2 && row1 < row2) { // down
                ax = x1 - dOffsetAlt;
                ay = y1 + dOffset;
                bx = x2 - dOffsetAlt;
                by = y2 + dOffset;
                cx = x2 + dOffsetAlt;
                cy = y2 - dOffset - 1;
                dx = x1 + dOffsetAlt;
                dy = y1 - dOffset - 1;
            } else { // up
                ax = x1 - dOffsetAlt;
                ay = y1 - dOffset - 1;
                bx = x2 - dOffsetAlt;
                by = y2 - dOffset - 1;
                cx = x2 + dOffsetAlt;
                cy = y2 + dOffset;
                dx = x1 + dOffsetAlt;
                dy = y1 + dOffset;
            }

            // reload radius
            radius = dr;
        }

        // Draw the band joining both ends
        linePath.reset();
        linePath.moveTo(ax, ay);
        linePath.lineTo(bx, by);
        linePath.lineTo(cx, cy);
        linePath.lineTo(dx, dy);
        linePath.close();
        linePaint.setColor(color);
        canvas.drawPath(linePath, linePaint);

        // Draw the tips
        dotShape.getPaint().setColor(color);
        // Each tip is a circle of the chosen radius centred on an end, with bounds truncated to
        // whole pixels, which rounds off both ends of the band.
        dotShape.setBounds((int) (x1 - radius), (int) (y1 - radius), (int) (x1 + radius), (int) (y1 + radius));
        dotShape.draw(canvas);
        dotShape.setBounds((int) (x2 - radius), (int) (y2 - radius), (int) (x2 + radius), (int) (y2 + radius));
        dotShape.draw(canvas);
    }

    void drawBoard(Canvas canvas, boolean showHighlight, boolean showFoundWords) {
        // The clip bounds give the view size, and dividing it by the board's columns and rows
        // gives the cell size: a 480 by 480 view with a 12 by 12 board gives 40-pixel cells.
        if (needsSizing) {
            canvas.getClipBounds(clipBounds);
            viewWidth = Math.abs(clipBounds.left - clipBounds.right);
            viewHeight = Math.abs(clipBounds.bottom - clipBounds.top);
            needsSizing = false;
            cellWidth = viewWidth / GameState.board.cols;
            cellHeight = viewHeight / GameState.board.rows;
            halfCellWidth = cellWidth / 2;
            halfCellHeight = cellHeight / 2;
        }

        fontSizeVSmall = getResources().getDimensionPixelSize(R.dimen.myFontSizeVSmall);
        fontSizeSmall = getResources().getDimensionPixelSize(R.dimen.myFontSizeSmall);
        fontSizeMid = getResources().getDimensionPixelSize(R.dimen.myFontSizeMid);
        fontSizeLarge = getResources().getDimensionPixelSize(R.dimen.myFontSizeLarge);

        background.setBounds(0, 0, (int) viewWidth, (int) viewHeight);
        background.draw(canvas);

        // Must run before any band is drawn, since it sets the radii that drawSegment uses.
        updateFontSize();

        int paletteIndex = 0;
        if (showFoundWords) {
            paletteIndex = drawFoundWords(canvas);
        }
        if (showHighlight) {
            drawHighlight(canvas, paletteIndex);
        }
        // Letters are drawn last so they stay visible on top of the bands.
        drawLetters(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // clamp touches to the grid
        float touchX = event.getX();
        float touchY = event.getY();

        // Converts pixels to 1-based cells: x = 95 with 40-pixel cells gives 1 + 2 = 3. The clamps
        // below send touches past an edge, or slightly negative, to the edge cell.
        int col = 1 + (int) (touchX / cellWidth);
        int row = 1 + (int) (touchY / cellHeight);
        if (col < 1) {
            col = 1;
        } else if (col > GameState.board.getCols()) {
            col = GameState.board.getCols();
        }
        if (row < 1) {
            row = 1;
        } else if (row > GameState.board.getRows()) {
            row = GameState.board.getRows();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches are ignored while ViewStack.hasBlockingOverlay() is true.
                if (!ViewStack.hasBlockingOverlay()) Main.onTouchStart(row, col);
                break;

            case MotionEvent.ACTION_MOVE:
                if (!ViewStack.hasBlockingOverlay()) Main.onTouchMove(row, col);
                break;

            case MotionEvent.ACTION_UP:
                if (!ViewStack.hasBlockingOverlay()) Main.onTouchEnd(ActivityHolder.getPrimaryActivity().get(), row, col);
                break;

            default:
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the move and up events of
        // the gesture coming to this view.
        return true;
    }

    void resetSizing() {
        // Does not redraw; the new size is measured on the next drawBoard call.
        needsSizing = true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Normal drawing always shows both the found words and the current selection.
        drawBoard(canvas, true, true);
    }
}
