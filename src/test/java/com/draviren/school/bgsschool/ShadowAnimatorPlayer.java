package com.draviren.school.bgsschool;

import android.animation.Animator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SpotsDialog starts its animation again whenever it ends, so the main looper would never be
 * idle while one shows: under test, an ended animation stays ended.
 */
@Implements(className = "dmax.dialog.AnimatorPlayer", isInAndroidSdk = false)
public class ShadowAnimatorPlayer {

    @Implementation
    protected void onAnimationEnd(Animator animation) {
    }
}
