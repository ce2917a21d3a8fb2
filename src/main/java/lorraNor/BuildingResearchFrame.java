/*
 * Main window that opens a TRC motion, shows it as one figure in the 3D view and forwards the
 * control panel's requests to the view. Opening a file, from the menu or from the first
 * command-line argument, ends in openMotion. openMotion checks the data, swaps the figure in the
 * scene, sets the time range and poses the figure at time 0. Most other methods pass settings
 * straight to View3DPanel or AnimationSettingPanel, and importDxf writes the figure's outlines as
 * three DXF files.
 */
package lorraNor;

import core.FromTrcToConvert;

import gui2d.TimeSlider;

import gui3d.SegmentPointTop3D;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3d;

import melneren.TRCFileFormat;

/**
 * <p>Description: メインウィンドウ。3Dビューと操作パネルを持ち、TRCファイルを開いて再生する</p>
 */
public class BuildingResearchFrame extends JFrame implements ActionListener
{
    /** 読み込んだモーションの人体（[0]）。読み込むまでは空 */
    public SegmentPointTop3D[] topPoints = new SegmentPointTop3D[0];

    /** フレームの時刻 */
    TimeSlider timeSlider;
    View3DPanel view3DPanel;
    AnimationSettingPanel animationSettingPanel;
    JMenuItem openItem;
    /** 読み込んだモーション */
    FromTrcToConvert trcConvert;

    /**
     * constructer
     */
    public BuildingResearchFrame()
    {
        super("モーションビューア");
        // Canvas3D は重量コンポーネントなので、メニューをその上に出すには重量ポップアップが要る
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        // AnimationSettingPanel の RangeSlider が作成時に時刻0を設定するので、先に作る
        timeSlider = new TimeSlider(this);
        view3DPanel = new View3DPanel(this);
        animationSettingPanel = new AnimationSettingPanel(this);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("ファイル");
        openItem = new JMenuItem("開く...");
        openItem.addActionListener(this);
        fileMenu.add(openItem);
        menuBar.add(fileMenu);
        setJMenuBar(menuBar);

        getContentPane().add(view3DPanel, BorderLayout.CENTER);
        getContentPane().add(animationSettingPanel, BorderLayout.SOUTH);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(900, 750);
    }

    /**
     * 起動する
     * @param args 開くTRCファイル（省略可）
     */
    public static void main(String[] args)
    {
        BuildingResearchFrame frame = new BuildingResearchFrame();
        frame.setVisible(true);
        // Without an argument the window opens empty, and topPoints stays an empty array until a
        // file is chosen.
        if(args.length > 0){
            TRCFileFormat trcFileFormat = new TRCFileFormat();
            // Read takes a path here, while the menu uses ReadFile with a File; both return
            // whether reading worked, which openMotion checks.
            frame.openMotion(trcFileFormat.Read(args[0]), trcFileFormat, args[0]);
        }
    }

    /** メニューの処理 */
    public void actionPerformed(ActionEvent ae)
    {
        if(ae.getSource() == openItem){
            JFileChooser chooser = new JFileChooser(new File("."));
            if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
                File file = chooser.getSelectedFile();
                TRCFileFormat trcFileFormat = new TRCFileFormat();
                openMotion(trcFileFormat.ReadFile(file), trcFileFormat, file.getPath());
            }
        }
    }

    /**
     * 読み込んだTRCファイルのモーションを表示する。読めないファイルはエラーを表示して何も変えない
     * @param bRead 読み込みに成功したか
     * @param trcFileFormat 読み込んだファイル
     * @param name ファイル名
     */
    void openMotion(boolean bRead, TRCFileFormat trcFileFormat, String name)
    {
        boolean bValid = false;
        try{
            // CheckHeader runs only when reading worked, and a NumberFormatException from it
            // counts as a bad file instead of escaping.
            bValid = bRead && trcFileFormat.CheckHeader();
        }catch(NumberFormatException e){
            bValid = false;
        }
        if(!bValid){
            JOptionPane.showMessageDialog(this, "TRCファイルとして読み込めません: " + name,
                                          "エラー", JOptionPane.ERROR_MESSAGE);
            return;
        }
        FromTrcToConvert convert = new FromTrcToConvert(trcFileFormat);
        // The new figure is built and made half see-through before the old one is touched, so the
        // scene does not change until the new figure is ready.
        SegmentPointTop3D figure = new SegmentPointTop3D(convert);
        figure.setTransparent(true);
        if(topPoints.length > 0){
            // Only the one earlier figure is detached; this works because SegmentPointTop3D sets
            // ALLOW_DETACH on its BranchGroup.
            topPoints[0].getBranchGroup().detach();
        }
        view3DPanel.getSceneBranchGroup().addChild(figure.getBranchGroup());
        // TimeSlider reads topPoints on each time change, so replacing the array here makes it
        // pose the new figure.
        topPoints = new SegmentPointTop3D[] { figure };
        trcConvert = convert;
        // FromTrcToConvert は60コマ/秒で読む
        timeSlider.setTimeRange(0.0, (convert.GetTrcTotalFrame() - 1) / 60.0);
        animationSettingPanel.updateRange();
        // Time is reset to 0 for each new file, as the range now starts there.
        timeSlider.setActiveTime(0.0, true);
    }

    /** @return フレームの時刻 */
    public TimeSlider getSlider()
    {
        return timeSlider;
    }

    /** @return 現在の時刻 */
    public double getCurrentTime()
    {
        return timeSlider.getActiveTime();
    }

    /**
     * グリッド平面の表示を切り替える
     * @param i 0:XY 1:XZ 2:YZ
     * @param sel trueなら表示
     */
    public void togglePlane(int i, boolean sel)
    {
        if(i == 0){
            view3DPanel.switchXY(sel);
        }else if(i == 1){
            view3DPanel.switchXZ(sel);
        }else if(i == 2){
            view3DPanel.switchYZ(sel);
        }
    }

    /** @param b trueなら透視投影、falseなら平行投影 */
    public void setPerspective(boolean b)
    {
        // True maps to 0 and false to 1 for changeProjectionPolicy.
        view3DPanel.changeProjectionPolicy(b ? 0 : 1);
    }

    /** @param b trueなら座標軸を表示 */
    public void toggleAxis(boolean b)
    {
        view3DPanel.switchAxis(b);
    }

    /**
     * カメラの視点を変える
     * @param n 0:正面 1:左 2:右 3:上 4:人体の中心（人体がなければ何もしない）
     */
    public void changeCameraView(int n)
    {
        if(n == 0){
            view3DPanel.frontCamera();
        }else if(n == 1){
            view3DPanel.leftCamera();
        }else if(n == 2){
            view3DPanel.rightCamera();
        }else if(n == 3){
            view3DPanel.topCamera();
        }else if(n == 4 && topPoints.length > 0){
            view3DPanel.centerCamera();
        }
    }

    /** @param b trueならマウスを寸法線に渡す */
    public void pushViewSwitchContorl(boolean b)
    {
        view3DPanel.PushSwitchOnOffViewContorl(b);
    }

    /** @param b trueなら寸法線を使う */
    public void pushRulerDrawContorl(boolean b)
    {
        view3DPanel.PushRulerSwitchOnOffContorl(b);
    }

    /**
     * 寸法線の終点を設定し、その長さを距離ラベルに表示する
     * @param x 始点からの相対座標値(mm)
     * @param y 始点からの相対座標値(mm)
     * @param z 始点からの相対座標値(mm)
     */
    public void setRulerTerminalpoint(double x, double y, double z)
    {
        view3DPanel.SetRulerTerminalPoint(x, y, z);
        // The length is read back after the end point is set, so the label shows the new line.
        animationSettingPanel.drawAnimRulerLength(view3DPanel.GetRulerLength());
    }

    /** @return 寸法線の長さ(mm) */
    public double getModelViewPanelRulerLength()
    {
        return view3DPanel.GetRulerLength();
    }

    /** 寸法線の長さを距離ラベルに表示する */
    public void drawAnimasetPanelRulerLength()
    {
        animationSettingPanel.DrawAnimaSetPanelRulerLength();
    }

    /**
     * 寸法線の終点を操作パネルのフィールドに表示する
     * @param p 始点から終点まで (m)
     */
    public void SetAnimPanelRulerTerminalPoint(Point3d p)
    {
        // Metres become millimetres for the fields: 0.25 m shows as 250.
        animationSettingPanel.SetAnimRulerTerminalPoint(p.x * 1000.0, p.y * 1000.0, p.z * 1000.0);
    }

    /**
     * 人体のシルエット（正面、側面、上面）をDXFファイルに書き出す。モーションがなければ何もしない
     */
    public void importDxf()
    {
        if(topPoints.length == 0){
            return;
        }
        JFileChooser chooser = new JFileChooser(new File("."));
        // A folder is chosen, not a file, because three files are written into it.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if(chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION){
            return;
        }
        File dir = chooser.getSelectedFile();
        // 身長(cm)：最初のコマの頭頂マーカーの床からの高さ(mm)
        double height = trcConvert.GetAfterConvertVec3d(TRCFileFormat.MARKERID_Top_Head, 0).y / 10.0;
        ArrayList[] sil = view3DPanel.getSilouette(false, false, 0x111, height);
        // The three outlines are taken from the array in the order front, side, top.
        view3DPanel.writeDXF(new File(dir, "front.dxf").getPath(), sil[0]);
        view3DPanel.writeDXF(new File(dir, "side.dxf").getPath(), sil[1]);
        view3DPanel.writeDXF(new File(dir, "top.dxf").getPath(), sil[2]);
    }
}
