package com.gw.studioz.temple.of.treasure.run.background;

import com.engine.screen.Stage;
import com.gw.studioz.temple.of.treasure.run.GameState;
import com.gw.studioz.temple.of.treasure.run.GameWindow;
import com.gw.studioz.temple.of.treasure.run.core.GameWorld;
import org.junit.Test;

public class TpExploreTest {
    static void tap(float x, float y) { cb(x, y, 1); cb(x, y, 0); }
    static void cb(float x, float y, int action) {
        GameWindow.run(() -> {
            try {
                java.lang.reflect.Field w = com.badlogic.gdx.Gdx.input.getClass().getDeclaredField("window");
                w.setAccessible(true);
                Object win = w.get(com.badlogic.gdx.Gdx.input);
                java.lang.reflect.Method h = win.getClass().getDeclaredMethod("getWindowHandle");
                h.setAccessible(true);
                long handle = (Long) h.invoke(win);
                java.lang.reflect.Field c = com.badlogic.gdx.Gdx.input.getClass().getDeclaredField("cursorPosCallback");
                c.setAccessible(true);
                Object cc = c.get(com.badlogic.gdx.Gdx.input);
                java.lang.reflect.Method m = cc.getClass().getMethod("invoke", long.class, double.class, double.class);
                m.setAccessible(true);
                m.invoke(cc, handle, (double) x, (double) y);
                java.lang.reflect.Field b = com.badlogic.gdx.Gdx.input.getClass().getDeclaredField("mouseButtonCallback");
                b.setAccessible(true);
                Object bb = b.get(com.badlogic.gdx.Gdx.input);
                java.lang.reflect.Method m2 = bb.getClass().getMethod("invoke", long.class, int.class, int.class, int.class);
                m2.setAccessible(true);
                m2.invoke(bb, handle, 0, action, 0);
            } catch (Exception e) { throw new RuntimeException(e); }
        });
        GameWindow.frames(2);
    }
    static String scr() {
        return GameWindow.call(() -> Stage.playScreen.getClass().getSimpleName());
    }
    @Test
    public void explore() throws Exception {
        GameWindow.start(MenuScreen.class);
        GameWindow.frames(10);
        int lvl = Integer.parseInt(System.getenv().getOrDefault("TP_LEVEL", "0"));
        boolean shield = System.getenv("TP_SHIELD") != null;
        GameWindow.run(() -> { GameState.getInstance().canPlayLevel = lvl; GameState.getInstance().setCurrentLevel(lvl); Stage.instance.setScreen(new BackgroundScreen()); });
        for (int i = 0; i < 40 && !scr().equals("GameScreen"); i++) {
            GameWindow.frames(10);
            System.out.println("TP screen " + scr());
            if (i == 0) GameWindow.screenshot("tp-load");
            if (scr().equals("IntroScreen")) {
                GameWindow.frames(60);
                GameWindow.screenshot("tp-intro");
                tap(45, 450);
            }
        }
        java.lang.reflect.Field f = GameWorld.class.getDeclaredField("farthestX");
        f.setAccessible(true);
        for (int i = 0; i < 200; i++) {
            GameWindow.frames(System.getenv("TP_FINE") != null ? 3 : 30);
            String s = GameWindow.call(() -> {
                GameScreen g = (GameScreen) Stage.playScreen;
                GameWorld w = g.world;
                com.badlogic.gdx.utils.Array<com.badlogic.gdx.physics.box2d.Body> bodies = new com.badlogic.gdx.utils.Array<>();
                w.world.getBodies(bodies);
                StringBuilder en = new StringBuilder();
                for (com.badlogic.gdx.physics.box2d.Body b : bodies) {
                    Object u = b.getUserData();
                    if (u instanceof String && ((String) u).contains("nemy") && Math.abs(b.getPosition().x - w.hero.getX()) < 8) {
                        en.append(String.format(" [%s %.2f,%.2f v%.1f,%.1f %s]", u, b.getPosition().x, b.getPosition().y, b.getLinearVelocity().x, b.getLinearVelocity().y, b.getType()));
                    }
                }
                return en + " st=" + g.state + " x=" + w.hero.getX() + " y=" + w.hero.getY() + " hs=" + w.hero.state + " coins=" + w.stage + " far=" + f.get(w) + " end=" + w.reachedEnd + " gnd=" + w.grounded + " tut=" + g.tutorialId + " dirty=" + w.hero.inputState.dirty + " snd=" + w.hero.inputState.soundEnabled + " vx=" + w.hero.body.getLinearVelocity().x;
            });
            System.out.println("TP " + i + " " + s);
            if (System.getenv("TP_AUTO") != null) {
                float ahead = GameWindow.call(() -> {
                    GameWorld w = ((GameScreen) Stage.playScreen).world;
                    com.badlogic.gdx.utils.Array<com.badlogic.gdx.physics.box2d.Body> bodies = new com.badlogic.gdx.utils.Array<>();
                    w.world.getBodies(bodies);
                    float best = 99;
                    for (com.badlogic.gdx.physics.box2d.Body b : bodies) {
                        if ("enemy".equals(b.getUserData())) {
                            float dx = b.getPosition().x - w.hero.getX();
                            if (dx > -0.5f && dx < best && Math.abs(b.getPosition().y - w.hero.getY()) < 4) best = dx;
                        }
                    }
                    return w.grounded && (w.hero.state == 0 || w.hero.state == 9) ? best : 99f;
                });
                if (ahead < 4.5f) { System.out.println("TP jump ahead=" + ahead); cb(300, 300, 1); GameWindow.frames(20); cb(300, 300, 0); }
            }
            if (shield) GameWindow.run(() -> ((GameScreen) Stage.playScreen).world.hero.inputState.dirty = true);
            if (i % 10 == 2) GameWindow.screenshot("tp-game" + i);
            if (s.contains("st=1")) { GameWindow.screenshot("tp-tut" + i); GameWindow.run(() -> { GameScreen g = (GameScreen) Stage.playScreen; g.world.resume(); g.state = 0; }); }
            if (!s.contains("st=0") && !s.contains("st=1")) { GameWindow.screenshot("tp-end"); break; }
        }
    }
}
