/*
 * Wraps text into lines no wider than width in the small system font, and draws at most maxLines
 * of them, one font height apart. setText appends to the lines already held, so clear must be
 * called before replacing the text. Empty text adds no lines.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 按宽度自动换行的文字框, 最多显示 maxLines 行
public class TextBox {
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int width;
    private int maxLines;
    private int colour;
    private Vector lines = new Vector();

    public TextBox(int width, int maxLines, int colour) {
        this.width = width;
        this.maxLines = maxLines;
        this.colour = colour;
    }

    public void clear() {
        lines.removeAllElements();
    }

    public void setText(String text) {
        int start = 0;
        for (int end = 1; end <= text.length(); end++) {
            // Lines break greedily: the test measures from start through character end, so a line
            // ends just before the character that would overflow it. With width 10 and 4-pixel
            // characters, "abcdef" first yields "ab", because three characters measure 12.
            // Checking end == length first keeps the measurement inside the string.
            if (end == text.length() || font.substringWidth(text, start, end + 1 - start) > width) {
                lines.addElement(text.substring(start, end));
                start = end;
            }
        }
    }

    // centred: 每行以 x 为中心, 否则以 x 为左边
    public void draw(Graphics g, int x, int y, boolean centred) {
        g.setFont(font);
        g.setColor(colour);
        for (int i = 0; i < lines.size() && i < maxLines; i++) {
            g.drawString((String) lines.elementAt(i), x, y + i * font.getHeight(),
                    Graphics.TOP | (centred ? Graphics.HCENTER : Graphics.LEFT));
        }
    }
}
