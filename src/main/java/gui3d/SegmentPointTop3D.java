/*
 * Builds a 14-segment human figure as a chain of joint TransformGroups under one BranchGroup, and
 * poses it from a FromTrcToConvert motion. Each joint holds a Switch with its segment's shape and,
 * beside that Switch, the joints of its child segments, so a rotation set on a joint also carries
 * every segment below it. All shapes share one Appearance and one TransparencyAttributes, so
 * setTransparent changes the whole figure at once. A pose is set only by update; the constructor
 * calls it for time 0.
 */
package gui3d;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Sphere;

import core.FromTrcToConvert;

import java.util.ArrayList;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * <p>Description: モーションを再生する人体モデル</p>
 * 14のセグメントを関節ごとのTransformGroupで入れ子にし、FromTrcToConvertの回転で姿勢を決める。
 * 各セグメントは自分の関節から自分の座標系の -Y 方向に伸びる（頭は +Y、足は +Z）。
 * 寸法は身長約1.7mの成人で固定（シルエットの縮尺は getSilouette が身長から決める）。
 */
public class SegmentPointTop3D
{
    /** セグメント名（FromTrcToConvert.GetMatrix3dSegment の名前） */
    public static final String[] SEGMENT_NAMES = {
        "Hips", "Neck",
        "RightUpArm", "RightLowArm", "RightHand",
        "LeftUpArm", "LeftLowArm", "LeftHand",
        "RightUpLeg", "RightLowLeg", "RightFoot",
        "LeftUpLeg", "LeftLowLeg", "LeftFoot" };

    /** 親セグメントの番号（Hips はルート） */
    private static final int[] PARENT = { -1, 0, 0, 2, 3, 0, 5, 6, 0, 8, 9, 0, 11, 12 };

    /** 親の座標系での関節の位置 (m)。X は体の左、Y は上、Z は前 */
    private static final double[][] JOINT = {
        { 0.0, 0.0, 0.0 },                                      // 骨盤（ルート）
        { 0.0, 0.48, 0.0 },                                     // 両肩の間
        { -0.20, 0.48, 0.0 }, { 0.0, -0.30, 0.0 }, { 0.0, -0.26, 0.0 },  // 右肩、右肘、右手首
        { 0.20, 0.48, 0.0 }, { 0.0, -0.30, 0.0 }, { 0.0, -0.26, 0.0 },   // 左肩、左肘、左手首
        { -0.09, 0.0, 0.0 }, { 0.0, -0.44, 0.0 }, { 0.0, -0.43, 0.0 },   // 右股、右膝、右足首
        { 0.09, 0.0, 0.0 }, { 0.0, -0.44, 0.0 }, { 0.0, -0.43, 0.0 } };  // 左股、左膝、左足首

    /** 関節ごとのTransformGroup（[0] がルート） */
    private TransformGroup[] joints = new TransformGroup[SEGMENT_NAMES.length];

    /** セグメントごとのSwitch（そのセグメントの形状だけを持つ） */
    private ArrayList switches = new ArrayList();

    private BranchGroup branchGroup = new BranchGroup();

    /**
     * Shared by every shape through the one Appearance; setTransparent writes its mode and value
     * later.
     */
    private TransparencyAttributes transparency =
        new TransparencyAttributes(TransparencyAttributes.NONE, 0.0f);

    private FromTrcToConvert convert;

    /**
     * constructer
     * @param trcConvert 姿勢を求めるモーション
     */
    public SegmentPointTop3D(FromTrcToConvert trcConvert)
    {
        convert = trcConvert;
        // ライトを消すと黒く描かれるよう、照明を受けるMaterialにする（getSilouette は赤が0の画素を拾う）
        Appearance appearance = new Appearance();
        Color3f black = new Color3f(0.0f, 0.0f, 0.0f);
        Material material = new Material(new Color3f(0.3f, 0.3f, 0.35f), black,
                                         new Color3f(0.75f, 0.8f, 0.9f), new Color3f(0.3f, 0.3f, 0.3f), 20.0f);
        appearance.setMaterial(material);
        // Both write capabilities are set so that setTransparent can change mode and value after
        // the figure is in a live scene.
        transparency.setCapability(TransparencyAttributes.ALLOW_MODE_WRITE);
        transparency.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
        appearance.setTransparencyAttributes(transparency);
        int flags = Primitive.GENERATE_NORMALS;
        // 各セグメントの形状と、関節から見たその中心
        Node[] shapes = {
            new Box(0.15f, 0.24f, 0.09f, flags, appearance),
            new Sphere(0.11f, flags, appearance),
            new Cylinder(0.045f, 0.30f, flags, appearance),
            new Cylinder(0.04f, 0.26f, flags, appearance),
            new Box(0.025f, 0.09f, 0.045f, flags, appearance),
            new Cylinder(0.045f, 0.30f, flags, appearance),
            new Cylinder(0.04f, 0.26f, flags, appearance),
            new Box(0.025f, 0.09f, 0.045f, flags, appearance),
            new Cylinder(0.07f, 0.44f, flags, appearance),
            new Cylinder(0.055f, 0.43f, flags, appearance),
            new Box(0.05f, 0.04f, 0.13f, flags, appearance),
            new Cylinder(0.07f, 0.44f, flags, appearance),
            new Cylinder(0.055f, 0.43f, flags, appearance),
            new Box(0.05f, 0.04f, 0.13f, flags, appearance) };
        // Each offset is half the segment's length, so the shape runs from its own joint to the
        // next one. For example, the upper arm cylinder of height 0.30 sits at -0.15 and spans 0
        // to -0.30, where JOINT puts the elbow. The hips box of half height 0.24 spans 0 to 0.48,
        // where the neck joint is.
        double[][] centers = {
            { 0.0, 0.24, 0.0 }, { 0.0, 0.13, 0.0 },
            { 0.0, -0.15, 0.0 }, { 0.0, -0.13, 0.0 }, { 0.0, -0.09, 0.0 },
            { 0.0, -0.15, 0.0 }, { 0.0, -0.13, 0.0 }, { 0.0, -0.09, 0.0 },
            { 0.0, -0.22, 0.0 }, { 0.0, -0.215, 0.0 }, { 0.0, -0.04, 0.08 },
            { 0.0, -0.22, 0.0 }, { 0.0, -0.215, 0.0 }, { 0.0, -0.04, 0.08 } };
        // 子の関節はSwitchの横に掛けるので、Switch一つを表示すればそのセグメントだけが見える
        for(int i = 0; i < SEGMENT_NAMES.length; i++){
            joints[i] = new TransformGroup();
            // Read and write are needed because update reads the root's translation and rewrites
            // every joint while the scene is live.
            joints[i].setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
            joints[i].setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
            TransformGroup shapeTrans = new TransformGroup();
            Transform3D t3d = new Transform3D();
            t3d.setTranslation(new Vector3d(centers[i]));
            shapeTrans.setTransform(t3d);
            shapeTrans.addChild(shapes[i]);
            Switch sw = new Switch();
            sw.setCapability(Switch.ALLOW_SWITCH_READ);
            sw.setCapability(Switch.ALLOW_SWITCH_WRITE);
            sw.addChild(shapeTrans);
            // Child 0 is the Switch's only child, so the shape shows until a caller changes the
            // Switch through getSwitches.
            sw.setWhichChild(0);
            joints[i].addChild(sw);
            switches.add(sw);
            // Each PARENT entry is lower than its own index, so the parent joint already exists
            // when its child is attached.
            if(PARENT[i] < 0){
                branchGroup.addChild(joints[i]);
            }else{
                joints[PARENT[i]].addChild(joints[i]);
            }
        }
        // Detaching is allowed so that a later file can take this figure out of the scene.
        branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
        update(0.0);
    }

    /**
     * 姿勢を更新する
     * @param time 時刻（秒）。負なら全ての回転を単位行列にした直立の基準姿勢（移動量はそのまま）
     */
    public void update(double time)
    {
        Transform3D t3d = new Transform3D();
        Vector3d trans = new Vector3d();
        Matrix3d rot = new Matrix3d();
        // The root's current translation is read first, so a negative time keeps the figure where
        // it already stands.
        joints[0].getTransform(t3d);
        t3d.get(trans);
        for(int i = 0; i < SEGMENT_NAMES.length; i++){
            if(time >= 0.0){
                rot = convert.GetMatrix3dSegment(SEGMENT_NAMES[i], time);
            }else{
                rot.setIdentity();
            }
            if(i == 0){
                // ルートは腰の位置。GetVector3dWaist はcm単位なので0.01倍してmにする
                if(time >= 0.0){
                    trans = convert.GetVector3dWaist(time);
                    trans.scale(0.01);
                }
            }else{
                // Segments below the root always get their fixed offset from JOINT, whatever the
                // time.
                trans = new Vector3d(JOINT[i]);
            }
            // The rotation turns the segment about its joint, and the translation places that
            // joint in the parent's frame, so a rotation here adds to the rotations of all
            // ancestors.
            joints[i].setTransform(new Transform3D(rot, trans, 1.0));
        }
    }

    /**
     * 半透明にする
     * @param transparent trueなら半透明（通常の表示）、falseなら不透明（シルエット用）
     */
    public void setTransparent(boolean transparent)
    {
        // BLENDED at 0.5 draws the figure half see-through; NONE at 0.0 makes it opaque again.
        if(transparent){
            transparency.setTransparencyMode(TransparencyAttributes.BLENDED);
            transparency.setTransparency(0.5f);
        }else{
            transparency.setTransparencyMode(TransparencyAttributes.NONE);
            transparency.setTransparency(0.0f);
        }
    }

    /**
     * @return セグメントごとのSwitch（SEGMENT_NAMES の順）
     */
    public ArrayList getSwitches()
    {
        // The list itself is returned, and it holds the Switches that are in the scene, so
        // changing one changes the shown figure.
        return switches;
    }

    /**
     * @return ルートのTransformGroup（腰の位置と Hips の回転）
     */
    public TransformGroup getTranslationGroup()
    {
        return joints[0];
    }

    /**
     * @return この人体のBranchGroup（シーンに追加し、別のファイルを開くと切り離す）
     */
    public BranchGroup getBranchGroup()
    {
        return branchGroup;
    }
}
