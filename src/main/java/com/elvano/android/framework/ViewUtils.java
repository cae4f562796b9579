/*
 * Wires an activity from its annotations by reflection, in a fixed order: the layout, then the
 * view fields, then click listeners that call the annotated methods.
 */
package com.elvano.android.framework;

import android.app.Activity;
import android.view.View;

import com.elvano.android.framework.view.annotation.ContentView;
import com.elvano.android.framework.view.annotation.ViewInject;
import com.elvano.android.framework.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ViewUtils {

    /**
     * Sets the content view, fills the view fields and binds the click handlers that the
     * activity's annotations name.
     */
    public static void inject(final Activity activity) {
        // Only the activity's own class is read: getDeclaredFields and getDeclaredMethods skip
        // superclasses, so annotations there do nothing.
        Class<?> clz = activity.getClass();
        ContentView contentView = clz.getAnnotation(ContentView.class);
        // The layout has to be set before the lookups below, or findViewById finds nothing and the
        // fields get null.
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        try {
            for (Field field : clz.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    field.setAccessible(true);
                    // An id absent from the layout stores null.
                    field.set(activity, activity.findViewById(viewInject.value()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        for (final Method method : clz.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            // Lets private handler methods be called.
            method.setAccessible(true);
            for (int id : onClick.value()) {
                // Each id must be in the layout, since a missing view is null here; several ids
                // share the one method.
                activity.findViewById(id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The method must take exactly one View; anything it throws comes back
                            // wrapped in IllegalStateException.
                            method.invoke(activity, v);
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                });
            }
        }
    }
}
