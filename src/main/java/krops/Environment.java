package krops;

import javax.media.j3d.ColoringAttributes;

/**
 * <p>Description: 実行環境の定数</p>
 */
public class Environment
{
    /** ツールバーのアイコンのフォルダ（起動したフォルダからの相対パス） */
    public static final String KROPS_ICON = "icons/";

    /** 座標軸ラベルのシェーディングモード（ColoringAttributes の SHADE_ 定数） */
    public static final int SHADING_MODE = ColoringAttributes.SHADE_GOURAUD;
}
