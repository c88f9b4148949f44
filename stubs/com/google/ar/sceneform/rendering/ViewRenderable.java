// Stand-in for Sceneform's com.google.ar.sceneform.rendering.ViewRenderable (no Sceneform here, and
// no renderer): holds the inflated Android view it shows in the scene.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.concurrent.CompletableFuture;

public class ViewRenderable extends Renderable {
    public enum HorizontalAlignment { CENTER }

    public enum VerticalAlignment { BOTTOM }

    private final View view;
    final ViewSizer sizer;
    final HorizontalAlignment horizontalAlignment;
    final VerticalAlignment verticalAlignment;

    ViewRenderable(Builder builder, View view) {
        // No collider is set here, so touch hit tests never reach the view; Sceneform gives a
        // ViewRenderable a collider sized to the view.
        super(null);
        this.view = view;
        sizer = builder.sizer;
        horizontalAlignment = builder.horizontalAlignment;
        verticalAlignment = builder.verticalAlignment;
    }

    public View getView() {
        return view;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        Context context;
        int layoutResId;
        ViewSizer sizer;
        /**
         * Unset alignments stay null here; Sceneform defaults them to centre and bottom.
         */
        HorizontalAlignment horizontalAlignment;
        VerticalAlignment verticalAlignment;

        public Builder setView(Context context, int layoutResId) {
            this.context = context;
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setSizer(ViewSizer sizer) {
            this.sizer = sizer;
            return this;
        }

        public Builder setHorizontalAlignment(HorizontalAlignment alignment) {
            horizontalAlignment = alignment;
            return this;
        }

        public Builder setVerticalAlignment(VerticalAlignment alignment) {
            verticalAlignment = alignment;
            return this;
        }

        /** Inflates the layout on the calling thread; a failure completes the future exceptionally. */
        public CompletableFuture<ViewRenderable> build() {
            final CompletableFuture<ViewRenderable> future = new CompletableFuture<>();
            try {
                future.complete(new ViewRenderable(this, LayoutInflater.from(context).inflate(layoutResId, null)));
            } catch (RuntimeException e) {
                future.completeExceptionally(e);
            }
            return future;
        }
    }
}
