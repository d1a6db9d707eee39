package com.bumptech.glide.load.engine.executor;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A Glide executor that decodes on the calling thread, so that tests load images in step with
 * the main looper. (Glide 4.9.0's own threads race with a view that reloads every few
 * milliseconds, as the rolling dice does: EngineResource.release then meets a null listener.)
 */
public final class DirectGlideExecutor extends AbstractExecutorService {
    public static GlideExecutor create() {
        return new GlideExecutor(new DirectGlideExecutor());
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }

    @Override
    public void shutdown() {
    }

    @Override
    public List<Runnable> shutdownNow() {
        return Collections.emptyList();
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        return true;
    }
}
