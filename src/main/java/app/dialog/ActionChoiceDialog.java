/*
 * Shows a full-width menu of four options and forwards the tapped one to an EditActionListener.
 * createContentView inflates the layout and registers the dialog itself as the click listener of
 * all four option views. onClick maps the view id to one callback method and then dismisses. Below
 * API 24 the second and third options are hidden, so only the first and last can be chosen there.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseDialog;
import app.model.EditActionListener;
import app.res.LayoutIds;
import app.res.ViewIds;

public class ActionChoiceDialog extends BaseDialog implements View.OnClickListener {
    /**
     * May be null, in which case taps are ignored and the dialog stays open.
     */
    private final EditActionListener callback;

    public ActionChoiceDialog(Context context, EditActionListener callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(context).inflate(LayoutIds.layoutActionChoice, null);
        ((TextView ) inflate.findViewById(ViewIds.firstOption)).setOnClickListener(this);
        TextView secondOption = inflate.findViewById(ViewIds.secondOption);
        secondOption.setOnClickListener(this);
        TextView thirdOption = inflate.findViewById(ViewIds.thirdOption);
        thirdOption.setOnClickListener(this);
        // These two options need API 24 or newer
        if (Build.VERSION.SDK_INT < 24) {
            secondOption.setVisibility(View.GONE);
            thirdOption.setVisibility(View.GONE);
        }
        inflate.findViewById(ViewIds.lastOption).setOnClickListener(this);
        return inflate;
    }

    @Override
    public void onClick(View view) {
        if (callback == null) {
            return;
        }
        if (view.getId() == ViewIds.firstOption) {
            this.callback.onFirstOption();
        } else if (view.getId() == ViewIds.secondOption) {
            this.callback.onSecondOption();
        } else if (view.getId() == ViewIds.thirdOption) {
            this.callback.onThirdOption();
        } else if (view.getId() == ViewIds.lastOption) {
            this.callback.onLastOption();
        }
        // Dismissal runs only after the callback, and any exception it throws is dropped so the
        // click handler itself does not fail.
        try {
            dismiss();
        } catch (Exception unused) {
        }
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }
}
