/*
 * Shows the contents of a StringBuffer in a modal dialog with a scrolling text area, one token per
 * line, with each 0xff char shown as '|'.
 */
package ixvara;

import filetools.BufferedTokenizer;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextDisplay {

	public static void showText(JFrame j, StringBuffer str_buf) {
		JTextArea ta = new JTextArea(20, 40);
		JScrollPane sc = new JScrollPane(ta);

		BufferedTokenizer bt = new BufferedTokenizer(str_buf);
		bt.setEscaped(false);

		try {
			while (bt.hasMoreTokens()) {
				String str = bt.nextToken();
				// Each token gets its own line; if an exception is thrown, its trace is printed
				// and the lines appended so far are still shown.
				ta.append(str.replace((char) 0xff, '|') + "\n");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		ta.setFont(new Font("Courier", Font.PLAIN, 12));
		// DEFAULT_OPTION gives a single OK button, and the returned choice is ignored.
		JOptionPane.showConfirmDialog(j, sc, "", JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null);
	}
}
