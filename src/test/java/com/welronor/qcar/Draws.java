package com.welronor.qcar;

import com.welronor.utility.math;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Sets the draws that math.randomInt makes, per range size: each range hands out its values in
 * order and then repeats its last one; other ranges draw at random. The dice view's rolling faces
 * take no value from the queue.
 */
final class Draws extends Random {
    private static final Field RANDOM = randomField();

    private final Map<Integer, ArrayDeque<Integer>> mQueues = new HashMap<>();

    private Draws() {
        super(7);
    }

    /** randomInt(min, max) gives min + value for a range of size max - min. */
    static void on(int size, int... values) {
        Draws draws = current();
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int v : values) queue.add(v);
        synchronized (draws) {
            draws.mQueues.put(size, queue);
        }
    }

    static void reset() {
        install(null);
    }

    private static Draws current() {
        try {
            if (!(RANDOM.get(null) instanceof Draws)) install(new Draws());
            return (Draws) RANDOM.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void install(Random random) {
        try {
            RANDOM.set(null, random);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field randomField() {
        try {
            Field field = math.class.getDeclaredField("mRandom");
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public synchronized int nextInt(int bound) {
        ArrayDeque<Integer> queue = mQueues.get(bound);
        if (queue == null || queue.isEmpty() || rollingFace()) return super.nextInt(bound);
        return queue.size() > 1 ? queue.poll() : queue.peek();
    }

    private static boolean rollingFace() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (frame.getClassName().startsWith("com.welronor.qcar.view.DiceView")) return true;
        }
        return false;
    }
}
