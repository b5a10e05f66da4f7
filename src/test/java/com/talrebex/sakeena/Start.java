package com.talrebex.sakeena;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talrebex.sakeena.ui.AppCase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, with Robolectric as Android's host: builds and shows MainActivity, prints the texts of
 * its first screen and saves a picture of it to target/start.png. Run by name only (see README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h860dp")
public class Start extends AppCase {
    @Test public void run() throws Exception {
        start();
        System.out.println("---- " + screen().getClass().getSimpleName() + " ----");
        System.out.print(shown());
        View root = act.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- picture: target/start.png ----");
    }
}
