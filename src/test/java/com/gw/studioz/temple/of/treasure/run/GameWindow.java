/*
 * Starts TreasureGame in a real LWJGL3 window on its own daemon thread and lets tests talk to it
 * from their own thread. Every read or change of game state goes through call, which posts code to
 * the render thread and blocks for its result; waitFor, frames and the input helpers are built on
 * it. Input is injected by invoking the backend's private GLFW callbacks through reflection, while
 * buttonDown keeps polled touch state in step with those events.
 */
package com.gw.studioz.temple.of.treasure.run;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;
import com.engine.ui.Widget;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.lwjgl.glfw.GLFW;

/**
 * Test helper: runs the real game in an LWJGL3 window like DesktopLauncher's and feeds it input through
 * the backend's own GLFW callbacks, as a user's mouse and keys would. One window per JVM (surefire forks one
 * JVM per test class).
 */
public final class GameWindow {

    /**
     * Written by the test thread and read by the render thread, hence volatile.
     */
    private static volatile boolean buttonDown;

    private GameWindow() {
    }

    /** Starts the game with empty preferences (a new home folder) and waits until a screen of the given class shows. */
    public static void start(Class<?> screen) {
        try {
            // A fresh temp folder as home gives the first start empty preferences.
            System.setProperty("user.home", Files.createTempDirectory("home").toString());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Thread thread = new Thread(GameWindow::open, "game");
        // As a daemon, the thread never keeps the JVM alive after the tests.
        thread.setDaemon(true);
        thread.start();
        // A frame id above 0 means the first frame has rendered, so the app and graphics exist.
        waitFor(() -> Gdx.app != null && Gdx.graphics != null && Gdx.graphics.getFrameId() > 0, 60);
        waitForScreen(screen);
    }

    /** DesktopLauncher's window, with an input whose touched state follows the injected mouse button. */
    private static void open() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(800, 480);
        // The Lwjgl3Application constructor runs the game loop and returns only when the game
        // exits, which is why it runs on its own thread.
        new Lwjgl3Application(new TreasureGame(), config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                // These overrides answer polled touch and button queries from buttonDown, so they
                // agree with the injected press and release events.
                return new DefaultLwjgl3Input(window) {
                    @Override
                    public boolean isTouched() {
                        return buttonDown;
                    }

                    @Override
                    public boolean isTouched(int pointer) {
                        return pointer == 0 && buttonDown;
                    }

                    @Override
                    public boolean isButtonPressed(int button) {
                        return button == Input.Buttons.LEFT && buttonDown;
                    }
                };
            }
        };
    }

    /** Runs code on the render thread and returns its result. */
    public static <T> T call(Callable<T> code) {
        CompletableFuture<T> result = new CompletableFuture<>();
        // The runnable runs during a later frame, and its result or exception is carried back
        // through the future.
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(code.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            // Each call waits at most 30 s, so a dead or hung render thread fails the test instead
            // of blocking it.
            return result.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            // An exception thrown by the code arrives inside this AssertionError, wrapped in the
            // future's ExecutionException.
            throw new AssertionError(e);
        }
    }

    public static void run(Runnable code) {
        call(() -> {
            code.run();
            return null;
        });
    }

    public static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Gdx.app is null before the game exists and after launch clears it; the condition
            // itself runs on the render thread, and polling repeats every 50 ms.
            if (Gdx.app != null && Boolean.TRUE.equals(call(condition::getAsBoolean))) {
                return;
            }
            sleep(50);
        }
        throw new AssertionError("timed out after " + seconds + " s");
    }

    public static void waitForScreen(Class<?> screen) {
        waitFor(() -> screen.isInstance(com.engine.screen.Stage.playScreen), 60);
    }

    /** Lets the game run the given number of frames. */
    public static void frames(int count) {
        // For example, at frame 100, frames(5) waits until frame 105.
        long target = call(() -> Gdx.graphics.getFrameId()) + count;
        waitFor(() -> Gdx.graphics.getFrameId() >= target, 60);
    }

    /** A tap at a point of the 800x480 window, y measured from the top as the backend reports it. */
    public static void tap(float x, float y) {
        press(x, y);
        release(x, y);
    }

    /** Taps a widget where it is drawn (its centre, y up in the 800x480 screen). */
    public static void tap(Widget widget) {
        float[] at = call(() -> new float[] {widget.getX(), widget.getY()});
        // Widget y counts up from the bottom, so 480 minus it gives the top-down window y; 480
        // matches the window height set in open.
        tap(at[0], 480 - at[1]);
    }

    /** Reads a field that the given class declares, private or not. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void press(float x, float y) {
        // Moving first puts the cursor where the press lands, and the flag is set before the
        // callback so polled state agrees with the event.
        move(x, y);
        buttonDown = true;
        run(() -> invoke("mouseButtonCallback", GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS));
        // Two frames let the game handle the event before the next step.
        frames(2);
    }

    public static void release(float x, float y) {
        move(x, y);
        buttonDown = false;
        run(() -> invoke("mouseButtonCallback", GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE));
        frames(2);
    }

    public static void move(float x, float y) {
        run(() -> invokeCursor(x, y));
        frames(1);
    }

    /** Presses and releases a key (e.g. GLFW.GLFW_KEY_ESCAPE for Back). */
    public static void key(int glfwKey) {
        // Scancode and mods are 0; the frames in between let the game see the key held before it
        // is released.
        run(() -> invoke("keyCallback", glfwKey, 0, GLFW.GLFW_PRESS, 0));
        frames(2);
        run(() -> invoke("keyCallback", glfwKey, 0, GLFW.GLFW_RELEASE, 0));
        frames(2);
    }

    /** Saves what the window shows to target/NAME.png. */
    public static void screenshot(String name) {
        run(() -> {
            // The back buffer can be larger than 800x480 on high-density screens, so its own size
            // is read; writePNG uses default compression (-1) and flips the rows, because the
            // framebuffer starts at the bottom.
            Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
            PixmapIO.writePNG(Gdx.files.absolute("target/" + name + ".png"), pixmap, -1, true);
            // Pixmap memory is native and is not garbage collected.
            pixmap.dispose();
        });
    }

    private static void invokeCursor(float x, float y) {
        try {
            Object callback = field("cursorPosCallback");
            // A GLFW cursor callback takes the window handle, x and y; invoke is made accessible
            // because the callback's class may not be public.
            Method invoke = callback.getClass().getMethod("invoke", long.class, double.class, double.class);
            invoke.setAccessible(true);
            invoke.invoke(callback, window(), (double) x, (double) y);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void invoke(String name, int... args) {
        try {
            Object callback = field(name);
            // Two arguments mean a mouse button callback (button, action, mods 0), four a key
            // callback (key, scancode, action, mods).
            if (args.length == 2) {
                Method invoke = callback.getClass().getMethod("invoke", long.class, int.class, int.class, int.class);
                invoke.setAccessible(true);
                invoke.invoke(callback, window(), args[0], args[1], 0);
            } else {
                Method invoke = callback.getClass().getMethod("invoke", long.class, int.class, int.class, int.class, int.class);
                invoke.setAccessible(true);
                invoke.invoke(callback, window(), args[0], args[1], args[2], args[3]);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(String name) throws ReflectiveOperationException {
        Field field = DefaultLwjgl3Input.class.getDeclaredField(name);
        field.setAccessible(true);
        // Gdx.input is the DefaultLwjgl3Input subclass made in open, so the backend's private
        // callback fields are present on it.
        return field.get(Gdx.input);
    }

    private static long window() throws ReflectiveOperationException {
        Field field = DefaultLwjgl3Input.class.getDeclaredField("window");
        field.setAccessible(true);
        Object window = field.get(Gdx.input);
        // The window handle is the first argument every GLFW callback expects.
        Method handle = window.getClass().getDeclaredMethod("getWindowHandle");
        handle.setAccessible(true);
        return (Long) handle.invoke(window);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
