/*
 * Shows a dialog with no title, a progress bar and an optional message, and lets callers set max,
 * progress, increments and text before or after the dialog is created. Until onCreate has looked
 * up the views, each setter only stores its value in a field. onCreate then replays the stored
 * values through the same setters, which by then write to the widgets. Each widget change calls
 * scheduleUpdate, which queues at most one empty message 0 on a DialogHandler, and onStop removes
 * any such message still queued.
 */
package com.welderel.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welderel.R;

public class CustomProgressDialog extends Dialog
{
	private boolean started;
    private Handler handler;

    private ProgressBar progressBar;
    private TextView messageView;

    private CharSequence message;
    private int maxProgress;
    private int progress;
    private int pendingProgress;

    public CustomProgressDialog(Context context, DialogInterface.OnCancelListener listener)
    {
        super(context, android.R.style.Theme_Dialog);

        started = false;

        // The no-title feature has to be requested before setContentView, because window features
        // cannot change once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.custom_progress_dialog);
        setCancelable(true);
        // Back press cancels the dialog, while a tap outside its window does not.
        setCanceledOnTouchOutside(false);

        handler = new DialogHandler(this);
    }

    /**
     * Coalesces updates: if a message 0 is already queued, no second one is sent.
     */
    private void scheduleUpdate()
    {
        Handler h = handler;
        if ((h != null) && !h.hasMessages(0))
        {
            h.sendEmptyMessage(0);
        }
    }

    public int getProgress()
    {
        // Before onCreate this returns only the stored absolute value, without the increments
        // buffered in pendingProgress.
        return (progressBar != null) ? progressBar.getProgress() : progress;
    }

    public void setProgress(int value)
    {
        if (progressBar != null)
        {
            progressBar.setProgress(value);
            scheduleUpdate();
        }
        else
        {
            progress = value;
        }
    }

    public void setMessage(CharSequence txt)
    {
        if (messageView != null)
        {
            if (txt == null)
            {
                messageView.setVisibility(View.GONE);
                messageView.setText(null);
            }
            else
            {
                messageView.setText(txt);
                messageView.setVisibility(View.VISIBLE);
            }
            scheduleUpdate();
        }
        else
        {
            message = txt;
        }
    }

    public void setMax(int value)
    {
        if (progressBar != null)
        {
            progressBar.setMax(value);
            scheduleUpdate();
        }
        else
        {
            maxProgress = value;
        }
    }

    public void incrementProgressBy(int delta)
    {
        if (progressBar != null)
        {
            progressBar.incrementProgressBy(delta);
            scheduleUpdate();
        }
        else
        {
            pendingProgress += delta;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        messageView = (TextView)findViewById(R.id.progress_message);

        // Only positive stored values are replayed. Max goes first so that progress and increments
        // are not clamped to an old max. For example, setProgress(10) and then
        // incrementProgressBy(5) twice before showing ends at 20.
        if (maxProgress > 0)
        {
            setMax(maxProgress);
        }
        if (progress > 0)
        {
            setProgress(progress);
        }
        if (pendingProgress > 0)
        {
            incrementProgressBy(pendingProgress);
        }
        if (message != null)
        {
            setMessage(message);
        }
        scheduleUpdate();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        started = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        Handler h = handler;
        if (h != null && h.hasMessages(0))
        {
            h.removeMessages(0);
        }

        started = false;
    }
}
