import javax.microedition.lcdui.game.LayerManager;

// 关卡背景的图层组
public class SpriteStack extends LayerManager {
}
