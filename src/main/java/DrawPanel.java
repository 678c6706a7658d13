/*
 * Records freehand mouse strokes as time-stamped points in a Swing window, draws them as
 * polylines, lists them as text, and loads or saves them as text data or images. Every point goes
 * into the shared vector: mousePressed adds a start point with time 0 and the current pen color
 * index, mouseDragged adds points timed in milliseconds since that press, and a start flag begins
 * each new line. The drawing panel, getText, the data save action and writePNM each walk that
 * vector in order with the same start-point rule, while read parses '#' comments and blank-line
 * separators back into the same form. The action objects are built before the menus and toolbar
 * because both wrap them, and the Undo and Clear controls are switched on and off to follow
 * whether the vector holds points. Images are written through ImageIO from a rendered copy of the
 * panel, or as plain PNM text rasterized with a Bresenham line routine.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

/**
 * 自由手描きにより直線を描き込むパネル描画アプリケーション
 */
public class DrawPanel extends JFrame {

	/* ウィンドウ・ズに配置するアイテム（構成部品）の一覧ここから */

    /**
 * フレームのタイトル文字列
 */
    public static final String TITLE = "Drawing Panel";

    /**
 * このプログラムの作者
 */
    public static final String AUTHOR = "Taro Sample";

    /**
 * このプログラムのマニュアルが置かれている URL
 */
    public static final String URL =
        "http://www.drawtool.example/docs/";

    /**
 * バージョン番号
 */
    public static final double VERSION = 1.5;

    /**
 * メニューバー・パネル並びに情報出力パネルの幅
 */
    public static final int PANE_WIDTH = 400;

    /**
 * 各パネル間の垂直方向の隙間
 */
    public static final int GAP_HEIGHT = 2;

    /**
 * ツールバー＋メニューバーの高さ
 */
    public static final int BAR_HEIGHT = 70;

    /**
 * 直線を描き込むパネルの高さ
 */
    public static final int PANEL_HEIGHT = 300;

    /**
 * 観測データ文字列を表示するスクロールパネルの高さ
 */
    public static final int SCROLL_HEIGHT = 200;

    /**
 * ラベル高さ
 */
    public static final int LABEL_HEIGHT = 20;

    /**
 * テキストファイルにおけるコメント・文字
 */
    public static final char COMMENT_CHAR = '#';

    /**
 * メニュー・アイテムの名前 (メニューの表示順と一致する)
 */
    public static final String[] MENU_NAME = {
        "File", "Edit", "Options", "Help"
    };

    /**
 * メニュー・アイテムの名前 (左から右，上から下の順)
 */
    public static final String[] MENU_ITEM_NAME = {
        "Open", "Append", "Save as Data", "Save as Image", "Exit",
        "Undo", "Clear",
        "Grid", "Color",
        "Manual", "System", "Version"
    };

    /**
 * Grid モード on/off の名前
 */
    public static final String[] GRID_MODE = { "On", "Off" };

    /**
 * ペンの色
 */
    public static final Color[] COLOR = {
        Color.black, Color.blue, Color.cyan, Color.gray,
        Color.green, Color.magenta, Color.orange, Color.pink,
        Color.red, Color.white, Color.yellow
    };

    /**
 * ペンの色の名前 (COLOR と同じ順)
 */
    public static final String[] COLOR_NAME = {
        "Black", "Blue", "Cyan", "Gray", "Green", "Magenta",
        "Orange", "Pink", "Red", "White", "Yellow"
    };

    /**
 * 時系列データ観測・作成時に与える，テキストファイルのヘッダ文字列
 */
    public static final String[] FILE_HEADER = {
        COMMENT_CHAR + " t: time (ms)",
        COMMENT_CHAR + " x(t),y(t): point at time t",
        COMMENT_CHAR + " blank lines denote the segmentation of lines",
        COMMENT_CHAR + " t  x(t)  y(t)"
    };

    /**
 * 本プログラムで扱える画像ファイルの一覧
 */
    public static final String[] PLUG_IN = {
        "JPEG", "PNG", "BMP", "GIF",
        "PBM", "PGM", "PPM"
    };

    /**
 * アイコン画像ファイルへの相対パス
 */
    public static final String IMG_FOLDER = "images";

    /**
 * アイコン画像ファイル名の一覧
 */
    public static final String[] IMG_NAME = {
        "open.gif", "append.gif",
        "data.gif", "image.gif",
        "undo.gif", "clear.gif"
    };

    /**
 * ウィンドウ・ペイン (セパレータ以外の構成を収容しているパネル)
 */
    protected Container pane = null;

    /**
 * メニュー・バー
 */
    protected JMenuBar mbar = null;

    /**
 * ツール・バー
 */
    protected JToolBar tbar = null;

    /**
 * 直線を作成するパネル
 */
    protected InputPanel panel = null;

    /**
 * 観測した時系列データを表示するテキスト領域
 */
    protected JTextArea textarea = null;

    /**
 * リアルタイムに数値（マウス座標やスコアなど）等を表示するラベル
 */
    protected JLabel label = null;

    /**
 * EDIT メニュー項目 (活性性を付与するメニューを明示する)
 */
    protected JMenu edit_menu = null;

    /**
 * アンドゥ・ボタン (活性性を付与するボタンを明示する)
 */
    protected JButton undo_button = null;

    /**
 * クリア・ボタン (活性性を付与するボタンを明示する)
 */
    protected JButton clear_button = null;

    /**
 * 開くアクション
 */
    protected OpenAction openact = null;

    /**
 * 連結するアクション
 */
    protected AppendAction apdact = null;

    /**
 * 時系列データをテキストファイルに保存するアクション
 */
    protected SaveAsDataAction dataact = null;

    /**
 * 描画パネルの領域を画像ファイルに保存するアクション
 */
    protected SaveAsImageAction imgact = null;

    /**
 * プログラムを終了させるアクション
 */
    protected ExitAction exitact = null;

    /**
 * 最後の線を削除するアクション
 */
    protected UndoAction undoact = null;

    /**
 * 全データを消去するアクション
 */
    protected ClearAction clract = null;

    /**
 * マニュアルのアクション
 */
    protected ManualAction manuact = null;

    /**
 * システムのアクション
 */
    protected SystemAction sysact = null;

    /**
 * バージョンのアクション
 */
    protected VersionAction veract = null;

    /**
 * 改行コード
 */
    protected String linesep =
        System.getProperties().getProperty("line.separator");

    /**
 * 現在選択されているペンの色 (インデックス)
 */
    protected int pen_color_index = 0;

    /**
 * 時系列情報管理ベクトル
 */
    protected Vector<TimePoint> vector = new Vector<TimePoint>(750);

    /**
 * 始点の検出時刻 [ms]
 */
    protected long startt;

    /**
 * マウスの注目（カーソル）位置の検出時刻 [ms]
 */
    protected long currentt;

    /**
 * 最後に open したデータファイル
 */
    protected File openfile = null;

    /**
 * 最後に SaveAsData アクションで保存したデータファイル
 */
    protected File datafile = null;

    /**
 * 最後に SaveAsImage アクションで保存した画像ファイル
 */
    protected File imgfile = null;

    /* ウィンドウ・ズに配置するアイテムのインスタンスここまで */

    /**
 * コンストラクタ
 */
    public DrawPanel() {

        /* （JFrameクラスのコンストラクタを呼び出して）
         ウィンドウのタイトルを指定する．*/
        super(TITLE);

        /* ---- はじめに，ウィンドウに配置するアイテムをつくる． ---- */

        /* ウィンドウ・ペインを取り出す．*/
        pane = getContentPane();

        /* ペインを BorderLayout に設定する．*/
        pane.setLayout(new BorderLayout(0, GAP_HEIGHT));

        /* アクション・オブジェクトを生成する．*/
        createActionObjects();

        /* ---- 次に，そのアイテムをウィンドウの各領域に配置する．---- */

        /* メニューバーをペインの北側にはめ込む．*/
        setMenuToolBar(BorderLayout.NORTH);

        /* 直線描画パネルと時系列データを管理する
     テキストエディットをペインの中央に配置する．*/
        setBox(BorderLayout.CENTER);

        /* リアルタイムな数値情報ラベルを南側（最下段）に配置する．*/
        setLabel(BorderLayout.SOUTH);

        /* ---- イベント制御 ---- */

        /* システムが自動的にウィンドウを閉じることを防止する．*/
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        /* ウィンドウ用イベント・ハンドラを登録する．*/
        addWindowListener(new WindowEventHandler());

        /* ウィンドウの大きさを調整する．*/
        pack();
    }

    /* 各種クラスである Action サブクラスのインスタンスを生成し，
     アクション・オブジェクトとして配置する．*/
    protected void createActionObjects() {
        // Every action object must exist before setMenuToolBar runs, because the menu items and
        // toolbar buttons are built around these instances; each constructor except those for
        // Exit, Manual, System and Version also loads its toolbar icon through createImageIcon, so
        // the image resources are needed at this point.
        openact = new OpenAction();
        apdact = new AppendAction();
        dataact = new SaveAsDataAction();
        imgact = new SaveAsImageAction();
        exitact = new ExitAction();
        undoact = new UndoAction();
        clract = new ClearAction();
        manuact = new ManualAction();
        sysact = new SystemAction();
        veract = new VersionAction();
    }

    /* ウィンドウ・ズ・アイテムの表示実体である各種パネルを生成し
     ウィンドウ・ズの各領域に配置する．第1引数 region
     は BorderLayout の指定値である．*/

    /* メニューバーをはめ込む．*/
    protected void setMenuToolBar(String region) {

        /* メニューバーを含むメニューバー・パネルを生成する．*/
        JPanel panel = new JPanel(new GridLayout(2, 1));
        // The two-row GridLayout splits the 70-pixel bar height between the menu bar in the first
        // row and the toolbar in the second, in the order they are added at the end of this
        // method.
        panel.setPreferredSize(new Dimension(PANE_WIDTH, BAR_HEIGHT));

        /* メニューバー・インスタンスを生成する．*/
        mbar = new JMenuBar();

        /* メニューバーの境界を指定する．*/
        mbar.setBorderPainted(true);
        mbar.setBorder(new BevelBorder(BevelBorder.RAISED));

        /* ツールバー・インスタンスを生成する．*/
        tbar = new JToolBar();
        // A non-floatable toolbar stays fixed in its grid row and cannot be dragged out of the
        // panel.
        tbar.setFloatable(false);

        /* 各メニューを登録する．*/
        JMenu menu;

        /* メニューの数を調べる．*/
        for (int i = 0; i < MENU_NAME.length; i++) {

            /* メニューを生成してメニューバーに登録する．*/
            menu = new JMenu(MENU_NAME[i]);
            mbar.add(menu);

            // The case number is the position in MENU_NAME, so reordering or adding menu names
            // requires matching changes here; an index with no case falls through to the error
            // message below.
            switch (i) { // メニューバーに登録する各種メニューと
            // そのサブメニュー・アイテムの処理

            case 0: // File メニュー

                /* サブメニューを登録する．*/
                menu.add(new JMenuItem(openact)); // サブメニュー Open
                // The same Action instance backs both the menu item and the toolbar button, so
                // both run the same actionPerformed and share its name and icon.
                tbar.add(createButton(openact));

                menu.add(new JMenuItem(apdact)); // サブメニュー Append
                tbar.add(createButton(apdact));

                // Separators are added in pairs so the toolbar groups match the menu groups: open
                // and append, then the two save actions, then exit in the menu.
                menu.addSeparator();
                tbar.addSeparator();

                menu.add(new JMenuItem(dataact)); // サブメニュー Save as Data
                tbar.add(createButton(dataact));

                menu.add(new JMenuItem(imgact)); // サブメニュー Save as Image
                tbar.add(createButton(imgact));

                menu.addSeparator();
                tbar.addSeparator();

                // Exit appears only in the menu; its action is built without an icon.
                menu.add(new JMenuItem(exitact)); // サブメニュー Exit
                break;

            case 1: // Edit メニュー

                menu.add(new JMenuItem(undoact)); // サブメニュー Undo
                // The buttons are kept in fields because setEditEnabled toggles them directly
                // together with the Edit menu.
                undo_button = createButton(undoact);
                tbar.add(undo_button);

                menu.add(new JMenuItem(clract)); // サブメニュー Clear
                clear_button = createButton(clract);
                tbar.add(clear_button);

                /* デフォルトでは使用しない（データがないため）．*/
                edit_menu = menu;
                // setEditEnabled dereferences edit_menu, undo_button and clear_button, so all
                // three must be assigned before this call; the Edit controls start disabled
                // because the vector is empty at construction.
                setEditEnabled(false);
                break;

            case 2: // Options メニュー

                /* サブメニューを登録する．*/
                menu.add(createRadioButtonMenuItem(MENU_ITEM_NAME[7],
                                                   // サブメニュー Grid の on/off 選択
                                                   GRID_MODE));

                // Grid and Color are radio groups whose item labels double as action commands,
                // which RadioButtonMenuItemEventListener matches against GRID_MODE and COLOR_NAME.
                menu.add(createRadioButtonMenuItem(MENU_ITEM_NAME[8],
                                                   // サブメニュー Color の選択
                                                   COLOR_NAME));
                break;

            case 3: // Help メニュー

                menu.add(new JMenuItem(manuact)); // サブメニュー Manual
                menu.addSeparator();
                menu.add(new JMenuItem(sysact)); // サブメニュー System
                menu.add(new JMenuItem(veract)); // サブメニュー Version
                break;

            default:
                // With four entries in MENU_NAME this branch is not reached; it reports a menu
                // name added without a matching case.
                System.err.println("Error: invalid menu.");
            }
        }

        panel.add(mbar);
        panel.add(tbar);
        // The combined bar panel goes into the region passed in, which the constructor gives as
        // BorderLayout.NORTH.
        pane.add(panel, region);
    }

    /* テキストエディットと直線描画パネルを pane に配置する．*/
    protected void setBox(String region) {
        // The vertical box stacks the drawing panel above the scrolling text area.
        Box box = Box.createVerticalBox();
        panel = new InputPanel();
        panel.setPreferredSize(new Dimension(PANE_WIDTH, PANEL_HEIGHT));
	// The minimum size keeps the box layout from squeezing the drawing area below 400 by 300 when
	// the window is made smaller.
	panel.setMinimumSize(new Dimension(PANE_WIDTH, PANEL_HEIGHT));
        panel.setToolTipText("Drawing Area");

        // The text starts with the last header line, the column labels prefixed by the comment
        // character; getText rebuilds the same first line, so text appended while drawing and text
        // rebuilt after Undo, Clear or Open share one layout.
        textarea = new JTextArea(FILE_HEADER[FILE_HEADER.length - 1] + linesep);
        // Read-only because the area only mirrors the vector; edits typed here would not change
        // the data.
        textarea.setEditable(false);

        textarea.setLineWrap(true);
        textarea.setToolTipText("Observed Time Series Data");

        // This local name hides the content-pane field, which is why the box is added through
        // this.pane below.
        JScrollPane pane = new JScrollPane(textarea);
        pane.setPreferredSize(new Dimension(PANE_WIDTH, SCROLL_HEIGHT));
        pane.setBorder(new TitledBorder(LineBorder.createGrayLineBorder(),
                                        "Time Series Data"));

        box.add(panel);
        box.add(pane);
        this.pane.add(box, region);
    }

    /* リアルタイムに数値情報を示すラベルを表示パネルに配置する．*/
    protected void setLabel(String region) {
        // The same message that mouseExited restores, so the label reads alike before any mouse
        // event and after the pointer leaves.
        label = new JLabel(" Mouse is out of panel.", SwingConstants.LEFT);
        label.setPreferredSize(new Dimension(PANE_WIDTH, LABEL_HEIGHT));
        pane.add(label, region);
    }

    /* ツールバー用のボタンを生成する．
     引数 action は new JButton() の引数となるアクション・オブジェクト
     (ボタンのアクションオブジェクト名は文字列で表示しない)．*/
    protected JButton createButton(Action action) {
        JButton button = new JButton(action);
        // The button text is cleared so only the icon shows; the tooltip uses the action's
        // toString, which each action class overrides to return its menu name.
        button.setText(""); /* アクションオブジェクト名の文字列表示を消去 */
        button.setToolTipText(action.toString()); /* アクションオブジェクト名を ToolTip で表示 */
        return button;
    }

    /* アイコン画像生成する．*/
    protected ImageIcon createImageIcon(String fileName) {
        // The leading slash resolves the path from the classpath root, so for open.gif the
        // resource looked up is /images/open.gif.
        URL resource = getClass().getResource("/" + IMG_FOLDER + "/" + fileName);
        return new ImageIcon(resource);
    }

    /* 1つのメニューに複数の on/off モードを登録する．
     第1引数 title はメニューの名前,第2引数 items はメニューアイテムの名前．*/
    protected JMenu createRadioButtonMenuItem(String title, String[] items) {
        JMenu menu = new JMenu(title);

        // The ButtonGroup keeps exactly one item selected at a time within each submenu.
        ButtonGroup group = new ButtonGroup();
        JRadioButtonMenuItem item;

        for (int i = 0; i < items.length; i++) {
            // Only the first item starts selected, which matches the initial state: grid shown
            // ("On") and pen_color_index 0 ("Black"). Each item gets its own listener instance,
            // which holds no state of its own.
            if (i > 0)
                item = new JRadioButtonMenuItem(items[i], false);
            else
                item = new JRadioButtonMenuItem(items[i], true); // default

            /* イベント制御のためにリスナを登録する．*/
            item.addActionListener(new RadioButtonMenuItemEventListener());
            group.add(item);
            menu.add(item);
        }
        return menu;
    }

    /* 一連の Edit メニューの活性
     （活性性の付与）を on/off する．
     引数 status が true ならば enabled，false ならば disabled．*/
    protected void setEditEnabled(boolean status) {
        // The menu and both buttons are toggled together; the Undo and Clear menu items cannot be
        // reached while the Edit menu itself is disabled.
        edit_menu.setEnabled(status);
        undo_button.setEnabled(status);
        clear_button.setEnabled(status);
    }

    /* 時系列データファイルを開く．
     引数 append が true ならば連結操作をおこなう．*/
    protected boolean open(boolean append) {
        /* 開くファイル選択ダイアログを準備する．
       （カレントは most recent file とする．）*/
        JFileChooser chooser = new JFileChooser(openfile);
        // Becomes true only when a chosen file exists and read returns data; it stays false on
        // cancel, a missing file or a read failure.
        boolean ret = false; // flag for return value

        /* ワイルドカードファイルフィルタを設定する．*/
        chooser.setSelectedFile(new File("*.txt"));
        // The "*.txt" selection pre-fills the name field, and the filter lists directories plus
        // files whose extension is txt in any letter case.
        chooser.setFileFilter(new FileExtensionFilter("txt",
                                                      "Drawing Panel (Text) File (*.txt)"));

        /* ファイル選択ダイアログを表示して選択されたファイルを開く．*/
        if (chooser.showOpenDialog(pane) == JFileChooser.APPROVE_OPTION) {
            /* ファイル名の取得（オープンするファイルを指定する）．*/
            openfile = chooser.getSelectedFile();

            /* （存在する）ファイルならば，ファイルを読み込む．*/
            if (openfile.exists()) {
                Vector<TimePoint> tmp;
                // read shows its own error dialog before returning null, so a failed read produces
                // that dialog followed by the "Failed to read" message here, and the vector is
                // left untouched.
                if ((tmp = read(openfile)) != null) { // 読み込み or 連結を行う
                    int n = tmp.size();
                    // Appending copies each loaded point after the existing ones; the first loaded
                    // point has its start flag set by read, so the loaded data begins a new line
                    // rather than joining the last stroke.
                    if (append) {
                        for (int i = 0; i < n; i++) {
                            vector.add(tmp.get(i));
                        }
                    } else
                        vector = tmp;
                    ret = true;
                } else {
                    String msg = "Failed to read " + openfile.getName() + ".";
                    JOptionPane.showMessageDialog(pane, msg);
                }
            } else {
                // The chooser can return a typed-in name that does not exist, which is reported
                // here instead of being read.
                String msg = openfile.getName() + " file not found.";
                JOptionPane.showMessageDialog(pane, msg);
            }
        }
        return ret;
    }

    /* テキストファイルを開いて全時系列データを読み込み，それを返す．
     ただし返り値がnullのときデータの読み込みに失敗したことを表す．*/
    protected Vector<TimePoint> read(File file) {
        /* 最初のデータは必ず始点である．*/
        boolean flag = true;

        /* 戻り値を確保する．*/
        Vector<TimePoint> v = new Vector<TimePoint>();

        // try-with-resources closes the reader whether parsing finishes or throws.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;

            // A '#' in the first column skips the line entirely; a later '#' cuts the rest, so "
            // # note" becomes only spaces and is then treated like an empty line, ending the
            // current stroke. flag carries across lines and marks the next parsed point as a new
            // line start.
            while ((line = reader.readLine()) != null) {
                /* 文字列中のコメント文字の位置を調べる．*/
                int n = line.indexOf(COMMENT_CHAR);

                /* 先頭がコメント文字ならば，次の行に進む．コメント以外を含む場合は，
           コメント文字以降を走査対象の文字列から削除する．*/
                if (n == 0)
                    continue;
                else if (n > 0)
                    line = line.substring(0, n);

                /* トークンを取り出す．*/
                StringTokenizer st = new StringTokenizer(line);

                /* 空白行ならば次の線の始点とする．*/
                if (st.countTokens() == 0) {
                    // An empty or whitespace-only line marks the next point as a line start;
                    // several such lines in a row have the same effect as one.
                    flag = true;
                    continue;
                }

                // Lines with one or two tokens are skipped without changing flag, and tokens after
                // the third are ignored; "120 35 40 9" reads as t=120, x=35, y=40.
                if (st.countTokens() >= 3) {
                    /* 文字列を基本型に変換する．*/
                    long t = Long.parseLong(st.nextToken()); // 時刻
                    // A token that is not an integer, such as "12.5", throws
                    // NumberFormatException, which abandons the whole file rather than skipping
                    // the line.
                    int x = Integer.parseInt(st.nextToken()); // X 座標値
                    int y = Integer.parseInt(st.nextToken()); // Y 座標値

                    /* 時系列データを登録する．*/
                    TimePoint tp = new TimePoint(t, x, y, flag);

                    /* 最初のデータの登録を済ませたので false にする．*/
                    flag = false;

                    /* 始点ならば，ペンのインデックスを保持する．*/
                    if (tp.start)
                        tp.color_index = pen_color_index;

                    // Only start points get the current pen color index; other points keep -1,
                    // which paintLines and writePNM never look up because they change color only
                    // at start points.
                    v.add(tp);
                }
            }
        } catch (FileNotFoundException e) {  // ファイルが見つからない
            /* エラーメッセージの出力．*/
            String msg = e.getMessage();
            // On any caught exception the partly filled vector is dropped and null returned, so
            // the caller keeps its existing data. FileNotFoundException is caught before its
            // parent IOException, and NumberFormatException before Exception, since Java requires
            // the more specific catch first.
            JOptionPane.showMessageDialog(pane, msg, "Error",
                                          JOptionPane.ERROR_MESSAGE);
            v = null; // エラー時は null を返す
        } catch (IOException e) {
            /* エラーメッセージの出力．*/
            String msg = e.getMessage();
            JOptionPane.showMessageDialog(pane, msg, "Error",
                                          JOptionPane.ERROR_MESSAGE);
            v = null; // エラー時は null を返す
        } catch (NumberFormatException e) {
            /* エラーメッセージの出力．*/
            String msg = e.getMessage();
            JOptionPane.showMessageDialog(pane, msg, "Error",
                                          JOptionPane.ERROR_MESSAGE);
            v = null; // エラー時は null を返す
        } catch (Exception e) {
            /* エラーメッセージの出力．*/
            String msg = e.getMessage();
            JOptionPane.showMessageDialog(pane, msg, "Error",
                                          JOptionPane.ERROR_MESSAGE);
            v = null; // エラー時は null を返す
        }
        // v holds the points in file order, possibly none when the file contains only comments or
        // blank lines, or is null after an exception.
        return v;
    }

    /* 時系列情報を表す文字列を作成する．*/
    protected String getText() {

        // The text is rebuilt from scratch: the header line, then one "time x y" line per point,
        // with an empty line before each start point except the first; for points A(start), B,
        // C(start) the result is the header, A, B, an empty line, C.
        int n = vector.size();
        StringBuffer sb =
            new StringBuffer(FILE_HEADER[FILE_HEADER.length - 1] + linesep);
        Object o;
        TimePoint tp;

        /* 時系列を文字列に変換する．*/
        for (int i = 0; i < n; i++) {

            o = vector.get(i);
            // instanceof also skips null entries, which would otherwise fail at tp.start.
            if (o instanceof TimePoint) {
                tp = (TimePoint)o;
                // The i > 0 check keeps the first line from being preceded by an empty line,
                // matching the layout SaveAsDataAction writes.
                if (i > 0 && tp.start)
                    sb.append(linesep); // セパレータ
                sb.append(tp.toString() + linesep);
            }
        }
        return sb.toString();
    }

    /* メインメソッド．*/
    public static void main(String[] args) {

        /* 画面サイズを取り出す．*/
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        /* オブジェクトを生成する．*/
        DrawPanel panel = new DrawPanel();

        /* 画面サイズの 1/6 の座標値をフレームの位置に設定する．*/
        panel.setLocation(screenSize.width / 6, screenSize.height / 6);

        /* ウィンドウを表示する．*/
        panel.setVisible(true);
    }

    /* 点の情報をあらわすクラス */
    protected class TimePoint {

        /** 時刻 */
        public long time;

        /** 点のx座標 */
        public int x;

        /** 点のy座標 */
        public int y;

        /** 線分の始点を示す */
        public boolean start;

        /* インデックス付き色配列 COLOR の添え字 */
        public int color_index;

        /** コンストラクタ */
        public TimePoint(long time, int x, int y, boolean start) {
            this.time = time;
            this.x = x;
            this.y = y;
            this.start = start;
            // -1 marks no color assigned; a start point must get a real index from mousePressed or
            // read before painting, since COLOR[-1] throws ArrayIndexOutOfBoundsException.
            this.color_index = -1;
        }

        /** 自身の情報を表す文字列を作成 */
        public String toString() {
            // Space-separated time, x and y, the same layout read parses and the data file stores,
            // e.g. "120 35 40".
            return time + " " + x + " " + y;
        }
    }

    /* マウスを用いた2次元座標入力のためのパネル */
    protected class InputPanel extends JPanel {

        /* グリッドを構成する破線の線分の長さ */
        public final int LINE_LENGTH = 3;

        /* 背景色 */
        public final Color BGCOLOR = Color.white;

        /* マウスの on/off とペイントの起動を管理するための境界色 */
        public final Color ON_BDCOLOR = Color.red;

        /**
         * Border color while the mouse is outside; setMouseEntered swaps between this and
         * ON_BDCOLOR.
         */
        public final Color OFF_BDCOLOR = Color.gray;

        /* グリッドの色 */
        public final Color GRIDCOLOR = Color.lightGray;

        /** グリッドの on/off */
        protected boolean grid;

        /* コンストラクタ */
        public InputPanel() {

            /* 親クラスのコンストラクタを呼ぶ */
            super(true);

            /* 背景色をセット */
            this.setBackground(BGCOLOR);

            /* マウス用の境界色をセット */
            this.setBorder(BorderFactory.createLineBorder(OFF_BDCOLOR));

            /* マウスの起動に対するイベント処理 */
            MouseEventListener listener = new MouseEventListener();
            this.addMouseListener(listener);
            // One listener receives both button and motion events, so its pressed and in_panel
            // flags describe a single shared state.
            this.addMouseMotionListener(listener);

            /* 初期状態ではグリッドを表示する */
            this.grid = true;
        }

        /* グリッドの on/off を切替える */
        public void setGrid(boolean grid) {
            // Only stores the flag; the caller must repaint for the change to show, as the radio
            // button listener does.
            this.grid = grid;
        }

        /* マウス位置の境界色の変更 */
        public void setMouseEntered(boolean flag) {
            // A new line border is created on each call; the callers repaint afterwards.
            if (flag)
                setBorder(BorderFactory.createLineBorder(ON_BDCOLOR));
            else
                setBorder(BorderFactory.createLineBorder(OFF_BDCOLOR));
        }

        /* これが本来の paintComponent() メソッド */
        public void paintComponent(Graphics g) {
            // Because the panel is opaque, the superclass call fills it with BGCOLOR first,
            // clearing the previous frame before grid and lines are drawn.
            super.paintComponent(g);

            if (grid)
                paintGrid(g); // グリッドを作成
            // The grid is painted before the lines so strokes appear on top of it.
            paintLines(g); // 線を作成
        }

        /* グリッドの作成 */
        protected void paintGrid(Graphics g) {

            Dimension size = getSize();

            int x, xx, y, yy;
            x = y = xx = yy = 0;

            /* グリッド線の色 */
            g.setColor(GRIDCOLOR);

            // Each vertical dash spans LINE_LENGTH + 1 pixels, y to y+3, and the next starts at yy
            // + 4, leaving a three-pixel gap; from y = 0 the dashes cover 0-3, 7-10, 14-17 and so
            // on.
            for (y = 0; y < size.height; y = yy + LINE_LENGTH + 1) {
                yy = y + LINE_LENGTH;
                /* 縦線 */
                g.drawLine(size.width / 4, y, size.width / 4, yy);
                // The three vertical lines sit at a quarter, half and three quarters of the width;
                // at width 400 that is x = 100, 200 and 300, with integer division rounding down
                // for other sizes.
                g.drawLine(size.width / 2, y, size.width / 2, yy);
                g.drawLine(3 * size.width / 4, y, 3 * size.width / 4, yy);
            }

            // The horizontal dashes follow the same 4-on, 3-off pattern along x at a quarter, half
            // and three quarters of the height.
            for (x = 0; x < size.width; x = xx + LINE_LENGTH + 1) {
                xx = x + LINE_LENGTH;
                /* 横線 */
                g.drawLine(x, size.height / 4, xx, size.height / 4);
                g.drawLine(x, size.height / 2, xx, size.height / 2);
                g.drawLine(x, 3 * size.height / 4, xx, 3 * size.height / 4);
            }
        }

        /* 線の描画 */
        protected void paintLines(Graphics g) {

            // Walks the shared vector in order as a list of polylines; a start point draws a
            // zero-length segment at its own position, which shows as a single dot, and switches
            // the pen to that point's stored color.
            int n = vector.size();
            Object o = null;
            TimePoint tp;
            int x, xx, y, yy;
            xx = yy = x = y = 0;

            for (int i = 0; i < n; i++) {

                o = vector.get(i);
                if (o instanceof TimePoint) {
                    tp = (TimePoint)o;
                    if (tp.start) {
                        x = xx = tp.x;
                        y = yy = tp.y;
                        /* ペンの色を変更する */
                        g.setColor(COLOR[tp.color_index]);
                    } else {
                        // Each later point draws from the previous end (x, y) to itself (xx, yy);
                        // for a start at (10,10) followed by (15,12) the segment runs from (10,10)
                        // to (15,12).
                        x = xx;
                        y = yy;
                        xx = tp.x;
                        yy = tp.y;
                    }
                    g.drawLine(x, y, xx, yy);
                }
            }
        }

        /* ↑このインスタンスからバッファ・イメージを生成する */
        public BufferedImage createBufferedImage() {

            // Draws the same content as paintComponent into an off-screen image of the current
            // panel size; the border is not included because it is painted outside paintComponent.
            Dimension size = getSize();
            BufferedImage img =
                new BufferedImage(size.width, size.height,
                                  BufferedImage.TYPE_INT_RGB);
            // The RGB image type has no alpha channel, so the image holds only the opaque
            // background, grid and lines.
            Graphics2D g2d = img.createGraphics();
            // As on screen, the superclass call fills the image with the background color before
            // the grid and lines.
            super.paintComponent(g2d); // スーパークラスを呼ぶ
            if (grid)
                paintGrid(g2d); // グリッドを作成
            paintLines(g2d); // 線を作成

            return img;
        }

        /* 線の描画（PBM, PGM, PPM）*/
        public boolean writePNM(File file, int magic_number) {

            // Returns true only after all pixels have been written and the writer closed.
            boolean ret = false; // フラグ：戻り値として使用
            int n = vector.size();
            Object o = null;
            TimePoint tp;
            int x = 0, xx = 0, y = 0, yy = 0; // 描画線の始終点座標
            Color pen = BGCOLOR; // ペンの色
            Dimension d = getSize(); // パネルサイズ

            /* マジックナンバーのチェック */
            if (magic_number < 1 || magic_number > 3) {
                // Only 1 (PBM), 2 (PGM) and 3 (PPM) are accepted; these are the plain-text PNM
                // variants whose headers start with P1, P2 or P3.
                System.err.println("Error: Invalid magic number.");
                return false;
            }

            // Both grids are indexed [x][y] and sized from the current panel size; fill records
            // which pixels were drawn and col their color, with later strokes overwriting earlier
            // colors where they cross.
            boolean[][] fill = new boolean[d.width][d.height]; // 描画済み点は true に設定
            Color[][] col = new Color[d.width][d.height]; // 各画素における描画の色を保存する

            /* 初期設定 (全画素に背景色を設定する)*/
            for (y = 0; y < d.height; y++) { // y 座標
                for (x = 0; x < d.width; x++) { // x 座標
                    fill[x][y] = false;
                    // Every pixel starts undrawn with the white background color.
                    col[x][y] = pen;
                }
            }

            /* グリッドのドットを作成する */
            if (grid) {

                /* グリッド線の色 */
                pen = GRIDCOLOR;

                /* 縦線 */
                for (y = 0; y < d.height; y = yy + LINE_LENGTH + 1) {
                    // The grid is rasterized with the same dash spacing as paintGrid, marking both
                    // fill and col, so in PBM output grid pixels count as drawn.
                    yy = y + LINE_LENGTH;
                    /* Bresenham アルゴリズムによる線の作成 */
                    bresenhamLine(d.width / 4, y, d.width / 4, yy, fill, d);
                    // Each colored call rasterizes the segment again into a scratch mask covering
                    // the whole panel, so the cost of every call grows with the panel area, 120000
                    // cells at 400 by 300.
                    bresenhamLine(d.width / 4, y, d.width / 4, yy, col, d, pen);
                    bresenhamLine(d.width / 2, y, d.width / 2, yy, fill, d);
                    bresenhamLine(d.width / 2, y, d.width / 2, yy, col, d, pen);
                    bresenhamLine(3 * d.width / 4, y, 3 * d.width / 4, yy, fill, d);
                    bresenhamLine(3 * d.width / 4, y, 3 * d.width / 4, yy, col, d, pen);
                }

                /* 横線 */
                for (x = 0; x < d.width; x = xx + LINE_LENGTH + 1) {
                    xx = x + LINE_LENGTH;
                    /* Bresenham アルゴリズムによる線の作成 */
                    bresenhamLine(x, d.height / 4, xx, d.height / 4, fill, d);
                    bresenhamLine(x, d.height / 4, xx, d.height / 4, col, d, pen);
                    bresenhamLine(x, d.height / 2, xx, d.height / 2, fill, d);
                    bresenhamLine(x, d.height / 2, xx, d.height / 2, col, d, pen);
                    bresenhamLine(x, 3 * d.height / 4, xx, 3 * d.height / 4, fill, d);
                    bresenhamLine(x, 3 * d.height / 4, xx, 3 * d.height / 4, col, d, pen);
                }

                /* 座標値をセットする */
                x = 0;
                y = 0;
                xx = 0;
                yy = 0;
                /* 色 */
                pen = BGCOLOR;

            }

            /* 時系列を走査して各画素の色配列を作成する */
            for (int i = 0; i < n; i++) {

                o = vector.get(i);
                if (o instanceof TimePoint) {
                    tp = (TimePoint)o;
                    if (tp.start) {
                        // Same polyline walk as paintLines: a start point marks a single pixel in
                        // its own color and each later point rasterizes the segment from the
                        // previous point.
                        x = xx = tp.x;
                        y = yy = tp.y;
                        /* ペンの色を変更する */
                        pen = COLOR[tp.color_index];
                    } else {
                        x = xx;
                        y = yy;
                        xx = tp.x;
                        yy = tp.y;
                    }

                    /* Bresenham アルゴリズムによる線の作成 */
                    bresenhamLine(x, y, xx, yy, fill, d);
                    bresenhamLine(x, y, xx, yy, col, d, pen);

                }
            }

            /* PNM フォーマットで保存する */
            try {
                // The header is the magic string P1, P2 or P3, a comment line with the file name,
                // then width and height, and for PGM and PPM a maximum sample value of 255; PBM
                // has no maximum value line. All output is ASCII text.
                PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));

                /* マジックナンバー */
                writer.println("P" + magic_number);

                /* コメント */
                writer.println("# " + file.getName());

                /* 画像サイズ (幅と高さ) */
                writer.println(d.width + " " + d.height);
                /* 諧調の最大値 */
                if (magic_number == 2 || magic_number == 3)
                    writer.println("255");

                /* 画素値 (全画素について) */
                for (y = 0; y < d.height; y++) { // y 座標
                    // Pixels are written row by row from the top, with x varying fastest, each
                    // value followed by a space and no line breaks.
                    for (x = 0; x < d.width; x++) { // x 座標
                        switch (magic_number) {

                        case 1:
                            // In PBM 1 means black and 0 white, so drawn pixels, grid dashes
                            // included, become black regardless of their color.
                            if (fill[x][y] == true)
                                writer.print("1 ");
                            else
                                writer.print("0 ");
                            break;

                        case 2: // 輝度

                            // PGM writes one gray level per pixel computed by getBrightness, from
                            // 0 for black to 255 for white.
                            writer.print(getBrightness(col[x][y]) + " ");
                            break;

                        case 3: // RGB

                            // PPM writes the three 0-255 channel values of each pixel's stored
                            // color.
                            writer.print(col[x][y].getRed() + " " + col[x][y].getGreen() + " " +
                                         col[x][y].getBlue() + " ");
                            break;
                        }
                    }
                }
                writer.flush();
                writer.close();
                ret = true;

            } catch (IOException e) {
                /* エラーメッセージの出力．*/
                String msg = e.getMessage();
                // An I/O failure is shown in a dialog and the method returns false.
                JOptionPane.showMessageDialog(pane, msg, "Error",
                                              JOptionPane.ERROR_MESSAGE);
            } catch (Exception e) {
                /* エラーメッセージの出力．*/
                String msg = e.getMessage();
                JOptionPane.showMessageDialog(pane, msg, "Error",
                                              JOptionPane.ERROR_MESSAGE);
            }

            return ret;
        }

        /* Bresenham アルゴリズムによる線の作成 */
        protected void bresenhamLine(int x1, int y1, int x2, int y2, boolean[][] data,
                                     Dimension d) {

            // Integer Bresenham: the axis with the larger distance is stepped one pixel at a time,
            // and err, kept in doubled units, decides when the other axis steps; nx and ny hold
            // the direction signs so every octant uses the same two loops.
            int dx = x2 - x1;
            int dy = y2 - y1;
            int nx = 1;
            int ny = 1;
            int err = 0;
            int x, y;
            x = x1;
            y = y1;

            if (dx < 0) {

                dx = x1 - x2;
                nx = -1;

            }
            if (dy < 0) {

                dy = y1 - y2;
                ny = -1;

            }

            // With dx >= dy, x drives; equal distances give a diagonal stepped along x.
            if (dx >= dy) {

                // Starting err at dx puts the step threshold at the midpoint. Trace (0,0) to
                // (4,2): dx=4, dy=2, err=4; the sums are 8, 4, 8, 4, so y steps at x=1 and x=3 and
                // the pixels are (0,0), (1,1), (2,1), (3,2), (4,2).
                err = dx;
                // Pixels outside the panel are skipped while the walk continues, so segments from
                // loaded data that leave the panel are clipped instead of indexing outside the
                // array.
                if (x >= 0 && x < d.width && y >= 0 && y < d.height)
                    data[x][y] = true;

                // The loop ends when x equals x2, which it reaches because x moves by nx toward it
                // one pixel per pass; a zero-length segment plots only its start pixel.
                while (x != x2) {
                    x += nx;
                    err += 2 * dy;
                    if (err >= 2 * dx) {

                        err = err - 2 * dx;
                        y += ny;

                    }
                    if (x >= 0 && x < d.width && y >= 0 && y < d.height)
                        data[x][y] = true;
                }
            } else {

                // The y-driven branch mirrors the x-driven one with the roles of dx and dy
                // swapped.
                err = dy;
                if (x >= 0 && x < d.width && y >= 0 && y < d.height)
                    data[x][y] = true;

                while (y != y2) {
                    y += ny;
                    err += 2 * dx;
                    if (err >= 2 * dy) {

                        err = err - (2 * dy);
                        x += nx;

                    }
                    if (x >= 0 && x < d.width && y >= 0 && y < d.height)
                        data[x][y] = true;
                }
            }

        }

        /* Bresenham アルゴリズムによる色付き線の作成 */
        protected void bresenhamLine(int x1, int y1, int x2, int y2, Color[][] data,
                                     Dimension d, Color pen) {

            // The segment is rasterized into a scratch mask by the boolean overload and pen is
            // copied to each marked pixel, so both overloads mark exactly the same pixels for the
            // same endpoints.
            boolean[][] tmp = new boolean[d.width][d.height];

            for (int y = 0; y < d.height; y++) // y 座標
            {
                for (int x = 0; x < d.width; x++) // x 座標
                {
                    tmp[x][y] = false;
                }
            }
            bresenhamLine(x1, y1, x2, y2, tmp, d);
            for (int y = 0; y < d.height; y++) // y 座標
            {
                for (int x = 0; x < d.width; x++) // x 座標
                {
                    if (tmp[x][y] == true) {
                        // Only marked pixels change, so earlier colors remain wherever this
                        // segment does not pass.
                        data[x][y] = pen;
                    }
                }
            }
        }

        /* RGB 値から輝度を算出する (重み 2:4:1) */
        public int getBrightness(Color col) {

            // Weights 2, 4 and 1 sum to 7, so dividing by 7 keeps the result within 0 to 255;
            // white gives 255, black 0, pure red 510 / 7 = 72, and orange (255, 200, 0) gives 1310
            // / 7 = 187 after integer division.
            return (col.getRed() * 2 + col.getGreen() * 4 + col.getBlue()) / 7;
        }

    }

    /* -------- アクションイベント制御用インナークラスここから -------- */

    /* ファイルを開く．*/
    protected class OpenAction extends AbstractAction {

        /**
         * Held for toString, which the toolbar uses as the button tooltip.
         */
        private String name = MENU_ITEM_NAME[0];

        /**
           コンストラクタ
        */
        public OpenAction() {
            // The name and icon passed to AbstractAction appear on the menu item; createButton
            // removes the text on the toolbar copy.
            super(MENU_ITEM_NAME[0], createImageIcon(IMG_NAME[0]));
        }

        /**
           クリックされたときに起動される
        */
        public void actionPerformed(ActionEvent e) {

            // Panel and text are refreshed even when the dialog was cancelled, in which case they
            // redraw the unchanged vector.
            open(false);

            /* 表示を更新する．*/
            panel.repaint();
            // getText rebuilds the whole text for the replaced vector, and the Edit controls then
            // follow it: a file with only comments and blank lines leaves the vector empty and
            // Undo and Clear disabled.
            textarea.setText(getText());

            /* もし離散事象データがすべて消去された場合，
           活性性を付与する Edit メニューを disabled にする．*/
            if (vector.isEmpty())
                setEditEnabled(false);
            else
                setEditEnabled(true);
        }

        /* アクション名を定義する．*/
        public String toString() {
            return name;
        }
    }

    /* ファイルを開く（既存データに連結する）．*/
    protected class AppendAction extends AbstractAction {

        private String name = MENU_ITEM_NAME[1];

        /**
           コンストラクタ
        */
        public AppendAction() {
            super(MENU_ITEM_NAME[1], createImageIcon(IMG_NAME[1]));
        }

        /**
           クリックされたときに起動される
        */
        public void actionPerformed(ActionEvent e) {

            // Same refresh sequence as Open; appending keeps the existing points and adds the
            // loaded ones as new lines.
            open(true);

            /* 表示を更新する．*/
            panel.repaint();
            // getText covers the whole combined vector, old points first.
            textarea.setText(getText());

            /* もし離散事象データがすべて消去された場合，
           活性性を付与する Edit メニューを disabled にする．*/
            if (vector.isEmpty())
                setEditEnabled(false);
            else
                setEditEnabled(true);
        }

        /* アクション名を定義する．*/
        public String toString() {
            return name;
        }
    }

    /* 時系列データをテキストファイルに保存する．*/
    protected class SaveAsDataAction extends AbstractAction {

        private String name = MENU_ITEM_NAME[2];

        /**
           コンストラクタ
        */
        public SaveAsDataAction() {
            super(MENU_ITEM_NAME[2], createImageIcon(IMG_NAME[2]));
        }

        /**
           クリックされたときに起動される
        */
        public void actionPerformed(ActionEvent e) {
            /* 保存結果を追跡するためのフラグ変数 */
            boolean ret = false;

            // With no points there is nothing to write, so no file dialog is shown.
            if (vector.isEmpty()) {
                JOptionPane.showMessageDialog(pane, "Nothing to be saved.");
            } else {
                /* 保存場所を選択するダイアログを準備する．
           （Most recent file をカレントフォルダとする.）*/
                JFileChooser chooser = new JFileChooser(datafile);
                // i and n index the header loop and the point loop below; n counts the points to
                // write.
                int i = 0, n = vector.size();

                /* 上書き以外の，初期保存時または新規名指定での保存を選択した場合は
           most recent data file をデフォルトのファイル名にする．*/
                if (datafile != null && datafile.exists()) {
                    // When the last saved file still exists, the suggestion follows from it, e.g.
                    // 3.txt suggests 4.txt and b.txt suggests c.txt; otherwise "*.txt" pre-fills
                    // the name field.
                    chooser.setSelectedFile(new File(getDefaultFileName(datafile)
                                                     + ".txt"));

                }
                /* デフォルトファイルが未定の場合はワイルドカードファイルフィルタを設定する．*/
                else
                    chooser.setSelectedFile(new File("*.txt"));

                chooser.setFileFilter(new FileExtensionFilter("txt",
                                                              "Text File (*.txt)"));

                /* ファイル選択ダイアログを表示して指定されたファイルにデータを保存する．*/
                if (chooser.showSaveDialog(pane) == JFileChooser.APPROVE_OPTION) {
                    /* データを保存するファイル名を取得する．*/
                    datafile = chooser.getSelectedFile();

                    /* すでに同じ名前のファイルが存在する場合は
             上書きしてよいかを選択して，判断する．*/
                    if (datafile.exists()) {
                        // datafile already points at the chosen file, so declining writes nothing
                        // but still makes that file the base for the next suggested name.
                        String msg = datafile.getName() + " exists already." + linesep +
                            "Do you really overwrite ?";
                        if (JOptionPane.showConfirmDialog(pane, msg, "Question",
                                                          JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                            return; // no を選択された場合は保存終了
                        // The existing file is removed before it is written again.
                        datafile.delete();
                    }

                    /* ファイルの内容を保存する．*/
                    try {
                        // The output is the four comment header lines followed by one "time x y"
                        // line per point, with an empty line before every start point except the
                        // first; read skips the header and turns the empty lines back into line
                        // starts, while reloaded lines take the pen color current at load time.
                        PrintWriter writer =
                            new PrintWriter(new BufferedWriter(new FileWriter(datafile)));

                        /* はじめにヘッダ文字列を出力する．*/
                        for (i = 0; i < FILE_HEADER.length; i++)
                            writer.println(FILE_HEADER[i]);

                        /* 本文に時系列情報を記述する．*/
                        int j;
                        Object o;
                        TimePoint tp;
                        for (j = 0; j < n; j++) {

                            o = vector.get(j);
                            if (o instanceof TimePoint) {
                                tp = (TimePoint)o;
                                if (j > 0 && tp.start)
                                    writer.println(); // blank line
                                writer.println(tp.toString());
                            }
                        }
                        writer.flush();
                        writer.close();
                        ret = true;
                    } catch (FileNotFoundException ex) {
                        /* エラーメッセージの出力．*/
                        String msg = ex.getMessage();
                        JOptionPane.showMessageDialog(pane, msg, "Error",
                                                      JOptionPane.ERROR_MESSAGE);
                    } catch (IOException ex) {
                        /* エラーメッセージの出力．*/
                        String msg = ex.getMessage();
                        JOptionPane.showMessageDialog(pane, msg, "Error",
                                                      JOptionPane.ERROR_MESSAGE);
                    } catch (Exception ex) {
                        /* エラーメッセージの出力．*/
                        String msg = ex.getMessage();
                        JOptionPane.showMessageDialog(pane, msg, "Error",
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }

        /* 時系列データを保存した直近のファイル名が
           "n(数字)" or 英字1文字だった場合は，
           次の数字・英字をデフォルトのファイル名にする．*/
        protected String getDefaultFileName(File f) {

            // Suggests the next name in a sequence. The base is the part before the first dot,
            // examined only when that dot is neither first nor last: "12.txt" gives "13", "a.txt"
            // gives "b", "z.txt" wraps to "a" and "Z.png" to "A".
            String name = f.getName();

            /* 名前文字列から拡張子を分離する．*/
            int index = name.indexOf('.');
            String ret = null;

            if (index > 0 && index < name.length() - 1) {
                String base = name.substring(0, index);

                /* Attempt to decode the filename to integer. */
                try {
                    // Negative numbers are rejected and Integer.MAX_VALUE is excluded so adding
                    // one cannot overflow; "-5.txt" therefore falls through to the fallback and
                    // gives "-5".
                    int number = Integer.parseInt(base);
                    if (number >= 0 && number < Integer.MAX_VALUE)
                        ret = Integer.toString(number + 1);
                } catch (NumberFormatException ex) {
                }

                /* Attempt to decode the filename to single alphabet. */
                if (ret == null && base.length() == 1) {
                    char c = base.charAt(0);
                    if (c >= 'a' && c < 'z')
                        ret = Character.toString((char)(c + 1));
                    else if (c >= 'A' && c < 'Z')
                        ret = Character.toString((char)(c + 1));
                    else if (c == 'z')
                        ret = "a";
                    else if (c == 'Z')
                        ret = "A";
                }
            }
            /* デフォルトファイル名が特定できなかった場合は
         直近のファイル名そのものをデフォルトファイル名に設定する．*/
            if (ret == null) {
                // Fallback: the name minus its last extension, e.g. "draw.v2.txt" gives "draw.v2";
                // a name with no usable dot, such as ".txt", is returned whole and the caller
                // appends ".txt" again.
                int d = name.lastIndexOf('.');
                if (d > 0 && d < name.length() - 1)
                    ret = name.substring(0, d); // 拡張子を除去する
                else
                    ret = name;
            }
            return ret;
        }

        /* アクション名を定義する．*/
        public String toString() {
            return name;
        }

    }

    /* 直線描画パネルにおける線の集まりを画像ファイルとして保存する．*/
    protected class SaveAsImageAction extends AbstractAction {

        private String name = MENU_ITEM_NAME[3];

        /**
           コンストラクタ
        */
        public SaveAsImageAction() {

            // Built with name and icon like the other toolbar actions.
            super(MENU_ITEM_NAME[3], createImageIcon(IMG_NAME[3]));
        }

        /**
           クリックされたときに起動される
        */
        public void actionPerformed(ActionEvent e) {
            /* 保存先が指定されたかどうかを追跡するためのフラグ変数 */
            boolean choice = false;

            /* デフォルトのプラグイン */
            String def_plug_in = PLUG_IN[0]; // JPEG

            /* 保存場所を選択するダイアログを準備する．
           （Most recent file をカレントフォルダとする.）*/
            JFileChooser chooser = new JFileChooser(imgfile);

            /* プラグインを選択させる．*/
            Object o = JOptionPane.showInputDialog(pane, "Choose one of plug-ins.",
                                                   "Plug-in",
                                                   JOptionPane.QUESTION_MESSAGE, null,
                                                   PLUG_IN, def_plug_in);

            /* 画像ファイル種別の決定を確認できた場合のみ保存する．*/
            if (o != null && o instanceof String) {

                // The cast is guarded by the instanceof check above, which also rejects null.
                String type = (String)o; // 選択されたプラグイン名

                /* 上書き以外の，初期保存時または新規名指定での保存を選択した場合は
           most recent data file をデフォルトのファイル名にする．*/
                if (imgfile != null && imgfile.exists())
                    chooser.setSelectedFile(new File(getDefaultFileName(imgfile)
                                                     + "." + type.toLowerCase()));
                /* デフォルトファイルが未定の場合はワイルドカードファイルフィルタを設定する．*/
                else
                    chooser.setSelectedFile(new File("*." + type.toLowerCase()));

                // The extension is the lower-cased type name, so a JPEG save is suggested as
                // ".jpeg" and the filter lists only files ending in .jpeg; FileExtensionFilter
                // lower-cases its argument as well.
                String filter = type + " File (*." + type.toLowerCase() + ")";
                chooser.setFileFilter(new FileExtensionFilter(type, filter));

                /* ファイル選択ダイアログを表示して指定されたファイルにデータを保存する．*/
                if (chooser.showSaveDialog(pane) == JFileChooser.APPROVE_OPTION) {
                    /* データを保存するファイル名を取得する．*/
                    imgfile = chooser.getSelectedFile();

                    /* すでに同じ名前のファイルが存在する場合は
             上書きしてよいかを選択して，判断する．*/
                    if (imgfile.exists()) {
                        // As with data saves, imgfile is updated before the overwrite question, so
                        // declining still changes the base for the next suggested name.
                        String msg = imgfile.getName() + " exists already." + linesep +
                            "Do you really overwrite ?";
                        if (JOptionPane.showConfirmDialog(pane, msg, "Question",
                                                          JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                            return; // no を選択された場合は保存終了
                        // The old file is removed before the new image is written.
                        imgfile.delete();
                    }

                    /* 画像ファイルを保存する．*/
                    if (type.equals("PBM"))
                        panel.writePNM(imgfile, 1);
                    else if (type.equals("PGM"))
                        panel.writePNM(imgfile, 2);
                    else if (type.equals("PPM"))
                        panel.writePNM(imgfile, 3);
                    else {
                        try {
                            // JPEG, PNG, BMP and GIF go through ImageIO with the plug-in name as
                            // the format name, from a freshly rendered image of the panel; the
                            // three PNM types are handled by writePNM above.
                            ImageIO.write(panel.createBufferedImage(), type, imgfile);
                            choice = true;
                        } catch (IllegalArgumentException ex) {
                            /* エラーメッセージの出力．*/
                            String msg = ex.getMessage();
                            JOptionPane.showMessageDialog(pane, msg, "Error",
                                                          JOptionPane.ERROR_MESSAGE);
                        } catch (Exception ex) {
                            /* エラーメッセージの出力．*/
                            String msg = ex.getMessage();
                            JOptionPane.showMessageDialog(pane, msg, "Error",
                                                          JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        }

        /* 画像を保存した直近のファイル名が
           "n(数字)" or 英字1文字だった場合は，
           次の数字・英字をデフォルトのファイル名にする．*/
        protected String getDefaultFileName(File f) {

            String name = f.getName();

            /* 名前文字列から拡張子を分離する．*/
            int index = name.indexOf('.');
            String ret = null;

            if (index > 0 && index < name.length() - 1) {
                String base = name.substring(0, index);

                /* Attempt to decode the filename to integer. */
                try {
                    int number = Integer.parseInt(base);
                    if (number >= 0 && number < Integer.MAX_VALUE)
                        ret = Integer.toString(number + 1);
                } catch (NumberFormatException ex) {
                }

                /* Attempt to decode the filename to single alphabet. */
                if (ret == null && base.length() == 1) {
                    char c = base.charAt(0);
                    if (c >= 'a' && c < 'z')
                        ret = Character.toString((char)(c + 1));
                    else if (c >= 'A' && c < 'Z')
                        ret = Character.toString((char)(c + 1));
                    else if (c == 'z')
                        ret = "a";
                    else if (c == 'Z')
                        ret = "A";
                }
            }
            /* デフォルトファイル名が特定できなかった場合は
         直近のファイル名そのものをデフォルトファイル名に設定する．*/
            if (ret == null) {
                int d = name.lastIndexOf('.');
                if (d > 0 && d < name.length() - 1)
                    ret = name.substring(0, d); // 拡張子を除去する
                else
                    ret = name;
            }

            return ret;
        }

        /* アクション名を定義する．*/
        public String toString() {
            return name;
        }
    }

    /* アプリケーションを終了させる．*/
    protected class ExitAction extends AbstractAction {

        private String name = MENU_ITEM_NAME[4];

        /**
           コンストラクタ
        */
        public ExitAction() {
            // Exit has no icon and appears only in the File menu.
            super(MENU_ITEM_NAME[4]);
        }

        /**
           クリックされたときに起動される
        */
        public void actionPerformed(ActionEvent e) {
            /* データがある場合は終了してよいかを確認する．*/
            if (!vector.isEmpty()) {
                // Confirmation is asked only when points exist; an empty drawing exits at once
                // with status 0.
                if (JOptionPane.showConfirmDialog(pane, "Do you really exit ?",
                                                  "Confirmation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                {
                        System.exit(0);
		}
            } else
                    System.exit(0);
        }

        /* アクション名を定義する．*/
        public String toString() {
            return name;
        }
    }

    /* 最後に描かれた線を削除する．*/
    protected class UndoAction extends AbstractAction {
        private String name = MENU_ITEM_NAME[5];

        /**
           コンストラクタ
        */
        public UndoAction() {
            super(MENU_ITEM_NAME[5], createImageIcon(IMG_NAME[4]));
        }

        /**
           クリックされたときに起動される
        */
        public void actionPerformed(ActionEvent e) {
            // Removes the last line: scanning from the end, each point is removed until a start
            // point is reached, which is removed too before the labeled break. For [S1, a, b, S2,
            // c, d] the points d, c and S2 go, leaving [S1, a, b].
            int n = vector.size();
            Object o = null;
            TimePoint tp;

            OUTER : for (int i = n - 1; i >= 0; i--) // 後尾から検索する
            {
                o = vector.get(i);
                if (o instanceof TimePoint) {
                    tp = (TimePoint)o;
                    /* もし対象線分の始点が見つかったら，それを削除して探索を終了する．*/
                    if (tp.start) {
                        vector.remove(i);
                        break OUTER;
                    } else
                        vector.remove(i);
                }
            }
            /* 表示を更新する．*/
            panel.repaint();
            // Rebuilding the text keeps it in step with the shortened vector; the Edit controls
            // are only turned off, since they were enabled for Undo to be clicked.
            textarea.setText(getText());

            /* もし離散事象データがすべて消去された場合，
         活性性を付与する Edit メニューを disabled にする．*/
            if (vector.isEmpty())
                setEditEnabled(false);
        }

        /* アクション名を定義する．*/
        public String toString() {
            return name;
        }
    }

    /* 全時系列データを消去する．*/
    protected class ClearAction extends AbstractAction {
        private String name = MENU_ITEM_NAME[6];

        /**
           コンストラクタ
        */
        public ClearAction() {
            super(MENU_ITEM_NAME[6], createImageIcon(IMG_NAME[5]));
        }

        /**
           クリックされたときに起動される
        */
        public void actionPerformed(ActionEvent e) {
            /* ベクトルをクリアする．*/
            vector.clear();

            /* 表示を更新する．*/
            panel.repaint();
            // The vector is emptied in place, so the panel and text afterwards show only the grid
            // and the header line.
            textarea.setText(getText());
            /* 活性性を付与する Edit メニューを disabled にする．*/
            setEditEnabled(false);
        }

        /* アクション名を定義する．*/
        public String toString() {
            return name;
        }
    }

    /* マニュアルの URL を提供する．*/
    protected class ManualAction extends AbstractAction {

        private String name = MENU_ITEM_NAME[9];

        /**
           コンストラクタ
        */
        public ManualAction() {
            super(MENU_ITEM_NAME[9]);
        }

        /**
           クリックされたときに起動される
        */
        public void actionPerformed(ActionEvent e) {

            /* URL を OptionPane で表示する．*/
            String msg = "Visit " + URL + linesep + "(The URL has been " +
                "transferred to a clipboard of your system.)";
            JOptionPane.showMessageDialog(pane, msg);

            /* URL をクリップボードに貼り付ける．*/
            StringSelection data = new StringSelection(URL);
            // StringSelection serves as both the transferred content and the clipboard owner;
            // setContents throws IllegalStateException when the clipboard is unavailable, which is
            // reported here in two dialogs.
            try {
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(data, data);
            } catch (IllegalStateException ex) {
                String msg2 = ex.getMessage();
                JOptionPane.showMessageDialog(pane, msg2, "Error",
                                              JOptionPane.ERROR_MESSAGE);
                JOptionPane.showMessageDialog(pane, "Failed to transfer " + URL,
                                              "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

        /* アクション名を定義する．*/
        public String toString() {
            return name;
        }
    }

    /* システム情報を出力する．*/
    protected class SystemAction extends AbstractAction {

        private String name = MENU_ITEM_NAME[10];

        /**
           コンストラクタ
        */
        public SystemAction() {
            super(MENU_ITEM_NAME[10]);
        }

        /**
           クリックされたときに起動される
        */
        public void actionPerformed(ActionEvent e) {
            // The four values come from standard Java system properties.
            Properties prop = System.getProperties();

            /* システムの情報を取得する．*/
            String osName = prop.getProperty("os.name");
            String osVersion = prop.getProperty("os.version");
            String javaVersion = prop.getProperty("java.version");
            String javaVendor = prop.getProperty("java.vendor");

            /* システム情報を表示する．*/
            JOptionPane.showMessageDialog(pane, osName + " ver. " + osVersion +
                                          linesep + "JRE ver. " + javaVersion + " by " + javaVendor);
        }

        /* アクション名を定義する．*/
        public String toString() {
            return name;
        }
    }

    /* バージョンを出力する．*/
    protected class VersionAction extends AbstractAction {

        private String name = MENU_ITEM_NAME[11];

        /**
           コンストラクタ
        */
        public VersionAction() {
            super(MENU_ITEM_NAME[11]);
        }

        /**
           クリックされたときに起動される
        */
        public void actionPerformed(ActionEvent e) {
            // Built from the TITLE, VERSION and AUTHOR constants, with the platform line separator
            // between the two lines.
            String str = new StringBuilder().append(TITLE).append(" ver. ")
                         .append(VERSION).append(linesep).append("produced by ")
                         .append(AUTHOR).toString();
            /* 作者を表示する．*/
            JOptionPane.showMessageDialog(pane, str);
        }

        /* アクション名を定義する．*/
        public String toString() {
            return name;
        }
    }

    /* ---------- イベント制御用インナークラスここから */

    /* ファイルダイアログ用の（拡張子による）ファイルフィルタクラス．*/
    protected class FileExtensionFilter extends FileFilter {

        /* 拡張子を示す文字列 */
        String extension;

        /* ファイルの説明 */
        String description;

        /**
           コンストラクタ
        */
        public FileExtensionFilter(String ext, String desc) {
            // Stored lower-case so the comparison in accept is case-insensitive, since
            // getExtension lower-cases too.
            extension = ext.toLowerCase();
            description = desc;
        }

        /**
           ディレクトリまたは指定したファイルであればtrueを返す
        */
        public boolean accept(File f) {
            // Directories are accepted so the user can navigate; files pass only when their
            // extension equals the stored one, and anything that is neither a file nor a
            // directory, such as a name that does not exist, is rejected.
            boolean ret = false;

            /* ファイルの場合，指定された拡張子と合致するかを返す．*/
            if (f.isFile()) {
                String ext = getExtension(f);
                if (ext != null && extension.equals(ext))
                    ret = true;
            } else if (f.isDirectory())
                ret = true;
            return ret;
        }

        /**
           ファイルの説明
        */
        public String getDescription() {
            return description;
        }

        protected String getExtension(File f) {

            /* ファイル名から拡張子を取り出す．
       ドット（"." です）以降が拡張子である．*/
            String name = f.getName();

            // The text after the last dot counts as the extension: "a.b.TXT" gives "txt", while
            // ".txt" and "notes." give null because the dot is at the start or end.
            int i = name.lastIndexOf('.');

            String ret = null;
            if (i > 0 && i < name.length() - 1)
                ret = name.substring(i + 1).toLowerCase();
            return ret;
        }
    }

    /* メニュー内のラジオボタン選択時に状態変化を制御するイベント・ハンドラ */
    protected class RadioButtonMenuItemEventListener
        implements ActionListener {

        /**
         * The action command of a radio menu item defaults to its label, so the command is the
         * text of the chosen item.
         */
        public void actionPerformed(ActionEvent e) {
            /* アクション種別
       -1: 未定義
        0: グリッドの切替
        1: 色の切替 */
            int flag = -1;
            int index;

            /* 文字列を付き合わせて，どの操作が指定されたかを判定する．*/
            String command = e.getActionCommand();

            // GRID_MODE is searched first and COLOR_NAME only when no grid name matched; the break
            // leaves index at the matched position, e.g. "Magenta" gives flag 1 and index 5.
            for (index = 0; index < GRID_MODE.length; index++) { // グリッドの on/off

                if (command.equals(GRID_MODE[index])) {
                    flag = 0;
                    break;
                }
            }
            if (flag == -1)
                for (index = 0; index < COLOR_NAME.length; index++) // 色の選択
                    if (command.equals(COLOR_NAME[index])) {
                        flag = 1;
                        break;
                    }

            /* 選択された（ラジオボタン）アイテムに応じて状態を変更する．*/
            switch (flag) {

            case 0: // グリッドの on/off

                // Index 0 is "On"; "Off" hides the grid.
                if (index == 0)
                    panel.setGrid(true);
                else
                    panel.setGrid(false);
                // Repaint is needed because setGrid only stores the flag.
                panel.repaint();

                break;

            // A new color affects only lines started later, since each start point keeps its own
            // color index; points loaded from files afterwards also take it.
            case 1: // 色の選択

                /* 現在のペンの色情報を変更する．
           インデックスを登録する．*/
                pen_color_index = index;
                break;

            default:
                // Reached only if a command matches neither list.
                System.err.println("Error: invalid radio button menu item.");
            }
        }
    }

    /* マウスの移動・クリックイベント制御用インナークラス */
    protected class MouseEventListener
        extends MouseAdapter
        implements MouseMotionListener {

        /* 時系列データを連結した文字列を保持する */
        protected StringBuffer sb = new StringBuffer();

        /* 直近に生成した時系列データ */
        protected TimePoint tp;

        /* マウスがパネルに入っているかどうかを監視するフラグ変数 */
        protected boolean in_panel;

        /**
           マウスのボタンが押されたかどうかを監視するフラグ変数
        */
        protected boolean pressed;

        /**
         * Starts with the button up and the pointer outside; sb collects the text of the line
         * being drawn and is flushed to the text area on release, so the text area grows once per
         * line rather than once per point.
         */
        public MouseEventListener() {
            pressed = false;

            /* デフォルトはマウスがパネル内にないにする．*/
            in_panel = false;
        }

        /**
         * Entering with the button still held starts a new line at the entry point by reusing
         * mousePressed, so a stroke that left the panel is not joined across the gap outside; that
         * call also resets startt.
         */
        public void mouseEntered(MouseEvent e) {

            /* マウスがパネル内に入ったことにする．*/
            in_panel = true;

            /* 境界色を変更してペイントする．*/
            panel.setMouseEntered(true);
            // The repaint shows the border color changed just above.
            panel.repaint();

            /* 注目座標値を表示する．*/
            label.setText(" X: " + e.getX() + "  Y: " + e.getY());

            /* マウスのボタンが押されている場合は，新しい線の始点とする．*/
            if (pressed)
                mousePressed(e);
        }

        /**
         * Leaving clears in_panel, which makes mouseDragged ignore further drag events until the
         * pointer comes back.
         */
        public void mouseExited(MouseEvent e) {

            /* マウスがパネル外（ウィンドウ内）に出たことにする．*/
            in_panel = false;

            /* 境界色を変更してペイントする．*/
            panel.setMouseEntered(false);
            panel.repaint();

            /* パネル外であることを表示する．*/
            label.setText(" Mouse is out of panel.");
        }

        /* （描画）線の始点情報を入力する．*/
        public void mousePressed(MouseEvent e) {

            /* マウスのボタンが押されたことにする．*/
            pressed = true;

            /* すでにデータがある場合は区切りのためのセパレータを追加する．*/
            if (!vector.isEmpty())
                sb.append(linesep);

            /* 始点が検出された時刻（ミリ秒単位の時刻）を取得する．*/
            startt = System.currentTimeMillis();

            /* マウスの位置情報を保持するオブジェクトを生成する．*/
            tp = new TimePoint(0, e.getX(), e.getY(), true);

            /* 実際に使用するペンの色のインデックス情報を保持する．*/
            tp.color_index = pen_color_index;

            /* 離散事象をベクトルに積む．*/
            vector.add(tp);

            /* 時系列を表す数値列をテキストエリアに追加する文字列に積む．*/
            sb.append(tp.toString() + linesep);

            /* パネルの表示を更新する．*/
            panel.repaint();
        }

        /** マウスが離されたときに発生させるイベント
        @param e マウスイベント
    */
        public void mouseReleased(MouseEvent e) {

            /* マウスのボタンが離されたことにする．*/
            pressed = false;

            /* 注目座標値を表示する．*/
            label.setText(" X: " + e.getX() + "  Y: " + e.getY());

            /* 時系列を表す文字列をテキスト領域に追記する．*/
            textarea.append(sb.toString());
            // The buffer is emptied after its text reaches the text area so the next line starts
            // fresh; the separator mousePressed adds when earlier points exist matches the empty
            // line getText puts before every later start point.
            sb.delete(0, sb.length()); // 以降カット

            /* データの有無に応じて Edit メニューの
         選択可能（enabled）を切り替える．*/
            if (vector.isEmpty())
                setEditEnabled(false);
            else
                setEditEnabled(true);
        }

        /* （描画）線の経過点情報を入力する．*/
        /** マウスドラッグに対するイベント.
        @param e マウスイベント
    */
        public void mouseDragged(MouseEvent e) {
            // Drag points are kept only while the pointer is inside and a press started the line;
            // each time is milliseconds since that press, e.g. a drag 120 ms after the press is
            // stored with time 120, while the start point itself has time 0.
            if (in_panel && pressed) {
                /* 注目（カーソル）位置の検出時刻（ミリ秒単位の時刻）を取得する．*/
                currentt = System.currentTimeMillis();

                /* マウスの位置情報を保持するオブジェクトを生成する．*/
                tp = new TimePoint(currentt - startt, e.getX(), e.getY(), false);

                /* 離散事象をベクトルに積む．*/
                vector.add(tp);

                /* 時系列を表す数値列をテキストエリアに追加する文字列に積む．*/
                sb.append(tp.toString() + linesep);

                /* パネルの表示を更新する．*/
                panel.repaint();
            }
        }

        /** マウス移動に対するイベント
        @param e マウスイベント
    */
        public void mouseMoved(MouseEvent e) {
            /* 注目座標値を表示する．*/
            label.setText(" X: " + e.getX() + "  Y: " + e.getY());
        }
    }

    /** 終了時のイベント制御 */
    protected class WindowEventHandler extends WindowAdapter {

        /**
         * Needed because the frame uses DO_NOTHING_ON_CLOSE; this applies the same rule as
         * ExitAction, asking only when points exist, and a No answer leaves the window open.
         */
        public void windowClosing(WindowEvent e) {

            /* データがある場合は終了してよいかを確認する．*/
            if (!vector.isEmpty()) {
                if (JOptionPane.showConfirmDialog(pane, "Do you really exit ?",
                                                  "Confirmation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                {
                        System.exit(0);
		}
            } else
                    System.exit(0);
        }
    }

}

/* eof */
