/*
 * Tests macros defined in code on a fresh MSApp's organizer. It covers nested calls, a save and
 * load round trip, the rule that a macro in use keeps its argument count, and the syntax check in
 * the Macro Editor's field. Each test builds its own app, so no state is shared between tests. It
 * also checks that a Name keeps its text when a new definition fails to parse, and that
 * placeholders need a number starting at 1.
 */
package spreadsheet.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import spreadsheet.dialogs.Dialogs;
import spreadsheet.dialogs.ValidatedTextField;
import spreadsheet.expression.SyntaxException;

/** Macros (Edit > Macros): nested calls, save and load, arity check, and the editor's field. */
public class MacroTest {

  /**
   * macros holds name/body pairs in turn, so its length must be even. Each macro is parsed against
   * the organizer as it is added, and a body that fails throws SyntaxException.
   */
  static Organizer define(MSApp app, String[] macros) throws SyntaxException {
    Organizer o = app.ss.getOrganizer();
    for (int i = 0; i < macros.length; i += 2)
      o.addMacro(new Macro(macros[i], macros[i + 1], o));
    return o;
  }

  @Test
  public void nestedCallsGiveTheirValue() throws Exception {
    Organizer o = define(new MSApp(false), new String[] {"g", "#1*10", "f", "#1+#2", "h", "g(#1)+1"});
    o.setCell("f(g(1),2)", 0, 0);
    o.setCell("h(3)", 0, 1);
    // g(1) = 10, so f(10,2) = 10 + 2 = 12. In the next cell, h(3) = g(3) + 1 = 30 + 1 = 31.
    assertEquals(12.0, o.getCell(0, 0).getValue(), 0);
    assertEquals(31.0, o.getCell(0, 1).getValue(), 0);
  }

  @Test
  public void macroUsingOneWrittenAfterItLoadsBack() throws Exception {
    MSApp saver = new MSApp(false);
    // b uses a; the sheet writes b first
    define(saver, new String[] {"a", "#1*2", "b", "a(#1)+1"}).setCell("b(3)", 2, 0);
    MSApp loader = new MSApp(false);
    // The saver's whole state is loaded into a second app. Loading must parse b even though it
    // names a, which the sheet writes after b. Then b(3) = a(3) + 1 = 6 + 1 = 7.
    loader.setState(saver.getSBState());
    Organizer o = loader.ss.getOrganizer();
    assertEquals(2, o.getMacros().size());
    assertEquals(7.0, o.getCell(2, 0).getValue(), 0);
  }

  @Test
  public void macroInUseKeepsItsNumberOfArguments() throws Exception {
    Organizer o = define(new MSApp(false), new String[] {"f", "#1+1"});
    o.setCell("f(2)", 0, 0);
    Macro f = (Macro) o.getMacros().get("f");
    try {
      // f is used at (0,0) with one argument, so a body with #2 must be rejected. The old body
      // must stay unchanged.
      f.setString("#1+#2");
      fail("arity change of a macro in use was accepted");
    } catch (SyntaxException e) {
      assertEquals("You may not change the number of arguments", e.getMessage());
    }
    assertEquals("#1+1", f.getExpressionString());
  }

  static ValidatedTextField find(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof ValidatedTextField) return (ValidatedTextField) child;
      // Searches each child container depth-first and returns the first ValidatedTextField found.
      // The second call repeats the search only to return what the first one found.
      if (child instanceof Container && find((Container) child) != null) return find((Container) child);
    }
    return null;
  }

  @Test
  public void editorFieldAcceptsValidDefinitions() throws Exception {
    final MSApp app = new MSApp(false);
    final Organizer o = define(app, new String[] {"f", "#1*2"});
    // invokeLater, not invokeAndWait, because the editor stays open on the event thread. The test
    // then polls up to 10 seconds for a window with the editor's title.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Dialogs.showMacroEditor(new JList(new DefaultListModel()), o.getMacros(), app.frame, o, false);
      }
    });
    Dialog editor = null;
    for (long end = System.currentTimeMillis() + 10000; editor == null && System.currentTimeMillis() < end; Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && "Macro Editor".equals(((Dialog) w).getTitle()) && w.isShowing()) editor = (Dialog) w;
    assertNotNull(editor);
    final ValidatedTextField field = find(editor);
    final boolean[] ok = new boolean[3];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        field.setText("#1+1");
        // The field's verifier must accept a plain body and a call to the existing f, and reject
        // an expression with a trailing operator.
        ok[0] = field.getInputVerifier().verify(field);
        field.setText("f(1)");
        ok[1] = field.getInputVerifier().verify(field);
        field.setText("f(1)+");
        ok[2] = field.getInputVerifier().verify(field);
      }
    });
    editor.dispose();
    assertTrue(ok[0]);
    assertTrue(ok[1]);
    assertFalse(ok[2]);
  }

  @Test
  public void nameKeepsItsTextWhenANewDefinitionFailsToParse() throws Exception {
    Name n = new Name("n", "1+2", new MSApp(false).ss.getOrganizer());
    try {
      n.setString("1+");
      fail("a definition with a syntax error was accepted");
    } catch (SyntaxException e) {
      assertEquals("1+2", n.getExpressionString());
    }
  }

  @Test
  public void placeholderWithoutANumberIsASyntaxError() throws Exception {
    MSApp app = new MSApp(false);
    // A placeholder must carry a number from 1 upward, so both # with no number and #0 must fail
    // to parse.
    for (String s : new String[] {"#+1", "#0+1"}) {
      try {
        define(app, new String[] {"f", s});
        fail(s + " was accepted");
      } catch (SyntaxException e) {
      }
    }
  }
}
