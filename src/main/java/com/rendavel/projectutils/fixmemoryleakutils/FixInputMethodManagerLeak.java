/*
 * Uses reflection to read three private view fields of the InputMethodManager obtained from the
 * given context, and sets each one to null when it holds a View whose context is that very context
 * object. Nothing happens for a null context or when the service is unavailable.
 */
package com.rendavel.projectutils.fixmemoryleakutils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Clears the views that InputMethodManager keeps of a destroyed activity.
 */
public class FixInputMethodManagerLeak {

    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field f = imm.getClass().getDeclaredField(name);
                f.setAccessible(true);
                Object obj = f.get(imm);
                // This is an identity comparison, so a view belonging to another activity, or one
                // holding a wrapped context, is left in place.
                if (obj instanceof View && ((View) obj).getContext() == destContext) {
                    f.set(imm, null);
                }
            } catch (Throwable t) {
                // the field is absent on this Android version
            }
        }
    }
}
