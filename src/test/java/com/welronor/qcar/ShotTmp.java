package com.welronor.qcar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welronor.qcar.host.Host;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTmp extends Game {
    @Test
    public void shot() throws Exception {
        open(GameMode1Activity.class, Constant.CAR_TYPE.BLUE);
        View push = field(game, "mPushButton");
        Draws.on(5, 1);
        car(0).getView().setLight(true);
        click(push);
        await("dice", () -> board().getChildCount() > 25);
        run(600);
        save("/tmp/shot/game.png");
        settle(push);
        game.onBackPressed();
        run(200);
        Host.runUntil(() -> Host.imagesLoaded(game.getWindow().getDecorView()), 5000);
        save("/tmp/shot/board.png");
    }

    private void save(String f) throws Exception {
        View screen = game.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(f)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
