/*
 * Holds a power-up's position and type, with display names in itemNames.
 */
package unnamed;

final class PowerUp {

    int posX;
    int posY;
    int type;
    public String[] itemNames = {"ball X 3", "Speed fast", "Speed Slow", "Base Size increase", "Base Size decrease", "Extra ball", "magnetic", "power ball", "Reduce chance", "gun", "Score x 2", "Score x 3", "Score x 5", "Score x 10"};

    public PowerUp(int x, int y, int type) {
        this.posX = x;
        this.posY = y;
        // Types 6, 9 and 7 become 10, 11 and 12, whose itemNames entries are the score multipliers
        // x2, x3 and x5; other types are kept.
        if (type == 6) {
            this.type = 10;
        } else if (type == 9) {
            this.type = 11;
        } else if (type == 7) {
            this.type = 12;
        } else {
            this.type = type;
        }
    }
}
