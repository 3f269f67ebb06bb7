// 续关: 接受后战机以满生命值重新进入本关
public class RetryOffer {
    public static void accept() {
        // Only health is refilled; the score, the level and the charges are left as they are.
        Config.health = GameConstants.maxHealth;
    }
}
