package util;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * <p>Description: 共通の処理</p>
 */
public class Utils
{
    /**
     * 画像をJPEGファイルに書き出す。例外は表示するだけで投げない。
     * @param fileName ファイル名
     * @param img 画像
     */
    public static void outputJPEG(String fileName, BufferedImage img)
    {
        try{
            ImageIO.write(img, "jpg", new File(fileName));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
