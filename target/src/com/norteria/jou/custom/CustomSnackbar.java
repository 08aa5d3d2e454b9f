package com.norteria.jou.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.norteria.jou.R;

@SuppressWarnings("RestrictedApi")
public class CustomSnackbar {
    private LENGTH duration;
    private boolean swipe;
    private String textSnackbar;
    private int imageActionResource;
    private int background;
    private Snackbar snackbar;
    private onClickSnackbar mListener;
    private Snackbar.Callback callback;
    private LayoutInflater layoutInflater;
    private Snackbar.SnackbarLayout snackbarView;
    private View contentView;

    /**
     * Defaults are LONG duration, swipe enabled and no action image.
     */
    private CustomSnackbar(Context context) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        duration = LENGTH.LONG;
        duration = LENGTH.LONG;
        imageActionResource = 0;
        swipe = true;
    }

    public static CustomSnackbar Builder(Context context) {
        return new CustomSnackbar(context);
    }

    public CustomSnackbar background(int background) {
        this.background = background;
        return this;
    }

    public CustomSnackbar addCallBack(Snackbar.Callback mCallback) {
        this.callback = mCallback;
        return this;
    }

    public CustomSnackbar setImageAction(int imageActionResource) {
        this.imageActionResource = imageActionResource;
        return this;
    }

    public CustomSnackbar duration(LENGTH length) {
        this.duration = length;
        return this;
    }

    public CustomSnackbar setText(String textSnackbar) {
        this.textSnackbar = textSnackbar;
        return this;
    }

    public CustomSnackbar setListener(onClickSnackbar mListener) {
        this.mListener = mListener;
        return this;
    }

    public CustomSnackbar swipe(boolean swipe) {
        this.swipe = swipe;
        return this;
    }

    public CustomSnackbar build(View view) {
        if (view == null) {
            throw new CustomSnackbarException("view can not be null");
        }

        switch (duration) {
            case INDEFINITE:
                snackbar = Snackbar.make(view, "", Snackbar.LENGTH_INDEFINITE);
                break;
            case SHORT:
                snackbar = Snackbar.make(view, "", Snackbar.LENGTH_SHORT);
                break;
            case LONG:
                snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG);
                break;
            // VERY_LONG starts from LENGTH_LONG and then overrides it with a 3000 ms duration.
            case VERY_LONG:
                snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG);
                snackbar.setDuration(3000);
                break;
        }

        snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();

        //Adding callback if not null
        if (callback != null) {
            snackbar.addCallback(callback);
        }

        // Disable Swipe Off
        if (!swipe) {
            // Runs once on the first pre-draw, after the snackbar has layout params, then
            // unregisters itself. Clearing the CoordinatorLayout behavior is what stops
            // swipe-to-dismiss.
            snackbarView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            snackbarView.getViewTreeObserver().removeOnPreDrawListener(this);
                            ((CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams()).setBehavior(null);
                            return true;
                        }
                    });
        }

        snackbarView.setPadding(0, 0, 0, 0);

        // Only -1 skips this call. The field starts at 0, so without background() the resource
        // passed is 0.
        if (background != -1) {
            snackbarView.setBackgroundResource(background);
        }

        // The built-in text and action are hidden rather than removed, so the inflated layout
        // replaces them visually.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);

        TextView textViewAction = snackbarView.findViewById(R.id.snackbar_action);
        textViewAction.setVisibility(View.INVISIBLE);

        // Inflated with a null root, so the root's layout params from XML are not applied.
        contentView = layoutInflater.inflate(R.layout.custom_snackbar, null);

        final TextView txvSnackbar = contentView.findViewById(R.id.txv_snackbar);
        final ImageView imvAction = contentView.findViewById(R.id.imv_snackbar);

        if (textSnackbar != null) {
            txvSnackbar.setText(textSnackbar);
        }

        if (mListener != null) {
            imvAction.setVisibility(View.VISIBLE);

            // Only positive ids are applied; otherwise the layout's own image stays.
            if (imageActionResource > 0) {
                imvAction.setImageResource(imageActionResource);
            }

            imvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickListener(v);
                }
            });

        } else {
            imvAction.setVisibility(View.VISIBLE);

            imvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // The cast assumes the snackbar layout carries CoordinatorLayout params. Any other params
        // type throws ClassCastException here, and the same applies when swipe is off.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        snackbarView.setLayoutParams(params);

        // Index 0 places the custom content before the hidden default children.
        snackbarView.addView(contentView, 0);

        return this;
    }

    /**
     * build() must run first, because the snackbar is null until then.
     */
    public void show() {
        snackbar.show();
    }

    public boolean isShowing() {
        return snackbar != null && snackbar.isShown();
    }

    public void dismiss() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    public View getContentView() {
        return contentView;
    }

    public enum LENGTH {
        INDEFINITE,
        SHORT,
        LONG,
        VERY_LONG
    }

    public interface onClickSnackbar {
        void onClickListener(View view);
    }

    public class CustomSnackbarException extends RuntimeException {

        public CustomSnackbarException(String detailMessage) {
            super(detailMessage);
        }

    }

}
