/*
 * Draws one frame of a horizontal strip of images: frame n is taken from x n × frameWidth, along
 * the top frameHeight rows. For the 30-pixel-wide ship, frame 2 is columns 60 to 89.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// 一张横排多帧的图片, 按帧号画出其中一帧
public class Icon {
    private Image image;
    private int frameWidth;
    private int frameHeight;

    public Icon(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public void draw(Graphics g, int x, int y, int frame) {
        g.drawRegion(image, frame * frameWidth, 0, frameWidth, frameHeight, Sprite.TRANS_NONE, x, y,
                Graphics.TOP | Graphics.LEFT);
    }
}
