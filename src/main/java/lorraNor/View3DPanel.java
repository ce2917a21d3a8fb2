/*
 * Hosts an on-screen Java 3D canvas in a Swing panel and builds the scene around it: a background,
 * switchable lights, three reference grids, a red measuring ruler, an axis gizmo fixed in front of
 * the camera, and mouse behaviors that move the view platform. Camera presets, centering,
 * projection changes and resizes all end in updateAxis, so the gizmo follows the view.
 * getSilouette freezes the panel on a captured image and renders unlit views off-screen through
 * the shared camera. It recenters each view, traces outlines from the pixels, scales them, and
 * then restores the saved grid, light and gizmo state. writeDXF writes such outline sets as DXF
 * polylines.
 */
package lorraNor;

import com.sun.j3d.utils.behaviors.mouse.MouseBehavior;
import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.picking.PickTool;
import com.sun.j3d.utils.universe.PlatformGeometry;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.Viewer;
import com.sun.j3d.utils.universe.ViewingPlatform;

import display.GMouseDragBehavior;
import display.GMouseRotate;
import display.GMouseTranslate;
import display.GMouseZoom;

import gui3d.SegmentPointTop3D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Font3D;
import javax.media.j3d.FontExtrusion;
import javax.media.j3d.Group;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Light;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.OrderedGroup;
import javax.media.j3d.OrientedShape3D;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Screen3D;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.swing.JPanel;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import krops.Environment;

import util.Utils;

/**
 * <p>Description: 3Dモデル表示を行う</p>
 */
public class View3DPanel extends JPanel implements ComponentListener
{
    //	このクラスの親のbuildingresearchframeのオブジェクト
    BuildingResearchFrame frame;

	/**
	 * constructer
	 * @param brf 親のbuildingresearchframeのオブジェクト
	 */
    public View3DPanel(BuildingResearchFrame brf)
    {
        // The frame is kept for two uses: the ruler-off path reports the ruler terminal point
        // through it, and getSilouette and centerCamera read its topPoints.
        frame = brf;
        setLayout(new BorderLayout());
        // The canvas uses SimpleUniverse's preferred configuration; the universe built next
        // renders into it and supplies the view platform that every camera move in this class
        // writes to.
        canvas = new Canvas3D(SimpleUniverse.getPreferredConfiguration());
        add(canvas,"Center");
        universe = new SimpleUniverse(canvas);
        universe.getViewingPlatform().setNominalViewingTransform();
        // Both clip distances are measured from the virtual eye. Front 0.5 and back 10000 give a
        // back/front ratio of 20000, so geometry closer than 0.5 to the eye is cut away.
        universe.getViewer().getView().setFrontClipPolicy(View.VIRTUAL_EYE);
        universe.getViewer().getView().setFrontClipDistance(0.5);
        universe.getViewer().getView().setBackClipPolicy(View.VIRTUAL_EYE);
        universe.getViewer().getView().setBackClipDistance(10000.0d);
        // With SCALE_EXPLICIT the view uses the scale given on the next line instead of one
        // derived from the screen size; getSilouette sets the same policy on its off-screen view
        // with its own scale.
        universe.getViewer().getView().setScreenScalePolicy(View.SCALE_EXPLICIT);
        universe.getViewer().getView().setScreenScale(0.1d);
        // The start pose is (0, 0.3, 5). updateViewTransformGroup applies it and also stores the
        // platform's TransformGroup in viewTransformGroup. The behaviors below are bound to that
        // field, so this call must come before they are created.
        viewTransform = new Transform3D();
        viewTransform.setTranslation(new Vector3d(0.0d,0.3d,5.0d));
        // createSceneGraph also sets bounds, which the behaviors are scheduled with. Capabilities
        // are set while the group is not yet live, because Java 3D rejects capability changes on
        // live nodes. ALLOW_CHILDREN_EXTEND lets grids be added after addBranchGraph, and
        // CHILDREN_WRITE lets changeScale remove them.
        sceneBranchGroup = createSceneGraph();
        sceneBranchGroup.setCapability(BranchGroup.ALLOW_DETACH);
        sceneBranchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        sceneBranchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        sceneBranchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        // orderedGroup ends up holding zoomBehavior first and sceneBranchGroup second; its
        // capabilities are likewise set before it goes live.
        orderedGroup.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        orderedGroup.setCapability(Group.ALLOW_CHILDREN_READ);
        orderedGroup.setCapability(OrderedGroup.ALLOW_CHILD_INDEX_ORDER_WRITE);
        orderedGroup.setUserData("orderGroup SetUsetData 1");
        updateViewTransformGroup(viewTransform);
        // centerOfCameraRotate is never added to the scene graph; it is only handed to the rotate
        // and translate behaviors through setTrans.
        centerOfCameraRotate = new TransformGroup();
        centerOfCameraRotate.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        centerOfCameraRotate.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        Appearance appearance = new Appearance();
        ColoringAttributes ca = new ColoringAttributes();
        ca.setColor(new Color3f(1.0f,0.0f,0.0f));
        appearance.setColoringAttributes(ca);
        // Rotate and translate both drive the platform TransformGroup, sit under sceneBranchGroup
        // and use the shared 100000-radius bounds; rotate also receives this panel.
        rotBehavior = new GMouseRotate();
        rotBehavior.setTransformGroup(viewTransformGroup);
        sceneBranchGroup.addChild(rotBehavior);
        rotBehavior.setSchedulingBounds(bounds);
        rotBehavior.switchOn();
        rotBehavior.setView3DPanel(this);
        rotBehavior.setTrans(centerOfCameraRotate);
        transBehavior = new GMouseTranslate(MouseBehavior.INVERT_INPUT);
        transBehavior.setTransformGroup(viewTransformGroup);
        transBehavior.setCanvas3D(canvas);
        sceneBranchGroup.addChild(transBehavior);
        transBehavior.setSchedulingBounds(bounds);
        transBehavior.switchOn();
        transBehavior.setTrans(centerOfCameraRotate);
        // Zoom is placed under orderedGroup rather than sceneBranchGroup, but it drives the same
        // platform TransformGroup as the other two.
        zoomBehavior = new GMouseZoom(MouseBehavior.INVERT_INPUT);
        zoomBehavior.setTransformGroup(viewTransformGroup);
        orderedGroup.addChild(zoomBehavior);
        zoomBehavior.setSchedulingBounds(bounds);
        zoomBehavior.switchOn();
        // The ruler subtree starts hidden behind RulerSwitch.
        sceneBranchGroup.addChild(CreateRulerObjects());
        sceneBranchGroup.setUserData("sceneBranchGroup setData1");
        // The drag behavior is given the canvas, sceneBranchGroup and the bounds; the ruler
        // methods below switch it on and off.
        dragmouseBehavior = new GMouseDragBehavior(canvas,sceneBranchGroup,bounds);
        dragmouseBehavior.setView3DPanel(this);
        dragmouseBehavior.setSchedulingBounds(bounds);
        dragmouseBehavior.setUserData("drangmouseBehavior setUserData");
        sceneBranchGroup.addChild(dragmouseBehavior);
        // viewChild hangs under the platform TransformGroup, so it moves with the camera, and it
        // can report its local-to-world transform.
        viewChild.setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);
        viewTransformGroup.addChild(viewChild);
        rootBranchGroup.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        orderedGroup.addChild(sceneBranchGroup);
        rootBranchGroup.addChild(orderedGroup);
        // addBranchGraph makes the whole tree live; from here on only changes allowed by
        // capabilities set earlier are possible.
        universe.addBranchGraph(rootBranchGroup);
        universe.getViewer().getView().setProjectionPolicy(View.PERSPECTIVE_PROJECTION);
        ViewingPlatform viewing = universe.getViewingPlatform();
        // The pose actually on the platform is read back and reapplied, so viewTransform matches
        // it and the gizmo refresh runs once more.
        viewing.getViewPlatformTransform().getTransform(viewTransform);
        updateViewTransformGroup(viewTransform);
        // All three navigation behaviors end up on, so mouse navigation is active by default.
        rotBehavior.switchOn();
        transBehavior.switchOn();
        zoomBehavior.switchOn();
        // Field initializers, including the switches and gridScale, run before this body, so the
        // switches exist here. Each Axis adds its grid to the panel's current XZSwitch, XYSwitch
        // or YZSwitch. The switch capabilities are set before the grids join the live scene below.
        XZAxis = new Axis(0,gridScale);
        XYAxis = new Axis(1,gridScale);
        YZAxis = new Axis(2,gridScale);
        XZSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
        XZSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
        XYSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
        XYSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
        YZSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
        YZSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
        BranchGroup XZPlane = XZAxis.getBranchGroup();
        BranchGroup XYPlane = XYAxis.getBranchGroup();
        BranchGroup YZPlane = YZAxis.getBranchGroup();
        // The grids are attached after the tree is live, which works only because sceneBranchGroup
        // has ALLOW_CHILDREN_EXTEND.
        sceneBranchGroup.addChild(XZPlane);
        sceneBranchGroup.addChild(YZPlane);
        sceneBranchGroup.addChild(XYPlane);
        // addAxis installs the gizmo as platform geometry; after this point updateAxis no longer
        // returns early.
        addAxis();
        // The panel listens to its own resizes so the gizmo can be repositioned for the new aspect
        // ratio.
        addComponentListener(this);
    }

	// 以下   ruler関連メンバ変数
	private boolean bRulerDrawFlag = false;
	/**
	 * The subtree below orderedGroup that holds the background, lights, grids, ruler and most
	 * behaviors; getSceneBranchGroup hands it out.
	 */
	private BranchGroup sceneBranchGroup;
	private Canvas3D canvas;
	private SimpleUniverse universe;
	/**
	 * The last camera pose written to the platform; the presets and getSilouette replace it with
	 * new instances.
	 */
	private Transform3D viewTransform;
	/**
	 * The view platform's TransformGroup, fetched again in updateViewTransformGroup and
	 * getSilouette; every camera move writes here.
	 */
	private TransformGroup viewTransformGroup;

	/**
	 * switch the view control behaviors on or off
	 * @param bflag  onならtrue offならfalse
	 */
	public void PushSwitchOnOffViewContorl( boolean bflag )
	{
		// When true, the mouse is handed to the ruler: navigation goes off, and dragging is
		// switched on and then off again when bRulerDrawFlag is false, so it ends on only while a
		// ruler is being drawn. When false, navigation returns and dragging goes off.
		if(bflag){
			rotBehavior.switchOff();
			transBehavior.switchOff();
			zoomBehavior.switchOff();
			dragmouseBehavior.switchOn();
			if( !bRulerDrawFlag  )
				dragmouseBehavior.switchOff();
		}else{
			rotBehavior.switchOn();
			transBehavior.switchOn();
			zoomBehavior.switchOn();
			dragmouseBehavior.switchOff();
		}
	}

	/**
	 * switch the ruler for measurement on or off
	 * @param bflag true : TurnOn   false : TurnOff
	 */
	public void PushRulerSwitchOnOffContorl( boolean bflag ){
		// On the first activation only, tracked by bRulerOneFlag, the frame is handed to the drag
		// behavior. Navigation is switched off while bRulerDrawFlag is still false, which leaves
		// dragging off, so dragging is switched on explicitly before the flag is set.
		if(bflag ){
			if(!bRulerOneFlag)
				{
					bRulerOneFlag = true;
					// initialize only once
					dragmouseBehavior.SetBrsFrame(frame);
				}
			PushSwitchOnOffViewContorl( true );
			dragmouseBehavior.SetPickingInitPosFlag(false);
			dragmouseBehavior.switchOn();
			bRulerDrawFlag = true;
		}else{
			// Turning the ruler off hides it, stops dragging, and reports the origin to the frame
			// as the ruler terminal point before navigation is restored.
			RulerSwitch.setWhichChild(Switch.CHILD_NONE);
			dragmouseBehavior.SetPickingInitPosFlag(false);
			dragmouseBehavior.switchOff();
			bRulerDrawFlag = false;
			Point3d pt = new Point3d(0,0,0);

			frame.SetAnimPanelRulerTerminalPoint(pt);
			PushSwitchOnOffViewContorl( false );
		}
	}

	/**
	 * calculate length of ruler
	 * @return length from beginpoint to endpoint of ruler
	 */
	public double GetRulerLength()
	{
		// The length is delegated to the drag behavior, which holds the ruler end points.
		return dragmouseBehavior.GetRulerLength();
	}

	/**
	 * set the endpoint of ruler
	 * @param xp x-position
	 * @param yp y-position
	 * @param zp z-position
	 */
	public void SetRulerTerminalPoint(double xp,double yp,double zp)
	{
	    // The coordinates are wrapped in a Point3d and passed to the drag behavior unchanged.
	    Point3d pt = new Point3d(xp,yp,zp);
		dragmouseBehavior.SetRulerTerminal(pt);
	}

	/**
	 * @return scene group of 3D
	 */
	public BranchGroup getSceneBranchGroup()
	{
		return sceneBranchGroup;
	}
    /**
     * A camera-attached node under the platform TransformGroup; it is added in the constructor
     * with local-to-world reads enabled.
     */
    private BranchGroup viewChild = new BranchGroup();
	   /**
	    * The root's only child; it holds zoomBehavior and then sceneBranchGroup.
	    */
	   private OrderedGroup orderedGroup = new OrderedGroup();
    private TransformGroup centerOfCameraRotate;
    /**
     * The branch passed to the universe; it holds only orderedGroup.
     */
    private BranchGroup rootBranchGroup = new BranchGroup();
    private GMouseRotate rotBehavior;
    private GMouseTranslate transBehavior;
    private GMouseZoom zoomBehavior;
    private GMouseDragBehavior dragmouseBehavior;

    // ruler
    Switch RulerSwitch = new Switch();
    /**
     * Set once the frame has been handed to the drag behavior, so that hand-off happens a single
     * time.
     */
    private boolean bRulerOneFlag = false;

    /**
     * Each grid switch holds its grid group at child 0: setWhichChild(0) shows it and CHILD_NONE
     * hides it. changeScale replaces these fields with new Switch objects.
     */
    Switch XYSwitch = new Switch();
    Switch XZSwitch = new Switch();
    Switch YZSwitch = new Switch();
    /**
     * Child 0 is the group holding all three lights; getSilouette hides it during capture and sets
     * it back to 0 afterward.
     */
    Switch lightSwitch = new Switch();
    Axis XYAxis;
    Axis XZAxis;
    Axis YZAxis;
    /**
     * A sphere of radius 100000 at the origin, created in createSceneGraph and used for the
     * background, the lights and behavior scheduling.
     */
    private BoundingSphere bounds;
    private BranchGroup behaviorBranch;
    private Transform3D sceneTransform;
	private TransformGroup sceneTransformGroup;
    private Background bgNode;
    /**
     * These are set in createSceneGraph to the two light positions. The groups built from them are
     * added to the scene empty, while the lights themselves sit in lightSwitch.
     */
    private Transform3D lightTransform1;
    private Transform3D lightTransform2;
    private TransformGroup light1TransformGroup;
    private TransformGroup light2TransformGroup;

	/**
	 *  create objects for ruler
	 *  @return BranchGroup of ruler
	 */
	private	BranchGroup CreateRulerObjects()
	{
		// Builds the ruler as RulerSwitch, then objTrans, then two end spheres and a line, all
		// starting at the origin. Transforms allow read and write, and the line geometry allows
		// coordinate writes, so the parts can be moved while live. Capabilities are set before
		// compile() so they survive it.
		BranchGroup  objRoot = new BranchGroup();
		Appearance appearance = new Appearance();
		Material material = new Material();
		material.setDiffuseColor(1.0f,	0.0f,0.0f);
		appearance.setMaterial( material	 );

		//1. sphere at the start point
		Sphere sphere1 = new Sphere(0.02f,appearance);
		// Both end spheres have radius 0.02 and share one red diffuse Material appearance, so
		// their shading depends on the scene lights.
		sphere1.setUserData("RulerPoint1Primitive"); 
		Transform3D sp1T3d = new Transform3D();

		Vector3d vecsp1V3d = new Vector3d(0.0,0.0,0.0);
		sp1T3d.set(vecsp1V3d);

		TransformGroup transRoot1 = new TransformGroup(sp1T3d);
		transRoot1.setTransform(sp1T3d);
		transRoot1.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		transRoot1.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		// ENABLE_PICK_REPORTING keeps these groups in pick paths, and ALLOW_LOCAL_TO_VWORLD_READ
		// lets their world position be queried.
		transRoot1.setCapability(Node.ENABLE_PICK_REPORTING);
		transRoot1.setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);
		transRoot1.addChild(sphere1);
		transRoot1.setUserData("RulerPoint1TranformGroup");

		//2. sphere at the end point
		Sphere sphere2 = new Sphere(0.02f,appearance);
		sphere2.setUserData("RulerPoint2Primitive");  
		Transform3D sp2T3d = new Transform3D();

		Vector3d vecsp2V3d =new Vector3d( 0.0,0.0,0.0 );
		sp2T3d.set(vecsp2V3d);

		TransformGroup transRoot2 = new TransformGroup(sp2T3d);
		transRoot2.setTransform(sp2T3d);
		transRoot2.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		transRoot2.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		transRoot2.setCapability(Node.ENABLE_PICK_REPORTING);
		transRoot2.setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);
		transRoot2.addChild(sphere2);
		transRoot2.setUserData("RulerPoint2TranformGroup");
									

		//3. line
		Point3d [] vertex = new Point3d[2];
		// The line end points copy the two sphere offsets, so at creation the line has zero length
		// and sits at the origin.
		vertex[0] = new Point3d(vecsp1V3d.x, vecsp1V3d.y, vecsp1V3d.z);
		vertex[1] = new Point3d(vecsp2V3d.x, vecsp2V3d.y, vecsp2V3d.z);

		// The line has two vertices, each with its own color. ALLOW_INTERSECT permits intersection
		// tests against it, and ALLOW_COORDINATE_WRITE lets its end points be rewritten later.
		LineArray geometry = new LineArray(vertex.length, LineArray.COORDINATES | LineArray.COLOR_3);
		geometry.setCoordinates(0,vertex);

		geometry.setColor(0,new Color3f(Color.RED));
		geometry.setColor(1,new Color3f(Color.RED));
		geometry.setUserData("RulerLineGeometry");
		geometry.setCapability(LineArray.ALLOW_FORMAT_READ);
		geometry.setCapability(LineArray.ALLOW_INTERSECT);
		geometry.setCapability(LineArray.ALLOW_COORDINATE_WRITE);

		Shape3D shape = new Shape3D(geometry);
		shape.setUserData("RulerLinePrimitive");
		shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
		shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		shape.setCapability(Node.ENABLE_PICK_REPORTING);

		Transform3D lineT3d = new Transform3D();

		Vector3d vectorlineV3d = new Vector3d( 0.0,0.0,0.0 );
		lineT3d.set(vectorlineV3d);

		TransformGroup transLine = new TransformGroup(lineT3d);
		transLine.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		transLine.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		transLine.setCapability(Node.ENABLE_PICK_REPORTING);
		transLine.addChild(shape);
		transLine.setUserData("RulerOneLineTransformGroup");


		//4. group of the points and the line

		TransformGroup  objTrans = new TransformGroup();
		objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		objTrans.setCapability(Node.ENABLE_PICK_REPORTING);
		objTrans.setUserData("RulerLineTransformGroup");

		objTrans.addChild(transRoot1);
		objTrans.addChild(transRoot2);
		objTrans.addChild(transLine);

		// The switch starts at CHILD_NONE, so the ruler stays invisible until a child is selected;
		// turning the ruler off sets it back to CHILD_NONE.
		RulerSwitch.addChild(objTrans);
		RulerSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
		RulerSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
		RulerSwitch.setWhichChild( Switch.CHILD_NONE );
		RulerSwitch.setUserData("RulerSwitchNode");
		objRoot.addChild(RulerSwitch);
		objRoot.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		objRoot.setCapability(Group.ALLOW_CHILDREN_READ);
		objRoot.setCapability(Group.ALLOW_CHILDREN_WRITE);
		objRoot.setCapability(Node.ENABLE_PICK_REPORTING);

		objRoot.setUserData("RulerLineBranchGroup");
		objRoot.compile();
		return objRoot;

	}

    /**
     * Builds a double-headed arrow at z = 1: a cyan vertical line from y -0.5 to 0.5, with a cone
     * of radius 0.05 and height 0.1 at each end. The lower cone's inner group applies rotX(PI)
     * inside the outer translation to (0, -0.5, 1), so it points down while the upper cone points
     * up.
     */
    private BranchGroup  CreateTestObjects()
    {
        Transform3D t3d = new Transform3D();
        t3d.setTranslation( new Vector3d( 0.0,0.0,1.0 ) );
        BranchGroup root = new BranchGroup();
        Point3d [] vertex = new Point3d[2];
        vertex[0] = new Point3d(0.0, -0.5, 0.0);
        vertex[1] = new Point3d(0.0, 0.5, 0.0);
        
        LineArray geometry = new LineArray(vertex.length, LineArray.COORDINATES | LineArray.COLOR_3);
        geometry.setCoordinates(0,vertex);
        geometry.setColor(0,new Color3f(Color.cyan));
        geometry.setColor(1,new Color3f(Color.cyan));
		
        Shape3D shape = new Shape3D(geometry);
        TransformGroup objTrans = new TransformGroup(t3d);
        objTrans.addChild(shape);
        root.addChild(objTrans);
		
        Appearance appearance = new Appearance();
        Material material = new Material();
        material.setDiffuseColor(0.5f,	1.0f,	0.5f);
        appearance.setMaterial( material	 );
        Cone cone = new Cone(0.05f, 0.1f, appearance);
        Transform3D transform = new Transform3D();
        transform.set(new Vector3d(0.0,0.5,1.0));
        TransformGroup transRoot = new TransformGroup(transform);
        transRoot.addChild(cone);
        root.addChild(transRoot);
		
        Appearance appearance2 = new Appearance();
        Material material2 = new Material();
        material2.setDiffuseColor(0.5f,	1.0f,	0.5f);
        appearance2.setMaterial( material2	 );
        TransformGroup transRoot2Group = new TransformGroup();
        TransformGroup transRootRotGroup = new TransformGroup();
        Transform3D transform2 = new Transform3D();
        Transform3D transformRot = new Transform3D();
        transform2.set(new Vector3d(0.0,-0.5,1.0));
        transformRot.rotX(Math.PI);
        transRoot2Group.setTransform( transform2 );
        transRootRotGroup.setTransform( transformRot );
        Cone cone2 = new Cone(0.05f, 0.1f, appearance2);
        cone2.setUserData("cone2 setuserdata");
        root.addChild(transRoot2Group);
        transRoot2Group.addChild( transRootRotGroup );
        transRoot2Group.setUserData("transRoot2Group setUserdata");
        transRootRotGroup.addChild(cone2);
        transRootRotGroup.setUserData("transRootRotGroup setUserData");
		transRootRotGroup.setCapability(Node.ENABLE_PICK_REPORTING);
		root.setUserData("Arrow BranchGroup");
		root.setCapability(Node.ENABLE_PICK_REPORTING);
		root.compile();
        return root;
    }

    /**
     * create scene graph
     * @return BranchGroup
     */
    public BranchGroup createSceneGraph()
    {
        // Returns a new group with the background and lights. As side effects it sets bounds,
        // bgNode and the light transforms, and fills lightSwitch; the constructor relies on bounds
        // being set here.
        Color3f lightColor  = new Color3f(1.0f, 1.0f, 1.0f);
        Color3f aColor      = new Color3f(0.2f, 0.2f, 0.2f);
        BranchGroup root = new BranchGroup();
        bounds = new BoundingSphere(new Point3d(0.0,0.0,0.0), 100000.0);
        bgNode = new Background();
        bgNode.setCapability(Background.ALLOW_IMAGE_WRITE);
        bgNode.setApplicationBounds(bounds);
        // The background is mid gray (0.3), so no background pixel has a zero first band. This
        // matters because the pixel scans in getOutline and getSilhouetteCG count only
        // zero-first-band pixels as part of the body.
        bgNode.setColor(new Color3f(0.3f, 0.3f, 0.3f));
        root.addChild(bgNode);
        lightTransform1 = new Transform3D();
        lightTransform2 = new Transform3D();
        Vector3d lightPos1 = new Vector3d(0.0,0.0,2.0);
        Vector3d lightPos2 = new Vector3d(1.0,0.0,-2.0);
        lightTransform1.set(lightPos1);
        lightTransform2.set(lightPos2 );
        light1TransformGroup = new TransformGroup(lightTransform1);
        light2TransformGroup = new TransformGroup(lightTransform2);
        root.addChild(light1TransformGroup);
        root.addChild(light2TransformGroup);
        // Each directional light shines from its position toward the origin: light 1 at (0, 0, 2)
        // gets direction (0, 0, -2), and light 2 at (1, 0, -2) gets (-1, 0, 2).
        AmbientLight ambLight = new AmbientLight(aColor);
        Vector3f lightDir1 = new Vector3f(lightPos1);
        Vector3f lightDir2 = new Vector3f(lightPos2);
        lightDir1.negate();
        lightDir2.negate();
        Light dirLight1 = new DirectionalLight(lightColor, lightDir1);
        Light dirLight2 = new DirectionalLight(lightColor, lightDir2);
        ambLight.setInfluencingBounds(bounds);
        dirLight1.setInfluencingBounds(bounds);
        dirLight2.setInfluencingBounds(bounds);
		// The ambient light and both directional lights share one group under lightSwitch, so they
		// can be switched off together.
		Group g = new Group();
		g.addChild(ambLight);
		g.addChild(dirLight1);
		g.addChild(dirLight2);
        lightSwitch.addChild(g);
        lightSwitch.setWhichChild(0);
        lightSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
        lightSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
        root.addChild(lightSwitch);
        return root;
    }

    /**
     * Fetches the platform TransformGroup into the field, writes the pose to it and refreshes the
     * gizmo; the constructor relies on the field being assigned here.
     */
    private void updateViewTransformGroup(Transform3D t)
    {
        ViewingPlatform viewing = universe.getViewingPlatform();
        viewTransformGroup = viewing.getViewPlatformTransform();
        viewTransformGroup.setTransform(t);
        update2DPoints();
    }

    /**
	 * update
     */
    public void update2DPoints(){
        // The only work done here is the axis gizmo refresh.
        updateAxis();
    }

    /**
     * axisTrans, then axisSwitch, then axisx, axisy and axisz make up the gizmo; updateAxis
     * rotates the three arm groups and repositions axisTrans.
     */
    private Switch axisSwitch = new Switch();
    private TransformGroup axisx = new TransformGroup();
    private TransformGroup axisy = new TransformGroup();
    private TransformGroup axisz = new TransformGroup();
    private TransformGroup axisTrans = new TransformGroup();

    private void updateAxis(){
        // Each ref vector is an arm's rest direction, and each gref starts as the same world
        // direction. Once the gref vectors are mapped into gizmo space, the rotation from ref to
        // gref is built from their cross product (the axis) and their angle, so each arm points
        // along its world axis whatever the camera orientation.
        Vector3d xref = new Vector3d(1.0,0.0,0.0);
        Vector3d xgref = new Vector3d(1.0,0.0,0.0);
        Vector3d yref = new Vector3d(0.0,1.0,0.0);
        Vector3d ygref = new Vector3d(0.0,1.0,0.0);
        Vector3d zref = new Vector3d(0.0,0.0,1.0);
        Vector3d zgref = new Vector3d(0.0,0.0,1.0);
        Vector3d xver = new Vector3d();
        Vector3d yver = new Vector3d();
        Vector3d zver = new Vector3d();
        Transform3D rotation = new Transform3D();
        Transform3D motion = new Transform3D();
        // The update is skipped until addAxis attaches axisSwitch through the platform geometry,
        // which is what happens on the calls made from the constructor: before that the canvas
        // has no size, and the gizmo's translation would not be finite.
        if(!axisSwitch.isLive()){
            return;
        }
        // axisSwitch rides on the platform, so its inverse local-to-world carries world directions
        // into gizmo space, and transforming a vector ignores translation. Example: under a camera
        // rotY(PI/2), world x maps to (0, 0, 1), so the x arm turns PI/2 about (1,0,0) x (0,0,1) =
        // (0, -1, 0).
        axisSwitch.getLocalToVworld(motion);
        motion.invert();
        motion.transform(xgref);
        motion.transform(ygref);
        motion.transform(zgref);
        xgref.normalize();
        ygref.normalize();
        zgref.normalize();
        xver.cross(xref, xgref);
        yver.cross(yref, ygref);
        zver.cross(zref, zgref);
        // Parallel or opposite vectors give a zero cross product, which is left unnormalized to
        // avoid dividing by zero. In the parallel case the angle is 0, so the rotation is the
        // identity.
        if(xver.length() != 0.0){
            xver.normalize();
        }
        if(yver.length() != 0.0){
            yver.normalize();
        }
        if(zver.length() != 0.0){
            zver.normalize();
        }
        double xangle = xref.angle(xgref);
        double yangle = yref.angle(ygref);
        double zangle = zref.angle(zgref);
        AxisAngle4d xad = new AxisAngle4d(xver, xangle);
        AxisAngle4d yad = new AxisAngle4d(yver, yangle);
        AxisAngle4d zad = new AxisAngle4d(zver, zangle);
        rotation.set(xad);
        axisx.setTransform(rotation);
        rotation.set(yad);
        axisy.setTransform(rotation);
        rotation.set(zad);
        axisz.setTransform(rotation);
        Transform3D translation = new Transform3D();
        // The gizmo's height follows the canvas aspect ratio through a natural log. Example: 800 x
        // 600 gives ratio 1.333 and ln 0.2877, so y = 0.2846 * 0.2877 - 0.3312 = -0.249; a square
        // canvas gives -0.3312. x stays -0.35 and z stays -1, in front of the eye.
        double ratio = (double)canvas.getWidth()/canvas.getHeight();
        translation.setTranslation(new Vector3d(-0.35d,0.2846d*Math.log(ratio)/Math.log(Math.E)-0.3312d,-1.0d));
        axisTrans.setTransform(translation);
    }

    /**
     * Builds the gizmo once and installs it as the view platform's geometry, so it rides with the
     * camera. Each arm is a flat quad 0.045 long along +x. Fixed parent rotations turn the y and z
     * arms onto +y and +z, so updateAxis can apply the same ref-to-world rotation to all three.
     * Everything starts hidden until switchAxis.
     */
    private void addAxis(){
        Color3f red = new Color3f(1.0f,0.0f,0.0f);
        Color3f green = new Color3f(0.0f,1.0f,0.0f);
        Color3f blue = new Color3f(0.0f,0.0f,1.0f);
        Point3d [] vx = new Point3d[4];
        Point3d [] vy = new Point3d[4];
        Point3d [] vz = new Point3d[4];
        double len = 0.045d;
        double lineWidth = 0.003d;
        // The quad corners run (0, +w/2), (0, -w/2), (len, -w/2), (len, +w/2) with w = 0.003,
        // giving a strip from y -0.0015 to 0.0015.
        vx[0] = new Point3d(0.0d,+lineWidth/2.0d,0.0d);
        vx[1] = new Point3d(0.0d,-lineWidth/2.0d,0.0d);
        vx[2] = new Point3d(len,-lineWidth/2.0d,0.0d);
        vx[3] = new Point3d(len,+lineWidth/2.0d,0.0d);
        vy[0] = new Point3d(0.0d,+lineWidth/2.0d,0.0d);
        vy[1] = new Point3d(0.0d,-lineWidth/2.0d,0.0d);
        vy[2] = new Point3d(len,-lineWidth/2.0d,0.0d);
        vy[3] = new Point3d(len,+lineWidth/2.0d,0.0d);
        vz[0] = new Point3d(0.0d,+lineWidth/2.0d,0.0d);
        vz[1] = new Point3d(0.0d,-lineWidth/2.0d,0.0d);
        vz[2] = new Point3d(len,-lineWidth/2.0d,0.0d);
        vz[3] = new Point3d(len,+lineWidth/2.0d,0.0d);
        QuadArray gx = new QuadArray(vx.length, QuadArray.COORDINATES | QuadArray.COLOR_3);
        QuadArray gy = new QuadArray(vy.length, QuadArray.COORDINATES | QuadArray.COLOR_3);
        QuadArray gz = new QuadArray(vz.length, QuadArray.COORDINATES | QuadArray.COLOR_3);
        gx.setCoordinates(0,vx);
        gy.setCoordinates(0,vy);
        gz.setCoordinates(0,vz);
        gx.setColor(0,red);
        gx.setColor(1,red);
        gx.setColor(2,red);
        gx.setColor(3,red);
        gy.setColor(0,green);
        gy.setColor(1,green);
        gy.setColor(2,green);
        gy.setColor(3,green);
        gz.setColor(0,blue);
        gz.setColor(1,blue);
        gz.setColor(2,blue);
        gz.setColor(3,blue);
        OrientedShape3D sx = new OrientedShape3D();
        OrientedShape3D sy = new OrientedShape3D();
        OrientedShape3D sz = new OrientedShape3D();
        sx.setGeometry(gx);
        sy.setGeometry(gy);
        sz.setGeometry(gz);
        // OrientedShape3D rotates about its alignment axis by default. With that axis set to x,
        // each thin strip spins about its own length to face the viewer instead of being seen
        // edge-on.
        sx.setAlignmentAxis(1.0f,0.0f,0.0f);
        sy.setAlignmentAxis(1.0f,0.0f,0.0f);
        sz.setAlignmentAxis(1.0f,0.0f,0.0f);
        TransformGroup tgroty = new TransformGroup();
        TransformGroup tgrotz = new TransformGroup();
        Transform3D roty = new Transform3D();
        Transform3D rotz = new Transform3D();
        // rotZ(PI/2) takes +x to +y, and rotY(-PI/2) takes +x to +z.
        roty.rotZ(Math.PI/2.0d);
        rotz.rotY(-Math.PI/2.0d);
        tgroty.setTransform(roty);
        tgrotz.setTransform(rotz);
        tgroty.addChild(sy);
        tgrotz.addChild(sz);
        // The X, Y and Z labels sit 1.3 arm lengths (0.0585) out along each arm's rest direction,
        // inside that arm's rotating group. They are drawn from a size-2 font scaled by 0.012 and
        // rotate about their own origin to face the viewer.
        double TEXT_SCALE = 0.012d;
        float distscale = 1.3f;
        Vector3d strvecx = new Vector3d((float)len*distscale,0.0,0.0);
        Vector3d strvecy = new Vector3d(0.0,(float)len*distscale,0.0);
        Vector3d strvecz = new Vector3d(0.0,0.0,(float)len*distscale);
        String strx = "X";
        String stry = "Y";
        String strz = "Z";
        Font3D f3d = new Font3D(new Font("dialog", Font.PLAIN, 2),new FontExtrusion());
        Text3D textx = new Text3D(f3d, strx, new Point3f());
        Text3D texty = new Text3D(f3d, stry, new Point3f());
        Text3D textz = new Text3D(f3d, strz, new Point3f());
        OrientedShape3D shx = new OrientedShape3D();
        OrientedShape3D shy = new OrientedShape3D();
        OrientedShape3D shz =  new OrientedShape3D();
        shx.setAlignmentMode(OrientedShape3D.ROTATE_ABOUT_POINT);
        shy.setAlignmentMode(OrientedShape3D.ROTATE_ABOUT_POINT);
        shz.setAlignmentMode(OrientedShape3D.ROTATE_ABOUT_POINT);
        Appearance ar = new Appearance();
        Appearance ag = new Appearance();
        Appearance ab = new Appearance();
        ar.setColoringAttributes(new ColoringAttributes(red,Environment.SHADING_MODE));
        ag.setColoringAttributes(new ColoringAttributes(green,Environment.SHADING_MODE));
        ab.setColoringAttributes(new ColoringAttributes(blue,Environment.SHADING_MODE));
        shx.setGeometry(textx);
        shx.setAppearance(ar);
        shy.setGeometry(texty);
        shy.setAppearance(ag);
        shz.setGeometry(textz);
        shz.setAppearance(ab);
        TransformGroup transx = new TransformGroup();
        TransformGroup transy = new TransformGroup();
        TransformGroup transz = new TransformGroup();
        Transform3D s3 = new Transform3D();
        // t3 is translation times scale; each later setTranslation replaces only the translation,
        // so all three labels keep the 0.012 scale.
        Transform3D t3 = new Transform3D();
        s3.setScale(TEXT_SCALE);
        t3.setTranslation(strvecx);
        t3.mul(s3);
        transx.setTransform(t3);
        t3.setTranslation(strvecy);
        transy.setTransform(t3);
        t3.setTranslation(strvecz);
        transz.setTransform(t3);
        transx.addChild(shx);
        transy.addChild(shy);
        transz.addChild(shz);
        axisx.addChild(transx);
        axisy.addChild(transy);
        axisz.addChild(transz);
        // INTERSECT_FULL makes each arm's geometry available for exact pick intersection.
        sx.setCapability(Node.ENABLE_PICK_REPORTING);
        PickTool.setCapabilities(sx, PickTool.INTERSECT_FULL);
        sy.setCapability(Node.ENABLE_PICK_REPORTING);
        PickTool.setCapabilities(sy, PickTool.INTERSECT_FULL);
        sz.setCapability(Node.ENABLE_PICK_REPORTING);
        PickTool.setCapabilities(sz, PickTool.INTERSECT_FULL);
        // ALLOW_LOCAL_TO_VWORLD_READ is what updateAxis needs. It and the write capabilities are
        // set before setPlatformGeometry makes these nodes live.
        axisSwitch.setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);
        axisSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
        axisSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
        axisx.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        axisy.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        axisz.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        axisx.addChild(sx);
        axisy.addChild(tgroty);
        axisz.addChild(tgrotz);
        PlatformGeometry platform = new PlatformGeometry();
        Transform3D translation = new Transform3D();
        axisTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        axisTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        // This is only the initial placement, (-0.30, -0.20, -1.0); the first live updateAxis
        // replaces it with the aspect-based position.
        translation.setTranslation(new Vector3d(-0.30d,-0.20d,-1.0d));
        axisTrans.setTransform(translation);
        axisTrans.addChild(axisSwitch);
        axisSwitch.addChild(axisx);
        axisSwitch.addChild(axisy);
        axisSwitch.addChild(axisz);
        platform.addChild(axisTrans);
        axisSwitch.setWhichChild(Switch.CHILD_NONE);
        universe.getViewingPlatform().setPlatformGeometry(platform);
    }

	/**
	 * The spacing between grid lines, starting at 1.0; changeScale stores a new value and rebuilds
	 * all three grids.
	 */
	private float gridScale = 1.0f;

    /**
     * class of an axis
     */
    class Axis {
    /**
     * A detachable branch returned by getBranchGroup; it holds the panel's switch for this plane.
     */
    private BranchGroup bg;
    /**
     * The grid's half extent: lines run from -l to +l, that is from -25 to 25.
     */
    private float l = 25.0f;
    /**
     * Plane codes compared against direction; the panel passes the literals 0, 1 and 2.
     */
    public int XZ = 0;
    public int XY = 1;
    public int YZ = 2;
    int direction;
    float scale;

    /**
	 * constructer
     * @param direction XZ, XY, YZ
     * @param scale scale
     */
    public Axis(int direction, float scale)
    {
        // The grid is built at once; ALLOW_DETACH lets the panel's changeScale remove it from the
        // live scene.
        this.direction = direction;
        this.scale = scale;
        bg = new BranchGroup();
        bg.setCapability(BranchGroup.ALLOW_DETACH);
        createAxis();
    }

        /**
		 * change scale
         * @param scale float
         */
	public void changeScale(float scale)
	{
	    // Stores the scale and reruns createAxis, which attaches a newly built grid to whichever
	    // switch the panel field currently holds.
	    this.scale = scale;
	    createAxis();
	}

        /**
		 * create axis
         */
    private void createAxis()
    {
        // Builds a gray grid spaced by scale, plus two green, 2-pixel-wide, antialiased lines
        // through the origin, on the plane chosen by direction. These go into the panel's matching
        // switch field, which bg then takes as a child. A Java 3D node has only one parent, so the
        // panel's changeScale supplies fresh switches first.
        Color3f green = new Color3f(0.0f, 1.0f, 0.0f);
        Color3f gray = new Color3f(0.6f, 0.6f, 0.6f);
        Appearance app1 = new Appearance();
        ColoringAttributes ca = new ColoringAttributes();
        ca.setColor(green);
        LineAttributes la = new LineAttributes();
        la.setLineWidth(2.0f);
        la.setLineAntialiasingEnable(true);
        app1.setColoringAttributes(ca);
        app1.setLineAttributes(la);
        Appearance app2 = new Appearance();
        ColoringAttributes ca2 = new ColoringAttributes();
        ca2.setColor(gray);
        app2.setColoringAttributes(ca2);
        // numlines counts vertices, two per line. Example: l = 25 and scale 1 give (int)(50 + 1) *
        // 2 = 102 vertices, or 51 lines; scale 0.5 gives 202 vertices.
        int numlines = (int)(2.0f*l/scale+1.0f)*2;
        LineArray axisLines3 = new LineArray(2,LineArray.COORDINATES);
        LineArray axisLines4 = new LineArray(2,LineArray.COORDINATES);
        Shape3D lines3 = new Shape3D(axisLines3,app1);
        Shape3D lines4 = new Shape3D(axisLines4,app1);
        LineArray axisLines1 = new LineArray(numlines,LineArray.COORDINATES);
        LineArray axisLines2 = new LineArray(numlines,LineArray.COORDINATES);
        Shape3D lines1 = new Shape3D(axisLines1,app2);
        Shape3D lines2 = new Shape3D(axisLines2,app2);
        lines1.setCapability(Node.ENABLE_PICK_REPORTING);
        lines2.setCapability(Node.ENABLE_PICK_REPORTING);
        lines3.setCapability(Node.ENABLE_PICK_REPORTING);
        lines4.setCapability(Node.ENABLE_PICK_REPORTING);
        PickTool.setCapabilities(lines1, PickTool.INTERSECT_FULL);
        PickTool.setCapabilities(lines2, PickTool.INTERSECT_FULL);
        PickTool.setCapabilities(lines3, PickTool.INTERSECT_FULL);
        PickTool.setCapabilities(lines4, PickTool.INTERSECT_FULL);
        BranchGroup bg1 = new BranchGroup();
        bg1.addChild(lines3);
        bg1.addChild(lines4);
        bg1.addChild(lines1);
        bg1.addChild(lines2);
        // Line i sits at offset i * scale - l, so with scale 1 the lines start at -25 and step by
        // 1. axisLines1 and axisLines2 hold the two crossing families of lines.
        for(int i=0;i<numlines/2;i++){
            if(i!=numlines/2-1){
                if(direction == XZ){
                    axisLines1.setCoordinate(2*i, new Point3f(l,0f,i*scale-l));
                    axisLines1.setCoordinate(2*i+1, new Point3f(-l,0f,i*scale-l));
                    axisLines2.setCoordinate(2*i, new Point3f(i*scale-l,0f,l));
                    axisLines2.setCoordinate(2*i+1, new Point3f(i*scale-l,0f,-l));
                }else if(direction == XY){
                    axisLines1.setCoordinate(2*i, new Point3f(i*scale-l,l,0f));
                    axisLines1.setCoordinate(2*i+1, new Point3f(i*scale-l,-l,0f));
                    axisLines2.setCoordinate(2*i, new Point3f(l,i*scale-l,0f));
                    axisLines2.setCoordinate(2*i+1, new Point3f(-l,i*scale-l,0f));
                }else if(direction == YZ){
                    axisLines1.setCoordinate(2*i, new Point3f(0f,i*scale-l,l));
                    axisLines1.setCoordinate(2*i+1, new Point3f(0f,i*scale-l,-l));
                    axisLines2.setCoordinate(2*i, new Point3f(0f,l,i*scale-l));
                    axisLines2.setCoordinate(2*i+1, new Point3f(0f,-l,i*scale-l));
                }
            }
        }
        // The XZ grid lies in y = 0 and starts shown; XY (z = 0) and YZ (x = 0) start hidden.
        if(direction == XZ){
           axisLines3.setCoordinate(0, new Point3f(l,0f,0f));
           axisLines3.setCoordinate(1, new Point3f(-l,0f,0f));
           axisLines4.setCoordinate(0, new Point3f(0f,0f,l));
           axisLines4.setCoordinate(1, new Point3f(0f,0f,-l));
           XZSwitch.addChild(bg1);
           XZSwitch.setWhichChild(0);
           bg.addChild(XZSwitch);
        }else if(direction == XY){
            axisLines3.setCoordinate(0, new Point3f(0f,l,0f));
            axisLines3.setCoordinate(1, new Point3f(0f,-l,0f));
            axisLines4.setCoordinate(0, new Point3f(l,0f,0f));
            axisLines4.setCoordinate(1, new Point3f(-l,0f,0f));
            XYSwitch.addChild(bg1);
            XYSwitch.setWhichChild(Switch.CHILD_NONE);
            bg.addChild(XYSwitch);
        }else if(direction == YZ){
           axisLines3.setCoordinate(0, new Point3f(0f,0f,l));
           axisLines3.setCoordinate(1, new Point3f(0f,0f,-l));
           axisLines4.setCoordinate(0, new Point3f(0f,l,0f));
           axisLines4.setCoordinate(1, new Point3f(0f,-l,0f));
           YZSwitch.addChild(bg1);
           YZSwitch.setWhichChild(Switch.CHILD_NONE);
           bg.addChild(YZSwitch);
       }
    }

    /**
	 * get BranchGroup of an axis
     * @return BranchGroup of an axis
     */
    public BranchGroup getBranchGroup()
    {
        return bg;
    }

    }

    /**
     * A linear scan that returns the first index whose child equals the given one, or -1 when
     * there is no match, including when the parent has no children.
     */
    int getChildIndex(BranchGroup parent,BranchGroup child)
    {
        for(int i=0;i<parent.numChildren();i++){
            if(parent.getChild(i).equals(child)){
                return i;
            }
        }
        return -1;
    }

    /**
	 * create an off-screen Canvas3D for saving as image
     * @param d size
     * @return off-screen Canvas3D
     */
    public Canvas3D getOutputCanvas(Dimension d)
    {
        // Creates an off-screen canvas of size d with a matching RGB buffer, whose physical screen
        // size is a fixed per-pixel factor times the pixel size. A new Viewer ties it to the
        // universe's viewing platform, so it renders from the same camera pose that getSilouette
        // moves and later restores.
        GraphicsConfiguration config =
        SimpleUniverse.getPreferredConfiguration();
        Canvas3D _aviOutput = new Canvas3D(config,true);
        _aviOutput.setSize(d);
        Screen3D screen = _aviOutput.getScreen3D();
        screen.setSize(d);
        screen.setPhysicalScreenHeight(0.00028222222222222223 * d.height);
        screen.setPhysicalScreenWidth(0.00028222222222222223  * d.width);
        _aviOutput.setOffScreenBuffer(new ImageComponent2D(ImageComponent.FORMAT_RGB,new BufferedImage(d.width,d.height,BufferedImage.TYPE_INT_RGB)));
        Viewer avi = new Viewer(_aviOutput);
        avi.setViewingPlatform(universe.getViewingPlatform());
        return _aviOutput;
    }

    /**
	 * create an off-screen Canvas3D with the physical size of the current canvas
     * @param d size
     * @return off-screen Canvas3D
     */
    public Canvas3D getCopyCanvas(Dimension d)
    {
        // Same as getOutputCanvas, except the physical screen size is copied from the on-screen
        // canvas. A render at the same pixel size therefore matches what the screen shows;
        // getSilouette uses it for the frozen frame.
        GraphicsConfiguration config =
        SimpleUniverse.getPreferredConfiguration();
        Canvas3D _aviOutput = new Canvas3D(config,true);
        _aviOutput.setSize(d);
        Screen3D screen = _aviOutput.getScreen3D();
        screen.setSize(d);
        screen.setPhysicalScreenHeight(canvas.getPhysicalHeight());
        screen.setPhysicalScreenWidth(canvas.getPhysicalWidth());
        _aviOutput.setOffScreenBuffer(new ImageComponent2D(ImageComponent.FORMAT_RGB,new BufferedImage(d.width,d.height,BufferedImage.TYPE_INT_RGB)));
        Viewer avi = new Viewer(_aviOutput);
        avi.setViewingPlatform(universe.getViewingPlatform());
        return _aviOutput;
    }

    /**
     * While getting is true and bi holds the captured frame, paint draws bi in the space left by
     * the removed canvas.
     */
    boolean getting = false;
    BufferedImage bi = null;

        /**
         * paints this component
         * @param g this component
         */
        public void paint(Graphics g)
        {
            // The normal painting runs first, and the captured image is drawn over it at its own
            // size from the top-left corner.
            super.paint(g);
            if(getting && bi != null){
                g.drawImage(bi,0,0,bi.getWidth(),bi.getHeight(),this);
            }
        }

    /**
     * The off-screen canvas is created on the first getSilouette call and reused afterward, with a
     * new size and buffer each time.
     */
    private Canvas3D c = null;

    /**
	 * get silhouette
     * @param detailed if true get an outline for each switch
     * @param screen screen mode
     * @param type type
     * @param finheight height
     * @return silhouette
     */
    public ArrayList[] getSilouette(boolean detailed, boolean screen, int type, double finheight)
    {
        // Returns three lists, for the front, right-side and top views, selected by bits 0x1, 0x10
        // and 0x100 of type; a view whose bit is clear stays empty. Each list holds one getOutline
        // result per render: one for the whole body, or one per switch when detailed. When screen
        // is true, width is 400 and scale 0.035; otherwise 600 and 0.055.
        int screenWidth = 600; //for data base
        if(screen){
            screenWidth = 400;  //for rule base
        }
        double screenScale = 0.035;
        if(!screen){
            screenScale = 0.055;
        }
        // The on-screen renderer is stopped and waited for, so it does not draw while the shared
        // camera is moved for the captures.
        getting = true;
        canvas.stopRenderer();
        // Polls every 10 ms until the renderer reports that it has stopped; interruptions are
        // ignored.
        while(canvas.isRendererRunning()){
            try{Thread.sleep(10);}catch(Exception e){};
        }
        Dimension d = canvas.getSize();
        // The current view is rendered off-screen at the on-screen size and kept in bi. Once the
        // canvas is removed, paintImmediately shows that image, so the panel keeps the last view
        // while the camera moves.
        if(c == null){
            c = getCopyCanvas(d);
        }else{
            c.setSize(d);
            c.setOffScreenBuffer(new ImageComponent2D(ImageComponent.FORMAT_RGB,new BufferedImage(d.width,d.height,BufferedImage.TYPE_INT_RGB)));
        }
        c.getView().setProjectionPolicy(canvas.getView().getProjectionPolicy());
        c.renderOffScreenBuffer();
        c.waitForOffScreenRendering();
        bi = c.getOffScreenBuffer().getImage();
        remove(canvas);
        paintImmediately(0,0,getWidth(),getHeight());
        // Lights go off, the grids and gizmo are hidden, and every top point gets
        // setTransparent(false), so the renders contain only the body for the pixel scans. The
        // previous switch choices are saved so they can be restored at the end.
        lightSwitch.setWhichChild(Switch.CHILD_NONE);
        int oldxz = XZSwitch.getWhichChild();
        int oldxy = XYSwitch.getWhichChild();
        int oldyz = YZSwitch.getWhichChild();
        int oldaxis = axisSwitch.getWhichChild();
        System.out.println("View3DPamel oldaxis::"+oldaxis + " axisSwitch::"+axisSwitch );
        XZSwitch.setWhichChild(Switch.CHILD_NONE);
        YZSwitch.setWhichChild(Switch.CHILD_NONE);
        XYSwitch.setWhichChild(Switch.CHILD_NONE);
        axisSwitch.setWhichChild(Switch.CHILD_NONE);
        SegmentPointTop3D[] topPoints = frame.topPoints;
        for(int i=0;i<topPoints.length;i++){
            topPoints[i].setTransparent(false);
        }
        ViewingPlatform viewing = universe.getViewingPlatform();
        viewTransformGroup = viewing.getViewPlatformTransform();
        // The camera pose is saved here and written back after all views. viewTransform restarts
        // as the identity, which the front view relies on because it only sets a translation.
        Transform3D prevTrans = new Transform3D();
        viewTransformGroup.getTransform( prevTrans );
        viewTransform = new Transform3D();

        // Scales the capture to the target width, then enlarges it if it is shorter than a minimum
        // based on finheight. Example with screen false and an 800 x 600 canvas: ratio 0.75 gives
        // 600 x 450. finheight 100 needs 310, so the size stays. finheight 200 needs 570, so ratio
        // becomes 570/450 and the size 760 x 570.
        double ratio = (double)screenWidth/d.width;
        d.setSize(d.width*ratio,d.height*ratio);

        if(screen){
            if(d.height < finheight*1.3d*1.2d+50.0d){
                ratio = (finheight*1.3d*1.2d+50.0d)/d.height;
                d.height = (int)(finheight*1.3d*1.2d+50.0d);
                d.width = (int)(d.width*ratio);
            }
        }else{
            if(d.height < finheight*1.3d*2.0d+50.0d){
                ratio = (finheight*1.3d*2.0d+50.0d)/d.height;
                d.height = (int)(finheight*1.3d*2.0d+50.0d);
                d.width = (int)(d.width*ratio);
            }
        }
        // Reconfigures the off-screen canvas for the capture size, with a fresh buffer and a
        // physical size from the same fixed per-pixel factor that getOutputCanvas uses.
        if(c == null){
            c = getOutputCanvas(d);
            c.getView().setProjectionPolicy(View.PARALLEL_PROJECTION);
            c.getView().setScreenScalePolicy(View.SCALE_EXPLICIT);
        }else{
            c.setSize(d);
            Screen3D scr = c.getScreen3D();
            scr.setSize(d);
            scr.setPhysicalScreenHeight(0.00028222222222222223 * d.height);
            scr.setPhysicalScreenWidth(0.00028222222222222223  * d.width);
            c.setOffScreenBuffer(new ImageComponent2D(ImageComponent.FORMAT_RGB,new BufferedImage(d.width,d.height,BufferedImage.TYPE_INT_RGB)));
        }
        // Captures use parallel projection with an explicit screen scale, so the body's size in
        // the image does not depend on the camera distance dist.
        c.getView().setProjectionPolicy(View.PARALLEL_PROJECTION);
        c.getView().setScreenScalePolicy(View.SCALE_EXPLICIT);
        c.getView().setScreenScale(screenScale);
        ArrayList sw = null;
        if(detailed){
            // getSwitches is read once; its elements are cast to Switch in each view's detailed
            // pass.
            sw = topPoints[0].getSwitches();
        }
        double dist = 100.0;
        ArrayList [] sil = new ArrayList[3];
        for(int i=0;i<3;i++){
            sil[i] = new ArrayList();
        }
        BufferedImage img = null;
        Point cg = null;
        // The image center: each view nudges the camera until the silhouette's box center is
        // within 15 pixels of it horizontally and 10 vertically.
        Point mid = new Point(d.width/2, d.height/2);
        double factorx = 0.0;
        double factory = 0.0;
        double dx = 0.0;
        double dy = 0.0;
        // tr is the body translation from topPoints[0], the starting aim point for every view.
        TransformGroup transGroup = topPoints[0].getTranslationGroup();
        Transform3D trans = new Transform3D();
        transGroup.getTransform(trans);
        Vector3d tr = new Vector3d();
        trans.get(tr);
        // The default output scale is a quadratic in finheight: finheight 100 gives -0.7 + 3.19 +
        // 4.7853 = 7.2753. Outside screen mode it is replaced by a measured value.
        double scale = -7.0*Math.pow(10.0,-5.0)*finheight*finheight
                + 0.0319*finheight + 4.7853;
        if(!screen){
            // Outside screen mode, a front render is first taken after topPoints[0].update(-1.0),
            // centered, and handed to Utils.outputJPEG as upright.jpg. Its outline height sets
            // scale = 10 * finheight / (maxy - miny); for example, finheight 170 over a 340-pixel
            // span gives 5. The body is then updated back to the frame's current time.
            topPoints[0].update(-1.0);
            viewTransform.setTranslation(new Vector3d(tr.x,tr.y-0.28d,dist));
            viewTransformGroup.setTransform( viewTransform );
            c.renderOffScreenBuffer();
            c.waitForOffScreenRendering();
            img = c.getOffScreenBuffer().getImage();
            cg = getSilhouetteCG(img);
            dx = cg.x - mid.x;
            dy = cg.y - mid.y;
            factory = tr.y-0.28d;
            factorx = tr.x;
            // Centering loop: each pixel of offset moves the camera 0.007 along x in the same
            // direction and 0.005 along y in the opposite direction, since image y grows downward.
            // Example: dx = 100 and dy = -40 shift x by 0.7 and y by 0.2. The loop repeats until
            // both limits are met.
            while(Math.abs(dx) > 15.0 || Math.abs(dy) > 10.0){
                if(screen){
                    Thread.yield();
                }
                factory += -0.005d*dy;
                factorx += 0.007d*dx;
                viewTransform.setTranslation(new Vector3d(factorx,factory,dist));
                viewTransformGroup.setTransform( viewTransform );
                c.renderOffScreenBuffer();
                c.waitForOffScreenRendering();
                img = c.getOffScreenBuffer().getImage();
                cg = getSilhouetteCG(img);
                dx = cg.x - mid.x;
                dy = cg.y - mid.y;
            }
            c.renderOffScreenBuffer();
            c.waitForOffScreenRendering();
            img = c.getOffScreenBuffer().getImage();
            Utils.outputJPEG("upright.jpg",img);
            ArrayList upright = getOutline(img);
            double maxy = -Integer.MAX_VALUE;
            double miny = Integer.MAX_VALUE;
            Point2d p = null;
            for(int i = 0; i < upright.size(); i++){
                ArrayList line = (ArrayList)upright.get(i);
                for(int k = 0; k < line.size(); k++){
                    p = (Point2d)line.get(k);
                    if(p.y > maxy){
                        maxy = p.y;
                    }
                    if(p.y < miny){
                        miny = p.y;
                    }
                }
            }
            scale = 10.0d*finheight / (maxy-miny);

            topPoints[0].update(frame.getCurrentTime());
        }
        // front view
        if((type&0x1) != 0){
            // The front view looks along -z from z = dist, with y lowered by 0.28 from the body
            // translation as in the upright pass; its outlines go to sil[0].
            viewTransform.setTranslation(new Vector3d(tr.x,tr.y-0.28d,dist));
            viewTransformGroup.setTransform( viewTransform );
            c.renderOffScreenBuffer();
            c.waitForOffScreenRendering();
            img = c.getOffScreenBuffer().getImage();
            cg = getSilhouetteCG(img);
            dx = cg.x - mid.x;
            dy = cg.y - mid.y;
            factory = tr.y-0.28d;
            factorx = tr.x;
            while(Math.abs(dx) > 15.0 || Math.abs(dy) > 10.0){
                if(screen){
                    Thread.yield();
                }
                factory += -0.005d*dy;
                factorx += 0.007d*dx;
                viewTransform.setTranslation(new Vector3d(factorx,factory,dist));
                viewTransformGroup.setTransform( viewTransform );
                c.renderOffScreenBuffer();
                c.waitForOffScreenRendering();
                img = c.getOffScreenBuffer().getImage();
                cg = getSilhouetteCG(img);
                dx = cg.x - mid.x;
                dy = cg.y - mid.y;
            }
            // Detailed mode hides every switch, then shows each one alone for a render and hides
            // it again, so each outline comes from a single switch. Afterward every switch is set
            // to child 0, not to its earlier choice.
            if(detailed){
                for(int i=0;i<sw.size();i++){
                    Switch s = (Switch)sw.get(i);
                    s.setWhichChild(Switch.CHILD_NONE);
                }
                for(int i=0;i<sw.size();i++){
                    Switch s = (Switch)sw.get(i);
                    s.setWhichChild(0);
                    c.renderOffScreenBuffer();
                    c.waitForOffScreenRendering();
                    img = c.getOffScreenBuffer().getImage();
                    sil[0].add(getOutline(img));
                    s.setWhichChild(Switch.CHILD_NONE);
                    if(!screen){
                        try{Thread.sleep(10);}catch(Exception ex){ex.printStackTrace();};
                    }
                }
                for(int i=0;i<sw.size();i++){
                    Switch s = (Switch)sw.get(i);
                    s.setWhichChild(0);
                }
            }else{
                c.renderOffScreenBuffer();
                c.waitForOffScreenRendering();
                img = c.getOffScreenBuffer().getImage();
                // Only the non-detailed front render is also handed to Utils.outputJPEG, as
                // front.jpg.
                Utils.outputJPEG("front.jpg",img);
                sil[0].add(getOutline(img));
            }
        }
        // right side view
        if((type&0x10) != 0){
            // rotY(PI/2) replaces the whole matrix, so the camera at (dist, y, tr.z) looks along
            // -x. Horizontal image offset now maps to z with the opposite sign; the outlines go to
            // sil[1].
            viewTransform.rotY(Math.PI/2.0);
            viewTransform.setTranslation(new Vector3d(dist,tr.y-0.28d,tr.z));
            viewTransformGroup.setTransform( viewTransform );
            c.renderOffScreenBuffer();
            c.waitForOffScreenRendering();
            img = c.getOffScreenBuffer().getImage();
            cg = getSilhouetteCG(img);
            dx = cg.x - mid.x;
            dy = cg.y - mid.y;
            factory = tr.y-0.28d;
            factorx = tr.z;
            while(Math.abs(dx) > 15.0 || Math.abs(dy) > 10.0){
                if(screen){
                    Thread.yield();
                }
                factory += -0.005d*dy;
                factorx += -0.007d*dx;
                viewTransform.setTranslation(new Vector3d(dist,factory,factorx));
                viewTransformGroup.setTransform( viewTransform );
                c.renderOffScreenBuffer();
                c.waitForOffScreenRendering();
                img = c.getOffScreenBuffer().getImage();
                cg = getSilhouetteCG(img);
                dx = cg.x - mid.x;
                dy = cg.y - mid.y;
            }
            if(detailed){
                for(int i=0;i<sw.size();i++){
                    Switch s = (Switch)sw.get(i);
                    s.setWhichChild(Switch.CHILD_NONE);
                }
                for(int i=0;i<sw.size();i++){
                    Switch s = (Switch)sw.get(i);
                    s.setWhichChild(0);
                    c.renderOffScreenBuffer();
                    c.waitForOffScreenRendering();
                    img = c.getOffScreenBuffer().getImage();
                    sil[1].add(getOutline(img));
                    s.setWhichChild(Switch.CHILD_NONE);
                    if(screen){
                        Thread.yield();
                    }
                }
                for(int i=0;i<sw.size();i++){
                    Switch s = (Switch)sw.get(i);
                    s.setWhichChild(0);
                }
            }else{
                c.renderOffScreenBuffer();
                c.waitForOffScreenRendering();
                img = c.getOffScreenBuffer().getImage();
                sil[1].add(getOutline(img));
            }
        }
        // top view
        if((type&0x100) != 0){
            // rotX(-PI/2) points the camera down -y from y = dist. Image x maps to world x and
            // image y to world z, both with positive gains; the outlines go to sil[2].
            viewTransform.rotX(-Math.PI/2.0);
            viewTransform.setTranslation(new Vector3d(tr.x,dist,tr.z));
            viewTransformGroup.setTransform( viewTransform );
            c.renderOffScreenBuffer();
            c.waitForOffScreenRendering();
            img = c.getOffScreenBuffer().getImage();
            cg = getSilhouetteCG(img);
            dx = cg.x - mid.x;
            dy = cg.y - mid.y;
            factory = tr.z;
            factorx = tr.x;
            while(Math.abs(dx) > 15.0 || Math.abs(dy) > 10.0){
                if(screen){
                    Thread.yield();
                }
                factory += 0.005d*dy;
                factorx += 0.007d*dx;
                viewTransform.setTranslation(new Vector3d(factorx,dist,factory));
                viewTransformGroup.setTransform( viewTransform );
                c.renderOffScreenBuffer();
                c.waitForOffScreenRendering();
                img = c.getOffScreenBuffer().getImage();
                cg = getSilhouetteCG(img);
                dx = cg.x - mid.x;
                dy = cg.y - mid.y;
            }
            if(detailed){
                for(int i=0;i<sw.size();i++){
                    Switch s = (Switch)sw.get(i);
                    s.setWhichChild(Switch.CHILD_NONE);
                }
                for(int i=0;i<sw.size();i++){
                    Switch s = (Switch)sw.get(i);
                    s.setWhichChild(0);
                    c.renderOffScreenBuffer();
                    c.waitForOffScreenRendering();
                    img = c.getOffScreenBuffer().getImage();
                    sil[2].add(getOutline(img));
                    s.setWhichChild(Switch.CHILD_NONE);
                    if(screen){
                        Thread.yield();
                    }
                }
                for(int i=0;i<sw.size();i++){
                    Switch s = (Switch)sw.get(i);
                    s.setWhichChild(0);
                }
            }else{
                c.renderOffScreenBuffer();
                c.waitForOffScreenRendering();
                img = c.getOffScreenBuffer().getImage();
                sil[2].add(getOutline(img));
            }
        }
        // The saved camera pose is restored before anything else, so the on-screen view comes back
        // where it was.
        viewTransformGroup.setTransform( prevTrans );
        // Every top point is set back to transparent, the lights to child 0, and the grids and
        // gizmo to their saved choices; then the canvas is re-added and its renderer restarted.
        for(int i=0;i<topPoints.length;i++){
            topPoints[i].setTransparent(true);
        }
        lightSwitch.setWhichChild(0);
        axisSwitch.setWhichChild(oldaxis);
        XZSwitch.setWhichChild(oldxz);
        YZSwitch.setWhichChild(oldyz);
        XYSwitch.setWhichChild(oldxy);
        add(canvas,"Center");
        canvas.startRenderer();

        System.out.println("oldaxis ::"+oldaxis);

        // For each view, the box around all its outlines is found. Every point is then shifted so
        // the left edge is at x = 0, flipped so y grows upward from the lowest point, and
        // multiplied by scale, in place. Example: minx 100, maxy 450 and scale 2 turn (120, 400)
        // into (40, 100).
        for(int n=0;n<3;n++){
            double maxy = -Integer.MAX_VALUE;
            double miny = Integer.MAX_VALUE;
            double maxx = -Integer.MAX_VALUE;
            double minx = Integer.MAX_VALUE;
            Point2d p = null;
            for(int i = 0; i < sil[n].size(); i++){
                ArrayList lines = (ArrayList)sil[n].get(i);
                for(int j = 0; j < lines.size(); j++){
                    ArrayList line = (ArrayList)lines.get(j);
                    for(int k = 0; k < line.size(); k++){
                        p = (Point2d)line.get(k);
                        if(p.x > maxx){
                            maxx = p.x;
                        }
                        if(p.x < minx){
                            minx = p.x;
                        }
                        if(p.y > maxy){
                            maxy = p.y;
                        }
                        if(p.y < miny){
                            miny = p.y;
                        }
                    }
                }
            }
            for(int i = 0; i < sil[n].size();i++){
                ArrayList lines = (ArrayList)sil[n].get(i);
                for(int j = 0; j < lines.size(); j++){
                    ArrayList line = (ArrayList)lines.get(j);
                    for(int k = 0; k < line.size(); k++){
                        p = (Point2d)line.get(k);
                        p.x -= minx;
                        p.y = maxy-p.y;
                        p.scale(scale);
                    }
                }
            }
        }
        // Clearing getting stops paint from drawing the captured frame.
        getting = false;
        return sil;
    }

    /**
	 * get outline
     * @param img BufferedImage
     * @return outline
     */
    public ArrayList getOutline(BufferedImage img)
    {
        // Traces the outlines of img's zero-first-band region and returns them as smoothed Point2d
        // polylines in pixel coordinates. A coarse scan finds the region's box, then a pass over
        // 2-pixel cells emits edge segments that addLine joins into polylines. Collinear points
        // are then dropped, and a 3-point moving average smooths each polyline.
        ArrayList lines = new ArrayList();
        int [][] col = new int[4][3];
        int h = img.getHeight();
        int w = img.getWidth();
        int minx = Integer.MAX_VALUE;
        int maxx = -Integer.MAX_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxy = -Integer.MAX_VALUE;
        boolean found = false;
        // The box scan skips a 10-pixel border, samples every 5th pixel in both directions, and
        // ignores getPixel errors.
        int margin1 = 10;
        int gridsize = 5;
        for(int i = margin1; i < h-margin1; ){
            found = false;
            for(int j = margin1; j < w-margin1; ){
                try{
                    img.getRaster().getPixel(j,i,col[0]);
                    if(col[0][0] == 0){
                        found = true;
                        if(j > maxx){
                            maxx = j;
                        }
                        if(j < minx){
                            minx = j;
                        }
                    }
                }catch(Exception e){
                }
                j += gridsize;
            }
            if(found){
                if(i > maxy){
                    maxy = i;
                }
                if(i < miny){
                    miny = i;
                }
            }
            i += gridsize;
        }
        // The box is padded by 30 on each side and clamped to the image. With no body pixel, minx
        // stays near Integer.MAX_VALUE and maxx near -Integer.MAX_VALUE, so the cell loops never
        // run and an empty list is returned.
        int margin = 30;
        maxx += margin;
        maxy += margin;
        minx -= margin;
        miny -= margin;
        if(maxx > w){
            maxx = w;
        }
        if(maxy > h){
            maxy = h;
        }
        if(minx < 0){
            minx = 0;
        }
        if(miny < 0){
            miny = 0;
        }

        // Cell corners are 2 pixels apart: col[0] is (x, j), col[1] (x+2, j), col[2] (x+2, j+2)
        // and col[3] (x, j+2). The top pair is carried over from the previous cell's bottom pair,
        // so each step reads only two new pixels; each column's carry is seeded from row miny.
        for(int x = minx; x < maxx-2; x += 2){
            img.getRaster().getPixel(x+2,miny,col[2]);
            img.getRaster().getPixel(x,miny,col[3]);
            for(int j = miny; j < maxy-2; j += 2){
                try{
                    col[0][0] = col[3][0];
                    col[1][0] = col[2][0];
                    img.getRaster().getPixel(x+2,j+2,col[2]);
                    img.getRaster().getPixel(x,j+2,col[3]);
                    // Each of the 16 inside/outside patterns, where inside means a zero first
                    // band, emits segments between edge midpoints: left (x, j+1), top (x+1, j),
                    // right (x+2, j+1) and bottom (x+1, j+2). Example: only the top two corners
                    // inside gives left to right; only col[0] outside gives top to left. All-in or
                    // all-out gives no segment.
                    if(col[0][0] == 0){
                        if(col[1][0] == 0){
                            if(col[2][0] == 0){
                                if(col[3][0] != 0){
                                    addLine(lines,x,j+1,x+1,j+2);
                                }
                            }else{
                                if(col[3][0] == 0){
                                    addLine(lines,x+1,j+2,x+2,j+1);
                                }else{
                                    addLine(lines,x,j+1,x+2,j+1);
                                }
                            }
                        }else{
                            if(col[2][0] == 0){
                                if(col[3][0] == 0){
                                    addLine(lines,x+1,j,x+2,j+1);
                                }else{
                                    // The two diagonal patterns emit two separate segments each.
                                    addLine(lines,x+1,j,x+2,j+1);
                                    addLine(lines,x,j+1,x+1,j+2);
                                }
                            }else{
                                if(col[3][0] == 0){
                                    addLine(lines,x+1,j,x+1,j+2);
                                }else{
                                    addLine(lines,x+1,j,x,j+1);
                                }
                            }
                        }
                    }else{
                        if(col[1][0] == 0){
                            if(col[2][0] == 0){
                                if(col[3][0] == 0){
                                    addLine(lines,x+1,j,x,j+1);
                                }else{
                                    addLine(lines,x+1,j,x+1,j+2);
                                }
                            }else{
                                if(col[3][0] == 0){
                                    addLine(lines,x,j+1,x+1,j);
                                    addLine(lines,x+1,j+2,x+2,j+1);
                                }else{
                                    addLine(lines,x+1,j,x+2,j+1);
                                }
                            }
                        }else{
                            if(col[2][0] == 0){
                                if(col[3][0] == 0){
                                    addLine(lines,x,j+1,x+2,j+1);
                                }else{
                                    addLine(lines,x+1,j+2,x+2,j+1);
                                }
                            }else{
                                if(col[3][0] == 0){
                                    addLine(lines,x,j+1,x+1,j+2);
                                }else{
                                }
                            }
                        }
                    }
                }catch(Exception e){
                }
            }
        }
        // Removes the middle of any three consecutive points that form a vertical run, a
        // horizontal run, or two equal steps; for example, (0,1), (1,2), (2,3) loses (1,2). The
        // check then continues from the kept earlier point, so a long straight run shrinks to its
        // two ends.
        for(int j = 0; j < lines.size(); j++){
            ArrayList line = (ArrayList)lines.get(j);
            Point2d prev = null;
            Point2d prevprev = null;
            Point2d p = null;
            for(int k = 0; k < line.size(); k++){
                prevprev = prev;
                prev = p;
                p = (Point2d)line.get(k);
                if(prevprev != null){
                    if(prev.x-prevprev.x == 0 && p.x-prev.x == 0
                       || prev.y-prevprev.y == 0 && p.y-prev.y == 0
                       || (prev.x-prevprev.x) == (p.x-prev.x) && (prev.y-prevprev.y) == (p.y-prev.y))
                    {
                        line.remove(k-1);
                        k--;
                        prev = prevprev;
                    }
                }
            }
        }
        // smooth outlines with a moving average
        int n = 1;
        // n = 1 gives a 3-point averaging window.
        Point2d [] pts = new Point2d[2*n+1];
        ArrayList outLines = new ArrayList();
        for(int lineIndex = 0; lineIndex < lines.size(); lineIndex++){
            ArrayList line = (ArrayList)lines.get(lineIndex);
            // A closed polyline repeats its first point at the end; the duplicate is dropped so
            // the circular average counts each point once.
            Point2d p1 = (Point2d)line.get(0);
            Point2d p2 = (Point2d)line.get(line.size()-1);
            if(p1.equals(p2)){
                line.remove(0);
            }
            ArrayList newLine = new ArrayList();
            int ptnum = line.size();
            // The window starts at indices ptnum-1, 0 and 1 and slides by one per output point,
            // wrapping around, so output j averages points j-1, j and j+1. Example: (0,0), (2,0),
            // (2,2) gives a first point of ((2+0+2)/3, (2+0+0)/3) = (1.33, 0.67).
            for(int j = 0; j < 2*n+1; j++){
                pts[j] = (Point2d)line.get((j-n+ptnum)%ptnum);
            }
            for(int j = 0; j < line.size(); j++){
                double sumx = 0.0;
                double sumy = 0.0;
                for(int k = 0; k < 2*n+1; k++){
                    sumx += pts[k].x;
                    sumy += pts[k].y;
                }
                sumx = sumx/(2.0*n+1.0);
                sumy = sumy/(2.0*n+1.0);
                newLine.add(new Point2d(sumx,sumy));
                for(int k = 0; k < 2*n; k++){
                    pts[k] = pts[k+1];
                }
                pts[2*n] = (Point2d)line.get((j+n+1)%ptnum);
            }
            outLines.add(newLine);
        }

        return outLines;
    }

    /**
	 * add a line
     * @param lines lines
     * @param x1 x-coordinate of one point of a line
     * @param y1 y-coordinate of one point of a line
     * @param x2 x-coordinate of another point of the line
     * @param y2 y-coordinate of another point of the line
     */
    private void addLine(ArrayList lines, int x1, int y1, int x2, int y2)
    {
        // Attaches segment (x1,y1)-(x2,y2) to the first polyline with one of those points at
        // either end, extending that end by the other point. With no match it starts a new
        // two-point polyline. The integer coordinates compare exactly with the stored doubles.
        boolean found = false;
        for(int i = 0; i < lines.size(); i++){
            ArrayList line = (ArrayList)lines.get(i);
            Point2d p1 = (Point2d)line.get(0);
            Point2d p2 = (Point2d)line.get(line.size()-1);
            if(p1.x == x1 && p1.y == y1){
                line.add(0,new Point2d(x2,y2));
                found = true;
                break;
            }else if(p1.x == x2 && p1.y == y2){
                line.add(0,new Point2d(x1,y1));
                found = true;
                break;
            }
            else if(p2.x == x1 && p2.y == y1){
                line.add(new Point2d(x2,y2));
                found = true;
                break;
            }
            else if(p2.x == x2 && p2.y == y2){
                line.add(new Point2d(x1,y1));
                found = true;
                break;
            }
        }
        // After an extension, two polylines may now share an end. Each polyline i is merged into
        // the first later polyline j sharing an end, adding i's other points reversed or in order
        // so the chain stays continuous, and i is marked for removal.
        if(found){
            Point2d p = null;
            boolean [] del = new boolean[lines.size()];
            for(int i = 0; i < lines.size(); i++){
                del[i] = false;
                ArrayList line = (ArrayList)lines.get(i);
                Point2d p1 = (Point2d)line.get(0);
                Point2d p2 = (Point2d)line.get(line.size()-1);
                for(int j = i+1; j < lines.size(); j++){
                    ArrayList line2 = (ArrayList)lines.get(j);
                    Point2d p3 = (Point2d)line2.get(0);
                    Point2d p4 = (Point2d)line2.get(line2.size()-1);
                    boolean found2 = false;
                    if(p1.equals(p3)){
                        for(int k = 1; k < line.size(); k++){
                            p = (Point2d)line.get(k);
                            line2.add(0,p);
                        }
                        found2 = true;
                    }else if(p2.equals(p3)){
                        for(int k = line.size()-2; k >= 0; k--){
                            p = (Point2d)line.get(k);
                            line2.add(0,p);
                        }
                        found2 = true;
                    }else if(p1.equals(p4)){
                        for(int k = 1; k < line.size(); k++){
                            p = (Point2d)line.get(k);
                            line2.add(p);
                        }
                        found2 = true;
                    }else if(p2.equals(p4)){
                        for(int k = line.size()-2; k >= 0; k--){
                            p = (Point2d)line.get(k);
                            line2.add(p);
                        }
                        found2 = true;
                    }
                    if(found2){
                        del[i] = true;
                        break;
                    }
                }
            }
            // The loop runs over the original positions; subtracting removed keeps each index
            // valid after earlier removals. Example: with three polylines and marks on 0 and 2,
            // index 0 is removed first, then index 1.
            int removed = 0;
            for(int i = 0; i < lines.size()+removed; i++){
                if(del[i]){
                    lines.remove(i-removed);
                    removed++;
                }
            }
        }else{
            ArrayList line = new ArrayList();
            line.add(new Point2d(x1,y1));
            line.add(new Point2d(x2,y2));
            lines.add(line);
        }
    }

    /**
	 * get the center of the bounding box of a silhouette from BufferedImage
     * @param img BufferedImage
     * @return the center of the silhouette
     */
    private Point getSilhouetteCG(BufferedImage img)
    {
        // Returns the center of the bounding box of zero-first-band pixels, sampled on a grid of
        // roughly 30 by 30. Rows advance by w/30 and columns by h/30; for example, 600 x 400 steps
        // rows by 20 and columns by 13. Integer division rounds the midpoint down.
        Point cg = new Point();
        int [] col = new int[3];
        int h = img.getHeight();
        int w = img.getWidth();
        int xint = w/30;
        int yint = h/30;
        int minx = Integer.MAX_VALUE;
        int maxx = -Integer.MAX_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxy = -Integer.MAX_VALUE;
        boolean found = false;
        for(int i = 0; i < h;){
            found = false;
            for(int j = 0; j < w;){
                try{
                    img.getRaster().getPixel(j,i,col);
                    if(col[0] == 0){
                        found = true;
                        if(j > maxx){
                            maxx = j;
                        }
                        if(j < minx){
                            minx = j;
                        }
                    }
                }catch(Exception e){
                }
                j += yint;
            }
            if(found){
                if(i > maxy){
                    maxy = i;
                }
                if(i < miny){
                    miny = i;
                }
            }
            i += xint;
        }
        cg.x = minx + (maxx-minx)/2;
        cg.y = miny + (maxy-miny)/2;
        return cg;
    }

        /**
		 * output dxf file with silhouette
         * @param fname file name
         * @param segmentLines silhouette
         */
    public void writeDXF(String fname, ArrayList segmentLines)
    {
        // Writes every polyline of every entry in segmentLines, shaped like one getSilouette view
        // list, as a 2D DXF POLYLINE with VERTEX and SEQEND entities in the ENTITIES section.
        // These sit between fixed header, table and footer text. Each entity gets the next
        // hexadecimal handle after group 5, starting at 0x10.
        String header =
                "  0\n" +
                "SECTION\n" +
                "  2\n" +
                "HEADER\n" +
                "  9\n" +
                "$EXTMIN\n" +
                " 10\n" +
                "0\n" +
                " 20\n" +
                "0\n" +
                "  9\n" +
                "$EXTMAX\n" +
                " 10\n" +
                "841\n" +
                " 20\n" +
                "594\n" +
                "  9\n" +
                "$LIMMIN\n" +
                " 10\n" +
                "0\n" +
                " 20\n" +
                "0\n" +
                "  9\n" +
                "$LIMMAX\n" +
                " 10\n" +
                "841\n" +
                " 20\n" +
                "594\n" +
                "  9\n" +
                "$LTSCALE\n" +
                " 40\n" +
                "1\n" +
                "  9\n" +
                "$HANDSEED\n" +
                "  5\n";
        // The tables section declares one layer besides the default; every entity written below is
        // placed on layer 0 through group 8.
        String header2 =
                "0\n" +
                "ENDSEC\n" +
                "  0\n" +
                "SECTION\n" +
                "  2\n" +
                "TABLES\n" +
                "  0\n" +
                "TABLE\n" +
                "  2\n" +
                "LAYER\n" +
                " 70\n" +
                "    2\n" +
                "  0\n" +
                "LAYER\n" +
                "  2\n" +
                "HumanMotion\n" +
                " 70\n" +
                "   64\n" +
                " 62\n" +
                "    7\n" +
                "  6\n" +
                "CONTINUOUS\n" +
                "  0\n" +
                "ENDTAB\n" +
                "  0\n" +
                "ENDSEC\n" +
                "  0\n" +
                "SECTION\n" +
                "  2\n" +
                "BLOCKS\n" +
                "  0\n" +
                "ENDSEC\n" +
                "  0\n" +
                "SECTION\n" +
                "  2\n" +
                "ENTITIES\n";
        String polyline1 = "  0\n" + "POLYLINE\n" + "  5\n";
        // Group 66 value 1 says vertex entities follow, and group 70 value 1 flags each polyline
        // as closed.
        String polyline2 = "\n" +
                "100\n" +
                "AcDbEntity\n" +
                "  8\n" +
                "0\n" +
                "100\n" +
                "AcDb2dPolyline\n" +
                " 66\n" +
                "     1\n" +
                " 10\n" +
                "0.0\n" +
                " 20\n" +
                "0.0\n" +
                " 30\n" +
                "0.0\n" +
                "70\n" +
                "     1\n";
        String vertex1 = "  0\n" + "VERTEX\n" + "  5\n";
        String vertex2 = "\n" +
                "100\n" +
                "AcDbEntity\n" +
                "  8\n" +
                "0\n" +
                "100\n" +
                "AcDbVertex\n" +
                "100\n" +
                "AcDb2dVertex\n";
        String footer = "  0\n" +
                "ENDSEC\n" +
                "  0\n" +
                "SECTION\n" +
                "  2\n" +
                "OBJECTS\n" +
                "  0\n" +
                "ENDSEC\n" +
                "  0\n" +
                "SECTION\n" +
                "  2\n" +
                "THUMBNAILIMAGE\n" +
                "  0\n" +
                "ENDSEC\n" +
                "  0\n" +
				"EOF";
        // maxseq goes into $HANDSEED and must exceed every handle used: two per polyline (POLYLINE
        // and SEQEND), one per vertex, plus one. Example: a single 3-point polyline uses handles
        // 0x10 to 0x14, and maxseq comes out as 0x16.
        int seq = 0x10;
        int maxseq = seq;
        for(int i = 0; i < segmentLines.size(); i++){
            ArrayList lines = (ArrayList)segmentLines.get(i);
            maxseq += 2*lines.size();
            for(int j = 0; j < lines.size(); j++){
                ArrayList line = (ArrayList)lines.get(j);
                maxseq += line.size();
            }
        }
        maxseq++;
        Point2d p = null;
        try{
            File f = new File(fname);
            BufferedWriter writer = new BufferedWriter(new FileWriter(f));
            writer.write(header);
            writer.write(toHex(maxseq)+'\n');
            writer.write(header2);
            for(int n = 0; n < segmentLines.size(); n++){
                ArrayList lines = (ArrayList)segmentLines.get(n);
                for(int i = 0; i < lines.size(); i++){
                    ArrayList line = (ArrayList)lines.get(i);
                    writer.write(polyline1);
                    writer.write(toHex(seq++));
                    writer.write(polyline2);
                    for(int j = 0; j < line.size(); j++){
                        p = (Point2d)line.get(j);
                        writer.write(vertex1);
                        writer.write(toHex(seq++));
                        writer.write(vertex2);
                        // Each vertex gets the outline x and y with z = 0, written in Java's
                        // default double formatting.
                        writer.write(" 10\n" + p.x + "\n 20\n" + p.y + "\n 30\n0.0\n");
                    }
                    writer.write("  0\nSEQEND\n  5\n" + toHex(seq++) + "\n100\nAcDbEntity\n  8\n0\n");
                }
            }
            writer.write(footer);
            writer.close();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private String toHex(int num)
    {
        // Produces uppercase hexadecimal without leading zeros, built by the recursive helper
        // below.
        return toHex(num,"");
    }

        private String toHex(int num, String s)
        {
    	// Prepends the digit for num % 16 and recurses on num / 16 until num reaches 0. Example:
    	// 22 yields "6", then 1 yields "16".
    	if(num == 0) {
    	    return s;
    	}else
    	{
    		int n = num%16;
    		switch(n){
    			case  0: s = '0'+s; break;
    			case  1: s = '1'+s; break;
    			case  2: s = '2'+s; break;
    			case  3: s = '3'+s; break;
    			case  4: s = '4'+s; break;
    			case  5: s = '5'+s; break;
    			case  6: s = '6'+s; break;
    			case  7: s = '7'+s; break;
    			case  8: s = '8'+s; break;
    			case  9: s = '9'+s; break;
    			case 10: s = 'A'+s; break;
    			case 11: s = 'B'+s; break;
    			case 12: s = 'C'+s; break;
    			case 13: s = 'D'+s; break;
    			case 14: s = 'E'+s; break;
    			case 15: s = 'F'+s; break;
    		}
    	    return toHex(num/16, s);
    	}
        }

        /**
		 * invokes when this component is resized
         * @param ce ComponentEvent
         */
    public void componentResized(ComponentEvent ce)
    {
    	// The gizmo's vertical offset depends on the canvas aspect ratio, so it is recomputed on
    	// every resize.
    	updateAxis();
	}

	/**
	 * invokes when this component is moved
     * @param ce ComponentEvent
     */
    public void componentMoved(ComponentEvent ce)
    {
    }

        /**
		 * invokes when this component is shown
         * @param ce ComponentEvent
         */
    public void componentShown(ComponentEvent ce)
    {
    }

        /**
		 * invokes whein this component is hidden
         * @param ce ComponentEvent
         */
    public void componentHidden(ComponentEvent ce)
    {
    }

    /**
	 * stop View3DPanel to render
     */
    public void stopRenderer()
    {
        // Pauses only the on-screen canvas; the off-screen canvases render on demand through
        // renderOffScreenBuffer.
        canvas.stopRenderer();
    }

    /**
	 * start View3DPanel to render
     */
    public void startRenderer()
    {
        canvas.startRenderer();
    }

        /**
		 * switch xy axis on or off
         * @param sel if true switch on; if false switch off
         */
    public void switchXY(boolean sel){
        if(sel){
            // Child 0 is the grid group that createAxis added; the XZ and YZ methods below follow
            // the same rule.
            XYSwitch.setWhichChild(0);
        }
        else{
            XYSwitch.setWhichChild(Switch.CHILD_NONE);
        }
    }

    /**
	 * switch xz axis on or off
     * @param sel if true switch on; if false switch off
     */
    public void switchXZ(boolean sel){
        if(sel){
            XZSwitch.setWhichChild(0);
        }
        else{
            XZSwitch.setWhichChild(Switch.CHILD_NONE);
        }
    }

    /**
	 * switch yz axis on or off
     * @param sel if true switch on; if false switch off
     */
    public void switchYZ(boolean sel){
        if(sel){
            YZSwitch.setWhichChild(0);
        }
        else{
            YZSwitch.setWhichChild(Switch.CHILD_NONE);
        }
    }

    /**
	 * switch axis on or off
     * @param sel if true switch on; if false switch off
     */
    public void switchAxis(boolean sel){

        System.out.println("switchAxis Start");
        // CHILD_ALL shows all three arms at once; the current gizmo transform is printed to
        // standard output.
        if( sel ){

            Transform3D sp = new Transform3D();
			axisTrans.getTransform(sp);
            System.out.println("addAxis == "+sp );

            System.out.println("switchAxis sel Start");

            axisSwitch.setWhichChild(Switch.CHILD_ALL);
            System.out.println("switchAxis sel End");
        }else{
            axisSwitch.setWhichChild(Switch.CHILD_NONE);
        }
        System.out.println("switchAxis ENd");
    }

    /**
	 * change projection policy
	 * @param type if 0 set PERSPECTIVE_PROJECTION; otherwise set PARALLEL_PROJECTION
     */
    public void changeProjectionPolicy(int type){
        // 0 selects perspective and any other value selects parallel projection. The platform
        // transform is then reapplied, which also refreshes the gizmo.
        if(type == 0){
            universe.getViewer().getView().setProjectionPolicy(View.PERSPECTIVE_PROJECTION);
        }else{
            universe.getViewer().getView().setProjectionPolicy(View.PARALLEL_PROJECTION);
        }
        ViewingPlatform viewing = universe.getViewingPlatform();
        viewing.getViewPlatformTransform().getTransform(viewTransform);
        updateViewTransformGroup(viewTransform);
    }

    /**
	 * move a camera to make front view
     */
    public void frontCamera(){
        // Each preset places the camera 5 units from the origin on one axis, looking at the
        // origin, and refreshes the gizmo directly. The front preset sits at z = 5 with no
        // rotation, without the 0.3 height of the start pose.
        viewTransform = new Transform3D();
        viewTransform.setTranslation( new Vector3d(0.0,0.0,5.0) );
        viewTransformGroup.setTransform( viewTransform );
        updateAxis();
    }

    /**
	 * move a camera to make left side view
     */
    public void leftCamera(){
        viewTransform = new Transform3D();
        // rotY(-PI/2) turns the view direction from -z to +x, facing the origin from x = -5.
        viewTransform.rotY( -Math.PI/2.0 );
        viewTransform.setTranslation( new Vector3d(-5.0,0.0,0.0) );
        viewTransformGroup.setTransform( viewTransform );
        updateAxis();
    }

    /**
	 * move a camera to make right side view
     */
    public void rightCamera(){
        viewTransform = new Transform3D();
        // rotY(PI/2) turns the view direction to -x, facing the origin from x = 5.
        viewTransform.rotY( Math.PI/2.0 );
        viewTransform.setTranslation( new Vector3d(5.0,0.0,0.0) );
        viewTransformGroup.setTransform( viewTransform );
        updateAxis();
    }

    /**
	 * move a camera to make top view
     */
    public void topCamera(){
        viewTransform = new Transform3D();
        // rotX(-PI/2) turns the view direction to -y, looking down from y = 5.
        viewTransform.rotX( -Math.PI/2.0 );
        viewTransform.setTranslation( new Vector3d(0.0,5.0,0.0) );
        viewTransformGroup.setTransform( viewTransform );
        updateAxis();
    }

    /**
	 * change rotation center to center of motion body
     */
    public void centerCamera(){
        // Keeps the camera's rotation R and its distance d to the body translation of
        // topPoints[0], but moves the camera to body + R * (0, 0, d), so it looks straight at the
        // body. Example: body at (1, 0, 0) and an unrotated camera at (4, 0, 4) give d = 5 and a
        // new camera at (1, 0, 5).
        TransformGroup transGroup = frame.topPoints[0].getTranslationGroup();
        Transform3D trans = new Transform3D();
        transGroup.getTransform(trans);
        Transform3D tmpbodytrans = new Transform3D();
        transGroup.getTransform(tmpbodytrans);
        Transform3D tmptrans = new Transform3D();
        viewTransformGroup.getTransform(tmptrans);
        Matrix3d mat = new Matrix3d();
        Matrix3d prevrot = new Matrix3d();
        Vector3d prevtrans = new Vector3d();
        Vector3d prevbtrans = new Vector3d();
        Transform3D tmprot = new Transform3D();
        tmptrans.get(prevrot,prevtrans);
        tmpbodytrans.get(prevbtrans);
        mat.setIdentity();
        tmptrans.set(mat);
        tmptrans.setTranslation(prevbtrans);
        tmprot.set(mat);
        tmprot.setRotation(prevrot);
        // tmprot becomes T(body) * R here, and T(body) * R * T(0, 0, d) after the second multiply.
        tmprot.mul(tmptrans,tmprot);
        tmptrans.set(mat);
        // Only the length of camera minus body is kept; the direction is replaced by the view's
        // own z axis.
        prevtrans.sub(prevtrans,prevbtrans);
        tmptrans.set(prevtrans);
        tmptrans.setTranslation(new Vector3d(0.0d,0.0d,prevtrans.length()));
        tmprot.mul(tmprot,tmptrans);
        viewTransformGroup.setTransform(tmprot);
        updateAxis();
    }

        /**
         * change the grid scale and rebuild the grids
         * @param scale grid scale
         */
    public void changeScale(float scale)
    {
    	// Each grid is rebuilt with a fresh Switch, because the new Axis adds its grid to whatever
    	// switch the field holds, and the old switch keeps the old branch as its parent.
    	// Visibility is read from the old switch first and reapplied, since createAxis sets its
    	// own default.
    	this.gridScale = scale;
    	boolean sel = this.XZSwitch.getWhichChild() != Switch.CHILD_NONE;
    	this.XZSwitch = new Switch();
    	this.XZSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
    	this.XZSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
    	// Removal relies on ALLOW_DETACH on the Axis branch and CHILDREN_WRITE on
    	// sceneBranchGroup; adding the new branch relies on CHILDREN_EXTEND.
    	this.sceneBranchGroup.removeChild(XZAxis.getBranchGroup());
    	this.XZAxis = new Axis(0, this.gridScale);
    	this.sceneBranchGroup.addChild(XZAxis.getBranchGroup());
    	if(sel)
    	{
    		this.XZSwitch.setWhichChild(0);
    	}else{
    		this.XZSwitch.setWhichChild(Switch.CHILD_NONE);
    	}

    	// The XY grid, and then the YZ grid, go through the same sequence.
    	sel = this.XYSwitch.getWhichChild() != Switch.CHILD_NONE;
    	this.XYSwitch = new Switch();
    	this.XYSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
    	this.XYSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
    	this.sceneBranchGroup.removeChild(this.XYAxis.getBranchGroup());
    	this.XYAxis = new Axis(1, this.gridScale);
    	this.sceneBranchGroup.addChild(XYAxis.getBranchGroup());
    	if(sel)
    	{
    		this.XYSwitch.setWhichChild(0);
    	}else{
    		this.XYSwitch.setWhichChild(Switch.CHILD_NONE);
    	}

    	sel = this.YZSwitch.getWhichChild() != Switch.CHILD_NONE;
    	this.YZSwitch = new Switch();
    	this.YZSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
    	this.YZSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
    	this.sceneBranchGroup.removeChild(this.YZAxis.getBranchGroup());
    	this.YZAxis = new Axis(2, this.gridScale);
    	this.sceneBranchGroup.addChild(this.YZAxis.getBranchGroup());
    	if(sel)
    	{
    		this.YZSwitch.setWhichChild(0);
    	}else{
    		this.YZSwitch.setWhichChild(Switch.CHILD_NONE);
    	}
    }

	/**
	 * get grid scale
	 * @return grid scale
	 */
	public float getGridScale()
	{
		return this.gridScale;
	}
}
