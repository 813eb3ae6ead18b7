/*
 * Draws a spreadsheet grid and the text of the visible cells into an off-screen image, then paints
 * it with the current selections on top. Mouse presses and drags build a main selection,
 * Ctrl-drawn extra selections, a moved copy of the selection, or a fill range dragged from the
 * corner handle. Dragging past the panel edge starts a timer that scrolls the organizer's origin
 * and keeps extending the drag. On release, background workers move or copy the cells through the
 * organizer. The drawing methods use `linegfx`, which exists only after the first
 * `paintComponent`, and they read the organizer's origin and visible first column and row.
 */
package spreadsheet.ss;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.Timer;

import utilities.SwingWorker;

public class CellCanvas extends JPanel implements ActionListener,
		MouseListener, MouseMotionListener {

	/**
	 * Supplies column and row pixel positions, the scroll origin, the first visible column and
	 * row, the cells and the input field; the constructor registers this canvas with it.
	 */
	Organizer organizer;

	/**
	 * Size of the off-screen image, refreshed in paintComponent whenever the panel is resized;
	 * every drawing loop stops at these bounds.
	 */
	public int width;

	public int height;

	boolean selecting = false;

	/**
	 * Set when a press lands on the corner handle; cleared by a plain release or by
	 * CopyRangeWorker, not by the copying release itself.
	 */
	boolean copying = false;

	/**
	 * Set by a Ctrl-press inside the selection and cleared only by MoveSelectionWorker after the
	 * cells have moved.
	 */
	boolean moving = false;

	Selection selection;

	/**
	 * Fill target computed by setCopyingSelection; null while the pointer is inside the source
	 * range.
	 */
	Selection copyingSelection;

	/**
	 * The selection shifted by the drag offset; it is painted grey and becomes the selection once
	 * the move finishes.
	 */
	Selection movingSelection;

	/**
	 * The Ctrl-drawn range currently being stretched; it is also held in extraSelections and is
	 * set back to null on release.
	 */
	Selection additionalSelection;

	BufferedImage lines;

	/**
	 * Graphics for `lines`, painted in lineColor; it stays null until the first paintComponent.
	 */
	Graphics2D linegfx;

	/**
	 * Anchor column and row for drags; for a copy drag they are the selection's lower-right cell,
	 * not the pressed cell.
	 */
	int downI;

	int downJ;

	int activeI = 0;

	int activeJ = 0;

	int lastActiveI = 0;

	int lastActiveJ = 0;

	/**
	 * Cell under the last press, as {column, row}.
	 */
	int[] downLocation;

	/**
	 * Scrolling up.
	 */
	static final int UP = 0;

	/**
	 * Scrolling down.
	 */
	static final int DOWN = 1;

	/**
	 * Scrolling left.
	 */
	static final int LEFT = 2;

	/**
	 * Scrolling right.
	 */
	static final int RIGHT = 3;

	/**
	 * Not scrolling at all.
	 */
	static final int STILL = -1;

	boolean scrolling = false;

	/**
	 * Current auto-scroll direction; it is set for only one axis at a time and is reset to STILL
	 * on every release.
	 */
	int direction = STILL;

	/**
	 * Pointer position outside the panel, replayed through dragAction on every timer tick.
	 */
	int scrollingX;

	int scrollingY;

	Vector extraSelections;

	/**
	 * Ranges touched by the last move ({target, source}) or copy ({target}); null before the first
	 * one.
	 */
	Vector undoSelections;

	/**
	 * Six-pixel handle at the selection's lower-right corner, recomputed on each paint; a press
	 * inside it starts a copy drag.
	 */
	Rectangle grabToCopy;

	Timer timer;

	Color lineColor = new Color(0.4f, 0.4f, 0.4f);

	public CellCanvas(Organizer organizer) {
		super();
		setBackground(Color.white);
		this.organizer = organizer;
		// setActiveCell runs only after the canvas is registered, so the panel starts with cell
		// (0, 0) active and selection already non-null.
		this.organizer.setCanvas(this);
		setActiveCell(0, 0);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	/**
	 * Clears the image from the left edge of column i to the right border and redraws the grid
	 * there; drawCols ignores its argument and rewrites the text of every visible column.
	 */
	public void widen(int i) {
		int left = organizer.getPositionX(i) - organizer.originX;
		linegfx.clearRect(left, 0, width - left, height);
		drawCols(i);
		drawVerticalLines(i);
		drawHorizontalLines(organizer.visibleTop);
	}

	/**
	 * Same as widen, but clears everything below the top edge of row j before redrawing.
	 */
	public void heighten(int j) {
		int top = organizer.getPositionY(j) - organizer.originY;
		linegfx.clearRect(0, top, width, height - top);
		drawCols(0);
		drawVerticalLines(organizer.visibleLeft);
		drawHorizontalLines(j);
	}

	/**
	 * Paints the contents of the visible cells, starting at the first visible
	 * column and row.
	 */
	public void drawCols(int i) {
		// The argument is overwritten with visibleLeft. For each column, a child graphics is
		// translated to one pixel inside the column's left edge and the first row's top, and
		// clipped to the column width minus 2, so text never covers grid lines. Example: a column
		// at sheet x 100 with originX 40 draws its text from panel x 61. The clip height reaches
		// past the panel bottom, so the last, partly visible row is not cut short.
		int oldj;
		int j = oldj = organizer.visibleTop;
		int left;
		int top = organizer.getPositionY(j) - organizer.originY + 1;
		i = organizer.visibleLeft;
		left = organizer.getPositionX(i) - organizer.originX;
		while (left < width) {
			Graphics2D contentGraphics;
			contentGraphics = (Graphics2D) linegfx.create();
			contentGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			contentGraphics.translate(left + 1, top);
			int contentWidth = organizer.getCellWidth(i) - 2;
			contentGraphics.clipRect(0, 0, contentWidth, height
					+ organizer.getCellHeight(j));
			int contentHeight;
			int rowTop = organizer.getPositionY(j) - organizer.originY;
			while (rowTop < height) {
				// Both branches move down by the full row height (contentHeight + 2 equals
				// getCellHeight(j)), so rows stay aligned whether or not a cell has text.
				if (organizer.isCellEmpty(i, j))
					contentGraphics.translate(0, organizer.getCellHeight(j));
				else {
					contentHeight = organizer.getCellHeight(j) - 2;
					organizer.cells[i][j].drawString(contentGraphics,
							contentWidth, contentHeight);
					contentGraphics.translate(0, contentHeight + 2);
				}
				j++;
				rowTop = organizer.getPositionY(j) - organizer.originY;
			}
			contentGraphics.dispose();
			// Every column restarts at the first visible row.
			j = oldj;
			i++;
			left = organizer.getPositionX(i) - organizer.originX;
		}
	}

	public void drawLines() { // Clears and then re-draws the cell text and the
		// grid lines into the line graphics.
		linegfx.clearRect(0, 0, width, height);
		drawCols(organizer.visibleLeft);
		// Draw the grid.
		drawVerticalLines(organizer.visibleLeft);
		drawHorizontalLines(organizer.visibleTop);
	}

	/**
	 * getPositionX(i) is column i's left edge in sheet pixels; subtracting originX gives the panel
	 * x. Lines are drawn until a boundary reaches the right border.
	 */
	public void drawVerticalLines(int i) {
		int left = organizer.getPositionX(i) - organizer.originX;
		while (left < width) {
			linegfx.drawLine(left, 0, left, height);
			i++;
			left = organizer.getPositionX(i) - organizer.originX;
		}
	}

	public void drawHorizontalLines(int j) {
		int top = organizer.getPositionY(j) - organizer.originY;
		while (top < height) {
			linegfx.drawLine(0, top, width, top);
			j++;
			top = organizer.getPositionY(j) - organizer.originY;
		}
	}

	public void moveHorizontally() {
		// The guard covers calls made before the first paint has created the image.
		if (linegfx == null)
			return;
		linegfx.clearRect(0, 0, width, height);
		drawCols(organizer.visibleLeft);
		drawVerticalLines(organizer.visibleLeft);
		drawHorizontalLines(organizer.visibleTop);
		repaint();
	}

	public void moveVertically() {
		if (linegfx == null)
			return;
		linegfx.clearRect(0, 0, width, height);
		drawCols(organizer.visibleLeft);
		drawVerticalLines(organizer.visibleLeft);
		drawHorizontalLines(organizer.visibleTop);
		repaint();
	}

	public int[] getActiveCoordinates() {
		// A fresh {column, row} array on each call, so callers cannot change the active cell
		// through it.
		int[] coords = new int[2];
		coords[0] = activeI;
		coords[1] = activeJ;
		return coords;
	}

	public void paintComponent(Graphics gfx) {
		super.paintComponent(gfx);
		Graphics2D graph = (Graphics2D) gfx;
		graph.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		Dimension size = this.getSize();
		// The image is rebuilt only on the first paint or after a resize; later paints just copy
		// it to the screen.
		if (lines == null || width != size.width || height != size.height) {
			width = size.width;
			height = size.height;
			lines = (BufferedImage) this.createImage(width, height);
			linegfx = lines.createGraphics();
			linegfx.setPaint(lineColor);
			drawLines();
		}
		graph.clearRect(0, 0, width, height);
		graph.drawImage(lines, 0, 0, this);
		if (null == selection)
			return;
		Rectangle rect = getBounds();
		// One pixel larger than the panel on each side, so clipped outlines still show their edges
		// at the panel border.
		Rectangle boundingBox = new Rectangle(-1, -1, rect.width + 2,
				rect.height + 2);
		if (selection != null) {
			int[] c = selection.getUpperLeft();
			int[] d = selection.getLowerRight();
			graph.setColor(Color.black);
			// Outline is inset one pixel inside the grid lines: its width runs from column c[0]'s
			// left edge to column d[0]+1's left edge (the right edge of d[0]), minus 2.
			graph
					.draw(new Rectangle(
							organizer.getPositionX(c[0]) + 1
									- organizer.originX,
							organizer.getPositionY(c[1]) + 1
									- organizer.originY,
							organizer.getPositionX(d[0] + 1)
									- organizer.getPositionX(c[0]) - 2,
							organizer.getPositionY(d[1] + 1)
									- organizer.getPositionY(c[1]) - 2)
							.intersection(boundingBox));
			// Starts 5 pixels left of and above the lower-right grid corner and is 6 pixels wide,
			// so it reaches one pixel past that corner.
			grabToCopy = new Rectangle(
					organizer.getPositionX(d[0] + 1) - 5 - organizer.originX,
					organizer.getPositionY(d[1] + 1) - 5 - organizer.originY, 6,
					6);
			Rectangle r = grabToCopy.intersection(boundingBox);
			graph.fill(r);
			graph.setColor(Color.white);
			graph.draw(r);
			if (movingSelection != null) {
				c = movingSelection.getUpperLeft();
				d = movingSelection.getLowerRight();
				graph.setColor(new Color(204, 204, 204));
				// The grey fill covers the grid lines inside the target, so the lines from its
				// second row and column onward are redrawn across the whole panel.
				graph
						.fillRect(
								organizer.getPositionX(c[0]) + 1
										- organizer.originX,
								organizer.getPositionY(c[1]) + 1
										- organizer.originY, organizer
										.getPositionX(d[0] + 1)
										- organizer.getPositionX(c[0]) - 2,
								organizer.getPositionY(d[1] + 1)
										- organizer.getPositionY(c[1]) - 2);
				graph.setColor(lineColor);
				int i = c[0] + 1;
				int j = c[1] + 1;
				while (organizer.getPositionY(j) < organizer.originY + height) {
					graph.drawLine(0, organizer.getPositionY(j)
							- organizer.originY, width, organizer
							.getPositionY(j)
							- organizer.originY);
					j++;
				}
				while (organizer.getPositionX(i) < organizer.originX + width) {
					graph.drawLine(organizer.getPositionX(i)
							- organizer.originX, 0, organizer.getPositionX(i)
							- organizer.originX, height);
					i++;
				}
				graph.setColor(Color.black);
				graph.drawRect(organizer.getPositionX(c[0]) + 1
						- organizer.originX, organizer.getPositionY(c[1]) + 1
						- organizer.originY, organizer.getPositionX(d[0] + 1)
						- organizer.getPositionX(c[0]) - 2, organizer
						.getPositionY(d[1] + 1)
						- organizer.getPositionY(c[1]) - 2);
			} else if (copyingSelection != null) {
				c = copyingSelection.getUpperLeft();
				d = copyingSelection.getLowerRight();
				graph.setColor(new Color(204, 204, 204));
				graph
						.fillRect(
								organizer.getPositionX(c[0]) + 1
										- organizer.originX,
								organizer.getPositionY(c[1]) + 1
										- organizer.originY, organizer
										.getPositionX(d[0] + 1)
										- organizer.getPositionX(c[0]) - 2,
								organizer.getPositionY(d[1] + 1)
										- organizer.getPositionY(c[1]) - 2);
				// Unlike the move preview, the colour is left at lineColor, so this outline is
				// drawn grey, not black.
				int i = c[0] + 1;
				int j = c[1] + 1;
				graph.setColor(lineColor);
				while (organizer.getPositionY(j) < organizer.originY + height) {
					graph.drawLine(0, organizer.getPositionY(j)
							- organizer.originY, width, organizer
							.getPositionY(j)
							- organizer.originY);
					j++;
				}
				while (organizer.getPositionX(i) < organizer.originX + width) {
					graph.drawLine(organizer.getPositionX(i)
							- organizer.originX, 0, organizer.getPositionX(i)
							- organizer.originX, height);
					i++;
				}
				graph.drawRect(organizer.getPositionX(c[0]) + 1
						- organizer.originX, organizer.getPositionY(c[1]) + 1
						- organizer.originY, organizer.getPositionX(d[0] + 1)
						- organizer.getPositionX(c[0]) - 2, organizer
						.getPositionY(d[1] + 1)
						- organizer.getPositionY(c[1]) - 2);
			}
			// Extra selections are outlined last, on top of the main selection and any preview.
			if (extraSelections != null)
				for (int i = 0; i < extraSelections.size(); i++)
					outlineSelection((Selection) extraSelections.elementAt(i),
							graph);
		}

	}

	/**
	 * Uses the same one-pixel inset as the main outline, without clipping and without a corner
	 * handle.
	 */
	public void outlineSelection(Selection sel, Graphics2D d) {
		int[] c = sel.getUpperLeft();
		int[] e = sel.getLowerRight();
		d.setColor(Color.black);
		d.drawRect(organizer.getPositionX(c[0]) + 1 - organizer.originX,
				organizer.getPositionY(c[1]) + 1 - organizer.originY, organizer
						.getPositionX(e[0] + 1)
						- organizer.getPositionX(c[0]) - 2, organizer
						.getPositionY(e[1] + 1)
						- organizer.getPositionY(c[1]) - 2);
	}

	/**
	 * Converts panel pixels to sheet pixels, then advances from the first visible column while
	 * that column's left edge is left of x, and steps back one. Example: edges at 0, 80 and 160
	 * with originX 0; x=100 stops at index 2 and returns column 1, while x=80 returns column 0, so
	 * a boundary pixel belongs to the left column. Points left of or above the panel give the
	 * column or row before the first visible one, floored at 0.
	 */
	public int[] pixToCell(int x, int y) {
		int[] coord = new int[2];
		coord[0] = organizer.visibleLeft;
		coord[1] = organizer.visibleTop;
		x += organizer.originX;
		y += organizer.originY;
		while (organizer.getPositionX(coord[0]) < x)
			coord[0]++;
		while (organizer.getPositionY(coord[1]) < y)
			coord[1]++;
		coord[0]--;
		coord[1]--;
		if (coord[0] < 0)
			coord[0] = 0;
		if (coord[1] < 0)
			coord[1] = 0;
		return coord;
	}

	/**
	 * This method returns a vector of the selections for the spreadsheet. The
	 * main selection is the first element, followed by any extra selections.
	 * 
	 * @return a vector of selections
	 */
	public Vector getSelections() {
		Vector v;
		if (null == extraSelections)
			v = new Vector();
		else {
			// Vector.clone is shallow: the list is new, but the Selection objects are shared with
			// extraSelections.
			v = (Vector) extraSelections.clone();
		}
		v.insertElementAt(selection, 0);
		return v;

	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mouseMoved(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
		int x = evt.getX();
		int y = evt.getY();
		downLocation = pixToCell(x, y);
		downI = downLocation[0];
		downJ = downLocation[1];
		// The input field is emptied and disabled while selecting; setActiveCell enables it again.
		organizer.input.setText("");
		organizer.input.setEnabled(false);
		if (null == selection) {
			selection = new Selection(downLocation[0], downLocation[1]);
		} else if (grabToCopy != null && grabToCopy.contains(x, y)) {
			copying = true;
			int[] corner = selection.getLowerRight();
			// A copy drag is measured from the selection's lower-right cell, not from the pressed
			// cell.
			downI = corner[0];
			downJ = corner[1];
		} else if (selection.isInside(downLocation[0], downLocation[1])
				&& evt.isControlDown()) {
			moving = true;
			extraSelections = null;
		} else if (evt.isControlDown()) {
			if (extraSelections == null) {
				extraSelections = new Vector();
			} else
				for (int i = 0; i < extraSelections.size(); i++) {
					// Any extra selection that contains the pressed cell is dropped; `i--` keeps
					// the index on the element that slides into the removed slot.
					if (((Selection) extraSelections.elementAt(i))
							.isInside(downLocation[0], downLocation[1]))
						extraSelections.removeElementAt(i--);
				}
			additionalSelection = new Selection(downLocation[0], downLocation[1]);
			extraSelections.addElement(additionalSelection);
		} else {
			selection = new Selection(downLocation[0], downLocation[1]);
			extraSelections = null;
		}
		repaint();
	}

	/**
	 * Horizontal exits take precedence. Left and right may replace each other or STILL, but a
	 * running vertical direction blocks them, and the method returns without a timer. `direction <
	 * LEFT` accepts UP, DOWN and STILL. Each call creates a new 50 ms timer.
	 */
	public void startScrolling(int x, int y) {
		if (x < 0 || x > width) {
			if (direction == LEFT || direction == RIGHT || direction == STILL) {
				if (x < 0) {
					direction = LEFT;
				} else if (x > width)
					direction = RIGHT;
			} else
				return;
		} else if (y < 0 || y > height) {
			if (direction < LEFT) {
				if (y < 0) {
					direction = UP;
				} else if (y > height)
					direction = DOWN;
			} else
				return;
		}
		timer = new Timer(50, this);
		timer.start();
	}

	public void actionPerformed(ActionEvent evt) {
		int position;
		switch (direction) {
		case UP:
			// Each tick shifts the origin by 20 pixels. Only the UP and LEFT cases stop the timer,
			// when setOriginY or setOriginX returns true.
			position = organizer.originY - 20;
			if (organizer.setOriginY(position))
				if (timer != null && timer.isRunning())
					timer.stop();
			organizer.upDown.setValue(position);
			break;
		case DOWN:
			position = organizer.originY + 20;
			organizer.setOriginY(position);
			organizer.upDown.setValue(position);
			break;
		case LEFT:
			position = organizer.originX - 20;
			if (organizer.setOriginX(position))
				if (timer != null && timer.isRunning())
					timer.stop();
			organizer.leftRight.setValue(position);
			break;
		case RIGHT:
			position = organizer.originX + 20;
			organizer.setOriginX(position);
			organizer.leftRight.setValue(position);
			break;
		}
		// Replaying the drag at the stored pointer lets the selection grow into the cells that
		// scrolling has revealed.
		dragAction(scrollingX, scrollingY);
		repaint();
	}

	public void mouseDragged(MouseEvent evt) {
		int x = evt.getX();
		int y = evt.getY();
		// While scrolling, a drag back inside stops the timer and updates normally; drags that
		// stay outside are ignored, and the stored scroll point is not updated.
		if (timer != null && timer.isRunning()) {
			if (getBounds().contains(x, y))
				timer.stop();
			else
				return;
		} else {
			if (x < 0 || x > width || y < 0 || y > height) {
				scrollingX = x;
				scrollingY = y;
				startScrolling(x, y);
				return;
			}
		}
		dragAction(x, y);
	}

	/**
	 * Branch priority: the Ctrl range being drawn, then a move, then a copy, then a plain
	 * rectangle from the anchor to the pointer's cell.
	 */
	public void dragAction(int x, int y) {
		int[] coord = pixToCell(x, y);
		if (additionalSelection != null) {
			additionalSelection.setCorners(downLocation[0], downLocation[1],
					coord[0], coord[1]);
			repaint();
		} else if (moving) {
			// Offset in cells from the pressed cell; the selection itself is unchanged until the
			// worker finishes.
			movingSelection = selection.translate(coord[0] - downLocation[0],
					coord[1] - downLocation[1]);
			repaint();
		} else if (copying) {
			setCopyingSelection(coord);
			repaint();
		} else {
			selection = new Selection(downI, downJ, coord[0], coord[1]);
			repaint();
		}
	}

	public void mouseReleased(MouseEvent evt) {
		int x = evt.getX();
		int y = evt.getY();
		if (timer != null && timer.isRunning())
			timer.stop();
		int[] coord = pixToCell(x, y);
		// Every release resets the scroll direction, so the next drag may scroll either way.
		direction = STILL;
		if (additionalSelection != null) {
			additionalSelection.setCorners(downLocation[0], downLocation[1],
					coord[0], coord[1]);
			repaint();
			additionalSelection = null;
		} else {
			if (moving) {
				int dx = coord[0] - downLocation[0];
				int dy = coord[1] - downLocation[1];
				movingSelection = selection.translate(dx, dy);
				(new MoveSelectionWorker(this)).start();
			} else if (copying && (grabToCopy == null || !grabToCopy.contains(x, y))) {
				setCopyingSelection(coord);
				(new CopyRangeWorker(this)).start();
			} else {
				selection = new Selection(downI, downJ, coord[0], coord[1]);
				// Only a single-cell result becomes the active cell and marks the sheet modified.
				if (selection.isSingleCell()) {
					setActiveCell(downI, downJ);
					organizer.setModified(true);
				}
				copying = false;
				copyingSelection = null;
				repaint();
			}
		}
	}

	/**
	 * Carries out a finished move drag. The frame is disabled while cells move, and the flags are
	 * cleared afterward.
	 */
	static class MoveSelectionWorker extends SwingWorker {

		private final CellCanvas c;

		MoveSelectionWorker(CellCanvas c) {
			this.c = c;
		}

		public Object construct() {
			c.organizer.getSS().getMSFrame().setEnabled(false);
			c.moveSelection();
			// Done after moveSelection, which reads both selection (source) and movingSelection
			// (target).
			c.selection = c.movingSelection;
			c.movingSelection = null;
			c.moving = false;
			c.repaint();
			c.organizer.getSS().getMSFrame().setEnabled(true);
			return null;
		}
	}

	/**
	 * Carries out a finished copy drag. When the pointer ended inside the source, copyingSelection
	 * is null, so nothing is copied, but the flags are still cleared.
	 */
	static class CopyRangeWorker extends SwingWorker {

		private final CellCanvas c;

		CopyRangeWorker(CellCanvas c) {
			this.c = c;
		}

		public Object construct() {
			c.organizer.getSS().getMSFrame().setEnabled(false);
			if (c.copyingSelection != null)
				c.copyRange();
			c.copying = false;
			c.copyingSelection = null;
			c.repaint();
			c.organizer.getSS().getMSFrame().setEnabled(true);
			return null;
		}
	}

	/**
	 * This method sets the variable <code>copyingSelection</code> to the
	 * correct size when the user drags a selection out to copy it. It checks:
	 * 
	 * <li>whether the cell the mouse is in is inside the current
	 * selection. <li>whether the copying selection is more/less horizontal or
	 * vertical. <li>whether the cell the mouse is in is to the right or left or
	 * above the selection. <p>
	 * 
	 * @param destination
	 *            an int array with the first element the x coordinate and the
	 *            second element the y coordinate of the cell the mouse is
	 *            pointing at.
	 */
	public void setCopyingSelection(int[] destination) {
		// "vertical" holds the column offset and "horizontal" the row offset from the anchor
		// corner. Source columns 2..3, rows 5..6, anchor (3,6): pointer (7,7) gives 4 and 1, so
		// the target is columns 4..7, rows 5..6. Pointer (3,9) gives 0 and 3, so the target is
		// rows 7..9. Pointer (0,7) gives temp 2 > 1, so the target is columns 0..1.
		if (selection.isInside(destination[0], destination[1])) {
			copyingSelection = null;
			return;
		}
		int vertical = destination[0] - downI;
		int horizontal = destination[1] - downJ;
		int[] upperLeft = selection.getUpperLeft();
		int[] lowerRight = selection.getLowerRight();
		if (horizontal > 0) {
			if (vertical > horizontal)
				copyingSelection = new Selection(lowerRight[0] + 1,
						upperLeft[1], lowerRight[0] + vertical, lowerRight[1]);
			else {
				int temp = upperLeft[0] - destination[0];
				if (temp > horizontal)
					copyingSelection = new Selection(upperLeft[0] - temp,
							upperLeft[1], upperLeft[0] - 1, lowerRight[1]);
				else
					copyingSelection = new Selection(upperLeft[0],
							lowerRight[1] + 1, lowerRight[0], lowerRight[1]
									+ horizontal);
			}
		} else {
			// Pointer at or above the anchor row. Example with the same source: pointer (3,2)
			// gives temp 3, both column distances are smaller, and the target is rows 2..4,
			// columns 2..3. Pointer (6,5) gives temp 0 and vertical 3, so the target is columns
			// 4..6.
			int temp = upperLeft[1] - destination[1];
			if (temp <= 0) {
				if (vertical < 0)
					copyingSelection = new Selection(destination[0],
							upperLeft[1], upperLeft[0] - 1, lowerRight[1]);
				else
					copyingSelection = new Selection(lowerRight[0] + 1,
							upperLeft[1], destination[0], lowerRight[1]);
			} else {
				int temp2 = destination[0] - lowerRight[0];
				if (temp2 > temp)
					copyingSelection = new Selection(lowerRight[0] + 1,
							upperLeft[1], lowerRight[0] + temp2, lowerRight[1]);
				else {
					temp2 = upperLeft[0] - destination[0];
					if (temp2 > temp)
						copyingSelection = new Selection(upperLeft[0] - temp2,
								upperLeft[1], upperLeft[0] - 1, lowerRight[1]);
					else
						copyingSelection = new Selection(upperLeft[0],
								upperLeft[1] - temp, lowerRight[0],
								upperLeft[1] - 1);
				}
			}
		}
	}

	/**
	 * Records the previous active cell, collapses the selection to cell (i, j), loads its text
	 * into the input field, and enables and focuses the field.
	 */
	public void setActiveCell(int i, int j) {
		lastActiveI = activeI;
		lastActiveJ = activeJ;
		activeI = i;
		activeJ = j;
		selection = new Selection(activeI, activeJ, activeI, activeJ);
		organizer.setInputText(activeI, activeJ);
		organizer.input.setEnabled(true);
		organizer.input.requestFocus();
		organizer.input.setEditable(true);
		organizer.input.grabFocus();
	}

	/**
	 * Restores the values of <code>activeI</code> and <code>activeJ</code> to
	 * their values at the last call to <code>setActiveCell</code>, and
	 * guarantees that <code>lastActiveI</code> and <code>lastActiveJ</code>
	 * are unchanged.
	 */
	public void toLastActive() {
		// Without these two assignments, setActiveCell would copy the current cell into
		// lastActiveI/lastActiveJ; with them, it copies back the same values.
		activeI = lastActiveI;
		activeJ = lastActiveJ;
		setActiveCell(lastActiveI, lastActiveJ);
	}

	/**
	 * Moves the selected cells to the position of the moving selection.
	 */
	public void moveSelection() {
		// The undo record is written even when the range has not moved, so getSelectionsToUndo
		// reflects this call either way.
		undoSelections = new Vector();
		undoSelections.addElement(movingSelection);
		undoSelections.addElement(selection);
		if (selection.uli == movingSelection.uli
				&& selection.ulj == movingSelection.ulj
				&& selection.lri == movingSelection.lri
				&& selection.lrj == movingSelection.lrj)
			return;
		// Called with the target's last row and column before any cell is moved into them.
		organizer.addRows(movingSelection.lrj);
		organizer.addCols(movingSelection.lri);
		int dx = movingSelection.uli - selection.uli;
		int dy = movingSelection.ulj - selection.ulj;
		Selection intersection = selection.intersects(movingSelection);
		organizer.report.init(2, "Moving...");
		organizer.report.beginSection((movingSelection.lri - movingSelection.uli + 1)
				* (movingSelection.lrj - movingSelection.ulj + 1));
		// First, move the overlapping cells, farthest along the move first, so that none is
		// overwritten before it moves.
		if (intersection != null) {
			for (int k = intersection.uli; k <= intersection.lri; k++) {
				// When moving right or down, the overlap is walked from its far end. Example:
				// overlap columns 3..5 with dx=2 visits 5, 4, 3, so column 5 moves to 7 before
				// column 3 lands on 5.
				int i = dx > 0 ? intersection.uli + intersection.lri - k : k;
				for (int l = intersection.ulj; l <= intersection.lrj; l++) {
					int j = dy > 0 ? intersection.ulj + intersection.lrj - l : l;
					organizer.moveCell(i, j, dx, dy);
					organizer.report.registerEvent();
				}
			}
			// Then, move the rest of the original selection.
			for (int i = selection.uli; i <= selection.lri; i++) {
				for (int j = selection.ulj; j <= selection.lrj; j++) {
					if (!intersection.isInside(i, j)) {
						organizer.moveCell(i, j, dx, dy);
						organizer.report.registerEvent();
					}
				}
			}
		} else {
			// If the ranges don't intersect, they can be moved in any order.
			for (int i = selection.uli; i <= selection.lri; i++) {
				for (int j = selection.ulj; j <= selection.lrj; j++) {
					organizer.moveCell(i, j, dx, dy);
					organizer.report.registerEvent();
				}
			}
		}
		organizer.recalculate();
	}

	/**
	 * This method copies the selected range of cells into the copying
	 * selection, repeating the source range as needed.
	 */
	public void copyRange() {
		undoSelections = new Vector();
		undoSelections.addElement(copyingSelection);
		int[] upperLeft = selection.getUpperLeft();
		int[] lowerRight = selection.getLowerRight();
		int[] upperLeft2 = copyingSelection.getUpperLeft();
		int[] lowerRight2 = copyingSelection.getLowerRight();
		Rectangle source = new Rectangle(upperLeft[0], upperLeft[1],
				lowerRight[0] - upperLeft[0] + 1, lowerRight[1] - upperLeft[1]
						+ 1);
		// The Rectangles hold cell indices, not pixels. An overlapping target returns before any
		// change, though undoSelections has already been replaced.
		if (source.intersects(new Rectangle(upperLeft2[0], upperLeft2[1],
				lowerRight2[0] - upperLeft2[0] + 1, lowerRight2[1]
						- upperLeft2[1] + 1)))
			return; // overlapping ranges are not copied.
		organizer.addRows(lowerRight2[1]);
		organizer.addCols(lowerRight2[0]);
		organizer.report.init(2, "Copying...");
		organizer.report.beginSection((lowerRight2[0] - upperLeft2[0] + 1)
				* (lowerRight2[1] - upperLeft2[1] + 1));
		// copy either horizontally or vertically.
		if (upperLeft2[0] < upperLeft[0]) {
			int col = lowerRight[0];
			int to = upperLeft[0] - 1;
			while (to >= upperLeft2[0]) {
				for (int row = upperLeft[1]; row <= lowerRight[1]; row++) {
					organizer.copyCell(col, row, to - col, 0);
				}
				col--;
				if (col < upperLeft[0])
					col = lowerRight[0];
				to--;
			}
		} else if (upperLeft2[0] > upperLeft[0]) {
			int col = upperLeft[0];
			int to = lowerRight[0] + 1;
			while (to <= lowerRight2[0]) {
				for (int row = upperLeft[1]; row <= lowerRight[1]; row++) {
					organizer.copyCell(col, row, to - col, 0);
				}
				col++;
				if (col > lowerRight[0])
					col = upperLeft[0];
				to++;
			}
		} else if (upperLeft2[1] < upperLeft[1]) {
			int row = lowerRight[1];
			// Starts at the target's bottom row, which setCopyingSelection always places directly
			// above the source, paired with the source's bottom row.
			int to = lowerRight2[1];
			while (to >= upperLeft2[1]) {
				for (int col = upperLeft[0]; col <= lowerRight[0]; col++) {
					organizer.copyCell(col, row, 0, to - row);
				}
				row--;
				if (row < upperLeft[1])
					row = lowerRight[1];
				to--;
			}
		} else {
			int row = upperLeft[1];
			int to = upperLeft2[1];
			while (to <= lowerRight2[1]) {
				for (int col = upperLeft[0]; col <= lowerRight[0]; col++) {
					organizer.copyCell(col, row, 0, to - row);
				}
				row++;
				if (row > lowerRight[1])
					row = upperLeft[1];
				to++;
			}
		}
		organizer.recalculate();
		// The new selection is the bounding box of source and target together.
		selection = new Selection(Math.min(upperLeft[0], upperLeft2[0]), Math
				.min(upperLeft[1], upperLeft2[1]), Math.max(lowerRight[0],
				lowerRight2[0]), Math.max(lowerRight[1], lowerRight2[1]));
	}

	/**
	 * Null until a move or copy has run.
	 */
	public Vector getSelectionsToUndo() {
		return undoSelections;
	}

	public Selection getSelection() {
		return selection;
	}

	/**
	 * Unlike setActiveCell, this leaves the active cell and the input field unchanged.
	 */
	public void setSelection(Selection s) {
		selection = s;
		repaint();
	}

	/**
	 * This method copies the string contents to the copying selection, just
	 * like <code>copyRange</code>, without changing the selection.
	 */
	public void copyStrings() {
		// Same traversal as copyRange, but there is no overlap check, no undo record, no adding of
		// rows or columns and no recalculation. copyingSelection must be non-null.
		int[] upperLeft = selection.getUpperLeft();
		int[] lowerRight = selection.getLowerRight();
		int[] upperLeft2 = copyingSelection.getUpperLeft();
		int[] lowerRight2 = copyingSelection.getLowerRight();
		if (upperLeft2[0] < upperLeft[0]) {
			int col = lowerRight[0];
			int to = upperLeft[0] - 1;
			while (to >= upperLeft2[0]) {
				for (int row = upperLeft[1]; row <= lowerRight[1]; row++) {
					organizer.copyString(col, row, to - col, 0);
				}
				col--;
				if (col < upperLeft[0])
					col = lowerRight[0];
				to--;
			}
		} else if (upperLeft2[0] > upperLeft[0]) {
			int col = upperLeft[0];
			int to = lowerRight[0] + 1;
			while (to <= lowerRight2[0]) {
				for (int row = upperLeft[1]; row <= lowerRight[1]; row++) {
					organizer.copyString(col, row, to - col, 0);
				}
				col++;
				if (col > lowerRight[0])
					col = upperLeft[0];
				to++;
			}
		} else if (upperLeft2[1] < upperLeft[1]) {
			int row = lowerRight[1];
			int to = lowerRight2[1];
			while (to >= upperLeft2[1]) {
				for (int col = upperLeft[0]; col <= lowerRight[0]; col++) {
					organizer.copyString(col, row, 0, to - row);
				}
				row--;
				if (row < upperLeft[1])
					row = lowerRight[1];
				to--;
			}
		} else {
			int row = upperLeft[1];
			int to = upperLeft2[1];
			while (to <= lowerRight2[1]) {
				for (int col = upperLeft[0]; col <= lowerRight[0]; col++) {
					organizer.copyString(col, row, 0, to - row);
				}
				row++;
				if (row > lowerRight[1])
					row = upperLeft[1];
				to++;
			}
		}
	}
}
