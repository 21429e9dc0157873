/*
 * One shared java.util.Random; nextFloat returns a value in [0, 1).
 */
package welritor.dev.EngineCore;

/**
 * Общий генератор случайных чисел движка.
 */
public class Random {

    private static final java.util.Random random = new java.util.Random();

    private Random() {}

    public static float nextFloat() {
        return random.nextFloat();
    }
}
