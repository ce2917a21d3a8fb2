/*
 * Builds a panel of view controls and time controls and turns their events into calls on the
 * owning BuildingResearchFrame. One actionPerformed method receives the events of every button and
 * text field and picks its branch by event source. View buttons forward straight to the frame.
 * Time controls move the frame's TimeSlider and mirror the result into the nested RangeSlider,
 * whose change listener writes back to the TimeSlider and the time field. Playback runs a daemon
 * Timer whose RepeatDisplay ticks move to the event thread, and updateRange must be called once
 * the time span is known to enable the slider, field and labels.
 */
package lorraNor;

import gui2d.TimeSlider;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import krops.Environment;

/**
 * The panel registers itself as the ActionListener of each button and field it creates, so every
 * click and Enter key press reaches the single actionPerformed below.
 */
public class AnimationSettingPanel extends JPanel implements ActionListener{
    JButton stepPrevButton;
    JButton stepNextButton;
    JButton playButton;
    JButton stopButton;
    /** 時間設定スライダ */
    RangeSlider rangeSlider;
    /** 時間表示用フィールド */
    JTextField timeField;
    /**
     * Editable end point of the ruler in millimetres, one field per axis. The fields start
     * disabled with "0" and are enabled only while the ruler toggle is selected.
     */
    JTextField RulerXField;
    JTextField RulerYField;
    JTextField RulerZField;
    /** スライダ最小時間表示用ラベル */
    JLabel minLabel;
    /** スライダ最大時間表示用ラベル */
    JLabel maxLabel;
    
    /**
     * Shows the ruler length, set by DrawAnimaSetPanelRulerLength or drawAnimRulerLength as a
     * whole number followed by "mm".
     */
    JLabel rulerVLabel;
    /* 各種切り替えボタン群 */
    JToggleButton XYButton;
    JToggleButton XZButton;
    JToggleButton YZButton;
    JToggleButton persButton;
    JToggleButton paraButton;
    JToggleButton axisButton;
    JToggleButton reluerButton;

    
    JToggleButton MouseOpeButton;
    /* 各種カメラ視点変更ボタン群 */
    JButton frontButton;
    JButton leftButton;
    JButton rightButton;
    JButton topButton;
    JButton centerButton;
    JButton dxfButton;
    /**
     * Owning frame and target of nearly every action; its getSlider() TimeSlider holds the
     * authoritative animation time.
     */
    BuildingResearchFrame frame;
    
    /**
     * Last ruler end point accepted from the three fields, kept even when a later entry is
     * rejected.
     */
    double iRulerTerminal_x=0;
    double iRulerTerminal_y=0;
    double iRulerTerminal_z=0;
    
    /**
     * frame must be assigned before init runs, because init builds the RangeSlider from
     * frame.getSlider().
     */
    public AnimationSettingPanel(BuildingResearchFrame brf){
        frame = brf;
        init();
        addMouseListener(new MouseListener(){
            public void mouseClicked(MouseEvent me){
            }
            public void mouseEntered(MouseEvent me){
            }
            public void mouseExited(MouseEvent me){
            }
            public void mousePressed(MouseEvent me){
            }
            public void mouseReleased(MouseEvent me){
            }
        });
    }
    private void init(){
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
	
        stepPrevButton = new JButton();
        stepPrevButton.setPreferredSize(new Dimension(32, 32));
        stepPrevButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "prev_off.png"));
        stepPrevButton.setPressedIcon(new ImageIcon(Environment.KROPS_ICON + "prev_on.png"));
        stepPrevButton.setToolTipText("コマ戻り");
        stepPrevButton.addActionListener(this);

        stopButton = new JButton();
        stopButton.setPreferredSize(new Dimension(32, 32));
        stopButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "stop_off.png"));
        stopButton.setPressedIcon(new ImageIcon(Environment.KROPS_ICON + "stop_on.png"));
        stopButton.setToolTipText("停止");
        stopButton.addActionListener(this);
	
        playButton = new JButton();
        playButton.setPreferredSize(new Dimension(32, 32));
        playButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "play_off.png"));
        playButton.setPressedIcon(new ImageIcon(Environment.KROPS_ICON + "play_on.png"));
        playButton.setToolTipText("再生");
        playButton.addActionListener(this);
	
        stepNextButton = new JButton();
        stepNextButton.setPreferredSize(new Dimension(32, 32));
        stepNextButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "next_off.png"));
        stepNextButton.setPressedIcon(new ImageIcon(Environment.KROPS_ICON + "next_on.png"));
        stepNextButton.setToolTipText("コマ送り");
        stepNextButton.addActionListener(this);

        // JSlider(orientation) starts at value 50 of 0..100. The constructor widens the range
        // before it attaches its listener, so the setActiveTime(0.0) call below is the first value
        // change that reaches stateChanged, while timeField is still null.
        rangeSlider = new RangeSlider(this, JSlider.HORIZONTAL, frame.getSlider());
        rangeSlider.setActiveTime(0.0);
        // The slider, time field and min and max labels stay disabled until updateRange supplies a
        // real time span.
        rangeSlider.setEnabled(false);

        // Enter in this field fires an action event, and actionPerformed parses the typed seconds
        // from it.
        timeField = new JTextField("");
        timeField.setPreferredSize(new Dimension(64, 25));
        timeField.setMaximumSize   (new Dimension(64, 25));
        timeField.addActionListener(this);
        timeField.setEnabled(false);
        timeField.setText("0");
        
        JLabel relativeTLabel = new JLabel("相対座標値(mm)  ");
        JLabel rulerXTLabel = new JLabel("X");
        JLabel rulerYTLabel = new JLabel("Y");
        JLabel rulerZTLabel = new JLabel("Z");

        RulerXField =new JTextField("");
        RulerXField.setPreferredSize(new Dimension(52, 25));
        RulerXField.setMaximumSize   (new Dimension(52, 25));
        RulerXField.addActionListener(this);
        RulerXField.setEnabled(false);
        RulerXField.setText("0");

        RulerYField =new JTextField("");
        RulerYField.setPreferredSize(new Dimension(52, 25));
        RulerYField.setMaximumSize   (new Dimension(52, 25));
        RulerYField.addActionListener(this);
        RulerYField.setEnabled(false);
        RulerYField.setText("0");

        RulerZField =new JTextField("");
        RulerZField.setPreferredSize(new Dimension(52, 25));
        RulerZField.setMaximumSize   (new Dimension(52, 25));
        RulerZField.addActionListener(this);
        RulerZField.setEnabled(false);
        RulerZField.setText("0");
        
        minLabel = new JLabel("00:00");
        maxLabel = new JLabel("00:00");
        minLabel.setEnabled(false);
        maxLabel.setEnabled(false);
        
        JLabel rulerTLabel = new JLabel("  距離(mm)");
        rulerVLabel = new JLabel("mm");
// ﾄｸﾞﾙﾎﾞﾀﾝ群の生成
    	XYButton = new JToggleButton();
    	// The three grid buttons pass plane indices 0, 1 and 2 (XY, XZ, YZ) to frame.togglePlane
    	// on each click.
    	XYButton.setPreferredSize(new Dimension(32,32));
	    XYButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "grid_xy_off.png"));
	    XYButton.setSelectedIcon(new ImageIcon(Environment.KROPS_ICON + "grid_xy_on.png"));
	    XYButton.setToolTipText("XY平面表示・非表示");
	    XYButton.addActionListener(this);
	    
		YZButton = new JToggleButton();
		YZButton.setPreferredSize(new Dimension(32,32));
		YZButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "grid_yz_off.png"));
		YZButton.setSelectedIcon(new ImageIcon(Environment.KROPS_ICON + "grid_yz_on.png"));
		YZButton.setToolTipText("YZ平面表示・非表示");
		YZButton.addActionListener(this);

	    XZButton = new JToggleButton();
	    XZButton.setPreferredSize(new Dimension(32,32));
	    XZButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "grid_xz_off.png"));
	    XZButton.setSelectedIcon(new ImageIcon(Environment.KROPS_ICON + "grid_xz_on.png"));
	    XZButton.setToolTipText("XZ平面表示・非表示");
	    XZButton.addActionListener(this);

	    persButton = new JToggleButton();
	    persButton.setPreferredSize(new Dimension(32,32));
	    persButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "pers_off.png"));
	    persButton.setSelectedIcon(new ImageIcon(Environment.KROPS_ICON + "pers_on.png"));
	    persButton.setToolTipText("透視投影");
	    persButton.addActionListener(this);

	    paraButton = new JToggleButton();
	    paraButton.setPreferredSize(new Dimension(32,32));
	    paraButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "heikou_off.png"));
	    paraButton.setSelectedIcon(new ImageIcon(Environment.KROPS_ICON + "heikou_on.png"));
	    paraButton.setToolTipText("平行投影");
	    paraButton.addActionListener(this);
	
	    axisButton = new JToggleButton();
	    axisButton.setPreferredSize(new Dimension(32,32));
	    axisButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "jiku_off.png"));
	    axisButton.setSelectedIcon(new ImageIcon(Environment.KROPS_ICON + "jiku_on.png"));
	    axisButton.setToolTipText("軸表示・非表示");
	    axisButton.addActionListener(this);
	    
	    MouseOpeButton = new JToggleButton();
	    MouseOpeButton.setPreferredSize(new Dimension(32,32));
	    MouseOpeButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "camera_off.png"));
	    MouseOpeButton.setSelectedIcon(new ImageIcon(Environment.KROPS_ICON + "rulerope_on.png"));
	    MouseOpeButton.setToolTipText("マウス操作機能切替");
	    MouseOpeButton.addActionListener(this);

	    reluerButton = new JToggleButton();
	    reluerButton.setPreferredSize(new Dimension(32,32));
	    reluerButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "ruler_on.png"));
	    reluerButton.setSelectedIcon(new ImageIcon(Environment.KROPS_ICON + "ruler_off.png"));
	    reluerButton.setToolTipText("寸法線表示切替");
	    reluerButton.addActionListener(this);
	    // Only the button state is set here; no togglePlane call happens until the user clicks.
	    XZButton.setSelected(true);
    
	    // Grouping makes the perspective and parallel buttons mutually exclusive, and selecting
	    // persButton ensures exactly one of them is selected from the start.
	    ButtonGroup viewGroup = new ButtonGroup();
	    viewGroup.add(persButton);
	    viewGroup.add(paraButton);
	    persButton.setSelected(true);
        
    // カメラ視点変更ボタン群の生成
    	frontButton = new JButton();
    	frontButton.setPreferredSize(new Dimension(32,32));
    	frontButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "camera_front_off.png"));
    	frontButton.setPressedIcon(new ImageIcon(Environment.KROPS_ICON + "camera_front_on.png"));
    	frontButton.setToolTipText("正面");
    	frontButton.addActionListener(this);
    	
    	leftButton = new JButton();
    	leftButton.setPreferredSize(new Dimension(32,32));
    	leftButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "camera_left_off.png"));
    	leftButton.setPressedIcon(new ImageIcon(Environment.KROPS_ICON + "camera_left_on.png"));
    	leftButton.setToolTipText("側面（左）");
    	leftButton.addActionListener(this);

    	rightButton = new JButton();
    	rightButton.setPreferredSize(new Dimension(32,32));
    	rightButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "camera_right_off.png"));
    	rightButton.setPressedIcon(new ImageIcon(Environment.KROPS_ICON + "camera_right_on.png"));
    	rightButton.setToolTipText("側面（右）");
    	rightButton.addActionListener(this);

    	topButton = new JButton();
    	topButton.setPreferredSize(new Dimension(32,32));
    	topButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "camera_top_off.png"));
    	topButton.setPressedIcon(new ImageIcon(Environment.KROPS_ICON + "camera_top_on.png"));
    	topButton.setToolTipText("平面");
    	topButton.addActionListener(this);

    	centerButton = new JButton();
    	centerButton.setPreferredSize(new Dimension(32,32));
    	centerButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "center_model_off.png"));
    	centerButton.setPressedIcon(new ImageIcon(Environment.KROPS_ICON + "center_model_on.png"));
    	centerButton.setToolTipText("中心");
    	centerButton.addActionListener(this);

        JPanel animPanel = new JPanel();
        animPanel.setLayout(new BoxLayout(animPanel, BoxLayout.PAGE_AXIS));;
        animPanel.setBorder(BorderFactory.createTitledBorder("タイムコントロール"));

        JPanel ctrlPanel = new JPanel();
        ctrlPanel.setLayout(new BoxLayout(ctrlPanel, BoxLayout.PAGE_AXIS));
        ctrlPanel.setBorder(BorderFactory.createTitledBorder("ビューコントロール"));

        JPanel ctrlPanel2 = new JPanel();
        ctrlPanel2.setLayout(new BoxLayout(ctrlPanel2, BoxLayout.LINE_AXIS));
        ctrlPanel2.add(Box.createHorizontalStrut(10));
        ctrlPanel2.add(frontButton);
        ctrlPanel2.add(leftButton);
        ctrlPanel2.add(rightButton);
        ctrlPanel2.add(topButton);
        ctrlPanel2.add(centerButton);
        ctrlPanel2.add(Box.createHorizontalStrut(10));
        ctrlPanel2.add(XYButton);
        ctrlPanel2.add(XZButton);
        ctrlPanel2.add(YZButton);
        ctrlPanel2.add(axisButton);
        ctrlPanel2.add(Box.createHorizontalStrut(10));
        ctrlPanel2.add(persButton);
        ctrlPanel2.add(paraButton);
        ctrlPanel2.add(MouseOpeButton);
        ctrlPanel2.add(reluerButton);
        ctrlPanel2.add(Box.createHorizontalStrut(10));
        // A text button, unlike the icon buttons, so no preferred size is set on it.
        dxfButton = new JButton("DXF読込み");
        dxfButton.addActionListener(this);
        
    	ctrlPanel2.add(dxfButton);
        ctrlPanel2.add(Box.createHorizontalGlue());
       
        ctrlPanel.add(Box.createVerticalGlue());
        ctrlPanel.add(ctrlPanel2);
        ctrlPanel.add(Box.createVerticalStrut(12));
        ctrlPanel.add(Box.createVerticalGlue());
        
        JPanel upper = new JPanel();
        upper.setLayout(new BoxLayout(upper, BoxLayout.LINE_AXIS));
        upper.add(Box.createHorizontalStrut(10));
        upper.add(stepPrevButton);
        upper.add(stopButton);
        upper.add(playButton);
        upper.add(stepNextButton);
        upper.add(Box.createHorizontalStrut(10));
        upper.add(timeField);
        
        upper.add(Box.createHorizontalGlue());
        upper.add(relativeTLabel);
        upper.add(rulerXTLabel);
        upper.add(RulerXField);
        upper.add(rulerYTLabel);
        upper.add(RulerYField);
        upper.add(rulerZTLabel);
        upper.add(RulerZField);


        JPanel lower = new JPanel();
        lower.setLayout(new BoxLayout(lower, BoxLayout.LINE_AXIS));

        lower.add(Box.createHorizontalStrut(10));
        lower.add(Box.createHorizontalGlue());
        lower.add(minLabel);
        lower.add(Box.createHorizontalStrut(5));
        lower.add(rangeSlider);
        lower.add(Box.createHorizontalStrut(5));
        lower.add(maxLabel);
        lower.add(Box.createHorizontalGlue());
        lower.add(Box.createHorizontalStrut(10));
        lower.add(rulerTLabel);
        lower.add(Box.createHorizontalGlue());
        
        lower.add(Box.createHorizontalStrut(10));
        
        lower.add(rulerVLabel);

        animPanel.add(upper);
        animPanel.add(Box.createVerticalStrut(5));
        animPanel.add(lower);
        animPanel.add(Box.createVerticalStrut(5));

        // Preferred heights of 80 and 97 pixels size the view block and the time block that are
        // stacked by the outer page-axis layout.
        ctrlPanel.setPreferredSize(new Dimension(500, 80));
        animPanel.setPreferredSize(new Dimension(500, 97));
        
        add(ctrlPanel);
        add(Box.createVerticalStrut(1));
        add(animPanel);
        add(Box.createVerticalStrut(-1));
    }//init

    /** Sliderなどの処理*/
    public void actionPerformed(ActionEvent ae){
        // Each branch matches one source and returns, so at most one branch runs per event; the
        // ruler-field branch does not return but cannot also match timeField.
        if (ae.getSource() == dxfButton){
            frame.importDxf();
            return;
        }
        
        // Steps the frame's TimeSlider first, then copies its time into rangeSlider, whose
        // stateChanged refreshes the time field.
        if (ae.getSource() == stepPrevButton){
            frame.getSlider().selectPrevTime();
            rangeSlider.setActiveTime(frame.getSlider().getActiveTime());
            return;
        }
        if (ae.getSource() == stepNextButton){
            frame.getSlider().selectNextTime();
            rangeSlider.setActiveTime(frame.getSlider().getActiveTime());
            return;
        }
    	// Stop rewinds to 0.0 s, unlike pause, which keeps the current time. Both restore the play
    	// icon.
    	if(ae.getSource() == stopButton){
            stopMovie();
            frame.getSlider().setActiveTime(0.0,true);
            rangeSlider.setActiveTime(0.0);
    	    playButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "play_off.png"));
    	    playButton.setPressedIcon(new ImageIcon(Environment.KROPS_ICON + "play_on.png"));
            return;
    	}
    	if(ae.getSource() == playButton){
    	    // The play button toggles between start and pause according to isPlaying, and swaps
    	    // its icon to show the action the next click will take.
    	    if (isPlaying){
    		stopMovie();
        	    playButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "play_off.png"));
        	    playButton.setPressedIcon(new ImageIcon(Environment.KROPS_ICON + "play_on.png"));
        	} else {
        	    startMovie();
        	    playButton.setIcon(new ImageIcon(Environment.KROPS_ICON + "pause_off.png"));
        	    playButton.setPressedIcon(new ImageIcon(Environment.KROPS_ICON + "pause_on.png"));
        	}
                return;
            }
    	if(ae.getSource() == XYButton){
            frame.togglePlane(0,XYButton.isSelected());
            return;
    	}
    	if(ae.getSource() == XZButton){
            frame.togglePlane(1,XZButton.isSelected());
            return;
    	}
    	if(ae.getSource() == YZButton){
            frame.togglePlane(2,YZButton.isSelected());
            return;
    	}
    	// Back in perspective, axis display is re-enabled and reapplied from the axis button's own
    	// selection, which parallel mode leaves unchanged.
    	if(ae.getSource() == persButton){
            frame.setPerspective(persButton.isSelected());
            axisButton.setEnabled(persButton.isSelected());
            frame.toggleAxis(axisButton.isSelected());
            return;
    	}
    	// Parallel mode disables the axis button and hides the axis without clearing the button's
    	// selection, so the earlier choice returns with perspective.
    	if(ae.getSource() == paraButton){
            frame.setPerspective(!paraButton.isSelected());
            axisButton.setEnabled(!paraButton.isSelected());
            frame.toggleAxis(false);
            return;
    	}
    	if(ae.getSource() == axisButton){
            System.out.println("axisButton Start");
            frame.toggleAxis(axisButton.isSelected());
            System.out.println("axisButton End");
            return;
    	}
    	// The five camera buttons pass view indices 0 to 4 to changeCameraView in the order front,
    	// left, right, top, center.
    	if(ae.getSource() == frontButton){
            frame.changeCameraView(0);
            return;	
    	}
    	if(ae.getSource() == leftButton){
            frame.changeCameraView(1);
            return;	
    	}
    	if(ae.getSource() == rightButton){
            frame.changeCameraView(2);
            return;	
    	}
    	if(ae.getSource() == topButton){
            frame.changeCameraView(3);
        return;
    	}
    	if(ae.getSource() == centerButton){
            frame.changeCameraView(4);
            return;	
    	}
    	if(ae.getSource() == MouseOpeButton){
            System.out.println("MouseOpeButton ::"+MouseOpeButton.isSelected());
            frame.pushViewSwitchContorl(MouseOpeButton.isSelected());
            return;	
    	}

    	// Ruler display and field editing follow the same selection, so the end-point fields can
    	// only be typed into while the ruler is shown.
    	if(ae.getSource() == reluerButton){
            System.out.println("reluerButton ::"+reluerButton.isSelected());
            frame.pushRulerDrawContorl(reluerButton.isSelected());
            // setSelected fires no action event, so this changes only the mouse-mode button's
            // state and icon, without calling pushViewSwitchContorl.
            MouseOpeButton.setSelected(reluerButton.isSelected());

            RulerXField.setEnabled(reluerButton.isSelected());
            RulerYField.setEnabled(reluerButton.isSelected());
            RulerZField.setEnabled(reluerButton.isSelected());
            return;	
    	}
    	// Enter in any one of the three fields re-reads all three, so the point sent to the frame
    	// always combines the current text of every axis.
    	if(ae.getSource() == RulerXField ||ae.getSource() == RulerYField || ae.getSource() == RulerZField){
            String rulerXStr = RulerXField.getText();
            String rulerYStr = RulerYField.getText();
            String rulerZStr = RulerZField.getText();
            try{
              // Each value must both parse and contain only digits, '.' and '-'. For example "1e3"
              // parses to 1000.0 but is rejected because of the 'e'.
              iRulerTerminal_x = Double.parseDouble(rulerXStr);
              for (int i=0; i<rulerXStr.length(); i++){
               if ((rulerXStr.charAt(i) < '0' || rulerXStr.charAt(i) > '9') && (rulerXStr.charAt(i) != '.') && (rulerXStr.charAt(i) != '-') )
	      		throw new Exception();
              } 
              iRulerTerminal_y = Double.parseDouble(rulerYStr);
              for (int i=0; i<rulerYStr.length(); i++){
               if ((rulerYStr.charAt(i) < '0' || rulerYStr.charAt(i) > '9') && (rulerYStr.charAt(i) != '.') && (rulerYStr.charAt(i) != '-'))
	      		throw new Exception();
              }
              iRulerTerminal_z = Double.parseDouble(rulerZStr);
              for (int i=0; i<rulerZStr.length(); i++){
               if ((rulerZStr.charAt(i) < '0' || rulerZStr.charAt(i) > '9') && (rulerZStr.charAt(i) != '.') && (rulerZStr.charAt(i) != '-'))
	      		throw new Exception();
              }
             }
            catch(Exception ex){
              return;
             }
           // Reached only when all three values pass, because any failure returns from the catch
           // before this call.
           frame.setRulerTerminalpoint(iRulerTerminal_x,iRulerTerminal_y,iRulerTerminal_z);  
          }
    	
    	/** 時間コントロール用*/
        if (ae.getSource() == timeField){
            // Unlike the ruler fields, the time check allows no '-', so negative times are
            // rejected before the range test.
            String timeStr = timeField.getText();
            double time;
            try{
              time = Double.parseDouble(timeStr);
              for (int i=0; i<timeStr.length(); i++){
               if ((timeStr.charAt(i) < '0' || timeStr.charAt(i) > '9') && (timeStr.charAt(i) != '.'))
	      		throw new Exception();
              }
             }
            catch(Exception ex){
              // On bad input the field is rewritten with the current time, so it never keeps text
              // the slider does not match.
              timeField.setText(getTimeString(frame.getSlider().getActiveTime()));
              return;
             }

            // The range is the TimeSlider's start and end in seconds. With an end of 2.5, typing
            // "3" restores the old text and changes nothing.
            if ((time < frame.getSlider().getStartTime())||(time > frame.getSlider().getEndTime())){
              timeField.setText(getTimeString(frame.getSlider().getActiveTime()));
              return;
            }
            // Normalises the display, so "1.5" becomes "01.50".
            timeField.setText(getTimeString(time));
            // The TimeSlider is set with the true flag first, then rangeSlider follows. Its
            // stateChanged then sends the same time back with false and rewrites the field again.
            frame.getSlider().setActiveTime(time, true);
            rangeSlider.setActiveTime(time);
        }//timeField;
    }//actionPerformed
    /** 再生開始/終了などの処理*/
    private boolean isPlaying = false;
    /**
     * A fresh daemon Timer is made by each startMovie; stopMovie cancels the current one.
     */
    Timer timer;
    /**
     * Wall-clock milliseconds and animation seconds at the moment playback began, read by every
     * tick to compute its time.
     */
    long playStartMilli;
    double startKeyframeTime;
    /**
     * Synchronized with stopMovie so that a start and a stop cannot interleave their updates of
     * isPlaying and timer.
     */
    synchronized public void startMovie(){
        isPlaying = true;
	    int framerate = 30;
        // Integer division gives a 33 ms period, roughly 30 ticks per second.
        long interval = 1000 / framerate;
	    //時間あわせのためTimer使用。
        timer = new Timer(true);
        playStartMilli = System.currentTimeMillis();
        startKeyframeTime = frame.getSlider().getActiveTime();
        // Delay 0 makes the first tick run at once.
        timer.schedule(new RepeatDisplay(this), 0, interval);
    }

    synchronized public void stopMovie(){
        isPlaying = false;
        // The null check covers a stop, including the stop button, pressed before any playback has
        // started.
        if (timer != null) timer.cancel();
        // Re-applies the paused time with the true flag, which the ticks do not pass, and syncs
        // rangeSlider to it.
        frame.getSlider().setActiveTime(frame.getSlider().getActiveTime(),true);
        rangeSlider.setActiveTime(frame.getSlider().getActiveTime());
    }

    /** タイマー用*/
    static class RepeatDisplay extends TimerTask{
        /**
         * Panel whose fields each tick reads and updates.
         */
        final AnimationSettingPanel owner;
        RepeatDisplay(AnimationSettingPanel panel){
		owner = panel;
	    }//RepeatDisplay

        /**
         * Each tick places the animation at the start time plus wall-clock time since play began,
         * not at a count of ticks, so a slow or skipped tick cannot make playback drift. For
         * example, started at 1.2 s with 850 ms elapsed, the new time is 2.05 s. The tick runs on
         * the event thread, as the buttons do, so it shares the components and fields with them.
         */
        public void run(){
          SwingUtilities.invokeLater(new Runnable(){
            public void run(){
            long currentMilli = System.currentTimeMillis();
            double elapsedTime = (currentMilli - owner.playStartMilli) * RangeSlider.MILLI_TO_SEC;
            double newTime = owner.startKeyframeTime + elapsedTime;
	     
            // Passing the end loops back to 0.0 s rather than the slider's start time, and
            // restarts the clock. For example, with an end of 2.5, a start of 2.0 and 0.6 s
            // elapsed, 2.6 wraps to 0.0.
            if (owner.frame.getSlider().getEndTime() < newTime) {
               newTime = owner.startKeyframeTime = 0.0;
               owner.playStartMilli = currentMilli;
            }
            // Timer.cancel does not stop a tick that is already queued, so this flag keeps such a
            // tick from moving the time after stopMovie.
            if (owner.isPlaying){
                owner.frame.getSlider().setActiveTime(newTime,false);
                owner.rangeSlider.setActiveTime(newTime);
		//時間フィールドの再描画
                owner.timeField.setText(owner.getTimeString(newTime));
	    }
            }
          });
	}//run
    }//RepeatDisplay

    /** 相対時間表示用メソッド*/
    private String getTimeString(double time){
      // Formats seconds as whole seconds, '.', and two fractional digits, which is the text shown
      // in the time field and the min and max labels.
      String retval = "";
      // The cast truncates toward zero, so 5.99 yields "5", and a single digit is padded to two,
      // giving "05." here.
      retval += (String.valueOf((int)time));
      if (retval.length() == 1){
        retval = "0" + retval + ".";
      } else {
        retval += ".";
      } 
      // The fraction's text starts with "0.", so the two digits after it are taken from index 2. A
      // one-digit fraction such as "0.5" is padded to "50", and one below 0.001, written as
      // "5.0E-4", gives "00".
      String dec = String.valueOf(time - (int)time);
      if (dec.indexOf('E') >= 0) {
        dec = "00";
      } else if (dec.length() >= 4) {
        dec = dec.substring(2, 4);
      } else if (dec.length() == 3) {
        dec = dec.substring(2, 3) + "0";
      } else {
        dec = "00";
      }
      retval += dec;
      return retval;
    }
    /** アニメーションなどのON/OFF調べ用*/
    public boolean isPlaying(){
        // Read by other classes to tell whether playback is running; set only by startMovie and
        // stopMovie.
        return isPlaying;
    }

    /** スライダの実装*/
    static class RangeSlider extends JSlider implements ChangeListener{
        /**
         * The slider works in whole milliseconds, and these two factors convert between them and
         * the seconds used everywhere else.
         */
        public static final int SEC_TO_MILLI = 1000;
        public static final double MILLI_TO_SEC = 0.001;

        /** TimeSliderに準拠 ∴このスライダを使えばTimeSliderも動く*/
        TimeSlider  slider;
        /**
         * Panel whose time field stateChanged rewrites and whose frame the arrow keys step.
         */
        final AnimationSettingPanel owner;
        /** スライダの定義*/
        RangeSlider(AnimationSettingPanel panel, int orientation, TimeSlider aslider){
            super(orientation);
            owner = panel;
            slider = aslider;
            setMinimum(0);
            // 2.5 s becomes a range of 0 to 2500 ticks until updateRange replaces it.
            setMaximum((int)(DEFAULT_MAX_TIME * SEC_TO_MILLI));
            // The listener is added after the range is set, so that widening the range does not
            // push a time into the TimeSlider.
            addChangeListener(this);
            addMouseListener(new MouseAdapter(){
                public void mousePressed(MouseEvent e){
                }
            });
            // Left and right arrows step the frame's TimeSlider to its previous or next time, as
            // the step buttons do, then move this slider to match.
            addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e){
	                	if (e.getKeyCode() == KeyEvent.VK_LEFT){
                    	    owner.frame.getSlider().selectPrevTime();
                    	    owner.rangeSlider.setActiveTime(owner.frame.getSlider().getActiveTime());
                    	}
                    	if (e.getKeyCode() == KeyEvent.VK_RIGHT){
                    	    owner.frame.getSlider().selectNextTime();
                    	    owner.rangeSlider.setActiveTime(owner.frame.getSlider().getActiveTime());
                    	}
                    }//keyPressed
            });
            repaint();
        }//RangeSlider

        /**
         * Runs on every value change, whether from dragging, arrow keys or setActiveTime. It
         * converts ticks back to seconds, for example 1250 to 1.25, and pushes them into the
         * TimeSlider with the false flag.
         */
        public void stateChanged(ChangeEvent e){
            slider.setActiveTime(getValue() * MILLI_TO_SEC, false);
            // Needed because setActiveTime(0.0) in init fires this before timeField has been
            // created.
            if (owner.timeField != null){
              owner.timeField.setText(owner.getTimeString(getValue() * MILLI_TO_SEC));
            }
        }//stateChanged

        public void setActiveTime(double time){
            // Truncates to whole milliseconds, so 1.2347 s becomes 1234. The JSlider model clamps
            // values outside the current minimum and maximum.
            setValue((int)(time * SEC_TO_MILLI));
        }//setActiveTime

        /**
         * Minimum and maximum are truncated to milliseconds in the same way as setActiveTime.
         */
        public void setMinTime(double time){
            setMinimum((int)(time * SEC_TO_MILLI));
        }//setMinTime
        
        public void setMaxTime(double time){
            setMaximum((int)(time * SEC_TO_MILLI));
        }//setMaxTime
        
        /**
         * Converts the tick bounds back to seconds, for example 2500 to 2.5.
         */
        public double getMinTime(){
            return (getMinimum() * MILLI_TO_SEC);
        }//getMinTime
        
        public double getMaxTime(){
            return (getMaximum() * MILLI_TO_SEC);
        }//getMaxTime
    }//RangeSlider

    /**
     * Initial slider span in seconds before updateRange supplies the real end time.
     */
    public static final double DEFAULT_MAX_TIME = 2.5;
	public double timemillnum = 0.001;
	
    /**
     * Copies the TimeSlider's span into the range slider and enables the time controls. The active
     * time is set after both bounds so that it lands inside the new range.
     */
    public void updateRange(){
        TimeSlider ts = frame.getSlider();
        // For an end of 12.3 s the maximum becomes 12300 ticks and maxLabel shows "12.30".
        rangeSlider.setMaxTime(ts.getEndTime());
        rangeSlider.setMinTime(ts.getStartTime());
        rangeSlider.setActiveTime(ts.getStartTime());
        rangeSlider.setEnabled(true);
        timeField.setEnabled(true);
        minLabel.setEnabled(true);
        maxLabel.setEnabled(true);
        //相対時間表示用
        timeField.setText(getTimeString(ts.getStartTime()));
        // The labels start as "00:00" but take the dot format of getTimeString from here on.
        minLabel.setText(getTimeString(ts.getStartTime()));
        maxLabel.setText(getTimeString(ts.getEndTime()));
    }//updateRange

 	/** モデルビューの寸法線の長さを距離ラベルに表示する */
 	public void DrawAnimaSetPanelRulerLength(){  
    // Pattern "0" with no fraction digits rounds to a whole number using DecimalFormat's default
    // half-even mode, so 12.5 gives "12mm" and 13.5 gives "14mm".
    DecimalFormat df = new DecimalFormat();
    df.applyPattern("0");
    df.setMaximumFractionDigits(0);
    df.setMinimumFractionDigits(0);
    // The length is read from the frame each time, so the label shows the frame's current ruler
    // length.
    String str = df.format(frame.getModelViewPanelRulerLength()) + "mm"; 
    rulerVLabel.setText(str);
 	}
 	/** 指定された長さを距離ラベルに表示する */
 	public void drawAnimRulerLength(double len){
 		
    // Same formatting as DrawAnimaSetPanelRulerLength, but it shows the given length instead of
    // asking the frame.
    DecimalFormat df = new DecimalFormat();
    df.applyPattern("0");
    df.setMaximumFractionDigits(0);
    df.setMinimumFractionDigits(0);
    String str = df.format(len) + "mm"; 
    rulerVLabel.setText(str);
 	}
 	
 	/** 寸法線の終点座標を各フィールドに表示する */
    public void SetAnimRulerTerminalPoint(double xp,double yp,double zp){
      // Same whole-number rounding as the distance label, so the fields show, for example, "1234"
      // for 1234.5 and "1236" for 1235.5.
      DecimalFormat df = new DecimalFormat();
      // Setting the text does not fire actionPerformed, so showing a point here does not send it
      // back through setRulerTerminalpoint.
      df.applyPattern("0");
      df.setMaximumFractionDigits(0);
      df.setMinimumFractionDigits(0);
      String xpstr = df.format(xp);
      String ypstr = df.format(yp);
      String zpstr = df.format(zp);
      RulerXField.setText(xpstr);
      RulerYField.setText(ypstr);
      RulerZField.setText(zpstr);
      
     }
  
}
