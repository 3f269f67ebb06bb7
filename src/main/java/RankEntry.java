/**
 * Holds the values of one rank record; SaveManager.loadAll returns arrays of them, and the callers
 * shown here read only getScore and getLevel. Every field starts at 0 or false and changes only
 * through its setter. shield, coins and kills have getters but no setters, so here they stay 0,
 * and paused can be set but not read.
 */
public class RankEntry 
{
    private int level;
    private int lives;
    private int health;
    private int score;
    private int ammo;
    private int bombs;
    private int shield;
    private int speed;
    private int power;
    private int coins;
    private int kills;
    private boolean paused = false;

    public int getScore()
    {
        return score;
    }

    public void setScore(int score)
    {
        this.score = score;
    }
    public int getLevel() {
        return level;
    }

    public int getLives() {
        return lives;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLives(int lives) {
        this.lives = lives;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getAmmo() {
        return ammo;
    }

    public void setAmmo(int ammo) {
        this.ammo = ammo;
    }

    public int getBombs() {
        return bombs;
    }

    public void setBombs(int bombs) {
        this.bombs = bombs;
    }

    public int getShield() {
        return shield;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getCoins() {
        return coins;
    }

    public int getKills() {
        return kills;
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }
}
