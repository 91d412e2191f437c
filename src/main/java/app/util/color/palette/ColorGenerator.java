package app.util.color.palette;

import java.util.Random;

/**
 * Hands out card colours: each nextColor() is picked at random from a fixed palette of medium
 * tones that keep white text readable.
 */
public class ColorGenerator {

    private static final int[] PALETTE = {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB,
            0xFF64B5F6, 0xFF4FC3F7, 0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784,
            0xFFAED581, 0xFFFF8A65, 0xFFD4E157, 0xFFFFB74D, 0xFFA1887F
    };

    private final Random random = new Random();

    public int nextColor() {
        return PALETTE[random.nextInt(PALETTE.length)];
    }
}
