/*
 * Keeps a time range and the active time for the frame's motion, and poses every body in the
 * frame's topPoints at each new time. setTimeRange must be called before stepping, because
 * selectPrevTime and selectNextTime clamp to that range, one 1/60 s frame at a time.
 */
package gui2d;

import gui3d.SegmentPointTop3D;

import lorraNor.BuildingResearchFrame;

/**
 * <p>Description: フレームの時刻（秒）を持ち、時刻を変えるたびに人体の姿勢を更新する</p>
 */
public class TimeSlider
{
    /** 1コマの時間（データは60コマ/秒） */
    private static final double FRAME_TIME = 1.0 / 60.0;

    private BuildingResearchFrame frame;
    private double startTime = 0.0;
    private double endTime = 0.0;
    private double activeTime = 0.0;

    /**
     * constructer
     * @param brf 姿勢を更新する人体を持つフレーム
     */
    public TimeSlider(BuildingResearchFrame brf)
    {
        frame = brf;
    }

    /**
     * 時刻の範囲を設定する
     * @param start 開始時刻
     * @param end 終了時刻
     */
    public void setTimeRange(double start, double end)
    {
        startTime = start;
        endTime = end;
    }

    public double getStartTime()
    {
        return startTime;
    }

    public double getEndTime()
    {
        return endTime;
    }

    public double getActiveTime()
    {
        return activeTime;
    }

    /**
     * 時刻を設定し、フレームの全ての人体をその時刻の姿勢にする。
     * 再生中のコマ（false）もそれ以外（true）も同じく姿勢を更新する。
     * @param time 時刻
     * @param adjusted 利用者が時刻を確定したときtrue、再生やスライダの追従ではfalse
     */
    public void setActiveTime(double time, boolean adjusted)
    {
        activeTime = time;
        // The array is read from the frame on each call, so a body that openMotion swaps in is
        // posed from the next call on.
        SegmentPointTop3D[] topPoints = frame.topPoints;
        for(int i = 0; i < topPoints.length; i++){
            topPoints[i].update(time);
        }
    }

    /** 1コマ戻す（開始時刻より前には戻らない） */
    public void selectPrevTime()
    {
        setActiveTime(Math.max(startTime, activeTime - FRAME_TIME), true);
    }

    /** 1コマ進める（終了時刻より後には進まない） */
    public void selectNextTime()
    {
        // Example: at 1.0 s with an end of 1.005 s, 1.0 + 1/60 is about 1.0167, so the time stops
        // at 1.005.
        setActiveTime(Math.min(endTime, activeTime + FRAME_TIME), true);
    }
}
