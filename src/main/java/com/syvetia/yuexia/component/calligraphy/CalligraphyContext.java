/*
 * Wraps a context so that a request for the layout inflater service returns one lazily made
 * FontInflater, while all other services come from the base context. FontInflater wraps the base
 * context's inflater, resolves tags without a package by trying platform packages in turn, and
 * after each inflate passes the newly made views to FontUtils.applyFont. cloneInContext returns
 * another FontInflater, so inflaters derived from this one keep the behaviour.
 */
package com.syvetia.yuexia.component.calligraphy;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

/**
 * Context wrapper whose layout inflater gives every inflated TextView the default font set by
 * FontUtils.setDefaultFont. Activities wrap their base context in it, so their windows, dialogs
 * and fragments inflate through it.
 */
public class CalligraphyContext extends ContextWrapper {

    private LayoutInflater inflater;

    public CalligraphyContext(Context base) {
        super(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            // One inflater per wrapper, built on the first request from the base context's
            // inflater.
            if (inflater == null) {
                inflater = new FontInflater(LayoutInflater.from(getBaseContext()), this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }

    private static class FontInflater extends LayoutInflater {
        /** Packages tried for tags without a package, as the platform's phone inflater does. */
        private static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

        FontInflater(LayoutInflater original, Context newContext) {
            super(original, newContext);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new FontInflater(this, newContext);
        }

        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            // createView throws ClassNotFoundException when the class is absent from a package, so
            // the loop moves on; if none match, the superclass tries its own default package.
            for (String prefix : CLASS_PREFIXES) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
            return super.onCreateView(name, attrs);
        }

        @Override
        public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
            // When attaching, the returned view is root itself, so only children added by this
            // call are passed on: e.g. a root with 3 children that gains 2 gets applyFont on
            // indices 3 and 4, leaving older children alone.
            int before = root != null && attachToRoot ? root.getChildCount() : 0;
            View view = super.inflate(parser, root, attachToRoot);
            if (root != null && attachToRoot) {
                for (int i = before; i < root.getChildCount(); i++) {
                    FontUtils.applyFont(root.getChildAt(i));
                }
            } else {
                FontUtils.applyFont(view);
            }
            return view;
        }
    }
}
