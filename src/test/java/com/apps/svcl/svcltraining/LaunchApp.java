/*
 * Starts the app's first screen under Robolectric and records what it shows. The Activity class
 * named in the launch Intent is built and taken through setup(), the visible texts of its window
 * are printed, and its whole decor view is drawn into a PNG. The native graphics mode lets the
 * drawing produce real pixels.
 */
package com.apps.svcl.svcltraining;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README), kept out of the test run: Robolectric hosts the app, the launcher
 * starts from the package's launch intent, and the first screen it opens is printed and drawn to
 * target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent first = launch();
        // The class is loaded by the name in the Intent's component and narrowed with asSubclass,
        // so a component that is not an Activity throws ClassCastException here. setup() takes the
        // screen through create, start and resume before it is read.
        Activity screen = Robolectric.buildActivity(Class.forName(first.getComponent().getClassName()).asSubclass(Activity.class), first)
                .setup().get();
        System.out.println("First screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE returns before its children are
     * reached, so a hidden group hides its whole subtree from the printout.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // EditText and Button extend TextView, so fields and buttons are printed too; the hint
            // is appended only when one is set.
            System.out.println("  " + textView.getText() + (textView.getHint() != null ? "(hint: " + textView.getHint() + ")" : ""));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
