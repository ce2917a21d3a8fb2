/*
 * Lets the user place and edit a two-knob measuring ruler in a Java 3D scene with the mouse. The
 * constructor finds the ruler's switch, knob transform groups and line shape by their user-data
 * strings. processStimulus then treats the first press as placing both knobs at the cursor and
 * dragging knob 2, and later presses as hit-tests that grab knob 1, knob 2 or the line until
 * release. Each move projects the cursor onto a plane through the grabbed point, writes the knob
 * translations, rebuilds the red two-vertex line through initPPos and sets dRulerLength to the
 * endpoint distance times 1000. Shift locks a dragged knob to one axis, and the frame set by
 * SetBrsFrame is called on every mouse event and gets GetRulerTerminalPoint after knob drags and
 * on release.
 */
package display;

import com.sun.j3d.utils.behaviors.mouse.MouseBehaviorCallback;
import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.picking.behaviors.PickingCallback;

import lorraNor.BuildingResearchFrame;
import lorraNor.View3DPanel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.Node;
import javax.media.j3d.PickRay;
import javax.media.j3d.SceneGraphPath;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOr;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

/**
 * Implements MouseBehaviorCallback only through transformChanged, which forwards to a
 * PickingCallback installed with setupCallback. All state lives in fields changed from
 * processStimulus, so the scratch vectors and transforms below are shared between the placement
 * and knob-move helpers.
 */
public class GMouseDragBehavior extends Behavior implements
		MouseBehaviorCallback {
	/**
	 * Must be set through SetBrsFrame before a mouse event arrives while switched on, because
	 * every handled mouse event calls into it.
	 */
	BuildingResearchFrame BuildMainframe;

	// Temp data
	Vector3d currV3d = new Vector3d();

	Vector3d diffV3d = new Vector3d();

	Point3d cursorP3d = new Point3d();

	Point3d viewP3d = new Point3d();

	/**
	 * Homogeneous copy of currV3d with w = 1, so Transform3D.transform applies the translation
	 * part when mapping a position between local and vworld coordinates.
	 */
	Vector4d currV4d = new Vector4d();

	Vector3d currV3d2 = new Vector3d();

	Vector3d diffV3d2 = new Vector3d();

	Point3d cursorP3d2 = new Point3d();

	Point3d viewP3d2 = new Point3d();

	Vector4d currV4d2 = new Vector4d();

	Point2d xy = new Point2d();

	private PickingCallback callback = null;

	/**
	 * Picks against the root passed to the constructor; BOUNDS mode tests node bounds rather than
	 * exact geometry, and setMode can change that.
	 */
	private PickCanvas pickCanvas;

	/**
	 * Built once by initialize and reused for every re-arm at the end of processStimulus.
	 */
	@SuppressWarnings("deprecation")
	private WakeupOr wakeupCondition;

	private boolean picked = false;

	private boolean isShiftKey = false;

	private boolean pickedAll = false;

	private boolean pickedPoint1 = false;

	private boolean pickedPoint2 = false;

	private TransformGroup currAllGrp;// all(ruler line point1 point2)

	/**
	 * Knob groups found by setCameraUseNeedData and re-resolved by SetKnobPos2 when the line is
	 * grabbed; knob 1 owns index 0 of initPPos and knob 2 index 1.
	 */
	private TransformGroup currP1Grp;// point1

	private TransformGroup currP2Grp;// point2

	private TransformGroup currLineGrp;

	/**
	 * Ruler switch found under the RulerLineBranchGroup; the first placement press makes it show
	 * all children.
	 */
	private Switch currSwitch = new Switch();

	/**
	 * Shape whose geometry transrateInitLinePos2 replaces on every move; a line hit-test can
	 * repoint it to the picked shape.
	 */
	private Shape3D LineS3d = new Shape3D();

	private Box lineBox3d = new Box();

	/**
	 * Part ids passed to SetRulerPartsJudgFlag and SetKnobPos2; SetRulerPartsJudgFlag maps them to
	 * the RULERPARTJUDGE states.
	 */
	public final static int GMOUSEPICKINGID_LINE0 = 0;

	public final static int GMOUSEPICKINGID_KONB1 = 1;

	public final static int GMOUSEPICKINGID_KONB2 = 2;

	public final static int GMOUSEPICKINGID_RESET = 3;

	/**
	 * Indices into initPPos: 0 for knob 1, 1 for knob 2.
	 */
	public final static int GMOUSEPICKING_KONBID0 = 0;

	public final static int GMOUSEPICKING_KONBID1 = 1;
	
	/**
	 * Endpoints the line is drawn between and the length is measured from. Allocated by the first
	 * placement or SetRulerTerminal, then often updated in place with set, which also affects
	 * p2oldPos when it aliases these objects.
	 */
	private Point3d[] initPPos = new Point3d[2];

	/**
	 * Vworld position of the knob as read just before the latest placement or knob move.
	 */
	private Point3d[] initVPPos = new Point3d[2];

	/**
	 * Endpoints recorded by Set2PointOldPoint3d by reference, so after SetKnobPos2 they are the
	 * same objects as the initPPos entries.
	 */
	private Point3d[] p2oldPos = new Point3d[2];

	private Point3d relativePos = new Point3d();

	/**
	 * Offsets from the endpoint midpoint to knob 1 and knob 2, captured when the line is grabbed
	 * and reused on each line drag to rebuild both endpoints around the new midpoint.
	 */
	private Point3d relativePos0 = new Point3d();

	private Point3d relativePos1 = new Point3d();

	private Vector3d P1PickPV3d = new Vector3d();

	private Vector3d P1P2V3d = new Vector3d();

	/**
	 * Image-plate offset from the press point to the endpoint midpoint captured at grab time; its
	 * z is always 0.
	 */
	private Point3d pickCPIpP3d = new Point3d();

	/**
	 * Vworld offset from the press point to the endpoint midpoint, passed to TranslateLineGroup3
	 * on each line drag.
	 */
	private Point3d pickCPVwP3d = new Point3d();

	private Point2d[] distPickPKnobP2d = new Point2d[2];

	/**
	 * False until the first release: while false a press places a new ruler at the cursor,
	 * afterwards presses hit-test existing parts.
	 */
	private boolean bInitPosFlag = false;

	public Vector3d[] comVec = new Vector3d[2];

	/**
	 * Endpoint distance times 1000, refreshed each time the line geometry is rebuilt.
	 */
	public double dRulerLength = 0.0;
	
	Frame3D refFrame3d = null;
	
	/**
	 * Group being moved: knob 1 while the first placement is set up, then the grabbed knob or the
	 * line's parent group; translateKnob2 moves it and transformChanged reports it.
	 */
	private TransformGroup currGrp;

	private Transform3D diffT3d = new Transform3D();

	private Transform3D currT3d = new Transform3D();

	private Transform3D localT3d = new Transform3D();

	private Transform3D inverse = new Transform3D();

	private Transform3D plate2world = new Transform3D();

	private Transform3D currT3d2 = new Transform3D();

	private Transform3D localT3d2 = new Transform3D();

	private Transform3D inverse2 = new Transform3D();

	private Transform3D plate2world2 = new Transform3D();

	private Transform3D worldtoPlate2 = new Transform3D();

	/**
	 * Pixel offset from the press point to the projected endpoint midpoint, added to the cursor on
	 * each line drag so the line keeps its grab offset.
	 */
	private Point2d PickPoint = new Point2d();

	/**
	 * Gates all event handling in processStimulus; events arriving while off are read without
	 * effect, and the wakeup is still re-armed.
	 */
	private boolean _switchOn;

	/**
	 * True between a hit-test press and its release, enabling the Shift key handler; it stays
	 * false through the initial placement drag.
	 */
	private boolean bShiftKeyPush = false;

	/**
	 * Last knob drag position, used to redo the axis-locked move when Shift is pressed without
	 * moving the mouse; zeroed on release.
	 */
	private int iShiftXPos = 0;

	private int iShiftYPos = 0;

	private Point2d diffPos = new Point2d();

	private Canvas3D objCanvas = null;

	private TransformGroup objRulerGrp = null;

	private Primitive objPrimitive = null;

	/**
	 * Scene root given to the constructor; pickingCode ray-picks against it.
	 */
	private BranchGroup BranchGSean = new BranchGroup();

	private Primitive rulerPrimitive = null;

	Frame3D f3d;

	private View3DPanel v3d;

	// Constructor
	public GMouseDragBehavior(Canvas3D canvas, BranchGroup root,
			Bounds bounds) {

		// currGrp starts as an identity group attached under root with transform and
		// local-to-vworld read capabilities, so helpers have a target before any knob is grabbed.
		Transform3D trans3 = new Transform3D();
		trans3.set(new Vector3d(0.0, 0.0, 0.0));
		objCanvas = canvas;

		currGrp = new TransformGroup(trans3);

		currGrp.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		currGrp.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		currGrp.setCapability(TransformGroup.ALLOW_LOCAL_TO_VWORLD_READ);

		root.addChild(currGrp);

		BranchGSean = root;

		// Resolves the ruler nodes from root's children before the pick canvas is created over the
		// same root.
		setCameraUseNeedData(root);
		BranchGSean.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		BranchGSean.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		BranchGSean.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);

		pickCanvas = new PickCanvas(canvas, root);
		pickCanvas.setMode(PickCanvas.BOUNDS);
		// Java 3D delivers wakeups only while these bounds intersect the view platform's
		// activation volume.
		setSchedulingBounds(bounds);
		
		// Allocated here because Set2PointOldPoint3d and the line-box helpers read p2oldPos;
		// initPPos stays empty until the first placement or SetRulerTerminal.
		distPickPKnobP2d[0] = new Point2d(0.0, 0.0);
		distPickPKnobP2d[1] = new Point2d(0.0, 0.0);
		p2oldPos[0] = new Point3d(0.0, 0.0, 0.0);
		p2oldPos[1] = new Point3d(0.0, 0.0, 0.0);
	}

	/**
	 * Passing false makes the next press create a fresh ruler at the cursor instead of
	 * hit-testing; processStimulus sets it back to true on release.
	 */
	public void SetPickingInitPosFlag(boolean bflag) {
		bInitPosFlag = bflag;
	}

	public boolean GetPickingInitPosFlag() {
		return bInitPosFlag;
	}

	/**
	 * Sets the shared scratch transforms to the zero matrix before a new placement; the placement
	 * path refills the ones it reads from Java 3D getters before using them.
	 */
	private void ResultObjectTransform3D() {
		diffT3d.setZero();
		currT3d.setZero();
		localT3d.setZero();
		inverse.setZero();
		plate2world.setZero();

		currT3d2.setZero();
		currT3d2.setZero();
		localT3d2.setZero();
		inverse2.setZero();
		plate2world2.setZero();
		worldtoPlate2.setZero();
	}

	/**
	 * Walks the scene by user-data strings: the root child RulerLineBranchGroup, its
	 * RulerSwitchNode child, that switch's RulerLineTransformGroup child, then the knob groups and
	 * line group below it, and finally the line shape. Each match is a cast, so a node carrying
	 * one of these strings must have the matching type. When a level has no match, the freshly
	 * made placeholder is empty, the next loop runs zero times and the fields keep their previous
	 * values.
	 */
	private void setCameraUseNeedData(BranchGroup bg) {
		BranchGroup root = new BranchGroup();

		root = bg;

		BranchGroup orgBGrp = new BranchGroup();

		for (int i = 0; i < root.numChildren(); i++) {
			System.out.println("root.getChild(" + i + ") == "
					+ root.getChild(i));

			System.out
					.println("root.getChild(" + i + ").getUserData == "
							+ root.getChild(i).getUserData());

			// If several children carry the same string, the last one in child order wins.
			if (root.getChild(i).getUserData() != null) {
				if (root.getChild(i).getUserData().equals("RulerLineBranchGroup"))
					orgBGrp = (BranchGroup) root.getChild(i);
			}
		}

		Switch orgSwitch = new Switch();

		if (orgBGrp != null) {
			for (int i = 0; i < orgBGrp.numChildren(); i++) {
				System.out.println("orgBGrp.getChild(" + i + ") == "
						+ orgBGrp.getChild(i));

				System.out.println("orgBGrp.getChild(" + i
						+ ").getUserData == "
						+ orgBGrp.getChild(i).getUserData());

				if (orgBGrp.getChild(i).getUserData() != null) {
					if (orgBGrp.getChild(i).getUserData().equals(
							"RulerSwitchNode")) {
						orgSwitch = (Switch) orgBGrp.getChild(i);
						currSwitch = (Switch) orgBGrp.getChild(i);
					}
				}
			}
		}

		TransformGroup orgTranGrp = new TransformGroup();

		if (orgSwitch != null) {
			for (int i = 0; i < orgSwitch.numChildren(); i++) {
				System.out.println("orgSwitch.getChild(" + i + ") == "
						+ orgSwitch.getChild(i));

				System.out.println("orgSwitch.getChild(" + i
						+ ").getUserData == "
						+ orgSwitch.getChild(i).getUserData());

				if (orgSwitch.getChild(i).getUserData() != null) {
					if (orgSwitch.getChild(i).getUserData().equals(
							"RulerLineTransformGroup")) {
						orgTranGrp = (TransformGroup) orgSwitch.getChild(i);

						objRulerGrp = (TransformGroup) orgSwitch.getChild(i);

					}
				}
			}
		}

		if (orgTranGrp != null) {
			for (int i = 0; i < orgTranGrp.numChildren(); i++) {
				System.out.println("orgTranGrp.getChild(" + i + ") == "
						+ orgTranGrp.getChild(i));

				System.out.println("orgTranGrp.getChild(" + i
						+ ").getUserData == "
						+ orgTranGrp.getChild(i).getUserData());

				if (orgTranGrp.getChild(i).getUserData() != null) {
					if (orgTranGrp.getChild(i).getUserData().equals(
							"RulerPoint1TranformGroup"))
						currP1Grp = (TransformGroup) orgTranGrp.getChild(i);
					if (orgTranGrp.getChild(i).getUserData().equals(
							"RulerPoint2TranformGroup"))
						currP2Grp = (TransformGroup) orgTranGrp.getChild(i);
					if (orgTranGrp.getChild(i).getUserData().equals(
							"RulerOneLineTransformGroup"))
						currLineGrp = (TransformGroup) orgTranGrp.getChild(i);

				}
			}
		}

		// Every child of the line group must carry non-null user data here, since equals is called
		// on it directly.
		if (currLineGrp != null) {
			for (int i = 0; i < currLineGrp.numChildren(); i++) {
				if (currLineGrp.getChild(i).getUserData().equals(
						"RulerLinePrimitive"))
					LineS3d = (Shape3D) currLineGrp.getChild(i);
			}
		}
	}

	public void setFrame3D(Frame3D frame) {
		f3d = frame;
	}

	public void setView3DPanel(View3DPanel panel) {
		v3d = panel;
	}

	public void switchOn() {
		_switchOn = true;
	}

	public void switchOff() {
		_switchOn = false;
	}

	public boolean isSwitchOn() {
		return _switchOn;
	}

	/**
	 * Only recomputes dRulerLength from the two points and moves no node; (0,0,0) and (0.3,0.4,0)
	 * give 500.
	 */
	public void setRulerInitPoint(Vector3d pt1, Vector3d pt2) {
		Point3d[] vertex = new Point3d[2];

		vertex[0] = new Point3d(pt1.x, pt1.y, pt1.z);
		vertex[1] = new Point3d(pt2.x, pt2.y, pt2.z);

		Cal2PointLength(vertex[0], vertex[1]);
	}
	
	/**
	 * Starts a fresh ruler: knob 1 becomes currGrp, its local-to-vworld, the image-plate
	 * transforms and the vworld eye position are cached in the shared fields, and both knobs are
	 * then placed at the press point.
	 */
	private void setRulerInitViewPos(int xpos, int ypos) {
		System.out.println("objCanvas.getWidth() == " + objCanvas.getWidth()
				+ "  objCanvas.getHeight() == " + objCanvas.getHeight());

		currGrp = currP1Grp;
		
		currGrp.getLocalToVworld(localT3d);
		inverse.invert(localT3d);
		objCanvas.getImagePlateToVworld(plate2world);
		objCanvas.getVworldToImagePlate(worldtoPlate2);
		objCanvas.getCenterEyeInImagePlate(viewP3d);
		plate2world.transform(viewP3d);
		
		transrateInitPointPos2(xpos,ypos,currP1Grp,currP2Grp);
	}

	/**
	 * Places both knobs at one point on the eye-to-cursor ray, then grabs knob 2 so the drag that
	 * follows stretches the ruler from there. Positions go to vworld with currGrp's
	 * local-to-vworld and back with its inverse, so both knobs get the same local translation.
	 */
	private void transrateInitPointPos2(int xpos, int ypos, TransformGroup tfg,TransformGroup tfg2) {
		Transform3D p2wT3d = new Transform3D();
		pickCanvas.getCanvas().getImagePlateToVworld(p2wT3d);

		Point3d cP3d = new Point3d();
		objCanvas.getPixelLocationInImagePlate(xpos, ypos, cP3d);

		p2wT3d.transform(cP3d);

		Point3d priVP3d = new Point3d();
		pickCanvas.getCanvas().getCenterEyeInImagePlate(priVP3d);
		p2wT3d.transform(priVP3d);

		Transform3D objLocalT3d = new Transform3D();
		Transform3D objinverseT3d = new Transform3D();
		currGrp.getLocalToVworld(objLocalT3d);
		objinverseT3d.invert(objLocalT3d);

		tfg.getTransform(currT3d);
		currT3d.get(currV3d);
		currV4d.set(currV3d.x, currV3d.y, currV3d.z, 1.0);
		objLocalT3d.transform(currV4d);
		currV3d.set(currV4d.x, currV4d.y, currV4d.z);

		Point3d VWP3d = new Point3d();
		currV3d.get(VWP3d);
		
		initVPPos[0] = new Point3d(VWP3d);
		initVPPos[1] = new Point3d(VWP3d);
		
		currV3d.sub(priVP3d);
		cP3d.sub(priVP3d);
		double alpha = (currV3d.x * priVP3d.x + currV3d.y * priVP3d.y + currV3d.z
				* priVP3d.z)
				/ (cP3d.x * priVP3d.x + cP3d.y * priVP3d.y + cP3d.z * priVP3d.z);
		System.out.println("alpha == " + String.valueOf(alpha));
		System.out.println("priVP3d == " + priVP3d);
		// Point on the ray at 1.12 times the eye-to-cursor offset, slightly past the image plate.
		// Example: eye (0,0,2.4) and cursor (0.1,0,0) give offset (0.1,0,-2.4), scaled to
		// (0.112,0,-2.688), result (0.112,0,-0.288).
		currV3d.scaleAdd(1.12, cP3d, priVP3d);

		currV4d.set(currV3d.x, currV3d.y, currV3d.z, 1.0);
		objinverseT3d.transform(currV4d);
		currV3d.set(currV4d.x, currV4d.y, currV4d.z);
		// setTranslation keeps the rotation and scale read from tfg, so only the position changes;
		// the same transform is then written to both knob groups.
		currT3d.setTranslation(currV3d);
		tfg.setTransform(currT3d);
		tfg2.setTransform(currT3d);

		Point3d currGrpP3 = new Point3d();
		currV3d.get(currGrpP3);
		
		// Fresh endpoint objects; the in-place set calls in translateKnob2 and translateKnobShift2
		// rely on these existing.
		initPPos[0] = new Point3d(currGrpP3.x , currGrpP3.y, currGrpP3.z);
		initPPos[1] = new Point3d(currGrpP3.x , currGrpP3.y, currGrpP3.z);
		
		// Both endpoints coincide, so dRulerLength starts at 0 until the drag moves knob 2.
		transrateInitLinePos2(LineS3d, initPPos[0], initPPos[1]);

		// Marks knob 2 grabbed so the drags after this first press move it.
		SetRulerPartsJudgFlag(GMOUSEPICKINGID_KONB2);
		SetKnobPos2(currP2Grp,xpos,ypos,GMOUSEPICKINGID_KONB2);
	}

	/**
	 * Replaces LS3d's geometry with a new two-vertex red LineArray rather than editing
	 * coordinates, so a live shape needs geometry write permission; the ruler length is then
	 * recomputed from the same points.
	 */
	private void transrateInitLinePos2(Shape3D LS3d, Point3d p3d1,
			Point3d p3d2) {
		Point3d[] pP3d = new Point3d[2];

		pP3d[0] = p3d1;
		pP3d[1] = p3d2;
		LineArray geometry = new LineArray(pP3d.length, GeometryArray.COORDINATES
				| GeometryArray.COLOR_3);
		geometry.setCoordinates(0, pP3d);
		geometry.setColor(0, new Color3f(Color.red));
		geometry.setColor(1, new Color3f(Color.red));
		LS3d.setGeometry(geometry);
		Cal2PointLength(p3d1, p3d2);
	}

	/**
	 * Builds a transform for lbTfG from the vworld positions of grpTfg1 and grpTfg2: scale
	 * (distance, 0.1, 0.1), rotation about their difference axis, and translation to p3d1 minus
	 * half that difference. Because the translation is post-multiplied by the rotation and then
	 * the scale, points are scaled first, rotated second and translated last.
	 */
	private void transrateLineBoxSetting2(TransformGroup lbTfG,TransformGroup grpTfg1,TransformGroup grpTfg2, Point3d p3d1,
			Point3d p3d2, int iNum) {
		Transform3D p2wT3d = new Transform3D();
		pickCanvas.getCanvas().getImagePlateToVworld(p2wT3d);

		Transform3D objLocalT3d0 = new Transform3D();
		Transform3D objinverseT3d0 = new Transform3D();
		lbTfG.getLocalToVworld(objLocalT3d0);
		objinverseT3d0.invert(objLocalT3d0);

		Transform3D pickgT3d0 = new Transform3D();
		lbTfG.getTransform(pickgT3d0);

		Vector3d pgV3d0 = new Vector3d();
		pickgT3d0.get(pgV3d0);
		Vector4d pgV4d0 = new Vector4d();
		pgV4d0.set(pgV3d0.x, pgV3d0.y, pgV3d0.z, 1.0);
		objLocalT3d0.transform(pgV4d0);
		pgV3d0.set(pgV4d0.x, pgV4d0.y, pgV4d0.z);
		
		Point3d rp3d0 = new Point3d();
		pgV3d0.get(rp3d0);
		
		Transform3D objLocalT3d = new Transform3D();
		Transform3D objinverseT3d = new Transform3D();
		grpTfg1.getLocalToVworld(objLocalT3d);
		objinverseT3d.invert(objLocalT3d);

		Transform3D pickgT3d = new Transform3D();
		grpTfg1.getTransform(pickgT3d);

		Vector3d pgV3d = new Vector3d();
		pickgT3d.get(pgV3d);
		Vector4d pgV4d = new Vector4d();
		pgV4d.set(pgV3d.x, pgV3d.y, pgV3d.z, 1.0);
		objLocalT3d.transform(pgV4d);
		pgV3d.set(pgV4d.x, pgV4d.y, pgV4d.z);
		
		Point3d rp3d1 = new Point3d();
		pgV3d.get(rp3d1);
				
		Transform3D objLocalT3d2 = new Transform3D();
		Transform3D objinverseT3d2 = new Transform3D();
		grpTfg2.getLocalToVworld(objLocalT3d2);
		objinverseT3d2.invert(objLocalT3d2);

		Transform3D pickgT3d2 = new Transform3D();
		grpTfg2.getTransform(pickgT3d2);

		Vector3d pgV3d2 = new Vector3d();
		pickgT3d2.get(pgV3d2);
		Vector4d pgV4d2 = new Vector4d();
		pgV4d2.set(pgV3d2.x, pgV3d2.y, pgV3d2.z, 1.0);
		objLocalT3d2.transform(pgV4d2);
		pgV3d2.set(pgV4d2.x, pgV4d2.y, pgV4d2.z);
		
		Point3d rp3d2 = new Point3d();
		pgV3d2.get(rp3d2);
		
		Vector3d v3d = new Vector3d();
		v3d.sub(pgV3d,pgV3d2);
		
		Vector3d v3dold = new Vector3d();
		v3dold.sub(p2oldPos[1],p2oldPos[0]);
		
		Vector3d v3dhalf = new Vector3d();
		v3dhalf.x = v3d.x/2.0;
		v3dhalf.y = v3d.y/2.0;
		v3dhalf.z = v3d.z/2.0;
		double ptscale = 0.0; 
		
		ptscale = CalcVectorLength(v3d);
		double yzscla =0.0;
		yzscla = v3d.length();		
		Vector3d scale3d = new Vector3d(ptscale,0.1,0.1);
		
		Transform3D T3d01 = new Transform3D();
		T3d01.setScale(scale3d);
		
		Transform3D T3d02= new Transform3D();
			
		double dAlpha = Cal2VectorMakeAngle(v3d, v3dold);
		double abAlpha = v3d.angle(v3dold);
		// Math.asin returns NaN for arguments above 1, so separations longer than 1 leave the
		// rotation angle at 0.
		double asinangle = Math.asin(ptscale);
		if(Double.isNaN(asinangle))
			asinangle = 0.0;
		T3d02.setRotation(new AxisAngle4d(v3d.x,v3d.y,v3d.z,asinangle));	
	
		Transform3D T3d03= new Transform3D(); 
		Vector3d trv3d = new Vector3d(p3d1);
		trv3d.x = p3d1.x -v3dhalf.x;
		trv3d.y = p3d1.y -v3dhalf.y;
		trv3d.z = p3d1.z -v3dhalf.z;
		T3d03.setTranslation(trv3d);
	
		T3d03.mul(T3d02);
		T3d03.mul(T3d01);
		
		lbTfG.setTransform(T3d03);
		
		// Records the endpoints by reference so the next call's previous-direction vector v3dold
		// uses them.
		Set2PointOldPoint3d(p3d1,p3d2);
	}
	/**
	 * Sets lbTfG to scale times translation, so the translation is applied first and then scaled
	 * with everything else. The scale and translation vectors go through the inverse
	 * local-to-vworld as Vector3d values, which Transform3D maps without its translation part.
	 */
	private void transrateLineBoxSetting(TransformGroup lbTfG,Point3d p3d1,
			Point3d p3d2, int iNum) {
		Transform3D p2wT3d = new Transform3D();
		pickCanvas.getCanvas().getImagePlateToVworld(p2wT3d);

		Transform3D objLocalT3d0 = new Transform3D();
		Transform3D objinverseT3d0 = new Transform3D();
		lbTfG.getLocalToVworld(objLocalT3d0);
		objinverseT3d0.invert(objLocalT3d0);

		Vector3d v3d = new Vector3d();
		v3d.sub(p3d1,p3d2);
		
		Vector3d v3dold = new Vector3d();
		v3dold.sub(p2oldPos[1],p2oldPos[0]);
		System.out.println("transrateLineBoxSetting lbTfG == "+lbTfG.getUserData());
		double ptscale = 0.0;
		ptscale = CalcVectorLength(v3d);
		System.out.println("transrateLineBoxSetting ptscale == "+ptscale);

		Vector3d scale3d = new Vector3d(ptscale,0.1,0.1);
		objinverseT3d0.transform(scale3d);
		
		Transform3D T3d01 = new Transform3D();
		T3d01.setScale(scale3d);		
		
		Transform3D T3d02= new Transform3D();
			
		double dangle = Cal2VectorMakeAngle(v3d, v3dold);
		T3d02.setRotation(new AxisAngle4d(v3d.x,v3d.y,v3d.z,dangle));	

		Transform3D T3d03 = new Transform3D();
		Vector3d trv3d = new Vector3d();
		trv3d.set(p3d1);
		objinverseT3d0.transform(trv3d);
		System.out.println("transrateLineBoxSetting p3d1::"+p3d1+" trv3d::"+trv3d);
		
		T3d03.setTranslation(trv3d);
	
		T3d01.mul(T3d03);

		lbTfG.setTransform(T3d01);
		
		Set2PointOldPoint3d(p3d1,p3d2);
	}
	/**
	 * Euclidean length; (3,4,0) gives 5.
	 */
	private double CalcVectorLength(Vector3d v1) {
		double p = 0.0;
		p = v1.x*v1.x + v1.y*v1.y +v1.z*v1.z;
		double a = Math.sqrt(p);
		return a;
	}
	
	/**
	 * Stores the given references rather than copies: the fresh points are replaced at once, so
	 * later set calls on the arguments also change p2oldPos.
	 */
	private void Set2PointOldPoint3d(Point3d p3d1,Point3d p3d2) {
		p2oldPos[0] = new Point3d(0.0,0.0,0.0);
		p2oldPos[0] = p3d1;
		p2oldPos[1] = new Point3d(0.0,0.0,0.0);
		p2oldPos[1] = p3d2;
		return;
	}
	
	/**
	 * Angle in degrees from acos of the normalised dot product; (1,0,0) and (0,1,0) give 90, and a
	 * zero-length input gives 0/0 and therefore NaN.
	 */
	private double Cal2VectorMakeAngle(Vector3d v3d1, Vector3d v3d2) {
		double dpt = 0.0;
		dpt = (v3d1.x*v3d2.x+v3d1.y*v3d2.y+v3d1.z*v3d2.z)/Math.sqrt((v3d1.x*v3d1.x+v3d1.y*v3d1.y+v3d1.z*v3d1.z)*(v3d2.x*v3d2.x+v3d2.y*v3d2.y+v3d2.z*v3d2.z));
		double dDegree = Math.toDegrees(Math.acos(dpt));
		System.out.println("Cal2VectorMakeAngle dDegree:: "+dDegree+" dpt::"+dpt+" Math.acos(dpt)::"+Math.acos(dpt));
		return dDegree;
	}
	
	/**
	 * Takes the PickTool mode constants such as BOUNDS or GEOMETRY and affects the hit-test in
	 * pickingTransformGroup.
	 */
	public void setMode(int pickMode) {
		pickCanvas.setMode(pickMode);
	}

	public int getMode() {
		return pickCanvas.getMode();
	}

	/**
	 * Tolerance in pixels around the cursor; when it is non-zero, PickCanvas picks with a cone or
	 * cylinder instead of a ray.
	 */
	public void setTolerance(float tolerance) {
		pickCanvas.setTolerance(tolerance);
	}

	public float getTolerance() {
		return pickCanvas.getTolerance();
	}

	public void SetBrsFrame(BuildingResearchFrame bframe) {
		this.BuildMainframe = bframe;
	}

	/**
	 * Grab state: set by a press, read by each drag and Shift key event, reset on release; reset
	 * means nothing is grabbed.
	 */
	private int RULERPARTJUDGE_RERET = 0;

	private int RULERPARTJUDGE_LINE = 1;

	private int RULERPARTJUDGE_KNOB1 = 2;

	private int RULERPARTJUDGE_KNOB2 = 3;

	private int iRulerPartsJudge = RULERPARTJUDGE_RERET;

	/**
	 * Axis-lock results of CheckVectorMakesAngle; NONE is only the starting value in
	 * translateKnobShift2.
	 */
	public final static int CHECKVMANGLE_NONE = 0;

	public final static int CHECKVMANGLE_XANG = 1;

	public final static int CHECKVMANGLE_YANG = 2;

	public final static int CHECKVMANGLE_ZANG = 3;

	/**
	 * Maps a GMOUSEPICKINGID part id to the grab state; any other value leaves the state
	 * unchanged.
	 */
	private void SetRulerPartsJudgFlag(int num) {
		if (num == GMOUSEPICKINGID_LINE0) {
			iRulerPartsJudge = RULERPARTJUDGE_LINE;
		} else if (num == GMOUSEPICKINGID_KONB1) {
			iRulerPartsJudge = RULERPARTJUDGE_KNOB1;
		} else if (num == GMOUSEPICKINGID_KONB2) {
			iRulerPartsJudge = RULERPARTJUDGE_KNOB2;
		} else if (num == GMOUSEPICKINGID_RESET) {
			iRulerPartsJudge = RULERPARTJUDGE_RERET;
		}
	}

	private int GetRulerPartsJudgFlag() {
		return iRulerPartsJudge;
	}

	/**
	 * Arms the behavior for mouse drag, press, release and key presses; processStimulus re-arms
	 * the same condition at the end of every call, without which the behavior would not wake
	 * again.
	 */
	@SuppressWarnings("unchecked")
	public void initialize() {
		WakeupCriterion[] conditions = new WakeupCriterion[4];
		conditions[0] = new WakeupOnAWTEvent(MouseEvent.MOUSE_DRAGGED);
		conditions[1] = new WakeupOnAWTEvent(MouseEvent.MOUSE_PRESSED);
		conditions[2] = new WakeupOnAWTEvent(MouseEvent.MOUSE_RELEASED);
		conditions[3] = new WakeupOnAWTEvent(KeyEvent.KEY_PRESSED);
		wakeupCondition = new WakeupOr(conditions);
		wakeupOn(wakeupCondition);
	}

	/**
	 * Handles the first event of the last AWT wakeup in the enumeration.
	 */
	@SuppressWarnings("unchecked")
	public void processStimulus(Enumeration criteria) {
		AWTEvent[] evt = null;

		int xpos = 0;
		int ypos = 0;

		// Process all incoming events
		while (criteria.hasMoreElements()) {
			// Extract event
			WakeupCriterion wakeup = (WakeupCriterion) criteria.nextElement();

			// Each AWT criterion overwrites evt, so the last one enumerated is the one handled.
			if (wakeup instanceof WakeupOnAWTEvent) {
				evt = ((WakeupOnAWTEvent) wakeup).getAWTEvent();
			}
		}

		// While switched off, events are read but ignored; the wakeup below is still re-armed.
		if (this.isSwitchOn()) {
			if (evt[0] instanceof KeyEvent) {
				KeyEvent kevent = (KeyEvent) evt[0];

				// bShiftKeyPush limits this to grabs made by a hit-test press, so the initial
				// placement drag ignores the Shift key event.
				if (kevent.isShiftDown() == true) {
					if (bShiftKeyPush) {
						System.out.println("Shift pressed");
						if (GetRulerPartsJudgFlag() == RULERPARTJUDGE_KNOB2) {
							translateKnobShift2(iShiftXPos,iShiftYPos,GMOUSEPICKINGID_KONB2);
						} else if (GetRulerPartsJudgFlag() == RULERPARTJUDGE_KNOB1) {
							translateKnobShift2(iShiftXPos,iShiftYPos,GMOUSEPICKINGID_KONB1);
						}
					}
				}
			}

			// Positions are canvas pixel coordinates, which every helper converts through the
			// image plate.
			if (evt[0] instanceof MouseEvent) {
				MouseEvent mevent = (MouseEvent) evt[0];
				xpos = mevent.getPoint().x;
				ypos = mevent.getPoint().y;
				// Called on every mouse event, including presses that grab nothing.
				BuildMainframe.drawAnimasetPanelRulerLength();
				switch (mevent.getID()) {
				// Drags dispatch on the part grabbed at press time; in the reset state a drag
				// moves nothing.
				case MouseEvent.MOUSE_DRAGGED:
					if (GetRulerPartsJudgFlag() == RULERPARTJUDGE_KNOB2) {
						// Remembered so a later Shift key press can redo this move axis-locked.
						iShiftXPos = xpos;
						iShiftYPos = ypos;
						if (mevent.isShiftDown() != true) {
							translateKnob2(xpos, ypos, GMOUSEPICKINGID_KONB2);
						} else {
							translateKnobShift2(xpos, ypos, GMOUSEPICKINGID_KONB2);
						}
						// After each knob move the frame receives the knob-2-minus-knob-1 vector
						// from initPPos.
						BuildMainframe.SetAnimPanelRulerTerminalPoint(GetRulerTerminalPoint());
					} else if (GetRulerPartsJudgFlag() == RULERPARTJUDGE_KNOB1) {
						iShiftXPos = xpos;
						iShiftYPos = ypos;
						if (mevent.isShiftDown() != true) {
							translateKnob2(xpos, ypos, GMOUSEPICKINGID_KONB1);
						} else {
							translateKnobShift2(xpos, ypos, GMOUSEPICKINGID_KONB1);
						}
						BuildMainframe.SetAnimPanelRulerTerminalPoint(GetRulerTerminalPoint());
					} else if (GetRulerPartsJudgFlag() == RULERPARTJUDGE_LINE) {
						// Line drags reuse PickPoint and relativePos0/1 captured at press time.
						TransPickingLine4(xpos,ypos);
					}

					if (picked == true) {
						if (mevent.isAltDown() != true) {
							mevent.isMetaDown();
						}
					}
					break;

				case MouseEvent.MOUSE_PRESSED:
					if (mevent.isShiftDown()) {
						isShiftKey = true;
					} else {
						isShiftKey = false;
					}

					// First press after construction or after SetPickingInitPosFlag(false): the
					// ruler is created at the cursor with knob 2 grabbed.
					if(bInitPosFlag == false) {
						System.out.println("processStimulus !bInitPosFlag :: ");
						diffPos.set(0.0,0.0);
						ResultObjectTransform3D();
						// Shows every child of the ruler switch once a ruler is placed.
						currSwitch.setWhichChild(Switch.CHILD_ALL);
						setRulerInitViewPos(xpos,ypos);
						bShiftKeyPush = false;
					} else {
						bShiftKeyPush = true;

						// Later presses hit-test. The part that is found stays grabbed for the
						// whole drag until release, and a Shift key press in that time reapplies
						// the axis lock.
						iShiftXPos = xpos;
						iShiftYPos = ypos;
						
						// The hit-test also performs the first move, so a grabbed knob jumps to
						// the press point at once.
						pickingTransformGroup(xpos,ypos);
					}
					
					if (mevent.isAltDown() != true) {
						mevent.isMetaDown();
					}
					break;

				// Release ends the grab and, after the placement drag, switches later presses to
				// hit-testing.
				case MouseEvent.MOUSE_RELEASED:
					picked = false;
					isShiftKey = false;
					bShiftKeyPush = false;
					SetRulerPartsJudgFlag(GMOUSEPICKINGID_RESET);

					iShiftXPos = 0;
					iShiftYPos = 0;
					diffPos.set(0.0,0.0);
					// Also reports the final terminal vector after a line move, which the line
					// drag path does not report.
					BuildMainframe.SetAnimPanelRulerTerminalPoint(GetRulerTerminalPoint());

					if (bInitPosFlag == false) {
						bInitPosFlag = true;
					}
					break;

				default:
					System.out.println("other event");
					break;
				}
			}

		}
		// Reset wakeup condition
		wakeupOn(wakeupCondition);
	}

	/**
	 * Hit-tests at the cursor and grabs at most one part, in priority order knob 1, knob 2, then
	 * the line, each pass scanning every pick result. A part is taken only while the state is
	 * reset, so the first match in a pass wins and later ones are skipped. Knob groups must allow
	 * transform read and write and carry the matching user data; the line also needs a Shape3D hit
	 * with geometry read and write.
	 */
	private void pickingTransformGroup(int xpos, int ypos) {
		TransformGroup tg = null;
		Primitive tg3 = null;
		Shape3D tg4 = null;

		pickCanvas.setShapeLocation(xpos, ypos);
		// pickAll returns null when nothing is hit, in which case nothing is grabbed and later
		// drags do nothing.
		PickResult[] pr = pickCanvas.pickAll();
		pickCanvas.pickClosest();

		boolean partsflag = false;
		
		// Check which picking object.
		if (pr != null) {
			for (int i = 0; i < pr.length; i++) {
				if (pr[i] != null) {
					tg = (TransformGroup) pr[i]
							.getNode(PickResult.TRANSFORM_GROUP);
					if (tg != null) {
						if (tg.getCapability(TransformGroup.ALLOW_TRANSFORM_READ)
								&& tg
										.getCapability(TransformGroup.ALLOW_TRANSFORM_WRITE)) {
							if (tg.getUserData().equals(
									"RulerPoint1TranformGroup")) {
								if (GetRulerPartsJudgFlag() == RULERPARTJUDGE_RERET) {
									SetRulerPartsJudgFlag(GMOUSEPICKINGID_KONB1);
									SetKnobPos2(tg,xpos,ypos,GMOUSEPICKINGID_KONB1);
									partsflag = true;
								}
							}
						}
					}
				}
			}

			if(partsflag == false) {
				for (int i = 0; i < pr.length; i++) {
					System.out.println("tg == "+pr[i].getNode(PickResult.TRANSFORM_GROUP));
					System.out.println("tg2 == "+pr[i].getNode(PickResult.BRANCH_GROUP));
					System.out.println("tg3 == "+pr[i].getNode(PickResult.PRIMITIVE));
					System.out.println("tg4 == "+pr[i].getNode(PickResult.SHAPE3D));
					
					if (pr[i] != null) { 
						tg = (TransformGroup) pr[i].getNode(PickResult.TRANSFORM_GROUP);
						if (tg != null) {
							if (tg.getCapability(TransformGroup.ALLOW_TRANSFORM_READ)
								&& tg.getCapability(TransformGroup.ALLOW_TRANSFORM_WRITE)) {
								
								if (tg.getUserData().equals(
										"RulerPoint2TranformGroup")) {
									if(GetRulerPartsJudgFlag() == RULERPARTJUDGE_RERET) {
										System.out.println(tg.getUserData() + ":: 11 Go");
										SetRulerPartsJudgFlag(GMOUSEPICKINGID_KONB2);
										SetKnobPos2(tg,xpos,ypos,GMOUSEPICKINGID_KONB2);
										partsflag = true;
									}
								}
							}
						}
					}
				}
			}
			
			if(partsflag == false) {
				for (int i = 0; i < pr.length; i++) {
					if (pr[i] != null) {
						tg = (TransformGroup) pr[i].getNode(PickResult.TRANSFORM_GROUP);
						if (tg != null) {
							if (tg.getCapability(TransformGroup.ALLOW_TRANSFORM_READ)
									&& tg.getCapability(TransformGroup.ALLOW_TRANSFORM_WRITE)) {
								if (tg.getUserData().equals("RulerLineTransformGroup")) {
									GetRulerPartsJudgFlag();
								}
								
								if (tg.getUserData().equals("RulerOneLineTransformGroup")) {
									if(GetRulerPartsJudgFlag() == RULERPARTJUDGE_RERET) {
										if (pr[i] != null) {
											tg4 = (Shape3D)pr[i].getNode(PickResult.SHAPE3D);
											
											if( tg4 != null) {
												if (( tg4.getCapability(Shape3D.ALLOW_GEOMETRY_READ) == true)
												&&( tg4.getCapability(Shape3D.ALLOW_GEOMETRY_WRITE) == true)){
													if(partsflag == false) {
														SetRulerPartsJudgFlag(GMOUSEPICKINGID_LINE0);
														// The line is grabbed through its parent group,
														// whose children SetKnobPos2 searches for both knob
														// groups and the line group.
														SetKnobPos2((TransformGroup)tg.getParent(),xpos,ypos,GMOUSEPICKINGID_LINE0);
													}
													LineS3d = tg4;
												}
											}
										}
									}
								}
								
								if (pr[i] != null) {
									tg3 = (Primitive)pr[i].getNode(PickResult.PRIMITIVE);
									if( tg3 != null) {
										if(( tg3.getCapability(Node.ALLOW_PICKABLE_READ) == true) && ( tg3.getCapability(Node.ALLOW_PICKABLE_WRITE) == true)) {
											if (tg.getUserData().equals("RulerLinePrimitive")) {
												GetRulerPartsJudgFlag();
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			partsflag = false;
		}
	}
	
	/**
	 * First aliases p2oldPos to the current initPPos objects. For the line it re-resolves both
	 * knob groups, the line group and LineS3d from tfg's children and captures the grab offsets;
	 * for a knob it makes tfg currGrp and moves it straight to the cursor. Any other id only does
	 * the aliasing.
	 */
	private void SetKnobPos2(TransformGroup tfg,int xpos, int ypos,int iNum) {
		Set2PointOldPoint3d(initPPos[0], initPPos[1]);
	    if(iNum == GMOUSEPICKINGID_LINE0) {
			currGrp = tfg;
			Shape3D lineShape3D = new Shape3D();
			for (int i = 0; i < tfg.numChildren(); i++) {
				if (tfg.getChild(i).getUserData().equals(
						"RulerOneLineTransformGroup")) {
					currLineGrp = (TransformGroup) tfg.getChild(i);
					for (int j = 0; j < currLineGrp.numChildren(); j++) {
						lineShape3D = (Shape3D)currLineGrp.getChild(j);
						if(lineShape3D != null && lineShape3D.getUserData().equals("RulerLinePrimitive"))
							LineS3d = lineShape3D;
					}
				}
				
				if (tfg.getChild(i).getUserData().equals(
						"RulerPoint1TranformGroup")) {
					currP1Grp = (TransformGroup) tfg.getChild(i);
				}
				
				if (tfg.getChild(i).getUserData().equals(
						"RulerPoint2TranformGroup")) {
					currP2Grp = (TransformGroup) tfg.getChild(i);
				}
			}
			TransPickingLine3(xpos,ypos);
	    } else if (iNum == GMOUSEPICKINGID_KONB2) {
	    	currGrp = tfg;
	    	translateKnob2(xpos,ypos,GMOUSEPICKINGID_KONB2);
	    } else if (iNum == GMOUSEPICKINGID_KONB1) {
	    	currGrp = tfg;
	        translateKnob2(xpos,ypos,GMOUSEPICKINGID_KONB1);
	    }
	}
	
	/**
	 * Captures the press geometry used by every following line drag, namely the image-plate and
	 * pixel offsets to the endpoint midpoint, the vworld offset and each knob's offset from the
	 * midpoint, then applies one move at the press point.
	 */
	private void TransPickingLine3(int xpos,int ypos) {
		pickCPIpP3d = GetPickingInImageplateCenter3(xpos,ypos);
		PickPoint = GetPickingFromImageplateCenter(xpos, ypos);
		pickCPVwP3d = GetPickingVWCenterPoint(xpos, ypos);
		SetDiffCenterKnob2(xpos,ypos);
		
		TranslateLineGroup3(pickCPVwP3d, xpos, ypos);
	}
	
	/**
	 * Drag step for a grabbed line; relies on the fields TransPickingLine3 filled at press time.
	 */
	private void TransPickingLine4(int xpos,int ypos) {
		TranslateLineGroup3(pickCPVwP3d, xpos, ypos);
	}
	 
	/**
	 * Returns the initPPos midpoint mapped to image-plate coordinates minus the cursor's
	 * image-plate position.
	 */
	private Point3d GetPickingInImageplateCenter(int xpos, int ypos) {
		Transform3D p2wT3d = new Transform3D();
		pickCanvas.getCanvas().getImagePlateToVworld(p2wT3d);
		Transform3D PToWld = new Transform3D();
		objCanvas.getVworldToImagePlate(PToWld);
		
		Point3d cP3d = new Point3d();
		pickCanvas.getCanvas().getPixelLocationInImagePlate(xpos, ypos, cP3d);
		
		Point3d cP3d2 = new Point3d();
		pickCanvas.getCanvas().getPixelLocationInImagePlate(xpos, ypos, cP3d2);
		p2wT3d.transform(cP3d2);
		
		System.out.println("GetPickingInImageplateCenter cP3d :" + cP3d);
		System.out.println("GetPickingInImageplateCenter cP3d2:" + cP3d2);
	
		Point3d CenterPP3d = new Point3d();
		CenterPP3d.x = (initPPos[0].x + initPPos[1].x) / 2.0;
		CenterPP3d.y = (initPPos[0].y + initPPos[1].y) / 2.0;
		CenterPP3d.z = (initPPos[0].z + initPPos[1].z) / 2.0;
		System.out.println("GetPickingInImageplateCenter 0 CenterPP3d:" + CenterPP3d);
		PToWld.transform(CenterPP3d);
		System.out.println("GetPickingInImageplateCenter 1 CenterPP3d:" + CenterPP3d);
		
		Point3d point3d = new Point3d();
		point3d.sub(CenterPP3d, cP3d);
		System.out.println("GetPickingInImageplateCenter point3d:" + point3d);
		
		System.out.println("");
		return point3d;
	}

	/**
	 * Subtracts the cursor's vworld position from the initPPos midpoint and maps that difference
	 * as a point with the vworld-to-image-plate transform, so the transform's translation is
	 * included.
	 */
	private Point3d GetPickingInImageplateCenter2(int xpos, int ypos) {
		Transform3D p2wT3d = new Transform3D();
		pickCanvas.getCanvas().getImagePlateToVworld(p2wT3d);
		Transform3D PToWld = new Transform3D();
		objCanvas.getVworldToImagePlate(PToWld);
		
		Point3d cP3d = new Point3d();
		pickCanvas.getCanvas().getPixelLocationInImagePlate(xpos, ypos, cP3d);
		
		Point3d cP3d2 = new Point3d();
		pickCanvas.getCanvas().getPixelLocationInImagePlate(xpos, ypos, cP3d2);
		p2wT3d.transform(cP3d2);
		System.out.println("GetPickingInImageplateCenter2 cP3d :" + cP3d);
		System.out.println("GetPickingInImageplateCenter2 cP3d2:" + cP3d2);
	
		Point3d CenterPP3d = new Point3d();
		CenterPP3d.x = (initPPos[0].x + initPPos[1].x) / 2.0;
		CenterPP3d.y = (initPPos[0].y + initPPos[1].y) / 2.0;
		CenterPP3d.z = (initPPos[0].z + initPPos[1].z) / 2.0;
		System.out.println("GetPickingInImageplateCenter2 CenterPP3d:" + CenterPP3d);
		
		Point3d point3d = new Point3d();
		point3d.sub(CenterPP3d, cP3d2);
		System.out.println("GetPickingInImageplateCenter2 0\tpoint3d:" + point3d);
		PToWld.transform(point3d);
		System.out.println("GetPickingInImageplateCenter2 1\tpoint3d:" + point3d);
		
		System.out.println("");
		
		return point3d;
	}
	
	/**
	 * Returns the cursor-to-midpoint offset on the image plate with z forced to 0: point3d takes
	 * the projected midpoint's x and y but the cursor's z, so subtracting the cursor cancels z.
	 * Example: midpoint at (0.05,0.02,0.3) and cursor at (0.01,0.01,0) give (0.04,0.01,0).
	 */
	private Point3d GetPickingInImageplateCenter3(int xpos, int ypos) {
		Transform3D p2wT3d = new Transform3D();
		pickCanvas.getCanvas().getImagePlateToVworld(p2wT3d);
		Transform3D PToWld = new Transform3D();
		objCanvas.getVworldToImagePlate(PToWld);
		
		Point3d cP3d = new Point3d();
		pickCanvas.getCanvas().getPixelLocationInImagePlate(xpos, ypos, cP3d);
		System.out.println("GetPickingInImageplateCenter3   cP3d:" + cP3d);
		
		Point3d cP3d2 = new Point3d();
		pickCanvas.getCanvas().getPixelLocationInImagePlate(xpos, ypos, cP3d2);
		System.out.println("GetPickingInImageplateCenter3 0 cP3d2:" + cP3d2);
		p2wT3d.transform(cP3d2);
		System.out.println("GetPickingInImageplateCenter3 1 cP3d2:" + cP3d2);

	
		Point3d CenterPP3d = new Point3d();
		CenterPP3d.x = (initPPos[0].x + initPPos[1].x) / 2.0;
		CenterPP3d.y = (initPPos[0].y + initPPos[1].y) / 2.0;
		CenterPP3d.z = (initPPos[0].z + initPPos[1].z) / 2.0;
		System.out.println("GetPickingInImageplateCenter3 0 CenterPP3d:" + CenterPP3d);
		PToWld.transform(CenterPP3d);
		System.out.println("GetPickingInImageplateCenter3 1 CenterPP3d:" + CenterPP3d);
		
		Point3d point3d = new Point3d();
		point3d.x = CenterPP3d.x;
		point3d.y = CenterPP3d.y;
		point3d.z = cP3d.z;
		System.out.println("GetPickingInImageplateCenter3 \tpoint3d :" + point3d);
		
		Point3d point3d2 = new Point3d();
		point3d2.sub(point3d,cP3d);
		System.out.println("GetPickingInImageplateCenter3 \tpoint3d2:" + point3d2);
		
		System.out.println("");

		return point3d2;
	}
	
	/**
	 * Reads both knobs' vworld positions, projects their midpoint to the image plate and then to
	 * pixels, and returns midpoint pixel minus cursor pixel. Example: midpoint at pixel (320,240)
	 * and cursor at (300,250) give (20,-10), so TranslateLineGroup3 later aims at the cursor plus
	 * (20,-10).
	 */
	private Point2d GetPickingFromImageplateCenter(int xpos, int ypos) {
		Transform3D p2wT3d = new Transform3D();
		pickCanvas.getCanvas().getImagePlateToVworld(p2wT3d);
		Transform3D PToWld = new Transform3D();
		objCanvas.getVworldToImagePlate(PToWld);
		
		Transform3D objLocalT3d = new Transform3D();
		Transform3D objinverseT3d = new Transform3D();
		currP1Grp.getLocalToVworld(objLocalT3d);
		objinverseT3d.invert(objLocalT3d);
		
		Transform3D cp1pTf3d = new Transform3D();
		currP1Grp.getTransform(cp1pTf3d);

		Vector3d cp1pV3d = new Vector3d();
		cp1pTf3d.get(cp1pV3d);
		Vector4d cp1pV4d = new Vector4d();
		cp1pV4d.set(cp1pV3d.x, cp1pV3d.y, cp1pV3d.z, 1.0);
		objLocalT3d.transform(cp1pV4d);
		cp1pV3d.set(cp1pV4d.x, cp1pV4d.y, cp1pV4d.z);
		
		Transform3D objLocalT3d2 = new Transform3D();
		Transform3D objinverseT3d2 = new Transform3D();
		currP2Grp.getLocalToVworld(objLocalT3d2);
		objinverseT3d2.invert(objLocalT3d2);
		
		Transform3D cp2pTf3d = new Transform3D();
		currP2Grp.getTransform(cp2pTf3d);

		Vector3d cp2pV3d = new Vector3d();
		cp2pTf3d.get(cp2pV3d);
		Vector4d cp2pV4d = new Vector4d();
		cp2pV4d.set(cp2pV3d.x, cp2pV3d.y, cp2pV3d.z, 1.0);
		objLocalT3d2.transform(cp2pV4d);
		cp2pV3d.set(cp2pV4d.x, cp2pV4d.y, cp2pV4d.z);
		
		Point3d CenterPP3d = new Point3d();
		CenterPP3d.x = (cp1pV3d.x + cp2pV3d.x) / 2.0;
		CenterPP3d.y = (cp1pV3d.y + cp2pV3d.y) / 2.0;
		CenterPP3d.z = (cp1pV3d.z + cp2pV3d.z) / 2.0;
		PToWld.transform(CenterPP3d);
		

		Point2d xy = new Point2d();
		pickCanvas.getCanvas().getPixelLocationFromImagePlate(CenterPP3d,xy);
		
		Point2d rxy = new Point2d();
		rxy.x = xy.x - xpos;
		rxy.y = xy.y - ypos;
		
		System.out.println("GetPickingInImageplateCenter4 \trxy:" + rxy);
		System.out.println("");
		
		return rxy;
	}
	
	/**
	 * Vworld vector from the cursor's point on the image plate to the midpoint of initPPos.
	 */
	private Point3d GetPickingVWCenterPoint(int xpos, int ypos) {
		Transform3D p2wT3d = new Transform3D();
		pickCanvas.getCanvas().getImagePlateToVworld(p2wT3d);
		Transform3D PToWld = new Transform3D();
		objCanvas.getVworldToImagePlate(PToWld);
		
		Point3d cP3d = new Point3d();
		pickCanvas.getCanvas().getPixelLocationInImagePlate(xpos, ypos, cP3d);
		
		p2wT3d.transform(cP3d);
	
		Point3d CenterPP3d = new Point3d();
		CenterPP3d.x = (initPPos[0].x + initPPos[1].x) / 2.0;
		CenterPP3d.y = (initPPos[0].y + initPPos[1].y) / 2.0;
		CenterPP3d.z = (initPPos[0].z + initPPos[1].z) / 2.0;
		
		System.out.println("GetPickingVWCenterPoint cP3d\t\t:" + cP3d);
		System.out.println("GetPickingVWCenterPoint CenterPP3d\t:" + CenterPP3d);
		
		Point3d point3d = new Point3d();
		point3d.sub(CenterPP3d, cP3d);
		System.out.println("GetPickingVWCenterPoint point3d:" + point3d);
		System.out.println("");
		return point3d;
	}
	
	/**
	 * Stores midpoint minus endpoint for each knob; since the midpoint is their average, the two
	 * offsets are negatives of each other. Example: endpoints (0,0,0) and (2,0,0) give midpoint
	 * (1,0,0), relativePos0 (1,0,0) and relativePos1 (-1,0,0).
	 */
	private void SetDiffCenterKnob2(int xpos, int ypos) {
		Transform3D p2wT3d = new Transform3D();
		pickCanvas.getCanvas().getImagePlateToVworld(p2wT3d);

		Point3d priVP3d = new Point3d();
		pickCanvas.getCanvas().getCenterEyeInImagePlate(priVP3d);
		p2wT3d.transform(priVP3d);

		Point3d CenterPP3d = new Point3d();
		CenterPP3d.x = (initPPos[0].x + initPPos[1].x) / 2.0;
		CenterPP3d.y = (initPPos[0].y + initPPos[1].y) / 2.0;
		CenterPP3d.z = (initPPos[0].z + initPPos[1].z) / 2.0;
		
		
		System.out.println("SetDiffCenterKnob2 initPPos[0]:" + initPPos[0]);
		System.out.println("SetDiffCenterKnob2 initPPos[1]:" + initPPos[1]);
		System.out.println("SetDiffCenterKnob2 CenterPP3d :" + CenterPP3d);
		
		Point3d p1V3d = new Point3d();
		p1V3d.x = CenterPP3d.x - initPPos[0].x;
		p1V3d.y = CenterPP3d.y - initPPos[0].y;
		p1V3d.z = CenterPP3d.z - initPPos[0].z;
		
		Point3d p2V3d = new Point3d();
		p2V3d.x = CenterPP3d.x - initPPos[1].x;
		p2V3d.y = CenterPP3d.y - initPPos[1].y;
		p2V3d.z = CenterPP3d.z - initPPos[1].z;
		
		Point3d ppv3d1 = new Point3d(p1V3d);
		Point3d ppv3d2 = new Point3d(p2V3d);
		
		relativePos0.set(ppv3d1);
		relativePos1.set(ppv3d2);
		
		System.out.println("SetDiffCenterKnob2 relativePos0:" + relativePos0 + 
				"relativePos1:" + relativePos1);
		System.out.println("");
		
	}

	/**
	 * Moves the whole ruler without changing its shape. The cursor shifted by PickPoint becomes a
	 * vworld ray from the eye, the old midpoint slides along that ray onto the plane through it
	 * perpendicular to the eye's position vector, and each endpoint becomes the new midpoint minus
	 * its relativePos. The endpoints go into initPPos, are converted to each knob's local frame
	 * and written as pure translations, and the line is rebuilt.
	 */
	private void TranslateLineGroup3(Point3d cpdP3d, int xpos, int ypos) {
		Transform3D p2wT3d = new Transform3D(); 
		pickCanvas.getCanvas().getImagePlateToVworld(p2wT3d);

		Point3d cP3d = new Point3d();
		
		// The int cast truncates fractional pixel offsets toward zero.
		int x2 =(int)(xpos + PickPoint.x);
		int y2 =(int)(ypos + PickPoint.y);
		System.out.println("TranslateLineGroup3 xpos:"+xpos+" ypos:"+ypos);
		System.out.println("TranslateLineGroup3 PickPoint:"+PickPoint);
		System.out.println("TranslateLineGroup3 x2:"+x2+" y2:"+y2);
		
		// The shifted pixel makes the ray aim where the midpoint sat relative to the cursor at
		// press time.
		pickCanvas.getCanvas().getPixelLocationInImagePlate(x2, y2, cP3d);
		
		p2wT3d.transform(cP3d);
		
		
		Point3d cP3d2 = new Point3d();
		pickCanvas.getCanvas().getPixelLocationInImagePlate(xpos, ypos, cP3d2);
		p2wT3d.transform(cP3d2);
		
		System.out.println("TranslateLineGroup3 cP3d\t\t:" + cP3d);
		System.out.println("TranslateLineGroup3 cP3d2\t\t:" + cP3d2);
		System.out.println("TranslateLineGroup3 cpdP3d\t\t:" + cpdP3d);

		Point3d priVP3d = new Point3d();
		pickCanvas.getCanvas().getCenterEyeInImagePlate(priVP3d);
		p2wT3d.transform(priVP3d);

		Point3d CenterPP3d = new Point3d();
		CenterPP3d.x = (initPPos[0].x + initPPos[1].x) / 2.0;
		CenterPP3d.y = (initPPos[0].y + initPPos[1].y) / 2.0;
		CenterPP3d.z = (initPPos[0].z + initPPos[1].z) / 2.0;
		System.out.println("TranslateLineGroup3 CenterPP3d:" + CenterPP3d);
		
		Vector3d lineObjV3d = new Vector3d();
		lineObjV3d.set(CenterPP3d);
		System.out.println("TranslateLineGroup30lineObjV3d:" + lineObjV3d);
		
		Vector3d saveliV3d = new Vector3d();
		saveliV3d.set(lineObjV3d);
		
		lineObjV3d.sub(priVP3d);
		cP3d.sub(priVP3d);
		// alpha scales the eye-to-cursor offset so its component along the eye position vector
		// matches the old midpoint's. Example: eye (0,0,5), midpoint (1,0,0), cursor (0.2,0.1,4)
		// give -25 / -5 = 5 and a new midpoint of (1,0.5,0). With the eye at the vworld origin
		// both dot products are 0 and alpha is NaN.
		double alpha = (lineObjV3d.x * priVP3d.x + lineObjV3d.y * priVP3d.y + lineObjV3d.z
				* priVP3d.z)
				/ (cP3d.x * priVP3d.x + cP3d.y * priVP3d.y + cP3d.z * priVP3d.z);
		lineObjV3d.scaleAdd(alpha, cP3d, priVP3d);
		
		System.out.println("TranslateLineGroup3 lineObjV3d cpdP3d before:" + lineObjV3d);

		System.out.println("TranslateLineGroup3 relativePos0:" + relativePos0);
		System.out.println("TranslateLineGroup3 relativePos1:" + relativePos1);
		
		System.out.println("TranslateLineGroup3 lineObjV3d cpdP3d after:" + lineObjV3d);
		System.out.println("TranslateLineGroup3 saveliV3d :" + saveliV3d);
		

		Transform3D objLocalT3d = new Transform3D();
		Transform3D objinverseT3d = new Transform3D();
		currP1Grp.getLocalToVworld(objLocalT3d);
		objinverseT3d.invert(objLocalT3d);

		Transform3D objcurrT3d = new Transform3D();
		Vector3d objcurrV3d = new Vector3d();
		Vector4d objcurrV4d = new Vector4d();
		// Example: new midpoint (1,1,0) with relativePos0 (1,0,0) puts knob 1 at (0,1,0);
		// relativePos1 (-1,0,0) puts knob 2 at (2,1,0).
		objcurrV3d.set(lineObjV3d.x - relativePos0.x,lineObjV3d.y - relativePos0.y, lineObjV3d.z - relativePos0.z);
		Point3d p3d1 = new Point3d();
		objcurrV3d.get(p3d1);
		initPPos[0] = p3d1;
		
		objcurrV4d.set(objcurrV3d.x, objcurrV3d.y, objcurrV3d.z, 1.0);
		objinverseT3d.transform(objcurrV4d);
		objcurrV3d.set(objcurrV4d.x, objcurrV4d.y, objcurrV4d.z);
		// A fresh Transform3D is used, so any rotation or scale on the knob group is replaced by a
		// pure translation.
		objcurrT3d.setTranslation(objcurrV3d);
		currP1Grp.setTransform(objcurrT3d);
		
		Transform3D objLocalT3d2 = new Transform3D();
		Transform3D objinverseT3d2 = new Transform3D();
		currP2Grp.getLocalToVworld(objLocalT3d2);
		objinverseT3d2.invert(objLocalT3d2);
		
		Transform3D objcurrT3d2 = new Transform3D();
		Vector3d objcurrV3d2 = new Vector3d();
		Vector4d objcurrV4d2 = new Vector4d();
		objcurrV3d2.set(lineObjV3d.x - relativePos1.x,lineObjV3d.y - relativePos1.y, lineObjV3d.z - relativePos1.z);
		Point3d p3d2 = new Point3d();
		objcurrV3d2.get(p3d2);
		initPPos[1] = p3d2;
		
		objcurrV4d2.set(objcurrV3d2.x, objcurrV3d2.y, objcurrV3d2.z, 1.0);
		objinverseT3d2.transform(objcurrV4d2);
		objcurrV3d2.set(objcurrV4d2.x, objcurrV4d2.y, objcurrV4d2.z);
		System.out.println("TranslateLineGroup2 objcurrV3d:" + objcurrV3d);
		System.out.println("TranslateLineGroup2 objcurrV3d2:" + objcurrV3d2);
		System.out.println("");
		objcurrT3d2.setTranslation(objcurrV3d2);
		currP2Grp.setTransform(objcurrT3d2);
		
		transrateInitLinePos2(LineS3d, initPPos[0], initPPos[1]);
	}
	
	/**
	 * Projects the line group's vworld origin onto the eye-to-cursor ray with the same plane rule
	 * as TranslateLineGroup3 and returns that vworld point.
	 */
	private Vector3d GetPickingLineVecor3d(int xpos, int ypos) {
		Transform3D p2wT3d = new Transform3D();
		pickCanvas.getCanvas().getImagePlateToVworld(p2wT3d);

		Transform3D PToWld = new Transform3D();
		objCanvas.getVworldToImagePlate(PToWld);
		
		Point3d cP3d = new Point3d();
		pickCanvas.getCanvas().getPixelLocationInImagePlate(xpos, ypos, cP3d);
		p2wT3d.transform(cP3d);

		Point3d cP3d0 = new Point3d();
		pickCanvas.getCanvas().getPixelLocationInImagePlate(xpos, ypos, cP3d0);
		p2wT3d.transform(cP3d0);

		Point3d priVP3d = new Point3d();
		pickCanvas.getCanvas().getCenterEyeInImagePlate(priVP3d);
		p2wT3d.transform(priVP3d);
		System.out.println("GetPickingLineVecor3d priVP3d:" + priVP3d);
		
		Transform3D objLocalT3d0 = new Transform3D();
		Transform3D objinverseT3d0 = new Transform3D();
		currLineGrp.getLocalToVworld(objLocalT3d0);
		objinverseT3d0.invert(objLocalT3d0);

		Transform3D pickgT3d0 = new Transform3D();
		currLineGrp.getTransform(pickgT3d0);

		Vector3d pgV3d0 = new Vector3d();
		pickgT3d0.get(pgV3d0);
		System.out.println("GetPickingLineVecor3d 111 pgV3d0:" + pgV3d0);
		Vector4d pgV4d0 = new Vector4d();
		pgV4d0.set(pgV3d0.x, pgV3d0.y, pgV3d0.z, 1.0);
		objLocalT3d0.transform(pgV4d0);
		pgV3d0.set(pgV4d0.x, pgV4d0.y, pgV4d0.z);
		
		System.out.println("GetPickingLineVecor3d 222 pgV3d0:" + pgV3d0);
		pgV3d0.sub(priVP3d);
		cP3d0.sub(priVP3d);
		System.out.println("GetPickingLineVecor3d 333 pgV3d0:" + pgV3d0);
		
		double alpha0 = (pgV3d0.x * priVP3d.x + pgV3d0.y * priVP3d.y + pgV3d0.z
				* priVP3d.z)
				/ (cP3d0.x * priVP3d.x + cP3d0.y * priVP3d.y + cP3d0.z * priVP3d.z);
		pgV3d0.scaleAdd(alpha0, cP3d0, priVP3d);		
		System.out.println("GetPickingLineVecor3d 444 pgV3d0:" + pgV3d0);
		return pgV3d0;
	}
	
	/**
	 * Returns grpTfg's vworld position minus plV3d, mapped by the inverse of grpTfg's
	 * local-to-vworld; as a Vector3d it gets only rotation and scale, so the result is an offset
	 * in the group's local axes.
	 */
	private Vector3d GetDistancePickingPointKnob2(Vector3d plV3d,TransformGroup grpTfg) {
		System.out.println("GetDistancePickingPointKnob2 plV3d:" + plV3d);
		
		Transform3D objLocalT3d11 = new Transform3D();
		Transform3D objinverseT3d11 = new Transform3D();
    	currP1Grp.getLocalToVworld(objLocalT3d11);
    	objinverseT3d11.invert(objLocalT3d11);	
    	
    	Transform3D pickgT3d11 = new Transform3D();
    	currP1Grp.getTransform(pickgT3d11);
    	
    	Vector3d pgV3d11 = new Vector3d();
    	pickgT3d11.get(pgV3d11);
    	Vector4d pgV4d11 = new Vector4d();
    	pgV4d11.set(pgV3d11.x, pgV3d11.y, pgV3d11.z, 1.0);
    	objLocalT3d11.transform(pgV4d11);
    	pgV3d11.set(pgV4d11.x, pgV4d11.y, pgV4d11.z);
		
		Transform3D objLocalT3d = new Transform3D();
		Transform3D objinverseT3d = new Transform3D();
		grpTfg.getLocalToVworld(objLocalT3d);
		objinverseT3d.invert(objLocalT3d);
		
		Transform3D pickgT3d = new Transform3D();
		grpTfg.getTransform(pickgT3d);
		
		Vector3d pgV3d = new Vector3d();
		pickgT3d.get(pgV3d);
		Vector4d pgV4d = new Vector4d();
		pgV4d.set(pgV3d.x, pgV3d.y, pgV3d.z, 1.0);
		objLocalT3d.transform(pgV4d);
		pgV3d.set(pgV4d.x, pgV4d.y, pgV4d.z);
		
	    Vector3d ret = new Vector3d();
	    ret.sub(pgV3d,plV3d);
	    objinverseT3d.transform(ret);
	    
	    Point3d sa = new Point3d();
	    sa.sub(initPPos[GMOUSEPICKING_KONBID1], initPPos[GMOUSEPICKING_KONBID0]);
	    System.out.println("GetDistancePickingPointKnob2 ret:" + ret +
	    		" initPPos[GMOUSEPICKING_KONBID0]:" + initPPos[GMOUSEPICKING_KONBID0] +
	    		" initPPos[GMOUSEPICKING_KONBID1]:" + initPPos[GMOUSEPICKING_KONBID1] +
	    		" pgV3d:" + pgV3d +
	    		" pgV3d11:" + pgV3d11 + 
	    		" sabun:" + sa);
	    return ret;
	}
	
	/**
	 * Vector from grpTfg to grpTfg2 in vworld, re-expressed in grpTfg2's local axes without
	 * translation.
	 */
	private Vector3d GetPickLine2PointDist(TransformGroup grpTfg,TransformGroup grpTfg2) {
		Transform3D objLocalT3d = new Transform3D();
		Transform3D objinverseT3d = new Transform3D();
		grpTfg.getLocalToVworld(objLocalT3d);
		objinverseT3d.invert(objLocalT3d);
		
		Transform3D pickgT3d = new Transform3D();
		grpTfg.getTransform(pickgT3d);
		
		Vector3d pgV3d = new Vector3d();
		pickgT3d.get(pgV3d);
		Vector4d pgV4d = new Vector4d();
		pgV4d.set(pgV3d.x, pgV3d.y, pgV3d.z, 1.0);
		objLocalT3d.transform(pgV4d);
		pgV3d.set(pgV4d.x, pgV4d.y, pgV4d.z);
		
		Transform3D objLocalT3d2 = new Transform3D();
		Transform3D objinverseT3d2 = new Transform3D();
    	grpTfg2.getLocalToVworld(objLocalT3d2);
		objinverseT3d2.invert(objLocalT3d2);	
		
		Transform3D pickgT3d2 = new Transform3D();
		grpTfg2.getTransform(pickgT3d2);
		
		Vector3d pgV3d2 = new Vector3d();
		pickgT3d2.get(pgV3d2);
		Vector4d pgV4d2 = new Vector4d();
		pgV4d2.set(pgV3d2.x, pgV3d2.y, pgV3d2.z, 1.0);
		objLocalT3d2.transform(pgV4d2);
		pgV3d2.set(pgV4d2.x, pgV4d2.y, pgV4d2.z);
		
	    Vector3d ret = new Vector3d();
	    ret.sub(pgV3d2,pgV3d);
	    objinverseT3d2.transform(ret);
	    
	    return ret;
	}
	
	/**
	 * Drags currGrp: its vworld position slides along the eye-to-cursor ray onto the plane through
	 * it perpendicular to the eye position vector, so the knob keeps that depth while following
	 * the cursor. The result goes back to local coordinates and replaces only the translation of
	 * the group's transform. initPPos is then updated in place from the moved knob and its
	 * partner, the line is rebuilt and the callback fires.
	 */
	private void translateKnob2(int xpos, int ypos,int iNum) {
		
	    System.out.println("translateKnob2 translateKnob2 Start");
		Transform3D p2wT3d = new Transform3D();
		pickCanvas.getCanvas().getImagePlateToVworld(p2wT3d);

		Point3d cP3d = new Point3d();
		pickCanvas.getCanvas().getPixelLocationInImagePlate(xpos, ypos, cP3d);
		
		p2wT3d.transform(cP3d);

		Point3d priVP3d = new Point3d();
		pickCanvas.getCanvas().getCenterEyeInImagePlate(priVP3d);
		p2wT3d.transform(priVP3d);

		Transform3D objLocalT3d = new Transform3D();
		Transform3D objinverseT3d = new Transform3D();
		currGrp.getLocalToVworld(objLocalT3d);
		objinverseT3d.invert(objLocalT3d);

		currGrp.getTransform(currT3d);
		currT3d.get(currV3d);
		currV4d.set(currV3d.x, currV3d.y, currV3d.z, 1.0);
		objLocalT3d.transform(currV4d);
		currV3d.set(currV4d.x, currV4d.y, currV4d.z);
		
		System.out.println("translateKnob2 222\tcurrV3d:" + currV3d);

		Point3d VWP3d = new Point3d();
		currV3d.get(VWP3d);
		
		initVPPos[0] = new Point3d(VWP3d);
		initVPPos[1] = new Point3d(VWP3d);
		
		Transform3D PToWld = new Transform3D();
		objCanvas.getVworldToImagePlate(PToWld);
		

		// p1Vec3d is the same object as currV3d, so after the steps below it holds the new local
		// translation, not the position before the move.
		Vector3d p1Vec3d = currV3d;
		currV3d.sub(priVP3d);
		cP3d.sub(priVP3d);
		// Same projection as in TranslateLineGroup3, applied to the grabbed knob's position.
		double alpha = (currV3d.x * priVP3d.x + currV3d.y * priVP3d.y + currV3d.z
				* priVP3d.z)
				/ (cP3d.x * priVP3d.x + cP3d.y * priVP3d.y + cP3d.z * priVP3d.z);
		currV3d.scaleAdd(alpha, cP3d, priVP3d);
		System.out.println("translateKnob2 444\talpha:" + alpha+ "currV3d:" +currV3d);

		currV4d.set(currV3d.x, currV3d.y, currV3d.z, 1.0);
		objinverseT3d.transform(currV4d);
		currV3d.set(currV4d.x, currV4d.y, currV4d.z);
		currT3d.setTranslation(currV3d);
		currGrp.setTransform(currT3d);

		Point3d currGrpP3 = new Point3d();
		currV3d.get(currGrpP3);

		p1Vec3d.get(currGrpP3);
		
		Transform3D currPT3d = new Transform3D();
		Vector3d currPV3d = new Vector3d();
		// For KONB1 the partner is knob 2; every other id, including KONB2, treats knob 1 as the
		// partner.
		TransformGroup tfgp = new TransformGroup();
		if(iNum == GMOUSEPICKINGID_KONB1)
			tfgp = currP2Grp;
		else
			tfgp = currP1Grp;
		
		tfgp.getTransform(currPT3d);
		currPT3d.get(currPV3d);
		Point3d CpP3d = new Point3d();
		currPV3d.get(CpP3d);
		
		if(iNum == GMOUSEPICKINGID_KONB1) {
			Point3d pp3d1 = new Point3d(currGrpP3.x, currGrpP3.y, currGrpP3.z);
			Point3d pp3d2 = new Point3d(CpP3d.x, CpP3d.y, CpP3d.z);
			// set changes the existing endpoint objects, so p2oldPos entries that alias them
			// change too; the entries must already exist from a placement or SetRulerTerminal.
			initPPos[0].set(pp3d1);
			initPPos[1].set(pp3d2);
		} else {
			Point3d pp3d2 = new Point3d(currGrpP3.x, currGrpP3.y, currGrpP3.z);
			Point3d pp3d1 = new Point3d(CpP3d.x, CpP3d.y, CpP3d.z);
			initPPos[0].set(pp3d1);
			initPPos[1].set(pp3d2);
		}

		System.out.println("initPPos[0]22 == " + initPPos[0]);
		System.out.println("initPPos[1]22 == " + initPPos[1]);

		transrateInitLinePos2(LineS3d,initPPos[0],initPPos[1]);
		// Reports type 1 with currGrp to the installed PickingCallback, if any.
		transformChanged(1, currT3d);
	}

	/**
	 * Computes both knobs' vworld positions and prints them; nothing is stored or returned.
	 */
	private void Get2PointVector3d() {
		Transform3D obj1LocalT3d = new Transform3D();
		Transform3D obj1inverseT3d = new Transform3D();
    	currP1Grp.getLocalToVworld(obj1LocalT3d);
    	obj1inverseT3d.invert(obj1LocalT3d);	
    	
    	Transform3D obj1currT3d = new Transform3D();
    	Vector3d obj1currV3d = new Vector3d();
    	Vector4d obj1currV4d = new Vector4d(); 
    	currP1Grp.getTransform(obj1currT3d);
    	
    	obj1currT3d.get(obj1currV3d);
    	obj1currV4d.set(obj1currV3d.x, obj1currV3d.y, obj1currV3d.z, 1.0);
    	obj1LocalT3d.transform(obj1currV4d);
    	obj1currV3d.set(obj1currV4d.x, obj1currV4d.y, obj1currV4d.z);
    	
		Point3d p3d1 = new Point3d();
    	obj1currV3d.get(p3d1);
    	
		Transform3D obj2LocalT3d = new Transform3D();
		Transform3D obj2inverseT3d = new Transform3D();
    	currP2Grp.getLocalToVworld(obj2LocalT3d);
    	obj2inverseT3d.invert(obj2LocalT3d);	
    	
    	Transform3D obj2currT3d = new Transform3D();
    	Vector3d obj2currV3d = new Vector3d();
    	Vector4d obj2currV4d = new Vector4d(); 
    	currP2Grp.getTransform(obj2currT3d);
    	
    	obj2currT3d.get(obj2currV3d);
    	obj2currV4d.set(obj2currV3d.x, obj2currV3d.y, obj2currV3d.z, 1.0);
    	obj2LocalT3d.transform(obj2currV4d);
    	obj2currV3d.set(obj2currV4d.x, obj2currV4d.y, obj2currV4d.z);
    	
    	Point3d p3d2 = new Point3d(); 
    	obj2currV3d.get(p3d2);
    	
    	System.out.println("Get2PointVector3d p3d1:"+p3d1);
    	System.out.println("Get2PointVector3d p3d2:"+p3d2);
	}
	
	/**
	 * Axis-locked knob drag. The moving knob, knob 2 for KONB2 and knob 1 otherwise, is projected
	 * to the cursor as in translateKnob2, and CheckVectorMakesAngle picks the axis of its largest
	 * offset from the fixed knob. The moved knob then keeps only its own coordinate on that axis
	 * and copies the fixed knob's other two. Example: fixed (0,0,0) and projected (0.3,0.1,0.05)
	 * lock to X, giving (0.3,0,0). Unlike translateKnob2, no callback fires.
	 */
	private void translateKnobShift2(int xpos, int ypos,int iNum) {
		Transform3D p2wT3d = new Transform3D();
		pickCanvas.getCanvas().getImagePlateToVworld(p2wT3d);

		Point3d cP3d = new Point3d();
		pickCanvas.getCanvas().getPixelLocationInImagePlate(xpos, ypos, cP3d);

		p2wT3d.transform(cP3d);

		Point3d priVP3d = new Point3d();
		pickCanvas.getCanvas().getCenterEyeInImagePlate(priVP3d);
		p2wT3d.transform(priVP3d);
		
		TransformGroup cGrpP1 = new TransformGroup();
		TransformGroup cGrpP2 = new TransformGroup();
		if(iNum == GMOUSEPICKINGID_KONB2) {
			cGrpP1 = currP1Grp;
			cGrpP2 = currP2Grp;
		} else {
			cGrpP1 = currP2Grp;
			cGrpP2 = currP1Grp;
		}
		
		Transform3D obj1LocalT3d = new Transform3D();
		Transform3D obj1inverseT3d = new Transform3D();

		cGrpP1.getLocalToVworld(obj1LocalT3d);
		obj1inverseT3d.invert(obj1LocalT3d);

		Transform3D obj1currT3d = new Transform3D();
		Vector3d obj1currV3d = new Vector3d();
		Vector4d obj1currV4d = new Vector4d();

		cGrpP1.getTransform(obj1currT3d);
		obj1currT3d.get(obj1currV3d);
		obj1currV4d.set(obj1currV3d.x, obj1currV3d.y, obj1currV3d.z, 1.0);
		obj1LocalT3d.transform(obj1currV4d);
		obj1currV3d.set(obj1currV4d.x, obj1currV4d.y, obj1currV4d.z);

		Transform3D obj2LocalT3d = new Transform3D();
		Transform3D obj2inverseT3d = new Transform3D();
		cGrpP2.getLocalToVworld(obj2LocalT3d);
		obj2inverseT3d.invert(obj2LocalT3d);

		Transform3D obj2currT3d = new Transform3D();
		Vector3d obj2currV3d = new Vector3d();
		Vector4d obj2currV4d = new Vector4d();
		cGrpP2.getTransform(obj2currT3d);
		obj2currT3d.get(obj2currV3d);
		obj2currV4d.set(obj2currV3d.x, obj2currV3d.y, obj2currV3d.z, 1.0);
		obj2LocalT3d.transform(obj2currV4d);
		obj2currV3d.set(obj2currV4d.x, obj2currV4d.y, obj2currV4d.z);

		obj2currV3d.sub(priVP3d);
		cP3d.sub(priVP3d);
		
		double alpha = (obj2currV3d.x * priVP3d.x + obj2currV3d.y * priVP3d.y + obj2currV3d.z
				* priVP3d.z)
				/ (cP3d.x * priVP3d.x + cP3d.y * priVP3d.y + cP3d.z * priVP3d.z);
		obj2currV3d.scaleAdd(alpha, cP3d, priVP3d);

		int iLockAxis = CHECKVMANGLE_NONE;

		// The axis is chosen from vworld positions, before either point is mapped back to local
		// coordinates.
		iLockAxis = CheckVectorMakesAngle(obj1currV3d,obj2currV3d);
						
		obj2currV4d.set(obj2currV3d.x, obj2currV3d.y, obj2currV3d.z, 1.0);
		obj2inverseT3d.transform(obj2currV4d);
		obj2currV3d.set(obj2currV4d.x, obj2currV4d.y, obj2currV4d.z);
		
		obj1currV4d.set(obj1currV3d.x, obj1currV3d.y, obj1currV3d.z, 1.0);
		obj1inverseT3d.transform(obj1currV4d);
		obj1currV3d.set(obj1currV4d.x, obj1currV4d.y, obj1currV4d.z);
		
		// Constrain the moved knob to the axis nearest the drag direction
		if (iLockAxis == CHECKVMANGLE_XANG)
			obj2currV3d.set(obj2currV4d.x, obj1currV3d.y, obj1currV3d.z);
		else if (iLockAxis == CHECKVMANGLE_YANG)
			obj2currV3d.set(obj1currV3d.x, obj2currV4d.y, obj1currV3d.z);
		else if (iLockAxis == CHECKVMANGLE_ZANG)
			obj2currV3d.set(obj1currV3d.x, obj1currV3d.y, obj2currV4d.z);
		
		// setTranslation on the transform read from the group keeps its rotation and scale.
		obj2currT3d.setTranslation(obj2currV3d);
		cGrpP2.setTransform(obj2currT3d);

		Point3d VWP3d = new Point3d();
		obj2currV3d.get(VWP3d);

		Point3d CpP3d = new Point3d();
		obj1currV3d.get(CpP3d);
		
		if(iNum == GMOUSEPICKINGID_KONB2) {
			Point3d pp3d2 = new Point3d(VWP3d.x,VWP3d.y,VWP3d.z);
			Point3d pp3d1 = new Point3d(CpP3d.x,CpP3d.y,CpP3d.z);
			initPPos[1].set(pp3d2);
			initPPos[0].set(pp3d1);
		} else {
			Point3d pp3d1 = new Point3d(VWP3d.x,VWP3d.y,VWP3d.z);
			Point3d pp3d2 = new Point3d(CpP3d.x,CpP3d.y,CpP3d.z);
			initPPos[0].set(pp3d1);
			initPPos[1].set(pp3d2);
		}
		
		transrateInitLinePos2(LineS3d,initPPos[0],initPPos[1]);
	}

	/**
	 * Ray-picks the scene root from the eye through the pixel and returns 1 if anything is hit,
	 * else 0. With parallel projection the eye is moved under the cursor so the ray runs
	 * perpendicular to the image plate. Only Shape3D nodes are tested for an exact hit, so the
	 * nearest hit is always a Shape3D, and an exception from intersect returns 0 at once.
	 */
	private int pickingCode(int x, int y) {
		Canvas3D c3d = objCanvas;
		BranchGroup bg = BranchGSean;
		
		System.out.println("pickingCode Start");
		
		final int NON = 0;
	    final int SHAPE = 1;
	    final int MORPH = 2;
	 
	    //eye pointer
	    Point3d eye_pt_p3d = new Point3d(0, 0, 0);
	    //mouse pointer
	    Point3d mouse_pt = new Point3d(0, 0, 0);
	    //eye->mouse Vector
	    Vector3d view_vec = new Vector3d(0, 0, 0);
	    double dist = 0;
	    Point3d picked_pt = new Point3d(0, 0, 0);
	 
	    Transform3D motion = new Transform3D();
	    double[] d = new double[1];

	    boolean found;
	    int code = NON;
	    c3d.getCenterEyeInImagePlate(eye_pt_p3d);
	    //mouse location in image plate
	    c3d.getPixelLocationInImagePlate(x, y, mouse_pt);
	 
	    if (c3d.getView().getProjectionPolicy() == View.PARALLEL_PROJECTION) {
	        eye_pt_p3d.x = mouse_pt.x;
	        eye_pt_p3d.y = mouse_pt.y;
	    }
	    c3d.getImagePlateToVworld(motion);
	 
	    //transform the eye pointer
	    motion.transform(eye_pt_p3d);
	    //transform the mouse pointer
	    motion.transform(mouse_pt);
	    //make eye -> mouse vector
	    view_vec.sub(mouse_pt, eye_pt_p3d);
	    view_vec.normalize();
	 
	    PickRay ray = new PickRay(eye_pt_p3d, view_vec);
	 
	    SceneGraphPath[] sgp_arr = null;
	 
	    if ((sgp_arr = bg.pickAll(ray))  == null) {
	        return code;
	    }
	 
	    // nearest intersected node
	    Node min_node = null;
	    double min_dist = Double.MAX_VALUE;
	    SceneGraphPath min_sgp = null;
	 
	    for (int i = 0; i < sgp_arr.length; i++) {
	        Node node = sgp_arr[i].getObject();
	        found = false;
	        if (node instanceof Shape3D) {
	            try {
	                found = ((Shape3D) node).intersect(sgp_arr[i], ray, d);
	            } catch(Exception ex) {
	                System.out.println("pickingCode 9977 ");
	                code = NON;
	                found = false;
	                return code;
	            }
	        }
	        if (node instanceof TransformGroup) {
	            TransformGroup group = (TransformGroup)node;
	        }
	        System.out.println("pickingCode 555 sgp_arr["+i+"]:"+sgp_arr[i]+"\n");
	        if (found && (min_dist > d[0])) {
	            min_node = node;
	            min_dist = d[0];
	            min_sgp = sgp_arr[i];
	            System.out.println("pickingCode 3333 "+node.getUserData());
	            System.out.println("pickingCode 7777 "+node.getParent());
	            System.out.println("pickingCode 9999 "+((Shape3D)node).getAllGeometries());
	        }
	    }
	    //no intersection
	    if (min_node == null) {
	        return code;
	    }
	 
	    if (min_node instanceof Shape3D) {
	        Shape3D shape = (Shape3D) min_node;
	        code = SHAPE;
	    }
	 
	    dist = min_dist;
	    SceneGraphPath sgp = min_sgp;
	 
	    // Hit point on the normalised ray at the nearest distance.
	    picked_pt.scaleAdd(dist, view_vec, eye_pt_p3d);
	    System.out.println("pickingCode: code::"+code+" dist::"+dist+" picked_pt::"+picked_pt);
	    System.out.println("");
	    return code;
	}
	
	/**
	 * Compares the angle between the knob-to-knob difference and its projection on each axis. That
	 * projection's dot product is the squared component, so each angle is acos(|component| /
	 * length), and the axis with the largest absolute component gets the smallest angle and wins.
	 * Example: difference (3,1,0) gives about 18.4 degrees for X, 71.6 for Y and 90 for Z.
	 */
	private int CheckVectorMakesAngle(Vector3d obj1v3d, Vector3d obj2v3d) {
		
		
		Vector3d basicsV3d = new Vector3d();
		basicsV3d.x = obj2v3d.x - obj1v3d.x; 
		basicsV3d.y = obj2v3d.y - obj1v3d.y; 
		basicsV3d.z = obj2v3d.z - obj1v3d.z; 
		
		Vector3d uV3dX = new Vector3d();
		uV3dX.x = obj2v3d.x - obj1v3d.x; 
		uV3dX.y = 0.0; 
		uV3dX.z = 0.0; 
		
		Vector3d uV3dY = new Vector3d();
		uV3dY.x = 0.0; 
		uV3dY.y = obj2v3d.y - obj1v3d.y;
		uV3dY.z = 0.0; 
		
		Vector3d uV3dZ = new Vector3d();
		uV3dZ.x = 0.0; 
		uV3dZ.y = 0.0; 
		uV3dZ.z = obj2v3d.z - obj1v3d.z; 
		
		double dxpt = 0.0;
		dxpt = (basicsV3d.x*uV3dX.x+basicsV3d.y*uV3dX.y+basicsV3d.z*uV3dX.z)/Math.sqrt((basicsV3d.x*basicsV3d.x+basicsV3d.y*basicsV3d.y+basicsV3d.z*basicsV3d.z)*(uV3dX.x*uV3dX.x+uV3dX.y*uV3dX.y+uV3dX.z*uV3dX.z));
		double dXDegree = Math.toDegrees(Math.acos(dxpt));
		
		double dypt = 0.0;
		dypt = (basicsV3d.x*uV3dY.x+basicsV3d.y*uV3dY.y+basicsV3d.z*uV3dY.z)/Math.sqrt((basicsV3d.x*basicsV3d.x+basicsV3d.y*basicsV3d.y+basicsV3d.z*basicsV3d.z)*(uV3dY.x*uV3dY.x+uV3dY.y*uV3dY.y+uV3dY.z*uV3dY.z));
		double dYDegree = Math.toDegrees(Math.acos(dypt));
		
		double dzpt = 0.0;
		dzpt = (basicsV3d.x*uV3dZ.x+basicsV3d.y*uV3dZ.y+basicsV3d.z*uV3dZ.z)/Math.sqrt((basicsV3d.x*basicsV3d.x+basicsV3d.y*basicsV3d.y+basicsV3d.z*basicsV3d.z)*(uV3dZ.x*uV3dZ.x+uV3dZ.y*uV3dZ.y+uV3dZ.z*uV3dZ.z));
		double dZDegree = Math.toDegrees(Math.acos(dzpt));
		
		
		// A zero component makes its projection zero and its cosine 0/0; treating NaN as 90
		// degrees keeps that axis from beating a non-zero one. A zero difference makes all three
		// 90, and X is chosen.
		if(Double.isNaN(dXDegree) == true)
			dXDegree = 90.0;
		if(Double.isNaN(dYDegree) == true)
			dYDegree = 90.0;
		if(Double.isNaN(dZDegree) == true)
			dZDegree = 90.0;
		 		
		System.out.println("CheckVectorMakesAngle dXDegree:: "+dXDegree);
		System.out.println("CheckVectorMakesAngle dYDegree:: "+dYDegree);
		System.out.println("CheckVectorMakesAngle dZDegree:: "+dZDegree);
		
		int ret = CHECKVMANGLE_NONE;

		// Ties go to X first and then Y; the three conditions exclude each other and together
		// cover every ordering, so exactly one axis is returned.
		if(dXDegree <= dYDegree && dXDegree <= dZDegree) {
			ret = CHECKVMANGLE_XANG;
			System.out.println("CheckVectorMakesAngle CHECKVMANGLE_XXXX");
		}
		if(dYDegree < dXDegree && dYDegree <= dZDegree) {
			ret = CHECKVMANGLE_YANG;
			System.out.println("CheckVectorMakesAngle CHECKVMANGLE_YYYY");
		}
		if(dZDegree < dXDegree && dZDegree < dYDegree) {
			ret = CHECKVMANGLE_ZANG;
			System.out.println("CheckVectorMakesAngle CHECKVMANGLE_ZZZZ");
		}
		
		return ret;		
	}
	
	/**
	 * Example: (0,0,0) and (0.3,0.4,0) give 0.5, stored as 500.
	 */
	private void Cal2PointLength(Point3d pt1, Point3d pt2) {
		double xp = pt2.x - pt1.x;
		double yp = pt2.y - pt1.y;
		double zp = pt2.z - pt1.z;
		double al = Math.pow(xp,2.0) + Math.pow(yp,2.0) +Math.pow(zp,2.0);
		double val = Math.sqrt(al);
		setRulerLength(val);
	}
	
	/**
	 * SetRulerTerminal divides its input by the same factor of 1000.
	 */
	private void setRulerLength(double len) {
		dRulerLength = len*1000.0;
	}
	
	public double GetRulerLength() {
		return dRulerLength;
	}
	
	/**
	 * Puts knob 2 at knob 1's local translation plus p3d/1000, mapped through the inverse of knob
	 * 2's local-to-vworld, as a pure translation. Example: knob 1 at (0.1,0,0) and p3d (500,0,0)
	 * give (0.6,0,0) before that mapping. initPPos gets new objects, which ends any aliasing with
	 * p2oldPos, and the line and dRulerLength are rebuilt; knob 1 does not move.
	 */
	public void SetRulerTerminal(Point3d p3d) {
		Transform3D p2wT3d = new Transform3D();
		pickCanvas.getCanvas().getImagePlateToVworld(p2wT3d);
		
		Transform3D obj1LocalT3d = new Transform3D();
		Transform3D obj1inverseT3d = new Transform3D();
    	currP1Grp.getLocalToVworld(obj1LocalT3d);
    	obj1inverseT3d.invert(obj1LocalT3d);	
    	
    	TransformGroup tfgp = new TransformGroup();	
    	Transform3D currPT3d = new Transform3D(); 
    	Vector3d currPV3d = new Vector3d();
    	tfgp = currP1Grp;
    	tfgp.getTransform(currPT3d);
    	currPT3d.get(currPV3d);
    	Point3d CpP3d = new Point3d();
    	currPV3d.get(CpP3d);
    	
		Transform3D obj2LocalT3d = new Transform3D();
		Transform3D obj2inverseT3d = new Transform3D();
    	currP2Grp.getLocalToVworld(obj2LocalT3d);
    	obj2inverseT3d.invert(obj2LocalT3d);	

    	Transform3D currPT3d2 = new Transform3D();
    	
    	Vector3d vec3d2 = new Vector3d(CpP3d.x+(p3d.x/1000.0),CpP3d.y+(p3d.y/1000.0),CpP3d.z+(p3d.z/1000.0));
    	Vector4d vec4d2 = new Vector4d();
    	vec4d2.set(vec3d2.x,vec3d2.y,vec3d2.z,1.0);
    	obj2inverseT3d.transform(vec4d2);
    	vec3d2.set(vec4d2.x,vec4d2.y,vec4d2.z);
    	currPT3d2.setTranslation(vec3d2);
    	
    	currP2Grp.setTransform(currPT3d2);

    	Point3d pt3d2 = new Point3d();
    	vec3d2.get(pt3d2);
    	
		initPPos[0] = new Point3d(CpP3d.x , CpP3d.y, CpP3d.z);
		initPPos[1] = new Point3d(pt3d2.x , pt3d2.y, pt3d2.z);

    	transrateInitLinePos2(LineS3d,initPPos[0],initPPos[1]);
	}
	
	/**
	 * Returns initPPos[1] minus initPPos[0] without the factor of 1000 used for the length;
	 * initPPos must already be filled.
	 */
	public Point3d GetRulerTerminalPoint() {
		Point3d pt = new Point3d();
		pt.sub(initPPos[1],initPPos[0]);
		
		Get2PointVector3d();
		
		return pt;
	}
		
    /**
     * Only one callback is kept; a later call replaces it, and null turns notification off.
     */
    public void setupCallback(PickingCallback callback) {
        this.callback = callback;
    }

    /**
     * Passes currGrp, not the transform argument, to the callback.
     */
    public void transformChanged(int type, Transform3D transform) {
        if (callback != null) {
            callback.transformChanged(type, currGrp);
        }
    }

}
