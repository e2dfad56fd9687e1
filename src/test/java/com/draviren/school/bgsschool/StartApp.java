package com.draviren.school.bgsschool;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Does the host's part and nothing else: with the school server stand-in up, launches SplashMain
 * as Android does and prints the screen it opens. Run by the README's start command.
 */
public class StartApp extends AppTest {

    @Test
    public void launch() throws Exception {
        Robolectric.buildActivity(SplashMain.class).setup();
        Activity screen = next();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\nTitle: " + title(screen));
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println(view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
