/*
 * Builds and runs the spreadsheet's modal dialogs with JOptionPane: copy, move, select, copy to,
 * signature, format, import, print, sort, macros, and plain message and error boxes. Each method
 * lays out fields, shows the dialog, checks the entered text and hands the result to the
 * Organizer, SpreadSheet, print tool or file tool. Cell and range text is checked by parsing it
 * with Expression.parse against a throwaway Organizer and a dummy cell at 0,0, then casting it to
 * Reference or RangeHolder. Any failure marks the field invalid, and the loop shows the same
 * dialog again with the typed text kept. Static fields carry some choices from one call to the
 * next, and the macro list's New and Edit buttons open showMacroEditor, which shares the list
 * model with it.
 */
package spreadsheet.dialogs;

import filetools.AppFileTool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import ixvara.PrintTool;

import spreadsheet.environment.Fonts;
import spreadsheet.expression.Expression;
import spreadsheet.expression.RangeHolder;
import spreadsheet.expression.Reference;
import spreadsheet.expression.SyntaxException;
import spreadsheet.ss.Cell;
import spreadsheet.ss.Macro;
import spreadsheet.ss.Organizer;
import spreadsheet.ss.Recalculator;
import spreadsheet.ss.Selection;
import spreadsheet.ss.SpreadSheet;
import spreadsheet.ss.StringSorter;

/**
 * Holds only static dialog methods and the state they remember; the public constructor sets up
 * nothing.
 */
public class Dialogs {

  /**
   * Last accepted choices, used to prefill the next dialog. alignment is an index into
   * showFormatDialog's checkbox array, so the default 2 selects Center. outChosen indexes the
   * print format list, and regionChosen is 0 for All and 1 for Range.
   */
  static int copyRows      = 100,
             alignment     =  2,
             decimals      =  6,
             outChosen     =  0,
             regionChosen  =  0;

  /**
   * Seed text for the reference fields of the move-to and copy-to dialogs; showMoveToDialog
   * replaces moveToString after each accepted move.
   */
  static String moveToString = "a0", copyToString = "a0";

  public Dialogs() {}

  /**
   * Asks for a positive row count, prefilled with the last accepted count, and passes it to
   * organizer.copy. Each rejected entry marks the field and shows the dialog again; cancel or
   * closing the window returns without copying.
   */
  public static void showCopyDialog(Organizer organizer, JFrame frame) {
    String message = "Enter number of rows to copy into";
    ValidatedTextField valField =
      new ValidatedTextField(String.valueOf(copyRows), 10, ValidatedTextField.POSITIVE_INTEGER);
    Object[] fields = {
      message,
      valField
    };

    while (true) {
      int result = JOptionPane.showConfirmDialog(frame, fields, "Copy",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
      switch (result) {
        case JOptionPane.OK_OPTION : // ok button
          int rows;
          try { // parse number
            rows = Integer.parseInt(valField.getText());
          } catch (Exception neer) {
            valField.setInvalid();
            // This break leaves only the switch, not the while loop, so the dialog comes back with
            // the bad text marked.
            break;
          }
          // Zero and negative numbers parse without error but are rejected here; copyRows keeps
          // its old value until a count is accepted.
          if (rows > 0) {
            copyRows = rows;
            organizer.copy(copyRows);
            return;
          } else {
            valField.setInvalid();
          }
          break;
        default: // cancel or unknown option
          return;
      }
    }
  }

  /**
   * Parses a cell reference and makes that cell the sheet's origin, then moves the scroll controls
   * to match.
   */
  public static void showMoveToDialog(Organizer organizer, JFrame frame) {
    String message = "Move sheet to cell";
    ValidatedTextField valField = new ValidatedTextField(
      moveToString, 10, ValidatedTextField.REFERENCE);
    Object[] fields = {
      message,
      valField
    };

    while (true) {
      int result = JOptionPane.showConfirmDialog(frame, fields, "Move to",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

      if (result == JOptionPane.OK_OPTION) {// ok button
        Reference reference;
        try { // parse cell reference
          // The parser gets a fresh Organizer and a dummy cell at 0,0, not the live organizer.
          // Text that parses to anything other than a Reference makes the cast throw, and the
          // catch treats that like a syntax error.
          Organizer tempOrganizer = new Organizer(null);
          Cell tempCell = new Cell(tempOrganizer, 0, 0); // dummy cell
          reference = (Reference) Expression.parse(
            valField.getText(), tempOrganizer, tempCell);
        } catch (Exception neer) {
          valField.setInvalid();
          continue;
        }

        // Both origin values come from the reference's column and row through the organizer's
        // position lookups; they are computed before resetMargin is called with the row.
        int newOriginX = organizer.getPositionX(reference.getX());
        int newOriginY = organizer.getPositionY(reference.getY());
        organizer.resetMargin(reference.getY());

        organizer.setOriginX(newOriginX);
        organizer.setOriginY(newOriginY);

        // The left-right and up-down controls get the same values as the origin, so they show the
        // new position.
        organizer.getLeftRight().setValue(newOriginX);
        organizer.getUpDown().setValue(newOriginY);

        // Only accepted text is remembered, so the next call starts from the last cell moved to.
        moveToString = valField.getText();
        return;
      } else break; // cancel or unknown option
    }
  }

  /**
   * Prefills the range field from the canvas selection, if there is one. On accept, the parsed
   * range replaces the canvas selection; cancel leaves it as it was.
   */
  public static void showSelectionDialog(Organizer organizer, JFrame frame) {
    String message = "Select region";
    ValidatedTextField valField = new ValidatedTextField("", 10, ValidatedTextField.RANGE);
    Selection selection = organizer.getCanvas().getSelection();
    if (selection != null) {
      int[] upperLeft = selection.getUpperLeft();
      int[] lowerRight = selection.getLowerRight();
      // Each corner array holds the column at index 0 and the row at index 1. The text joins the
      // column letters and row number of each corner around two dots, the form the RANGE field is
      // then parsed in.
      valField.setText(
        Reference.toLetters(upperLeft[0]) + upperLeft[1] + ".." +
        Reference.toLetters(lowerRight[0]) + lowerRight[1]);
    }
    Object[] fields = {
      message,
      valField
    };

    while (true) {
      int result = JOptionPane.showConfirmDialog(frame, fields, "Select region",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
      if (result == JOptionPane.OK_OPTION) {// ok button
        RangeHolder rangeHolder;
        try { // parse range
          Organizer tempOrganizer = new Organizer(null);
          Cell tempCell = new Cell(tempOrganizer, 0, 0); // dummy cell
          rangeHolder = (RangeHolder) Expression.parse(
            valField.getText(), tempOrganizer, tempCell);
        } catch (Exception neer) {
          valField.setInvalid();
          continue;
        }
        // The first and second corners of the parsed range become the new selection's corners.
        organizer.getCanvas().setSelection(new Selection(
          rangeHolder.getR1().getX(),
          rangeHolder.getR1().getY(),
          rangeHolder.getR2().getX(),
          rangeHolder.getR2().getY()));
        return;
      } else break; // cancel or unknown option
    }
  }

  /**
   * Copies a source range to a destination cell. The range field is prefilled from the canvas
   * selection and the cell field from copyToString.
   */
  public static void showCopyToDialog(Organizer organizer, JFrame frame) {
    ValidatedTextField regionField = new ValidatedTextField(
      "", 10, ValidatedTextField.RANGE);
    ValidatedTextField valField =
      new ValidatedTextField(copyToString, 10, ValidatedTextField.REFERENCE);

    Selection selection = organizer.getCanvas().getSelection();
    if (selection != null) {
      int[] upperLeft = selection.getUpperLeft();
      int[] lowerRight = selection.getLowerRight();
      regionField.setText(
        Reference.toLetters(upperLeft[0]) + upperLeft[1] + ".." +
        Reference.toLetters(lowerRight[0]) + lowerRight[1]);
    }

    JPanel panel = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    panel.setLayout(layout);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(2, 4, 2, 4);
    panel.add(new JLabel("Copy selection"), constraints);
    constraints.gridx = 0;
    constraints.gridy = 1;
    panel.add(new JLabel("to cell"), constraints);
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    panel.add(regionField, constraints);
    constraints.gridx = 1;
    constraints.gridy = 1;
    panel.add(valField, constraints);

    // One throwaway organizer serves every attempt, and each parse still gets its own dummy cell.
    Organizer tempOrganizer = new Organizer(null);
    while (true) {
      int result = JOptionPane.showConfirmDialog(frame, panel, "Copy to",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

      if (result == JOptionPane.OK_OPTION) {// ok button
        // validate region field
        RangeHolder rangeHolder;
        // The region is checked first. If it fails, the cell field is not checked on that round,
        // so only one field is marked at a time.
        try {
          rangeHolder = (RangeHolder) Expression.parse(
            regionField.getText(), tempOrganizer,
            new Cell(tempOrganizer, 0, 0));
        } catch (Exception neer) {
          regionField.setInvalid();
          continue;
        }

        // validate cell field
        Reference reference;
        try {
          reference = (Reference) Expression.parse(
            valField.getText(), tempOrganizer, new Cell(tempOrganizer, 0, 0));
        } catch (Exception neer) {
          valField.setInvalid();
          continue;
        }

        // copy region
        Reference r1 = rangeHolder.getR1();
        Reference r2 = rangeHolder.getR2();
        // The two corners of the source range and the destination column and row go to
        // copyRangeTo.
        organizer.copyRangeTo(r1.getX(), r1.getY(), r2.getX(), r2.getY(),
          reference.getX(), reference.getY());
        return;
      } else break; // cancel or unknown option
    }
  }

  /**
   * Shows the dialog once, with no validation or retry; the text goes to the file tool as typed,
   * even if it is empty.
   */
  public static void showSignatureDialog(AppFileTool fileTool, JFrame frame) {
    String message = "Enter signature";
    JTextField signature = new JTextField(10);
    Object[] fields = {
      message,
      signature
    };
    int result = JOptionPane.showConfirmDialog(
      frame, fields, "Signature", JOptionPane.OK_CANCEL_OPTION,
      JOptionPane.QUESTION_MESSAGE);
    switch (result) {
      // The OK case falls through into default, which only breaks, so nothing runs after
      // setSignature.
      case JOptionPane.OK_OPTION : // ok button
        fileTool.setSignature(signature.getText());
      default: // cancel or unknown option
        break;
    }
  }

  /**
   * Asks for decimals and alignment, both prefilled from the last accepted values, and then calls
   * organizer.format with them and the caller's format value, which is passed on unchanged.
   */
  public static void showFormatDialog(Organizer organizer, JFrame frame, int format) {
    ValidatedTextField decimalField = new ValidatedTextField(
      String.valueOf(decimals), 5, ValidatedTextField.NONNEGATIVE_INTEGER);
    // The array index is the alignment code that is stored and passed to format: 0 is Left, 1
    // Right and 2 Center. The panel shows them as left, center, right, so screen order differs
    // from index order.
    JCheckBox[] alignmentBoxs = new JCheckBox[3];
    ButtonGroup group = new ButtonGroup();
    alignmentBoxs[0] = new JCheckBox("Left");
    alignmentBoxs[2] = new JCheckBox("Center");
    alignmentBoxs[1] = new JCheckBox("Right");
    group.add(alignmentBoxs[0]);
    group.add(alignmentBoxs[1]);
    group.add(alignmentBoxs[2]);
    // Preselects the box for the stored code, which gives the group a selection from the start.
    alignmentBoxs[alignment].setSelected(true);


    JPanel alignmentPanel = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    alignmentPanel.setLayout(layout);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.insets = new Insets(5, 5, 5, 5); // top, left, bottom, right
    alignmentPanel.add(alignmentBoxs[0], constraints); // left
    constraints.gridx = 1;
    constraints.gridy = 0;
    alignmentPanel.add(alignmentBoxs[2], constraints); // center
    constraints.gridx = 2;
    constraints.gridy = 0;
    alignmentPanel.add(alignmentBoxs[1], constraints); // right

    alignmentPanel.setBorder(new TitledBorder("Alignment"));
    JPanel decimalsPanel = new JPanel();
    decimalsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 10));
    decimalsPanel.add(new JLabel("  Decimals:  "));
    decimalsPanel.add(decimalField);

    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.add(decimalsPanel, BorderLayout.NORTH);
    panel.add(alignmentPanel, BorderLayout.CENTER);

    // Any result other than cancel or close, OK included, counts as accept.
    while (true) {
      int result = JOptionPane.showConfirmDialog(frame, panel, "Format",
        JOptionPane.OK_CANCEL_OPTION);
      // CLOSED_OPTION comes from closing the window. Both exits skip organizer.format and keep
      // the stored decimals and alignment.
      if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
        return;
      }
      int theDecimals;
      try {
        theDecimals = Integer.parseInt(decimalField.getText());
        // parseInt accepts a leading minus sign, so a negative number reaches this check and is
        // rejected without leaving the loop.
        if (theDecimals < 0) {
          decimalField.setInvalid();
          continue;
        }
        // The first selected box gives the code. One box is preselected, and a ButtonGroup does
        // not let a click clear the selection, so the index ends between 0 and 2.
        int index = -1;
        for (int i=0; i<alignmentBoxs.length; i++) {
          if (alignmentBoxs[i].isSelected()) {
            index = i;
            break;
          }
        }
        // The values are stored only after the number checks out, so a rejected try leaves the
        // previous values for next time.
        decimals  = theDecimals;
        alignment = index;
        break;
      } catch (Exception neer) {
        // Reached for text parseInt cannot read, such as an empty field or letters; the loop then
        // shows the dialog again.
        decimalField.setInvalid();
      }
    }
    // Reached only through the break in the accept branch, because cancel and close return above.
    organizer.format(alignment, decimals, format);
  }

  /**
   * Asks for the cell where the contents already held in sb are placed, then calls importFileTo.
   * The field starts at "a0" on every call rather than remembering the last cell.
   */
  public static void showImportFileDialog(Organizer organizer, StringBuffer sb,
                                          JFrame frame) {
    String message = "Import file to cell";
    ValidatedTextField cellField =
      new ValidatedTextField("a0", 10, ValidatedTextField.REFERENCE);
    Object[] fields = {
      message,
      cellField
    };

    while (true) {
      int result = JOptionPane.showConfirmDialog(frame, fields,
        "Import file to", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

      if (result == JOptionPane.OK_OPTION) {// ok button
        // validate cell
        Reference reference;
        try {
          Organizer tempOrganizer = new Organizer(null);
          reference = (Reference) Expression.parse(
            cellField.getText(), tempOrganizer, new Cell(tempOrganizer, 0, 0));
        } catch (Exception neer) {
          cellField.setInvalid();
          continue;
        }
        // A failure inside importFileTo is shown with its message, and the method returns either
        // way, so a failed import is not retried.
        try { organizer.importFileTo(sb, reference.getX(), reference.getY());
        } catch (Exception neer) {
          JOptionPane.showConfirmDialog(frame, neer.getMessage());
        }
        return;
      } else break; // cancel or unknown option
    }
  }

  /**
   * Lets the user pick one output format from the print tool's enabled list and either the whole
   * sheet or a range. It sets the sheet's print region and then runs the chosen format through
   * menuAction.
   */
  public static void showPrintDialog(SpreadSheet spreadSheet, PrintTool printTool,
                                     JFrame frame) {
    Vector formats = printTool.getEnabledStrings();
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(2, 2, 2, 5);
    JPanel formatPanel = new JPanel();
    panel.add(formatPanel, constraints);
    formatPanel.setLayout(new BoxLayout(formatPanel, BoxLayout.Y_AXIS));
    formatPanel.setBorder(new TitledBorder("Format"));
    ButtonGroup group = new ButtonGroup();

    // add checkboxes for formats
    JCheckBox[] boxs = new JCheckBox[formats.size()];
    for (int i=0; i<formats.size(); i++) {
      boxs[i] = new JCheckBox((String) formats.elementAt(i));
      group.add(boxs[i]);
      formatPanel.add(boxs[i]);
    }
    boxs[outChosen].setSelected(true);

    JPanel regionPanel = new JPanel();
    constraints.gridy = 1;
    panel.add(regionPanel, constraints);
    regionPanel.setBorder(
      new TitledBorder("Region"));
    regionPanel.setLayout(new GridBagLayout());
    GridBagConstraints constraints2 = new GridBagConstraints();
    ButtonGroup rgroup = new ButtonGroup();

    JCheckBox[] rboxs = new JCheckBox[2];
    rboxs[0] = new JCheckBox("All");
    rboxs[1] = new JCheckBox("Range ");
    rgroup.add(rboxs[0]);
    rgroup.add(rboxs[1]);
    constraints2.gridx = 0;
    constraints2.gridy = 0;
    constraints2.gridwidth = 2;
    constraints2.anchor = GridBagConstraints.WEST;
    regionPanel.add(rboxs[0], constraints2);
    constraints2.gridy = 1;
    constraints2.gridwidth = 1;
    regionPanel.add(rboxs[1], constraints2);
    ValidatedTextField valField = new ValidatedTextField(10, ValidatedTextField.RANGE);
    valField.setEnabled(false);
    // Register before a box is selected, so a preselected Range reaches the field.
    rboxs[1].addItemListener(valField);
    rboxs[regionChosen].setSelected(true);
    // The canvas selection prefills the range text even when All is chosen, so switching to Range
    // starts from it.
    Selection selection = spreadSheet.getOrganizer().getCanvas().getSelection();
    if (selection != null) {
      int[] upperLeft = selection.getUpperLeft();
      int[] lowerRight = selection.getLowerRight();
      valField.setText(
        Reference.toLetters(upperLeft[0]) + upperLeft[1] + ".." +
        Reference.toLetters(lowerRight[0]) + lowerRight[1]);
    }
    constraints2.gridx = 1;
    regionPanel.add(valField, constraints2);

    while (true) {
      int result = JOptionPane.showConfirmDialog(frame, panel, "Print",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
      if (result == JOptionPane.OK_OPTION) {
        // All clears the print region by passing null and is remembered as choice 0.
        if (rboxs[0].isSelected()) {
          spreadSheet.setPrintRegion(null);
          regionChosen = 0;
        } else {
          // A bad range marks the field and shows the dialog again, leaving both the print region
          // and regionChosen unchanged.
          Organizer tempOrganizer = new Organizer(null);
          RangeHolder holder;
          try {
            holder = (RangeHolder) Expression.parse(valField.getText(), tempOrganizer,
                                                    new Cell(tempOrganizer, 0, 0));
          } catch (Exception neer) {
            valField.setInvalid();
            continue;
          }
          spreadSheet.setPrintRegion(holder);
          // regionChosen is also read, but not written, by showSortDialog, so this choice also
          // preselects the sort dialog's region box.
          regionChosen = 1;
        }
        // The first selected format is remembered and its label is passed to menuAction. One box
        // is preselected above, and the button group lets only one be selected.
        for (int i=0; i<boxs.length; i++) {
          if (boxs[i].isSelected()){
            outChosen = i;
            printTool.menuAction(boxs[i].getText());
            return;
          }
        }
      } else break;
    }
  }

  /**
   * Takes text typed or pasted into a 20 by 60 area and a start cell, then passes the text's
   * lines, the start column and row, and the delimiter text to importText.
   */
  public static void showImportDialog(Organizer organizer, JFrame frame) {
    ValidatedTextField cellField =
      new ValidatedTextField("a0", 10, ValidatedTextField.REFERENCE);
    // The delimiter text is passed on as typed, without validation; it defaults to a comma.
    JTextField delimiterField = new JTextField(",", 5);

    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(4, 4, 4, 4);
    panel.add(new JLabel("Beginning at cell"), constraints);
    constraints.gridx = 0;
    constraints.gridy = 1;
    panel.add(new JLabel("Delimiters"), constraints);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridx = 1;
    constraints.gridy = 0;
    panel.add(cellField, constraints);
    constraints.gridy = 1;
    panel.add(delimiterField, constraints);
    JPanel tempPanel = new JPanel();
    tempPanel.setLayout(new GridBagLayout());
    GridBagConstraints constraints2 = new GridBagConstraints();
    constraints2.gridx = 0;
    constraints2.gridy = 0;
    constraints2.anchor = GridBagConstraints.WEST;
    constraints2.insets = new Insets(2, 2, 2, 2);
    tempPanel.add(panel, constraints2);

    JTextArea textArea =
      new JTextArea(20, 60);
    textArea.setFont(Fonts.windowFont);
    constraints2.gridy = 1;
    tempPanel.add(textArea, constraints2);

    while (true) {
      int result = JOptionPane.showConfirmDialog(
        frame, tempPanel, "Import text", JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE, null);
      if (result == JOptionPane.OK_OPTION) {
        Reference reference;
        try {
          Organizer tempOrganizer = new Organizer(null);
          reference = (Reference) Expression.parse(
            cellField.getText(), tempOrganizer, new Cell(tempOrganizer, 0, 0));
        } catch (Exception neer) {
          cellField.setInvalid();
          continue;
        }
        int beginningX = reference.getX();
        int beginningY = reference.getY();
        // StringTokenizer with "\n" as its only delimiter skips empty tokens, so blank lines never
        // reach importText. A line ending in "\r" keeps that character.
        organizer.importText(
          new StringTokenizer(textArea.getText(), "\n"),
          beginningX, beginningY, delimiterField.getText());
        return;
      } else break; // cancel or unknown option
    }
  }

  /**
   * Asks for the region to sort, a primary column and direction, and an optional secondary column
   * and direction. After an accepted entry it calls one of two sortRegion overloads; cancel or
   * close returns without sorting.
   */
  public static void showSortDialog(
    Organizer organizer, JFrame frame, Selection selection) {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    JPanel regionPanel = new JPanel();
    regionPanel.setBorder(new TitledBorder("Region to sort"));
    regionPanel.setLayout(new GridBagLayout());
    GridBagConstraints rangeConstraints = new GridBagConstraints();
    ButtonGroup rangeGroup = new ButtonGroup();
    JCheckBox[] rangeBoxs = new JCheckBox[2];
    rangeBoxs[0] = new JCheckBox("All");
    rangeBoxs[1] = new JCheckBox("Range ");
    rangeGroup.add(rangeBoxs[0]);
    rangeGroup.add(rangeBoxs[1]);

    rangeConstraints.gridx = 0;
    rangeConstraints.gridy = 0;
    rangeConstraints.gridwidth = 2;
    rangeConstraints.anchor = GridBagConstraints.WEST;
    regionPanel.add(rangeBoxs[0], rangeConstraints);
    rangeConstraints.gridy = 1;
    rangeConstraints.gridwidth = 1;
    regionPanel.add(rangeBoxs[1], rangeConstraints);

    ValidatedTextField rangeField = new ValidatedTextField(10, ValidatedTextField.RANGE);
    rangeField.setEnabled(false);
    // The field is registered before the Range box is selected, so preselecting Range sends
    // it an item event just as a click would.
    rangeBoxs[1].addItemListener(rangeField);
    // Follows the last region choice made in the print dialog, because regionChosen is written
    // only there.
    rangeBoxs[regionChosen].setSelected(true);
    rangeConstraints.gridx = 1;
    regionPanel.add(rangeField, rangeConstraints);

    if (selection != null) {
      int[] upperLeft = selection.getUpperLeft();
      int[] lowerRight = selection.getLowerRight();
      rangeField.setText(
        Reference.toLetters(upperLeft[0]) + upperLeft[1] + ".." +
        Reference.toLetters(lowerRight[0]) + lowerRight[1]);
    }

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    panel.add(regionPanel, constraints);
    JPanel primaryPanel = new JPanel();
    primaryPanel.setBorder(
      new TitledBorder("Primary sort"));
    primaryPanel.setLayout(new GridBagLayout());
    GridBagConstraints primaryConstraints = new GridBagConstraints();
    primaryConstraints.gridx = 0;
    primaryConstraints.gridy = 0;
    primaryConstraints.anchor = GridBagConstraints.WEST;
    primaryPanel.add(new JLabel("Column"), primaryConstraints);
    // The primary field starts at "a" on each call and the secondary field starts empty; both
    // direction groups start at Decreasing. None of these are remembered.
    ValidatedTextField primaryField =
      new ValidatedTextField("a", 5, ValidatedTextField.LETTERS);
    primaryConstraints.gridy = 1;
    primaryConstraints.insets = new Insets(0, 10, 0, 0); // top, left, bottom, right
    primaryPanel.add(primaryField, primaryConstraints);

    ButtonGroup group = new ButtonGroup();
    JCheckBox[] primaryBoxes = new JCheckBox[2];
    primaryBoxes[0] = new JCheckBox("Decreasing");
    primaryBoxes[1] = new JCheckBox("Increasing");
    group.add(primaryBoxes[0]);
    group.add(primaryBoxes[1]);
    primaryBoxes[0].setSelected(true);
    primaryConstraints.insets = new Insets(0, 30, 0, 0); // top, left, bottom, right
    primaryConstraints.gridx = 1;
    primaryConstraints.gridy = 0;
    primaryPanel.add(primaryBoxes[0], primaryConstraints);
    primaryConstraints.gridx = 1;
    primaryConstraints.gridy = 1;
    primaryPanel.add(primaryBoxes[1], primaryConstraints);
    constraints.gridy = 1;
    panel.add(primaryPanel, constraints);

    JPanel secondaryPanel = new JPanel();
    secondaryPanel.setBorder(
      new TitledBorder("Secondary sort"));
    secondaryPanel.setLayout(new GridBagLayout());
    GridBagConstraints secondaryConstraints = new GridBagConstraints();
    secondaryConstraints.gridx = 0;
    secondaryConstraints.gridy = 0;
    secondaryConstraints.anchor = GridBagConstraints.WEST;
    secondaryPanel.add(new JLabel("Column"), secondaryConstraints);
    ValidatedTextField secondaryField = new ValidatedTextField(5, ValidatedTextField.LETTERS);
    secondaryConstraints.gridy = 1;
    secondaryConstraints.insets = new Insets(0, 10, 0, 0); // top, left, bottom, right
    secondaryPanel.add(secondaryField, secondaryConstraints);

    ButtonGroup group2 = new ButtonGroup();
    JCheckBox[] secondaryBoxes = new JCheckBox[2];
    secondaryBoxes[0] = new JCheckBox("Decreasing");
    secondaryBoxes[1] = new JCheckBox("Increasing");
    group2.add(secondaryBoxes[0]);
    group2.add(secondaryBoxes[1]);
    secondaryBoxes[0].setSelected(true);

    secondaryConstraints.insets = new Insets(0, 30, 0, 0); // top, left, bottom, right
    secondaryConstraints.gridx = 1;
    secondaryConstraints.gridy = 0;
    secondaryPanel.add(secondaryBoxes[0], secondaryConstraints);
    secondaryConstraints.gridx = 1;
    secondaryConstraints.gridy = 1;
    secondaryPanel.add(secondaryBoxes[1], secondaryConstraints);
    constraints.gridy = 2;
    panel.add(secondaryPanel, constraints);

    RangeHolder rangeHolder;
    int primaryColumn;
    boolean secondarySort;
    int secondaryColumn;
    while (true) {
      int result = JOptionPane.showConfirmDialog(frame, panel, "Sort",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
      if (result == JOptionPane.OK_OPTION) {// ok button
        // Reset on each try, so choosing All after a failed Range attempt sorts with no region.
        rangeHolder = null;
        if (rangeBoxs[1].isSelected()) {
          try {
            Organizer tempOrganizer = new Organizer(null);
            rangeHolder = (RangeHolder) Expression.parse(
              rangeField.getText(), tempOrganizer, new Cell(tempOrganizer, 0, 0));
          } catch (Exception neer) {
            rangeField.setInvalid();
            continue;
          }
        }

        // toColumn returns -1 for any character outside a to z after lowercasing. An empty field
        // gives 0, the same index as "a", and is accepted.
        primaryColumn = toColumn(primaryField.getText());
        if (primaryColumn < 0) {
          primaryField.setInvalid();
          continue;
        }
        secondarySort = true;
        secondaryColumn = 0;
        // A blank or spaces-only secondary field turns the secondary sort off and accepts the
        // entry; secondaryColumn stays 0 and is still passed on.
        if (secondaryField.getText().trim().equals("")) {
          secondarySort = false;
          break;
        }
        secondaryColumn = toColumn(secondaryField.getText());
        // An invalid secondary column marks the field and falls to the end of the loop body, which
        // shows the dialog again.
        if (secondaryColumn < 0) secondaryField.setInvalid();
        else break;
      } else return; // cancel or unknown option
    }

    boolean decreasingPrimary;
    boolean decreasingSecondary;

    // The direction boxes are read after the loop, so their state when OK was pressed is what
    // counts.
    if (primaryBoxes[0].isSelected()) decreasingPrimary = true;
    else decreasingPrimary = false;

    if (secondaryBoxes[0].isSelected()) decreasingSecondary = true;
    else decreasingSecondary = false;

    // With All chosen, rangeHolder stays null and the overload without corners is called.
    if (rangeHolder != null) { // sort only the selected region
      organizer.sortRegion(
        rangeHolder.getR1().getX(),
        rangeHolder.getR1().getY(),
        rangeHolder.getR2().getX(),
        rangeHolder.getR2().getY(),
        primaryColumn, decreasingPrimary, secondarySort, secondaryColumn,
        decreasingSecondary);
    } else { // sort column
      organizer.sortRegion(
        primaryColumn, decreasingPrimary, secondarySort, secondaryColumn,
        decreasingSecondary);
    }
  }

  // converts column letters (a..z, aa..) to a zero-based column index
  public static int toColumn(String s) {
    s = s.toLowerCase();
    int length = s.length();
    // The first loop sums the counts of all shorter names and sets power to 26 to the power of the
    // length minus one. For example, "ab" gets rightPlace 26 and power 26; the second loop adds
    // 0*26 for a and 1*1 for b, giving 27. "z" gives 25, "aa" gives 26, and three letters start at
    // 26+676 = 702. An empty string runs neither loop and returns 0.
    int rightPlace = 0;
    int power = 1;
    for (int i=1; i<length; i++) {
      rightPlace = (rightPlace+1)*26;
      power = power*26;
    }
    for (int i=0; i<length; i++) {
      char c = s.charAt(i);
      // Any digit, space or symbol returns -1 at once; uppercase letters were already lowered
      // above.
      if (c < 'a' || c > 'z') return -1;
      rightPlace += (c-'a') * power;
      power = power/26;
    }
    return rightPlace;
  }

  /**
   * Action listener for the macro list's New and Edit buttons; the editing flag picks the mode
   * passed to showMacroEditor.
   */
  static class MacroButtonListener implements ActionListener {
    JList list;
    Hashtable macros;
    boolean editing;
    JFrame frame;
    Organizer organizer;

    MacroButtonListener(JList list, Hashtable macros, JFrame frame, Organizer organizer, boolean editing) {
      this.list = list;
      this.macros = macros;
      this.editing = editing;
      this.frame = frame;
      this.organizer = organizer;
    }

    public void actionPerformed(ActionEvent e) {
      // Edit needs a selected name, because the editor looks that name up in the macro table. New
      // clears the selection so that no earlier choice stays highlighted.
      if (editing && list.getSelectedIndex() == -1) return;
      if (!editing) list.clearSelection();
      showMacroEditor(list, macros, frame, organizer, editing);
    }
  }

  /**
   * Creates a new macro or changes the expression of an existing one, showing the editor again
   * until the entry succeeds or the user cancels.
   */
  public static void showMacroEditor(
    JList list, Hashtable macros, JFrame frame, Organizer organizer, boolean editing) {
    JTextField nameField       = new JTextField(20);
    ValidatedTextField expressionField =
      new ValidatedTextField(20, ValidatedTextField.EXPRESSION);
    expressionField.setInputVerifier(new ExpressionVerifier(organizer));
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(2, 5, 2, 5);
    panel.add(new JLabel("Define macro"), constraints);
    constraints.gridy = 1;
    panel.add(new JLabel("to mean"), constraints);
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    panel.add(nameField, constraints);
    constraints.gridy = 1;
    panel.add(expressionField, constraints);
    Macro macro = null;
    // Editing loads the selected macro by its list text and locks the name field, so only the
    // expression can change.
    if (editing) {
      macro = (Macro) macros.get((String) list.getSelectedValue());
      nameField.setText(macro.getName());
      expressionField.setText(macro.getExpressionString());
      nameField.setEditable(false);
    }

    editorLoop:
    while (JOptionPane.showConfirmDialog(frame, panel, "Macro Editor",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
      // validation
      boolean error = false;
      // Validation runs on a lowercased copy, so uppercase letters pass. A new macro is stored
      // under the trimmed name as typed, not lowercased.
      String macroName = nameField.getText().trim().toLowerCase();
      if (macroName.length() == 0) error = true;
      else {
        char c = macroName.charAt(0);
        if (c < 'a' || c > 'z') error = true;
      }
      if (error) {
        JOptionPane.showConfirmDialog(
          frame, "Macros must begin with a letter", "Error",
          JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        continue;
      }
      // Starts at 1 because the first character was checked above. For example, "x2" passes, while
      // "2x" and "x-y" are rejected.
      for (int i=1; i<macroName.length(); i++) {
        char c = macroName.charAt(i);
        if ((c < '0' || c > '9') && (c < 'a' || c > 'z')) {
          JOptionPane.showConfirmDialog(
            frame, "Macros must contain only letters and numbers", "Error",
            JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
          // The labeled continue restarts the editor loop and shows the dialog again; a plain
          // continue would only advance this for loop.
          continue editorLoop;
        }
      }

      // attempt to set up the macro
      String oldExpression = "";
      // Stays empty for a new macro, so a failure below has no old expression to restore.
      if (macro != null) oldExpression = macro.getExpressionString();
      try {
        if (macro == null) {
          macroName = nameField.getText().trim();
          DefaultListModel model = (DefaultListModel) list.getModel();
          for (int i=0; i<model.getSize(); i++) {
            // Names are compared with StringSorter.isEqualTo against the list entries before any
            // Macro is built, so a rejected duplicate leaves the organizer unchanged.
            if (StringSorter.isEqualTo(macroName, (String) model.getElementAt(i))) {
              JOptionPane.showConfirmDialog(
                frame, macroName + " is already defined", "Error",
                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
              continue editorLoop;
            }
          }
          macro = new Macro(macroName, expressionField.getText(), organizer);
          organizer.addMacro(macro);
          organizer.getMacros();

          // The new name goes before the first entry it is less than by StringSorter.isLessThan,
          // or at the end if there is none. This keeps an already sorted list in order.
          int newIndex = -1;
          for (int i=0; i<model.getSize(); i++) {
            if (StringSorter.isLessThan(macroName, (String) model.getElementAt(i))) {
              newIndex = i;
              break;
            }
          }
          if (newIndex == -1) newIndex = model.getSize();
          model.insertElementAt(macroName, newIndex);
        } else macro.setString(expressionField.getText());
        (new Recalculator(organizer)).start();
        break;
      } catch (SyntaxException neer) {
        // On a SyntaxException the organizer's parent links are cleared and the field is marked
        // invalid. For an existing macro its previous expression is set again, and the loop then
        // shows the editor once more.
        organizer.clearParents();
        expressionField.setInvalid();
        try {
          if (! oldExpression.equals("")) {
            macro.setString(oldExpression);
          }
        } catch (SyntaxException e) {
          // If restoring the old expression also throws, the parent links and Expression's
          // placeholders are cleared so that nothing is left over from either attempt.
          organizer.clearParents();
          Expression.clearPlaceholders();
        }
      }
    }
  }

  /**
   * Lists the macro names in sorted order beside New and Edit buttons. The dialog has one button
   * and its result is ignored; all changes happen in the editors opened from the buttons while it
   * is showing.
   */
  public static void showMacroDialog(Organizer organizer, JFrame frame) {
    Hashtable macros = organizer.getMacros();
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    // The array is sized from the table before the keys are read, and the loop fills it index by
    // index.
    String[] sortedMacros = new String[macros.size()];
    Enumeration keysEnumeration = macros.keys();
    int index = 0;
    while (keysEnumeration.hasMoreElements()) {
      sortedMacros[index] = (String) keysEnumeration.nextElement();
      index++;
    }
    // Hashtable keys come in no set order. Sorting them here gives the order that new names are
    // inserted into in showMacroEditor.
    StringSorter.sort(sortedMacros);

    JList list = new JList();
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    DefaultListModel model = new DefaultListModel();
    for (int i=0; i<sortedMacros.length; i++) {
      model.addElement(sortedMacros[i]);
    }
    list.setModel(model);

    JScrollPane scrollPane = new JScrollPane(list);
    // The list scrolls inside a fixed 300 by 200 area, however many macros there are.
    scrollPane.setPreferredSize(new Dimension(300, 200));

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 4, 0, 4);
    panel.add(scrollPane, constraints);
    Box buttons = Box.createVerticalBox();
    buttons.add(Box.createVerticalGlue());

    JButton newButton = new JButton("New");
    // Both listeners share the same list, macro table, frame and organizer; only the editing flag
    // differs.
    newButton.addActionListener(
      new MacroButtonListener(list, macros, frame, organizer, false));
    JButton editButton = new JButton("Edit");
    editButton.addActionListener(
      new MacroButtonListener(list, macros, frame, organizer, true));
    buttons.add(newButton);
    buttons.add(editButton);
    buttons.add(Box.createVerticalGlue());

    constraints.gridx = 1;
    constraints.anchor = GridBagConstraints.CENTER;
    panel.add(buttons, constraints);
    JOptionPane.showConfirmDialog(frame, panel, "Macros",
      JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null);
  }

  /**
   * Informational box with a single OK button.
   */
  public static void showMessageDialog(JFrame frame, String message) {
    JOptionPane.showConfirmDialog(
      frame, message, "Message", JOptionPane.DEFAULT_OPTION,
      JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Error box with a single OK button, titled "Error".
   */
  public static void showErrorDialog(JFrame frame, String message) {
    JOptionPane.showConfirmDialog(
      frame, message, "Error", JOptionPane.DEFAULT_OPTION,
      JOptionPane.ERROR_MESSAGE);
  }
}
