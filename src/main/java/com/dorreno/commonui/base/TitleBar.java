/*
 * Title bar view that inflates its own layout into itself. It offers setters for the title text,
 * an icon and a back listener, and each setter returns the bar so calls can be chained. The icon
 * view becomes visible once an icon is set. The left view becomes visible only when a non-null
 * listener is given, and a click on it forwards to that listener.
 */
package com.dorreno.commonui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorreno.commonui.R;

public class TitleBar extends RelativeLayout
{
    private TextView titleView;
    private ImageView iconView;

    private View titleLeftView;
    private ImageView titleLeftImage;
    private View titleRightView;
    private ImageView titleRightImage;
    private Context context;

    public TitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Kept for inflation in initViews, which runs from the constructor.
        this.context = context;
        initViews();
    }

    private void initViews()
    {
        // Passing true attaches the inflated views as children of the bar, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_titlebar, this, true);
        titleView = (TextView) findViewById(R.id.title);
        iconView = (ImageView) findViewById(R.id.icon);
        titleLeftView = findViewById(R.id.titleLeft);
        titleLeftImage = (ImageView) findViewById(R.id.titleLeftImage);
        titleRightView = findViewById(R.id.titleRight);
        titleRightImage = (ImageView) findViewById(R.id.titleRightImage);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public TitleBar setTitleRes(int textRes)
    {
        titleView.setText(textRes);
        return this;
    }

    public TitleBar setTitleText(CharSequence text)
    {
        titleView.setText(text);
        return this;
    }

    public TitleBar setIconRes(int iconRes)
    {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(VISIBLE);
        return this;
    }

    public TitleBar setLeftClickListener(final BackClickListener listener)
    {
        // A null listener leaves the left view's visibility and any earlier click listener
        // unchanged.
        if (listener != null)
        {
            titleLeftView.setVisibility(View.VISIBLE);
            titleLeftView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onBackClick();
                }
            });
        }
        return this;
    }

    /**
     * Callback for the left button; BaseActivity uses it to route clicks to onBack.
     */
    public interface BackClickListener
    {
        void onBackClick();
    }
}
