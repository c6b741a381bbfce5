package com.mellabex.everydayrecruit;

import com.mellabex.everydayrecruit.view.GuideActivity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command of the README (mvn -q test -Dtest=StartApp): starts the API server stand-in, points the app at it,
 * launches the launcher screen, prints what it shows and draws it to target/screen.png. The normal test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws IOException {
        GuideActivity guide = launch(GuideActivity.class);
        System.out.println("API server stand-in on port " + server.port());
        View screen = guide.getWindow().getDecorView();
        System.out.println("Screen " + guide.getClass().getSimpleName() + ": " + texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
