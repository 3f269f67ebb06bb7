// 触屏上的一块点击区域
public class Button {
    public int x;
    public int y;
    public int width;
    public int height;

    public Button(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(int px, int py) {
        // The bounds are half-open: a button at x 10 with width 20 covers px 10 to 29, so px 30
        // misses and two buttons that share an edge never both match.
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
