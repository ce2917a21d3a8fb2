/*
 * Turns marker positions from a TRCFileFormat recording into rotation matrices for named body
 * segments and a scaled pelvis position. Positions used for these results come through
 * GetLinearAssistantInterval, which turns a time into a fractional frame at 60 per unit of time,
 * blends the two surrounding frames and reorders the axes to (x, z, -y). The Calc3Point methods
 * pick marker pairs through SegmentJointOrderList and SegmentConstituteOrder and build orthonormal
 * frames whose columns are the X, Y and Z axes. GetMatrix3dSegment then combines a segment's frame
 * with its parent's frame through CalcRotaryAngleLine. DemandPertinenceTime tracks the current
 * whole frame and turns the shared trace flag idubugchangeFlag on only when that frame changes, so
 * console output follows the last call to it.
 */
package core;

import java.math.BigDecimal;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import melneren.CoordinatesParam;
import melneren.TRCFileFormat;

/*
 * ////////////////////////////////////////////////////////////////////////////
 * // クラス名	：　FromTrcToConvert
 * // 目　的	：　trcデータからロボットデータに変換する為のベースクラス。マーカーID、マーカー座標の取出を行う。
 * //
 * // 共通管理	：　なし
 * ////////////////////////////////////////////////////////////////////////////
 */
public class FromTrcToConvert   
{
	/**
	 * Holds the shared instance that getInstance creates on first use. It is separate from any
	 * object built directly with the public constructors.
	 */
	private static FromTrcToConvert self = null;
	/*
	 * //ロボット体の各部位番号定義(サブモジュール側の部位に対応する体部位)
	 */
	public static final int SEGEMENTID_NONE                     = 0;
	/**
	 * Segment IDs serve as row indices into SegmentConstituteOrder, which has rows 0 to 16, and
	 * into SegmentJointOrderList, which has rows 0 to 14.
	 */
	public static final int SEGEMENTID_NECK                     = 1;
	public static final int SEGEMENTID_ABDOMEN                  = 2;
	public static final int SEGEMENTID_RUPARM                   = 3;
	public static final int SEGEMENTID_RLOWARM                  = 4;
	public static final int SEGEMENTID_RHAND                    = 5;
	public static final int SEGEMENTID_RUPLEG                   = 6;
	public static final int SEGEMENTID_RLOWLEG                  = 7;
	public static final int SEGEMENTID_RFOOT                    = 8;
	public static final int SEGEMENTID_LUPARM                   = 9;
	public static final int SEGEMENTID_LLOWARM                  = 10;
	public static final int SEGEMENTID_LHAND                    = 11;
	public static final int SEGEMENTID_LUPLEG                   = 12;
	public static final int SEGEMENTID_LLOWLEG                  = 13;
	public static final int SEGEMENTID_LFOOT                    = 14;
	/**
	 * IDs 15 and 16 have rows in SegmentConstituteOrder but none in SegmentJointOrderList, so they
	 * cannot be passed as segmentIDNum to the Calc3Point methods.
	 */
	public static final int SEGEMENTID_RLOWLEG1                 = 15;
	public static final int SEGEMENTID_LLOWLEG1                 = 16;
	/**
	 * Selects the side of a joint. Calc3PointMatrix3d reads SegmentJointOrderList column partsNum
	 * + 1, so NUM0 picks the segment's own row and NUM1 picks the row named as its parent.
	 */
	public static final int TRCSEGMENTPARTS_NUM0                = 0;
	public static final int TRCSEGMENTPARTS_NUM1                = 1;

	//各部位毎の2つの軸を得る為に必要なマーカーIDを指定する（添字はセグメントID）
	private int[][] SegmentConstituteOrder = {
	                                            { 1,43,2,43 },     /* NONE          */
	                                            { 1, 43, 2, 43 }, /* NECK          */
	                                            { 43, 34, 12, 4 }, /* ABDOMEN       */
	                                            { 4, 7, 6, 7 },/* RUPARM        */
	                                            { 7, 9, 7, 8 }, /* RLOWARM       */
	                                            { 9, 11, 10, 11 }, /* RHAND         */
	                                            { 36, 38, 22, 38 }, /* RUPLEG        */
	                                            { 38, 40, 24, 40 }, /* RLOWLEG       */ 
	                                            { 27, 26, 40, 26 }, /* RFOOT         */
	                                            { 12, 14, 13, 14 }, /* LUPARM        */
	                                            { 14, 16, 14, 15 },/* LLOWARM       */
	                                            { 16, 18, 17, 18 }, /* LHAND         */
	                                            { 37, 39, 28, 39 },/* LUPLEG        */
	                                            {39,41,30,41 }, /* LLOWLEG       */
	                                            {33,32,41,32}, /* LFOOT         */
	                                            { 36, 38, 22, 38 } ,/* RLOWLEG1      */ 
	                                            { 37, 39, 28, 39 }, /* LLOWLEG1      */ 
	                                           };

	/*
	 * 体の各部位に対してジョイントの回転軸の並びを指定する。但し、同じ部位の回転を1列で行うものとし、その並べ方は基準となる親側の回転軸から並べる。
	 */
	public static final int TRCSEGMENTPARTS_ZYXAXIS           	= 0;
	/**
	 * The shown code stores these axis-order values in column 0 of SegmentJointOrderList. Every
	 * lookup shown reads only columns 1 and 2.
	 */
	public static final int TRCSEGMENTPARTS_ZXYAXIS           	= 1;

	/**
	 * Each row is {axis order, own segment, parent segment} and is indexed by segment ID. For
	 * example, row RLOWARM sends NUM1 to RUPARM.
	 */
	private int[][] SegmentJointOrderList;
	   	
	/**
	 * Source of every marker position. The data constructor replaces it with the caller's object.
	 */
	public   TRCFileFormat trcPublicFileFormat; 
	/**
	 * Whole frame last seen by DemandPertinenceTime, compared against the next result to decide
	 * whether tracing switches on.
	 */
	private  int idubugchangeNum;
	/**
	 * Gates all console tracing in this class. DemandPertinenceTime is the only method that
	 * changes it after construction.
	 */
	private  boolean idubugchangeFlag;
	/**
	 * Set to true by the data constructor. The no-argument constructor leaves it false.
	 */
	public boolean btrcFileFormatFlag;
	/**
	 * Frame count parsed from the file. DemandPertinenceTime clamps its input below this value,
	 * and the count stays 0 after the no-argument constructor.
	 */
	private int priTotalFrame;
	/**
	 * Records the last segment name passed to GetMatrix3dSegment.
	 */
	private String  DebugCheckStr;
	   	
	public double ipTotalFrame;
	/**
	 * Lower whole frame used by the most recent GetLinearAssistantInterval call. It is overwritten
	 * on every position read.
	 */
	public int fromtrcFrame;
	Matrix3d Matrix3dSegment0;
	Matrix3d Matrix3dSegment1;
	
	/**
	 * Frame count exposed through GetTrcTotalFrame. Only the data constructor sets it, through
	 * SetTrcTotalFrame.
	 */
	public int fttcTotalFrame;
	
	/**
	 * Last truncated frame returned by DemandPertinenceTime.
	 */
	private int ipertframenum;
	
	/**
	 * The method is synchronized, so concurrent first calls still create a single instance. That
	 * instance comes from the no-argument constructor, so it starts with an empty TRCFileFormat, a
	 * frame count of 0 and btrcFileFormatFlag false.
	 */
	public synchronized static FromTrcToConvert getInstance(){
        if(self == null){
            self = new FromTrcToConvert();
        }
        
        return self;
    }

	/*
	 * ////////////////////////////////////////////////////////////////////////////
	 * // 関数名	：　FromTrcToConvert()
	 * // 目　的	：　コンストラクタ。
	 * //--------------------------------------------------------------------------
	 * // 変　数	：　無し	
	 * //--------------------------------------------------------------------------
	 * // 戻り値	：　無し
	 * ////////////////////////////////////////////////////////////////////////////
	 */
    public FromTrcToConvert()
    {  
    	/* [0]:回転軸の並び [1]:ジョイントA側のセグメントNo [2]:ジョイントB側のセグメントNo（添字はセグメントID） */
    	SegmentJointOrderList = new int[][] {
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_NECK,    SEGEMENTID_ABDOMEN },	/* NONE */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_NECK,    SEGEMENTID_ABDOMEN },	/* NECK */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_ABDOMEN, SEGEMENTID_ABDOMEN },	/* ABDOMEN */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_RUPARM,  SEGEMENTID_ABDOMEN },	/* RUPARM */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_RLOWARM, SEGEMENTID_RUPARM },	/* RLOWARM */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_RHAND,   SEGEMENTID_RLOWARM },	/* RHAND */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_RUPLEG,  SEGEMENTID_ABDOMEN },	/* RUPLEG */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_RLOWLEG, SEGEMENTID_RUPLEG },	/* RLOWLEG */
    			{ TRCSEGMENTPARTS_ZXYAXIS, SEGEMENTID_RFOOT,   SEGEMENTID_RLOWLEG },	/* RFOOT */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_LUPARM,  SEGEMENTID_ABDOMEN },	/* LUPARM */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_LLOWARM, SEGEMENTID_LUPARM },	/* LLOWARM */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_LHAND,   SEGEMENTID_LLOWARM },	/* LHAND */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_LUPLEG,  SEGEMENTID_ABDOMEN },	/* LUPLEG */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_LLOWLEG, SEGEMENTID_LUPLEG },	/* LLOWLEG */
    			{ TRCSEGMENTPARTS_ZXYAXIS, SEGEMENTID_LFOOT,   SEGEMENTID_LLOWLEG },	/* LFOOT */
    	};
    	 
      // Only the lookup table, the format object and the matrices are set up here. The frame
      // counts stay 0 and the format flag stays false.
      trcPublicFileFormat = new TRCFileFormat();
      Matrix3dSegment0 = new Matrix3d();
      Matrix3dSegment1 = new Matrix3d();
      ipertframenum = 0;
    }
  
    public FromTrcToConvert(TRCFileFormat trcFileFormat)
    {

    	/* [0]:回転軸の並び [1]:ジョイントA側のセグメントNo [2]:ジョイントB側のセグメントNo（添字はセグメントID） */
    	SegmentJointOrderList = new int[][] {
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_NECK,    SEGEMENTID_ABDOMEN },	/* NONE */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_NECK,    SEGEMENTID_ABDOMEN },	/* NECK */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_ABDOMEN, SEGEMENTID_ABDOMEN },	/* ABDOMEN */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_RUPARM,  SEGEMENTID_ABDOMEN },	/* RUPARM */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_RLOWARM, SEGEMENTID_RUPARM },	/* RLOWARM */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_RHAND,   SEGEMENTID_RLOWARM },	/* RHAND */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_RUPLEG,  SEGEMENTID_ABDOMEN },	/* RUPLEG */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_RLOWLEG, SEGEMENTID_RUPLEG },	/* RLOWLEG */
    			{ TRCSEGMENTPARTS_ZXYAXIS, SEGEMENTID_RFOOT,   SEGEMENTID_RLOWLEG },	/* RFOOT */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_LUPARM,  SEGEMENTID_ABDOMEN },	/* LUPARM */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_LLOWARM, SEGEMENTID_LUPARM },	/* LLOWARM */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_LHAND,   SEGEMENTID_LLOWARM },	/* LHAND */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_LUPLEG,  SEGEMENTID_ABDOMEN },	/* LUPLEG */
    			{ TRCSEGMENTPARTS_ZYXAXIS, SEGEMENTID_LLOWLEG, SEGEMENTID_LUPLEG },	/* LLOWLEG */
    			{ TRCSEGMENTPARTS_ZXYAXIS, SEGEMENTID_LFOOT,   SEGEMENTID_LLOWLEG },	/* LFOOT */
    	};
    	
        trcPublicFileFormat = new TRCFileFormat();
        Matrix3dSegment0 = new Matrix3d();
        Matrix3dSegment1 = new Matrix3d();
        ipertframenum = 0;
        
        // From here on, every marker read uses the caller's loaded data.
        trcPublicFileFormat = trcFileFormat;
        /*get file totalFrame */
        String strTotalFrame = trcPublicFileFormat.GetTotalFrame();
        // Integer.parseInt throws NumberFormatException if the stored count is null or not a plain
        // decimal integer, and construction then fails.
        int iTotalFrame = Integer.parseInt(strTotalFrame);
        // Keeps a private copy of the count that DemandPertinenceTime uses for clamping.
        priTotalFrame = Integer.parseInt(strTotalFrame);
        System.out.print("FromTrcToConvert iTotalFrame: " + String.valueOf(iTotalFrame) + "\n");      
        // Publishes the same count through fttcTotalFrame for GetTrcTotalFrame.
        this.SetTrcTotalFrame(iTotalFrame);
     
        btrcFileFormatFlag = true;
        // Tracing starts at frame 0 and switched off. The first DemandPertinenceTime call that
        // lands on a nonzero frame turns it on.
        idubugchangeNum  = 0;
		idubugchangeFlag = false;
    	
    }

    /**
     * Reads one marker at a whole frame, with no interpolation.
     */
    public Vector3d GetAfterConvertVec3d(int markerID,int frameNum)
    {
        // TRCFileFormat fills this holder in place for the given whole frame, and nothing is
        // blended between frames.
        CoordinatesParam coordinatesParam = new CoordinatesParam();
        trcPublicFileFormat.GetMarkerPosition( coordinatesParam, frameNum, markerID );
        
        if(idubugchangeFlag){
        	System.out.print("GetAfterConvertVec3d\t\tMarkerID:\t" + String.valueOf(markerID) +
        			"\tX:\t" + String.valueOf(coordinatesParam.m_dXPos)+
                "\tY:\t" + String.valueOf(coordinatesParam.m_dYPos)+	
                "\tZ:\t" + String.valueOf(coordinatesParam.m_dZPos) + "\n");
        }
        
        // The axes are reordered as in GetLinearAssistantInterval, so a TRC position of (1, 2, 3)
        // comes back as (1, 3, -2).
        double x = coordinatesParam.m_dXPos;
        double y = coordinatesParam.m_dZPos;
        double z  = - coordinatesParam.m_dYPos;
       
        Vector3d val = new Vector3d(x,y,z);
        return val;
    }

    
    
    /**
     * Returns the floor frame from the last GetLinearAssistantInterval call, or 0 if no call has
     * happened yet.
     */
    public int GetFromTrcFrame()
    {
    	return fromtrcFrame;
    }

    
    public double TetTotalTrcFrame()
    {
    	return ipTotalFrame;
    }

    
   
    public Vector3d GetLinearAssistantInterval(int markerID,double time)
    {
        // The time is scaled by 60 to get a fractional frame index. For example, 2.0 becomes frame
        // 120.0.
        double frameIndex = 0 ;
                
        /*TRC data(60fps): upsideinverse: xy=zx   Platform: upsideinverse:  zx=yz*/
		frameIndex = time * 60.0;
		/*Linear assistant*/
        double frame0 = Math.floor( frameIndex );
        // Example: time 0.525 gives index 31.5. Frames 31 and 32 are read with weight 0.5, and
        // the result is their midpoint. On a whole index floor and ceil are equal, so the same
        // frame is read twice and the offset is 0.
        double frame1 = Math.ceil( frameIndex );
       
        // Stores the lower frame for GetFromTrcFrame. Every Calc3Point method and GetVector3dWaist
        // update it through this call.
        fromtrcFrame = (int)frame0;
        
        CoordinatesParam coordinatesParam0 = new CoordinatesParam();
        CoordinatesParam coordinatesParam1 = new CoordinatesParam();
        
        // Both reads go straight to TRCFileFormat, so callers must keep the time at or above zero
        // and low enough that the ceiling frame exists in the data.
        trcPublicFileFormat.GetMarkerPosition( coordinatesParam0, (int)frame0, markerID );
        trcPublicFileFormat.GetMarkerPosition( coordinatesParam1, (int)frame1, markerID );

		Vector3d vectorC = new Vector3d();
		
		// The offset runs from 0 up to, but not including, 1. It weights how far the result moves
		// from frame0 toward frame1.
		double offsetFrame = frameIndex - frame0;
		// The delta between the two frames is taken per axis before scaling, which gives the
		// standard blend p0 + (p1 - p0) * t.
		vectorC.x = coordinatesParam1.m_dXPos - coordinatesParam0.m_dXPos;
		vectorC.y = coordinatesParam1.m_dYPos - coordinatesParam0.m_dYPos;
		vectorC.z = coordinatesParam1.m_dZPos - coordinatesParam0.m_dZPos;
	    
		Vector3d  tempCoordinate = new Vector3d();
	    
	    tempCoordinate.x = coordinatesParam0.m_dXPos + vectorC.x * offsetFrame ;
	    tempCoordinate.y = coordinatesParam0.m_dYPos + vectorC.y * offsetFrame;
	    tempCoordinate.z = coordinatesParam0.m_dZPos + vectorC.z * offsetFrame ;
	     
	    // Reorders the axes to (x, z, -y). For example, a blended (10, 20, 30) becomes (10, 30,
	    // -20).
	    Vector3d val = new Vector3d(tempCoordinate.x,tempCoordinate.z,-tempCoordinate.y);//座標系変更　
	     
	    return val;
    }
    
 
    
  
    /**
     * Returns the straight-line distance between two points. For example, (0, 0, 0) and (3, 4, 0)
     * give 5.
     */
    private double Calcu2PointLength( Vector3d v1,Vector3d v2)
    {
    	double myvalus = 0.0;
        double x = v1.x - v2.x;
        double y = v1.y - v2.y;
        double z = v1.z - v2.z;
        myvalus = (x * x) + (y * y) + (z * z);
        
        double value = Math.sqrt(myvalus);
        return value; 
    }

    
    /**
     * Returns the Euclidean length of a single vector. For example, (0, 3, 4) gives 5.
     */
    private double CalcVectorLength( Vector3d v1)
    {
    	double myvalus = 0.0;
        
        myvalus =  v1.x*v1.x + v1.y*v1.y + v1.z*v1.z;
        
        double value = Math.sqrt( myvalus);
        return value;
    }

   

    
    /**
     * Returns v1 minus v2, a vector pointing from v2 toward v1. The Calc3Point methods rely on
     * this direction when they turn marker pairs into axes.
     */
    private Vector3d Calcu2PointDiff(Vector3d v1 , Vector3d v2)
    {
    	Vector3d v3d = new Vector3d();
        v3d.x = v1.x - v2.x;
        v3d.y = v1.y - v2.y;
        v3d.z = v1.z - v2.z;

        return v3d;
  }
   
   //外積を求める

    
        private Vector3d Calcu2Vec3dOuterProduct( Vector3d v1, Vector3d v2)
        {
        	// Computes the cross product v1 × v2.
        	Vector3d v3d = new  Vector3d();
            
    	   // Each component goes through a float cast, so the stored doubles carry only float
    	   // precision.
    	   v3d.x =(float)((v1.y * v2.z) - (v1.z * v2.y));
           v3d.y =(float)((v1.z * v2.x) - (v1.x * v2.z));
           v3d.z =(float)((v1.x * v2.y) - (v1.y * v2.x));
            
           return v3d;
        }

    
       
        /**
         * Returns a copy scaled to unit length and leaves the input unchanged. A zero vector gives
         * 0/0, so every component becomes NaN.
         */
        private Vector3d CalcuVec3dNorma( Vector3d v1)
        {
        	Vector3d newVector3d = new  Vector3d();
        	
        	 double x = v1.x;
             double y = v1.y;
             double z = v1.z;
             double len = Math.sqrt( x*x + y*y + z*z );

        	newVector3d.x = v1.x / len;
        	newVector3d.y = v1.y / len;
        	newVector3d.z = v1.z / len;
           
            return newVector3d;
        }

       
     
    /**
     * Returns transpose(m3d2) × m3d1, and mulNormalize re-orthonormalizes the product. For
     * orthonormal frames the transpose is the inverse, so the result expresses the child frame
     * m3d1 in the axes of the parent frame m3d2. Swapping the arguments gives the inverse
     * rotation, and equal frames give the identity.
     */
    private Matrix3d CalcRotaryAngleLine(Matrix3d m3d1,Matrix3d m3d2)
    {
    	Matrix3d m3d = new  Matrix3d();
    	Matrix3d m3d3 = new  Matrix3d();
        
        m3d3.transpose(m3d2);
        
        // SEGEMENTID_NONE has no name branch, so these traces print an empty part name.
        DebugPrintMatrix3d(m3d1, "CalcRotaryAngleLine m3d1:\n", SEGEMENTID_NONE, TRCSEGMENTPARTS_NUM0);
        DebugPrintMatrix3d(m3d2, "CalcRotaryAngleLine m3d2:\n", SEGEMENTID_NONE, TRCSEGMENTPARTS_NUM0);
        DebugPrintMatrix3d(m3d3, "CalcRotaryAngleLine m3d3:\n", SEGEMENTID_NONE, TRCSEGMENTPARTS_NUM0);
        
        m3d.mulNormalize(m3d3,m3d1);
        
        DebugPrintMatrix3d(m3d, "CalcRotaryAngleLine m3d Normalize:\n", SEGEMENTID_NONE, TRCSEGMENTPARTS_NUM0);
        
        return m3d;
    }

    
    /**
     * The name lookup runs before the flag is checked. A segment ID outside 0 to 16 or a part
     * index outside 0 to 3 therefore throws even when nothing would be printed.
     */
    private void DebugPrintMatrix3d(Matrix3d myRot, String debugStr,int segmentIDNum,int partsNum)
    {
        String DebugStr = "";

        DebugStr = DebugSegmentJointNameStr(segmentIDNum,partsNum);
       
        if(idubugchangeFlag){
        	System.out.print("TRC DebugPrintMatrix3d DebugStr:" + debugStr + ":: Parts:" + DebugStr + " partsNum==" + String.valueOf(partsNum) + "\n");
        	System.out.print("0: [" + String.valueOf(myRot.getElement(0, 0)) +","+String.valueOf(myRot.getElement(0, 1)) +","+
                    String.valueOf(myRot.getElement(0, 2)) + "]\n");
                           
            System.out.print("1: [" + String.valueOf(myRot.getElement(1, 0)) +","+String.valueOf(myRot.getElement(1, 1)) +","+
                    String.valueOf(myRot.getElement(1, 2)) + "]\n");
                           
            System.out.print("2: [" + String.valueOf(myRot.getElement(2, 0)) + ","+String.valueOf(myRot.getElement(2, 1)) +","+
                    String.valueOf(myRot.getElement(2, 2)) + "]\n");
                           
            System.out.print("TRC DebugPrintMatrix3d Debug: End \n\n");
        }
    }
    
   
    /**
     * Prints only when tracing is on and the segment is LUPLEG. Calls for any other segment still
     * perform the name lookup and its bounds check.
     */
    private void DebugPrintVector3d(Vector3d V3d, String debugStr,int segmentIDNum,int partsNum)
    {
         String DebugStr  = "";

         DebugStr = DebugSegmentJointNameStr(segmentIDNum,partsNum);
   
         if((idubugchangeFlag)&&(segmentIDNum == SEGEMENTID_LUPLEG)){
        	 System.out.print("TRC DebugPrintVector3d Parts:" + DebugStr + " partsNum==" + String.valueOf(partsNum) + ":: Debug:" + debugStr + "\n");
             
        	 System.out.print("V3d: "+ String.valueOf(V3d.x) + ","+ String.valueOf(V3d.y)+
            		"," + String.valueOf(V3d.z) + "\n");
         }
    }

    
        /**
         * Maps a segment ID to the name used in trace lines. IDs 0, 15 and 16 give an empty
         * string, and ABDOMEN gives "Abdomen" rather than the "Hips" key that GetMatrix3dSegment
         * accepts.
         */
        private String  DebugSegmentJointNameStr(int segmentIDNum,int partsNum)
        {
           String DebugStr = "";

           // The table read throws ArrayIndexOutOfBoundsException for out-of-range arguments,
           // which is why every debug printer needs valid indices.
           int segDegNum = SegmentConstituteOrder[segmentIDNum][partsNum];

           if(segmentIDNum == SEGEMENTID_NECK)
           {
               DebugStr = "Neck";
           }else if(segmentIDNum == SEGEMENTID_ABDOMEN)
           {
               DebugStr = "Abdomen";
           }else if(segmentIDNum == SEGEMENTID_RUPARM)
           {
              DebugStr = "RightUpArm";
           }else if(segmentIDNum == SEGEMENTID_RLOWARM)
              {
              DebugStr = "RightLowArm";
          }else if(segmentIDNum == SEGEMENTID_RHAND)
            {
            DebugStr = "RightHand";
        	}else if(segmentIDNum == SEGEMENTID_LUPARM)
            {
            DebugStr = "LeftUpArm";
        	}else if(segmentIDNum == SEGEMENTID_LLOWARM)
            {
            DebugStr = "LeftLowArm";
        	}else if(segmentIDNum == SEGEMENTID_LHAND)
            {
            DebugStr = "LeftHand";
        	}else if(segmentIDNum == SEGEMENTID_RUPLEG)
            {
            DebugStr = "RightUpLeg";
        	}else if(segmentIDNum == SEGEMENTID_RLOWLEG)
            {
            DebugStr = "RightLowLeg";
        	}else if(segmentIDNum == SEGEMENTID_RFOOT)
            {
            DebugStr = "RightFoot";
        	}else if(segmentIDNum == SEGEMENTID_LUPLEG)
            {
            DebugStr = "LeftUpLeg";
        	}else if(segmentIDNum == SEGEMENTID_LLOWLEG)
            {
            DebugStr = "LeftLowLeg";
        	}else if(segmentIDNum == SEGEMENTID_LFOOT)
            {
            DebugStr = "LeftFoot";
        	}
           
          return DebugStr;    
     }

     
     private Matrix3d Calc3PointMatrix3d(int segmentIDNum,int partsNum,double time)
     {
    	 	 // Picks the segment whose markers build the frame: column 1 is the segment itself for
    	 	 // NUM0, and column 2 is its parent for NUM1. For example, RLOWARM with NUM1 gives
    	 	 // RUPARM, whose markers are {4, 7, 6, 7}.
    	 	 int segNum = SegmentJointOrderList[segmentIDNum][partsNum + 1];
    	 
             /*Y軸について*/
    	     Vector3d v3dy1 = new Vector3d();
             // Markers 0 and 1 of the row give the Y axis, pointing from marker 1 to marker 0.
             // With the RUPARM row above, that is marker 4 minus marker 7.
             v3dy1 = GetLinearAssistantInterval( SegmentConstituteOrder[segNum][0], time );
             Vector3d v3dy2 = new Vector3d();
             v3dy2 = GetLinearAssistantInterval( SegmentConstituteOrder[segNum][1], time );
             
             Vector3d v3dYAxis = new Vector3d();
             v3dYAxis = Calcu2PointDiff( v3dy1, v3dy2 );
         
             v3dYAxis.normalize();
             	
             DebugPrintVector3d( v3dy1, "Calc3PointMatrix3d  YAxis v3dy1:", segmentIDNum, partsNum );
             DebugPrintVector3d( v3dy2, "Calc3PointMatrix3d  YAxis v3dy2:", segmentIDNum, partsNum );
             DebugPrintVector3d( v3dYAxis, "Calc3PointMatrix3d  YAxis v3dYAxis:", segmentIDNum, partsNum );

             /*Z軸について*/
             Vector3d v3dz1 = new Vector3d();
             // Markers 2 and 3 give a helper direction that only has to lie in the segment's Y-Z
             // plane. With the RUPARM row, that is marker 6 minus marker 7.
             v3dz1 = GetLinearAssistantInterval( SegmentConstituteOrder[segNum][2], time );
             Vector3d v3dz2 = new Vector3d();
             v3dz2 = GetLinearAssistantInterval( SegmentConstituteOrder[segNum][3], time );

             Vector3d v3dZAxis1 = new Vector3d();
             v3dZAxis1 = Calcu2PointDiff( v3dz1,v3dz2 );
             
             v3dZAxis1.normalize();
             
             DebugPrintVector3d( v3dz1, "Calc3PointMatrix3d  ZAxis v3dz1:", segmentIDNum, partsNum );
             DebugPrintVector3d( v3dz2, "Calc3PointMatrix3d  ZAxis v3dz2:", segmentIDNum, partsNum );
             DebugPrintVector3d( v3dZAxis1, "Calc3PointMatrix3d  ZAxis  v3dZAxis1:", segmentIDNum, partsNum );
    
             Vector3d v3dXAxis = new Vector3d();
             // X is set to Y × helper, which makes it perpendicular to both. If the helper is
             // parallel to Y, the cross product is zero and normalizing it produces NaN axes.
             v3dXAxis.cross(v3dYAxis, v3dZAxis1);
             
             v3dXAxis.normalize();
             
             DebugPrintVector3d( v3dXAxis, "Calc3PointMatrix3d  XAxis2222  v3dXAxis:", segmentIDNum, partsNum );


             Vector3d v3dZAxis = new Vector3d();
             // Z is rebuilt as X × Y, so the three axes are mutually perpendicular and
             // right-handed while Y keeps its marker direction.
             v3dZAxis.cross(v3dXAxis, v3dYAxis);
             
             v3dZAxis.normalize();
           
             DebugPrintVector3d( v3dZAxis, "Calc3PointMatrix3d  ZAxis111  v3dZAxis:", segmentIDNum, partsNum );

            v3dYAxis.normalize();
            v3dZAxis.normalize();
            
   	    	v3dXAxis.normalize();
     
            // Matrix3d takes its values row by row, so this layout places X, Y and Z as the matrix
            // columns.
            Matrix3d m3d = new Matrix3d(  v3dXAxis.x ,  v3dYAxis.x,  v3dZAxis.x,
            							  v3dXAxis.y ,  v3dYAxis.y,  v3dZAxis.y,
                                          v3dXAxis.z ,  v3dYAxis.z,  v3dZAxis.z);
             
             DebugPrintMatrix3d( m3d, "Calc3PointMatrix3d m3d Normalize:", segmentIDNum, partsNum );
             
             return m3d;
     }

     
     private Matrix3d Calc3PointMatrix3dFoot( int segmentIDNum,int partsNum,double time)
     {
         // Uses the same row selection as Calc3PointMatrix3d. RFOOT with NUM0 uses its own row,
         // {27, 26, 40, 26}.
         int segNum = SegmentJointOrderList[segmentIDNum][partsNum + 1];

         /* Z軸について*/
         Vector3d v3dz1 = new Vector3d();
         // Here the first marker pair gives the Z axis instead of Y. For RFOOT that is marker 27
         // minus marker 26, and it is not normalized until the end.
         v3dz1 = GetLinearAssistantInterval( SegmentConstituteOrder[segNum][0], time );
         Vector3d v3dz2 = new Vector3d();
         v3dz2 = GetLinearAssistantInterval( SegmentConstituteOrder[segNum][1], time );

         Vector3d v3dZAxis = new Vector3d();
         v3dZAxis = Calcu2PointDiff( v3dz1, v3dz2 );
        
         DebugPrintVector3d( v3dZAxis, "Calc3PointMatrix3dFoot  ZAxis0000  v3dZAxis:", segmentIDNum, partsNum );

         /*Y軸について*/
         Vector3d v3dy1 = new Vector3d();
         // The second pair gives a helper for Y. For RFOOT that is marker 40 minus marker 26.
         v3dy1 = GetLinearAssistantInterval( SegmentConstituteOrder[segNum][2], time );
         Vector3d v3dy2 = new Vector3d();
         v3dy2 = GetLinearAssistantInterval( SegmentConstituteOrder[segNum][3], time );
         Vector3d v3dYAxis1 = new Vector3d();;
         v3dYAxis1 = Calcu2PointDiff( v3dy1, v3dy2 );
         
         DebugPrintVector3d( v3dYAxis1, "Calc3PointMatrix3dFoot  YAxis0000  v3dYAxis1:", segmentIDNum, partsNum );

         /*rotate Y Axis Line 90 degrees along with Z Axis*/
         Vector3d v3dXAxis = new Vector3d();
         
         // X is set to helper × Z. The inputs are still unnormalized, but only their directions
         // matter because every axis is normalized before the matrix is built.
         v3dXAxis.cross(v3dYAxis1, v3dZAxis);
         DebugPrintVector3d( v3dXAxis, "Calc3PointMatrix3dFoot  XAxis0000  v3dXAxis:", segmentIDNum, partsNum );

         Vector3d v3dYAxis = new Vector3d();
         // Y is rebuilt as Z × X, so Z keeps the marker direction and the frame stays
         // right-handed.
         v3dYAxis.cross(v3dZAxis, v3dXAxis);
         
         DebugPrintVector3d( v3dYAxis, "Calc3PointMatrix3dFoot  YAxis1111  v3dYAxis:", segmentIDNum, partsNum );

         v3dYAxis.normalize();
         v3dZAxis.normalize();
         
         v3dXAxis.normalize();
         
         Matrix3d m3d = new Matrix3d(  v3dXAxis.x ,  v3dYAxis.x,  v3dZAxis.x,
	                                   v3dXAxis.y ,  v3dYAxis.y,  v3dZAxis.y,
	                                   v3dXAxis.z ,  v3dYAxis.z,  v3dZAxis.z);
         
         DebugPrintMatrix3d( m3d, "Calc3PointMatrix3dFoot m3d Normalize:", segmentIDNum, partsNum );

         return m3d;

     }

     
     private Matrix3d Calc3PointMatrix3dWaist( double time)
     {
        // These values only feed the debug printers. Vector traces print only for LUPLEG, so here
        // only the matrix trace can appear.
        int segmentIDNum = SEGEMENTID_ABDOMEN;
        int partsNum = TRCSEGMENTPARTS_NUM1;

     	/*Y軸について*/
        Vector3d v3dz1 = new Vector3d();
        // The Y axis points from the mid-ASIS marker toward the mid-shoulder marker, using the
        // marker constants defined by TRCFileFormat.
        v3dz1 = GetLinearAssistantInterval( TRCFileFormat.MARKERID_V_Mid_Shoulder, time );
        Vector3d v3dz2 = new Vector3d();
        v3dz2 = GetLinearAssistantInterval( TRCFileFormat.MARKERID_V_Mid_ASIS, time );

        Vector3d v3dYAxis = new Vector3d();
        v3dYAxis = Calcu2PointDiff( v3dz1, v3dz2 );
        v3dYAxis.normalize();
        v3dYAxis.normalize();
         
         DebugPrintVector3d( v3dz1, "Calc3PointMatrix3dWaist  YAxis v3dz1:", segmentIDNum, partsNum );
         DebugPrintVector3d( v3dz2, "Calc3PointMatrix3dWaist  YAxis v3dz2:", segmentIDNum, partsNum );
         DebugPrintVector3d( v3dYAxis, "Calc3PointMatrix3dWaist  YAxis  v3dYAxis:", segmentIDNum, partsNum );

         /*X軸について*/
        
         Vector3d v3dx1 = new Vector3d();
         // The helper runs from the right shoulder marker to the left shoulder marker and sets
         // where X will lie.
         v3dx1 = GetLinearAssistantInterval( TRCFileFormat.MARKERID_L_Shoulder, time );
         Vector3d v3dx2 = new Vector3d();
         v3dx2 = GetLinearAssistantInterval( TRCFileFormat.MARKERID_R_Shoulder, time );
         Vector3d v3dXAxis1 = new Vector3d();;
         v3dXAxis1 = Calcu2PointDiff( v3dx1, v3dx2 );
         
         v3dXAxis1.normalize();
         
         DebugPrintVector3d( v3dx1, "Calc3PointMatrix3dWaist  XAxis v3dx1:", segmentIDNum, partsNum );
         DebugPrintVector3d( v3dx2, "Calc3PointMatrix3dWaist  XAxis v3dx2:", segmentIDNum, partsNum );
         DebugPrintVector3d( v3dXAxis1, "Calc3PointMatrix3dWaist  XAxis  v3dXAxis1:", segmentIDNum, partsNum );

         Vector3d v3dZAxis = new Vector3d();
         // Z is set to helper × Y, then X is rebuilt as Y × Z. This keeps Y along the trunk and
         // makes all three axes perpendicular.
         v3dZAxis.cross(v3dXAxis1, v3dYAxis);
         
         v3dZAxis.normalize();
         
         DebugPrintVector3d( v3dZAxis, "Calc3PointMatrix3dWaist  ZAxis777  v3dZAxis:", segmentIDNum, partsNum );
         Vector3d v3dXAxis = new Vector3d();
         v3dXAxis.cross(v3dYAxis, v3dZAxis);

         v3dXAxis.normalize();
         
         DebugPrintVector3d( v3dXAxis, "Calc3PointMatrix3dWaist  XAxis888  v3dXAxis:", segmentIDNum, partsNum );
         DebugPrintVector3d( v3dZAxis, "Calc3PointMatrix3dWaist  ZAxis  v3dZAxis:", segmentIDNum, partsNum );

         v3dYAxis.normalize();
         v3dZAxis.normalize();
         
         v3dXAxis.normalize();
         
         // The columns are X, Y and Z, as in the other frame builders, so GetMatrix3dSegment can
         // combine this frame with theirs.
         Matrix3d m3d = new Matrix3d(  v3dXAxis.x ,  v3dYAxis.x,  v3dZAxis.x,
					   v3dXAxis.y ,  v3dYAxis.y,  v3dZAxis.y,
					   v3dXAxis.z ,  v3dYAxis.z,  v3dZAxis.z);

         DebugPrintMatrix3d( m3d, "Calc3PointMatrix3dWaist m3d Normalize:", segmentIDNum, partsNum );

         return m3d;

     }

    
     public Vector3d GetVector3dWaist( double time)
     {
    	 Vector3d v3d = new Vector3d();
 		// Reads the pelvis-origin marker at the given time, blended and axis-reordered like every
 		// other point.
 		v3d = GetLinearAssistantInterval( TRCFileFormat.MARKERID_V_Pelvis_Origin, time );
 		// Each component is divided by 10. For example, (250, 900, -30) becomes (25, 90, -3).
 		v3d.x = v3d.x / 10;
 		v3d.y = v3d.y / 10;
 		v3d.z = v3d.z / 10;
 		if(idubugchangeFlag){
 		System.out.print("SegmentPointTopGo GetVector3dWaist11 v3d:: X:"+ String.valueOf(v3d.x) +" Y:"+
 						String.valueOf(v3d.y)+" Z:"+ String.valueOf(v3d.z)+"\n\n");
 		}
 		return v3d ;
     }
     
  

    
    
    /**
     * Returns a segment's rotation relative to its parent frame. Neck, both upper arms and both
     * upper legs are measured against the waist frame. Lower arms, hands, lower legs and feet are
     * measured against the frame of the parent row, built with NUM1. "Hips" returns the waist
     * frame itself, and an unmatched name returns the zero matrix that new Matrix3d() creates.
     */
    public Matrix3d GetMatrix3dSegment(String segmentStr,double time)
    {
    	Matrix3d m3d1 = new  Matrix3d();
        Matrix3d m3d2 = new  Matrix3d();
        Matrix3d val = new Matrix3d();

        int segmentIDNum = SEGEMENTID_ABDOMEN;
        
        DebugCheckStr = segmentStr;

        if ( segmentStr.equals("Neck")) {
            segmentIDNum = SEGEMENTID_NECK;
            m3d1 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM0, time );
            m3d2 = Calc3PointMatrix3dWaist( time );
            // For "Neck", the child frame comes from NECK markers {1, 43, 2, 43} and is expressed
            // in the waist frame.
            val = CalcRotaryAngleLine( m3d1, m3d2 );
        } else if( segmentStr.equals("Hips")) {
            segmentIDNum = SEGEMENTID_ABDOMEN;
          
            val = Calc3PointMatrix3dWaist( time );
        } else if( segmentStr.equals("RightUpArm")) {
            segmentIDNum = SEGEMENTID_RUPARM;
            m3d1 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM0, time );
            m3d2 = Calc3PointMatrix3dWaist( time );
            val = CalcRotaryAngleLine( m3d1, m3d2 );
        } else if( segmentStr.equals("RightLowArm")) {
            segmentIDNum = SEGEMENTID_RLOWARM;
            m3d1 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM0, time );
            // For "RightLowArm", NUM0 builds a frame from RLOWARM markers {7, 9, 7, 8} and NUM1
            // builds one from RUPARM markers {4, 7, 6, 7}. The result is transpose(parent) ×
            // child.
            m3d2 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM1, time );
            val = CalcRotaryAngleLine( m3d1, m3d2 );
        } else if( segmentStr.equals("RightHand")) {
            segmentIDNum = SEGEMENTID_RHAND;
            m3d1 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM0, time );
            m3d2 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM1, time );
            val = CalcRotaryAngleLine( m3d1, m3d2 );
        } else if( segmentStr.equals("LeftUpArm")) {
            segmentIDNum = SEGEMENTID_LUPARM;
            m3d1 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM0, time );
            m3d2 = Calc3PointMatrix3dWaist( time );
            val = CalcRotaryAngleLine( m3d1, m3d2 );
        } else if( segmentStr.equals("LeftLowArm")) {
            segmentIDNum = SEGEMENTID_LLOWARM;
            m3d1 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM0, time );
            m3d2 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM1, time );
            val = CalcRotaryAngleLine( m3d1, m3d2 );
        } else if( segmentStr.equals("LeftHand")) {
            segmentIDNum = SEGEMENTID_LHAND;
            m3d1 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM0, time );
            m3d2 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM1, time );
            val = CalcRotaryAngleLine( m3d1, m3d2 );
        }else if( segmentStr.equals("RightUpLeg")) {
            segmentIDNum = SEGEMENTID_RUPLEG;
            m3d1 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM0, time );
            m3d2 = Calc3PointMatrix3dWaist( time );
            val = CalcRotaryAngleLine( m3d1, m3d2 );
        } else if( segmentStr.equals("RightLowLeg")) {
            segmentIDNum = SEGEMENTID_RLOWLEG;
            m3d1 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM0, time );
            m3d2 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM1, time );
            val = CalcRotaryAngleLine( m3d1, m3d2 );
        } else if( segmentStr.equals("RightFoot")) {
            segmentIDNum = SEGEMENTID_RFOOT;
            // The foot's own frame uses the Foot builder, which takes Z from the first marker
            // pair. Its parent frame, the lower leg, uses the standard builder.
            m3d1 = Calc3PointMatrix3dFoot( segmentIDNum, TRCSEGMENTPARTS_NUM0, time );
            m3d2 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM1, time );
            val = CalcRotaryAngleLine( m3d1, m3d2 );
        } else if( segmentStr.equals("LeftUpLeg")) {
            segmentIDNum = SEGEMENTID_LUPLEG;
            m3d1 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM0, time );
            m3d2 = Calc3PointMatrix3dWaist( time );
            val = CalcRotaryAngleLine( m3d1, m3d2 );
        } else if( segmentStr.equals("LeftLowLeg")) {
            segmentIDNum = SEGEMENTID_LLOWLEG;
            m3d1 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM0, time );
            m3d2 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM1, time );
            val = CalcRotaryAngleLine( m3d1, m3d2 );
        } else if( segmentStr.equals("LeftFoot")) {
            segmentIDNum = SEGEMENTID_LFOOT;
            m3d1 = Calc3PointMatrix3dFoot( segmentIDNum, TRCSEGMENTPARTS_NUM0, time );
            m3d2 = Calc3PointMatrix3d( segmentIDNum, TRCSEGMENTPARTS_NUM1, time );
            val = CalcRotaryAngleLine( m3d1, m3d2 );
        }
      
      return val;
    }

    
 
    /**
     * Maps the same names that GetMatrix3dSegment accepts to segment IDs. Any other name,
     * including a case variant, gives SEGEMENTID_NONE.
     */
    private int GetSegmentIDNum(String segmentStr)
    {
        int num = SEGEMENTID_NONE;
        
        if(segmentStr.equals("Neck")){
	        
            num = SEGEMENTID_NECK;
        }else if(segmentStr.equals("Hips")){
           
        	num = SEGEMENTID_ABDOMEN;
        }else if(segmentStr.equals("RightUpArm")){
            
        	num = SEGEMENTID_RUPARM;
        }else if(segmentStr.equals("RightLowArm")){
        	 
            num = SEGEMENTID_RLOWARM;
       }else if(segmentStr.equals("RightHand")){
        	 
            num = SEGEMENTID_RHAND;
       }else if(segmentStr.equals("LeftUpArm")){
        	 
            num = SEGEMENTID_LUPARM;
       }else if(segmentStr.equals("LeftLowArm")){
        	 
            num =  SEGEMENTID_LLOWARM;
       }else if(segmentStr.equals("LeftHand")){
        	 
            num = SEGEMENTID_LHAND;
       }else if(segmentStr.equals("RightUpLeg")){
        	 
            num = SEGEMENTID_RUPLEG;
       }else if(segmentStr.equals("RightLowLeg")){
        	 
            num =  SEGEMENTID_RLOWLEG;
       }else if(segmentStr.equals("RightFoot")){
        	 
            num =  SEGEMENTID_RFOOT;
        }else if(segmentStr.equals("LeftUpLeg")){
        	 
            num = SEGEMENTID_LUPLEG;
       }else if(segmentStr.equals("LeftLowLeg")){
        	 
            num = SEGEMENTID_LLOWLEG;
       }else if(segmentStr.equals("LeftFoot")){
        	 
            num =  SEGEMENTID_LFOOT;
       }

     return num;
    }

   
        private void  SetTrcTotalFrame(int value)
       
        {
            fttcTotalFrame = value;
        }
     
    
        /**
         * Returns the count parsed by the data constructor, or 0 for an instance from getInstance.
         */
        public int GetTrcTotalFrame()
       
        {
           return fttcTotalFrame;
        }
        
 
        /**
         * Truncates a time value to a whole frame number and updates the trace state. A time of 0
         * first resets the stored frame, and a time at or past priTotalFrame is clamped to
         * priTotalFrame - 1. For example, with 300 frames, 412.5 becomes 299.
         */
        public int DemandPertinenceTime(double time)
      
        {
          if(time == 0)
          {
            ipertframenum = 0;
          }

          // With priTotalFrame at 0, as after the no-argument constructor, every time of 0 or more
          // becomes -1, and -1 is returned.
          if(time >= priTotalFrame)
          {
        	  time = priTotalFrame - 1;
          }

            if(trcPublicFileFormat != null)
            {
                // After every call idubugchangeNum matches ipertframenum, so this normally
                // switches tracing off until a new frame is found below. A reset by time 0 can
                // leave the two values different, and in that case the flag is kept.
                if (ipertframenum == idubugchangeNum){
                	idubugchangeFlag = false;
                }
                
                // Going through the decimal string avoids truncating a binary double
                // approximation. For example, 5.7 becomes 5. A NaN time makes the BigDecimal
                // constructor throw NumberFormatException.
                BigDecimal bi = new BigDecimal(String.valueOf(time)); 
                
                ipertframenum = bi.setScale(0,BigDecimal.ROUND_DOWN).intValue();//小数点以下切り捨て
                
                // Tracing turns on only when the frame differs from the last one. Moving from
                // frame 5 to a time of 6.2 enables it, and a later time of 6.9 turns it off again
                // at the check above.
                if (ipertframenum != idubugchangeNum){
                	idubugchangeFlag = true;
                	idubugchangeNum  = ipertframenum;
                }
            }
            
            
    		if(idubugchangeFlag){
    		 
    		System.out.print("\n Time == " + String.valueOf(time) + "\n");
    		System.out.print("ipertframenum == "+ String.valueOf(ipertframenum) + "\n\n");
    		}
    		
          return ipertframenum;  
     }
     

     
    /**
     * Reports the flag set by the data constructor or by SetTrcFileFormatFlag.
     */
    public boolean isTrcFileFormat()
     {
     	boolean  ret = false;

         if (btrcFileFormatFlag){
         	ret = true;
         }

         return ret;
     }

     
    /**
     * Overrides the data-present flag that isTrcFileFormat reports. It changes nothing else in the
     * object's state.
     */
    public void  SetTrcFileFormatFlag(boolean bflag)
    {
     	btrcFileFormatFlag = bflag;
    }
    
    
}
