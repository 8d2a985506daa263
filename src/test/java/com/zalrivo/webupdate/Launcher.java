/*
 * Drives the WebUpdate dialog from a test JVM. WebUpdate.main gets every argument after the mode,
 * then the launcher polls the first frame until the update list is showing. Clicks and button
 * presses run on the event thread through invokeAndWait, so each one finishes before the next
 * step. A shutdown hook prints the labels and button texts of the first frame when the JVM ends,
 * including the exit with status 2.
 */
package com.zalrivo.webupdate;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

// Test launcher: starts WebUpdate through main() in a JVM of its own, then uses the dialog as a user
// would. "none" leaves it be; "cancel" presses Cancel once the updates are listed; "choose=2,3,3"
// clicks those rows, prints them, presses Details, then Install. At the end it prints the dialog's texts.
public class Launcher {
  public static void main(String[] args) throws Exception {
    Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("dialog:" + texts(Frame.getFrames()[0]))));
    WebUpdate.main(Arrays.copyOfRange(args, 1, args.length));
    // Returning here leaves the JVM running for as long as the dialog's AWT threads keep it alive.
    if (args[0].equals("none"))
      return;

    JList list = null;
    // Polls every 100 ms, so 300 tries give the list 30 seconds to show before the JVM exits with
    // status 2.
    for (int wait = 0; list == null || !list.isShowing(); wait++) {
      if (wait == 300)
        System.exit(2);
      Thread.sleep(100);
      list = (JList) find(Frame.getFrames()[0], JList.class, null);
    }
    // The list gets another half second after it first shows, before any input reaches it.
    Thread.sleep(500);
    if (args[0].equals("cancel")) {
      press("Cancel");
      return;
    }

    final JList rows = list;
    // "choose=2,3,3" gives the rows 2, 3 and 3, so row 3 gets two separate clicks.
    for (String row : args[0].substring("choose=".length()).split(",")) {
      SwingUtilities.invokeAndWait(() -> {
        // The click lands 2 px inside the cell's top-left corner. An index past the end of the
        // list gives null bounds, so the click throws.
        Rectangle r = rows.getCellBounds(Integer.parseInt(row), Integer.parseInt(row));
        // Only a MOUSE_CLICKED event is sent, with one click and no modifiers, so only
        // mouseClicked listeners see it, and no press or release is sent.
        rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                                          r.x + 2, r.y + 2, 1, false));
      });
    }
    for (int i = 0; i < rows.getModel().getSize(); i++) {
      // The list-selection flag passed is always false, so each printed tick is the state the
      // renderer itself sets for row i.
      JCheckBox box = (JCheckBox) rows.getCellRenderer().getListCellRendererComponent(rows, null, i, false, false);
      System.out.println("row: " + (box.isSelected() ? "[x] " : "[ ] ") + box.getText());
    }
    press("Details");
    // Install is pressed one second after Details, so the Details action gets time to run first.
    Thread.sleep(1000);
    press("Install");
  }

  private static void press(String text) throws Exception {
    AbstractButton button = (AbstractButton) find(Frame.getFrames()[0], AbstractButton.class, text);
    SwingUtilities.invokeAndWait(() -> button.doClick());
  }

  /**
   * Searches depth first in component order and returns the first match. When text is not null,
   * every candidate is cast to AbstractButton, so text matching works only for button types.
   */
  private static Component find(Container parent, Class type, String text) {
    for (Component c : parent.getComponents()) {
      if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
        return c;
      Component found = c instanceof Container ? find((Container) c, type, text) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  private static String texts(Container parent) {
    String texts = "";
    for (Component c : parent.getComponents()) {
      // Labels and buttons are tested first because they are Containers too. Without those
      // branches they would be descended into instead of read, and their own children are never
      // visited.
      if (c instanceof JLabel)
        texts += " [" + ((JLabel) c).getText() + "]";
      else if (c instanceof AbstractButton)
        texts += " [" + ((AbstractButton) c).getText() + "]";
      else if (c instanceof Container)
        texts += texts((Container) c);
    }
    return texts;
  }
}
