import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

// 关卡背景的图块层
public class TiledSprite extends TiledLayer {
    public TiledSprite(int columns, int rows, Image image, int tileWidth, int tileHeight) {
        super(columns, rows, image, tileWidth, tileHeight);
    }
}
