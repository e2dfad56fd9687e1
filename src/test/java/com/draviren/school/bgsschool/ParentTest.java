package com.draviren.school.bgsschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ParentTest extends AppTest {

    @Test
    public void signInListsTheChildrenAndLaterStartsGoStraightToThem() throws Exception {
        DashBoard dashBoard = signIn("9000000001");
        ListView children = dashBoard.listView;
        assertEquals(2, children.getAdapter().getCount());
        android.view.View row = children.getAdapter().getView(1, null, children);
        assertEquals("Arjun", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("8 / B", ((TextView) row.findViewById(R.id.classSection)).getText().toString());
        assertTrue(((ImageView) row.findViewById(R.id.photo)).getDrawable() != null);

        Robolectric.buildActivity(SplashMain.class).setup();
        next(DashBoard.class);
    }
}
