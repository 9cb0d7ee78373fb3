/*
 * Title bar that inflates a layout with a navigator, a title and an action button, and sets them
 * up from XML attributes. Both buttons send their clicks to this view's onClick, which hands each
 * click to the listener set through setClickListeners. When the navigator has no listener, a click
 * calls onBackPressed if the context is an Activity.
 */
package com.garrebex.passerby.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrebex.passerby.R;

public class TitleBar extends RelativeLayout implements View.OnClickListener {
    private TextView navigatorView;
    private OnClickListener navigatorListener;

    private TextView actionButton;
    private OnClickListener actionListener;
    /**
     * Action text color used when the XML attribute is absent.
     */
    private int actionTextColor = 0xff3d3d3d;
    private boolean hideNavigator;

    private TextView titleText;

    /**
     * Applied at the end of the constructor, so the bar always starts with this background.
     */
    private int backgroundColor = 0xffffffff;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view must happen before the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this);

        titleText = (TextView) findViewById(R.id.title_bar_title);
        navigatorView = (TextView) findViewById(R.id.title_bar_navigator);
        actionButton = (TextView) findViewById(R.id.title_bar_action_button);

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.TitleBar);
        hideNavigator = array.getBoolean(R.styleable.TitleBar_tb6HideNavigator,
                false);

        titleText.setText(array.getString(R.styleable.TitleBar_tb0Title));
        navigatorView.setText(array.getString(R.styleable.TitleBar_tb3NavigatorText));

        Drawable leftDrawable = array.getDrawable(R.styleable.TitleBar_tb1NavigatorIcon);

        // Hiding the navigator only clears its icons; its text from tb3NavigatorText is still set
        // above.
        if (hideNavigator) {
            navigatorView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            if (leftDrawable != null) {
                navigatorView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            }
        }

        // Reads the color from XML and falls back to the field's default.
        actionTextColor = array.getColor(R.styleable.TitleBar_tb5ActionTextColor, actionTextColor);
        actionButton.setTextColor(actionTextColor);
        actionButton.setText(array.getString(R.styleable.TitleBar_tb4ActionText));

        Drawable rightDrawable = array.getDrawable(R.styleable.TitleBar_tb2ActionIcon);
        if (rightDrawable != null) {
            actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }

        // Both buttons go through this view's onClick, so setClickListeners can swap handlers at
        // any time without rebinding.
        navigatorView.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        setBackgroundColor(backgroundColor);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setActionLabel(String label) {
        actionButton.setText(label);
    }

    public View getNavigator() {
        return navigatorView;
    }

    public View getActionLabel() {
        return actionButton;
    }

    /**
     * Either listener may be null: a null action listener makes action clicks do nothing, and a
     * null navigator listener falls back to a back press.
     */
    public void setClickListeners(OnClickListener navigatorListener,
                                  OnClickListener actionListener) {
        this.navigatorListener = navigatorListener;
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View currentView) {
        switch (currentView.getId()) {
            case R.id.title_bar_action_button : {
                if (actionListener != null) {
                    actionListener.onClick(currentView);
                }
                break;
            }
            case R.id.title_bar_navigator : {
                if (navigatorListener != null) {
                    navigatorListener.onClick(currentView);
                } else {
                    // With a context that is not an Activity, a navigator click does nothing.
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).onBackPressed();
                    }
                }
                break;
            }
        }
    }

}
