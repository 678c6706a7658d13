/*
 * Drives a live DrawPanel window the way a user would and checks its drawing, file, edit, option,
 * help and exit jobs. Each test gets a fresh visible window built on the event thread by start and
 * disposed by stop. Strokes come from draw, which sends synthetic mouse events straight to the
 * panel. Menu items are found by their text through item. Any modal dialog a click opens is
 * handled by answer, which runs the click asynchronously while the test thread finds and replies
 * to each dialog in turn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drawing Panel の各ジョブを，実際のウィンドウのメニュー・ボタン・マウス操作で確かめる．
 */
public class DrawPanelTest {

    /**
     * Integer answers for answer: JOptionPane button values passed straight to setValue.
     */
    static final int OK = JOptionPane.OK_OPTION;
    static final int NO = JOptionPane.NO_OPTION;

    /**
     * JUnit creates a new temporary folder before each test and deletes it afterwards, so file
     * names can repeat across tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Replaced in every start; all reads of its components happen after invokeAndWait returns.
     */
    DrawPanel f;

    @Before
    public void start() throws Exception {
        onEdt(() -> {
            f = new DrawPanel();
            f.setVisible(true);
        });
    }

    @After
    public void stop() throws Exception {
        onEdt(() -> f.dispose());
    }

    @Test
    public void drawingWithTheMouseRecordsLines() throws Exception {
        // A new window has no data, so the Edit menu and the undo and clear buttons all start
        // disabled.
        assertFalse(f.edit_menu.isEnabled() || f.undo_button.isEnabled() || f.clear_button.isEnabled());
        onEdt(() -> mouse(MouseEvent.MOUSE_ENTERED, 10, 10));
        assertEquals(Color.red, ((LineBorder) f.panel.getBorder()).getLineColor());
        onEdt(() -> mouse(MouseEvent.MOUSE_MOVED, 5, 6));
        // The coordinate label keeps a leading space before each field.
        assertEquals(" X: 5  Y: 6", f.label.getText());

        // Three points in one stroke give three TimePoints; only the first is marked as a stroke
        // start, at time 0.
        draw(20, 40, 60, 40, 120, 40);
        assertEquals(3, f.vector.size());
        DrawPanel.TimePoint first = f.vector.get(0);
        assertTrue(first.start);
        assertEquals(0, first.time);
        assertEquals(f.pen_color_index, first.color_index);
        assertFalse(f.vector.get(1).start);
        // The limit -1 keeps empty strings, so the blank separator rows are not dropped.
        String[] rows = f.textarea.getText().split("\n", -1);
        assertEquals("# t  x(t)  y(t)", rows[0]);
        assertEquals("0 20 40", rows[1]);
        // Times after the first are elapsed milliseconds, so only their form is checked.
        assertTrue(rows[2].matches("\\d+ 60 40"));
        assertTrue(rows[3].matches("\\d+ 120 40"));
        assertTrue(f.edit_menu.isEnabled() && f.undo_button.isEnabled() && f.clear_button.isEnabled());

        draw(30, 50, 31, 51);
        rows = f.textarea.getText().split("\n", -1);
        // A second stroke is preceded by a blank row and its time restarts at 0.
        assertEquals(Arrays.asList("", "0 30 50"), Arrays.asList(rows[4], rows[5]));
        assertTrue(f.vector.get(3).start);

        onEdt(() -> mouse(MouseEvent.MOUSE_EXITED, 500, 10));
        assertEquals(" Mouse is out of panel.", f.label.getText());
        assertEquals(Color.gray, ((LineBorder) f.panel.getBorder()).getLineColor());
    }

    @Test
    public void openReplacesTheDataAndKeepsItOnErrors() throws Exception {
        draw(1, 1, 2, 2);
        // Covers full-line comments, a trailing "# note", and a blank line that splits two
        // strokes.
        File data = write("a.txt", "# comment", "0 10 20", "5 11 21 # note", "", "0 30 40", "7 31 41");
        click(item("File", "Open"), data);
        // The two drawn points are replaced, not kept, and comments are stripped from the text.
        assertEquals("# t  x(t)  y(t)\n0 10 20\n5 11 21\n\n0 30 40\n7 31 41\n", f.textarea.getText());
        assertEquals(Arrays.asList(true, false, true, false), starts());
        assertTrue(f.edit_menu.isEnabled());

        String before = f.textarea.getText();
        // First reply picks a missing file; the chooser had proposed "*.txt", then OK dismisses
        // the not-found message.
        assertEquals(Arrays.asList("*.txt", "nosuch.txt file not found."),
                     click(item("File", "Open"), new File(dir.getRoot(), "nosuch.txt"), OK));
        // Three dialogs: the chooser, a parse message quoting the bad token "x", then the
        // read-failure message.
        List<String> shown = click(item("File", "Open"), write("bad.txt", "0 x 1"), OK, OK);
        assertTrue(shown.get(1).contains("\"x\""));
        assertEquals("Failed to read bad.txt.", shown.get(2));
        // After either failure, the text and the four loaded points are unchanged.
        assertEquals(before, f.textarea.getText());
        assertEquals(4, f.vector.size());
    }

    @Test
    public void appendAddsTheFileAfterTheData() throws Exception {
        draw(1, 1, 2, 2);
        click(item("File", "Append"), write("b.txt", "0 10 20", "5 11 21"));
        assertEquals(Arrays.asList(true, false, true, false), starts());
        // Appending keeps the drawn stroke and places the file's rows after a blank separator.
        assertTrue(f.textarea.getText().endsWith("\n\n0 10 20\n5 11 21\n"));
    }

    @Test
    public void saveAsDataWritesTheFileThatOpenReads() throws Exception {
        // With no points, only the message dialog appears and no chooser opens.
        assertEquals(Arrays.asList("Nothing to be saved."), click(item("File", "Save as Data"), OK));

        draw(10, 20, 11, 21);
        draw(30, 40, 31, 41);
        List<String> points = points();
        File one = new File(dir.getRoot(), "1.txt");
        click(item("File", "Save as Data"), one);
        List<String> lines = Files.readAllLines(one.toPath());
        // Four header comment lines, then one row per point, with a blank row between the two
        // strokes.
        assertEquals(Arrays.asList("# t: time (ms)", "# x(t),y(t): point at time t",
                                   "# blank lines denote the segmentation of lines", "# t  x(t)  y(t)",
                                   points.get(0), points.get(1), "", points.get(2), points.get(3)), lines);

        draw(50, 50, 51, 51);
        // The chooser now proposes 2.txt, the name after the last save; picking 1.txt again raises
        // the overwrite question, and NO leaves the file as it was.
        assertEquals(Arrays.asList("2.txt", "1.txt exists already.\nDo you really overwrite ?"),
                     click(item("File", "Save as Data"), one, NO));
        assertEquals(lines, Files.readAllLines(one.toPath()));

        click(item("File", "Open"), one);
        assertEquals(points, points());
        // Reopening drops the third stroke, which was never saved, and restores the two saved
        // strokes exactly.
        assertEquals(Arrays.asList(true, false, true, false), starts());

        // Pairs of file name and expected default base name: the extension is dropped, a number or
        // single letter advances, letters wrap within their case (z to a, Z to A), and other names
        // stay as they are.
        String[][] names = { { "9.txt", "10" }, { "a.txt", "b" }, { "Y.txt", "Z" }, { "z.txt", "a" },
                             { "Z.txt", "A" }, { "ab.txt", "ab" }, { "data", "data" } };
        for (String[] n : names)
            assertEquals(n[1], f.dataact.getDefaultFileName(new File(n[0])));
    }

    @Test
    public void saveAsImageWritesEachPlugIn() throws Exception {
        draw(20, 40, 60, 40, 90, 40);
        int w = f.panel.getWidth(), h = f.panel.getHeight();
        for (String type : new String[] { "JPEG", "PNG", "BMP", "GIF" }) {
            File file = new File(dir.getRoot(), "i." + type.toLowerCase());
            // The first reply picks the image type from an input dialog and the second picks the
            // file in the chooser.
            click(item("File", "Save as Image"), type, file);
            BufferedImage img = ImageIO.read(file);
            assertEquals(type, w + "x" + h, img.getWidth() + "x" + img.getHeight());
            // Pixel (50, 40) lies on the black stroke, and (50, 60) is background away from it.
            assertTrue(type, brightness(img.getRGB(50, 40)) < 128);
            assertTrue(type, brightness(img.getRGB(50, 60)) > 230);
        }
        click(item("Options", "Color", "Red"));
        draw(20, 60, 90, 60);
        /* 赤い線上の画素 (50, 60) は PBM で 1，PGM で輝度 (255 * 2) / 7，PPM で赤 */
        String[] expected = { "P1", "1", "P2", "72", "P3", "255 0 0" };
        for (int m = 1; m <= 3; m++) {
            File file = new File(dir.getRoot(), "i" + m);
            click(item("File", "Save as Image"), new String[] { "PBM", "PGM", "PPM" }[m - 1], file);
            String[] t = new String(Files.readAllBytes(file.toPath())).split("\\s+");
            assertEquals(expected[2 * m - 2], t[0]);
            assertEquals(w + " " + h, t[3] + " " + t[4]);
            // Tokens 3 and 4 hold width and height; PGM and PPM add a max value, so pixel data
            // starts at token 5 or 6. Pixel (50, 60) is sample 60*w+50 with c values per sample;
            // for w=400 in PPM: 6+3*24050 = 72156.
            int c = m == 3 ? 3 : 1, base = m == 1 ? 5 : 6, at = base + c * (60 * w + 50);
            assertEquals(expected[2 * m - 1], String.join(" ", Arrays.copyOfRange(t, at, at + c)));
        }
    }

    @Test
    public void undoRemovesTheLastLineAndClearRemovesAll() throws Exception {
        draw(10, 20, 11, 21);
        draw(30, 40, 31, 41, 32, 42);
        click(f.undo_button);
        assertEquals(Arrays.asList(true, false), starts());
        // Removing the second stroke leaves the first; its timed row is cut out because the time
        // varies.
        assertEquals("# t  x(t)  y(t)\n0 10 20\n", f.textarea.getText().replaceAll("\n\\d+ 11 21", ""));
        assertTrue(f.edit_menu.isEnabled());
        click(item("Edit", "Undo"));
        assertTrue(f.vector.isEmpty());
        // Undoing the last stroke empties the data and disables all three controls again.
        assertFalse(f.edit_menu.isEnabled() || f.undo_button.isEnabled() || f.clear_button.isEnabled());

        draw(10, 20, 11, 21);
        draw(30, 40, 31, 41);
        click(item("Edit", "Clear"));
        assertTrue(f.vector.isEmpty());
        assertEquals("# t  x(t)  y(t)\n", f.textarea.getText());
        assertFalse(f.edit_menu.isEnabled() || f.undo_button.isEnabled() || f.clear_button.isEnabled());
    }

    @Test
    public void gridOffLeavesNoGridPixels() throws Exception {
        click(item("Options", "Grid", "Off"));
        File off = new File(dir.getRoot(), "off.png");
        click(item("File", "Save as Image"), "PNG", off);
        BufferedImage img = ImageIO.read(off);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                assertEquals(0xffffff, img.getRGB(x, y) & 0xffffff);

        click(item("Options", "Grid", "On"));
        File on = new File(dir.getRoot(), "on.png");
        click(item("File", "Save as Image"), "PNG", on);
        // With the grid on, the top-row pixel at a quarter of the width is expected to be grid
        // gray.
        assertEquals(Color.lightGray.getRGB(), ImageIO.read(on).getRGB(img.getWidth() / 4, 0));
    }

    @Test
    public void colorDrawsTheNextLineInThatColor() throws Exception {
        draw(10, 10, 50, 10);
        click(item("Options", "Color", "Red"));
        draw(10, 30, 50, 30);
        BufferedImage img = new BufferedImage(f.panel.getWidth(), f.panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Paints the panel into an RGB image so colors can be read without saving a file.
        onEdt(() -> f.panel.paint(img.getGraphics()));
        assertEquals(Color.black.getRGB(), img.getRGB(30, 10));
        assertEquals(Color.red.getRGB(), img.getRGB(30, 30));
    }

    @Test
    public void helpShowsManualSystemAndVersion() throws Exception {
        String manual = click(item("Help", "Manual"), OK).get(0);
        assertTrue(manual.contains(DrawPanel.URL));
        // Opening the manual also puts its URL on the system clipboard.
        assertEquals(DrawPanel.URL,
                     Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

        String system = click(item("Help", "System"), OK).get(0);
        assertTrue(system.contains(System.getProperty("os.name")));
        assertTrue(system.contains("JRE ver. " + System.getProperty("java.version")));

        assertEquals("Drawing Panel ver. 1.5\nproduced by Taro Sample", click(item("Help", "Version"), OK).get(0));
    }

    @Test
    public void exitAndCloseBoxAskBeforeLeaving() throws Exception {
        draw(10, 20, 11, 21);
        assertEquals(Arrays.asList("Do you really exit ?"), click(item("File", "Exit"), NO));
        // The close box raises the same question as the Exit item, sent here as a WINDOW_CLOSING
        // event.
        assertEquals(Arrays.asList("Do you really exit ?"),
                     answer(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)), NO));
        // After NO both times, the window still exists and its two points are kept.
        assertTrue(f.isDisplayable());
        assertEquals(2, f.vector.size());
    }

    /* ---- ヘルパ ---- */

    List<String> click(AbstractButton b, Object... answers) throws Exception {
        // Clicking on the event thread as doClick does, while answer handles the dialogs it opens.
        return answer(b::doClick, answers);
    }

    /* action をイベント・スレッドで起動し，開かれたダイアログに順に答える．示された文言を返す
       (ファイル選択ダイアログは，ファイル名欄に提示されていた名前)．
       File: ファイルを選んで承認，String: その値を選んで OK，整数: そのボタン．*/
    List<String> answer(Runnable action, Object... answers) throws Exception {
        // invokeLater, not invokeAndWait: a modal dialog blocks inside action, so the test thread
        // must stay free to answer it.
        CountDownLatch done = new CountDownLatch(1);
        EventQueue.invokeLater(() -> {
            action.run();
            done.countDown();
        });
        List<String> shown = new ArrayList<>();
        for (Object a : answers) {
            JDialog[] d = { null };
            // Polls every 50 ms up to 200 times, about 10 seconds in all, for any visible JDialog.
            for (int i = 0; d[0] == null && i < 200; i++) {
                Thread.sleep(50);
                onEdt(() -> {
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isVisible())
                            d[0] = (JDialog) w;
                });
            }
            assertNotNull("no dialog for " + a, d[0]);
            onEdt(() -> {
                JFileChooser fc = find(d[0], JFileChooser.class);
                if (fc != null) {
                    // Records the name the chooser had proposed before the answer replaces it.
                    shown.add(((BasicFileChooserUI) fc.getUI()).getFileName());
                    fc.setSelectedFile((File) a);
                    fc.approveSelection();
                } else {
                    JOptionPane op = find(d[0], JOptionPane.class);
                    shown.add(String.valueOf(op.getMessage()));
                    if (a instanceof String)
                        op.setInputValue(a);
                    // A String answer is chosen as the input value and then confirmed with OK; an
                    // Integer answer is the button value itself.
                    op.setValue(a instanceof String ? OK : a);
                }
            });
        }
        // The latch falls only when action returns, which needs every dialog it opened to be
        // closed.
        assertTrue("a dialog was left open", done.await(10, TimeUnit.SECONDS));
        return shown;
    }

    /**
     * Depth-first search through child containers, returning the first component of the type in
     * component order.
     */
    static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            T t = type.isInstance(k) ? type.cast(k) : k instanceof Container ? find((Container) k, type) : null;
            if (t != null)
                return t;
        }
        return null;
    }

    /**
     * For each name, scans the current level and keeps the last button with that text; if it is a
     * JMenu, the next name is looked up among its items.
     */
    AbstractButton item(String... path) {
        Component[] items = f.mbar.getComponents();
        AbstractButton b = null;
        for (String name : path) {
            for (Component c : items)
                if (c instanceof AbstractButton && name.equals(((AbstractButton) c).getText()))
                    b = (AbstractButton) c;
            if (b instanceof JMenu)
                items = ((JMenu) b).getMenuComponents();
        }
        return b;
    }

    /* パネル上で押し，(x, y) の組を順にドラッグして離す．*/
    void draw(int... xy) throws Exception {
        // Needs at least one x, y pair: the first pair is where the press happens, later pairs are
        // drags, and the release is at the last pair.
        int n = xy.length;
        onEdt(() -> {
            // Entering first lets the panel take its in-panel state before the press arrives.
            mouse(MouseEvent.MOUSE_ENTERED, xy[0], xy[1]);
            mouse(MouseEvent.MOUSE_PRESSED, xy[0], xy[1]);
            for (int i = 2; i < n; i += 2)
                mouse(MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1]);
            mouse(MouseEvent.MOUSE_RELEASED, xy[n - 2], xy[n - 1]);
        });
    }

    void mouse(int id, int x, int y) {
        // Only press and release name BUTTON1; drags instead carry BUTTON1_DOWN_MASK in their
        // modifiers.
        boolean button = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED;
        f.panel.dispatchEvent(new MouseEvent(f.panel, id, System.currentTimeMillis(),
                                             id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
                                             x, y, 1, false, button ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON));
    }

    File write(String name, String... lines) throws Exception {
        File file = new File(dir.getRoot(), name);
        Files.write(file.toPath(), Arrays.asList(lines));
        return file;
    }

    /**
     * Text of each TimePoint, compared before and after a save and reopen.
     */
    List<String> points() {
        List<String> l = new ArrayList<>();
        for (DrawPanel.TimePoint tp : f.vector)
            l.add(tp.toString());
        return l;
    }

    /**
     * Stroke-start flags in order, e.g. [true, false, true, false] for two strokes of two points.
     */
    List<Boolean> starts() {
        List<Boolean> l = new ArrayList<>();
        for (DrawPanel.TimePoint tp : f.vector)
            l.add(tp.start);
        return l;
    }

    /**
     * Mean of the red, green and blue bytes: white gives 255, black 0.
     */
    static int brightness(int rgb) {
        return ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3;
    }

    static void onEdt(Runnable r) throws Exception {
        // Blocks until r has run on the event thread and rethrows its failure wrapped in an
        // InvocationTargetException.
        EventQueue.invokeAndWait(r);
    }
}
